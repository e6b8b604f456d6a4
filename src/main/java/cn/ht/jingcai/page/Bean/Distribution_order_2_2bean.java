/*
 * Same order fields as the 2_1 record minus return_goods; all values stay unparsed strings.
 */
package cn.ht.jingcai.page.Bean;

/**
* @param 我成交的
*/
public class Distribution_order_2_2bean {
 public String order_id  ;
 public String order_status;	    
 public String parent_user_id  ;
 public String pay_status   ;
 public String shipping_status;	     
 public String total_amount  ;
 public String user_id ;	          
 public String user_name ;	  
 public String  add_time	;
}
