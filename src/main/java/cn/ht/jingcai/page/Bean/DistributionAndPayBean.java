/*
 * Holds one shipping option's id, name and cash-on-delivery support flag as strings.
 */
package cn.ht.jingcai.page.Bean;

public class DistributionAndPayBean {
	public String shipping_id;
	public String shipping_name;
	public String support_cod;
}
