/*
 * Loads one goods item's editable details from the server, shows them, and posts the edits back.
 * onCreate has init read the launching intent and bind views, then goes through the thread pool to
 * the main-thread handler, which sends the GET in goodsEditJson. Its response fills the text
 * fields, builds the level-price list for the adapter, and adds one tappable TextView per
 * category. Editing the retail price sets priceBoo and sPrice, so closing the soft keyboard
 * repeats the GET with the new price. The submit button builds a POST from mSetNum, mList and the
 * field values, and the tag extra picks the endpoint and body.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.User_goodManageEditAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.SoftKeyboardStateHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 商品点击编辑
public class User_goodManageEdit extends BaseActivity implements
		SoftKeyboardStateHelper.SoftKeyboardStateListener {
	/**
	 * Static handle set in onCreate and cleared in onDestroy only if it still points to this
	 * screen; the GET response adds level IDs to mSetNum through it.
	 */
	public static User_goodManageEdit instance; // 全局对象，刷新ActivtyUI　
	private ImageButton goodsM_back;
	private EditText goodName;
	private TextView goodPrice, goodMarketPrice, goodprocurement_price,
			goodSuggestedPrice;// 零售价，市场价，采购价，建议零售价
	private EditText  goodNum;// 库存数,
	private ListView goodGridView; // 动态数量类型价格LL
	private Button button;
	private LinearLayout goodNumLL, SuggestedPriceLL, goodClass; // 库存数，建议零售价，分类布局
	/**
	 * Raised whenever the retail price text changes, including when the GET response writes it.
	 * Lowered after a successful parse or a request error. onSoftKeyboardClosed reloads only while
	 * it is true.
	 */
	private boolean priceBoo = false;
	private String gid; // 商品ID传递参数
	/**
	 * IDs of levels that have a price set; submit sends one user_rank entry per match with a row
	 * in mList. Being a HashSet, an ID added again by a later reload is kept once.
	 */
	public Set<String> mSetNum = new HashSet<String>();
	/**
	 * sPrice starts as the suggested_price extra and is then replaced by each retail price edit.
	 * tag decides which rows show and which endpoint submit uses. goodsNum follows every change of
	 * the stock field, including the GET response filling it.
	 */
	private String sPrice, uid, tag, goodsNum; // 零售价传递参数
	private Myapplication myapp;
	private List<ClassificationGoodsBean> mList;
	private User_goodManageEditAdapter mAdapter;
	private TextView textTrue;// 设置商品分类颜色
	/**
	 * Stays empty until a category is tapped; only the non-"1" submit path sends it, as cat_id.
	 */
	private String goodsClass = ""; // 请求上传所需分类ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_manage_edit);
		AppClose.getInstance().addActivity(this);
		BaseActivity.show();
		myapp = (Myapplication) getApplication();
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		instance = User_goodManageEdit.this;
		uid = sp.getString("user_id", "");

		init();
		// The load is posted back to mHandler instead of being run here, so goodsEditJson runs on
		// the main thread that created the handler and may touch views.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Any message, whatever its what, starts a fresh GET. onCreate and onSoftKeyboardClosed both
	 * send what 0, which onDestroy removes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			goodsEditJson();
		};
	};

	// 商品编辑基本信息请求
	private void goodsEditJson() {
		// The latest sPrice goes out as shop_price, so a reload after a price edit carries the
		// edited value.
		String url = AddressData.URLhead + "?c=user&a=goods_info&goods_id="
				+ gid + "&shop_price=" + sPrice + "&user_id=" + uid + "&info="
				+ tag;
		System.out.println("基本信息url：" + url);
		JsonObjectRequest json = new JsonObjectRequest(Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A new list on every response. showListView hands it to the adapter, and
						// submit reads whichever list is current at click time.
						mList = new ArrayList<ClassificationGoodsBean>();
						try {
							// 商品信息基本赋值
							JSONObject jsonSort = response.getJSONObject("data")
									.getJSONObject("goods");
							goodName.setText(jsonSort.getString("goods_name"));
							goodPrice.setText(jsonSort.getString("shop_price"));
							goodMarketPrice.setText(jsonSort
									.getString("market_price"));
							goodprocurement_price.setText(jsonSort
									.getString("procurement_price"));
							goodNum.setText(jsonSort.getString("goods_number"));

							// A JSON null here reads back as the text "null" through getString.
							// The level loop is then skipped and the new list stays empty.
							if (!jsonSort.getString("user_rank_list").equals(
									"null")) {
								// 动态数量组对象
								JSONArray jsonArray = jsonSort
										.getJSONArray("user_rank_list");
								// 动态数量组对象 Json解析
								for (int i = 0; i < jsonArray.length(); i++) {
									ClassificationGoodsBean Item = new ClassificationGoodsBean();
									// id
									Item.rank_id = jsonArray.getJSONObject(i)
											.getString("rank_id");
									// 名称
									Item.rank_name = jsonArray.getJSONObject(i)
											.getString("rank_name");
									// 等级价格
									String rank_num = jsonArray.getJSONObject(
											i).getString("user_price");
									// user_price is kept for every level, while rank_num is filled
									// only for priced levels; rank_num is the value submit posts.
									Item.user_price = rank_num;
									// 已设置价格的等级
									if (!jsonArray.getJSONObject(i)
											.getString("is_price")
											.equals("-1")) {
										// Any is_price other than "-1" counts as priced, for
										// example "0" or "1", and that level's ID goes into
										// mSetNum so submit includes it.
										Item.rank_num = rank_num;
										// id装入Set
										instance.mSetNum.add(Item.rank_id);
									}
									// list数据
									mList.add(Item);
								}
							}
							// 商品分类
							if (!jsonSort.getString("category").equals("null")) {
								// Removing the old children first keeps a reload from adding the
								// categories a second time.
								if (goodClass != null) // 清空分类子项用于下面复用单次赋值
									goodClass.removeAllViews();
								JSONArray jsonClass = jsonSort
										.getJSONArray("category");
								for (int i = 0; i < jsonClass.length(); i++) {
									final TextView tv = new TextView(
											User_goodManageEdit.this);
									tv.setText("⊙"
											+ jsonClass.getJSONObject(i)
													.getString("cat_name"));
									// The category ID is kept in the view tag so the click handler
									// can read it back without an index.
									tv.setTag(jsonClass.getJSONObject(i)
											.getString("cat_id"));// 分类ID保存
									tv.setTextColor(android.graphics.Color
											.parseColor("#666666"));
									tv.setTextSize(16);
									tv.setPadding(0, 8, 0, 0);
									goodClass.addView(tv);
									tv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											// Only one category is highlighted at a time: the
											// previous one goes back to grey before the tapped one
											// turns blue. A reload rebuilds the views but leaves
											// textTrue and goodsClass on the earlier selection.
											if (textTrue != null)// 修改前一个文本框颜色的值
												textTrue.setTextColor(Color
														.parseColor("#666666"));
											textTrue = tv;
											// 设置当前文本框，改变为蓝色
											tv.setTextColor(Color
													.parseColor("#18b4e7"));
											goodsClass = tv.getTag().toString(); // 提交请求上传所选分类id
										}
									});
								}
							}
							// After the list is shown, priceBoo is lowered again, since the
							// goodPrice.setText above raised it through the price watcher. Closing
							// the keyboard then reloads only after a real user edit.
							showListView(mList);
							// 回调判断价格变动问题
							priceBoo = false;
							BaseActivity.dismiss();
						} catch (JSONException e) {
							BaseActivity.dismiss();
							e.printStackTrace();
							Toast.makeText(User_goodManageEdit.this,
									toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						BaseActivity.dismiss();
						priceBoo = false;
						Toast.makeText(User_goodManageEdit.this,
								"提示：数据加载超时，请重新加载！", 500).show();
					}
				});
		// 20 000 ms first timeout, one retry, backoff multiplier 1.0. Volley grows the timeout by
		// timeout × multiplier, so the retry waits 20 000 + 20 000 × 1.0 = 40 000 ms.
		json.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		// onDestroy cancels by this tag; the submit request carries a different tag.
		json.setTag("goodsmanageedit");
		Myapplication.getHttpQueues().add(json);
	}

	// 属性数量价格展示
	private void showListView(List<ClassificationGoodsBean> list) {
		// The first call creates the adapter on the given list; later calls pass the new list to
		// the existing adapter instead.
		if (mAdapter == null && goodGridView != null) {
			mAdapter = new User_goodManageEditAdapter(User_goodManageEdit.this,
					list);
			goodGridView.setAdapter(null);
			goodGridView.setAdapter(mAdapter);
		} else if (mAdapter != null) {
			mAdapter.onDateChange(list);
		}
	}

	// 数据提交
	private void submit() {
		String url;
		JSONObject json = null;
		// rank_id，user_price，user_rank
		JSONArray jsonarray = new JSONArray();
		JSONObject submitLevel;
		// The outer loop runs over priced IDs and the inner loop over all rows, so each ID adds
		// one entry per matching row. For example, set {2, 5} with rows 1, 2, 5 gives two entries.
		// HashSet order is unspecified, so entry order can differ between submits.
		for (String setValue : mSetNum) {
			for (int i = 0; i < mList.size(); i++) {
				if (setValue.equals(mList.get(i).rank_id)) {
					try {
						submitLevel = new JSONObject();
						submitLevel.put("rank_id", setValue);
						submitLevel.put("user_price", mList.get(i).rank_num);
						jsonarray.put(submitLevel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// tag "1" posts to edit_goods without stock or category. Every other tag posts to
		// update_goods and also sends goods_number and cat_id.
		if (tag.equals("1")) {
			url = AddressData.URLhead + "?c=user&a=edit_goods";
			json = new JSONObject();
			try {
				json.put("goods_name", goodName.getText().toString());
				json.put("shop_price", sPrice);
				json.put("goods_id", gid);
				json.put("uid", uid);
				json.put("market_price", goodMarketPrice.getText().toString());
				json.put("user_rank", jsonarray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 库存data
			url = AddressData.URLhead + "?c=user&a=update_goods";
			json = new JSONObject();

			try {
				json.put("goods_name", goodName.getText().toString());
				json.put("uid", uid);
				json.put("goods_id", gid);
				json.put("shop_price", sPrice);
				// If goodsNum is still null, org.json put removes the key, so goods_number is left
				// out of the body.
				json.put("goods_number", goodsNum);
				json.put("cat_id", goodsClass);
				json.put("market_price", goodMarketPrice.getText().toString());
				json.put("user_rank", jsonarray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		System.out.println("提交post：" + json);
		JsonObjectRequest jsonsubmit = new JsonObjectRequest(Method.POST, url,
				json, new Listener<JSONObject>() {

					@Override
					@SuppressLint("ShowToast")
					public void onResponse(JSONObject response) {
						try {
							// On errcode "0" this screen closes and the list screen refreshes
							// through its static instance's goodsMJson. The server's errorMessage
							// is toasted whether or not the save succeeded.
							if (response.getString("errcode").equals("0")) { // 提交成功返回上一页，并且刷新
								finish();
								User_goodManage.instance.goodsMJson();
							}
							Toast.makeText(User_goodManageEdit.this,
									response.getString("errorMessage"), 500).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					@SuppressLint("ShowToast")
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						BaseActivity.dismiss();
						Toast.makeText(User_goodManageEdit.this, "提示：数据加载超时，请重新加载！",
								500).show();
					}
				});
		jsonsubmit.setTag("submitedit");
		Myapplication.getHttpQueues().add(jsonsubmit);
	}

	/**
	 * Must run before the first GET, because it binds the views the response writes into and reads
	 * gid, sPrice and tag from the intent.
	 */
	private void init() {
		goodsM_back = (ImageButton) findViewById(R.id.goodMEdit_back);
		goodName = (EditText) findViewById(R.id.goodsMEdit_goodName);
		goodPrice = (TextView) findViewById(R.id.goodsMEdit_goodPrice);
		goodMarketPrice = (TextView) findViewById(R.id.goodsMEdit_goodMarketPrice);
		goodprocurement_price = (TextView) findViewById(R.id.goodsMEdit_goodprocurement_price);
		goodSuggestedPrice = (TextView) findViewById(R.id.goodsMEdit_SuggestedPrice);
		goodNum = (EditText) findViewById(R.id.goodsMEdit_goodNum);
		goodNumLL = (LinearLayout) findViewById(R.id.goodsMEdit_goodNumLL);
		SuggestedPriceLL = (LinearLayout) findViewById(R.id.goodsMEdit_SuggestedPriceLL);
		goodClass = (LinearLayout) findViewById(R.id.goodsMEdit_goodClass);
		goodGridView = (ListView) findViewById(R.id.goodsMEdit_goodGV);
		button = (Button) findViewById(R.id.goodsMEdit_button);

		// 界面跳转传递参数赋值
		Intent intent = getIntent();
		gid = intent.getStringExtra("gid");
		sPrice = intent.getStringExtra("suggested_price");
		tag = intent.getStringExtra("tag");

		goodSuggestedPrice.setText(sPrice); // 建议零售价赋值

		// 判定库存和分类
		if (tag.equals("3") || tag.equals("4")) {
			// Tags "3" and "4" show the stock row and hide the suggested-price row; any other tag
			// keeps the layout's own visibility.
			goodNumLL.setVisibility(View.VISIBLE);
			SuggestedPriceLL.setVisibility(View.GONE);
		}

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

		goodsM_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Keyboard open and close events on the root layout arrive in onSoftKeyboardOpened and
		// onSoftKeyboardClosed below.
		SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(
				findViewById(R.id.goodMEdit_Lyout));
		helper.addSoftKeyboardStateListener(this);

		// 零售价监听
		goodPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Marks the price as changed and keeps the new text, so the next keyboard close
				// reloads with it.
				priceBoo = true;
				sPrice = s.toString(); // 自动获取修改后零售价重新请求
			}
		});

		// 库存数监听
		goodNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				goodsNum = s.toString();
			}
		});
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {

	}

	// 软件盘关闭适配监听1
	@Override
	public void onSoftKeyboardClosed() {
		// Uses the same thread-pool-to-handler path as onCreate, but only after a price change
		// since the last load finished.
		if (priceBoo) {
			MyThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}

	protected void onDestroy() {
		// Cancels the pending load and its callbacks, and drops a queued reload message, before
		// the fields below are nulled.
		Myapplication.getHttpQueues().cancelAll("goodsmanageedit");
		mHandler.removeMessages(0);
		if (goodsM_back != null) // 回退按钮
		{
			goodsM_back.setOnClickListener(null);
			goodsM_back = null;
		}
		if (mList != null) {
			mList.clear(); // 商品动态属性集合
			mList = null;
		}
		if (mSetNum != null) { // 等级ID集合
			mSetNum.clear();
			mSetNum = null;
		}

		if (button != null) { // 提交
			button.setOnClickListener(null);
			button = null;
		}
		if (goodNumLL != null) {
			// Both rows are set back to visible before the references are dropped.
			goodNumLL.setVisibility(View.VISIBLE);
			goodNumLL = null;
		}
		if (SuggestedPriceLL != null) {
			SuggestedPriceLL.setVisibility(View.VISIBLE);
			SuggestedPriceLL = null;
		}
		if (goodGridView != null) {
			goodGridView.setAdapter(null);
			goodGridView = null;
		}
		if (goodClass != null) {
			goodClass.removeAllViews();
			goodClass = null;
		}

		goodName = null; // 商品标题
		goodPrice = null; // 零售价
		goodMarketPrice = null; // 市场价
		goodprocurement_price = null; // 采购价
		goodSuggestedPrice = null; // 建议零售价
		goodNum = null;// 库存数,
		textTrue = null;
		mAdapter = null;

		setContentView(R.layout.a);
		// The check keeps a newer screen that has already replaced instance from losing its
		// reference.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * A list adapter over ClassificationGoodsBean rows. getView inflates goods_manage_item once
	 * per new row, keeps its child views in a ViewHolder stored as the row's tag, and takes the
	 * holder back from the tag when the ListView hands in a recycled row.
	 */
	public class GoodsManageAdapters extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<ClassificationGoodsBean> mlist;

		public GoodsManageAdapters(Context context,
				List<ClassificationGoodsBean> list) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
			mContext = context;
		}

		/**
		 * Swaps the backing list and tells the ListView to redraw from it.
		 */
		public void onDateChange(List<ClassificationGoodsBean> list) {
			mlist = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item ID, so IDs follow list order and not the row's
			// data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater
						.inflate(R.layout.goods_manage_item, null);
				// 商品图像
				holder.goods_thumb = (ImageView) convertView
						.findViewById(R.id.goods_manage_itemIV);
				// 标题
				holder.name = (TextView) convertView
						.findViewById(R.id.goods_manage_itemTV1);
				// 零售价
				holder.shop_price = (TextView) convertView
						.findViewById(R.id.goods_manage_itemTV2);
				// 库存
				holder.click_count = (TextView) convertView
						.findViewById(R.id.goods_manage_itemTV6);
				// 建议零售价 C端
				holder.market_priceC = (TextView) convertView
						.findViewById(R.id.goods_manage_itemTV4);
				// 市场价
				holder.market_price = (TextView) convertView
						.findViewById(R.id.goods_manage_itemTV8);
				// 建议零售价 B端
				holder.shop_suggested_price = (TextView) convertView
						.findViewById(R.id.goods_manage_itemTV5);
				// 销售状况图像
				holder.shop_dl = (ImageView) convertView
						.findViewById(R.id.goods_manage_itemTV7);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView goods_thumb;
			public TextView name; // 标题
			public TextView shop_price; // 零售价
			public TextView market_priceC; // C建议零售价
			public TextView market_price; // 市场价
			public TextView shop_suggested_price; // B建议零售价
			public TextView click_count; // 库存
			public ImageView shop_dl; // 状况
		}
	}
}
