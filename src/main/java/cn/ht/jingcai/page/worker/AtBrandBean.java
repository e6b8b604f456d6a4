package cn.ht.jingcai.page.worker;

/**
 * A brand entry. The picker fills only brand_id and brand_name, and all fields are strings.
 */
public class AtBrandBean {

	/**
	 * brand_id: 品牌编号
brand_name: 品牌名称
price: 价格
	 */
	public String brand_id;
	public String brand_name;
	public String price;

	
}
