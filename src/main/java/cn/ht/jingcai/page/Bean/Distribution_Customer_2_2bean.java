/*
 * Holds one customer's join time, user id, name and address as strings.
 */
package cn.ht.jingcai.page.Bean;

public class Distribution_Customer_2_2bean {
	public String user_addtime;  //进入时间   
	public String user_id;	          
	public String user_name;	           
	public String address;

}
