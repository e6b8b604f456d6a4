/*
 * Shows the full cost breakdown of an LED display budget plan and lets the user save, share or
 * order it. All plan data sits in the static map AddressData.p10projectmap. When the plan_num
 * extra is empty, earlier screens are expected to have filled that map, and DataValue renders it
 * straight away. Otherwise collectionData fetches the saved plan, rebuilds the same map entries
 * from its rows, and then calls DataValue. DataValue fills the views, derives three subtotals and
 * wires the quantity editor, and allprice turns those subtotals into the grand total. The order,
 * favourite and share buttons post the map, or a summary built from the views, back to the server.
 */
package cn.ht.jingcai.p10projectBudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.socialize.utils.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the budget views, plus several flags that keep the network buttons from firing
 * twice. Most fields are TextViews named after their row and column in the layout; the numeric
 * columns are read back by conversion, so each must hold parseable text, an empty string or
 * "null".
 */
@SuppressLint("ShowToast") public class P10projectBudget_All extends BaseActivity {
	private TextView tvpt1_1,tv1_1,tv1_2,tv1_3,tv1_4,tv1_5, tv1_6, tv2_1, tv2_2, tv2_3, tv2_4, tv2_5, tv2_6, tv2_7, tv2_8,
			tv2_9,tv2_10,tv2_11,tv2_12,tv2_17,tv2_18,tv2_19, tv2_20, tv2_21, tv2_22, tv2_23, tv2_24, tv2_25,tv2_13P,
			tv2_13,powerLine1_1,powerLine1_2,powerLine1_3,tvpx3_1, tvpx3_2, tvpx3_3,
			tv3_1, tv3_2, tv3_3, tv3_4, tv3_5, tv3_6,tv3_10, ciT_0,ciT_2,ciT_3,ciT_4,fan_2, fan_3, fan_4, fs_2, fs_3, fs_4,
			Plenght, Pheight, Psize,xPlenght,xPheight,xPsize,tv3_11, tv3_12, tv3_13, tv3_14, tv3_15, tv3_16, tv3_17,
			tv3_18,t8_1,t8_0,instal1_1,instal1_2,instal1_3,instal2_1,instal2_2,instal2_3,instal3_1,instal3_2,instal3_3,
			instal4_1,instal4_2,instal4_3,instal5_1,wifi_1,wifi_2,wifi_3,px50_1,px50_2,px50_3,qcard_1,qcard_2,qcard_3;
	/**
	 * Row of the second adapter plate; DataValue makes it visible only when the plan carries a
	 * sub_adapter_plate entry.
	 */
	private LinearLayout tv3_15LL;
	private ImageButton back;
	private Button  next1,up;
	/**
	 * Application object that gives access to the tab host, the fourth radio button and the cart
	 * badge used after ordering.
	 */
	private Myapplication myapp;
	/**
	 * Cart mode sent with the order: "" keeps the cart as is, "1" is sent when the user picks the
	 * clear option in the cart dialog.
	 */
	private String type;
	/**
	 * SharedPreferences file "User", which supplies user_id and p10_groundHeight.
	 */
	private SharedPreferences sp; 
	private ImageView image1,image2;
	private EditText editT;
	/**
	 * Loading dialog created in dialog(); the request methods show and dismiss it, and onDestroy
	 * dismisses it, so it must exist before any of them run.
	 */
	private Dialog dialog;
	/**
	 * Number of identical screens as text; it multiplies the per-screen total and is sent as
	 * screen_number and pt_number. It only ever takes non-empty values from the quantity editor or
	 * the saved plan.
	 */
	private String number="1";
	/**
	 * Working copy of the quantity for the plus and minus buttons; when the editor is empty the
	 * buttons continue from this last value.
	 */
	private int count;
	/**
	 * plan_num is empty for a new plan and holds the server's plan id for a saved one; ptping is
	 * "doubleFaced" or "singleFace"; plan_img is the image passed to sharing.
	 */
	private String plan_num,ptping,plan_img;
	/**
	 * Rounded subtotal of the screen-body rows, shown in tv2_13.
	 */
	private BigDecimal pingt;
 	
	/**
	 * Removes the title bar before setContentView and registers the activity with AppClose so a
	 * successful order can close it with the others. Any exception thrown by init ends the
	 * activity and shows a toast.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		setContentView(R.layout.p10project_budget_all);		
		AppClose.getInstance().addActivity(this);		myapp = (Myapplication) getApplication();
		try {			init();		} catch (Exception e) {			e.printStackTrace();finish();			Toast.makeText(this, toa, 600).show();		}	}
	/**
	 * Builds the modal loading dialog as a square one third of the screen width on each side; with
	 * setCancelable(false) the back key cannot close it while a request runs.
	 */
	@Override protected void dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
        dialog = new Dialog(this,R.style.MyLoading);
        dialog.setContentView(view);    dialog.setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int Width = dm.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Example: on a 1080-pixel-wide display both width and height become 360 pixels.
        lp.width = (Width / 3);		lp.height= (Width / 3);
        dialog.getWindow().setAttributes(lp);
    }
	/**
	 * Guard for the order button: cleared before data() runs and set back only on a failed or
	 * rejected order, so taps during a pending request are ignored. After a successful order it
	 * stays false.
	 */
	private  boolean goacrt=true;
	/**
	 * Posts the whole shared map to insert_yusuan_goods to put the plan's goods into the cart. For
	 * a plan with no plan_num, collection(2) first sends a silent save request. That request runs
	 * separately and its response never changes plan_num, so this request still carries the
	 * plan_num held at call time.
	 */
	private void data() {
		dialog.show();if(plan_num.equals("")){collection(2);}
		String u =AddressData.URLhead+"?c=gongcheng&a=insert_yusuan_goods";
		// screen_number, plan_num and type are written into the shared map just before it is
		// serialized, so the request body always carries the current quantity and cart mode.
		AddressData.p10projectmap.put("screen_number",number);AddressData.p10projectmap.put("plan_num",plan_num);
		AddressData.p10projectmap.put("type",type);
        JSONObject js = new JSONObject(AddressData.p10projectmap);
        // Prints the People entry; this line expects the map to contain it.
        System.out.println(AddressData.p10projectmap.get("People").toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, u, js,
                new Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        try {
							// Any errorMessage other than the success text "成功" counts as a
							// rejection. The data object must then carry goods_id and goods_name,
							// or the catch branch handles it.
							dialog.dismiss();String err= response.getString("errorMessage");
							if(err.equals("成功")){goacrt=false;
								// Clears the shared map so the next budget starts empty, closes
								// every activity registered with AppClose, and then switches the
								// tab host to tab index 3 with its radio button checked.
								AddressData.p10projectmap.clear();AppClose.getInstance().exit();
								myapp.getOnlyTabHost().setCurrentTab(3);myapp.getRb4().setChecked(true);
							}else{
								// On rejection the server names one product, and Lack_record is
								// opened with its goods_id and goods_name; the server's message is
								// shown as a long toast.
								Intent intent =new Intent();intent.putExtra("goodsid", response.getJSONObject("data").getString("goods_id"));
								intent.putExtra("goods_name",response.getJSONObject("data").getString("goods_name"));
								intent.setClass(P10projectBudget_All.this, Lack_record.class);
								startActivity(intent);
								Toast.makeText(P10projectBudget_All.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
								goacrt=true;
							}
							
  						} catch (Exception e) {goacrt=true;
  							dialog.dismiss();  						
  							e.printStackTrace();Toast.makeText(P10projectBudget_All.this, toa, 600).show();
  						}
                    }
                }, new Response.ErrorListener() {
                    // On a network failure or timeout the button is re-enabled, the dialog is
                    // closed and a timeout message asks the user to reload.
                    @Override public void onErrorResponse(VolleyError error) {goacrt=true;
						dialog.dismiss();
						Toast.makeText(P10projectBudget_All.this,"网络请求超时，请重新加载！",Toast.LENGTH_LONG).show();
					}
                });
        // 20000 ms socket timeout, one retry and a backoff multiplier of 1.0, so a request can
        // wait up to about 40 seconds before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // The tag lets every request of this kind be cancelled together through the Volley queue's
        // tag-based cancel.
        jsonObjectRequest.setTag("allrequest");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }
	/**
	 * Guard for the favourite button: cleared when a save starts and set back when the favourite
	 * request ends, successfully or not.
	 */
	private boolean hide=true;
	/**
	 * Saves the plan through insert_yusuan_fangan. c selects what happens next: 0 stores the
	 * returned plan_num and image and then shares, 1 reports the favourite result in a toast, and
	 * 2 is the silent save used by data(). Only modes 0 and 1 show and dismiss the loading dialog.
	 */
	private void collection(final int c) {if (c!=2) {
        dialog.show();
	}collectionlistData();	String u =AddressData.URLhead+"?c=gongcheng&a=insert_yusuan_fangan";
	// Logs the request body and then the "50p" entry; the second log expects that entry to be
	// present in the map.
	JSONObject js = new JSONObject(AddressData.p10projectmap);Log.v(js.toString());
	Log.v(AddressData.p10projectmap.get("50p").toString());
	final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, u, js,
            new Listener<JSONObject>() {
                @Override public void onResponse(JSONObject response) {
                    try {
                    	if (c!=2) {dialog.dismiss();}
                    	// Mode 0 needs plan_num and tupian from the response before shareData
                    	// builds the share link, so sharing starts only after the save has
                    	// answered.
                    	if (c==0) {plan_num=response.getJSONObject("data").getString("plan_num");
                    	plan_img=response.getJSONObject("data").getString("tupian");shareData();}
                    	// Mode 1 compares errorMessage with the success text, shows a success or
                    	// failure toast, and then re-enables the favourite button.
                    	if (c==1) {
                    		if (response.getString("errorMessage").equals("成功")) {
                    			Toast.makeText(P10projectBudget_All.this, "收藏成功！", Toast.LENGTH_LONG).show();
							}else{Toast.makeText(P10projectBudget_All.this, "收藏失败！", Toast.LENGTH_LONG).show();}hide=true;
						}      		
					} catch (Exception e) {dialog.dismiss();	e.printStackTrace();Toast.makeText(P10projectBudget_All.this, toa, 600).show();}
                }
            }, new Response.ErrorListener() {
                // Every mode lands here on a network failure: the favourite guard is reset and the
                // dialog is dismissed, even in mode 2, which never showed it.
                @Override public void onErrorResponse(VolleyError error) {	hide=true;
					dialog.dismiss();
					Toast.makeText(P10projectBudget_All.this,"网络请求超时，请重新收藏！",Toast.LENGTH_LONG).show();
				}
            });
    // Tag for the save requests, separate from the one used for orders.
    jsonObjectRequest.setTag("allrequest22");
    Myapplication.getHttpQueues().add(jsonObjectRequest);
}	
	/**
	 * Copies what the views currently show into a summary map and stores it under "list" for the
	 * save request. Lengths, heights and sizes get an "m" suffix. The *_nobb fields repeat the
	 * same values, baobianor is always "0", and allprice is sent as displayed, including its
	 * currency sign and unit.
	 */
	private void collectionlistData() {Map map = new HashMap();
	map.put("installtype", tv1_3.getText().toString());
	map.put("point", tv1_6.getText().toString());map.put("environment", tv1_1.getText().toString());
	map.put("box", tv1_4.getText().toString());map.put("buy_type", tv1_5.getText().toString());
	// heights comes from the stored preference p10_groundHeight and falls back to "1" when that
	// preference was never written.
	map.put("screenColor", tv1_2.getText().toString());map.put("heights", sp.getString("p10_groundHeight", "1"));
	map.put("ptlenght", Plenght.getText().toString()+"m");
	map.put("ptheight",  Pheight.getText().toString()+"m");map.put("ptsize", Psize.getText().toString()+"m");
	map.put("ptlenght_nobb", Plenght.getText().toString()+"m");map.put("ptheight_nobb", Pheight.getText().toString()+"m");
	map.put("ptsize_nobbs", Psize.getText().toString()+"m");map.put("allprice", t8_1.getText().toString());
	map.put("baobianor", "0");map.put("mopixelL", xPlenght.getText().toString());
	map.put("mopixelH", xPheight.getText().toString());map.put("mopixeAll", xPsize.getText().toString());
	map.put("personAndMaterial", tv2_12.getText().toString());map.put("screenFaceTypeStr", ptping);
	// supplier_id is read from the static AddressData.Store_id, so the value set elsewhere at that
	// moment is the one saved with the plan.
	map.put("pt_number", number);map.put("supplier_id", AddressData.Store_id);
	JSONObject json = new JSONObject(map);AddressData.p10projectmap.put("list", json);
}
	
	/**
	 * Turns a view's text into a number for the sums. An empty string or the literal "null"
	 * becomes 0.0001 instead of failing to parse, so a blank price adds almost nothing and a blank
	 * size used as a divisor still gives a finite result. A null argument finishes the activity,
	 * shows a toast and returns 1. Other text goes to Double.parseDouble, which throws on input
	 * such as "12m". Example: "" gives 0.0001 and "35.5" gives 35.5.
	 */
	private double conversion(String tv){if (tv!=null) {if (tv.equals("")||tv.equals("null")) {tv="0.0001";}} 
	else{finish();Toast.makeText(getApplicationContext(),"抱歉，参数不详细，请联系客服！",600).show();tv="1";}
		return Double.parseDouble(tv);}
	

	/**
	 * Chooses the data source: with no plan_num the map already holds the plan and is rendered at
	 * once; otherwise the saved plan is loaded first and rendered later, inside the response.
	 */
	private void indata() throws JSONException,NullPointerException {
		if (plan_num.equals("")) {
			DataValue();
		} else {collectionData();}
	}
	/**
	 * Renders the shared map into the views and computes the three subtotals. The screen body
	 * (tv2_13) sums eleven rows, the control rows (tv3_10) sum eight and installation (instal5_1)
	 * sums four. It then sets quantity and size, wires the quantity controls and shows the grand
	 * total. Entries marked goods "no" are shown with blank name and quantity and a total of "0",
	 * so the sums stay parseable.
	 */
	private void DataValue() throws JSONException,NullPointerException {
		// "title" is read as a plain Map, while the other entries are cast to JSONObject, so
		// whoever fills the map must keep these types.
		Map mzMap = (Map) AddressData.p10projectmap.get("title");
		tv1_1.setText(mzMap.get("in").toString());tv1_2.setText(mzMap.get("color").toString());
		tv1_3.setText(mzMap.get("way").toString());tv1_4.setText(mzMap.get("xiangT").toString());
		tvpt1_1.setText(mzMap.get("xiangT").toString());tv1_6.setText(mzMap.get("point").toString());
		// mozu, power and magnetOrScrew are read without a "no" check, so these three entries must
		// hold goods_name, num and total.
		JSONObject mz = (JSONObject) AddressData.p10projectmap.get("mozu");
		tv2_1.setText(mz.get("goods_name").toString());tv2_2.setText(mz.get("num").toString());
		tv2_3.setText(mz.get("total").toString());JSONObject dy = (JSONObject) AddressData.p10projectmap.get("power");
		tv2_4.setText(dy.get("goods_name").toString());tv2_5.setText(dy.get("num").toString());
		tv2_6.setText(dy.get("total").toString());
		// A box text exactly four characters long switches this row to the pingTs entry; any other
		// length uses xingcai, which may be "no". The same length test chooses between material
		// and People for the labour row further down.
		if (tv1_4.getText().toString().length()!=4) {	
			JSONObject xc = (JSONObject) AddressData.p10projectmap.get("xingcai");
			if (!xc.get("goods").toString().equals("no")) {
				tv2_7.setText(xc.get("goods_name").toString());
				tv2_8.setText(xc.get("num").toString());tv2_9.setText(xc.get("total").toString());
			}else {tv2_7.setText("");	tv2_8.setText("");	tv2_9.setText("0");}
		} else {JSONObject pt = (JSONObject) AddressData.p10projectmap.get("pingTs");tv2_7.setText(pt.get("goods_name").toString());
				tv2_8.setText(pt.get("num").toString());tv2_9.setText(pt.get("total").toString());
		}
		 
		// The label switches to the magnet spelling only when goods equals "磁铁"; any other value
		// shows the screw label.
		JSONObject cst = (JSONObject) AddressData.p10projectmap.get("magnetOrScrew");
		if (cst.get("goods").toString().equals("磁铁")) {
			ciT_0.setText("磁      铁");
		} else {ciT_0.setText("螺      丝");}
		ciT_2.setText(cst.get("goods_name").toString());
		ciT_3.setText(cst.get("num").toString());ciT_4.setText(cst.get("total").toString());
		JSONObject fan = (JSONObject) AddressData.p10projectmap.get("fan");
		if (fan.get("goods").toString().equals("no")) {
			fan_2.setText("");fan_3.setText("");fan_4.setText("0");
		}else {fan_2.setText(fan.get("goods_name").toString());fan_3.setText(fan.get("num").toString());
			fan_4.setText(fan.get("total").toString());
		}
		JSONObject fs = (JSONObject) AddressData.p10projectmap.get("rubber_ring");
		if (fs.get("goods").toString().equals("no")) {
			fs_2.setText("");fs_3.setText("");fs_4.setText("0");
		}else { 
			fs_2.setText(fs.get("goods_name").toString());fs_3.setText(fs.get("num").toString());
			fs_4.setText(fs.get("total").toString());
		}
		JSONObject fg = (JSONObject) AddressData.p10projectmap.get("fangGangOrLongGu");
		if (!fg.get("goods").toString().equals("no")) {
			tv2_23.setText(fg.get("goods_name").toString());tv2_24.setText(fg.get("num").toString());
			tv2_25.setText(fg.get("total").toString());
		} else {tv2_23.setText("");	tv2_24.setText("");tv2_25.setText("0");}
		
		JSONObject xJ = (JSONObject) AddressData.p10projectmap.get("XCJieTou");
		if (!xJ.get("goods").toString().equals("no")) {
			tv2_17.setText(xJ.get("goods_name").toString());tv2_18.setText(xJ.get("num").toString());
			tv2_19.setText(xJ.get("total").toString());
		} else {tv2_17.setText("");	tv2_18.setText("");	tv2_19.setText("0");}
		
		JSONObject jj = (JSONObject) AddressData.p10projectmap.get("corner");
		if (!jj.get("goods").toString().equals("no")) {
			tv2_20.setText(jj.get("goods_name").toString());	tv2_21.setText(jj.get("num").toString());
			tv2_22.setText(jj.get("total").toString());
		} else {tv2_20.setText("");	tv2_21.setText("");	tv2_22.setText("0");}
		// === 人力物料小计=====
		if (tv1_4.getText().toString().length()!=4) {
			// The material entry is read without a "no" check, so on this branch it must provide
			// fuNum and fuAllP; tv2_10 always shows a fixed label here.
			JSONObject wl = (JSONObject) AddressData.p10projectmap.get("material");
			tv2_10.setText("示例公司");tv2_11.setText(wl.get("fuNum").toString());
			tv2_12.setText(wl.get("fuAllP").toString());
		} else {JSONObject rl = (JSONObject) AddressData.p10projectmap.get("People");
			if (!rl.get("goods").toString().equals("no")) {
				tv2_10.setText("示例公司");tv2_11.setText(rl.get("fuNum").toString());
				tv2_12.setText(rl.get("fuAllP").toString());
			} else {tv2_10.setText("");tv2_11.setText("");	tv2_12.setText("0");}
		}
		
		JSONObject dy2 = (JSONObject) AddressData.p10projectmap.get("PowerCord");
		if (!dy2.get("goods").toString().equals("no")) {
			powerLine1_1.setText(dy2.get("goods_name").toString());	powerLine1_2.setText(dy2.get("num").toString());
			powerLine1_3.setText(dy2.get("total").toString());
		} else {powerLine1_1.setText("");	powerLine1_2.setText("");powerLine1_3.setText("0");}

		// Each total is read back from the text just displayed, not from the map, so the "0"
		// written for missing rows is what gets summed.
		double d0 = conversion(tv2_3.getText().toString());
		double d1 = conversion(tv2_6.getText().toString());
		double d2 = conversion(tv2_9.getText().toString());
		double d22= conversion(tv2_12.getText().toString());
		double d3 = conversion(tv2_19.getText().toString());
		double d4 = conversion(tv2_22.getText().toString());
		double d5 = conversion(tv2_25.getText().toString());
		double d6 = conversion(ciT_4.getText().toString());
		double d7 = conversion(fan_4.getText().toString());
		double d8 = conversion(fs_4.getText().toString());
		double d9 = conversion(powerLine1_3.getText().toString());
		// BigDecimal(double) keeps the exact binary value of the sum, and setScale(2, HALF_UP)
		// rounds that value. Example: 0.125 is exact in binary and becomes 0.13, but 1.005 is
		// stored just below 1.005 and becomes 1.00.
		pingt = new BigDecimal(d0 + d1 + d2 + d22+ d3 + d4 + d5 + d6 + d7 + d8+d9);
		pingt = pingt.setScale(2, BigDecimal.ROUND_HALF_UP);tv2_13.setText(pingt.toString());

		JSONObject kz = (JSONObject) AddressData.p10projectmap.get("controlCard");
		if (!kz.get("goods").toString().equals("no")) {
			tv3_1.setText(kz.get("goods_name").toString());	tv3_2.setText(kz.get("num").toString());
			tv3_3.setText(kz.get("total").toString());
		} else {	tv3_1.setText("");	tv3_2.setText("");tv3_3.setText("0");	}

		// tv3_11 receives the plate's goods value only when a plate exists; for "no" only columns
		// 12 to 14 are reset and tv3_11 keeps its earlier text.
		JSONObject gx = (JSONObject) AddressData.p10projectmap.get("adapter_plate");
		if (!gx.get("goods").toString().equals("no")) {
			tv3_11.setText(gx.get("goods").toString());	tv3_12.setText(gx.get("goods_name").toString());
			tv3_13.setText(gx.get("num").toString());	tv3_14.setText(gx.get("total").toString());
		} else {	tv3_12.setText("");	tv3_13.setText("");tv3_14.setText("0"); }

		// The second-plate row is made visible only here; for "no" it is never hidden by this code
		// and keeps whatever visibility the layout gives it.
		JSONObject hx = (JSONObject) AddressData.p10projectmap.get("sub_adapter_plate");
		if (!hx.get("goods").toString().equals("no")) {
			tv3_15.setText(hx.get("goods").toString());	tv3_16.setText(hx.get("goods_name").toString());
			tv3_17.setText(hx.get("num").toString());tv3_18.setText(hx.get("total").toString());
			tv3_15LL.setVisibility(LinearLayout.VISIBLE);
		} else {tv3_16.setText("");tv3_17.setText("");tv3_18.setText("0");}

		JSONObject Qk = (JSONObject) AddressData.p10projectmap.get("Qcard");
		if (!Qk.get("goods").toString().equals("no")) {
			qcard_1.setText(Qk.get("goods_name").toString());	qcard_2.setText(Qk.get("num").toString());
			qcard_3.setText(Qk.get("total").toString());
		} else {qcard_1.setText("");	qcard_2.setText("");qcard_3.setText("0");}
		
		JSONObject px = (JSONObject) AddressData.p10projectmap.get("paiXian");
		if (!px.get("goods").toString().equals("no")) {
			tvpx3_1.setText(px.get("goods_name").toString());tvpx3_2.setText(px.get("num").toString());
			tvpx3_3.setText(px.get("total").toString());
		} else {	tvpx3_1.setText("");	tvpx3_2.setText("");	tvpx3_3.setText("0");}
		
		JSONObject usb = (JSONObject) AddressData.p10projectmap.get("usbLine");
		if (!usb.get("goods").toString().equals("no")) {
			tv3_4.setText(usb.get("goods_name").toString());tv3_5.setText(usb.get("num").toString());
			tv3_6.setText(usb.get("total").toString());	
		} else {tv3_4.setText("");tv3_5.setText("0");tv3_6.setText("0");	}
		
		// waizhihe and 50p are the only optional entries that may be missing from the map
		// entirely; a missing one is treated like "no".
		JSONObject wai = (JSONObject) AddressData.p10projectmap.get("waizhihe");
		if (wai != null) {if (!wai.get("goods").toString().equals("no")) {
		wifi_1.setText(wai.get("goods_name").toString());
		wifi_2.setText(wai.get("num").toString());
		wifi_3.setText(wai.get("total").toString());	
		}else {
		wifi_1.setText("");wifi_2.setText("0");
		wifi_3.setText("0");	
		}
		}else {
		wifi_1.setText("");wifi_2.setText("0");
		wifi_3.setText("0");
		}
		
		JSONObject px50 = (JSONObject) AddressData.p10projectmap.get("50p");
		if (px50 != null) {if (!px50.get("goods").toString().equals("no")) {
			px50_1.setText(px50.get("goods_name").toString());
			px50_2.setText(px50.get("num").toString());
			px50_3.setText(px50.get("total").toString());	
		}else {
			px50_1.setText("");px50_2.setText("0");
			px50_3.setText("0");	
		}
		}else {
			px50_1.setText("");px50_2.setText("0");
			px50_3.setText("0");
		}

		// The control subtotal is rounded to cents with floor(x*100+0.5)/100 and displayed through
		// string concatenation. Example: 10.004 gives 1000.4+0.5=1000.9, floored to 1000, shown as
		// "10.0" with one decimal instead of two.
		double e0 = conversion(tv3_3.getText().toString());
		double e1 = conversion(tvpx3_3.getText().toString());
		double e2 = conversion(tv3_6.getText().toString());
		double e3 = conversion(tv3_14.getText().toString());
		double e4 = conversion(tv3_18.getText().toString());
		double e5= conversion(wifi_3.getText().toString());
		double e6= conversion(px50_3.getText().toString());
		double e7= conversion(qcard_3.getText().toString());
		double e22 = Math.floor((e0+e1+ e2 + e3 +e4+e5+e6+e7)*100+0.5)/100;tv3_10.setText(e22+"");
		
		// install, accessory, work and transport are read without a null check, so the map must
		// contain all four, either as real rows or as "no".
		JSONObject A1 = (JSONObject) AddressData.p10projectmap.get("install");
		if (!A1.get("goods").toString().equals("no")) {
			instal1_1.setText(A1.get("goods_name").toString());
			instal1_2.setText(A1.get("num").toString());instal1_3.setText(A1.get("total").toString());
		}else {instal1_1.setText("");instal1_2.setText("0");instal1_3.setText("0");}
		
		JSONObject A2 = (JSONObject) AddressData.p10projectmap.get("accessory");
		if (!A2.get("goods").toString().equals("no")) {
			instal2_1.setText(A2.get("goods_name").toString());
			instal2_2.setText(A2.get("num").toString());instal2_3.setText(A2.get("total").toString());
		}else {
			instal2_1.setText("");
			instal2_2.setText("0");instal2_3.setText("0");
		}

		JSONObject A3 = (JSONObject) AddressData.p10projectmap.get("work");
		if (!A3.get("goods").toString().equals("no")) {
			instal3_1.setText(A3.get("goods_name").toString());
			instal3_2.setText(A3.get("num").toString());instal3_3.setText(A3.get("total").toString());
		}else {instal3_1.setText("");
			instal3_2.setText("0");instal3_3.setText("0");
		}
		
		JSONObject A4 = (JSONObject) AddressData.p10projectmap.get("transport");
		if (!A4.get("goods").toString().equals("no")) {
			instal4_1.setText(A4.get("goods_name").toString());
			instal4_2.setText(A4.get("num").toString());instal4_3.setText(A4.get("total").toString());
		}else {instal4_1.setText("");
			instal4_2.setText("0");instal4_3.setText("0");
		}

		// Installation subtotal rounded the same way as the control subtotal. Example:
		// 120.5+80+0+45.255 = 245.755, times 100 plus 0.5 is 24576.0, so 245.76 is shown (floating
		// point may shift such borderline cases).
		double f0 = conversion(instal1_3.getText().toString());
		double f1 = conversion(instal2_3.getText().toString());
		double f2 = conversion(instal3_3.getText().toString());
		double f3 = conversion(instal4_3.getText().toString());
		double f22 = Math.floor((f0+f1+ f2 + f3)*100+0.5)/100;
		instal5_1.setText(f22+"");
// === 屏体尺寸信息=====
		JSONObject pt = (JSONObject) AddressData.p10projectmap.get("pingtisize");
		tv1_5.setText(pt.get("buy_type").toString());
		// The size values are shown as stored; allprice later strips a trailing "m" from ptsize
		// before dividing by it.
		Plenght.setText(pt.getString("ptlenght"));
		Pheight.setText(pt.getString("ptheight"));Psize.setText(pt.getString("ptsize"));
		xPlenght.setText(pt.getString("mopixelL"));
		xPheight.setText(pt.getString("mopixelH"));
		xPsize.setText(pt.getString("mopixeAll"));
		// Only a saved plan restores its quantity from the "list" entry, into the field, the
		// editor and the total row. A new plan keeps the default "1".
		if (!plan_num.equals("")) {
			JSONObject l0 = (JSONObject) AddressData.p10projectmap.get("list");
			number=l0.getString("pt_number");editT.setText(number);t8_0.setText(number);
		}
		// count() adds the TextWatcher after the editor text was set above, so that restore does
		// not call allprice; allprice is then called once directly. Each call to DataValue adds
		// another watcher and another pair of click listeners.
		count();allprice();

		  }
	
	/**
	 * Loads a saved plan from plan_con, with user_id from the preferences and plan_num in the
	 * query string and no request body. The response's data array holds one row per product. The
	 * rows are turned back into the map entries that DataValue expects, and DataValue runs only
	 * after the whole array has been processed.
	 */
	private void collectionData() {dialog.show();
		String u =AddressData.URLhead+"?c=gongcheng&a=plan_con&user_id="
				+sp.getString("user_id", "")+"&plan_num="+ plan_num;
		System.out.println("预算收藏详细url:"+u);
        // The dialog shown above is dismissed in each path: after DataValue on success, in the
        // catch block, or in the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, u, null,
                new Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        // Running state for one response: _p and _px number the screen-structure
                        // and ribbon-cable rows from 0, t sums screen-structure totals, and n and
                        // pxTotal sum ribbon-cable quantities and totals.
                        try {int _p=-1,_px=-1;double n=0;double t=0;double pxTotal=0;
                        	// If the array is empty no entries are written here, and DataValue
                        	// relies on whatever the shared map already holds.
                        	JSONArray jsonArray=response.getJSONArray("data");int l=jsonArray.length();
                        	for (int i = 0; i < l; i++) {
                        		// Plan-level fields are taken from the first row only:
                        		// screenFaceTypeStr becomes ptping, and title, pingtisize and list
                        		// are rebuilt from it. Every row, including the first, then goes
                        		// through all the product checks below.
                        		if (i==0) {	ptping=jsonArray.getJSONObject(i).getString("screenFaceTypeStr");
                        		Map map =new HashMap();
                        		map.put("in", jsonArray.getJSONObject(i).getString("environment"));
                        		map.put("point", jsonArray.getJSONObject(i).getString("point"));
                        		map.put("color", jsonArray.getJSONObject(i).getString("screenColor"));
                        		map.put("way", jsonArray.getJSONObject(i).getString("installtype"));
                        		map.put("xiangT", jsonArray.getJSONObject(i).getString("box"));
                        		// title is stored as a HashMap, unlike the JSONObject entries,
                        		// matching the Map cast in DataValue.
                        		AddressData.p10projectmap.put("title",map);
                        		Map map2 =new HashMap();
                        		map2.put("ptlenght", jsonArray.getJSONObject(i).getString("ptlenght"));
                        		map2.put("ptheight", jsonArray.getJSONObject(i).getString("ptheight"));
                        		map2.put("ptsize", jsonArray.getJSONObject(i).getString("ptsize"));
                        		map2.put("mopixelL", jsonArray.getJSONObject(i).getString("mopixelL"));
                        		map2.put("mopixelH", jsonArray.getJSONObject(i).getString("mopixelH"));
                        		map2.put("mopixeAll", jsonArray.getJSONObject(i).getString("mopixeAll"));
                        		map2.put("buy_type", jsonArray.getJSONObject(i).getString("buy_type"));
                        		JSONObject json2 = new JSONObject(map2);
                        		AddressData.p10projectmap.put("pingtisize", json2);
                        		Map map0 =new HashMap();
                        		map0.put("pt_number", jsonArray.getJSONObject(i).getString("pt_number"));
                        		JSONObject js = new JSONObject(map0);
                        		AddressData.p10projectmap.put("list", js);
							}
                        		// Each product check below copies the same eight fields into its
                        		// own map key. When a later row has the same goods value, it
                        		// overwrites the earlier entry, so the last matching row wins.
                        		if (jsonArray.getJSONObject(i).getString("goods").equals("模组")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("mozu", json);
								}if (jsonArray.getJSONObject(i).getString("goods").equals("电源")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("power", json);
								}if (jsonArray.getJSONObject(i).getString("goods").equals("型材")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("xingcai", json);
								}
						// Uses contains, not equals, so every row whose goods includes the
						// screen-structure text matches. Each match is stored as xiangti0,
						// xiangti1 and so on, and pingTs is rebuilt as a running summary.
						if (jsonArray.getJSONObject(i).getString("goods").contains("屏体结构")) {
							_p+=1;	Map map =new HashMap();
	                   		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                   		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                   		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                   		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                   		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                   		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                   		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                   		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                   		JSONObject json = new JSONObject(map);
	                   		AddressData.p10projectmap.put("xiangti"+_p, json);
	                   		// t accumulates across rows, so pingTs ends with the combined total.
	                   		// Example: totals 300 and 200 give xiangti0, xiangti1 and a pingTs
	                   		// total of "500.0"; its num is the ptsize of the last matching row.
	                   		t+=Double.parseDouble(jsonArray.getJSONObject(i).getString("total"));
	                   		Map map2 =new HashMap();
	                   		map2.put("goods", "屏体结构");	map2.put("goods_name", "示例公司");
	                   		map2.put("num", jsonArray.getJSONObject(i).getString("ptsize"));
	                   		map2.put("total", ""+t);
	                   		JSONObject pt = new JSONObject(map2);
	                   		AddressData.p10projectmap.put("pingTs", pt);
								}if (jsonArray.getJSONObject(i).getString("goods").equals("磁铁") || 
										jsonArray.getJSONObject(i).getString("goods").equals("螺丝")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("magnetOrScrew", json);
								}if (jsonArray.getJSONObject(i).getString("goods").equals("小风扇")) {
									Map map =new HashMap();
                               		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
                               		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
                               		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
                               		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
                               		map.put("num", jsonArray.getJSONObject(i).getString("num"));
                               		map.put("price", jsonArray.getJSONObject(i).getString("price"));
                               		map.put("total", jsonArray.getJSONObject(i).getString("total"));
                               		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
                               		JSONObject json = new JSONObject(map);
                               		AddressData.p10projectmap.put("fan", json);}
								else if (AddressData.p10projectmap.get("fan")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("fan", json);
								}
								 if (jsonArray.getJSONObject(i).getString("goods").equals("防水胶圈")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("rubber_ring", json);
								}else if (AddressData.p10projectmap.get("rubber_ring")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("rubber_ring", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("方钢")||
										jsonArray.getJSONObject(i).getString("goods").equals("龙骨")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("fangGangOrLongGu", json);
								}else if (AddressData.p10projectmap.get("fangGangOrLongGu")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("fangGangOrLongGu", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("型材接头")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("XCJieTou", json);
								}else if (AddressData.p10projectmap.get("XCJieTou")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("XCJieTou", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("拐角")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("corner", json);
								}else if (AddressData.p10projectmap.get("corner")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("corner", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("人工")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		// For labour and the fee rows, fuNum takes the row's ptsize
	                        		// and fuAllP its personAndMaterial, which DataValue shows in
	                        		// the labour and material columns.
	                        		map.put("fuNum",  jsonArray.getJSONObject(i).getString("ptsize"));
	                        		map.put("fuAllP", jsonArray.getJSONObject(i).getString("personAndMaterial"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("People", json);
								}else if (AddressData.p10projectmap.get("People")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("People", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("包材费用")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		map.put("fuNum",  jsonArray.getJSONObject(i).getString("ptsize"));
	                        		map.put("fuAllP", jsonArray.getJSONObject(i).getString("personAndMaterial"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("material", json);
								}else if (AddressData.p10projectmap.get("material")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("material", json);
								}if (jsonArray.getJSONObject(i).getString("goods").equals("辅料费用")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		map.put("fuNum",  jsonArray.getJSONObject(i).getString("ptsize"));
	                        		map.put("fuAllP", jsonArray.getJSONObject(i).getString("personAndMaterial"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("otherMaterial", json);
								}else if (AddressData.p10projectmap.get("otherMaterial")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("otherMaterial", json);
								}if (jsonArray.getJSONObject(i).getString("goods").equals("人工费用")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		map.put("fuNum",  jsonArray.getJSONObject(i).getString("ptsize"));
	                        		map.put("fuAllP", jsonArray.getJSONObject(i).getString("personAndMaterial"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("personCost", json);
								}else if (AddressData.p10projectmap.get("personCost")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("personCost", json);
								}if (jsonArray.getJSONObject(i).getString("goods").equals("特殊包装费")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		map.put("fuNum",  jsonArray.getJSONObject(i).getString("ptsize"));
	                        		map.put("fuAllP", jsonArray.getJSONObject(i).getString("personAndMaterial"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("woodenLongGu", json);
								}else if (AddressData.p10projectmap.get("woodenLongGu")==null) {
									Map map =new HashMap();	 map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("woodenLongGu", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("电源线")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("PowerCord", json);
								}else if (AddressData.p10projectmap.get("PowerCord")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("PowerCord", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("控制卡")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("controlCard", json);
								}else if (AddressData.p10projectmap.get("controlCard")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("controlCard", json);
								}
								// ------ 转接板 ---------
								if (jsonArray.getJSONObject(i).getString("goods").equals("T12转接板") ||
										jsonArray.getJSONObject(i).getString("goods").equals("T08转接板")) {
									// The first T12 or T08 plate row becomes adapter_plate, and
									// its price is kept in adapter_platePrice. Any later plate row
									// is skipped here while that price is above zero. The price
									// lives in a field and is not reset between responses.
									if (adapter_platePrice<=0) {
										Map map =new HashMap();
			                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
			                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
			                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
			                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
			                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
			                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
			                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
			                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
			                        		JSONObject json = new JSONObject(map);
			                        		AddressData.p10projectmap.put("adapter_plate", json);
			                        		adapter_platePrice=Double.parseDouble(jsonArray.getJSONObject(i).getString("price"));
									}
								}else if (AddressData.p10projectmap.get("adapter_plate")==null) {
									Map map =new HashMap();
		                           	map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("adapter_plate", json);
								}
									// A T12 row is also checked here as the possible second plate.
									// If its price equals the remembered one, it is treated as the
									// same row already stored as adapter_plate, and
									// sub_adapter_plate only gets its "no" default. A different
									// price makes it sub_adapter_plate. Example: T08 at 50 then
									// T12 at 80 fills both keys, while a single T12 at 80 fills
									// only adapter_plate.
									if (jsonArray.getJSONObject(i).getString("goods").equals("T12转接板")) {
										double price=Double.parseDouble(jsonArray.getJSONObject(i).getString("price"));
										if (adapter_platePrice==price) {if (AddressData.p10projectmap.get("sub_adapter_plate")==null) {
												Map map =new HashMap();
							                    map.put("goods","no");
												JSONObject json = new JSONObject(map);
												AddressData.p10projectmap.put("sub_adapter_plate", json);}
										}else {
											Map map =new HashMap();
		                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
		                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
		                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
		                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
		                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
		                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
		                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
		                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
		                        		JSONObject json = new JSONObject(map);
		                        		AddressData.p10projectmap.put("sub_adapter_plate", json);
										}
									}else if (AddressData.p10projectmap.get("sub_adapter_plate")==null) {
										Map map =new HashMap();
			                           	map.put("goods","no");
										JSONObject json = new JSONObject(map);
										AddressData.p10projectmap.put("sub_adapter_plate", json);
									}
// -------线-----------------------------------------------------------------
									if (jsonArray.getJSONObject(i).getString("goods").contains("排线")) {
										// Every ribbon-cable row is stored as paiXian0, paiXian1
										// and so on, and the combined paiXian entry is rebuilt
										// after each one with the running num and a total passed
										// through halfInS. Example: quantities 2 and 3 give num
										// "5.0".
										_px+=1;Map map =new HashMap();
                                		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
                                		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
                                		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
                                		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
                                		map.put("num", jsonArray.getJSONObject(i).getString("num"));
                                		map.put("price", jsonArray.getJSONObject(i).getString("price"));
                                		map.put("total", jsonArray.getJSONObject(i).getString("total"));
                                		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
                                		JSONObject json = new JSONObject(map);
                                		AddressData.p10projectmap.put("paiXian"+_px, json);
                                		double x0=Double.parseDouble(jsonArray.getJSONObject(i).getString("num"));
	                        		double x1=Double.parseDouble(jsonArray.getJSONObject(i).getString("total"));
	                        		n+=x0;pxTotal+=x1;
                                		Map map2 =new HashMap();
                                		map2.put("goods", "排线");
                                		map2.put("goods_name", "排线");
                                		map2.put("num", ""+n);
                         		    map2.put("total", halfInS(pxTotal));
                         		    JSONObject js = new JSONObject(map2);
                         		    AddressData.p10projectmap.put("paiXian", js);
									}else if (AddressData.p10projectmap.get("paiXian")==null) {
										Map map =new HashMap();
			                           	map.put("goods","no");
										JSONObject json = new JSONObject(map);
										AddressData.p10projectmap.put("paiXian", json);
									}
//QK--------------------------------------------------------------------------------------------							
								if (jsonArray.getJSONObject(i).getString("goods").equals("千兆网卡")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("Qcard", json);
								}else if (AddressData.p10projectmap.get("Qcard")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("Qcard", json);
								}
//USB-----------------------------------------------------------------------------------			
								if (jsonArray.getJSONObject(i).getString("goods").equals("USB延长线")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("usbLine", json);
								}else if (AddressData.p10projectmap.get("usbLine")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("usbLine", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("天线")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("waizhihe", json);
								}else if (AddressData.p10projectmap.get("waizhihe")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("waizhihe", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("50p")) {
	                        		Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("50p", json);
								}else if (AddressData.p10projectmap.get("50p")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("50p", json);
								}//‐-------------安装费--------------------------------------------------------------
							// The four installation rows map to install, accessory, work and
							// transport, which DataValue sums into instal5_1.
							if (jsonArray.getJSONObject(i).getString("goods").equals("安装费")) {
									Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("install", json);
								}else if (AddressData.p10projectmap.get("install")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("install", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("安装辅料费")) {
									Map map =new HashMap();
	                        		map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
	                        		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
	                        		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
	                        		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
	                        		map.put("num", jsonArray.getJSONObject(i).getString("num"));
	                        		map.put("price", jsonArray.getJSONObject(i).getString("price"));
	                        		map.put("total", jsonArray.getJSONObject(i).getString("total"));
	                        		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
	                        		JSONObject json = new JSONObject(map);
	                        		AddressData.p10projectmap.put("accessory", json);
								}else if (AddressData.p10projectmap.get("accessory")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("accessory", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("出勤费")) {
			                   		Map map =new HashMap();map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
			                   		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
			                   		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
			                   		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
			                   		map.put("num", jsonArray.getJSONObject(i).getString("num"));
			                   		map.put("price", jsonArray.getJSONObject(i).getString("price"));
			                   		map.put("total", jsonArray.getJSONObject(i).getString("total"));
			                   		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
			                   		JSONObject json = new JSONObject(map);
			                   		AddressData.p10projectmap.put("work", json);
								}else if (AddressData.p10projectmap.get("work")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("work", json);
								}
								if (jsonArray.getJSONObject(i).getString("goods").equals("货运费")) {
			                   		Map map =new HashMap();map.put("goods", jsonArray.getJSONObject(i).getString("goods"));
			                   		map.put("goods_id", jsonArray.getJSONObject(i).getString("goods_id"));
			                   		map.put("goods_name", jsonArray.getJSONObject(i).getString("goods_name"));
			                   		map.put("brand_name", jsonArray.getJSONObject(i).getString("brand_name"));
			                   		map.put("num", jsonArray.getJSONObject(i).getString("num"));
			                   		map.put("price", jsonArray.getJSONObject(i).getString("price"));
			                   		map.put("total", jsonArray.getJSONObject(i).getString("total"));
			                   		map.put("goods_attr_id", jsonArray.getJSONObject(i).getString("goods_attr_id"));
			                   		JSONObject json = new JSONObject(map);
			                   		AddressData.p10projectmap.put("transport", json);
								}else if (AddressData.p10projectmap.get("transport")==null) {
									Map map =new HashMap();
	                           		map.put("goods","no");
									JSONObject json = new JSONObject(map);
									AddressData.p10projectmap.put("transport", json);
								}			
						}	
                        	// user_id from the preferences is put into the shared map so it goes
                        	// out with later save and order requests.
                        	AddressData.p10projectmap.put("user_id", sp.getString("user_id", ""));
                        	// DataValue runs inside the try block, so a missing entry or
                        	// unparseable number while rendering dismisses the dialog and shows a
                        	// toast instead of crashing.
                        	DataValue();dialog.dismiss();
  						} catch (Exception e) {dialog.dismiss();	e.printStackTrace();Toast.makeText(P10projectBudget_All.this, toa, 600).show();}
                    }
                }, new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(P10projectBudget_All.this,"网络请求超时，请重新收藏！",Toast.LENGTH_LONG).show();
					}
                });
        jsonObjectRequest.setTag("allrequest2233");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    } 
	/**
	 * Wires the quantity controls. Typing any non-empty text updates number, and every change
	 * recomputes the total; clearing the field keeps the previous number. The buttons set the
	 * editor text, which triggers this watcher and so the total.
	 */
	private void count() {editT.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {String s2 = s.toString();
				if (!s2.equals("")) {number = s2;} allprice(); } });
		// Plus: takes the current editor value (or the last count if the field is empty), adds one
		// and writes it back. Example: "3" becomes "4", the watcher sets number to "4" and
		// allprice shows four screens.
		image2.setOnClickListener(new OnClickListener() {
			@Override  public void onClick(View v) {
				if (!editT.getText().toString().equals("")) {
					count = Integer.valueOf(editT.getText().toString());}
				++count;editT.setText(String.valueOf(count));number = editT.getText().toString(); } });
		// Minus never goes below one: at 1 or less the field is reset to "1"; otherwise the value
		// is decremented and written back.
		image1.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (!editT.getText().toString().equals("")) {
					count = Integer.valueOf(editT.getText().toString());}
				if (count <= 1) { editT.setText("1");} else {--count;editT.setText(String.valueOf(count));
					number = editT.getText().toString(); } } }); }
	/**
	 * Grand total = (screen-body + control + installation subtotals) × number, rounded to cents.
	 * Example: 1000 + 200 + 300 = 1500 per screen, times "2" gives 3000, shown as "¥3000.0元". The
	 * figure is read back from the views, so DataValue must have filled them first.
	 */
	private void allprice() {
		double b1 = conversion(tv2_13.getText().toString());
		double b2 = conversion(tv3_10.getText().toString());
		double b3 = conversion(instal5_1.getText().toString());
		double b22= b1+b2+b3;
		double b5 = conversion(number);
		double b6 = Math.floor((b22 * b5)*100+0.5)/100;
		t8_0.setText(number);t8_1.setText("¥" + b6 + "元");
		// ptsize may end in "m"; if the text contains "m" its last character is dropped before
		// parsing, so "6m" becomes "6".
		String psize=Psize.getText().toString();
		if (psize.contains("m")) {
			psize=psize.substring(0, psize.length()-1);
		}
		// price per square metre, without the installation costs
		tv2_13P.setText("¥" +Math.floor((b1+b2)/ conversion(psize)*100+0.5)/100+"元");
	}
	/**
	 * Builds the share link from plan_num and passes a title, a description with the displayed
	 * total and per-square-metre price, and the plan image to ShareUtil. The plan must already
	 * have a plan_num, which is why the share button saves a new plan first.
	 */
	@SuppressWarnings("deprecation") private void shareData(){
		String url=AddressData.URLhead_mobile02+"?m=default&c=index&a=budget_share&info="
				+1+"&plan_num="+plan_num;
		String focs= "单双色"+"p"+tv1_6.getText().toString()+" 显示屏预算推荐方案";
		String foc=  "显示屏"+tv1_1.getText().toString()+"p"+tv1_6.getText().toString()+"显示屏预算方案";
		String foc2= foc+"总金额:"+t8_1.getText().toString()+",每平方:"+tv2_13P.getText().toString();
		new ShareUtil(this, focs, foc2, url, plan_img, 0).share();	}

	/**
	 * Price of the first adapter plate found while loading a saved plan; zero means none found
	 * yet.
	 */
	private double adapter_platePrice=0;
	/**
	 * Reads the intent, binds the views, renders the data through indata and attaches the button
	 * handlers. plan_num and ptping must be present in the intent because equals is called on
	 * both. Because indata runs before the buttons are bound, the quantity controls of a saved
	 * plan react only after its response has been rendered.
	 */
	private void init() {
		sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		Intent in = getIntent();plan_num=in.getStringExtra("plan_num");
		String hehe = in.getStringExtra("ptping");plan_img = in.getStringExtra("plan_img");
		// Both the Chinese double-sided label and "doubleFaced" map to "doubleFaced"; any other
		// value maps to "singleFace".
		if (hehe.equals("双面屏")||hehe.equals("doubleFaced")) {ptping="doubleFaced";
		}else{ptping="singleFace";} 
		image1 = (ImageView) findViewById(R.id.p10classificationGoodsCartIV_1);
		image2 = (ImageView) findViewById(R.id.p10classificationGoodsCartIV_2);
		editT = (EditText) findViewById(R.id.p10classificationGoodsCartET);
		tv1_1 = (TextView) findViewById(R.id.p10project_all_t1_1);
		tv1_2 = (TextView) findViewById(R.id.p10project_all_t1_2);
		tv1_3 = (TextView) findViewById(R.id.p10project_all_t1_3);
		tv1_4 = (TextView) findViewById(R.id.p10project_all_t1_4);
		tv1_5 = (TextView) findViewById(R.id.p10project_all_t1_5);
		tv1_6 = (TextView) findViewById(R.id.p10project_all_t1_6);
		tv2_1 = (TextView) findViewById(R.id.p10project_all_t2_1);
		tv2_2 = (TextView) findViewById(R.id.p10project_all_t2_2);
		tv2_3 = (TextView) findViewById(R.id.p10project_all_t2_3);
		tv2_4 = (TextView) findViewById(R.id.p10project_all_t2_4);
		tv2_5 = (TextView) findViewById(R.id.p10project_all_t2_5);
		tv2_6 = (TextView) findViewById(R.id.p10project_all_t2_6);
		tvpt1_1 = (TextView) findViewById(R.id.p10project_pt_1_1);
		tv2_7 = (TextView) findViewById(R.id.p10project_all_t2_7);
		tv2_8 = (TextView) findViewById(R.id.p10project_all_t2_8);
		tv2_9 = (TextView) findViewById(R.id.p10project_all_t2_9);
		tv2_10 = (TextView) findViewById(R.id.p10project_all_t2_10);
		tv2_11 = (TextView) findViewById(R.id.p10project_all_t2_11);
		tv2_12 = (TextView) findViewById(R.id.p10project_all_t2_12);
		tv2_13 = (TextView) findViewById(R.id.p10project_all_t2_13);
		tv2_13P= (TextView) findViewById(R.id.p10project_gang_unitP);
		powerLine1_1 = (TextView) findViewById(R.id.p10project_all_powerLine1_1);
		powerLine1_2 = (TextView) findViewById(R.id.p10project_all_powerLine1_2);
		powerLine1_3 = (TextView) findViewById(R.id.p10project_all_powerLine1_3);
		tv2_17 = (TextView) findViewById(R.id.p10project_all_t2_17);
		tv2_18 = (TextView) findViewById(R.id.p10project_all_t2_18);
		tv2_19 = (TextView) findViewById(R.id.p10project_all_t2_19);
		tv2_20 = (TextView) findViewById(R.id.p10project_all_t2_20);
		tv2_21 = (TextView) findViewById(R.id.p10project_all_t2_21);
		tv2_22 = (TextView) findViewById(R.id.p10project_all_t2_22);
		tv2_23 = (TextView) findViewById(R.id.p10project_all_t2_23);
		tv2_24 = (TextView) findViewById(R.id.p10project_all_t2_24);
		tv2_25 = (TextView) findViewById(R.id.p10project_all_t2_25);
		ciT_0  = (TextView) findViewById(R.id.p10project_all_ciT_0);
		ciT_2  = (TextView) findViewById(R.id.p10project_all_ciT_2);
		ciT_3  = (TextView) findViewById(R.id.p10project_all_ciT_3);
		ciT_4  = (TextView) findViewById(R.id.p10project_all_ciT_4);
		fan_2  = (TextView) findViewById(R.id.p10project_all_fan_2);
		fan_3  = (TextView) findViewById(R.id.p10project_all_fan_3);
		fan_4  = (TextView) findViewById(R.id.p10project_all_fan_4);
		fs_2   = (TextView) findViewById(R.id.p10project_all_fs_2);
		fs_3   = (TextView) findViewById(R.id.p10project_all_fs_3);
		fs_4   = (TextView) findViewById(R.id.p10project_all_fs_4);
		tvpx3_1 = (TextView) findViewById(R.id.p10project_all_tpx3_1);
		tvpx3_2 = (TextView) findViewById(R.id.p10project_all_tpx3_2);
		tvpx3_3 = (TextView) findViewById(R.id.p10project_all_tpx3_3);
		tv3_1 = (TextView) findViewById(R.id.p10project_all_t3_1);
		tv3_2 = (TextView) findViewById(R.id.p10project_all_t3_2);
		tv3_3 = (TextView) findViewById(R.id.p10project_all_t3_3);
		tv3_4 = (TextView) findViewById(R.id.p10project_all_t3_4);
		tv3_5 = (TextView) findViewById(R.id.p10project_all_t3_5);
		tv3_6 = (TextView) findViewById(R.id.p10project_all_t3_6);
		tv3_10= (TextView) findViewById(R.id.p10project_all_t3_10);
		
		tv3_11= (TextView) findViewById(R.id.p10project_all_pleate_0);
		tv3_12= (TextView) findViewById(R.id.p10project_all_pleate_1);
		tv3_13= (TextView) findViewById(R.id.p10project_all_pleate_2);
		tv3_14= (TextView) findViewById(R.id.p10project_all_pleate_3);
		tv3_15= (TextView) findViewById(R.id.p10project_all_pleate_5);
		tv3_16= (TextView) findViewById(R.id.p10project_all_pleate_6);
		tv3_17= (TextView) findViewById(R.id.p10project_all_pleate_7);
		tv3_18= (TextView) findViewById(R.id.p10project_all_pleate_8);
		
		wifi_1 =  (TextView) findViewById(R.id.p10project_all_wifi_1);
		wifi_2 =  (TextView) findViewById(R.id.p10project_all_wifi_2);
		wifi_3 =  (TextView) findViewById(R.id.p10project_all_wifi_3);
		px50_1 =  (TextView) findViewById(R.id.p10project_all_px50_1);
		px50_2 =  (TextView) findViewById(R.id.p10project_all_px50_2);
		px50_3 =  (TextView) findViewById(R.id.p10project_all_px50_3);
		tv3_15LL=(LinearLayout) findViewById(R.id.p10project_all_pleate_5ll);
		qcard_1=  (TextView) findViewById(R.id.p10project_all_qcard_1);
		qcard_2=  (TextView) findViewById(R.id.p10project_all_qcard_2);
		qcard_3=  (TextView) findViewById(R.id.p10project_all_qcard_3);
		
		instal1_1 =  (TextView) findViewById(R.id.p10project_all_instal1_1);
		instal1_2 =  (TextView) findViewById(R.id.p10project_all_instal1_2);
		instal1_3 =  (TextView) findViewById(R.id.p10project_all_instal1_3);
		instal2_1 =  (TextView) findViewById(R.id.p10project_all_instal2_1);
		instal2_2 =  (TextView) findViewById(R.id.p10project_all_instal2_2);
		instal2_3 =  (TextView) findViewById(R.id.p10project_all_instal2_3);
		instal3_1 =  (TextView) findViewById(R.id.p10project_all_instal3_1);
		instal3_2 =  (TextView) findViewById(R.id.p10project_all_instal3_2);
		instal3_3 =  (TextView) findViewById(R.id.p10project_all_instal3_3);
		instal4_1 =  (TextView) findViewById(R.id.p10project_all_instal4_1);
		instal4_2 =  (TextView) findViewById(R.id.p10project_all_instal4_2);
		instal4_3 =  (TextView) findViewById(R.id.p10project_all_instal4_3);
		instal5_1 =  (TextView) findViewById(R.id.p10project_all_instal5_1);
		
		
		Plenght = (TextView) findViewById(R.id.p10project_all_lenght);
		Pheight = (TextView) findViewById(R.id.p10project_all_ptheight);
		Psize = (TextView) findViewById(R.id.p10project_all_ptsi);
		xPlenght = (TextView) findViewById(R.id.p10project_all_xlenght);
		xPheight = (TextView) findViewById(R.id.p10project_all_xptheight);
		xPsize = (TextView) findViewById(R.id.p10project_all_xptsi);
		t8_1 = (TextView) findViewById(R.id.p10project_all_t8_1);
		t8_0 = (TextView) findViewById(R.id.p10project_all_t8_0);
		ImageView sat = (ImageView) findViewById(R.id.p10project_all1_share);
		// Share: a plan without plan_num is saved first through collection(0), whose response
		// calls shareData; a saved plan is shared directly.
		sat.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			 if(plan_num.equals("")){collection(0);}else{shareData();}
		}});
		plan_num.equals("");
		// Rendering failures are caught here and only reported with a toast, so the activity stays
		// open with whatever was filled in.
		try {indata();}
		catch (Exception e) {Toast.makeText(this, toa, 600).show();e.printStackTrace();}
		next1 = (Button)findViewById(R.id.p10project_all_next);
		// Order button: if the cart badge is hidden, the order is sent at once with type "".
		// Otherwise a dialog shows how many items the cart already holds; continuing keeps type
		// "", clearing sends type "1". Every path passes the goacrt guard, so only one order
		// request can be pending.
		next1.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation") @Override
			public void onClick(View v) {if (myapp.getTabmsg().getVisibility()==TextView.GONE) {
				type = "";if (goacrt) {	goacrt = false;	data();} 
			} else {
				String x = "购物车已有"+myapp.getTabmsg().getText().toString()+ "件商品，如不需要请清空";
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setMessage(x).setCancelable(true).setPositiveButton("继续",	new DialogInterface.OnClickListener() {
					@Override	public void onClick(DialogInterface dialog,	int id) {type = "";if (goacrt) {goacrt = false;data();}dialog.cancel();}})
					.setNegativeButton("清空",new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog,	int id) {type="1";		if (goacrt) {	goacrt = false;	data();}dialog.cancel();}});
				builder.create().show();
				}}
		});

		back = (ImageButton) findViewById(R.id.p10project_all1_back);
		back.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {finish();}});
		up = (Button) findViewById(R.id.p10project_all_upnext);
		// A saved plan gets a different button background and no click listener, so it cannot be
		// saved as a favourite again. A new plan saves through collection(1), guarded by hide
		// against repeated taps.
		if (!plan_num.equals("")) {
			up.setBackgroundResource(R.drawable.updlogbt2); 
        }else{up.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (plan_num.equals("")&&hide) {hide=false;collection(1);}}});}
 	}
	/**
	 * Sends an "ExitApp" broadcast for any receivers and then finishes through the parent's
	 * finish.
	 */
	protected void myExit() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
	}

	/**
	 * Puts the application object back into myapp before the base resume when the check matches,
	 * because the order and tab handlers depend on it.
	 */
	@Override public void onResume() {
		if (myapp.equals("null")||myapp==null) {
			myapp = (Myapplication) getApplication();}
		super.onResume();}
	/**
	 * Replaces the content view with layout a and dismisses the loading dialog. It then detaches
	 * listeners and backgrounds and drops the view references. Responses that arrive after this
	 * point still call methods on these fields.
	 */
	@Override protected void onDestroy() {
		setContentView(R.layout.a);dialog.dismiss();
		if (back!=null) {
			back.setOnClickListener(null);back = null;}
		if(next1!=null){next1.setBackgroundResource(0);next1.setOnClickListener(null);next1=null;}
		if(up!=null){up.setBackgroundResource(0);up.setOnClickListener(null);up=null;}
		powerLine1_1=null;powerLine1_2=null;powerLine1_3=null;
		tv1_6 = null;tvpt1_1 = null;tv1_1 = null;tv1_2 = null;tv1_3 = null;		
		tv1_4 = null;tv1_5 = null;tv2_1 = null;tv2_2 = null;tv2_3 = null;
		tv2_4 = null;tv2_5 = null;tv2_6 = null;tv2_7 = null;tv2_8 = null;
		tv2_9 = null;tv2_10 = null;tv2_11 = null;tv2_12 = null;tv2_13 = null;
		tv2_17 = null;tv2_18 = null;tv2_19 = null;tv2_20 = null;tv2_21 = null;
		tv2_22 = null;tv2_23 = null;tv2_24 = null;tv2_25 = null;
		tvpx3_1 = null;tvpx3_2 = null;tvpx3_3 = null;
		tv3_1 = null;tv3_2 = null;tv3_3 = null;	tv3_4 = null;tv3_5 = null;
		tv3_6 = null;tv3_10=null;Plenght = null;Pheight = null;Psize = null;
		xPlenght=null;xPheight=null;xPsize=null;ciT_0=null;ciT_2=null;
		ciT_3=null;ciT_4=null;fan_2=null;fan_3=null;fan_4=null;
		fs_2=null;fs_3=null;fs_4=null;tv3_11=null;tv3_12=null;
		tv3_13=null;tv3_14=null;tv3_15=null;tv3_16=null;
		tv3_17=null;tv3_18=null;tv2_13P=null;
		t8_1=null;t8_0=null;
		instal1_1=null;instal1_2=null;instal1_3=null;
		instal2_1=null;instal2_2=null;instal2_3=null;
		instal3_1=null;instal3_2=null;instal3_3=null;
		instal4_1=null;instal4_2=null;instal4_3=null;instal5_1=null;
		wifi_1=null;wifi_2=null;wifi_3=null;px50_1=null;px50_2=null;px50_3=null;
		qcard_1=null;qcard_2=null;qcard_3=null;
		// The second-plate row is made visible again before its reference is dropped.
		if (tv3_15LL!=null) {tv3_15LL.setVisibility(LinearLayout.VISIBLE);tv3_15LL=null;}
		if (image1!=null) {image1.setBackgroundResource(0);image1.setOnClickListener(null);image1=null;}
		if (image2!=null) {image2.setBackgroundResource(0);image2.setOnClickListener(null);image2=null;}
		if (editT!=null) {editT.addTextChangedListener(null);editT=null;}
		pingt=null;myapp=null;
		super.onDestroy();
	}
}
