/*
 * Order row with nine string fields, identical in shape to the 2_2 record and with no behaviour.
 */
package cn.ht.jingcai.page.Bean;

public class Distribution_order_2_3bean {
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
