/*
 * Goods record with ids, image, price strings, sales text, bonus, profit price and three flag
 * strings; all public, with no checks.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:商品优惠
 */
public class GoodsPreferentialBean {
	public String id;
	public String name;
	public String image;
	public String shop_price;
	public String promote_price;
	public String market_price;
	public String volume;
	public String favourable;
	public String packages;
	public String supplier_id;
	public String bonus;
	public String profit_price;
	public String suggested_price;
	public String is_on_price;
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
}
