/*
 * Passive product record: id, name, image, three price strings and three sales-related text
 * fields.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:大厅配字 灯箱配件
 */
public class LetteringBean {
	public String id;
	public String name;
	public String image;
	public String shop_price;
	public String promote_price;
	public String market_price;
	public String volume;
	public String favourable;
	public String packages;
}
