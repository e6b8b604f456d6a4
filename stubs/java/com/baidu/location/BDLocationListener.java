/*
 * STAND-IN for the Baidu location SDK's listener (com.baidu.location.BDLocationListener), an
 * outside SDK that cannot be had here.
 */
package com.baidu.location;

public interface BDLocationListener {
	/** 定位结果，在主线程回调 */
	void onReceiveLocation(BDLocation location);
}
