package cn.ht.jingcai.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's recipe calls. A recipe (菜谱) is a processed product made of main
 * materials, secondary materials and working steps; users create their own, share them into the
 * recipe library, copy shared ones and collect them. The same material and step lists also make
 * up the bill of materials (BOM) of a goods.
 *
 * Tables seeded from stubs/data/recipes.json: recipe_categories (three levels), recipe_shop_cats
 * (in-shop categories), member_ranks (rank discounts in percent), recipes, goods_accessories
 * (materials and steps of a recipe or a goods: type 1 main, 2 secondary, 3 step),
 * collect_goods (collections: is_attention 1 for recipes, 0 for goods) and the agents' recipes
 * (the goods area's goods_apply: uid, goods_id, status 1 under review, 3 granted). Recipe ids
 * start at 1001, apart from the goods ids.
 */
public class RecipeCalls {

	static final int PAGE_SIZE = 10;
	/** Where uploaded pictures are kept (by file name). */
	static final String UPLOAD_DIR = "images/upload/";

	public static void register() {
		ShopServer.register("Recipes", "three_cat", RecipeCalls::threeCat);
		ShopServer.register("Recipes", "index", RecipeCalls::library);
		ShopServer.register("Recipes", "mine", RecipeCalls::mine);
		ShopServer.register("Recipes", "search_collect_goods", RecipeCalls::searchCollect);
		ShopServer.register("Recipes", "goods_insert", RecipeCalls::copy);
		ShopServer.register("category", "collectlist", RecipeCalls::collectList);
		ShopServer.register("goods", "collect", RecipeCalls::collect);
		ShopServer.register("goods", "addcollect", RecipeCalls::addCollect);
		ShopServer.register("goods", "piclist", RecipeCalls::pictures);
		ShopServer.register("goods", "goods_add", RecipeCalls::formChoices);
		ShopServer.register("goods", "goods_insert", RecipeCalls::insert);
		ShopServer.register("goods", "edit_goods", RecipeCalls::edit);
		ShopServer.register("goods", "goods_update", RecipeCalls::update);
		ShopServer.register("goods", "accessories_list", RecipeCalls::accessoriesList);
		ShopServer.register("goods", "accessories_save", RecipeCalls::accessoriesSave);
		ShopServer.register("goods", "accessories_del", RecipeCalls::accessoriesDel);
		ShopServer.register("goods", "goods_bom", RecipeCalls::bom);
		ShopServer.register("user", "user_rank", RecipeCalls::rankPrices);
	}

	// ---------------------------------------------------------------- library

	/** The sub-categories of cat_id (0: the top tags) as {goodsTypeId, goodsTypeName}. */
	static JSONObject threeCat(JSONObject p) throws JSONException {
		String parent = p.optString("cat_id");
		if (parent.isEmpty()) parent = "0";
		JSONArray out = new JSONArray();
		for (JSONObject c : children(parent)) {
			out.put(new JSONObject().put("goodsTypeId", c.getString("cat_id")).put("goodsTypeName", c.optString("cat_name")));
		}
		return ShopServer.ok(out);
	}

	/**
	 * POST id (category, with all below it), keywords, brand, price_min/price_max, sort
	 * (shop_price | sales_volume), order, page, uid: the shared, published recipes.
	 */
	static JSONObject library(JSONObject p) throws JSONException {
		Set<String> cats = subtree(p.optString("id"));
		String brand = p.optString("brand");
		boolean anyBrand = brand.isEmpty() || brand.equals("0");
		String kw = p.optString("keywords").trim().toLowerCase(Locale.ROOT);
		double min = number(p.optString("price_min")), max = number(p.optString("price_max"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("recipes");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (!r.optString("is_shared").equals("1") || !r.optString("supplier_status").equals("0")) continue;
			if (cats != null && !cats.contains(r.optString("cat_id"))) continue;
			if (!anyBrand && !brand.equals(r.optString("brand_id"))) continue;
			if (!kw.isEmpty() && !matches(r, kw)) continue;
			double price = number(r.optString("shop_price"));
			if (min > 0 && price < min) continue;
			if (max > 0 && price > max) continue;
			rows.add(r);
		}
		Comparator<JSONObject> order;
		if (p.optString("sort").equals("sales_volume")) order = Comparator.comparingDouble(r -> number(r.optString("sales_count")));
		else order = Comparator.comparingDouble(r -> number(r.optString("shop_price")));
		if (p.optString("order").equalsIgnoreCase("DESC")) order = order.reversed();
		Collections.sort(rows, order);
		JSONArray list = new JSONArray();
		int[] range = range(rows.size(), p);
		for (int i = range[0]; i < range[1]; i++) list.put(item(rows.get(i), p.optString("uid")));
		return ShopServer.ok(paged(list, "goodslist", rows.size(), p));
	}

	/** GET uid, page, keywords: the user's own recipes, newest first, with their state. */
	static JSONObject mine(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		String kw = p.optString("keywords").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("recipes");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (uid.equals(r.optString("user_id")) && (kw.isEmpty() || matches(r, kw))) rows.add(r);
		}
		Collections.sort(rows, Comparator.comparingDouble((JSONObject r) -> number(r.optString("goods_id"))).reversed());
		JSONArray list = new JSONArray();
		int[] range = range(rows.size(), p);
		for (int i = range[0]; i < range[1]; i++) {
			JSONObject r = rows.get(i);
			list.put(item(r, uid).put("status", r.optString("supplier_status")).put("status_name", stateName(r)));
		}
		return ShopServer.ok(paged(list, "goodslist", rows.size(), p));
	}

	/** POST user_id, page, keywords: the user's collected recipes whose name holds the keywords. */
	static JSONObject searchCollect(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		String kw = p.optString("keywords").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : collects(uid, "1")) {
			JSONObject r = recipe(c.optString("goods_id"));
			if (r != null && (kw.isEmpty() || matches(r, kw))) rows.add(r);
		}
		JSONArray list = new JSONArray();
		int[] range = range(rows.size(), p);
		for (int i = range[0]; i < range[1]; i++) list.put(item(rows.get(i), uid));
		JSONObject data = paged(list, "collect_goods", rows.size(), p);
		return ShopServer.ok(data);
	}

	/** GET goods_id, uid: copies a shared recipe (or one of the user's) with its lists into the user's recipes. */
	static JSONObject copy(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		JSONObject src = recipe(p.optString("goods_id"));
		if (src == null) return ShopServer.fail("菜谱不存在");
		boolean shared = src.optString("is_shared").equals("1") && src.optString("supplier_status").equals("0");
		if (!shared && !uid.equals(src.optString("user_id"))) return ShopServer.fail("该菜谱未共享");
		JSONObject r = new JSONObject(src.toString());
		String id = String.valueOf(Math.max(1001, ShopServer.nextId("recipes", "goods_id")));
		r.put("goods_id", id).put("user_id", uid).put("supplier_name", userName(uid)).put("is_shared", "0")
				.put("supplier_status", "2").put("from_id", src.getString("goods_id")).put("sales_count", "0")
				.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
		ShopServer.table("recipes").put(r);
		for (JSONObject a : accessories(src.getString("goods_id"), null)) {
			JSONObject b = new JSONObject(a.toString());
			b.put("accessories_id", String.valueOf(ShopServer.nextId("goods_accessories", "accessories_id"))).put("goodsid", id);
			ShopServer.table("goods_accessories").put(b);
		}
		return created(id);
	}

	// ---------------------------------------------------------------- collections

	/** GET uid, page, is_attention (1: recipes, else goods): the user's collection, newest first. */
	static JSONObject collectList(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		boolean recipes = p.optString("is_attention").equals("1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : collects(uid, recipes ? "1" : "0")) {
			JSONObject row = recipes ? recipe(c.optString("goods_id")) : ShopServer.find("goods", "goods_id", c.optString("goods_id"));
			if (row != null) rows.add(recipes ? item(row, uid) : goodsItem(row, uid));
		}
		JSONArray list = new JSONArray();
		int[] range = range(rows.size(), p);
		for (int i = range[0]; i < range[1]; i++) list.put(rows.get(i));
		// An empty collection is an empty array: the screen shows its "nothing collected" view for it.
		return ShopServer.ok(paged(list, "goodslist", rows.size(), p).put("goodslist", list));
	}

	/** GET id, uid, is_attention: whether the user has collected it ({collect: "true"|"false"}). */
	static JSONObject collect(JSONObject p) throws JSONException {
		boolean has = collectRow(p.optString("uid"), p.optString("id"), attention(p)) != null;
		return ShopServer.ok(new JSONObject().put("collect", has ? "true" : "false"));
	}

	/** GET id, uid, is_attention: collects it, or takes it out of the collection when it is in. */
	static JSONObject addCollect(JSONObject p) throws JSONException {
		String uid = p.optString("uid"), id = p.optString("id"), att = attention(p);
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		Object target = att.equals("1") ? recipe(id) : ShopServer.find("goods", "goods_id", id);
		if (target == null) return ShopServer.fail(att.equals("1") ? "菜谱不存在" : "商品不存在");
		JSONArray t = ShopServer.table("collect_goods");
		for (int i = 0; i < t.length(); i++) {
			JSONObject c = t.getJSONObject(i);
			if (uid.equals(c.optString("uid")) && id.equals(c.optString("goods_id")) && att.equals(c.optString("is_attention", "0"))) {
				t.remove(i);
				return ShopServer.ok(new JSONObject().put("collect", "false")).put("errorMessage", "已取消收藏");
			}
		}
		t.put(new JSONObject().put("uid", uid).put("goods_id", id).put("is_attention", att)
				.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
		return ShopServer.ok(new JSONObject().put("collect", "true")).put("errorMessage", "收藏成功");
	}

	// ---------------------------------------------------------------- creating and editing

	/** GET user_id: the recipe categories (three levels), the in-shop categories and the brands to choose from. */
	static JSONObject formChoices(JSONObject p) throws JSONException {
		JSONArray top = new JSONArray();
		for (JSONObject c1 : children("0")) {
			JSONArray second = new JSONArray();
			for (JSONObject c2 : children(c1.getString("cat_id"))) {
				JSONArray third = new JSONArray();
				for (JSONObject c3 : children(c2.getString("cat_id"))) {
					third.put(new JSONObject().put("cat_id", c3.getString("cat_id")).put("cat_name", c3.optString("cat_name")));
				}
				second.put(new JSONObject().put("cat_id", c2.getString("cat_id")).put("cat_name", c2.optString("cat_name"))
						.put("three_cat", third.length() == 0 ? JSONObject.NULL : third));
			}
			top.put(new JSONObject().put("cat_id", c1.getString("cat_id")).put("cat_name", c1.optString("cat_name"))
					.put("second_cat", second.length() == 0 ? JSONObject.NULL : second));
		}
		String uid = p.optString("user_id");
		JSONArray shop = new JSONArray();
		JSONArray cats = ShopServer.table("recipe_shop_cats");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			String owner = c.optString("user_id", "0");
			if (owner.equals("0") || owner.equals(uid)) {
				shop.put(new JSONObject().put("cat_id", c.getString("cat_id")).put("cat_name", c.optString("cat_name")));
			}
		}
		JSONArray brands = new JSONArray();
		JSONArray b = ShopServer.table("brands");
		for (int i = 0; i < b.length(); i++) {
			brands.put(new JSONObject().put("brand_id", b.getJSONObject(i).getString("brand_id"))
					.put("brand_name", b.getJSONObject(i).optString("brand_name")));
		}
		JSONObject data = new JSONObject();
		data.put("parent_cat", top.length() == 0 ? JSONObject.NULL : top);
		data.put("supplier_category", shop.length() == 0 ? JSONObject.NULL : shop);
		data.put("brand", brands.length() == 0 ? JSONObject.NULL : brands);
		return ShopServer.ok(data);
	}

	/**
	 * POST user_id, cat_id, brand_id, supplier_cat_id, goods_name, goods_thumb, goods_gallery
	 * (picture names, comma separated), goods_desc, shop_price, market_price, caigou_price,
	 * suggested_price, goods_number, user_rank [{rank_id, user_price}], is_shared: a new recipe,
	 * saved but not yet published. The reply's errorMessage carries {goods_id}.
	 */
	static JSONObject insert(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		JSONObject r = new JSONObject();
		String error = fill(r, p, true);
		if (error != null) return ShopServer.fail(error);
		String id = String.valueOf(Math.max(1001, ShopServer.nextId("recipes", "goods_id")));
		r.put("goods_id", id).put("user_id", uid).put("supplier_name", userName(uid)).put("supplier_status", "2")
				.put("sales_count", "0").put("keywords", "").put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
		if (!r.has("making_times")) r.put("making_times", "");
		if (!r.has("instructions")) r.put("instructions", "");
		ShopServer.table("recipes").put(r);
		return created(id);
	}

	/** GET goods_id: a recipe as the editing screen shows it, with its materials and steps. */
	static JSONObject edit(JSONObject p) throws JSONException {
		JSONObject r = recipe(p.optString("goods_id"));
		if (r == null) return ShopServer.fail("菜谱不存在");
		JSONObject d = new JSONObject();
		for (String k : new String[] { "goods_id", "goods_name", "goods_desc", "making_times", "instructions", "goods_number",
				"cat_id", "brand_id", "supplier_cat_id", "is_shared", "supplier_status", "user_id", "supplier_name" }) {
			d.put(k, r.optString(k));
		}
		for (String k : new String[] { "shop_price", "market_price", "caigou_price", "suggested_price" }) {
			d.put(k, plain(number(r.optString(k))));
		}
		d.put("goods_thumb", image(r.optString("goods_thumb")));
		JSONObject cat = ShopServer.find("recipe_categories", "cat_id", r.optString("cat_id"));
		d.put("cat_name", cat == null ? "" : cat.optString("cat_name"));
		JSONObject shopCat = ShopServer.find("recipe_shop_cats", "cat_id", r.optString("supplier_cat_id"));
		d.put("supplier_cat_name", shopCat == null ? "" : shopCat.optString("cat_name"));
		JSONObject brand = ShopServer.find("brands", "brand_id", r.optString("brand_id"));
		d.put("brand_name", brand == null ? "" : brand.optString("brand_name"));
		d.put("user_rank", r.optJSONArray("user_rank") == null ? new JSONArray() : r.getJSONArray("user_rank"));
		JSONArray gallery = new JSONArray();
		JSONArray pics = r.optJSONArray("goods_gallery");
		for (int i = 0; pics != null && i < pics.length(); i++) gallery.put(new JSONObject().put("img_url", image(pics.getString(i))));
		d.put("goods_gallery", gallery.length() == 0 ? JSONObject.NULL : gallery);
		d.put("zhuliao", orNull(accessoryRows(r.getString("goods_id"), "1")));
		d.put("peiliao", orNull(accessoryRows(r.getString("goods_id"), "2")));
		d.put("gongyi", orNull(accessoryRows(r.getString("goods_id"), "3")));
		return ShopServer.ok(d);
	}

	/**
	 * POST goods_id and the fields of goods_insert, plus making_times, instructions and
	 * supplier_status (0 published, 1 taken down, 2 saved): changes the recipe.
	 */
	static JSONObject update(JSONObject p) throws JSONException {
		JSONObject r = recipe(p.optString("goods_id"));
		if (r == null) return ShopServer.fail("菜谱不存在");
		JSONObject changed = new JSONObject(r.toString());
		String error = fill(changed, p, false);
		if (error != null) return ShopServer.fail(error);
		String status = p.optString("supplier_status");
		if (status.equals("0") || status.equals("1") || status.equals("2")) changed.put("supplier_status", status);
		for (String k : new String[] { "making_times", "instructions" }) {
			if (p.has(k)) changed.put(k, p.optString(k));
		}
		for (Iterator<String> it = changed.keys(); it.hasNext();) {
			String k = it.next();
			r.put(k, changed.get(k));
		}
		return ShopServer.ok(new JSONObject().put("goods_id", r.getString("goods_id"))).put("errorMessage", "成功");
	}

	/**
	 * Copies the form fields of p into r, checking them. With all set every field must be
	 * there (a new recipe); otherwise only the fields present are taken. Returns the refusal, or
	 * null.
	 */
	static String fill(JSONObject r, JSONObject p, boolean all) throws JSONException {
		if (all || p.has("goods_name")) {
			String name = p.optString("goods_name").trim();
			if (name.isEmpty()) return "菜谱名称不能为空";
			r.put("goods_name", name);
		}
		if (all || p.has("shop_price")) {
			if (!isNumber(p.optString("shop_price")) || number(p.optString("shop_price")) < 0) return "请填写正确的售价";
			r.put("shop_price", plain(number(p.optString("shop_price"))));
		}
		for (String k : new String[] { "market_price", "caigou_price", "suggested_price" }) {
			if (all || p.has(k)) {
				String v = p.optString(k).trim();
				if (!v.isEmpty() && !isNumber(v)) return "价格格式不正确";
				r.put(k, plain(number(v)));
			}
		}
		if (all || p.has("goods_number")) {
			String n = p.optString("goods_number").trim();
			if (!n.matches("\\d+")) return "库存不能为空";
			r.put("goods_number", n);
		}
		if (all || p.has("cat_id")) {
			String cat = p.optString("cat_id");
			if (ShopServer.find("recipe_categories", "cat_id", cat) != null) r.put("cat_id", cat);
			else if (all) return "请选择菜谱分类";
		}
		if (all || p.has("brand_id")) r.put("brand_id", choice(p.optString("brand_id")));
		if (all || p.has("supplier_cat_id")) r.put("supplier_cat_id", choice(p.optString("supplier_cat_id")));
		if (all || p.has("goods_desc")) r.put("goods_desc", p.optString("goods_desc"));
		if (all || p.has("is_shared")) r.put("is_shared", p.optString("is_shared").equals("1") ? "1" : "0");
		if (p.has("user_rank")) {
			JSONArray ranks = new JSONArray();
			JSONArray in = p.optJSONArray("user_rank");
			for (int i = 0; in != null && i < in.length(); i++) {
				JSONObject x = in.getJSONObject(i);
				if (ShopServer.find("member_ranks", "rank_id", x.optString("rank_id")) == null) continue;
				ranks.put(new JSONObject().put("rank_id", x.optString("rank_id")).put("user_price", plain(number(x.optString("user_price")))));
			}
			r.put("user_rank", ranks);
		} else if (all) {
			r.put("user_rank", new JSONArray());
		}
		// Pictures come as the names the app uploaded them under; a name that an earlier picture
		// of the recipe ends with keeps that picture's path.
		JSONArray old = r.optJSONArray("goods_gallery");
		if (p.has("goods_gallery")) {
			JSONArray gallery = new JSONArray();
			for (String name : p.optString("goods_gallery").split(",")) {
				if (!name.trim().isEmpty()) gallery.put(picturePath(name.trim(), old, r.optString("goods_thumb")));
			}
			r.put("goods_gallery", gallery);
		} else if (all) {
			r.put("goods_gallery", new JSONArray());
		}
		if (p.has("goods_thumb") && !p.optString("goods_thumb").trim().isEmpty()) {
			r.put("goods_thumb", picturePath(p.optString("goods_thumb").trim(), old, r.optString("goods_thumb")));
		} else if (all) {
			JSONArray g = r.getJSONArray("goods_gallery");
			r.put("goods_thumb", g.length() == 0 ? "" : g.getString(0));
		}
		return null;
	}

	/** GET shop_price: each member rank's price for that sell price ({user_rank: [{rank_id, rank_name, user_price}]}). */
	static JSONObject rankPrices(JSONObject p) throws JSONException {
		double price = number(p.optString("shop_price"));
		JSONArray out = new JSONArray();
		JSONArray ranks = ShopServer.table("member_ranks");
		for (int i = 0; i < ranks.length(); i++) {
			JSONObject k = ranks.getJSONObject(i);
			out.put(new JSONObject().put("rank_id", k.getString("rank_id")).put("rank_name", k.optString("rank_name"))
					.put("user_price", plain(price * number(k.optString("discount", "100")) / 100)));
		}
		return ShopServer.ok(new JSONObject().put("user_rank", out));
	}

	/** GET id: the pictures of a recipe or a goods ([{img_url}], null when none). */
	static JSONObject pictures(JSONObject p) throws JSONException {
		String id = p.optString("id");
		JSONArray out = new JSONArray();
		JSONObject r = recipe(id);
		if (r != null) {
			JSONArray pics = r.optJSONArray("goods_gallery");
			for (int i = 0; pics != null && i < pics.length(); i++) out.put(new JSONObject().put("img_url", image(pics.getString(i))));
		} else {
			JSONObject g = ShopServer.find("goods", "goods_id", id);
			if (g == null) return ShopServer.fail("商品不存在");
			JSONArray gallery = ShopServer.table("goods_gallery");
			for (int i = 0; i < gallery.length(); i++) {
				JSONObject x = gallery.getJSONObject(i);
				if (id.equals(x.optString("goods_id"))) out.put(new JSONObject().put("img_url", image(x.optString("img_url"))));
			}
			if (out.length() == 0) {
				for (String k : new String[] { "goods_img", "goods_thumb" }) {
					if (!g.optString(k).isEmpty()) {
						out.put(new JSONObject().put("img_url", image(g.optString(k))));
						break;
					}
				}
			}
		}
		return ShopServer.ok(out.length() == 0 ? JSONObject.NULL : out);
	}

	// ---------------------------------------------------------------- materials, steps, BOM

	/** GET goods_id, type (1 main, 2 secondary, 3 steps): the list ({list, total}). */
	static JSONObject accessoriesList(JSONObject p) throws JSONException {
		String id = p.optString("goods_id"), type = p.optString("type");
		if (owner(id) == null) return ShopServer.fail("商品不存在");
		if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return ShopServer.fail("类型不正确");
		JSONArray rows = accessoryRows(id, type);
		return ShopServer.ok(new JSONObject().put("list", orNull(rows)).put("total", plain(total(rows))));
	}

	/**
	 * POST uid, goods_id, type, accessories_id (empty: a new entry), name, num, price, goods_unit
	 * (materials) or goods_con, price, making_time, img (steps). A material's amount is num ×
	 * price. Only the recipe's owner may change it; any signed-in user a goods' bill.
	 */
	static JSONObject accessoriesSave(JSONObject p) throws JSONException {
		String uid = p.optString("uid"), id = p.optString("goods_id"), type = p.optString("type");
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		String refused = mayChange(uid, id);
		if (refused != null) return ShopServer.fail(refused);
		if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return ShopServer.fail("类型不正确");
		JSONObject a;
		String aid = p.optString("accessories_id");
		if (!aid.isEmpty()) {
			a = ShopServer.find("goods_accessories", "accessories_id", aid);
			if (a == null || !id.equals(a.optString("goodsid"))) return ShopServer.fail("该条目不存在");
		} else {
			a = new JSONObject();
		}
		JSONObject v = new JSONObject();
		if (type.equals("3")) {
			String con = p.optString("goods_con").trim();
			if (con.isEmpty()) return ShopServer.fail("请填写制作方法");
			String price = p.optString("price").trim();
			if (!price.isEmpty() && (!isNumber(price) || number(price) < 0)) return ShopServer.fail("请填写正确的制作成本");
			v.put("goods_con", con).put("price", plain(number(price))).put("amount", plain(number(price)))
					.put("making_time", p.optString("making_time").trim()).put("name", "").put("num", "").put("goods_unit", "");
			String img = p.optString("img").trim();
			v.put("img", img.isEmpty() ? "" : picturePath(img, null, a.optString("img")));
		} else {
			String name = p.optString("name").trim(), num = p.optString("num").trim(), price = p.optString("price").trim();
			if (name.isEmpty()) return ShopServer.fail("请填写名称");
			if (!isNumber(num) || number(num) <= 0) return ShopServer.fail("请填写正确的分量");
			if (!isNumber(price) || number(price) < 0) return ShopServer.fail("请填写正确的单价");
			v.put("name", name).put("num", trimNumber(num)).put("price", plain(number(price)))
					.put("amount", plain(number(num) * number(price))).put("goods_unit", p.optString("goods_unit").trim())
					.put("goods_con", "").put("img", "").put("making_time", "");
		}
		for (Iterator<String> it = v.keys(); it.hasNext();) {
			String k = it.next();
			a.put(k, v.get(k));
		}
		boolean added = aid.isEmpty();
		if (added) {
			int sort = 0;
			for (JSONObject x : accessories(id, type)) sort = Math.max(sort, x.optInt("sort"));
			aid = String.valueOf(ShopServer.nextId("goods_accessories", "accessories_id"));
			a.put("accessories_id", aid).put("goodsid", id).put("type", type).put("sort", String.valueOf(sort + 1));
			ShopServer.table("goods_accessories").put(a);
		}
		return ShopServer.ok(new JSONObject().put("accessories_id", aid)).put("errorMessage", added ? "添加成功" : "修改成功");
	}

	/** GET uid, accessories_id: takes the entry out of its list. */
	static JSONObject accessoriesDel(JSONObject p) throws JSONException {
		String uid = p.optString("uid"), aid = p.optString("accessories_id");
		if (!loggedIn(uid)) return ShopServer.fail("请先登录");
		JSONArray t = ShopServer.table("goods_accessories");
		for (int i = 0; i < t.length(); i++) {
			JSONObject a = t.getJSONObject(i);
			if (!aid.equals(a.optString("accessories_id"))) continue;
			String refused = mayChange(uid, a.optString("goodsid"));
			if (refused != null) return ShopServer.fail(refused);
			t.remove(i);
			return ShopServer.ok(new JSONObject().put("accessories_id", aid)).put("errorMessage", "删除成功");
		}
		return ShopServer.fail("该条目不存在");
	}

	/** GET goods_id: the bill of materials of a goods (or recipe): its lists and their costs. */
	static JSONObject bom(JSONObject p) throws JSONException {
		String id = p.optString("goods_id");
		JSONObject g = owner(id);
		if (g == null) return ShopServer.fail("商品不存在");
		JSONObject d = new JSONObject();
		d.put("goods_id", id).put("goods_name", g.optString("goods_name"));
		d.put("goods_thumb", image(g.optString("goods_thumb")));
		d.put("shop_price", money(number(g.optString("shop_price"))));
		JSONArray zhu = accessoryRows(id, "1"), pei = accessoryRows(id, "2"), gy = accessoryRows(id, "3");
		d.put("zhuliao", orNull(zhu)).put("peiliao", orNull(pei)).put("gongyi", orNull(gy));
		double tz = total(zhu), tp = total(pei), tg = total(gy);
		d.put("zhu_total", plain(tz)).put("pei_total", plain(tp)).put("gongyi_total", plain(tg)).put("total", plain(tz + tp + tg));
		return ShopServer.ok(d);
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject recipe(String id) throws JSONException {
		return ShopServer.find("recipes", "goods_id", id);
	}

	/** The recipe or goods that a material list belongs to. */
	static JSONObject owner(String id) throws JSONException {
		JSONObject r = recipe(id);
		return r != null ? r : ShopServer.find("goods", "goods_id", id);
	}

	/** Why uid may not change the lists of goods id, or null when it may. */
	static String mayChange(String uid, String id) throws JSONException {
		JSONObject r = recipe(id);
		if (r != null) return uid.equals(r.optString("user_id")) ? null : "只能修改自己的菜谱";
		return ShopServer.find("goods", "goods_id", id) == null ? "商品不存在" : null;
	}

	static List<JSONObject> accessories(String goodsId, String type) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("goods_accessories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (goodsId.equals(a.optString("goodsid")) && (type == null || type.equals(a.optString("type")))) rows.add(a);
		}
		Collections.sort(rows, Comparator.comparingDouble((JSONObject a) -> number(a.optString("sort")))
				.thenComparingDouble(a -> number(a.optString("accessories_id"))));
		return rows;
	}

	/** A list as the app reads it: accessories_id, goodsid, name, num, price, amount, goods_unit, goods_con, img, making_time. */
	static JSONArray accessoryRows(String goodsId, String type) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : accessories(goodsId, type)) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "accessories_id", "goodsid", "type", "name", "num", "price", "amount", "goods_unit",
					"goods_con", "making_time" }) {
				o.put(k, a.optString(k));
			}
			o.put("img", image(a.optString("img")));
			out.put(o);
		}
		return out;
	}

	static double total(JSONArray rows) throws JSONException {
		double sum = 0;
		for (int i = 0; i < rows.length(); i++) sum += number(rows.getJSONObject(i).optString("amount"));
		return sum;
	}

	/** One recipe as the lists show it (the goods list shape), with the asking user's agency state. */
	static JSONObject item(JSONObject r, String uid) throws JSONException {
		String id = r.getString("goods_id");
		double shop = number(r.optString("shop_price")), suggested = number(r.optString("suggested_price"));
		String thumb = image(r.optString("goods_thumb"));
		JSONObject o = new JSONObject();
		o.put("goods_id", id).put("id", id).put("name", r.optString("goods_name")).put("goods_name", r.optString("goods_name"));
		o.put("cat_id", r.optString("cat_id")).put("brand_id", r.optString("brand_id"));
		o.put("goods_thumb", thumb).put("thumb", thumb).put("goods_img", thumb);
		o.put("shop_price", money(shop)).put("market_price", money(number(r.optString("market_price"))));
		o.put("promote_price", "").put("suggested_price", money(suggested)).put("profit_price", money(suggested - shop));
		o.put("yh", "").put("supplier_num", "0").put("sales_count", r.optString("sales_count", "0"));
		o.put("bonus", "0").put("volume", "0").put("packages", "0").put("favourable", "0");
		// Agency for a recipe is applied for and granted like a goods' (table goods_apply).
		JSONObject apply = GoodsCalls.application(uid, id);
		String status = apply == null ? "0" : apply.optString("status", "1");
		o.put("is_on_price", "1").put("isagency", status.equals("3") ? "1" : "0").put("isverifystatus", status)
				.put("isapplyagency", apply == null ? "0" : "1");
		o.put("supplier_id", r.optString("user_id")).put("supplier_name", r.optString("supplier_name"));
		o.put("goods_brief", r.optString("goods_desc")).put("cart_num", "0").put("goods_attr", JSONObject.NULL);
		return o;
	}

	/** A collected goods as the collection list shows it, with the user's agency state for it. */
	static JSONObject goodsItem(JSONObject g, String uid) throws JSONException {
		String id = g.getString("goods_id");
		String status = "0";
		boolean applied = false;
		JSONArray apply = ShopServer.table("goods_apply");
		for (int i = 0; i < apply.length(); i++) {
			JSONObject a = apply.getJSONObject(i);
			if (uid.equals(a.optString("uid")) && id.equals(a.optString("goods_id"))) {
				applied = true;
				status = a.optString("status", "1");
			}
		}
		double promote = number(g.optString("promote_price"));
		JSONObject o = new JSONObject();
		o.put("goods_id", id).put("goods_name", g.optString("goods_name")).put("goods_thumb", image(g.optString("goods_thumb")));
		o.put("shop_price", money(promote > 0 ? promote : number(g.optString("shop_price"))));
		o.put("is_on_price", g.optString("is_on_price", "1")).put("isagency", status.equals("3") ? "1" : "0")
				.put("isverifystatus", status).put("isapplyagency", applied ? "1" : "0");
		o.put("supplier_name", g.optString("supplier_name"));
		return o;
	}

	static String stateName(JSONObject r) {
		String s = r.optString("supplier_status");
		String state = s.equals("0") ? "已发布" : s.equals("1") ? "已下架" : "未发布";
		return state + (r.optString("is_shared").equals("1") ? " · 共享" : " · 不共享");
	}

	static boolean matches(JSONObject r, String kw) {
		return (r.optString("goods_name") + " " + r.optString("keywords")).toLowerCase(Locale.ROOT).contains(kw);
	}

	/** The user's collections of one kind, newest first. */
	static List<JSONObject> collects(String uid, String attention) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("collect_goods");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject c = all.getJSONObject(i);
			if (uid.equals(c.optString("uid")) && attention.equals(c.optString("is_attention", "0"))) rows.add(c);
		}
		return rows;
	}

	static JSONObject collectRow(String uid, String id, String attention) throws JSONException {
		if (!loggedIn(uid)) return null;
		for (JSONObject c : collects(uid, attention)) {
			if (id.equals(c.optString("goods_id"))) return c;
		}
		return null;
	}

	static String attention(JSONObject p) {
		return p.optString("is_attention").equals("1") ? "1" : "0";
	}

	/** The sub-categories of a recipe category, in their order. */
	static List<JSONObject> children(String parent) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("recipe_categories");
		for (int i = 0; i < all.length(); i++) {
			if (parent.equals(all.getJSONObject(i).optString("parent_id"))) rows.add(all.getJSONObject(i));
		}
		Collections.sort(rows, Comparator.comparingDouble(c -> number(c.optString("sort_order"))));
		return rows;
	}

	/** The recipe category and all below it; null for none (every category). */
	static Set<String> subtree(String catId) throws JSONException {
		if (catId.isEmpty() || catId.equals("0")) return null;
		Set<String> ids = new HashSet<String>();
		ids.add(catId);
		JSONArray all = ShopServer.table("recipe_categories");
		for (boolean grew = true; grew;) {
			grew = false;
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (ids.contains(c.optString("parent_id")) && ids.add(c.optString("cat_id"))) grew = true;
			}
		}
		return ids;
	}

	/** The rows of the asked page (10 a page; page 0 or none gives all). */
	static int[] range(int size, JSONObject p) {
		int page = p.optInt("page", 0);
		int from = page <= 0 ? 0 : Math.min(size, (page - 1) * PAGE_SIZE);
		int to = page <= 0 ? size : Math.min(size, from + PAGE_SIZE);
		return new int[] { from, to };
	}

	/** A page of a list under key (null when empty), with pagecount and pageinfo. */
	static JSONObject paged(JSONArray list, String key, int count, JSONObject p) throws JSONException {
		int pages = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.max(1, p.optInt("page", 1));
		JSONObject data = new JSONObject();
		data.put(key, list.length() == 0 ? JSONObject.NULL : list);
		data.put("pagecount", String.valueOf(pages));
		data.put("pageinfo", new JSONObject().put("nowpage", String.valueOf(page)).put("pagecount", String.valueOf(pages))
				.put("count", String.valueOf(count)));
		return data;
	}

	/** The insert reply: errcode 0 with {goods_id} in errorMessage (where the app reads it) and in data. */
	static JSONObject created(String id) throws JSONException {
		JSONObject ids = new JSONObject().put("goods_id", id);
		return new JSONObject().put("errcode", "0").put("errorMessage", ids).put("data", new JSONObject(ids.toString()));
	}

	/** A signed-in user's shown name: from the users table when it has the user. */
	static String userName(String uid) throws JSONException {
		JSONObject u = ShopServer.find("users", "user_id", uid);
		if (u != null) {
			for (String k : new String[] { "nick_name", "user_name", "mobile_phone" }) {
				if (!u.optString(k).isEmpty()) return u.optString(k);
			}
		}
		return "会员" + uid;
	}

	/** The stored path of an uploaded picture name: the earlier path that ends with it, or the upload folder. */
	static String picturePath(String name, JSONArray old, String thumb) throws JSONException {
		if (name.startsWith("http")) {
			name = name.substring(name.lastIndexOf('/') + 1);
		}
		for (int i = 0; old != null && i < old.length(); i++) {
			if (old.getString(i).endsWith("/" + name) || old.getString(i).equals(name)) return old.getString(i);
		}
		if (thumb != null && (thumb.endsWith("/" + name) || thumb.equals(name))) return thumb;
		return name.contains("/") ? name : UPLOAD_DIR + name;
	}

	/** An empty list is sent as JSON null, which the app reads as the text "null". */
	static Object orNull(JSONArray a) {
		return a.length() == 0 ? JSONObject.NULL : a;
	}

	/** A chosen id from a spinner: "-1" (nothing chosen) and empty are kept as "0". */
	static String choice(String id) {
		return id.isEmpty() || id.equals("-1") ? "0" : id;
	}

	static boolean loggedIn(String uid) {
		return !uid.isEmpty() && !uid.equals("0");
	}

	static boolean isNumber(String s) {
		try {
			Double.parseDouble(s.trim());
			return !s.trim().isEmpty();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String trimNumber(String s) {
		double v = number(s);
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static String plain(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "￥%.2f元", v);
	}

	static String image(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : ShopServer.base() + path;
	}
}
