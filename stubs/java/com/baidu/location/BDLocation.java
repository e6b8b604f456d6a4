/*
 * STAND-IN for the Baidu location SDK's result (com.baidu.location.BDLocation), an outside SDK
 * that cannot be had here. Holds the place that the stand-in LocationClient reports.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	/** 纬度 */
	public double getLatitude() {
		return latitude;
	}

	/** 经度 */
	public double getLongitude() {
		return longitude;
	}

	/** 城市名，如"广州市" */
	public String getCity() {
		return city;
	}

	/** 详细地址 */
	public String getAddrStr() {
		return addrStr;
	}
}
