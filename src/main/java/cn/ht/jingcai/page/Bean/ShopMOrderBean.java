package cn.ht.jingcai.page.Bean;

/**
 * One order of the seller's order lists. uid and oid are the buyer's user_id and the order_id
 * that the detail page (ShopOrderTO) is opened with.
 */
public class ShopMOrderBean {
	public String goods_thumb;
	public String add_time;
	public String order_amount;
	public String order_user;
	public String order_sn;
	public String uid;
	public String oid;
	public String delivery_sn;
	public String invoice_no;
	public String order_status;
	public String pay_status;
	public String shipping_status;
}
