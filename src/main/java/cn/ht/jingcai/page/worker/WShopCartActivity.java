/*
 * Shows a worker's shopping cart and, when the cart is empty, a grid of hot goods. onCreate reads
 * the user and city ids from preferences, then posts message 1 to mHandler, which runs
 * ShoppingCart on the main thread. ShoppingCart either fills the list through ShoppingCartAdapter
 * or shows the empty-cart view and posts message 2, which makes HistoryGoods load at most six
 * recommended goods into the grid. Quantity buttons and confirmed deletes in each row send a
 * request whose success and error callbacks both call ShoppingCart again, so rows are rebuilt from
 * server data. The checkout button writes the last loaded count and totals to the "User"
 * preferences before opening WAccountActivity, and every request is tagged so onDestroy can cancel
 * it.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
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
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.HisGoodsBean;
import cn.ht.jingcai.page.Bean.ShoppingCartBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.CustomGridView;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.LoginActivity;
import cn.ht.jingcai.page.MyImageView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * num, amount and tPrice hold the last loaded cart's line count, goods amount and price total as
 * server strings, and recid and number carry one row's id and quantity into numChange.
 */
public class WShopCartActivity extends BaseActivity {// 购物车界面
	Boolean isNull = true;
	private TextView shoppingbtn;
	/**
	 * Empty-cart view; it and RlNullCart are always toggled to opposite visibility.
	 */
	private ScrollView llNullCart;
	private RelativeLayout RlNullCart;
	private ListView cartList;
	private TextView cartAllprice; // 购物车总价
	private TextView spcddelete;// 购物车删除
	private Button cartAccount; // 去结算按钮
	/**
	 * Replaced by a new list on every cart response; row callbacks read rec_id from it by
	 * position.
	 */
	List<ShoppingCartBean> scListBean;
	public ShoppingCartAdapter adapter;
	private CustomGridView sphGridView;
	private LinearLayout logtf;
	SharedPreferences pref;
	String userId;
	SharedPreferences.Editor edtior;
	/**
	 * The user id is appended, then "&info=1&identity=0".
	 */
	String cartUrl = AddressData.URLhead
			+ "index.php?c=flow&a=index&uid=";
	/**
	 * The user id is appended, then "&recid=" and the row's rec_id.
	 */
	String deleteUrl = AddressData.URLhead
			+ "index.php?c=flow&a=drop_goods&uid=";
	String giftUrl = AddressData.URLhead
			+ "index.php?c=flow&a=label_favourable&uid=";
	/**
	 * POST target; uid, recid and number travel in the JSON body, not the query string.
	 */
	String numUrl = AddressData.URLhead
			+ "index.php?c=flow&a=update_cart";
	/**
	 * Stays "" until a cart with goods loads, and checkout sends whatever is here at click time.
	 */
	String num = "";
	String tPrice = "";
	String amount = "";
	/**
	 * Overwritten by a row button just before each numChange call.
	 */
	String number = "1";
	String recid = "";

	/*----------热销商品推荐-----*/
	HisGoodsAdapter hisGoodsAdapter;
	/**
	 * Rebuilt by HistoryGoods; the grid click handler reads a goods id from it by position.
	 */
	List<HisGoodsBean> hisGoodsBean;


	String preferentialUrl = AddressData.URLhead + "index.php?c=index&a=getgoods&t=best&cityid=";
	/**
	 * Replaced in init_view from the "UserInfo" preferences, keeping "0" when no city is stored.
	 */
	String cityID = "0";
	SharedPreferences prefCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wshoppingcart);
		AppClose.getInstance().addActivity(this);
		show();
		// init_view must run before the first ShoppingCart, because it sets pref, edtior and
		// userId.
		init_view();
		// Going through the pool and mHandler defers ShoppingCart to a later main-thread turn,
		// after the click listeners below are attached.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});


		cartAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// These keys go into the "User" preferences; commit writes synchronously, so the
				// values are stored before WAccountActivity starts.
				edtior.putString("oneNum", num);
				edtior.putString("twoAmount", amount);
				edtior.putString("threetPrice", tPrice);
				edtior.commit();
				intent.setClass(WShopCartActivity.this,
						WAccountActivity.class);
				startActivity(intent);
			}
		});

		shoppingbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sets login2 to false before opening LoginActivity; what that screen does with
				// the flag is not decided here.
				edtior.putBoolean("login2", false);
				edtior.commit();
				intent.setClass(WShopCartActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		sphGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				// The grid adapter is built from this same list, so the clicked position picks the
				// matching goods id.
				intent.putExtra("id", hisGoodsBean.get(position).id.toString());
				intent.setClass(WShopCartActivity.this,
						ClassificationGoodsCart.class);
				startActivity(intent);
			}
		});
	}

	protected void HistoryGoods() {//热销商品推荐
		// For example, cityID "12" and userId "34" give preferentialUrl + "12&uid=34&identity=0".
		JsonObjectRequest jor = new JsonObjectRequest(Method.GET,	preferentialUrl + cityID + "&uid=" + userId + "&identity=0",
				null, new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
				// A new list is made before parsing, so the adapter below gets an empty or partial
				// list if parsing fails.
				hisGoodsBean = new ArrayList<HisGoodsBean>();
				try {
					JSONArray JA = response.getJSONArray("data");
					int len = JA.length();
					// Caps the grid at six goods, even when the server returns more.
					if (len > 6) {
						len = 6;
					}
					// Rows are read only when the data field's text is not the literal "null".
					if (!response.getString("data").equals("null")) {
						for (int i = 0; i < len; i++) {
							HisGoodsBean itemD = new HisGoodsBean();
							itemD.id = JA.getJSONObject(i).getString("id");
							itemD.name = JA.getJSONObject(i).getString("name");
							itemD.market_price = JA.getJSONObject(i).getString(
									"market_price");
							itemD.shop_price = JA.getJSONObject(i).getString(
									"shop_price");
							String pcode = JA.getJSONObject(i).getString(
									"promote_price");
							// An empty promote price or one of these zero forms is stored as "";
							// any other value is kept as the server sent it.
							if (pcode.equals("") || pcode.equals("￥0.00元")
									|| pcode.equals("￥0元") || pcode.equals("0")) {
								itemD.promote_price = "";
							} else {
								itemD.promote_price = pcode;
							}
							itemD.thumb = JA.getJSONObject(i).getString("thumb");
							itemD.bonus = JA.getJSONObject(i)
									.getString("bonus");
							itemD.volume = JA.getJSONObject(i).getString(
									"volume");
							itemD.favourable = JA.getJSONObject(i).getString(
									"favourable");
							itemD.packages = JA.getJSONObject(i).getString(
									"packages");
							// the fields that HisGoodsAdapter prices a cell by
							JSONObject g = JA.getJSONObject(i);
							itemD.supplier_id = g.getString("supplier_id");
							itemD.suggested_price = g.getString("suggested_price");
							itemD.profit_price = g.getString("profit_price");
							itemD.is_on_price = g.getString("is_on_price");
							itemD.isagency = g.getString("isagency");
							itemD.isverifystatus = g.getString("isverifystatus");
							itemD.isapplyagency = g.getString("isapplyagency");
							hisGoodsBean.add(itemD);
						}
					}
				} catch (Exception e) {
				}
				// Built even after a parse error, so the grid is replaced with whatever rows were
				// read.
				hisGoodsAdapter = new HisGoodsAdapter(
						WShopCartActivity.this, hisGoodsBean, userId);
				// onDestroy sets sphGridView to null, so a response that arrives later skips all
				// view work.
				if (sphGridView != null) {
					sphGridView.setAdapter(null);
					sphGridView.setAdapter(hisGoodsAdapter);
					// Brings the empty-cart scroll view back to the top after the grid is filled.
					llNullCart.smoothScrollTo(0, 0);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		// onDestroy cancels requests by this tag.
		jor.setTag("workhismgoods");
		Myapplication.getHttpQueues().add(jor);
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// The adapter holds the same list object as scListBean, so close() empties scListBean
			// as well.
			adapter.close();
		}
		setContentView(R.layout.a);
		if (hisGoodsBean != null) {
			hisGoodsBean.clear();
		}
		if (scListBean != null) {
			scListBean.clear();
		}
		// Cancels all four tags this screen uses, so no callback for them runs after this point.
		Myapplication.getHttpQueues().cancelAll("workShoping1Cart");
		Myapplication.getHttpQueues().cancelAll("workhismgoods");
		Myapplication.getHttpQueues().cancelAll("delete");
		Myapplication.getHttpQueues().cancelAll("workshopNumChange");
		// Once the views are null, late callbacks hit the null checks on cartList and sphGridView
		// and do no view work.
		shoppingbtn =null;
		llNullCart = null;
		RlNullCart = null;
		cartList = null;
		cartAllprice = null;
		spcddelete = null;
		cartAccount = null;
		scListBean = null;
		adapter = null;
		sphGridView = null;
		hisGoodsAdapter = null;
		hisGoodsBean = null;
		super.onDestroy();
	}

	public void ShoppingCart() {
		// The "" default here differs from the "0" default used for userId in init_view; when no
		// user_id is stored, this branch runs and userId stays "0".
		if (pref.getString("user_id", "").equals("")) {
			llNullCart.setVisibility(View.VISIBLE);
			RlNullCart.setVisibility(View.GONE);
			llNullCart.smoothScrollTo(0, 0);
			dismiss();
			// Message 2 makes mHandler call HistoryGoods on the main thread, filling the
			// recommendation grid.
			MyThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			});

		} else {
			// For example, userId "34" requests cartUrl + "34&info=1&identity=0".
			JsonObjectRequest jor = new JsonObjectRequest(Method.GET, cartUrl
					+ userId + "&info=1&identity=0", null,
					new Response.Listener<JSONObject>() {

						@SuppressLint("NewApi")
						public void onResponse(JSONObject response) {
							// A new list for each response; the adapter built below takes this
							// exact list.
							scListBean = new ArrayList<ShoppingCartBean>();
							try {
								String d = response.getString("data");
								String e = response.getString("errorMessage");
								// When errorMessage is not empty, neither branch runs, and the
								// views keep their visibility while the list below gets zero rows.
								if (e.equals("")) {
									// data is read as text first; the literal "null" means the
									// cart is empty.
									if (!d.equals("null")) {
										RlNullCart.setVisibility(View.VISIBLE);
										llNullCart.setVisibility(View.GONE);
										// The data text is parsed again as an object holding
										// goods_list and total.
										JSONObject groupJ = new JSONObject(d);
										JSONArray JA = groupJ
												.getJSONArray("goods_list");
										int len = JA.length();
										// Counts cart lines, not units. For example, two lines
										// with quantities 3 and 1 give "2".
										num = String.valueOf(len);
										for (int i = 0; i < len; i++) {
											ShoppingCartBean itemD = new ShoppingCartBean();
											itemD.g_rec_id = JA.getJSONObject(i)
													.getString("rec_id");
											itemD.g_goods_name = JA
													.getJSONObject(i)
													.getString("goods_name");
											itemD.g_market_price = JA
													.getJSONObject(i)
													.getString("market_price");
											itemD.g_goods_price = JA
													.getJSONObject(i)
													.getString("goods_price");
											itemD.g_goods_number = JA
													.getJSONObject(i)
													.getString("goods_number");
											itemD.g_subtotal = JA.getJSONObject(
													i).getString("subtotal");
											itemD.g_goods_img = JA
													.getJSONObject(i)
													.getString("goods_img");
											scListBean.add(itemD);
										}
										// amount and tPrice are kept as strings for the checkout
										// preferences, and tPrice is also shown as the total.
										JSONObject total = groupJ
												.getJSONObject("total");
										amount = total.getString("goods_amount");
										tPrice = total.getString("goods_price");
										cartAllprice.setText(tPrice);
									} else {
										llNullCart.setVisibility(View.VISIBLE);
										RlNullCart.setVisibility(View.GONE);
										// Only this empty-cart branch hides logtf; the no-user
										// branch leaves it as it is.
										logtf.setVisibility(View.GONE);
										llNullCart.smoothScrollTo(0, 0);
										dismiss();
										MyThreadPool
												.submit(new Runnable() {
													@Override
													public void run() {
														Message msg = new Message();
														msg.what = 2;
														mHandler.sendMessage(msg);
													}
												});

									}// --无商品提示----
								}
							} catch (Exception e) {

							}
							// cartList is null after onDestroy, so a late response does not touch
							// the views.
							if (cartList != null) {
								// The NewApi suppression on onResponse covers this AbsListView
								// call.
								cartList.deferNotifyDataSetChanged();
								adapter = new ShoppingCartAdapter(
										WShopCartActivity.this, scListBean);
								cartList.setAdapter(null);
								cartList.setAdapter(adapter);
								dismiss();
								// Installs the list's item-click listener again after each load,
								// replacing the previous one.
								delete();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							dismiss();
							Toast.makeText(WShopCartActivity.this,
									"网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
						}
					});
			jor.setTag("workShoping1Cart");
			Myapplication.getHttpQueues().add(jor);
		}
	}

	/**
	 * A row click finds that row's delete label and attaches a confirm-dialog listener to it.
	 * getView also sets a listener on the same label, and whichever was set last handles the tap;
	 * both send the same delete request.
	 */
	private void delete() {
		cartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				spcddelete = (TextView) view.findViewById(R.id.wspcddelete);
				spcddelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								v.getContext());
						builder.setMessage("你要确定删除吗？")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// The rec_id is read from scListBean when the user
												// confirms, using the position captured at the row
												// click.
												String deleUrl = deleteUrl
														+ userId + "&recid="
														+ scListBean.get(position).g_rec_id;
												JsonObjectRequest jor = new JsonObjectRequest(
														Method.GET, deleUrl,
														null,
														new Response.Listener<JSONObject>() {

															public void onResponse(
																	JSONObject response) {
																// Reloads on any successful response, without
																// reading its content.
																ShoppingCart();
															}
														},
														new Response.ErrorListener() {
															@Override
															public void onErrorResponse(
																	VolleyError arg0) {
																// A failed delete shows a toast and still reloads,
																// so the list matches the server again.
																Toast.makeText(WShopCartActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
																ShoppingCart();
															}
														});
												jor.setTag("delete");
												Myapplication.getHttpQueues()
														.add(jor);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});

			}
		});
	}

	/**
	 * Posts uid, recid and number as a JSON body, then reloads the whole cart so that prices and
	 * subtotals come back from the server. An error also reloads the cart.
	 */
	private void numChange() {
		// recid and number are the activity fields a row's minus or plus button set right before
		// calling here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userId);
		map.put("recid", recid);
		map.put("number", number);
		// Builds a body like {"uid":"34","recid":"7","number":"2"}; every value is a string.
		JSONObject js = new JSONObject(map);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				numUrl, js, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {

				ShoppingCart();

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShoppingCart();
			}
		});
		request.setTag("workshopNumChange");
		Myapplication.getHttpQueues().add(request);
	}

	private void init_view() {
		shoppingbtn = (TextView) findViewById(R.id.wshoppingbtn);
		llNullCart = (ScrollView) findViewById(R.id.wllNullCart);
		RlNullCart = (RelativeLayout) findViewById(R.id.wRlNullCart);
		cartList = (ListView) findViewById(R.id.wcartList);
		cartAllprice = (TextView) findViewById(R.id.wcartAllprice);
		cartAccount = (Button) findViewById(R.id.wcartAccount);
		sphGridView = (CustomGridView) findViewById(R.id.wsphGridView);
		logtf = (LinearLayout) findViewById(R.id.wlogtf);

		// City data comes from "UserInfo", while user id and checkout values live in "User".
		prefCityId = getSharedPreferences("UserInfo", android.content.Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		pref = getSharedPreferences("User", android.content.Context.MODE_PRIVATE);
		edtior = pref.edit();
		// Defaults to "0" when no user id is stored.
		userId = pref.getString("user_id", "0");
	}

	/**
	 * Kept as each row view's tag, so a recycled row reuses its looked-up child views instead of
	 * calling findViewById again.
	 */
	static class ViewHolder {
		public ImageView spcdImgId;
		private MyImageView addNumL;
		private MyImageView addNumR;
		public TextView spcdTextName;
		public TextView spcdTextPrice;
		public TextView spcdTextPriceAll;
		private EditText addNum;
		public TextView spcddelete;
	}

	/**
	 * Wraps the given list without copying it; changes to scListBean and close() act on the same
	 * list.
	 */
	public class ShoppingCartAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ShoppingCartBean> mlist;

		public ShoppingCartAdapter(Context context, List<ShoppingCartBean> list) {
			this.mInflater = LayoutInflater.from(context);
			mlist = list;
		}

		public void close() {
			mlist.clear();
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
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A null convertView means a fresh row, inflated without a parent.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wshopingcart_item,
						null);
				viewHolder.spcdImgId = (ImageView) convertView
						.findViewById(R.id.wspcdImgId);
				viewHolder.addNumL = (MyImageView) convertView
						.findViewById(R.id.waddNumL);
				viewHolder.addNumR = (MyImageView) convertView
						.findViewById(R.id.waddNumR);
				viewHolder.spcdTextName = (TextView) convertView
						.findViewById(R.id.wspcdTextName);
				viewHolder.spcdTextPrice = (TextView) convertView
						.findViewById(R.id.wspcdTextPrice);
				viewHolder.spcdTextPriceAll = (TextView) convertView
						.findViewById(R.id.wspcdTextPriceAll);
				viewHolder.addNum = (EditText) convertView
						.findViewById(R.id.waddNum);
				viewHolder.spcddelete = (TextView) convertView
						.findViewById(R.id.wspcddelete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ShoppingCartBean groupBean = mlist.get(position);
			// The placeholder goes in first, so a recycled row does not keep showing the previous
			// goods image while the new one loads.
			viewHolder.spcdImgId.setImageResource(R.drawable.ic_launcher);
			final String url = groupBean.g_goods_img;
			viewHolder.spcdImgId.setTag(url);
			ViewGroup.LayoutParams params = viewHolder.spcdImgId.getLayoutParams();
			ViewGroup.LayoutParams vl = viewHolder.spcdImgId.getLayoutParams();
            // params and vl are the same LayoutParams object. MATCH_PARENT (-1) and WRAP_CONTENT
            // (-2) are nonzero, so they pass this check and are handed on as the size.
            if (params.width != 0 && vl.height != 0) {
                if (url != null) {
                    viewHolder.spcdImgId.setTag(url);
                    ImageUtil.img.imgBitmap(viewHolder.spcdImgId, url,
                            params.width, vl.height,
                            new ImageLoaderImg.imageInterface() {

                                @Override
                                public void imageload(Bitmap b) {
                                    // A null bitmap falls back to the launcher icon.
                                    if (b != null) {
                                        viewHolder.spcdImgId.setImageBitmap(b);
                                    } else {
                                        viewHolder.spcdImgId
                                                .setImageResource(R.drawable.ic_launcher);
                                    }
                                }
                            });
                }
            }
			viewHolder.spcdTextName.setText(groupBean.g_goods_name);
			viewHolder.spcdTextPrice.setText(groupBean.g_goods_price);
			viewHolder.spcdTextPriceAll.setText(groupBean.g_subtotal);
			// Shows the quantity exactly as the server string.
			viewHolder.addNum.setText(groupBean.g_goods_number);
			viewHolder.addNumL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Empty text counts as 0. For example, "3" becomes "2" and sends a request,
					// while "1" or "" resets to "1" and sends nothing.
					if (!viewHolder.addNum.getText().toString().equals("")) {
						count = Integer.valueOf(viewHolder.addNum.getText().toString());
					} else {
						count = 0;
					}
					if (count <= 1) {
						viewHolder.addNum.setText("1");
					} else {
						viewHolder.addNum.setText(String.valueOf(--count));
						// number and recid are shared by all rows and are read by numChange right
						// after they are set.
						number = viewHolder.addNum.getText().toString();
						recid = scListBean.get(position).g_rec_id;
						numChange();
					}
				}
			});

			viewHolder.addNumR.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!viewHolder.addNum.getText().toString().equals("")) {
						count = Integer.valueOf(viewHolder.addNum.getText().toString());
					} else {
						count = 0;
					}
					// Always sends a request. For example, "4" becomes "5", and "" becomes "1".
					viewHolder.addNum.setText(String.valueOf(++count));
					number = viewHolder.addNum.getText().toString();
					recid = scListBean.get(position).g_rec_id;
					numChange();
				}
			});

			// Rebound on every getView, so a recycled row's label deletes the row it currently
			// shows.
			viewHolder.spcddelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							v.getContext());
					builder.setMessage("你要确定删除吗？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Same delete URL form as in delete(): user id, then
											// the rec_id at this row's position.
											String deleUrl = deleteUrl
													+ userId + "&recid="
													+ scListBean.get(position).g_rec_id;
											JsonObjectRequest jor = new JsonObjectRequest(
													Method.GET, deleUrl, null,
													new Response.Listener<JSONObject>() {

														public void onResponse(
																JSONObject response) {
															// Reloads the whole cart after the delete, so totals
															// and num come from the server.
															ShoppingCart();
														}
													},
													new Response.ErrorListener() {
														@Override
														public void onErrorResponse(
																VolleyError arg0) {
															Toast.makeText(WShopCartActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
															ShoppingCart();
														}
													});
											jor.setTag("delete");
											Myapplication.getHttpQueues()
													.add(jor);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog dialog = builder.create();
					// Dialog is not cancelable, so only the two buttons close it.
					dialog.show();

				}
			});
			return convertView;
		}
	}

	/**
	 * Scratch value shared by the minus and plus handlers of every row for the parsed quantity.
	 */
	int count;
	/**
	 * Message 1 triggers a cart load; message 2 (an empty cart) loads the hot goods. Every other
	 * code falls through to default and does nothing.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is built on the main thread, so
			// ShoppingCart and HistoryGoods run there and can touch views.
			switch (msg.what) {
				case 1:
					ShoppingCart();
					break;
				case 2:
					HistoryGoods();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

}
