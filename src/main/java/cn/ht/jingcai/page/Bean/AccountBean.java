/*
 * Plain data holder of public strings: six describe one account change (description, time, money
 * and points), and the g_-prefixed group describes one goods line.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:交易记录
 */
public class AccountBean {
	public String change_desc;
	public String change_time;
	public String frozen_money;
	public String user_money;
	public String pay_points;
	public String rank_points;
	
	//我的优惠券
	public String g_goods_name;
	public String g_goods_img;
	public String g_goods_number;
	public String g_goods_price;
	public String g_market_price;
	public String g_subtotal;
	public String g_is_gift;
	public String g_rec_id;
}
