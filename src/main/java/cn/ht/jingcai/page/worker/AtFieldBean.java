/*
 * Holds one service field; AtFieldActivity fills only id and name.
 */
package cn.ht.jingcai.page.worker;

public class AtFieldBean {

	public String id;
	public String name;
	public String price;
	public boolean isck;

	public AtFieldBean() {
		super();
	}
	
}
