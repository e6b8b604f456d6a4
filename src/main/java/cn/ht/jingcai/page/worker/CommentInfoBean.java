/*
 * Holds one comment's fields as strings; CommentInfoAdapter shows the phone, time, score and
 * content.
 */
package cn.ht.jingcai.page.worker;

public class CommentInfoBean {
	public String shifu_id;
	public String mobile_phone;
	public String user_name;
	public String add_time;
	public String pingfen;
	public String content;
	
	public CommentInfoBean() {
		
	}
	
}
