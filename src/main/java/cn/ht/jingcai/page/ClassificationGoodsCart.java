/*
 * Shows one product's detail page and lets the user pick attribute values, set a quantity, and add
 * the item to the cart. onCreate reads intent extras and preferences, and init binds the views,
 * then posts message 1 to the handler through the thread pool. Message 1 fires the Volley requests
 * for images, details, promotions, attributes, favourite status, gift bag and related goods, and
 * starts a Jsoup fetch whose result arrives as message 2. Chosen attribute values live in ma and
 * maName and are flattened into ja and jaName, which feed both allprict and buyGood. onDestroy
 * nulls most fields, so late callbacks check views for null before using them.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.DialogUtils;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ClassificationGoodsCart_3_1Adapter;
import cn.ht.jingcai.page.Bean.ClassificationGoodsCartBean;
import cn.ht.jingcai.page.Bean.ClassificationGoodsCart_3_1bean;
import cn.ht.jingcai.page.slideshow.Advertisements2;
import cn.ht.jingcai.page.slideshow.RequestManager;
import cn.ht.jingcai.page.usercenter.Lack_record;
import cn.ht.jingcai.page.usercenter.ShareUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// 商品 推荐搭配
@SuppressLint({ "HandlerLeak", "WorldReadableFiles", "ShowToast" })
public class ClassificationGoodsCart extends BaseActivity {
	// Public static handle to the most recently created instance; every onCreate overwrites it and
	// nothing in this class clears it.
	public static ClassificationGoodsCart Instance;
	private String id;
	private DialogUtils du;
	// Attribute groups parsed by inJsonGoods; buyGood compares its size with ja's length to decide
	// whether every group has a chosen value.
	private List<ClassificationGoodsCartBean> itemList; // 商品属性
	// Holds only the last radio group built by goodsAttribute, so onDestroy can clear that one
	// group's listener.
	private FlowRadioGroup rga;
	private ImageView image1, image2, back, image, classficationgoods2_share,
			imgbottom0, imgbottom1, imgbottom2;
	private EditText edit;
	private TextView goodsSpec;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, CartButtontv, tvFTime, tvF,
			related0, related, web;
	public TextView TVAllPrice;
	private LinearLayout tvFTimeLL, tvFLL, llAdvertiseBoard, goodsNUMll,
			goodsPromoteLL, goodsRedPacket, goodxiangguanLL, goodsPromoteLL2,
			goodsPromotePay, goodsPromotePay2, goodsRedPackets, weblayout,
			classificationgoodscartTV2LL;
	private TextView classificationgoodscartTV2_profit_price,
			classificationgoodscartTV2_market_price,
			classificationgoodscartTV2_suggested_price;
	// The "User" preferences store the login id, grade, and the sx and sxx navigation flags that
	// the back handlers read; editot writes to the same file.
	private SharedPreferences sp;
	private Editor editot;
	private Myapplication myapp;
	// Quantity as typed text, starting at "1". Both the price and cart requests send it, and the
	// cart callback parses it with Integer.parseInt to set the badge.
	private String number = "1", goods_name;
	private String supplier_id;
	// Intent extras; onCreate turns any missing one into "", so later equals calls on them don't
	// fail.
	private String project, collection, hisGoods;
	private RelativeLayout CustomerService, RL3, gooneBOneIV, cart2,
			relatedlayout0, relatedlayout;
	private ImageView gshop;
	private TextView gshop_agent;
	// jo first holds the detail "data" object and is later replaced by the cart POST body in
	// buyGood; jo1 is the body of the price request.
	private JSONObject jo, jo1;
	// ja holds the chosen value ids, one per attribute group, in ma's iteration order; jaName
	// holds the matching labels taken from maName. ja stays null when the product has no attribute
	// groups.
	private JSONArray ja, jaName;
	// Both maps are keyed by attr_id. ma maps to the chosen value id and maName to its label, so a
	// new choice in a group replaces the old one instead of adding to it.
	private Map<String, String> ma, maName;
	private WebView mWebView;
	// City id read from the "UserInfo" preferences, "0" when absent, and appended as cityid to
	// most requests.
	String cityID = "0";
	private CheckBox collectionBox;
	SharedPreferences prefCityId;
	// Latest formatted price, taken from the detail response and then from each price response;
	// project mode saves it to preferences.
	private String projectPrice="";
	private Advertisements2 Advertisements2;
	private LayoutInflater inflater;// 实例化一个LayoutInflater对象
	// Collects image URLs for the slideshow in response order; image() also uses the first URL as
	// the share image.
	JSONArray advertiseArray = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classificationgoodscart);
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) this.getApplication();
		sp = getSharedPreferences("User", MODE_PRIVATE);
		editot = sp.edit();
		// Three keys are cleared from the user preferences each time the page opens and committed
		// at once.
		editot.remove("top-up");
		editot.remove("zyPlain");
		editot.remove("zySignature");
		editot.commit();
		Instance = this;
		du = new DialogUtils(ClassificationGoodsCart.this);
		// The loading dialog stays up until the detail response in inGoods succeeds, fails to
		// parse, or errors.
		du.show();
		// init posts message 1 from a pool thread, but the handler runs on the main looper, which
		// is busy until onCreate returns. So ui, cityID, id and the other extras assigned below
		// are set before any request URL is built.
		init();
		
		//获取要访问服务器的城市id
		prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		
		// An empty user id becomes "0". Later code treats "0" as a guest and hides prices behind
		// login prompts.
		ui = sp.getString("user_id", "");
		if (ui.equals("")) {
			ui = "0";
		}
		// 顶部广告滚屏
		RequestManager.init(this);
		inflater = LayoutInflater.from(ClassificationGoodsCart.this);
		// 实例化一个滚动广告类
		Advertisements2 = new Advertisements2(ClassificationGoodsCart.this, true, inflater, 1000);
		
		Intent i = getIntent();
		hisGoods = i.getStringExtra("hisGoods");
		collection = i.getStringExtra("collection");
		id = i.getStringExtra("id");
		project = i.getStringExtra("project");
		if (null == hisGoods) {
			hisGoods = "";
		}
		if (null == collection) {
			collection = "";
		}
		if (null == project) {
			project = "";
		}
		// In project mode the page becomes a spec picker: quantity, related goods, description,
		// service and cart shortcut are hidden, and the cart button is relabelled. If any of these
		// views is missing, the NullPointerException is caught and project becomes "kk", so every
		// later project-mode check fails.
		try {
			if (project.equals("project")) {
				goodsNUMll.setVisibility(View.GONE);
				goodxiangguanLL.setVisibility(View.GONE);
				relatedlayout.setVisibility(View.GONE);
				weblayout.setVisibility(View.GONE);
				gooneBOneIV.setVisibility(View.GONE);
				cart2.setVisibility(View.GONE);
				CustomerService.setVisibility(View.GONE);
				CartButtontv.setText("确定");
			}
		} catch (NullPointerException e) {
			project = "kk";
		}
		// The three tab labels each show their own panel and underline image and hide the other
		// two panels and underlines.
		related0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relatedlayout0.setVisibility(View.VISIBLE);
				imgbottom0.setVisibility(View.VISIBLE);
				relatedlayout.setVisibility(View.GONE);
				imgbottom1.setVisibility(View.GONE);
				weblayout.setVisibility(View.GONE);
				imgbottom2.setVisibility(View.GONE);
			}
		});
		related.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relatedlayout.setVisibility(View.VISIBLE);
				imgbottom1.setVisibility(View.VISIBLE);
				relatedlayout0.setVisibility(View.GONE);
				imgbottom0.setVisibility(View.GONE);
				weblayout.setVisibility(View.GONE);
				imgbottom2.setVisibility(View.GONE);
			}
		});
		web.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weblayout.setVisibility(View.VISIBLE);
				imgbottom2.setVisibility(View.VISIBLE);
				relatedlayout.setVisibility(View.GONE);
				imgbottom1.setVisibility(View.GONE);
				relatedlayout0.setVisibility(View.GONE);
				imgbottom0.setVisibility(View.GONE);
			}
		});
		// The share link carries the goods id and user id. goods_name and shareImg come from the
		// detail and image responses, so a tap before those arrive shares a null name or an empty
		// image.
		classficationgoods2_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil share = new ShareUtil(ClassificationGoodsCart.this,
						goods_name,"优选商城欢迎工程商朋友们，一起去逛逛最专业的广告耗材电子商务平台！","http://shop.example/mobile/index.php?m=default&c=goods&a=index&type=1&id="
										+id+"&user_id="+sp.getString("user_id", ""), shareImg, 0);
				share.share();
			}
		});
	}

	// 商品详情 礼包提示
	private void GiftBag() {
		// Asks whether the goods belong to a gift package. RL3 is shown only when "data" is not
		// the literal string "null", and tapping it opens the GiftBag screen with this goods id as
		// cartID. Errors are ignored, so RL3 keeps its layout visibility.
		String url = AddressData.URLhead + "index.php?c=goods&a=packagegoods&id="
				+ id+"&cityid="+cityID;
		JsonObjectRequest request0 = new JsonObjectRequest(
				com.android.volley.Request.Method.GET, url, null,
				new Listener<JSONObject>() {
					public void onResponse(JSONObject json2) {
						try {
							if (!json2.getString("data").equals("null")) {
								RL3.setVisibility(View.VISIBLE);
								RL3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent cart = new Intent();
										cart.putExtra("cartID", id);
										cart.setClass(
												ClassificationGoodsCart.this,
												GiftBag.class);
										startActivity(cart);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The tag lets Volley cancel requests as a group by tag; this class sets tags but never
		// cancels them.
		request0.setTag("goodsPromote");
		Myapplication.getHttpQueues().add(request0);
	}

	/*************************************************************
	 * ***返回上一页
	 **************************************************/
	private void one() {
		// Top back arrow. If both sx and sxx are set, or neither is, the flags are cleared, the
		// first tab is selected and AppClose closes its tracked activities. If only sxx is set,
		// the flags are cleared and just this screen finishes.
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intentx = new Intent();
				if (!sp.getString("sx", "").equals("") && !sp.getString("sxx", "").equals("")) {
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				} else if(!sp.getString("sxx", "").equals("")){
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					finish();
				}else{
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				}
			}
		});
	}

	/**************************************************************
	 * 商品的活动
	 * **************************************************/
	private void goodsPromote() {
		// Loads the running promotions for this goods; uid is "0" for guests.
		String url = AddressData.URLhead + "index.php?c=goods&a=promotion&id="
				+ id+"&cityid="+cityID+"&uid="+ui;
		System.out.println("商品详情活动：" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				com.android.volley.Request.Method.GET, url, null,
				new Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						// onDestroy nulls these layouts, so a response that arrives after the page
						// closes is dropped here instead of adding views to nothing.
						if (goodsPromoteLL == null || goodsPromoteLL2 == null) {
							return;
						}
						try {
							// When "data" is not "null", a caption goes into goodsPromoteLL2 and
							// one chip per act_name goes into a flow group added to
							// goodsPromoteLL. If any entry lacks act_name, the exception leaves
							// the caption shown with no chip group.
							if (!json.getString("data").equals("null")) {
								JSONArray ja = json.getJSONArray("data");
								TextView tv = new TextView(getBaseContext());
								tv.setText("该商品正在进行：");
								tv.setTextColor(Color.parseColor("#666666"));
								goodsPromoteLL2.addView(tv);
								FlowRadioGroup fr = new FlowRadioGroup(
										getBaseContext());
								for (int i = 0; i < ja.length(); i++) {
									TextView tv2 = new TextView(
											getBaseContext());
									tv2.setText(ja.getJSONObject(i).getString(
											"act_name"));
									tv2.setTextColor(Color.parseColor("#333333"));
									tv2.setPadding(3, 2, 20, 6);
									tv2.setBackgroundResource(R.drawable.gifts);
									LayoutParams lp = new LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									lp.setMargins(0, 2, 1, 1);
									fr.addView(tv2, i, lp);
								}
								goodsPromoteLL.addView(fr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClassificationGoodsCart.this,
								"网络信号不好哦，商品优惠信息没有加载出来！", 300).show();
					}
				});
		request.setTag("goodsPromote21");
		Myapplication.getHttpQueues().add(request);
	}

	/************************************************************************************************
	 * * 顶部 广告图片（轮播图片）
	 *****************************************************************************/
	private void image() {
		// Loads the slideshow images. Each img_url is appended to advertiseArray and shareImg is
		// set to the first one.
		String url = AddressData.URLhead + "index.php?c=goods&a=piclist&id="
				+ id+"&cityid="+cityID;
		JsonObjectRequest request5 = new JsonObjectRequest(
				com.android.volley.Request.Method.GET, url, null,
				new Listener<JSONObject>() {
					public void onResponse(JSONObject classification) {
						try {
							// getJSONArray runs before the "null" check, so a response whose data
							// is not an array throws here. The catch falls through and the
							// slideshow is still built from whatever advertiseArray holds, which
							// is empty on first load.
							JSONArray arrayIMG = classification
									.getJSONArray("data");
							if (!classification.getString("data").equals("null")) {
								int length = arrayIMG.length();
								for (int i = 0; i < length; i++) {
									if (advertiseArray != null) {
										advertiseArray.put(arrayIMG
												.getJSONObject(i).getString(
														"img_url"));
										shareImg = arrayIMG.getJSONObject(0).getString("img_url");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Slideshow objects are nulled in onDestroy; the check keeps a late
						// response from touching them.
						if (llAdvertiseBoard != null
								&& Advertisements2 != null) {
							llAdvertiseBoard.addView(Advertisements2.initView(advertiseArray));
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
					}
				});
		request5.setTag("imiage33");
		Myapplication.getHttpQueues().add(request5);
	}

	/**********************************************************************************************************
	 * * 商品 顶部 名称 规格 。。。。
	 *********************************************************************************************************/
	public void inGoods() {
		// The info icon opens a tip dialog with a delivery-time note and no second line.
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowWindow("● 交货期是指 优选商城订单成立（收到定金或货款）后，一般不多于72个小时，具体以实际为准","");
			}
		});
		String url = AddressData.URLhead + "index.php?c=goods&a=goods_two&id="
				+ id+"&uid="+ui+"&cityid="+cityID;
		System.out.println("商品详情："+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						// Responses for a finishing activity are ignored entirely, including the
						// dialog dismissal inside.
						if(!ClassificationGoodsCart.this.isFinishing()){
							try {
							jo = json.getJSONObject("data");
							supplier_id = jo.getString("supplier_id");
							goods_name = jo.getString("goods_name");
							String fahuo = jo.getString("fahuodi");
							String jiaohuo = jo.getString("jiaohuoshijian");
							// types_new and type_new are kept for buyGood, which shows a
							// repeat-purchase warning when types_new is "1".
							isDispaly = jo.getString("types_new");
							isNum = jo.getString("type_new");
							// A bonus value other than "0" means red packets come with the goods;
							// redPacket renders their names from bonus_name.
							if(!jo.getString("bonus").equals("0")){
								JSONArray ja = jo.getJSONArray("bonus_name");
								redPacket(ja);
							}
							
							// Accessories arrive inside the detail response. Unless the value is
							// "null" they fill the rg0 grid through goodsJsonPJ; otherwise a
							// no-accessories message is shown.
							if(!jo.getString("fittings").equals("null")) {
								JSONArray js = jo.getJSONArray("fittings");
								goodsJsonPJ(js);
							}else{
								goodsCartTV0.setText("暂无该相关配件");
							}
							
							// The shipping-place and delivery-time rows appear only when both
							// strings are non-empty.
							if(!fahuo.equals("") && !jiaohuo.equals("")){
								tvFLL.setVisibility(View.VISIBLE);
								tvFTimeLL.setVisibility(View.VISIBLE);
								tvF.setText(fahuo);
								tvFTime.setText(jiaohuo);
							}
							String suggested_price = jo.getString("suggested_price"); // 建议售价
							String profit_price = jo.getString("profit_price");//利润
							String is_on_price = jo.getString("is_on_price"); // 有无价格库存
							isagency = jo.getString("isagency");
							isverifystatus = jo.getString("isverifystatus");
							String isapplyagency = jo.getString("isapplyagency");
							goodsSpec.setText(jo.getString("goods_spec_type")); // 商品规格
							if (tv1 == null || tv2 == null || tv3 == null
									|| tv4 == null || tv5 == null || tv6 == null) {
							} else {
								tv1.setText(goods_name);
								// A guest, with ui "0", sees login prompts in place of the agent
								// price, total, suggested price, market price and profit, and the
								// agent-apply button is hidden.
								if (ui.equals("0")) {
									gshop_agent.setVisibility(View.GONE);
									tv2.setText("代理价登录后查看");
									TVAllPrice.setText("代理价登录后查看");
									classificationgoodscartTV2_suggested_price.setText("建议售价:登录后查看"); // 建议售价
									classificationgoodscartTV2_market_price.setText("市场采购价:登录后查看"); // 市场价格
									classificationgoodscartTV2_profit_price.setText("利润:登录后查看"); // 利润
								} else {
									// A user_grade other than "0" adds a members-only label built
									// from the stored grade.
									if (!sp.getString("user_grade", "0").equals(
											"0")) {
										tv6.setText(sp.getString("user_grade","")+ "会员专享");
									}
									tv2.setText(jo.getString("shop_price_formated")); // 优惠价格
									TVAllPrice.setText(jo.getString("shop_price_formated"));
									classificationgoodscartTV2_suggested_price.setText("建议售价:"+suggested_price); // 建议售价
									classificationgoodscartTV2_market_price.setText("市场采购价:"+jo.getString("market_price")); // 市场价格
									classificationgoodscartTV2_profit_price.setText("利润:"+profit_price); // 利润
									
									//是否申请代理（0没有 能申请  1 已申请）

									if (isapplyagency.equals("0")) {
										gshop_agent.setVisibility(View.VISIBLE);
										gshop_agent.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														HomePageActivity.Instance.agentSumbit("ClassificationGoodsCart",id,null,"0",supplier_id);
													}
												});
									} else {
										gshop_agent.setText("已申请");
										gshop_agent.setTextColor(Color.parseColor("#cccccc"));
									}
								}
								// projectPrice is taken from the formatted price whether or not
								// the user is logged in; allprict later replaces it with the
								// repriced value.
								projectPrice = jo.getString("shop_price_formated");
								tv4.setText(jo.getString("sales_count")); // 销量
								tv5.setText(jo.getString("goods_number")); // 库存
							}
							jo.getString("goods_img"); // 图片
							// Volume-discount tiers appear only for logged-in users when "volume"
							// is not "null". Each tier line shows its volume_number threshold and
							// volume_price unit price.
							if (!sp.getString("user_id", "").equals("")) {
								if (!jo.getString("volume").equals("null")) {
									TextView tv = new TextView(getBaseContext());
									tv.setText("批量优惠价：");
									tv.setTextColor(Color.parseColor("#4cc8fb"));
									goodsPromotePay.addView(tv);
									JSONArray ja = jo.getJSONArray("volume");
									for (int i = 0; i < ja.length(); i++) {
										TextView tv2 = new TextView(getBaseContext());
										tv2.setText("数量满"
												+ ja.getJSONObject(i).getString("volume_number")
												+ ",单价¥"
												+ ja.getJSONObject(i).getString("volume_price")
												+ "元");
										tv2.setTextColor(Color.parseColor("#4cc8fb"));
										goodsPromotePay2.addView(tv2);
									}
								}
							}
							// supplier_id "0" hides the store icon. Any other id makes the icon
							// open the store page after saving the id to preferences and
							// AddressData.Store_id.
							if (supplier_id.equals("0")) {
								gshop.setVisibility(View.GONE);
							} else {
								gshop.setVisibility(View.VISIBLE);
								gshop.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent it = new Intent();
										editot.putString("shopSid",supplier_id);
										editot.commit();
										AddressData.Store_id = supplier_id;
										it.setClass(ClassificationGoodsCart.this,PersonalStoreFenActivity.class);
										startActivity(it);
									}
								});
							}
							System.out.println(">>>>>>>>>>>5665666>>>>>>>>>>>>");
							du.dismiss();
						} catch (JSONException e) {
							du.dismiss();
							e.printStackTrace();
						}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						du.dismiss();
						Toast.makeText(ClassificationGoodsCart.this,"网络信号不好哦，商品信息数据加载失败..返回重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		// Volley retry policy: a 20 000 ms timeout, one retry, and a backoff multiplier of 1.0, so
		// the timeout does not grow on the retry.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		request.setTag("inGoods");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 赠送红包
	 *
	 * @param ja
	 */
	private void redPacket(JSONArray ja) {
		// Adds a caption to goodsRedPacket and one chip per packet to a flow group in
		// goodsRedPackets. An entry without type_name still adds a chip, just with no text.
		TextView tv = new TextView(getBaseContext());
		tv.setText("该商品赠送红包：");
		tv.setTextColor(Color.parseColor("#666666"));
		goodsRedPacket.addView(tv);
		FlowRadioGroup fr = new FlowRadioGroup(getBaseContext());
		for (int i = 0; i < ja.length(); i++) {
			TextView tv2 = new TextView(
					getBaseContext());
			try {
				tv2.setText(ja.getJSONObject(i).getString(
						"type_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv2.setTextColor(Color.parseColor("#333333"));
			tv2.setPadding(3, 2, 20, 6);
			tv2.setBackgroundResource(R.drawable.gifts);
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 2, 1, 1);
			fr.addView(tv2, i, lp);
		}
		goodsRedPackets.addView(fr);
	}
	
	
	private void ShowWindow(String str,String str1) {
		// The dialog is shown before its window content is replaced, so the custom layout is set
		// on the live window.
		AlertDialog anmialdialog = new AlertDialog.Builder(ClassificationGoodsCart.this).create();
		anmialdialog.show();
		Window window = anmialdialog.getWindow();
		window.setContentView(R.layout.dialog_main_info);
		TextView mTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
		mTitle.setText("小贴士：");

		TextView text = (TextView) window.findViewById(R.id.tv_dialog_message1);
		TextView text2 = (TextView) window.findViewById(R.id.tv_dialog_message2);
		text.setText(str);
		// An empty second string hides the second message line, as the inDetailTip call does.
		if(str1.equals("")){//判断参数为空，隐藏第二个文本显示容器
			text2.setVisibility(View.GONE);
		}else{
			text2.setText(str1);
			text2.setVisibility(View.VISIBLE);
		}
	}

	// 收藏状态查询与收藏按钮
	private void collection() {
		// The favourite state is queried only for a logged-in user; a "collect" value of "true"
		// checks the box and anything else clears it.
		collectionBox = (CheckBox) findViewById(R.id.collectionBox);
		if (!sp.getString("user_id", "").equals("")) {
			String url = AddressData.URLhead + "index.php?c=goods&a=collect&id="
					+ id + "&uid=" + sp.getString("user_id", "") + "&cityid=" + cityID;
			JsonObjectRequest request = new JsonObjectRequest(
					com.android.volley.Request.Method.GET, url, null,
					new Listener<JSONObject>() {
						public void onResponse(JSONObject json) {
							if (collectionBox == null) {
								return;
							}
							try {
								if (json.getJSONObject("data").getString("collect").equals("true")) {
									collectionBox.setChecked(true);
								} else {
									collectionBox.setChecked(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
						}
					});
			request.setTag("collection2");
			Myapplication.getHttpQueues().add(request);
		}
		// A logged-in user's click goes to tocollection, and the checkbox has already flipped on
		// its own. A guest is sent to login with this goods id and ftype "cartlogin", and this
		// screen finishes.
		collectionBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!sp.getString("user_id", "").equals("")) {
					if (collectionBox.isChecked()) {
						tocollection();
					} else {
						tocollection();
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("goodsID", id);
					intent.putExtra("ftype", "cartlogin");
					intent.setClass(ClassificationGoodsCart.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	// 切换收藏，服务器返回提示信息
	private void tocollection() {
		// Calls the server's add-collect action and toasts its errorMessage. The checkbox is not
		// re-synced with the reply.
		String url = AddressData.URLhead + "index.php?c=goods&a=addcollect&id="
				+ id + "&uid=" + sp.getString("user_id", "") + "&cityid=" + cityID;
		JsonObjectRequest request = new JsonObjectRequest(
				com.android.volley.Request.Method.GET, url, null,
				new Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						try {
							Toast.makeText(ClassificationGoodsCart.this,
									json.getString("errorMessage"), 2000).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.setTag("collection");
		Myapplication.getHttpQueues().add(request);
	}

	// Set to true once buyGood sees a complete attribute selection. Nothing in this class sets it
	// back to false.
	Boolean b2 = false;

	/********************************************************************************************
	 * * 购物车
	 *******************************************************/
	private void goodsCart() {
		// This is bound only from goodsAttribute, so the cart button does nothing until the
		// attribute response has been handled.
		LinearLayout cart = (LinearLayout) findViewById(R.id.classificationGoodsCartButton);
		cart.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WorldReadableFiles")
			public void onClick(View v) {
				// In project mode the chosen value ids, labels and price are saved to preferences
				// for the calling screen, "0" is stored when no attributes exist, and the page
				// closes without a cart request.
				if(project.equals("project")){
					if (ja != null) {
						editot.putString("projectSX", ja.toString());
						editot.putString("projectSXName", jaName.toString());
					}else{
						editot.putString("projectSX","0");
						editot.putString("projectSXName","0");
					}
					editot.putString("projectPrice", projectPrice);
					editot.commit();
					finish();
				}else{
						// bool tells the cart callback which follow-up to run: "cart2" when opened
						// from cart history, otherwise "cart". The sx flag is written as soon as
						// the request is queued, not when it succeeds.
						if (hisGoods.equals("购物车历史")) {
							bool = "cart2";
						} else {
							bool = "cart";
						}
						buyGood(v);
						editot.putString("sx", "sx");
						editot.commit();
				}
				
			}
		});
		// The cart shortcut clears the search and brand preferences and both navigation flags,
		// closes the tracked activities, and selects tab index 3.
		cart2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WorldReadableFiles")
			public void onClick(View v) {
				editot.remove("searchName");
				editot.putBoolean("login2", false);
				editot.remove("brand_id");
				editot.remove("brand_name");
				editot.remove("sx");
				editot.remove("sxx");
				editot.commit();
				AppClose.getInstance().exit();
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				if(boo){}else{
					
				}
			}
		});
	}
	
	// Set after a successful add in "cart" mode.
	private boolean boo = false;
	private void buyGood(final View v)  {
		// Without a stored user id the user is sent to login with this goods id, and this screen
		// finishes.
		if (sp.getString("user_id", "").equals("")) {
			Intent in = new Intent();
			in.putExtra("goodsID", id);
			in.putExtra("ftype", "cartlogin");
			in.setClass(ClassificationGoodsCart.this, LoginActivity.class);
			startActivity(in);
			finish();
		} else {
			// The selection counts as complete when ja has one id per attribute group or when
			// there are no groups. For example, 2 groups and ja holding 2 ids sets b2.
			if(ja!=null && itemList.size()==ja.length()){b2=true;}
			if(itemList.size()==0){
				b2=true;
			}
			if (b2) {
				if(!isFinishing()){
					du.show();
				}
				String urls = AddressData.URLhead + "index.php?c=flow&a=add_to_cart_new&uid="
						+ sp.getString("user_id", "")+"&cityid="+cityID;
				// jo is replaced, so the detail object is lost. With no attribute groups ja is
				// null, and Android's JSONObject.put drops the "spec" key instead of sending null.
				jo = new JSONObject();
				try {
					jo.put("uid", sp.getString("user_id", ""));
					jo.put("quick", "1");
					jo.put("spec", ja);
					jo.put("goods_id", id);
					jo.put("number", number);
					jo.put("parent", "0");
					jo.put("identity", "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				System.out.println(urls);
				System.out.println(jo);
				JsonObjectRequest request1 = new JsonObjectRequest(
						com.android.volley.Request.Method.POST, urls, jo,
						new Listener<JSONObject>() {
							public void onResponse(JSONObject cartadd) {
								try {
									System.out.println(cartadd);
									String errorMessage = cartadd
											.getString("errorMessage");
									String errcode = cartadd.getString("errcode");
									// A non-empty errorMessage is toasted whether or not the add
									// succeeded.
									if (!errorMessage.equals("")) {
										Toast.makeText(
												ClassificationGoodsCart.this,
												errorMessage, Toast.LENGTH_LONG).show();
									}
									// types_new "1" adds a warning that type_new purchases were
									// already made and further buys fall back to the member price.
									if (isDispaly.equals("1")) {
										String tip = "此活动您已经购买" + isNum
												+ "次，如果再次购买只能以会员价购买.";
										Toast.makeText(
												ClassificationGoodsCart.this,
												tip, Toast.LENGTH_LONG).show();
									}
									// errcode "0" means success. "cart" mode dismisses the dialog
									// and either closes the page, when collection is "收藏222", or
									// updates the badge. The badge shows the quantity just added,
									// capped as text: "120" shows "99+".
									if (errcode.equals("0")) {
										if (bool.equals("cart")) {
											Toast.makeText(
													ClassificationGoodsCart.this,"已添加购物车！",100).show();
												du.dismiss();
												if (collection.equals("收藏222")) {
													finish();
												} else {
													if (Integer.parseInt(number) >= 99) {
														shopping_num.setText("99+");
													} else {
														shopping_num.setText(number);
													}
												}
											boo = true;
										} else if (bool.equals("cart2")) {
											du.dismiss();
											editot.remove("searchName");
											editot.putBoolean("login2", false);
											editot.remove("brand_id");
											editot.remove("brand_name");
											editot.commit();
											if (Integer.parseInt(number) >= 99) {
												shopping_num.setText("99+");
											} else {
												shopping_num.setText(number);
											}
											Toast.makeText(
													ClassificationGoodsCart.this,"已添加购物车！",100).show();
											if (hisGoods.equals("购物车历史")&& ShoppingCartActivity.Instance != null) {
												ShoppingCartActivity.Instance.shopCartChange();
											}
										}
										// 购物车数量
										String cart_number = cartadd.getJSONObject("data").getString("cart_number");
										if (!cart_number.equals("0")) {
											myapp.getTabmsg().setText(cart_number);
											myapp.getTabmsg().setVisibility(View.VISIBLE);
										} else {
											myapp.getTabmsg().setVisibility(View.GONE);
										}
									} else {
										du.dismiss();
										// On failure, an errorMessage containing "不足"
										// (insufficient) opens the out-of-stock popup anchored on
										// the cart button.
										if(errorMessage.contains("不足")){
											showWindow2(v);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								du.dismiss();
							}
						});
				request1.setTag("goodscart");
				Myapplication.getHttpQueues().add(request1);
			} else {
				// Reached when ja is null or shorter than the number of attribute groups.
				Toast.makeText(ClassificationGoodsCart.this, "请选择属性！", Toast.LENGTH_LONG).show();
			}
		}
	}


	// Shared by all three popups here; each new popup replaces the reference that onDestroy later
	// clears.
	private PopupWindow popupWindow;

	@SuppressLint({ "WrongViewCast", "InflateParams" })
	private void showWindow(final View v) {
		// Popup whose button clears the search and brand preferences, closes the popup, selects
		// tab index 3 and closes the tracked activities.
		view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		Button popAccount = (Button) view.findViewById(R.id.popAccount);

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 要为popupWindow设置一个背景才有效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// measure(0, 0) measures with UNSPECIFIED specs to get the popup's natural size before it
		// is shown.
		view.measure(0, 0);
		int windowHeight = view.getMeasuredHeight();
		int windowWidth = view.getMeasuredWidth();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Centres the popup horizontally on the anchor and places it directly above. Example:
		// anchor at x=100 and width 200 with a popup 120 wide gives x = 100 + 100 - 60 = 140, and
		// y is the anchor's top minus the popup height.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0] + v.getWidth() / 2 - windowWidth / 2, location[1]
						- windowHeight);
		popAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击消失
				editot.remove("searchName");
				editot.putBoolean("login2", false);
				editot.remove("brand_id");
				editot.remove("brand_name");
				editot.commit();
				popupWindow.dismiss();
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
				AppClose.getInstance().exit();
			}
		});

	}
	// Holds the root of whichever popup was inflated last.
	private View view;

	// 缺货提示进入
	private void showWindow2(final View v) {
		// Out-of-stock popup, positioned like the other popups. Its button closes it and opens the
		// shortage-record screen with the goods id and name.
		view = LayoutInflater.from(this).inflate(R.layout.popupwindow2, null);
		Button popAccount2 = (Button) view.findViewById(R.id.popAccount2);

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 要为popupWindow设置一个背景才有效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.measure(0, 0);
		int windowHeight = view.getMeasuredHeight();
		int windowWidth = view.getMeasuredWidth();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0] + v.getWidth() / 2 - windowWidth / 2, location[1]
						- windowHeight);
		popAccount2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击消失
				popupWindow.dismiss();
				Intent i = new Intent();
				i.putExtra("goodsid", id);
				i.putExtra("goods_name", goods_name);
				i.setClass(ClassificationGoodsCart.this, Lack_record.class);
				startActivity(i);
			}
		});

	}

	// 在线客服QQ弹窗
	private void call() {
		// The customer-service area opens the chat popup anchored on itself.
		CustomerService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qqshowWindow(v);
			}
		});
	}

	private void qqshowWindow(View v) {
		view = LayoutInflater.from(this).inflate(
				R.layout.qq_popupwindow, null);
		TextView qqButton1 = (TextView) view
				.findViewById(R.id.qq_button1);
		TextView qqButton2 = (TextView) view
				.findViewById(R.id.qq_button2);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(0, 0);
		int windowHeight = view.getMeasuredHeight();
		int windowWidth = view.getMeasuredWidth();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow
				.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
								+ v.getWidth() / 2 - windowWidth / 2,
						location[1] - windowHeight);
		// The popup is shown in both cases. Without the chat client its two buttons get no
		// listener, and only a toast appears.
		if (isQQClientAvailable(this)) {
			qqButton1.setOnClickListener(Listener);
			qqButton2.setOnClickListener(Listener);
		} else {
			Toast.makeText(ClassificationGoodsCart.this,
					"提示：您的手机上没有安装qq!",
					500).show();
		}
	}

	// 判断是否安装了QQ客户端
	public static boolean isQQClientAvailable(Context context) {
		// Scans every installed package for either of two package names, ignoring case; the first
		// match returns true.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	// Picks a chat URI by button id and opens it with ACTION_VIEW. A missing handler becomes a
	// toast, and the popup is dismissed in every case.
	public View.OnClickListener Listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url1 = "";
			switch (v.getId()) {
				case R.id.qq_button1:
					url1 = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
					break;
				case R.id.qq_button2:
					url1 = "mqqwpa://im/chat?chat_type=wpa&uin=100000002";
					break;
				default:
					break;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(url1)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(
						ClassificationGoodsCart.this,
						"提示：您的手机上没有安装qq!",
						500).show();
			}
			popupWindow.dismiss();
		}
	};

	@SuppressLint("WorldReadableFiles")
	private void back() {
		// Second back arrow. If both sx and sxx are set it behaves like one(); otherwise it clears
		// only sxx, keeps sx, and finishes.
		ImageView back = (ImageView) findViewById(R.id.classficationgoods2_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!sp.getString("sx", "").equals("") && !sp.getString("sxx", "").equals("")) {
					editot.remove("sx");
					editot.remove("sxx");
					editot.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				} else {
					if(editot!=null){
						editot.remove("sxx");
						editot.commit();
					}
					finish();
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Re-reads the application object before the normal resume.
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) this.getApplication();
		}
		super.onResume();
	}

	// 操作返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rules as back() and returns true, so the
		// framework does not also handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!sp.getString("sx", "").equals("") && !sp.getString("sxx", "").equals("")) {
				editot.remove("sx");
				editot.remove("sxx");
				editot.commit();
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				AppClose.getInstance().exit();
			}else{
				editot.remove("sxx");
				editot.commit();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*****************************************************************************************************************
	 * * TextEdit
	 ****************************************************************************************************************/
	private int count;

	private void count() {
		image1 = (ImageView) findViewById(R.id.classificationGoodsCartIV_1);
		image2 = (ImageView) findViewById(R.id.classificationGoodsCartIV_2);
		edit = (EditText) findViewById(R.id.classificationGoodsCartET);
		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Every text change, typed or set by the buttons, copies the text into number and
			// requests a new price, so each tap sends one price request.
			public void afterTextChanged(Editable s) {
				String sumCount = s.toString();
				number = sumCount;
				allprict();
			}
		});
		image2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Plus: with "3" in the box, count becomes 3 and then 4, and setting "4" fires the
				// watcher. With an empty box, the last count is used.
				if (!edit.getText().toString().equals("")) {
					count = Integer.valueOf(edit.getText().toString());
				}
				count++;
				edit.setText(String.valueOf(count));
				number = edit.getText().toString();
			}
		});
		image1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!edit.getText().toString().equals("")) {
					count = Integer.valueOf(edit.getText().toString());
				}
				// Minus never goes below 1: at 1 or less it writes "1", otherwise it decrements
				// and writes the new value.
				if (count <= 1) {
					edit.setText("1");
				} else {
					count--;
					edit.setText(String.valueOf(count));
					number = edit.getText().toString();
				}
			}
		});
	}

	// 商品属性
	private String isDispaly;
	// ui is the user id or "0" for guests. url is shared by inJsonGoods and webview, and the later
	// call overwrites it.
	private String ui, isNum,url,shareImg="",isagency="",isverifystatus="";
	private void inJsonGoods() {
		// 商品 属性 属性的列表
		ma = new HashMap<String, String>();
		maName = new HashMap<String, String>();
			 url = AddressData.URLhead + "index.php?c=goods&a=properties&t=spe&" + "id="
			+  id + "&uid=" + ui+"&cityid="+cityID;
			JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
					new Listener<JSONObject>() {
						public void onResponse(JSONObject json) {
							if (ma == null) {
								return;
							}
							itemList = new ArrayList<ClassificationGoodsCartBean>(); // 商品
								try {
									if (!json.getString("data").equals("null")) {
										JSONArray data = json.getJSONArray("data");
										for (int i = 0, length = data.length(); i < length; i++) {
											List<Map<String, Object>> valuess = new ArrayList<Map<String, Object>>();
											ClassificationGoodsCartBean bean = new ClassificationGoodsCartBean();
											// Each group becomes a bean holding its attr_type,
											// attr_id, name, and a list of label, price, id and
											// format_price maps, one per value.
											bean.attr_type = data.getJSONObject(i).getString("attr_type");
											bean.attr_id = data.getJSONObject(i).getString("attr_id");
											bean.name = data.getJSONObject(i).getString("name");
											JSONArray valuesLength = data.getJSONObject(i).getJSONArray("values");
											for (int ii = 0, valuesL = valuesLength.length(); ii < valuesL; ii++) {
												// The first value of each group is the default
												// choice. It is written into the maps, ja and jaName
												// are rebuilt, and a price request goes out, so
												// three groups produce three price requests and only
												// the last carries the full selection.
												if (ii == 0) {
													ma.put(data.getJSONObject(i).getString("attr_id"),
															valuesLength.getJSONObject(ii).getString("id"));
													maName.put(data.getJSONObject(i).getString("attr_id"),
															valuesLength.getJSONObject(ii).getString("label"));
													allSet = ma.entrySet();
													allSetName = maName.entrySet();
													iter = allSet.iterator();
													iterName = allSetName.iterator();
													ja = new JSONArray();
													jaName = new JSONArray();
													while (iter.hasNext()) {
														me = iter.next();
														ja.put(me.getValue().toString());
													}
													while (iterName.hasNext()) {
														meName = iterName.next();
														jaName.put(meName.getValue().toString());
													}
													allprict(); // 第一次调用 ，参数默认
												}
												Map<String, Object> mapspinner = new HashMap<String, Object>();
												mapspinner.put("label",valuesLength.getJSONObject(ii).getString("label"));
												mapspinner.put("price",valuesLength.getJSONObject(ii).getString("price"));
												mapspinner.put("id",valuesLength.getJSONObject(ii).getString("id"));
												mapspinner.put("format_price",valuesLength.getJSONObject(ii).getString("format_price"));
												valuess.add(mapspinner);
												bean.valuess = valuess;
											}
											itemList.add(bean);
										}
										// The attribute views are built even when "data" is
										// "null", because goodsAttribute also binds the quantity
										// and cart controls.
										goodsAttribute();
									} else {
										goodsAttribute();
									}
								} catch (JSONException e) {
									// A parse error dismisses the dialog but skips goodsAttribute,
									// leaving the cart button and quantity buttons unbound.
									du.dismiss();
									e.printStackTrace();
								}
							}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(ClassificationGoodsCart.this,
									"网络信号不好哦，属性数据加载失败..返回重新加载！", Toast.LENGTH_LONG).show();
						}
					});
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			request.setTag("inJsonGoods");
			Myapplication.getHttpQueues().add(request);
		
	}

	// 遍历商品属性
	@SuppressLint("NewApi")
	private void goodsAttribute() {
		// Each group adds a caption and a flow radio group tagged with its attr_id to the "layout"
		// container.
		for (int i = 0, length = itemList.size(); i < length; i++) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			TextView tv = new TextView(ClassificationGoodsCart.this);
			tv.setText(itemList.get(i).name + ":");
			tv.setTextSize(14);
			tv.setTextColor(getResources().getColor(R.color.black));
			rga = new FlowRadioGroup(ClassificationGoodsCart.this);
			rga.setTag(itemList.get(i).attr_id); // 属性设置tag
			rga.setOrientation(RadioGroup.HORIZONTAL);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(6, 10, 60, 5);
			// A button added to a RadioGroup without an id is given a generated one, which lets
			// check() select the first button as the default.
			for (int i1 = 0, length1 = itemList.get(i).valuess.size(); i1 < length1; i1++) {
				RadioButton rb = new RadioButton(ClassificationGoodsCart.this);
				rb.setBackgroundResource(R.drawable.selector);
				rb.setTextColor(getResources().getColorStateList(
						R.drawable.selector2));
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setGravity(Gravity.CENTER);
				rb.setPaddingRelative(8, 6, 22, 12);
				rb.setTextSize(13);
				rb.setText(itemList.get(i).valuess.get(i1).get("label")
						.toString());
				rga.addView(rb, i1, lp);
				if (i1 == 0) {
					rga.check(rb.getId());
				}
			}
			rga.invalidate();
			// The listener is attached after the default check, so building the group sends no
			// extra price request.
			rga.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The checked button is matched by tag and label against the parsed values. On
					// a match, that group's entries in ma and maName are replaced, ja and jaName
					// are rebuilt, and the price is requested again. If two values share a label,
					// each match reprices and the last id wins.
					RadioButton r = (RadioButton) findViewById(checkedId);
					String tages = group.getTag().toString();
					for (int i = 0, length = itemList.size(); i < length; i++) {
						for (int i1 = 0, length1 = itemList.get(i).valuess
								.size(); i1 < length1; i1++) {
							if (tages.equals(itemList.get(i).attr_id) && r.getText()
									.equals(itemList.get(i).valuess.get(i1)
											.get("label"))) {
								ma.put(tages, itemList.get(i).valuess.get(i1)
										.get("id").toString());
								maName.put(tages, itemList.get(i).valuess.get(i1)
										.get("label").toString());
								allSet = ma.entrySet();
								allSetName = maName.entrySet();
								iter = allSet.iterator();
								iterName = allSetName.iterator();
								ja = new JSONArray();
								jaName = new JSONArray();
								while (iter.hasNext()) {
									me = iter.next();
									ja.put(me.getValue().toString());
								}
								while (iterName.hasNext()) {
									meName = iterName.next();
									jaName.put(meName.getValue().toString());
								}
								allprict();
							}
						}
					}
				}
			});
			// When the container is missing nothing is shown, but the quantity and cart controls
			// are still bound below.
			if (layout != null) {
				layout.addView(tv);
				layout.addView(rga);
			}
		}
		count();
		goodsCart();
	}

	/**************************************************************************************
	 * * 总价格 返回spce 属性
	 */
	Entry<String, String> me, meName;
	Set<Entry<String, String>> allSet, allSetName;
	Iterator<Entry<String, String>> iter, iterName;

	// POSTs the goods id, the selected value ids and the quantity. The reply's "price" fills the
	// total, with a login prompt for guests, and also becomes projectPrice. A productinfo other
	// than "null" replaces the stock count with product_number.
	private void allprict() {
		String urlsaa = AddressData.URLhead
				+ "index.php?c=goods&a=price&uid=" + sp.getString("user_id", "")+"&cityid="+cityID;
		jo1 = new JSONObject();
		try {
			jo1.put("id", id);
			jo1.put("attr", ja);
			jo1.put("number", number);
			System.out.println("重价url:" + urlsaa);
			System.out.println("重价post:" + jo1);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		JsonObjectRequest mJsonObjectRequests = new JsonObjectRequest(com.android.volley.Request.Method.POST, urlsaa,
				jo1, new Listener<JSONObject>() {
					public void onResponse(JSONObject price) {
						System.out.println(price);
						if (price != null) {
							try {
								JSONObject j = price.getJSONObject("data");
								if (TVAllPrice != null) {
									if (ui.equals("0")) {
										TVAllPrice.setText("代理价登录后查看");
									} else {
										TVAllPrice.setText(j.getString("price"));
									}
									projectPrice = j.getString("price").toString();

								}
								if (tv5 != null) {
									if (!j.getString("productinfo").equals("null")) {
										tv5.setText(j.getJSONObject("productinfo").getString("product_number").toString());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
					}
				});
		mJsonObjectRequests.setTag("allprict");
		Myapplication.getHttpQueues().add(mJsonObjectRequests);
	}

	// Set to "cart" or "cart2" just before buyGood, and read in its success callback.
	private String bool;
	public TextView shopping_num;
	private GridView rg0, rg;
	private ClassificationGoodsCart_3_1Adapter classificationGoodsCart_3_1Adapter;
	private ClassificationGoodsCart_3_1Adapter classificationGoodsCart_3_1Adapter02;
	// list holds related goods and listP holds accessories, each capped at 8. The grid click
	// listeners read them by position.
	public List<ClassificationGoodsCart_3_1bean> list,listP; // 相关商品
	private TextView goodsCartTV,goodsCartTV0;
	private RelativeLayout RL1; 

	private Intent in;

	// 相关商品 加入购物车 加入收藏
	public void goodsJson() {
		// Related goods for this product; only the first 8 entries of "data" are used.
		String ulss = AddressData.URLhead + "index.php?c=goods&a=related_two&" + "id=" + id + "&uid=" + ui;
		System.out.println("相关商品url:" + ulss);
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ulss, null, new Listener<JSONObject>() {
					public void onResponse(JSONObject goodsat) {
						try {
							list = new ArrayList<ClassificationGoodsCart_3_1bean>();
							if (!goodsat.getString("data").equals("null")) {
								JSONArray data = goodsat.getJSONArray("data");
								int length = data.length();
								if(length>8){length=8;}
								for (int i = 0; i < length; i++) {
									ClassificationGoodsCart_3_1bean bean = new ClassificationGoodsCart_3_1bean();
									bean.goods_id = data.getJSONObject(i).getString("goods_id"); // 商品ID
									bean.goods_name = data.getJSONObject(i).getString("goods_name"); // 商品名称
									// 商品缩略图地址
									bean.goods_thumb = data.getJSONObject(i).getString("goods_thumb");
									bean.shop_price = data.getJSONObject(i).getString("shop_price"); // 商品本店价格
									bean.shop_price = data.getJSONObject(i).getString("shop_price"); // 商品本店价格
									bean.supplier_id = data.getJSONObject(i).getString("supplier_id");
									bean.market_price = data.getJSONObject(i).getString("market_price"); // 市场售价
									String promote_price = data.getJSONObject(i).getString("promote_price"); // 促销价
									// An empty or zero promotional price, in any of the listed
									// text forms, is stored as "" so the adapter treats it as no
									// promotion.
									if (promote_price.equals("")|| promote_price.equals("￥0.00元")|| promote_price.equals("￥0元")|| promote_price.equals("0")) {
										bean.promote_price = "";
									} else {
										bean.promote_price = promote_price;
									}
									bean.bonus = data.getJSONObject(i).getString("bonus"); // 有无红包
									bean.volume = data.getJSONObject(i).getString("volume"); // 批量优惠
									bean.packages = data.getJSONObject(i).getString("packages"); // 礼包
									bean.favourable = data.getJSONObject(i).getString("favourable"); // 优惠活动
									bean.suggested_price = data.getJSONObject(i).getString("suggested_price"); // 建议售价
									bean.profit_price = data.getJSONObject(i).getString("profit_price"); // 利润
									bean.is_on_price = data.getJSONObject(i).getString("is_on_price"); // 有无价格
									bean.isagency = data.getJSONObject(i).getString("isagency");
									bean.isverifystatus = data.getJSONObject(i).getString("isverifystatus");
									bean.isapplyagency = data.getJSONObject(i).getString("isapplyagency");
									bean.supplier_num = data.getJSONObject(i).getString("supplier_num");
									bean.attrs = data.getJSONObject(i).getString("cart_num").toString(); // 商品购物车数量
									// attrId gets the first value id of every attribute group as
									// the default spec, and attrIddialog gets every label of every
									// group in one flat list. For example, groups Color [red,
									// blue] and Size [S] give attrId [redId, SId] and attrIddialog
									// [red, blue, S].
									if (data.getJSONObject(i).getString("goods_attr").equals("null")) {
										bean.attrId = null;
									} else {
										JSONArray values = data.getJSONObject(i).getJSONArray("goods_attr");
										JSONArray attrId = new JSONArray();
										JSONArray attrIddialog = new JSONArray();
										for (int i1 = 0; i1 < values.length(); i1++) {
											JSONArray attrIdsss = values.getJSONObject(i1).getJSONArray("values");
											for (int i2 = 0; i2 < attrIdsss.length(); i2++) {
												attrIddialog.put(attrIdsss.getJSONObject(i2).getString("label"));
											}
											attrId.put(values.getJSONObject(i1).getJSONArray("values").getJSONObject(0).getString("id"));
										}
										bean.attrId = attrId;
										bean.attrIddialog = attrIddialog;
									}

									list.add(bean);
								}
								// Adapter mode 1 is used for this grid; the grid's adapter is
								// cleared before the new one is set.
								classificationGoodsCart_3_1Adapter = new ClassificationGoodsCart_3_1Adapter(ClassificationGoodsCart.this, list, ui,myapp,1);
								if(rg!=null){
									rg.setAdapter(null);
									rg.setAdapter(classificationGoodsCart_3_1Adapter);
								}
							}else{
								// The "null" data case shows a no-related-goods message instead of
								// filling the grid.
								if (goodsCartTV != null) {
									goodsCartTV.setText("暂无该相关商品");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
					}
				});
		mJsonObjectRequest.setTag("goodsJsona");
		Myapplication.getHttpQueues().add(mJsonObjectRequest);
	}

	// 更新 相关商品 加入购物车 加入收藏
	public void goodsJson022() {
		// Public hook that makes the related-goods adapter redraw from the current list.
		if (classificationGoodsCart_3_1Adapter != null) {
			classificationGoodsCart_3_1Adapter.setonChange(list);
		}
	}

	// Accessories come from the detail response's "fittings" array and are parsed like related
	// goods, capped at 8, into the rg0 grid with adapter mode 2.
	private void goodsJsonPJ(JSONArray json) {
		try {
			listP = new ArrayList<ClassificationGoodsCart_3_1bean>();
			int length = json.length();
			if(length>8){length=8;}
			for (int i = 0; i < length; i++) {
				ClassificationGoodsCart_3_1bean bean = new ClassificationGoodsCart_3_1bean();
				bean.goods_id = json.getJSONObject(i).getString("goods_id"); // 商品ID
				bean.goods_name = json.getJSONObject(i).getString("goods_name"); // 商品名称
				// 商品缩略图地址
				bean.goods_thumb = json.getJSONObject(i).getString("goods_thumb");
				bean.shop_price = json.getJSONObject(i).getString("shop_price"); // 商品本店价格
				bean.supplier_id = json.getJSONObject(i).getString("supplier_id");
				bean.market_price = json.getJSONObject(i).getString("market_price"); // 市场售价
				String promote_price = json.getJSONObject(i).getString("promote_price"); // 促销价
				if (promote_price.equals("")|| promote_price.equals("￥0.00元")|| promote_price.equals("￥0元")|| promote_price.equals("0")) {
					bean.promote_price = "";
				} else {
					bean.promote_price = promote_price;
				}
				bean.bonus = json.getJSONObject(i).getString("bonus"); // 有无红包
				bean.volume = json.getJSONObject(i).getString("volume"); // 批量优惠
				bean.packages = json.getJSONObject(i).getString("packages"); // 礼包
				bean.favourable = json.getJSONObject(i).getString("favourable"); // 优惠活动
				bean.suggested_price = json.getJSONObject(i).getString("suggested_price"); // 建议售价
				bean.profit_price = json.getJSONObject(i).getString("profit_price"); // 利润
				bean.is_on_price = json.getJSONObject(i).getString("is_on_price"); // 有无价格
				bean.isagency = json.getJSONObject(i).getString("isagency");
				bean.isverifystatus = json.getJSONObject(i).getString("isverifystatus");
				bean.isapplyagency = json.getJSONObject(i).getString("isapplyagency");
				bean.supplier_num = json.getJSONObject(i).getString("supplier_num");
				bean.attrs = json.getJSONObject(i).getString("cart_num").toString(); // 商品购物车数量
				if (json.getJSONObject(i).getString("goods_attr").equals("null")) {
					bean.attrId = null;
				} else {
					JSONArray values = json.getJSONObject(i).getJSONArray("goods_attr");
					JSONArray attrId = new JSONArray();
					JSONArray attrIddialog = new JSONArray();
					for (int i1 = 0; i1 < values.length(); i1++) {
						JSONArray attrIdsss = values.getJSONObject(i1).getJSONArray("values");
						for (int i2 = 0; i2 < attrIdsss.length(); i2++) {
							attrIddialog.put(attrIdsss.getJSONObject(i2).getString("label"));
						}
						attrId.put(values.getJSONObject(i1).getJSONArray("values").getJSONObject(0).getString("id"));
					}
					bean.attrId = attrId;
					bean.attrIddialog = attrIddialog;
				}
				
				listP.add(bean);
			}
			classificationGoodsCart_3_1Adapter02 = new ClassificationGoodsCart_3_1Adapter(ClassificationGoodsCart.this, listP, ui,myapp,2);
			if(rg0!=null){
				rg0.setAdapter(classificationGoodsCart_3_1Adapter02);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	// 更新 相关商品 加入购物车 加入收藏
	public void goodsJsonPJ022() {
		// Public hook that makes the accessory adapter redraw from listP.
		if (classificationGoodsCart_3_1Adapter02 != null) {
			classificationGoodsCart_3_1Adapter02.setonChange(listP);
		}
	}

	private Document doc; // 网页转换
	private String newHtmlContent = "";

	// Makes sure the description page is fetched only once per instance.
	private boolean tweb = true;

	/************************************************************************
	 * 商品视图
	 */
	private void webview() {
		// Fetches the description page on a plain thread with a 6-second Jsoup timeout. It sets
		// every img to 100% width and auto height so images fit the screen, keeps the HTML, then
		// posts message 2 from the pool. On an IOException nothing is posted, and the tab stays
		// empty.
		if (tweb) {
			url = AddressData.URLhead + "index.php?c=goods&a=goods&" + "id=" + id + "&info=1";
			// The WebView is built with the application context rather than the activity, and
			// onDestroy drops it.
			mWebView = new WebView(getApplicationContext());
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						doc = Jsoup.connect(url).timeout(6000).get();
						final Elements mElements = doc.getElementsByTag("img");
						for (Element mMElement : mElements) {
							mMElement.attr("width", "100%").attr("height","auto");
						}
						newHtmlContent = doc.toString();
						MyThreadPool.submit(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ExceptionInInitializerError e) {
						e.printStackTrace();
					}
				}
			}).start();
			tweb = false;
		}
	}

	// 发送退出广播并关闭
	protected void myExit() {
		// Broadcasts the "ExitApp" action and then finishes through the superclass's finish.
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	// 手动清除掉view中所有的对象
	@Override
	protected void onDestroy() {
		// Detaches listeners, adapters and dynamic child views and nulls the fields, which is why
		// the network callbacks check their views for null. Several layouts are set back to
		// visible before their references are dropped.
		if (popupWindow != null) {
			//popupWindow背景需要单独设置为空
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		view = null;
		if (edit != null) {
			edit.addTextChangedListener(null);
			edit = null;
		}
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView = null;
		}
		if (collectionBox != null) {
			collectionBox.setOnClickListener(null);
			collectionBox = null;
		}
		if (web != null) {
			web.setOnClickListener(null);
			web = null;
		}
		if (related != null) {
			related.setOnClickListener(null);
			related = null;
		}
		tv1 = null;
		tv2 = null;
		tv3 = null;
		tv4 = null;
		tv5 = null;
		tv6 = null;
		TVAllPrice = null;
		CartButtontv = null;
		tvFTime = null;
		tvF = null;
		if (tvFTimeLL != null) {
			tvFTimeLL.setVisibility(View.VISIBLE);
			tvFTimeLL = null;
		}
		if (tvFLL != null) {
			tvFLL.setVisibility(View.VISIBLE);
			tvFLL = null;
		}
		if (image != null) {
			image.setOnClickListener(null);
			image = null;
		}
		if (CustomerService != null) {
			CustomerService.setOnClickListener(null);
			CustomerService = null;
		}
		id = null;
		url = null;
		number = null;
		goods_name = null;
		project = null;
		collection = null;
		hisGoods = null;
		if (itemList != null) {
			itemList.clear();
			itemList = null;
		}
		if (classificationgoodscartTV2_profit_price != null) {
			classificationgoodscartTV2_profit_price.setVisibility(View.VISIBLE);
			classificationgoodscartTV2_profit_price = null;
		}

		if (classificationgoodscartTV2_market_price != null) {
			classificationgoodscartTV2_market_price.setVisibility(View.VISIBLE);
			classificationgoodscartTV2_market_price = null;
		}

		if (classificationgoodscartTV2_suggested_price != null) {
			classificationgoodscartTV2_suggested_price.setVisibility(View.VISIBLE);
			classificationgoodscartTV2_suggested_price = null;
		}

		if (classificationgoodscartTV2LL != null) {
			classificationgoodscartTV2LL.setVisibility(View.VISIBLE);
			classificationgoodscartTV2LL = null;
		}

		if (rga != null) {
			rga.setOnCheckedChangeListener(null);
			rga = null;
		}

		if (image1 != null) {
			image1.setOnClickListener(null);
			image1 = null;
		}

		if (image2 != null) {
			image2.setOnClickListener(null);
			image2 = null;
		}
		if (back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		if (classficationgoods2_share != null) {
			classficationgoods2_share.setOnClickListener(null);
			classficationgoods2_share = null;
		}

		if (imgbottom1 != null) {
			imgbottom1.setVisibility(View.VISIBLE);
			imgbottom1 = null;
		}
		if (imgbottom2 != null) {
			imgbottom2.setVisibility(View.VISIBLE);
			imgbottom2 = null;
		}
		if(Advertisements2!=null){
			Advertisements2.close();
			Advertisements2 = null;
		}
		if (cart2 != null) {
			cart2.setOnClickListener(null);
			cart2 = null;
		}
		if (gooneBOneIV != null) {
			gooneBOneIV.setVisibility(View.VISIBLE);
			gooneBOneIV = null;
		}
		if (goodxiangguanLL != null) {
			goodxiangguanLL.setVisibility(View.VISIBLE);
			goodxiangguanLL = null;
		}
		if (goodsNUMll != null) {
			goodsNUMll.setVisibility(View.VISIBLE);
			goodsNUMll = null;
		}
		if (goodsPromoteLL != null) {
			goodsPromoteLL.removeAllViews();
			goodsPromoteLL = null;
		}
		if (goodsPromoteLL2 != null) {
			goodsPromoteLL2.removeAllViews();
			goodsPromoteLL2 = null;
		}
		if (goodsRedPacket != null) {
			goodsRedPacket.removeAllViews();
			goodsRedPacket = null;
		}
		if (goodsRedPackets != null) {
			goodsRedPackets.removeAllViews();
			goodsRedPackets = null;
		}
		if (goodsPromotePay != null) {
			goodsPromotePay.removeAllViews();
			goodsPromotePay = null;
		}

		if (goodsPromotePay2 != null) {
			goodsPromotePay2.removeAllViews();
			goodsPromotePay2 = null;
		}

		if (llAdvertiseBoard != null) {
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}

		goodsSpec = null;
		cityID = null;
		supplier_id = null;
		bool = null;
		projectPrice = null;
		ma = null;
		maName = null;
		jo = null;
		jo1 = null;
		ja = null;
		jaName = null;
		allSet = null;
		allSetName = null;
		iter = null;
		iterName = null;
		me = null;
		meName = null;
		isagency = null;
		if (weblayout != null) {
			weblayout.setVisibility(View.VISIBLE);
			weblayout.removeAllViews();
			weblayout = null;
		}
		advertiseArray = null;
		inflater = null;
		if (rg != null) {
			rg.setOnItemClickListener(null);
			rg.setAdapter(null);
			rg = null;
		}
		if (list != null) {
			list.clear();
			list = null;
		}
		classificationGoodsCart_3_1Adapter = null;
		classificationGoodsCart_3_1Adapter02 = null;
		if (RL1 != null) {
			RL1.setOnClickListener(null);
			RL1 = null;
		}
		if (RL3 != null) {
			RL3.setOnClickListener(null);
			RL3 = null;
		}
		if (relatedlayout != null) {
			relatedlayout.setVisibility(View.VISIBLE);
			relatedlayout = null;
		}
		doc = null;
		gshop = null;
		if (gshop != null) {
			gshop.setVisibility(View.VISIBLE);
			gshop.setOnClickListener(null);
			gshop = null;
		}
		if (gshop_agent != null) {
			gshop_agent.setVisibility(View.VISIBLE);
			gshop_agent.setTextColor(0);
			gshop_agent.setOnClickListener(null);
			gshop_agent = null;
		}
		goodsCartTV = null;
		newHtmlContent = null;
		// Swapping in another content layout detaches the old view tree from the window before the
		// superclass's onDestroy runs.
		setContentView(R.layout.a);
		super.onDestroy();
	}

	// Created during field initialisation on the main thread, so messages sent from pool threads
	// are handled on the main looper.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 starts every load, binds the back arrows and customer service, and starts
			// the description fetch.
			case 1:
				back();
				image();
				inGoods();
				goodsPromote();
				inJsonGoods();
				collection();
				GiftBag();
				one();
				call();
				goodsJson();
				webview();
				break;
			case 2:
				// Message 2 may arrive after onDestroy. Otherwise the fetched HTML is loaded with
				// no base URL, so relative paths in the page cannot resolve, and the WebView is
				// added to its tab.
				if (mWebView == null || weblayout == null) {
					break;
				}
				mWebView.loadDataWithBaseURL(null, newHtmlContent,
						"text/html", "utf-8", null);
				weblayout.addView(mWebView);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Binds every view the loaders use. It must run before message 1 is handled, because the
	// loaders write to these fields directly.
	private void init() {
		gshop = (ImageView) findViewById(R.id.gshop);
		gshop_agent = (TextView) findViewById(R.id.gshop_agent);
		imgbottom0 = (ImageView) findViewById(R.id.goodsrelatedImg0);
		imgbottom1 = (ImageView) findViewById(R.id.goodsrelatedTV2);
		imgbottom2 = (ImageView) findViewById(R.id.goodswebViewTV2);
		classficationgoods2_share = (ImageView) findViewById(R.id.classficationgoods2_share);
		goodsNUMll = (LinearLayout) findViewById(R.id.goodsNUMll);
		back = (ImageView) findViewById(R.id.gooneIV);
		gooneBOneIV = (RelativeLayout) findViewById(R.id.gooneBOneIV);
		goodxiangguanLL = (LinearLayout) findViewById(R.id.goodxiangguanLL);
		cart2 = (RelativeLayout) findViewById(R.id.classificationGoodsCartButtonGO);
		shopping_num = (TextView) findViewById(R.id.shopping_num);
		CartButtontv = (TextView) findViewById(R.id.classificationGoodsCartButtontv);
		CustomerService = (RelativeLayout) findViewById(R.id.CustomerService);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard2);
		classificationgoodscartTV2LL = (LinearLayout) findViewById(R.id.classificationgoodscartTV2LL);

		tv1 = (TextView) findViewById(R.id.classificationgoodscartTV1);
		tv2 = (TextView) findViewById(R.id.classificationgoodscartTV2);
		TVAllPrice = (TextView) findViewById(R.id.classificationGoodsCartTVAllPrice);
		tv3 = (TextView) findViewById(R.id.classificationgoodscartTV3);
		tv4 = (TextView) findViewById(R.id.classificationgoodscartTV4);
		tv5 = (TextView) findViewById(R.id.classificationgoodscartTV5);
		tv6 = (TextView) findViewById(R.id.classificationgoodscartTV6);
		goodsSpec = (TextView) findViewById(R.id.classificationgoodscartSpec);
		classificationgoodscartTV2_profit_price = (TextView) findViewById(R.id.classificationgoodscartTV2_profit_price);
		classificationgoodscartTV2_market_price = (TextView) findViewById(R.id.classificationgoodscartTV2_market_price);
		classificationgoodscartTV2_suggested_price = (TextView) findViewById(R.id.classificationgoodscartTV2_suggested_price);
		tvF = (TextView) findViewById(R.id.classificationgoodscartTVf);
		tvFTime = (TextView) findViewById(R.id.classificationgoodscartTVfTime);
		tvFLL = (LinearLayout) findViewById(R.id.classificationgoodscartTVfLL);
		tvFTimeLL = (LinearLayout) findViewById(R.id.classificationgoodscartTVfTimeLL);
		image = (ImageView) findViewById(R.id.classificationgoodscartIV);

		related0 = (TextView) findViewById(R.id.goodsrelatedTV0);
		related = (TextView) findViewById(R.id.goodsrelatedTV1);
		web = (TextView) findViewById(R.id.goodswebViewTV1);
		
		relatedlayout0 = (RelativeLayout) findViewById(R.id.goodsrelated0);
		relatedlayout = (RelativeLayout) findViewById(R.id.goodsrelated);
		goodsPromoteLL = (LinearLayout) findViewById(R.id.goodsPromoteLL);
		goodsPromoteLL2 = (LinearLayout) findViewById(R.id.goodsPromoteLL2);

		goodsRedPacket = (LinearLayout) findViewById(R.id.goodsRedPacket);
		goodsRedPackets = (LinearLayout) findViewById(R.id.goodsRedPackets);

		goodsPromotePay = (LinearLayout) findViewById(R.id.goodsPromotePay);
		goodsPromotePay2 = (LinearLayout) findViewById(R.id.goodsPromotePay2);
		weblayout = (LinearLayout) findViewById(R.id.goodswebView1);
		rg0 = (GridView) findViewById(R.id.relatedGrid0);
		rg = (GridView) findViewById(R.id.relatedGrid);
		
		goodsCartTV0 = (TextView) findViewById(R.id.goodsCartTV0);
		goodsCartTV = (TextView) findViewById(R.id.goodsCartTV);
		RL1 = (RelativeLayout) findViewById(R.id.classificationGoodsCartRL1);
		RL3 = (RelativeLayout) findViewById(R.id.classificationGoodsCartRL3);
		// Posting through the pool defers the loads until onCreate has finished.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		// RL1 opens the web detail screen for this goods id.
		RL1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("goodsId", id);
				in.setClass(ClassificationGoodsCart.this,
						ClassificationGoodsCartWeb.class);
				startActivity(in);
			}
		});
		// The callback's id parameter shadows the field, so the chosen item's goods_id is read
		// from the list. A new instance of this screen opens for that item, and the current one
		// finishes.
		rg.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				in = new Intent();
				in.putExtra("id", list.get(position).goods_id);
				in.setClass(ClassificationGoodsCart.this,
						ClassificationGoodsCart.class);
				startActivity(in);
				finish();
			}
		});
		// The same behaviour for the accessory grid, reading from listP.
		rg0.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				in = new Intent();
				in.putExtra("id", listP.get(position).goods_id);
				in.setClass(ClassificationGoodsCart.this,
						ClassificationGoodsCart.class);
				startActivity(in);
				finish();
			}
		});
	}

}
