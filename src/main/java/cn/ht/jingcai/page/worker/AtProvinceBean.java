/*
 * Holds one region's id and display name as strings.
 */
package cn.ht.jingcai.page.worker;

public class AtProvinceBean {
	
	public String region_id;
	public String region_name;

	public AtProvinceBean() {
		super();
	}
	
}
