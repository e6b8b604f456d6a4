/*
 * Works out a price list for a single- or two-colour P10 LED screen from the size the buyer types
 * and a few choices. onCreate sets up the views and choice dialogs, then loads every part row from
 * the server. The reply fills parts and modules, picks the cheapest module for the default place
 * and colour, and takes the first 电源 row as the power supply. BrandActivity can swap the module or
 * power supply by goods_id. budget needs module and power to be set, which only happens after that
 * load. compute turns the size and the shared choice fields into one priced line per slot, puts
 * them in AddressData.p10projectmap and starts P10projectBudget_All.
 */
package cn.ht.jingcai.p10projectBudget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.P10ProjectBudget;
import cn.ht.jingcai.projectBudget.BrandActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单双色P10显示屏预算: place, colour, mounting, frame, one or two faces, buying as parts or as a
 * finished screen, the size and the height above ground, the module and the power supply (chosen
 * in BrandActivity). The parts and prices come from the server (c=yusuan&a=budget_goods&info=1);
 * 下一步 works out every part into AddressData.p10projectmap, under the keys P10projectBudget_All
 * reads, and opens it. The caller (ProjectActivity) sends "goodsName", which is not needed here.
 */
public class P10_ProjectBudget extends BaseActivity {
	/**
	 * Each key goes out as the "key" extra and as the request code of BrandActivity;
	 * onActivityResult compares the result code it gets back with these two values.
	 */
	private static final int KEY_MODULE = 1, KEY_POWER = 2;
	/**
	 * The option lists are matched as literal strings elsewhere: compute tests "户外" and "双面屏", and
	 * pickModule compares ENVIRONMENTS and COLORS with each module's "environment" and "color"
	 * fields from the server.
	 */
	private static final String[] ENVIRONMENTS = { "户外", "户内" };
	private static final String[] COLORS = { "单红", "单白", "双色" };
	private static final String[] WAYS = { "挂墙", "立柱", "吊装" };
	/** A frame name of four characters means a box (屏体结构 with 人工), others a profile frame. */
	private static final String[] FRAMES = { "铝型材", "简易箱体" };
	private static final String[] FACES = { "单面屏", "双面屏" };
	private static final String[] BUY_TYPES = { "材料", "成品" };

	private ImageButton back;
	private Button next;
	private EditText lengthET, heightET, groundET;
	private TextView envTV, colorTV, wayTV, frameTV, faceTV, buyTV, moduleTV, powerTV, pointTV, sizeTV;

	/**
	 * Every row of the server's data array, in server order; part() returns the first row of a
	 * kind, so that order decides which row prices each slot.
	 */
	private List<JSONObject> parts = new ArrayList<JSONObject>();
	/** The modules among the parts, with their size and pixels. */
	private List<P10ProjectBudget> modules = new ArrayList<P10ProjectBudget>();
	/**
	 * Null until the parts reply or BrandActivity supplies one; budget refuses to run while it or
	 * power is null.
	 */
	private P10ProjectBudget module;
	private JSONObject power;
	/**
	 * Defaults shown when the screen opens; environment and color change only through setModule,
	 * so once a module is set they always describe that module.
	 */
	private String environment = "户外", color = "单红", way = "挂墙", frame = "铝型材", face = "单面屏", buyType = "材料";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.p10_project_budget);
		AppClose.getInstance().addActivity(this);
		init();
		loadParts();
	}

	private interface Chosen {
		void chosen(String value);
	}

	/** A text that opens a list of choices and shows the chosen one. */
	private void chooser(final TextView tv, final String title, final String[] items, final Chosen chosen) {
		// Each tap builds a new dialog, and the callback gets the item's text rather than its
		// index.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(P10_ProjectBudget.this).setTitle(title)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chosen.chosen(items[which]);
							}
						}).show();
			}
		});
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.p10project_back);
		next = (Button) findViewById(R.id.p10project_n);
		lengthET = (EditText) findViewById(R.id.p10project_edit1_1);
		heightET = (EditText) findViewById(R.id.p10project_edit1_2);
		groundET = (EditText) findViewById(R.id.p10project_groundHeight2_1);
		envTV = (TextView) findViewById(R.id.p10project_tv1);
		colorTV = (TextView) findViewById(R.id.p10project_tv2);
		wayTV = (TextView) findViewById(R.id.p10project_tv3);
		frameTV = (TextView) findViewById(R.id.p10project_tv4);
		faceTV = (TextView) findViewById(R.id.p10project_tv3_1);
		buyTV = (TextView) findViewById(R.id.p10project_tv3_2);
		moduleTV = (TextView) findViewById(R.id.p10project_mo1);
		powerTV = (TextView) findViewById(R.id.p10project_dy1);
		pointTV = (TextView) findViewById(R.id.p10project_budget_t1_33);
		sizeTV = (TextView) findViewById(R.id.p10project_pt1);
		envTV.setText(environment);
		colorTV.setText(color);
		wayTV.setText(way);
		frameTV.setText(frame);
		faceTV.setText(face);
		buyTV.setText(buyType);
		// Prefilled with the height saved by the last budget run on this screen.
		groundET.setText(sp.getString("p10_groundHeight", ""));

		// Place and colour don't set their fields directly: pickModule changes them only if a
		// module exists for the new pair, otherwise the old label stays.
		chooser(envTV, "使用环境", ENVIRONMENTS, new Chosen() {
			@Override
			public void chosen(String value) {
				pickModule(value, color);
			}
		});
		chooser(colorTV, "显示颜色", COLORS, new Chosen() {
			@Override
			public void chosen(String value) {
				pickModule(environment, value);
			}
		});
		chooser(wayTV, "安装方式", WAYS, new Chosen() {
			@Override
			public void chosen(String value) {
				way = value;
				wayTV.setText(value);
			}
		});
		chooser(frameTV, "边框类型", FRAMES, new Chosen() {
			@Override
			public void chosen(String value) {
				frame = value;
				frameTV.setText(value);
			}
		});
		chooser(faceTV, "屏幕类型", FACES, new Chosen() {
			@Override
			public void chosen(String value) {
				face = value;
				faceTV.setText(value);
			}
		});
		chooser(buyTV, "采购方式", BUY_TYPES, new Chosen() {
			@Override
			public void chosen(String value) {
				buyType = value;
				buyTV.setText(value);
			}
		});
		moduleTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first 模组 row gives the cat_id BrandActivity lists; it is null until the
				// parts list has arrived.
				JSONObject first = part("模组");
				if (first == null) {
					Toast.makeText(P10_ProjectBudget.this, "数据加载中，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				brand(KEY_MODULE, first.optString("cat_id"), "选择模组");
			}
		});
		powerTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (power == null) {
					Toast.makeText(P10_ProjectBudget.this, "数据加载中，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				brand(KEY_POWER, power.optString("cat_id"), "选择电源");
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				budget();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The same key is sent as a string extra and used as the request code.
	 */
	private void brand(int key, String catId, String title) {
		Intent intent = new Intent(this, BrandActivity.class);
		intent.putExtra("key", String.valueOf(key));
		intent.putExtra("cID", catId);
		intent.putExtra("title", title);
		startActivityForResult(intent, key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results carry no goods_id, so nothing changes.
		if (data == null) {
			return;
		}
		String goodsId = data.getStringExtra("goods_id");
		// The result code, not the request code, decides whether a module or a power supply came
		// back.
		if (resultCode == KEY_MODULE) {
			for (P10ProjectBudget m : modules) {
				// The loop doesn't stop at the first match, so if ids repeat, the last matching
				// module is kept.
				if (m.goods_id.equals(goodsId)) {
					setModule(m);
				}
			}
		} else if (resultCode == KEY_POWER) {
			for (JSONObject p : parts) {
				if (p.optString("goods_id").equals(goodsId)) {
					setPower(p);
				}
			}
		}
	}

	private void loadParts() {
		// Gets all budget parts in one request; show() and dismiss() wrap it with the loading
		// indicator.
		String url = AddressData.URLhead + "index.php?c=yusuan&a=budget_goods&info=1";
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							JSONArray array = response.getJSONArray("data");
							List<JSONObject> list = new ArrayList<JSONObject>();
							List<P10ProjectBudget> mods = new ArrayList<P10ProjectBudget>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								list.add(o);
								// Only 模组 rows become beans, with color in attr_value and
								// environment in guige; pickModule and setModule read those two
								// fields.
								if (o.optString("goods").equals("模组")) {
									P10ProjectBudget m = new P10ProjectBudget();
									m.goods_id = o.optString("goods_id");
									m.goods_name = o.optString("goods_name");
									m.brand_id = o.optString("brand_id");
									m.brand_name = o.optString("brand_name");
									m.attr_value = o.optString("color");
									m.guige = o.optString("environment");
									m.point_spacing = o.optString("point");
									m.length = o.optString("length");
									m.height = o.optString("height");
									m.power = o.optString("power");
									m.long_pixel = o.optString("long_pixel");
									m.high_pixel = o.optString("high_pixel");
									m.shop_price = o.optString("shop_price");
									mods.add(m);
								}
							}
							// Both lists are replaced only after the whole array has parsed, so a
							// JSONException partway through leaves the earlier lists as they were.
							parts = list;
							modules = mods;
							// onDestroy nulls moduleTV, so a reply that arrives after the screen
							// is gone stops here.
							if (moduleTV == null) {
								return;
							}
							pickModule(environment, color);
							// setPower ignores null, so a list with no 电源 row leaves power unset
							// and budget keeps refusing.
							setPower(part("电源"));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(P10_ProjectBudget.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(P10_ProjectBudget.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("p10ProjectBudget");
		Myapplication.getHttpQueues().add(request);
	}

	/** The cheapest module for that place and colour; without one the choice stays as it was. */
	private void pickModule(String env, String col) {
		// Strict "<" keeps the first of equal prices. For example, modules for 户外 单红 priced "120"
		// and "98.5" give 98.5; a price that doesn't parse counts as 0 and so ranks cheapest.
		P10ProjectBudget best = null;
		for (P10ProjectBudget m : modules) {
			if (m.guige.equals(env) && m.attr_value.equals(col)
					&& (best == null || number(m.shop_price) < number(best.shop_price))) {
				best = m;
			}
		}
		if (best == null) {
			// An empty list means the parts haven't loaded yet, so no toast is shown then.
			if (!modules.isEmpty()) {
				Toast.makeText(this, "暂无" + env + col + "模组", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		setModule(best);
	}

	/**
	 * Environment and colour follow the module, so a module picked in BrandActivity also updates
	 * those two labels.
	 */
	private void setModule(P10ProjectBudget m) {
		module = m;
		environment = m.guige;
		color = m.attr_value;
		envTV.setText(environment);
		colorTV.setText(color);
		moduleTV.setText(m.brand_name + " " + m.goods_name);
		// Shows, for example, "P10（32×16）" from the point spacing and the module's pixel width and
		// height.
		pointTV.setText(m.point_spacing + "（" + m.long_pixel + "×" + m.high_pixel + "）");
	}

	private void setPower(JSONObject p) {
		if (p == null) {
			return;
		}
		power = p;
		powerTV.setText(p.optString("brand_name") + " " + p.optString("goods_name"));
	}

	private JSONObject part(String goods) {
		for (JSONObject p : parts) {
			if (p.optString("goods").equals(goods)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The module line is priced from the full server row found by id, not from the bean built from
	 * it.
	 */
	private JSONObject partById(String goodsId) {
		for (JSONObject p : parts) {
			if (p.optString("goods_id").equals(goodsId)) {
				return p;
			}
		}
		return null;
	}

	private void budget() {
		// number() gives 0 for empty or non-numeric text, so a blank field fails the checks below.
		double length = number(lengthET.getText().toString().trim());
		double height = number(heightET.getText().toString().trim());
		if (length <= 0) {
			Toast.makeText(this, "请输入屏体长度", Toast.LENGTH_SHORT).show();
			return;
		}
		if (height <= 0) {
			Toast.makeText(this, "请输入屏体高度", Toast.LENGTH_SHORT).show();
			return;
		}
		if (module == null || power == null) {
			Toast.makeText(this, "数据加载中，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		// P10projectBudget_All keeps the height above ground with the plan.
		String ground = groundET.getText().toString().trim();
		// An empty field is stored as "1".
		edit.putString("p10_groundHeight", ground.equals("") ? "1" : ground).commit();
		try {
			Map<String, Object> map = compute(length, height);
			// Cleared first because the two frame branches fill different keys (xiangti0 and
			// pingTs, or xingcai and material), and a key from an earlier run would otherwise
			// stay.
			AddressData.p10projectmap.clear();
			AddressData.p10projectmap.putAll(map);
			Intent intent = new Intent(this, P10projectBudget_All.class);
			intent.putExtra("plan_num", "");
			intent.putExtra("ptping", face);
			intent.putExtra("plan_img", "");
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, toa, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The budget of one screen: whole modules over the size (twice over for two faces), power
	 * supplies by their load, control cards by the pixels, the frame or box by the size, and the
	 * installation by the area, each at the server's price.
	 */
	private Map<String, Object> compute(double length, double height) throws JSONException {
		// Module sizes come in millimetres. For example, a 320×160 module on a 3.0 m × 1.0 m
		// screen gives 3/0.32 = 9.375 → 9 columns and 1/0.16 = 6.25 → 6 rows, 54 modules on one
		// face, an actual 2.88 m × 0.96 m = 2.76 ㎡.
		boolean outdoor = environment.equals("户外");
		int faces = face.equals("双面屏") ? 2 : 1;
		double mL = number(module.length) / 1000, mH = number(module.height) / 1000;
		int cols = (int) Math.max(1, Math.round(length / mL));
		int rows = (int) Math.max(1, Math.round(height / mH));
		int count = cols * rows * faces;
		double len = round(cols * mL), h = round(rows * mH), size = round(len * h);
		// Pixels of one face; with 32×16 pixels per module, 9×6 modules give 288 × 96 = 27648.
		long pxW = (long) cols * (long) number(module.long_pixel);
		long pxH = (long) rows * (long) number(module.high_pixel);
		long pxAll = pxW * pxH;
		// A supply runs 80% of its load in module watts. Load 200 and module power 20 give 160/20
		// = 8 modules per supply, so 54 modules need ceil(6.75) = 7 supplies. A power of 0 is
		// treated as 1.
		int perPower = (int) Math.max(1, Math.floor(number(power.optString("load")) * 0.8 / Math.max(1, number(module.power))));
		int powers = (int) Math.ceil(count / (double) perPower);
		JSONObject card = part("控制卡");
		// Cards cover the pixels of one face and are then multiplied by the faces; 27648 pixels on
		// a card with load 65536 give ceil(0.42) = 1 card.
		int cards = (int) Math.ceil(pxAll / Math.max(1, number(card.optString("load")))) * faces;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", sp.getString("user_id", ""));
		map.put("mozu", item("模组", partById(module.goods_id), count));
		map.put("power", item("电源", power, powers));
		if (frame.length() == 4) {
			JSONObject structure = item("屏体结构", part("屏体结构"), size * faces);
			map.put("xiangti0", structure);
			JSONObject sum = new JSONObject();
			// Summary row with a fixed name and the same total as the structure line.
			sum.put("goods", "屏体结构").put("goods_name", "晶彩光电").put("num", fmt(size * faces)).put("total", structure.getString("total"));
			map.put("pingTs", sum);
			JSONObject people = item("人工", part("人工"), size * faces);
			// The labour line repeats its quantity and total under fuNum and fuAllP.
			people.put("fuNum", fmt(size * faces)).put("fuAllP", people.getString("total"));
			map.put("People", people);
			// no() marks a slot as unused with goods "no".
			map.put("fangGangOrLongGu", no());
			map.put("corner", no());
			map.put("XCJieTou", no());
		} else {
			// The profile runs around the perimeter, for example 2 × (2.88 + 0.96) = 7.68 m.
			map.put("xingcai", item("型材", part("型材"), round(2 * (len + h))));
			JSONObject material = item("包材费用", part("包材费用"), size * faces);
			material.put("fuNum", fmt(size * faces)).put("fuAllP", material.getString("total"));
			map.put("material", material);
			map.put("People", no());
			// A bar of keel every half metre of height.
			double bars = Math.ceil(h / 0.5) + 1;
			// With h 0.96 this is ceil(1.92) + 1 = 3 bars of 2.88 m, so 8.64 m of keel.
			map.put("fangGangOrLongGu", item("龙骨", part("龙骨"), round(bars * len)));
			// Four corners and four joints per frame, whatever the size.
			map.put("corner", item("拐角", part("拐角"), 4));
			map.put("XCJieTou", item("型材接头", part("型材接头"), 4));
		}
		// Four fasteners per module, screws outdoors and magnets indoors; only outdoor screens
		// also get a rubber ring per module.
		map.put("magnetOrScrew", outdoor ? item("螺丝", part("螺丝"), count * 4) : item("磁铁", part("磁铁"), count * 4));
		map.put("fan", no());
		map.put("rubber_ring", outdoor ? item("防水胶圈", part("防水胶圈"), count) : no());
		// One cord per supply; the adapter plates and USB leads below are one per control card.
		map.put("PowerCord", item("电源线", part("电源线"), powers));
		map.put("controlCard", item("控制卡", card, cards));
		map.put("adapter_plate", item("T08转接板", part("T08转接板"), cards));
		map.put("sub_adapter_plate", no());
		map.put("Qcard", no());
		JSONObject ribbon = item("16P排线", part("16P排线"), count);
		map.put("paiXian0", ribbon);
		JSONObject ribbons = new JSONObject();
		// The 排线 summary repeats the ribbon line's count and total.
		ribbons.put("goods", "排线").put("goods_name", "排线").put("num", fmt(count)).put("total", ribbon.getString("total"));
		map.put("paiXian", ribbons);
		map.put("usbLine", item("USB延长线", part("USB延长线"), cards));
		map.put("waizhihe", no());
		map.put("50p", no());
		// Installation and its materials are priced by area times faces; attendance and freight
		// are charged once.
		map.put("install", item("安装费", part("安装费"), size * faces));
		map.put("accessory", item("安装辅料费", part("安装辅料费"), size * faces));
		map.put("work", item("出勤费", part("出勤费"), 1));
		map.put("transport", item("货运费", part("货运费"), 1));

		JSONObject size2 = new JSONObject();
		// Sizes and pixels of one face, for example ptsize "2.76" and mopixeAll "27648".
		size2.put("buy_type", buyType).put("ptlenght", fmt(len)).put("ptheight", fmt(h)).put("ptsize", fmt(size));
		size2.put("mopixelL", String.valueOf(pxW)).put("mopixelH", String.valueOf(pxH)).put("mopixeAll", String.valueOf(pxAll));
		map.put("pingtisize", size2);
		// P10projectBudget_All reads the title as a Map.
		Map<String, String> title = new HashMap<String, String>();
		title.put("in", environment);
		title.put("color", color);
		title.put("way", way);
		title.put("xiangT", frame);
		// A spacing such as "P10" is passed as "10".
		title.put("point", module.point_spacing.replace("P", ""));
		map.put("title", title);

		// For example "实际尺寸：2.88m×0.96m＝2.76㎡，模组9×6块", with "×2面" added for two faces.
		sizeTV.setText("实际尺寸：" + fmt(len) + "m×" + fmt(h) + "m＝" + fmt(size) + "㎡，模组" + cols + "×" + rows + "块"
				+ (faces == 2 ? "×2面" : ""));
		return map;
	}

	/**
	 * The price string is copied as the server sent it, while the total comes from its parsed
	 * value, so an unparseable price gives a total for 0.
	 */
	private JSONObject item(String goods, JSONObject part, double num) throws JSONException {
		double price = number(part.optString("shop_price"));
		JSONObject o = new JSONObject();
		o.put("goods", goods);
		o.put("goods_id", part.optString("goods_id"));
		o.put("goods_name", part.optString("goods_name"));
		o.put("brand_name", part.optString("brand_name"));
		o.put("num", fmt(num));
		o.put("price", part.optString("shop_price"));
		o.put("total", halfInS(price * num));
		o.put("goods_attr_id", "");
		return o;
	}

	private JSONObject no() throws JSONException {
		return new JSONObject().put("goods", "no");
	}

	/**
	 * Null or non-numeric text both give 0, so a missing server field becomes a zero size, load or
	 * price rather than an error.
	 */
	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Goes through Double.toString so the decimal form is rounded; 2.7648 → 2.76 and 2.765 → 2.77.
	 */
	private static double round(double v) {
		return new BigDecimal(Double.toString(v)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Two places with trailing zeros dropped and no exponent: 7.60 gives "7.6" and 4.0 gives "4".
	 */
	private static String fmt(double v) {
		return new BigDecimal(Double.toString(v)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	@Override
	protected void onDestroy() {
		if (back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		if (next != null) {
			next.setOnClickListener(null);
			next = null;
		}
		// loadParts checks moduleTV for null to tell that the screen has closed.
		moduleTV = null;
		super.onDestroy();
	}
}
