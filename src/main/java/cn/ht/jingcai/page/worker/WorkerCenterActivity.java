/*
 * Presents a worker-center menu of six tappable rows and routes each tap to another screen.
 * initview sets each row's icon and attaches one shared listener to all six rows. That listener
 * switches on the clicked view's id to pick the target activity, adds extras for the bill and
 * personal-details entries, and starts it. The activity registers itself with AppClose on
 * creation, and onDestroy detaches every listener and icon and nulls the view fields.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

/**
 * 工作者中心
 */
public class WorkerCenterActivity extends BaseActivity {

	private ImageView manageIV1, manageIV2, manageIV3, manageIV4, manageIV5,
			manageIV6;
	private RelativeLayout rltext1_distribution, rltext2_distribution,
			rltext3_distribution, rltext4_distribution, rltext5_distribution,
			rltext6_distribution;
	private ImageButton workerCenter_back;
	/**
	 * Filled from preferences in initview; stays empty when no user_id was ever stored.
	 */
	String userId = "";
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.workercenter);
		AppClose.getInstance().addActivity(this);
		initview();
	}

	private void initview() {
		// Reads the private "User" preferences file, which webListener reads again for uc_sfid.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		userId = sp.getString("user_id", "");
		rltext1_distribution = (RelativeLayout) findViewById(R.id.rltext1_distribution);
		rltext2_distribution = (RelativeLayout) findViewById(R.id.rltext2_distribution);
		rltext3_distribution = (RelativeLayout) findViewById(R.id.rltext3_distribution);
		rltext4_distribution = (RelativeLayout) findViewById(R.id.rltext4_distribution);
		rltext5_distribution = (RelativeLayout) findViewById(R.id.rltext5_distribution);
		rltext6_distribution = (RelativeLayout) findViewById(R.id.rltext6_distribution);
		workerCenter_back = (ImageButton) findViewById(R.id.workerCenter_back);
		manageIV1 = (ImageView) findViewById(R.id.distribution_manageIV1);
		manageIV2 = (ImageView) findViewById(R.id.distribution_manageIV2);
		manageIV3 = (ImageView) findViewById(R.id.distribution_manageIV3);
		manageIV4 = (ImageView) findViewById(R.id.distribution_manageIV4);
		manageIV5 = (ImageView) findViewById(R.id.distribution_manageIV5);
		manageIV6 = (ImageView) findViewById(R.id.distribution_manageIV6);
		manageIV1.setImageResource(R.drawable.distribution_kehe);
		manageIV2.setImageResource(R.drawable.distribution_kehuguanli);
		manageIV3.setImageResource(R.drawable.distribution_team);
		manageIV4.setImageResource(R.drawable.distribution_xundian);
		manageIV5.setImageResource(R.drawable.distribution_ribao);
		manageIV6.setImageResource(R.drawable.distribution_waipin);
		// All six rows share webListener, which tells them apart only by view id.
		rltext1_distribution.setOnClickListener(webListener);
		rltext2_distribution.setOnClickListener(webListener);
		rltext3_distribution.setOnClickListener(webListener);
		rltext4_distribution.setOnClickListener(webListener);
		rltext5_distribution.setOnClickListener(webListener);
		rltext6_distribution.setOnClickListener(webListener);
		workerCenter_back.setOnClickListener(new View.OnClickListener() {// 退出
					@Override
					public void onClick(View v) {
						WorkerCenterActivity.this.finish();
					}
				});

	}

	/**
	 * Builds a fresh Intent for each tap; each case sets its target class and any extras, and
	 * startActivity runs once after the switch.
	 */
	private View.OnClickListener webListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rltext1_distribution:
				intent.setClass(WorkerCenterActivity.this,
						FindWorkerConfirm.class);
				break;
			case R.id.rltext2_distribution:
				intent.setClass(WorkerCenterActivity.this,
						WorkerListActivity.class);
				break;
			case R.id.rltext3_distribution:
				intent.setClass(WorkerCenterActivity.this,
						DownOrderListActivity.class);
				break;
			case R.id.rltext4_distribution:
				intent.setClass(WorkerCenterActivity.this,
						MorderListActivity.class);
				break;
			case R.id.rltext5_distribution:
				intent.setClass(WorkerCenterActivity.this,
						ServiceRecordActivity.class);
				// The bills entry reuses ServiceRecordActivity and selects its mode through the
				// type extra "我的账单".
				intent.putExtra("type", "我的账单");
				break;
			case R.id.rltext6_distribution:
				intent.setClass(WorkerCenterActivity.this,
						PersonalDetails.class);
				// The stored uc_sfid, or "" when absent, is passed as the sfid extra and also
				// written under the sfid and issfid keys through edit. commit is called before
				// startActivity, so the next screen can read those keys.
				intent.putExtra("sfid", sp.getString("uc_sfid", ""));
				edit.putString("sfid", sp.getString("uc_sfid", ""));
				edit.putString("issfid", sp.getString("uc_sfid", ""));
				edit.commit();
				break;

			default:
				break;
			}
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		// Listeners are removed first because the anonymous listeners hold a reference to this
		// activity. Icons are then cleared with resource 0, and the fields are nulled before
		// super.onDestroy.
		rltext1_distribution.setOnClickListener(null);
		rltext2_distribution.setOnClickListener(null);
		rltext3_distribution.setOnClickListener(null);
		rltext4_distribution.setOnClickListener(null);
		rltext5_distribution.setOnClickListener(null);
		rltext6_distribution.setOnClickListener(null);
		workerCenter_back.setOnClickListener(null);
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV6.setImageResource(0);
		manageIV1 = null;
		manageIV2 = null;
		manageIV3 = null;
		manageIV4 = null;
		manageIV5 = null;
		manageIV6 = null;
		workerCenter_back = null;
		rltext1_distribution = null;
		rltext2_distribution = null;
		rltext3_distribution = null;
		rltext4_distribution = null;
		rltext5_distribution = null;
		rltext6_distribution = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

}
