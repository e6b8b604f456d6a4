package cn.ht.jingcai.stub;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's calls for the buyer's own orders (c=user): the lists by state, the detail,
 * cancel / delete / confirm receipt, after-sales (apply, list), logistics and the out-of-stock
 * registrations (缺货登记). Tables:
 * <ul>
 * <li>{@code orders}: one row an order. Codes as the shop keeps them: order_status 0 未确认,
 * 1 已确认, 2 已取消, 3 无效, 4 退货处理中, 5 已分单, 6 部分分单; shipping_status 0 未发货, 1 已发货,
 * 2 收货确认, 3 配货中, 4 已发货(部分), 5 发货中; pay_status 0 未付款, 1 付款中, 2 已付款. Money fields
 * (goods_amount, shipping_fee, insure_fee, pay_fee, pack_fee, card_fee, bonus, discount,
 * money_paid, deposit) are decimal text; add_time / confirm_time "yyyy-MM-dd HH:mm:ss".
 * user_del "1" hides an order from its buyer.</li>
 * <li>{@code order_goods}: the goods of an order (rec_id, order_id, goods_id, goods_name,
 * goods_number, goods_price, goods_thumb, brand_name, customization_goods, shifu_id).</li>
 * <li>{@code back_order}: after-sales applications; {@code logistics}: the trace of a waybill
 * (invoice_no, time, context); {@code booking_goods}: out-of-stock registrations.</li>
 * </ul>
 * The orders themselves are written at checkout (see the order flow calls); this class reads and
 * changes them.
 */
public class MyOrderCalls {

	static final String[] ORDER_STATUS = { "未确认", "已确认", "已取消", "无效", "退货处理中", "已分单", "部分分单" };
	static final String[] SHIPPING_STATUS = { "未发货", "已发货", "收货确认", "配货中", "已发货(部分商品)", "发货中" };
	static final String[] PAY_STATUS = { "未付款", "付款中", "已付款" };
	/** After-sales types by code (the app's afterType lists hold these codes). */
	static final String[] BACK_TYPE = { "", "换货", "退货", "退款", "退货退款", "维修", "补发配件" };
	static final String[] BACK_STATUS = { "待审核", "已同意", "已拒绝", "已完成" };
	/** Rows a page of the order lists. */
	static final int PAGE_SIZE = 10;
	/** Days after receipt in which goods may still be returned or refunded. */
	static final int RETURN_DAYS = 7;

	public static void register() {
		ShopServer.register("user", "order_list", MyOrderCalls::orderList);
		ShopServer.register("user", "order_detail", MyOrderCalls::orderDetail);
		ShopServer.register("user", "order_handle", MyOrderCalls::orderHandle);
		ShopServer.register("user", "back_apply", MyOrderCalls::backApply);
		ShopServer.register("user", "back_list", MyOrderCalls::backList);
		ShopServer.register("user", "logistics", MyOrderCalls::logistics);
		ShopServer.register("user", "add_booking", MyOrderCalls::addBooking);
		ShopServer.register("user", "booking_list", MyOrderCalls::bookingList);
		ShopServer.register("user", "booking_del", MyOrderCalls::bookingDel);
	}

	// ---- orders ----

	/**
	 * The signed-in user's orders of one kind, newest first, a page at a time: type all, unpay
	 * (待付款), unreceived (paid or under way, not yet received), gb_shipping (group buys still
	 * collecting members) or gb_shipped (group buys done or ended).
	 */
	static JSONObject orderList(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		String type = p.optString("type", "all");
		if (!type.matches("all|unpay|unreceived|gb_shipping|gb_shipped|")) return ShopServer.fail("未知的订单类型");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("orders");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (!uid.equals(o.optString("user_id")) || "1".equals(o.optString("user_del"))) continue;
			if (ofType(o, type)) rows.add(o);
		}
		sortNewest(rows, "add_time", "order_id");
		int page = Math.max(1, (int) number(p.optString("page"), 1));
		int pageCount = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
			list.put(listRow(rows.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put("list", list.length() == 0 ? JSONObject.NULL : list);
		data.put("pageInfo", new JSONObject().put("pageNo", String.valueOf(page))
				.put("pageCount", String.valueOf(pageCount)).put("total", String.valueOf(rows.size())));
		return ShopServer.ok(data);
	}

	/** Whether the order belongs in a list of that type. */
	static boolean ofType(JSONObject o, String type) throws JSONException {
		int os = o.optInt("order_status"), ss = o.optInt("shipping_status"), ps = o.optInt("pay_status");
		boolean active = os == 0 || os == 1 || os == 5 || os == 6;
		boolean unpaid = active && ps != 2 && ss == 0;
		if (type.equals("all") || type.equals("")) return true;
		if (type.equals("unpay")) return unpaid;
		if (type.equals("unreceived")) return active && !unpaid && ss != 2;
		if (type.equals("gb_shipping") || type.equals("gb_shipped")) {
			if (!isGroupBuy(o)) return false;
			boolean collecting = groupStatus(o).equals("拼团中");
			return type.equals("gb_shipping") ? collecting : !collecting;
		}
		return false;
	}

	/** One row of an order list, as the list screens and their beans read it. */
	static JSONObject listRow(JSONObject o) throws JSONException {
		JSONArray goods = orderGoods(o.getString("order_id"));
		JSONObject first = goods.length() > 0 ? goods.getJSONObject(0) : new JSONObject();
		JSONObject r = new JSONObject();
		r.put("order_id", o.getString("order_id"));
		r.put("order_sn", o.optString("order_sn"));
		r.put("order_time", o.optString("add_time"));
		r.put("order_status", stateText(o));
		r.put("handler", handler(o));
		r.put("pay_status", text(PAY_STATUS, o.optInt("pay_status")));
		r.put("shipping_status", text(SHIPPING_STATUS, o.optInt("shipping_status")));
		r.put("total_fee", formated(total(o)));
		r.put("goods_thumb", thumb(first.optString("goods_thumb")));
		r.put("goods_id", first.optString("goods_id"));
		r.put("goods_number", String.valueOf(goodsCount(goods)));
		if (isGroupBuy(o)) {
			int in = groupMembers(o), need = o.optInt("group_num");
			r.put("group_buy_status", groupStatus(o));
			r.put("is_sponsor", o.optString("is_sponsor", "0"));
			r.put("extension_id", o.optString("extension_id"));
			r.put("group_buy_order", o.optString("extension_id"));
			r.put("surplus", String.valueOf(Math.max(0, need - in)));
			r.put("format_group_end_date", o.optString("group_end_date", "null"));
			r.put("groupin_num", String.valueOf(in));
		} else {
			r.put("group_buy_status", "");
			r.put("is_sponsor", "0");
			r.put("extension_id", "0");
			r.put("group_buy_order", "0");
			r.put("surplus", "0");
			r.put("format_group_end_date", "null");
			r.put("groupin_num", "0");
		}
		return r;
	}

	/** An order with its money, states, delivery and goods, for the order detail screens. */
	static JSONObject orderDetail(JSONObject p) throws JSONException {
		JSONObject o = ownOrder(p.optString("uid"), p.optString("oid"));
		if (o == null) return ShopServer.fail("订单不存在");
		double total = total(o), paid = number(o.optString("money_paid"), 0);
		JSONObject order = new JSONObject();
		order.put("order_id", o.getString("order_id"));
		order.put("order_sn", o.optString("order_sn"));
		order.put("order_status", text(ORDER_STATUS, o.optInt("order_status")));
		order.put("shipping_status", text(SHIPPING_STATUS, o.optInt("shipping_status")));
		order.put("pay_status", text(PAY_STATUS, o.optInt("pay_status")));
		order.put("handler", handler(o));
		order.put("pay_id", o.optString("pay_id"));
		order.put("pay_name", o.optString("pay_name"));
		order.put("goods_amount", money(number(o.optString("goods_amount"), 0)));
		order.put("formated_goods_amount", formated(number(o.optString("goods_amount"), 0)));
		for (String f : new String[] { "shipping_fee", "insure_fee", "pay_fee", "pack_fee", "card_fee", "bonus", "discount" }) {
			order.put(f, money(number(o.optString(f), 0)));
		}
		order.put("money_paid", money(paid));
		order.put("formated_money_paid", formated(paid));
		order.put("order_amount", money(Math.max(0, total - paid)));
		order.put("formated_order_amount", formated(Math.max(0, total - paid)));
		order.put("total_fee", money(total));
		order.put("deposit", money(number(o.optString("deposit"), 0)));
		order.put("add_time", o.optString("add_time"));
		order.put("formated_add_time", o.optString("add_time"));
		order.put("consignee", o.optString("consignee"));
		order.put("mobile", o.optString("mobile"));
		order.put("address", o.optString("address"));
		order.put("invoice_no", o.optString("invoice_no"));
		order.put("shipping_name", o.optString("shipping_name"));
		order.put("wuliu", o.optString("wuliu"));
		order.put("dianhua", o.optString("dianhua"));
		order.put("how_oos", o.optString("how_oos"));
		order.put("postscript", o.optString("postscript"));
		order.put("to_buyer", o.optString("to_buyer"));
		order.put("parent_user", o.optString("parent_user"));
		order.put("cancel_reason", o.optString("cancel_reason"));
		long deadline = returnDeadline(o);
		order.put("confirm_time_stamp_leven", String.valueOf(deadline));
		// The bank's pay page takes the order as plain text and its signature; the stand-in holds
		// no bank key, so it signs with a digest of the text.
		String plain = "orderId=" + o.optString("order_sn") + "&amount=" + money(Math.max(0, total - paid));
		order.put("Plain", plain);
		order.put("Signature", md5(plain));

		JSONArray goods = orderGoods(o.getString("order_id"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			double price = number(g.optString("goods_price"), 0);
			int n = g.optInt("goods_number");
			list.put(new JSONObject()
					.put("field_id", g.optString("rec_id"))
					.put("rec_id", g.optString("rec_id"))
					.put("goods_id", g.optString("goods_id"))
					.put("goods_name", g.optString("goods_name"))
					.put("brand_name", g.optString("brand_name"))
					.put("goods_number", String.valueOf(n))
					.put("goods_price", formated(price))
					.put("subtotal", formated(price * n))
					.put("goods_thumb", thumb(g.optString("goods_thumb")))
					.put("customization_goods", g.optString("customization_goods", "0"))
					.put("shifu_id", g.optString("shifu_id", "0")));
		}
		JSONObject data = new JSONObject();
		data.put("order", order);
		data.put("goods_list", list.length() == 0 ? JSONObject.NULL : list);
		return ShopServer.ok(data);
	}

	/** cancel (an unpaid order not yet under way), del (a cancelled or invalid one) or confirm (receipt of a shipped one). */
	static JSONObject orderHandle(JSONObject p) throws JSONException {
		JSONObject o = ownOrder(p.optString("uid"), p.optString("oid"));
		if (o == null) return ShopServer.fail("订单不存在");
		int os = o.optInt("order_status"), ss = o.optInt("shipping_status"), ps = o.optInt("pay_status");
		String type = p.optString("type");
		if (type.equals("cancel")) {
			if (os != 0 && os != 1) return ShopServer.fail("订单当前状态不能取消");
			if (ss != 0) return ShopServer.fail("订单已配货/发货，不能取消");
			if (ps == 2) return ShopServer.fail("订单已付款，请申请退款");
			o.put("order_status", "2");
			o.put("cancel_reason", p.optString("cancel_reason"));
			restock(o);
		} else if (type.equals("del")) {
			if (os != 2 && os != 3) return ShopServer.fail("只能删除已取消或无效的订单");
			o.put("user_del", "1");
		} else if (type.equals("confirm")) {
			if (ss != 1 && ss != 4) return ShopServer.fail("订单尚未发货，不能确认收货");
			o.put("shipping_status", "2");
			o.put("confirm_time", now());
		} else {
			return ShopServer.fail("未知的操作");
		}
		return ShopServer.ok(new JSONObject().put("order_id", o.getString("order_id"))
				.put("order_status", text(ORDER_STATUS, o.optInt("order_status")))
				.put("shipping_status", text(SHIPPING_STATUS, o.optInt("shipping_status")))
				.put("handler", handler(o)));
	}

	/** Puts the goods of a cancelled order back into stock, where the goods table counts it. */
	static void restock(JSONObject o) throws JSONException {
		JSONArray goods = orderGoods(o.getString("order_id"));
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			JSONObject row = ShopServer.find("goods", "goods_id", g.optString("goods_id"));
			if (row != null && row.has("goods_number")) {
				row.put("goods_number", String.valueOf((int) number(row.optString("goods_number"), 0) + g.optInt("goods_number")));
			}
		}
	}

	// ---- after-sales ----

	/** Stores an after-sales application for goods of the user's order and marks the order 退货处理中. */
	static JSONObject backApply(JSONObject p) throws JSONException {
		JSONObject o = ownOrder(p.optString("uid"), p.optString("order_id"));
		if (o == null) return ShopServer.fail("订单不存在");
		int os = o.optInt("order_status"), ss = o.optInt("shipping_status"), ps = o.optInt("pay_status");
		if (os == 4) return ShopServer.fail("该订单已在售后处理中");
		if (os == 2 || os == 3) return ShopServer.fail("该订单已取消，不能申请售后");
		int type = (int) number(p.optString("back_type"), 0);
		if (type < 1 || type >= BACK_TYPE.length) return ShopServer.fail("请选择售后类型");
		String reason = p.optString("back_reason").trim(), desc = p.optString("back_desc").trim();
		if (reason.isEmpty() && desc.isEmpty()) return ShopServer.fail("请填写售后原因");
		// 换货, 维修 and 补发 need the goods in hand; a refund needs money paid; returning goods
		// needs them sent.
		if ((type == 1 || type == 5 || type == 6) && ss != 2) return ShopServer.fail("收货后才能申请" + BACK_TYPE[type]);
		if (type == 3 && ps != 2) return ShopServer.fail("订单未付款，不能申请退款");
		if ((type == 2 || type == 4) && ss != 1 && ss != 2 && ss != 4) return ShopServer.fail("订单尚未发货，请申请退款");
		long deadline = returnDeadline(o);
		if ((type == 2 || type == 3 || type == 4) && deadline > 0 && System.currentTimeMillis() / 1000 > deadline) {
			return ShopServer.fail("已超过" + RETURN_DAYS + "天退换货期限");
		}
		JSONArray wanted = p.optJSONArray("goods");
		if (wanted == null && p.has("goods")) wanted = new JSONArray(p.getString("goods"));
		if (wanted == null || wanted.length() == 0) return ShopServer.fail("请选择要退换的商品");
		JSONArray goods = orderGoods(o.getString("order_id"));
		JSONArray back = new JSONArray();
		double amount = 0;
		for (int i = 0; i < wanted.length(); i++) {
			JSONObject w = wanted.getJSONObject(i);
			JSONObject g = null;
			for (int j = 0; j < goods.length(); j++) {
				if (goods.getJSONObject(j).optString("rec_id").equals(w.optString("rec_id"))) g = goods.getJSONObject(j);
			}
			int n = (int) number(w.optString("goods_number"), 0);
			if (g == null || n < 1 || n > g.optInt("goods_number")) return ShopServer.fail("退换商品数量有误");
			if ("1".equals(g.optString("customization_goods"))) return ShopServer.fail("定制商品不支持售后");
			double price = number(g.optString("goods_price"), 0);
			amount += price * n;
			back.put(new JSONObject().put("rec_id", g.optString("rec_id")).put("goods_id", g.optString("goods_id"))
					.put("goods_name", g.optString("goods_name")).put("goods_number", String.valueOf(n))
					.put("goods_price", money(price)).put("goods_thumb", g.optString("goods_thumb")));
		}
		JSONObject row = new JSONObject();
		String id = String.valueOf(ShopServer.nextId("back_order", "back_id"));
		row.put("back_id", id);
		row.put("user_id", o.optString("user_id"));
		row.put("order_id", o.getString("order_id"));
		row.put("order_sn", o.optString("order_sn"));
		row.put("back_type", String.valueOf(type));
		row.put("back_reason", reason);
		row.put("back_desc", desc);
		row.put("goods", back);
		row.put("back_amount", money(amount));
		row.put("add_time", now());
		row.put("status", "0");
		row.put("order_status_before", o.optString("order_status"));
		ShopServer.table("back_order").put(row);
		o.put("order_status", "4");
		return ShopServer.ok(new JSONObject().put("back_id", id));
	}

	/** The user's after-sales applications, newest first, a page at a time. */
	static JSONObject backList(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("back_order");
		for (int i = 0; i < all.length(); i++) {
			if (uid.equals(all.getJSONObject(i).optString("user_id"))) rows.add(all.getJSONObject(i));
		}
		sortNewest(rows, "add_time", "back_id");
		int page = Math.max(1, (int) number(p.optString("page"), 1));
		int pageCount = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
			JSONObject b = rows.get(i);
			JSONArray goods = b.optJSONArray("goods");
			if (goods == null) goods = new JSONArray();
			JSONObject first = goods.length() > 0 ? goods.getJSONObject(0) : new JSONObject();
			int count = goodsCount(goods);
			int type = b.optInt("back_type");
			list.put(new JSONObject()
					.put("back_id", b.optString("back_id"))
					.put("order_id", b.optString("order_id"))
					.put("order_sn", b.optString("order_sn"))
					.put("back_type", b.optString("back_type"))
					.put("back_type_name", text(BACK_TYPE, type))
					.put("back_reason", b.optString("back_reason"))
					.put("back_desc", b.optString("back_desc"))
					.put("add_time", b.optString("add_time"))
					.put("status", b.optString("status"))
					.put("status_name", text(BACK_STATUS, b.optInt("status")))
					.put("goods_name", first.optString("goods_name") + (goods.length() > 1 ? " 等" + goods.length() + "种商品" : ""))
					.put("goods_thumb", thumb(first.optString("goods_thumb")))
					.put("goods_number", String.valueOf(count))
					.put("back_amount", formated(number(b.optString("back_amount"), 0))));
		}
		JSONObject data = new JSONObject();
		data.put("list", list.length() == 0 ? JSONObject.NULL : list);
		data.put("pageInfo", new JSONObject().put("pageNo", String.valueOf(page)).put("pageCount", String.valueOf(pageCount)));
		return ShopServer.ok(data);
	}

	// ---- logistics ----

	/** The trace of a waybill, newest step first; data null while the carrier has none. */
	static JSONObject logistics(JSONObject p) throws JSONException {
		String no = p.optString("invoice_no").trim();
		if (no.isEmpty()) return ShopServer.fail("暂无物流单号");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("logistics");
		for (int i = 0; i < all.length(); i++) {
			if (no.equals(all.getJSONObject(i).optString("invoice_no"))) rows.add(all.getJSONObject(i));
		}
		sortNewest(rows, "time", "time");
		JSONArray data = new JSONArray();
		for (JSONObject r : rows) data.put(new JSONObject().put("time", r.optString("time")).put("context", r.optString("context")));
		return ShopServer.ok(data.length() == 0 ? JSONObject.NULL : data);
	}

	// ---- out-of-stock registrations ----

	/** Registers the user's wish for goods that are out of stock. */
	static JSONObject addBooking(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		String goodsId = p.optString("goods_id").trim();
		JSONObject goods = ShopServer.find("goods", "goods_id", goodsId);
		String name = goods != null ? goods.optString("goods_name") : p.optString("goods_name").trim();
		if (goodsId.isEmpty() || name.isEmpty()) return ShopServer.fail("商品不存在");
		int n = (int) number(p.optString("goods_number"), 0);
		if (n < 1) return ShopServer.fail("请输入正确的数量");
		String man = p.optString("link_man").trim(), tel = p.optString("tel").trim();
		if (man.isEmpty()) return ShopServer.fail("请填写联系人");
		if (!tel.matches("[0-9\\-]{7,15}")) return ShopServer.fail("请填写正确的联系电话");
		JSONObject row = new JSONObject();
		String id = String.valueOf(ShopServer.nextId("booking_goods", "rec_id"));
		row.put("rec_id", id);
		row.put("user_id", uid);
		row.put("goods_id", goodsId);
		row.put("goods_name", name);
		row.put("goods_img", goods == null ? "" : goods.optString("goods_thumb", goods.optString("goods_img")));
		row.put("supplier_id", goods == null ? "0" : goods.optString("supplier_id", "0"));
		row.put("goods_number", String.valueOf(n));
		row.put("goods_desc", p.optString("goods_desc").trim());
		row.put("link_man", man);
		row.put("tel", tel);
		row.put("booking_time", now());
		row.put("is_dispose", "0");
		ShopServer.table("booking_goods").put(row);
		return ShopServer.ok(new JSONObject().put("rec_id", id));
	}

	/** The user's out-of-stock registrations, newest first; data null when there are none. */
	static JSONObject bookingList(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("booking_goods");
		for (int i = 0; i < all.length(); i++) {
			if (uid.equals(all.getJSONObject(i).optString("user_id"))) rows.add(all.getJSONObject(i));
		}
		sortNewest(rows, "booking_time", "rec_id");
		JSONArray data = new JSONArray();
		for (JSONObject r : rows) {
			data.put(new JSONObject().put("rec_id", r.optString("rec_id")).put("goods_id", r.optString("goods_id"))
					.put("goods_name", r.optString("goods_name")).put("goods_img", thumb(r.optString("goods_img")))
					.put("goods_number", r.optString("goods_number")).put("goods_desc", r.optString("goods_desc"))
					.put("booking_time", r.optString("booking_time")).put("link_man", r.optString("link_man"))
					.put("tel", r.optString("tel")).put("is_dispose", r.optString("is_dispose", "0")));
		}
		return ShopServer.ok(data.length() == 0 ? JSONObject.NULL : data);
	}

	/** Removes one of the user's registrations. */
	static JSONObject bookingDel(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!signedIn(uid)) return ShopServer.fail("请先登录");
		JSONArray all = ShopServer.table("booking_goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.optString("rec_id").equals(p.optString("rec_id")) && uid.equals(r.optString("user_id"))) {
				all.remove(i);
				return ShopServer.ok(new JSONObject().put("rec_id", p.optString("rec_id")));
			}
		}
		return ShopServer.fail("缺货登记不存在");
	}

	// ---- helpers ----

	static boolean signedIn(String uid) {
		return uid != null && !uid.isEmpty() && !uid.equals("0");
	}

	/** The order with that id if it belongs to the user and the user has not deleted it. */
	static JSONObject ownOrder(String uid, String orderId) throws JSONException {
		if (!signedIn(uid)) return null;
		JSONObject o = ShopServer.find("orders", "order_id", orderId);
		if (o == null || !uid.equals(o.optString("user_id")) || "1".equals(o.optString("user_del"))) return null;
		return o;
	}

	static JSONArray orderGoods(String orderId) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = ShopServer.table("order_goods");
		for (int i = 0; i < all.length(); i++) {
			if (orderId.equals(all.getJSONObject(i).optString("order_id"))) out.put(all.getJSONObject(i));
		}
		return out;
	}

	static int goodsCount(JSONArray goods) throws JSONException {
		int n = 0;
		for (int i = 0; i < goods.length(); i++) n += goods.getJSONObject(i).optInt("goods_number");
		return n;
	}

	/** What the order costs in all: goods and fees less coupon and discount. */
	static double total(JSONObject o) {
		double t = number(o.optString("goods_amount"), 0);
		for (String f : new String[] { "shipping_fee", "insure_fee", "pay_fee", "pack_fee", "card_fee" }) t += number(o.optString(f), 0);
		t -= number(o.optString("bonus"), 0) + number(o.optString("discount"), 0);
		return Math.max(0, t);
	}

	/**
	 * What the buyer may do with the order, as the detail screen reads it: 0 nothing, 1 cancel
	 * (not yet under way), 2 delete (cancelled or invalid), 3 confirm receipt (shipped), 4 cancel
	 * while being packed or sent, 5 received.
	 */
	static String handler(JSONObject o) {
		int os = o.optInt("order_status"), ss = o.optInt("shipping_status");
		if (os == 2 || os == 3) return "2";
		if (ss == 2) return "5";
		if (os == 4) return "0";
		if (ss == 1 || ss == 4) return "3";
		if (ss == 3 || ss == 5) return "4";
		return "1";
	}

	/** One word for the order's state in the lists. */
	static String stateText(JSONObject o) {
		int os = o.optInt("order_status"), ss = o.optInt("shipping_status"), ps = o.optInt("pay_status");
		if (os == 2) return "已取消";
		if (os == 3) return "无效";
		if (os == 4) return "退货处理中";
		if (ss == 2) return "已完成";
		if (ss == 1 || ss == 4) return "待收货";
		if (ss == 3 || ss == 5) return "配货中";
		if (ps != 2) return "待付款";
		return "待发货";
	}

	/** Seconds since 1970 until which received goods may be returned; 0 before receipt. */
	static long returnDeadline(JSONObject o) {
		if (o.optInt("shipping_status") != 2) return 0;
		Date confirmed = date(o.optString("confirm_time"));
		if (confirmed == null) return 0;
		return confirmed.getTime() / 1000 + RETURN_DAYS * 86400L;
	}

	static boolean isGroupBuy(JSONObject o) {
		return "group_buy".equals(o.optString("extension_code"));
	}

	/** Members who joined the order's group: its live orders. */
	static int groupMembers(JSONObject o) throws JSONException {
		int n = 0;
		JSONArray all = ShopServer.table("orders");
		for (int i = 0; i < all.length(); i++) {
			JSONObject x = all.getJSONObject(i);
			int os = x.optInt("order_status");
			if (isGroupBuy(x) && x.optString("extension_id").equals(o.optString("extension_id")) && os != 2 && os != 3) n++;
		}
		return n;
	}

	/** 拼团成功 once enough members joined, 拼团失败 when the end passed before, else 拼团中. */
	static String groupStatus(JSONObject o) throws JSONException {
		if (groupMembers(o) >= o.optInt("group_num")) return "拼团成功";
		Date end = date(o.optString("group_end_date"));
		if (end != null && end.getTime() < System.currentTimeMillis()) return "拼团失败";
		return "拼团中";
	}

	static void sortNewest(List<JSONObject> rows, final String timeField, final String idField) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString(timeField).compareTo(a.optString(timeField));
				if (c != 0) return c;
				return Double.compare(number(b.optString(idField), 0), number(a.optString(idField), 0));
			}
		});
	}

	static String text(String[] names, int code) {
		return code >= 0 && code < names.length ? names[code] : "";
	}

	static double number(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The shop's price text, e.g. ￥100.00元. */
	static String formated(double v) {
		return "\uFFE5" + money(v) + "元";
	}

	/** A picture address: stored paths are relative to the server. */
	static String thumb(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
		return ShopServer.base() + (path.startsWith("/") ? path.substring(1) : path);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static Date date(String s) {
		if (s == null || s.isEmpty() || s.equals("null")) return null;
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
