/*
 * Holds one gift's id, name, quantity and formatted price as strings.
 */
package cn.ht.jingcai.page.Bean;

public class GiftBean {
	public String id;
	public String name;
	public String num;
	public String formated_price;

}
