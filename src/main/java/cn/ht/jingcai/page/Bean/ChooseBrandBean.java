package cn.ht.jingcai.page.Bean;

/**
 * TODO:选择品牌
 */
public class ChooseBrandBean{
	/**
	 * brand_id : 5 brand_name : 加瑞德克 selected : 1 goods_num : 13
	 */

	public String brand_id;
	public String brand_name;
	public String selected;
	/**
	 * Held as text, so a goods_num of "13" must be parsed before it can be used as a count.
	 */
	public String goods_num;

}
