/*
 * Passive product record: id, name, image, three price strings and sales-related text, all public
 * and unchecked.
 */
package cn.ht.jingcai.page.Bean;

/**
 *TODO:亮化工程
 */
public class BrighteningBean {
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
