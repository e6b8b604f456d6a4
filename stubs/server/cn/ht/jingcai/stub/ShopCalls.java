package cn.ht.jingcai.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's store calls (c=store): a store's page (its details, best and new goods,
 * goods by top category), its new goods, the categories under one, a store's goods of a category
 * (filtered, sorted and paged like the goods lists) and the store street with its search.
 * Table {@code suppliers} (seeded from stubs/data/shops.json), one row a store: supplier_id,
 * shop_name, user_id (the owner), shop_logo, service_phone, qq, address, city_id, add_time.
 * The goods and categories are the goods area's tables (goods.supplier_id names the store).
 * Also here: the goods found by a scanned bar code (table {@code bar_codes}: bar_code, goods_id),
 * a news article of the home area's table {@code news} and the privacy policy (the goods area's
 * {@code articles}, type privacy) as web pages, and
 * the user's often-bought goods (collected goods from collect_goods, bought goods from the orders).
 */
public class ShopCalls {

	public static void register() {
		ShopServer.register("store", "index", ShopCalls::index);
		ShopServer.register("store", "new_index", ShopCalls::newIndex);
		ShopServer.register("store", "subcate", ShopCalls::subcate);
		ShopServer.register("store", "categoods", ShopCalls::categoods);
		ShopServer.register("store", "store_lists", p -> stores(p, ""));
		ShopServer.register("store", "search_stores", p -> {
			JSONObject found = stores(p, p.optString("info").trim());
			return found.isNull("data") ? ShopServer.fail("没有找到相关店铺") : found;
		});
		ShopServer.register("category", "bar_code", ShopCalls::barCode);
		ShopServer.register("index", "newsinfo", ShopCalls::newsInfo);
		ShopServer.register("article", "privacy", ShopCalls::privacy);
		ShopServer.register("user", "collectlist_two", ShopCalls::collected);
		ShopServer.register("user", "user_goods_two", ShopCalls::bought);
	}

	/** POST bar_code (and page, uid): the goods on sale with that bar code, paged like the goods lists. */
	static JSONObject barCode(JSONObject p) throws JSONException {
		String code = p.optString("bar_code").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray codes = ShopServer.table("bar_codes");
		for (int i = 0; i < codes.length() && !code.isEmpty(); i++) {
			if (!code.equals(codes.getJSONObject(i).optString("bar_code"))) continue;
			JSONObject g = ShopServer.find("goods", "goods_id", codes.getJSONObject(i).optString("goods_id"));
			if (g != null && g.optString("is_on_sale", "1").equals("1")) rows.add(g);
		}
		return ShopServer.ok(GoodsCalls.page(rows, p));
	}

	/** aid: the article as a web page (ConsultingTo reads it with jsoup). */
	static JSONObject newsInfo(JSONObject p) throws JSONException {
		JSONObject n = ShopServer.find("news", "id", p.optString("aid"));
		String title = n == null ? "资讯不存在" : n.optString("title");
		String body = n == null ? "<p>该资讯不存在或已删除</p>"
				: "<p class=\"info\">" + n.optString("cat_name") + " " + n.optString("add_time") + "</p>" + n.optString("content");
		return page(title, body);
	}

	/** The privacy policy (the goods area's article of type privacy) as the web page BaseActivity shows. */
	static JSONObject privacy(JSONObject p) throws JSONException {
		JSONObject a = ShopServer.find("articles", "article_type", "privacy");
		return a == null ? page("隐私政策", "<p>暂无隐私政策</p>") : page(a.optString("title"), a.optString("content"));
	}

	static JSONObject page(String title, String body) throws JSONException {
		return ShopServer.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>");
	}

	/** uid, page: the goods the user collected (collect_goods, is_attention 0), newest first. */
	static JSONObject collected(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		List<JSONObject> marks = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("collect_goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (uid.equals(c.optString("uid")) && c.optString("is_attention", "0").equals("0")) marks.add(c);
		}
		Collections.sort(marks, Comparator.comparingDouble((JSONObject c) -> GoodsCalls.number(c.optString("add_time"))).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : marks) {
			JSONObject g = ShopServer.find("goods", "goods_id", c.optString("goods_id"));
			if (g != null) rows.add(g);
		}
		return ShopServer.ok(GoodsCalls.page(rows, p));
	}

	/** uid: the goods of the user's orders, each once, from the newest order on; null for none. */
	static JSONObject bought(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		List<JSONObject> orders = ShopServer.rows("orders", "user_id", uid);
		MyOrderCalls.sortNewest(orders, "add_time", "order_id");
		Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
		for (JSONObject o : orders) {
			for (JSONObject line : ShopServer.rows("order_goods", "order_id", o.getString("order_id"))) {
				JSONObject g = ShopServer.find("goods", "goods_id", line.optString("goods_id"));
				if (g != null && !goods.containsKey(g.getString("goods_id"))) goods.put(g.getString("goods_id"), g);
			}
		}
		return ShopServer.ok(items(new ArrayList<JSONObject>(goods.values()), uid));
	}

	/**
	 * uid, storeid: {store, goodslist: {best, new} (each null when empty), categoods: [{cid, title,
	 * goods}]} with the goods on sale grouped by their top category.
	 */
	static JSONObject index(JSONObject p) throws JSONException {
		JSONObject store = ShopServer.find("suppliers", "supplier_id", p.optString("storeid"));
		if (store == null) return ShopServer.fail("该店铺不存在");
		String uid = p.optString("uid");
		List<JSONObject> goods = goods(store.getString("supplier_id"));
		JSONObject goodslist = new JSONObject();
		goodslist.put("best", items(flagged(goods, "is_best"), uid));
		goodslist.put("new", items(flagged(goods, "is_new"), uid));
		Map<String, JSONObject> byTop = new LinkedHashMap<String, JSONObject>();
		for (JSONObject c : children("0")) {
			byTop.put(c.getString("cat_id"), new JSONObject().put("cid", c.getString("cat_id"))
					.put("title", c.optString("cat_name")).put("goods", new JSONArray()));
		}
		for (JSONObject g : goods) {
			JSONObject top = byTop.get(top(g.optString("cat_id")));
			if (top != null) top.getJSONArray("goods").put(GoodsCalls.item(g, uid));
		}
		JSONArray categoods = new JSONArray();
		for (JSONObject c : byTop.values()) {
			if (c.getJSONArray("goods").length() > 0) categoods.put(c);
		}
		JSONObject data = new JSONObject();
		data.put("store", storeInfo(store, goods));
		data.put("goodslist", goodslist);
		data.put("categoods", categoods);
		return ShopServer.ok(data);
	}

	/** uid, storeid: {store, goodslist: {new}}, all of the store's new goods. */
	static JSONObject newIndex(JSONObject p) throws JSONException {
		JSONObject store = ShopServer.find("suppliers", "supplier_id", p.optString("storeid"));
		if (store == null) return ShopServer.fail("该店铺不存在");
		List<JSONObject> goods = goods(store.getString("supplier_id"));
		JSONObject data = new JSONObject();
		data.put("store", storeInfo(store, goods));
		data.put("goodslist", new JSONObject().put("new", items(flagged(goods, "is_new"), p.optString("uid"))));
		return ShopServer.ok(data);
	}

	/** cid ("0" for the top): the categories right under it, [{cat_id, cat_name}], or null. */
	static JSONObject subcate(JSONObject p) throws JSONException {
		String cid = p.optString("cid");
		JSONArray out = new JSONArray();
		for (JSONObject c : children(cid.isEmpty() ? "0" : cid)) {
			out.put(new JSONObject().put("cat_id", c.getString("cat_id")).put("cat_name", c.optString("cat_name")));
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	/**
	 * POST storeid, cid and the goods lists' filters (brand, keywords, price_min/max, sort, order,
	 * page, uid): the store's goods of the category and those below it. Store "0" is the whole
	 * shop.
	 */
	static JSONObject categoods(JSONObject p) throws JSONException {
		JSONObject q = new JSONObject();
		for (String k : new String[] { "brand", "keywords", "price_min", "price_max", "sort", "order" }) {
			q.put(k, p.optString(k));
		}
		q.put("id", p.optString("cid"));
		String store = p.optString("storeid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : GoodsCalls.match(q)) {
			if (store.isEmpty() || store.equals("0") || store.equals(g.optString("supplier_id"))) rows.add(g);
		}
		return ShopServer.ok(GoodsCalls.page(rows, p));
	}

	/**
	 * POST cityid (and info, a part of the name): the stores of that place (the city's for a
	 * district, as the home page places them), oldest first, or null. The search answers no match
	 * as a refusal, which the street shows and clears its list for.
	 */
	static JSONObject stores(JSONObject p, String name) throws JSONException {
		String city = p.optString("cityid");
		JSONArray out = new JSONArray();
		JSONArray all = ShopServer.table("suppliers");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (!city.isEmpty() && !city.equals("0") && !HomeCalls.inPlace(s.optString("city_id"), city)) continue;
			if (!s.optString("shop_name").contains(name)) continue;
			out.put(new JSONObject().put("supplier_id", s.getString("supplier_id")).put("shop_name", s.optString("shop_name"))
					.put("shop_logo", GoodsCalls.image(s.optString("shop_logo")))
					.put("service_phone", s.optString("service_phone")));
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	// ---- helpers ----

	/** The store as its page shows it, with how many goods it sells and how many are new. */
	static JSONObject storeInfo(JSONObject s, List<JSONObject> goods) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("supplier_id", s.getString("supplier_id"));
		o.put("shop_name", s.optString("shop_name"));
		o.put("shop_logo", GoodsCalls.image(s.optString("shop_logo")));
		o.put("service_phone", s.optString("service_phone"));
		o.put("qq", s.optString("qq"));
		o.put("address", s.optString("address"));
		o.put("goods_count", String.valueOf(goods.size()));
		o.put("new_count", String.valueOf(flagged(goods, "is_new").size()));
		return o;
	}

	/** The store's goods on sale, newest first. */
	static List<JSONObject> goods(String supplierId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (supplierId.equals(g.optString("supplier_id")) && g.optString("is_on_sale", "1").equals("1")) rows.add(g);
		}
		Collections.sort(rows, Comparator.comparingDouble((JSONObject g) -> GoodsCalls.number(g.optString("add_time"))).reversed());
		return rows;
	}

	static List<JSONObject> flagged(List<JSONObject> goods, String flag) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : goods) {
			if (g.optString(flag).equals("1")) rows.add(g);
		}
		return rows;
	}

	/** The goods in the lists' fields, or JSON null for none (the app reads that as "null"). */
	static Object items(List<JSONObject> goods, String uid) throws JSONException {
		if (goods.isEmpty()) return JSONObject.NULL;
		JSONArray out = new JSONArray();
		for (JSONObject g : goods) out.put(GoodsCalls.item(g, uid));
		return out;
	}

	/** The categories whose parent is parentId, in their sort order. */
	static List<JSONObject> children(String parentId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (parentId.equals(c.optString("parent_id"))) rows.add(c);
		}
		Collections.sort(rows, Comparator.comparingDouble(c -> GoodsCalls.number(c.optString("sort_order"))));
		return rows;
	}

	/** The top category above catId (itself when it is one). */
	static String top(String catId) throws JSONException {
		String id = catId;
		for (int guard = 0; guard < 20; guard++) {
			JSONObject c = ShopServer.find("categories", "cat_id", id);
			if (c == null || c.optString("parent_id", "0").equals("0")) return id;
			id = c.getString("parent_id");
		}
		return id;
	}
}
