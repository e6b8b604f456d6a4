package cn.ht.jingcai.httpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.ht.jingcai.page.Bean.PaidInfoBean;

/**
 * Server addresses and the state that screens share through static fields.
 *
 * All URL heads come from one setting, the system property "jingcai.server"
 * (default http://127.0.0.1:18080/, the stand-in shop server on this machine).
 */
public class AddressData {

	/** The one server setting every head is built from, always ending with "/". */
	private static final String SERVER = serverBase();

	/** API head: callers append "index.php?c=...&a=...". */
	public static final String URLhead = SERVER;
	/** Web site root: share links append "index.php?m=default..." or "mobile/static/...". */
	public static final String URLheadInfo = SERVER;
	/** Mobile web site: callers append "?m=default&c=index&a=...". */
	public static final String URLhead_mobile02 = SERVER + "mobile02/";

	/** Store (supplier) id the store screens open with; "0" is the platform itself. */
	public static String Store_id = "0";
	/** Comma list of the supplier ids the home page received, starting with "0". */
	public static StringBuilder supplierId = new StringBuilder("0");

	/** Goods ids waiting to go into the cart and their {spec, goods_id, number} entries. */
	public static Set<String> classSet = new HashSet<String>();
	public static Map<String, Object> classGoodsMap = new LinkedHashMap<String, Object>();

	/** Working data of a project budget and of a P10 screen budget. */
	public static Map<String, Object> projectmap = new HashMap<String, Object>();
	public static Map<String, Object> p10projectmap = new HashMap<String, Object>();

	/** Tab host, tab buttons and badge of MainActivity under the "ttabhost..." keys. */
	public static Map<String, Object> tabHostMap = new HashMap<String, Object>();

	/** Areas a worker picked on the province, city and district screens. */
	public static ArrayList<String> provinceId = new ArrayList<String>();
	public static ArrayList<String> provinceName = new ArrayList<String>();
	public static ArrayList<String> cityId = new ArrayList<String>();
	public static ArrayList<String> cityName = new ArrayList<String>();
	public static ArrayList<String> districtId = new ArrayList<String>();
	public static ArrayList<String> districtName = new ArrayList<String>();

	/** Paid goods of the order last opened on the worker order screen. */
	public static List<PaidInfoBean> slaseList = new ArrayList<PaidInfoBean>();

	/**
	 * Cities: {name, id, province id}. Names carry no "市" suffix; ids are the national
	 * division codes, matching ProviceData.Provice and DistrictData.District.
	 */
	public static final String[][] CITIES = {
		{ "北京", "110100", "110000" },
		{ "上海", "310100", "310000" },
		{ "广州", "440100", "440000" },
		{ "深圳", "440300", "440000" },
		{ "杭州", "330100", "330000" },
		{ "宁波", "330200", "330000" },
		{ "南京", "320100", "320000" },
		{ "苏州", "320500", "320000" },
		{ "成都", "510100", "510000" },
	};

	private static String serverBase() {
		String s = System.getProperty("jingcai.server", "http://127.0.0.1:18080/").trim();
		if (!s.endsWith("/")) {
			s = s + "/";
		}
		return s;
	}
}
