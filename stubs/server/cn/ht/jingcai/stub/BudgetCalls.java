package cn.ht.jingcai.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's calls for the LED screen budgets and the shop's goods statistics.
 *
 * Budgets: the full-colour budget (c=susuan, info "0") and the single/double-colour P10 budget
 * (c=gongcheng, info "1"). The app prices its budget from budget_goods (c=yusuan: all the parts of
 * a kind, or the goods of one category for the brand choice), then puts the whole budget in the
 * cart or keeps it as a plan. A kept plan stores the quantities only; when it is read back each
 * line is priced again at the parts' present prices.
 * Tables seeded from stubs/data/budgets.json:
 * <ul>
 * <li>budget_goods: goods_id, goods (the part's label, as the budget screens read it), kind ("0"
 * full colour, "1" P10, "" both), cat_id, goods_name, brand_id, brand_name, shop_price,
 * market_price, unit, power (W), environment, point, color, length and height (mm), long_pixel and
 * high_pixel, load (W a power supply carries, or the pixels a card drives), goods_number (stock),
 * goods_thumb</li>
 * <li>budget_plans: plan_num, user_id, info, img, add_time, the plan's own fields (sizes, kinds,
 * allprice...) and rows (goods, goods_id, goods_name, brand_name, num, goods_attr_id)</li>
 * </ul>
 * A part that goes into the cart is also made a goods of the shop (table goods, supplier 1), since
 * the cart reads names and prices from there.
 *
 * Statistics (c=statistical): the seller's goods counts by state, and the addresses of two lists
 * for a date range: what each of the seller's goods sold, and the goods lines of the seller's
 * paid orders (tables goods, goods_apply, orders, order_goods).
 */
public class BudgetCalls {

	/** The plan-level fields that a read-back plan repeats on each of its rows. */
	static final String[] PLAN_FIELDS = { "environment", "point", "installtype", "box", "explains", "grade",
			"ptlenght_nobb", "ptheight_nobb", "ptsize_nobbs", "ptlenght", "ptheight", "ptsize", "buy_type", "ptprice",
			"standby", "pingtileixing", "kongzhifangshi", "xianshimoshi", "liangdujibie", "pingtigonglv",
			"kongzhigonglv", "waishegonglv", "xptlenght", "xptheight", "xptsize", "heights", "baobianor", "allprice",
			"screenColor", "screenFaceTypeStr", "mopixelL", "mopixelH", "mopixeAll", "pt_number" };

	public static void register() {
		ShopServer.register("yusuan", "budget_goods", BudgetCalls::budgetGoods);
		ShopServer.register("yusuan", "get_cat_goods", BudgetCalls::catGoods);
		for (String c : new String[] { "susuan", "gongcheng" }) {
			ShopServer.register(c, "insert_yusuan_goods", BudgetCalls::toCart);
			ShopServer.register(c, "insert_yusuan_fangan", BudgetCalls::keepPlan);
			ShopServer.register(c, "plan_con", BudgetCalls::planContent);
		}
		ShopServer.register("project", "page", BudgetCalls::projectPage);
		ShopServer.register("susuan", "select_plan", BudgetCalls::plans);
		ShopServer.register("susuan", "delete_plan", BudgetCalls::deletePlan);
		ShopServer.register("statistical", "statistical_goods", BudgetCalls::goodsStatistics);
		ShopServer.register("statistical", "goods_sales", BudgetCalls::goodsSales);
		ShopServer.register("statistical", "order_goods", BudgetCalls::orderGoods);
	}

	// ---- budgets

	/** Project.html, ProjectActivity's page: a link to each budget, which the app opens itself. */
	static JSONObject projectPage(JSONObject p) throws JSONException {
		return ShopServer.html("<html><head><meta charset=\"utf-8\"><title>项目预算</title></head><body>"
				+ "<p><a href=\"http://app.example/left\">全彩显示屏预算</a></p>"
				+ "<p><a href=\"http://app.example/right\">单双色显示屏预算</a></p></body></html>");
	}

	/** info "0" or "1": every part of that budget kind (and the parts both kinds use). */
	static JSONObject budgetGoods(JSONObject p) throws JSONException {
		String info = p.optString("info", "0");
		JSONArray list = new JSONArray();
		JSONArray all = ShopServer.table("budget_goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			String kind = b.optString("kind");
			if (kind.isEmpty() || kind.equals(info)) list.put(part(b));
		}
		return ShopServer.ok(list);
	}

	/** cat_id: the parts of one category, cheapest first, for BrandActivity; data null when none. */
	static JSONObject catGoods(JSONObject p) throws JSONException {
		String cat = p.optString("cat_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("budget_goods");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("cat_id").equals(cat)) rows.add(all.getJSONObject(i));
		}
		if (rows.isEmpty()) return ShopServer.ok(null);
		Collections.sort(rows, (a, b) -> Double.compare(GoodsCalls.number(a.optString("shop_price")),
				GoodsCalls.number(b.optString("shop_price"))));
		JSONArray list = new JSONArray();
		for (JSONObject b : rows) list.put(part(b));
		return ShopServer.ok(list);
	}

	/**
	 * The whole budget (the app's budget map: one entry a part, {goods, goods_id, num, ...}) into
	 * user_id's cart, times screen_number; type "1" empties the cart first. Every part must have
	 * the stock, or nothing is added and data names the first part short of it (the app then
	 * offers the out-of-stock registration). Success is told with errorMessage "成功".
	 */
	static JSONObject toCart(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		double screens = Math.max(1, GoodsCalls.number(p.optString("screen_number", "1")));
		JSONObject size = p.optJSONObject("pingtisize");
		String buyType = size == null ? "" : size.optString("buy_type");
		String ptsize = size == null ? "" : size.optString("ptsize");
		List<JSONObject> items = items(p, false);
		if (items.isEmpty()) return ShopServer.fail("预算中没有商品");
		List<int[]> numbers = new ArrayList<int[]>();
		for (JSONObject item : items) {
			JSONObject b = ShopServer.find("budget_goods", "goods_id", item.optString("goods_id"));
			if (b == null) return ShopServer.fail("商品不存在：" + item.optString("goods_name"));
			int n = (int) Math.ceil(GoodsCalls.number(item.optString("num")) * screens - 1e-9);
			if (GoodsCalls.number(b.optString("goods_number")) < n) {
				return new JSONObject().put("errcode", "1").put("errorMessage", b.optString("goods_name") + "库存不足")
						.put("data", new JSONObject().put("goods_id", b.getString("goods_id")).put("goods_name", b.optString("goods_name")));
			}
			numbers.add(new int[] { n });
		}
		JSONArray cart = ShopServer.table("cart");
		if (p.optString("type").equals("1")) {
			for (int i = cart.length() - 1; i >= 0; i--) {
				if (uid.equals(cart.getJSONObject(i).optString("user_id"))) cart.remove(i);
			}
		}
		for (int k = 0; k < items.size(); k++) {
			JSONObject b = ShopServer.find("budget_goods", "goods_id", items.get(k).optString("goods_id"));
			shopGoods(b);
			JSONObject line = null;
			for (int i = 0; i < cart.length(); i++) {
				JSONObject c = cart.getJSONObject(i);
				if (uid.equals(c.optString("user_id")) && b.getString("goods_id").equals(c.optString("goods_id"))
						&& buyType.equals(c.optString("buy_type"))) line = c;
			}
			if (line == null) {
				line = new JSONObject().put("rec_id", String.valueOf(ShopServer.nextId("cart", "rec_id"))).put("user_id", uid)
						.put("goods_id", b.getString("goods_id")).put("goods_number", "0").put("goods_attr_id", "")
						.put("buy_type", buyType).put("yusuan_is", "1").put("ptsize", ptsize);
				cart.put(line);
			}
			line.put("goods_number", String.valueOf(line.optInt("goods_number") + numbers.get(k)[0]));
		}
		return ShopServer.ok(new JSONObject().put("count", items.size())).put("errorMessage", "成功");
	}

	/** Keeps the budget of user_id as a plan: data {plan_num, tupian}, errorMessage "成功". */
	static JSONObject keepPlan(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录后收藏");
		boolean p10 = p.optString("c").equals("gongcheng");
		List<JSONObject> items = items(p, true);
		if (items.isEmpty()) return ShopServer.fail("预算中没有商品");
		JSONObject plan = new JSONObject();
		// The plan's fields: from "list" for P10, from "title", "pingtisize" and "xpingtisize"
		// for full colour.
		JSONObject[] from = p10 ? new JSONObject[] { p.optJSONObject("list") }
				: new JSONObject[] { p.optJSONObject("title"), p.optJSONObject("pingtisize"), p.optJSONObject("xpingtisize") };
		for (String f : PLAN_FIELDS) {
			String v = "";
			for (JSONObject o : from) {
				if (o != null && o.has(f)) v = o.optString(f);
			}
			plan.put(f, v);
		}
		if (!p10) {
			plan.put("allprice", p.optString("allprice"));
			plan.put("pt_number", "1");
		}
		if (plan.optString("pt_number").isEmpty()) plan.put("pt_number", "1");
		// A running number, so that a plan kept after a deletion does not take a kept plan's number.
		int seq = ShopServer.nextId("budget_plans", "seq");
		String num = (p10 ? "GC" : "YS") + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
				+ String.format(Locale.ROOT, "%04d", seq);
		plan.put("seq", seq).put("plan_num", num).put("user_id", uid).put("info", p10 ? "1" : "0")
				.put("img", GoodsCalls.image(p10 ? "images/plan/p10.jpg" : "images/plan/full.jpg"))
				.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		JSONArray rows = new JSONArray();
		for (JSONObject item : items) {
			rows.put(new JSONObject().put("goods", item.optString("goods")).put("goods_id", item.optString("goods_id"))
					.put("goods_name", item.optString("goods_name")).put("brand_name", item.optString("brand_name"))
					.put("num", item.optString("num")).put("goods_attr_id", item.optString("goods_attr_id")));
		}
		plan.put("rows", rows);
		ShopServer.table("budget_plans").put(plan);
		return ShopServer.ok(new JSONObject().put("plan_num", num).put("tupian", plan.getString("img"))).put("errorMessage", "成功");
	}

	/**
	 * A kept plan of user_id: one row a part, each with the plan's fields, priced at today's
	 * price (total = num × price; personAndMaterial is the row's total for the fee rows).
	 */
	static JSONObject planContent(JSONObject p) throws JSONException {
		JSONObject plan = ShopServer.find("budget_plans", "plan_num", p.optString("plan_num"));
		if (plan == null || !plan.optString("user_id").equals(p.optString("user_id"))) return ShopServer.fail("方案不存在");
		JSONArray out = new JSONArray();
		JSONArray rows = plan.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			JSONObject b = ShopServer.find("budget_goods", "goods_id", r.optString("goods_id"));
			double price = b == null ? 0 : GoodsCalls.number(b.optString("shop_price"));
			double num = GoodsCalls.number(r.optString("num"));
			JSONObject o = new JSONObject();
			for (String f : PLAN_FIELDS) o.put(f, plan.optString(f));
			o.put("goods", r.optString("goods")).put("goods_id", r.optString("goods_id"))
					.put("goods_name", b == null ? r.optString("goods_name") : b.optString("goods_name"))
					.put("brand_name", b == null ? r.optString("brand_name") : b.optString("brand_name"))
					.put("num", r.optString("num")).put("price", plain(price)).put("total", plain(price * num))
					.put("goods_attr_id", r.optString("goods_attr_id")).put("personAndMaterial", plain(price * num));
			out.put(o);
		}
		return ShopServer.ok(out);
	}

	/** user_id's kept plans, newest first: data {list: [...]} or {list: "null"}. */
	static JSONObject plans(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		JSONArray list = new JSONArray();
		JSONArray all = ShopServer.table("budget_plans");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject plan = all.getJSONObject(i);
			if (!plan.optString("user_id").equals(uid) || uid.isEmpty()) continue;
			JSONObject o = new JSONObject();
			for (String f : PLAN_FIELDS) o.put(f, plan.optString(f));
			o.put("plan_num", plan.getString("plan_num")).put("info", plan.optString("info")).put("img", plan.optString("img"));
			list.put(o);
		}
		return ShopServer.ok(new JSONObject().put("list", list.length() == 0 ? (Object) "null" : list));
	}

	static JSONObject deletePlan(JSONObject p) throws JSONException {
		JSONArray all = ShopServer.table("budget_plans");
		for (int i = 0; i < all.length(); i++) {
			JSONObject plan = all.getJSONObject(i);
			if (plan.optString("plan_num").equals(p.optString("plan_num")) && plan.optString("user_id").equals(p.optString("user_id"))) {
				all.remove(i);
				return ShopServer.ok(null).put("errorMessage", "删除成功");
			}
		}
		return ShopServer.fail("方案不存在");
	}

	/**
	 * The parts of a budget map: the entries with a goods_id and a goods other than "no" (the
	 * sums such as "pingTs" or "paiXian" have no goods_id), with a quantity above 0 unless
	 * withEmpty.
	 */
	private static List<JSONObject> items(JSONObject p, boolean withEmpty) throws JSONException {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = p.keys(); it.hasNext();) keys.add(it.next());
		Collections.sort(keys);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String k : keys) {
			JSONObject o = p.optJSONObject(k);
			if (o == null || o.optString("goods_id").isEmpty() || o.optString("goods").equals("no")) continue;
			if (!withEmpty && GoodsCalls.number(o.optString("num")) <= 0) continue;
			out.add(o);
		}
		return out;
	}

	/** The part as the budget screens and BrandActivity read it. */
	private static JSONObject part(JSONObject b) throws JSONException {
		JSONObject o = new JSONObject();
		for (String f : new String[] { "goods_id", "goods", "cat_id", "goods_name", "brand_id", "brand_name", "shop_price",
				"unit", "power", "environment", "point", "color", "length", "height", "long_pixel", "high_pixel", "load" }) {
			o.put(f, b.optString(f));
		}
		o.put("goods_number", b.optString("goods_number"));
		return o;
	}

	/** Makes the part a goods of the shop (supplier 1), so that the cart and the orders know it. */
	private static void shopGoods(JSONObject b) throws JSONException {
		if (ShopServer.find("goods", "goods_id", b.getString("goods_id")) != null) return;
		ShopServer.table("goods").put(new JSONObject().put("goods_id", b.getString("goods_id"))
				.put("goods_name", b.optString("goods_name")).put("goods_sn", "YS" + b.getString("goods_id"))
				.put("cat_id", b.optString("cat_id")).put("brand_id", b.optString("brand_id")).put("supplier_id", "1")
				.put("supplier_name", "晶彩自营").put("shop_price", b.optString("shop_price"))
				.put("market_price", b.optString("market_price", b.optString("shop_price"))).put("promote_price", "0")
				.put("suggested_price", b.optString("shop_price")).put("supplier_num", "0").put("sales_count", "0")
				.put("goods_number", b.optString("goods_number")).put("goods_thumb", b.optString("goods_thumb"))
				.put("goods_img", b.optString("goods_thumb")).put("is_best", "0").put("is_new", "0").put("is_hot", "0")
				.put("is_on_sale", "1").put("is_on_price", "0").put("bonus", "0").put("volume", "0").put("packages", "0")
				.put("favourable", "0").put("keywords", "LED 显示屏 预算").put("goods_brief", b.optString("unit"))
				.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
	}

	static String plain(double v) {
		return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
	}

	// ---- goods statistics

	/**
	 * user_id's shop: goods on sale (is_on_sale), off sale (is_on_sales), agency applications
	 * waiting for review (supplier_status), goods without a picture or a brief (supply_goods), and
	 * the addresses of the two lists for start_time..end_time (seconds; "" for all time).
	 */
	static JSONObject goodsStatistics(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		String store = store(uid);
		if (store == null) return ShopServer.fail("您还没有开通店铺");
		int on = 0, off = 0, waiting = 0, toComplete = 0;
		List<String> own = new ArrayList<String>();
		JSONArray goods = ShopServer.table("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (!store.equals(g.optString("supplier_id"))) continue;
			own.add(g.optString("goods_id"));
			if (g.optString("is_on_sale", "1").equals("1")) on++;
			else off++;
			if (g.optString("goods_thumb").isEmpty() || g.optString("goods_brief").isEmpty()) toComplete++;
		}
		JSONArray apply = ShopServer.table("goods_apply");
		for (int i = 0; i < apply.length(); i++) {
			JSONObject a = apply.getJSONObject(i);
			if (own.contains(a.optString("goods_id")) && a.optString("status").equals("1")) waiting++;
		}
		String range = "&user_id=" + uid + "&start_time=" + p.optString("start_time") + "&end_time=" + p.optString("end_time");
		JSONObject data = new JSONObject();
		data.put("arr", new JSONObject().put("is_on_sale", String.valueOf(on)).put("is_on_sales", String.valueOf(off))
				.put("supplier_status", String.valueOf(waiting)).put("supply_goods", String.valueOf(toComplete)));
		data.put("supplier_goods_list", ShopServer.base() + "index.php?c=statistical&a=goods_sales" + range);
		data.put("order_goods", ShopServer.base() + "index.php?c=statistical&a=order_goods" + range);
		return ShopServer.ok(data);
	}

	/** Each of the shop's goods with the quantity and amount sold in the range, best sellers first. */
	static JSONObject goodsSales(JSONObject p) throws JSONException {
		String store = store(p.optString("user_id"));
		if (store == null) return ShopServer.fail("您还没有开通店铺");
		List<JSONObject> lines = soldLines(store, p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray goods = ShopServer.table("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (!store.equals(g.optString("supplier_id"))) continue;
			int n = 0;
			double amount = 0;
			for (JSONObject l : lines) {
				if (l.optString("goods_id").equals(g.optString("goods_id"))) {
					n += l.optInt("goods_number");
					amount += l.optInt("goods_number") * GoodsCalls.number(l.optString("goods_price"));
				}
			}
			rows.add(new JSONObject().put("goods_id", g.optString("goods_id")).put("goods_name", g.optString("goods_name"))
					.put("goods_number", String.valueOf(n)).put("amount", plain(amount)).put("stock", g.optString("goods_number")));
		}
		Collections.sort(rows, (a, b) -> a.optInt("goods_number") != b.optInt("goods_number")
				? Integer.compare(b.optInt("goods_number"), a.optInt("goods_number"))
				: Integer.compare(a.optInt("goods_id"), b.optInt("goods_id")));
		return ShopServer.ok(new JSONObject().put("list", new JSONArray(rows)));
	}

	/** The goods lines of the shop's paid orders in the range, newest order first. */
	static JSONObject orderGoods(JSONObject p) throws JSONException {
		String store = store(p.optString("user_id"));
		if (store == null) return ShopServer.fail("您还没有开通店铺");
		JSONArray list = new JSONArray();
		for (JSONObject l : soldLines(store, p)) {
			list.put(new JSONObject().put("goods_id", l.optString("goods_id")).put("goods_name", l.optString("goods_name"))
					.put("goods_number", l.optString("goods_number"))
					.put("amount", plain(l.optInt("goods_number") * GoodsCalls.number(l.optString("goods_price"))))
					.put("order_sn", l.optString("order_sn")).put("add_time", l.optString("add_time")));
		}
		return ShopServer.ok(new JSONObject().put("list", list));
	}

	/** The shop of a seller: the one it owns, or the one its application opened. */
	private static String store(String uid) throws JSONException {
		if (uid == null || uid.isEmpty() || uid.equals("0")) return null;
		JSONObject own = ShopServer.find("suppliers", "user_id", uid);
		return own != null ? own.getString("supplier_id") : ShopApplyCalls.seller(uid);
	}

	/**
	 * The order_goods lines of the shop's paid orders (pay_status "2") placed within
	 * start_time..end_time (seconds; the end day counts whole), newest first, each with its
	 * order's order_sn and add_time.
	 */
	private static List<JSONObject> soldLines(String store, JSONObject p) throws JSONException {
		long start = (long) GoodsCalls.number(p.optString("start_time"));
		long end = p.optString("end_time").isEmpty() ? Long.MAX_VALUE : (long) GoodsCalls.number(p.optString("end_time")) + 86400;
		List<JSONObject> orders = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("orders");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (!store.equals(o.optString("supplier_id")) || !o.optString("pay_status").equals("2")) continue;
			long t;
			try {
				t = f.parse(o.optString("add_time")).getTime() / 1000;
			} catch (ParseException e) {
				continue;
			}
			if (t < start || t >= end) continue;
			orders.add(o);
		}
		Collections.sort(orders, (a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		List<JSONObject> lines = new ArrayList<JSONObject>();
		JSONArray goods = ShopServer.table("order_goods");
		for (JSONObject o : orders) {
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (!g.optString("order_id").equals(o.optString("order_id"))) continue;
				lines.add(new JSONObject(g.toString()).put("order_sn", o.optString("order_sn"))
						.put("add_time", o.optString("add_time").length() >= 10 ? o.optString("add_time").substring(0, 10) : o.optString("add_time")));
			}
		}
		return lines;
	}
}
