package cn.ht.jingcai.page.Bean;

/**
 * One cart line as the cart list returns it (goods_list). Amounts and counts stay text.
 */
public class ShoppingCartBean {
	public String g_rec_id;
	public String g_goods_name;
	public String g_market_price;
	public String g_goods_price;
	public String g_goods_number;
	public String g_subtotal;
	public String g_goods_img;
	public String ptsize;
	public String ptheight;
	/**
	 * buy_type contains "材料" or "成品" for budget goods; yusuan_is "1" locks a material line.
	 */
	public String buy_type;
	public String yusuan_is;
}
