package cn.ht.jingcai.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stand-in server's calls for workers (c=shifu), on the tables seeded from stubs/data/workers.json. */
public class WorkerCalls {

	/** How far from the chosen place, in km, a worker still serves. */
	static final double REACH_KM = 50;

	public static void register() {
		ShopServer.register("shifu", "shifu_is", p -> {
			JSONObject shifu = ShopServer.find("shifu", "user_id", p.optString("uid"));
			return ShopServer.ok(new JSONObject().put("shifu_id", shifu == null ? "0" : shifu.getString("shifu_id")));
		});
		ShopServer.register("shifu", "get_brands", p -> ShopServer.ok(ShopServer.table("shifu_brands")));
		ShopServer.register("shifu", "search_shifus", WorkerCalls::search);
	}

	/** Workers that match the name, project, services and way of working, near the place, in the order asked for. */
	static JSONObject search(JSONObject p) throws JSONException {
		final double lat = number(p.optString("lat")), lng = number(p.optString("lng"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.table("shifu");
		for (int i = 0; i < all.length(); i++) {
			JSONObject w = all.getJSONObject(i);
			if (!w.getString("shifu_name").contains(p.optString("user_name"))) continue;
			if (!holds(w.optString("gongcheng"), p.optString("gongcheng"))) continue;
			if (!holds(w.optString("fuwu"), p.optString("fuwu"))) continue;
			if (!holds(w.optString("fangshi"), p.optString("fangshi"))) continue;
			if (!Double.isNaN(lat) && !Double.isNaN(lng) && distance(w, lat, lng) > REACH_KM) continue;
			rows.add(w);
		}
		Comparator<JSONObject> order = null;
		if (p.optString("info").equals("1") || p.optString("info").equals("2")) {
			order = Comparator.comparingDouble(w -> number(w.optString("pingfen")));
			if (p.optString("info").equals("1")) order = order.reversed();
		} else if (!Double.isNaN(lat) && !Double.isNaN(lng) && (p.optString("type").equals("1") || p.optString("type").equals("2"))) {
			order = Comparator.comparingDouble(w -> distance(w, lat, lng));
			if (p.optString("type").equals("2")) order = order.reversed();
		}
		if (order != null) Collections.sort(rows, order);
		JSONObject data = new JSONObject();
		data.put("row", rows.isEmpty() ? JSONObject.NULL : new JSONArray(rows));
		return ShopServer.ok(data);
	}

	/** Whether the worker's comma list holds every id of the wanted comma list (an empty want holds). */
	static boolean holds(String list, String wanted) {
		List<String> have = Arrays.asList(list.split(","));
		for (String id : wanted.split(",")) {
			if (!id.isEmpty() && !have.contains(id)) return false;
		}
		return true;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in km from the worker's place to lat/lng. */
	static double distance(JSONObject w, double lat, double lng) {
		double la1 = Math.toRadians(number(w.optString("lat"))), la2 = Math.toRadians(lat);
		double dLa = la2 - la1, dLo = Math.toRadians(lng - number(w.optString("lng")));
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
