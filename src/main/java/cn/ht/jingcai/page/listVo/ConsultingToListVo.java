package cn.ht.jingcai.page.listVo;

import cn.ht.jingcai.page.Bean.ConsultingToBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of one news article: its title and its content blocks in page order.
 */
public class ConsultingToListVo {
	public String title;
	public List<ConsultingToBean> list = new ArrayList<ConsultingToBean>();
}
