package cn.ht.jingcai.page.Bean;

/**
 * One goods of a store's 新品推荐 grid.
 */
public class ShopAgoodsBeanNew {
	public String id;
	public String name;
	public String market_price;
	public String shop_price;
	/**
	 * Empty when the goods has no promotion.
	 */
	public String promote_price;
	public String thumb;
	/**
	 * The four promotion flags: "0" means the goods takes no part in that promotion.
	 */
	public String volume;
	public String favourable;
	public String bonus;
	public String packages;
}
