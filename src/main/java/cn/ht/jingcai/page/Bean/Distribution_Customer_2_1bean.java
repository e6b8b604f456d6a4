/*
 * Customer record of public strings with contact, label, buy amounts and times, store number and
 * user details.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;
import java.util.Map;

public class Distribution_Customer_2_1bean {
	public String mobile_phone;
	public String label_id;
	public String id;
	public String buy_amout   ;
	public String label_name;
	public String user_buytime   ;
	public String name;	            
	public String procurement_amount  ;
	public String user_id;	           
	public String store_number;	         
	public String user_name;	          
	public String user_amount;
	public String     infoo;
	/**
	 * Null until assigned; its entries are untyped maps.
	 */
	public List<Map<String,Object>> listmap;
}
