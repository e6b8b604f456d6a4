package cn.ht.jingcai.httpdate;

/**
 * Provinces for the area pickers: {name, id}. Names carry no "省"/"市" suffix so that a
 * located text such as "广东省" contains them; ids are the national division codes that
 * AddressData.CITIES refers to.
 */
public class ProviceData {

	public static final String[][] Provice = {
		{ "北京", "110000" },
		{ "上海", "310000" },
		{ "广东", "440000" },
		{ "浙江", "330000" },
		{ "江苏", "320000" },
		{ "四川", "510000" },
	};
}
