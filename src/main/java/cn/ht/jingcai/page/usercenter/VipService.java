/*
 * Shows the signed-in user's VIP benefits screen. onCreate inflates the layout, then init binds
 * the views and reads the stored user id. Only after that does PersonalInfo append the id to psUrl
 * and queue a GET on the shared Volley queue. The response fills the balance and builds numbered
 * TextViews for benefits, reminders, managers and engineers, and each section whose JSON value is
 * null is hidden. Manager rows, engineer rows and the fixed hotline row open the system dialer
 * with the number pre-filled rather than placing the call.
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.BaseActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipService extends BaseActivity  {
	private ImageButton ib;
	private Button uc_personalBtn;
	/**
	 * Preferences file "User"; its user_id entry decides whose VIP data is requested.
	 */
	SharedPreferences pref;
	private TextView service_NO;//无VIP服务时的提示
	private TextView service_rmb;//VIP会员余额
	private LinearLayout service_rightL;//VIP专享权益
	private LinearLayout service_right;
	private LinearLayout service_managerL;//专属经理
	private LinearLayout service_manager;
	private LinearLayout service_engineerL;//VIP专属工程师服务热线
	private LinearLayout service_engineer;
	private LinearLayout service_400;//400电话
	private LinearLayout service_remind;//温馨提示
	private LinearLayout service_LL;//信息布局
	/**
	 * Filled by init from preferences and empty until then, so PersonalInfo must run after init or
	 * the URL would end at "uid=".
	 */
	String userId = "";
	String email = "";
	String qq = "";
	String phone = "";
	/**
	 * Ends in "uid=" and gets the user id appended per request, since userId is still empty when
	 * fields are initialised.
	 */
	String psUrl= AddressData.URLhead+"index.php?c=user&a=userpower&uid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消头部导航
		setContentView(R.layout.vipserviec);
		// init has to run first: it assigns the views the response handler writes to and the
		// userId the request needs.
		this.init();
		PersonalInfo();
	}

	
	/**
	 * Fetches the VIP data for userId and renders it. Volley delivers both callbacks on the main
	 * thread, so the handlers touch views directly. Any exception inside the try, such as a
	 * missing key, is printed and stops the sections after it from being filled.
	 */
	private void PersonalInfo() {
		JsonObjectRequest perInfo=new JsonObjectRequest(Request.Method.GET,psUrl+userId,null,
                new Response.Listener<JSONObject>(){
                    public void onResponse(JSONObject jsonObject){
                    	
                    	try{
                    		System.out.println(jsonObject);
                    		JSONObject json = jsonObject.getJSONObject("data");
                    		service_rmb.setText(json.getString("tang_money"));
                    		// org.json's getString returns the text "null" for a JSON null, so
                    		// this string comparison detects an absent list; an empty array passes
                    		// and simply adds no rows.
                    		if (!(json.getString("powers").equals("null"))) {
                    			JSONArray jsonArray = json.getJSONArray("powers");//VIP专享权益数组
                    			for (int i = 0; i < jsonArray.length(); i++) {
                        			// An entry with an empty name adds no row, but numbering still
                        			// uses i+1, so names at indexes 0 and 2 read "1." and "3.".
                        			if(!jsonArray.getJSONObject(i).getString("power_name").equals("")){
                        				TextView tv = new TextView(VipService.this); 
                        				tv.setText(i+1+"."+jsonArray.getJSONObject(i).getString("power_name"));
                        				tv.setTextSize(15); 
                        				tv.setTag(i); 
                        				tv.setPadding( 0, 5, 0, 5); 
                        				tv.setTextColor(Color.parseColor("#333333")); 
                        				service_right.addView(tv); 
                            }
                        			// The note of the same entry goes to the reminder layout under
                        			// the same number as its benefit.
                        			if(!jsonArray.getJSONObject(i).getString("power_note").equals("")){
                        				TextView tv = new TextView(VipService.this); 
                        				tv.setText(i+1+"."+jsonArray.getJSONObject(i).getString("power_note"));
                        				tv.setTextSize(15); 
                        				tv.setTag(i); 
                        				tv.setPadding( 0, 5, 0, 5); 
                        				tv.setTextColor(Color.parseColor("#333333")); 
                        				service_remind.addView(tv); 
                        			}
                    			}
							}else{
								// Hides service_rightL; the rows would otherwise have gone into
								// service_right.
								service_rightL.setVisibility(View.GONE);
							}
                    		if (!(json.getString("manager").equals("null"))) {
                    			// Final so the click listeners below can still read it after this
                    			// callback returns.
                    			final JSONArray manager = json.getJSONArray("manager");//专属经理数组
                    			for (int i = 0; i < manager.length(); i++) {
                        			// A manager without a phone number gets no row, since the row
                        			// exists only to dial that number.
                        			if(!manager.getJSONObject(i).getString("manager_tel").equals("")){
                        				final TextView tv = new TextView(VipService.this); 
                        				tv.setText(i+1+"."+manager.getJSONObject(i).getString("manager_name")+";联系电话："+manager.getJSONObject(i).getString("manager_tel"));
                        				tv.setTextSize(15); 
                        				// The tag keeps the entry index; the click handler reads
                        				// it back to find this manager's number in the captured
                        				// array.
                        				tv.setTag(i); 
                        				tv.setPadding( 0, 5, 0, 5); 
                        				tv.setTextColor(Color.parseColor("#333333")); 
                        				service_manager.addView(tv);
                        				tv.setOnClickListener(new View.OnClickListener() {
                            				
                            				@Override
                            				public void onClick(View v) {
                            					// 隐式意图,调用系统的拨号程序。   
                            					Uri uri = null;
												// If the lookup fails, uri stays null and the dialer
												// still opens, just without a number.
												try {
													uri = Uri.parse("tel:"+manager.getJSONObject((Integer) tv.getTag()).getString("manager_tel"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
                            					// ACTION_DIAL only pre-fills the dialer, so no call
                            					// permission is needed and the user confirms the
                            					// call.
                            					Intent intent = new Intent(Intent.ACTION_DIAL,uri);   
                            					startActivity(intent);  
                            					
                            				}
                            			});
                            }
                        			
                    			}
							}else{
								service_managerL.setVisibility(View.GONE);
							}
                    		if (!(json.getString("engineer").equals("null"))) {
                    			// Same pattern as the manager list, using the engineer_name and
                    			// engineer_tel keys and adding rows to service_engineer.
                    			final JSONArray engineer = json.getJSONArray("engineer");//工程师数组
                    			for (int i = 0; i < engineer.length(); i++) {
                        			if(!engineer.getJSONObject(i).getString("engineer_tel").equals("")){
                        				final TextView tv = new TextView(VipService.this); 
                        				tv.setText(i+1+"."+engineer.getJSONObject(i).getString("engineer_name")+";联系电话："+engineer.getJSONObject(i).getString("engineer_tel"));
                        				tv.setTextSize(15); 
                        				tv.setTag(i); 
                        				tv.setPadding( 0, 5, 0, 5); 
                        				tv.setTextColor(Color.parseColor("#333333")); 
                        				service_engineer.addView(tv); 
                        				tv.setOnClickListener(new View.OnClickListener() {
                            				
                            				@Override
                            				public void onClick(View v) {
                            					// 隐式意图,调用系统的拨号程序。   
                            					Uri uri = null;
												try {
													uri = Uri.parse("tel:"+engineer.getJSONObject((Integer) tv.getTag()).getString("engineer_tel"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
                            					Intent intent = new Intent(Intent.ACTION_DIAL,uri);   
                            					startActivity(intent);  
                            					
                            				}
                            			});
                            }
                        			
                    			}
							}else{
								service_engineerL.setVisibility(View.GONE);
							}
                    		// Re-reads the three keys. Only when all are JSON null is the info
                    		// layout hidden and the no-service hint shown. For example, null
                    		// powers with one manager keeps service_LL visible, showing only the
                    		// manager section.
                    		if (json.getString("powers").equals("null") && 
                    				json.getString("manager").equals("null") && 
                    				json.getString("engineer").equals("null") ) {
								service_LL.setVisibility(View.GONE);
								service_NO.setVisibility(View.VISIBLE);
							}else{
								service_LL.setVisibility(View.VISIBLE);
								service_NO.setVisibility(View.GONE);
							}
                           
                    	}catch(Exception e)
                    	{
                    		e.printStackTrace();
                    	}
                    	
                    }
                },new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Shown for any Volley error; the sections then keep whatever the layout
						// defines.
						Toast.makeText(VipService.this, "网络请求超时,请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets requests on the shared queue be cancelled by tag.
		perInfo.setTag("paservice");
		Myapplication.getHttpQueues().add(perInfo);
		}

	private void init() {
		ib = (ImageButton) findViewById(R.id.vipserviec_back);
		service_NO = (TextView) this.findViewById(R.id.service_NO);
		service_rmb = (TextView) this.findViewById(R.id.service_rmb);
		service_rightL = (LinearLayout) this.findViewById(R.id.service_rightL);
		service_right = (LinearLayout) this.findViewById(R.id.service_right);
		service_manager = (LinearLayout) this.findViewById(R.id.service_manager);
		service_managerL = (LinearLayout) this.findViewById(R.id.service_managerL);
		service_engineer = (LinearLayout) this.findViewById(R.id.service_engineer);
		service_engineerL = (LinearLayout) this.findViewById(R.id.service_engineerL);
		service_400 = (LinearLayout) this.findViewById(R.id.service_400);
		service_remind = (LinearLayout) this.findViewById(R.id.service_remind);
		service_LL = (LinearLayout) this.findViewById(R.id.service_LL);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		// Falls back to "0" when no user id is stored, so the request then asks for uid=0.
		userId = pref.getString("user_id", "0");

		//服务热线
		service_400.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 隐式意图,调用系统的拨号程序。   
				Uri uri = null;
					// Fixed hotline number, independent of the server response.
					uri = Uri.parse("tel:0000-00000000");
				
				Intent intent = new Intent(Intent.ACTION_DIAL,uri);   
				startActivity(intent);  
				
			}
		});
		
		//返回
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	
}
