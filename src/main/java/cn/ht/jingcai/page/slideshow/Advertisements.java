package cn.ht.jingcai.page.slideshow;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.GiftBag;
import cn.ht.jingcai.page.ThemeWeb;
import cn.ht.jingcai.projectBudget.ProjectActivity;

/**
 * 首页广告轮播: the home page slide show. Each entry of the array is an object with head_img
 * (picture URL), ID (the ad's link), ad_name, bonus_msg and pagelist. Touching a slide shows
 * its bonus_msg, if any, and routes by ID like the category banners: empty or "0" opens the
 * project page; more than 10 characters opens the theme page (pagelist "[]") or the gift bag
 * (pagelist holds the packages); anything else is a goods id.
 */
public class Advertisements extends Advertisements2 {

	private final SharedPreferences.Editor edit;

	public Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int timeDuration,
			SharedPreferences.Editor edit) {
		super(context, fitXY, inflater, timeDuration, R.layout.advertisement_board, R.id.vpAdvertise,
				R.layout.advertisement_item_fitxy, R.layout.advertisement_item_fitcenter);
		this.edit = edit;
	}

	@Override
	protected String imageUrlAt(JSONArray array, int i) {
		JSONObject jo = array.optJSONObject(i);
		return jo == null ? "" : jo.optString("head_img", "");
	}

	@Override
	protected void onSlideClick(JSONArray array, int i) {
		JSONObject jo = array.optJSONObject(i);
		if (jo == null) {
			return;
		}
		String id = jo.optString("ID", "");
		String pagelist = jo.optString("pagelist", "[]");
		String bonusMsg = jo.optString("bonus_msg", "");
		if (!bonusMsg.equals("") && !bonusMsg.equals("null") && !bonusMsg.equals("0")) {
			Toast.makeText(context, bonusMsg, Toast.LENGTH_LONG).show();
		}
		Intent intent = new Intent();
		if (id.equals("") || id.equals("0") || id.equals("null")) {
			intent.setClass(context, ProjectActivity.class);
		} else if (id.length() > 10) {
			if (pagelist.equals("[]") || pagelist.equals("") || pagelist.equals("null")) {
				// 主题
				intent.putExtra("webIdT", id);
				intent.putExtra("titleT", jo.optString("ad_name", "主题活动"));
				intent.setClass(context, ThemeWeb.class);
			} else {
				// 礼包
				intent.putExtra("cartID", pagelist);
				intent.setClass(context, GiftBag.class);
			}
		} else {
			// 普通商品: "sxx" makes the goods page's back button return here
			intent.putExtra("id", id);
			if (edit != null) {
				edit.putString("sxx", "sxx");
				edit.commit();
			}
			intent.setClass(context, ClassificationGoodsCart.class);
		}
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
