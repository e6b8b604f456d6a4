/*
 * Lists the seller's goods page by page from supplier_goods and lets each one be put on or taken
 * off sale. The selected tab sets tag, and tag, page and uid together form each list request. A
 * page-1 reply replaces mList and later pages append to it, while GoodsManageAdapter reads mList
 * on every call. LoadListView asks for further pages through onLoad, and the static instance lets
 * the edit screen start a fresh first page. Every request carries the tag "goodsmanage", so
 * onDestroy can cancel them all at once.
 */
package cn.ht.jingcai.page.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理: the seller's goods in three tabs, 出售中 (info 1), 已售罄 (info 3) and 仓库中 (info 4),
 * ten a page. A row opens User_goodManageEdit with the goods id, its suggested price and the tab
 * ("gid", "suggested_price", "tag"); the edit screen calls goodsMJson() after saving. The row's
 * more-button puts the goods on or off sale.
 */
public class User_goodManage extends BaseActivity implements LoadListView.ILoadListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so a
	 * newer instance that replaced it keeps its reference.
	 */
	public static User_goodManage instance; // 编辑页保存后刷新本页
	private ImageButton goodsM_back;
	private TextView[] tabs = new TextView[3];
	/**
	 * Info codes sent to the server, in the same order as the tabs: the second tab (已售罄) sends
	 * "3".
	 */
	private static final String[] TAGS = { "1", "3", "4" };
	private LoadListView goodsLv;
	private GoodsManageAdapter mAdapter;
	private List<ClassificationGoodsBean> mList = new ArrayList<ClassificationGoodsBean>();
	/**
	 * tag is the info code of the selected tab and stays "1" until another tab is chosen; uid
	 * comes from the "user_id" preference.
	 */
	private String uid, tag = "1";
	/**
	 * Next page to ask for: reset to 1 on each reload, raised by onLoad, and lowered again when
	 * that page's request fails.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_manage);
		AppClose.getInstance().addActivity(this);
		instance = this;
		uid = sp.getString("user_id", "");
		init();
		BaseActivity.show();
		// The first load is posted back to mHandler, which was created on the main thread, so
		// goodsMJson runs there and may touch the views.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			goodsMJson();
		}
	};

	private void init() {
		goodsM_back = (ImageButton) findViewById(R.id.goodMEdit_back);
		tabs[0] = (TextView) findViewById(R.id.radiobtn1);
		tabs[1] = (TextView) findViewById(R.id.radiobtn2);
		tabs[2] = (TextView) findViewById(R.id.radiobtn3);
		goodsLv = (LoadListView) findViewById(R.id.goods_Lv);
		goodsLv.setInterface(this);
		mAdapter = new GoodsManageAdapter(this);
		goodsLv.setAdapter(mAdapter);

		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a tab reloads its first page, even when it is the tab already
					// chosen.
					selectTab(index);
					BaseActivity.show();
					goodsMJson();
				}
			});
		}
		// Marks the first tab and sets tag to "1" before the first request is built.
		selectTab(0);

		goodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row has no goods.
				if (position >= mList.size()) {
					return;
				}
				ClassificationGoodsBean bean = mList.get(position);
				Intent intent = new Intent();
				intent.putExtra("gid", bean.goods_id);
				intent.putExtra("suggested_price", bean.suggested_price);
				// The current tab code tells the edit screen which list the goods was opened from.
				intent.putExtra("tag", tag);
				intent.setClass(User_goodManage.this, User_goodManageEdit.class);
				startActivity(intent);
			}
		});

		goodsM_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/** Colours the chosen tab and remembers its info code. */
	private void selectTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == index ? "#18b4e7" : "#666666"));
		}
		tag = TAGS[index];
	}

	/** 商品列表: reloads the first page of the chosen tab. */
	public void goodsMJson() {
		// Resetting page and the list's end state first makes the reply count as page 1, so it
		// replaces mList instead of appending to it.
		page = 1;
		goodsLv.over(false);
		listJson();
	}

	@Override
	public void onLoad() {
		// Asks for the page after the last one asked. A failed reply steps page back, so the next
		// scroll asks for the same page again.
		page++;
		listJson();
	}

	private void listJson() {
		// With tag "3" and page 2, the query ends in &info=3&page=2.
		String url = AddressData.URLhead + "?c=user&a=supplier_goods&uid=" + uid + "&info=" + tag + "&page=" + page;
		// asked and askedTag keep the values from the moment the request is sent, because page and
		// tag can change before the reply arrives.
		final int asked = page;
		final String askedTag = tag;
		JsonObjectRequest json = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The spinner and the list's loading state end before any check, so a dropped or
				// failed reply does not leave them showing.
				BaseActivity.dismiss();
				goodsLv.loadComplete();
				// A reply for a tab left meanwhile is dropped.
				if (!askedTag.equals(tag)) {
					return;
				}
				try {
					if (!response.getString("errcode").equals("0")) {
						Toast.makeText(User_goodManage.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject data = response.getJSONObject("data");
					// A page-1 reply swaps in a fresh list, so a reload shows only the new rows;
					// replies for later pages add to the current list.
					if (asked == 1) {
						mList = new ArrayList<ClassificationGoodsBean>();
					}
					// The server sends goods as the text "null" when there are none, and
					// getJSONArray is used only in the other case.
					if (!data.getString("goods").equals("null")) {
						JSONArray array = data.getJSONArray("goods");
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							ClassificationGoodsBean bean = new ClassificationGoodsBean();
							bean.goods_id = o.getString("goods_id");
							bean.goods_name = o.getString("goods_name");
							bean.goods_thumb = o.getString("goods_thumb");
							bean.shop_price = o.getString("shop_price");
							bean.market_price = o.getString("market_price");
							bean.suggested_price = o.getString("suggested_price");
							bean.click_count = o.getString("goods_number"); // 库存
							bean.type = o.getString("is_on_sale");
							mList.add(bean);
						}
					} else if (asked == 1) {
						Toast.makeText(User_goodManage.this, "暂无商品", Toast.LENGTH_SHORT).show();
					}
					// optInt falls back to 1 when pagecount is missing, which ends loading after
					// the first page. With pagecount 3, the replies for pages 1 and 2 keep loading
					// open and the reply for page 3 closes it.
					goodsLv.over(asked >= data.optInt("pagecount", 1));
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(User_goodManage.this, toa, Toast.LENGTH_SHORT).show();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BaseActivity.dismiss();
				goodsLv.loadComplete();
				// Only pages after the first are stepped back: if page 2 fails, page returns to 1
				// and the next onLoad asks for 2 again.
				if (asked > 1) {
					page--;
				}
				Toast.makeText(User_goodManage.this, "提示：数据加载超时，请重新加载！", Toast.LENGTH_SHORT).show();
			}
		});
		// Gives the request a 20-second timeout and one retry.
		json.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		json.setTag("goodsmanage");
		Myapplication.getHttpQueues().add(json);
	}

	/** Asks, then puts the goods on sale (onSale "1") or takes it off ("0"). */
	private void saleDialog(final ClassificationGoodsBean bean) {
		// type holds is_on_sale, so goods marked "1" are offered to be taken off sale, and goods
		// with any other value are offered to be put on sale.
		final String onSale = "1".equals(bean.type) ? "0" : "1";
		new AlertDialog.Builder(this).setMessage(onSale.equals("1") ? "确定上架该商品？" : "确定下架该商品？")
				.setPositiveButton(onSale.equals("1") ? "上架" : "下架", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saleJson(bean.goods_id, onSale);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void saleJson(String gid, String onSale) {
		String url = AddressData.URLhead + "?c=user&a=supplier_goods_update&uid=" + uid + "&goods_id=" + gid
				+ "&is_on_sale=" + onSale;
		JsonObjectRequest json = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Toast.makeText(User_goodManage.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					if (response.getString("errcode").equals("0")) {
						// After a successful change, page 1 of the current tab is reloaded so the
						// list shows the goods' new sale state.
						goodsMJson();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(User_goodManage.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		json.setTag("goodsmanage");
		Myapplication.getHttpQueues().add(json);
	}

	@Override
	protected void onDestroy() {
		// Cancelling every "goodsmanage" request keeps their callbacks from reaching views after
		// the screen is destroyed.
		Myapplication.getHttpQueues().cancelAll("goodsmanage");
		if (instance == this) {
			instance = null;
		}
		if (goodsLv != null) {
			goodsLv.setAdapter(null);
			goodsLv = null;
		}
		mList.clear();
		super.onDestroy();
	}

	/** One goods_manage_item row per goods. */
	class GoodsManageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		GoodsManageAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.goods_manage_item, null);
				holder.goods_thumb = (ImageView) convertView.findViewById(R.id.goods_manage_itemIV);
				holder.name = (TextView) convertView.findViewById(R.id.goods_manage_itemTV1);
				holder.shop_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV2);
				holder.market_priceC = (TextView) convertView.findViewById(R.id.goods_manage_itemTV4);
				holder.click_count = (TextView) convertView.findViewById(R.id.goods_manage_itemTV6);
				holder.market_price = (TextView) convertView.findViewById(R.id.goods_manage_itemTV8);
				holder.shop_dl = (ImageView) convertView.findViewById(R.id.goods_manage_itemTV7);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClassificationGoodsBean bean = mList.get(position);
			holder.name.setText(bean.goods_name);
			holder.shop_price.setText("零售价：¥" + bean.shop_price);
			holder.market_priceC.setText("建议零售价：¥" + bean.suggested_price);
			holder.market_price.setText("市场价：¥" + bean.market_price);
			holder.click_count.setText("库存：" + bean.click_count);
			// The more icon marks goods that are on sale and the add icon marks goods that are off
			// sale; either one opens saleDialog.
			holder.shop_dl.setImageResource("1".equals(bean.type) ? R.drawable.goods_manage_more : R.drawable.goods_manage_add);
			holder.shop_dl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saleDialog(bean);
				}
			});
			// The placeholder and the URL tag are set before loading. A recycled row then shows no
			// old picture, and the callback can tell whether the row still belongs to this goods.
			holder.goods_thumb.setImageResource(R.drawable.goods_manage_img);
			holder.goods_thumb.setTag(bean.goods_thumb);
			// Rows with no thumbnail address keep the placeholder.
			if (bean.goods_thumb != null && !bean.goods_thumb.equals("")) {
				ImageUtil.img.imgBitmap(holder.goods_thumb, bean.goods_thumb, 0, 0, new ImageLoaderImg.imageInterface() {
					@Override
					public void imageload(Bitmap bitmap) {
						// The row may show other goods by now.
						if (bitmap != null && bean.goods_thumb.equals(holder.goods_thumb.getTag())) {
							holder.goods_thumb.setImageBitmap(bitmap);
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * The views of one row, found once and kept in the row's tag.
	 */
	static class ViewHolder {
		public ImageView goods_thumb;
		public TextView name; // 标题
		public TextView shop_price; // 零售价
		public TextView market_priceC; // 建议零售价
		public TextView market_price; // 市场价
		public TextView click_count; // 库存
		public ImageView shop_dl; // 上架/下架
	}
}
