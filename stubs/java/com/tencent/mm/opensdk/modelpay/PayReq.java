/*
 * STAND-IN: the WeChat SDK's PayReq. WeChat Pay cannot be had here (see IWXAPI), so no app id,
 * partner or signature is held; the app only puts its order number in extData.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	/** The caller's own data, handed back with WeChat's answer: the order number. */
	public String extData;
}
