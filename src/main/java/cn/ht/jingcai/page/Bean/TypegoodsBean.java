package cn.ht.jingcai.page.Bean;

import org.json.JSONArray;

/**
 * One goods cell of TypeGoodsAdapter. Prices and counts are text.
 */
public class TypegoodsBean {
	public String id;
	public String name;
	public String thumb;
	public String shop_price;
	public String promote_price;
	public String market_price;
	public String bonus;
	public String volume;
	public String packages;
	public String favourable;
	/**
	 * Minimum number sold at once, "0" when there is none.
	 */
	public String supplier_num;
	/**
	 * Number of this goods already in the cart, as text ("0" when none).
	 */
	public String attrs;
	/**
	 * The spec ids sent with a cart change, and the specs to choose from; more than one spec
	 * opens the goods page instead of the stepper.
	 */
	public JSONArray attrId;
	public JSONArray attrIddialog;
}
