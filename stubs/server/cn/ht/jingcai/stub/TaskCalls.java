package cn.ht.jingcai.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's calls for the display tasks (c=displayrack, 项目佣金): a supplier publishes
 * a task (put its goods on show in a shop), a user applies with two groups of photos, the
 * supplier reviews the application, the user then sends feedback photos a set number of times,
 * and the reward is settled in money (work_type "0") or in goods (work_type "1").
 *
 * Tables seeded from stubs/data/tasks.json:
 * <ul>
 * <li>display_tasks: display_id, display_rack_name, supplier_id, supplier_name, img, work_type
 * ("0" money, "1" goods), price (money a task, or the goods' quantity), goods_name, brand, class,
 * content, start_data, end_data, execute_end_time, renwu_num (feedback times asked for),
 * task_num (places), status ("1" open, "0" stopped), add_time</li>
 * <li>display_checks: check_id, display_id, user_id, user_name, imgs, imgs1, imgs_time,
 * imgs_address, add_time, shenhe ("0" waiting, "1" passed, "2" refused), shenhe_time</li>
 * <li>display_feedback: feedback_id, check_id, user_id, imgs, imgs_address, imgs_time, add_time,
 * shenhe ("0" waiting, "1" passed, "2" refused), shenhe_time</li>
 * <li>display_exchange: exchange_id, check_id, display_id, user_id, count, award_money,
 * work_type, goods_name, settlement ("0"/"3" waiting for review, "2" confirmed, "5" waiting for
 * the money, "1" settled), jiesuan ("0" not settled, "1" settled), add_time</li>
 * </ul>
 * The application and feedback photos are the file names the app uploaded to up.php before.
 */
public class TaskCalls {

	static final int PAGE_SIZE = 10;

	public static void register() {
		ShopServer.register("displayrack", "index", TaskCalls::index);
		ShopServer.register("displayrack", "my_task", TaskCalls::myTasks);
		ShopServer.register("displayrack", "detail", TaskCalls::detail);
		ShopServer.register("displayrack", "apply_display", TaskCalls::apply);
		ShopServer.register("displayrack", "upload_xiangce", TaskCalls::feedback);
		ShopServer.register("displayrack", "feedback_list", TaskCalls::feedbackList);
		ShopServer.register("displayrack", "settlement_list", TaskCalls::settlementList);
		ShopServer.register("displayrack", "settlement", TaskCalls::settle);
	}

	/**
	 * The open tasks (running today, places left or already applied for), newest first, 10 a
	 * page; type "0" or "1" keeps one kind. Each says whether user_id has applied (is_apply).
	 */
	static JSONObject index(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		String type = p.optString("type");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("display_tasks");
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if (!running(t)) continue;
			if (!type.isEmpty() && !type.equals(t.optString("work_type"))) continue;
			rows.add(t);
		}
		Collections.sort(rows, (a, b) -> Integer.compare(b.optInt("display_id"), a.optInt("display_id")));
		int page = Math.max(1, p.optInt("page", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JSONObject t = rows.get(i);
			list.put(item(t).put("is_apply", check(uid, t.getString("display_id")) == null ? "0" : "1"));
		}
		int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return ShopServer.ok(new JSONObject().put("list", list).put("pagecount", String.valueOf(pages)));
	}

	/**
	 * The user's applications: status "1" those passed (the tasks being carried out, with the
	 * feedback passed so far in count), "0" those waiting or refused.
	 */
	static JSONObject myTasks(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		boolean passed = p.optString("status", "1").equals("1");
		JSONArray list = new JSONArray();
		for (JSONObject c : checksOf(uid)) {
			if (passed != c.optString("shenhe").equals("1")) continue;
			JSONObject t = ShopServer.find("display_tasks", "display_id", c.optString("display_id"));
			if (t == null) continue;
			JSONObject o = item(t);
			o.put("check_id", c.getString("check_id"));
			o.put("shenhe", checkName(c.optString("shenhe")));
			o.put("add_time", c.optString("add_time"));
			o.put("count", String.valueOf(feedbackCount(c.getString("check_id"), true)));
			list.put(o);
		}
		return ShopServer.ok(new JSONObject().put("list", list));
	}

	/** A task with the places left and, when user_id has applied, the application (check). */
	static JSONObject detail(JSONObject p) throws JSONException {
		JSONObject t = ShopServer.find("display_tasks", "display_id", p.optString("display_id"));
		if (t == null) return ShopServer.fail("该任务不存在");
		JSONObject o = item(t);
		o.put("work_type_id", t.optString("work_type"));
		o.put("goods_name", t.optString("goods_name"));
		o.put("brand", t.optString("brand"));
		o.put("class", t.optString("class"));
		o.put("content", t.optString("content"));
		o.put("add_time", t.optString("add_time"));
		o.put("task_num", t.optString("task_num"));
		o.put("surplus_num", String.valueOf(surplus(t)));
		o.put("is_open", running(t) ? "1" : "0");
		JSONObject c = check(p.optString("user_id"), t.getString("display_id"));
		if (c == null) {
			o.put("check", JSONObject.NULL);
		} else {
			o.put("check", new JSONObject().put("check_id", c.getString("check_id")).put("shenhe", c.optString("shenhe"))
					.put("shenhe_name", checkName(c.optString("shenhe"))).put("add_time", c.optString("add_time"))
					.put("count", String.valueOf(feedbackCount(c.getString("check_id"), true)))
					.put("sent", String.valueOf(feedbackCount(c.getString("check_id"), false))));
		}
		return ShopServer.ok(o);
	}

	/**
	 * The application: user_id, display_id, user_name, imgs and imgs1 (the two photo groups,
	 * comma lists), imgs_time, imgs_address. Refused when the task is not running, has no place
	 * left, or the user applied already (unless that application was refused).
	 */
	static JSONObject apply(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (uid.isEmpty() || uid.equals("0") || ShopServer.find("users", "user_id", uid) == null) return ShopServer.fail("请先登录");
		JSONObject t = ShopServer.find("display_tasks", "display_id", p.optString("display_id"));
		if (t == null) return ShopServer.fail("该任务不存在");
		if (!running(t)) return ShopServer.fail("该任务已结束");
		if (p.optString("imgs").isEmpty() || p.optString("imgs1").isEmpty()) return ShopServer.fail("请上传陈列照片");
		JSONObject old = check(uid, t.getString("display_id"));
		if (old != null && !old.optString("shenhe").equals("2")) {
			return ShopServer.fail(old.optString("shenhe").equals("1") ? "您已领取该任务" : "您已申请该任务，请等待审核");
		}
		if (old == null && surplus(t) <= 0) return ShopServer.fail("该任务名额已满");
		JSONObject c = old;
		if (c == null) {
			c = new JSONObject().put("check_id", String.valueOf(ShopServer.nextId("display_checks", "check_id")))
					.put("display_id", t.getString("display_id")).put("user_id", uid);
			ShopServer.table("display_checks").put(c);
		}
		c.put("user_name", p.optString("user_name")).put("imgs", p.optString("imgs")).put("imgs1", p.optString("imgs1"))
				.put("imgs_time", p.optString("imgs_time")).put("imgs_address", p.optString("imgs_address"))
				.put("add_time", now()).put("shenhe", "0").put("shenhe_time", "");
		return ShopServer.ok(new JSONObject().put("check_id", c.getString("check_id"))).put("errorMessage", "申请成功，请等待审核");
	}

	/**
	 * Feedback photos: user_id, check_id, imgs (comma list), imgs_address, imgs_time. Only for the
	 * user's own passed application, and no more than the task's renwu_num times (refused
	 * feedback does not count).
	 */
	static JSONObject feedback(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		JSONObject c = ShopServer.find("display_checks", "check_id", p.optString("check_id"));
		if (c == null || !c.optString("user_id").equals(uid) || uid.isEmpty()) return ShopServer.fail("未找到您领取的任务");
		if (!c.optString("shenhe").equals("1")) return ShopServer.fail("任务申请尚未通过审核");
		if (p.optString("imgs").isEmpty()) return ShopServer.fail("请上传反馈照片");
		JSONObject t = ShopServer.find("display_tasks", "display_id", c.optString("display_id"));
		int asked = t == null ? 0 : t.optInt("renwu_num");
		if (feedbackCount(c.getString("check_id"), false) >= asked) return ShopServer.fail("反馈次数已满");
		JSONObject f = new JSONObject().put("feedback_id", String.valueOf(ShopServer.nextId("display_feedback", "feedback_id")))
				.put("check_id", c.getString("check_id")).put("user_id", uid).put("imgs", p.optString("imgs"))
				.put("imgs_address", p.optString("imgs_address")).put("imgs_time", p.optString("imgs_time"))
				.put("add_time", now()).put("shenhe", "0").put("shenhe_time", "");
		ShopServer.table("display_feedback").put(f);
		return ShopServer.ok(new JSONObject().put("feedback_id", f.getString("feedback_id"))).put("errorMessage", "反馈提交成功");
	}

	/**
	 * One row a passed application: when it was taken, the state of its last feedback ("未反馈"
	 * before any), that feedback's review time, and the passed feedback over renwu_num (count
	 * "null" before any feedback).
	 */
	static JSONObject feedbackList(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		JSONArray list = new JSONArray();
		for (JSONObject c : checksOf(uid)) {
			if (!c.optString("shenhe").equals("1")) continue;
			JSONObject t = ShopServer.find("display_tasks", "display_id", c.optString("display_id"));
			if (t == null) continue;
			JSONObject last = null;
			JSONArray all = ShopServer.table("display_feedback");
			for (int i = 0; i < all.length(); i++) {
				JSONObject f = all.getJSONObject(i);
				if (f.optString("check_id").equals(c.getString("check_id"))
						&& (last == null || f.optInt("feedback_id") > last.optInt("feedback_id"))) last = f;
			}
			JSONObject o = new JSONObject();
			o.put("check_id", c.getString("check_id")).put("display_id", t.getString("display_id"));
			o.put("display_rack_name", t.optString("display_rack_name"));
			o.put("user_head", GoodsCalls.image(t.optString("img")));
			o.put("add_time", c.optString("add_time"));
			o.put("shenhe", last == null ? "未反馈" : feedbackName(last.optString("shenhe")));
			o.put("shenhe_time", last == null ? "" : last.optString("shenhe_time"));
			o.put("count", last == null ? "null" : String.valueOf(feedbackCount(c.getString("check_id"), true)));
			o.put("renwu_num", t.optString("renwu_num"));
			list.put(o);
		}
		return ShopServer.ok(new JSONObject().put("list", list));
	}

	/**
	 * The user's rewards, newest first: type "0" those still to be settled, "1" those settled
	 * (money rows with settlement "1", goods rows with jiesuan not "0").
	 */
	static JSONObject settlementList(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (uid.isEmpty() || uid.equals("0")) return ShopServer.fail("请先登录");
		boolean done = p.optString("type", "0").equals("1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("display_exchange");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (!e.optString("user_id").equals(uid)) continue;
			if (settled(e) == done) rows.add(e);
		}
		Collections.sort(rows, (a, b) -> Integer.compare(b.optInt("exchange_id"), a.optInt("exchange_id")));
		JSONArray list = new JSONArray();
		for (JSONObject e : rows) {
			JSONObject t = ShopServer.find("display_tasks", "display_id", e.optString("display_id"));
			JSONObject o = new JSONObject();
			o.put("exchange_id", e.getString("exchange_id"));
			o.put("display_rack_name", t == null ? "" : t.optString("display_rack_name"));
			o.put("user_head", t == null ? "" : GoodsCalls.image(t.optString("img")));
			o.put("supplier_name", t == null ? "" : t.optString("supplier_name"));
			o.put("user_name", userName(uid));
			o.put("count", e.optString("count"));
			o.put("award_money", e.optString("award_money"));
			o.put("work_type", e.optString("work_type"));
			o.put("goods_name", e.optString("goods_name"));
			o.put("settlement", e.optString("settlement"));
			o.put("jiesuan", e.optString("jiesuan"));
			o.put("add_time", e.optString("add_time"));
			list.put(o);
		}
		return ShopServer.ok(new JSONObject().put("list", list));
	}

	/**
	 * The user asks for a confirmed money reward (settlement "2") to be paid: it then waits for
	 * the money ("5").
	 */
	static JSONObject settle(JSONObject p) throws JSONException {
		JSONObject e = ShopServer.find("display_exchange", "exchange_id", p.optString("exchange_id"));
		if (e == null || !e.optString("user_id").equals(p.optString("user_id"))) return ShopServer.fail("未找到该结算记录");
		if (!e.optString("work_type").equals("0") || !e.optString("settlement").equals("2")) return ShopServer.fail("该记录暂不能结算");
		e.put("settlement", "5");
		return ShopServer.ok(new JSONObject().put("settlement", "5")).put("errorMessage", "结算申请已提交，请等待收款");
	}

	/** A task as the lists show it. */
	private static JSONObject item(JSONObject t) throws JSONException {
		boolean goods = t.optString("work_type").equals("1");
		JSONObject o = new JSONObject();
		o.put("display_id", t.getString("display_id"));
		o.put("display_rack_name", t.optString("display_rack_name"));
		o.put("supplier_id", t.optString("supplier_id"));
		o.put("supplier_name", t.optString("supplier_name"));
		o.put("user_head", GoodsCalls.image(t.optString("img")));
		o.put("work_type", goods ? "兑换任务" : "奖励任务");
		o.put("bonus_status", goods ? "货补" : "奖励金");
		o.put("price", t.optString("price"));
		o.put("start_data", t.optString("start_data"));
		o.put("end_data", t.optString("end_data"));
		o.put("execute_end_time", t.optString("execute_end_time"));
		o.put("renwu_num", t.optString("renwu_num"));
		return o;
	}

	/** Open, and today within start_data..end_data (dates as yyyy-MM-dd, which sort as text). */
	static boolean running(JSONObject t) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		return t.optString("status").equals("1") && t.optString("start_data").compareTo(today) <= 0
				&& t.optString("end_data").compareTo(today) >= 0;
	}

	/** Places left: task_num less the applications that are not refused. */
	static int surplus(JSONObject t) throws JSONException {
		int taken = 0;
		JSONArray all = ShopServer.table("display_checks");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.optString("display_id").equals(t.optString("display_id")) && !c.optString("shenhe").equals("2")) taken++;
		}
		return Math.max(0, t.optInt("task_num") - taken);
	}

	/** The user's application for a task, or null. */
	static JSONObject check(String uid, String displayId) throws JSONException {
		if (uid == null || uid.isEmpty() || uid.equals("0")) return null;
		JSONArray all = ShopServer.table("display_checks");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.optString("user_id").equals(uid) && c.optString("display_id").equals(displayId)) return c;
		}
		return null;
	}

	/** The user's applications, newest first. */
	private static List<JSONObject> checksOf(String uid) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("display_checks");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("user_id").equals(uid)) rows.add(all.getJSONObject(i));
		}
		Collections.sort(rows, (a, b) -> Integer.compare(b.optInt("check_id"), a.optInt("check_id")));
		return rows;
	}

	/** The feedback sent for an application: only the passed ones, or all but the refused ones. */
	static int feedbackCount(String checkId, boolean passedOnly) throws JSONException {
		int n = 0;
		JSONArray all = ShopServer.table("display_feedback");
		for (int i = 0; i < all.length(); i++) {
			JSONObject f = all.getJSONObject(i);
			if (!f.optString("check_id").equals(checkId)) continue;
			String s = f.optString("shenhe");
			if (passedOnly ? s.equals("1") : !s.equals("2")) n++;
		}
		return n;
	}

	private static boolean settled(JSONObject e) {
		return e.optString("work_type").equals("0") ? e.optString("settlement").equals("1") : !e.optString("jiesuan").equals("0");
	}

	static String checkName(String shenhe) {
		return shenhe.equals("1") ? "审核通过" : shenhe.equals("2") ? "审核不通过" : "审核中";
	}

	static String feedbackName(String shenhe) {
		return shenhe.equals("1") ? "审核通过" : shenhe.equals("2") ? "审核不通过" : "未审核";
	}

	private static String userName(String uid) throws JSONException {
		JSONObject u = ShopServer.find("users", "user_id", uid);
		return u == null ? "" : u.optString("user_name");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
