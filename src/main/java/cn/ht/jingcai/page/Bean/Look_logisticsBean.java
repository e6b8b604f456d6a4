/*
 * Holds one tracking step: its text and its time, both as strings.
 */
package cn.ht.jingcai.page.Bean;

public class Look_logisticsBean {
	
	public String context;
	public String time;

}
