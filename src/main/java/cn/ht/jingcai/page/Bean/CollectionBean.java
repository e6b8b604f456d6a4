/*
 * Mutable record for a saved item that also serves as a plan record. The first group holds goods
 * fields, the group after the marker comment holds plan sizes, installation and screen details and
 * a total price string, and the tail adds attribute data and supplier fields. Everything is public
 * and unchecked.
 */
package cn.ht.jingcai.page.Bean;

import org.json.JSONArray;

public class CollectionBean {
	public String goods_id;
	public String goods_name;
	public String bonus;
	public String favourable;
	public String goods_thumb;
	public String shop_price;  //体验得到的
	public String promote_price; //最低折扣 10体现的到手价
	public String volume;  //销量
	public String isverifystatus;
	public String packages; 
	//******计划书的字段
	public String plan_num;
	public String plan_img;
	public String plan_point;
	public String baobianor;
	public String plan_length;
	public String plan_height;
	public String plan_explain;
	public String plan_installType;
	public String plan_machining;
	public String plan_grade;
	public String plan_box;
	public String ptsize_nobbs;
	public String ptheight_nobb;
	public String ptlenght_nobb;
	public String ptsize;
	public String plan_landHeight;
	public String plan_environment;
	public String allprice;
	public String screenFaceTypeStr;//T7屏幕曲面类型
	public String screenColor;
	/**
	 * Both JSON arrays stay null until assigned, so check before reading.
	 */
	public JSONArray attrIddialog;
	public JSONArray attrId;
	public String attrs;
	public String info;
	public String supplier_num;
	public String supplier_name;
	public String is_on_price;//最低折扣 10体现的到手价
	public String isagency;
	public String isapplyagency;
}
