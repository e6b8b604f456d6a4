/*
 * STAND-IN: the Alipay SDK's PayTask. The payment service cannot be had here, and no merchant
 * key is held or can be passed, so nothing is ever paid: payV2 answers at once, in the SDK's
 * result shape, that the payment failed (resultStatus "4000"). Only the members the app calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Would hand the order to Alipay and wait for the buyer; here it always reports a failure. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "4000");
		result.put("result", "");
		result.put("memo", "支付服务不可用");
		return result;
	}
}
