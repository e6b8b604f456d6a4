/*
 * Shows the signed-in user's cart with quantity controls for each line, the total and checkout,
 * and below it a grid of goods bought before. Loads go through mHandler: onCreate and
 * shopCartChange post message 1 from the thread pool, and it runs ShoppingCart() and
 * HistoryGoods() on the main thread. Each Volley reply replaces scListBean or hisGoodsBean and
 * switches the panels. A quantity change, a delete or a clear reloads the whole cart afterwards,
 * so the rows show the server's figures. Typed quantities wait in pendingRecid and pendingNumber
 * until the keyboard closes or the field loses focus.
 */
package cn.ht.jingcai.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.HisGoodsAdapter;
import cn.ht.jingcai.page.Bean.HisGoodsBean;
import cn.ht.jingcai.page.Bean.ShoppingCartBean;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

/**
 * 购物车（底部第四个标签）：the signed-in user's own cart (identity=0) and, below it, the goods the
 * user bought before. Quantities change with the +/- buttons at once; a typed quantity is sent when
 * the soft keyboard closes. MainActivity, the home page and the goods page call shopCartChange()
 * after the cart changed elsewhere; the history grid's adapter reloads HistoryGoods() through the
 * home page.
 */
public class ShoppingCartActivity extends BaseActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * other screens can reach the live cart page.
	 */
	public static ShoppingCartActivity Instance = null;
	/**
	 * Replaced whole by each HistoryGoods reply; a grid click reads it by position.
	 */
	public List<HisGoodsBean> hisGoodsBean = new ArrayList<HisGoodsBean>();

	/**
	 * Endpoint bases; the uid and other query parts are appended for each request.
	 */
	private String cartUrl = AddressData.URLhead + "index.php?c=flow&a=index&uid=";
	private String deleteUrl = AddressData.URLhead + "index.php?c=flow&a=drop_goods_new&uid=";
	private String numUrl = AddressData.URLhead + "index.php?c=flow&a=update_cart_new";
	private String clnUrl = AddressData.URLhead + "index.php?c=flow&a=delete_cart&uid=";
	/**
	 * History goods endpoint; the city id and then the uid are appended.
	 */
	private String preferentialUrl = AddressData.URLhead + "?c=user&a=user_goods&cityid=";

	private Myapplication myapp;
	private SpAccountListview cartList;
	private CustomGridView sphGridView;
	private View cartList_view;
	private LinearLayout logt_no, logtf;
	private RelativeLayout sphRL, relativeLayout1;
	private ScrollView llNullCart;
	private Button cartAccount;
	private TextView cartAllprice, shoppingbtn, shopclean;
	private CartAdapter adapter;
	private HisGoodsAdapter hisGoodsAdapter;
	/**
	 * The lines the adapter shows; replaced as a whole, never edited in place, after each cart
	 * load.
	 */
	private List<ShoppingCartBean> scListBean = new ArrayList<ShoppingCartBean>();

	/**
	 * Read from preferences in init_view and again in shopCartChange; an empty userId means signed
	 * out.
	 */
	private String userId = "", cityID = "0";
	/** From the cart's "total": goods count, amount and the formatted price, for the checkout. */
	private String num = "", amount = "", tPrice = "";
	/** A typed quantity waiting for the keyboard to close: the line's rec_id and the number. */
	private String pendingRecid = null, pendingNumber = null;

	/** 1 reloads the cart and the history grid; 2 scrolls back to the top. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShoppingCart();
				HistoryGoods();
				break;
			case 2:
				if (llNullCart != null) {
					llNullCart.smoothScrollTo(0, 0);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingcart);
		myapp = (Myapplication) getApplication();
		Instance = this;
		init_view();
		// Posting from the pool makes the first load run on the main thread after onCreate has
		// returned.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		});

		cartAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list also covers a signed-out user, for whom ShoppingCart() clears it.
				if (scListBean.isEmpty()) {
					Toast.makeText(ShoppingCartActivity.this, "购物车还没有商品", Toast.LENGTH_SHORT).show();
					return;
				}
				// The checkout reads the cart's figures from the "User" preferences.
				edit.putString("oneNum", num);
				edit.putString("twoAmount", amount);
				edit.putString("threetPrice", tPrice);
				edit.putString("fromtype", "ShoppingCart");
				edit.putString("rec_type", "0");
				// USERID marks the agent's cart (ShoppingCartDaiGouActivity); this is the user's own.
				edit.remove("USERID");
				edit.commit();
				Intent intent = new Intent();
				intent.setClass(ShoppingCartActivity.this, AccountActivity.class);
				startActivity(intent);
			}
		});

		shoppingbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.putBoolean("login2", false);
				edit.commit();
				Intent intent = new Intent();
				intent.putExtra("ftype", "sc");
				intent.setClass(ShoppingCartActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		sphGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("hisGoods", "购物车历史");
				// The position indexes the current hisGoodsBean, which is the same list
				// HistoryGoods gave the adapter.
				intent.putExtra("id", hisGoodsBean.get(position).id);
				intent.setClass(ShoppingCartActivity.this, ClassificationGoodsCart.class);
				startActivity(intent);
			}
		});

		shopclean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(v.getContext()).setMessage("确定清空购物车吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clears only after confirmation; cleanCart reloads the cart only
								// on success.
								cleanCart();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	private void init_view() {
		shoppingbtn = (TextView) findViewById(R.id.shoppingbtn);
		shopclean = (TextView) findViewById(R.id.shopclean);
		llNullCart = (ScrollView) findViewById(R.id.llNullCart);
		cartList_view = findViewById(R.id.cartList_view);
		sphRL = (RelativeLayout) findViewById(R.id.sphRL);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		cartList = (SpAccountListview) findViewById(R.id.cartList);
		cartAllprice = (TextView) findViewById(R.id.cartAllprice);
		cartAccount = (Button) findViewById(R.id.cartAccount);
		sphGridView = (CustomGridView) findViewById(R.id.sphGridView);
		logt_no = (LinearLayout) findViewById(R.id.logt_no);
		logtf = (LinearLayout) findViewById(R.id.logtf);
		// The city and user are read once here; shopCartChange reads them again when another
		// screen calls it.
		cityID = prefCityId.getString("CityId", "0");
		userId = sp.getString("user_id", "");
		adapter = new CartAdapter(this);
		cartList.setAdapter(adapter);
		// Watches the root layout so that this activity hears when the keyboard closes and can
		// send a typed quantity.
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.shoppingcart_LL));
		softKeyboardStateHelper.addSoftKeyboardStateListener(this);
	}

	/**
	 * 刷新购物车：re-reads the user and the city, then reloads the cart and the history grid.
	 */
	public void shopCartChange() {
		// Read again because the stored user or city may differ from what onCreate saw.
		userId = sp.getString("user_id", "");
		cityID = prefCityId.getString("CityId", "0");
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 购物车列表. Signed out: the sign-in panel instead of a request. An empty cart ("data" null)
	 * shows the empty panel and hides the badge; otherwise the lines, the total and the badge.
	 */
	public void ShoppingCart() {
		// Signed out: the lines and badge are cleared locally with no request to the server.
		if (userId.equals("")) {
			logtf.setVisibility(View.VISIBLE);
			logt_no.setVisibility(View.GONE);
			cartList.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.GONE);
			shopclean.setVisibility(View.GONE);
			scListBean = new ArrayList<ShoppingCartBean>();
			adapter.notifyDataSetChanged();
			setBadge("0");
			return;
		}
		logtf.setVisibility(View.GONE);
		String url = cartUrl + userId + "&identity=0";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// onDestroy nulls cartList, so a reply that arrives after closing is
						// dropped.
						if (cartList == null) {
							return;// closed meanwhile
						}
						// Built apart and swapped in only after parsing has fully succeeded, so a
						// bad reply keeps the old lines.
						List<ShoppingCartBean> lines = new ArrayList<ShoppingCartBean>();
						try {
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(ShoppingCartActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								// An error code leaves the lines, totals and panels as they were.
								return;
							}
							String data = response.getString("data");
							// A JSON null "data" reads through getString as the text "null"; that
							// and an empty string both mean an empty cart.
							if (data.equals("null") || data.equals("")) {
								num = "0";
								amount = "0";
								// tPrice stays blank rather than "0" because the price panel is
								// hidden for an empty cart.
								tPrice = "";
							} else {
								JSONObject dataObject = response.getJSONObject("data");
								JSONArray goods = dataObject.getJSONArray("goods_list");
								for (int i = 0; i < goods.length(); i++) {
									JSONObject g = goods.getJSONObject(i);
									ShoppingCartBean bean = new ShoppingCartBean();
									bean.g_rec_id = g.getString("rec_id");
									bean.g_goods_name = g.getString("goods_name");
									bean.g_market_price = g.getString("market_price");
									bean.g_goods_price = g.getString("goods_price");
									bean.g_goods_number = g.getString("goods_number");
									bean.g_subtotal = g.getString("subtotal");
									bean.g_goods_img = g.getString("goods_img");
									bean.ptsize = g.optString("ptsize");
									bean.ptheight = g.optString("ptheight");
									bean.buy_type = g.optString("buy_type");
									bean.yusuan_is = g.optString("yusuan_is");
									lines.add(bean);
								}
								JSONObject total = dataObject.getJSONObject("total");
								amount = total.getString("goods_amount");
								tPrice = total.getString("goods_price");
								// total_number is the server's count; it feeds the badge and the
								// checkout's oneNum, and is not lines.size().
								num = total.getString("total_number");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ShoppingCartActivity.this, toa, Toast.LENGTH_SHORT).show();
							return;
						}
						scListBean = lines;
						adapter.notifyDataSetChanged();
						// A non-null "data" with an empty goods_list also lands here and shows the
						// empty panel.
						if (lines.isEmpty()) {
							logt_no.setVisibility(View.VISIBLE);
							cartList.setVisibility(View.GONE);
							relativeLayout1.setVisibility(View.GONE);
							shopclean.setVisibility(View.GONE);
							setBadge("0");
							// Message 2 scrolls the page back to the top so the empty panel is in
							// view.
							mHandler.sendEmptyMessage(2);
						} else {
							logt_no.setVisibility(View.GONE);
							cartList.setVisibility(View.VISIBLE);
							relativeLayout1.setVisibility(View.VISIBLE);
							shopclean.setVisibility(View.VISIBLE);
							cartAllprice.setText(tPrice);
							setBadge(num);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShoppingCartActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		// A 20 s timeout per try, with Volley's default retry count and backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag("ShopingCart");
		Myapplication.getHttpQueues().add(request);
	}

	/** The cart count on the tab's badge and in "goodsnum"; "0" hides the badge. */
	private void setBadge(String count) {
		// Also stored under goodsnum in the preferences; an empty count hides the badge just as
		// "0" does.
		edit.putString("goodsnum", count);
		edit.commit();
		// When the application holds no badge view, only the preference is written.
		TextView badge = myapp.getTabmsg();
		if (badge != null) {
			badge.setText(count);
			badge.setVisibility(count.equals("0") || count.equals("") ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 常购商品：the goods this user bought before, under the cart. "data" null hides the grid.
	 */
	public void HistoryGoods() {
		// Signed out: the grid hides and the placeholder view shows, with no request.
		if (userId.equals("")) {
			cartList_view.setVisibility(View.VISIBLE);
			sphRL.setVisibility(View.GONE);
			sphGridView.setVisibility(View.GONE);
			return;
		}
		String url = preferentialUrl + cityID + "&uid=" + userId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// onDestroy nulls the grid, so a reply after closing is dropped.
						if (sphGridView == null) {
							return;
						}
						List<HisGoodsBean> list = new ArrayList<HisGoodsBean>();
						try {
							// A JSON null "data" reads as "null"; the list then stays empty and
							// the grid hides.
							if (!response.getString("data").equals("null")) {
								JSONArray msgs = response.getJSONArray("data");
								for (int a = 0; a < msgs.length(); a++) {
									JSONObject m = msgs.getJSONObject(a);
									HisGoodsBean bean = new HisGoodsBean();
									bean.id = m.getString("id");
									bean.name = m.getString("goods_name");
									bean.market_price = m.getString("market_price");
									bean.shop_price = m.getString("shop_price");
									String promote_price = m.getString("promote_price");
									// An empty or zero promotion price counts as none.
									if (promote_price.equals("") || promote_price.equals("￥0.00元")
											|| promote_price.equals("￥0元") || promote_price.equals("0")) {
										bean.promote_price = "";
									} else {
										bean.promote_price = promote_price;
									}
									bean.thumb = m.getString("thumb");
									bean.suggested_price = m.getString("suggested_price");
									bean.profit_price = m.getString("profit_price");
									bean.is_on_price = m.getString("is_on_price");
									bean.isagency = m.getString("isagency");
									bean.isverifystatus = m.getString("isverifystatus");
									bean.isapplyagency = m.getString("isapplyagency");
									bean.supplier_id = m.getString("supplier_id");
									list.add(bean);
								}
							}
						} catch (JSONException e) {
							// A parse error keeps the goods parsed before it, and those are still
							// shown.
							e.printStackTrace();
						}
						hisGoodsBean = list;
						if (list.isEmpty()) {
							cartList_view.setVisibility(View.VISIBLE);
							sphRL.setVisibility(View.GONE);
							sphGridView.setVisibility(View.GONE);
							return;
						}
						cartList_view.setVisibility(View.GONE);
						sphRL.setVisibility(View.VISIBLE);
						sphGridView.setVisibility(View.VISIBLE);
						// The adapter is made once; later loads pass it the new list and user
						// through OnChage.
						if (hisGoodsAdapter == null) {
							hisGoodsAdapter = new HisGoodsAdapter(ShoppingCartActivity.this, hisGoodsBean, userId);
							sphGridView.setAdapter(hisGoodsAdapter);
						} else {
							hisGoodsAdapter.OnChage(hisGoodsBean, userId);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		request.setTag("hisgoods");
		Myapplication.getHttpQueues().add(request);
	}

	/** 改变数量：POSTs uid, recid and number, then reloads the cart whatever the answer. */
	private void numChange(String recid, String number) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userId);
		map.put("recid", recid);
		map.put("number", number);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, numUrl, new JSONObject(map),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A refusal shows the server's message; either way the cart reloads, so
						// the field shows the server's quantity again.
						if (!response.optString("errcode").equals("0")) {
							Toast.makeText(ShoppingCartActivity.this, response.optString("errorMessage"), Toast.LENGTH_LONG).show();
						}
						ShoppingCart();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the reload still replaces the locally edited number
						// with whatever the server returns.
						ShoppingCart();
					}
				});
		request.setTag("shopNumChange");
		Myapplication.getHttpQueues().add(request);
	}

	private void deleteLine(String recid) {
		// recid picks one cart line of the signed-in user.
		String url = deleteUrl + userId + "&recid=" + recid;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!response.optString("errcode").equals("0")) {
							Toast.makeText(ShoppingCartActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
						}
						ShoppingCart();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShoppingCartActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
						ShoppingCart();
					}
				});
		request.setTag("delete");
		Myapplication.getHttpQueues().add(request);
	}

	private void cleanCart() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, clnUrl + userId + "&identity=0", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Only success reloads; on failure the old lines stay on screen.
						if (response.optString("errcode").equals("0")) {
							ShoppingCart();
						} else {
							Toast.makeText(ShoppingCartActivity.this, "购物车清空失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShoppingCartActivity.this, "购物车清空失败，请重试", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("shopclean");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	@Override
	public void onSoftKeyboardClosed() {
		// Closing the keyboard sends a typed quantity, just as the row's focus loss does.
		sendPending();
	}

	/** Sends a typed quantity, if one is waiting. */
	private void sendPending() {
		if (pendingRecid != null && pendingNumber != null) {
			// Cleared before sending, so a keyboard close and a focus loss for the same edit send
			// one request, not two.
			String recid = pendingRecid, number = pendingNumber;
			pendingRecid = null;
			pendingNumber = null;
			numChange(recid, number);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending cart and history loads are dropped so that their replies do not reach this
		// closed screen.
		Myapplication.getHttpQueues().cancelAll("ShopingCart");
		Myapplication.getHttpQueues().cancelAll("hisgoods");
		// A newer cart page may already have replaced Instance; only this page's own reference is
		// cleared.
		if (Instance == this) {
			Instance = null;
		}
		// The load replies check these for null before touching the views.
		cartList = null;
		sphGridView = null;
		super.onDestroy();
	}

	/** 购物车商品行 */
	private class CartAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		CartAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's current list, so swapping scListBean and calling
			// notifyDataSetChanged is enough to refresh.
			return scListBean.size();
		}

		@Override
		public Object getItem(int position) {
			return scListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				// Inflated without a parent, so the layout_ attributes on the row's root in XML
				// are not applied.
				convertView = mInflater.inflate(R.layout.shopingcart_item, null);
				holder = new ViewHolder();
				holder.spcdImgId = (ImageView) convertView.findViewById(R.id.spcdImgId);
				holder.addNumL = (MyImageView) convertView.findViewById(R.id.addNumL);
				holder.addNumR = (MyImageView) convertView.findViewById(R.id.addNumR);
				holder.spcdTextName = (TextView) convertView.findViewById(R.id.spcdTextName);
				holder.spcdTextPrice = (TextView) convertView.findViewById(R.id.spcdTextPrice);
				holder.spcdTextPriceAll = (TextView) convertView.findViewById(R.id.spcdTextPriceAll);
				holder.addNum = (EditText) convertView.findViewById(R.id.addNum);
				holder.spcddelete = (TextView) convertView.findViewById(R.id.spcddelete);
				// One watcher for the row's life; it reads the row's current line from the holder.
				holder.addNum.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						ShoppingCartBean line = holder.bean;
						String typed = s.toString().trim();
						// Binding's setText writes the line's own number, which the equality check
						// ignores; an empty field is ignored too, so clearing it to retype sends
						// nothing.
						if (line != null && holder.addNum.hasFocus() && !typed.equals("")
								&& !typed.equals(line.g_goods_number)) {
							pendingRecid = line.g_rec_id;
							pendingNumber = typed;
						}
					}
				});
				holder.addNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Leaving the field sends the typed number even while the keyboard stays
						// open.
						if (!hasFocus) {
							sendPending();
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ShoppingCartBean bean = scListBean.get(position);
			// Rebinds the recycled row to this position's line, which the row's watcher reads.
			holder.bean = bean;

			ViewGroup.LayoutParams lp = holder.spcdImgId.getLayoutParams();
			// The image loads only when the view's params give a non-zero width and height; those
			// sizes are the ones requested for the bitmap.
			if (lp.width != 0 && lp.height != 0 && bean.g_goods_img != null) {
				// The tag holds the URL of the line this row was last bound to.
				holder.spcdImgId.setTag(bean.g_goods_img);
				ImageUtil.img.imgBitmap(holder.spcdImgId, bean.g_goods_img, lp.width, lp.height,
						new ImageLoaderImg.imageInterface() {
							@Override
							public void imageload(Bitmap imgBit) {
								if (imgBit != null) {
									holder.spcdImgId.setImageBitmap(imgBit);
								} else {
									// A failed load shows the launcher icon instead of leaving
									// another line's image in a recycled row.
									holder.spcdImgId.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			holder.spcdTextName.setText(bean.g_goods_name);
			holder.spcdTextPrice.setText(bean.g_goods_price);
			holder.spcdTextPriceAll.setText(bean.g_subtotal);
			holder.addNum.setText(bean.g_goods_number);

			// Budget lines: "成品" ones and "材料" ones with yusuan_is "1" cannot be changed here.
			boolean locked = (bean.buy_type != null && bean.buy_type.contains("成品"))
					|| (bean.buy_type != null && bean.buy_type.contains("材料") && "1".equals(bean.yusuan_is));
			int shown = locked ? View.GONE : View.VISIBLE;
			holder.spcddelete.setVisibility(shown);
			holder.addNumL.setVisibility(shown);
			holder.addNumR.setVisibility(shown);
			// Locked lines still show their number but cannot be edited, changed with the buttons
			// or deleted.
			holder.addNum.setEnabled(!locked);

			holder.addNumL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Parses the field rather than g_goods_number, so it builds on a number the
					// user typed; unreadable text counts as 1.
					int count = parse(holder.addNum.getText().toString());
					// Never goes below 1: at 1 or less, minus only rewrites the field and sends
					// nothing, while 3, for example, sends 2.
					if (count <= 1) {
						holder.addNum.setText("1");
						return;
					}
					holder.addNum.setText(String.valueOf(count - 1));
					numChange(bean.g_rec_id, String.valueOf(count - 1));
				}
			});
			holder.addNumR.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = parse(holder.addNum.getText().toString());
					// No upper limit here; 5, for example, sends 6, and the reload then shows what
					// the server kept.
					holder.addNum.setText(String.valueOf(count + 1));
					numChange(bean.g_rec_id, String.valueOf(count + 1));
				}
			});
			holder.spcddelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back and outside touches cannot close it; only the two buttons do.
					new AlertDialog.Builder(v.getContext()).setMessage("你要确定删除吗？").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteLine(bean.g_rec_id);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
				}
			});
			return convertView;
		}

		private int parse(String text) {
			try {
				return Integer.parseInt(text.trim());
			} catch (NumberFormatException e) {
				// This fallback of 1 makes minus do nothing and plus send 2.
				return 1;
			}
		}
	}

	static class ViewHolder {
		/**
		 * The line last bound to this row; the row's text watcher reads it.
		 */
		ShoppingCartBean bean;
		MyImageView addNumL;
		MyImageView addNumR;
		EditText addNum;
		TextView spcddelete;
		ImageView spcdImgId;
		TextView spcdTextName;
		TextView spcdTextPrice;
		TextView spcdTextPriceAll;
	}
}
