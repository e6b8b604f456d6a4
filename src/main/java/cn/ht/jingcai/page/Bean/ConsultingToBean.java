/*
 * Wraps one content string, set through the constructor but still publicly writable.
 */
package cn.ht.jingcai.page.Bean;

public class ConsultingToBean {
	public String content;

	public ConsultingToBean(String content) {
		this.content = content;
	}
}
