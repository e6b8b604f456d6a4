package cn.ht.jingcai.page.Bean;

/**
 * A saved delivery address. province, city and district are region codes that the adapter turns
 * into names; is_invalid "1" marks an address that can no longer be used.
 */
public class UcAddressBean {
	public String address_id;
	public String consignee;
	public String province;
	public String city;
	public String district;
	public String address;
	public String mobile;
	public String is_invalid;
}
