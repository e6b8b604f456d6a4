/*
 * Shows a product category screen: a banner image over a list whose rows are subcategories, with
 * the goods of one chosen subcategory listed beneath its row. A caller passes the category ID,
 * banner target, banner image and a JSON array of subcategories through setText, which parses the
 * subcategories into itemList02 and shows them collapsed. Tapping a subcategory row posts a Volley
 * request through goods03 and rebuilds itemList from itemList02, with the returned goods inserted
 * after that row; tapping it again collapses the list, and tapping a goods row opens that item's
 * goods page. User and city IDs are read from the "User" and "UserInfo" shared preferences.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ClassificationcontentAdapter02;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.listVo.ClassificationcontentListVo;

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

/*
 * 商品分类页面
 */
@SuppressLint({ "NewApi", "WorldReadableFiles" })
public class Classificationcontent02 extends Fragment {
	// 全局变量
	public static Classificationcontent02 Instance;
	// Context of the inflated view, used to build the dialog, intents, toasts and the list
	// adapter.
	Context context;
	// app上下文
	private Myapplication myapp;
	private ImageView banner_img;

	private SharedPreferences sp;
	// 本地存储编辑器
	private SharedPreferences.Editor edit;
	// 请求数据变量
	private static String url;
	// ListView向后台请求商品的实体类
	private ClassificationcontentListVo listReturn5;
	// listVIew适配器
	private ClassificationcontentAdapter02 cAdapter;
	// 获取当前页面的listview
	private ListView lv;
	private String uid;
	// Starts as "104" and is replaced by the intent's "name" extra in onCreateView and by setText.
	private String cId = ""+104;     // 类别ID
	// An empty value or "0" makes a banner tap do nothing; more than 10 characters opens a web
	// page instead of a goods page.
	private String gsid = "";    // 横幅跳转的目标ID
	private String img = "";     // 横幅图片地址
	// JSON array text whose entries carry goodsTypeName, goodsTypeImgUrl and goodsTypeId; parsed
	// by goods().
	private String three_cat = "";

	// 城市ID
	String cityID = "0";
	// goods列表
	public List<ClassificationGoodsBean> itemList = new ArrayList<ClassificationGoodsBean>();
	// Subcategory rows that itemList is rebuilt from on every goods03 call, so both lists hold the
	// same row objects and setting isClick through one changes the other.
	private List<ClassificationGoodsBean> itemList02 = new ArrayList<ClassificationGoodsBean>();
	// sort and order are sent unchanged with every goods request.
	private String sort = "shop_price";
	private String order = "ASC";
	private String brand = "0";
	private Dialog dialog;
	private SharedPreferences prefCityId;

	@Override
	public void onCreate(Bundle savedinstancestate) {
		super.onCreate(savedinstancestate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classificationcontent, null);
		context = view.getContext();
		// Set each time a view is created, so it points to the fragment whose view was created
		// last.
		Instance = this;
		myapp = (Myapplication) context.getApplicationContext();
		// The dialog must be built before show(); because it cannot be cancelled, it stays up
		// until goods03 or a JSON error in goods() dismisses it.
		dialog();
		dialog.show();
		// 获得当前listview
		lv = (ListView) view.findViewById(R.id.listClass);
		banner_img = (ImageView) view.findViewById(R.id.banner_img);
		// 获取本地存储
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		edit = sp.edit();
		// 获取UID
		uid = sp.getString("user_id", "");
		// Falls back to "0" when no city has been saved.
		cityID = prefCityId.getString("CityId", "0");
		String CatID = getActivity().getIntent()
				.getStringExtra("name");
		// Without the extra, cId keeps its current value.
		if (CatID != null) {
			cId = CatID;

		}
		banner_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!gsid.equals("") && !gsid.equals("0")) {
					Intent strIten = new Intent();
					// For example, a gsid of "35" (2 characters) opens ClassificationGoodsCart
					// with id "35", while a 12-character gsid opens ThemeWeb with gsid followed by
					// cId.
					if (gsid.length() > 10) {
						strIten.putExtra("webIdT", gsid + cId);
						strIten.putExtra("titleT", "主题活动");
						strIten.setClass(context, ThemeWeb.class);
					} else {
					strIten.putExtra("id", gsid);
					edit.putString("sxx", "sxx");
					edit.commit();
					strIten.setClass(context, ClassificationGoodsCart.class);
					}
					startActivity(strIten);
				}
			}
		});
		// 分类跳转到列表页面
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {

				// Read again on each tap so a login or a city change made after the view was
				// created is used.
				uid = sp.getString("user_id", "");
				cityID = prefCityId.getString("CityId", "0");
				// id筛选
				if (itemList.get(position).types == 0) {
					dialog.show();
					// Tapping the row that is already expanded collapses the list back to
					// subcategories only.
					if (itemList.get(position).isClick) {
						goods03(-1, "");
					} else {
						goods03(1, itemList.get(position).goodsTypeId);
					}

				} else {
					// Brand and search filters are cleared so the goods page is opened with only
					// the category ID stored.
					edit.remove("brand_id");
					edit.remove("brand_name");
					edit.putString("classId", cId);
					edit.remove("searchName");
					edit.commit();
					Intent str2 = new Intent();
					str2.putExtra("id", itemList.get(position).goods_id);
					str2.setClass(context, ClassificationGoodsCart.class);
					startActivity(str2);
				}

			}
		});

		return view;
	}

	private void dialog() {

		View view1 = LayoutInflater.from(context).inflate(
				R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view1);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams dialogParams = dialog.getWindow()
				.getAttributes();
		// The dialog is a square one third of the screen width; a 1080-pixel-wide screen gives 360
		// by 360.
		dialogParams.width = screenWidth / 3;
		dialogParams.height = screenWidth / 3;
		dialog.getWindow().setAttributes(dialogParams);
	}

	@Override
	public void onDestroy() {
		// Only rows currently attached to the ListView are visited, not every adapter item.
		int m = lv.getChildCount();
		findView(lv, m);
		// Cancels only queued requests tagged "goods" in the shared request queue.
		Myapplication.getHttpQueues().cancelAll("goods");
		itemList = null;
		listReturn5 = null;
		cAdapter = null;
		lv = null;
		System.gc();

		super.onDestroy();
	}

	// Each visited child must contain custom_image_button_thumb; otherwise findViewById returns
	// null and getDrawable throws.
	private void findView(ListView listview, int listviewNumber) {
		for (int i = 0; i < listviewNumber; i++) {
			ImageView iamgeView = (ImageView) listview.getChildAt(i)
					.findViewById(R.id.custom_image_button_thumb);
			Drawable mDrawable = iamgeView.getDrawable();
			if (mDrawable != null) {
				// Clearing the callback stops the drawable from holding a reference back to its
				// view.
				mDrawable.setCallback(null);
			}
		}
	}

	// 购物车数量改变
	public void changeNum(String num, int postion) {
		// postion indexes itemList, which mixes subcategory and goods rows; num is stored in
		// attrs, the same field that holds cart_num from the server. Nothing happens before the
		// first load has created the adapter.
		if (cAdapter != null) {
			itemList.get(postion).attrs = num;
			cAdapter.onDateChange(itemList, uid);
		}
	}

	public void changeValue() {
		// Re-reads brand and user ID, then redisplays the collapsed subcategory list; it does
		// nothing before the adapter exists.
		if (cAdapter != null) {
			brand = sp.getString("brand_id", "");
			uid = sp.getString("user_id", "");
			goods03(-1, "");
		}
	}

	// 加载内容
	private void goods() {
		// Runs from setText: it starts the banner load, rebuilds itemList02 from three_cat, then
		// shows the subcategories collapsed.
		System.out.println(cId+">>>>>>104>>>"+img);
		banner_img.setTag(img);
		// Message 0 only wakes the handler, which loads the banner image.
		handler.sendEmptyMessage(0);
		// Cleared so that repeated setText calls replace the subcategories instead of appending to
		// them.
		itemList02.clear();
		// An empty three_cat makes the JSONArray constructor throw, which ends up in the catch
		// that dismisses the dialog.
		if (three_cat!=null) {
			try {
				JSONArray three = new JSONArray(three_cat);
				for (int m = 0; m < three.length(); m++) {
					ClassificationGoodsBean classificationG = new ClassificationGoodsBean();
					classificationG.name = three.getJSONObject(m).getString("goodsTypeName");
					classificationG.goodsTypeName = three.getJSONObject(m)
							.getString("goodsTypeName");
					classificationG.goodsTypeImgUrl = three.getJSONObject(m)
							.getString("goodsTypeImgUrl");
					classificationG.goodsTypeId = three.getJSONObject(m).getString(
							"goodsTypeId");
					classificationG.types = 0;
					classificationG.isClick = false;
					itemList02.add(classificationG);
				}
				goods03(-1, "");
			} catch (JSONException e) {
				dialog.dismiss();
				e.printStackTrace();
			}
		}
	}
	
	// Created with the looper of the thread that builds the fragment, so the banner is updated
	// there.
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ViewGroup.LayoutParams params = banner_img.getLayoutParams();
			// Loading is skipped when either layout size is zero or img is null.
			if (params.width!=0&&params.height!=0&&img!=null) {
				ImageUtil.img.imgBitmap(banner_img, img, params.width, params.height, new ImageLoaderImg.imageInterface() {
					
					@Override
					public void imageload(Bitmap bitmap) {
						if (bitmap!=null) {
							banner_img.setImageBitmap(bitmap);
						}else{
							// A failed load shows the launcher icon instead.
							banner_img.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			}
		};
	};

	// An id of -1 redisplays the collapsed list at once; any other value requests the goods of
	// subcategory scid. In both cases the adapter code at the end runs immediately, before any
	// response arrives.
	private void goods03(int id, String scid) {
		if (id != -1) {
			// 提交post表单数据

			String url = AddressData.URLhead
					+ "index.php?c=category&a=index_new";
			Map<String, String> map = new HashMap<String, String>();

			map.put("uid", uid);
			map.put("identity", "0");
			map.put("id", scid);
			map.put("page", "1");
			// Brand, price range and attribute filter are always sent as "0"; keywords come from
			// the "searchName" preference.
			map.put("brand", "0");
			map.put("price_max", "0");
			map.put("price_min", "0");
			
			map.put("keywords", sp.getString("searchName", ""));
			map.put("filter_attr", "0");
			map.put("sort", sort);
			map.put("cityid", cityID);

			map.put("order", order);
			JSONObject obj2 = new JSONObject(map);
			System.out.println(url+"分类 post:"+obj2);
			JsonObjectRequest jsObj = new JsonObjectRequest(Request.Method.POST,
					url, obj2, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// Rebuilt from scratch on each response, so earlier goods rows are
								// dropped.
								itemList.clear();
								String datas = response.getString("data");
								JSONObject jdata = new JSONObject(datas);
								for (int m = 0; m < itemList02.size(); m++) {
									itemList.add(itemList02.get(m));
									itemList.get(m).isClick = false;

									// Only the subcategory whose ID equals scid is marked expanded
									// and followed by its goods.
									if (itemList02.get(m).goodsTypeId
											.equals(scid)) {
										itemList.get(m).isClick = true;
										// When goodslist is the text "null", the row is still
										// marked expanded but gets no goods under it.
										if (response.getJSONObject("data")
												.getString("goodslist")
												.equals("null")) {
											continue;
										}
										JSONArray datass = jdata
												.getJSONArray("goodslist");
										for (int i = 0; i < datass.length(); i++) {
											ClassificationGoodsBean classificationG = new ClassificationGoodsBean();
											classificationG.supplier_num = datass
													.getJSONObject(i)
													.getString("supplier_num");
											classificationG.goods_id = datass
													.getJSONObject(i)
													.getString("goods_id");
											classificationG.goods_thumb = datass
													.getJSONObject(i)
													.getString("goods_thumb");
											classificationG.goods_img = datass
													.getJSONObject(i)
													.getString("goods_img");
											classificationG.name = datass
													.getJSONObject(i)
													.getString("name");
											classificationG.shop_price = datass
													.getJSONObject(i)
													.getString("shop_price");
											classificationG.market_price = datass
													.getJSONObject(i)
													.getString("market_price");
											String pp = datass
													.getJSONObject(i)
													.getString("promote_price");
											// A zero or empty promotion price is stored as "" so
											// that it counts as no promotion.
											if (pp.equals("0")
													|| pp.equals("")
													|| pp.equals("￥0元")
													|| pp.equals("￥0.00元")) {
												classificationG.promote_price = "";
											} else {
												classificationG.promote_price = pp;
											}
											classificationG.yh = datass
													.getJSONObject(i).getString(
															"yh");
											classificationG.volume = datass
													.getJSONObject(i)
													.getString("volume");
											classificationG.favourable = datass
													.getJSONObject(i)
													.getString("favourable");
											classificationG.packages = datass
													.getJSONObject(i)
													.getString("packages");
											classificationG.bonus = datass
													.getJSONObject(i).getString(
															"bonus");
											classificationG.sales_count = String
													.valueOf(datass
															.getJSONObject(i)
															.getString(
																	"sales_count"));
											// 建议零售价
											classificationG.suggested_price = datass
													.getJSONObject(i).getString(
															"suggested_price");
											classificationG.profit_price = datass
													.getJSONObject(i).getString(
															"profit_price");
											classificationG.is_on_price = datass
													.getJSONObject(i).getString(
															"is_on_price");
											// 是否代理
											classificationG.isagency = datass
													.getJSONObject(i).getString(
															"isagency");
											// 是否认证代理
											classificationG.isverifystatus = datass
													.getJSONObject(i)
													.getString("isverifystatus");
											// 是否申请代理
											classificationG.isapplyagency = datass
													.getJSONObject(i)
													.getString("isapplyagency");
											// types 1 marks a goods row, which the item click
											// handler opens.
											classificationG.types = 1;
											classificationG.isClick = false;

											classificationG.attrs = datass
													.getJSONObject(i)
													.getString("cart_num")
													.toString();

											// With no attributes, attrId stays null.
											if (datass
													.getJSONObject(i)
													.getString("goods_attr")
													.equals("null")) {
												classificationG.attrId = null;
											} else {
												JSONArray array = datass
														.getJSONObject(i)
														.getJSONArray(
																"goods_attr");
												// id keeps the first value's ID from each attribute
												// group, and ids flattens every label across groups.
												// For groups [{id "1", label "A"}, {id "2", label
												// "B"}] and [{id "3", label "C"}], id is ["1","3"]
												// and ids is ["A","B","C"].
												JSONArray id = new JSONArray();
												JSONArray ids = new JSONArray();
												for (int j = 0; j < array
														.length(); j++) {
													JSONArray value = array
															.getJSONObject(j)
															.getJSONArray(
																	"values");

													for (int k = 0; k < value
															.length(); k++) {
														ids.put(value
																.getJSONObject(
																		k)
																.getString(
																		"label"));
													}
													// A group with an empty values array makes
													// getJSONObject(0) throw, which is handled by the
													// catch below.
													id.put(array
															.getJSONObject(j)
															.getJSONArray(
																	"values")
															.getJSONObject(0)
															.getString("id"));
												}

												classificationG.attrId = id;
												classificationG.attrIddialog = ids;
											}
											itemList.add(classificationG);
										}
									}
								}
								// This refresh replaces the list the adapter showed before the
								// response arrived.
								if (null != cAdapter) {
									cAdapter.onDateChange(itemList, uid);
								}
								dialog.dismiss();

							} catch (JSONException e) {
								dialog.dismiss();
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On a network failure the list stays as it was and only a toast is
							// shown.
							dialog.dismiss();
							Toast.makeText(context, "网络数据加载失败..重新加载！", 100)
									.show();
						}
					});
			// 20-second timeout, one retry, backoff multiplier 1.0.
			jsObj.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, 1, 1.0f));
			jsObj.setTag("avcGet223");
			Myapplication.getHttpQueues().add(jsObj);
		} else {
			// Collapse path: the subcategories only, none marked expanded.
			itemList.clear();
			for (int m = 0; m < itemList02.size(); m++) {
				itemList.add(itemList02.get(m));
				itemList.get(m).isClick = false;
			}
			dialog.dismiss();
		}

		// The adapter is created on the first call made while the ListView exists; later calls
		// only pass it the rebuilt list.
		if (cAdapter == null && lv != null) {
			cAdapter = new ClassificationcontentAdapter02(context, itemList, uid,
					myapp);
			if (lv != null) {
				lv.setAdapter(null);
				lv.setAdapter(cAdapter);
			}
		} else {
			if (cAdapter != null) {
				cAdapter.onDateChange(itemList, uid);
			}
		}
	}

	// Stores the category, banner target, banner image and subcategory JSON, then loads the
	// screen; the name argument is not read.
	public void setText(String id, String name, String gId, String gImg, String Cate) {
		cId = id;
		gsid = gId;
		img = gImg;
		three_cat = Cate;
		// Relies on HomePageActivity.Instance having been set, since it is dereferenced before
		// loading starts.
		HomePageActivity.Instance.infoCart(0);
		goods();
	}

	private void goodsClassification() {
	}

}
