/*
 * Shows the group-buy list. onCreate reads the pin type from the intent and the user and city from
 * preferences, posts a grouplist request on the shared Volley queue, and parses each returned row
 * into a PinListBean. Once rows are bound, the handler ticks once a second. Each tick recomputes
 * every row's remaining time from its formatted end date into a countdown string, which the
 * adapter draws and also uses to enable or disable the row's button. Tapping a row or its button
 * opens PinGoodsInfoActivity with the goods and activity ids. Back and onDestroy null the handler
 * to end the ticks, and onDestroy also cancels the tagged request.
 */
package cn.ht.jingcai.page.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购/拼团列表页面
 *
 */
public class PinListActivity extends BaseActivity {
	private ListView pinlist; // 列表
	private ImageButton pinlist_back;// 返回按钮
	/**
	 * Null until the first response arrives; each response replaces it with a fresh list that the
	 * adapter and the handler share.
	 */
	List<PinListBean> pinListBean;
	SharedPreferences sp;
	SharedPreferences prefCityId;
	String url = AddressData.URLhead + "?c=groupbuy&a=grouplist";
	PinListAdapter pinListAdapter;
	/**
	 * Sent as the "limited" filter and also shown by the adapter as the group size in "N人团".
	 */
	String type = ""; // 类别，取自 intent 的 pintype
	String cityID = "0"; // 城市ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinlist);
		AppClose.getInstance().addActivity(this); // 添加到退出集合中
		init();
		show();
		// init must run first, because the request body reads sp, type and cityID.
		ListMethod();
		pinlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Reads the list by position, so rows and the list stay aligned only while
				// pinListBean is the list the current adapter holds.
				intent.putExtra("id", pinListBean.get(position).goods_id);
				intent.putExtra("act_id", pinListBean.get(position).act_id); // 活动ID
				intent.putExtra("step", "1");
				intent.putExtra("pintype", "2"); // 商品类别 拼团

				intent.setClass(PinListActivity.this,
						PinGoodsInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 团购列表接口
	 */
	private void ListMethod() {
		JSONObject obj = new JSONObject();
		try {
			// Falls back to "0" when no user is stored in the "User" preferences.
			obj.put("uid", sp.getString("user_id", "0")); // 用户ID
			obj.put("limited", type); // 限购类别
			obj.put("cityid", cityID); // 城市ID
			obj.put("identity", "0"); // 身份
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				obj, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						pinListBean = new ArrayList<PinListBean>();
						try {
							// The server can send "null" for data; then no adapter is bound and
							// the countdown never starts.
							if (!response.getString("data").equals("null")) {
								JSONArray data = response.getJSONArray("data");
								int length = data.length();
								for (int i = 0; i < length; i++) {
									PinListBean pl = new PinListBean();
									pl.act_name = data.getJSONObject(i)
											.getString("act_name");
									pl.limited_num = data.getJSONObject(i)
											.getString("limited_num");
									pl.formated_start_date = data
											.getJSONObject(i).getString(
													"formated_start_date");
									pl.setFormated_end_date(data.getJSONObject(
											i).getString("formated_end_date"));
									// Stamps each row with the time it was parsed, e.g.
									// "2024-01-05 09:30:00" in this pattern.
									pl.setDate_new(new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss").format(new Date()));
									pl.start_date = data.getJSONObject(i)
											.getString("start_date");
									pl.end_date = data.getJSONObject(i)
											.getString("end_date");
									pl.goods_id = data.getJSONObject(i)
											.getString("goods_id");
									pl.goods_img = data.getJSONObject(i)
											.getString("goods_img");
									pl.act_id = data.getJSONObject(i)
											.getString("act_id");
									pl.cur_price = data.getJSONObject(i)
											.getString("cur_price");
									pl.market_price = data.getJSONObject(i)
											.getString("market_price");
									pinListBean.add(pl);
								}
								adapter();// 绑定数据
							}
							// dismiss is reached on success, on a "null" data reply, on a parse
							// error and on a network error.
							dismiss();
						} catch (JSONException e) {
							dismiss();
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(PinListActivity.this,
								"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets onDestroy cancel this request with cancelAll.
		request.setTag("PinListMethod");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 数据绑定
	 */
	private void adapter() {
		pinListAdapter = new PinListAdapter(PinListActivity.this, pinListBean,
				type);
		if (pinListBean != null) {
			// Clearing the adapter first makes the ListView drop its old rows before it binds the
			// new list.
			pinlist.setAdapter(null);
			pinlist.setAdapter(pinListAdapter);
			if (handler != null) {
				// Message 1 starts the once-a-second countdown loop in handleMessage.
				handler.sendEmptyMessage(1); // 启动倒计时
			}
		}
	}

	/**
	 * 适配器
	 */
	class PinListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<PinListBean> mlist;
		private String mtype;

		public PinListAdapter(Context context, List<PinListBean> list,
				String type) {
			mInflater = LayoutInflater.from(context);
			this.mlist = list;
			this.mContext = context;
			this.mtype = type;
		}

		public void onDateChange(List<PinListBean> pinListBean) {
			this.mlist = pinListBean;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int i) {
			return mlist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressLint({ "ViewHolder", "InflateParams", "SimpleDateFormat" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pinlist_item, null);
				// 找到
				holder.pinli_img = (ImageView) convertView.findViewById(R.id.pinli_img); // 图片
				holder.pinli_start_time = (TextView) convertView.findViewById(R.id.pinli_start_time); // 开始时间
				holder.pinli_end_time = (TextView) convertView.findViewById(R.id.pinli_end_time); // 结束时间
				holder.pinli_down_time = (TextView) convertView.findViewById(R.id.pinli_down_time); // 倒计时
				holder.pinli_name = (TextView) convertView.findViewById(R.id.pinli_name); // 商品标题
				holder.pinli_nameNum = (TextView) convertView.findViewById(R.id.pinli_nameNum); // 限购数量
				holder.pinli_type = (TextView) convertView.findViewById(R.id.pinli_type); // 几人团
				holder.pinli_tp = (TextView) convertView.findViewById(R.id.pinli_tp); // 拼团价
				holder.pinli_sp = (TextView) convertView.findViewById(R.id.pinli_sp); // 商品价
				holder.pinli_btn = (Button) convertView.findViewById(R.id.pinli_btn); // 按钮
				// The original background is kept so that a recycled row that was grayed out as
				// ended can get its normal look back.
				holder.pinli_btnBg = holder.pinli_btn.getBackground(); // 按钮原背景

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PinListBean bean = mlist.get(position);
			String img_path = bean.goods_img; // 商品图片地址
			// 以图片地址标记图片控件
			holder.pinli_img.setTag(img_path);
			ImageLoaderUtil.getImage(mContext, holder.pinli_img, img_path,
					R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);

			holder.pinli_start_time.setText("开始时间:" + bean.formated_start_date); // 开始时间
			holder.pinli_end_time.setText("结束时间:" + bean.getFormated_end_date()); // 结束时间
			holder.pinli_name.setText(bean.act_name); // 商品标题
			holder.pinli_nameNum.setText("限购数量:" + bean.limited_num + "件/人"); // 限购数量
			holder.pinli_type.setText(mtype + "人团"); // 几人拼团
			holder.pinli_tp.setText(bean.cur_price); // 拼团价
			holder.pinli_sp.setText(bean.market_price); // 商品价
			// setFlags replaces the paint's flags with strike-through alone, so the market price
			// is drawn crossed out.
			holder.pinli_sp.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// Null until the first tick sets it, so rows drawn before then show no countdown and
			// keep the button as it is.
			holder.pinli_down_time.setText(bean.getDate_down()); // 倒计时

			// 按钮显示与否
			if (bean.getDate_down() != null) {
				// The ended text "该商品活动已结束" has exactly 8 characters, while every running
				// countdown starts with "剩余:" and is longer, so length 8 marks an ended activity.
				if (bean.getDate_down().length() == 8) {
					// 活动已结束
					holder.pinli_btn.setBackgroundResource(R.drawable.pin_hpbtnno);
					holder.pinli_btn.setOnClickListener(null);
				} else {
					holder.pinli_btn.setBackgroundDrawable(holder.pinli_btnBg);
					holder.pinli_btn.setOnClickListener(new OnClickListener() { // 设置按钮监听

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// The position is captured when the row is drawn and is looked up
							// again in mlist when the button is clicked.
							intent.putExtra("id", mlist.get(position).goods_id
									.toString());
							intent.putExtra("act_id", mlist.get(position).act_id
									.toString()); // 活动ID
							intent.setClass(mContext,
									PinGoodsInfoActivity.class);
							mContext.startActivity(intent);
						}
					});
				}
			}

			return convertView;
		}

		class ViewHolder {
			public TextView pinli_start_time;
			public TextView pinli_end_time;
			public TextView pinli_down_time;
			public TextView pinli_name;
			public ImageView pinli_img;
			public TextView pinli_nameNum;
			public TextView pinli_type;
			public TextView pinli_tp;
			public TextView pinli_sp;
			public Button pinli_btn;
			public android.graphics.drawable.Drawable pinli_btnBg;
		}
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		pinlist_back = (ImageButton) findViewById(R.id.pinlist_back);
		pinlist = (ListView) findViewById(R.id.pinlist);

		type = getIntent().getStringExtra("pintype");

		sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		// 城市
		prefCityId = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// The city comes from a separate "UserInfo" preferences file and defaults to "0".
		cityID = prefCityId.getString("CityId", "0");
		// 返回
		pinlist_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tick that is already queued still runs once, but it finds the handler null and
				// does not schedule the next one.
				handler = null;
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the countdown from rescheduling itself after the activity is gone.
		handler = null;
		Myapplication.getHttpQueues().cancelAll("PinListMethod");
	}

	/**
	 * 定时器
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				boolean is_continue = false;
				// is_continue becomes true if any row still has time left, so the loop ends only
				// after every row has ended.
				for (int i = 0; i < pinListBean.size(); i++) {
					PinListBean pinlist_bean = pinListBean.get(i);
					String date_new = DateTimeUtil.getCurrentTime();
					String str_end_date = pinlist_bean.getFormated_end_date();
					// The result is treated as milliseconds: above 1000 it is divided down to
					// whole seconds.
					long time = DateTimeUtil.convertDateToMsec(date_new, str_end_date);
					if (time > 1000) {
						is_continue = true;
						time = time / 1000;
						int int_time = (int) time;

						// secToTime gives "dd:hh:mm:ss", and the substrings pick out each field.
						// For example, 90061 s gives "01:01:01:01" and the text "剩余:01天01时01分01秒".
						pinlist_bean.setDate_down("剩余:" + secToTime(int_time).substring(0, 2) + "天"
								+ secToTime(int_time).substring(3, 5) + "时"
								+ secToTime(int_time).substring(6, 8) + "分"
								+ secToTime(int_time).substring(9, secToTime(int_time).length())
								+ "秒");
					} else {
						pinlist_bean.setDate_down("该商品活动已结束");
					}
				}
				// Redraws every row, which also rechecks the button state of each row against its
				// new countdown text.
				pinListAdapter.notifyDataSetChanged();
				if (is_continue) {
					if( handler != null) {
						handler.sendEmptyMessageDelayed(1, 1000);
					}
				}
			}
		}
	};

	/*
	 * 将秒数转换为 天:时:分:秒
	 */
	public String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;

		// The handler only passes whole seconds of at least 1, so it never receives this
		// three-field result.
		if (time <= 0) {
			return "00:00:00";
		} else {
			// Under an hour, for example 125 s, this gives minute 2 and second 5, so
			// "00:00:02:05".
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(0) + ":" + unitFormat(0) + ":"
						+ unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour < 24) {
					minute = minute % 60;
					second = time - hour * 3600 - minute * 60;
					timeStr = unitFormat(0) + ":" + unitFormat(hour) + ":"
							+ unitFormat(minute) + ":" + unitFormat(second);
				} else {
					int day = hour / 24;
					hour = hour % 24;
					// In this branch the locals change roles: after this line, second holds whole
					// minutes and minute holds leftover seconds. The output order therefore still
					// reads day:hour:minute:second, for example 90061 s → "01:01:01:01".
					minute = time - day * 86400 - hour * 3600;
					second = minute / 60;
					minute = minute - second * 60;
					timeStr = unitFormat(day) + ":" + unitFormat(hour) + ":"
							+ unitFormat(second) + ":" + unitFormat(minute);
				}
			}
		}
		return timeStr;
	}

	public String unitFormat(int i) {
		String retStr = null;
		// Pads 0 to 9 to two digits, for example 7 → "07". Values of 10 or more and negative
		// values are left as they are.
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}
}
