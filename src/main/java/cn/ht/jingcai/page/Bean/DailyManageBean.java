/*
 * Record for one entry with week and time parts, ids, comment text and score, plus image data held
 * three ways: a joined string, a string array and a list of Android Bitmaps. Nothing keeps these
 * three image forms in step.
 */
package cn.ht.jingcai.page.Bean;

import android.graphics.Bitmap;

import java.util.List;

public class DailyManageBean {
	
	public String week;
	public String time_md;
	public String time_hm;
	public String id;
	public String work_id;
	public String add_time;
	public String user_name;
	public String comment_content;
	public String scoring;
	public String supplier_id;
	public Bitmap bitmap;
	public String[] imageArray;
	public String images;
	public String is_user;
	public List<Bitmap> imageArray2;
	public String count;
	public String get_like_is;

}
