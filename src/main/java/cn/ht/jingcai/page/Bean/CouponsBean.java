/*
 * Holds one coupon type's id, name, amount and formatted amount as strings.
 */
package cn.ht.jingcai.page.Bean;

/**@param 优惠券
 */
public class CouponsBean {
	public String type_id;
	public String type_name;
	public String type_money;
	public String bonus_money_formated;
}
