package cn.ht.jingcai.page.Bean;

/**
 * One group-buy order of the order list (type gb_shipping / gb_shipped).
 */
public class ToBePaidBean {
	public String order_id;
	public String order_sn;
	public String goods_thumb;
	public String order_time;
	public String order_status;
	public String total_fee;
	public String group_buy_status;
	/**
	 * "1" when this user started the group.
	 */
	public String is_sponsor;
	public String goods_id;
	public String group_buy_order;
	public String extension_id;
	/**
	 * Members still needed before the group is complete.
	 */
	public String surplus;
	public String format_group_end_date;
	public String groupin_num;
}
