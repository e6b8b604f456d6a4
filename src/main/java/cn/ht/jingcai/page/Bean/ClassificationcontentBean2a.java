/*
 * Holds one goods type, its sub-types as maps and its goods items.
 */
package cn.ht.jingcai.page.Bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassificationcontentBean2a {
	
	public String goodsTypeId;
	public String goodsTypeName;
	public String goodsTypeImgUrl;
	public List<Map<String,Object>> goodsTypeList;
	/**
	 * Starts as an empty list, so items can be added without a null check.
	 */
	public List<ClassificationGoodsBean> list=new ArrayList<>();
	public int type; //1价格由大到小，2由小到大，3销量多,4新到商品,0综合
}
