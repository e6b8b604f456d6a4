/*
 * Passive product record with id, name, image, three price strings and three sales-related text
 * fields.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:月定制  超值搭配
 */
public class CustomizationBean {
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
