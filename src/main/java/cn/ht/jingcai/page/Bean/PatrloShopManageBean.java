/*
 * Shop record of public fields spanning goods, stock and sale figures, account money and points,
 * check and visit details, and users and times. A list of the same type lets one record hold child
 * records. Nothing validates the fields or keeps them consistent.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;

public class PatrloShopManageBean {

	public String shop_user_id;
	public String name;
	public String status_name;
	public String id;
	public String is_check;
	public String is_true;
	public String sale;
	public String price;
	public String type;
	public String status;
	public String xun_result;
	public String goods_id;
	public String repertory_number;
	public String real_repertory;
	public String real_price;
	/**
	 * Self-typed list, so records nest as children of the same type; null until assigned.
	 */
	public List<PatrloShopManageBean> c_listBean;
	public String user_money  ;
	public String frozen_money ;
	public String rank_points;	
	public String pay_points;
	public String change_desc;
	public String change_time;
	public String comment_time;
	public String superior_time;
	public String superior_user_name;
	public String sign_in_address;
	public String leave_time;
	public String shop_user_name;
	public String supplier_user_name;
	public String caigou_number;
	public String libnum;
	public String user_name;
	public String add_time;
	/**
	 * Non-string fields: an int position and, with the booleans below, all start at 0 or false.
	 */
	public int position;
	public boolean goodsEditBoo;
	public String sell_number;
	public String sell_price;
	public boolean check;
}
