/*
 * Shows a searchable, sortable list of technicians fetched from the server. The list is filtered
 * by the project, service, type and coordinates passed in the Intent and by the cached city id.
 * onCreate reads the Intent extras and cached ids, then posts message 1 to mHandler, which checks
 * on the main thread whether the current user is a technician (Registered) and then runs
 * SearchWorkerMethod. Each search response builds a new workInfoBean list and hands it to
 * showListView. Spinner choices set juli or pingfen and search again, pull-to-refresh sends
 * message 2, and the wheel popup replaces cityID before reloading. Opening a technician writes
 * "sfid" and "issfid" into the "User" preferences first.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.CityBaseActivity;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.LoadListView.ILoadListener;
import cn.ht.jingcai.wheel.widget.OnWheelChangedListener;
import cn.ht.jingcai.wheel.widget.WheelView;
import cn.ht.jingcai.wheel.widget.adapters.ArrayWheelAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 技师列表
 */
@SuppressLint("InflateParams")
public class WorkerListActivity extends CityBaseActivity implements  ILoadListener, OnRefreshListener{
	/**
	 * Assigned to the newly created activity in onCreate, so it points at the latest instance.
	 */
	public static WorkerListActivity instance = null;
	//动态控件
	private ImageButton wlback;
	private AutoCompleteTextView wlsearch;
	private TextView wlsearchImg,wltext,wlspin0,already_chose, chose;
	private LinearLayout wllayout;
	private Spinner wlspin1, wlspin2, wlspin3, wlspin4;
	private SwipeRefreshLayout refreshable_view;
	private LoadListView workerlist;

	//Spinner内容		
	private String[] distanceOptions={"按距离","由近到远","由远到近"};
	/**
	 * Index 0 of each options array is only a label; the spinner listeners skip position 0 and map
	 * positions 1 and 2 to the request values "1" and "2".
	 */
	private String[] ratingOptions={"按评分","由高到低","由低到高"};
	//城市id默认为0
	private String cityID ="0",userId="";
	/**
	 * prefCityId reads the "UserInfo" file, while sp and edit read and write the separate "User"
	 * file.
	 */
	private SharedPreferences prefCityId,sp;
	private Editor edit;
	//适配器
	private List<AtBrandBean> atBrandBean;
	private WorkerAbAdapter workerAbAdapter;
	private List<AtFieldBean> atFieldBean;
	private WorkerAfAdapter workerAfAdapter;
	/**
	 * Replaced by a new list on every search response; showListView binds the adapter to whichever
	 * list exists on its first call.
	 */
	private List<WorkInfoBean> workInfoBean;
	private WorkerInfoAdapter workerInfoAdapter;
	//接收上一界面工程，服务项目，位置经纬度
	private String gongcheng; 
	private String fuwu;
	private String lng;
	private String lat;
	/**
	 * sfid stays empty until Registered finds that the user is a technician; pingfen and juli stay
	 * empty, and are sent as empty strings, until a sort is chosen.
	 */
	private String typeid;
	private String sfid="";
	private String pingfen="";
	private String juli="";

	/**
	 * Created on the main thread in a field initializer, so messages posted from pool threads run
	 * here on the UI thread. Message 1 checks technician status and then searches; message 2
	 * searches and stops the refresh spinner.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Registered( );
				SearchWorkerMethod("");
				break;
			case 2:
				SearchWorkerMethod("");	
				// Checked because onDestroy sets refreshable_view to null and a delayed refresh
				// message can still arrive afterwards.
				if (refreshable_view != null) {
					refreshable_view.setRefreshing(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);										
		// requestWindowFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workerlist);
		AppClose.getInstance().addActivity(this);
		instance=this;
		show();
		// init must run before the listeners below are attached, because it assigns every view
		// field and the Intent extras used by searches.
		init();
		// The message reaches the main thread only after onCreate returns, so the first Registered
		// and SearchWorkerMethod calls see all fields set and all listeners attached.
		MyThreadPool.submit(new Runnable() {			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		// The adapters are set before ScreeningMethod adds listeners; the first selection of
		// position 0 is ignored by those listeners anyway.
		wlspin4.setAdapter(new WorkerMinAdapter(this, distanceOptions));
		wlspin3.setAdapter(new WorkerMinAdapter(this, ratingOptions));

		wllayout.setOnClickListener(new OnClickListener(){@Override public void onClick(View v){showWindow();}});

		//技师信息详情
		workerlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

				try {
					// A position outside the current list throws IndexOutOfBoundsException, which
					// the catch below absorbs, so the tap is ignored.
					String shifuId = workInfoBean.get(position).shifu_id.toString();
					// For the user's own entry, issfid holds the same id; for anyone else it is
					// "0". For example, with sfid "12", tapping shifu "12" stores 12/12, while
					// tapping "15" stores 15/0.
					if (sfid.equals(shifuId)) {
						edit.putString("sfid", shifuId);
						edit.commit();
						edit.putString("issfid", sfid);
						edit.commit();
					} else {
						edit.putString("sfid", shifuId);
						edit.commit();
						edit.putString("issfid", "0");
						edit.commit();
					}
					Intent intent = new Intent();
					intent.putExtra("sfid", shifuId);
					intent.putExtra("gongcheng", gongcheng);
					intent.putExtra("fuwu", fuwu);
					intent.putExtra("typeid", typeid);
					System.out.println(gongcheng + ">>>>>>>gongchenggongchenggongcheng>>>");
					intent.setClass(WorkerListActivity.this,
							PersonalDetails.class);
					startActivity(intent);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		//注册技师
		wltext.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// An empty sfid means Registered has not identified the user as a technician, so
				// the registration screen opens; otherwise the user's own details open.
				if(sfid.equals("")){
					intent.putExtra("from", "wltext");
					intent.setClass(WorkerListActivity.this, RegisterWorkerActivity.class);								
				}else{
					intent.putExtra("sfid", sfid);
					intent.setClass(WorkerListActivity.this, PersonalDetails.class);
					edit.putString("sfid", sfid);
					edit.commit();
					edit.putString("issfid", sfid);
					edit.commit();
				}
				startActivity(intent);		
			}
		});       
		//搜索
		wlsearchImg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This is the only search that sends a non-empty user_name; all others pass "".
				String user_name = wlsearch.getText().toString();
				SearchWorkerMethod(user_name);				
			}
		});

		already_chose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WorkerListActivity.this,WShopCartActivity.class);
				startActivity(intent);
			}
		});
		ScreeningMethod();
	}

	/**
	 * Posts message 1 exactly as onCreate does, rerunning the technician check and the search on
	 * the main thread.
	 */
	public void setChangeData() {
		MyThreadPool.submit(new Runnable() {			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
	}

	//判断是否是师傅
	private void Registered(){
		// userId is appended to the query and is "0" when no user id is cached.
		String url=AddressData.URLhead+"index.php?c=shifu&a=shifu_is"+"&uid=";
		JsonObjectRequest rq = new JsonObjectRequest(JsonObjectRequest.Method.GET, url+userId, null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {				
				/* errcode：错误信息，0正确，1错误
				 * shifu_id：师傅id */
				try {
					String errcode=jsonObject.getString("errcode");
					// Only errcode "0" is acted on. Other codes, and any parse exception
					// (swallowed below), leave sfid and the button label unchanged.
					if(errcode.equals("0")){
						JSONObject js = jsonObject.getJSONObject("data");
						String shifu_id = js.getString("shifu_id");
						// A shifu_id of "0" means the user is not a technician: both preferences
						// are reset to "0" and sfid stays empty.
						if(shifu_id.equals("0")){
							wltext.setText("注册技师");	
							edit.putString("sfid", "0");
							edit.commit();
							edit.putString("issfid", "0");
							edit.commit();
						}else{
							wltext.setText("我的信息");
							sfid=js.getString("shifu_id").toString();
							edit.putString("sfid", sfid);
							edit.putString("issfid", sfid);
							edit.commit();
						}
					}
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError jsonObject) {
				dismiss();
				Toast.makeText(
						WorkerListActivity.this,
						"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
		// 添加Tag
		rq.setTag("RegisteredOrNot");
		// 发送请求
		Myapplication.getHttpQueues().add(rq);
	}
	//查询技师方法
	public void SearchWorkerMethod(String user_name){
		// Every filter goes into a JSON POST body: the name, the sort fields (info = rating, type
		// = distance), and the Intent values and cityID.
		String url = AddressData.URLhead + "?c=shifu&a=search_shifus";		
		Map<String, String> map = new HashMap<String, String>();
		//搜素，技师名称
		map.put("user_name", user_name);
		//评分
		map.put("info",pingfen);
		//排序
		map.put("type", juli);
		//工程
		map.put("gongcheng", gongcheng);
		//类别
		map.put("fangshi", typeid);
		//服务
		map.put("fuwu",fuwu);
		//经纬度
		map.put("lng", lng);
		map.put("lat", lat);
		//城市
		map.put("cityid", cityID);
		JSONObject postjsondata = new JSONObject(map);
		System.out.println("师傅列表post:"+postjsondata );
		JsonObjectRequest rq = new JsonObjectRequest(
				JsonObjectRequest.Method.POST, url,
				postjsondata, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// The field is replaced before parsing, so the adapter only sees the new
						// list through showListView or onDateChange.
						workInfoBean = new ArrayList<WorkInfoBean>();	
						try {
							String errcode=jsonObject.getString("errcode");								
							String errorMessage=jsonObject.getString("errorMessage");
							// Only errcode "1" is treated as a failure and shows the server's
							// message; any other code is parsed as success.
							if(errcode.equals("1")){
								//如果错误信息是1，出现异常提示
								Toast.makeText(WorkerListActivity.this, errorMessage, Toast.LENGTH_LONG).show();									
							}else{
								JSONObject job = jsonObject.getJSONObject("data");
								// JSONObject.getString returns the text "null" when "row" is JSON
								// null, which is how an empty result is detected here.
								if(!job.getString("row").equals("null")){
									JSONArray date_row = job.getJSONArray("row");
									// Each row must hold all six keys; a missing key throws
									// JSONException, which aborts the loop before showListView, so
									// the old list stays on screen.
									for (int i = 0,len=date_row.length(); i < len; i++) {
										WorkInfoBean workInfoBean2 = new WorkInfoBean();
										workInfoBean2.shifu_id=date_row.getJSONObject(i).getString("shifu_id");
										workInfoBean2.user_name=date_row.getJSONObject(i).getString("shifu_name");
										workInfoBean2.pingfen=date_row.getJSONObject(i).getString("pingfen");
										workInfoBean2.user_head=date_row.getJSONObject(i).getString("user_head");
										workInfoBean2.price=date_row.getJSONObject(i).getString("price");
										workInfoBean2.workl=date_row.getJSONObject(i).getString("workl");
										workInfoBean.add(workInfoBean2);
									}
									showListView(workInfoBean);		
								}else{
									// The list is already empty here; passing it makes the adapter
									// drop the previous results.
									workInfoBean.clear();
									showListView(workInfoBean);
									Toast.makeText(WorkerListActivity.this, "抱歉，该地区没有您需要的技师，如果需要请联系客服4000000000", Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError jsonObject) {
						dismiss();
						// The error toast shows VolleyError.toString() rather than a fixed
						// message.
						Toast.makeText(
								WorkerListActivity.this,
								jsonObject.toString(), Toast.LENGTH_LONG).show();
					}
				});
		// 添加Tag
		rq.setTag("SearchWorkerMethod");
		// 发送请求
		Myapplication.getHttpQueues().add(rq);

	}

	//排序
	@SuppressWarnings("rawtypes")
	private void ScreeningMethod(){
		//按品牌搜索
		wlspin1.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Spinners fire onItemSelected for their initial position 0, so each listener only
			// acts on positions above 0.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// atBrandBean is filled only by AllBrandMethod, and index 0 is its placeholder;
				// any other brand reruns the search with the current filters.
				if (position != 0) {
						String itemAtPosition = atBrandBean.get(position).brand_id.toString();
						SearchWorkerMethod("");
				}	  	 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//按距离
		wlspin4.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position != 0) {
					// Position 1 sends type "1" (near to far), and position 2 sends "2" (far to
					// near).
					if (position == 1) {
						juli="1";
					}else if(position==2){
						juli="2";
					}
					SearchWorkerMethod("");						
				}	  	 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//按评分
		wlspin3.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position != 0) {
					// Position 1 sends info "1" (high to low), and position 2 sends "2" (low to
					// high).
					if (position == 1) {
						pingfen="1";
					}else if(position==2){
						pingfen="2";
					}
					SearchWorkerMethod("");						
				}	  	 
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}	

	//品牌
	@SuppressWarnings({ "unused", "rawtypes" })
	private void AllBrandMethod(){
		String url = AddressData.URLhead + "index.php?c=shifu&a=get_brands";						
		JsonObjectRequest rq = new JsonObjectRequest(JsonObjectRequest.Method.GET, 
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {							
						
						// If "data" is not an array, getJSONArray throws and the exception is
						// swallowed, so the spinner gets an empty list.
						atBrandBean=new ArrayList<AtBrandBean>();
						try {
							JSONArray date = jsonObject.getJSONArray("data");
							// One extra slot holds the "按品牌" placeholder with id "0", so server
							// brands are shifted by one. For example, 3 brands give dateL 4, and i
							// = 1..3 read entries 0..2.
							int dateL=date.length()+1;
							String date2 = jsonObject.getString("data");
							if(!date2.equals("null")){
								for (int i = 0; i < dateL; i++) {
									AtBrandBean atBrandBean2 = new AtBrandBean();
									if(i==0){
										atBrandBean2.brand_id="0";												
										atBrandBean2.brand_name="按品牌";
									}else{
										atBrandBean2.brand_id=date.getJSONObject(i-1).getString("brand_id");
										atBrandBean2.brand_name=date.getJSONObject(i-1).getString("brand_name");
									}
									atBrandBean.add(atBrandBean2);
								}
							}		
						} catch (Exception e) {
						}									
						workerAbAdapter = new WorkerAbAdapter(WorkerListActivity.this,atBrandBean);
						wlspin1.setAdapter(null);
						// The spinner is reset to null first so the new adapter fully replaces the
						// previous one.
						wlspin1.setAdapter(workerAbAdapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError jsonObject) {
						dismiss();
						Toast.makeText(
								WorkerListActivity.this,
								"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// 添加Tag
		rq.setTag("wlAllBrandMethod");
		// 发送请求
		Myapplication.getHttpQueues().add(rq);
	}

	//初始化控件
	private void init(){
		// Any extra missing from the Intent leaves its field null, and that null is then placed
		// into the search map.
		Intent intent = getIntent();
		gongcheng = intent.getStringExtra("gongcheng");
		fuwu = intent.getStringExtra("fuwu");
		lng = intent.getStringExtra("lng");
		lat = intent.getStringExtra("lat");
		typeid = intent.getStringExtra("typeid");		   
		wlback = (ImageButton)findViewById(R.id.wlback);
		wlsearch = (AutoCompleteTextView)findViewById(R.id.wlsearch);
		wlsearchImg = (TextView)findViewById(R.id.wlsearchImg);
		wltext = (TextView)findViewById(R.id.wltext);
		already_chose=(TextView)findViewById(R.id.already_chose);
		chose=(TextView)findViewById(R.id.chose);
		wllayout = (LinearLayout)findViewById(R.id.wllayout);
		wlspin0 = (TextView)findViewById(R.id.wlspin0);
		wlspin1 = (Spinner)findViewById(R.id.wlspin1);
		wlspin2 = (Spinner)findViewById(R.id.wlspin2);
		wlspin3 = (Spinner)findViewById(R.id.wlspin3);
		wlspin4 = (Spinner)findViewById(R.id.wlspin4);	
		//获得SwipeRefreshLayout控件
		refreshable_view=(SwipeRefreshLayout) findViewById(R.id.refreshable_view);
		workerlist=(LoadListView) findViewById(R.id.workerlist);
		refreshable_view.setOnRefreshListener(this);
		// 加载下拉图标的背景色
		refreshable_view.setProgressBackgroundColorSchemeResource(R.color.group_true);
		// 为下拉刷新图标设置颜色样式
		refreshable_view.setColorSchemeResources(R.color.blue,R.color.groupt,R.color.groupt,R.color.groupt);

		// view2 is the window's decor view. It serves only as the anchor passed to
		// showAtLocation in showWindow.
		view2 = getWindow().getDecorView();

		//先调用缓存城市
		prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// The cached city id is copied into the "User" file as "wcityId" below, and is overwritten
		// again when a city is confirmed in the popup.
		cityID = prefCityId.getString("CityId", "0");

		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();	
		//保存缓存id
		userId = sp.getString("user_id", "0");
		edit.putString("wcityId", cityID);
		edit.commit();

		wlback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private PopupWindow popupWindow;
	private Button btn_confirm;
	private WheelView mViewProvince,mViewCity,mViewDistrict;
	private View view2,view;
	//城市选择弹窗
	private void showWindow(){
		// A fresh popup view and new wheels are inflated on every call, so the listeners and data
		// are attached again each time.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.citylist, null);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

		WindowManager wManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);       
		// The popup covers the whole display and is shown centred on the decor view. Setting it
		// focusable with a background drawable lets touches outside it and the back key close it.
		popupWindow = new PopupWindow(view,wManager.getDefaultDisplay().getWidth(), wManager.getDefaultDisplay().getHeight());		          
		//点击窗口以外的地方，回到原来的窗口
		popupWindow.setFocusable(true);
		//当点击窗口的任何地方都消失
		popupWindow.setOutsideTouchable(true);
		//设置菜单显示的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int xPos = wManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;		
		popupWindow.showAtLocation(view2, Gravity.CENTER, 0,0);

		mViewProvince.addChangingListener(onWheelChangedListener);
		mViewCity.addChangingListener(onWheelChangedListener);
		mViewDistrict.addChangingListener(onWheelChangedListener);
		setUpData();

		//确认城市切换
		btn_confirm.setOnClickListener(new OnClickListener() {

			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {

				// A real district is required: a zip of "0" (no zip code found, including the
				// blank district of a city with no district list) or the "请选择" placeholder keeps
				// the popup open.
				if (mCurrentZipCode.equals("0") || mCurrentDistrictName.equals("请选择")) {
					Toast.makeText(WorkerListActivity.this, "提示：请选择详细地理位置！", 800).show();
				} else {
					popupWindow.dismiss();

					wlspin0.setText(mCurrentDistrictName);
					//缓存切换的城市和滚动选择城市区域
					cityID = mCurrentZipCode;
					edit.remove("wcityId");
					edit.commit();
					edit.putString("wcityId",cityID);
					edit.commit();

					//请求更新
					MyThreadPool.submit(new Runnable() {			
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}
					});
				}				
			}
		});
	}
	//城市选择
	private void setUpData() {
		// initProvinceDatas runs first so the inherited province array and the city, district and
		// zip maps exist before the wheels read them.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities selects the first city and its districts, so afterwards the current
		// province, city, district and zip all refer to the first entries.
		updateCities();
		updateAreas();
	}
	//选定区域
	private void updateAreas() {
		// The city is looked up by wheel index under the current province. A city with no district
		// list gets a single blank district, and a missing zip becomes "0".
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		String zip = mZipcodeDatasMap.get(mCurrentDistrictName);
		mCurrentZipCode = zip == null ? "0" : zip;
	}
	//更新城市
	private void updateCities() {
		// Changing province resets the city wheel to index 0 and then rebuilds the districts,
		// keeping the three wheels consistent.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	//监听器回调切换定位控件滚动
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				// A district scroll updates the stored district name and zip code. Province and
				// city scrolls reset them to the first district through updateAreas.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
			}
		}
	};
	//设置listview适配器
	private void showListView(List<WorkInfoBean> workInfoBean) {
		// The first call installs the load listener, creates the adapter over the field list and
		// calls CityBaseActivity.dismiss(); later calls pass the new list to onDateChange.
		if (workerInfoAdapter == null && workerlist != null) {
			workerlist.setInterface(this);
			workerInfoAdapter = new WorkerInfoAdapter(this,this.workInfoBean);
			if (workerlist != null) {
				workerlist.setAdapter(null);
				workerlist.setAdapter(workerInfoAdapter);					
				CityBaseActivity.dismiss();
			}
		} else if (workerInfoAdapter != null) {
			workerInfoAdapter.onDateChange(workInfoBean);
		}
	}

	@Override
	public void onLoad() {
		// 刷新数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != workInfoBean) {
					workerlist.over(true);
					workerlist.loadComplete();
				}
			}
		}, 1500);
	}

	@Override
	public void onRefresh() {
		// Sleeps 500 ms on a pool thread and then sends message 2. The refresh indicator stops as
		// soon as the new request is queued, not when its response arrives.
		MyThreadPool.submit(new Runnable() {			
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
		});
	}

	@Override	
	protected void onDestroy() {
		// Listeners are detached and lists cleared before the references are nulled. A
		// NullPointerException from any step skips the rest of the block silently.
		try {
			wlback.setOnClickListener(null);
			wlsearchImg.setOnClickListener(null);
			wltext.setOnClickListener(null);
			already_chose.setOnClickListener(null);
			chose.setOnClickListener(null);
			wllayout.setOnClickListener(null);
			wlspin1.setOnItemSelectedListener(null);
			wlspin1.setAdapter(null);
			wlspin3.setOnItemSelectedListener(null);
			wlspin3.setAdapter(null);
			wlspin4.setOnItemSelectedListener(null);
			wlspin4.setAdapter(null);
			workerlist.setOnItemClickListener(null);
			workerlist.setAdapter(null);
			if (atBrandBean != null) atBrandBean.clear();
			if (atFieldBean != null) atFieldBean.clear();
			if (workInfoBean != null) workInfoBean.clear();
			if (btn_confirm != null) btn_confirm.setOnClickListener(null);
		
			wlback = null;
			wlsearch = null;
			wlsearchImg = null;
			wltext = null;
			wlspin0 = null;
			already_chose = null;
			chose = null;
			wllayout = null;
			wlspin1 = null;
			wlspin2 = null;
			wlspin3 = null;
			wlspin4 = null;
			refreshable_view = null;
			workerlist = null;
			atBrandBean = null;
			workerAbAdapter = null;
			atFieldBean = null;
			workerAfAdapter = null;
			workInfoBean = null;
			workerInfoAdapter = null;
			popupWindow = null;
			mViewProvince = null;
			mViewCity = null;
			mViewDistrict =  null;
			btn_confirm = null;
		} catch (NullPointerException e) {		
			
		}
		// Replaces the content view with layout a before the base class teardown runs.
		setContentView(R.layout.a);
		super.onDestroy();
		
	}

}
