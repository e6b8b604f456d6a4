/*
 * Mutable record for one goods entry: ids, names, image paths, several price strings and flag
 * strings, plus an attribute string and two org.json arrays. No method checks or converts any
 * value.
 */
package cn.ht.jingcai.page.Bean;

import org.json.JSONArray;

public class ClassificationGoodsCart_3_1bean {
	public String goods_id;
	public String short_name;
	public String supplier_id;
	public String formated_promote_price;
	public String goods_img;
	public String goods_name;
	public String supplier_num;
	public String goods_thumb;
	 public String market_price;	//市场价
	 public String suggested_price; 
	 public String shop_price;       //最低折扣 10体现的到手价
	 public String promote_price; //体验得到的 
	 public String bonus; 
	 public String favourable; 
	 public String packages;  
	 public String volume;    //几万+
	 public String profit_price;//体验得到的
	 public String is_on_price;//最低折扣 10体现的到手价
	 public String isagency;
	 public String isapplyagency;
	 public String isverifystatus;
	 public String attrs;
	 /**
	  * Both JSON arrays stay null until assigned, so readers must check for null.
	  */
	 public JSONArray attrId;
	 public JSONArray attrIddialog;
}
