/*
 * STAND-IN: the WeChat SDK's WXAPIFactory. The IWXAPI it makes sends nothing, because WeChat Pay
 * cannot be had here; every payment stays unpaid. Only the members the app calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
