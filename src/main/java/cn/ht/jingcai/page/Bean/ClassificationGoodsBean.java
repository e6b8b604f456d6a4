/*
 * Wide mutable record for one goods item, carrying identifiers, price strings, display text and
 * attribute data in public fields with no logic or validation. Numeric values such as prices and
 * counts are kept as strings. Attribute choices appear in several forms side by side: raw org.json
 * arrays, lists of maps and three string lists. Nothing keeps these forms consistent with each
 * other, so whoever fills the record must keep them in step.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationGoodsBean {
	public String goods_id;
	public String rank_id;
	public String cat_id;
	public String url;
	public String rank_num;
	public String goods_name;
	public String name;
	public String cat_name;
	public String rank_name;
	public String supplier_name;
	public String market_price;
	public String suggested_price;
	public String shop_price;
	public String promote_price;
	public String supplier_num;
	public String goods_style_name;
	public String goods_img;
	public String supplier_id;
	public String sales_count;
	public String favorable_count;
	public String click_count;
	public String goods_brief;
	public String goods_thumb;
	public String comment_count;
	public String volume;
	public String packages;
	public String favourable;
	/**
	 * Boolean flag that starts false until set.
	 */
	public boolean isClick;
	public String type;
	public String user_price;
	public String bonus;
	public String shuxingName;
	public String goodsTypeId;
	public String goodsTypeName;
	public String goodsTypeImgUrl;
	public String yh;
	public String is_on_price;//最低折扣 10体现的到手价
	public String profit_price;//体验得到的
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
	public String attrs;
    public String attr_id;
    /**
     * An int, so it reads 0 until assigned.
     */
    public int types; //输出传，输入领
    public String promotion;
    public JSONObject baocun;
    public String jiagongType;
    public String attr_type;
    public String sc;
    public String mysc;
    public String is_price;
    public List<Map<String,Object>> second_cat;
    public List<Map<String,Object>> values;
    public List<Map<String,Object>> valuess;
    public JSONArray attrs_all;
    /**
     * These three lists start null, so readers must check before iterating.
     */
    public List<String> attrNameList;
    public List<String> attrPriceList;
    public List<String> attrIdList;
    public JSONArray attrId;
    public JSONArray attrIddialog;
    public JSONArray attrIddialogid;
}
