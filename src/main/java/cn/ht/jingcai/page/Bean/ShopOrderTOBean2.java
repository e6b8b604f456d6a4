package cn.ht.jingcai.page.Bean;

/**
 * One agency that an order can be assigned to for stocking (备货).
 */
public class ShopOrderTOBean2 {
	public String agency_id;
	public String agency_name;
}
