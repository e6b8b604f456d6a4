package cn.ht.jingcai.page.zfbPay;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: pays the order that the screen before left in the "User" preferences (order number
 * under "wxsn", amount under "wxp"). The Alipay SDK is a stand-in here that always reports a
 * failure, so the order stays unpaid and the screen says so.
 */
public class PayActivity extends BaseActivity {

	private static final int SDK_PAY_FLAG = 1;

	private TextView wxtv2, wxtv3, wxtv4;
	private Button payBtn, backBtn;
	private SharedPreferences pref;
	private String orderSn, amount;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG && wxtv4 != null) {
				Map<String, String> result = (Map<String, String>) msg.obj;
				String status = result.get("resultStatus");
				// 9000 paid, 8000 still being confirmed, anything else failed or cancelled.
				if ("9000".equals(status)) {
					wxtv4.setText("支付状态：支付成功");
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if ("8000".equals(status)) {
					wxtv4.setText("支付状态：支付结果确认中");
					Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					wxtv4.setText("支付状态：支付失败，订单未支付");
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				payBtn.setEnabled(true);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payactivity);
		AppClose.getInstance().addActivity(this);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		orderSn = pref.getString("wxsn", "");
		amount = pref.getString("wxp", "");

		wxtv2 = (TextView) findViewById(R.id.wxtv2);
		wxtv3 = (TextView) findViewById(R.id.wxtv3);
		wxtv4 = (TextView) findViewById(R.id.wxtv4);
		payBtn = (Button) findViewById(R.id.button1);
		backBtn = (Button) findViewById(R.id.button2);

		wxtv2.setText("订单编号：" + orderSn);
		wxtv3.setText("支付金额：￥" + amount + "元");
		wxtv4.setText("支付状态：未支付");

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
		payBtn.setEnabled(false);
		// Unsigned: no merchant key is held.
		final String orderInfo = "out_trade_no=" + orderSn + "&total_amount=" + amount
				+ "&subject=" + "订单" + orderSn;
		// The SDK call blocks until the buyer is done, so it runs off the main thread.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				PayTask task = new PayTask(PayActivity.this);
				Map<String, String> result = task.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		wxtv4 = null;
		super.onDestroy();
	}
}
