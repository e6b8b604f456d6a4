/*
 * Works out which store to show and loads it with one GET, and switches between the two tab
 * fragments inside R.id.content by hiding and showing them. The response fills the header through
 * showStore. It then passes the whole "data" object to the 全部商品 fragment's setPersonal, and the
 * fragment's three goods lists are copied into this activity's public fields. Fragments are first
 * looked up by tag, so copies the FragmentManager restores after recreation are reused instead of
 * added twice.
 */
package cn.ht.jingcai.page;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.CategoodsBean;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanHot;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanNew;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store's home page: the store's name, logo and contacts on top, and below two tabs, 全部商品
 * (fragment PersonalStoreAllActivity: hot, new and goods by category) and 新品上架 (fragment
 * PersonalStoreNewActivity, which loads its own list). The store comes from AddressData.Store_id
 * (coupons) or the "shopSid" preference (goods pages); both are set to it here, since the
 * fragments read "shopSid".
 */
public class PersonalStoreActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so an
	 * older store page finishing does not clear a newer one.
	 */
	public static PersonalStoreActivity Instance;

	/**
	 * shopInformation appends the user id, storeid, cityid and identity=0 to this base.
	 */
	String storeUrl = AddressData.URLhead + "index.php?c=store&a=index&uid=";

	/** The lists the 全部商品 tab shows; HomePageActivity clears them before reloading. */
	public List<ShopAgoodsBeanHot> shopAgoodsBean;
	/**
	 * Like shopAgoodsBean, these stay null until a store response arrives, and then refer to the
	 * fragment's lists.
	 */
	public List<ShopAgoodsBeanNew> shopAgoodsBeanNew;
	public List<CategoodsBean> categoodsBean;

	private ImageButton psbackbtn;
	private TextView pstitle, psname, psphone, psQQ, psSid;
	private TextView psGoodsNum, psGoodsNumt, pscNum, pscNumt;
	private ImageView pslogo;

	private PersonalStoreAllActivity allFragment;
	private PersonalStoreNewActivity newFragment;
	private String storeId, userId, cityID;
	/**
	 * Stays "" until the store loads; the phone line ignores taps while it is empty.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalstore);
		AppClose.getInstance().addActivity(this);
		Instance = this;

		userId = sp.getString("user_id", "0");
		cityID = prefCityId.getString("CityId", "0");
		storeId = AddressData.Store_id;
		// A Store_id of null, "" or "0" falls back to "shopSid", which itself gives "0" when it is
		// missing.
		if (storeId == null || storeId.equals("") || storeId.equals("0")) {
			storeId = sp.getString("shopSid", "0");
		}
		// Both sources are written back, so the coupon path and the goods path agree and the
		// fragments find the id in "shopSid".
		AddressData.Store_id = storeId;
		edit.putString("shopSid", storeId);
		edit.commit();

		initView();
		// After recreation the FragmentManager restores fragments by tag; reusing them avoids
		// stacking a second copy.
		allFragment = (PersonalStoreAllActivity) getFragmentManager().findFragmentByTag("all");
		newFragment = (PersonalStoreNewActivity) getFragmentManager().findFragmentByTag("new");
		// Only the 全部商品 fragment is added here; the 新品上架 fragment is created in showTab on its
		// first use.
		if (allFragment == null) {
			allFragment = new PersonalStoreAllActivity();
			getFragmentManager().beginTransaction().add(R.id.content, allFragment, "all").commit();
		}
		// Must follow the lookup above, because showTab shows and hides allFragment.
		showTab(0);
		// Must come after allFragment exists, because the response calls allFragment.setPersonal.
		shopInformation();
	}

	private void initView() {
		psbackbtn = (ImageButton) findViewById(R.id.psbackbtn);
		pstitle = (TextView) findViewById(R.id.pstitle);
		pslogo = (ImageView) findViewById(R.id.pslogo);
		psname = (TextView) findViewById(R.id.psname);
		psphone = (TextView) findViewById(R.id.psphone);
		psQQ = (TextView) findViewById(R.id.psQQ);
		psSid = (TextView) findViewById(R.id.psSid);
		psGoodsNum = (TextView) findViewById(R.id.psGoodsNum);
		psGoodsNumt = (TextView) findViewById(R.id.psGoodsNumt);
		pscNum = (TextView) findViewById(R.id.pscNum);
		pscNumt = (TextView) findViewById(R.id.pscNumt);

		psbackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		OnClickListener allTab = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(0);
			}
		};
		OnClickListener newTab = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(1);
			}
		};
		// Both the count and the label of each tab switch to it.
		psGoodsNum.setOnClickListener(allTab);
		psGoodsNumt.setOnClickListener(allTab);
		pscNum.setOnClickListener(newTab);
		pscNumt.setOnClickListener(newTab);
		psphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!phone.equals("")) {
					// ACTION_DIAL opens the dialer with the number filled in; the call itself is
					// left to the user.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			}
		});
	}

	/** 0 shows 全部商品, 1 shows 新品上架 (made on first use, as it loads its own list). */
	private void showTab(int tab) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (tab == 1) {
			// On the first visit the fragment is added, which also shows it; later visits only
			// show it again.
			if (newFragment == null) {
				newFragment = new PersonalStoreNewActivity();
				ft.add(R.id.content, newFragment, "new");
			} else {
				ft.show(newFragment);
			}
			ft.hide(allFragment);
		} else {
			ft.show(allFragment);
			if (newFragment != null) {
				ft.hide(newFragment);
			}
		}
		ft.commit();
		// The active tab's count and label take the first colour, and the other tab's take the
		// second.
		int on = Color.parseColor("#21ceee"), off = Color.parseColor("#545454");
		psGoodsNum.setTextColor(tab == 0 ? on : off);
		psGoodsNumt.setTextColor(tab == 0 ? on : off);
		pscNum.setTextColor(tab == 1 ? on : off);
		pscNumt.setTextColor(tab == 1 ? on : off);
	}

	/**
	 * Loads the store: its details fill the head, and the goods lists go to the 全部商品 tab.
	 */
	public void shopInformation() {
		show();
		String url = storeUrl + userId + "&storeid=" + storeId + "&cityid=" + cityID + "&identity=0";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// onDestroy sets pstitle to null, so a response that arrives after the
						// screen is gone is dropped here.
						if (pstitle == null) {
							return;
						}
						try {
							// When errcode is "1" the server's message is shown, and the header
							// and lists stay as they were.
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(PersonalStoreActivity.this,
										response.getString("errorMessage"), Toast.LENGTH_LONG).show();
								return;
							}
							JSONObject data = response.getJSONObject("data");
							showStore(data.getJSONObject("store"));
							// setPersonal must run first, because the three lists are read back
							// from the fragment after it.
							allFragment.setPersonal(data);
							shopAgoodsBean = allFragment.shopAgoodsBean;
							shopAgoodsBeanNew = allFragment.shopAgoodsBeanNew;
							categoodsBean = allFragment.categoodsBean;
						} catch (JSONException e) {
							// Any missing or mistyped field shows the generic message toa; header
							// fields set before the failure keep their new text.
							Toast.makeText(PersonalStoreActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(PersonalStoreActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		// onDestroy cancels by this tag.
		request.setTag("pShopInfo");
		Myapplication.getHttpQueues().add(request);
	}

	private void showStore(JSONObject store) throws JSONException {
		String name = store.getString("shop_name");
		pstitle.setText(name);
		psname.setText(name);
		phone = store.getString("service_phone");
		psphone.setText("客服电话：" + phone);
		psQQ.setText("客服QQ：" + store.getString("qq"));
		psSid.setText("店铺编号：" + store.getString("supplier_id"));
		psGoodsNum.setText(store.getString("goods_count"));
		pscNum.setText(store.getString("new_count"));
		String logo = store.getString("shop_logo");
		ViewGroup.LayoutParams lp = pslogo.getLayoutParams();
		// The logo is loaded only when its layout size is fixed and positive, because that size
		// goes to the loader; WRAP_CONTENT and MATCH_PARENT are negative and skip it.
		if (!logo.equals("") && lp != null && lp.width > 0 && lp.height > 0) {
			ImageUtil.img.imgBitmap(pslogo, logo, lp.width, lp.height, new ImageLoaderImg.imageInterface() {
				@Override
				public void imageload(Bitmap bitmap) {
					// The loader passes a null bitmap when the picture fails, and pslogo is null
					// once the screen is destroyed.
					if (pslogo != null && bitmap != null) {
						pslogo.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("pShopInfo");
		if (Instance == this) {
			Instance = null;
		}
		// Nulling these views is what the checks in the response handler and the logo callback
		// rely on to detect a destroyed screen.
		psbackbtn = null;
		pstitle = null;
		pslogo = null;
		super.onDestroy();
	}
}
