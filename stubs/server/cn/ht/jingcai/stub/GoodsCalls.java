package cn.ht.jingcai.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's goods calls: goods lists (filtered by category, brand, keyword and price,
 * sorted and paged), the best/new lists, a category's goods, the brands to filter by, the agency
 * applications for goods and the shop's info pages; the goods page (its details, specs, price for
 * a quantity, promotions, packages, related goods and its description as an HTML page). Tables
 * seeded from stubs/data/goods.json: categories, brands, goods (with optional goods_desc, fahuodi,
 * jiaohuoshijian and fittings: goods ids), goods_attr, goods_apply, articles, volume_price
 * (goods_id, volume_number, volume_price: the unit price from that quantity on), packages (act_id,
 * act_name, package_price, start_time, end_time, goods: [{goods_id, goods_number, goods_attr_id}]),
 * favourable_activities (act_id, act_name, goods_ids, start_time, end_time) and goods_bonus
 * (goods_id, type_name: the red packet that buying the goods gives).
 */
public class GoodsCalls {

	static final int PAGE_SIZE = 10;

	public static void register() {
		ShopServer.register("category", "index_new", GoodsCalls::goodsList);
		ShopServer.register("category", "brands", GoodsCalls::brands);
		ShopServer.register("index", "getgoods_two", p -> ShopServer.ok(page(flagged(p), p)));
		// the same goods unpaged, a plain array (the worker cart's 热销商品推荐)
		ShopServer.register("index", "getgoods", p -> ShopServer.ok(ShopCalls.items(flagged(p), p.optString("uid"))));
		ShopServer.register("index", "get_goods_two", p -> {
			JSONObject q = new JSONObject().put("id", p.optString("cat_id")).put("sort", "goods_id").put("order", "DESC");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : match(q)) {
				if (HomeCalls.sold(g, p.optString("cityid"))) rows.add(g);
			}
			return ShopServer.ok(page(rows, p));
		});
		ShopServer.register("index", "article", p -> {
			JSONObject a = ShopServer.find("articles", "article_type", p.optString("type"));
			return a == null ? ShopServer.fail("没有该页面") : ShopServer.ok(a);
		});
		ShopServer.register("user", "apply_goods", GoodsCalls::apply);
		ShopServer.register("goods", "goods_two", GoodsCalls::detail);
		ShopServer.register("goods", "goods", p -> p.optString("info").equals("1") ? page(p) : detail(p));
		ShopServer.register("goods", "properties", p -> ShopServer.ok(nullIfEmpty(attrs(p.optString("id")))));
		ShopServer.register("goods", "price", GoodsCalls::priceFor);
		ShopServer.register("goods", "promotion", GoodsCalls::promotion);
		ShopServer.register("goods", "packagegoods", GoodsCalls::packagesOf);
		ShopServer.register("goods", "related_two", GoodsCalls::related);
	}

	/**
	 * id, uid: the goods page's details, in the lists' fields and: goods_number (stock),
	 * shop_price_formated, goods_spec_type, fahuodi, jiaohuoshijian, bonus ("0", or "1" with
	 * bonus_name: [{type_name}]), fittings (the lists' rows, or null), volume ([{volume_number,
	 * volume_price}] or null), types_new/type_new (no limited offers here) and group_info (null).
	 */
	static JSONObject detail(JSONObject p) throws JSONException {
		JSONObject g = ShopServer.find("goods", "goods_id", p.optString("id"));
		if (g == null || !g.optString("is_on_sale", "1").equals("1")) return ShopServer.fail("该商品不存在或已下架");
		String uid = p.optString("uid");
		JSONObject o = item(g, uid);
		o.put("goods_number", g.optString("goods_number", "0"));
		o.put("shop_price_formated", money(price(g)));
		o.put("goods_spec_type", g.optString("goods_brief"));
		o.put("fahuodi", g.optString("fahuodi")).put("jiaohuoshijian", g.optString("jiaohuoshijian"));
		o.put("types_new", "0").put("type_new", "0").put("group_info", JSONObject.NULL);
		JSONArray bonus = new JSONArray();
		for (JSONObject b : ShopServer.rows("goods_bonus", "goods_id", g.getString("goods_id"))) {
			bonus.put(new JSONObject().put("type_name", b.optString("type_name")));
		}
		o.put("bonus", bonus.length() == 0 ? "0" : "1").put("bonus_name", bonus);
		JSONArray fittings = new JSONArray();
		JSONArray ids = g.optJSONArray("fittings");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject f = ShopServer.find("goods", "goods_id", ids.getString(i));
			if (f != null && f.optString("is_on_sale", "1").equals("1")) fittings.put(item(f, uid));
		}
		o.put("fittings", nullIfEmpty(fittings));
		JSONArray volume = new JSONArray();
		for (JSONObject v : ShopServer.rows("volume_price", "goods_id", g.getString("goods_id"))) {
			volume.put(new JSONObject().put("volume_number", v.optString("volume_number"))
					.put("volume_price", String.format(Locale.ROOT, "%.2f", number(v.optString("volume_price")))));
		}
		o.put("volume", nullIfEmpty(volume));
		return ShopServer.ok(o);
	}

	/** id, info=1: the goods' description (or a recipe's) as an HTML page, its picture on top. */
	static JSONObject page(JSONObject p) throws JSONException {
		JSONObject g = ShopServer.find("goods", "goods_id", p.optString("id"));
		if (g == null) g = ShopServer.find("recipes", "goods_id", p.optString("id"));
		if (g == null) return ShopServer.html("<html><body><p>商品不存在</p></body></html>");
		String picture = image(g.optString("goods_img", g.optString("goods_thumb")));
		String desc = g.optString("goods_desc", "<p>" + g.optString("goods_brief") + "</p>");
		return ShopServer.html("<html><head><meta charset=\"utf-8\"><title>" + g.optString("goods_name") + "</title></head><body>"
				+ (picture.isEmpty() ? "" : "<img src=\"" + picture + "\">") + desc + "</body></html>");
	}

	/**
	 * POST id, attr (the chosen goods_attr ids), number, uid: what that many cost with that spec
	 * (price, the total; unit_price), volume prices counted; productinfo (stock by spec) is null.
	 */
	static JSONObject priceFor(JSONObject p) throws JSONException {
		JSONObject g = ShopServer.find("goods", "goods_id", p.optString("id"));
		if (g == null) return ShopServer.fail("商品不存在");
		int n = Math.max(1, (int) number(p.optString("number")));
		double unit = CartCalls.unitPrice(g, CartCalls.specOf(p.opt("attr")), n);
		return ShopServer.ok(new JSONObject().put("price", money(unit * n)).put("unit_price", money(unit))
				.put("number", String.valueOf(n)).put("productinfo", JSONObject.NULL));
	}

	/** id: the running promotions that take in the goods, [{act_id, act_name}] or null. */
	static JSONObject promotion(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = ShopServer.table("favourable_activities");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			JSONArray ids = a.optJSONArray("goods_ids");
			boolean takesIn = false;
			for (int j = 0; ids != null && j < ids.length(); j++) takesIn |= ids.getString(j).equals(p.optString("id"));
			if (takesIn && running(a)) out.put(new JSONObject().put("act_id", a.optString("act_id")).put("act_name", a.optString("act_name")));
		}
		return ShopServer.ok(nullIfEmpty(out));
	}

	/** id (a goods): the running packages that hold the goods, as GiftBag reads them, or null. */
	static JSONObject packagesOf(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = ShopServer.table("packages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject pk = all.getJSONObject(i);
			JSONArray items = pk.optJSONArray("goods");
			boolean holds = false;
			for (int j = 0; items != null && j < items.length(); j++) {
				holds |= items.getJSONObject(j).optString("goods_id").equals(p.optString("id"));
			}
			if (holds && running(pk)) out.put(packageInfo(pk));
		}
		return ShopServer.ok(nullIfEmpty(out));
	}

	/**
	 * A package: act_id, act_name, goods_id (its first goods), package_price, subtotal (its goods
	 * at their prices now), saving, start_time, end_time, goods_list [{goods_id, goods_name,
	 * market_price, rank_price, goods_thumb, goods_attr_str, goods_number}].
	 */
	static JSONObject packageInfo(JSONObject pk) throws JSONException {
		JSONArray list = new JSONArray();
		double subtotal = 0;
		JSONArray items = pk.optJSONArray("goods");
		for (int j = 0; items != null && j < items.length(); j++) {
			JSONObject it = items.getJSONObject(j);
			JSONObject g = ShopServer.find("goods", "goods_id", it.optString("goods_id"));
			if (g == null) continue;
			int n = Math.max(1, it.optInt("goods_number", 1));
			double unit = CartCalls.unitPrice(g, it.optString("goods_attr_id"), 1);
			subtotal += unit * n;
			list.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_name", g.optString("goods_name"))
					.put("market_price", money(number(g.optString("market_price")))).put("rank_price", money(unit))
					.put("goods_thumb", image(g.optString("goods_thumb"))).put("goods_attr_str", CartCalls.attrText(it.optString("goods_attr_id")))
					.put("goods_number", String.valueOf(n)));
		}
		double price = number(pk.optString("package_price"));
		return new JSONObject().put("act_id", pk.optString("act_id")).put("act_name", pk.optString("act_name"))
				.put("goods_id", list.length() == 0 ? "" : list.getJSONObject(0).getString("goods_id"))
				.put("package_price", money(price)).put("subtotal", money(subtotal)).put("saving", money(Math.max(0, subtotal - price)))
				.put("start_time", pk.optString("start_time")).put("end_time", pk.optString("end_time")).put("goods_list", list);
	}

	/** id, uid: up to 8 other goods on sale from the goods' parent category, best selling first, or null. */
	static JSONObject related(JSONObject p) throws JSONException {
		JSONObject g = ShopServer.find("goods", "goods_id", p.optString("id"));
		if (g == null) return ShopServer.fail("商品不存在");
		JSONObject cat = ShopServer.find("categories", "cat_id", g.optString("cat_id"));
		String parent = cat == null || cat.optString("parent_id").equals("0") ? g.optString("cat_id") : cat.optString("parent_id");
		JSONObject q = new JSONObject().put("id", parent).put("sort", "sales_count").put("order", "DESC");
		JSONArray out = new JSONArray();
		for (JSONObject r : match(q)) {
			if (!r.getString("goods_id").equals(g.getString("goods_id")) && out.length() < 8) out.put(item(r, p.optString("uid")));
		}
		return ShopServer.ok(nullIfEmpty(out));
	}

	/** Whether today lies in the row's start_time .. end_time (dates as yyyy-MM-dd; empty: open). */
	static boolean running(JSONObject r) {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
		String from = r.optString("start_time"), to = r.optString("end_time");
		return (from.isEmpty() || from.compareTo(today) <= 0) && (to.isEmpty() || to.compareTo(today) >= 0);
	}

	static Object nullIfEmpty(JSONArray a) {
		return a.length() == 0 ? JSONObject.NULL : a;
	}

	/** POST id (category), brand, keywords, price_min/price_max, sort/order, page, uid. */
	static JSONObject goodsList(JSONObject p) throws JSONException {
		return ShopServer.ok(page(match(p), p));
	}

	/** The best, new or hot goods (t=best|new|hot) sold at the place asked (cityid), newest first. */
	static List<JSONObject> flagged(JSONObject p) throws JSONException {
		String flag = "is_" + p.optString("t");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : match(new JSONObject().put("sort", "add_time").put("order", "DESC"))) {
			if (g.optString(flag).equals("1") && HomeCalls.sold(g, p.optString("cityid"))) rows.add(g);
		}
		return rows;
	}

	/** Goods on sale that pass the filters of p, in the order p asks for. */
	static List<JSONObject> match(JSONObject p) throws JSONException {
		Set<String> cats = subtree(p.optString("id"));
		String brand = p.optString("brand");
		boolean anyBrand = brand.isEmpty() || brand.equals("0");
		String kw = p.optString("keywords").trim().toLowerCase(Locale.ROOT);
		double min = number(p.optString("price_min")), max = number(p.optString("price_max"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (!g.optString("is_on_sale", "1").equals("1")) continue;
			if (cats != null && !cats.contains(g.optString("cat_id"))) continue;
			if (!anyBrand && !brand.equals(g.optString("brand_id"))) continue;
			if (!kw.isEmpty() && !(g.optString("goods_name") + " " + g.optString("keywords")).toLowerCase(Locale.ROOT).contains(kw)) continue;
			if (min > 0 && price(g) < min) continue;
			if (max > 0 && price(g) > max) continue;
			rows.add(g);
		}
		String sort = p.optString("sort");
		Comparator<JSONObject> order;
		if (sort.equals("shop_price")) order = Comparator.comparingDouble(GoodsCalls::price);
		else if (sort.equals("sales_volume") || sort.equals("sales_count")) order = Comparator.comparingDouble(g -> number(g.optString("sales_count")));
		else if (sort.equals("add_time") || sort.equals("last_update")) order = Comparator.comparingDouble(g -> number(g.optString("add_time")));
		else order = Comparator.comparingDouble(g -> number(g.optString("goods_id")));
		if (p.optString("order").equalsIgnoreCase("DESC")) order = order.reversed();
		Collections.sort(rows, order);
		return rows;
	}

	/** The asked page (10 a page; no page gives all) as the app reads it: goodslist (null when empty), pagecount, pageinfo. */
	static JSONObject page(List<JSONObject> rows, JSONObject p) throws JSONException {
		int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = p.optInt("page", 0);
		int from = page <= 0 ? 0 : (page - 1) * PAGE_SIZE;
		int to = page <= 0 ? rows.size() : Math.min(rows.size(), from + PAGE_SIZE);
		String uid = p.optString("uid");
		JSONArray list = new JSONArray();
		for (int i = from; i < to; i++) list.put(item(rows.get(i), uid));
		JSONObject data = new JSONObject();
		data.put("goodslist", list.length() == 0 ? JSONObject.NULL : list);
		data.put("pagecount", String.valueOf(pages));
		data.put("pageinfo", new JSONObject().put("nowpage", String.valueOf(Math.max(page, 1)))
				.put("pagecount", String.valueOf(pages)).put("count", String.valueOf(rows.size())));
		return data;
	}

	/** One goods as the lists show it, with the asking user's agency state and cart count. */
	static JSONObject item(JSONObject g, String uid) throws JSONException {
		String id = g.getString("goods_id");
		JSONObject o = new JSONObject();
		o.put("goods_id", id).put("id", id);
		o.put("name", g.optString("goods_name")).put("goods_name", g.optString("goods_name"));
		o.put("cat_id", g.optString("cat_id")).put("brand_id", g.optString("brand_id"));
		String thumb = image(g.optString("goods_thumb"));
		o.put("goods_thumb", thumb).put("thumb", thumb).put("goods_img", image(g.optString("goods_img")));
		double shop = number(g.optString("shop_price")), promote = number(g.optString("promote_price"));
		double suggested = number(g.optString("suggested_price"));
		o.put("shop_price", money(shop));
		o.put("market_price", money(number(g.optString("market_price"))));
		o.put("promote_price", promote > 0 ? money(promote) : "");
		o.put("suggested_price", money(suggested));
		o.put("profit_price", money(suggested - price(g)));
		o.put("yh", promote > 0 ? "促销" : "");
		for (String k : new String[] { "supplier_id", "supplier_name", "supplier_num", "sales_count", "bonus", "volume",
				"packages", "favourable", "is_on_price", "goods_brief" }) {
			o.put(k, g.optString(k, k.equals("supplier_num") || k.equals("sales_count") ? "0" : ""));
		}
		JSONObject apply = application(uid, id);
		String status = apply == null ? "0" : apply.optString("status", "1");
		o.put("isapplyagency", apply == null ? "0" : "1");
		o.put("isagency", status.equals("3") ? "1" : "0");
		o.put("isverifystatus", status);
		o.put("cart_num", String.valueOf(cartNumber(uid, id)));
		JSONArray attrs = attrs(id);
		o.put("goods_attr", attrs.length() == 0 ? JSONObject.NULL : attrs);
		return o;
	}

	/**
	 * The goods' specs grouped by attribute: [{attr_id, attr_type ("1": pick one), name, values:
	 * [{id, label, price, format_price}]}].
	 */
	static JSONArray attrs(String goodsId) throws JSONException {
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		JSONArray all = ShopServer.table("goods_attr");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (!goodsId.equals(a.optString("goods_id"))) continue;
			String attr = a.optString("attr_id", a.optString("attr_name"));
			if (!groups.containsKey(attr)) {
				groups.put(attr, new JSONObject().put("attr_id", attr).put("attr_type", "1").put("name", a.optString("attr_name"))
						.put("values", new JSONArray()));
			}
			double extra = number(a.optString("attr_price"));
			groups.get(attr).getJSONArray("values").put(new JSONObject().put("id", a.optString("goods_attr_id"))
					.put("label", a.optString("attr_value")).put("price", a.optString("attr_price", "0"))
					.put("format_price", extra == 0 ? "" : money(extra)));
		}
		JSONArray out = new JSONArray();
		for (JSONObject group : groups.values()) out.put(group);
		return out;
	}

	/** Brands of the goods that pass the category and keyword filters, with their goods count. */
	static JSONObject brands(JSONObject p) throws JSONException {
		JSONObject q = new JSONObject().put("id", p.optString("cid")).put("keywords", p.optString("keywords"));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject g : match(q)) {
			String b = g.optString("brand_id");
			counts.put(b, counts.containsKey(b) ? counts.get(b) + 1 : 1);
		}
		JSONArray out = new JSONArray();
		JSONArray all = ShopServer.table("brands");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			Integer n = counts.get(b.getString("brand_id"));
			if (n == null) continue;
			out.put(new JSONObject().put("brand_id", b.getString("brand_id")).put("brand_name", b.optString("brand_name"))
					.put("goods_num", String.valueOf(n)).put("selected", b.getString("brand_id").equals(p.optString("brand")) ? "1" : "0"));
		}
		return ShopServer.ok(out.length() == 0 ? JSONObject.NULL : out);
	}

	/** An agency application for one goods or recipe (goods_id) or several (goods_ids: an object keyed by goods id). */
	static JSONObject apply(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		List<String> ids = new ArrayList<String>();
		JSONObject several = p.optJSONObject("goods_ids");
		if (several != null) {
			for (Iterator<String> it = several.keys(); it.hasNext();) ids.add(it.next());
		} else if (!p.optString("goods_id").isEmpty()) {
			ids.add(p.optString("goods_id"));
		}
		if (ids.isEmpty()) return ShopServer.fail("请选择要代理的商品");
		int added = 0;
		for (String id : ids) {
			if (ShopServer.find("goods", "goods_id", id) == null && RecipeCalls.recipe(id) == null) return ShopServer.fail("商品不存在");
			if (application(uid, id) != null) continue;
			ShopServer.table("goods_apply").put(new JSONObject().put("uid", uid).put("goods_id", id)
					.put("suppliers_id", p.optString("suppliers_id")).put("info", p.optString("info")).put("status", "1"));
			added++;
		}
		return added == 0 ? ShopServer.fail("已申请过代理，请等待审核") : ShopServer.ok(new JSONObject().put("count", added)).put("errorMessage", "申请已提交，请等待审核");
	}

	/** The user's application for the goods: status 1 under review, 2 refused, 3 granted. */
	static JSONObject application(String uid, String goodsId) throws JSONException {
		if (uid.isEmpty() || uid.equals("0")) return null;
		JSONArray all = ShopServer.table("goods_apply");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (uid.equals(a.optString("uid")) && goodsId.equals(a.optString("goods_id"))) return a;
		}
		return null;
	}

	/** How many of the goods the user has in the cart (table "cart": user_id, goods_id, goods_number). */
	static int cartNumber(String uid, String goodsId) throws JSONException {
		if (uid.isEmpty() || uid.equals("0")) return 0;
		int n = 0;
		JSONArray all = ShopServer.table("cart");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (uid.equals(c.optString("user_id", c.optString("uid"))) && goodsId.equals(c.optString("goods_id")) && !CartCalls.isPackage(c)) {
				n += c.optInt("goods_number", c.optInt("number"));
			}
		}
		return n;
	}

	/** The category and all categories below it; null for no category (all goods). */
	static Set<String> subtree(String catId) throws JSONException {
		if (catId.isEmpty() || catId.equals("0")) return null;
		Set<String> ids = new HashSet<String>();
		ids.add(catId);
		JSONArray all = ShopServer.table("categories");
		for (boolean grew = true; grew;) {
			grew = false;
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (ids.contains(c.optString("parent_id")) && ids.add(c.optString("cat_id"))) grew = true;
			}
		}
		return ids;
	}

	/** What the goods sells at now: the promotion price when there is one. */
	static double price(JSONObject g) {
		double promote = number(g.optString("promote_price"));
		return promote > 0 ? promote : number(g.optString("shop_price"));
	}

	/** What one costs when n are bought: price(g), or the lowest volume price that n reaches. */
	static double price(JSONObject g, int n) throws JSONException {
		double p = price(g);
		for (JSONObject v : ShopServer.rows("volume_price", "goods_id", g.optString("goods_id"))) {
			if (n >= v.optInt("volume_number")) p = Math.min(p, number(v.optString("volume_price")));
		}
		return p;
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "￥%.2f元", v);
	}

	static String image(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : ShopServer.base() + path;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
