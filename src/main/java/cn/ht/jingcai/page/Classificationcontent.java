/*
 * Fragment that lists a category's subcategories as groups with child types in an
 * ExpandableListView, with a clickable banner above them. The host calls setText with the category
 * id, banner target id, image address and package list. setText then runs goods, which posts a
 * handler message to load the banner bitmap and issues a Volley GET tagged "goods". The response
 * rebuilds itemList, fills or refreshes the adapter and registers the child-click handler. Both
 * the banner and child clicks store values in the "User" preferences and start other activities. A
 * loading dialog is shown while requests run.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.httpdate.VolleyInterface;
import cn.ht.jingcai.httpdate.VolleyRequest;
import cn.ht.jingcai.page.Adapter.ClassificationcontentAdapter;
import cn.ht.jingcai.page.Bean.ClassificationcontentBean2a;
import cn.ht.jingcai.page.listVo.ClassificationcontentListVo;
import cn.ht.jingcai.projectBudget.ProjectActivity;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Classificationcontent extends Fragment {

	Context context;
    private Dialog dialog;
	private ExpandableListView lv;
	private static String url;
	/**
	 * Default category id, replaced by the "name" intent extra in onCreateView or by setText.
	 */
	private String cid = "104";
	String cityID = "0";
	private SharedPreferences prefCityId,sp;
	private Editor edit;
	ClassificationcontentListVo listReturn5;
	ClassificationcontentAdapter classificationcontentAdapter;
	List<ClassificationcontentBean2a> itemList = new ArrayList<ClassificationcontentBean2a>();
	private ImageView banner_img; 
	/**
	 * Set only through setText; the empty defaults send a banner click to ProjectActivity.
	 */
	private String gsid = "", img = "", pagelist = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classificationcontent, null);
		context = v.getContext();
		// The dialog stays up until a goods request succeeds, fails or hits a JSON error, or the
		// fragment is destroyed.
		dialog();
		dialog.show();
		lv = (ExpandableListView) v.findViewById(R.id.listClass);
		banner_img = (ImageView)v.findViewById(R.id.banner_img);
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		prefCityId = getActivity().getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		// The hosting activity's intent can preselect the category id.
		String name = getActivity().getIntent().getStringExtra("name");
		if (name != null) {
			cid = name;
		}
		banner_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent localIntent = new Intent();
						// Routing: an empty or "0" gsid goes to ProjectActivity. A gsid longer
						// than 10 characters goes to ThemeWeb when pagelist is "[]", otherwise to
						// GiftBag. Any other gsid, such as "123", opens ClassificationGoodsCart.
						if (!gsid.equals("") && !gsid.equals("0")) {
							if (gsid.length() > 10) {
								if (pagelist.equals("[]")) {
									localIntent.putExtra("webIdT", gsid + cid);
									localIntent.putExtra("titleT","主题活动");
									localIntent.setClass(context,ThemeWeb.class);
								} else {
									localIntent.putExtra("cartID", pagelist);
									localIntent.setClass(context, GiftBag.class);
								}
							} else {
									localIntent.putExtra("id", gsid);
									// The "sxx" marker is committed to the "User" preferences
									// before ClassificationGoodsCart starts.
									edit.putString("sxx", "sxx");
									edit.commit();
									localIntent.setClass(context,ClassificationGoodsCart.class);
							}
						} else {
							localIntent.setClass(context, ProjectActivity.class);
						}
						startActivity(localIntent);
					}
				});
		return v;
	}

	/**
	 * The banner bitmap is requested only once the ImageView's layout params report a nonzero
	 * width and height and a goods address has been built. A null bitmap falls back to the
	 * launcher icon.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			LayoutParams layoutParams = banner_img.getLayoutParams();
			LayoutParams layoutParams1 = banner_img.getLayoutParams();
			if (layoutParams.width!= 0 && layoutParams1.height != 0 && url != null) {

				ImageUtil.img.imgBitmap(banner_img, img, layoutParams.width,
						layoutParams1.height, new ImageLoaderImg.imageInterface() {

							@Override
							public void imageload(Bitmap drawable) {
								if(drawable != null){
									banner_img.setImageBitmap(drawable);
								}else{
									banner_img.setImageResource(R.drawable.ic_launcher);
								}
								
							}
						});
			}
		}
	};

	@SuppressLint("InflateParams")
	private void dialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.height = wl.width = width / 3;
		dialog.getWindow().setAttributes(wl);
	}

	@Override
	public void onDestroy() {
		// Only the rows currently attached to the list are visited, not every group in the
		// adapter.
		int count = lv.getChildCount();
		findView(lv, count);
		// Cancels any pending goods request so its callback does not touch the dialog or list
		// after teardown.
		Myapplication.getHttpQueues().cancelAll("goods");
		dialog.dismiss();
		itemList = null;
		listReturn5 = null;
		classificationcontentAdapter = null;
		lv = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Clears the drawable callback of each visible row's thumbnail; every attached child must
	 * contain that ImageView or the cast and call fail.
	 */
	private void findView(ExpandableListView lv2, int count) {
		for (int i = 0; i < count; i++) {
			ImageView localView = (ImageView) lv2.getChildAt(i)
					.findViewById(R.id.custom_image_button_thumb);
			Drawable drawable = localView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}

	}

	/**
	 * The banner image is requested first through the handler, and only then is the subcategory
	 * address built from cid and cityID and fetched.
	 */
	private void goods() {
		System.out.println(cid+">>>>>>104>>>"+img);
		banner_img.setTag(img);
		handler.sendEmptyMessage(0);
		url = AddressData.URLhead + "index.php?c=category&a=subcate&cid="+ cid + "&cityid=" + cityID;
		System.out.println("分类2级url:" + url);
		VolleyInterface mListener = new VolleyInterface(context,
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				// The old data is cleared and the adapter notified before parsing, so a failed
				// parse leaves an empty list.
				itemList.clear();
				if (classificationcontentAdapter != null) {
					classificationcontentAdapter.notifyDataSetChanged();
				}
				try {
					JSONObject json = new JSONObject(result);
					JSONArray jsonArray = json.getJSONArray("data");
					int jsonNum = jsonArray.length();
					for (int i = 0; i < jsonNum; i++) {
						List<Map<String, Object>> gsList = new ArrayList<Map<String, Object>>();
						ClassificationcontentBean2a bean2a = new ClassificationcontentBean2a();

						bean2a.goodsTypeId = jsonArray.getJSONObject(i)
								.getString("goodsTypeId");
						bean2a.goodsTypeName = jsonArray.getJSONObject(i)
								.getString("goodsTypeName");
						bean2a.goodsTypeImgUrl = jsonArray.getJSONObject(i)
								.getString("goodsTypeImgUrl");

						// getString throws when the key is missing, so a group lacking
						// goodsTypeList aborts the whole parse into the JSONException branch.
						if (jsonArray.getJSONObject(i).getString("goodsTypeList") != null) {

							int subjsonnum = jsonArray.getJSONObject(i)
									.getJSONArray("goodsTypeList").length();
							for (int j = 0; j < subjsonnum; j++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("goodsTypeId",
										jsonArray.getJSONObject(i)
												.getJSONArray("goodsTypeList")
												.getJSONObject(j)
												.getString("goodsTypeId"));
								map.put("goodsTypeName",
										jsonArray.getJSONObject(i)
												.getJSONArray("goodsTypeList")
												.getJSONObject(j)
												.getString("goodsTypeName"));
								map.put("goodsTypeImgUrl",
										jsonArray.getJSONObject(i)
												.getJSONArray("goodsTypeList")
												.getJSONObject(j)
												.getString("goodsTypeImgUrl"));
								gsList.add(map);
								// The child list is attached inside the loop, so it is set only
								// when the group has at least one child type.
								bean2a.goodsTypeList = gsList;
								
							}
							itemList.add(bean2a);
						}
					}
					// With no groups parsed, the adapter, expansion and child-click setup are all
					// skipped.
					if (itemList.size() != 0) {

						if (classificationcontentAdapter == null) {
							classificationcontentAdapter = new ClassificationcontentAdapter(context, itemList);
							if (lv != null) {
								lv.setAdapter(classificationcontentAdapter);
								lv.setGroupIndicator(null);
								for (int i = 0; i < classificationcontentAdapter
										.getGroupCount(); i++) {
									lv.expandGroup(i);
								}
							}
						} else {
							classificationcontentAdapter.setChange(itemList);
							for (int i = 0; i < classificationcontentAdapter
									.getGroupCount(); i++) {
								lv.expandGroup(i);
							}

						}
						// The child-click listener is registered only after data exists, so
						// itemList lookups in it have groups to index.
						goodsClassification();
					}
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				dialog.dismiss();
			}
		};
		VolleyRequest.RequestGet(context, url, "goods", mListener);
	}

	private void goodsClassification() {
		lv.setOnChildClickListener(new OnChildClickListener() {
			@SuppressLint("WorldReadableFiles")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				edit.remove("brand_id");
				edit.remove("brand_name");
				edit.putString("classId", cid);
				edit.remove("searchName");
				edit.commit();
				Intent localIntent1 = new Intent();
				// The child's type id is read from the map built during parsing, and the group's
				// id is read from the bean.
				String str1 = (String) itemList.get(groupPosition).goodsTypeList.get(
						childPosition).get("goodsTypeId");
				String str2 = itemList.get(groupPosition).goodsTypeId;

				localIntent1.putExtra("id", str1);
				localIntent1.putExtra("stid", str2);
				localIntent1.putExtra("stids", cid);
				localIntent1.setClass(getActivity(),
						Classificationgoods.class);
				startActivity(localIntent1);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}

		});
	}

	
	/**
	 * Must run after onCreateView, because it uses prefCityId and dialog, which are created there.
	 * The city id is reread on each call so a changed city applies to the next request.
	 */
	public void setText(String id, String title, String gsid2,String img,String pagelists) {
		cid = id;
		gsid = gsid2;
		this.img = img;
		this.pagelist = pagelists;
		cityID = prefCityId.getString("CityId", "0");
		dialog.show();
		goods();
	}

}
