/*
 * STAND-IN: the WeChat SDK's IWXAPI. WeChat Pay cannot be had here and no app id or key is held
 * or can be passed, so no request ever reaches WeChat: sendReq always answers false and nothing
 * is paid. Only the members the app calls.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Hands a request to WeChat; false when it could not be sent (always, here). */
	boolean sendReq(BaseReq req);
}
