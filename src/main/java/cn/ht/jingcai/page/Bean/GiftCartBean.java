/*
 * Holds an activity name and id pair as strings.
 */
package cn.ht.jingcai.page.Bean;

public class GiftCartBean {
	public String act_name;
	public String act_id;
}
