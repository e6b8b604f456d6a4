package cn.ht.jingcai.stub;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's calls for the main screen's tabs: the categories tab (top categories with
 * their banner, a top category's subcategories) and the community tab (c=Theoryscreen: the posts
 * of a kind for a city, counting a view, deleting one's own video post, complaining about one).
 *
 * Tables: {@code categories} (the goods area's: cat_id, cat_name, parent_id, cat_img, sort_order);
 * from stubs/data/home.json {@code category_ads} (cat_id, ad_link: a goods id, a theme id or "",
 * ad_image) and {@code theoryscreen}, one row a post: id, type (advertisement, video,
 * interaction), title, content, user_id ("0" for the platform), user_name, user_head,
 * supplier_id (the poster's store, "0" for none), city_id ("0" everywhere, a city such as "440100"
 * or a district such as "440106"), click_count, add_time, video_url; complaints land in
 * {@code theoryscreen_complaints} (id, post_id, add_time).
 *
 * The home page (c=index, all for the chosen place "cityid", a district or city code): the slider
 * ({@code home_slides}: ad_id, the slide's link as Advertisements routes it; ad_name, ad_img,
 * city_id, start_time/end_time, bonus_msg, sort_order), the special and new goods and the goods of
 * each top category (the goods area's goods, sold in a city by the suppliers that serve it: the
 * supplier's own city_id or a row of {@code supplier_areas}: supplier_id, city_id), the suppliers
 * and news (the shops area's {@code news}, here also with city_id) with the user's review state
 * and red packets ({@code bonus_offers}: offer_id, type_name, type_money, min_goods_amount,
 * use_enddate, supplier_id of the store that gives it; taken offers in {@code bonus_claims}:
 * user_id, offer_id; a taken offer becomes a coupon in the account area's {@code user_bonus}),
 * the running group buys (c=groupbuy a=index, from the group-buy area's list) and the app's
 * versions ({@code app_versions}: version_code, version_name, content, reviewing: "1" while
 * the app market reviews it).
 * A row's city_id is "0" for everywhere or a city code.
 */
public class HomeCalls {

	public static void register() {
		ShopServer.register("category", "topcates", HomeCalls::topCates);
		ShopServer.register("category", "subcate", HomeCalls::subCate);
		ShopServer.register("Theoryscreen", "index", HomeCalls::posts);
		ShopServer.register("Theoryscreen", "click", HomeCalls::click);
		ShopServer.register("Theoryscreen", "delete_video", HomeCalls::delete);
		ShopServer.register("Theoryscreen", "video_complaints", HomeCalls::complain);
		ShopServer.register("index", "slider", HomeCalls::slider);
		ShopServer.register("index", "goodslist", HomeCalls::homeGoods);
		ShopServer.register("index", "supplier_list", HomeCalls::suppliers);
		ShopServer.register("index", "conversion_bonus_list", HomeCalls::takeBonus);
		ShopServer.register("groupbuy", "index", HomeCalls::groupBuys);
		ShopServer.register("index", "android_shenhe", HomeCalls::shenhe);
		ShopServer.register("index", "android_version", p -> ShopServer.ok(newestVersion()));
	}

	/** The place's slides that run today, by sort_order; data null when there is none. */
	static JSONObject slider(JSONObject p) throws JSONException {
		String today = LocalDate.now().toString();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : rows("home_slides", p.optString("cityid"))) {
			if (s.optString("start_time").compareTo(today) <= 0 && s.optString("end_time").compareTo(today) >= 0) rows.add(s);
		}
		rows.sort((a, b) -> Integer.compare(a.optInt("sort_order"), b.optInt("sort_order")));
		JSONArray out = new JSONArray();
		for (JSONObject s : rows) {
			out.put(new JSONObject().put("ad_id", s.optString("ad_id")).put("ad_name", s.optString("ad_name"))
					.put("ad_img", GoodsCalls.image(s.optString("ad_img"))).put("bonus_msg", s.optString("bonus_msg"))
					.put("pagelist", new JSONArray()));
		}
		return ShopServer.ok(out.length() == 0 ? JSONObject.NULL : out);
	}

	/**
	 * The goods the place can buy, newest first: best (the special offers), new, and catelist, one
	 * entry a top category with its banner and up to four of its goods (categoods, null for none).
	 */
	static JSONObject homeGoods(JSONObject p) throws JSONException {
		String city = p.optString("cityid"), uid = p.optString("uid");
		JSONArray best = new JSONArray(), fresh = new JSONArray(), cates = new JSONArray();
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (JSONObject g : GoodsCalls.match(new JSONObject().put("sort", "add_time").put("order", "DESC"))) {
			if (sold(g, city)) goods.add(g);
		}
		for (JSONObject g : goods) {
			if (g.optString("is_best").equals("1")) best.put(GoodsCalls.item(g, uid));
			if (g.optString("is_new").equals("1")) fresh.put(GoodsCalls.item(g, uid));
		}
		for (JSONObject c : children("0")) {
			String id = c.optString("cat_id");
			Set<String> tree = GoodsCalls.subtree(id);
			JSONArray list = new JSONArray();
			for (JSONObject g : goods) {
				if (list.length() < 4 && tree.contains(g.optString("cat_id"))) list.put(GoodsCalls.item(g, uid));
			}
			JSONObject ad = ShopServer.find("category_ads", "cat_id", id);
			cates.put(new JSONObject().put("cate_id", id).put("catename", c.optString("cat_name"))
					.put("ad_image", ad == null ? "" : GoodsCalls.image(ad.optString("ad_image")))
					.put("ad_link", ad == null ? "" : ad.optString("ad_link")).put("pagelist", new JSONArray())
					.put("categoods", list.length() == 0 ? JSONObject.NULL : list));
		}
		JSONObject data = new JSONObject();
		data.put("best", best.length() == 0 ? JSONObject.NULL : best);
		data.put("new", fresh.length() == 0 ? JSONObject.NULL : fresh);
		data.put("catelist", cates);
		return ShopServer.ok(data);
	}

	/**
	 * The suppliers serving the place and its news (newest first), with the user's review state
	 * (shenhe, "1" passed), whether red packets are offered (is_bonus) and whether this user still
	 * has one to take (conversion).
	 */
	static JSONObject suppliers(JSONObject p) throws JSONException {
		String city = p.optString("cityid"), uid = p.optString("uid");
		JSONArray shops = new JSONArray();
		JSONArray all = ShopServer.table("suppliers");
		Set<String> serving = servingSuppliers(city);
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (serving.contains(s.optString("supplier_id"))) {
				shops.put(new JSONObject().put("supplier_id", s.optString("supplier_id")).put("shop_name", s.optString("shop_name")));
			}
		}
		List<JSONObject> news = rows("news", city);
		news.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		JSONArray list = new JSONArray();
		for (JSONObject n : news) {
			list.put(new JSONObject().put("id", n.optString("id")).put("title", n.optString("title"))
					.put("cat_name", n.optString("cat_name")).put("add_time", n.optString("add_time")));
		}
		JSONObject user = ShopServer.find("users", "user_id", uid);
		JSONObject data = new JSONObject();
		data.put("shenhe", user == null ? "1" : user.optString("shenhe", "1"));
		data.put("is_bonus", ShopServer.table("bonus_offers").length() > 0 ? "1" : "0");
		data.put("conversion", user != null && !untaken(uid).isEmpty() ? "1" : "0");
		data.put("supplier", shops.length() == 0 ? JSONObject.NULL : shops);
		data.put("newslist", list.length() == 0 ? JSONObject.NULL : list);
		return ShopServer.ok(data);
	}

	/** uid takes the red packets left for them: each becomes a coupon (user_bonus); data.bonus lists them. */
	static JSONObject takeBonus(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (ShopServer.find("users", "user_id", uid) == null) return ShopServer.fail("请先登录");
		JSONArray taken = new JSONArray();
		for (JSONObject o : untaken(uid)) {
			String id = String.valueOf(ShopServer.nextId("user_bonus", "bonus_id"));
			ShopServer.table("user_bonus").put(new JSONObject().put("bonus_id", id).put("bonus_sn", "20" + String.format("%08d", Integer.parseInt(id)))
					.put("user_id", uid).put("type_name", o.optString("type_name")).put("type_money", o.optString("type_money"))
					.put("min_goods_amount", o.optString("min_goods_amount")).put("use_enddate", o.optString("use_enddate"))
					.put("bonus_source", "首页红包").put("bouns_img", "").put("order_id", "0").put("transferred", "0").put("supplier_id", o.optString("supplier_id", "0")));
			ShopServer.table("bonus_claims").put(new JSONObject().put("user_id", uid).put("offer_id", o.optString("offer_id")));
			taken.put(new JSONObject().put("type_name", o.optString("type_name")).put("type_money", o.optString("type_money")));
		}
		return ShopServer.ok(new JSONObject().put("bonus", taken.length() == 0 ? JSONObject.NULL : taken));
	}

	/** The red packets uid has not taken yet. */
	private static List<JSONObject> untaken(String uid) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray offers = ShopServer.table("bonus_offers"), claims = ShopServer.table("bonus_claims");
		for (int i = 0; i < offers.length(); i++) {
			boolean taken = false;
			for (int j = 0; j < claims.length(); j++) {
				JSONObject c = claims.getJSONObject(j);
				taken |= uid.equals(c.optString("user_id")) && offers.getJSONObject(i).optString("offer_id").equals(c.optString("offer_id"));
			}
			if (!taken) out.add(offers.getJSONObject(i));
		}
		return out;
	}

	/**
	 * The home page's group buys: of the place's group buys that have started (the group-buy
	 * area's groupbuy/grouplist), the first still running of each group size; null for none.
	 */
	static JSONObject groupBuys(JSONObject p) throws Exception {
		JSONObject started = ShopServer.calls.get("groupbuy/grouplist").handle(new JSONObject().put("cityid", p.optString("cityid")));
		JSONArray rows = started.optJSONArray("data"), out = new JSONArray();
		Set<String> sizes = new HashSet<String>();
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			if (r.optLong("end_date") > now && sizes.add(r.optString("groupin_num"))) out.put(r);
		}
		return ShopServer.ok(out.length() == 0 ? JSONObject.NULL : out);
	}

	/** show "1" lets the app ask about updates; "0" while the newest version is under the market's review. */
	static JSONObject shenhe(JSONObject p) throws JSONException {
		JSONObject v = newestVersion();
		return ShopServer.ok(new JSONObject().put("show", v != null && v.optString("reviewing").equals("1") ? "0" : "1"));
	}

	private static JSONObject newestVersion() throws JSONException {
		JSONObject newest = null;
		JSONArray all = ShopServer.table("app_versions");
		for (int i = 0; i < all.length(); i++) {
			JSONObject v = all.getJSONObject(i);
			if (newest == null || v.optInt("version_code") > newest.optInt("version_code")) newest = v;
		}
		return newest;
	}

	/** The rows of a table for the place (city_id "0", the place, or the city of the district asked). */
	private static List<JSONObject> rows(String table, String city) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table(table);
		for (int i = 0; i < all.length(); i++) {
			if (inPlace(all.getJSONObject(i).optString("city_id"), city)) out.add(all.getJSONObject(i));
		}
		return out;
	}

	/** The suppliers serving the place: by their own city or a supplier_areas row; all for no place. */
	static Set<String> servingSuppliers(String city) throws JSONException {
		Set<String> out = new HashSet<String>();
		boolean any = city.isEmpty() || city.equals("0");
		for (String t : new String[] { "suppliers", "supplier_areas" }) {
			JSONArray all = ShopServer.table(t);
			for (int i = 0; i < all.length(); i++) {
				JSONObject s = all.getJSONObject(i);
				if (any || inPlace(s.optString("city_id"), city)) out.add(s.optString("supplier_id"));
			}
		}
		return out;
	}

	/** Whether the goods is sold at the place (every goods when no place is asked). */
	static boolean sold(JSONObject goods, String city) throws JSONException {
		return city.isEmpty() || city.equals("0") || servingSuppliers(city).contains(goods.optString("supplier_id"));
	}

	/** The top categories: id, name, the banner (ad_link, ad_image), three_cat (the subcategories), pagelist. */
	static JSONObject topCates(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : children("0")) {
			String id = c.optString("cat_id");
			JSONObject ad = ShopServer.find("category_ads", "cat_id", id);
			JSONArray three = new JSONArray();
			for (JSONObject s : children(id)) three.put(type(s));
			JSONObject o = new JSONObject();
			o.put("id", id);
			o.put("name", c.optString("cat_name"));
			o.put("ad_link", ad == null ? "" : ad.optString("ad_link"));
			o.put("ad_image", ad == null ? "" : GoodsCalls.image(ad.optString("ad_image")));
			o.put("three_cat", three);
			o.put("pagelist", new JSONArray());
			out.put(o);
		}
		return ShopServer.ok(out);
	}

	/**
	 * cid: its subcategories, each with the categories below it in goodsTypeList. A subcategory
	 * with none below lists itself, so that it can still be opened.
	 */
	static JSONObject subCate(JSONObject p) throws JSONException {
		String cid = p.optString("cid");
		if (ShopServer.find("categories", "cat_id", cid) == null) return ShopServer.fail("该分类不存在");
		JSONArray out = new JSONArray();
		for (JSONObject s : children(cid)) {
			JSONObject o = type(s);
			JSONArray list = new JSONArray();
			for (JSONObject t : children(s.optString("cat_id"))) list.put(type(t));
			if (list.length() == 0) list.put(type(s));
			o.put("goodsTypeList", list);
			out.put(o);
		}
		return ShopServer.ok(out);
	}

	/** A category as the lists read it; the picture stays a path, which the app's adapters put behind their address. */
	private static JSONObject type(JSONObject c) throws JSONException {
		return new JSONObject().put("goodsTypeId", c.optString("cat_id")).put("goodsTypeName", c.optString("cat_name"))
				.put("goodsTypeImgUrl", c.optString("cat_img"));
	}

	/** The categories under parent, by sort_order. */
	private static List<JSONObject> children(String parent) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (parent.equals(c.optString("parent_id"))) out.add(c);
		}
		out.sort((a, b) -> Integer.compare(a.optInt("sort_order"), b.optInt("sort_order")));
		return out;
	}

	/**
	 * type, cityid, uid: the posts of the kind for the place, newest first. is_user tells the
	 * viewer what the row allows: "1" the viewer's own (may delete), "55" a viewer not signed in,
	 * "66" the platform's post, "0" someone else's (may complain).
	 */
	static JSONObject posts(JSONObject p) throws JSONException {
		String type = p.optString("type");
		String city = p.optString("cityid");
		String uid = p.optString("uid");
		boolean signedIn = !uid.isEmpty() && !uid.equals("0");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("theoryscreen");
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if (type.equals(t.optString("type")) && inPlace(t.optString("city_id"), city)) rows.add(t);
		}
		rows.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		JSONArray out = new JSONArray();
		for (JSONObject t : rows) {
			String isUser;
			if (!signedIn) isUser = "55";
			else if (uid.equals(t.optString("user_id"))) isUser = "1";
			else if (t.optString("user_id").equals("0")) isUser = "66";
			else isUser = "0";
			JSONObject o = new JSONObject();
			o.put("id", t.optString("id"));
			o.put("title", t.optString("title"));
			o.put("content", t.optString("content"));
			o.put("user_name", t.optString("user_name"));
			o.put("user_head", GoodsCalls.image(t.optString("user_head")));
			o.put("supplier_id", t.optString("supplier_id", "0"));
			o.put("click_count", t.optString("click_count", "0"));
			o.put("add_time", t.optString("add_time"));
			o.put("video_url", GoodsCalls.image(t.optString("video_url")));
			o.put("is_user", isUser);
			out.put(o);
		}
		return ShopServer.ok(out);
	}

	/** A row (a post, a store) for everywhere, for the asked city or district, or for the city the asked district is in. */
	static boolean inPlace(String postCity, String asked) {
		if (postCity.isEmpty() || postCity.equals("0") || postCity.equals(asked)) return true;
		return postCity.length() == 6 && asked.length() == 6 && postCity.endsWith("00")
				&& postCity.substring(0, 4).equals(asked.substring(0, 4));
	}

	/** id: one more view; answers the new click_count. */
	static JSONObject click(JSONObject p) throws JSONException {
		JSONObject t = ShopServer.find("theoryscreen", "id", p.optString("id"));
		if (t == null) return ShopServer.fail("该内容已删除");
		t.put("click_count", String.valueOf(t.optInt("click_count") + 1));
		return ShopServer.ok(new JSONObject().put("id", t.optString("id")).put("click_count", t.optString("click_count")));
	}

	/** id: deletes the post (the list offers it on the viewer's own posts only). */
	static JSONObject delete(JSONObject p) throws JSONException {
		JSONArray all = ShopServer.table("theoryscreen");
		for (int i = 0; i < all.length(); i++) {
			if (p.optString("id").equals(all.getJSONObject(i).optString("id"))) {
				all.remove(i);
				return ShopServer.ok(new JSONObject().put("id", p.optString("id")));
			}
		}
		return ShopServer.fail("该内容已删除");
	}

	/** id: records a complaint about the post. */
	static JSONObject complain(JSONObject p) throws JSONException {
		JSONObject t = ShopServer.find("theoryscreen", "id", p.optString("id"));
		if (t == null) return ShopServer.fail("该内容已删除");
		JSONObject c = new JSONObject();
		c.put("id", String.valueOf(ShopServer.nextId("theoryscreen_complaints", "id")));
		c.put("post_id", t.optString("id"));
		c.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		ShopServer.table("theoryscreen_complaints").put(c);
		JSONObject out = new JSONObject();
		out.put("errcode", "0").put("errorMessage", "投诉成功，我们会尽快处理").put("data", c);
		return out;
	}
}
