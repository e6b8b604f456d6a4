package cn.ht.jingcai.page.vo;

import java.util.List;
import java.util.Map;

/**
 * A plain holder for a bundle offer. Amounts stay strings.
 */
public class GifBagVo {

	/**
	 * act_id: 组合id
act_name: 套餐标题
act_desc: 套餐描述
goods_id: 套餐中主要的商品id（可忽略）
goods_name: 套餐中主要的商品名(可忽略)
start_time: 套餐开始时间（可忽略）
end_time: 套餐结束时间(可忽略)
is_finished: 是否结束（可忽略）
ext_info: 额外信息（可忽略）
package_price: 套餐价格
saving: 节省钱数
goods_list: 套餐商品列表
subtotal: 该组合销售价格
count: 组合数量
	 */
	public String act_id;
	public String act_name;
	public String act_desc;
	public String goods_id;
	public String goods_name;
	public String start_time;
	public String end_time;
	public String is_finished;
	public String ext_info;
	public String package_price;
	public String saving;
	/**
	 * Each map is one goods entry, with keys as the server sends them.
	 */
	public List<Map<String, Object>> goods_list;
	public String subtotal;
	public String count;
}
