package cn.ht.jingcai.page.Bean;

/**
 * One cell of GoodsProductAdapter's grid. type_tag picks the cell layout: 0 a goods cell, 1 a
 * category header showing itemName, 2 the second goods cell layout.
 */
public class GoodsProductBean {
	public String id;
	public String name;
	public String image;
	public String shop_price;
	public String promote_price;
	public String market_price;
	/**
	 * Promotion badges: "0" hides the badge, any other value shows it.
	 */
	public String bonus;
	public String volume;
	public String packages;
	public String favourable;

	private int type_tag;
	private String itemName;

	public int getType_tag() {
		return type_tag;
	}

	public void setType_tag(int type_tag) {
		this.type_tag = type_tag;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
