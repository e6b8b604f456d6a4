/*
 * Budget line with ids, name, value, price strings and count, plus a double that starts at 0.0.
 */
package cn.ht.jingcai.page.Bean;

public class ProjectBudget_PX {
	public String goods_id;
	public String goods_attr_id;
	public String goods_name;
	public String attr_value;
	public String shop_price;
	public String price;
	public String num;
    public double dou;
}
