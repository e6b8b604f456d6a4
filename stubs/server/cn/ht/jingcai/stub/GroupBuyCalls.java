package cn.ht.jingcai.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's calls for the group buys (c=groupbuy, 拼团): the list of a group size and
 * joining: a buyer starts a group or joins an open one, which puts one group-buy line (rec_type
 * "1") into the cart for the checkout (flow&a=done) to settle. A group's members are its live
 * orders with the same extension_id (see MyOrderCalls.groupMembers). The goods page of a group buy
 * (goods&a=goods / goods&a=price with gid) gets the group's price, the buyer's limit, its end and
 * the open groups to join.
 *
 * Tables seeded from stubs/data/groupbuy.json:
 * <ul>
 * <li>groupbuy_acts: act_id, act_name, goods_id, group_num (people a group needs), limited_num
 * (most one buyer may take), cur_price (the group price), city_id ("0" everywhere), start_date and
 * end_date: "yyyy-MM-dd HH:mm:ss", or "+N" / "-N", the end of the day N days from today (so the
 * seeded offers keep running). The home page's offers (c=groupbuy a=index) are HomeCalls' own
 * table group_buys.</li>
 * <li>group_teams: team_id (the orders' extension_id), act_id, user_id (who started it), add_time.</li>
 * </ul>
 * It also seeds group-buy orders (orders, order_goods) for the "my group buys" lists.
 */
public class GroupBuyCalls {

	public static void register() {
		ShopServer.register("groupbuy", "grouplist", GroupBuyCalls::list);
		ShopServer.register("groupbuy", "buy", GroupBuyCalls::buy);
		// The goods page's calls (GoodsCalls) answer for the group buy gid when one is named.
		final ShopServer.Call goods = ShopServer.calls.get("goods/goods"), price = ShopServer.calls.get("goods/price");
		ShopServer.register("goods", "goods", p -> withGroup(goods.handle(p), p));
		ShopServer.register("goods", "price", p -> groupPrice(price.handle(p), p));
	}

	/** POST limited (group size), cityid: the group buys of that size that have started, with their end. */
	static JSONObject list(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : acts(p.optString("cityid"))) {
			if (!p.optString("limited").isEmpty() && !p.optString("limited").equals(a.optString("group_num"))) continue;
			if (!when(a.optString("start_date")).before(new Date())) continue;
			out.put(row(a));
		}
		return ShopServer.ok(out.length() == 0 ? null : out);
	}

	/**
	 * POST uid, gid, spec (goods_attr ids), number, to_order ("0" starts a group, else the order of
	 * the group to join): puts the group-buy line into the cart, in place of an earlier unsettled
	 * one, and answers {rec_id, is_sponsor, group_buy_order, extension_id}.
	 */
	static JSONObject buy(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		if (!MyOrderCalls.signedIn(uid) || ShopServer.find("users", "user_id", uid) == null) return ShopServer.fail("请先登录");
		JSONObject a = ShopServer.find("groupbuy_acts", "act_id", p.optString("gid"));
		JSONObject g = a == null ? null : ShopServer.find("goods", "goods_id", a.optString("goods_id"));
		if (g == null) return ShopServer.fail("该团购活动不存在");
		String closed = running(a);
		if (closed != null) return ShopServer.fail(closed);
		int n = (int) GoodsCalls.number(p.optString("number"));
		if (n < 1) return ShopServer.fail("购买数量不正确");
		if (n > a.optInt("limited_num")) return ShopServer.fail("该商品团购您最多只能购买" + a.optString("limited_num") + "件");
		if (n > g.optInt("goods_number")) return ShopServer.fail("库存不足，该商品仅剩" + g.optInt("goods_number") + "件");

		String toOrder = p.optString("to_order", "0");
		boolean sponsor = toOrder.isEmpty() || toOrder.equals("0");
		String team;
		if (sponsor) {
			team = String.valueOf(ShopServer.nextId("group_teams", "team_id"));
			ShopServer.table("group_teams").put(new JSONObject().put("team_id", team).put("act_id", a.getString("act_id"))
					.put("user_id", uid).put("add_time", MyOrderCalls.now()));
		} else {
			JSONObject o = ShopServer.find("orders", "order_id", toOrder);
			JSONObject t = o == null ? null : ShopServer.find("group_teams", "team_id", o.optString("extension_id"));
			if (t == null || !MyOrderCalls.isGroupBuy(o) || !t.optString("act_id").equals(a.getString("act_id"))) {
				return ShopServer.fail("该团不存在");
			}
			if (!MyOrderCalls.groupStatus(o).equals("拼团中")) return ShopServer.fail("该团已满员或已结束");
			team = t.getString("team_id");
			if (member(uid, team)) return ShopServer.fail("您已参加过该团");
		}

		JSONArray cart = ShopServer.table("cart");
		for (int i = cart.length() - 1; i >= 0; i--) {
			JSONObject l = cart.getJSONObject(i);
			if (l.optString("user_id").equals(uid) && l.optString("rec_type").equals("1")) cart.remove(i);
		}
		String spec = CartCalls.specOf(p.opt("spec"));
		JSONObject line = new JSONObject();
		line.put("rec_id", String.valueOf(ShopServer.nextId("cart", "rec_id"))).put("user_id", uid);
		line.put("goods_id", g.getString("goods_id")).put("goods_number", String.valueOf(n)).put("goods_attr_id", spec);
		line.put("goods_price", String.format(Locale.ROOT, "%.2f", unit(a, spec)));
		line.put("rec_type", "1").put("buy_type", "").put("yusuan_is", "0");
		line.put("group_num", a.optString("group_num")).put("group_end_date", format(when(a.optString("end_date"))));
		cart.put(line);
		return ShopServer.ok(new JSONObject().put("rec_id", line.getString("rec_id")).put("is_sponsor", sponsor ? "1" : "0")
				.put("group_buy_order", team).put("extension_id", team));
	}

	/** goods&a=goods with gid: group_info for the goods page (the details stay GoodsCalls'). */
	static JSONObject withGroup(JSONObject reply, JSONObject p) throws JSONException {
		JSONObject d = reply.optJSONObject("data");
		JSONObject a = act(p);
		if (d == null || a == null || p.optString("info").equals("1")) return reply;
		JSONArray join = new JSONArray();
		JSONArray orders = ShopServer.table("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			JSONObject t = ShopServer.find("group_teams", "team_id", o.optString("extension_id"));
			if (!MyOrderCalls.isGroupBuy(o) || !o.optString("is_sponsor").equals("1") || t == null
					|| !t.optString("act_id").equals(a.getString("act_id")) || MyOrderCalls.groupStatus(o).equals("拼团失败")) continue;
			int left = Math.max(0, o.optInt("group_num") - MyOrderCalls.groupMembers(o));
			join.put(new JSONObject().put("order_id", o.getString("order_id")).put("order_sn", o.optString("order_sn"))
					.put("surplus", String.valueOf(left)));
		}
		JSONObject info = new JSONObject();
		info.put("act_id", a.getString("act_id")).put("act_name", a.optString("act_name"));
		info.put("group_num", a.optString("group_num")).put("limited_num", a.optString("limited_num"));
		info.put("cur_price", a.optString("cur_price")).put("formated_cur_price", GoodsCalls.money(GoodsCalls.number(a.optString("cur_price"))));
		info.put("start_time", format(when(a.optString("start_date")))).put("end_time", format(when(a.optString("end_date"))));
		info.put("join_group", join.length() == 0 ? "" : join);
		d.put("group_info", info);
		return reply;
	}

	/** goods&a=price with gid: what the number cost at the group price with the chosen spec. */
	static JSONObject groupPrice(JSONObject reply, JSONObject p) throws JSONException {
		JSONObject d = reply.optJSONObject("data");
		JSONObject a = act(p);
		if (d == null || a == null) return reply;
		int n = Math.max(1, (int) GoodsCalls.number(p.optString("number")));
		double unit = unit(a, CartCalls.specOf(p.opt("attr")));
		return reply.put("data", d.put("price", GoodsCalls.money(unit * n)).put("unit_price", GoodsCalls.money(unit)));
	}

	/** The group buy gid of the goods id, or null. */
	private static JSONObject act(JSONObject p) throws JSONException {
		JSONObject a = ShopServer.find("groupbuy_acts", "act_id", p.optString("gid"));
		return a != null && a.optString("goods_id").equals(p.optString("id")) ? a : null;
	}

	/** The group buys offered in the city, in the order they were set up. */
	private static List<JSONObject> acts(String city) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("groupbuy_acts");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			String c = a.optString("city_id", "0");
			if (c.equals("0") || city.isEmpty() || city.equals("0") || c.equals(city)) out.add(a);
		}
		return out;
	}

	/** A group buy as the list reads it. */
	private static JSONObject row(JSONObject a) throws JSONException {
		JSONObject g = ShopServer.find("goods", "goods_id", a.optString("goods_id"));
		Date start = when(a.optString("start_date")), end = when(a.optString("end_date"));
		JSONObject r = new JSONObject();
		r.put("act_id", a.getString("act_id")).put("act_name", a.optString("act_name"));
		r.put("goods_id", a.optString("goods_id")).put("goods_img", g == null ? "" : GoodsCalls.image(g.optString("goods_thumb")));
		r.put("limited_num", a.optString("limited_num")).put("groupin_num", a.optString("group_num"));
		r.put("cur_price", GoodsCalls.money(GoodsCalls.number(a.optString("cur_price"))));
		r.put("market_price", g == null ? "" : GoodsCalls.money(GoodsCalls.number(g.optString("market_price"))));
		r.put("start_date", String.valueOf(start.getTime() / 1000)).put("end_date", String.valueOf(end.getTime() / 1000));
		r.put("formated_start_date", format(start)).put("formated_end_date", format(end));
		return r;
	}

	/** Why the group buy takes no buyers now, or null while it runs. */
	private static String running(JSONObject a) {
		Date now = new Date();
		if (now.before(when(a.optString("start_date")))) return "该团购活动尚未开始";
		if (!now.before(when(a.optString("end_date")))) return "该团购活动已结束";
		return null;
	}

	/** One unit at the group price, with the extra prices of the chosen spec. */
	private static double unit(JSONObject a, String spec) throws JSONException {
		double price = GoodsCalls.number(a.optString("cur_price"));
		for (String id : spec.split(",")) {
			JSONObject v = id.isEmpty() ? null : ShopServer.find("goods_attr", "goods_attr_id", id);
			if (v != null) price += GoodsCalls.number(v.optString("attr_price"));
		}
		return price;
	}

	/** Whether the user has a live order in the group. */
	private static boolean member(String uid, String team) throws JSONException {
		JSONArray all = ShopServer.table("orders");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			int os = o.optInt("order_status");
			if (MyOrderCalls.isGroupBuy(o) && team.equals(o.optString("extension_id")) && uid.equals(o.optString("user_id"))
					&& os != 2 && os != 3) return true;
		}
		return false;
	}

	/** A stored time: "yyyy-MM-dd HH:mm:ss", or "+N"/"-N" for 23:59:59 of the day N days from today. */
	static Date when(String s) {
		if (s.matches("[+-]\\d+")) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s.replace("+", "")));
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}
		Date d = MyOrderCalls.date(s);
		return d == null ? new Date(0) : d;
	}

	static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
	}
}
