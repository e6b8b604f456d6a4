package cn.ht.jingcai.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.ht.jingcai.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 启动页：开始定位，把定位到的城市、城区和地址存进 "UserInfo"，然后进入主界面。
 * The static instance outlives this screen: the home page stops the location client through it,
 * and the collar-task screens call init() again to locate once more.
 */
public class MainActivityLoading extends Activity {
	public static MainActivityLoading instance = null;
	public LocationClient mLocationClient = null;
	/** Longest wait for a location before the main screen opens anyway. */
	private static final long LOCATE_WAIT = 3000;
	private SharedPreferences prefCityId;
	private SharedPreferences.Editor edtior;
	private final Handler mHandler = new Handler();
	private boolean opened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainloading);
		instance = this;
		prefCityId = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		edtior = prefCityId.edit();
		init();
		mHandler.postDelayed(openMain, LOCATE_WAIT);
	}

	/**
	 * 启动一次定位；结果在主线程回调 myListener。
	 */
	public void init() {
		if (mLocationClient == null) {
			// The application context keeps the client usable after this screen has finished.
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(myListener);
		}
		mLocationClient.start();
	}

	private final BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String city = location.getCity() == null ? "" : location.getCity();
				String address = location.getAddrStr() == null ? "" : location.getAddrStr();
				edtior.putString("locationCitys", city);// 城市
				edtior.putString("locationCity", districtOf(city, address));// 城区
				edtior.putString("localize_address", address);
				edtior.putString("homepage_taskApply_automatic_address_s", address);
				edtior.putString("homepage_taskApply_automatic_address", address);
				edtior.commit();
			}
			mHandler.removeCallbacks(openMain);
			openMain.run();
		}
	};

	/**
	 * The district in an address such as "广东省广州市天河区天河路": the part after the city up to
	 * the first 区 or 县 ("天河区"); "" when there is none.
	 */
	static String districtOf(String city, String address) {
		String rest = address;
		int at = city.length() > 0 ? address.indexOf(city) : -1;
		if (at >= 0) {
			rest = address.substring(at + city.length());
		}
		for (int i = 0; i < rest.length(); i++) {
			char c = rest.charAt(i);
			if (c == '区' || c == '县') {
				return rest.substring(0, i + 1);
			}
		}
		return "";
	}

	private final Runnable openMain = new Runnable() {
		@Override
		public void run() {
			if (opened || isFinishing()) {
				return;
			}
			opened = true;
			Intent intent = new Intent(MainActivityLoading.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(openMain);
		super.onDestroy();
	}
}
