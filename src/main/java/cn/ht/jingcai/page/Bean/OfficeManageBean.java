/*
 * Office record of public strings covering users, goods types, clock-in status, times and
 * addresses, leave type and application details, plus a list of maps for goods types. Many fields
 * repeat in parallel groups, and nothing keeps them consistent.
 */
package cn.ht.jingcai.page.Bean;

import java.util.List;
import java.util.Map;

public class OfficeManageBean {

	public String shop_user_id;
	public String user_name;
	public String check_id;
	public String goodsTypeId;
	public String goodsTypeName;
	public String goodsTypeImgUrl;
	public String year_months_day;
	public String daka_status;
	public String daka_time;
	public String daka_address;
	public String end_time;
	public String start_time;
	/**
	 * Fields ending in _out pair with the same names without it, and the 02-suffixed fields repeat
	 * that whole set as a second group.
	 */
	public String daka_status_out;
	public String instruction1;
	public String instruction1_out;
	public String daka_time_out;
	public String leave_type_name;
	public String apply_for_content;
	public String daka_address_out;
	public String year_months_day_out;
	public List<Map<String,Object>> goodsTypeList;
	public String apply_for_day;
	public String check_status;
	public String daka_time02;
	public String daka_address02;
	public String daka_status02;
	public String daka_status_out02;
	public String instruction102;
	public String daka_address_out02;
	public String instruction1_out02;
	public String daka_time_out02;
	public String apply_for_time;

}
