package cn.ht.jingcai.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.DistrictData;
import cn.ht.jingcai.httpdate.ProviceData;

/**
 * The stand-in server's user-centre calls: the personal details, the delivery addresses, the
 * account money (balance, account log, top-up and withdrawal applications), the distribution side
 * (team, members' sales, customers with their stages and labels, visits to customers' shops, daily
 * reports) and the teaching videos. The accounts themselves are AccountCalls' table {@code users};
 * what this area adds to an account lives in tables of its own. Tables seeded from
 * stubs/data/usercenter.json:
 * <ul>
 * <li>{@code user_profiles}: user_id, sex ("0" 保密, "1" 男, "2" 女), birthday (yyyy-MM-dd), qq.
 * E-mail and mobile stay in the account row.</li>
 * <li>{@code user_address}: address_id, user_id, consignee, mobile, province, city, district (the
 * area codes of the app's area tables), province_name, city_name, district_name, address,
 * is_default ("1" for one address a user). An address whose codes the area tables no longer hold
 * is invalid.</li>
 * <li>{@code balances}: user_id, user_money, frozen_money, rank_points, pay_points.</li>
 * <li>{@code account_log}: log_id, user_id, user_money, frozen_money, rank_points, pay_points
 * (the changes), change_time, change_desc.</li>
 * <li>{@code user_account}: top-up (process_type "0") and withdrawal ("1") applications: id,
 * user_id, amount, add_time, payment, payment_num, real_name, user_note, is_paid, from ("1" a
 * worker's income), shifu_id. A withdrawal freezes its amount until it is paid.</li>
 * <li>{@code distributors}: user_id, parent_id (the superior), bumen, cat_name.</li>
 * <li>{@code customers}: shop_user_id (the customer's account), user_id (the distributor who looks
 * after it), user_name, supplier_id (the shop it buys from, "0" none), user_type, stage_ids,
 * label_ids, line_ids (comma lists), buy_num, buy_amout, store_number, supplier_name,
 * contacts_phone, tel, qq, email, company_name, address, localize_address, lat, lng, add_time.</li>
 * <li>{@code member_stage} (member_stage_id, member_stage_name), {@code member_label} (label_id,
 * label_name, parent_id: "0" for a group), {@code member_line} (member_line_id,
 * member_line_name).</li>
 * <li>{@code distribution_orders}: a distributor's sales: id, user_id, shop_user_id, order_sn,
 * amount, commission, add_time, is_return.</li>
 * <li>{@code shop_inspection}: visits: id, user_id (the visitor), shop_user_id, sign_in_time,
 * sign_in_address, lat, lng, leave_time, leave_address, status ("0" in the shop, "1" left),
 * talk_content, aim_content, is_true (aim reached), is_check, superior_user_name, superior_time,
 * superior_comment, supplier_user_name.</li>
 * <li>{@code daily_report} (id, user_id, content, plan, add_time, update_time) and
 * {@code daily_comment} (id, work_id, user_id, user_name, comment_content, scoring,
 * add_time).</li>
 * <li>{@code videos}: id, title, image, url, type (1 厂家, 2 经销, 3 零售), add_time.</li>
 * <li>{@code rank_powers}: the benefits of a member grade: user_rank, power_name, power_note;
 * {@code vip_staff}: the VIP's exclusive people: user_id, kind (manager or engineer), name, tel.</li>
 * </ul>
 */
public class UserCenterCalls {

	static final int PAGE_SIZE = 10;
	static final String[] VIDEO_TYPES = { "", "厂家", "经销", "零售" };
	static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static void register() {
		ShopServer.register("user", "profile", UserCenterCalls::profile);
		ShopServer.register("user", "edit_profile", UserCenterCalls::editProfile);

		ShopServer.register("user", "address_list", UserCenterCalls::addressList);
		ShopServer.register("user", "edit_address", UserCenterCalls::editAddress);
		ShopServer.register("user", "drop_address", UserCenterCalls::dropAddress);
		ShopServer.register("user", "set_default", UserCenterCalls::setDefault);
		ShopServer.register("user", "useradr", UserCenterCalls::defaultAddress);

		ShopServer.register("accountlog", "get_log_info", UserCenterCalls::logInfo);
		ShopServer.register("user", "act_account", UserCenterCalls::actAccount);
		ShopServer.register("user", "account_log", UserCenterCalls::accountApplications);

		ShopServer.register("user", "team_list", UserCenterCalls::teamList);
		ShopServer.register("user", "team_detail", UserCenterCalls::teamDetail);
		ShopServer.register("user", "team_sale", UserCenterCalls::teamSale);
		ShopServer.register("user", "customer_list", UserCenterCalls::customerList);
		ShopServer.register("user", "customer_attr", UserCenterCalls::customerAttr);
		ShopServer.register("user", "get_customer", UserCenterCalls::getCustomer);
		ShopServer.register("user", "update_supplier", UserCenterCalls::updateSupplier);
		ShopServer.register("user", "update_user", UserCenterCalls::updateUser);

		ShopServer.register("user", "add_inspection", UserCenterCalls::addInspection);
		ShopServer.register("user", "update_inspection", UserCenterCalls::updateInspection);
		ShopServer.register("user", "inspection_detail", UserCenterCalls::inspectionDetail);

		ShopServer.register("user", "daily_info", UserCenterCalls::dailyInfo);
		ShopServer.register("user", "daily_save", UserCenterCalls::dailySave);
		ShopServer.register("user", "daily_comment", UserCenterCalls::dailyComment);

		ShopServer.register("video", "video_list", UserCenterCalls::videoList);
		ShopServer.register("user", "userpower", UserCenterCalls::userPower);
	}

	// ---- personal details ----

	/** uid: the account's name and grade, and the details the user may change. */
	static JSONObject profile(JSONObject p) throws JSONException {
		JSONObject u = user(p.optString("uid"));
		if (u == null) return ShopServer.fail("请先登录");
		JSONObject extra = ShopServer.find("user_profiles", "user_id", u.getString("user_id"));
		JSONObject data = new JSONObject();
		data.put("user_name", u.optString("user_name"));
		data.put("rank_name", u.optString("rank_name"));
		data.put("email", u.optString("email"));
		data.put("mobile_phone", u.optString("mobile_phone"));
		data.put("sex", extra == null ? "0" : extra.optString("sex", "0"));
		data.put("birthday", extra == null ? "" : extra.optString("birthday"));
		data.put("qq", extra == null ? "" : extra.optString("qq"));
		return ShopServer.ok(data);
	}

	/** POST uid, sex, birthday, email, mobile_phone, qq. A mobile number belongs to one account. */
	static JSONObject editProfile(JSONObject p) throws JSONException {
		JSONObject u = user(p.optString("uid"));
		if (u == null) return ShopServer.fail("请先登录");
		String sex = p.optString("sex", "0"), birthday = p.optString("birthday").trim();
		String email = p.optString("email").trim(), mobile = p.optString("mobile_phone").trim();
		String qq = p.optString("qq").trim();
		if (!sex.matches("[012]")) return ShopServer.fail("性别不正确");
		if (!birthday.isEmpty()) {
			if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) return ShopServer.fail("生日格式不正确");
			if (birthday.compareTo(today()) > 0) return ShopServer.fail("生日不能晚于今天");
		}
		if (!email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return ShopServer.fail("邮箱格式不正确");
		if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) return ShopServer.fail("手机号码格式不正确");
		if (!qq.isEmpty() && !qq.matches("\\d{5,11}")) return ShopServer.fail("QQ号码格式不正确");
		if (!mobile.isEmpty()) {
			JSONObject other = ShopServer.find("users", "mobile_phone", mobile);
			if (other != null && !other.getString("user_id").equals(u.getString("user_id"))) {
				return ShopServer.fail("该手机号已被其他账号使用");
			}
		}
		u.put("email", email);
		u.put("mobile_phone", mobile);
		JSONObject extra = ShopServer.find("user_profiles", "user_id", u.getString("user_id"));
		if (extra == null) {
			extra = new JSONObject().put("user_id", u.getString("user_id"));
			ShopServer.table("user_profiles").put(extra);
		}
		extra.put("sex", sex).put("birthday", birthday).put("qq", qq);
		return ShopServer.ok(new JSONObject().put("user_id", u.getString("user_id")));
	}

	// ---- addresses ----

	/** uid: the user's addresses, the default one first; null when there are none. */
	static JSONObject addressList(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		List<JSONObject> rows = ShopServer.rows("user_address", "user_id", uid);
		Collections.sort(rows, Comparator.comparing((JSONObject a) -> !"1".equals(a.optString("is_default")))
				.thenComparing(a -> -a.optInt("address_id")));
		JSONArray list = new JSONArray();
		for (JSONObject a : rows) list.put(addressRow(a));
		return ShopServer.ok(list.length() == 0 ? JSONObject.NULL : list);
	}

	static JSONObject addressRow(JSONObject a) throws JSONException {
		JSONObject r = new JSONObject();
		for (String f : new String[] { "address_id", "consignee", "mobile", "province", "city", "district", "address" }) {
			r.put(f, a.optString(f));
		}
		r.put("is_default", a.optString("is_default", "0"));
		r.put("is_invalid", areaValid(a.optString("province"), a.optString("city"), a.optString("district")) ? "0" : "1");
		return r;
	}

	/**
	 * POST uid, address_id (empty to add), consignee, mobile, province, city, district, address.
	 * The area must be a district of the city of the province. A user's first address becomes the
	 * default one.
	 */
	static JSONObject editAddress(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		String consignee = p.optString("consignee").trim(), mobile = p.optString("mobile").trim();
		String province = p.optString("province"), city = p.optString("city"), district = p.optString("district");
		String address = p.optString("address").trim();
		if (consignee.isEmpty()) return ShopServer.fail("请输入收货人姓名");
		if (!mobile.matches("1\\d{10}")) return ShopServer.fail("请输入正确的手机号码");
		if (!areaValid(province, city, district)) return ShopServer.fail("请选择正确的所在地区");
		if (address.isEmpty()) return ShopServer.fail("请输入详细地址");
		String id = p.optString("address_id");
		JSONObject a;
		if (id.isEmpty() || id.equals("0")) {
			a = new JSONObject().put("address_id", String.valueOf(ShopServer.nextId("user_address", "address_id")))
					.put("user_id", uid).put("is_default", ShopServer.rows("user_address", "user_id", uid).isEmpty() ? "1" : "0");
			ShopServer.table("user_address").put(a);
		} else {
			a = ownAddress(uid, id);
			if (a == null) return ShopServer.fail("该收货地址不存在");
		}
		a.put("consignee", consignee).put("mobile", mobile).put("province", province).put("city", city)
				.put("district", district).put("address", address)
				.put("province_name", name(ProviceData.Provice, province)).put("city_name", name(AddressData.CITIES, city))
				.put("district_name", name(DistrictData.District, district));
		return ShopServer.ok(new JSONObject().put("address_id", a.getString("address_id")));
	}

	/**
	 * uid, address_id: removes the address; if it was the default one, the newest valid address
	 * left takes over.
	 */
	static JSONObject dropAddress(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		JSONObject a = ownAddress(uid, p.optString("address_id"));
		if (a == null) return ShopServer.fail("该收货地址不存在");
		remove("user_address", a);
		if ("1".equals(a.optString("is_default"))) {
			JSONObject newest = null;
			for (JSONObject r : ShopServer.rows("user_address", "user_id", uid)) {
				if (areaValid(r.optString("province"), r.optString("city"), r.optString("district"))
						&& (newest == null || r.optInt("address_id") > newest.optInt("address_id"))) newest = r;
			}
			if (newest != null) newest.put("is_default", "1");
		}
		return ShopServer.ok(new JSONObject().put("address_id", a.getString("address_id")));
	}

	/** uid, address_id: makes the address the user's default one. */
	static JSONObject setDefault(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		JSONObject a = ownAddress(uid, p.optString("address_id"));
		if (a == null) return ShopServer.fail("该收货地址不存在");
		if (!areaValid(a.optString("province"), a.optString("city"), a.optString("district"))) {
			return ShopServer.fail("该地址已失效，请重新编辑");
		}
		for (JSONObject r : ShopServer.rows("user_address", "user_id", uid)) r.put("is_default", r == a ? "1" : "0");
		return ShopServer.ok(new JSONObject().put("address_id", a.getString("address_id")));
	}

	/** uid: the default address, with its area names in the address text; refused when none. */
	static JSONObject defaultAddress(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		for (JSONObject a : ShopServer.rows("user_address", "user_id", uid)) {
			if ("1".equals(a.optString("is_default"))
					&& areaValid(a.optString("province"), a.optString("city"), a.optString("district"))) {
				JSONObject r = addressRow(a);
				r.put("address", a.optString("province_name") + a.optString("city_name") + a.optString("district_name")
						+ a.optString("address"));
				return ShopServer.ok(r);
			}
		}
		return ShopServer.fail("请添加收货地址");
	}

	static JSONObject ownAddress(String uid, String id) throws JSONException {
		if (uid.isEmpty()) return null;
		JSONObject a = ShopServer.find("user_address", "address_id", id);
		return a != null && uid.equals(a.optString("user_id")) ? a : null;
	}

	/** Whether the district belongs to the city and the city to the province, in the app's tables. */
	static boolean areaValid(String province, String city, String district) {
		String[] c = row(AddressData.CITIES, city), d = row(DistrictData.District, district);
		return row(ProviceData.Provice, province) != null && c != null && d != null && c[2].equals(province)
				&& d[2].equals(city);
	}

	static String[] row(String[][] table, String code) {
		for (String[] r : table) if (r[1].equals(code)) return r;
		return null;
	}

	static String name(String[][] table, String code) {
		String[] r = row(table, code);
		return r == null ? "" : r[0];
	}

	// ---- account money ----

	/** The user's balance row, made with zeros on first use. */
	static JSONObject balance(String uid) throws JSONException {
		JSONObject b = ShopServer.find("balances", "user_id", uid);
		if (b == null) {
			b = new JSONObject().put("user_id", uid).put("user_money", "0.00").put("frozen_money", "0.00")
					.put("rank_points", "0").put("pay_points", "0");
			ShopServer.table("balances").put(b);
		}
		return b;
	}

	/** Changes the balance and writes the change to the account log. */
	static void change(String uid, double money, double frozen, int rank, int pay, String desc) throws JSONException {
		JSONObject b = balance(uid);
		b.put("user_money", money(number(b.optString("user_money")) + money));
		b.put("frozen_money", money(number(b.optString("frozen_money")) + frozen));
		b.put("rank_points", String.valueOf(b.optInt("rank_points") + rank));
		b.put("pay_points", String.valueOf(b.optInt("pay_points") + pay));
		ShopServer.table("account_log").put(new JSONObject()
				.put("log_id", String.valueOf(ShopServer.nextId("account_log", "log_id"))).put("user_id", uid)
				.put("user_money", money(money)).put("frozen_money", money(frozen)).put("rank_points", String.valueOf(rank))
				.put("pay_points", String.valueOf(pay)).put("change_time", now()).put("change_desc", desc));
	}

	/** uid, page: the balance and points, and a page of the account log, newest first. */
	static JSONObject logInfo(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("该账号不存在");
		JSONObject b = balance(uid);
		JSONObject info = new JSONObject();
		info.put("user_money", money(number(b.optString("user_money"))));
		info.put("formated_user_money", formated(number(b.optString("user_money"))));
		info.put("formated_frozen_money", formated(number(b.optString("frozen_money"))));
		info.put("formated_rank_points", b.optString("rank_points", "0"));
		info.put("formated_pay_points", b.optString("pay_points", "0"));
		List<JSONObject> log = ShopServer.rows("account_log", "user_id", uid);
		Collections.sort(log, Comparator.comparing((JSONObject r) -> r.optString("change_time"))
				.thenComparing(r -> r.optInt("log_id")).reversed());
		int page = Math.max(1, number(p.optString("page"), 1));
		JSONArray list = new JSONArray();
		for (JSONObject r : page(log, page)) {
			list.put(new JSONObject().put("change_time", r.optString("change_time")).put("change_desc", r.optString("change_desc"))
					.put("user_money", r.optString("user_money")).put("frozen_money", r.optString("frozen_money"))
					.put("rank_points", r.optString("rank_points")).put("pay_points", r.optString("pay_points")));
		}
		JSONObject data = new JSONObject();
		data.put("user_info", info);
		data.put("pages_num", String.valueOf(pages(log.size())));
		data.put("log_info", list.length() == 0 ? JSONObject.NULL : list);
		return ShopServer.ok(data);
	}

	/**
	 * POST uid, surplus_type ("0" top-up, "1" withdrawal), amount; a withdrawal also payment,
	 * payment_num, real_name and optionally user_note, from, shifu_id. A withdrawal may not exceed the
	 * balance and freezes its amount; a top-up is registered and credited when the shop sees the
	 * money.
	 */
	static JSONObject actAccount(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		String type = p.optString("surplus_type");
		if (!type.equals("0") && !type.equals("1")) return ShopServer.fail("申请类型不正确");
		String text = p.optString("amount").trim();
		if (!text.matches("\\d+(\\.\\d{1,2})?")) return ShopServer.fail("请输入正确的金额");
		double amount = number(text);
		if (amount <= 0) return ShopServer.fail("金额必须大于0");
		JSONObject row = new JSONObject().put("id", String.valueOf(ShopServer.nextId("user_account", "id")))
				.put("user_id", uid).put("amount", money(amount)).put("add_time", now()).put("process_type", type)
				.put("payment", p.optString("payment").trim()).put("user_note", p.optString("user_note").trim())
				.put("is_paid", "0");
		if (type.equals("1")) {
			String payment = p.optString("payment").trim(), number = p.optString("payment_num").trim();
			String realName = p.optString("real_name").trim();
			if (payment.isEmpty()) return ShopServer.fail("请选择收款方式");
			if (number.isEmpty()) return ShopServer.fail("请输入收款账号");
			if (realName.isEmpty()) return ShopServer.fail("请输入收款人姓名");
			double have = number(balance(uid).optString("user_money"));
			if (amount > have + 1e-9) return ShopServer.fail("您要申请提现的金额超过了您现有的余额，此操作将不可进行！");
			row.put("payment_num", number).put("real_name", realName).put("from", p.optString("from", "0"))
					.put("shifu_id", p.optString("shifu_id"));
			change(uid, -amount, amount, 0, 0, "提现申请（" + payment + " " + number + "），金额冻结");
		} else {
			row.put("payment_num", "").put("real_name", "");
		}
		ShopServer.table("user_account").put(row);
		String sn = (type.equals("0") ? "CZ" : "TX") + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
				+ String.format(Locale.ROOT, "%04d", Integer.parseInt(row.getString("id")));
		row.put("order_sn", sn);
		return ShopServer.ok(new JSONObject().put("id", row.getString("id")).put("order_sn", sn)
				.put("amount", money(amount)).put("user_money", money(number(balance(uid).optString("user_money")))));
	}

	/** uid, type (process_type): the balance and the user's applications of that type, newest first. */
	static JSONObject accountApplications(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		String type = p.optString("type", "1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : ShopServer.rows("user_account", "user_id", uid)) {
			if (type.equals(r.optString("process_type"))) rows.add(r);
		}
		Collections.sort(rows, Comparator.comparing((JSONObject r) -> r.optInt("id")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject r : rows) {
			JSONObject o = new JSONObject();
			for (String f : new String[] { "id", "amount", "add_time", "payment", "payment_num", "user_note", "is_paid", "process_type" }) {
				o.put(f, r.optString(f));
			}
			list.put(o);
		}
		JSONObject b = balance(uid);
		return ShopServer.ok(new JSONObject().put("user_money", money(number(b.optString("user_money"))))
				.put("frozen_money", money(number(b.optString("frozen_money"))))
				.put("list", list.length() == 0 ? JSONObject.NULL : list));
	}

	// ---- team ----

	/** The members under uid: the direct ones, or with all set every level below. */
	static List<JSONObject> members(String uid, boolean all) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<String> parents = new ArrayList<String>(Arrays.asList(uid));
		Set<String> seen = new LinkedHashSet<String>(parents);
		while (!parents.isEmpty()) {
			List<String> next = new ArrayList<String>();
			JSONArray t = ShopServer.table("distributors");
			for (int i = 0; i < t.length(); i++) {
				JSONObject d = t.getJSONObject(i);
				if (parents.contains(d.optString("parent_id")) && seen.add(d.optString("user_id"))) {
					out.add(d);
					next.add(d.optString("user_id"));
				}
			}
			parents = all ? next : new ArrayList<String>();
		}
		return out;
	}

	/** Whether boss is above member in the team. */
	static boolean above(String boss, String member) throws JSONException {
		for (JSONObject m : members(boss, true)) if (m.optString("user_id").equals(member)) return true;
		return false;
	}

	/**
	 * POST (or GET) uid, key (part of a member's name), sign ("1" the direct members, "2" every
	 * level): teamCount (the whole team), userCount (the customers of the distributor and the whole
	 * team) and the members with their customer count and sales.
	 */
	static JSONObject teamList(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		List<JSONObject> team = members(uid, true);
		int customers = ShopServer.rows("customers", "user_id", uid).size();
		for (JSONObject m : team) customers += ShopServer.rows("customers", "user_id", m.optString("user_id")).size();
		String key = p.optString("key").trim();
		JSONArray list = new JSONArray();
		for (JSONObject m : members(uid, p.optString("sign").equals("2"))) {
			String id = m.optString("user_id");
			JSONObject u = user(id);
			String name = u == null ? "" : u.optString("user_name");
			if (!key.isEmpty() && !name.contains(key)) continue;
			list.put(new JSONObject().put("user_id", id).put("user_name", name)
					.put("agentnum", String.valueOf(ShopServer.rows("customers", "user_id", id).size()))
					.put("amount", money(sales(id)[0])).put("bumen", m.optString("bumen"))
					.put("cat_name", m.optString("cat_name")));
		}
		JSONObject data = new JSONObject();
		data.put("teamCount", String.valueOf(team.size()));
		data.put("userCount", String.valueOf(customers));
		data.put("userlist", list.length() == 0 ? JSONObject.NULL : list);
		return ShopServer.ok(data);
	}

	/** {sales amount, sales count, returns count, commission this month} of a distributor. */
	static double[] sales(String uid) throws JSONException {
		double amount = 0, count = 0, returns = 0, income = 0;
		String month = today().substring(0, 7);
		for (JSONObject o : ShopServer.rows("distribution_orders", "user_id", uid)) {
			if ("1".equals(o.optString("is_return"))) {
				returns++;
				continue;
			}
			amount += number(o.optString("amount"));
			count++;
			if (o.optString("add_time").startsWith(month)) income += number(o.optString("commission"));
		}
		return new double[] { amount, count, returns, income };
	}

	/** id: a distributor's name and totals. */
	static JSONObject teamDetail(JSONObject p) throws JSONException {
		String id = p.optString("id");
		JSONObject u = user(id);
		if (u == null) return ShopServer.fail("该成员不存在");
		double[] s = sales(id);
		JSONObject data = new JSONObject();
		data.put("username", u.optString("user_name"));
		data.put("total_amount", money(s[0]));
		data.put("total_sale", String.valueOf((int) s[1]));
		data.put("total_return_goods", String.valueOf((int) s[2]));
		data.put("total_month_income", money(s[3]));
		return ShopServer.ok(data);
	}

	/** uid: the distributor's sales and returns, newest first. */
	static JSONObject teamSale(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (user(uid) == null) return ShopServer.fail("该成员不存在");
		List<JSONObject> rows = ShopServer.rows("distribution_orders", "user_id", uid);
		Collections.sort(rows, Comparator.comparing((JSONObject r) -> r.optString("add_time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject o : rows) {
			JSONObject c = ShopServer.find("customers", "shop_user_id", o.optString("shop_user_id"));
			list.put(new JSONObject().put("order_sn", o.optString("order_sn"))
					.put("user_name", c == null ? "" : customerName(c)).put("amount", money(number(o.optString("amount"))))
					.put("commission", money(number(o.optString("commission")))).put("add_time", o.optString("add_time"))
					.put("is_return", o.optString("is_return", "0")));
		}
		return ShopServer.ok(new JSONObject().put("list", list.length() == 0 ? JSONObject.NULL : list));
	}

	// ---- customers ----

	static String customerName(JSONObject c) throws JSONException {
		if (!c.optString("user_name").isEmpty()) return c.optString("user_name");
		JSONObject u = user(c.optString("shop_user_id"));
		return u == null ? "" : u.optString("user_name");
	}

	/** The names for a comma list of ids of a table, comma-joined. */
	static String names(String table, String idField, String nameField, String ids) throws JSONException {
		StringBuilder s = new StringBuilder();
		for (String id : ids.split(",")) {
			JSONObject r = id.isEmpty() ? null : ShopServer.find(table, idField, id);
			if (r == null) continue;
			if (s.length() > 0) s.append(",");
			s.append(r.optString(nameField));
		}
		return s.toString();
	}

	static List<String> ids(String list) {
		List<String> out = new ArrayList<String>();
		for (String id : list.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
		return out;
	}

	/**
	 * POST user_id (the distributor), key (part of the name, phone or shop name), stage_id (any of
	 * these stages), label_id (all of these labels), page (0 for all): {pagecount, list}.
	 */
	static JSONObject customerList(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		String key = p.optString("key").trim();
		List<String> stages = ids(p.optString("stage_id")), labels = ids(p.optString("label_id"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : ShopServer.rows("customers", "user_id", uid)) {
			if (!key.isEmpty() && !customerName(c).contains(key) && !c.optString("contacts_phone").contains(key)
					&& !c.optString("supplier_name").contains(key)) continue;
			List<String> has = ids(c.optString("stage_ids"));
			if (!stages.isEmpty() && Collections.disjoint(has, stages)) continue;
			if (!ids(c.optString("label_ids")).containsAll(labels)) continue;
			rows.add(c);
		}
		Collections.sort(rows, Comparator.comparing((JSONObject c) -> c.optString("add_time")).reversed());
		int page = number(p.optString("page"), 1);
		JSONArray list = new JSONArray();
		for (JSONObject c : page <= 0 ? rows : page(rows, page)) {
			list.put(new JSONObject().put("shop_user_id", c.optString("shop_user_id")).put("user_name", customerName(c))
					.put("contacts_phone", c.optString("contacts_phone")).put("add_time", c.optString("add_time"))
					.put("stage_name", names("member_stage", "member_stage_id", "member_stage_name", c.optString("stage_ids")))
					.put("label_name", names("member_label", "label_id", "label_name", c.optString("label_ids"))));
		}
		return ShopServer.ok(new JSONObject().put("pagecount", String.valueOf(page <= 0 ? 1 : pages(rows.size())))
				.put("list", list.length() == 0 ? JSONObject.NULL : list));
	}

	/** The stages, the label groups with their labels, and the meeting routes. */
	static JSONObject customerAttr(JSONObject p) throws JSONException {
		JSONArray stages = new JSONArray();
		for (JSONObject s : all("member_stage")) {
			stages.put(new JSONObject().put("member_stage_id", s.optString("member_stage_id"))
					.put("member_stage_name", s.optString("member_stage_name")));
		}
		JSONArray groups = new JSONArray();
		for (JSONObject g : ShopServer.rows("member_label", "parent_id", "0")) {
			JSONArray child = new JSONArray();
			for (JSONObject l : ShopServer.rows("member_label", "parent_id", g.optString("label_id"))) {
				child.put(new JSONObject().put("label_id", l.optString("label_id")).put("label_name", l.optString("label_name"))
						.put("parent_id", g.optString("label_id")));
			}
			groups.put(new JSONObject().put("label_id", g.optString("label_id")).put("label_name", g.optString("label_name"))
					.put("child", child.length() == 0 ? JSONObject.NULL : child));
		}
		JSONArray lines = new JSONArray();
		for (JSONObject l : all("member_line")) {
			lines.put(new JSONObject().put("member_line_id", l.optString("member_line_id"))
					.put("member_line_name", l.optString("member_line_name")));
		}
		return ShopServer.ok(new JSONObject().put("member_stage", stages.length() == 0 ? JSONObject.NULL : stages)
				.put("member_label", groups.length() == 0 ? JSONObject.NULL : groups)
				.put("member_line", lines.length() == 0 ? JSONObject.NULL : lines));
	}

	/**
	 * user_id (who asks), shop_user_id, page: the customer's attributes, profile and whether the
	 * asker has a visit there still open (first page only), and a page of the visits, newest first.
	 */
	static JSONObject getCustomer(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		String shopUser = p.optString("shop_user_id");
		JSONObject c = ShopServer.find("customers", "shop_user_id", shopUser);
		if (c == null) return ShopServer.fail("该客户不存在");
		if (!uid.equals(c.optString("user_id")) && !above(uid, c.optString("user_id"))) {
			return ShopServer.fail("无权查看该客户");
		}
		JSONObject data = new JSONObject();
		data.put("supplier_id", c.optString("supplier_id", "0"));

		// Purchases: the distributor's sales to this customer.
		double total = 0, monthAmount = 0;
		int monthCount = 0;
		String first = "", month = today().substring(0, 7);
		for (JSONObject o : ShopServer.rows("distribution_orders", "shop_user_id", shopUser)) {
			if ("1".equals(o.optString("is_return"))) continue;
			double a = number(o.optString("amount"));
			total += a;
			if (first.isEmpty() || o.optString("add_time").compareTo(first) < 0) first = o.optString("add_time");
			if (o.optString("add_time").startsWith(month)) {
				monthCount++;
				monthAmount += a;
			}
		}
		JSONObject u = user(shopUser);
		JSONObject labels = new JSONObject();
		labels.put("user_type", c.optString("user_type"));
		labels.put("rank_name", u == null ? "" : u.optString("rank_name"));
		labels.put("add_time", first.isEmpty() ? "" : first.substring(0, 10));
		labels.put("purchase_amount", money(total));
		labels.put("procurement_number", String.valueOf(monthCount));
		labels.put("procurement_amount", money(monthAmount));
		labels.put("buy_num", c.optString("buy_num", "0"));
		labels.put("buy_amout", c.optString("buy_amout", "0.00"));
		labels.put("store_number", c.optString("store_number", "0"));
		JSONArray stage = new JSONArray();
		for (String id : ids(c.optString("stage_ids"))) {
			JSONObject s = ShopServer.find("member_stage", "member_stage_id", id);
			if (s != null) stage.put(new JSONObject().put("member_stage_id", id).put("member_stage_name", s.optString("member_stage_name")));
		}
		labels.put("member_stage", stage.length() == 0 ? JSONObject.NULL : stage);
		JSONArray label = new JSONArray();
		for (String id : ids(c.optString("label_ids"))) {
			JSONObject l = ShopServer.find("member_label", "label_id", id);
			if (l != null) {
				label.put(new JSONObject().put("label_id", id).put("label_name", l.optString("label_name"))
						.put("parent_id", l.optString("parent_id")));
			}
		}
		labels.put("member_label", label.length() == 0 ? JSONObject.NULL : label);
		JSONArray line = new JSONArray();
		for (String id : ids(c.optString("line_ids"))) {
			JSONObject l = ShopServer.find("member_line", "member_line_id", id);
			if (l != null) line.put(new JSONObject().put("member_line_id", id).put("member_line_name", l.optString("member_line_name")));
		}
		labels.put("member_line", line.length() == 0 ? JSONObject.NULL : line);
		data.put("member_labels", labels);

		JSONObject supplier = new JSONObject();
		for (String f : new String[] { "supplier_name", "contacts_phone", "tel", "qq", "email", "company_name", "address",
				"localize_address", "lat", "lng" }) {
			supplier.put(f, c.optString(f));
		}
		data.put("supplier", supplier);

		List<JSONObject> visits = ShopServer.rows("shop_inspection", "shop_user_id", shopUser);
		boolean open = false;
		for (JSONObject v : visits) {
			if (uid.equals(v.optString("user_id")) && "0".equals(v.optString("status"))) open = true;
		}
		data.put("not_completed", open ? "1" : "0");
		Collections.sort(visits, Comparator.comparing((JSONObject v) -> v.optString("sign_in_time"))
				.thenComparing(v -> v.optInt("id")).reversed());
		int page = Math.max(1, number(p.optString("page"), 1));
		JSONArray list = new JSONArray();
		for (JSONObject v : page(visits, page)) list.put(visitRow(v));
		data.put("pagecount", String.valueOf(pages(visits.size())));
		data.put("shop_inspection", list.length() == 0 ? JSONObject.NULL : list);
		return ShopServer.ok(data);
	}

	static String statusName(JSONObject v) {
		if ("1".equals(v.optString("is_check"))) return "已点评";
		return "0".equals(v.optString("status")) ? "拜访中" : "已离店";
	}

	/** A visit as the visit lists show it. */
	static JSONObject visitRow(JSONObject v) throws JSONException {
		JSONObject u = user(v.optString("user_id"));
		String result = "0".equals(v.optString("status")) ? "拜访中"
				: "1".equals(v.optString("is_true")) ? "已达成拜访目标" : "未达成拜访目标";
		return new JSONObject().put("id", v.optString("id")).put("shop_user_id", v.optString("shop_user_id"))
				.put("sign_in_time", v.optString("sign_in_time")).put("leave_time", v.optString("leave_time"))
				.put("sign_in_address", v.optString("sign_in_address")).put("status", v.optString("status"))
				.put("status_name", statusName(v)).put("xun_result", result).put("is_true", v.optString("is_true", "0"))
				.put("is_check", v.optString("is_check", "0")).put("comment_time", v.optString("superior_time"))
				.put("superior_time", v.optString("superior_time")).put("superior_user_name", v.optString("superior_user_name"))
				.put("supplier_user_name", v.optString("supplier_user_name"))
				.put("user_name", u == null ? "" : u.optString("user_name")).put("type", "1");
	}

	/** POST lng, lat, localize_address, shop_user_id: the located place of the customer's shop. */
	static JSONObject updateSupplier(JSONObject p) throws JSONException {
		JSONObject c = ShopServer.find("customers", "shop_user_id", p.optString("shop_user_id"));
		if (c == null) return ShopServer.fail("该客户不存在");
		String address = p.optString("localize_address").trim();
		double lat = number(p.optString("lat"), Double.NaN), lng = number(p.optString("lng"), Double.NaN);
		if (address.isEmpty() || Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			return ShopServer.fail("定位信息不完整");
		}
		c.put("localize_address", address).put("lat", p.optString("lat")).put("lng", p.optString("lng"));
		return ShopServer.ok(new JSONObject().put("shop_user_id", c.optString("shop_user_id")));
	}

	/**
	 * user_id, shop_user_id, label_id, stage_id: replaces the customer's labels and / or stages. An
	 * empty list leaves that side as it is, "0" clears it; at most one label a group.
	 */
	static JSONObject updateUser(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		JSONObject c = ShopServer.find("customers", "shop_user_id", p.optString("shop_user_id"));
		if (c == null) return ShopServer.fail("该客户不存在");
		if (!uid.equals(c.optString("user_id")) && !above(uid, c.optString("user_id"))) return ShopServer.fail("无权修改该客户");
		String labelText = p.optString("label_id").trim(), stageText = p.optString("stage_id").trim();
		if (labelText.isEmpty() && stageText.isEmpty()) return ShopServer.fail("没有要修改的内容");
		List<String> labels = labelText.equals("0") ? new ArrayList<String>() : ids(labelText);
		List<String> stages = stageText.equals("0") ? new ArrayList<String>() : ids(stageText);
		Set<String> groups = new LinkedHashSet<String>();
		for (String id : labels) {
			JSONObject l = ShopServer.find("member_label", "label_id", id);
			if (l == null || l.optString("parent_id").equals("0")) return ShopServer.fail("标签不存在");
			if (!groups.add(l.optString("parent_id"))) return ShopServer.fail("同一分组只能选择一个标签");
		}
		for (String id : stages) {
			if (ShopServer.find("member_stage", "member_stage_id", id) == null) return ShopServer.fail("阶段不存在");
		}
		if (!labelText.isEmpty()) c.put("label_ids", String.join(",", labels));
		if (!stageText.isEmpty()) c.put("stage_ids", String.join(",", stages));
		return ShopServer.ok(new JSONObject().put("shop_user_id", c.optString("shop_user_id")))
				.put("errorMessage", "修改成功");
	}

	// ---- visits ----

	/** POST user_id, shop_user_id, sign_in_address, lat, lng: signs in at the customer's shop. */
	static JSONObject addInspection(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		String shopUser = p.optString("shop_user_id");
		JSONObject c = ShopServer.find("customers", "shop_user_id", shopUser);
		if (c == null) return ShopServer.fail("该客户不存在");
		if (!uid.equals(c.optString("user_id")) && !above(uid, c.optString("user_id"))) return ShopServer.fail("无权拜访该客户");
		for (JSONObject v : ShopServer.rows("shop_inspection", "shop_user_id", shopUser)) {
			if (uid.equals(v.optString("user_id")) && "0".equals(v.optString("status"))) {
				return ShopServer.fail("正在拜访中，不能多次添加");
			}
		}
		String address = p.optString("sign_in_address").trim();
		if (address.isEmpty()) return ShopServer.fail("定位失败，请稍后再试");
		JSONObject v = new JSONObject().put("id", String.valueOf(ShopServer.nextId("shop_inspection", "id")))
				.put("user_id", uid).put("shop_user_id", shopUser).put("sign_in_time", now()).put("sign_in_address", address)
				.put("lat", p.optString("lat")).put("lng", p.optString("lng")).put("leave_time", "").put("leave_address", "")
				.put("status", "0").put("talk_content", "").put("aim_content", "").put("is_true", "0").put("is_check", "0")
				.put("superior_user_name", "").put("superior_time", "").put("superior_comment", "")
				.put("supplier_user_name", "");
		ShopServer.table("shop_inspection").put(v);
		return ShopServer.ok(new JSONObject().put("id", v.getString("id")));
	}

	/**
	 * POST id, user_id, talk_content, aim_content, is_true, leave ("1" signs out), leave_address:
	 * only the visitor changes a visit, and not once the superior has checked it.
	 */
	static JSONObject updateInspection(JSONObject p) throws JSONException {
		JSONObject v = ShopServer.find("shop_inspection", "id", p.optString("id"));
		if (v == null) return ShopServer.fail("该记录不存在");
		if (!p.optString("user_id").equals(v.optString("user_id"))) return ShopServer.fail("只能修改自己的拜访记录");
		if ("1".equals(v.optString("is_check"))) return ShopServer.fail("该记录已点评，不能修改");
		boolean leave = p.optString("leave").equals("1");
		if (leave) {
			if (!"0".equals(v.optString("status"))) return ShopServer.fail("已签退，不能重复签退");
			if (p.optString("leave_address").trim().isEmpty()) return ShopServer.fail("定位失败，请稍后再试");
		}
		v.put("talk_content", p.optString("talk_content").trim());
		v.put("aim_content", p.optString("aim_content").trim());
		v.put("is_true", p.optString("is_true").equals("1") ? "1" : "0");
		if (leave) {
			v.put("leave_time", now()).put("leave_address", p.optString("leave_address").trim()).put("status", "1");
		}
		return ShopServer.ok(new JSONObject().put("id", v.getString("id")));
	}

	/** id, user_id: one visit, with its length and how far from the customer's place it began. */
	static JSONObject inspectionDetail(JSONObject p) throws JSONException {
		JSONObject v = ShopServer.find("shop_inspection", "id", p.optString("id"));
		if (v == null) return ShopServer.fail("该记录不存在");
		JSONObject d = visitRow(v);
		d.put("leave_address", v.optString("leave_address"));
		d.put("talk_content", v.optString("talk_content"));
		d.put("aim_content", v.optString("aim_content"));
		d.put("superior_comment", v.optString("superior_comment"));
		d.put("shop_user_name", "");
		JSONObject c = ShopServer.find("customers", "shop_user_id", v.optString("shop_user_id"));
		if (c != null) d.put("shop_user_name", customerName(c));
		// 拜访时长: to the leaving, or to now while still in the shop.
		String end = v.optString("leave_time").isEmpty() ? now() : v.optString("leave_time");
		long minutes = minutesBetween(v.optString("sign_in_time"), end);
		d.put("timelong", minutes < 0 ? "" : minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟");
		String distance = "";
		if (c != null) {
			double km = km(number(c.optString("lat"), Double.NaN), number(c.optString("lng"), Double.NaN),
					number(v.optString("lat"), Double.NaN), number(v.optString("lng"), Double.NaN));
			if (!Double.isNaN(km)) distance = km < 1 ? Math.round(km * 1000) + "米" : String.format(Locale.ROOT, "%.1f公里", km);
		}
		d.put("distance", distance);
		return ShopServer.ok(d);
	}

	static long minutesBetween(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
			return (f.parse(to).getTime() - f.parse(from).getTime()) / 60000;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Great-circle distance in km, NaN when a place is unknown. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		if (Double.isNaN(lat1) || Double.isNaN(lng1) || Double.isNaN(lat2) || Double.isNaN(lng2)) return Double.NaN;
		double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
		double dLa = la2 - la1, dLo = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- daily reports ----

	/**
	 * user_id (who reads), id: the report with its comments; without id the reader's report of
	 * today, blank (id "") while not yet written.
	 */
	static JSONObject dailyInfo(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		JSONObject reader = user(uid);
		if (reader == null) return ShopServer.fail("请先登录");
		JSONObject r;
		String id = p.optString("id");
		if (id.isEmpty()) {
			r = todayReport(uid);
			if (r == null) {
				r = new JSONObject().put("id", "").put("user_id", uid).put("content", "").put("plan", "").put("add_time", now());
			}
		} else {
			r = ShopServer.find("daily_report", "id", id);
			if (r == null) return ShopServer.fail("该日报不存在");
			if (!uid.equals(r.optString("user_id")) && !above(uid, r.optString("user_id"))) return ShopServer.fail("无权查看该日报");
		}
		JSONObject writer = user(r.optString("user_id"));
		JSONObject d = new JSONObject();
		d.put("id", r.optString("id"));
		d.put("user_id", r.optString("user_id"));
		d.put("user_name", writer == null ? "" : writer.optString("user_name"));
		d.put("content", r.optString("content"));
		d.put("plan", r.optString("plan"));
		d.put("add_time", r.optString("add_time"));
		d.put("time_md", r.optString("add_time").length() >= 10 ? r.optString("add_time").substring(5, 10) : "");
		d.put("week", week(r.optString("add_time")));
		d.put("is_user", uid.equals(r.optString("user_id")) ? "1" : "0");
		List<JSONObject> comments = r.optString("id").isEmpty() ? new ArrayList<JSONObject>()
				: ShopServer.rows("daily_comment", "work_id", r.optString("id"));
		Collections.sort(comments, Comparator.comparing((JSONObject c) -> c.optString("add_time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject c : comments) {
			list.put(new JSONObject().put("id", c.optString("id")).put("work_id", c.optString("work_id"))
					.put("user_name", c.optString("user_name")).put("comment_content", c.optString("comment_content"))
					.put("scoring", c.optString("scoring")).put("add_time", c.optString("add_time")));
		}
		d.put("comment", list.length() == 0 ? JSONObject.NULL : list);
		return ShopServer.ok(d);
	}

	static JSONObject todayReport(String uid) throws JSONException {
		for (JSONObject r : ShopServer.rows("daily_report", "user_id", uid)) {
			if (r.optString("add_time").startsWith(today())) return r;
		}
		return null;
	}

	/** POST user_id, id, content, plan: saves the writer's report (today's when id is empty). */
	static JSONObject dailySave(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (user(uid) == null) return ShopServer.fail("请先登录");
		String content = p.optString("content").trim(), plan = p.optString("plan").trim();
		if (content.isEmpty()) return ShopServer.fail("请填写今日工作内容");
		if (content.length() > 500 || plan.length() > 500) return ShopServer.fail("内容不能超过500字");
		String id = p.optString("id");
		JSONObject r = id.isEmpty() ? todayReport(uid) : ShopServer.find("daily_report", "id", id);
		if (!id.isEmpty() && r == null) return ShopServer.fail("该日报不存在");
		if (r != null && !uid.equals(r.optString("user_id"))) return ShopServer.fail("只能修改自己的日报");
		if (r == null) {
			r = new JSONObject().put("id", String.valueOf(ShopServer.nextId("daily_report", "id"))).put("user_id", uid)
					.put("add_time", now());
			ShopServer.table("daily_report").put(r);
		}
		r.put("content", content).put("plan", plan).put("update_time", now());
		return ShopServer.ok(new JSONObject().put("id", r.getString("id")));
	}

	/** POST user_id, work_id, scoring (0-100), comment_content: a superior's comment on a report. */
	static JSONObject dailyComment(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		JSONObject u = user(uid);
		if (u == null) return ShopServer.fail("请先登录");
		JSONObject r = ShopServer.find("daily_report", "id", p.optString("work_id"));
		if (r == null) return ShopServer.fail("该日报不存在");
		if (uid.equals(r.optString("user_id"))) return ShopServer.fail("不能点评自己的日报");
		if (!above(uid, r.optString("user_id"))) return ShopServer.fail("只有上级可以点评");
		String content = p.optString("comment_content").trim();
		if (content.isEmpty()) return ShopServer.fail("还未编辑评论哦！");
		int score = number(p.optString("scoring"), -1);
		if (score < 0 || score > 100) return ShopServer.fail("评分不正确");
		JSONObject c = new JSONObject().put("id", String.valueOf(ShopServer.nextId("daily_comment", "id")))
				.put("work_id", r.getString("id")).put("user_id", uid).put("user_name", u.optString("user_name"))
				.put("comment_content", content).put("scoring", String.valueOf(score)).put("add_time", now());
		ShopServer.table("daily_comment").put(c);
		return ShopServer.ok(new JSONObject().put("id", c.getString("id")));
	}

	// ---- videos ----

	/** type 0 all, 1 厂家, 2 经销, 3 零售: the teaching videos, newest first. */
	static JSONObject videoList(JSONObject p) throws JSONException {
		int type = number(p.optString("type"), 0);
		if (type < 0 || type >= VIDEO_TYPES.length) return ShopServer.fail("视频分类不存在");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : all("videos")) {
			if (type == 0 || v.optInt("type") == type) rows.add(v);
		}
		Collections.sort(rows, Comparator.comparing((JSONObject v) -> v.optString("add_time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject v : rows) {
			int t = v.optInt("type");
			list.put(new JSONObject().put("id", v.optString("id")).put("title", v.optString("title"))
					.put("image", v.optString("image")).put("url", v.optString("url")).put("type", String.valueOf(t))
					.put("type_name", t > 0 && t < VIDEO_TYPES.length ? VIDEO_TYPES[t] : ""));
		}
		return ShopServer.ok(list.length() == 0 ? JSONObject.NULL : list);
	}

	// ---- VIP service ----

	/**
	 * uid: the VIP balance (the account money), the benefits of the user's grade with their notes,
	 * and the user's exclusive managers and engineers; each list null when there is none.
	 */
	static JSONObject userPower(JSONObject p) throws JSONException {
		JSONObject u = user(p.optString("uid"));
		if (u == null) return ShopServer.fail("请先登录");
		JSONArray powers = new JSONArray(), manager = new JSONArray(), engineer = new JSONArray();
		for (JSONObject r : ShopServer.rows("rank_powers", "user_rank", u.optString("user_rank"))) {
			powers.put(new JSONObject().put("power_name", r.optString("power_name")).put("power_note", r.optString("power_note")));
		}
		for (JSONObject s : ShopServer.rows("vip_staff", "user_id", u.getString("user_id"))) {
			String kind = s.optString("kind");
			(kind.equals("manager") ? manager : engineer).put(new JSONObject().put(kind + "_name", s.optString("name"))
					.put(kind + "_tel", s.optString("tel")));
		}
		JSONObject data = new JSONObject();
		data.put("tang_money", formated(number(balance(u.getString("user_id")).optString("user_money"))));
		data.put("powers", powers.length() == 0 ? JSONObject.NULL : powers);
		data.put("manager", manager.length() == 0 ? JSONObject.NULL : manager);
		data.put("engineer", engineer.length() == 0 ? JSONObject.NULL : engineer);
		return ShopServer.ok(data);
	}

	// ---- helpers ----

	/** The account with that id, or null (also for "" and "0"). */
	static JSONObject user(String uid) throws JSONException {
		if (uid == null || uid.isEmpty() || uid.equals("0")) return null;
		return ShopServer.find("users", "user_id", uid);
	}

	static List<JSONObject> all(String table) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = ShopServer.table(table);
		for (int i = 0; i < t.length(); i++) out.add(t.getJSONObject(i));
		return out;
	}

	static void remove(String table, JSONObject row) throws JSONException {
		JSONArray t = ShopServer.table(table);
		for (int i = 0; i < t.length(); i++) {
			if (t.get(i) == row) {
				t.remove(i);
				return;
			}
		}
	}

	static <T> List<T> page(List<T> rows, int page) {
		int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	static int pages(int count) {
		return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	static double number(String s) {
		return number(s, 0.0);
	}

	static double number(String s, double fallback) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The shop's money text, e.g. ￥100.00元. */
	static String formated(double v) {
		return "\uFFE5" + money(v) + "元";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
	}

	static String week(String time) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(time.substring(0, 10)));
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}
}
