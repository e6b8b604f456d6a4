/*
 * Shows an itemised LED display budget from the shared map AddressData.projectmap, totals it, and
 * lets the user save it, share it or send it to the cart. init reads the intent extras and binds
 * the views, then indata picks the data source. With an empty plan_num it renders the map the
 * earlier budget screens built; otherwise collectionData first rebuilds the map from a saved plan
 * on the server. Both paths end in DataValue, which fills each goods row, sums four section
 * subtotals and calls allprice for the grand total, the warranty figures and the price per square
 * metre. The radio buttons rerun allprice, the next button posts the map to the cart endpoint
 * through data, and the save and share controls post it to the plan endpoint through collection.
 * All requests go on the application's Volley queue and share one loading dialog and the goacrt
 * and hide flags, which block repeated submissions.
 */
package cn.ht.jingcai.projectBudget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import cn.ht.jingcai.page.usercenter.Lack_record;
import cn.ht.jingcai.page.usercenter.ShareUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Budget summary screen for one display plan. Every shown value comes from a JSONObject in
 * AddressData.projectmap, keyed by a goods role such as mo, power or fcard. An entry whose goods
 * field is "no" marks an item left out of the plan. It is shown as a row with a blank name and
 * quantity and a total of "0".
 */
@SuppressLint("ShowToast")
public class ProjectBudget_All1 extends BaseActivity {

	/**
	 * next1 sends the plan to the cart through data(). up saves it through collection(1), and init
	 * only gives it a click handler when the plan has no plan_num yet.
	 */
	private Button next1, up; // 下一步和Upnext按钮
	private ImageButton back;
	/**
	 * rb1 to rb3 are the warranty choices. The shared click listener unchecks the partner buttons
	 * itself, and only a checked rb3 adds the warranty amount into the total in allprice.
	 */
	private RadioButton rb1, rb2, rb3;
	/**
	 * Tax-mode pair. A click copies the clicked button's own label into tax, and allprice compares
	 * that label with one fixed string.
	 */
	private RadioButton rb_a, rb_b;
	/**
	 * Screen, control and peripheral power readings from pingtisize, plus their sum in kilowatts,
	 * which DataValue writes into zongPower.
	 */
	private TextView pingtiPower, kongzhiPower, waishePower, zongPower;
	/**
	 * Header views. They are filled from the title entry (environment, point, installtype, box,
	 * explains, grade) and from pingtisize (pingtileixing, kongzhifangshi, xianshimoshi,
	 * liangdujibie, buy_type).
	 */
	private TextView tv1_1, tv1_2, tv1_3, tv1_4, tv1_5, tv1_7, tv1_8, tv1_9, tv1_10, tv1_11, tv1_12;
	/**
	 * Screen body section, three views per item (name, quantity, total). tv2_13 shows the subtotal
	 * pingt and tv2_13P the raw ptprice value. The tag on tv2_9, not its text, carries the base
	 * amount for the arc surcharge.
	 */
	private TextView tv2_1, tv2_2, tv2_3, tv2_4, tv2_5, tv2_6, tv2_7, tv2_8, tv2_9, tv2_13P, tv2_10, tv2_11, tv2_12, tv2_13, tv2_14, tv2_15, tv2_16;
	/**
	 * Control section: tv3_1..3 show the fcard entry and tv3_4..6 the Jcard entry.
	 */
	private TextView tv3_1, tv3_2, tv3_3, tv3_4, tv3_5, tv3_6;
	/**
	 * Ribbon cable row, showing the paiXian aggregate whose total enters the control subtotal.
	 */
	private TextView tvpx3_1, tvpx3_2, tvpx3_3;
	/**
	 * tv3_7..9 show the Qcard entry, tv3_10 the control subtotal kongz, and tv3_11..13 the
	 * adapter_plate entry.
	 */
	private TextView tv3_7, tv3_8, tv3_9, tv3_10, tv3_11, tv3_12, tv3_13;
	/**
	 * Mostly peripheral rows in triples (name, quantity, total), with tv4_22 as their subtotal
	 * outb. The list also declares the endbar row (tvEndbar1_*), the network line row
	 * (enttingLine_*), the ful row (tv5_10..12) and the engineering subtotal tv5_13.
	 */
	private TextView tv4_1, tv4_2, tv4_3, tv4_4, tv4_5,
			tv4_6, tv4_7, tv4_8, tv4_9, tv4_10, tv4_11, tv4_12,
			tv4_13, tv4_14, tv4_15, tv4_16, tv4_17, tv4_18, tv4_19,
			tv4_20, tv4_21, tv4_22, tv4_23, tv4_24, tv4_25, tv4_26, tv4_27, tv4_28,
			tv4_29, tv4_30, tv4_31, tv4_32, tv4_33, tv4_34, tv4_35, tv4_36, tv4_37,
			tv4_38, tv4_39, tv4_40, tv4_41, tv4_42, tv4_43, tv4_44, tv4_45, tv4_46,
			tv4_47, tv4_48, tv4_49, tvEndbar1_1, tvEndbar1_2, tvEndbar1_3, enttingLine_1, enttingLine_2, enttingLine_3, tv5_10, tv5_11, tv5_12, tv5_13;
	/**
	 * These three views belong to the hang entry, whose total counts in the peripheral subtotal.
	 */
	private TextView tv4_13_1, tv4_14_1, tv4_15_1; // 航空箱
	/**
	 * Engineering rows: gangj (tv5_1..3), gongc (tv5_4..6) and shang (tv5_7..9). Together with ful
	 * and endbar they form the subtotal gang.
	 */
	private TextView tv5_1, tv5_2, tv5_3, tv5_4, tv5_5, tv5_6,
			tv5_7, tv5_8, tv5_9;
	/**
	 * tv8_1 shows the grand total, divided by 0.92 in the tax-inclusive mode. tv9_1 shows the
	 * total per square metre of the edge-inclusive area.
	 */
	private TextView tv8_1, tv9_1;
	/**
	 * Screen sizes without edge trim, shown with m and ㎡ suffixes, and with edge trim, shown raw.
	 * Psize_edge is also the area divisor in allprice, so DataValue must fill it before calling
	 * allprice.
	 */
	private TextView Plenght, Pheight, Psize, Plenght_edge, Pheight_edge,
			Psize_edge; // 屏体尺寸
	/**
	 * Sizes copied from the xpingtisize entry.
	 */
	private TextView xPlenght, xPheight, xPsize;
	// 磁铁/螺丝 风扇 防水胶圈 航插 锁扣 提手 定位柱
	private TextView ciT_0, ciT_2, ciT_3, ciT_4;
	/**
	 * Fan row; a "no" entry leaves the total at "0" in the screen sum.
	 */
	private TextView fan_2, fan_3, fan_4;
	private TextView fs_2, fs_3, fs_4;
	/**
	 * Container that DataValue hides when hangcha is "no" and that onDestroy makes visible again.
	 */
	private LinearLayout hc_0;
	private TextView hc_2, hc_3, hc_4;
	private TextView lock_2, lock_3, lock_4;
	private TextView hand_2, hand_3, hand_4;
	private TextView gps_2, gps_3, gps_4;

	/**
	 * XCJieTou row. Its total, like those of corner, fangGangOrLongGu and the arc surcharge, is
	 * part of the screen subtotal.
	 */
	private TextView xcj_2, xcj_3, xcj_4;
	/**
	 * corner row.
	 */
	private TextView xcg_2, xcg_3, xcg_4;
	/**
	 * fangGangOrLongGu row.
	 */
	private TextView xcfg_2, xcfg_3, xcfg_4;
	/**
	 * Arc surcharge row. hxs_3 and hxs_4 get the quantity and amount computed in DataValue, or
	 * hxs_4 gets "0" when no surcharge applies.
	 */
	private TextView hxs_2, hxs_3, hxs_4;
	/**
	 * Copied from the PTsi intent extra in init.
	 */
	private String PTsi;
	/**
	 * plan_num is empty for a plan not yet saved and holds the server's plan number otherwise. It
	 * chooses between rendering the local map and fetching the saved plan, and collection(0)
	 * overwrites it with the number from the save reply. plan_img is the image passed to the share
	 * call.
	 */
	private String plan_num, plan_img;
	/**
	 * Intent extra that is only tested for null. When it is present, leaving by the back button or
	 * back key clears the shared map.
	 */
	private String come_type;
	/**
	 * Sent as "type" with the cart request. It is set to "" by the direct path and the 继续 button,
	 * and to "1" by the 清空 button of the cart dialog.
	 */
	private String type;
	/**
	 * Shared loading dialog. dialogs() must build it before any request starts, because every
	 * request path shows or dismisses it.
	 */
	private Dialog dialogs;
	/**
	 * Section subtotals rounded half-up to two decimals. DataValue writes them and allprice sums
	 * them, so allprice cannot run before DataValue has set all four.
	 */
	private BigDecimal pingt, kongz, outb, gang;
	/**
	 * The private "User" preferences, read for user_id.
	 */
	private SharedPreferences sp;
	/**
	 * Tax-mode label, starting as the tax-excluded text. allprice stores it in the map as "tax" on
	 * each call and divides by 0.92 only when it equals 含税汇总预算.
	 */
	private String tax = "剔税汇总预算";
	/**
	 * Warranty data. Name, id and unit price come from the zhibaoprice entry. The quantity zhiBnum
	 * and amount zhiBallp are recomputed by allprice from the current total, and setZhibao copies
	 * all five into the zhibao entry.
	 */
	private String zhiBnum,zhiBprice,zhiBid,zhiBN,zhiBallp;
	/**
	 * Set to true on every radio click.
	 */
	private boolean zhiB = false;
	/**
	 * Application object. It gives the tab host, the tab badge view and the rb4 button used after
	 * a successful cart post.
	 */
	private Myapplication myapp;
	/**
	 * Guard against repeated cart submissions. It is cleared just before data() runs and set back
	 * to true on every failure path; a successful post finishes the activity instead.
	 */
	private boolean goacrt = true;
	/**
	 * Guard for the save button. It is cleared before collection(1) and set back when that save
	 * answers or fails.
	 */
	private boolean hide = true;
	/**
	 * Builds the title-less screen and registers it with AppClose, so a successful cart post can
	 * close it together with the other registered screens. It creates the loading dialog before
	 * init can start a request and finishes the activity if init throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android refuses window features
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_budget_all1);
		// Registering here lets AppClose.exit() in the cart success callback reach this activity.
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		// The dialog is built before init, because init can reach collectionData, which shows it
		// at once.
		dialogs();
		// Errors inside indata are caught within init itself. What reaches this catch, such as a
		// failure while reading the extras or binding views, ends the screen with a toast.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			Toast.makeText(this, toa, 600).show();
		}

	}

	/**
	 * Fetches the Application object again into myapp before the base class resumes, so later
	 * click handlers that use myapp find it set.
	 */
	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	// 对话框加载
	protected void dialogs() {
		// Builds a loading dialog from R.layout.loading in the MyLoading style. It cannot be
		// cancelled by the user, so it stays until a request callback dismisses it.
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.loading, null);
		dialogs = new Dialog(this, R.style.MyLoading);
		dialogs.setContentView(v);
		dialogs.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is a square one third of the screen width. Integer division drops the
		// remainder, so widths of 1080 and 1081 pixels both give 360 by 360.
		int widths = dm.widthPixels / 3;
		Window windows = dialogs.getWindow();
		WindowManager.LayoutParams lp = windows.getAttributes();
		lp.height = widths;
		lp.width = widths;
		// The size only applies once the changed attributes are written back to the window.
		windows.setAttributes(lp);
	}

	// 数据
	private void data() {
		// Sends the whole plan to the cart endpoint. An unsaved plan first queues a silent save
		// through collection(2). The warranty entry, plan_num and type are then written into the
		// shared map, and the map is posted as JSON. Success moves to tab 3, clears the map and
		// closes all registered activities. Any other reply opens Lack_record for the goods named
		// in the reply.
		dialogs.show();
		// collection(2) neither shows nor dismisses the dialog on success, so the dialog shown
		// above stays up for the cart request.
		if (plan_num.equals(""))
			collection(2);
		// With rb3 checked the full warranty line goes in. Otherwise a placeholder with an empty
		// goods_id replaces whatever zhibao entry collection(2) or collectionData stored.
		if (rb3.isChecked()) {
			setZhibao();
		} else {
			// The placeholder carries only goods and goods_id, without num or total.
			Map<String, Object> da = new HashMap<String, Object>();
			da.put("goods", "质保");
			da.put("goods_id", "");
			JSONObject myjson = new JSONObject(da);
			AddressData.projectmap.put("zhibao", myjson);

		}
		final String url = AddressData.URLhead + "?c=susuan&a=insert_yusuan_goods";
		// For an unsaved plan this stays empty, because collection(2) does not store the plan
		// number from its reply.
		AddressData.projectmap.put("plan_num", plan_num);
		// 加入购物车
		AddressData.projectmap.put("type", type);
		// The body is built from the map as it stands now, so it includes the warranty, plan_num
		// and type written just above.
		JSONObject json = new JSONObject(AddressData.projectmap);
		// The POST carries the map's JSON, and the listeners below run on the main thread when
		// Volley delivers the reply.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						try {
							dialogs.dismiss();
							System.out.println("加车" + data);
							// The exact errorMessage text 成功 marks success. Any other message is
							// shown in a toast and opens Lack_record with data.goods_id and
							// data.goods_name from the reply.
							if (data.getString("errorMessage").equals("成功")) {
								// Selects tab index 3 of the application's tab host and checks
								// rb4. The map is cleared before exit so no plan data stays behind
								// for the next budget.
								myapp.getOnlyTabHost().setCurrentTab(3);
								myapp.getRb4().setChecked(true);
								// Clearing the map here means a return to this screen would find
								// no entries to read.
								AddressData.projectmap.clear();
								AppClose.getInstance().exit();
								ProjectBudget_All1.this.finish();
							} else {
								// Lack_record receives the goods id and name from the reply's data
								// object.
								Intent oo = new Intent();
								oo.putExtra("goodsid", data
										.getJSONObject("data").getString(
												"goods_id"));
								oo.putExtra("goods_name", data.getJSONObject(
										"data").getString("goods_name"));
								oo.setClass(ProjectBudget_All1.this,
										Lack_record.class);
								startActivity(oo);
								Toast.makeText(ProjectBudget_All1.this,
										data.getString("errorMessage"), Toast.LENGTH_LONG)
										.show();
								// goacrt is set back so the next button works again after
								// returning from Lack_record.
								goacrt = true;
							}
						} catch (Exception e) {
							// A reply without errorMessage or the data fields lands here. The
							// guard and the dialog are reset so the user can retry.
							goacrt = true;
							dialogs.dismiss();
							e.printStackTrace();
							Toast.makeText(ProjectBudget_All1.this,
									toa, 600).show();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts and HTTP errors also restore the guard and close the dialog.
						goacrt = true;
						dialogs.dismiss();
						Toast.makeText(ProjectBudget_All1.this,
								"网络请求超时，请重新加载！", Toast.LENGTH_LONG).show();

					}
				});
		// Timeout starts at 10 * 2000 = 20000 ms, with at most one retry and a backoff multiplier
		// of 1.0, so the POST can reach the server twice.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 2000, 1, 1.0f));
		// The tag groups this request on the shared queue, so the queue's cancelAll can drop it by
		// tag.
		request.setTag("allrequest");
		Myapplication.getHttpQueues().add(request);
	}

	// 收藏
	private void collection(final int goo) {
		// Saves the plan on the server; goo names the caller. 0 comes from the share icon: it
		// keeps the returned plan_num and tupian image, then shares. 1 comes from the save button:
		// it toasts the server message and sets hide back. 2 comes from data(): it does not touch
		// the dialog on success, leaving it to the cart request's own callback.
		if (goo != 2)
			dialogs.show();
		// setZhibao writes the warranty line and the chosen warranty label into the map before it
		// is serialised. It uses zhiBnum and zhiBallp, which allprice set at the end of DataValue.
		setZhibao();
		// Plan endpoint, distinct from the cart endpoint used by data().
		String url = AddressData.URLhead + "?c=susuan&a=insert_yusuan_fangan";
		// The body is the whole shared map at this moment.
		JSONObject json = new JSONObject(AddressData.projectmap);
		System.out.println("全彩收藏： " + json);
		System.out.println(AddressData.projectmap.get("pingtisize"));
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						System.out.println("收藏" + data);
						try {
						    // Only goo 0 stores the returned number. After that plan_num is
						    // non-empty, so the share icon shares directly, data() stops queueing
						    // a save and the save button's check fails.
						    if(goo == 0){
                                plan_num = data.getJSONObject("data").getString("plan_num");
                                plan_img = data.getJSONObject("data").getString("tupian");
                                shareData();
                            }
							// hide is set back only for goo 1, the only caller that cleared it.
							if (goo == 1) {
								Toast.makeText(ProjectBudget_All1.this,
										data.getString("errorMessage"), Toast.LENGTH_LONG)
										.show();
								hide = true;
							}
						} catch (Exception e) {
							// A reply missing data or its fields ends here. The dialog is
							// dismissed whatever goo is, including 2.
							dialogs.dismiss();
							e.printStackTrace();
							Toast.makeText(ProjectBudget_All1.this,
									toa, 600).show();
						}
						// For goo 2 the dialog belongs to data()'s request and is left to that
						// callback.
						if (goo != 2)
							dialogs.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure hide is set back for every goo, not only for 1.
						hide = true;
						dialogs.dismiss();

						Toast.makeText(ProjectBudget_All1.this,
								"网络请求超时，请重新收藏！", Toast.LENGTH_LONG).show();

					}
				});
		// The tag differs from the cart request's, so the two groups can be cancelled separately.
		request.setTag("allrequest22");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Parses a price, quantity, area or power string to double. An empty string or the literal
	 * "null" shows a toast and becomes 0.0001, which barely changes a sum and keeps later
	 * divisions by unit price or area off zero. Other non-numeric text, such as a joined "120|80",
	 * makes parseDouble throw NumberFormatException to the caller.
	 */
	private double conversion(String valueg) {
		if (valueg.equals("") || valueg.equals("null")) {
			Toast.makeText(
					getApplicationContext(),
					"抱歉，商品参数不详细，请联系客服！,",Toast.LENGTH_LONG)
					.show();
			// Example: an empty unit price turns the warranty quantity into 10% of the total
			// divided by 0.0001.
			valueg = "0.0001";
		}
		// Leading and trailing whitespace is accepted by parseDouble; a unit suffix such as ㎡ is
		// not, which is why allprice strips it first.
		double valued = Double.parseDouble(valueg);
		return valued;
	}

	/**
	 * Writes the warranty line into the map. With rb3 checked the quantity is zhiBnum and the
	 * label is rb3's text; otherwise the quantity is "0" and the label is rb2's text. Id, name and
	 * unit price come from the values DataValue cached from zhibaoprice, and total is zhiBallp in
	 * both cases.
	 */
	private void setZhibao() {
		String zhiBs;
		String zhi = rb2.getText().toString();
			// rb3 alone decides the quantity; rb1 being checked falls into the "0" branch with
			// rb2's label.
			if (rb3.isChecked()) {
				zhiBs = zhiBnum;
				zhi = rb3.getText().toString();
			} else {
				zhiBs = "0";
			}
			Map<String, Object> dat = new HashMap<String, Object>();
			dat.put("goods", "质保");
			dat.put("goods_id", zhiBid);
			dat.put("goods_name", zhiBN);
			dat.put("brand_name", "晶彩光电");
			dat.put("num", zhiBs);
			dat.put("price", zhiBprice);
			// total is written as zhiBallp whichever button is checked.
			dat.put("total", zhiBallp);
			dat.put("goods_attr_id","");
			JSONObject myjson = new JSONObject(dat);
			AddressData.projectmap.put("zhibao", myjson);
			// The chosen label is added under the key zhibao in the existing pingtisize
			// JSONObject, changing that shared object in place. pingtisize must already be in the
			// map.
			JSONObject myjson1 = (JSONObject) AddressData.projectmap
					.get("pingtisize");
			try {
				myjson1.put("zhibao",zhi);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			System.out.println(">pingtisize>>"
					+ AddressData.projectmap.get("pingtisize"));
	}

	/**
	 * Chooses the data source by plan_num. An empty number renders the map built by the earlier
	 * screens at once. Any other number fetches the saved plan, and DataValue runs later in that
	 * fetch's callback. A null plan_num throws NullPointerException on the first comparison.
	 */
	private void indata() throws JSONException,NullPointerException {
		if (plan_num.equals("")) {
			DataValue();
		} else {
			collectionData();
		}
	}

	/**
	 * Fills every row from the map and derives the totals. Entries such as title, mo, power,
	 * magnetOrScrew, powerX, fcard, pingtisize, xpingtisize and zhibaoprice are read without a
	 * null or "no" check, so they must be present with their fields. Each section's totals are
	 * written to views first and then parsed back with conversion to build pingt, kongz, outb and
	 * gang. The final allprice call needs all of these plus zhiBprice and Psize_edge.
	 */
	@SuppressWarnings("unused")
	private void DataValue() throws JSONException,NullPointerException {

        // The title entry supplies the header texts; its grade also relabels the warranty buttons
        // below.
        JSONObject title = (JSONObject) AddressData.projectmap.get("title");
        tv1_1.setText(title.get("environment").toString());
        tv1_7.setText(title.get("point").toString());

        tv1_3.setText(title.get("installtype").toString());
        tv1_4.setText(title.get("box").toString());
        tv1_5.setText(title.get("explains").toString());
        tv1_8.setText(title.get("grade").toString());

        // For these two grades the warranty buttons get new labels. setZhibao later copies the
        // checked button's label into pingtisize, so the label sent to the server follows this
        // relabelling.
        if (title.get("grade").toString().equals("标配") || title.get("grade").toString().equals("中端")) {
            rb2.setText("一年");
            rb3.setText("二年");
        }

        // The module row is read without a "no" check and must carry goods_name, num and total.
        JSONObject mo = (JSONObject) AddressData.projectmap.get("mo");
        tv2_1.setText(mo.get("goods_name").toString());
        tv2_2.setText(mo.get("num").toString());
        tv2_3.setText(mo.get("total").toString());

        // Power supply row; its total is pO2 in the screen sum.
        JSONObject power = (JSONObject) AddressData.projectmap.get("power");
        tv2_4.setText(power.get("goods_name").toString());
        tv2_5.setText(power.get("num").toString());
        tv2_6.setText(power.get("total").toString());

        // Magnet or screw row; its total is pO6 in the screen sum.
        JSONObject magnet = (JSONObject) AddressData.projectmap
                .get("magnetOrScrew");
        // Only the exact text 磁铁 selects the magnet label. Any other goods text, including 螺丝,
        // shows the screw label.
        if (magnet.get("goods").toString().equals("磁铁")) {
            ciT_0.setText("磁      铁");
        } else {
            ciT_0.setText("螺      丝");
        }
        // Name, quantity and total come from the same entry whichever label is shown.
        ciT_2.setText(magnet.get("goods_name").toString());
        ciT_3.setText(magnet.get("num").toString());
        ciT_4.setText(magnet.get("total").toString());

        // Fan row; its total is pO7 in the screen sum.
        JSONObject fan = (JSONObject) AddressData.projectmap.get("fan");
        // A "no" entry blanks name and quantity but writes "0" as the total, so conversion reads 0
        // in the sum. An empty total would instead give 0.0001 and a toast. The same pattern
        // repeats for the optional rows below.
        if (fan.get("goods").toString().equals("no")) {
            fan_2.setText("");
            fan_3.setText("");
            fan_4.setText("0");
        } else {
            fan_2.setText(fan.get("goods_name").toString());
            fan_3.setText(fan.get("num").toString());
            fan_4.setText(fan.get("total").toString());
        }
        // Rubber ring row; its total is pO8 in the screen sum.
        JSONObject rubber_ring = (JSONObject) AddressData.projectmap
                .get("rubber_ring");
        if (rubber_ring.get("goods").toString().equals("no")) {
            fs_2.setText("");
            fs_3.setText("");
            fs_4.setText("0");
        } else {
            fs_2.setText(rubber_ring.get("goods_name").toString());
            fs_3.setText(rubber_ring.get("num").toString());
            fs_4.setText(rubber_ring.get("total").toString());
        }
        // makenoHc stays true when hangcha is "no". lock, handle and locating_stud are then never
        // read, and pO13 adds 0 for all four rows.
        boolean makenoHc = true;
        JSONObject hangcha = (JSONObject) AddressData.projectmap.get("hangcha");
        // A "no" hangcha hides the whole container rather than blanking its views.
        if (hangcha.get("goods").toString().equals("no")) {// 航插
            hc_0.setVisibility(View.GONE);
        } else {
            // When hangcha is a real entry, lock, handle and locating_stud must be real entries
            // too, because they are read without a "no" check.
            makenoHc = false;
            hc_2.setText(hangcha.get("goods_name").toString());
            hc_3.setText(hangcha.get("num").toString());
            hc_4.setText(hangcha.get("total").toString());
            JSONObject locklockagain = (JSONObject) AddressData.projectmap
                    .get("lock");// 锁扣
            lock_2.setText(locklockagain.get("goods_name").toString());
            lock_3.setText(locklockagain.get("num").toString());
            lock_4.setText(locklockagain.get("total").toString());
            JSONObject hand = (JSONObject) AddressData.projectmap.get("handle");// 提手
            hand_2.setText(hand.get("goods_name").toString());
            hand_3.setText(hand.get("num").toString());
            hand_4.setText(hand.get("total").toString());
            JSONObject gps = (JSONObject) AddressData.projectmap.get("locating_stud");// 定位柱
            gps_2.setText(gps.get("goods_name").toString());
            gps_3.setText(gps.get("num").toString());
            gps_4.setText(gps.get("total").toString());
        }
        // The powerX row fills tv2_14..16 and enters the screen sum as pO5.
        JSONObject powerX = (JSONObject) AddressData.projectmap.get("powerX");
        tv2_14.setText(powerX.get("goods_name").toString());
        tv2_15.setText(powerX.get("num").toString());
        tv2_16.setText(powerX.get("total").toString());

        // pingTs is the screen structure row. When collectionData builds it, it aggregates every
        // row whose goods contains 屏体结构.
        JSONObject pingTs = (JSONObject) AddressData.projectmap
                .get("pingTs");
        // With no screen structure the displayed total is "0", but the tag of tv2_9 takes the
        // gangj total, or "0" when gangj is "no". The arc surcharge can then still be based on the
        // steel structure. That gangj amount counts in the engineering subtotal, not in this
        // section.
        if (pingTs.get("goods").toString().equals("no")) {
            tv2_7.setText("");
            tv2_8.setText("0");//数量
            tv2_9.setText("0");
            // 取钢结构总价
            JSONObject gangS = (JSONObject) AddressData.projectmap.get("gangj");
            // gangj must be present here even though its own row is filled much later.
            if (gangS.get("goods").toString().equals("no")) {

                tv2_9.setTag("0");
            } else {
                tv2_9.setTag(gangS.get("total").toString());
            }
        } else {
            tv2_7.setText(pingTs.get("goods_name").toString());
            tv2_8.setText(pingTs.get("num").toString());
            tv2_9.setText(pingTs.get("total").toString());

            // When a screen structure exists, the tag mirrors the displayed total and is the
            // surcharge base.
            tv2_9.setTag(pingTs.get("total").toString());
        }

        //弧形加价
        JSONObject pingtisize = (JSONObject) AddressData.projectmap.get("pingtisize");
        // pingtisize.standby holds the screen shape text; a surcharge applies only when it
        // contains 屏高 or 角度.
        String pingtiXing = pingtisize.getString("standby");
        if (pingtiXing.contains("屏高") ||  pingtiXing.contains("角度") ){

            // conversion gives 0.0001 for an empty tag, so only a numeric zero base skips the
            // surcharge.
            if(conversion(tv2_9.getTag().toString()) != 0) {
                JSONObject hxS = (JSONObject) AddressData.projectmap.get("huxings");
                // price is the unit price of the existing huxings entry. goods_id and goods_name
                // are read from the same entry, so it must be a real goods entry, not a "no"
                // placeholder.
                double price = conversion(hxS.get("price").toString());
                double prices = conversion(tv2_9.getTag().toString());
                // Surcharge amount is 40% of the base, passed through halfInD. A base of 10000
                // gives 0.4 * 10000 = 4000 before halfInD.
                double totalPrice = halfInD(prices * 0.4);//0.4表示40%
                // Quantity is amount over unit price, rounded to four decimals. An amount of 4000
                // at price 300 gives 13.3333… * 10000 = 133333.33, rounded to 133333 and divided
                // back to 13.3333.
                double totalPriceNum = Math.round((totalPrice / price) * 10000) / 10000.0;
                // The computed line gets the fixed brand text, the existing id and name, the new
                // num, price and total, and an empty goods_attr_id.
                Map<String, Object> dat = new HashMap<String, Object>();
                dat.put("goods", "弧形加价费");
                dat.put("goods_id", hxS.get("goods_id").toString());
                dat.put("goods_name", hxS.get("goods_name").toString());
                dat.put("brand_name", "晶彩光电");
                dat.put("num", totalPriceNum);
                dat.put("price", price);
                dat.put("total", totalPrice);
                dat.put("goods_attr_id", "");
                JSONObject myjson = new JSONObject(dat);
                // The line replaces the huxings entry, so the save and cart requests carry the
                // surcharge. A later DataValue run reads price and ids back from this replaced
                // entry.
                AddressData.projectmap.put("huxings", myjson);
                hxs_2.setText("晶彩光电");
                hxs_3.setText(totalPriceNum + "");
                hxs_4.setText(totalPrice + "");
            } else {
                // No surcharge: only the total view is set, to "0", for the screen sum; hxs_2 and
                // hxs_3 keep their layout text.
                hxs_4.setText("0");
            }
        } else {
            // Same as the zero-base case: the shape does not qualify.
            hxs_4.setText("0");
        }
		// 箱体类型判断
		if ( (tv1_4.getText().toString().equals("型材方钢") )	||  (tv1_4.getText().toString().equals("钢结构") ))	{
			JSONObject material = (JSONObject) AddressData.projectmap.get("material");
			JSONObject otherMaterial = (JSONObject) AddressData.projectmap.get("otherMaterial");
			JSONObject woodenLongGu = (JSONObject) AddressData.projectmap.get("woodenLongGu");
			JSONObject personCost = (JSONObject) AddressData.projectmap.get("personCost");
			tv2_10.setText("晶彩光电");
			// material must be a real entry here, since its fuNum and total are read without a
			// check.
			tv2_11.setText(material.get("fuNum").toString());
			double allPrice = 0.0;
			// When otherMaterial is "no" only material's total counts, and woodenLongGu and
			// personCost are ignored even if present.
			if (otherMaterial.get("goods").toString().equals("no")) {
				allPrice = conversion(material.get("total").toString());
			} else {
				allPrice = conversion(material.get("total").toString())
						+ conversion(otherMaterial.get("total").toString())
						+ conversion(woodenLongGu.get("total").toString());
				// Otherwise the total is material + otherMaterial + woodenLongGu + personCost.
				// Example: 1000 + 200 + 300 + 500 = 2000.
				allPrice += conversion(personCost.get("total").toString());
			}
			// The halfInS string shown here is parsed back as pO4 in the screen sum.
			tv2_12.setText(halfInS(allPrice));
		} else {
			// People is the 人工 goods entry; a "no" entry shows a zero row.
			JSONObject pp = (JSONObject) AddressData.projectmap.get("People");
			if (pp.get("goods").toString().equals("no")) {
				tv2_10.setText("");
				tv2_11.setText("0");
				tv2_12.setText("0");
			} else {
				tv2_10.setText(pp.get("goods_name").toString());
				tv2_11.setText(pp.get("num").toString());
				tv2_12.setText(pp.get("total").toString());
			}
		}

		// 型材接头
		JSONObject xcJieTou = (JSONObject) AddressData.projectmap.get("XCJieTou");
		if (xcJieTou.get("goods").toString().equals("no")) {
			xcj_2.setText("");
			xcj_3.setText("");
			xcj_4.setText("0");
		} else {
			xcj_2.setText(xcJieTou.get("goods_name").toString());
			xcj_3.setText(xcJieTou.get("num").toString());
			xcj_4.setText(xcJieTou.get("total").toString());
		}
		// 拐角
		JSONObject corner = (JSONObject) AddressData.projectmap.get("corner");
		if (corner.get("goods").toString().equals("no")) {
			xcg_2.setText("");
			xcg_3.setText("");
			xcg_4.setText("0");
		} else {
			xcg_2.setText(corner.get("goods_name").toString());
			xcg_3.setText(corner.get("num").toString());
			xcg_4.setText(corner.get("total").toString());
		}
		// 方钢
		JSONObject fangGang = (JSONObject) AddressData.projectmap.get("fangGangOrLongGu");
		if (fangGang.get("goods").toString().equals("no")) {
			xcfg_2.setText("");
			xcfg_3.setText("");
			xcfg_4.setText("0");
		} else {
			xcfg_2.setText(fangGang.get("goods_name").toString());
			xcfg_3.setText(fangGang.get("num").toString());
			xcfg_4.setText(fangGang.get("total").toString());
		}

		// 屏体合计
		double pO1, pO2, pO3, pO4, pO5, pO6, pO7, pO8, pO9, pO10, pO11, pO12, pO13;
		pO1 = conversion(tv2_3.getText().toString());
		pO2 = conversion(tv2_6.getText().toString());
		pO3 = conversion(tv2_9.getText().toString());
		pO4 = conversion(tv2_12.getText().toString());
		pO5 = conversion(tv2_16.getText().toString());
		pO6 = conversion(ciT_4.getText().toString());
		pO7 = conversion(fan_4.getText().toString());
		pO8 = conversion(fs_4.getText().toString());
		pO9 = conversion(xcj_4.getText().toString());
		pO10 = conversion(xcg_4.getText().toString());
		pO11 = conversion(xcfg_4.getText().toString());
		pO12 = conversion(hxs_4.getText().toString());
		// pO13 holds the four hangcha-related rows as one figure, or 0 when the container is
		// hidden.
		if (makenoHc) {
			pO13 = 0.0;
		} else {
			pO13 = conversion(hc_4.getText().toString()) + conversion(lock_4.getText().toString())
					+ conversion(hand_4.getText().toString()) + conversion(gps_4.getText().toString());
		}
		// The sum is added as doubles and wrapped in BigDecimal, which keeps the double's full
		// binary value until setScale rounds it.
		pingt = new BigDecimal(pO1 + pO2 + pO3 + pO4 + pO5 + pO6 + pO7 + pO8
				+ pO13 + pO10 + pO11 + pO9 + pO12);
		// Half-up to two decimals; for example a double sum of 0.1 + 0.2, which is
		// 0.30000000000000004, becomes 0.30.
		pingt = pingt.setScale(2, BigDecimal.ROUND_HALF_UP);
		tv2_13.setText(pingt.toString());

		// 发送卡
		JSONObject tcard = (JSONObject) AddressData.projectmap.get("fcard");
		// fcard is read without a "no" check. Its goods text also decides whether the Qcard row is
		// shown.
		tv3_1.setText(tcard.get("goods_name").toString());
		tv3_2.setText(tcard.get("num").toString());
		tv3_3.setText(tcard.get("total").toString());
		// Qcard may be absent from the map; get then returns null, which the test below allows.
		JSONObject QcardS = (JSONObject) AddressData.projectmap.get("Qcard");
		// The Qcard row shows only when fcard's goods is exactly 异步发送卡 and Qcard is a real entry.
		// Otherwise its total is "0" and its quantity view is blank.
		if (tcard.get("goods").toString().equals("异步发送卡") && QcardS != null
				&& !QcardS.get("goods").toString().equals("no")) {
			tv3_7.setText(QcardS.get("goods_name").toString());
			tv3_8.setText(QcardS.get("num").toString());
			tv3_9.setText(QcardS.get("total").toString());
		} else {
			tv3_7.setText("");
			tv3_8.setText("");
			tv3_9.setText("0");
		}
		// Jcard can be missing as well as "no"; both cases show an empty row with total "0".
		JSONObject Jcard = (JSONObject) AddressData.projectmap.get("Jcard");
		if (Jcard != null) {
			if (Jcard.get("goods").toString().equals("no")) {
				tv3_4.setText("");
				tv3_5.setText("");
				tv3_6.setText("0");
			} else {
				tv3_4.setText(Jcard.get("goods_name").toString());
				tv3_5.setText(Jcard.get("num").toString());
				tv3_6.setText(Jcard.get("total").toString());
			}
		} else {
			tv3_4.setText("");
			tv3_5.setText("");
			tv3_6.setText("0");
		}
		// 转接板
		JSONObject adapter_plate = (JSONObject) AddressData.projectmap.get("adapter_plate");
		if (adapter_plate.get("goods").toString().equals("no")) {
			tv3_11.setText("");
			tv3_12.setText("");
			tv3_13.setText("0");
		} else {
			tv3_11.setText(adapter_plate.get("goods_name").toString());
			tv3_12.setText(adapter_plate.get("num").toString());
			tv3_13.setText(adapter_plate.get("total").toString());
		}
		// paiXian is the ribbon cable aggregate; its total enters the control subtotal as MN.
		JSONObject paiXian = (JSONObject) AddressData.projectmap.get("paiXian");
		if (paiXian.get("goods").toString().equals("no")) {
			tvpx3_1.setText("");
			tvpx3_2.setText("");
			tvpx3_3.setText("0");
		} else {
			tvpx3_1.setText(paiXian.get("goods_name").toString());
			tvpx3_2.setText(paiXian.get("num").toString());
			tvpx3_3.setText(paiXian.get("total").toString());
		}
		// Network lines. With subnettingline present, the row shows both quantities and both
		// totals joined by "|", text conversion could not parse. netSum therefore adds the two raw
		// totals: totals 120 and 80 display "120|80" and give netSum 200.
		JSONObject netLine = (JSONObject) AddressData.projectmap.get("nettingline");
		JSONObject netLineSub = (JSONObject) AddressData.projectmap.get("subnettingline");
		double netSum = 0.0;
		// Without subnettingline, netSum reads nettingline's single total, or stays 0 when that is
		// "no" too.
		if (netLineSub.get("goods").toString().equals("no")) {
			if (netLine.get("goods").toString().equals("no")) {
				enttingLine_1.setText("");
				enttingLine_2.setText("");
				enttingLine_3.setText("0");
			} else {
				enttingLine_1.setText(netLine.get("goods_name").toString());
				enttingLine_2.setText(netLine.get("num").toString());
				enttingLine_3.setText(netLine.get("total").toString());
				netSum = conversion(enttingLine_3.getText().toString());
			}
		} else {
			// nettingline must be a real entry whenever subnettingline is, since its name and
			// totals are read without a check.
			enttingLine_1.setText(netLine.get("goods_name").toString());
			enttingLine_2.setText(netLine.get("num").toString() + "|" + netLineSub.get("num").toString());
			enttingLine_3.setText(netLine.get("total").toString() + "|" + netLineSub.get("total").toString());
			netSum = conversion(netLine.get("total").toString())
					+ conversion(netLineSub.get("total").toString());
		}
		// Control subtotal kongz from five views plus netSum: fcard (MA), Jcard (MB), Qcard (MC),
		// ribbon cable (MN) and adapter plate (MD).
		double MA = 0.0, MB = 0.0, MC = 0.0, MN = 0.0, MD = 0.0;
		MA = conversion(tv3_3.getText().toString());
		MB = conversion(tv3_6.getText().toString());
		MC = conversion(tv3_9.getText().toString());
		MN = conversion(tvpx3_3.getText().toString());
		MD = conversion(tv3_13.getText().toString());
		// Same double-to-BigDecimal sum and half-up rounding as the screen subtotal.
		kongz = new BigDecimal(MA + MB + MC + MN + MD + netSum);
		kongz = kongz.setScale(2, BigDecimal.ROUND_HALF_UP);
		tv3_10.setText(kongz.toString());
		// 配件
		JSONObject windowsS = (JSONObject) AddressData.projectmap.get("windows");
		if (windowsS.get("goods").toString().equals("no")) {
			tv4_1.setText("");
			tv4_2.setText("");
			tv4_3.setText("0");
		} else {
			tv4_1.setText(windowsS.get("goods_name").toString());
			tv4_2.setText(windowsS.get("num").toString());
			tv4_3.setText(windowsS.get("total").toString());
		}
		// kongt row, tv4_4..6; its total is aO2.
		JSONObject kongt = (JSONObject) AddressData.projectmap.get("kongt");
		if (kongt.get("goods").toString().equals("no")) {
			tv4_4.setText("");
			tv4_5.setText("");
			tv4_6.setText("0");
		} else {
			tv4_4.setText(kongt.get("goods_name").toString());
			tv4_5.setText(kongt.get("num").toString());
			tv4_6.setText(kongt.get("total").toString());
		}
		// yinx row, tv4_7..9; its total is aO3.
		JSONObject yinx = (JSONObject) AddressData.projectmap.get("yinx");
		if (yinx.get("goods").toString().equals("no")) {
			tv4_7.setText("");
			tv4_8.setText("");
			tv4_9.setText("0");
		} else {
			tv4_7.setText(yinx.get("goods_name").toString());
			tv4_8.setText(yinx.get("num").toString());
			tv4_9.setText(yinx.get("total").toString());
		}
		// avline row, filling tv4_47..49; its total enters the peripheral sum last, as aO17.
		JSONObject avlineS = (JSONObject) AddressData.projectmap.get("avline");
		if (avlineS.get("goods").toString().equals("no")) {
			tv4_47.setText("");
			tv4_48.setText("");
			tv4_49.setText("0");
		} else {
			tv4_47.setText(avlineS.get("goods_name").toString());
			tv4_48.setText(avlineS.get("num").toString());
			tv4_49.setText(avlineS.get("total").toString());
		}
		// gongf row, tv4_10..12; its total is aO4.
		JSONObject gongf = (JSONObject) AddressData.projectmap.get("gongf");
		if (gongf.get("goods").toString().equals("no")) {
			tv4_10.setText("");
			tv4_11.setText("");
			tv4_12.setText("0");
		} else {
			tv4_10.setText(gongf.get("goods_name").toString());
			tv4_11.setText(gongf.get("num").toString());
			tv4_12.setText(gongf.get("total").toString());
		}
		// peidg row, tv4_13..15; its total is aO5.
		JSONObject peidg = (JSONObject) AddressData.projectmap.get("peidg");
		if (peidg.get("goods").toString().equals("no")) {
			tv4_13.setText("");
			tv4_14.setText("");
			tv4_15.setText("0");
		} else {
			tv4_13.setText(peidg.get("goods_name").toString());
			tv4_14.setText(peidg.get("num").toString());
			tv4_15.setText(peidg.get("total").toString());
		}
		// hang row on the separate tv4_*_1 views; its total is aO6.
		JSONObject hang = (JSONObject) AddressData.projectmap.get("hang"); // 航空箱
		if (hang.get("goods").toString().equals("no")) {
			tv4_13_1.setText("");
			tv4_14_1.setText("");
			tv4_15_1.setText("0");
		} else {
			tv4_13_1.setText(hang.get("goods_name").toString());
			tv4_14_1.setText(hang.get("num").toString());
			tv4_15_1.setText(hang.get("total").toString());
		}
		// mixingconsole row, tv4_23..25; its total is aO9.
		JSONObject mixingconsole = (JSONObject) AddressData.projectmap.get("mixingconsole");
		if (mixingconsole.get("goods").toString().equals("no")) {
			tv4_23.setText("");
			tv4_24.setText("");
			tv4_25.setText("0");
		} else {
			tv4_23.setText(mixingconsole.get("goods_name").toString());
			tv4_24.setText(mixingconsole.get("num").toString());
			tv4_25.setText(mixingconsole.get("total").toString());
		}
		// mic row, tv4_26..28; its total is aO10.
		JSONObject mic = (JSONObject) AddressData.projectmap.get("mic");
		if (mic.get("goods").toString().equals("no")) {
			tv4_26.setText("");
			tv4_27.setText("");
			tv4_28.setText("0");
		} else {
			tv4_26.setText(mic.get("goods_name").toString());
			tv4_27.setText(mic.get("num").toString());
			tv4_28.setText(mic.get("total").toString());
		}
		// 演出机柜
		JSONObject cabinet = (JSONObject) AddressData.projectmap.get("cabinet");
		if (cabinet.get("goods").toString().equals("no")) {
			tv4_29.setText("");
			tv4_30.setText("");
			tv4_31.setText("0");
		} else {
			tv4_29.setText(cabinet.get("goods_name").toString());
			tv4_30.setText(cabinet.get("num").toString());
			tv4_31.setText(cabinet.get("total").toString());
		}

		// 视频处理器
		JSONObject shi = (JSONObject) AddressData.projectmap.get("shi");
		if (shi.get("goods").toString().equals("no")) {
			tv4_16.setText("");
			tv4_17.setText("");
			tv4_18.setText("0");
		} else {
			tv4_16.setText(shi.get("goods_name").toString());
			tv4_17.setText(shi.get("num").toString());
			tv4_18.setText(shi.get("total").toString());
		}
		// bilz row, tv4_19..21; its total is aO8.
		JSONObject bilz = (JSONObject) AddressData.projectmap.get("bilz");
		if (bilz.get("goods").toString().equals("no")) {
			tv4_19.setText("");
			tv4_20.setText("");
			tv4_21.setText("0");
		} else {
			tv4_19.setText(bilz.get("goods_name").toString());
			tv4_20.setText(bilz.get("num").toString());
			tv4_21.setText(bilz.get("total").toString());
		}
		// 防雷
		JSONObject fanglei = (JSONObject) AddressData.projectmap.get("fanglei");
		if (fanglei.get("goods").toString().equals("no")) {
			tv4_32.setText("");
			tv4_33.setText("");
			tv4_34.setText("0");
		} else {
			tv4_32.setText(fanglei.get("goods_name").toString());
			tv4_33.setText(fanglei.get("num").toString());
			tv4_34.setText(fanglei.get("total").toString());
		}
		// plc
		JSONObject plc = (JSONObject) AddressData.projectmap.get("plc");
		if (plc.get("goods").toString().equals("no")) {
			tv4_35.setText("");
			tv4_36.setText("");
			tv4_37.setText("0");
		} else {
			tv4_35.setText(plc.get("goods_name").toString());
			tv4_36.setText(plc.get("num").toString());
			tv4_37.setText(plc.get("total").toString());
		}
		// 电源装置
		JSONObject dianyuan = (JSONObject) AddressData.projectmap.get("dianyuan");
		if (dianyuan.get("goods").toString().equals("no")) {
			tv4_38.setText("");
			tv4_39.setText("");
			tv4_40.setText("0");
		} else {
			tv4_38.setText(dianyuan.get("goods_name").toString());
			tv4_39.setText(dianyuan.get("num").toString());
			tv4_40.setText(dianyuan.get("total").toString());
		}
		// SJ
		JSONObject shoujizhuangzhi = (JSONObject) AddressData.projectmap.get("shoujizhuangzhi");
		if (shoujizhuangzhi.get("goods").toString().equals("no")) {
			tv4_41.setText("");
			tv4_42.setText("");
			tv4_43.setText("0");
		} else {
			tv4_41.setText(shoujizhuangzhi.get("goods_name").toString());
			tv4_42.setText(shoujizhuangzhi.get("num").toString());
			tv4_43.setText(shoujizhuangzhi.get("total").toString());
		}

		// DS 定时装置
		JSONObject dingshizhuangzhi = (JSONObject) AddressData.projectmap.get("dingshizhuangzhi");
		if (dingshizhuangzhi.get("goods").toString().equals("no")) {
			tv4_44.setText("");
			tv4_45.setText("");
			tv4_46.setText("0");
		} else {
			tv4_44.setText(dingshizhuangzhi.get("goods_name").toString());
			tv4_45.setText(dingshizhuangzhi.get("num").toString());
			tv4_46.setText(dingshizhuangzhi.get("total").toString());
		}

		// Peripheral subtotal over seventeen totals. The aO numbering follows no single order of
		// rows or views, so a new row needs its own variable added to the sum below.
		double aO1, aO2, aO3, aO4, aO5, aO6, aO7, aO8, aO9, aO10, aO11, aO12, aO13, aO14, aO15, aO16, aO17;
		aO1 = conversion(tv4_3.getText().toString()); // 配件
		aO2 = conversion(tv4_6.getText().toString());
		aO3 = conversion(tv4_9.getText().toString());
		aO4 = conversion(tv4_12.getText().toString());
		aO5 = conversion(tv4_15.getText().toString());
		aO6 = conversion(tv4_15_1.getText().toString());
		aO7 = conversion(tv4_18.getText().toString());
		aO8 = conversion(tv4_21.getText().toString());
		aO9 = conversion(tv4_25.getText().toString());
		aO10 = conversion(tv4_28.getText().toString());
		aO11 = conversion(tv4_31.getText().toString());
		aO12 = conversion(tv4_34.getText().toString());
		aO13 = conversion(tv4_37.getText().toString());
		aO14 = conversion(tv4_40.getText().toString());
		aO15 = conversion(tv4_43.getText().toString());
		aO16 = conversion(tv4_46.getText().toString());

		aO17 = conversion(tv4_49.getText().toString());

		// Summed as doubles, then rounded half-up to two decimals into outb.
		outb = new BigDecimal(aO1 + aO2 + aO3 + aO4 + aO5 + aO6 + aO7 + aO8
				+ aO9 + aO10 + aO11 + aO12 + aO13 + aO14 + aO15 + aO16 + aO17);

		outb = outb.setScale(2, BigDecimal.ROUND_HALF_UP);
		tv4_22.setText(outb.toString());

		// gang
		JSONObject gangS = (JSONObject) AddressData.projectmap.get("gangj");
		if (gangS.get("goods").toString().equals("no")) {
			tv5_1.setText("");
			tv5_2.setText("");
			tv5_3.setText("0");
		} else {
			tv5_1.setText(gangS.get("goods_name").toString());
			tv5_2.setText(gangS.get("num").toString());
			tv5_3.setText(gangS.get("total").toString());
		}
		// 包边材料
		JSONObject endbar = (JSONObject) AddressData.projectmap.get("endbar");
		if (endbar.get("goods").toString().equals("no")) {
			tvEndbar1_1.setText("");
			tvEndbar1_2.setText("");
			tvEndbar1_3.setText("0");
		} else {
			tvEndbar1_1.setText(endbar.get("goods_name").toString());
			tvEndbar1_2.setText(endbar.get("num").toString());
			tvEndbar1_3.setText(endbar.get("total").toString());
		}
		// 工程布线
		JSONObject gongc = (JSONObject) AddressData.projectmap.get("gongc");
		if (gongc.get("goods").toString().equals("no")) {
			tv5_4.setText("");
			tv5_5.setText("");
			tv5_6.setText("0");
		} else {
			tv5_4.setText(gongc.get("goods_name").toString());
			tv5_5.setText(gongc.get("num").toString());
			tv5_6.setText(gongc.get("total").toString());
		}
		// 上门
		JSONObject shang = (JSONObject) AddressData.projectmap.get("shang");
		if (shang.get("goods").toString().equals("no")) {
			tv5_7.setText("");
			tv5_8.setText("");
			tv5_9.setText("0");
		} else {
			tv5_7.setText(shang.get("goods_name").toString());
			tv5_8.setText(shang.get("num").toString());
			tv5_9.setText(shang.get("total").toString());
		}
		// 辅料及其他
		JSONObject ful = (JSONObject) AddressData.projectmap.get("ful");
		if (ful.get("goods").toString().equals("no")) {
			tv5_10.setText("");
			tv5_11.setText("");
			tv5_12.setText("0");
		} else {
			tv5_10.setText(ful.get("goods_name").toString());
			tv5_11.setText(ful.get("num").toString());
			tv5_12.setText(ful.get("total").toString());
		}
		// Engineering subtotal gang from gangj, gongc, shang, ful and endbar.
		double bO1, bO2, bO3, bO4, bO5;
		bO1 = conversion(tv5_3.getText().toString());
		bO2 = conversion(tv5_6.getText().toString());
		bO3 = conversion(tv5_9.getText().toString());
		bO4 = conversion(tv5_12.getText().toString());
		bO5 = conversion(tvEndbar1_3.getText().toString());

		// Same double sum and half-up rounding to two decimals as the other sections.
		gang = new BigDecimal(bO1 + bO2 + bO3 + bO4 + bO5);
		gang = gang.setScale(2, BigDecimal.ROUND_HALF_UP);
		tv5_13.setText(gang.toString());
		// 质保费用显示加载
		JSONObject zhibaoprice = (JSONObject) AddressData.projectmap.get("zhibaoprice");
		zhiBN = zhibaoprice.get("zhibao_goods").toString();
		zhiBid = zhibaoprice.get("zhibao_goods_id").toString();
		zhiBprice = zhibaoprice.get("zhiBPrice").toString();
		// Exact string test: a saved num of "0" selects rb2, and anything else, including "0.0" or
		// "", selects rb3.
		if (zhibaoprice.get("zhiBnum").toString().equals("0")) {
			rb2.setChecked(true);
			rb3.setChecked(false);
		} else {
			rb2.setChecked(false);
			rb3.setChecked(true);
		}

		// The sizes without edge trim get unit suffixes; the edge-inclusive ones below are shown
		// as stored.
		Plenght.setText(pingtisize.getString("ptlenght_nobb") + "m");
		Pheight.setText(pingtisize.getString("ptheight_nobb") + "m");
		Psize.setText(pingtisize.getString("ptsize_nobbs") + "㎡");

		System.out.println(pingtisize);

		// Psize_edge must hold a plain number, optionally ending in ㎡, because allprice strips
		// only that suffix before parsing it as the area.
		Plenght_edge.setText(pingtisize.getString("ptlenght"));
		Pheight_edge.setText(pingtisize.getString("ptheight"));
		Psize_edge.setText(pingtisize.getString("ptsize"));
		// buy_type and the descriptor texts go into the header views without conversion.
		tv1_12.setText(pingtisize.getString("buy_type"));
		tv1_2.setText(pingtisize.getString("pingtileixing"));
		tv1_9.setText(pingtisize.getString("kongzhifangshi"));
		tv1_10.setText(pingtisize.getString("xianshimoshi"));
		// 亮度
		tv1_11.setText(pingtisize.getString("liangdujibie"));
		// 功率
		pingtiPower.setText(pingtisize.getString("pingtigonglv"));
		kongzhiPower.setText(pingtisize.getString("kongzhigonglv"));
		waishePower.setText(pingtisize.getString("waishegonglv"));

		// Total power in kilowatts. The three readings are summed, divided by 1000 and rounded up,
		// away from zero, to three decimals.
		double ps = conversion(pingtisize.getString("pingtigonglv"))
				+ conversion(pingtisize.getString("kongzhigonglv"))
				+ conversion(pingtisize.getString("waishegonglv"));

		// Example: 1234.5 + 200 + 300 = 1734.5 gives "1.7345", which rounds up to 1.735. A total
		// of 2000 gives "2.0", shown as 2.000KW.
		String psValue = (ps / 1000) + "";
		// The BigDecimal is built from the double's decimal string, so rounding starts from the
		// printed digits, not from the binary value.
		String psValues = new BigDecimal(psValue).setScale(3,
				BigDecimal.ROUND_UP).toString();

		zongPower.setText(psValues + "KW");
		// ptprice is shown as stored.
		tv2_13P.setText(pingtisize.get("ptprice").toString());

		// xpingtisize must exist with its three size fields; a missing entry throws out of
		// DataValue.
		JSONObject xpingSize = (JSONObject) AddressData.projectmap
				.get("xpingtisize");

		xPlenght.setText(xpingSize.getString("xptlenght"));
		xPheight.setText(xpingSize.getString("xptheight"));
		xPsize.setText(xpingSize.getString("xptsize"));
		// This must stay last: allprice reads the four subtotals, zhiBprice, rb3 and Psize_edge
		// set above.
		allprice();

    }
    /**
     *
     * <P> 收藏数据加载 </P>
     * */
    private void collectionData() {
		// Rebuilds the shared map from a saved plan and then renders it. The plan is posted with
		// user_id and plan_num in the query string and no body. Each row of the returned data
		// array is tested against every known goods role and stored under each role key it
		// matches. Roles the row does not match get a {"goods":"no"} placeholder only when the key
		// is still absent. An entry set by an earlier row, or left in the map from before, is
		// never overwritten by a placeholder.
		dialogs.show();
        // user_id comes from the User preferences; with no stored value an empty id is sent.
        String url = AddressData.URLhead + "?c=susuan&a=plan_con&user_id=" + sp.getString("user_id", "") + "&plan_num="+plan_num;
        System.out.println("预算收藏详细url:"+url);
        // POST with a null body: all parameters travel in the URL.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject objs) {
                        // ptr and ptr0 start at -1, so the first ribbon cable and screen structure
                        // rows are numbered 0 (paiXian0, pingT0). pTs/pTd and pPX/pPXH are running
                        // totals over those rows.
                        int ptr = -1, ptr0 = -1;
                        double pTs = 0.0; //屏体合计
                        double pTd = 0.0; //屏体数量
                        double pPX = 0.0, pPXH = 0.0; //排线总价 数量
                        try {
                            // The callback reads only data. A reply without that array throws into
                            // the catch at the end.
                            JSONArray array = objs.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // Only the first row supplies the plan-wide fields: title,
                                // pingtisize (sizes, prices, powers, descriptors) and xpingtisize.
                                // Row 0 still goes through every goods test below as well.
                                if(i == 0){
                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("environment", array.getJSONObject(i).getString("environment"));
                                    dat.put("point", array.getJSONObject(i).getString("point"));
                                    dat.put("installtype", array.getJSONObject(i).getString("installtype"));
                                    dat.put("box", array.getJSONObject(i).getString("box"));
                                    dat.put("explains", array.getJSONObject(i).getString("explains"));
                                    dat.put("grade", array.getJSONObject(i).getString("grade"));
                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("title", myjson);
                                    Map<String, Object> da = new HashMap<String, Object>();
                                    da.put("ptlenght_nobb", array.getJSONObject(i).getString("ptlenght_nobb"));
                                    da.put("ptheight_nobb", array.getJSONObject(i).getString("ptheight_nobb"));
                                    da.put("ptsize_nobbs", array.getJSONObject(i).getString("ptsize_nobbs"));
                                    da.put("ptlenght", array.getJSONObject(i).getString("ptlenght"));
                                    da.put("ptheight", array.getJSONObject(i).getString("ptheight"));
                                    da.put("ptsize", array.getJSONObject(i).getString("ptsize"));
                                    da.put("buy_type", array.getJSONObject(i).getString("buy_type"));
                                    da.put("ptprice", array.getJSONObject(i).getString("ptprice"));
                                    da.put("standby", array.getJSONObject(i).getString("standby"));
                                    da.put("pingtileixing", array.getJSONObject(i).getString("pingtileixing"));
                                    da.put("kongzhifangshi", array.getJSONObject(i).getString("kongzhifangshi"));
                                    da.put("xianshimoshi", array.getJSONObject(i).getString("xianshimoshi"));
                                    da.put("liangdujibie", array.getJSONObject(i).getString("liangdujibie"));
                                    da.put("pingtigonglv", array.getJSONObject(i).getString("pingtigonglv"));
                                    da.put("kongzhigonglv", array.getJSONObject(i).getString("kongzhigonglv"));
                                    da.put("waishegonglv", array.getJSONObject(i).getString("waishegonglv"));
                                    // This pingtisize object is what setZhibao later adds the
                                    // warranty label to.
                                    JSONObject dats = new JSONObject(da);
                                    AddressData.projectmap.put("pingtisize", dats);
                                    Map<String, Object> datf = new HashMap<String, Object>();
                                    datf.put("xptlenght", array.getJSONObject(i).getString("xptlenght"));
                                    datf.put("xptheight", array.getJSONObject(i).getString("xptheight"));
                                    datf.put("xptsize", array.getJSONObject(i).getString("xptsize"));
                                    // The three x-sizes are kept as the strings the server
                                    // returned.
                                    JSONObject datfo = new JSONObject(datf);
                                    AddressData.projectmap.put("xpingtisize", datfo);
                                }
								// A row whose goods equals 质保 feeds zhibaoprice with name, id,
								// unit price and quantity. The same row also matches the contains
								// test near the end and is stored under zhibao.
								if (array.getJSONObject(i).getString("goods").equals("质保")) {
									Map<String, Object> dat = new HashMap<String, Object>();
									dat.put("zhibao_goods", array.getJSONObject(i).getString("goods_name"));
									dat.put("zhibao_goods_id", array.getJSONObject(i).getString("goods_id"));
									dat.put("zhiBPrice", array.getJSONObject(i).getString("price"));
									dat.put("zhiBnum", array.getJSONObject(i).getString("num"));
									JSONObject myjson = new JSONObject(dat);
									AddressData.projectmap.put("zhibaoprice",myjson);
								}
								// Module, power supply and magnet/screw rows are matched by
								// equality and get no placeholder; DataValue reads them without a
								// "no" check.
								if (array.getJSONObject(i).getString("goods").equals("模组")) {
                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat.put("num", array.getJSONObject(i).getString("num"));
                                    dat.put("price", array.getJSONObject(i).getString("price"));
                                    dat.put("total", array.getJSONObject(i).getString("total"));
                                    dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("mo", myjson);
                                }
                                // Equality keeps 电源 apart from names such as 电源线 or 多功能卡及电源装置,
                                // which have their own roles.
                                if (array.getJSONObject(i).getString("goods").equals("电源")) {
                                    Map<String, Object> dat1 = new HashMap<String, Object>();
                                    dat1.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat1.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat1.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat1.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat1.put("num", array.getJSONObject(i).getString("num"));
                                    dat1.put("price", array.getJSONObject(i).getString("price"));
                                    dat1.put("total", array.getJSONObject(i).getString("total"));
                                    dat1.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat1);
                                    AddressData.projectmap.put("power", myjson);
                                }
                                // Magnets and screws share the magnetOrScrew key. Its goods text
                                // tells DataValue which label to show.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("磁铁")||array.getJSONObject(i).getString("goods")
                                        .equals("螺丝")) {
                                    Map<String, Object> dat2 = new HashMap<String, Object>();
                                    dat2.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat2.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat2.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat2.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat2.put("num", array.getJSONObject(i).getString("num"));
                                    dat2.put("price", array.getJSONObject(i).getString("price"));
                                    dat2.put("total", array.getJSONObject(i).getString("total"));
                                    dat2.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat2);
                                    AddressData.projectmap.put("magnetOrScrew", myjson);
                                }
                                // From here most roles follow the same pair: a match stores the
                                // row, and a miss adds the "no" placeholder only if the key is
                                // absent.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("小风扇")) {
                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat.put("num", array.getJSONObject(i).getString("num"));
                                    dat.put("price", array.getJSONObject(i).getString("price"));
                                    dat.put("total", array.getJSONObject(i).getString("total"));
                                    dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("fan", myjson);
                                } else {
                                    if (AddressData.projectmap.get("fan") == null) {
                                        Map<String, Object> dat = new HashMap<String, Object>();
                                        dat.put("goods", "no");
                                        JSONObject myjson = new JSONObject(dat);
                                        AddressData.projectmap
                                                .put("fan", myjson);
                                    }
                                }
                                // rubber_ring follows the same store-or-placeholder rule.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("防水胶圈")) {

                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat.put("num", array.getJSONObject(i).getString("num"));
                                    dat.put("price", array.getJSONObject(i).getString("price"));
                                    dat.put("total", array.getJSONObject(i).getString("total"));
                                    dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("rubber_ring", myjson);
                                } else {
                                    if (AddressData.projectmap
                                            .get("rubber_ring") == null) {
                                        Map<String, Object> dat = new HashMap<String, Object>();
                                        dat.put("goods", "no");
                                        JSONObject myjson = new JSONObject(dat);
                                        AddressData.projectmap.put("rubber_ring",
                                                myjson);
                                    }
                                }
                                // hangcha decides in DataValue whether lock, handle and
                                // locating_stud are read at all.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("航插")) {

                                    Map<String, Object> dat5 = new HashMap<String, Object>();
                                    dat5.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat5.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat5.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat5.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat5.put("num", array.getJSONObject(i).getString("num"));
                                    dat5.put("price", array.getJSONObject(i).getString("price"));
                                    dat5.put("total", array.getJSONObject(i).getString("total"));
                                    dat5.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsons = new JSONObject(dat5);
                                    AddressData.projectmap
                                            .put("hangcha", myjsons);
                                } else {
                                    if (AddressData.projectmap
                                            .get("hangcha") == null) {
                                        Map<String, Object> dat = new HashMap<String, Object>();
                                        dat.put("goods", "no");
                                        JSONObject myjson = new JSONObject(dat);
                                        AddressData.projectmap.put("hangcha",
                                                myjson);
                                    }
                                }

                                // Lock rows get no placeholder; DataValue reads lock only when
                                // hangcha is real.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("锁扣")) {
                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat.put("num", array.getJSONObject(i).getString("num"));
                                    dat.put("price", array.getJSONObject(i).getString("price"));
                                    dat.put("total", array.getJSONObject(i).getString("total"));
                                    dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("lock", myjson);
                                }
                                // Handle rows, stored under handle, also without a placeholder.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("提手")) {

                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat.put("num", array.getJSONObject(i).getString("num"));
                                    dat.put("price", array.getJSONObject(i).getString("price"));
                                    dat.put("total", array.getJSONObject(i).getString("total"));
                                    dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("handle", myjson);
                                }
                                // Locating stud rows, stored under locating_stud, also without a
                                // placeholder.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("定位柱")) {

                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat.put("num", array.getJSONObject(i).getString("num"));
                                    dat.put("price", array.getJSONObject(i).getString("price"));
                                    dat.put("total", array.getJSONObject(i).getString("total"));
                                    dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("locating_stud", myjson);
                                }
                                // 电源线 is matched exactly and stored as powerX, which DataValue
                                // reads without a "no" check.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("电源线")) {
                                    Map<String, Object> dat = new HashMap<String, Object>();
                                    dat.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat.put("num", array.getJSONObject(i).getString("num"));
                                    dat.put("price", array.getJSONObject(i).getString("price"));
                                    dat.put("total", array.getJSONObject(i).getString("total"));
                                    dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat);
                                    AddressData.projectmap.put("powerX", myjson);
                                }

								// Screen structure rows use contains. Every row whose goods
								// includes 屏体结构 is kept as pingT0, pingT1, … and folded into the
								// pingTs aggregate. The values are parsed with parseDouble
								// directly, so an empty num or total throws and aborts the whole
								// rebuild.
								if (array.getJSONObject(i).getString("goods").contains("屏体结构")) {
									ptr0++;
									Map<String, Object> da = new HashMap<String, Object>();
									da.put("goods", array.getJSONObject(i).getString("goods"));
									da.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									da.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									da.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									da.put("num", array.getJSONObject(i).getString("num"));
									da.put("price", array.getJSONObject(i).getString("price"));
									da.put("total", array.getJSONObject(i).getString("total"));
									da.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjsons = new JSONObject(da);
									AddressData.projectmap.put("pingT" + ptr0, myjsons);
									//价格
									double PItotal = Double.parseDouble(array.getJSONObject(i).getString("total"));
									//数量
									double PnumD = Double.parseDouble(array.getJSONObject(i).getString("num"));
									// These lines only add the row's total to pTs and its quantity
									// to pTd.
									double uPItotal = pTs;uPItotal += PItotal; pTs = uPItotal;
									double uKItotal = pTd; uKItotal += PnumD; pTd = uKItotal;
									// The aggregate is rebuilt on every match. Rows with num 10,
									// total 3000 and num 5, total 2000 leave pingTs with num
									// "15.0" and total "5000.0".
									Map<String, Object> map3=new HashMap<String, Object>();
									map3.put("goods", "屏体结构");
									map3.put("goods_name", "晶彩光电");
									map3.put("num", ""+pTd);
									map3.put("total", pTs + "");
									JSONObject jb=new JSONObject(map3);
									// The aggregate replaces any placeholder written by an earlier
									// non-matching row.
									AddressData.projectmap.put("pingTs", jb);
								} else {
                                    // Once a real aggregate exists the key is non-null, so later
                                    // non-matching rows leave it alone.
                                    if (AddressData.projectmap.get("pingTs") == null) {
                                        Map<String, Object> dat = new HashMap<String, Object>();
                                        dat.put("goods", "no");
                                        JSONObject myjson = new JSONObject(dat);
                                        AddressData.projectmap
                                                .put("pingTs", myjson);
                                    }
								}

								// A stored arc surcharge line gives DataValue the unit price, id
								// and name it needs; DataValue replaces it when the shape
								// qualifies.
								if (array.getJSONObject(i).getString("goods").equals("弧形加价费")) {
									Map<String, Object> dat = new HashMap<String, Object>();
									dat.put("goods", array.getJSONObject(i).getString("goods"));
									dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat.put("num",array.getJSONObject(i).getString("num"));
									dat.put("price", array.getJSONObject(i).getString("price"));
									dat.put("total", array.getJSONObject(i).getString("total"));
									dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(dat);
									AddressData.projectmap.put("huxings", myjson);
								}else {
									if(AddressData.projectmap.get("huxings")==null){
										Map<String,Object> dat=new HashMap<String,Object>();
										dat.put("goods", "no");
										JSONObject myjson=new JSONObject(dat);
										AddressData.projectmap.put("huxings", myjson);
									}
								}

								// 人工 becomes People, the row DataValue shows for box types other
								// than 型材方钢 and 钢结构.
								if (array.getJSONObject(i).getString("goods").equals("人工")) {
									Map<String, Object> dat3 = new HashMap<String, Object>();
									dat3.put("goods", array.getJSONObject(i).getString("goods"));
									dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat3.put("num", array.getJSONObject(i).getString("num"));
									dat3.put("price", array.getJSONObject(i).getString("price"));
									dat3.put("total",array.getJSONObject(i).getString("total"));
									dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(dat3);
									AddressData.projectmap.put("People", myjson);
								}else {
									if(AddressData.projectmap.get("People")==null){
										Map<String,Object> dat2=new HashMap<String,Object>();
										dat2.put("goods", "no");
										JSONObject myjson=new JSONObject(dat2);
										AddressData.projectmap.put("People", myjson);
									}
								}
								// zhipi and paomo are not displayed by DataValue; they stay in the
								// map and are posted with it.
								if (array.getJSONObject(i).getString("goods").equals("纸皮")) {
									Map<String, Object> dat4 = new HashMap<String, Object>();
									dat4.put("goods", array.getJSONObject(i).getString("goods"));
									dat4.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat4.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat4.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat4.put("num", array.getJSONObject(i).getString("num"));
									dat4.put("price", array.getJSONObject(i).getString("price"));
									dat4.put("total", array.getJSONObject(i).getString("total"));
									dat4.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(dat4);
									AddressData.projectmap.put("zhipi", myjson);
								}else {
									if (AddressData.projectmap.get("zhipi") == null) {
										Map<String, Object> dat2 = new HashMap<String, Object>();
										dat2.put("goods", "no");
										JSONObject myjson = new JSONObject(dat2);
										AddressData.projectmap.put("zhipi", myjson);
									}
								}
								// paomo follows the same store-or-placeholder rule as zhipi.
								if (array.getJSONObject(i).getString("goods").equals("泡沫")) {
									Map<String, Object> dat4 = new HashMap<String, Object>();
									dat4.put("goods", array.getJSONObject(i).getString("goods"));
									dat4.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat4.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat4.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat4.put("num", array.getJSONObject(i).getString("num"));
									dat4.put("price", array.getJSONObject(i).getString("price"));
									dat4.put("total", array.getJSONObject(i).getString("total"));
									dat4.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(dat4);
									AddressData.projectmap.put("paomo", myjson);
								}else {
									if(AddressData.projectmap.get("paomo")==null){
										Map<String,Object> dat2=new HashMap<String,Object>();
										dat2.put("goods", "no");
										JSONObject myjson=new JSONObject(dat2);
										AddressData.projectmap.put("paomo", myjson);
									}
								}

								// The four cost roles keep the row's ptsize as fuNum and
								// personAndMaterial as fuAllP. DataValue shows material's fuNum as
								// the composite row's quantity.
								if (array.getJSONObject(i).getString("goods").equals("包材费用")) {
									Map<String, Object> dat3 = new HashMap<String, Object>();
									dat3.put("goods", array.getJSONObject(i).getString("goods"));
									dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat3.put("num", array.getJSONObject(i).getString("num"));
									dat3.put("price", array.getJSONObject(i).getString("price"));
									dat3.put("total", array.getJSONObject(i).getString("total"));
									dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									// Cost rows must carry ptsize and personAndMaterial; rows
									// without them throw in getString.
									dat3.put("fuNum", array.getJSONObject(i).getString("ptsize"));
									dat3.put("fuAllP", array.getJSONObject(i).getString("personAndMaterial"));
									JSONObject myjson = new JSONObject(dat3);
									AddressData.projectmap.put("material", myjson);
								}else {
									if(AddressData.projectmap.get("material")==null){
										Map<String,Object> dat2=new HashMap<String,Object>();
										dat2.put("goods", "no");
										JSONObject myjson=new JSONObject(dat2);
										AddressData.projectmap.put("material", myjson);
									}
								}
								// 辅料费用 becomes otherMaterial. Whether it is "no" decides in
								// DataValue if woodenLongGu and personCost are added. It is
								// matched exactly, so it does not collide with 辅料及其他 below.
								if (array.getJSONObject(i).getString("goods").equals("辅料费用")) {
									Map<String, Object> dat3 = new HashMap<String, Object>();
									dat3.put("goods", array.getJSONObject(i).getString("goods"));
									dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat3.put("num", array.getJSONObject(i).getString("num"));
									dat3.put("price", array.getJSONObject(i).getString("price"));
									dat3.put("total", array.getJSONObject(i).getString("total"));
									dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									dat3.put("fuNum", array.getJSONObject(i).getString("ptsize"));
									dat3.put("fuAllP", array.getJSONObject(i).getString("personAndMaterial"));
									JSONObject myjson = new JSONObject(dat3);
									AddressData.projectmap.put("otherMaterial", myjson);
								}else {
									if(AddressData.projectmap.get("otherMaterial")==null){
										Map<String,Object> dat2=new HashMap<String,Object>();
										dat2.put("goods", "no");
										JSONObject myjson=new JSONObject(dat2);
										AddressData.projectmap.put("otherMaterial", myjson);
									}
								}

								// 人工费用 becomes personCost, kept apart from 人工 by equality.
								if (array.getJSONObject(i).getString("goods").equals("人工费用")) {
									Map<String, Object> dat3 = new HashMap<String, Object>();
									dat3.put("goods", array.getJSONObject(i).getString("goods"));
									dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat3.put("num", array.getJSONObject(i).getString("num"));
									dat3.put("price", array.getJSONObject(i).getString("price"));
									dat3.put("total", array.getJSONObject(i).getString("total"));
									dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									dat3.put("fuNum", array.getJSONObject(i).getString("ptsize"));
									dat3.put("fuAllP", array.getJSONObject(i).getString("personAndMaterial"));
									JSONObject myjson = new JSONObject(dat3);
									AddressData.projectmap.put("personCost", myjson);
								}else {
									if(AddressData.projectmap.get("personCost")==null){
										Map<String,Object> dat2=new HashMap<String,Object>();
										dat2.put("goods", "no");
										JSONObject myjson=new JSONObject(dat2);
										AddressData.projectmap.put("personCost", myjson);
									}
								}
//特殊包装费
								if (array.getJSONObject(i).getString("goods").equals("特殊包装费")) {
									// 特殊包装费 is stored under woodenLongGu.
									Map<String, Object> dat3 = new HashMap<String, Object>();
									dat3.put("goods", array.getJSONObject(i).getString("goods"));
									dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat3.put("num", array.getJSONObject(i).getString("num"));
									dat3.put("price", array.getJSONObject(i).getString("price"));
									dat3.put("total", array.getJSONObject(i).getString("total"));
									dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									dat3.put("fuNum", array.getJSONObject(i).getString("ptsize"));
									dat3.put("fuAllP", array.getJSONObject(i).getString("personAndMaterial"));
									JSONObject myjson = new JSONObject(dat3);
									AddressData.projectmap.put("woodenLongGu", myjson);
								}else {
									if(AddressData.projectmap.get("woodenLongGu")==null){
										Map<String,Object> dat2=new HashMap<String,Object>();
										dat2.put("goods", "no");
										JSONObject myjson=new JSONObject(dat2);
										AddressData.projectmap.put("woodenLongGu", myjson);
									}
								}
								// 方钢 is stored under fangGangOrLongGu.
								if (array.getJSONObject(i).getString("goods").equals("方钢")) {
									Map<String, Object> dat5 = new HashMap<String, Object>();
									dat5.put("goods", array.getJSONObject(i).getString("goods"));
									dat5.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat5.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat5.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat5.put("num", array.getJSONObject(i).getString("num"));
									dat5.put("price", array.getJSONObject(i).getString("price"));
									dat5.put("total", array.getJSONObject(i).getString("total"));
									dat5.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

									JSONObject myjsons = new JSONObject(dat5);
									AddressData.projectmap
											.put("fangGangOrLongGu", myjsons);
								} else {
									if (AddressData.projectmap.get("fangGangOrLongGu") == null) {
										Map<String, Object> dat = new HashMap<String, Object>();
										dat.put("goods", "no");
										JSONObject myjson = new JSONObject(dat);
										AddressData.projectmap.put("fangGangOrLongGu",myjson);
									}
								}

                                // 型材接头 is stored under XCJieTou.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("型材接头")) {

                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjson = new JSONObject(dat3);
                                    AddressData.projectmap.put("XCJieTou", myjson);
                                } else {
                                    if (AddressData.projectmap
                                            .get("XCJieTou") == null) {
                                        Map<String, Object> dat2 = new HashMap<String, Object>();
                                        dat2.put("goods", "no");
                                        JSONObject myjson = new JSONObject(dat2);
                                        AddressData.projectmap
                                                .put("XCJieTou", myjson);
                                    }
                                }
                                // 拐角 is stored under corner.
                                if (array.getJSONObject(i).getString("goods")
                                        .equals("拐角")) {

                                    Map<String, Object> da1 = new HashMap<String, Object>();
                                    da1.put("goods", array.getJSONObject(i).getString("goods"));
                                    da1.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da1.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da1.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da1.put("num", array.getJSONObject(i).getString("num"));
                                    da1.put("price", array.getJSONObject(i).getString("price"));
                                    da1.put("total", array.getJSONObject(i).getString("total"));
                                    da1.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons = new JSONObject(da1);
                                    AddressData.projectmap
                                            .put("corner", myjsons);
                                } else {
                                    if (AddressData.projectmap
                                            .get("corner") == null) {
                                        Map<String, Object> da0 = new HashMap<String, Object>();
                                        da0.put("goods", "no");
                                        JSONObject myjsonss = new JSONObject(
                                                da0);
                                        AddressData.projectmap
                                                .put("corner", myjsonss);
                                    }
                                }
                                // Any goods name containing 发送卡 becomes fcard, including one that
                                // also contains 千兆网卡 and is then stored as Qcard too; the last
                                // such row sets fcard.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("发送卡")) {// 异步发送卡 同步发送卡
                                    Map<String, Object> da5 = new HashMap<String, Object>();
                                    da5.put("goods", array.getJSONObject(i).getString("goods"));
                                    da5.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da5.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da5.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da5.put("num", array.getJSONObject(i).getString("num"));
                                    da5.put("price", array.getJSONObject(i).getString("price"));
                                    da5.put("total", array.getJSONObject(i).getString("total"));
                                    da5.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons5 = new JSONObject(da5);
                                    AddressData.projectmap.put("fcard", myjsons5);

                                }
                                // Qcard gets no placeholder; DataValue treats a missing Qcard like
                                // a "no" one.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("千兆网卡")) { // 千兆网卡异步发送卡
                                    Map<String, Object> da6 = new HashMap<String, Object>();
                                    da6.put("goods", array.getJSONObject(i).getString("goods"));
                                    da6.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da6.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da6.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da6.put("num", array.getJSONObject(i).getString("num"));
                                    da6.put("price", array.getJSONObject(i).getString("price"));
                                    da6.put("total", array.getJSONObject(i).getString("total"));
                                    da6.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    // The entry is built inline, with the same eight fields as the
                                    // other goods entries.
                                    AddressData.projectmap.put("Qcard", new JSONObject(da6));
                                }
                                // Any name containing 接收卡 becomes Jcard, and the last such row
                                // wins.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("接收卡")) {// 同步接收卡 异步接收卡
                                    Map<String, Object> da7 = new HashMap<String, Object>();
                                    da7.put("goods", array.getJSONObject(i).getString("goods"));
                                    da7.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da7.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da7.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da7.put("num", array.getJSONObject(i).getString("num"));
                                    da7.put("price", array.getJSONObject(i).getString("price"));
                                    da7.put("total", array.getJSONObject(i).getString("total"));
                                    da7.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons7 = new JSONObject(da7);
                                    AddressData.projectmap.put("Jcard", myjsons7);

                                } else {
                                    if (AddressData.projectmap
                                            .get("Jcard") == null) {
                                        Map<String, Object> da8 = new HashMap<String, Object>();
                                        da8.put("goods", "no");
                                        JSONObject myjsons8 = new JSONObject(da8);
                                        AddressData.projectmap
                                                .put("Jcard", myjsons8);
                                    }
                                }
                                // 判定转接板
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("转接板")) {
                                    // Any name containing 转接板 becomes adapter_plate.
                                    Map<String, Object> da9 = new HashMap<String, Object>();
                                    da9.put("goods", array.getJSONObject(i).getString("goods"));
                                    da9.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da9.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da9.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da9.put("num", array.getJSONObject(i).getString("num"));
                                    da9.put("price", array.getJSONObject(i).getString("price"));
                                    da9.put("total", array.getJSONObject(i).getString("total"));
                                    da9.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsons9 = new JSONObject(da9);
                                    AddressData.projectmap.put(
                                            "adapter_plate", myjsons9);

                                } else {
                                    if (AddressData.projectmap
                                            .get("adapter_plate") == null) {
                                        Map<String, Object> da10 = new HashMap<String, Object>();
                                        da10.put("goods", "no");
                                        JSONObject myjsons10 = new JSONObject(da10);
                                        AddressData.projectmap.put("adapter_plate",
                                                myjsons10);
                                    }
                                }
                                // Ribbon cable rows are numbered into paiXian0, paiXian1, … and
                                // summed into a paiXian aggregate, like the screen structure rows.
                                // No placeholder is written for paiXian.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("排线")) {
                                    Map<String, Object> mapx = new HashMap<String, Object>();
                                    // ptr is advanced before use, so the first match is stored as
                                    // paiXian0.
                                    ptr = ptr + 1;
                                    mapx.put("goods", array.getJSONObject(i).getString("goods"));
                                    mapx.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    mapx.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    mapx.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    mapx.put("num", array.getJSONObject(i).getString("num"));
                                    mapx.put("price", array.getJSONObject(i).getString("price"));
                                    mapx.put("total", array.getJSONObject(i).getString("total"));
                                    mapx.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsonx = new JSONObject(mapx);
                                    AddressData.projectmap.put("paiXian"+ptr, myjsonx);
                                    //数量
                                    double pxPnumD = Double.parseDouble(array.getJSONObject(i).getString("num"));
                                    //价格
                                    double pxItotal = Double.parseDouble(array.getJSONObject(i).getString("total"));
                                    // Running sums: rows with totals 150 and 50 and nums 3 and 1
                                    // leave pPX 200.0 and pPXH 4.0.
                                    double upxItotal = pPX;
                                    upxItotal += pxItotal;
                                    pPX = upxItotal;
                                    //小计总数量
                                    double upxKItotal = pPXH;
                                    upxKItotal += pxPnumD;
                                    pPXH = upxKItotal;
                                    //排线总价
                                    Map<String, Object> mapy = new HashMap<String, Object>();
                                    mapy.put("goods", "排线");
                                    mapy.put("goods_name", "排线");
                                    mapy.put("num", "" + pPXH);
                                    // The aggregate total is halfInS of the running sum; its num
                                    // is the running quantity as a double string, e.g. "4.0".
                                    mapy.put("total", halfInS(pPX));
                                    JSONObject myjsony = new JSONObject(mapy);
                                    AddressData.projectmap.put("paiXian", myjsony);

                                }
                                // 网线 must match exactly while 长网线 matches by contains, so a row
                                // named 长网线 fills only subnettingline. nettingline gets no
                                // placeholder.
                                if (array.getJSONObject(i).getString("goods").equals("网线")) {
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjson3 = new JSONObject(dat3);
                                    AddressData.projectmap.put("nettingline", myjson3);
                                }
                                // subnettingline holds the long network line; when it is real,
                                // DataValue shows both network lines joined by "|".
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("长网线")) {
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjson3 = new JSONObject(dat3);
                                    AddressData.projectmap.put("subnettingline",
                                            myjson3);
                                } else {
                                    if (AddressData.projectmap
                                            .get("subnettingline") == null) {
                                        Map<String, Object> dax = new HashMap<String, Object>();
                                        dax.put("goods", "no");
                                        JSONObject myjsonx = new JSONObject(dax);
                                        AddressData.projectmap.put("subnettingline",
                                                myjsonx);
                                    }
                                }
                                // Peripheral roles from here match by contains on the goods text:
                                // any name with 电脑 becomes windows.
                                if(array.getJSONObject(i).getString("goods").contains("电脑")){
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat3);
                                    AddressData.projectmap.put("windows", myjson);
                                }else{
                                    if (AddressData.projectmap
                                            .get("windows") == null){
                                        Map<String, Object> da2 = new HashMap<String, Object>();
                                        da2.put("goods", "no");
                                        JSONObject myjsons = new JSONObject(
                                                da2);
                                        AddressData.projectmap
                                                .put("windows", myjsons);
                                    }
                                }
                                // Names containing 空调 become kongt.
                                if (array.getJSONObject(i).getString("goods").contains("空调")) {
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat3);
                                    AddressData.projectmap.put("kongt", myjson);
                                }else{
                                    if (AddressData.projectmap
                                            .get("kongt") == null) {
                                        Map<String, Object> da2 = new HashMap<String, Object>();
                                        da2.put("goods", "no");
                                        JSONObject myjsons = new JSONObject(
                                                da2);
                                        AddressData.projectmap
                                                .put("kongt", myjsons);
                                    }
                                }
                                // Names containing 音响 become yinx.
                                if (array.getJSONObject(i).getString("goods").contains("音响")) {
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(dat3);
                                    AddressData.projectmap.put("yinx", myjson);
                                }else{
                                    if (AddressData.projectmap
                                            .get("yinx") == null) {
                                        Map<String, Object> da2 = new HashMap<String, Object>();
                                        da2.put("goods", "no");
                                        JSONObject myjson = new JSONObject(
                                                da2);
                                        AddressData.projectmap
                                                .put("yinx", myjson);
                                    }
                                }
                                // The test uses lower-case av线 exactly, so AV线 in capitals does
                                // not match.
                                if (array.getJSONObject(i).getString("goods").contains("av线")) {
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson=new JSONObject(dat3);
                                    AddressData.projectmap.put("avline", myjson);
                                }else{
                                    if (AddressData.projectmap
                                            .get("avline") == null) {
                                        Map<String, Object> da2 = new HashMap<String, Object>();
                                        da2.put("goods", "no");
                                        JSONObject myjson=new JSONObject(da2);
                                        AddressData.projectmap.put("avline", myjson);
                                    }
                                }
                                // Names containing 功放 become gongf.
                                if (array.getJSONObject(i).getString("goods").contains("功放")) {
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson=new JSONObject(dat3);
                                    AddressData.projectmap.put("gongf", myjson);
                                }else{
                                    if (AddressData.projectmap
                                            .get("gongf") == null) {
                                        Map<String, Object> da2 = new HashMap<String, Object>();
                                        da2.put("goods", "no");
                                        JSONObject myjson=new JSONObject(da2);
                                        AddressData.projectmap.put("gongf", myjson);
                                    }
                                }
                                // Names containing 配电柜 become peidg.
                                if (array.getJSONObject(i).getString("goods").contains("配电柜")) {
                                    Map<String, Object> dat3 = new HashMap<String, Object>();
                                    dat3.put("goods", array.getJSONObject(i).getString("goods"));
                                    dat3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    dat3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    dat3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    dat3.put("num", array.getJSONObject(i).getString("num"));
                                    dat3.put("price", array.getJSONObject(i).getString("price"));
                                    dat3.put("total", array.getJSONObject(i).getString("total"));
                                    dat3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjson = new JSONObject(
                                            dat3);
                                    AddressData.projectmap
                                            .put("peidg", myjson);
                                }else{
                                    if (AddressData.projectmap
                                            .get("peidg") == null) {
                                        Map<String, Object> da2 = new HashMap<String, Object>();
                                        da2.put("goods", "no");
                                        JSONObject myjson = new JSONObject(
                                                da2);
                                        AddressData.projectmap
                                                .put("peidg", myjson);
                                    }
                                }
								// Names containing 防雷防浪涌装置 become fanglei.
								if (array.getJSONObject(i).getString("goods").contains("防雷防浪涌装置")) {
									Map<String, Object> dat = new HashMap<String, Object>();
									dat.put("goods", array.getJSONObject(i).getString("goods"));
									dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat.put("num", array.getJSONObject(i).getString("num"));
									dat.put("price", array.getJSONObject(i).getString("price"));
									dat.put("total", array.getJSONObject(i).getString("total"));
									dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

									JSONObject myjson = new JSONObject(dat);
									AddressData.projectmap.put("fanglei",myjson);
								}else{
									if(AddressData.projectmap.get("fanglei")==null){
										Map<String,Object> dat2=new HashMap<String,Object>();
										dat2.put("goods", "no");
										JSONObject myjson=new JSONObject(dat2);
										AddressData.projectmap.put("fanglei", myjson);
									}
								}
								// Names containing PLC装置 become plc.
								if (array.getJSONObject(i).getString("goods").contains("PLC装置")) {
									Map<String, Object> dat = new HashMap<String, Object>();
									dat.put("goods", array.getJSONObject(i).getString("goods"));
									dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat.put("num", array.getJSONObject(i).getString("num"));
									dat.put("price", array.getJSONObject(i).getString("price"));
									dat.put("total", array.getJSONObject(i).getString("total"));
									dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(
											dat);
									AddressData.projectmap
											.put("plc", myjson);
								}else{
									if (AddressData.projectmap
											.get("plc") == null) {
										Map<String, Object> da2 = new HashMap<String, Object>();
										da2.put("goods", "no");
										JSONObject myjson = new JSONObject(
												da2);
										AddressData.projectmap
												.put("plc", myjson);
									}
								}
								// Names containing 多功能卡及电源装置 become dianyuan.
								if (array.getJSONObject(i).getString("goods").contains("多功能卡及电源装置")) {
									Map<String, Object> dat = new HashMap<String, Object>();
									dat.put("goods", array.getJSONObject(i).getString("goods"));
									dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat.put("num", array.getJSONObject(i).getString("num"));
									dat.put("price", array.getJSONObject(i).getString("price"));
									dat.put("total", array.getJSONObject(i).getString("total"));
									dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(
											dat);
									AddressData.projectmap
											.put("dianyuan", myjson);
								}else{
									if (AddressData.projectmap
											.get("dianyuan") == null) {
										Map<String, Object> da2 = new HashMap<String, Object>();
										da2.put("goods", "no");
										JSONObject myjson = new JSONObject(
												da2);
										AddressData.projectmap
												.put("dianyuan", myjson);
									}
								}
								// Names containing 手机远程控制装置 become shoujizhuangzhi.
								if (array.getJSONObject(i).getString("goods").contains("手机远程控制装置")) {
									Map<String, Object> dat = new HashMap<String, Object>();
									dat.put("goods", array.getJSONObject(i).getString("goods"));
									dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat.put("num", array.getJSONObject(i).getString("num"));
									dat.put("price", array.getJSONObject(i).getString("price"));
									dat.put("total", array.getJSONObject(i).getString("total"));
									dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(
											dat);
									AddressData.projectmap
											.put("shoujizhuangzhi", myjson);
								}else{
									if (AddressData.projectmap
											.get("shoujizhuangzhi") == null) {
										Map<String, Object> da2 = new HashMap<String, Object>();
										da2.put("goods", "no");
										JSONObject myjson = new JSONObject(
												da2);
										AddressData.projectmap
												.put("shoujizhuangzhi", myjson);
									}
								}
								// Names containing 定时自动手动装置 become dingshizhuangzhi.
								if (array.getJSONObject(i).getString("goods").contains("定时自动手动装置")) {
									Map<String, Object> dat = new HashMap<String, Object>();
									dat.put("goods", array.getJSONObject(i).getString("goods"));
									dat.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									dat.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									dat.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									dat.put("num", array.getJSONObject(i).getString("num"));
									dat.put("price", array.getJSONObject(i).getString("price"));
									dat.put("total", array.getJSONObject(i).getString("total"));
									dat.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
									JSONObject myjson = new JSONObject(
											dat);
									AddressData.projectmap
											.put("dingshizhuangzhi", myjson);
								}else{
									if (AddressData.projectmap
											.get("dingshizhuangzhi") == null) {
										Map<String, Object> da2 = new HashMap<String, Object>();
										da2.put("goods", "no");
										JSONObject myjson = new JSONObject(
												da2);
										AddressData.projectmap
												.put("dingshizhuangzhi", myjson);
									}
								}
                                // Names containing 航空箱 become hang.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("航空箱")) {
                                    Map<String, Object> da2 = new HashMap<String, Object>();
                                    da2.put("goods", array.getJSONObject(i).getString("goods"));
                                    da2.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da2.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da2.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da2.put("num", array.getJSONObject(i).getString("num"));
                                    da2.put("price", array.getJSONObject(i).getString("price"));
                                    da2.put("total", array.getJSONObject(i).getString("total"));
                                    da2.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsons2 = new JSONObject(
                                            da2);
                                    AddressData.projectmap
                                            .put("hang", myjsons2);
                                } else {
                                    if (AddressData.projectmap
                                            .get("hang") == null) {
                                        Map<String, Object> da2 = new HashMap<String, Object>();
                                        da2.put("goods", "no");
                                        JSONObject myjsons2 = new JSONObject(
                                                da2);
                                        AddressData.projectmap
                                                .put("hang", myjsons2);
                                    }
                                }
                                // Names containing 调音台 become mixingconsole.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("调音台")) {
                                    Map<String, Object> da3 = new HashMap<String, Object>();
                                    da3.put("goods", array.getJSONObject(i).getString("goods"));
                                    da3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da3.put("num", array.getJSONObject(i).getString("num"));
                                    da3.put("price", array.getJSONObject(i).getString("price"));
                                    da3.put("total", array.getJSONObject(i).getString("total"));
                                    da3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsons3 = new JSONObject(
                                            da3);
                                    AddressData.projectmap
                                            .put("mixingconsole", myjsons3);
                                } else {
                                    if (AddressData.projectmap
                                            .get("mixingconsole") == null) {
                                        Map<String, Object> da3 = new HashMap<String, Object>();
                                        da3.put("goods", "no");
                                        JSONObject myjsons3 = new JSONObject(
                                                da3);
                                        AddressData.projectmap
                                                .put("mixingconsole", myjsons3);
                                    }
                                }
                                // Names containing 无线话筒 become mic.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("无线话筒")) {
                                    Map<String, Object> da3 = new HashMap<String, Object>();
                                    da3.put("goods", array.getJSONObject(i).getString("goods"));
                                    da3.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da3.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da3.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da3.put("num", array.getJSONObject(i).getString("num"));
                                    da3.put("price", array.getJSONObject(i).getString("price"));
                                    da3.put("total", array.getJSONObject(i).getString("total"));
                                    da3.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsons = new JSONObject(
                                            da3);
                                    AddressData.projectmap
                                            .put("mic", myjsons);
                                } else {
                                    if (AddressData.projectmap
                                            .get("mic") == null) {
                                        Map<String, Object> da3 = new HashMap<String, Object>();
                                        da3.put("goods", "no");
                                        JSONObject myjsons = new JSONObject(
                                                da3);
                                        AddressData.projectmap
                                                .put("mic", myjsons);
                                    }
                                }
                                // Names containing 演出机柜 become cabinet.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("演出机柜")) {
                                    Map<String, Object> da4 = new HashMap<String, Object>();
                                    da4.put("goods", array.getJSONObject(i).getString("goods"));
                                    da4.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da4.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da4.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da4.put("num", array.getJSONObject(i).getString("num"));
                                    da4.put("price", array.getJSONObject(i).getString("price"));
                                    da4.put("total", array.getJSONObject(i).getString("total"));
                                    da4.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsons4 = new JSONObject(
                                            da4);
                                    AddressData.projectmap
                                            .put("cabinet", myjsons4);
                                } else {
                                    if (AddressData.projectmap
                                            .get("cabinet") == null) {
                                        Map<String, Object> da4 = new HashMap<String, Object>();
                                        da4.put("goods", "no");
                                        JSONObject myjsons4 = new JSONObject(
                                                da4);
                                        AddressData.projectmap
                                                .put("cabinet", myjsons4);
                                    }
                                }
                                // Names containing 视频处理器 become shi.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("视频处理器")) {
                                    Map<String, Object> da5 = new HashMap<String, Object>();
                                    da5.put("goods", array.getJSONObject(i).getString("goods"));
                                    da5.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da5.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da5.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da5.put("num", array.getJSONObject(i).getString("num"));
                                    da5.put("price", array.getJSONObject(i).getString("price"));
                                    da5.put("total", array.getJSONObject(i).getString("total"));
                                    da5.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));
                                    JSONObject myjsons5 = new JSONObject(
                                            da5);
                                    AddressData.projectmap.put("shi",
                                            myjsons5);
                                } else {
                                    if (AddressData.projectmap
                                            .get("shi") == null) {
                                        Map<String, Object> da5 = new HashMap<String, Object>();
                                        da5.put("goods", "no");
                                        JSONObject myjsons5 = new JSONObject(
                                                da5);
                                        AddressData.projectmap
                                                .put("shi", myjsons5);
                                    }
                                }
                                // Names containing 避雷针 become bilz.
                                if(array.getJSONObject(i).getString("goods").contains("避雷针")){
                                    Map<String, Object> da6 = new HashMap<String, Object>();
                                    da6.put("goods", array.getJSONObject(i).getString("goods"));
                                    da6.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da6.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da6.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da6.put("num", array.getJSONObject(i).getString("num"));
                                    da6.put("price", array.getJSONObject(i).getString("price"));
                                    da6.put("total", array.getJSONObject(i).getString("total"));
                                    da6.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons5 = new JSONObject(
                                            da6);
                                    AddressData.projectmap.put("bilz", myjsons5);
                                }else{
                                    if (AddressData.projectmap
                                            .get("bilz") == null) {
                                        Map<String, Object> da5 = new HashMap<String, Object>();
                                        da5.put("goods", "no");
                                        JSONObject myjsons2 = new JSONObject(
                                                da5);
                                        AddressData.projectmap
                                                .put("bilz", myjsons2);
                                    }

                                }
                                // Names containing 钢结构 become gangj, which is also the arc
                                // surcharge base when no screen structure row exists.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("钢结构")) {
                                    Map<String, Object> da6 = new HashMap<String, Object>();
                                    da6.put("goods", array.getJSONObject(i).getString("goods"));
                                    da6.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da6.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da6.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da6.put("num", array.getJSONObject(i).getString("num"));
                                    da6.put("price", array.getJSONObject(i).getString("price"));
                                    da6.put("total", array.getJSONObject(i).getString("total"));
                                    da6.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons5 = new JSONObject(
                                            da6);
                                    AddressData.projectmap
                                            .put("gangj", myjsons5);
                                } else {
                                    if (AddressData.projectmap
                                            .get("gangj") == null) {
                                        Map<String, Object> da5 = new HashMap<String, Object>();
                                        da5.put("goods", "no");
                                        JSONObject myjsons5 = new JSONObject(
                                                da5);
                                        AddressData.projectmap
                                                .put("gangj", myjsons5);
                                    }

                                }
                                // Names containing 包边材料 become endbar.
                                if(array.getJSONObject(i).getString("goods").contains("包边材料")){
                                    Map<String, Object> da7 = new HashMap<String, Object>();
                                    da7.put("goods", array.getJSONObject(i).getString("goods"));
                                    da7.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da7.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da7.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da7.put("num", array.getJSONObject(i).getString("num"));
                                    da7.put("price", array.getJSONObject(i).getString("price"));
                                    da7.put("total", array.getJSONObject(i).getString("total"));
                                    da7.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons6 = new JSONObject(
                                            da7);
                                    AddressData.projectmap.put("endbar",
                                            myjsons6);
                                }else{
                                    if (AddressData.projectmap
                                            .get("endbar") == null) {
                                        Map<String, Object> da6 = new HashMap<String, Object>();
                                        da6.put("goods", "no");
                                        JSONObject myjsons3 = new JSONObject(
                                                da6);
                                        AddressData.projectmap
                                                .put("endbar", myjsons3);
                                    }
                                }

                                // Names containing 工程布线 become gongc.
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("工程布线")) {
                                    Map<String, Object> da8 = new HashMap<String, Object>();
                                    da8.put("goods", array.getJSONObject(i).getString("goods"));
                                    da8.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da8.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da8.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da8.put("num", array.getJSONObject(i).getString("num"));
                                    da8.put("price", array.getJSONObject(i).getString("price"));
                                    da8.put("total", array.getJSONObject(i).getString("total"));
                                    da8.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons7 = new JSONObject(
                                            da8);
                                    AddressData.projectmap
                                            .put("gongc", myjsons7);
                                } else {
                                    if (AddressData.projectmap
                                            .get("gongc") == null) {
                                        Map<String, Object> da7 = new HashMap<String, Object>();
                                        da7.put("goods", "no");
                                        JSONObject myjsons4 = new JSONObject(
                                                da7);
                                        AddressData.projectmap
                                                .put("gongc", myjsons4);
                                    }
                                }
                                // 上门安装
                                if (array.getJSONObject(i).getString("goods")
                                        .contains("上门安装")) {
                                    // Names containing 上门安装 become shang.
                                    Map<String, Object> da9 = new HashMap<String, Object>();
                                    da9.put("goods", array.getJSONObject(i).getString("goods"));
                                    da9.put("goods_id", array.getJSONObject(i).getString("goods_id"));
                                    da9.put("goods_name", array.getJSONObject(i).getString("goods_name"));
                                    da9.put("brand_name", array.getJSONObject(i).getString("brand_name"));
                                    da9.put("num", array.getJSONObject(i).getString("num"));
                                    da9.put("price", array.getJSONObject(i).getString("price"));
                                    da9.put("total", array.getJSONObject(i).getString("total"));
                                    da9.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

                                    JSONObject myjsons8 = new JSONObject(
                                            da9);
                                    AddressData.projectmap.put("shang",
                                            myjsons8);
                                } else {
                                    if (AddressData.projectmap
                                            .get("shang") == null) {
                                        Map<String, Object> da8 = new HashMap<String, Object>();
                                        da8.put("goods", "no");
                                        JSONObject myjsons5 = new JSONObject(
                                                da8);
                                        AddressData.projectmap
                                                .put("shang", myjsons5);
                                    }
                                }
								// Names containing 辅料及其他 become ful.
								if (array.getJSONObject(i).getString("goods")
										.contains("辅料及其他")) {
									Map<String, Object> da7 = new HashMap<String, Object>();
									da7.put("goods", array.getJSONObject(i).getString("goods"));
									da7.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									da7.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									da7.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									da7.put("num", array.getJSONObject(i).getString("num"));
									da7.put("price", array.getJSONObject(i).getString("price"));
									da7.put("total", array.getJSONObject(i).getString("total"));
									da7.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

									JSONObject myjsons6 = new JSONObject(
											da7);
									AddressData.projectmap
											.put("ful", myjsons6);
								} else {
									if (AddressData.projectmap
											.get("ful") == null) {
										Map<String, Object> da6 = new HashMap<String, Object>();
										da6.put("goods", "no");
										JSONObject myjsons3 = new JSONObject(
												da6);
										AddressData.projectmap
												.put("ful", myjsons3);
									}
								}
								// 质保
								if (array.getJSONObject(i).getString("goods")
										.contains("质保")) {
									// The warranty row is stored as zhibao here. data() and
									// setZhibao replace this entry before any request is sent.
									Map<String, Object> da6 = new HashMap<String, Object>();
									da6.put("goods", array.getJSONObject(i).getString("goods"));
									da6.put("goods_id", array.getJSONObject(i).getString("goods_id"));
									da6.put("goods_name", array.getJSONObject(i).getString("goods_name"));
									da6.put("brand_name", array.getJSONObject(i).getString("brand_name"));
									da6.put("num", array.getJSONObject(i).getString("num"));
									da6.put("price", array.getJSONObject(i).getString("price"));
									da6.put("total", array.getJSONObject(i).getString("total"));
									da6.put("goods_attr_id", array.getJSONObject(i).getString("goods_attr_id"));

									JSONObject myjsons3 = new JSONObject(da6);
									AddressData.projectmap.put("zhibao", myjsons3);
								} else {
									// Without any warranty row the placeholder keeps zhibao
									// non-null. zhibaoprice gets no placeholder, and DataValue
									// reads it unconditionally.
									if (AddressData.projectmap.get("zhibao") == null) {
										Map<String, Object> da6 = new HashMap<String, Object>();
										da6.put("goods", "no");
										JSONObject myjsons3 = new JSONObject(da6);
										AddressData.projectmap.put("zhibao", myjsons3);
									}
								}
                            }
                            // user_id is added after the loop, so the map posted later carries it.
                            AddressData.projectmap.put("user_id", sp.getString("user_id", ""));
                            // DataValue runs inside the callback, on the main thread, after every
                            // row has been stored.
                            DataValue();
                            dialogs.dismiss();
                        }catch (Exception e){
                            dialogs.dismiss();
                            e.printStackTrace();
                            Toast.makeText(ProjectBudget_All1.this,
                                    toa, 600).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the screen with its layout texts; nothing is rendered.
                dialogs.dismiss();
                Toast.makeText(ProjectBudget_All1.this, "网络请求超时，请重新收藏！", Toast.LENGTH_LONG).show();

            }
        });
        // Shares the save request's tag.
        request.setTag("allrequest22");
        Myapplication.getHttpQueues().add(request);
    }


	// 最终数据
	private void allprice() {
		// Computes the grand total and the warranty figures. AT is the sum of the four subtotals
		// as doubles, rounded half-up to two decimals. The warranty quantity is 10% of AT over the
		// unit price, rounded to four decimals, and its amount is quantity times price, rounded to
		// two.
		AddressData.projectmap.put("tax", tax);
		// pingt, kongz, outb and gang must all be set, or doubleValue throws NullPointerException.
		BigDecimal AT=new BigDecimal(pingt.doubleValue()+kongz.doubleValue()+outb.doubleValue()+gang.doubleValue()).setScale(2,BigDecimal.ROUND_HALF_UP);
		// Example: AT 50000.00 at unit price 100 gives 50000 * 0.1 / 100 = 50.0 units. These
		// figures are recomputed on every call, so they follow the current total even while rb2 is
		// checked.
		String zhiBPn=(Math.round((((AT.doubleValue()*0.1)/conversion(zhiBprice))*10000))/10000.0)+"";
		zhiBnum=zhiBPn;
		// Amount from the rounded quantity: 50.0 * 100 = 5000.0, kept as a string for setZhibao
		// and the add below.
		zhiBPn=(Math.round((conversion(zhiBnum)*conversion(zhiBprice))*100)/100.0)+"";
		zhiBallp=zhiBPn;
		// Only rb3 adds the warranty amount: AT 50000.00 plus 5000.0 becomes 55000.00.
		if(rb3.isChecked()){
			AT = AT.add(new BigDecimal(zhiBallp));
			AT=AT.setScale(2,BigDecimal.ROUND_HALF_UP);
		}
		// In the tax-inclusive mode the displayed total is AT divided by 0.92 to two decimals, so
		// 55000.00 shows as 59782.61. The per-square-metre figure and the stored allprice still
		// use AT.
		if(!tax.equals("含税汇总预算")){
			tv8_1.setText("¥"+AT.toString()+"元");//总金额
		}else{
			// The divisor is built from the double 0.92, and the quotient is rounded half-up to
			// two decimals.
			BigDecimal AF=AT.divide(new BigDecimal(0.92),2,BigDecimal.ROUND_HALF_UP);
			tv8_1.setText("¥"+AF.toString()+"元");
		}
		// Per-square-metre price is AT over the edge-inclusive area with ㎡ removed. 55000.00 over
		// 50 gives 1100.0 before halfInS formats it, and an empty area falls back to 0.0001
		// through conversion.
		tv9_1.setText(halfInS(AT.doubleValue()/conversion(Psize_edge.getText().toString().replace("㎡", ""))));

		// The total text is stored in the map, so later save or cart requests built from it
		// include it.
		AddressData.projectmap.put("allprice", "¥"+AT.toString()+"元");
	}

	// BindListener
	private OnClickListener Listener = new OnClickListener() {

		// One handler serves all five radio buttons. The warranty pair rb2/rb3 and the tax pair
		// rb_a/rb_b each clear their partners by hand, then allprice recomputes. A click on rb1
		// reaches default and only sets zhiB.
		@Override
		public void onClick(View arg0) {
			// zhiB is set before the switch, so rb1 clicks set it too.
			zhiB = true;
			switch (arg0.getId()) {
			// Choosing rb2 leaves the warranty amount out of the recomputed total; rb1 and rb3 are
			// unchecked.
			case R.id.project_all_t6_2:
				rb1.setChecked(false);
				rb3.setChecked(false);
				allprice();
				break;
			// Choosing rb3 adds the warranty amount on recalculation; rb1 and rb2 are unchecked.
			case R.id.project_all_t6_3:
				rb2.setChecked(false);
				rb1.setChecked(false);
				allprice();
				break;
			// rb_a's label becomes the tax mode before the total is recomputed.
			case R.id.project_all_t7_1:
				rb_b.setChecked(false);
				// The layout text of the clicked button decides whether allprice applies the 0.92
				// division, so both labels must match the string tested there.
				tax = rb_a.getText().toString();
				allprice();
				break;
			case R.id.project_all_t7_2:
				rb_a.setChecked(false);
				tax = rb_b.getText().toString();
				allprice();
				break;
			// rb1 and any other id fall through without recomputing.
			default:

				break;

			}

		}
	};

	/**
	 * Shares the saved plan through ShareUtil. The link carries plan_num, the title adds the point
	 * text, and the body joins the type, environment and point texts with the displayed total and
	 * per-square-metre price. It must run after allprice has filled tv8_1 and tv9_1, and plan_num
	 * must already hold the server's number.
	 */
	private void shareData() {
		// plan_num goes straight into the query string of the mobile share URL.
		String url = AddressData.URLhead_mobile02 + "?m=default&c=index&a=budget_share&plan_num=" + plan_num;
		String plo = tv1_2.getText().toString();
		String ple = tv1_1.getText().toString();
		String psm = tv1_7.getText().toString();
		// Title uses the point text from tv1_7 between two fixed strings.
		String title = "全彩" + psm + "显示屏预算推荐方案";
		String content = plo + ple + psm + "显示屏预算方案";
		// The body reads tv8_1, so the share reflects the tax mode currently displayed.
		content += "总金额:" + tv8_1.getText().toString() + ",每平方:" + tv9_1.getText().toString();
		// plan_img is null for a plan opened without that extra, until a save through
		// collection(0) fills it.
		new ShareUtil(this, title, content, url,plan_img,0).share();
	}

	/**
	 * Reads the intent extras, binds every view, wires the radio and share handlers, loads data
	 * through indata, and then wires the next, back and save buttons. Views are bound before
	 * indata because DataValue writes to them synchronously for an unsaved plan.
	 */
	private void init() {
		// Private preferences file User, read for user_id.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		Intent load = getIntent();
		// PTsi is kept in its field.
		PTsi = load.getStringExtra("PTsi");
		// plan_num must be supplied, empty for an unsaved plan. With a null value the comparisons
		// in indata and below throw.
		plan_num = load.getStringExtra("plan_num");
		plan_img = load.getStringExtra("plan_img");
		// Any non-null come_type makes leaving the screen clear the shared map.
		come_type = load.getStringExtra("come_type");
		// Header views, which DataValue fills from title and pingtisize.
		tv1_1 = (TextView) findViewById(R.id.project_all_t1_1);
		tv1_2 = (TextView) findViewById(R.id.project_all_t1_2);
		tv1_3 = (TextView) findViewById(R.id.project_all_t1_3);
		tv1_4 = (TextView) findViewById(R.id.project_all_t1_4);
		tv1_5 = (TextView) findViewById(R.id.project_all_t1_5);
		tv1_7 = (TextView) findViewById(R.id.project_all_t1_7);
		tv1_8 = (TextView) findViewById(R.id.project_all_t1_8);
		tv1_9 = (TextView) findViewById(R.id.project_all_t1_9);
		tv1_10 = (TextView) findViewById(R.id.project_all_t1_10);
		tv1_11 = (TextView) findViewById(R.id.project_all_t1_11);
		tv1_12 = (TextView) findViewById(R.id.project_all_t1_12);

		// Power views, filled from the three pingtisize power fields.
		pingtiPower = (TextView) findViewById(R.id.project_all_pingtiPower);
		kongzhiPower = (TextView) findViewById(R.id.project_all_kongzhiPower);
		waishePower = (TextView) findViewById(R.id.project_all_waishePower);
		zongPower = (TextView) findViewById(R.id.project_all_zongPower);

		// Screen body views.
		tv2_1 = (TextView) findViewById(R.id.project_all_t2_1);
		tv2_2 = (TextView) findViewById(R.id.project_all_t2_2);
		tv2_3 = (TextView) findViewById(R.id.project_all_t2_3);

		tv2_4 = (TextView) findViewById(R.id.project_all_t2_4);
		tv2_5 = (TextView) findViewById(R.id.project_all_t2_5);
		tv2_6 = (TextView) findViewById(R.id.project_all_t2_6);
		tv2_7 = (TextView) findViewById(R.id.project_all_t2_7);
		tv2_8 = (TextView) findViewById(R.id.project_all_t2_8);
		tv2_9 = (TextView) findViewById(R.id.project_all_t2_9);
		tv2_10 = (TextView) findViewById(R.id.project_all_t2_10);
		tv2_11 = (TextView) findViewById(R.id.project_all_t2_11);
		tv2_12 = (TextView) findViewById(R.id.project_all_t2_12);
		tv2_13 = (TextView) findViewById(R.id.project_all_t2_13);
		// tv2_13P is bound to project_gang_unitP and shows ptprice.
		tv2_13P = (TextView) findViewById(R.id.project_gang_unitP);
		tv2_14 = (TextView) findViewById(R.id.project_all_t2_14);
		tv2_15 = (TextView) findViewById(R.id.project_all_t2_15);
		tv2_16 = (TextView) findViewById(R.id.project_all_t2_16);

		// Screen accessory views for magnet/screw, fan, rubber ring and the hangcha group.
		ciT_0 = (TextView) findViewById(R.id.project_all_ciT_0);
		ciT_2 = (TextView) findViewById(R.id.project_all_ciT_2);
		ciT_3 = (TextView) findViewById(R.id.project_all_ciT_3);
		ciT_4 = (TextView) findViewById(R.id.project_all_ciT_4);
		fan_2 = (TextView) findViewById(R.id.project_all_fan_2);
		fan_3 = (TextView) findViewById(R.id.project_all_fan_3);
		fan_4 = (TextView) findViewById(R.id.project_all_fan_4);
		fs_2 = (TextView) findViewById(R.id.project_all_fs_2);
		fs_3 = (TextView) findViewById(R.id.project_all_fs_3);
		fs_4 = (TextView) findViewById(R.id.project_all_fs_4);
		// hc_0 is a LinearLayout holding the hangcha rows, hidden as one unit.
		hc_0 = (LinearLayout) findViewById(R.id.project_all_hc_0);
		hc_2 = (TextView) findViewById(R.id.project_all_hc_2);
		hc_3 = (TextView) findViewById(R.id.project_all_hc_3);
		hc_4 = (TextView) findViewById(R.id.project_all_hc_4);
		lock_2 = (TextView) findViewById(R.id.project_all_lock_2);
		lock_3 = (TextView) findViewById(R.id.project_all_lock_3);
		lock_4 = (TextView) findViewById(R.id.project_all_lock_4);
		hand_2 = (TextView) findViewById(R.id.project_all_hand_2);
		hand_3 = (TextView) findViewById(R.id.project_all_hand_3);
		hand_4 = (TextView) findViewById(R.id.project_all_hand_4);
		gps_2 = (TextView) findViewById(R.id.project_all_gps_2);
		gps_3 = (TextView) findViewById(R.id.project_all_gps_3);
		gps_4 = (TextView) findViewById(R.id.project_all_gps_4);
		

		// Profile joint, corner, square steel and arc surcharge views.
		xcj_2 = (TextView) findViewById(R.id.project_all_xcj_2);
		xcj_3 = (TextView) findViewById(R.id.project_all_xcj_3);
		xcj_4 = (TextView) findViewById(R.id.project_all_xcj_4);
		xcg_2 = (TextView) findViewById(R.id.project_all_xcg_2);
		xcg_3 = (TextView) findViewById(R.id.project_all_xcg_3);
		xcg_4 = (TextView) findViewById(R.id.project_all_xcg_4);
		xcfg_2 = (TextView) findViewById(R.id.project_all_xcfg_2);
		xcfg_3 = (TextView) findViewById(R.id.project_all_xcfg_3);
		xcfg_4 = (TextView) findViewById(R.id.project_all_xcfg_4);
		hxs_2 = (TextView) findViewById(R.id.project_all_hxs_2);
		hxs_3 = (TextView) findViewById(R.id.project_all_hxs_3);
		hxs_4 = (TextView) findViewById(R.id.project_all_hxs_4);

		// 网线
		enttingLine_1 = (TextView) findViewById(R.id.project_all_enttingLine_1);
		// The joined "|" text for two network lines lands in these views.
		enttingLine_2 = (TextView) findViewById(R.id.project_all_enttingLine_2);
		enttingLine_3 = (TextView) findViewById(R.id.project_all_enttingLine_3);
		// 排线
        tvpx3_1 = (TextView) findViewById(R.id.project_all_tpx3_1);
        // Ribbon cable views.
        tvpx3_2 = (TextView) findViewById(R.id.project_all_tpx3_2);
        tvpx3_3 = (TextView) findViewById(R.id.project_all_tpx3_3);

		// Control section views.
		tv3_1 = (TextView) findViewById(R.id.project_all_t3_1);
		tv3_2 = (TextView) findViewById(R.id.project_all_t3_2);
		tv3_3 = (TextView) findViewById(R.id.project_all_t3_3);
		tv3_4 = (TextView) findViewById(R.id.project_all_t3_4);
		tv3_5 = (TextView) findViewById(R.id.project_all_t3_5);
		tv3_6 = (TextView) findViewById(R.id.project_all_t3_6);
		tv3_7 = (TextView) findViewById(R.id.project_all_t3_7);
		tv3_8 = (TextView) findViewById(R.id.project_all_t3_8);
		tv3_9 = (TextView) findViewById(R.id.project_all_t3_9);
		tv3_10 = (TextView) findViewById(R.id.project_all_t3_10);
		// tv3_11..13 are bound to the plate ids and show adapter_plate.
		tv3_11 = (TextView) findViewById(R.id.project_all_plate_2);
		tv3_12 = (TextView) findViewById(R.id.project_all_plate_3);
		tv3_13 = (TextView) findViewById(R.id.project_all_plate_4);

		// Peripheral views, bound in layout order rather than in the aO order used for the sum.
		tv4_1 = (TextView) findViewById(R.id.project_all_t4_1);
		tv4_2 = (TextView) findViewById(R.id.project_all_t4_2);
		tv4_3 = (TextView) findViewById(R.id.project_all_t4_3);
		tv4_4 = (TextView) findViewById(R.id.project_all_t4_4);
		tv4_5 = (TextView) findViewById(R.id.project_all_t4_5);
		tv4_6 = (TextView) findViewById(R.id.project_all_t4_6);
		tv4_7 = (TextView) findViewById(R.id.project_all_t4_7);
		tv4_8 = (TextView) findViewById(R.id.project_all_t4_8);
		tv4_9 = (TextView) findViewById(R.id.project_all_t4_9);
		tv4_10 = (TextView) findViewById(R.id.project_all_t4_10);
		tv4_11 = (TextView) findViewById(R.id.project_all_t4_11);
		tv4_12 = (TextView) findViewById(R.id.project_all_t4_12);
		tv4_13 = (TextView) findViewById(R.id.project_all_t4_13);
		tv4_14 = (TextView) findViewById(R.id.project_all_t4_14);
		tv4_15 = (TextView) findViewById(R.id.project_all_t4_15);
		
		// hang views.
		tv4_13_1 = (TextView) findViewById(R.id.project_all_t4_13_1);
		tv4_14_1 = (TextView) findViewById(R.id.project_all_t4_14_1);
		tv4_15_1 = (TextView) findViewById(R.id.project_all_t4_15_1);
		

		// shi and bilz views.
		tv4_16 = (TextView) findViewById(R.id.project_all_t4_16);
		tv4_17 = (TextView) findViewById(R.id.project_all_t4_17);
		tv4_18 = (TextView) findViewById(R.id.project_all_t4_18);

		tv4_19 = (TextView) findViewById(R.id.project_all_t4_19);
		tv4_20 = (TextView) findViewById(R.id.project_all_t4_20);
		tv4_21 = (TextView) findViewById(R.id.project_all_t4_21);

		// Peripheral subtotal view.
		tv4_22 = (TextView) findViewById(R.id.project_all_t4_22);
		// 调音台
		tv4_23 = (TextView) findViewById(R.id.project_all_t4_23);
		tv4_24 = (TextView) findViewById(R.id.project_all_t4_24);
		tv4_25 = (TextView) findViewById(R.id.project_all_t4_25);

		// 无线话筒
		tv4_26 = (TextView) findViewById(R.id.project_all_t4_26);
		tv4_27 = (TextView) findViewById(R.id.project_all_t4_27);
		tv4_28 = (TextView) findViewById(R.id.project_all_t4_28);

		// 演出机柜
		tv4_29 = (TextView) findViewById(R.id.project_all_t4_29);
		tv4_30 = (TextView) findViewById(R.id.project_all_t4_30);
		tv4_31 = (TextView) findViewById(R.id.project_all_t4_31);

		// 防雷
		tv4_32 = (TextView) findViewById(R.id.project_all_t4_32);
		tv4_33 = (TextView) findViewById(R.id.project_all_t4_33);
		tv4_34 = (TextView) findViewById(R.id.project_all_t4_34);
		// plc
		tv4_35 = (TextView) findViewById(R.id.project_all_t4_35);
		tv4_36 = (TextView) findViewById(R.id.project_all_t4_36);
		tv4_37 = (TextView) findViewById(R.id.project_all_t4_37);
		// 电源装置
		tv4_38 = (TextView) findViewById(R.id.project_all_t4_38);
		tv4_39 = (TextView) findViewById(R.id.project_all_t4_39);
		tv4_40 = (TextView) findViewById(R.id.project_all_t4_40);
		// 手机
		tv4_41 = (TextView) findViewById(R.id.project_all_t4_41);
		tv4_42 = (TextView) findViewById(R.id.project_all_t4_42);
		tv4_43 = (TextView) findViewById(R.id.project_all_t4_43);
		// 定时
		tv4_44 = (TextView) findViewById(R.id.project_all_t4_44);
		tv4_45 = (TextView) findViewById(R.id.project_all_t4_45);
		tv4_46 = (TextView) findViewById(R.id.project_all_t4_46);
		// AV线材
		tv4_47 = (TextView) findViewById(R.id.project_all_t4_47);
		tv4_48 = (TextView) findViewById(R.id.project_all_t4_48);
		tv4_49 = (TextView) findViewById(R.id.project_all_t4_49);

		// endbar views, part of the engineering section.
		tvEndbar1_1 = (TextView) findViewById(R.id.project_all_endbar1_1);
		tvEndbar1_2 = (TextView) findViewById(R.id.project_all_endbar1_2);
		tvEndbar1_3 = (TextView) findViewById(R.id.project_all_endbar1_3);

		// Engineering views and their subtotal.
		tv5_1 = (TextView) findViewById(R.id.project_all_t5_1);
		tv5_2 = (TextView) findViewById(R.id.project_all_t5_2);
		tv5_3 = (TextView) findViewById(R.id.project_all_t5_3);
		tv5_4 = (TextView) findViewById(R.id.project_all_t5_4);
		tv5_5 = (TextView) findViewById(R.id.project_all_t5_5);
		tv5_6 = (TextView) findViewById(R.id.project_all_t5_6);
		tv5_7 = (TextView) findViewById(R.id.project_all_t5_7);
		tv5_8 = (TextView) findViewById(R.id.project_all_t5_8);
		tv5_9 = (TextView) findViewById(R.id.project_all_t5_9);
		// ful views.
		tv5_10 = (TextView) findViewById(R.id.project_all_t5_10);
		tv5_11 = (TextView) findViewById(R.id.project_all_t5_11);
		tv5_12 = (TextView) findViewById(R.id.project_all_t5_12);
		tv5_13 = (TextView) findViewById(R.id.project_all_t5_13);

		// Grand total and per-square-metre views.
		tv8_1 = (TextView) findViewById(R.id.project_all_t8_1);
		tv9_1 = (TextView) findViewById(R.id.project_all_t9_1);

		// Size views; Psize_edge is later parsed as the area.
		Plenght = (TextView) findViewById(R.id.project_all_lenght);
		Pheight = (TextView) findViewById(R.id.project_all_ptheight);
		Psize = (TextView) findViewById(R.id.project_all_ptsi);
		Plenght_edge = (TextView) findViewById(R.id.project_all_lenght_edge);
		Pheight_edge = (TextView) findViewById(R.id.project_all_ptheight_edge);
		Psize_edge = (TextView) findViewById(R.id.project_all_ptsi_edge);

		// xpingtisize views.
		xPlenght = (TextView) findViewById(R.id.project_all_xlenght);
		xPheight = (TextView) findViewById(R.id.project_all_xptheight);
		xPsize = (TextView) findViewById(R.id.project_all_xptsi);

		// Radio buttons. Their checked state comes from the layout until DataValue sets rb2 or rb3
		// from zhibaoprice.
		rb1 = (RadioButton) findViewById(R.id.project_all_t6_1);
		rb2 = (RadioButton) findViewById(R.id.project_all_t6_2);
		rb3 = (RadioButton) findViewById(R.id.project_all_t6_3);
		rb_a = (RadioButton) findViewById(R.id.project_all_t7_1);
		rb_b = (RadioButton) findViewById(R.id.project_all_t7_2);

		// All five share Listener, which recomputes the total on each change.
		rb1.setOnClickListener(Listener);
		rb2.setOnClickListener(Listener);
		rb3.setOnClickListener(Listener);
		rb_a.setOnClickListener(Listener);
		rb_b.setOnClickListener(Listener);

		// Share icon.
		ImageView img=(ImageView)findViewById(R.id.project_all1_share);
		img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// An unsaved plan is first saved with collection(0), whose reply stores plan_num
				// and plan_img and then shares; a saved plan shares at once.
				if(plan_num.equals("")){
					collection(0);
				}else{
					shareData();
				}
            }
        });

		plan_num.equals("");
		// indata errors are caught here, so the screen stays open with whatever rows were filled,
		// and the buttons below are still wired.
		try {
			indata();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, toa, 600).show();
		}

		// Next button.
		next1 = (Button) findViewById(R.id.project_all_next);
		next1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// When the tab badge view is GONE the plan goes straight to data() with type "".
				// Otherwise a dialog quotes the badge text and offers 继续 (type "") or 清空 (type
				// "1").
				if (myapp.getTabmsg().getVisibility() == View.GONE) {
					type = "";
					// goacrt blocks a second request while one is in flight.
					if (goacrt) {
						goacrt = false;
						data();
					}
				} else {
					// The message embeds the badge's current text.
					String smsg = "购物车已有"
							+ myapp.getTabmsg().getText().toString() + "件商品，如不需要请清空";
					// The dialog is built from the clicked view's context.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							v.getContext());
					builder.setMessage(smsg)
							.setCancelable(true)
							.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// 继续 keeps type empty; the guard still applies.
											type = "";
											if (goacrt) {
												goacrt = false;
												data();
											}
											dialog.cancel();
										}
									})
							.setNegativeButton("清空",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// "1" is the only other type value sent.
											type = "1";
											if (goacrt) {
												goacrt = false;
												data();
											}
											dialog.cancel();
										}
									});
					// Either button cancels the dialog after starting the request.
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		// Back button.
		back = (ImageButton) findViewById(R.id.project_all1_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only screens opened with come_type clear the shared map on the way out;
				// otherwise the map is left in place.
				if (come_type != null) {
					AddressData.projectmap.clear();
				}
				finish();
			}
		});
		// Save button.
		up = (Button) findViewById(R.id.project_all_upnext);
		// Wired only for an unsaved plan; hide blocks a second save until the first answers.
		if (plan_num.equals("")) {
			up.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// plan_num is checked again because collection(0) from the share icon may have
					// saved the plan since.
					if (plan_num.equals("") && hide) {
						hide = false;
						collection(1);
					}
				}
			});
		} else {
			// A saved plan gets the updlogbt2 background and no click handler.
			up.setBackgroundResource(R.drawable.updlogbt2);
		}

	}

	/**
	 * Uses the same exit rule as the back button, replacing the default handling.
	 */
	@Override
	public void onBackPressed() {
		if (come_type != null) {
			AddressData.projectmap.clear();
		}
		finish();
	}

	/**
	 * Sends an ExitApp broadcast, then finishes through the base class.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Tears down the screen. It replaces the content view, dismisses the loading dialog, detaches
	 * click listeners, unchecks the radio buttons and drops the view and subtotal references.
	 */
	@Override
	protected void onDestroy() {
		// R.layout.a replaces the content view before the fields are cleared.
		setContentView(R.layout.a);
		System.out.println(">>>>>>>>>>>>>>>>>>>*-*-*-*-*->>>");
		// A dialog still showing when its activity is destroyed is reported by Android as a leaked
		// window.
		dialogs.dismiss();
		// Removing the listeners means the views no longer hold the anonymous handlers, which
		// reference this activity.
		if (back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		if (next1 != null) {
			next1.setOnClickListener(null);
			next1 = null;
		}
		if (up != null) {
			up.setOnClickListener(null);
			up = null;
		}
		// The subtotals and views are dropped along with the button references.
		pingt = null;
		kongz = null;
		outb = null;
		gang = null;
		pingtiPower = null;
		kongzhiPower = null;
		waishePower = null;
		zongPower = null;
		myapp = null;
		tv1_9=null;
		tv1_10=null;
		tv1_11=null;
		tv1_12=null;
		tv1_1 = null;
		tv1_2 = null;
		tv1_3 = null;
		tv1_4 = null;
		tv1_5 = null;
		tv1_7 = null;
		tv1_8 = null;
		tv2_1 = null;
		tv2_2 = null;
		tv2_3 = null;
		tv2_4 = null;
		tv2_5 = null;
		tv2_6 = null;
		tv2_7 = null;
		tv2_8 = null;
		tv2_9 = null;
		tv2_10 = null;
		tv2_11 = null;
		tv2_12 = null;
		tv2_13 = null;
		tv2_13P = null;
		tv2_14 = null;
		tv2_15 = null;
		tv2_16 = null;
		tvpx3_1 = null;
		tvpx3_2 = null;
		tvpx3_3 = null;
		tv3_1 = null;
		tv3_2 = null;
		tv3_3 = null;
		tv3_4 = null;
		tv3_5 = null;
		tv3_6 = null;
		tv3_7 = null;
		tv3_8 = null;
		tv3_9 = null;
		tv3_10 = null;
		tv3_11 = null;
		tv3_12 = null;
		tv3_13 = null;
		tv4_1 = null;
		tv4_2 = null;
		tv4_3 = null;
		tv4_4 = null;
		tv4_5 = null;
		tv4_6 = null;
		tv4_7 = null;
		tv4_8 = null;
		tv4_9 = null;
		tv4_10 = null;
		tv4_11 = null;
		tv4_12 = null;
		tv4_13 = null;
		tv4_14 = null;
		tv4_15 = null;
		tv4_16 = null;
		tv4_17 = null;
		tv4_18 = null;
		tv4_19 = null;
		tv4_20 = null;
		tv4_21 = null;
		tv4_22 = null;
		// Warranty figures computed by allprice are cleared with the views.
		zhiBprice=null;
		zhiBnum=null;
		zhiBallp=null;

		tv4_23= null;
		tv4_24= null;
		tv4_25= null;
		tv4_26= null;
		tv4_27= null;
		tv4_28= null;
		tv4_29= null;
		tv4_30= null;
		tv4_31= null;
		tv4_32= null;
		tv4_33= null;
		tv4_34= null;
		tv4_35 = null;
		tv4_36 = null;
		tv4_37 = null;
		tv4_38 = null;
		tv4_39 = null;
		tv4_40 = null;
		tv4_41 = null;
		tv4_42 = null;
		tv4_43 = null;
		tv4_44 = null;
		tv4_45 = null;
		tv4_46 = null;
		tv4_47 = null;
		tv4_48 = null;
		tv4_49 = null;
		xcj_2 = null;
		xcj_3 = null;
		xcj_4 = null;
		xcg_2 = null;
		xcg_3 = null;
		xcg_4 = null;
		xcfg_2 = null;
		xcfg_3 = null;
		xcfg_4 = null;
		hxs_2 = null;
		hxs_3 = null;
		hxs_4= null;

		tv4_13_1 = null;
		tv4_14_1 = null;
		tv4_15_1 = null;
		tv5_1 = null;
		tv5_2 = null;
		tv5_3 = null;
		tv5_4 = null;
		tv5_5 = null;
		tv5_6 = null;
		tv5_7 = null;
		tv5_8 = null;
		tv5_9 = null;
		tv8_1 = null;
		tv9_1 = null;
		tvEndbar1_1 = null;
		tvEndbar1_2 = null;
		tvEndbar1_3 = null;
		enttingLine_1 = null;
		enttingLine_2 = null;
		enttingLine_3 = null;
		tv5_12 = null;
		tv5_13 = null;
		tv5_10 = null;
		tv5_11 = null;
		Plenght = null;
		Pheight = null;
		Psize = null;
		Plenght_edge = null;
		Pheight_edge = null;
		Psize_edge = null;
		xPlenght = null;
		xPheight = null;
		xPsize = null;
		ciT_0 = null;
		ciT_2 = null;
		ciT_3 = null;
		ciT_4 = null;
		fan_2 = null; 
		fan_3 = null;
		fan_4 = null;
		fs_2 = null;
		fs_3 = null;
		fs_4 = null;
		hc_2 = null;
		hc_3 = null;
		hc_4 = null;
		lock_2 = null;
		lock_3 = null;
		lock_4 = null;
		hand_2 = null;
		hand_3 = null;
		hand_4 = null;
		gps_2 = null;
		gps_3 = null;
		gps_4 = null;
		// hc_0 is made visible again before its reference is dropped.
		if (hc_0 != null) {
			hc_0.setVisibility(View.VISIBLE);
			hc_0 = null;
		}
		// Each radio button loses its listener and check state before its reference is dropped.
		if (rb1 != null) {
			rb1.setOnClickListener(null);
			rb1.setChecked(false);
			rb1 = null;
		}
		if (rb2 != null) {
			rb2.setChecked(false);
			rb2.setOnClickListener(null);
			rb2 = null;
		}
		if (rb3 != null) {
			rb3.setChecked(false);
			rb3.setOnClickListener(null);
			rb3 = null;
		}
		if (rb_a != null) {
			rb_a.setChecked(false);
			rb_a.setOnClickListener(null);
			rb_a = null;
		}
		if (rb_b != null) {
			rb_b.setChecked(false);
			rb_b.setOnClickListener(null);
			rb_b = null;
		}
		// Base class teardown runs last, after all fields are released.
		super.onDestroy();
	}

}
