/*
 * Holds one order row as strings: ids, three status fields, total, buyer, add time and a
 * return-goods value.
 */
package cn.ht.jingcai.page.Bean;

/**
 * @param 众蜂众包的已成交
 */
public class Distribution_order_2_1bean {
     public String order_id  ;
     public String order_status;	    
     public String parent_user_id  ;
     public String pay_status   ;
     public String shipping_status;	     
     public String total_amount  ;
     public String user_id ;	          
     public String user_name ;	   
   public String  add_time	;
   public String   return_goods;
}
