/*
 * Holds one message's id, title, type, time and content plus a reply user and reply content.
 */
package cn.ht.jingcai.page.Bean;

public class MessageBean {
	public String msg_id;
	public String msg_title;
	public String msg_type;
	public String msg_time;
	public String  msg_content;
	public String   re_user_name;
	public String re_msg_content;
}
