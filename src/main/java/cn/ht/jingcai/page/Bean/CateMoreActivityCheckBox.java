/*
 * Wraps one boolean flag, reachable both as a public field and through its getter and setter.
 */
package cn.ht.jingcai.page.Bean;

public class CateMoreActivityCheckBox {
	public boolean CBox;

	public boolean isCBox() {
		return CBox;
	}

	public void setCBox(boolean cBox) {
		CBox = cBox;
	}
	
	
	
}
