/*
 * Builds the user center tab. It shows a logged-out panel (ucl1) with login, register and
 * forgot-password buttons, or a logged-in panel (ucl2) with menu tiles, choosing by the user_id
 * stored in the "User" shared preferences, where "0" or absent means logged out. onCreate migrates
 * and clears a few preference keys, binds every tile to the single ucListener, and calls nameLV.
 * nameLV fetches the user's name, rank and shifu_id over Volley and writes shifu_id back as
 * "uc_sfid". Each tile click must first pass shenHe's review-status check, then goes to the login
 * screen when logged out or to its feature screen otherwise, and the five management tiles are
 * also gated by infor. Logout clears the stored session keys and calls userCenterChange to redraw
 * the panels.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.addgood.GoodsBomActivity;
import cn.ht.jingcai.page.applyInto.ApplyRegisteredCompany_1;
import cn.ht.jingcai.page.applyInto.Registered_shenHe;
import cn.ht.jingcai.page.caipu.CaiPuCollectActivity;
import cn.ht.jingcai.page.caipu.CaiPuKuActivity;
import cn.ht.jingcai.page.caipu.CaiPuMineActivity;
import cn.ht.jingcai.page.collarTask.CollarTaskIndexActivity;
import cn.ht.jingcai.page.pin.MyPinActivity;
import cn.ht.jingcai.page.usercenter.AccountsManagement;
import cn.ht.jingcai.page.usercenter.AddressActivity;
import cn.ht.jingcai.page.usercenter.CouponsActivity;
import cn.ht.jingcai.page.usercenter.CustomerserviceActivity;
import cn.ht.jingcai.page.usercenter.DistributionActivity;
import cn.ht.jingcai.page.usercenter.MessagecenterActivity;
import cn.ht.jingcai.page.usercenter.PersonalActivity;
import cn.ht.jingcai.page.usercenter.User_goodManage;
import cn.ht.jingcai.page.usercenter.User_meterManage;
import cn.ht.jingcai.page.usercenter.VipService;
import cn.ht.jingcai.page.worker.ServiceRecordActivity;
import cn.ht.jingcai.shop.MyBuyGoods;
import cn.ht.jingcai.shop.ShopManagement;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and listeners are wired once in onCreate; the login-dependent parts are refreshed later
 * through userCenterChange.
 */
public class UserCenterActivity extends BaseActivity {
	/**
	 * Assigned the newest instance in onCreate and cleared in onDestroy if it still holds that instance.
	 */
	public static UserCenterActivity Instances;
	/**
	 * One Toast is reused by infor and shenHe, so a new message replaces the text of the current
	 * toast instead of queueing another one.
	 */
	private Toast toast;
	private LinearLayout ucl1, ucl2;// 登陆前后界面
	private ImageButton loginbtn, registered, registeredbtn, uc_quitlogin;// 登陆界面按钮，退出登录
	private TextView userInfo, userGrade, userMoney;// 信息，等级,余额
	private RelativeLayout rltext4_user, rltext5_user, rltext6_user,
			rltext7_user, rltext8_user, rltext9_user, rltext10_user,
			rltext11_user, rltext12_user, rltext13_user;// 优惠券,采购清单,地址管理,个人资料,账户资料,消息中心,客户服务,晶彩简介,质保条款,VIP提成
	private RelativeLayout rltext14_user, rltext14_user_bom, rltext15_user,
			rltext16_user, rltext17_user, rltext18_user,rltext20_user;// 家政售后,项目佣金
	/**
	 * Cached login id read from preferences, where "0" means logged out. Every gated tile compares
	 * against it, so it has to be re-read after login or logout, as userCenterChange does.
	 */
	String userId = "";
	private LinearLayout lltext1_user, lltext2_user, lltext3_user, lltext4_user,
			lltext5_user;
	private RelativeLayout pin_user, rltext19_user;// 拼拼，隐私政策
	private Myapplication myapp;
	/**
	 * SN is reset to empty at the start of every click, and the value "no" would stop the click
	 * from launching its screen. shifu_id is filled from the userinfo response.
	 */
	private String SN, shifu_id;//师父id
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Digit codes of the allowed management sections, checked by infor with contains; an empty
	 * string lets every section through.
	 */
	private String permission = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usercenter_user);
		Instances = this;
		myapp = (Myapplication) getApplication();
		sp = getSharedPreferences("User", MODE_PRIVATE);
		editor = sp.edit();
		// The "top-up" key is dropped each time this screen is created, and again in onRestart.
		editor.remove("top-up");
		editor.commit();
		
		// A non-empty "userID" is moved into "user_id" and then removed, so the stored login
		// becomes that id, and a long toast reports the cancellation.
		String u = sp.getString("userID", "");
		if (!u.equals("")) {
			editor.putString("user_id", u);
			editor.remove("userID");
			editor.commit();
			Toast.makeText(this, "提示：已取消代购。", Toast.LENGTH_LONG).show();
		}
		
		// Read after the migration above, so userId already reflects a moved "userID"; the default
		// "0" makes a missing key count as logged out.
		userId = sp.getString("user_id", "0");
		// 初次使用显示隐私政策
		String user_privacy = sp.getString("user_privacy", "0");
		// The flag is written as "1" before userPrivacy() runs, so the policy opens by itself only
		// on first use; after that it is reached through the rltext19_user row.
		if (user_privacy.equals("0")) {// 未显示过隐私政策，显示一次
			edit.putString("user_privacy", "1");
			edit.commit();
			userPrivacy();
		}
		ucl1 = (LinearLayout) findViewById(R.id.ucl1);
		ucl2 = (LinearLayout) findViewById(R.id.ucl2);
		loginbtn = (ImageButton) findViewById(R.id.loginbtn);
		registered = (ImageButton) findViewById(R.id.registered);
		registeredbtn = (ImageButton) findViewById(R.id.registeredbtn);
		userInfo = (TextView) findViewById(R.id.userInfo);// 用户名
		userGrade = (TextView) findViewById(R.id.userGrade);// 等级
		uc_quitlogin = (ImageButton) findViewById(R.id.uc_quitlogin);

		lltext1_user = (LinearLayout) findViewById(R.id.lltext1_user);
		lltext2_user = (LinearLayout) findViewById(R.id.lltext2_user);
		lltext3_user = (LinearLayout) findViewById(R.id.lltext3_user);
		lltext4_user = (LinearLayout) findViewById(R.id.lltext4_user);
		lltext5_user = (LinearLayout) findViewById(R.id.lltext5_user);

		userMoney = (TextView) findViewById(R.id.userMoney);// 额度
		// 拼拼按钮
		pin_user = (RelativeLayout) findViewById(R.id.pin_user);
		rltext4_user = (RelativeLayout) findViewById(R.id.rltext4_user);// 优惠券
		rltext5_user = (RelativeLayout) findViewById(R.id.rltext5_user);// 采购清单
		rltext6_user = (RelativeLayout) findViewById(R.id.rltext6_user);// 地址管理
		rltext7_user = (RelativeLayout) findViewById(R.id.rltext7_user);// 个人资料
		rltext8_user = (RelativeLayout) findViewById(R.id.rltext8_user);// 帐户资料
		rltext9_user = (RelativeLayout) findViewById(R.id.rltext9_user);// 消息中心
		rltext10_user = (RelativeLayout) findViewById(R.id.rltext10_user);// 客户服务
		rltext11_user = (RelativeLayout) findViewById(R.id.rltext11_user);// 晶彩简介
		rltext12_user = (RelativeLayout) findViewById(R.id.rltext12_user);// 质保条款
		rltext13_user = (RelativeLayout) findViewById(R.id.rltext13_user);// VIP提成
		rltext14_user = (RelativeLayout) findViewById(R.id.rltext14_user);// 家政售后
		rltext14_user_bom = (RelativeLayout) findViewById(R.id.rltext14_user_bom);// 安装BOM单
		rltext15_user = (RelativeLayout) findViewById(R.id.rltext15_user);// 项目佣金
		rltext16_user = (RelativeLayout) findViewById(R.id.rltext16_user);// 菜谱
		rltext17_user = (RelativeLayout) findViewById(R.id.rltext17_user);// 我的菜谱
		rltext18_user = (RelativeLayout) findViewById(R.id.rltext18_user);// 我的收藏
		rltext20_user = (RelativeLayout) findViewById(R.id.rltext20_user);// 注册公司
		
		rltext19_user = (RelativeLayout) findViewById(R.id.rltext19_user);// 隐私政策

		// Sets only the initial panel state; userCenterChange repeats this check after logout.
		if (userId.equals("0")) { // 未登录
			ucl1.setVisibility(View.VISIBLE);
			ucl2.setVisibility(View.GONE);
		} else { // 登录成功
			ucl1.setVisibility(View.GONE);
			ucl2.setVisibility(View.VISIBLE);
		}
		// 商品管理
		lltext1_user.setOnClickListener(ucListener);
		// 订单管理
		lltext2_user.setOnClickListener(ucListener);
		// 分销管理
		lltext3_user.setOnClickListener(ucListener);
		// 采购管理
		lltext4_user.setOnClickListener(ucListener);
		// 统计管理
		lltext5_user.setOnClickListener(ucListener);
		// 拼拼按钮
		pin_user.setOnClickListener(ucListener);
		// 优惠券
		rltext4_user.setOnClickListener(ucListener);
		// 采购清单
		rltext5_user.setOnClickListener(ucListener);
		// 地址管理
		rltext6_user.setOnClickListener(ucListener);
		// 个人资料
		rltext7_user.setOnClickListener(ucListener);
		// 账户资料
		rltext8_user.setOnClickListener(ucListener);
		// 消息中心
		rltext9_user.setOnClickListener(ucListener);
		// 客户服务
		rltext10_user.setOnClickListener(ucListener);
		// 晶彩简介
		rltext11_user.setOnClickListener(ucListener);
		// 质保条款
		rltext12_user.setOnClickListener(ucListener);
		// VIP提成
		rltext13_user.setOnClickListener(ucListener);
		// 家政售后
		rltext14_user.setOnClickListener(ucListener);
		// 安装BOM单
		rltext14_user_bom.setOnClickListener(ucListener);
		// 项目佣金
		rltext15_user.setOnClickListener(ucListener);
		// 菜谱
		rltext16_user.setOnClickListener(ucListener);
		// 我的菜谱
		rltext17_user.setOnClickListener(ucListener);
		// 我的收藏
		rltext18_user.setOnClickListener(ucListener);
		// 申请注册公司
		rltext20_user.setOnClickListener(ucListener);
		// 隐私政策
		rltext19_user.setOnClickListener(ucListener);
		// The balance text also goes through ucListener, where it opens account funds.
		userMoney.setOnClickListener(ucListener);

		// Starts the asynchronous profile request; the name and grade labels fill in when the
		// response arrives.
		nameLV();// 用户名等级

		// 审核失败或待审核点击跳转
		TextView user_shenhe = (TextView) findViewById(R.id.user_shenhe);
		// Opens the review-progress screen directly, without the shenHe check that ucListener
		// applies to the tiles.
		user_shenhe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						Registered_shenHe.class);
				startActivity(intent);
			}
		});
		// 登陆
		loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// "ftype"="uc" is the same extra most gated tiles pass when they redirect a
				// logged-out user to LoginActivity.
				intent.putExtra("ftype", "uc");
				intent.setClass(UserCenterActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		// 忘记密码
		registeredbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("from", "findconfirm");
				intent.setClass(UserCenterActivity.this, FindConfirmForSMS.class);
				startActivity(intent);
			}
		});
		// 注册
		registered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("code", "0");
				intent.setClass(UserCenterActivity.this,
						RegisteredActivity.class);
				startActivity(intent);
			}
		});

		// 退出登录
		uc_quitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出登录 清除密码等数据
				editor.remove("pw");
				editor.remove("name");
				editor.remove("user_Name");
				editor.remove("user_id");
				editor.remove("shenheLogin");
				editor.remove("brand_id");
				editor.remove("user_grade");
				editor.remove("login2");
				editor.remove("login");
				editor.remove("json");
				editor.remove("ad_image");
				editor.remove("ad_link");
				// Removing user_id makes later reads fall back to "0" (logged out), and it makes
				// nameLV skip its request because its check then sees an empty string.
				editor.commit();
				
				// Switches the host tab bar to index 2, checks its radio button and hides the tab
				// message view, all of which are held by the application object.
				myapp.getOnlyTabHost().setCurrentTab(2);
				myapp.getRb3().setChecked(true);
				myapp.getTabmsg().setVisibility(View.GONE);
				// 切换到登录前界面
				userCenterChange();
				// 首页刷新数据
				HomePageActivity.Instance.homePageChangeData(1);
				// 退出应用
				AppClose.getInstance().exit();
			}
		});
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	// 点击事件
	private View.OnClickListener ucListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			SN = "";
			// Nothing at all happens for any tile, including privacy and the info pages, while
			// shenHe reports a rejected or pending account; shenHe shows the toast itself.
			if (shenHe() == true) {
				// is marks that the intent has a target and should be started; cases that deny
				// access or handle the click themselves leave it false.
				boolean is = false;
				// First switch: the five management tiles. Each needs a login and then the
				// matching permission digit from infor, and a refused permission clears is so no
				// screen starts.
				switch (v.getId()) {
				case R.id.lltext1_user:// 商品管理
					is = true;
					if (userId.equals("0")) {
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						if (infor("1", "商品管理") == true) {
							intent.setClass(UserCenterActivity.this,
									User_goodManage.class);
						} else {
							is = false;
						}
					}
					break;
				case R.id.lltext2_user:// 订单管理
					is = true;
					if (userId.equals("0")) {
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						// For example, with permission "134", tapping the goods tile passes digit
						// "1", while this order tile asks for "2" and is refused with a toast.
						if (infor("2", "订单管理") == true) {
							intent.setClass(UserCenterActivity.this,
									ShopManagement.class);
						} else {
							is = false;
						}
					}
					break;
				case R.id.lltext3_user:// 分销管理
					is = true;
					// Unlike the other tiles, this redirect passes "distitle"="ua" instead of
					// "ftype".
					if (userId.equals("0")) {
						intent.putExtra("distitle", "ua");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						if (infor("3", "分销管理") == true) {
							intent.setClass(UserCenterActivity.this,
									DistributionActivity.class);
						} else {
							is = false;
						}
					}
					break;
				case R.id.lltext4_user:// 采购管理
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						if (infor("4", "采购管理") == true) {
							intent.setClass(UserCenterActivity.this,
									MyBuyGoods.class);
						} else {
							is = false;
						}
					}
					break;
				case R.id.lltext5_user:// 统计管理
					is = true;
					if (userId.equals("0")) {
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						if (infor("5", "统计管理") == true) {
							intent.setClass(UserCenterActivity.this,
									User_meterManage.class);
						} else {
							is = false;
						}
					}
					break;
				}
				// Second switch: the remaining rows need only a login. Ids handled in the first
				// switch match no case here, so their intent is left as it was set.
				switch (v.getId()) {
				case R.id.rltext20_user:
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.putExtra("indentity", "0");
						intent.setClass(UserCenterActivity.this, ApplyRegisteredCompany_1.class);
					}
					break;
				case R.id.rltext4_user:// 优惠券
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								CouponsActivity.class);
					}
					break;
				case R.id.rltext5_user:// 采购清单
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								UsedByGoods.class);
					}
					break;
				case R.id.rltext6_user:// 地址管理
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								AddressActivity.class);
					}
					break;
				case R.id.rltext7_user:// 个人资料
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								PersonalActivity.class);
					}
					break;
				case R.id.rltext8_user:// 账户资料
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						// "from" tells FindPsdForSMS it was opened from the logged-in user center.
						intent.putExtra("from", "UserCenterActivity_Login");
						intent.setClass(UserCenterActivity.this,
								FindPsdForSMS.class);
					}
					break;
				case R.id.userMoney:// 账户资金
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								AccountsManagement.class);
					}
					break;
				case R.id.rltext9_user:// 消息中心
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								MessagecenterActivity.class);
					}
					break;
				case R.id.rltext10_user:// 客户服务
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								CustomerserviceActivity.class);
					}
					break;
				// The two info pages open whether or not the user is logged in, and they pass
				// their title as an extra.
				case R.id.rltext11_user:// 晶彩简介
					is = true;
					intent.putExtra("title", "晶彩简介");
					intent.setClass(UserCenterActivity.this,
							HomePageActivity_Aboutus.class);
					break;
				case R.id.rltext12_user:// 质保条款
					is = true;
					intent.putExtra("title", "质保条款");
					intent.setClass(UserCenterActivity.this,
							HomePageActivity_Guarantee.class);
					break;
				case R.id.rltext13_user:// VIP提成
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								VipService.class);
					}
					break;
				case R.id.rltext14_user:// 家政售后
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								ServiceRecordActivity.class);
					}
					break;
				case R.id.rltext14_user_bom:// 安装BOM单
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								GoodsBomActivity.class);
					}
					break;
				case R.id.rltext15_user:// 项目佣金
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								CollarTaskIndexActivity.class);
					}
					break;
				case R.id.rltext16_user:// 菜谱
					is = true;
					// The recipe rows redirect to login without the "ftype" extra.
					if (userId.equals("0")) {
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								CaiPuKuActivity.class);
					}
					break;
				case R.id.rltext17_user:// 我的菜谱
					is = true;
					if (userId.equals("0")) {
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								CaiPuMineActivity.class);
					}
					break;
				case R.id.rltext18_user:// 我的收藏
					is = true;
					if (userId.equals("0")) {
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								CaiPuCollectActivity.class);
					}
					break;
				// Shows the privacy policy in place and leaves is false, so no activity starts.
				case R.id.rltext19_user:// 隐私政策
					userPrivacy();// 访问隐私政策
					break;
				case R.id.pin_user:// 拼拼
					is = true;
					if (userId.equals("0")) {
						intent.putExtra("ftype", "uc");
						intent.setClass(UserCenterActivity.this,
								LoginActivity.class);
					} else {
						intent.setClass(UserCenterActivity.this,
								MyPinActivity.class);
					}
					break;
				}
				// is is false for refused permissions, the privacy row and any id without a case.
				// SN was set to "" at the top of this click, so it blocks only if something sets
				// it to "no".
				if (!SN.equals("no") && is == true) {
					startActivity(intent); // 启动下一个activity
				}
			}
		}

	};

	// 登陆前后切换界面
	public void userCenterChange() {
		// Re-reads the stored id so the panels match the current login state; once user_id is
		// removed it becomes "0" and the logged-out panel shows.
		userId = sp.getString("user_id", "0");
		if (userId.equals("0")) { // 未登录
			ucl1.setVisibility(View.VISIBLE);
			ucl2.setVisibility(View.GONE);
		} else { // 登录成功
			ucl1.setVisibility(View.GONE);
			ucl2.setVisibility(View.VISIBLE);
		}
		nameLV(); // 用户名等级
	}

	// 用户名，等级
	private void nameLV() {
		// Tests the preference key rather than userId, so after logout no request is sent; the URL
		// itself still uses the cached userId field.
		if (!sp.getString("user_id", "").equals("")) {
			String url = AddressData.URLhead + "index.php?c=user&a=userinfo&uid=" + userId;
			JsonObjectRequest objectRequest = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// shifu_id is read before the view check, so it is stored even
								// after onDestroy cleared the labels. A missing "data" or key
								// throws JSONException and skips the rest.
								shifu_id = response.getJSONObject("data").getString("shifu_id");
								if (userInfo != null && userGrade != null) {
									userInfo.setText(response.getJSONObject("data").getString("user_name"));
									// The rank name is shown with 会员 appended, so a rank_name of
									// "VIP" displays as "VIP会员".
									userGrade.setText(response.getJSONObject("data").getString("rank_name") + "会员");
									// Resets permission to empty, so after a profile load infor
									// lets every management tile through.
									permission = "";
								}
								// onDestroy sets editor to null and the response can arrive after
								// that, so a fresh editor is fetched before writing.
								if (editor == null) {
									sp =  getSharedPreferences("User", MODE_PRIVATE);
									editor = sp.edit();
								}
								
								editor.putString("uc_sfid", shifu_id);
								editor.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						// Failures are ignored: the labels and "uc_sfid" keep their previous
						// values.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			// The tag lets the shared queue cancel this request by tag.
			objectRequest.setTag("ddaa");
			Myapplication.getHttpQueues().add(objectRequest);
		}
	}

	// 无权限时提示
	private boolean infor(String p, String n) {
		// Refuses only when permission is non-empty and lacks the code. With permission "" every
		// code passes; with "25", code "3" shows the section name with a no-permission message and
		// returns false.
		if (permission.contains(p) == false && permission.equals("") == false) {
			String string = n + "无权限操作";
			if (toast == null) {
				toast = Toast.makeText(UserCenterActivity.this, string,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(string);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
			return false;
		} else {
			return true;
		}
	}

	// 审核提示
	private boolean shenHe() {
		// An absent key defaults to "1", which passes. "-1" (rejected) and "0" (pending) each show
		// a toast and return false, and any other value passes.
		String shenheLogin = sp.getString("shenheLogin", "1");
		if (shenheLogin.equals("-1")) {

			if (toast == null) {
				toast = Toast.makeText(UserCenterActivity.this,
						"账号审核不通过，前往进度查询查看详细", Toast.LENGTH_SHORT);
			} else {
				toast.setText("账号审核不通过，前往进度查询查看详细");
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
			return false;
		}
		if (shenheLogin.equals("0")) {
			if (toast == null) {
				toast = Toast.makeText(UserCenterActivity.this,
						"账号未审核，前往进度查询查看详细", Toast.LENGTH_SHORT);
			} else {
				toast.setText("账号未审核，前往进度查询查看详细");
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
			return false;
		}
		return true;
	}

	@Override
	protected void onRestart() {
		// Clears "top-up" again whenever the stopped screen comes back, matching what onCreate
		// does.
		editor.remove("top-up");
		editor.commit();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// editor is nulled here, which is why nameLV's response rebuilds it before writing.
		editor = null;
		if (Instances == this) {
			Instances = null;
		}
		// Views are released here; nameLV's response checks userInfo and userGrade for null before
		// setting their text.
		uc_quitlogin = null;
		userInfo = userGrade = null;
		rltext4_user = rltext5_user = rltext6_user = rltext7_user = rltext8_user = rltext9_user = rltext10_user=null;
		lltext1_user = lltext2_user = lltext3_user = lltext4_user=lltext5_user=null;
		rltext11_user = rltext12_user = null;
		System.gc();
		super.onDestroy();
	}
}
