/*
 * Holds one category's id, name, paging value, ad image and link, and its goods as a list of maps.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;
import java.util.Map;

public class HpCategoodsBean {
	
	public String cate_id;
	public String pagelist;
	public String ad_image;
	public String ad_link;
	public List<Map<String, Object>> categoods;
	
	public String catename;
}
