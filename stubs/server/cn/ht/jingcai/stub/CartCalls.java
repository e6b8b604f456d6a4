package cn.ht.jingcai.stub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's cart calls (c=flow): the cart list with its totals, putting goods in
 * (one from the goods page, several from the lists, packages from the gift bag), changing a line's
 * quantity, removing a line, emptying the cart; and the goods a user bought before
 * (c=user&a=user_goods), shown under the cart.
 *
 * Table {@code cart} (seeded from stubs/data/cart.json), one row a cart line: rec_id, user_id,
 * goods_id, goods_number, goods_attr_id (comma list of goods_attr ids, "" for none), buy_type
 * ("" for plain goods; budget lines hold "材料" or "成品"), yusuan_is ("1" locks a material line);
 * a package line has extension_code "package_buy" and the package's act_id as goods_id; a line
 * with rec_type "1" is a pending group buy's (GroupBuyCalls), which the cart's calls leave alone.
 * Names, pictures and prices are not kept in the line: they are read from the goods table (and
 * goods_attr for the spec's extra price, volume_price for the quantity) or the packages table each
 * time, so totals always follow the goods' prices.
 */
public class CartCalls {

	public static void register() {
		ShopServer.register("flow", "index", CartCalls::index);
		ShopServer.register("flow", "add_to_cart_new", CartCalls::addToCart);
		ShopServer.register("flow", "add_to_carts_new", CartCalls::addToCarts);
		ShopServer.register("flow", "update_cart_new", CartCalls::updateCart);
		ShopServer.register("flow", "drop_goods_new", CartCalls::dropGoods);
		ShopServer.register("flow", "delete_cart", CartCalls::deleteCart);
		ShopServer.register("flow", "add_package_to_cart_list", CartCalls::addPackages);
		ShopServer.register("user", "user_goods", CartCalls::userGoods);
	}

	/**
	 * uid, rec_type, rec_id: the lines being settled (see OrderFlowCalls.checkoutLines: the plain
	 * cart, or the one group-buy line) as {goods_list: [...], total: {goods_amount, goods_price,
	 * market_price, total_number, saving}, discount}, or data null when there are none.
	 */
	static JSONObject index(JSONObject p) throws JSONException {
		// the worker screens (WShopCartActivity, WAccountActivity) ask for the workers booked
		if (WorkerCalls.asksWorkers(p)) return WorkerCalls.cart(p);
		String uid = p.optString("uid");
		List<JSONObject> lines = OrderFlowCalls.checkoutLines(uid, p.optString("rec_type", "0"), p.optString("rec_id"));
		if (lines.isEmpty()) return ShopServer.ok(null);
		JSONArray list = new JSONArray();
		double amount = 0, market = 0;
		int count = 0;
		for (JSONObject line : lines) {
			JSONObject g = goodsOf(line);
			if (g == null) continue;// goods gone from the shop
			int n = line.optInt("goods_number");
			double unit = linePrice(line, g);
			double marketUnit = GoodsCalls.number(g.optString("market_price"));
			JSONObject o = new JSONObject();
			o.put("rec_id", line.optString("rec_id"));
			o.put("goods_id", g.optString("goods_id"));
			o.put("goods_name", g.optString("goods_name"));
			o.put("goods_sn", g.optString("goods_sn"));
			o.put("goods_attr_id", line.optString("goods_attr_id"));
			o.put("goods_attr", attrText(line.optString("goods_attr_id")));
			o.put("market_price", GoodsCalls.money(marketUnit));
			o.put("goods_price", GoodsCalls.money(unit));
			o.put("goods_number", String.valueOf(n));
			o.put("subtotal", GoodsCalls.money(unit * n));
			o.put("goods_img", GoodsCalls.image(g.optString("goods_thumb")));
			o.put("supplier_id", g.optString("supplier_id"));
			o.put("ptsize", line.optString("ptsize"));
			o.put("ptheight", line.optString("ptheight"));
			o.put("buy_type", line.optString("buy_type"));
			o.put("yusuan_is", line.optString("yusuan_is", "0"));
			o.put("is_gift", "0");
			o.put("extension_code", line.optString("extension_code"));
			list.put(o);
			amount += unit * n;
			market += marketUnit * n;
			count += n;
		}
		if (list.length() == 0) return ShopServer.ok(null);
		JSONObject total = new JSONObject();
		total.put("goods_amount", plain(amount));
		total.put("goods_price", GoodsCalls.money(amount));
		total.put("market_price", GoodsCalls.money(market));
		total.put("saving", GoodsCalls.money(Math.max(0, market - amount)));
		total.put("total_number", String.valueOf(count));
		JSONObject data = new JSONObject();
		data.put("goods_list", list);
		data.put("total", total);
		data.put("discount", "0");
		return ShopServer.ok(data);
	}

	/**
	 * The goods page's "加入购物车": uid, goods_id, number (added to what the cart holds of it),
	 * spec (array or comma list of goods_attr ids). Answers the user's cart_number.
	 */
	static JSONObject addToCart(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		int n = number(p.opt("number"));
		if (n < 1) return ShopServer.fail("购买数量不正确");
		String refusal = put(uid, p.optString("goods_id"), specOf(p.opt("spec")), n, true);
		if (refusal != null) return ShopServer.fail(refusal);
		return ShopServer.ok(new JSONObject().put("cart_number", String.valueOf(count(uid))));
	}

	/**
	 * The lists' quick buttons: uid and goods [{goods_id, spec, number}], each number being what
	 * the cart shall now hold of that goods (0 takes it out). Nothing changes if one is refused.
	 */
	static JSONObject addToCarts(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		JSONArray goods = p.optJSONArray("goods");
		if (goods == null || goods.length() == 0) return ShopServer.fail("请选择商品");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject e = goods.getJSONObject(i);
			int n = number(e.opt("number"));
			String refusal = n == 0 ? null : check(e.optString("goods_id"), n);
			if (refusal != null) return ShopServer.fail(refusal);
		}
		for (int i = 0; i < goods.length(); i++) {
			JSONObject e = goods.getJSONObject(i);
			put(uid, e.optString("goods_id"), specOf(e.opt("spec")), number(e.opt("number")), false);
		}
		return ShopServer.ok(new JSONObject().put("cart_number", String.valueOf(count(uid))));
	}

	/** uid, recid, number: the line's new quantity (1 or more, no more than the stock). */
	static JSONObject updateCart(JSONObject p) throws JSONException {
		JSONObject line = line(p.optString("uid"), p.optString("recid"));
		if (line == null) return ShopServer.fail("购物车中没有该商品");
		int n = number(p.opt("number"));
		if (n < 1) return ShopServer.fail("购买数量不能小于1");
		String refusal = isPackage(line) ? (goodsOf(line) == null ? "该礼包已下架" : null) : check(line.optString("goods_id"), n);
		if (refusal != null) return ShopServer.fail(refusal);
		line.put("goods_number", String.valueOf(n));
		return ShopServer.ok(new JSONObject().put("cart_number", String.valueOf(count(p.optString("uid")))));
	}

	/** uid, recid: takes the line out. */
	static JSONObject dropGoods(JSONObject p) throws JSONException {
		JSONObject line = line(p.optString("uid"), p.optString("recid"));
		if (line == null) return ShopServer.fail("购物车中没有该商品");
		remove(line);
		return ShopServer.ok(new JSONObject().put("cart_number", String.valueOf(count(p.optString("uid")))));
	}

	/** uid: empties the user's cart. */
	static JSONObject deleteCart(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		for (JSONObject line : lines(uid)) remove(line);
		return ShopServer.ok(new JSONObject().put("cart_number", "0"));
	}

	/**
	 * The gift bag's "加入购物车": uid, list [{package_id, number}]; each number of a package (0
	 * skips it) is added to the user's line of that package. Nothing changes if one is refused.
	 */
	static JSONObject addPackages(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		JSONArray list = p.optJSONArray("list");
		int total = 0;
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject e = list.getJSONObject(i);
			JSONObject pk = ShopServer.find("packages", "act_id", e.optString("package_id"));
			if (pk == null || !GoodsCalls.running(pk)) return ShopServer.fail("该礼包不存在或活动已结束");
			int n = number(e.opt("number"));
			if (n < 0) return ShopServer.fail("购买数量不正确");
			total += n;
		}
		if (total == 0) return ShopServer.fail("请选择礼包数量");
		for (int i = 0; i < list.length(); i++) {
			JSONObject e = list.getJSONObject(i);
			int n = number(e.opt("number"));
			if (n == 0) continue;
			JSONObject line = null;
			for (JSONObject c : lines(uid)) {
				if (isPackage(c) && c.optString("goods_id").equals(e.optString("package_id"))) line = c;
			}
			if (line == null) {
				line = new JSONObject().put("rec_id", String.valueOf(ShopServer.nextId("cart", "rec_id"))).put("user_id", uid)
						.put("goods_id", e.optString("package_id")).put("extension_code", "package_buy").put("goods_attr_id", "")
						.put("buy_type", "").put("yusuan_is", "0").put("goods_number", "0");
				ShopServer.table("cart").put(line);
			}
			line.put("goods_number", String.valueOf(line.optInt("goods_number") + n));
		}
		return ShopServer.ok(new JSONObject().put("cart_number", String.valueOf(count(uid))));
	}

	/**
	 * uid: the goods still on sale that the user has ordered before (newest order first), each
	 * once, in the goods lists' fields; data null when there are none.
	 */
	static JSONObject userGoods(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		List<JSONObject> orders = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("orders");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (signedIn(uid) && uid.equals(o.optString("user_id"))) orders.add(o);
		}
		orders.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		Set<String> ids = new LinkedHashSet<String>();
		JSONArray og = ShopServer.table("order_goods");
		for (JSONObject o : orders) {
			for (int i = 0; i < og.length(); i++) {
				JSONObject r = og.getJSONObject(i);
				if (o.optString("order_id").equals(r.optString("order_id"))) ids.add(r.optString("goods_id"));
			}
		}
		JSONArray list = new JSONArray();
		for (String id : ids) {
			JSONObject g = ShopServer.find("goods", "goods_id", id);
			if (g != null && g.optString("is_on_sale", "1").equals("1")) list.put(GoodsCalls.item(g, uid));
		}
		return ShopServer.ok(list.length() == 0 ? null : list);
	}

	// ---- the cart table ----

	/** The user's plain cart lines (not a pending group buy's, rec_type "1") in the order they were put in. */
	public static List<JSONObject> lines(String uid) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (!signedIn(uid)) return out;
		JSONArray all = ShopServer.table("cart");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (uid.equals(c.optString("user_id")) && !c.optString("rec_type").equals("1")) out.add(c);
		}
		return out;
	}

	/**
	 * The goods row a cart line shows and bills: the goods (or the recipe, a goods of its own table),
	 * or for a package line one made from the package (name, package price, its goods' worth as
	 * market price, its first goods' store and picture); null when the goods or the running package
	 * is gone.
	 */
	public static JSONObject goodsOf(JSONObject line) throws JSONException {
		if (!isPackage(line)) return RecipeCalls.owner(line.optString("goods_id"));
		JSONObject pk = ShopServer.find("packages", "act_id", line.optString("goods_id"));
		if (pk == null || !GoodsCalls.running(pk)) return null;
		JSONObject info = GoodsCalls.packageInfo(pk);
		JSONObject first = ShopServer.find("goods", "goods_id", info.optString("goods_id"));
		return new JSONObject().put("goods_id", pk.getString("act_id")).put("goods_name", pk.optString("act_name"))
				.put("goods_sn", "").put("extension_code", "package_buy").put("shop_price", pk.optString("package_price"))
				.put("market_price", GoodsCalls.number(info.getString("subtotal").replaceAll("[^0-9.]", "")))// "￥188.00元" to 188
				.put("supplier_id", first == null ? "0" : first.optString("supplier_id", "0"))
				.put("goods_thumb", first == null ? "" : first.optString("goods_thumb"));
	}

	static boolean isPackage(JSONObject line) {
		return "package_buy".equals(line.optString("extension_code"));
	}

	/**
	 * What one unit of a line costs now when n are bought: the goods' price (a volume price that n
	 * reaches) plus its spec's extra prices; a package's price.
	 */
	public static double unitPrice(JSONObject g, String attrIds, int n) throws JSONException {
		double price = isPackage(g) ? GoodsCalls.price(g) : GoodsCalls.price(g, n);
		for (String id : attrIds.split(",")) {
			JSONObject a = id.isEmpty() ? null : ShopServer.find("goods_attr", "goods_attr_id", id);
			if (a != null) price += GoodsCalls.number(a.optString("attr_price"));
		}
		return price;
	}

	/** A line's unit price: a group-buy line keeps the group price it was bought at; others are priced now. */
	static double linePrice(JSONObject line, JSONObject g) throws JSONException {
		return line.has("goods_price") ? GoodsCalls.number(line.optString("goods_price"))
				: unitPrice(g, line.optString("goods_attr_id"), line.optInt("goods_number"));
	}

	/** Puts n of a goods with a spec into the cart: added to the line, or setting it (0 removes). */
	private static String put(String uid, String goodsId, String spec, int n, boolean add) throws JSONException {
		JSONObject line = null;
		for (JSONObject c : lines(uid)) {
			if (goodsId.equals(c.optString("goods_id")) && spec.equals(c.optString("goods_attr_id")) && !isPackage(c)) line = c;
		}
		int want = add && line != null ? line.optInt("goods_number") + n : n;
		if (want <= 0) {
			if (line != null) remove(line);
			return null;
		}
		String refusal = check(goodsId, want);
		if (refusal != null) return refusal;
		if (line == null) {
			line = new JSONObject();
			line.put("rec_id", String.valueOf(ShopServer.nextId("cart", "rec_id")));
			line.put("user_id", uid);
			line.put("goods_id", goodsId);
			line.put("goods_attr_id", spec);
			line.put("buy_type", "");
			line.put("yusuan_is", "0");
			ShopServer.table("cart").put(line);
		}
		line.put("goods_number", String.valueOf(want));
		return null;
	}

	/** Why n of the goods cannot be in a cart, or null when they can. */
	private static String check(String goodsId, int n) throws JSONException {
		JSONObject g = RecipeCalls.owner(goodsId);
		if (g == null || !g.optString("is_on_sale", "1").equals("1")) return "该商品已下架";
		if (n < 0) return "购买数量不正确";
		int stock = g.optInt("goods_number", Integer.MAX_VALUE);
		if (n > stock) return "库存不足，该商品仅剩" + stock + "件";
		return null;
	}

	private static JSONObject line(String uid, String recid) throws JSONException {
		for (JSONObject c : lines(uid)) {
			if (recid.equals(c.optString("rec_id"))) return c;
		}
		return null;
	}

	private static void remove(JSONObject line) throws JSONException {
		JSONArray all = ShopServer.table("cart");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i) == line) {
				all.remove(i);
				return;
			}
		}
	}

	/** How many goods the user's cart holds. */
	public static int count(String uid) throws JSONException {
		int n = 0;
		for (JSONObject c : lines(uid)) n += c.optInt("goods_number");
		return n;
	}

	/** A spec as the app sends it (array, comma list, a single id, null or "0") as a sorted comma list. */
	static String specOf(Object spec) {
		List<String> ids = new ArrayList<String>();
		if (spec instanceof JSONArray) {
			JSONArray a = (JSONArray) spec;
			for (int i = 0; i < a.length(); i++) ids.add(a.optString(i).trim());
		} else if (spec != null && spec != JSONObject.NULL) {
			for (String s : String.valueOf(spec).replace("[", "").replace("]", "").replace("\"", "").split(",")) {
				ids.add(s.trim());
			}
		}
		ids.removeIf(s -> s.isEmpty() || s.equals("0") || s.equals("null"));
		ids.sort(null);
		return String.join(",", ids);
	}

	/** The spec's words, e.g. "颜色:白光". */
	static String attrText(String attrIds) throws JSONException {
		List<String> parts = new ArrayList<String>();
		for (String id : attrIds.split(",")) {
			JSONObject a = id.isEmpty() ? null : ShopServer.find("goods_attr", "goods_attr_id", id);
			if (a != null) parts.add(a.optString("attr_name") + ":" + a.optString("attr_value"));
		}
		return String.join(" ", parts);
	}

	private static boolean signedIn(String uid) {
		return !uid.isEmpty() && !uid.equals("0");
	}

	private static int number(Object v) {
		try {
			return (int) Math.floor(Double.parseDouble(String.valueOf(v).trim()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String plain(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
