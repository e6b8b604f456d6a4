/*
 * Holds an id, name and price string with a click flag that starts false.
 */
package cn.ht.jingcai.page.Bean;

public class FindWorkerBean {
	
	public String id;
	public String name;
	public String price;
	public boolean click;

}
