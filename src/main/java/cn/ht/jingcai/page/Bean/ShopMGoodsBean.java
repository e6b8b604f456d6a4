package cn.ht.jingcai.page.Bean;

/**
 * One goods record of the seller's goods list (商品管理): all values as the server sends them.
 */
public class ShopMGoodsBean {
	public String goods_name;
	public String goods_sn;
	/**
	 * Plain number text such as "12.50"; the adapters add the "元" suffix.
	 */
	public String goods_price;
	public String goods_number;
	public String is_on_sale;
}
