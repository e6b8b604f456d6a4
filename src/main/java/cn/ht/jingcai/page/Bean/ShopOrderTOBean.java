package cn.ht.jingcai.page.Bean;

/**
 * One goods line of a seller's order detail.
 */
public class ShopOrderTOBean {
	public String rec_id;
	/**
	 * Id of the store house the line ships from, as loaded.
	 */
	public String send_store_id;
	public String goods_name;
	public String goods_number;
	public String goods_attr;
	/**
	 * Formatted price text such as "￥12.50元".
	 */
	public String goods_price;
	public String goods_thumb;
	/**
	 * Name of the chosen store house; replaced when the seller picks another one.
	 */
	public String store_name;
	public String store_number;
	public String subtotal;
	/**
	 * Store houses that hold the goods, one {store_name, store_id} pair a row; null when the
	 * server sent none.
	 */
	public String[][] libraryArray;
}
