/*
 * Groups a title and id with a list of goods entries, each held as a key-value map.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;
import java.util.Map;

public class CategoodsBean {
	
	public String title;
	public String cid;
	public List<Map<String, Object>> goods;
}
