package cn.ht.jingcai.simcpux;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: pays the order that the screen before left in the "User" preferences (order number
 * under "wxsn", amount under "wxp"). WeChat Pay is a stand-in here that sends nothing, so the
 * order always stays unpaid and the screen says so.
 */
public class PActivity extends BaseActivity {

	private TextView pwxtv1, pwxtv2, pwxtv3;
	private Button payBtn, backBtn;
	private SharedPreferences pref;
	private IWXAPI api;
	private String orderSn, amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay);
		AppClose.getInstance().addActivity(this);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		orderSn = pref.getString("wxsn", "");
		amount = pref.getString("wxp", "");
		// No app id: the payment service cannot be had, so none is held.
		api = WXAPIFactory.createWXAPI(this, null);

		pwxtv1 = (TextView) findViewById(R.id.pwxtv1);
		pwxtv2 = (TextView) findViewById(R.id.pwxtv2);
		pwxtv3 = (TextView) findViewById(R.id.pwxtv3);
		payBtn = (Button) findViewById(R.id.button1);
		backBtn = (Button) findViewById(R.id.button2);

		pwxtv1.setText("订单编号：" + orderSn);
		pwxtv2.setText("支付金额：￥" + amount + "元");
		pwxtv3.setText("支付状态：未支付");

		payBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void pay() {
		if (orderSn.equals("") || amount.equals("")) {
			Toast.makeText(this, "数据丢失，支付失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.extData = orderSn;
		// sendReq answers false when the request could not reach WeChat; the order stays unpaid.
		if (!api.sendReq(req)) {
			pwxtv3.setText("支付状态：支付失败，订单未支付");
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		} else {
			pwxtv3.setText("支付状态：等待微信支付结果");
		}
	}

	@Override
	protected void onDestroy() {
		if (payBtn != null) {
			payBtn.setOnClickListener(null);
		}
		if (backBtn != null) {
			backBtn.setOnClickListener(null);
		}
		super.onDestroy();
	}
}
