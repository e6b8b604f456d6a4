/*
 * Holds one label's id, name, paging value, ad image and link, and a nested-category string.
 */
package cn.ht.jingcai.page.Bean;

public class ClassificationlableBean {
	public String id;
	public String name;
	public String pagelist;
	public String ad_image;
	public String ad_link;
	public String three_cat;
}
