package cn.ht.jingcai.page.vo;

/**
 * A plain holder. All fields, prices included, are kept as strings.
 */
public class ClassificationGoodsCartVo {

	/**
	 * attr_id: 商品配置id
id: 商品id
is_default: 未知（可忽略）
price: 配置价格
label: 标题
format_price: 格式化后的配置价格
	 */
	public String attr_id;
	public String id;
	public String is_default;
	public String price;
	public String label;
	public String format_price;
}
