/*
 * Record for one instruction entry: ids, name, image, comment and score text, category, users and
 * times, a list of maps and a status string.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;
import java.util.Map;

public class InstructBean {
     public String	instruction_id;
     public String        instruction_user_id;
     public String	name;
     public String	image;
     public String	commentaries;
     public String	fractions;
     public String	cat_name;
     public String	cat_id;
     public String	user_name;
     public String	add_time;
     public String	instruction_con;
     public String	user_id;
     public String	instruction_user_name;
     public String	by_the_time;
     public List<Map<String,Object>> listm;
     public String	pinglun_name;
     public String	status;
     
}
