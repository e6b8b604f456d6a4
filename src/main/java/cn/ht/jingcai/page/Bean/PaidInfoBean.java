/*
 * Holds one paid line item: field and goods ids, goods and brand names, subtotal, quantity, price,
 * thumbnail and customization text.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:已支付界面
 */
public class PaidInfoBean {

	public String field_id;		
	public String goods_id;          
	public String goods_name;      
	public String brand_name;
	public String subtotal;
	public String goods_number;
	public String goods_price;	
	public String goods_thumb;
	public String customization_goods;


	
}
