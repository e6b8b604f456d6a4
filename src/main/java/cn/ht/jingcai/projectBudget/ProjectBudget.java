/*
 * Builds a full-colour screen budget from the user's picks and the priced part list the server
 * sends. onCreate wires every view in init, then loadParts fills parts and sets the default module
 * (cheapest for the place) and power supply (first listed). BrandActivity can replace either, and
 * onActivityResult finds its answer in that same list. 下一步 runs budget, which checks the inputs
 * and has compute turn sizes and parts into priced lines through item and no, then swaps the
 * result into AddressData.projectmap. All picks live in fields, so compute reads whatever they
 * hold at the moment of the tap.
 */
package cn.ht.jingcai.projectBudget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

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
 * 全彩显示屏预算: the screen's place, mounting, box, control, grade and size, the module and the
 * power supply (chosen in BrandActivity), with or without an edge and as a flat or curved screen.
 * The parts and their prices come from the server (c=yusuan&a=budget_goods&info=0); 下一步 works
 * out every part's quantity and amount into AddressData.projectmap, under the keys
 * ProjectBudget_All1 reads, and opens it.
 */
public class ProjectBudget extends BaseActivity {
	/** BrandActivity's result codes (its "key" extra). */
	private static final int KEY_MODULE = 1, KEY_POWER = 2;
	/**
	 * The first entry of each list matches the field's starting value below, and GRADES runs in
	 * the same order as gradeTVs.
	 */
	private static final String[] ENVIRONMENTS = { "户内", "户外" };
	private static final String[] INSTALL_TYPES = { "挂墙", "落地", "吊装" };
	private static final String[] BOXES = { "简易箱体", "钢结构" };
	private static final String[] CONTROLS = { "同步", "异步" };
	private static final String[] GRADES = { "标配", "中端", "高端", "旗舰" };

	private ImageButton back;
	private Button next;
	private TextView envTV, installTV, boxTV, controlTV;
	private TextView moduleTV, pointTV, powerTV, pixelTV, sizeTV;
	private TextView[] gradeTVs;
	private EditText lengthET, heightET, groundET, angleET;
	private RadioButton materialRB, productRB, edgeRB, noEdgeRB, flatRB, arcRB;
	private LinearLayout arcLL;
	private ImageView edgeIV, arcIV;

	/** The priced parts of the full-colour budget, as the server sends them. */
	private List<JSONObject> parts = new ArrayList<JSONObject>();
	/**
	 * Both point at objects taken from parts and stay null until the list has loaded; budget will
	 * not run while either is null.
	 */
	private JSONObject module, power;
	/**
	 * environment must equal a part's environment text exactly, since firstModule compares the
	 * strings, and control decides between the sync and async sending card in compute.
	 */
	private String environment = "户内", installType = "挂墙", box = "简易箱体", control = "同步", grade = "标配";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_budget);
		AppClose.getInstance().addActivity(this);
		init();
		// Runs after init because its response writes into moduleTV and powerTV.
		loadParts();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.project_back);
		next = (Button) findViewById(R.id.project_upnext);
		envTV = (TextView) findViewById(R.id.project_dia1);
		installTV = (TextView) findViewById(R.id.project_dia2);
		boxTV = (TextView) findViewById(R.id.project_dia3);
		controlTV = (TextView) findViewById(R.id.project_dia4);
		moduleTV = (TextView) findViewById(R.id.project_budget_t1_33mo);
		pointTV = (TextView) findViewById(R.id.project_budget_t1_33);
		powerTV = (TextView) findViewById(R.id.project_budget_t1_44);
		pixelTV = (TextView) findViewById(R.id.project_budget_t1_55);
		sizeTV = (TextView) findViewById(R.id.project_edit1_sizeS);
		// Same order as GRADES; the listener below maps a view to its grade name by index.
		gradeTVs = new TextView[] { (TextView) findViewById(R.id.project_budget_grade01),
				(TextView) findViewById(R.id.project_budget_grade02), (TextView) findViewById(R.id.project_budget_grade03),
				(TextView) findViewById(R.id.project_budget_grade04) };
		lengthET = (EditText) findViewById(R.id.project_edit1_1);
		heightET = (EditText) findViewById(R.id.project_edit1_2);
		groundET = (EditText) findViewById(R.id.project_budget_groundHeightET);
		angleET = (EditText) findViewById(R.id.project_arc_edit1_1);
		materialRB = (RadioButton) findViewById(R.id.project_budget_type_rb1);
		productRB = (RadioButton) findViewById(R.id.project_budget_type_rb2);
		edgeRB = (RadioButton) findViewById(R.id.project_budget_rb1);
		noEdgeRB = (RadioButton) findViewById(R.id.project_budget_rb2);
		flatRB = (RadioButton) findViewById(R.id.project_budget_arc_rb2);
		arcRB = (RadioButton) findViewById(R.id.project_budget_arc_rb3);
		arcLL = (LinearLayout) findViewById(R.id.project_budget_arcLL);
		edgeIV = (ImageView) findViewById(R.id.project_baobianIV);
		arcIV = (ImageView) findViewById(R.id.project_arcExplainIV);

		envTV.setText(environment);
		installTV.setText(installType);
		boxTV.setText(box);
		controlTV.setText(control);
		for (int i = 0; i < gradeTVs.length; i++) {
			// Copied to a final local so the anonymous listener can keep the loop index.
			final int index = i;
			gradeTVs[i].setText(GRADES[i]);
			gradeTVs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					grade = GRADES[index];
					markGrade();
				}
			});
		}
		// Colours the starting grade before any click.
		markGrade();
		envTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("使用环境", ENVIRONMENTS, new Chosen() {
					@Override
					public void chosen(String value) {
						// Only a real change resets the module, so picking the same place again
						// keeps a module chosen in BrandActivity.
						if (!value.equals(environment)) {
							environment = value;
							envTV.setText(value);
							// Indoor and outdoor screens use different modules.
							setModule(firstModule());
						}
					}
				});
			}
		});
		installTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("安装方式", INSTALL_TYPES, new Chosen() {
					@Override
					public void chosen(String value) {
						installType = value;
						installTV.setText(value);
					}
				});
			}
		});
		boxTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("箱体类型", BOXES, new Chosen() {
					@Override
					public void chosen(String value) {
						box = value;
						boxTV.setText(value);
					}
				});
			}
		});
		controlTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("控制方式", CONTROLS, new Chosen() {
					@Override
					public void chosen(String value) {
						control = value;
						controlTV.setText(value);
					}
				});
			}
		});
		moduleTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cheapest module for the current place supplies the category BrandActivity
				// browses; null means the list has not arrived or holds no module for that place.
				JSONObject first = firstModule();
				if (first == null) {
					Toast.makeText(ProjectBudget.this, "数据加载中，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				brand(KEY_MODULE, first.optString("cat_id"), "选择" + environment + "模组");
			}
		});
		powerTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (power == null) {
					Toast.makeText(ProjectBudget.this, "数据加载中，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				brand(KEY_POWER, power.optString("cat_id"), "选择电源");
			}
		});
		View.OnClickListener arcListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows or hides the angle input; budget reads arcRB itself, not this
				// visibility.
				arcLL.setVisibility(arcRB.isChecked() ? View.VISIBLE : View.GONE);
			}
		};
		flatRB.setOnClickListener(arcListener);
		arcRB.setOnClickListener(arcListener);
		// The two 说明 icons show what an edge and a curved screen are.
		edgeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The endbar extra tells ProjectBudget_PlanYes which explanation to show.
				startActivity(new Intent(ProjectBudget.this, ProjectBudget_PlanYes.class).putExtra("endbar", "endbar"));
			}
		});
		arcIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProjectBudget.this, ProjectBudget_PlanYes.class).putExtra("endbar", "arc"));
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

	private void markGrade() {
		for (int i = 0; i < gradeTVs.length; i++) {
			// The selected grade is drawn red, all others dark grey.
			gradeTVs[i].setTextColor(GRADES[i].equals(grade) ? Color.parseColor("#f71f29") : Color.parseColor("#333333"));
		}
	}

	private interface Chosen {
		void chosen(String value);
	}

	private void choose(String title, final String[] items, final Chosen chosen) {
		new AlertDialog.Builder(this).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes items directly, so the callback gets the exact entry text the
				// pickers compare against.
				chosen.chosen(items[which]);
			}
		}).show();
	}

	/** Opens BrandActivity on a category; its result code is key. */
	private void brand(int key, String catId, String title) {
		Intent intent = new Intent(this, BrandActivity.class);
		// The key goes out both as the request code and as a string extra; onActivityResult tells
		// module from power by resultCode, so BrandActivity has to answer with that key as its
		// result code.
		intent.putExtra("key", String.valueOf(key));
		intent.putExtra("cID", catId);
		intent.putExtra("title", title);
		startActivityForResult(intent, key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick that returns no data changes nothing.
		if (data == null) {
			return;
		}
		// The returned goods_id is looked up in parts; an id the list does not hold is ignored.
		JSONObject part = partById(data.getStringExtra("goods_id"));
		if (part == null) {
			return;
		}
		if (resultCode == KEY_MODULE) {
			setModule(part);
		} else if (resultCode == KEY_POWER) {
			power = part;
			powerTV.setText(part.optString("brand_name") + " " + part.optString("goods_name"));
		}
	}

	private void loadParts() {
		String url = AddressData.URLhead + "index.php?c=yusuan&a=budget_goods&info=0";
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							JSONArray array = response.getJSONArray("data");
							List<JSONObject> list = new ArrayList<JSONObject>();
							for (int i = 0; i < array.length(); i++) {
								list.add(array.getJSONObject(i));
							}
							// parts is replaced whole, only after every entry has parsed, so a bad
							// entry leaves the earlier list in place.
							parts = list;
							// onDestroy nulls moduleTV, so a reply that arrives after the screen
							// has gone stops here.
							if (moduleTV == null) {
								return;
							}
							setModule(firstModule());
							// The default power supply is simply the first 电源 part in server
							// order, unlike the module, which is chosen by price.
							power = part("电源");
							if (power != null) {
								powerTV.setText(power.optString("brand_name") + " " + power.optString("goods_name"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ProjectBudget.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(ProjectBudget.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag groups this request in the shared queue.
		request.setTag("projectBudget");
		Myapplication.getHttpQueues().add(request);
	}

	private void setModule(JSONObject part) {
		module = part;
		// Clearing the module also blanks the pitch and pixel views so no stale values show.
		if (part == null) {
			moduleTV.setText("请选择模组");
			pointTV.setText("");
			pixelTV.setText("");
			return;
		}
		moduleTV.setText(part.optString("brand_name") + " " + part.optString("goods_name"));
		pointTV.setText(part.optString("point"));
		pixelTV.setText(part.optString("long_pixel") + "×" + part.optString("high_pixel"));
	}

	/** The cheapest module for the chosen place. */
	private JSONObject firstModule() {
		JSONObject best = null;
		// Strict less-than keeps the earlier part on a tie, and a price that fails to parse counts
		// as 0 and wins. Example: prices 120, 95, 95 give the first part priced 95.
		for (JSONObject p : parts) {
			if (p.optString("goods").equals("模组") && p.optString("environment").equals(environment)
					&& (best == null || number(p.optString("shop_price")) < number(best.optString("shop_price")))) {
				best = p;
			}
		}
		return best;
	}

	/** The first part with that label, or null. */
	private JSONObject part(String goods) {
		// Linear search in server order; the first match wins when several parts share a label.
		for (JSONObject p : parts) {
			if (p.optString("goods").equals(goods)) {
				return p;
			}
		}
		return null;
	}

	private JSONObject partById(String goodsId) {
		for (JSONObject p : parts) {
			if (p.optString("goods_id").equals(goodsId)) {
				return p;
			}
		}
		return null;
	}

	/** Works the budget out into AddressData.projectmap and opens ProjectBudget_All1. */
	private void budget() {
		// number turns blank or non-numeric text into 0, so an empty field fails the checks below.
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
		if (parts.isEmpty() || module == null || power == null) {
			Toast.makeText(this, "数据加载中，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean arc = arcRB.isChecked();
		String angle = angleET.getText().toString().trim();
		if (arc && number(angle) <= 0) {
			Toast.makeText(this, "请输入弧形屏的角度", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			Map<String, Object> map = compute(length, height, arc, angle);
			// The map is built fully before projectmap is cleared, so a JSONException in compute
			// leaves the previous budget untouched.
			AddressData.projectmap.clear();
			AddressData.projectmap.putAll(map);
			Intent intent = new Intent(this, ProjectBudget_All1.class);
			intent.putExtra("plan_num", "");
			intent.putExtra("plan_img", "");
			// PTsi carries the area without its unit: ptsize is fmt(size) plus ㎡, so 6.14㎡ becomes
			// 6.14.
			intent.putExtra("PTsi", ((JSONObject) map.get("pingtisize")).getString("ptsize").replace("㎡", ""));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, toa, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The whole budget: the module count from the size (rounded to whole modules), the power
	 * supplies from their load, the cards from the pixels, and the parts by the screen's area,
	 * edge and kind, each priced at the server's price.
	 */
	private Map<String, Object> compute(double length, double height, boolean arc, String angle) throws JSONException {
		boolean outdoor = environment.equals("户外");
		boolean sync = control.equals("同步");
		boolean edge = edgeRB.isChecked();
		// Module sizes are read in millimetres and turned into metres.
		double mL = number(module.optString("length")) / 1000, mH = number(module.optString("height")) / 1000;
		// Whole modules per side: typed size over module size, rounded to the nearest count, at
		// least 1. Example: 3.1 m over 0.32 m is 9.69, so 10 columns; 1.7 m over 0.16 m is 10.625,
		// so 11 rows and 110 modules.
		int cols = (int) Math.max(1, Math.round(length / mL));
		int rows = (int) Math.max(1, Math.round(height / mH));
		int modules = cols * rows;
		// The real size of the module grid, not the typed one: 10×0.32=3.2 m by 11×0.16=1.76 m,
		// area 5.632 rounded to 5.63.
		double lenNo = round(cols * mL), hNo = round(rows * mH), sizeNo = round(lenNo * hNo);
		// An edge adds 0.05 m on every side: 3.2 m becomes 3.3 m, 1.76 m becomes 1.86 m, and the
		// area 6.138 rounds to 6.14.
		double side = edge ? 0.05 : 0;
		double lenE = round(lenNo + 2 * side), hE = round(hNo + 2 * side), size = round(lenE * hE);
		// Pixel counts are long so pxAll does not overflow int on large screens; 64×32-pixel
		// modules in the 10×11 grid give 640×352=225280 pixels.
		long pxW = (long) cols * (long) number(module.optString("long_pixel"));
		long pxH = (long) rows * (long) number(module.optString("high_pixel"));
		long pxAll = pxW * pxH;
		// Held at least 1 so the division below never divides by zero.
		double modPower = Math.max(1, number(module.optString("power")));
		// Modules per supply are 0.8 of the supply's load over one module's power, floored and at
		// least 1. Example: load 200 and module 30 give floor(160/30)=5, so 110 modules need
		// ceil(110/5)=22 supplies.
		int perPower = (int) Math.max(1, Math.floor(number(power.optString("load")) * 0.8 / modPower));
		int powers = (int) Math.ceil(modules / (double) perPower);
		JSONObject recv = part("接收卡");
		JSONObject send = part(sync ? "同步发送卡" : "异步发送卡");
		// Cards are total pixels over a card's load, rounded up, with a missing load treated as 1;
		// 225280 pixels at load 65536 need 4 receiving cards.
		int cards = (int) Math.ceil(pxAll / Math.max(1, number(recv.optString("load"))));
		int senders = (int) Math.ceil(pxAll / Math.max(1, number(send.optString("load"))));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", sp.getString("user_id", ""));
		// Kept in a local because ptprice below divides its total by the grid area.
		JSONObject mo = item("模组", module, modules);
		map.put("mo", mo);
		map.put("power", item("电源", power, powers));
		// Outdoors 8 screws per module, indoors 4 magnets per module; both go under the one key.
		map.put("magnetOrScrew", outdoor ? item("螺丝", part("螺丝"), modules * 8) : item("磁铁", part("磁铁"), modules * 4));
		// One fan per started 2 ㎡ of edged area: 6.14 ㎡ gives ceil(3.07)=4. The line is kept for
		// the peripheral power total.
		JSONObject fan = outdoor ? item("小风扇", part("小风扇"), Math.ceil(size / 2)) : no();
		map.put("fan", fan);
		map.put("rubber_ring", outdoor ? item("防水胶圈", part("防水胶圈"), modules) : no());
		map.put("hangcha", no());
		map.put("powerX", item("电源线", part("电源线"), modules));
		// A steel box prices its parts by the edged area size; the simple box below uses the grid
		// area sizeNo.
		if (box.equals("钢结构")) {
			map.put("pingTs", no());
			map.put("gangj", item("钢结构", part("钢结构"), size));
			JSONObject material = item("包材费用", part("包材费用"), size);
			// fuNum repeats the area as text next to the priced line.
			material.put("fuNum", fmt(size));
			map.put("material", material);
			map.put("otherMaterial", item("辅料费用", part("辅料费用"), size));
			map.put("woodenLongGu", item("特殊包装费", part("特殊包装费"), size));
			map.put("personCost", item("人工费用", part("人工费用"), size));
			map.put("People", no());
			// A bar every half metre of height, and the two sides.
			double bars = Math.ceil(hE / 0.5) + 1;
			// With hE 1.86 m, ceil(3.72)+1 gives 5 bars, so 5×3.3+2×1.86=20.22 m.
			map.put("fangGangOrLongGu", item("方钢", part("方钢"), round(bars * lenE + 2 * hE)));
			map.put("corner", item("拐角", part("拐角"), 4));
		} else {
			JSONObject structure = item("屏体结构", part("屏体结构"), sizeNo);
			map.put("pingT0", structure);
			JSONObject sum = new JSONObject();
			// pingTs is a summary line that carries the same total as pingT0.
			sum.put("goods", "屏体结构").put("goods_name", "晶彩光电").put("num", fmt(sizeNo)).put("total", structure.getString("total"));
			map.put("pingTs", sum);
			map.put("gangj", no());
			map.put("People", item("人工", part("人工"), sizeNo));
			map.put("fangGangOrLongGu", no());
			map.put("corner", no());
		}
		map.put("XCJieTou", no());
		if (arc) {
			// ProjectBudget_All1 works the amount out (40% of the structure) from the price.
			map.put("huxings", item("弧形加价费", part("弧形加价费"), 0));
		}
		// Named by the sending card's own label, so the line reads 同步发送卡 or 异步发送卡 to match
		// control.
		map.put("fcard", item(send.optString("goods"), send, senders));
		map.put("Qcard", no());
		map.put("Jcard", item("接收卡", recv, cards));
		map.put("adapter_plate", no());
		// One ribbon per module; paiXian below is a summary line with the same count and total.
		JSONObject ribbon = item("16P排线", part("16P排线"), modules);
		map.put("paiXian0", ribbon);
		JSONObject ribbons = new JSONObject();
		ribbons.put("goods", "排线").put("goods_name", "排线").put("num", fmt(modules)).put("total", ribbon.getString("total"));
		map.put("paiXian", ribbons);
		// One network cable per receiving card.
		map.put("nettingline", item("网线", part("网线"), cards));
		map.put("subnettingline", no());

		// Equipment: a playing computer and, for large pictures, a video processor when the
		// screen plays in sync; a power cabinet above 5 kW; lightning protection outdoors.
		double screenPower = modules * modPower;
		JSONObject computer = sync ? item("电脑", part("电脑"), 1) : no();
		// Example: the 640×352 screen stays within 1920×1080, so no processor is added even when
		// playing in sync.
		JSONObject processor = sync && (pxW > 1920 || pxH > 1080) ? item("视频处理器", part("视频处理器"), 1) : no();
		map.put("windows", computer);
		map.put("shi", processor);
		// 110 modules at 30 each give 3300, below 5000, so no cabinet.
		map.put("peidg", screenPower >= 5000 ? item("配电柜", part("配电柜"), 1) : no());
		map.put("fanglei", outdoor ? item("防雷防浪涌装置", part("防雷防浪涌装置"), 1) : no());
		map.put("bilz", outdoor ? item("避雷针", part("避雷针"), 1) : no());
		// These keys are put in as no lines, so each is present in the map.
		for (String key : new String[] { "kongt", "yinx", "avline", "gongf", "hang", "mixingconsole", "mic", "cabinet",
				"plc", "dianyuan", "shoujizhuangzhi", "dingshizhuangzhi" }) {
			map.put(key, no());
		}
		// Edging runs round the edged outline: 2×(3.3+1.86)=10.32 m.
		map.put("endbar", edge ? item("包边材料", part("包边材料"), round(2 * (lenE + hE))) : no());
		map.put("gongc", item("工程布线", part("工程布线"), size));
		map.put("shang", item("上门安装", part("上门安装"), size));
		map.put("ful", item("辅料及其他", part("辅料及其他"), size));

		JSONObject warranty = part("质保");
		JSONObject zhibao = new JSONObject();
		// The warranty line starts at quantity 0 with the part's name, id and price.
		zhibao.put("zhibao_goods", warranty.optString("goods_name")).put("zhibao_goods_id", warranty.optString("goods_id"))
				.put("zhiBPrice", warranty.optString("shop_price")).put("zhiBnum", "0");
		map.put("zhibaoprice", zhibao);

		// power returns 0 for a no line, so only parts actually added count.
		double peripheral = power(computer) + power(processor) + power(fan);
		JSONObject size2 = new JSONObject();
		// A curved screen is described by its edged height and the typed angle; any other screen
		// is 平面屏.
		size2.put("standby", arc ? "弧形屏 屏高" + fmt(hE) + "m 角度" + angle + "°" : "平面屏");
		size2.put("ptlenght_nobb", fmt(lenNo)).put("ptheight_nobb", fmt(hNo)).put("ptsize_nobbs", fmt(sizeNo));
		size2.put("ptlenght", fmt(lenE) + "m").put("ptheight", fmt(hE) + "m").put("ptsize", fmt(size) + "㎡");
		size2.put("buy_type", productRB.isChecked() ? "成品" : "材料");
		size2.put("pingtileixing", "全彩");
		size2.put("kongzhifangshi", control);
		size2.put("xianshimoshi", sync ? "视频" : "图文");
		size2.put("liangdujibie", outdoor ? "≥5500cd/㎡" : "≥800cd/㎡");
		size2.put("pingtigonglv", fmt(screenPower));
		// Sending cards times their power plus receiving cards times theirs.
		size2.put("kongzhigonglv", fmt(senders * number(send.optString("power")) + cards * number(recv.optString("power"))));
		size2.put("waishegonglv", fmt(peripheral));
		// Module cost per square metre of the grid area, not the edged area.
		size2.put("ptprice", halfInS(number(mo.getString("total")) / sizeNo) + "元/㎡");
		// A blank ground height is written as 0.
		size2.put("heights", fmt(number(groundET.getText().toString().trim())));
		size2.put("baobianor", edge ? "1" : "0");
		map.put("pingtisize", size2);
		JSONObject pixels = new JSONObject();
		pixels.put("xptlenght", String.valueOf(pxW)).put("xptheight", String.valueOf(pxH)).put("xptsize", String.valueOf(pxAll));
		map.put("xpingtisize", pixels);
		JSONObject title = new JSONObject();
		title.put("environment", environment).put("point", module.optString("point")).put("installtype", installType)
				.put("box", box).put("grade", grade)
				.put("explains", "全彩" + module.optString("point") + environment + "显示屏，" + installType + "安装");
		map.put("title", title);

		// Side effect inside compute: shows the grid, for the example 3.2m×1.76m＝5.63㎡ with 10×11
		// modules.
		sizeTV.setText("实际尺寸：" + fmt(lenNo) + "m×" + fmt(hNo) + "m＝" + fmt(sizeNo) + "㎡，模组" + cols + "×" + rows + "块");
		return map;
	}

	/** A part line: {goods, goods_id, goods_name, brand_name, num, price, total, goods_attr_id}. */
	private JSONObject item(String goods, JSONObject part, double num) throws JSONException {
		// Parsed price for the total; the price field keeps the server's own text, and an
		// unparsable price makes the total 0.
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
		o.put("power", part.optString("power"));
		return o;
	}

	/** A part the budget goes without. */
	private JSONObject no() throws JSONException {
		// The goods value no is what power checks to leave a line out.
		return new JSONObject().put("goods", "no");
	}

	private double power(JSONObject line) {
		return line.optString("goods").equals("no") ? 0 : number(line.optString("power")) * number(line.optString("num"));
	}

	/**
	 * Empty or missing values count as zero everywhere, since optString gives an empty string and
	 * it fails to parse.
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

	private static double round(double v) {
		// Going through Double.toString keeps the decimal shown, so 2.675 rounds to 2.68 rather
		// than the 2.67 its binary value would give.
		return new BigDecimal(Double.toString(v)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** A quantity as text: whole numbers without decimals, others with up to two. */
	private static String fmt(double v) {
		// 5.0 gives 5, 5.632 gives 5.63, 6.10 gives 6.1; toPlainString keeps 10 from turning into
		// 1E+1 after the zeros are stripped.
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
		// Nulling moduleTV is what the loadParts callback checks to stop, and parts is emptied so
		// firstModule, part and partById find nothing.
		moduleTV = null;
		parts = new ArrayList<JSONObject>();
		super.onDestroy();
	}
}
