package cn.ht.jingcai.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's calls for opening a shop and for the seller's goods: the business
 * categories a shop may choose, the shop application (company, shop, licence photos and bank
 * accounts in one body) with its review state, the seller's goods list by state, a goods' edit
 * data with its member prices, the edits themselves, putting goods on and off sale, and the
 * worker's album that UploadPhotoActivity adds to. Tables seeded from stubs/data/shopapply.json:
 * <ul>
 * <li>shop_types: id, name - the business categories (ApplyShopClassBean)</li>
 * <li>shop_apply: apply_id, user_id, status ("0" waiting, "1" passed, "-1" refused), supplier_id
 * (set once passed), add_time, and every field the application sent</li>
 * <li>goods_member_price: goods_id, rank_id, user_price - prices a seller set per member rank
 * (ranks from member_ranks; without a set price a rank pays shop_price × discount / 100)</li>
 * <li>shifu_album: shifu_id, img, add_time - pictures a worker added to the album</li>
 * </ul>
 * Goods and categories are the goods area's tables (goods, categories); the uploaded files are
 * in "uploads", which ShopServer fills from up.php.
 */
public class ShopApplyCalls {

	static final int PAGE_SIZE = 10;

	public static void register() {
		ShopServer.register("user", "supplier_type", p -> ShopServer.ok(ShopServer.table("shop_types")));
		ShopServer.register("user", "register_information", ShopApplyCalls::apply);
		ShopServer.register("user", "supplier_goods", ShopApplyCalls::goodsList);
		ShopServer.register("user", "supplier_goods_update", ShopApplyCalls::onSale);
		ShopServer.register("user", "goods_info", ShopApplyCalls::goodsInfo);
		ShopServer.register("user", "edit_goods", p -> editGoods(p, false));
		ShopServer.register("user", "update_goods", p -> editGoods(p, true));
		ShopServer.register("shifu", "upload_weixiuxiangce", ShopApplyCalls::addToAlbum);
		ShopServer.register("shifu", "get_weixiuxiangce", ShopApplyCalls::album);
	}

	// ---- the shop application ----

	/**
	 * The last step of the application (ApplyRegisteredShopBank_4): every field of the four steps.
	 * Checks the fields and that the named pictures were uploaded, then keeps the application
	 * waiting for review. A refused application may be sent again; a waiting or passed one not.
	 */
	static JSONObject apply(JSONObject p) throws JSONException {
		String uid = p.optString("user_id").trim();
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		JSONObject old = ShopServer.find("shop_apply", "user_id", uid);
		if (old != null && old.optString("status").equals("0")) return ShopServer.fail("您的店铺申请正在审核中，请耐心等待");
		if (old != null && old.optString("status").equals("1")) return ShopServer.fail("您已开通店铺，无需重复申请");
		if (p.optString("company_name").trim().isEmpty()) return ShopServer.fail("请填写公司名称");
		String shopName = p.optString("supplier_name").trim();
		if (shopName.isEmpty()) return ShopServer.fail("请填写店铺名称");
		JSONArray all = ShopServer.table("shop_apply");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (!a.optString("user_id").equals(uid) && shopName.equals(a.optString("supplier_name"))) {
				return ShopServer.fail("该店铺名称已被使用");
			}
		}
		if (ShopServer.find("shop_types", "id", p.optString("type_id")) == null) return ShopServer.fail("请选择经营类目");
		if (p.optString("legal_people").trim().isEmpty()) return ShopServer.fail("请填写法人姓名");
		if (!idCard(p.optString("legal_people_card").trim())) return ShopServer.fail("法人身份证号码有误");
		if (!p.optString("legal_people_phone").trim().matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) return ShopServer.fail("法人电话有误");
		if (p.optString("business_licence_number").trim().isEmpty()) return ShopServer.fail("请填写营业执照注册号");
		if (p.optString("zhizhao").trim().isEmpty()) return ShopServer.fail("请上传营业执照");
		for (String k : new String[] { "store_logo", "zhizhao", "organization_code_electronic",
				"tax_registration_certificate_electronic", "general_taxpayer" }) {
			String name = p.optString(k).trim();
			if (!name.isEmpty() && ShopServer.find("uploads", "name", name) == null) {
				return ShopServer.fail("图片" + name + "未上传成功，请重新上传");
			}
		}
		if (p.optString("bank_name").trim().isEmpty() || p.optString("bank_account_name").trim().isEmpty()
				|| !p.optString("bank_account_number").replace(" ", "").matches("\\d{8,30}")) {
			return ShopServer.fail("请填写完整的打款银行账号");
		}
		JSONObject row = new JSONObject();
		for (Iterator<String> it = p.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("c") && !k.equals("a")) row.put(k, p.get(k));
		}
		String id = old != null ? old.getString("apply_id") : String.valueOf(ShopServer.nextId("shop_apply", "apply_id"));
		row.put("apply_id", id).put("user_id", uid).put("status", "0").put("supplier_id", "").put("add_time", now());
		if (old != null) {
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i) == old) all.put(i, row);
			}
		} else {
			all.put(row);
		}
		// The account's review steps (user_shenhe, shown by the review screen) get this one too.
		ShopServer.table("user_shenhe").put(new JSONObject().put("user_id", uid).put("time", now())
				.put("status", "0").put("note", "店铺入驻资料已提交，等待审核"));
		JSONObject reply = ShopServer.ok(new JSONObject().put("apply_id", id).put("status", "0"));
		reply.put("errorMessage", "申请已提交，请等待审核");
		return reply;
	}

	/** 15 digits, or 17 digits and a check digit or X. */
	static boolean idCard(String s) {
		return s.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	// ---- the seller's goods ----

	/** The supplier id of the user's passed shop application, or null. */
	static String seller(String uid) throws JSONException {
		JSONArray all = ShopServer.table("shop_apply");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.optString("user_id").equals(uid) && a.optString("status").equals("1") && !a.optString("supplier_id").isEmpty()) {
				return a.getString("supplier_id");
			}
		}
		return null;
	}

	/** The seller's goods of that id, or null when it is not the seller's. */
	static JSONObject ownGoods(String uid, String goodsId) throws JSONException {
		String supplier = seller(uid);
		JSONObject g = ShopServer.find("goods", "goods_id", goodsId);
		return supplier == null || g == null || !supplier.equals(g.optString("supplier_id")) ? null : g;
	}

	/**
	 * The seller's goods in one state, newest first, 10 a page: info 1 on sale with stock, 3 on
	 * sale and sold out, 4 off sale (in the warehouse).
	 */
	static JSONObject goodsList(JSONObject p) throws JSONException {
		String supplier = seller(p.optString("uid"));
		if (supplier == null) return ShopServer.fail("您还没有开通店铺");
		String info = p.optString("info", "1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (!supplier.equals(g.optString("supplier_id"))) continue;
			boolean onSale = g.optString("is_on_sale", "1").equals("1");
			boolean inStock = number(g.optString("goods_number")) > 0;
			if (info.equals("1") && !(onSale && inStock)) continue;
			if (info.equals("3") && !(onSale && !inStock)) continue;
			if (info.equals("4") && onSale) continue;
			rows.add(g);
		}
		Collections.sort(rows, (a, b) -> Double.compare(number(b.optString("goods_id")), number(a.optString("goods_id"))));
		int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.max(1, p.optInt("page", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JSONObject g = rows.get(i);
			JSONObject o = new JSONObject();
			o.put("goods_id", g.getString("goods_id")).put("goods_name", g.optString("goods_name"));
			o.put("goods_thumb", image(g.optString("goods_thumb")));
			o.put("shop_price", money(number(g.optString("shop_price"))));
			o.put("market_price", money(number(g.optString("market_price"))));
			o.put("suggested_price", money(number(g.optString("suggested_price"))));
			o.put("goods_number", g.optString("goods_number", "0"));
			o.put("is_on_sale", g.optString("is_on_sale", "1"));
			list.put(o);
		}
		JSONObject data = new JSONObject();
		data.put("goods", list.length() == 0 ? JSONObject.NULL : list);
		data.put("count", String.valueOf(rows.size())).put("pagecount", String.valueOf(pages));
		return ShopServer.ok(data);
	}

	/** Puts one of the seller's goods on sale (is_on_sale 1, only with stock) or takes it off (0). */
	static JSONObject onSale(JSONObject p) throws JSONException {
		JSONObject g = ownGoods(p.optString("uid"), p.optString("goods_id"));
		if (g == null) return ShopServer.fail("没有该商品的管理权限");
		String on = p.optString("is_on_sale");
		if (!on.equals("0") && !on.equals("1")) return ShopServer.fail("参数错误");
		if (on.equals("1") && number(g.optString("goods_number")) <= 0) return ShopServer.fail("库存为0，请先补充库存");
		g.put("is_on_sale", on);
		JSONObject reply = ShopServer.ok(new JSONObject().put("goods_id", g.getString("goods_id")).put("is_on_sale", on));
		reply.put("errorMessage", on.equals("1") ? "商品已上架" : "商品已下架");
		return reply;
	}

	/**
	 * What User_goodManageEdit shows: the goods, its price for each member rank (the price the
	 * seller set, or shop_price × discount where shop_price is the one asked about, so a changed
	 * retail price shows its rank prices before saving), and for info 3 and 4 the categories to
	 * move it to.
	 */
	static JSONObject goodsInfo(JSONObject p) throws JSONException {
		JSONObject g = ownGoods(p.optString("user_id"), p.optString("goods_id"));
		if (g == null) return ShopServer.fail("没有该商品的管理权限");
		double base = number(p.optString("shop_price"));
		if (!(base > 0)) base = number(g.optString("shop_price"));
		JSONObject o = new JSONObject();
		o.put("goods_id", g.getString("goods_id")).put("goods_name", g.optString("goods_name"));
		o.put("shop_price", money(number(g.optString("shop_price"))));
		o.put("market_price", money(number(g.optString("market_price"))));
		o.put("procurement_price", g.has("procurement_price") ? money(number(g.optString("procurement_price"))) : "");
		o.put("suggested_price", money(number(g.optString("suggested_price"))));
		o.put("goods_number", g.optString("goods_number", "0"));
		o.put("cat_id", g.optString("cat_id"));
		JSONArray ranks = new JSONArray();
		JSONArray all = ShopServer.table("member_ranks");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			JSONObject set = memberPrice(g.getString("goods_id"), r.optString("rank_id"));
			double discount = number(r.optString("discount", "100"));
			ranks.put(new JSONObject().put("rank_id", r.optString("rank_id")).put("rank_name", r.optString("rank_name"))
					.put("user_price", set != null ? set.optString("user_price") : money(base * discount / 100))
					.put("is_price", set != null ? "1" : "-1"));
		}
		o.put("user_rank_list", ranks.length() == 0 ? JSONObject.NULL : ranks);
		String info = p.optString("info");
		o.put("category", info.equals("3") || info.equals("4") ? leafCategories() : JSONObject.NULL);
		return ShopServer.ok(new JSONObject().put("goods", o));
	}

	/** Categories without subcategories, the ones goods are filed under. */
	static JSONArray leafCategories() throws JSONException {
		JSONArray all = ShopServer.table("categories");
		Set<String> parents = new HashSet<String>();
		for (int i = 0; i < all.length(); i++) parents.add(all.getJSONObject(i).optString("parent_id"));
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (parents.contains(c.optString("cat_id"))) continue;
			out.put(new JSONObject().put("cat_id", c.optString("cat_id")).put("cat_name", c.optString("cat_name")));
		}
		return out;
	}

	static JSONObject memberPrice(String goodsId, String rankId) throws JSONException {
		JSONArray all = ShopServer.table("goods_member_price");
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (m.optString("goods_id").equals(goodsId) && m.optString("rank_id").equals(rankId)) return m;
		}
		return null;
	}

	/**
	 * edit_goods (goods on sale): name, retail and market price and member prices. update_goods
	 * (sold out or in the warehouse) also the stock and the category. Fields left out stay.
	 */
	static JSONObject editGoods(JSONObject p, boolean stock) throws JSONException {
		JSONObject g = ownGoods(p.optString("uid"), p.optString("goods_id"));
		if (g == null) return ShopServer.fail("没有该商品的管理权限");
		String name = p.optString("goods_name").trim();
		if (name.isEmpty()) return ShopServer.fail("请填写商品名称");
		double price = number(p.optString("shop_price"));
		if (!(price > 0)) return ShopServer.fail("零售价填写有误");
		String market = p.optString("market_price").trim();
		if (!market.isEmpty() && !(number(market) >= 0)) return ShopServer.fail("市场价填写有误");
		String number = p.optString("goods_number").trim();
		if (stock && !number.isEmpty() && !number.matches("\\d{1,9}")) return ShopServer.fail("库存数填写有误");
		String cat = p.optString("cat_id").trim();
		if (stock && !cat.isEmpty() && ShopServer.find("categories", "cat_id", cat) == null) return ShopServer.fail("商品分类不存在");
		JSONArray ranks = p.optJSONArray("user_rank");
		if (ranks == null) ranks = new JSONArray();
		for (int i = 0; i < ranks.length(); i++) {
			JSONObject r = ranks.getJSONObject(i);
			if (ShopServer.find("member_ranks", "rank_id", r.optString("rank_id")) == null) return ShopServer.fail("会员等级不存在");
			if (!(number(r.optString("user_price")) > 0)) return ShopServer.fail("会员价格填写有误");
		}
		g.put("goods_name", name).put("shop_price", money(price));
		if (!market.isEmpty()) g.put("market_price", money(number(market)));
		if (stock && !number.isEmpty()) g.put("goods_number", String.valueOf(Long.parseLong(number)));
		if (stock && !cat.isEmpty()) g.put("cat_id", cat);
		for (int i = 0; i < ranks.length(); i++) {
			JSONObject r = ranks.getJSONObject(i);
			JSONObject m = memberPrice(g.getString("goods_id"), r.optString("rank_id"));
			if (m == null) {
				m = new JSONObject().put("goods_id", g.getString("goods_id")).put("rank_id", r.optString("rank_id"));
				ShopServer.table("goods_member_price").put(m);
			}
			m.put("user_price", money(number(r.optString("user_price"))));
		}
		JSONObject reply = ShopServer.ok(new JSONObject().put("goods_id", g.getString("goods_id")));
		reply.put("errorMessage", "修改成功");
		return reply;
	}

	// ---- the worker's album ----

	/** Adds uploaded pictures (imgs: names, comma separated) to the worker's album. */
	static JSONObject addToAlbum(JSONObject p) throws JSONException {
		JSONObject w = ShopServer.find("shifu", "shifu_id", p.optString("shifu_id"));
		if (w == null) return ShopServer.fail("您还不是师傅，不能上传照片");
		List<String> names = new ArrayList<String>();
		for (String n : p.optString("imgs").split(",")) {
			if (n.trim().isEmpty()) continue;
			if (ShopServer.find("uploads", "name", n.trim()) == null) return ShopServer.fail("图片" + n.trim() + "未上传成功，请重新上传");
			names.add(n.trim());
		}
		if (names.isEmpty()) return ShopServer.fail("请选择要上传的照片");
		for (String n : names) {
			ShopServer.table("shifu_album").put(new JSONObject().put("shifu_id", w.getString("shifu_id")).put("img", n).put("add_time", now()));
		}
		JSONObject reply = ShopServer.ok(new JSONObject().put("count", String.valueOf(names.size())));
		reply.put("errorMessage", "上传成功");
		return reply;
	}

	/** The worker's album, newest first: [{imgs: picture address}], null when empty. */
	static JSONObject album(JSONObject p) throws JSONException {
		JSONArray all = ShopServer.table("shifu_album");
		JSONArray out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject a = all.getJSONObject(i);
			if (a.optString("shifu_id").equals(p.optString("shifu_id"))) {
				out.put(new JSONObject().put("imgs", image("data/upload/" + a.optString("img"))));
			}
		}
		return ShopServer.ok(out.length() == 0 ? JSONObject.NULL : out);
	}

	// ---- helpers ----

	static String image(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : ShopServer.base() + path;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String money(double v) {
		return Double.isNaN(v) ? "0.00" : String.format(Locale.ROOT, "%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
