package cn.ht.jingcai.page.worker;

/**
 * A plain holder of a region id and name, both kept as strings.
 */
public class AtCityBean {

	/**
	 * region_id: 地区ID
region_name: 地区名称
	 */
	public String region_id;
	public String region_name;

	
}
