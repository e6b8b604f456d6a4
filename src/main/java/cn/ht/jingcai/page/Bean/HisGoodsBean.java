/*
 * Goods record for list display: most data sits in public string fields and org.json arrays, while
 * two text strings and an int tag are private and reached through getters and setters.
 */
package cn.ht.jingcai.page.Bean;

import org.json.JSONArray;

public class HisGoodsBean {
	
	public String market_price;
	public String id;
	public String supplier_id;
	public String supplier_num;
	public String name;
	public String thumb;
	public String shop_price;
	public String promote_price;
	public String suggested_price;
	public String packages;
	public String volume;
	public String favourable;
	public String bonus;
	public String profit_price;//体验得到的
	public String is_on_price;//最低折扣 10体现的到手价
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
	private String text1;
	private String text2;
	
	public String attrs;
	public JSONArray attrId;
	public JSONArray attrIddialog;
	
	public String getText1() {
		return text1;
	}
	public void setText1(String text1) {
		this.text1 = text1;
	}
	public String getText2() {
		return text2;
	}
	public void setText2(String text2) {
		this.text2 = text2;
	}
	/**
	 * Reads 0 until set, which matches neither value the comment lists, so set it before it is
	 * used.
	 */
	private int type_tag;  //1=历史足记字样，2=猜你喜欢
	
	public int getType_tag() {
		return type_tag;
	}
	public void setType_tag(int type_tag) {
		this.type_tag = type_tag;
	}	
	
	
}
