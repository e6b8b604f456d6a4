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
 * <p>
 * The seller's side of the orders (ShopOrderTO, User_meterManage) works on the order lists' tables
 * (orders, order_goods) with the store's warehouses (supplier_store: store_id, supplier_id,
 * store_name) and agents (supplier_agency: agency_id, supplier_id, agency_name) from
 * stubs/data/shops.json; each step is kept in order_action, each share in order_share. The seller
 * is told of new and paid orders (supplier_order_new) once each.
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
		ShopServer.register("user", "total_today", ShopApplyCalls::dashboard);
		ShopServer.register("user", "supplier_order_new", ShopApplyCalls::orderNews);
		ShopServer.register("user", "supplier_order_detail", ShopApplyCalls::orderDetail);
		ShopServer.register("user", "supplier_order_update", ShopApplyCalls::orderUpdate);
		ShopServer.register("user", "update_order_goods", ShopApplyCalls::orderLine);
		ShopServer.register("user", "delivery_order", ShopApplyCalls::delivery);
		ShopServer.register("user", "delivery_order_update", ShopApplyCalls::ship);
		ShopServer.register("Shareorder", "insert_share_order", ShopApplyCalls::share);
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

	// ---- the seller's orders ----

	/** The store the user owns (suppliers.user_id) or opened by a passed application, or null. */
	static String store(String uid) throws JSONException {
		JSONObject own = uid.isEmpty() ? null : ShopServer.find("suppliers", "user_id", uid);
		return own != null ? own.getString("supplier_id") : seller(uid);
	}

	/**
	 * The seller's dashboard: takings of all paid orders and of today's, the count of all live
	 * orders and of today's, the paid orders waiting to ship and the goods on sale.
	 */
	static JSONObject dashboard(JSONObject p) throws JSONException {
		String store = store(p.optString("uid"));
		if (store == null) return ShopServer.fail("您还没有开通店铺");
		String today = now().substring(0, 10);
		double total = 0, todayMoney = 0;
		int live = 0, todayOrders = 0, waiting = 0;
		for (JSONObject o : ShopServer.rows("orders", "supplier_id", store)) {
			int os = o.optInt("order_status"), ps = o.optInt("pay_status"), ss = o.optInt("shipping_status");
			if (os == 2 || os == 3) continue;
			live++;
			if (o.optString("add_time").startsWith(today)) todayOrders++;
			if (ps != 2) continue;
			total += MyOrderCalls.total(o);
			if (o.optString("pay_time", o.optString("add_time")).startsWith(today)) todayMoney += MyOrderCalls.total(o);
			if (ss == 0 || ss == 3 || ss == 5) waiting++;
		}
		JSONObject d = new JSONObject();
		d.put("total_money", money(total)).put("nums", String.valueOf(live));
		d.put("money", money(todayMoney)).put("order_num", String.valueOf(todayOrders));
		d.put("wait_shipping", String.valueOf(waiting)).put("storeAllGoodsNum", String.valueOf(ShopCalls.goods(store).size()));
		return ShopServer.ok(d);
	}

	/**
	 * user_id, a seller (HomePageActivity asks every few seconds): order_id "1" when the store has
	 * orders to confirm, else "2" when it has paid orders to ship, that the seller was not told of
	 * yet, else "0"; the orders told of are kept in supplier_notices (user_id, order_id, kind).
	 * instruction_id is "0": the store holds no instructions.
	 */
	static JSONObject orderNews(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		String store = store(uid);
		if (store == null) return ShopServer.fail("您还没有开通店铺");
		String news = "0";
		for (String kind : new String[] { "1", "2" }) {
			List<JSONObject> untold = new ArrayList<JSONObject>();
			for (JSONObject o : ShopServer.rows("orders", "supplier_id", store)) {
				int os = o.optInt("order_status"), ps = o.optInt("pay_status"), ss = o.optInt("shipping_status");
				boolean is = kind.equals("1") ? os == 0 : ps == 2 && ss == 0 && os != 2 && os != 3;
				if (is && !told(uid, o.getString("order_id"), kind)) untold.add(o);
			}
			for (JSONObject o : untold) {
				ShopServer.table("supplier_notices").put(new JSONObject().put("user_id", uid).put("order_id", o.getString("order_id"))
						.put("kind", kind));
			}
			if (!untold.isEmpty()) {
				news = kind;
				break;
			}
		}
		return ShopServer.ok(new JSONObject().put("order_id", news).put("instruction_id", "0"));
	}

	static boolean told(String uid, String orderId, String kind) throws JSONException {
		for (JSONObject n : ShopServer.rows("supplier_notices", "user_id", uid)) {
			if (orderId.equals(n.optString("order_id")) && kind.equals(n.optString("kind"))) return true;
		}
		return false;
	}

	/** "订单状态,付款状态,发货状态" as ShopOrderTO tests it, e.g. 未确认,未付款,未发货. */
	static String status(JSONObject o) {
		return MyOrderCalls.text(MyOrderCalls.ORDER_STATUS, o.optInt("order_status")) + ","
				+ MyOrderCalls.text(MyOrderCalls.PAY_STATUS, o.optInt("pay_status")) + ","
				+ MyOrderCalls.text(MyOrderCalls.SHIPPING_STATUS, o.optInt("shipping_status"));
	}

	/** uid (the buyer), oid: {order, goods_list, agency} as ShopOrderTO shows them. */
	static JSONObject orderDetail(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("orders", "order_id", p.optString("oid"));
		if (o == null || !o.optString("user_id").equals(p.optString("uid"))) return ShopServer.fail("订单不存在");
		String store = o.optString("supplier_id");
		JSONObject shop = ShopServer.find("suppliers", "supplier_id", store);
		JSONObject buyer = ShopServer.find("users", "user_id", o.optString("user_id"));
		JSONObject r = new JSONObject();
		boolean group = "group_buy".equals(o.optString("extension_code"));
		r.put("is_delivery", group && MyOrderCalls.groupStatus(o).equals("拼团中") ? "1" : "0");
		r.put("order_status", status(o)).put("shipping_status", o.optString("shipping_status", "0"));
		// The screen cuts the first three characters off both times.
		r.put("pay_time", o.optString("pay_time").isEmpty() ? "" : "付款：" + o.optString("pay_time"));
		r.put("shipping_time", o.optString("shipping_time").isEmpty() ? "" : "发货：" + o.optString("shipping_time"));
		r.put("share_content", (shop == null ? "" : shop.optString("shop_name")) + " 订单" + o.optString("order_sn"));
		r.put("user_name", buyer == null ? o.optString("consignee") : buyer.optString("user_name"));
		r.put("email", buyer == null ? "" : buyer.optString("email"));
		for (String f : new String[] { "order_sn", "add_time", "pay_id", "pay_name", "shipping_name", "consignee", "mobile",
				"takes_time", "zhuohao", "renshu", "is_tableware", "postscript", "invoice_no", "inv_type", "inv_payee",
				"inv_content", "how_oos", "pack_name", "card_name", "card_message", "to_buyer", "address", "dianhua", "pay_note" }) {
			r.put(f, o.optString(f));
		}
		r.put("froms", o.optString("froms", "手机APP")).put("user_address", o.optString("address"));
		double total = MyOrderCalls.total(o), paid = number(o.optString("money_paid"));
		for (String f : new String[] { "goods_amount", "money_paid", "tax", "deposit", "bonus", "shipping_fee", "insure_fee",
				"pack_fee", "card_fee", "discount", "tableware_fee" }) {
			r.put(f, money(number(o.optString(f, "0"))));
		}
		r.put("order_amount", money(Math.max(0, total - (Double.isNaN(paid) ? 0 : paid)))).put("total_fee", money(total));
		r.put("daishou_price", o.optString("daishou_price", "0.00"));
		JSONArray stores = new JSONArray();
		for (JSONObject w : ShopServer.rows("supplier_store", "supplier_id", store)) {
			stores.put(new JSONObject().put("store_id", w.getString("store_id")).put("store_name", w.optString("store_name")));
		}
		JSONArray goods = new JSONArray();
		for (JSONObject line : ShopServer.rows("order_goods", "order_id", o.getString("order_id"))) {
			JSONObject g = ShopServer.find("goods", "goods_id", line.optString("goods_id"));
			JSONObject w = ShopServer.find("supplier_store", "store_id", line.optString("send_store_id"));
			double price = number(line.optString("goods_price"));
			goods.put(new JSONObject().put("rec_id", line.getString("rec_id")).put("send_store_id", line.optString("send_store_id"))
					.put("goods_name", line.optString("goods_name")).put("goods_number", line.optString("goods_number"))
					.put("goods_attr", line.optString("goods_attr")).put("goods_price", money(price))
					.put("goods_thumb", MyOrderCalls.thumb(line.optString("goods_thumb")))
					.put("store_name", w == null ? "" : w.optString("store_name"))
					.put("store_number", g == null ? "0" : g.optString("goods_number", "0"))
					.put("subtotal", money(price * line.optInt("goods_number")))
					.put("stock", stores.length() == 0 ? JSONObject.NULL : stores));
		}
		JSONArray agency = new JSONArray();
		for (JSONObject a : ShopServer.rows("supplier_agency", "supplier_id", store)) {
			agency.put(new JSONObject().put("agency_id", a.getString("agency_id")).put("agency_name", a.optString("agency_name")));
		}
		JSONObject data = new JSONObject().put("order", r).put("agency", agency);
		data.put("goods_list", goods.length() == 0 ? JSONObject.NULL : goods);
		return ShopServer.ok(data);
	}

	/**
	 * id, info: 7 invalid (unpaid and unshipped only), 1 confirm (with POST stock: [{rec_id,
	 * store_id}], the warehouse each line ships from), 2 paid and 3 partly paid (POST action_user,
	 * action_note, the note required), 8 back to unpaid (not once shipped), 5 assign to one of the
	 * store's agents (agency_id).
	 */
	static JSONObject orderUpdate(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("orders", "order_id", p.optString("id"));
		if (o == null) return ShopServer.fail("订单不存在");
		int os = o.optInt("order_status"), ps = o.optInt("pay_status"), ss = o.optInt("shipping_status");
		String message;
		switch (p.optString("info")) {
		case "7":
			if (ps != 0 || ss != 0) return ShopServer.fail("已付款或已发货的订单不能设为无效");
			o.put("order_status", "3");
			message = "订单已设为无效";
			break;
		case "1":
			if (os != 0 && os != 2 && os != 3) return ShopServer.fail("该订单已确认");
			JSONArray stock = p.optJSONArray("stock");
			for (int i = 0; stock != null && i < stock.length(); i++) {
				JSONObject s = stock.getJSONObject(i);
				JSONObject line = ShopServer.find("order_goods", "rec_id", s.optString("rec_id"));
				if (line == null || !line.optString("order_id").equals(o.getString("order_id"))) return ShopServer.fail("订单商品不存在");
				if (s.optString("store_id").isEmpty()) continue;
				JSONObject w = ShopServer.find("supplier_store", "store_id", s.optString("store_id"));
				if (w == null || !w.optString("supplier_id").equals(o.optString("supplier_id"))) return ShopServer.fail("发货仓库不存在");
				line.put("send_store_id", w.getString("store_id"));
			}
			o.put("order_status", "1").put("confirm_time", now());
			message = "订单已确认";
			break;
		case "2":
		case "3":
			if (os == 2 || os == 3) return ShopServer.fail("无效或已取消的订单不能付款");
			if (ps == 2) return ShopServer.fail("该订单已付款");
			String note = p.optString("action_note").trim();
			if (note.isEmpty()) return ShopServer.fail("操作备注必填");
			boolean all = p.optString("info").equals("2");
			o.put("pay_status", all ? "2" : "1").put("pay_note", note);
			if (all) o.put("money_paid", money(MyOrderCalls.total(o))).put("pay_time", now());
			message = all ? "订单已付款" : "订单已部分付款";
			break;
		case "8":
			if (os == 3) return ShopServer.fail("无效订单不能操作");
			if (ss != 0 && ss != 3) return ShopServer.fail("已发货的订单不能设为未付款");
			o.put("pay_status", "0").put("money_paid", "0.00").put("pay_time", "");
			message = "订单已设为未付款";
			break;
		case "5":
			JSONObject a = ShopServer.find("supplier_agency", "agency_id", p.optString("agency_id"));
			if (a == null || !a.optString("supplier_id").equals(o.optString("supplier_id"))) return ShopServer.fail("代理商不存在");
			o.put("agency_id", a.getString("agency_id"));
			message = "修改成功";
			break;
		default:
			return ShopServer.fail("未知的操作");
		}
		action(o, p.optString("action_user"), message);
		JSONObject reply = ShopServer.ok(new JSONObject().put("order_status", status(o)));
		reply.put("errorMessage", message);
		return reply;
	}

	/** order_id, rec_id, goods_number, goods_price: changes a line of an unconfirmed order. */
	static JSONObject orderLine(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("orders", "order_id", p.optString("order_id"));
		JSONObject line = ShopServer.find("order_goods", "rec_id", p.optString("rec_id"));
		if (o == null || line == null || !line.optString("order_id").equals(o.getString("order_id"))) return ShopServer.fail("订单商品不存在");
		if (o.optInt("order_status") != 0) return ShopServer.fail("订单已确认，不能修改商品");
		String n = p.optString("goods_number").trim();
		double price = number(p.optString("goods_price"));
		if (!n.matches("\\d{1,6}") || Integer.parseInt(n) == 0) return ShopServer.fail("商品数量填写有误");
		if (!(price >= 0)) return ShopServer.fail("商品价格填写有误");
		line.put("goods_number", String.valueOf(Integer.parseInt(n))).put("goods_price", money(price));
		double amount = 0;
		for (JSONObject l : ShopServer.rows("order_goods", "order_id", o.getString("order_id"))) {
			amount += number(l.optString("goods_price")) * l.optInt("goods_number");
		}
		o.put("goods_amount", money(amount));
		action(o, "", "修改订单商品");
		JSONObject reply = ShopServer.ok(new JSONObject().put("goods_amount", money(amount)));
		reply.put("errorMessage", "修改成功");
		return reply;
	}

	/**
	 * id (the order), POST user: 一键配货, making the delivery order of a confirmed, unshipped
	 * order: it is being shipped (发货中) with a delivery number and the logistics waybill number;
	 * an unpaid order's amount is collected on delivery.
	 */
	static JSONObject delivery(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("orders", "order_id", p.optString("id"));
		if (o == null) return ShopServer.fail("订单不存在");
		int os = o.optInt("order_status"), ss = o.optInt("shipping_status");
		if (os != 1 && os != 5 && os != 6) return ShopServer.fail("请先确认订单");
		if (ss != 0 && ss != 3) return ShopServer.fail("该订单已生成发货单");
		if ("group_buy".equals(o.optString("extension_code")) && MyOrderCalls.groupStatus(o).equals("拼团中")) {
			return ShopServer.fail("该团购未拼团成功");
		}
		JSONObject shop = ShopServer.find("suppliers", "supplier_id", o.optString("supplier_id"));
		o.put("shipping_status", "5").put("delivery_sn", "FH" + o.optString("order_sn")).put("invoice_no", "JC" + o.optString("order_sn"));
		o.put("dianhua", shop == null ? "" : shop.optString("service_phone"));
		o.put("daishou_price", o.optInt("pay_status") == 2 ? "0.00" : money(MyOrderCalls.total(o)));
		action(o, p.optString("user"), "生成发货单");
		JSONObject reply = ShopServer.ok(new JSONObject().put("delivery_sn", o.getString("delivery_sn")));
		reply.put("errorMessage", "发货单已生成");
		return reply;
	}

	/** id (the delivery number), oid, POST invoice_no, logistics_call: ships the delivery order. */
	static JSONObject ship(JSONObject p) throws JSONException {
		JSONObject o = ShopServer.find("orders", "order_id", p.optString("oid"));
		if (o == null || o.optString("delivery_sn").isEmpty() || !o.optString("delivery_sn").equals(p.optString("id"))) {
			return ShopServer.fail("发货单不存在");
		}
		if (o.optInt("shipping_status") != 5) return ShopServer.fail("该订单已发货");
		String invoice = p.optString("invoice_no").trim();
		if (invoice.isEmpty()) return ShopServer.fail("请填写物流单号");
		o.put("shipping_status", "1").put("shipping_time", now()).put("invoice_no", invoice);
		if (!p.optString("logistics_call").trim().isEmpty()) o.put("dianhua", p.optString("logistics_call").trim());
		action(o, "", "发货");
		JSONObject reply = ShopServer.ok(new JSONObject().put("order_status", status(o)));
		reply.put("errorMessage", "成功");
		return reply;
	}

	/** type, order_id, user_id: keeps that the order was shared. */
	static JSONObject share(JSONObject p) throws JSONException {
		if (ShopServer.find("orders", "order_id", p.optString("order_id")) == null) return ShopServer.fail("订单不存在");
		ShopServer.table("order_share").put(new JSONObject().put("order_id", p.optString("order_id"))
				.put("user_id", p.optString("user_id")).put("type", p.optString("type")).put("time", now()));
		return ShopServer.ok(null);
	}

	static void action(JSONObject o, String user, String note) throws JSONException {
		ShopServer.table("order_action").put(new JSONObject().put("order_id", o.getString("order_id")).put("action_user", user)
				.put("order_status", o.optString("order_status")).put("pay_status", o.optString("pay_status"))
				.put("shipping_status", o.optString("shipping_status")).put("action_note", note).put("log_time", now()));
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
