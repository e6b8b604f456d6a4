/*
 * Holds one order summary: number, id, time, status, handler, total fee and thumbnail, all
 * strings.
 */
package cn.ht.jingcai.page.Bean;

public class MoreOrdersBean {
	public String     order_sn  ;
	public String order_id  ;
	public String order_time  ;
	public String order_status  ;
	public String handler  ;
	public String total_fee  ;
	public String goods_thumb  ;
}
