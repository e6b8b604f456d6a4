package cn.ht.jingcai.page.Bean;

/**
 * A red packet (bonus) or a gift coupon of the user. Callers often fill only a few fields (the
 * home page sets type_money alone), so every text starts empty rather than null.
 */
public class UcCouponsBean {
	// 红包
	public String bonus_id = "";
	public String bonus_sn = "";
	public String type_name = "";
	public String type_money = "";
	public String user_amount_name = "";
	public String use_enddate = "";
	public String bonus_source = "";
	public String bouns_img = "";
	/**
	 * "未使用", "已使用", "已转赠"; anything else counts as expired.
	 */
	public String status = "";
	public String supplier_id = "";
	// 赠品券
	public String coupons_id = "";
	public String gift_name = "";
	public String gift_num = "";
	public String goods_type = "";
	public String gift_stemp = "";
	public String suppliers_name = "";
	public String act_name = "";
}
