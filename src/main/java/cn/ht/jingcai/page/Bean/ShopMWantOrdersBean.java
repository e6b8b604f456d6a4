package cn.ht.jingcai.page.Bean;

/**
 * One out-of-stock registration (缺货登记) left by a buyer for the seller's goods.
 */
public class ShopMWantOrdersBean {
	public String goods_name;
	public String booking_time;
	public String link_man;
	public String goods_number;
	/**
	 * "1" once the seller has dealt with the registration, "0" before.
	 */
	public String is_dispose;
	public String goods_desc;
	public String tel;
}
