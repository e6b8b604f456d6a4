package cn.ht.jingcai.page.worker;

/**
 * It has the same shape as AtCityBean: a region id and a name, both strings.
 */
public class AtDistrictBean {

	/**
	 * region_id: 地区ID
region_name: 地区名称
	 */
	
	public String region_id;
	public String region_name;

	
}
