package cn.ht.jingcai.page.Bean;

/**
 * One store of the store street list.
 */
public class ShopStreetBean {
	public String service_phone;
	public String shop_logo;
	public String shop_name;
	public String supplier_id;
}
