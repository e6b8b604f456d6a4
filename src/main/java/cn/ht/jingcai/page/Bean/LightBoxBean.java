/*
 * Passive product record with id, name, image, three price strings and volume, favourable and
 * packages text.
 */
package cn.ht.jingcai.page.Bean;

/**
 *  TODO:灯箱
 */
public class LightBoxBean {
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
