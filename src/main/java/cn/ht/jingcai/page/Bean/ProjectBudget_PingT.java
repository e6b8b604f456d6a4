/*
 * Budget grid cell record: goods, price and size strings, a list of string maps, and int fields
 * for box and module position, state and order. Every int starts at 0, so a fresh cell counts as
 * not a box, since the box test compares with 1, until a caller sets it.
 */
package cn.ht.jingcai.page.Bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @param 平铁预算表
 */
public class ProjectBudget_PingT {
	/**
	 * Starts as an empty list, so rows can be added without a null check.
	 */
	public List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	/**
	 * 屏身厚度
	 */
	public String mozuguige;
	public String goods_id;
	public String goods_attr_id;
	public String goods_name;
	public String attr_value;
	public String attr_price;
	public String goods_num;
	public String shop_price;
	public String price;
	public String height;
	public String length;
	public String guige;
	public String point_spacing;
	/**
	 * 判断单元格是否是箱体 1:是
	 */
    public int isBox;
	/**
	 * 箱体一维number
	 */
    public int xtLnum;
	/**
	 * 箱体二维number
	 */
    public int xtHnum;
	/**
	 * 模组位置 keyi是减少模组数据
	 */
    public int moBoxTag;
	/**
	 * 模组选择状态
	 */
    public int moBoxStaus;
	/**
	 * TODO:模组排序
	 */
	public int moBoxSort;

	public String brand_id;
	public String is_local;
	public String guige1;
	public String supplier_id;
	public String brand_name;	

	





}
