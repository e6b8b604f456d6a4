/*
 * Holds one id and name pair as public strings, with no behaviour.
 */
package cn.ht.jingcai.page.Bean;

public class ApplyShopClassBean {
	
	public String id;
	public String name;
}
