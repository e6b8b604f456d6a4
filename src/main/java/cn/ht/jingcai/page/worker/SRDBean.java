/*
 * Plain holder of one record's values as strings, read field by field by SRDAdapter when filling a
 * row.
 */
package cn.ht.jingcai.page.worker;

public class SRDBean {
	public String rec_id;
	public String order_sn;
	public String total;
	public String goods_number;
	public String address;
	public String user_name;
	public String add_time;
	public String shifu_status;
	public String payment;
	public String payment_num;
	public String order_status;
	public String order_id;
}
