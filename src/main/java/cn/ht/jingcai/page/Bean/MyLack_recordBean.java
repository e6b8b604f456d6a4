/*
 * Holds one booking record: record and goods ids, image, description, quantity, name and booking
 * time.
 */
package cn.ht.jingcai.page.Bean;

public class MyLack_recordBean {
	
	public String rec_id;
	public String goods_id;
	public String goods_img;
	public String goods_desc;
	public String goods_number;
	public String goods_name;
	public String booking_time;
	
}
