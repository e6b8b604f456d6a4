/*
 * Plain holder for one goods entry parsed from the category response, with every field kept as a
 * string.
 */
package cn.ht.jingcai.projectBudget;

public class BrandBean {
	public String brand_name;
	public String brand_id;
	public String cat_id;
	public String goods_id;
	public String shop_price;
	public String goods_name;
	public String power;
}
