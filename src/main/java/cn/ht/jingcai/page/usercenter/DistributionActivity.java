/*
 * Shows the distributor's menu of eight tappable rows and six icons, and sends each tap to its
 * screen. onCreate reads the user id from the preference store sp, gathers the rows into one array
 * and gives them all the same rowListener. That listener picks the target activity by the tapped
 * view's id and adds the extras that screen expects. onDestroy undoes the listeners and icons that
 * onCreate set, so a row or icon added in one method has to be added in the other.
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.patrolShopManage.DailyManageEdit;

/**
 * 分销管理: the distributor's menu. 客户管理 (customers and their visit records), 我的团队, 我的业绩
 * (the distributor's own totals), 工作日报, 视频教学, 账户资金, 申请提现 and 统计报表.
 */
public class DistributionActivity extends BaseActivity {

	private ImageView manageIV1, manageIV2, manageIV3, manageIV4, manageIV5, manageIV6;
	private RelativeLayout[] rows;
	private ImageButton uc_backbtn;
	/**
	 * Empty when no user id is stored, since sp.getString falls back to ""; it is passed on as the
	 * uid extra of 我的业绩.
	 */
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_distribution);
		AppClose.getInstance().addActivity(this);
		userId = sp.getString("user_id", "");
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		// The order of this array only serves the loops in onCreate and onDestroy; rowListener
		// dispatches by view id, not by index.
		rows = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.rltext1_distribution),
				(RelativeLayout) findViewById(R.id.rltext2_distribution),
				(RelativeLayout) findViewById(R.id.rltext3_distribution),
				(RelativeLayout) findViewById(R.id.rltext4_distribution),
				(RelativeLayout) findViewById(R.id.rltext5_distribution),
				(RelativeLayout) findViewById(R.id.rltext6_distribution),
				(RelativeLayout) findViewById(R.id.rltext7_distribution),
				(RelativeLayout) findViewById(R.id.rltext8_distribution) };
		manageIV1 = (ImageView) findViewById(R.id.distribution_manageIV1);
		manageIV2 = (ImageView) findViewById(R.id.distribution_manageIV2);
		manageIV3 = (ImageView) findViewById(R.id.distribution_manageIV3);
		manageIV4 = (ImageView) findViewById(R.id.distribution_manageIV4);
		manageIV5 = (ImageView) findViewById(R.id.distribution_manageIV5);
		manageIV6 = (ImageView) findViewById(R.id.distribution_manageIV6);
		manageIV1.setImageResource(R.drawable.distribution_kehuguanli);
		manageIV2.setImageResource(R.drawable.distribution_team);
		manageIV3.setImageResource(R.drawable.distribution_jixiao);
		manageIV4.setImageResource(R.drawable.distribution_ribao);
		manageIV5.setImageResource(R.drawable.distribution_shipin);
		manageIV6.setImageResource(R.drawable.distribution_yongjin);
		for (RelativeLayout row : rows) {
			row.setOnClickListener(rowListener);
		}
		uc_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A field initializer, so the listener already exists when onCreate's loop hands it to the
	 * rows.
	 */
	private View.OnClickListener rowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rltext1_distribution:// 客户管理
				intent.setClass(DistributionActivity.this, Distribution_NewCustomer.class);
				break;
			case R.id.rltext2_distribution:// 我的团队
				intent.setClass(DistributionActivity.this, Distribution_Team.class);
				break;
			case R.id.rltext3_distribution:// 我的业绩
				// My totals reuse the team-member screen, with the distributor's own id as uid.
				intent.putExtra("uid", userId);
				intent.setClass(DistributionActivity.this, Distribution_TeamItem.class);
				break;
			case R.id.rltext4_distribution:// 工作日报（今天的）
				intent.putExtra("id", "");
				intent.setClass(DistributionActivity.this, DailyManageEdit.class);
				break;
			case R.id.rltext5_distribution:// 视频教学
				intent.setClass(DistributionActivity.this, VideoTeaching.class);
				break;
			case R.id.rltext6_distribution:// 账户资金
				intent.setClass(DistributionActivity.this, AccountsManagement.class);
				break;
			case R.id.rltext7_distribution:// 申请提现
				intent.putExtra("id", "0");
				intent.putExtra("amount", "");
				intent.setClass(DistributionActivity.this, ToCashActivity.class);
				break;
			case R.id.rltext8_distribution:// 统计报表
				intent.setClass(DistributionActivity.this, User_meterManage.class);
				break;
			default:
				// An unknown id returns here, so an Intent without a target class is never
				// started.
				return;
			}
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		for (RelativeLayout row : rows) {
			row.setOnClickListener(null);
		}
		uc_backbtn.setOnClickListener(null);
		// Resource 0 leaves each icon with no drawable, matching the six images set in onCreate.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV6.setImageResource(0);
		// super.onDestroy runs last, after this screen's own views have been released.
		super.onDestroy();
	}
}
