/*
 * STAND-IN for the Baidu location SDK's client (com.baidu.location.LocationClient), an outside SDK
 * (and a GPS device) that cannot be had here. start() reports one fixed place for this machine,
 * read from the system properties jingcai.lat, jingcai.lng, jingcai.city and jingcai.address
 * (defaults: Guangzhou, Tianhe), to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	static final double DEFAULT_LAT = 23.1291;
	static final double DEFAULT_LNG = 113.3248;
	static final String DEFAULT_CITY = "广州市";
	static final String DEFAULT_ADDRESS = "广东省广州市天河区天河路";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 开始定位：结果稍后在主线程回调给已注册的监听
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;// stopped before the fix arrived
				}
				BDLocation location = currentPlace();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * 停止定位：未送出的结果不再回调
	 */
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	// The fixed place of this machine, from the jingcai.* system properties.
	static BDLocation currentPlace() {
		double lat = number(System.getProperty("jingcai.lat"), DEFAULT_LAT);
		double lng = number(System.getProperty("jingcai.lng"), DEFAULT_LNG);
		String city = System.getProperty("jingcai.city", DEFAULT_CITY);
		String defaultAddress = DEFAULT_CITY.equals(city) ? DEFAULT_ADDRESS : city;
		String address = System.getProperty("jingcai.address", defaultAddress);
		return new BDLocation(lat, lng, city, address);
	}

	private static double number(String text, double fallback) {
		if (text == null || text.trim().length() == 0) {
			return fallback;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
