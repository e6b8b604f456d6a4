/*
 * Shows the order-submitted screen. onCreate reads the order details from the launching Intent,
 * fills the price, number, payment and delivery rows, and uses the paymentID extra to choose which
 * payment buttons are visible; each button opens its own activity. The back key, the back button
 * and the two navigation labels all go through close(tab). When sub_order_count compares greater
 * than "1", close first shows a non-cancelable dialog about multi-shop orders. Otherwise it
 * switches the tab host held by Myapplication and calls AppClose.exit(). sub_order_count and text
 * are the state that onCreate, close and ShowWindow share.
 */
package cn.ht.jingcai.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.zfbPay.PayActivity;
import cn.ht.jingcai.simcpux.PActivity;

public class OrderSubSuccessActivity extends BaseActivity {
	/**
	 * Display fields filled once in onCreate from Intent extras and nulled again in onDestroy.
	 */
	private TextView orderPrice, orderNum, orderDistribution1,
			orderDistribution, orderPay, oToast, orderD1, orderD;
	private TextView		orderIndex, orderUserCenter;
	private SharedPreferences.Editor edtior;

	private SharedPreferences pref;

	/**
	 * Payment buttons; onCreate shows a subset of them according to paymentID, and onDestroy
	 * detaches their listeners.
	 */
	private Button		orderBtnShop, orderBtnZFB, orderBtnBank, orderBtnWX,
			orderBtnZY;
	private ImageButton	orderbackbtn;

	private Myapplication	myapp;
	/**
	 * Order number from the orderNum extra, shown in the orderNum view.
	 */
	private String			oNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersubsuccess);
		// Registers this activity with AppClose, whose exit() is what close() calls after
		// switching tabs.
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) this.getApplication();
		pref = this.getSharedPreferences("User", MODE_PRIVATE); // 同样，在读取SharedPreferences数据前要实例化出一个SharedPreferences对象
		edtior = pref.edit();

		// Drops any stored payOid as soon as this screen opens; commit() writes it synchronously.
		edtior.remove("payOid");
		edtior.commit();
		// Message body for ShowWindow's dialog, shown when the order spans several shops.
		text = "此订单含多个店铺商品，如返回，需在待支付列表内分别支付！";
		initview();
		// Hides the tab bar message view while this screen is up, if the application holds one.
		if (null != myapp.getTabmsg()) {
			myapp.getTabmsg().setVisibility(View.GONE);
		}
		Intent intent = this.getIntent();
		// Kept in a field because close() reads it to decide whether to warn first.
		sub_order_count = intent.getStringExtra("sub_order_count");
		final String paymentId = intent.getStringExtra("paymentID");
		String Price = intent.getStringExtra("Price");
		oNum = intent.getStringExtra("orderNum");
		String Sname = intent.getStringExtra("Sname");
		String Pname = intent.getStringExtra("Pname");
		String f = intent.getStringExtra("depositF");

		// An Sname of "0" hides both delivery rows; any other value is shown as the delivery text.
		if (Sname.equals("0")) {
			orderDistribution.setVisibility(View.GONE);
			orderDistribution1.setVisibility(View.GONE);
		} else {
			orderDistribution.setVisibility(View.VISIBLE);
			orderDistribution1.setVisibility(View.VISIBLE);
			orderDistribution.setText(Sname);
		}

		// paymentID "12" or "13" selects the first label for orderD; every other id gets the
		// second.
		if ((paymentId.equals("12")) || (paymentId.equals("13"))) {
			orderD.setText("货到付款金额");
		} else {
			orderD.setText("物流代收金额");
		}

		// The deposit row is hidden only when the amount string equals "￥0.00元" exactly; other
		// formatting, such as "￥0元", keeps it visible.
		if (f.equals("￥0.00元")) {
			orderD.setVisibility(View.GONE);
			orderD1.setVisibility(View.GONE);
		} else {
			orderD.setVisibility(View.VISIBLE);
			orderD1.setVisibility(View.VISIBLE);
			orderD.setText(f);
		}

		orderPrice.setText(Price);
		orderNum.setText(oNum);
		orderPay.setText(Pname);

		// 根据支付方式显示对应的支付按钮
		if (paymentId.equals("10")) {
			// For "10" only the shop button stays visible; "8" and "3" below follow the same
			// pattern with the WX and ZFB buttons.
			orderBtnShop.setVisibility(View.VISIBLE);
			orderBtnBank.setVisibility(View.GONE);
			orderBtnWX.setVisibility(View.GONE);
			orderBtnZFB.setVisibility(View.GONE);
			orderBtnZY.setVisibility(View.GONE);
		}

		else if (paymentId.equals("8")) {
			orderBtnWX.setVisibility(View.VISIBLE);
			orderBtnShop.setVisibility(View.GONE);
			orderBtnBank.setVisibility(View.GONE);
			orderBtnZFB.setVisibility(View.GONE);
			orderBtnZY.setVisibility(View.GONE);
		}

		else if (paymentId.equals("3")) {
			orderBtnZFB.setVisibility(View.VISIBLE);
			orderBtnWX.setVisibility(View.GONE);
			orderBtnShop.setVisibility(View.GONE);
			orderBtnBank.setVisibility(View.GONE);
			orderBtnZY.setVisibility(View.GONE);
		} else if (paymentId.equals("9") || paymentId.equals("12") || paymentId.equals("13")) {
			// For "9", "12" and "13" the WX, bank and ZFB buttons show and orderBtnZY keeps its
			// layout visibility; "11" below also leaves orderBtnZY untouched while hiding the
			// other four. Any unlisted id, such as "5", reaches the else branch and shows only the
			// bank button.
			orderBtnWX.setVisibility(View.VISIBLE);
			orderBtnBank.setVisibility(View.VISIBLE);
			orderBtnZFB.setVisibility(View.VISIBLE);
			orderBtnShop.setVisibility(View.GONE);
		} else if (paymentId.equals("11")) {
			orderBtnWX.setVisibility(View.GONE);
			orderBtnBank.setVisibility(View.GONE);
			orderBtnZFB.setVisibility(View.GONE);
			orderBtnShop.setVisibility(View.GONE);
		} else {
			orderBtnShop.setVisibility(View.GONE);
			orderBtnWX.setVisibility(View.GONE);
			orderBtnZFB.setVisibility(View.GONE);
			orderBtnZY.setVisibility(View.GONE);
			orderBtnBank.setVisibility(View.VISIBLE);

		}
		// oToast is hidden when Pname is "物流代收" or "定金+物流代收", or when paymentID is "12", whichever
		// buttons are shown.
		if (Pname.equals("物流代收") || Pname.equals("定金+物流代收") || paymentId.equals("12")) {
			oToast.setVisibility(View.GONE);
		} else {
			oToast.setVisibility(View.VISIBLE);
		}
		// Each payment button starts its target activity with no extras attached.
		orderBtnZY.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this, PayZhongYuan.class);
				startActivity(intent);
			}
		});
		orderBtnWX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this, PActivity.class);
				startActivity(intent);
			}
		});
		orderBtnZFB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this, PayActivity.class);
				startActivity(intent);
			}
		});
		orderBtnBank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this, BankInfoActivity.class);
				startActivity(intent);
			}
		});

		orderBtnShop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderSubSuccessActivity.this, ShopInfoActivity.class);
				startActivity(intent);
				// Only the shop button finishes this screen after launching its target; the other
				// buttons leave it on the back stack.
				finish();
			}
		});
		// The index label and the back button both call close(1); the user-centre label calls
		// close(2).
		orderIndex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close(1);

			}

		});
		orderUserCenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close(2);

			}
		});
		orderbackbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close(1);

			}
		});
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) this.getApplication();
		}
		super.onResume();
	}

	/**
	 * Broadcasts the "ExitApp" action, then finishes this activity.
	 */
	protected void myExit2() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		this.sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Binds every view field; it has to run after setContentView and before onCreate touches any
	 * of the views.
	 */
	private void initview() {
		orderPrice = (TextView) findViewById(R.id.orderPrice);
		orderNum = (TextView) findViewById(R.id.orderNum);
		orderDistribution1 = (TextView) findViewById(R.id.orderDistribution1);
		orderDistribution = (TextView) findViewById(R.id.orderDistribution);
		orderPay = (TextView) findViewById(R.id.orderPay);

		oToast = (TextView) findViewById(R.id.oToast);
		orderD1 = (TextView) findViewById(R.id.orderD1);
		orderD = (TextView) findViewById(R.id.orderD);
		orderIndex = (TextView) findViewById(R.id.orderIndex);
		orderUserCenter = (TextView) findViewById(R.id.orderUserCenter);
		orderBtnShop = (Button) findViewById(R.id.orderBtnShop);
		orderBtnBank = (Button) findViewById(R.id.orderBtnBank);
		orderbackbtn = (ImageButton) findViewById(R.id.orderbackbtn);
		orderBtnWX = (Button) findViewById(R.id.orderBtnWX);
		orderBtnZFB = (Button) findViewById(R.id.orderBtnZFB);
		orderBtnZY = (Button) findViewById(R.id.orderBtnZY);

		LinearLayout lin = (LinearLayout) findViewById(R.id.orderBack_LL);
		// orderBack_LL is hidden when sp holds a non-empty userID.
		if (!sp.getString("userID", "").equals("")) {
			lin.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		// The hardware back key goes through close(1), like the on-screen back button. Returning
		// true consumes the key, so the default back navigation never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			close(1);
			return true;
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	@Override
	protected void onDestroy() {
		// Releases view references and clears each button's listener; the null checks skip any
		// button that was never found.
		this.orderPrice = null;
		this.orderNum = null;
		this.orderDistribution = null;
		this.orderDistribution1 = null;
		this.orderPay = null;

		this.orderD = null;
		this.orderD1 = null;
		this.orderIndex = null;
		this.oToast = null;
		this.orderUserCenter = null;
		this.orderPrice = null;
		if (null != this.orderBtnShop) {
			this.orderBtnShop.setOnClickListener(null);
			this.orderBtnShop = null;
		}
		if (null != this.orderBtnWX) {
			this.orderBtnWX.setOnClickListener(null);
			this.orderBtnWX = null;
		}
		if (null != this.orderBtnZFB) {
			this.orderBtnZFB.setOnClickListener(null);
			this.orderBtnZFB = null;
		}
		if (null != this.orderBtnZY) {
			this.orderBtnZY.setOnClickListener(null);
			this.orderBtnZY = null;
		}
		if (null != this.orderBtnBank) {
			this.orderBtnBank.setOnClickListener(null);
			this.orderBtnBank = null;
		}
		if (null != this.orderbackbtn) {
			this.orderbackbtn.setOnClickListener(null);
			this.orderbackbtn = null;
		}
		setContentView(R.layout.a);
		super.onDestroy();
	}

	/**
	 * Set from the sub_order_count extra. ShowWindow's confirm path overwrites it with "0", so the
	 * next close() skips the dialog.
	 */
	private String	sub_order_count;
	private String	text;

	/**
	 * Shows a non-cancelable tip dialog built from dialog_main_info. message3 sets sub_order_count
	 * to "0" and calls close(tab) again, which then takes the navigation branch. message4 only
	 * dismisses the dialog, leaving the user on this screen.
	 */
	private void ShowWindow(final int tab) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_main_info);

		((TextView) window.findViewById(R.id.tv_dialog_title)).setText("小贴士：");
		LinearLayout lin = (LinearLayout) window.findViewById(R.id.tv_dialog_messageLL);
		TextView message1 = (TextView) window.findViewById(R.id.tv_dialog_message1);
		TextView message3 = (TextView) window.findViewById(R.id.tv_dialog_message3);
		TextView message4 = (TextView) window.findViewById(R.id.tv_dialog_message4);
		message1.setText(text);

		lin.setVisibility(View.VISIBLE);

		message3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sub_order_count = "0";

				close(tab);
			}
		});

		message4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});

	}

	private void close(int tab) {
		// This is a string comparison, not a numeric one: "2" and "10" compare above "1" ("10" by
		// its extra length), so they warn first. "1" gives 0 and "0" gives -1, so those navigate
		// directly.
		if ((sub_order_count != null) && (sub_order_count.compareTo("1") > 0)) {
			ShowWindow(tab);
		} else {

			// tab 1 selects tab 0 and rb1; any other value, such as 2, selects tab 2 and rb3,
			// before AppClose.exit() runs.
			if (tab == 1) {
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);

			}
			else {
				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getRb3().setChecked(true);
			}

			AppClose.getInstance().exit();
		}

	}
}
