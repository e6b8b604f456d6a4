package cn.ht.jingcai.page.listVo;

import cn.ht.jingcai.page.Bean.ClassificationcontentBean2a;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tree of one top-level class as the category screens hold it: its id and its
 * second-level groups.
 */
public class ClassificationcontentListVo {
	public String cat_id;
	public List<ClassificationcontentBean2a> list = new ArrayList<ClassificationcontentBean2a>();
}
