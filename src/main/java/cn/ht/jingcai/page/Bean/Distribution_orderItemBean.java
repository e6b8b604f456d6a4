/*
 * Holds one order item's name, attribute text and subtotal as strings.
 */
package cn.ht.jingcai.page.Bean;

public class Distribution_orderItemBean {
	public String goods_name;
	public String goods_attr;
	public String subtotal;
}
