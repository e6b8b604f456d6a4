/*
 * Shows a worker's profile and review state, fetched once from a detail endpoint, and lets a
 * worker switch their working status. onCreateView binds the views and reads sfid and issfid from
 * the "User" preferences. It wires the status toggle only when issfid is not "0", creates the
 * three string lists, then calls init(), whose Volley response fills the text views and feeds the
 * lists to three GridViews through AtListAdapter. A toggle click changes the label first, and
 * isStauts() then sends the new status. A non-"0" errcode or a network error restores the label
 * saved in lastStauts. Both requests carry the tag "pbasicinfo", by which Volley can cancel them
 * together.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 师傅基本信息
 * */
@SuppressLint("NewApi") public class PresonalBasic extends Fragment {
	private Context context;
	private SharedPreferences sp;
	/**
	 * sfid and issfid come from preferences and drive the URLs and branches; the rest are copied
	 * from the "shifu" object of the detail response.
	 */
	String sfid = "",issfid = "",shenhe = "",msg = "",address = "",workerl = "",quyu = "",
			datenum = "",worke = "",commission = "";
	/**
	 * Backing lists for the brand, field and area grids; the detail response appends to them.
	 */
	ArrayList<String> gview1,gview2,gview3;

	private TextView pb_shenhe,pb_shenhemsg;
	private TextView pb_status,pb_address,pb_workerl,pb_datenum,pb_worke,pb_jin;
	/**
	 * Label text captured at the moment of a click, so a failed status change can be undone.
	 */
	private String lastStauts = "";
	private LinearLayout wl_msg,wl_jin;
	private GridView pb_quyu,pb_gview1,pb_gview2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.presonal_basic, container, false);
		// Kept for the asynchronous callbacks, which need it for toasts, resources and adapters.
		context = view.getContext();
		//审核结果
		pb_shenhe = (TextView) view.findViewById(R.id.pb_shenhe);
		//审核信息
		pb_shenhemsg = (TextView) view.findViewById(R.id.pb_shenhemsg);
		wl_msg = (LinearLayout) view.findViewById(R.id.wl_msg);
		wl_jin = (LinearLayout) view.findViewById(R.id.wl_jin);
		
		pb_jin = (TextView) view.findViewById(R.id.pb_jin);
		//工作状态
		pb_status = (TextView) view.findViewById(R.id.pb_status);
		//地址
		pb_address = (TextView) view.findViewById(R.id.pb_address);
		pb_workerl = (TextView) view.findViewById(R.id.pb_workerl);
		pb_quyu = (GridView) view.findViewById(R.id.pb_quyu);
		pb_datenum = (TextView) view.findViewById(R.id.pb_datenum);
		pb_worke = (TextView) view.findViewById(R.id.pb_worke);
		//维修工品牌
		pb_gview1 = (GridView) view.findViewById(R.id.pb_gview1);
		pb_gview2 = (GridView) view.findViewById(R.id.pb_gview2);
		
		sp = context.getSharedPreferences("User",Context.MODE_PRIVATE);
		// With no stored id this is "", and both request URLs then carry an empty shifu_id.
		sfid = sp.getString("sfid", "");
		// The default "0" leaves the status label inert, hides the commission row and makes init()
		// paint the status in a neutral color.
		issfid = sp.getString("issfid", "0");
		if (!issfid.equals("0")) {
			// The label changes before the server answers. An error reply shows a toast and
			// restores the previous label.
			pb_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: "正常接单" becomes "休息中" and status "2" is sent; any other text,
					// including a label init() has not filled yet, becomes "正常接单" and sends "1".
					String stauts = pb_status.getText().toString();
					lastStauts = stauts;
					if (stauts.equals("正常接单")) {
						pb_status.setText("休息中");
						pb_status.setTextColor(Color.parseColor("#ff0033"));
						isStauts("2");
					} else {
						pb_status.setText("正常接单");
						pb_status.setTextColor(Color.parseColor("#18b4e7"));
						isStauts("1");
					}
				}
			});
		} else {
			wl_jin.setVisibility(View.GONE);
		}
		
		// These must exist before init() runs, because its response handler appends to them.
		gview1 = new ArrayList<String>();
		gview2 = new ArrayList<String>();
		gview3 = new ArrayList<String>();
		
		init();
		return view;
	}
	
	//状态修改
		private void isStauts(final String stauts) {
			// Copied into a final local so each reply reverts to the label of its own click, even
			// if a later click overwrites lastStauts first.
			final String oldStauts = lastStauts;
			String urlString = AddressData.URLhead + "?c=shifu&a=change_status" +
					"&shifu_id="+sfid+"" +
					"&status="+stauts;
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, 
					urlString, 
					null, 
					new Response.Listener<JSONObject>() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void onResponse(JSONObject arg0) {
							try {
									//成功标识
								String errcode = arg0.getString("errcode");
								// Any errcode other than "0" is a failure; "0" keeps the new
								// label. A missing errcode or errorMessage key throws
								// JSONException, which is only logged, so the label stays changed.
								if (!errcode.equals("0")) {
									// 错误信息
									String errorMessage = arg0.getString("errorMessage");
									Toast.makeText(context,errorMessage, Toast.LENGTH_LONG).show();
									revertStauts(oldStauts);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(context, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
							revertStauts(oldStauts);
						}
					});
			jsonObjectRequest.setTag("pbasicinfo");
			Myapplication.getHttpQueues().add(jsonObjectRequest);
		}

	private void revertStauts(String old) {
		pb_status.setText(old);
		// The color follows the restored text, using the same pairing as the toggle.
		pb_status.setTextColor(Color.parseColor(old.equals("正常接单") ? "#18b4e7" : "#ff0033"));
	}
	
	//工作状态,审核信息
	private void init() {
		String urlString = AddressData.URLhead + "?c=shifu&a=shifu_detail" +
				"&shifu_id&shifu_id="+sfid ;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, 
				urlString, 
				null, 
				new Response.Listener<JSONObject>() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							JSONObject jsonObject = arg0.getJSONObject("data");
							JSONObject jObjsfid = jsonObject.getJSONObject("shifu");
							// getString throws on any missing key, and every UI update after it in
							// this try block is then skipped.
							shenhe = jObjsfid.getString("shenhe");
							msg = jObjsfid.getString("message");
							address = jObjsfid.getString("address");
							workerl = jObjsfid.getString("workl");
							datenum = jObjsfid.getString("date_num");
							worke = jObjsfid.getString("work_e");
							commission = jObjsfid.getString("commission");
							
							String stauts = jObjsfid.getString("status");
							pb_status.setText(stauts);
							// A non-worker (issfid "0") gets the neutral color whatever the status
							// text says.
							if (issfid.equals("0")) {
								pb_status.setTextColor(Color.parseColor("#333333"));
							} else if (stauts.equals("正常接单")) {
								pb_status.setTextColor(Color.parseColor("#18b4e7"));
							} else {
								pb_status.setTextColor(Color.parseColor("#ff0033"));
							}
							// Review codes "0" to "3" map to labels, and only "3" changes the
							// color; any other value leaves the text untouched.
							if (shenhe.equals("0")) {
								pb_shenhe.setText("等待审核");
							} else if (shenhe.equals("1")) {
								pb_shenhe.setText("审核通过");
							} else if (shenhe.equals("2")) {
								pb_shenhe.setText("审核中");
							} else if (shenhe.equals("3")) {
								pb_shenhe.setText("审核不通过");
								pb_shenhe.setTextColor(context.getResources().getColor(R.color.red));
							}
							
							// An empty message hides the whole message row.
							if (!msg.equals("")) {
								wl_msg.setVisibility(View.VISIBLE);
								pb_shenhemsg.setText(msg);
								pb_shenhemsg.setTextColor(Color.parseColor("#f71f29"));
							} else {
								wl_msg.setVisibility(View.GONE);
							}
							
							pb_jin.setText(commission);
							pb_address.setText(address);
							pb_workerl.setText(workerl);
							// The year count gets a "年" suffix; for example "5" is shown as "5年".
							pb_datenum.setText(datenum+"年");
							pb_worke.setText(worke);
							
							JSONArray jsonBra = new JSONArray();
							JSONArray jsonDate = new JSONArray();
							JSONArray jsonQUYU = new JSONArray();
							// brand_name holds "" when there are no brands, or else an array of
							// objects with their own brand_name. org.json's getString turns an
							// array into its JSON text, so one test covers both shapes.
							if (!jObjsfid.getString("brand_name").equals("")) {
								jsonBra = jObjsfid.getJSONArray("brand_name");
								int lengon = jsonBra.length();
								for (int i = 0; i < lengon; i++) {
									gview1.add(jsonBra.getJSONObject(i).getString("brand_name"));
								}
								pb_gview1.setAdapter(new AtListAdapter(context,gview1));
							}
							// Unlike the other two grids, this one is skipped when the value is
							// JSON null, which getString reports as the text "null"; each element
							// is an object with a name.
							if (!jObjsfid.getString("field_id").equals("null")) {
								jsonDate = jObjsfid.getJSONArray("field_id");
								int length = jsonDate.length();
								for (int i = 0; i < length; i++) {
									gview2.add(jsonDate.getJSONObject(i).getString("name")); //集合(name)
								}
								pb_gview2.setAdapter(new AtListAdapter(context,gview2));
							}
							// Area entries are plain strings, not objects.
							if (!jObjsfid.getString("quyu").equals("")) {
								jsonQUYU = jObjsfid.getJSONArray("quyu");
								int lengon = jsonQUYU.length();
								for (int i = 0; i < lengon; i++) {
									gview3.add(jsonQUYU.getString(i));
								}
								pb_quyu.setAdapter(new AtListAdapter(context,gview3));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		jsonObjectRequest.setTag("pbasicinfo");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
 
	@Override
	public void onDestroy() {
		try {
			// The catch covers a destroy that comes before onCreateView has created the lists.
			gview1.clear();
			gview2.clear();
			gview3.clear();
		} catch (NullPointerException e) {}
		super.onDestroy();
	}
}
