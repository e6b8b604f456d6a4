/*
 * Team entry record of public strings covering addresses, status, check and result text, users and
 * their times, store and purchase counts, department and category.
 */
package cn.ht.jingcai.page.Bean;

public class Distribution_TeamBean {
	public String     id;
	public String address;
	public String status_name;
	public String user_id  ;
	public String supplier_user_name   ;
	/**
	 * Flags such as is_check and is_true are strings, not booleans, so tests must compare text.
	 */
	public String is_check;	          
	public String sign_in_address  ;
	public String is_true;	           
	public String superior_user_name;	         
	public String comment_time;	          
	public String     superior_time;
	public String     add_time;
	public String     status;
	public String     xun_result;
	public String shop_user_id;
	public String user_name;
	public String     agentnum;
	public String store_number;
	public String amount;
	public String buy_number;
	public String     bumen;
	public String type_id;
	public String cat_name;
	public String supplier_s;
}
