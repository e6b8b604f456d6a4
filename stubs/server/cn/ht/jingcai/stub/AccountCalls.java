package cn.ht.jingcai.stub;

import java.security.SecureRandom;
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
 * The stand-in server's account calls: sign-in, registration with its review status, SMS codes,
 * password recovery (SMS, claim, e-mail), the user's messages and coupons. Tables seeded from
 * stubs/data/users.json:
 * <ul>
 * <li>users: user_id, user_name, password, mobile_phone, email, storename (company name for the
 * company sign-in), user_rank, rank_name, identity, identity_new, shenhe ("0" waiting, "1" passed,
 * "-1" refused), admin_id, admin_name, store_list, attence_group, reg_time</li>
 * <li>user_shenhe: user_id, time, status ("0", "1", "-1"), note - the review steps of an account</li>
 * <li>sms_codes: mobile, code, sessid, flag, time (ms), verified, used - the codes the server
 * "sent"; a test reads the code from here</li>
 * <li>sent_mails: to, user_name, subject, content, time - the mails the server "sent"</li>
 * <li>messages: msg_id, user_id, msg_type (0..4), msg_title, msg_content, msg_time,
 * re_user_name, re_msg_content</li>
 * <li>user_bonus: bonus_id, bonus_sn, user_id, type_name, type_money, min_goods_amount,
 * use_enddate, bonus_source, bouns_img, order_id ("0" unused), transferred, supplier_id</li>
 * <li>user_gift_coupons: coupons_id, user_id, gift_name, gift_num, goods_type, gift_stemp,
 * use_enddate, suppliers_name, act_name, supplier_id, used</li>
 * </ul>
 */
public class AccountCalls {

	/** A code is good for this long after it was sent. */
	static final long CODE_LIFE_MS = 10 * 60 * 1000;
	/** The five kinds of message a user can leave (msg_type 0..4). */
	static final String[] MSG_TYPES = { "留言", "投诉", "询问", "售后", "求购" };

	static final SecureRandom random = new SecureRandom();

	public static void register() {
		ShopServer.register("user", "login_two", AccountCalls::login);
		ShopServer.register("user", "userinfo", AccountCalls::userInfo);
		ShopServer.register("bysms", "sending", AccountCalls::sendCode);
		ShopServer.register("user", "register", AccountCalls::registerUser);
		ShopServer.register("user", "user_shenhe", AccountCalls::reviewStatus);
		ShopServer.register("user", "getpassword", AccountCalls::checkForgetCode);
		ShopServer.register("user", "claimpassword", AccountCalls::claim);
		ShopServer.register("user", "resetpassword", AccountCalls::resetPassword);
		ShopServer.register("user", "email_password", AccountCalls::emailPassword);
		ShopServer.register("user", "message_list", AccountCalls::messageList);
		ShopServer.register("user", "add_message", AccountCalls::addMessage);
		ShopServer.register("user", "user_bonus", AccountCalls::userBonus);
	}

	/**
	 * Sign-in. type 1: by mobile number; 2: company administrator by company name (storename)
	 * and user name; 3: by ID (user name or user id); none (the home page's dialog): user name or
	 * mobile number.
	 */
	static JSONObject login(JSONObject p) throws JSONException {
		String type = p.optString("type");
		String name = p.optString("username").trim();
		String password = p.optString("password");
		JSONObject u = null;
		if (type.equals("1")) {
			u = ShopServer.find("users", "mobile_phone", name);
		} else if (type.equals("2")) {
			String store = p.optString("storename").trim();
			JSONArray all = ShopServer.table("users");
			for (int i = 0; i < all.length() && u == null; i++) {
				JSONObject row = all.getJSONObject(i);
				if (!store.isEmpty() && store.equals(row.optString("storename"))
						&& (name.equals(row.optString("user_name")) || name.equals(row.optString("user_id")))) {
					u = row;
				}
			}
			if (u == null) return ShopServer.fail("企业名称或用户名错误");
		} else if (type.equals("3")) {
			u = ShopServer.find("users", "user_name", name);
			if (u == null) u = ShopServer.find("users", "user_id", name);
		} else {
			u = ShopServer.find("users", "user_name", name);
			if (u == null) u = ShopServer.find("users", "mobile_phone", name);
		}
		if (u == null || name.isEmpty()) return ShopServer.fail("该账号不存在");
		if (!password.equals(u.optString("password"))) return ShopServer.fail("密码错误，请重新输入");
		JSONObject data = new JSONObject();
		data.put("user_id", u.getString("user_id"));
		data.put("user_name", u.optString("user_name"));
		data.put("user_rank", u.optString("user_rank", "0"));
		data.put("rank_name", u.optString("rank_name"));
		data.put("num", String.valueOf(CartCalls.count(u.getString("user_id"))));
		data.put("mobile_phone", u.optString("mobile_phone"));
		data.put("identity", u.optString("identity", "0"));
		data.put("identity_new", u.optString("identity_new", u.optString("identity", "0")));
		data.put("shenhe", u.optString("shenhe", "1"));
		data.put("admin_id", u.optString("admin_id"));
		data.put("admin_name", u.optString("admin_name"));
		data.put("store_list", u.optString("store_list"));
		data.put("attence_group", u.optString("attence_group"));
		return ShopServer.ok(data);
	}

	/** The signed-in user's name and grade for the user centre, and the worker id if one. */
	static JSONObject userInfo(JSONObject p) throws JSONException {
		JSONObject u = ShopServer.find("users", "user_id", p.optString("uid"));
		if (u == null) return ShopServer.fail("该账号不存在");
		JSONObject shifu = ShopServer.find("shifu", "user_id", u.getString("user_id"));
		JSONObject data = new JSONObject();
		data.put("user_id", u.getString("user_id"));
		data.put("user_name", u.optString("user_name"));
		data.put("user_rank", u.optString("user_rank", "0"));
		data.put("rank_name", u.optString("rank_name"));
		data.put("mobile_phone", u.optString("mobile_phone"));
		data.put("email", u.optString("email"));
		data.put("shenhe", u.optString("shenhe", "1"));
		data.put("shifu_id", shifu == null ? "0" : shifu.optString("shifu_id", "0"));
		return ShopServer.ok(data);
	}

	/**
	 * "Sends" a six-digit code to the mobile number: the code is kept in sms_codes, where a test
	 * reads it. flag=forget needs a registered number, flag=register one not yet registered.
	 */
	static JSONObject sendCode(JSONObject p) throws JSONException {
		String mobile = p.optString("mobile").trim();
		String flag = p.optString("flag");
		if (!mobile.matches("1\\d{10}")) return ShopServer.fail("手机号错误，请重新输入");
		boolean known = ShopServer.find("users", "mobile_phone", mobile) != null;
		if (flag.equals("forget") && !known) return ShopServer.fail("该手机号尚未注册");
		if (flag.equals("register") && known) return ShopServer.fail("该手机号已注册，请直接登录");
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		String sessid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		JSONObject row = new JSONObject();
		row.put("mobile", mobile).put("code", code).put("sessid", sessid).put("flag", flag)
				.put("time", System.currentTimeMillis()).put("verified", "0").put("used", "0");
		ShopServer.table("sms_codes").put(row);
		JSONObject reply = ShopServer.ok(new JSONObject().put("sessid", sessid));
		reply.put("errorMessage", "验证码已发送");
		return reply;
	}

	/**
	 * The newest unused code sent to the number, if code and session (when given) match and it
	 * has not expired; otherwise the refusal's message in a JSONObject with "error".
	 */
	static JSONObject checkCode(String mobile, String code, String sessid) throws JSONException {
		JSONArray all = ShopServer.table("sms_codes");
		JSONObject last = null;
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (row.optString("mobile").equals(mobile) && row.optString("used").equals("0")) last = row;
		}
		if (last == null) return new JSONObject().put("error", "请先获取验证码");
		if (sessid != null && !sessid.isEmpty() && !sessid.equals(last.optString("sessid"))) {
			return new JSONObject().put("error", "验证码已失效，请重新获取");
		}
		if (System.currentTimeMillis() - last.optLong("time") > CODE_LIFE_MS) {
			return new JSONObject().put("error", "验证码已过期，请重新获取");
		}
		if (!last.optString("code").equals(code.trim())) return new JSONObject().put("error", "验证码错误");
		return last;
	}

	/** Registration: checks the code, the number and the name, and stores the user waiting for review. */
	static JSONObject registerUser(JSONObject p) throws JSONException {
		String mobile = p.optString("mobile").trim();
		String name = p.optString("username").trim();
		String password = p.optString("password");
		if (!mobile.matches("1\\d{10}")) return ShopServer.fail("手机号错误，请重新输入");
		if (name.isEmpty()) return ShopServer.fail("请输入用户名");
		if (password.length() < 6) return ShopServer.fail("密码不能少于6位");
		JSONObject sms = checkCode(mobile, p.optString("smscode"), p.optString("sessid"));
		if (sms.has("error")) return ShopServer.fail(sms.getString("error"));
		if (ShopServer.find("users", "mobile_phone", mobile) != null) return ShopServer.fail("该手机号已注册，请直接登录");
		if (ShopServer.find("users", "user_name", name) != null) return ShopServer.fail("该用户名已被使用");
		String uid = String.valueOf(ShopServer.nextId("users", "user_id"));
		String identity = p.optString("identity", "0").isEmpty() ? "0" : p.optString("identity", "0");
		JSONObject u = new JSONObject();
		u.put("user_id", uid).put("user_name", name).put("password", password).put("mobile_phone", mobile)
				.put("email", p.optString("email")).put("storename", p.optString("company").trim())
				.put("qq", p.optString("qq")).put("inviteid", p.optString("inviteid"))
				.put("user_rank", "0").put("rank_name", "注册用户")
				.put("identity", identity).put("identity_new", identity).put("shenhe", "0")
				.put("admin_id", "").put("admin_name", "").put("store_list", "").put("attence_group", "")
				.put("reg_time", now());
		ShopServer.table("users").put(u);
		ShopServer.table("user_shenhe").put(new JSONObject().put("user_id", uid).put("time", now())
				.put("status", "0").put("note", "注册资料已提交，等待审核"));
		sms.put("used", "1");
		JSONObject reply = ShopServer.ok(new JSONObject().put("user_id", uid).put("user_name", name)
				.put("mobile", mobile).put("shenhe", "0"));
		reply.put("errorMessage", "注册成功，请等待审核");
		return reply;
	}

	/** The account's review state and its review steps, oldest first. */
	static JSONObject reviewStatus(JSONObject p) throws JSONException {
		JSONObject u = ShopServer.find("users", "user_id", p.optString("uid"));
		if (u == null) return ShopServer.fail("该账号不存在");
		String state = u.optString("shenhe", "1");
		JSONArray list = new JSONArray();
		JSONArray all = ShopServer.table("user_shenhe");
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (!row.optString("user_id").equals(u.getString("user_id"))) continue;
			list.put(new JSONObject().put("time", row.optString("time"))
					.put("status", row.optString("status"))
					.put("status_name", reviewName(row.optString("status")))
					.put("note", row.optString("note")));
		}
		JSONObject data = new JSONObject();
		data.put("user_id", u.getString("user_id")).put("user_name", u.optString("user_name"))
				.put("shenhe", state).put("shenhe_name", reviewName(state)).put("list", list);
		return ShopServer.ok(data);
	}

	static String reviewName(String state) {
		if (state.equals("1")) return "审核通过";
		if (state.equals("-1")) return "审核不通过";
		return "待审核";
	}

	/** Password recovery, step one: the code sent to a registered number; answers the account. */
	static JSONObject checkForgetCode(JSONObject p) throws JSONException {
		String mobile = p.optString("mobile").trim();
		JSONObject u = ShopServer.find("users", "mobile_phone", mobile);
		if (u == null) return ShopServer.fail("该手机号尚未注册");
		JSONObject sms = checkCode(mobile, p.optString("mobile_code"), p.optString("sessid"));
		if (sms.has("error")) return ShopServer.fail(sms.getString("error"));
		sms.put("verified", "1");
		return ShopServer.ok(new JSONObject().put("uid", u.getString("user_id")).put("mobile", mobile));
	}

	/** Account claim: the owner of the number proves it with the code and gets an initial password. */
	static JSONObject claim(JSONObject p) throws JSONException {
		String mobile = p.optString("mobile").trim();
		JSONObject sms = checkCode(mobile, p.optString("mobile_code"), p.optString("sessid"));
		if (sms.has("error")) return ShopServer.fail(sms.getString("error"));
		JSONObject u = ShopServer.find("users", "mobile_phone", mobile);
		if (u == null) return ShopServer.fail("该手机号没有可认领的账号");
		String password = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		u.put("password", password).put("claimed", "1");
		sms.put("used", "1");
		return ShopServer.ok(new JSONObject().put("mobile", mobile).put("password", password)
				.put("user_name", u.optString("user_name")));
	}

	/** Password recovery, step two: a new password for the account whose code was checked. */
	static JSONObject resetPassword(JSONObject p) throws JSONException {
		String mobile = p.optString("mobile").trim();
		String password = p.optString("password");
		JSONObject u = ShopServer.find("users", "user_id", p.optString("uid"));
		if (u == null || !mobile.equals(u.optString("mobile_phone"))) return ShopServer.fail("账号信息有误，请重新验证");
		if (password.length() < 6) return ShopServer.fail("密码不能少于6位");
		JSONObject sms = null;
		JSONArray all = ShopServer.table("sms_codes");
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (row.optString("mobile").equals(mobile) && row.optString("verified").equals("1")
					&& row.optString("used").equals("0")) sms = row;
		}
		if (sms == null || System.currentTimeMillis() - sms.optLong("time") > CODE_LIFE_MS) {
			return ShopServer.fail("验证已过期，请重新获取验证码");
		}
		u.put("password", password);
		sms.put("used", "1");
		JSONObject reply = ShopServer.ok(new JSONObject().put("uid", u.getString("user_id")));
		reply.put("errorMessage", "密码修改成功");
		return reply;
	}

	/** E-mail recovery: user name and its e-mail address; a new password goes out by mail. */
	static JSONObject emailPassword(JSONObject p) throws JSONException {
		String name = p.optString("user_name").trim();
		String email = p.optString("email").trim();
		JSONObject u = ShopServer.find("users", "user_name", name);
		if (u == null || email.isEmpty() || !email.equalsIgnoreCase(u.optString("email").trim())) {
			return ShopServer.fail("用户名与邮箱不匹配");
		}
		String password = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		u.put("password", password);
		ShopServer.table("sent_mails").put(new JSONObject().put("to", u.optString("email"))
				.put("user_name", name).put("subject", "找回密码")
				.put("content", "您的新密码为：" + password + "，请登录后及时修改。").put("time", now()));
		JSONObject reply = ShopServer.ok(new JSONObject().put("email", u.optString("email")));
		reply.put("errorMessage", "新密码已发送到您的邮箱");
		return reply;
	}

	/** The user's messages with the shop's replies, newest first. */
	static JSONObject messageList(JSONObject p) throws JSONException {
		String uid = p.optString("uid", p.optString("user_id"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("messages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (!uid.isEmpty() && uid.equals(m.optString("user_id"))) rows.add(m);
		}
		Collections.sort(rows, (a, b) -> b.optString("msg_time").compareTo(a.optString("msg_time")));
		JSONArray list = new JSONArray();
		for (JSONObject m : rows) {
			int type = m.optInt("msg_type", 0);
			list.put(new JSONObject().put("msg_id", m.optString("msg_id"))
					.put("msg_type", type >= 0 && type < MSG_TYPES.length ? MSG_TYPES[type] : MSG_TYPES[0])
					.put("msg_title", m.optString("msg_title"))
					.put("msg_content", m.optString("msg_content"))
					.put("msg_time", m.optString("msg_time"))
					.put("re_user_name", m.optString("re_user_name"))
					.put("re_msg_content", m.optString("re_msg_content")));
		}
		return ShopServer.ok(list);
	}

	/** A message the user leaves for customer service. */
	static JSONObject addMessage(JSONObject p) throws JSONException {
		String uid = p.optString("user_id");
		if (ShopServer.find("users", "user_id", uid) == null) return ShopServer.fail("请先登录");
		int type;
		try {
			type = Integer.parseInt(p.optString("msg_type", "0"));
		} catch (NumberFormatException e) {
			type = -1;
		}
		if (type < 0 || type >= MSG_TYPES.length) return ShopServer.fail("请选择留言类型");
		String title = p.optString("msg_title").trim();
		String content = p.optString("msg_content").trim();
		if (title.isEmpty()) return ShopServer.fail("请输入主题");
		if (content.isEmpty()) return ShopServer.fail("请输入留言内容");
		String id = String.valueOf(ShopServer.nextId("messages", "msg_id"));
		ShopServer.table("messages").put(new JSONObject().put("msg_id", id).put("user_id", uid)
				.put("msg_type", type).put("msg_title", title).put("msg_content", content)
				.put("msg_time", now()).put("re_user_name", "").put("re_msg_content", ""));
		JSONObject reply = ShopServer.ok(new JSONObject().put("msg_id", id));
		reply.put("errorMessage", "留言成功，我们会尽快回复您");
		return reply;
	}

	/** The user's red packets (type 1) or gift coupons (type 2), each with its state. */
	static JSONObject userBonus(JSONObject p) throws JSONException {
		String uid = p.optString("uid");
		boolean gifts = p.optString("type").equals("2");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		JSONArray list = new JSONArray();
		JSONArray all = ShopServer.table(gifts ? "user_gift_coupons" : "user_bonus");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (uid.isEmpty() || !uid.equals(b.optString("user_id"))) continue;
			boolean used = gifts ? b.optString("used").equals("1")
					: !b.optString("order_id", "0").equals("0") && !b.optString("order_id").isEmpty();
			boolean expired = !b.optString("use_enddate").isEmpty() && b.optString("use_enddate").compareTo(today) < 0;
			String status = used ? "已使用"
					: !gifts && b.optString("transferred").equals("1") ? "已转赠" : expired ? "已过期" : "未使用";
			JSONObject row = new JSONObject();
			row.put("use_enddate", b.optString("use_enddate")).put("status", status)
					.put("supplier_id", b.optString("supplier_id", "0"));
			if (gifts) {
				row.put("coupons_id", b.optString("coupons_id")).put("gift_name", b.optString("gift_name"))
						.put("gift_num", b.optString("gift_num")).put("goods_type", b.optString("goods_type"))
						.put("gift_stemp", b.optString("gift_stemp")).put("suppliers_name", b.optString("suppliers_name"))
						.put("act_name", b.optString("act_name"));
			} else {
				double min = b.optDouble("min_goods_amount", 0);
				row.put("bonus_id", b.optString("bonus_id")).put("bonus_sn", b.optString("bonus_sn"))
						.put("type_name", b.optString("type_name")).put("type_money", b.optString("type_money"))
						.put("user_amount_name", min > 0 ? "满" + trim(min) + "元可用" : "无门槛使用")
						.put("bonus_source", b.optString("bonus_source")).put("bouns_img", b.optString("bouns_img"));
			}
			list.put(row);
		}
		return ShopServer.ok(list);
	}

	static String trim(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
