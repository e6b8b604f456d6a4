package cn.ht.jingcai.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's calls for workers (c=shifu), on the tables seeded from stubs/data/workers.json:
 * <ul>
 * <li>shifu: one row a worker: ids, names, level (workl), rating (pingfen, 0-5), place (lat, lng),
 * the projects (gongcheng: shifu_fields ids), services (fuwu: shifu_services type_ids) and ways
 * (fangshi: shifu_ways ids) offered, brand_id, the areas served (province, city, district: comma
 * lists of region ids), shenhe (0 waiting, 1 passed, 3 refused, with message), status (1 takes
 * orders, 2 resting) and commission (the shop's percent of an order)</li>
 * <li>shifu_fields, shifu_services, shifu_ways: what can be booked, each with its price a day</li>
 * <li>regions: region_id, region_name, parent_id (0 for a province)</li>
 * <li>shifu_comments: comment_id, shifu_id, user_id, content, pingfen (0-100), add_time, status
 * (new comments wait with "0" until reviewed)</li>
 * <li>shifu_cart: the workers a user booked, before checkout: rec_id, user_id, shifu_id, number
 * (days), brand_id, brand_name, field_id ("project,service,way")</li>
 * <li>shifu_orders: one row a booked worker: rec_id, order_id, order_sn, user_id, shifu_id, brand,
 * field_id, goods_number (days), goods_price (a day), pay_id, pay_status, status (see STATES),
 * the customer's address, postscript, the worker's note (to_buyer), times</li>
 * </ul>
 * The worker's album is ShopApplyCalls' (upload_weixiuxiangce, get_weixiuxiangce). His income is
 * the account area's: an accepted order credits his account's balance (balances, account_log),
 * and withdrawals are its user_account rows that carry a shifu_id. The worker screens' cart and
 * checkout calls (flow index and done) are handed on here by CartCalls and OrderFlowCalls.
 */
public class WorkerCalls {

	/** How far from the chosen place, in km, a worker still serves. */
	static final double REACH_KM = 50;

	/** An order's service states by code: 0 new ... 4 done, 5 declined, 9 cancelled. */
	static final String[][] STATES = { { "0", "待接单" }, { "1", "待出发" }, { "6", "已出发" }, { "2", "服务中" },
			{ "3", "待验收" }, { "4", "已完成" }, { "5", "已拒单" }, { "9", "已取消" } };

	public static void register() {
		ShopServer.register("shifu", "shifu_is", p -> {
			JSONObject shifu = ShopServer.find("shifu", "user_id", p.optString("uid"));
			return ShopServer.ok(new JSONObject().put("shifu_id", shifu == null ? "0" : shifu.getString("shifu_id")));
		});
		ShopServer.register("shifu", "get_brands", p -> ShopServer.ok(ShopServer.table("shifu_brands")));
		ShopServer.register("shifu", "search_shifus", WorkerCalls::search);
		ShopServer.register("shifu", "get_weixiulingyu", p -> ShopServer.ok(pick(ShopServer.table("shifu_fields"), "id", "name")));
		ShopServer.register("shifu", "weixiulingyu", p -> ShopServer.ok(new JSONObject()
				.put("shifulist", pick(ShopServer.table("shifu_fields"), "id", "name"))
				.put("row", pick(ShopServer.table("shifu_services"), "type_id", "name"))));
		ShopServer.register("shifu", "get_province", p -> regions("0"));
		ShopServer.register("shifu", "get_city", p -> regions(p.optString("cityid")));
		ShopServer.register("shifu", "get_district", p -> regions(p.optString("cityid")));
		ShopServer.register("shifu", "shifu_detail", WorkerCalls::detail);
		ShopServer.register("shifu", "change_status", WorkerCalls::changeStatus);
		ShopServer.register("shifu", "shifu_insert", p -> saveWorker(p, "insert"));
		ShopServer.register("shifu", "shifu_review", p -> saveWorker(p, "review"));
		ShopServer.register("shifu", "update_shifu", WorkerCalls::update);
		ShopServer.register("shifu", "get_shifupinglun", WorkerCalls::comments);
		ShopServer.register("shifu", "send_pinglun", WorkerCalls::sendComment);
		ShopServer.register("shifu", "add_cart", WorkerCalls::addCart);
		ShopServer.register("flow", "update_cart", WorkerCalls::updateCart);
		ShopServer.register("flow", "drop_goods", WorkerCalls::dropCart);
		ShopServer.register("shifu", "shifu_order_list", WorkerCalls::workerOrders);
		ShopServer.register("shifu", "user_order_list", WorkerCalls::userOrders);
		ShopServer.register("shifu", "shifu_order_detail", WorkerCalls::orderDetail);
		ShopServer.register("shifu", "shifu_order_confirm", WorkerCalls::confirm);
		ShopServer.register("shifu", "shifu_order_status", WorkerCalls::orderStatus);
		ShopServer.register("shifu", "cancel_order", WorkerCalls::cancel);
		ShopServer.register("shifu", "shifu_price", WorkerCalls::bill);
		ShopServer.register("shifu", "shifu_shouru", WorkerCalls::records);
	}

	// ---- finding a worker ----

	/**
	 * Passed workers that match the name, project, services and way of working, serve the city or
	 * district "cityid" ("0": any) and are near the place, in the order asked for. A filter the list
	 * was opened without comes as JSON null: no filter.
	 */
	static JSONObject search(JSONObject p) throws JSONException {
		final double lat = number(filter(p, "lat")), lng = number(filter(p, "lng"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("shifu");
		for (int i = 0; i < all.length(); i++) {
			JSONObject w = all.getJSONObject(i);
			if (!w.optString("shenhe", "1").equals("1")) continue;
			if (!w.getString("shifu_name").contains(filter(p, "user_name"))) continue;
			if (!holds(w.optString("gongcheng"), filter(p, "gongcheng"))) continue;
			if (!holds(w.optString("fuwu"), filter(p, "fuwu"))) continue;
			if (!holds(w.optString("fangshi"), filter(p, "fangshi"))) continue;
			if (!serves(w, filter(p, "cityid"))) continue;
			if (!Double.isNaN(lat) && !Double.isNaN(lng) && distance(w, lat, lng) > REACH_KM) continue;
			rows.add(w);
		}
		Comparator<JSONObject> order = null;
		if (p.optString("info").equals("1") || p.optString("info").equals("2")) {
			order = Comparator.comparingDouble(w -> number(w.optString("pingfen")));
			if (p.optString("info").equals("1")) order = order.reversed();
		} else if (!Double.isNaN(lat) && !Double.isNaN(lng) && (p.optString("type").equals("1") || p.optString("type").equals("2"))) {
			order = Comparator.comparingDouble(w -> distance(w, lat, lng));
			if (p.optString("type").equals("2")) order = order.reversed();
		}
		if (order != null) Collections.sort(rows, order);
		JSONObject data = new JSONObject();
		data.put("row", rows.isEmpty() ? JSONObject.NULL : new JSONArray(rows));
		return ShopServer.ok(data);
	}

	/** The regions under parent, [{region_id, region_name}], null when none. */
	static JSONObject regions(String parent) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject r : ShopServer.rows("regions", "parent_id", parent)) {
			out.put(new JSONObject().put("region_id", r.getString("region_id")).put("region_name", r.getString("region_name")));
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	/**
	 * shifu_id: the worker's profile with what can be booked of him at its price a day: brand_name
	 * [{brand_id, brand_name, price}], field_id, fuwu, fangshi [{id, name, price}], and quyu, the
	 * names of the areas served.
	 */
	static JSONObject detail(JSONObject p) throws JSONException {
		JSONObject w = ShopServer.find("shifu", "shifu_id", p.optString("shifu_id"));
		if (w == null) return ShopServer.fail("该师傅不存在");
		JSONObject s = new JSONObject();
		for (String f : new String[] { "shifu_id", "shifu_name", "tel", "pingfen", "date_num", "user_head", "shenhe", "message",
				"address", "workl", "work_e" }) {
			s.put(f, w.optString(f));
		}
		s.put("commission", w.optString("commission") + "%");
		s.put("status", w.optString("status").equals("2") ? "休息中" : "正常接单");
		JSONArray brands = new JSONArray();
		for (String id : ids(w.optString("brand_id"))) {
			JSONObject b = ShopServer.find("shifu_brands", "brand_id", id);
			if (b != null) brands.put(new JSONObject().put("brand_id", id).put("brand_name", b.optString("brand_name")).put("price", b.optString("price", "0")));
		}
		s.put("brand_name", brands);
		s.put("field_id", offers("shifu_fields", "id", w.optString("gongcheng")));
		s.put("fuwu", offers("shifu_services", "type_id", w.optString("fuwu")));
		s.put("fangshi", offers("shifu_ways", "id", w.optString("fangshi")));
		JSONArray areas = new JSONArray();
		for (String f : new String[] { "province", "city", "district" }) {
			for (String id : ids(w.optString(f))) {
				JSONObject r = ShopServer.find("regions", "region_id", id);
				if (r != null) areas.put(r.optString("region_name"));
			}
		}
		s.put("quyu", areas);
		return ShopServer.ok(new JSONObject().put("shifu", s));
	}

	/** shifu_id, status: 1 takes orders, 2 resting. */
	static JSONObject changeStatus(JSONObject p) throws JSONException {
		JSONObject w = ShopServer.find("shifu", "shifu_id", p.optString("shifu_id"));
		if (w == null) return ShopServer.fail("该师傅不存在");
		if (!p.optString("status").equals("1") && !p.optString("status").equals("2")) return ShopServer.fail("状态不正确");
		w.put("status", p.optString("status"));
		return ShopServer.ok(null);
	}

	// ---- registering ----

	/**
	 * A user becomes a worker (insert), or a refused worker sends his papers again (review): every
	 * field checked, the three papers' pictures uploaded; the worker then waits for review.
	 */
	static JSONObject saveWorker(JSONObject p, String how) throws JSONException {
		String uid = p.optString("user_id");
		if (ShopServer.find("users", "user_id", uid) == null) return ShopServer.fail("请先登录");
		JSONObject w = ShopServer.find("shifu", "user_id", uid);
		if (how.equals("insert") && w != null) return ShopServer.fail("您已注册过技师，请勿重复提交");
		if (how.equals("review") && (w == null || !w.optString("shenhe").equals("3"))) return ShopServer.fail("您的资料无需重新审核");
		String refusal = checkWorker(p);
		if (refusal != null) return ShopServer.fail(refusal);
		if (w == null) {
			w = new JSONObject().put("shifu_id", String.valueOf(ShopServer.nextId("shifu", "shifu_id"))).put("user_id", uid)
					.put("pingfen", "0").put("price", "0").put("lat", "").put("lng", "").put("status", "1").put("commission", "10")
					.put("fuwu", "").put("fangshi", "");
			ShopServer.table("shifu").put(w);
		}
		for (String f : new String[] { "user_head", "shifu_name", "user_name", "tel", "address", "idcard_num", "workl", "date", "date_num", "work_e" }) {
			w.put(f, p.optString(f).trim());
		}
		w.put("shenfenzheng_a", String.join(",", names(p.optJSONArray("shenfenzheng_a"))))
				.put("repair_pic", String.join(",", names(p.optJSONArray("repair_pic"))));
		putIds(w, p, true);
		w.put("shenhe", "0").put("message", "");
		return ShopServer.ok(new JSONObject().put("shifu_id", w.getString("shifu_id")));
	}

	static String checkWorker(JSONObject p) throws JSONException {
		String head = p.optString("user_head");
		if (head.isEmpty() || !head.equals("workerlogo.png") && !uploaded(head)) return "请上传头像";
		if (p.optString("shifu_name").trim().isEmpty()) return "请输入昵称";
		if (p.optString("user_name").trim().isEmpty()) return "请输入姓名";
		if (!p.optString("tel").trim().matches("1\\d{10}")) return "请输入正确的手机号码";
		if (!p.optString("idcard_num").trim().matches("\\d{17}[\\dXx]")) return "证件号码有误";
		if (p.optString("address").trim().isEmpty()) return "请输入居住地址";
		List<String> papers = names(p.optJSONArray("shenfenzheng_a"));
		if (papers.size() < 3) return "请上传证件正反照片及本人手持证件照";
		for (String n : papers) if (!uploaded(n)) return "图片" + n + "未上传成功，请重新上传";
		for (String n : names(p.optJSONArray("repair_pic"))) if (!uploaded(n)) return "图片" + n + "未上传成功，请重新上传";
		if (!Arrays.asList("初级技师", "中级技师", "高级技师").contains(p.optString("workl"))) return "请选择技工等级";
		if (list(p, "province").isEmpty() && list(p, "city").isEmpty() && list(p, "district").isEmpty()) return "请选择服务区域";
		for (String f : new String[] { "province", "city", "district" }) {
			for (String id : list(p, f)) if (ShopServer.find("regions", "region_id", id) == null) return "请选择服务区域";
		}
		if (!p.optString("date_num").trim().matches("\\d{1,2}")) return "请输入工作年数";
		if (p.optString("work_e").trim().isEmpty()) return "请输入相关工作经验";
		if (list(p, "brand_id").isEmpty()) return "请选择擅长的品牌";
		for (String id : list(p, "brand_id")) if (ShopServer.find("shifu_brands", "brand_id", id) == null) return "请选择擅长的品牌";
		if (list(p, "field_id").isEmpty()) return "请选择擅长的领域";
		for (String id : list(p, "field_id")) if (ShopServer.find("shifu_fields", "id", id) == null) return "请选择擅长的领域";
		return null;
	}

	/** The worker edits his profile: fields left empty and lists not chosen again stay as they were. */
	static JSONObject update(JSONObject p) throws JSONException {
		JSONObject w = ShopServer.find("shifu", "shifu_id", p.optString("shifu_id"));
		if (w == null || !w.optString("user_id").equals(p.optString("user_id"))) return ShopServer.fail("只能修改自己的资料");
		String tel = p.optString("tel").trim();
		if (!tel.isEmpty() && !tel.matches("1\\d{10}")) return ShopServer.fail("手机号输入错误");
		String head = p.optString("user_head");
		if (!head.isEmpty() && !head.equals("workerlogo.png") && !uploaded(head)) return ShopServer.fail("请重新上传头像");
		for (String f : new String[] { "user_head", "shifu_name", "tel", "address", "workl", "work_e" }) {
			if (!p.optString(f).trim().isEmpty()) w.put(f, p.optString(f).trim());
		}
		putIds(w, p, false);
		return ShopServer.ok(null);
	}

	/** Puts the chosen areas, brands and fields into the worker's row (all of them, or only those chosen again). */
	static void putIds(JSONObject w, JSONObject p, boolean all) throws JSONException {
		boolean areas = !list(p, "province").isEmpty() || !list(p, "city").isEmpty() || !list(p, "district").isEmpty();
		for (String f : new String[] { "province", "city", "district" }) {
			if (all || areas) w.put(f, String.join(",", list(p, f)));
		}
		if (all || !list(p, "brand_id").isEmpty()) w.put("brand_id", String.join(",", list(p, "brand_id")));
		if (all || !list(p, "field_id").isEmpty()) w.put("gongcheng", String.join(",", list(p, "field_id")));
	}

	// ---- comments ----

	/** shifu_id: the reviewed comments, newest first, the writer's phone number half hidden. */
	static JSONObject comments(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		List<JSONObject> rows = ShopServer.rows("shifu_comments", "shifu_id", p.optString("shifu_id"));
		Collections.reverse(rows);
		for (JSONObject c : rows) {
			if (!c.optString("status").equals("1")) continue;
			JSONObject u = ShopServer.find("users", "user_id", c.optString("user_id"));
			String phone = u == null ? "" : u.optString("mobile_phone");
			out.put(new JSONObject().put("shifu_id", c.optString("shifu_id")).put("user_name", u == null ? "" : u.optString("user_name"))
					.put("pingfen", c.optString("pingfen")).put("content", c.optString("content")).put("add_time", c.optString("add_time"))
					.put("mobile_phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone));
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	/** POST user_id, shifu_id, content, pingfen (0-100): kept until reviewed. */
	static JSONObject sendComment(JSONObject p) throws JSONException {
		if (ShopServer.find("users", "user_id", p.optString("user_id")) == null) return ShopServer.fail("请先登录");
		JSONObject w = ShopServer.find("shifu", "shifu_id", p.optString("shifu_id"));
		if (w == null) return ShopServer.fail("该师傅不存在");
		if (w.optString("user_id").equals(p.optString("user_id"))) return ShopServer.fail("不能评论自己");
		if (p.optString("content").trim().isEmpty()) return ShopServer.fail("请输入评论内容");
		int score = p.optInt("pingfen", -1);
		if (score < 0 || score > 100) return ShopServer.fail("评分不正确");
		ShopServer.table("shifu_comments").put(new JSONObject().put("comment_id", String.valueOf(ShopServer.nextId("shifu_comments", "comment_id")))
				.put("shifu_id", w.getString("shifu_id")).put("user_id", p.optString("user_id")).put("content", p.optString("content").trim())
				.put("pingfen", String.valueOf(score)).put("add_time", now()).put("status", "0"));
		return ShopServer.ok(null);
	}

	// ---- the worker cart ----

	/** POST user_id, shifu_id, number (days), brand_id, brand_name, field_id ("project,service,way"). */
	static JSONObject addCart(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (ShopServer.find("users", "user_id", uid) == null) return ShopServer.fail("请先登录");
		JSONObject w = ShopServer.find("shifu", "shifu_id", p.optString("shifu_id"));
		if (w == null || !w.optString("shenhe").equals("1")) return ShopServer.fail("该师傅不存在");
		if (w.optString("user_id").equals(uid)) return ShopServer.fail("不能预约自己");
		if (w.optString("status").equals("2")) return ShopServer.fail("该师傅休息中，暂不接单");
		int days = p.optInt("number", 0);
		if (days < 1) return ShopServer.fail("预约天数不正确");
		if (!ids(w.optString("brand_id")).contains(p.optString("brand_id"))) return ShopServer.fail("请选择品牌");
		String[] f = (p.optString("field_id") + ",,").split(",", -1);
		if (!ids(w.optString("gongcheng")).contains(f[0])) return ShopServer.fail("请选择服务项目");
		if (!f[1].equals("0") && !ids(w.optString("fuwu")).contains(f[1])) return ShopServer.fail("请选择服务内容");
		if (!f[2].equals("0") && !ids(w.optString("fangshi")).contains(f[2])) return ShopServer.fail("请选择服务方式");
		String fields = f[0] + "," + f[1] + "," + f[2];
		for (JSONObject line : ShopServer.rows("shifu_cart", "user_id", uid)) {
			if (line.optString("shifu_id").equals(w.getString("shifu_id")) && line.optString("field_id").equals(fields)
					&& line.optString("brand_id").equals(p.optString("brand_id"))) {
				line.put("number", String.valueOf(line.optInt("number") + days));
				return ShopServer.ok(null);
			}
		}
		JSONObject b = ShopServer.find("shifu_brands", "brand_id", p.optString("brand_id"));
		ShopServer.table("shifu_cart").put(new JSONObject().put("rec_id", String.valueOf(ShopServer.nextId("shifu_cart", "rec_id")))
				.put("user_id", uid).put("shifu_id", w.getString("shifu_id")).put("number", String.valueOf(days))
				.put("brand_id", p.optString("brand_id")).put("brand_name", b.optString("brand_name")).put("field_id", fields));
		return ShopServer.ok(null);
	}

	/**
	 * Whether a flow call comes from the worker screens: they send info=1 and no rec_type, while
	 * the goods checkout (AccountActivity) always sends a rec_type.
	 */
	static boolean asksWorkers(JSONObject p) {
		return p.optString("info").equals("1") && !p.has("rec_type");
	}

	/** flow&a=index from the worker screens (CartCalls hands it on): the booked workers as cart lines, or data null. */
	static JSONObject cart(JSONObject p) throws JSONException {
		JSONArray list = new JSONArray();
		double amount = 0;
		for (JSONObject line : ShopServer.rows("shifu_cart", "user_id", p.optString("uid"))) {
			JSONObject w = ShopServer.find("shifu", "shifu_id", line.optString("shifu_id"));
			if (w == null) continue;
			double day = dayPrice(line.optString("field_id"));
			int n = line.optInt("number");
			list.put(new JSONObject().put("rec_id", line.getString("rec_id")).put("goods_id", w.getString("shifu_id"))
					.put("goods_name", w.optString("shifu_name") + "（" + names(line.optString("field_id")) + "）")
					.put("market_price", GoodsCalls.money(day)).put("goods_price", GoodsCalls.money(day))
					.put("goods_number", String.valueOf(n)).put("subtotal", GoodsCalls.money(day * n))
					.put("goods_img", GoodsCalls.image(w.optString("user_head"))).put("is_gift", "0"));
			amount += day * n;
		}
		if (list.length() == 0) return ShopServer.ok(null);
		JSONObject total = new JSONObject().put("goods_amount", MyOrderCalls.money(amount)).put("goods_price", GoodsCalls.money(amount))
				.put("total_number", String.valueOf(list.length()));
		return ShopServer.ok(new JSONObject().put("goods_list", list).put("total", total));
	}

	/** uid, recid, number: the days booked on a cart line. */
	static JSONObject updateCart(JSONObject p) throws JSONException {
		JSONObject line = cartLine(p);
		if (line == null) return ShopServer.fail("购物车中没有该师傅");
		if (p.optInt("number", 0) < 1) return ShopServer.fail("预约天数不能小于1");
		line.put("number", String.valueOf(p.optInt("number")));
		return ShopServer.ok(null);
	}

	/** uid, recid: takes the line out. */
	static JSONObject dropCart(JSONObject p) throws JSONException {
		JSONObject line = cartLine(p);
		if (line == null) return ShopServer.fail("购物车中没有该师傅");
		remove("shifu_cart", line);
		return ShopServer.ok(null);
	}

	static JSONObject cartLine(JSONObject p) throws JSONException {
		JSONObject line = ShopServer.find("shifu_cart", "rec_id", p.optString("recid"));
		return line != null && line.optString("user_id").equals(p.optString("uid")) ? line : null;
	}

	/**
	 * flow&a=done from WAccountActivity (OrderFlowCalls hands it on): uid, address_id, payment,
	 * postscript. Every booked worker becomes a line of one order, unpaid, waiting for the worker.
	 */
	static JSONObject order(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (ShopServer.find("users", "user_id", uid) == null) return ShopServer.fail("请先登录");
		JSONObject address = OrderFlowCalls.address(uid, p.optString("address_id"));
		if (address == null) return ShopServer.fail("请选择收货地址");
		JSONObject pay = ShopServer.find("payment", "pay_id", p.optString("payment"));
		if (pay == null) return ShopServer.fail("请选择支付方式");
		List<JSONObject> lines = ShopServer.rows("shifu_cart", "user_id", uid);
		if (lines.isEmpty()) return ShopServer.fail("购物车中还没有师傅");
		String id = String.valueOf(ShopServer.nextId("shifu_orders", "order_id"));
		String sn = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + (20000 + Integer.parseInt(id));
		double amount = 0;
		for (JSONObject line : lines) {
			double day = dayPrice(line.optString("field_id"));
			amount += day * line.optInt("number");
			ShopServer.table("shifu_orders").put(new JSONObject().put("rec_id", String.valueOf(ShopServer.nextId("shifu_orders", "rec_id")))
					.put("order_id", id).put("order_sn", sn).put("user_id", uid).put("shifu_id", line.optString("shifu_id"))
					.put("brand_id", line.optString("brand_id")).put("brand_name", line.optString("brand_name"))
					.put("field_id", line.optString("field_id")).put("goods_number", line.optString("number"))
					.put("goods_price", MyOrderCalls.money(day)).put("pay_id", pay.getString("pay_id")).put("pay_status", "0")
					.put("status", "0").put("consignee", address.optString("consignee")).put("mobile", address.optString("mobile"))
					.put("address", OrderFlowCalls.addressText(address)).put("postscript", p.optString("postscript").trim())
					.put("to_buyer", "").put("add_time", now()));
			remove("shifu_cart", line);
		}
		JSONObject order = new JSONObject().put("order_id", id).put("order_sn", sn).put("order_amount", MyOrderCalls.money(amount))
				.put("formated_order_amount", MyOrderCalls.formated(amount)).put("pay_id", pay.getString("pay_id"))
				.put("pay_name", pay.optString("pay_name")).put("split_order", new JSONArray().put(sn)).put("sub_order_count", "1");
		return ShopServer.ok(new JSONObject().put("order", order));
	}

	// ---- orders ----

	/**
	 * shifu_id, info (0 all, 1 this month, 2 last month, 3 earlier): the worker's orders, newest
	 * first, with what he earns on each (shifu_price); data null when none.
	 */
	static JSONObject workerOrders(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		String info = p.optString("info", "0");
		for (JSONObject o : newest(ShopServer.rows("shifu_orders", "shifu_id", p.optString("shifu_id")))) {
			int age = monthsAgo(o.optString("add_time"));
			if (info.equals("1") && age != 0 || info.equals("2") && age != 1 || info.equals("3") && age < 2) continue;
			out.put(row(o).put("shifu_price", MyOrderCalls.money(income(o))));
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	/**
	 * user_id, info (4 unpaid, 0 all, 1 in service, 2 to accept, 3 done): the workers the user
	 * booked, newest first; data null when none.
	 */
	static JSONObject userOrders(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		String info = p.optString("info", "0");
		for (JSONObject o : newest(ShopServer.rows("shifu_orders", "user_id", p.optString("user_id")))) {
			String s = o.optString("status");
			boolean open = !s.equals("5") && !s.equals("9");
			if (info.equals("4") && !(open && o.optString("pay_status").equals("0")) || info.equals("1") && !Arrays.asList("1", "6", "2").contains(s)
					|| info.equals("2") && !s.equals("3") || info.equals("3") && !s.equals("4")) continue;
			out.put(row(o).put("add_time", o.optString("add_time")));
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	/** A list row: rec_id, order_sn, user_name, user_address, order_status, goods_number, goods_price (the line's amount). */
	static JSONObject row(JSONObject o) throws JSONException {
		return new JSONObject().put("rec_id", o.getString("rec_id")).put("order_sn", o.optString("order_sn"))
				.put("user_name", o.optString("consignee")).put("user_address", o.optString("address"))
				.put("order_status", statusText(o)).put("goods_number", o.optString("goods_number"))
				.put("goods_price", MyOrderCalls.money(amount(o)));
	}

	/** rec_id: the booking with the customer's and the worker's sides. */
	static JSONObject orderDetail(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("shifu_orders", "rec_id", p.optString("rec_id"));
		if (o == null) return ShopServer.fail("订单不存在");
		JSONObject w = ShopServer.find("shifu", "shifu_id", o.optString("shifu_id"));
		String[] f = (o.optString("field_id") + ",,").split(",", -1);
		JSONObject d = new JSONObject().put("rec_id", o.getString("rec_id")).put("order_id", o.optString("order_id"))
				.put("order_sn", o.optString("order_sn")).put("order_status", statusText(o)).put("goods_number", o.optString("goods_number"))
				.put("add_time", o.optString("add_time")).put("brand_name", o.optString("brand_name"))
				.put("field_id", name("shifu_fields", "id", f[0])).put("fuwu", name("shifu_services", "type_id", f[1]))
				.put("fangshi", name("shifu_ways", "id", f[2])).put("expect_time", o.optString("expect_time"))
				.put("postscript", o.optString("postscript")).put("order_amount", MyOrderCalls.money(amount(o)))
				.put("goods_amount", MyOrderCalls.money(amount(o))).put("total", MyOrderCalls.money(income(o)))
				.put("money_paid", MyOrderCalls.money(o.optString("pay_status").equals("1") ? amount(o) : 0))
				.put("user_name", o.optString("consignee")).put("user_address", o.optString("address"))
				.put("mobile_phone", o.optString("mobile")).put("to_buyer", o.optString("to_buyer"))
				.put("shifu_name", w == null ? "" : w.optString("shifu_name")).put("shifu_phone", w == null ? "" : w.optString("tel"));
		return ShopServer.ok(d);
	}

	/** POST rec_id, order_id, info (1 takes the order, 5 declines it), to_buyer: the worker's answer to a new order. */
	static JSONObject confirm(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("shifu_orders", "rec_id", p.optString("rec_id"));
		if (o == null || !o.optString("order_id").equals(p.optString("order_id"))) return ShopServer.fail("订单不存在");
		if (!o.optString("status").equals("0")) return ShopServer.fail("订单状态已改变，请刷新后重试");
		if (!p.optString("info").equals("1") && !p.optString("info").equals("5")) return ShopServer.fail("操作不正确");
		o.put("status", p.optString("info")).put("to_buyer", p.optString("to_buyer").trim());
		return ShopServer.ok(null);
	}

	/**
	 * POST rec_id, status (6 set out, 2 start, 3 finished, 4 the customer accepts), arrival_time
	 * (seconds), set_out_address, msg, pingfen (0-100), pingzheng (uploaded pictures): the next
	 * step of a taken order.
	 */
	static JSONObject orderStatus(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("shifu_orders", "rec_id", p.optString("rec_id"));
		if (o == null) return ShopServer.fail("订单不存在");
		String to = p.optString("status");
		String from = to.equals("6") ? "1" : to.equals("2") ? "6" : to.equals("3") ? "2" : to.equals("4") ? "3" : null;
		if (from == null) return ShopServer.fail("操作不正确");
		if (!o.optString("status").equals(from)) return ShopServer.fail("订单状态已改变，请刷新后重试");
		if (to.equals("4") && !o.optString("pay_status").equals("1")) return ShopServer.fail("订单未付款，不能验收");
		List<String> pics = new ArrayList<String>();
		for (String n : p.optString("pingzheng").split(",")) {
			if (n.trim().isEmpty()) continue;
			if (!uploaded(n.trim())) return ShopServer.fail("图片" + n.trim() + "未上传成功，请重新上传");
			pics.add(n.trim());
		}
		if (to.equals("6")) {
			o.put("expect_time", time(p.optLong("arrival_time"))).put("set_out_address", p.optString("set_out_address"));
		}
		if (to.equals("4")) {
			int score = p.optInt("pingfen", -1);
			if (score < 0 || score > 100) return ShopServer.fail("评分不正确");
			o.put("pingfen", String.valueOf(score)).put("comment", p.optString("msg").trim()).put("user_pics", String.join(",", pics));
			// the worker's income on the accepted order goes into his account's balance
			JSONObject w = ShopServer.find("shifu", "shifu_id", o.optString("shifu_id"));
			if (w != null) UserCenterCalls.change(w.optString("user_id"), income(o), 0, 0, 0, "服务订单 " + o.optString("order_sn") + " 收入");
		} else {
			if (!p.optString("msg").trim().isEmpty()) o.put("to_buyer", p.optString("msg").trim());
			if (!pics.isEmpty()) o.put("pingzheng", String.join(",", pics));
		}
		o.put("status", to);
		return ShopServer.ok(null);
	}

	/** POST order_id: the customer calls off his order while no worker has set out for it. */
	static JSONObject cancel(JSONObject p) throws JSONException {
		List<JSONObject> lines = ShopServer.rows("shifu_orders", "order_id", p.optString("order_id"));
		if (lines.isEmpty()) return ShopServer.fail("订单不存在");
		for (JSONObject o : lines) {
			if (!Arrays.asList("0", "1", "5").contains(o.optString("status"))) return ShopServer.fail("师傅已出发，不能取消订单");
		}
		for (JSONObject o : lines) o.put("status", "9");
		return ShopServer.ok(null);
	}

	// ---- the worker's bill ----

	/**
	 * shifu_id: price, what his finished orders came to; shifu_price, what he earned; yue, what he
	 * may draw: his account's balance, which his income goes into and a withdrawal is taken from.
	 */
	static JSONObject bill(JSONObject p) throws JSONException {
		JSONObject w = ShopServer.find("shifu", "shifu_id", p.optString("shifu_id"));
		if (w == null) return ShopServer.fail("该师傅不存在");
		double price = 0, earned = 0;
		for (JSONObject o : ShopServer.rows("shifu_orders", "shifu_id", w.getString("shifu_id"))) {
			if (!o.optString("status").equals("4")) continue;
			price += amount(o);
			earned += income(o);
		}
		double balance = number(UserCenterCalls.balance(w.optString("user_id")).optString("user_money"));
		return ShopServer.ok(new JSONObject().put("price", MyOrderCalls.money(price)).put("shifu_price", MyOrderCalls.money(earned))
				.put("yue", MyOrderCalls.money(balance)));
	}

	/** shifu_id, info: 1 the finished orders' income, 2 the orders still open, 3 the withdrawals; data null when none. */
	static JSONObject records(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		String info = p.optString("info");
		if (info.equals("3")) {
			for (JSONObject a : withdrawals(p.optString("shifu_id"))) {
				String paid = a.optString("is_paid");
				out.put(new JSONObject().put("amount", a.optString("amount")).put("payment", a.optString("payment"))
						.put("payment_num", a.optString("payment_num")).put("user_name", a.optString("real_name"))
						.put("add_time", a.optString("add_time")).put("is_paid", paid.equals("1") ? "已到账" : paid.equals("-1") ? "已拒绝" : "审核中"));
			}
		} else {
			for (JSONObject o : newest(ShopServer.rows("shifu_orders", "shifu_id", p.optString("shifu_id")))) {
				String s = o.optString("status");
				if (info.equals("1") ? !s.equals("4") : Arrays.asList("4", "5", "9").contains(s)) continue;
				out.put(row(o).put("total", MyOrderCalls.money(income(o))).put("add_time", o.optString("add_time"))
						.put("shifu_status", statusText(o)));
			}
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	static List<JSONObject> withdrawals(String shifuId) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : ShopServer.rows("user_account", "shifu_id", shifuId)) {
			if (!shifuId.isEmpty() && a.optString("process_type").equals("1")) out.add(a);
		}
		return newest(out);
	}

	// ---- helpers ----

	/** "未付款，待接单": the pay state and the service state; a cancelled order just "已取消". */
	static String statusText(JSONObject o) {
		String state = "";
		for (String[] s : STATES) if (s[0].equals(o.optString("status"))) state = s[1];
		if (o.optString("status").equals("9")) return state;
		return (o.optString("pay_status").equals("1") ? "已付款" : "未付款") + "，" + state;
	}

	static double amount(JSONObject o) {
		return number(o.optString("goods_price")) * number(o.optString("goods_number"));
	}

	/** What the worker earns on an order: its amount less the shop's commission. */
	static double income(JSONObject o) throws JSONException {
		JSONObject w = ShopServer.find("shifu", "shifu_id", o.optString("shifu_id"));
		double rate = w == null ? 0 : number(w.optString("commission"));
		return amount(o) * (100 - (Double.isNaN(rate) ? 0 : rate)) / 100;
	}

	/** A day's price of "project,service,way": the three prices added ("0" or unknown adds nothing). */
	static double dayPrice(String fields) throws JSONException {
		String[] f = (fields + ",,").split(",", -1);
		return price("shifu_fields", "id", f[0]) + price("shifu_services", "type_id", f[1]) + price("shifu_ways", "id", f[2]);
	}

	static double price(String table, String key, String id) throws JSONException {
		JSONObject r = ShopServer.find(table, key, id);
		double v = r == null ? 0 : number(r.optString("price"));
		return Double.isNaN(v) ? 0 : v;
	}

	static String name(String table, String key, String id) throws JSONException {
		JSONObject r = ShopServer.find(table, key, id);
		return r == null ? "" : r.optString("name");
	}

	/** The names of "project,service,way", joined by "、". */
	static String names(String fields) throws JSONException {
		String[] f = (fields + ",,").split(",", -1);
		List<String> out = new ArrayList<String>();
		for (String n : new String[] { name("shifu_fields", "id", f[0]), name("shifu_services", "type_id", f[1]), name("shifu_ways", "id", f[2]) }) {
			if (!n.isEmpty()) out.add(n);
		}
		return String.join("、", out);
	}

	/** [{id, name, price}] of the table's rows whose key is in the comma list. */
	static JSONArray offers(String table, String key, String list) throws JSONException {
		JSONArray out = new JSONArray();
		for (String id : ids(list)) {
			JSONObject r = ShopServer.find(table, key, id);
			if (r != null) out.put(new JSONObject().put("id", id).put("name", r.optString("name")).put("price", r.optString("price")));
		}
		return out;
	}

	static JSONArray pick(JSONArray rows, String key, String name) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			out.put(new JSONObject().put(key, rows.getJSONObject(i).optString(key)).put(name, rows.getJSONObject(i).optString(name)));
		}
		return out;
	}

	static List<String> ids(String list) {
		List<String> out = new ArrayList<String>();
		for (String s : list.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
		return out;
	}

	/** A request's list field: a JSON array, or a comma list. */
	static List<String> list(JSONObject p, String field) throws JSONException {
		JSONArray a = p.optJSONArray(field);
		if (a == null) return ids(p.optString(field));
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) if (!a.optString(i).trim().isEmpty()) out.add(a.optString(i).trim());
		return out;
	}

	/** The picture names of [{idname}]. */
	static List<String> names(JSONArray pics) throws JSONException {
		List<String> out = new ArrayList<String>();
		for (int i = 0; pics != null && i < pics.length(); i++) out.add(pics.getJSONObject(i).optString("idname"));
		return out;
	}

	static boolean uploaded(String name) throws JSONException {
		return ShopServer.find("uploads", "name", name) != null;
	}

	static List<JSONObject> newest(List<JSONObject> rows) {
		rows.sort(Comparator.comparing((JSONObject o) -> o.optString("add_time")).reversed());
		return rows;
	}

	static void remove(String table, JSONObject row) throws JSONException {
		JSONArray all = ShopServer.table(table);
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == row) {
				all.remove(i);
				return;
			}
		}
	}

	/** How many calendar months before this one the time lies (0 this month). */
	static int monthsAgo(String time) {
		try {
			Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
			then.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
			return (now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
		} catch (ParseException e) {
			return Integer.MAX_VALUE;
		}
	}

	static String now() {
		return time(System.currentTimeMillis() / 1000);
	}

	static String time(long seconds) {
		return seconds <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
	}

	/** A request's value, "" when it is absent or JSON null. */
	static String filter(JSONObject p, String key) {
		return p.isNull(key) ? "" : p.optString(key);
	}

	/**
	 * Whether one of the worker's provinces, cities or districts overlaps the place (a six-digit
	 * code; anything else is every place): one lies within the other.
	 */
	static boolean serves(JSONObject w, String place) {
		if (place.length() != 6) return true;
		String q = place.replaceAll("(00)+$", "");
		for (String area : (w.optString("province") + "," + w.optString("city") + "," + w.optString("district")).split(",")) {
			String a = area.replaceAll("(00)+$", "");
			if (!area.isEmpty() && (a.startsWith(q) || q.startsWith(a))) return true;
		}
		return false;
	}

	/** Whether the worker's comma list holds every id of the wanted comma list (an empty want holds). */
	static boolean holds(String list, String wanted) {
		List<String> have = Arrays.asList(list.split(","));
		for (String id : wanted.split(",")) {
			if (!id.isEmpty() && !have.contains(id)) return false;
		}
		return true;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in km from the worker's place to lat/lng. */
	static double distance(JSONObject w, double lat, double lng) {
		double la1 = Math.toRadians(number(w.optString("lat"))), la2 = Math.toRadians(lat);
		double dLa = la2 - la1, dLo = Math.toRadians(lng - number(w.optString("lng")));
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
