/*
 * Holds one attribute's name, id and type, plus its values as a list of maps.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;
import java.util.Map;

public class ClassificationGoodsCartBean {
	public String name;
	public String attr_id;
	public String attr_type;
	public List<Map<String,Object>> valuess;
}
