/*
 * Holds one consignee address record; every value, ids and flags included, stays a public string
 * field.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:收货地址
 */
public class UcAddressBean {
	public String address_id;
	public String consignee;
	public String is_invalid;
	public String province;
	public String city;
	public String district;
	public String address;
	public String mobile;
	public String is_default;
}
