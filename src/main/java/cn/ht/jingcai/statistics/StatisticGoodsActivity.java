/*
 * Shows one user's goods statistics. onCreate shows a blocking loading dialog, binds the views and
 * requests the statistics with empty start and end times. Each response fills the counter text
 * views and yields two URLs for two pager pages. The first response builds the ViewPager; later
 * ones, sent when a date range is confirmed, pass the new URLs to the existing fragments. Two tab
 * labels and a cursor bar under them follow the selected page.
 */
package cn.ht.jingcai.statistics;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.ClassificationGoodsCartViewPagerAdapter;
import cn.ht.jingcai.page.timeUtil.DataWheelView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计中心-商品
 */
public class StatisticGoodsActivity extends FragmentActivity {
	private TextView timechoice_tv,timechoice_tv2,timechoice_sure;
private LinearLayout timechoice_linear;
	private ImageView cursor;
	private TextView view2, view3;
	private android.widget.PopupWindow popupWindow;
	private ImageButton ib;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Tab页面列表
	/**
	 * Left offset of the cursor bar, rebuilt from zero on every cursorAnim call.
	 */
	float cursorX = 0;
	/**
	 * Widths of the two tab labels, captured the first time a page is selected, when layout is
	 * done and widths are non-zero.
	 */
	private int[] widthArgs;
	/**
	 * Tab labels in page order; their index matches the ViewPager page index.
	 */
	private TextView[] btnArgs;
	/**
	 * Shared loading dialog: shown before each request and dismissed in every response and error
	 * path.
	 */
	private Dialog dialog;
	/**上架商品**/
	private TextView upGoods;
	/**下架商品**/
	private TextView downGoods;
	/**分销商待审核**/
	private TextView distributorDai;
	/**分销商加入昨日**/
	private TextView distributorYesterday;
	/**审核中**/
	private TextView examine;
	/**待完善**/
	private TextView waitEdit;
	/**已下架待优化**/
	private  TextView endDai;
	/**已下架累计昨日**/
	private TextView endYesterday;
	private SharedPreferences sp;
	private LinearLayout leaveTypeLayoutShow;
	private DataWheelView loopViewData;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistic_goods);
		AppClose.getInstance().addActivity(this);
		dialog();
		dialog.show();
		// InitTextView must run before jsonData because it assigns sp, which jsonData reads for
		// the user id.
		InitTextView();
		jsonData("","");
	}
	/**
	 * Builds a GET URL from the stored user_id and the given times, which are empty on first load
	 * or Unix seconds after a date range is confirmed. The timeout is 20000 ms with one retry and
	 * a backoff multiplier of 1.0. The tag lets onDestroy cancel the request.
	 */
	private void jsonData(String StartTime,String EndTime){
		String homeUrl = AddressData.URLhead + "?c=statistical&a=statistical_goods&user_id="
				+ sp.getString("user_id", "") + "&start_time=" + StartTime + "&end_time=" + EndTime;
		Log.i("商品url",homeUrl);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, homeUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject obj1 = response.getJSONObject("data");
							String url1 = obj1.getString("supplier_goods_list");
							String url2 = obj1.getString("order_goods");
							upGoods.setText(obj1.getJSONObject("arr").getString("is_on_sale"));
							downGoods.setText(obj1.getJSONObject("arr").getString("is_on_sales"));
							examine.setText(obj1.getJSONObject("arr").getString("supplier_status"));
							waitEdit.setText(obj1.getJSONObject("arr").getString("supply_goods"));
							// A null list means this is the first successful response, so the
							// pager is built only once; later responses only refresh the two
							// pages' URLs.
							if(fragmentList == null){
								InitViewPager(url1,url2);
							}else{
								StatisticSaleFragment2.Instance.changeUrl1(url1);
								StatisticSaleFragment3.Instance.changeUrl1(url2);
							}
							dialog.dismiss();
						} catch (JSONException e) {
							// The dialog is dismissed on a JSON failure too, so a malformed reply
							// does not leave the non-cancelable spinner on screen.
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						error.printStackTrace();
						Toast.makeText(StatisticGoodsActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		// 设置超时时间
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 1.0f));
		jsonRequest.setTag("jsonDatagoods2");
		Myapplication.getHttpQueues().add(jsonRequest);
	}
	//点击日历后，弹出的window的点击跳转事件
	private void showWindow(View parent, final int type) {
		view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
		leaveTypeLayoutShow = (LinearLayout)view.findViewById(R.id.show_leaveTypeLayout);
		if (type==1) {
			leaveTypeLayoutShow.setVisibility(View.VISIBLE);
			/*界面初始化*/
			leaveTypeLayoutShow.removeAllViews();
		} else {
			loopViewData = (DataWheelView)view.findViewById(R.id.startLoopViewData);
			loopViewData.setVisibility(View.VISIBLE);
			loopViewData.setTitleName("选择日期");
		}
		WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// 创建一个PopuWidow对象
		popupWindow = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 获取控件在屏幕中的绝对位置
		int[] location = new int[2];
		// With NO_GRAVITY, the popup's top-left corner is placed at the tapped view's on-screen
		// coordinates.
		parent.getLocationOnScreen(location);

		// 将PopupWindow显示在控件所在位置
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
				location[0], location[1]);
		//点击弹出窗口确认的点击事件
		loopViewData.setListenerOK2Click(new DataWheelView.OnListenerOK2Click() {
			@Override
			public void select2Data(String selectData) {
				if (type == 2) {
					timechoice_tv.setText(selectData);
				}if (type == 3) {
					timechoice_tv2.setText(selectData);
				}
				popupWindow.dismiss();
			}
		});
		//点击弹出窗口取消的点击事件
		loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
			@Override
			public void selectDataCancle() {
				popupWindow.dismiss();
			}
		});
	}

	public void InitTextView() {
		ib = (ImageButton) findViewById(R.id.order_back);
		ImageView timechoice_btn = (ImageView)findViewById(R.id.order_search);
		timechoice_linear = (LinearLayout)findViewById(R.id.linear_date_setting);
		timechoice_tv = (TextView)findViewById(R.id.tv_date_setting);
		timechoice_tv2 = (TextView)findViewById(R.id.tv_date_setting2);
		timechoice_sure = (TextView)findViewById(R.id.tv_date_sure);
		upGoods = (TextView)findViewById(R.id.statistic_goods_upGoods);
		downGoods = (TextView)findViewById(R.id.statistic_goods_downGoods);
		distributorDai = (TextView)findViewById(R.id.statistic_goods_distributorDai);
		distributorYesterday = (TextView)findViewById(R.id.statistic_goods_distributorYesterday);
		examine = (TextView)findViewById(R.id.statistic_goods_examine);
		waitEdit = (TextView)findViewById(R.id.statistic_goods_waitEdit);
		endDai = (TextView)findViewById(R.id.statistic_goods_endDai);
		endYesterday = (TextView)findViewById(R.id.statistic_goods_endYesterday);
		//当前日期初始化字段
		String CurrentData;
		// Both date fields start at today in yyyy-MM-dd form, the same pattern the confirm button
		// parses back.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
        CurrentData = format.format(curDate);
		timechoice_tv.setText(CurrentData);
		timechoice_tv2.setText(CurrentData);
		timechoice_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calendar icon toggles the date-range row between shown and gone.
				if(timechoice_linear.getVisibility()==View.GONE){
					timechoice_linear.setVisibility(View.VISIBLE);
				}else{
					timechoice_linear.setVisibility(View.GONE);
				}
			}
		});
		ib.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		timechoice_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 2);
			}
		});
		timechoice_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v, 3);

			}
		});
		timechoice_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each date is parsed as local midnight and divided by 1000 to get Unix seconds,
				// e.g. 1,700,000,000,000 ms becomes 1,700,000,000. If either text fails to parse,
				// nothing is sent and the dialog is not shown.
				String   t1  =   timechoice_tv.getText().toString();
				String   t2 = timechoice_tv2.getText().toString();
				long t11 = 0;
				long t22 = 0;
				SimpleDateFormat   df=new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date start_date=df.parse(t1);
					Date end_date=df.parse(t2);
					t11 = start_date.getTime() / 1000;
					t22 = end_date.getTime() / 1000;
					dialog.show();
					jsonData(t11 + "",t22 + "");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		view2 = (TextView) findViewById(R.id.orderTV2);
		view3 = (TextView) findViewById(R.id.orderTV3);
		view2.setTextColor(Color.parseColor("#ff6666"));
		btnArgs = new TextView[]{view2, view3};
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		resetButtonColor();
		// Posted so it runs after layout, when view2 has a real width. The cursor is view2's width
		// minus twice its left padding, starting at that padding; e.g. a width of 200 and padding
		// of 20 give a 160-pixel bar at x = 20.
		view2.post(new Runnable() {
			public void run() {
				android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				linearParams.width = view2.getWidth() - view2.getPaddingLeft() * 2;
				cursor.setLayoutParams(linearParams);
				cursor.setX(view2.getPaddingLeft());
			}
		});
		view2.setOnClickListener(new txListener(0));
		view3.setOnClickListener(new txListener(1));
	}

	public void resetButtonColor() {
		view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view3.setTextColor(Color.BLACK);
		view2.setTextColor(Color.BLACK);
	}

	/**
	 * 头标点击监听
	 */
	public class txListener implements View.OnClickListener {
		/**
		 * Page index this label selects: 0 for the first tab, 1 for the second.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Does nothing until the first response has built the pager, or when the tapped tab is
			// already current.
			if (mPager != null && mPager.getCurrentItem() != index) {
				mPager.setCurrentItem(index);
				cursorAnim(index);
			}
		}
	}

	/**
	 * Sizes the cursor to the target tab's width minus twice the first tab's left padding, and
	 * places it after the widths of all earlier tabs plus the target's padding. With widths {200,
	 * 240} and padding 20, index 1 gives a width of 200 at x = 220.
	 */
	public void cursorAnim(int newX) {
		cursorX = 0;
		android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		linearParams.width = widthArgs[newX] - btnArgs[0].getPaddingLeft() * 2;
		cursor.setLayoutParams(linearParams);
		for (int i = 0; i < newX; i++) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[newX].getPaddingLeft());
	}

	/**
	 * Page 0 gets url1 and page 1 gets url2, matching the order of btnArgs so that tab indexes and
	 * page indexes agree.
	 */
	public void InitViewPager(String url1,String url2) {
		mPager = (ViewPager) findViewById(R.id.orderViewpage);
		fragmentList = new ArrayList<>();
		Fragment fragment1 = new StatisticSaleFragment2(this,"Goods2",url1);
		Fragment fragment2 = new StatisticSaleFragment3(this,"Goods3",url2);
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		// 给ViewPager设置适配器
		mPager.setAdapter(new ClassificationGoodsCartViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);// 设置当前显示项的为第一页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Widths are read lazily here, after layout, because reading them during onCreate would
		 * give zero.
		 */
		public void onPageSelected(int arg0) {
			if (widthArgs == null) {
				widthArgs = new int[]{view2.getWidth(), view3.getWidth()};
			}
			// All labels are reset to black first, so only the selected one ends up red.
			resetButtonColor();
			btnArgs[arg0].setTextColor(Color.RED);
			cursorAnim(arg0);
		}
	}
	//加载的dialog
	protected void dialog() {
		View v;
		LayoutInflater infat = LayoutInflater.from(this);
		v = infat.inflate(R.layout.loading, null);
		dialog = new Dialog(this, R.style.MyLoading);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		//	DisplayMetrics用来保存屏幕信息，如获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		//获得默认的显示对象
		Display display = getWindowManager().getDefaultDisplay();
		//获取屏幕信息，把它们储存在dm对象中
		display.getMetrics(dm);
		//宽度为屏幕宽度的三分之一
		int dialogWidth = dm.widthPixels / 3;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = dialogWidth;
		//高度同样取屏幕宽度的三分之一
		int dialogHeight = dm.widthPixels / 3;
		params.height = dialogHeight;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Cancels any in-flight statistics request by its tag, so no callback touches views after the
	 * activity is destroyed.
	 */
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("jsonDatagoods2");
		super.onDestroy();
	}
}
