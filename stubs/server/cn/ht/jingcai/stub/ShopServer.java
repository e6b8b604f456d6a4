package cn.ht.jingcai.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the shop's web server, which cannot be had here. It answers the
 * {@code index.php?c=…&a=…} calls that the app makes, in the JSON shapes that the app parses,
 * from an in-memory store seeded from the data files in {@code stubs/data/}. Each area of the app
 * registers its calls in a class of its own (see {@link #AREAS}).
 *
 * The address comes from the same setting as the app's {@code AddressData.URLhead}: the system
 * property {@code jingcai.server}, by default {@code http://127.0.0.1:18080/}.
 */
public class ShopServer {

	/** One call: gets the request's parameters (query string and JSON or form body merged). */
	public interface Call {
		JSONObject handle(JSONObject params) throws Exception;
	}

	/** The classes whose static {@code register()} adds an area's calls. */
	static final String[] AREAS = {
		"cn.ht.jingcai.stub.ShopCalls",
		"cn.ht.jingcai.stub.OrderFlowCalls",
		"cn.ht.jingcai.stub.WorkerCalls",
		"cn.ht.jingcai.stub.UserCenterCalls",
		"cn.ht.jingcai.stub.AccountCalls",
		"cn.ht.jingcai.stub.GoodsCalls",
		"cn.ht.jingcai.stub.MyOrderCalls",
		"cn.ht.jingcai.stub.RecipeCalls",
		"cn.ht.jingcai.stub.HomeCalls",
		"cn.ht.jingcai.stub.CartCalls",
		"cn.ht.jingcai.stub.ShopApplyCalls",
		"cn.ht.jingcai.stub.TaskCalls",
		"cn.ht.jingcai.stub.BudgetCalls",
		"cn.ht.jingcai.stub.GroupBuyCalls",
	};

	static final Map<String, Call> calls = new HashMap<String, Call>();
	/** The store: one JSON array a table, seeded from stubs/data/*.json. */
	public static JSONObject store;
	private static HttpServer server;

	public static String base() {
		return System.getProperty("jingcai.server", "http://127.0.0.1:18080/");
	}

	public static synchronized void start() throws Exception {
		if (server != null) return;
		reset();
		register("up", "upload", ShopServer::upload);
		for (String area : AREAS) Class.forName(area).getMethod("register").invoke(null);
		URI uri = URI.create(base());
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", ShopServer::serve);
		server.createContext(uri.getPath() + "images/", ShopServer::picture);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread th = new Thread(r, "shop-server");
			th.setDaemon(true);
			return th;
		}));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Reloads the store from the data files, dropping what earlier calls stored. */
	public static synchronized void reset() throws IOException, JSONException {
		store = new JSONObject();
		File[] files = new File("stubs/data").listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) return;
		for (File f : files) {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = data.keys(); it.hasNext();) {
				String k = it.next();
				if (store.has(k) && data.get(k) instanceof JSONArray) {
					// tables that several files seed keep the rows of each
					JSONArray rows = data.getJSONArray(k);
					for (int i = 0; i < rows.length(); i++) table(k).put(rows.get(i));
				} else {
					store.put(k, data.get(k));
				}
			}
		}
	}

	public static void register(String c, String a, Call call) {
		calls.put(c + "/" + a, call);
	}

	/** A table of the store; an empty one is made on first use. */
	public static JSONArray table(String name) throws JSONException {
		if (!store.has(name)) store.put(name, new JSONArray());
		return store.getJSONArray(name);
	}

	/** The first row of a table whose field equals value, or null. */
	public static JSONObject find(String table, String field, String value) throws JSONException {
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			if (value != null && value.equals(t.getJSONObject(i).optString(field))) return t.getJSONObject(i);
		}
		return null;
	}

	/** The rows of a table whose field equals value. */
	public static List<JSONObject> rows(String table, String field, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			if (value.equals(t.getJSONObject(i).optString(field))) out.add(t.getJSONObject(i));
		}
		return out;
	}

	/** The next free number for a table's id field. */
	public static int nextId(String table, String field) throws JSONException {
		JSONArray t = table(table);
		int max = 0;
		for (int i = 0; i < t.length(); i++) max = Math.max(max, t.getJSONObject(i).optInt(field));
		return max + 1;
	}

	/** The app's reply envelope: errcode "0" with data. */
	public static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("errcode", "0").put("errorMessage", "").put("data", data == null ? JSONObject.NULL : data);
	}

	/** A reply holding only this key is sent as the HTML page it names, not as JSON (see {@link #html}). */
	static final String HTML = "$html";

	/** A page call's reply: the page, sent as text/html. */
	public static JSONObject html(String page) throws JSONException {
		return new JSONObject().put(HTML, page);
	}

	/** The app's reply envelope for a refusal: errcode "1" with the message to show. */
	public static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("errcode", "1").put("errorMessage", message).put("data", "");
	}

	private static void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			JSONObject params = new JSONObject();
			addQuery(params, ex.getRequestURI().getRawQuery());
			byte[] raw = readAll(ex.getRequestBody());
			String body = new String(raw, StandardCharsets.UTF_8).trim();
			// The picture uploads (BaseActivity.upLoadService) post multipart/form-data to up.php.
			if (ex.getRequestURI().getPath().endsWith("/up.php")) {
				multipart(ex.getRequestHeaders().getFirst("Content-Type"), raw, params.put("c", "up").put("a", "upload"));
				body = "";
			}
			// The budget page (ProjectActivity) is Project.html at the site's root.
			if (ex.getRequestURI().getPath().endsWith("/Project.html")) params.put("c", "project").put("a", "page");
			// So is 中原银行's pay form (PayZhongYuan), zhongyuan.htm.
			if (ex.getRequestURI().getPath().endsWith("/zhongyuan.htm")) params.put("c", "zhongyuan").put("a", "page");
			if (body.startsWith("{")) {
				JSONObject b = new JSONObject(body);
				for (Iterator<String> it = b.keys(); it.hasNext();) {
					String k = it.next();
					params.put(k, b.get(k));
				}
			} else if (!body.isEmpty()) {
				addQuery(params, body);
			}
			Call call = calls.get(params.optString("c") + "/" + params.optString("a"));
			JSONObject reply;
			if (call == null) {
				status = 404;
				reply = fail("no such call: c=" + params.optString("c") + " a=" + params.optString("a"));
			} else {
				synchronized (ShopServer.class) {
					reply = call.handle(params);
				}
			}
			if (reply.has(HTML)) {
				type = "text/html; charset=utf-8";
				out = reply.getString(HTML).getBytes(StandardCharsets.UTF_8);
			} else {
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = ("{\"errcode\":\"1\",\"errorMessage\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * The picture addresses the store hands out (images/goods/…, images/ad/…, uploads): it keeps no
	 * pictures, so each gets the one placeholder picture of stubs/data.
	 */
	private static void picture(HttpExchange ex) throws IOException {
		byte[] out = Files.readAllBytes(new File("stubs/data/picture.png").toPath());
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** up.php: keeps the uploaded file's name and size (and its "type" part) in the table uploads. */
	static JSONObject upload(JSONObject p) throws JSONException {
		if (p.optString("file_name").isEmpty()) return fail("没有上传文件");
		JSONObject row = new JSONObject().put("name", p.getString("file_name")).put("size", p.optInt("file_size"))
				.put("type", p.optString("type")).put("time", System.currentTimeMillis());
		table("uploads").put(row);
		return ok(row);
	}

	/** Puts the text parts of a multipart body into params, and the file part as file_name, file_size. */
	private static void multipart(String contentType, byte[] raw, JSONObject params) throws JSONException {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) return;
		String boundary = "--" + contentType.substring(at + 9).trim();
		// ISO-8859-1 keeps one char a byte, so the file part's length is its size.
		for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				params.put("file_name", file.group(1)).put("file_size", value.length());
			} else if (name.find()) {
				params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void addQuery(JSONObject params, String query) throws Exception {
		if (query == null) return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(k, v);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}
}
