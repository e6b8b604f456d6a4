package cn.ht.jingcai.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's checkout calls (c=flow): the payment and delivery methods, the coupons
 * that fit the order, the order's totals for the buyer's choices, and placing the order.
 * Tables seeded from stubs/data/orders.json:
 * <ul>
 * <li>{@code payment}: pay_id, pay_name, pay_code (wxpay, alipay, bank, cod, store: paid at the
 * store when fetching the goods), pay_desc, sort_order</li>
 * <li>{@code shipping}: shipping_id, shipping_name, support_cod ("1" collects the money on
 * delivery), is_pickup ("1" the buyer fetches the goods at the store), shipping_fee (a store's
 * parcel), free_money (a store's goods amount from which its parcel is free; 0 never), sort_order</li>
 * </ul>
 * What is ordered is the buyer's cart (the cart's table {@code cart}; rec_type "1" settles the one
 * group-buy line rec_id), at the goods' prices now. An order is split by store: each store's goods
 * become one order in {@code orders} / {@code order_goods} (the order lists' tables), unpaid and
 * unconfirmed; the coupon (the account's {@code user_bonus}) is spent on one of them. The
 * store's owner (suppliers.user_id, or a passed shop application) sees its orders by state.
 */
public class OrderFlowCalls {

	public static void register() {
		ShopServer.register("flow", "payandship", OrderFlowCalls::payAndShip);
		ShopServer.register("flow", "usersetflow", OrderFlowCalls::userSetFlow);
		ShopServer.register("flow", "change_status", OrderFlowCalls::changeStatus);
		ShopServer.register("flow", "done", OrderFlowCalls::done);
		ShopServer.register("user", "supplier_order", OrderFlowCalls::supplierOrder);
		ShopServer.register("zhongyuan", "page", OrderFlowCalls::bankPage);
	}

	/**
	 * zhongyuan.htm, 中原银行's pay form: PayZhongYuan fills in the order's Plain and Signature,
	 * its number (goodsid) and amount (money). No bank answers here, so paying leaves it unpaid.
	 */
	static JSONObject bankPage(JSONObject p) throws JSONException {
		return ShopServer.html("<html><head><meta charset=\"utf-8\"><title>中原银行支付</title></head><body><form>"
				+ "<p>订单编号：<span id=\"goodsid\"></span></p><p>支付金额：<span id=\"money\"></span></p>"
				+ "<input type=\"hidden\" id=\"Plain\" name=\"Plain\"><input type=\"hidden\" id=\"Signature\" name=\"Signature\">"
				+ "<p id=\"state\"></p><button type=\"button\" onclick=\"document.getElementById('state').textContent="
				+ "'支付失败，订单未支付'\">确认支付</button></form></body></html>");
	}

	/** {payment: [...], shipping: [...]}, each in its sort order. */
	static JSONObject payAndShip(JSONObject p) throws JSONException {
		JSONArray payment = new JSONArray();
		for (JSONObject r : sorted("payment")) {
			payment.put(new JSONObject().put("pay_id", r.getString("pay_id")).put("pay_name", r.optString("pay_name"))
					.put("pay_code", r.optString("pay_code")).put("pay_desc", r.optString("pay_desc")));
		}
		JSONArray shipping = new JSONArray();
		for (JSONObject r : sorted("shipping")) {
			shipping.put(new JSONObject().put("shipping_id", r.getString("shipping_id"))
					.put("shipping_name", r.optString("shipping_name")).put("support_cod", r.optString("support_cod", "0"))
					.put("shipping_fee", MyOrderCalls.money(GoodsCalls.number(r.optString("shipping_fee"))))
					.put("free_money", MyOrderCalls.money(GoodsCalls.number(r.optString("free_money")))));
		}
		return ShopServer.ok(new JSONObject().put("payment", payment).put("shipping", shipping));
	}

	/**
	 * t=bonus, uid, rec_type, rec_id: {allow, bonus_list: [{bonus_id, type_name, type_money,
	 * bonus_money_formated, min_goods_amount}]}, the user's coupons that this order may spend.
	 * Group buys take no coupon.
	 */
	static JSONObject userSetFlow(JSONObject p) throws JSONException {
		if (!p.optString("t", "bonus").equals("bonus")) return ShopServer.fail("未知的请求");
		if (!signedIn(p.optString("uid"))) return ShopServer.fail("请先登录");
		JSONArray list = new JSONArray();
		if (!p.optString("rec_type", "0").equals("1")) {
			Bill b = bill(p, false);
			if (b.error == null) {
				JSONArray all = ShopServer.table("user_bonus");
				for (int i = 0; i < all.length(); i++) {
					JSONObject r = all.getJSONObject(i);
					if (fitting(r, p.optString("uid"), b) == null) continue;
					double money = GoodsCalls.number(r.optString("type_money"));
					list.put(new JSONObject().put("bonus_id", r.getString("bonus_id")).put("type_name", r.optString("type_name"))
							.put("type_money", MyOrderCalls.money(money)).put("bonus_money_formated", MyOrderCalls.formated(money))
							.put("min_goods_amount", MyOrderCalls.money(GoodsCalls.number(r.optString("min_goods_amount")))));
				}
			}
		}
		JSONObject data = new JSONObject();
		data.put("allow", list.length() > 0 ? "1" : "0");
		data.put("bonus_list", list);
		return ShopServer.ok(data);
	}

	/**
	 * t (payment, shipping or bonus: what changed), uid, rec_type, rec_id, pid, sid, bonus_id: the
	 * order's totals for these choices, or a refusal naming what does not fit.
	 */
	static JSONObject changeStatus(JSONObject p) throws JSONException {
		if (!signedIn(p.optString("uid"))) return ShopServer.fail("请先登录");
		Bill b = bill(p, true);
		if (b.error != null) return ShopServer.fail(b.error);
		JSONObject data = new JSONObject();
		money(data, "goods_amount", b.goods);
		money(data, "shipping_fee", b.ship);
		money(data, "bonus", b.bonus);
		money(data, "order_amount", b.total());
		data.put("total_number", String.valueOf(b.count));
		return ShopServer.ok(data);
	}

	/**
	 * POST uid, address_id, shipping, payment, bonus_id, postscript, rec_type (and for a group buy
	 * rec_id, is_sponsor, group_buy_order, extension_id): places the order, one per store, unpaid.
	 * Answers {order: {order_id, order_sn, order_amount, formated_order_amount, pay_id, pay_name,
	 * shipping_name, deposit, formated_deposit, split_order: [order_sn...], sub_order_count, Plain,
	 * Signature}}.
	 */
	static JSONObject done(JSONObject p) throws JSONException {
		// WAccountActivity orders the workers booked
		if (WorkerCalls.asksWorkers(p)) return WorkerCalls.order(p);
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		JSONObject address = address(uid, p.optString("address_id"));
		if (address == null) return ShopServer.fail("请选择收货地址");
		if (p.optString("shipping").isEmpty()) return ShopServer.fail("请选择配送方式");
		if (p.optString("payment").isEmpty()) return ShopServer.fail("请选择支付方式");
		JSONObject q = new JSONObject(p.toString());
		q.put("sid", p.optString("shipping")).put("pid", p.optString("payment"));
		Bill b = bill(q, true);
		if (b.error != null) return ShopServer.fail(b.error);

		String now = MyOrderCalls.now();
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		boolean group = p.optString("rec_type", "0").equals("1");
		JSONArray split = new JSONArray();
		String firstId = null;
		for (Part part : b.parts.values()) {
			String id = String.valueOf(ShopServer.nextId("orders", "order_id"));
			if (firstId == null) firstId = id;
			String sn = day + (10000 + Integer.parseInt(id));
			JSONObject o = new JSONObject();
			o.put("order_id", id).put("order_sn", sn).put("user_id", uid);
			o.put("order_status", "0").put("shipping_status", "0").put("pay_status", "0");
			o.put("add_time", now).put("confirm_time", "").put("pay_time", "").put("shipping_time", "");
			o.put("consignee", address.optString("consignee")).put("mobile", address.optString("mobile"));
			o.put("address", addressText(address)).put("address_id", address.optString("address_id"));
			o.put("pay_id", b.payment.getString("pay_id")).put("pay_name", b.payment.optString("pay_name"));
			o.put("shipping_id", b.shipping.getString("shipping_id")).put("shipping_name", b.shipping.optString("shipping_name"));
			o.put("invoice_no", "").put("wuliu", "").put("dianhua", "");
			o.put("goods_amount", MyOrderCalls.money(part.goods)).put("shipping_fee", MyOrderCalls.money(part.ship));
			for (String f : new String[] { "insure_fee", "pay_fee", "pack_fee", "card_fee", "discount", "money_paid", "deposit" }) {
				o.put(f, "0.00");
			}
			o.put("bonus", MyOrderCalls.money(part.bonus));
			o.put("bonus_id", part.bonus > 0 ? b.bonusRow.getString("bonus_id") : "0");
			o.put("order_amount", MyOrderCalls.money(part.total()));
			o.put("how_oos", "等待所有商品备齐后再发").put("postscript", p.optString("postscript"));
			o.put("to_buyer", "").put("parent_user", "");
			o.put("supplier_id", part.supplier);
			if (group) {
				JSONObject line = (JSONObject) part.lines.get(0)[0];
				o.put("extension_code", "group_buy").put("extension_id", p.optString("extension_id"));
				o.put("is_sponsor", p.optString("is_sponsor", "0")).put("group_buy_order", p.optString("group_buy_order"));
				for (String f : new String[] { "group_num", "group_end_date" }) {
					if (line.has(f)) o.put(f, line.optString(f));
				}
			} else {
				o.put("extension_code", "").put("extension_id", "0");
			}
			ShopServer.table("orders").put(o);
			for (Object[] l : part.lines) {
				JSONObject line = (JSONObject) l[0], g = (JSONObject) l[1];
				int n = line.optInt("goods_number");
				JSONObject brand = ShopServer.find("brands", "brand_id", g.optString("brand_id"));
				ShopServer.table("order_goods").put(new JSONObject()
						.put("rec_id", String.valueOf(ShopServer.nextId("order_goods", "rec_id")))
						.put("order_id", id).put("goods_id", g.getString("goods_id"))
						.put("goods_name", g.optString("goods_name")).put("goods_sn", g.optString("goods_sn"))
						.put("goods_number", String.valueOf(n)).put("goods_price", MyOrderCalls.money((Double) l[2]))
						.put("goods_attr_id", line.optString("goods_attr_id")).put("extension_code", line.optString("extension_code"))
						.put("goods_thumb", g.optString("goods_thumb"))
						.put("brand_name", brand == null ? "" : brand.optString("brand_name"))
						.put("customization_goods", "0").put("shifu_id", "0"));
				if (g.has("goods_number")) {
					g.put("goods_number", String.valueOf(g.optInt("goods_number") - n));
				}
				removeLine(line);
			}
			if (part.bonus > 0) b.bonusRow.put("order_id", id);
			split.put(sn);
		}

		StringBuilder sns = new StringBuilder();
		for (int i = 0; i < split.length(); i++) sns.append(i == 0 ? "" : ",").append(split.getString(i));
		JSONObject order = new JSONObject();
		order.put("order_id", firstId);
		order.put("order_sn", sns.toString());
		money(order, "order_amount", b.total());
		order.put("pay_id", b.payment.getString("pay_id")).put("pay_name", b.payment.optString("pay_name"));
		order.put("shipping_name", b.shipping.optString("shipping_name"));
		money(order, "deposit", 0);
		order.put("split_order", split);
		order.put("sub_order_count", String.valueOf(split.length()));
		// The bank's pay page takes the order as plain text and its signature, as in the order detail.
		String plain = "orderId=" + sns + "&amount=" + MyOrderCalls.money(b.total());
		order.put("Plain", plain).put("Signature", MyOrderCalls.md5(plain));
		return ShopServer.ok(new JSONObject().put("order", order));
	}

	/**
	 * The store owner's orders (uid) of one kind, newest first; data null when none. info: 0 all,
	 * 3 待确认, 1 待支付, 2 待发货, 12 发货单 (shipped with a waybill), 7 已发货, 9 已完成, 10 无效,
	 * 8 售后; 6 gives the out-of-stock registrations (缺货登记) for the store's goods instead.
	 */
	static JSONObject supplierOrder(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		JSONObject own = ShopServer.find("suppliers", "user_id", uid);
		String store = own != null ? own.getString("supplier_id") : ShopApplyCalls.seller(uid);
		if (store == null) return ShopServer.fail("您还没有开通店铺");
		String info = p.optString("info", "0");
		JSONArray out = new JSONArray();
		if (info.equals("6")) {
			List<JSONObject> rows = ShopServer.rows("booking_goods", "supplier_id", store);
			MyOrderCalls.sortNewest(rows, "booking_time", "rec_id");
			for (JSONObject b : rows) {
				JSONObject r = new JSONObject();
				for (String f : new String[] { "goods_name", "booking_time", "link_man", "goods_number", "is_dispose", "goods_desc", "tel" }) {
					r.put(f, b.optString(f));
				}
				out.put(r);
			}
			return ShopServer.ok(out.length() == 0 ? null : out);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : ShopServer.rows("orders", "supplier_id", store)) {
			if (ofKind(o, info)) rows.add(o);
		}
		MyOrderCalls.sortNewest(rows, "add_time", "order_id");
		for (JSONObject o : rows) {
			JSONArray goods = MyOrderCalls.orderGoods(o.getString("order_id"));
			JSONObject buyer = ShopServer.find("users", "user_id", o.optString("user_id"));
			JSONObject r = new JSONObject();
			r.put("order_id", o.getString("order_id")).put("order_sn", o.optString("order_sn"));
			r.put("user_id", o.optString("user_id"));
			r.put("order_user", buyer == null ? o.optString("consignee") : buyer.optString("user_name"));
			r.put("add_time", o.optString("add_time"));
			r.put("order_amount", MyOrderCalls.formated(MyOrderCalls.total(o)));
			r.put("goods_thumb", goods.length() == 0 ? "" : MyOrderCalls.thumb(goods.getJSONObject(0).optString("goods_thumb")));
			r.put("delivery_sn", o.optString("delivery_sn")).put("invoice_no", o.optString("invoice_no"));
			r.put("order_status", MyOrderCalls.text(MyOrderCalls.ORDER_STATUS, o.optInt("order_status")));
			r.put("pay_status", MyOrderCalls.text(MyOrderCalls.PAY_STATUS, o.optInt("pay_status")));
			r.put("shipping_status", MyOrderCalls.text(MyOrderCalls.SHIPPING_STATUS, o.optInt("shipping_status")));
			out.put(r);
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	/** Whether the order is of the kind the store owner's list asks for (see supplierOrder). */
	static boolean ofKind(JSONObject o, String info) {
		int os = o.optInt("order_status"), ps = o.optInt("pay_status"), ss = o.optInt("shipping_status");
		boolean live = os == 0 || os == 1 || os == 5 || os == 6;
		switch (info) {
		case "3":
			return os == 0;
		case "1":
			return live && ps != 2 && ss == 0;
		case "2":
			return live && os != 0 && ps == 2 && (ss == 0 || ss == 3);
		case "12":
			return (ss == 1 || ss == 2 || ss == 4 || ss == 5) && !o.optString("invoice_no").isEmpty();
		case "7":
			return ss == 1 || ss == 4 || ss == 5;
		case "9":
			return ss == 2;
		case "10":
			return os == 2 || os == 3;
		case "8":
			return os == 4;
		default:
			return true;
		}
	}

	// ---- working out an order ----

	/** One store's share of the order. */
	static class Part {
		String supplier;
		/** {cart line, goods row, unit price (Double)} */
		List<Object[]> lines = new ArrayList<Object[]>();
		double goods, ship, bonus;

		double total() {
			return Math.max(0, goods + ship - bonus);
		}
	}

	/** The order as the choices make it, or the reason it cannot be made (error). */
	static class Bill {
		Map<String, Part> parts = new LinkedHashMap<String, Part>();
		double goods, ship, bonus;
		int count;
		JSONObject payment, shipping, bonusRow;
		String error;

		double total() {
			return Math.max(0, goods + ship - bonus);
		}
	}

	/**
	 * Totals the buyer's lines (uid, rec_type, rec_id) at the goods' prices now, split by store,
	 * with the delivery sid, the payment pid and, when withBonus, the coupon bonus_id.
	 */
	static Bill bill(JSONObject p, boolean withBonus) throws JSONException {
		Bill b = new Bill();
		String uid = p.optString("uid");
		for (JSONObject line : checkoutLines(uid, p.optString("rec_type", "0"), p.optString("rec_id"))) {
			JSONObject g = CartCalls.goodsOf(line);
			if (g == null || !g.optString("is_on_sale", "1").equals("1")) {
				b.error = "商品" + (g == null ? "" : g.optString("goods_name")) + "已下架，请从购物车中删除";
				return b;
			}
			int n = line.optInt("goods_number");
			if (g.has("goods_number") && n > g.optInt("goods_number")) {
				b.error = g.optString("goods_name") + "库存不足，仅剩" + g.optInt("goods_number") + "件";
				return b;
			}
			double unit = CartCalls.linePrice(line, g);
			String supplier = g.optString("supplier_id", "0");
			Part part = b.parts.get(supplier);
			if (part == null) {
				part = new Part();
				part.supplier = supplier;
				b.parts.put(supplier, part);
			}
			part.lines.add(new Object[] { line, g, unit });
			part.goods += unit * n;
			b.goods += unit * n;
			b.count += n;
		}
		if (b.parts.isEmpty()) {
			b.error = "购物车中没有商品";
			return b;
		}
		String sid = p.optString("sid");
		if (!sid.isEmpty()) {
			b.shipping = ShopServer.find("shipping", "shipping_id", sid);
			if (b.shipping == null) {
				b.error = "配送方式不存在";
				return b;
			}
			double fee = GoodsCalls.number(b.shipping.optString("shipping_fee"));
			double free = GoodsCalls.number(b.shipping.optString("free_money"));
			for (Part part : b.parts.values()) {
				part.ship = free > 0 && part.goods >= free ? 0 : fee;
				b.ship += part.ship;
			}
		}
		String pid = p.optString("pid");
		if (!pid.isEmpty()) {
			b.payment = ShopServer.find("payment", "pay_id", pid);
			if (b.payment == null) {
				b.error = "支付方式不存在";
				return b;
			}
			if (b.shipping != null && b.payment.optString("pay_code").equals("cod")
					&& !b.shipping.optString("support_cod").equals("1")) {
				b.error = "该配送方式不支持货到付款";
				return b;
			}
			if (b.shipping != null && b.payment.optString("pay_code").equals("store")
					&& !b.shipping.optString("is_pickup").equals("1")) {
				b.error = "到店支付仅限上门自提";
				return b;
			}
		}
		String bonusId = p.optString("bonus_id");
		if (withBonus && !bonusId.isEmpty() && !bonusId.equals("0")) {
			if (p.optString("rec_type", "0").equals("1")) {
				b.error = "团购商品不能使用优惠券";
				return b;
			}
			JSONObject r = ShopServer.find("user_bonus", "bonus_id", bonusId);
			Part part = r == null ? null : fitting(r, uid, b);
			if (part == null) {
				b.error = "该优惠券不能用于本订单";
				return b;
			}
			part.bonus = Math.min(GoodsCalls.number(r.optString("type_money")), part.goods);
			b.bonus = part.bonus;
			b.bonusRow = r;
		}
		return b;
	}

	/**
	 * The store's part of the order that the coupon may be spent on, or null when it does not fit:
	 * the user's, unspent, not given away, not expired, and the goods it is for (its store's, or
	 * the whole order's for a shop-wide coupon) reach its minimum. A shop-wide coupon goes to the
	 * largest part.
	 */
	static Part fitting(JSONObject r, String uid, Bill b) {
		if (!uid.equals(r.optString("user_id"))) return null;
		String spent = r.optString("order_id", "0");
		if (!spent.isEmpty() && !spent.equals("0")) return null;
		if (r.optString("transferred").equals("1")) return null;
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		String end = r.optString("use_enddate");
		if (!end.isEmpty() && end.compareTo(today) < 0) return null;
		double min = GoodsCalls.number(r.optString("min_goods_amount"));
		String store = r.optString("supplier_id", "0");
		if (store.isEmpty() || store.equals("0")) {
			if (b.goods < min) return null;
			Part largest = null;
			for (Part part : b.parts.values()) {
				if (largest == null || part.goods > largest.goods) largest = part;
			}
			return largest;
		}
		Part part = b.parts.get(store);
		return part == null || part.goods < min ? null : part;
	}

	/** The cart lines being settled: the plain cart, or the user's one group-buy line rec_id. */
	static List<JSONObject> checkoutLines(String uid, String recType, String recId) throws JSONException {
		if (!recType.equals("1")) return CartCalls.lines(uid);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject line : ShopServer.rows("cart", "rec_id", recId)) {
			if (line.optString("user_id").equals(uid) && line.optString("rec_type").equals("1")) out.add(line);
		}
		return out;
	}

	private static void removeLine(JSONObject line) throws JSONException {
		JSONArray all = ShopServer.table("cart");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i) == line) {
				all.remove(i);
				return;
			}
		}
	}

	// ---- addresses ----

	/** The user's address with that id, or null. */
	static JSONObject address(String uid, String addressId) throws JSONException {
		JSONObject a = ShopServer.find("user_address", "address_id", addressId);
		return a != null && uid.equals(a.optString("user_id")) ? a : null;
	}

	/** The address in one line, with its region names when the row keeps them. */
	static String addressText(JSONObject a) {
		StringBuilder s = new StringBuilder();
		for (String f : new String[] { "province_name", "city_name", "district_name" }) {
			s.append(a.optString(f));
		}
		return s.append(a.optString("address")).toString();
	}

	// ---- small helpers ----

	static List<JSONObject> sorted(String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table(table);
		for (int i = 0; i < all.length(); i++) rows.add(all.getJSONObject(i));
		Collections.sort(rows, Comparator.comparingDouble(r -> GoodsCalls.number(r.optString("sort_order"))));
		return rows;
	}

	/** Puts the amount under name as plain text and under formated_name as the shop shows it. */
	static void money(JSONObject o, String name, double v) throws JSONException {
		o.put(name, MyOrderCalls.money(v));
		o.put("formated_" + name, MyOrderCalls.formated(v));
	}

	static boolean signedIn(String uid) {
		return !uid.isEmpty() && !uid.equals("0");
	}
}
