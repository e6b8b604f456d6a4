package cn.ht.jingcai.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
 */
public class HomeCalls {

	public static void register() {
		ShopServer.register("category", "topcates", HomeCalls::topCates);
		ShopServer.register("category", "subcate", HomeCalls::subCate);
		ShopServer.register("Theoryscreen", "index", HomeCalls::posts);
		ShopServer.register("Theoryscreen", "click", HomeCalls::click);
		ShopServer.register("Theoryscreen", "delete_video", HomeCalls::delete);
		ShopServer.register("Theoryscreen", "video_complaints", HomeCalls::complain);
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

	/** A post for everywhere, for the asked city or district, or for the city the asked district is in. */
	private static boolean inPlace(String postCity, String asked) {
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
