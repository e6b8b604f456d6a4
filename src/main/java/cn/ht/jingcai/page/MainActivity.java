/*
 * Hosts a five-tab main screen: a bottom RadioGroup drives a TabHost whose tabs each launch their
 * own activity. The host, the buttons and the badge are published through AddressData.tabHostMap
 * and setters on the Myapplication object, so other screens can switch tabs. Values in the "User"
 * preferences decide the badge, a redirect to a store screen and a review-status dialog each time
 * one of the first four buttons is checked. A floating button opens a popup with two chat links,
 * and the back key either returns to the first tab or, when pressed twice, clears login data and
 * kills the process.
 */
package cn.ht.jingcai.page;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.comment.CommentActivity;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.applyInto.Registered_shenHe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends TabActivity{
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;
	private RadioButton rb5_1;
	private ImageButton fButton;//全局悬浮按钮
	private PopupWindow popupWindow;
	private RadioGroup radioGroup;
	/**
	 * Set in onCreate and again in onResume, so it points at the most recently created or resumed
	 * instance.
	 */
	public static MainActivity instance = null;
	TabHost.TabSpec spec;
	Intent intent; 
	SharedPreferences sp;
	String userId = "";
	SharedPreferences.Editor edtior;
	SharedPreferences.Editor edit;
	SharedPreferences prefCityId;
	/**
	 * Last tab position chosen through the radio group or rb5. dispatchKeyEvent reads it to choose
	 * between going back to the first tab and starting the exit sequence.
	 */
	int index = 0;
	String goodsnum = "";
	private TextView main_tab_new_message;
	private TextView weichuli_num;
	private Myapplication myapp;
	private View view;
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		sp = getSharedPreferences("User", MODE_PRIVATE);
		instance = this;
		// A user_id of "0", which is also the default, marks guest mode, and the badge block below
		// is skipped for it.
		userId = sp.getString("user_id", "0");
		myapp = (Myapplication)this.getApplication();
		goodsnum = sp.getString("goodsnum", "0");
		prefCityId = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		edtior = prefCityId.edit();
		
		edit = sp.edit();
		//-------待审核小红点切换---------
		main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);
		weichuli_num = (TextView) findViewById(R.id.weichuli_num);
		weichuli_num.setVisibility(View.GONE);
		rb1 = (RadioButton)findViewById(R.id.homePage);
		rb2 = (RadioButton)findViewById(R.id.classification);
		rb3 = (RadioButton)findViewById(R.id.search);
		rb4 = (RadioButton)findViewById(R.id.shoppingCart);
		rb5 = (RadioButton)findViewById(R.id.userCenter);
		rb5_1 = (RadioButton)findViewById(R.id.userCenter222);
		fButton = (ImageButton) findViewById(R.id.fButton);
		fButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
		}
		});
	    //非游客模式登陆
		if (!userId.equals("0") ) {
			// The badge shows goodsnum only when it is neither "0" nor empty and shenheLogin is
			// "1". For example, goodsnum "3" with shenheLogin "1" shows "3", while the same count
			// with shenheLogin missing hides the badge.
			if(goodsnum.equals("0") || goodsnum.equals("") ||!sp.getString("shenheLogin", "").equals("1")){//无代付款和待发货
				main_tab_new_message.setVisibility(View.GONE);
			}else{
				main_tab_new_message.setText(goodsnum);
				main_tab_new_message.setVisibility(View.VISIBLE);
			}
		}
		tabHost = getTabHost();
		tabHost.setup();
		
		// The map holds the host, rb1 to rb5 and the badge, but not rb5_1.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("ttabhost", tabHost);
		map.put("ttabhost_rb1", rb1);
		map.put("ttabhost_rb2", rb2);
		map.put("ttabhost_rb3", rb3);
		map.put("ttabhost_rb4", rb4);
		map.put("ttabhost_rb5", rb5);
		map.put("ttabhost_tv", main_tab_new_message);
		AddressData.tabHostMap = map;
	
		intent = new Intent();
		//首页
		intent = new Intent().setClass(this, HomePageActivity.class);
		spec = tabHost.newTabSpec("首页").setIndicator("首页").setContent(intent);
		tabHost.addTab(spec);
		//分类
		intent = new Intent().setClass(this, ClassificationActivity.class);
		spec = tabHost.newTabSpec("分类").setIndicator("分类").setContent(intent);
		tabHost.addTab(spec);
		//搜索
		intent = new Intent().setClass(this, UserCenterActivity.class);
		// The tab tagged for search hosts UserCenterActivity, started with
		// FLAG_ACTIVITY_CLEAR_TOP.
		spec = tabHost.newTabSpec("搜索").setIndicator("搜索").setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(spec);
		//购物车
		intent = new Intent().setClass(this, ShoppingCartActivity.class);
		spec  = tabHost.newTabSpec("购物车").setIndicator("购物车").setContent(intent);
		tabHost.addTab(spec);
		//用户中心
		intent = new Intent().setClass(this,CommentActivity.class);
		spec = tabHost.newTabSpec("用户中心").setIndicator("用户中心").setContent(intent);
		tabHost.addTab(spec);
		
		// index is still 0 here, so the first tab opens and rb1 is checked, which triggers no
		// listener because the group listener is attached later.
		tabHost.setCurrentTab(index);
		myapp.setOnlyTabHost(tabHost);
		myapp.setRb1(rb1);
		myapp.setRb2(rb2);
		myapp.setRb3(rb3);
		myapp.setRb4(rb4);
		myapp.setRb5(rb5);
		myapp.setTabmsg(main_tab_new_message);
		switch(index){
		     case 0:
		    	 rb1.setChecked(true);
		    	 break;
		     case 1:
		    	 rb2.setChecked(true);
		    	 break;
		     case 2:
		    	 rb3.setChecked(true);
		    	 break;
		     case 3:
		    	 rb4.setChecked(true);
		    	 break;
		     case 4:
		    	 rb5.setChecked(true);
		    	 break;
		  
		}
		
			radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
			radioGroup .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton rbutton = (RadioButton) MainActivity.this.findViewById(checkedId);
					switch (checkedId) {
					case R.id.homePage:
						showShenHe();
						 index = 0; 
					     tabHost.setCurrentTabByTag("首页");
					     // rb5 is checked by its own click handler alongside rb5_1, so each of the
					     // other tabs clears it explicitly.
					     rb5.setChecked(false);
						break;
					case R.id.classification:
						showShenHe();
						index = 1;
						tabHost.setCurrentTabByTag("分类");
						rb5.setChecked(false);
						break;
					case R.id.search:
						rb3.setBackgroundResource(R.drawable.bg_checkbox_icon_menu_2);
					    showShenHe();
					    index = 2;
					    tabHost.setCurrentTabByTag("搜索");
					    rb5.setChecked(false);
						break;
					case R.id.shoppingCart:
						showShenHe();
						index = 3;
						tabHost.setCurrentTabByTag("购物车");
						  rb5.setChecked(false);
						 // Refreshes the cart only when its button ended up checked and the cart
						 // activity has already set its static instance.
						 if (rbutton.isChecked()) {
								if (ShoppingCartActivity.Instance!=null) {
									ShoppingCartActivity.Instance.shopCartChange();
								}
							}
						break;
					// showShenHe is not called for this button, so the floating button keeps its
					// current visibility.
					case R.id.userCenter:
						index = 4;
						tabHost.setCurrentTabByTag("用户中心");
						break;
					}
				}
			});
			
			rb5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking rb5_1 fires onCheckedChanged with an id that matches no case. rb5
					// is then marked and the last tab is selected directly.
					radioGroup.check(rb5_1.getId());
					rb5.setChecked(true);
					index = 4;
					tabHost.setCurrentTabByTag("用户中心");
					sp.getString("user_id", "0").equals("0");
					// Only a missing or empty user_id sends the user to login, after returning to
					// tab 0. A guest id of "0" stays on the user-center tab.
					if (sp.getString("user_id", "").equals("")) {
						myapp.getOnlyTabHost().setCurrentTab(0);
						myapp.getRb1().setChecked(true);
						final Intent intent = new Intent(MainActivity.this,LoginActivity.class);
						MainActivity.this.startActivity(intent);
						Toast.makeText(MainActivity.this, "请先登录！",Toast.LENGTH_LONG).show();
					}
				}
			});
	    }
			/**
			 * 判断跳出店铺还是跳出审核界面；
			 */
			private void showShenHe() {
				// Check states are already updated when this runs. With rb1 checked, a non-empty
				// userID and supplier_ids "5", this opens the store screen and then checks rb4.
				// That check re-enters the listener through the cart case, and this first test now
				// fails, so the store screen is not opened a second time.
				if ((rb1.isChecked() || rb2.isChecked() ||rb5.isChecked()) && !sp.getString("userID", "").equals("")&& !sp.getString("supplier_ids", "").equals("0")) {//用户是登录状态和店铺不为零时候
					//判断用户进去那个界面；
							final Intent intent = new Intent(MainActivity.this, PersonalStoreFenActivity.class);
							AddressData.Store_id = sp.getString("supplier_ids", "");
							intent.putExtra("BottomLine","dianpu");
							MainActivity.this.startActivity(intent);
							myapp.getOnlyTabHost().setCurrentTab(3);
							myapp.getRb4().setChecked(true);
				}
				// The floating button is visible while any of the first four buttons is checked
				// and hidden otherwise.
				if (rb1.isChecked() || rb2.isChecked() || rb3.isChecked() || rb4.isChecked()) {//当点击四个按钮是显示悬浮按钮
					fButton.setVisibility(View.VISIBLE);
				}else {//当点击用户中心时候隐藏悬浮按钮
					fButton.setVisibility(View.GONE);
				}
				// A missing shenheLogin defaults to "1" and suppresses the dialog, so it appears
				// only for a stored value other than "1" with a non-empty user_id and search not
				// checked. The dialog cannot be cancelled, and its single button opens
				// Registered_shenHe.
				if (!sp.getString("user_id", "").equals("") && !sp.getString("shenheLogin", "1").equals("1") && !rb3.isChecked()) {//切换效果(非游客模式登录和审核)
					final AlertDialog.Builder shenhe = new AlertDialog.Builder(MainActivity.this);
					shenhe.setMessage("请前往进度查询，查看账号状态")
							.setCancelable(false)
							.setPositiveButton("前往",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									final Intent intent = new Intent(MainActivity.this, Registered_shenHe.class);
									MainActivity.this.startActivity(intent);
								}
							});
					AlertDialog shenhes = shenhe .create();
					shenhes.show();
				}
			}
		
	
	
	/**
	 * Inflates a fresh popup view on every tap and measures it before display. It is shown at x 50
	 * and at the tapped view's screen y.
	 */
	private void showWindow(View parent) {
		view = (View) LayoutInflater.from(this).inflate(R.layout.qq_popupwindow, null); 
		TextView qq_1= (TextView) view.findViewById(R.id.qq_button1);
		TextView qq_2= (TextView) view.findViewById(R.id.qq_button2);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
	   //点击外部popueWindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets the outside-touch setting dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		//location[0]--->x轴坐标
		//location[1]--->y轴坐标
		parent.getLocationOnScreen(location);
		int y = location[1];
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 50, y);
	   // 检查是否安装QQ客户端。
		if(isQQClientAvailable(this)){
	        // QQ客户端可用
			qq_1.setOnClickListener(Listener);
			qq_2.setOnClickListener(Listener);
		}else{
			// QQ客户端不可用
			Toast.makeText(this, "提示：您的手机上没有安装qq!",500).show();
		}
	}	
	/**
	 * Scans every installed package for either of two package names, ignoring case. It returns
	 * false when the list is null or neither name is found.
	 */
	public static boolean isQQClientAvailable(Context context) { 
	    final PackageManager packageManager = context.getPackageManager();  
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	    if (pinfo != null) {      
	        for (int i = 0; i < pinfo.size(); i++) {          
	            String pn = pinfo.get(i).packageName;    
	            if (pn.equalsIgnoreCase("com.tencent.qqlite")||pn.equalsIgnoreCase("com.tencent.mobileqq")) {  
	                return true;          
	            }   
	        }  
	    }
	    return false;  
	}  
	public View.OnClickListener Listener = new View.OnClickListener() {
	    public void onClick(View v) {  
	        // An id matching neither case leaves the URI empty, so the view intent is sent with an
	        // empty Uri.
	        String qq_s = "";
	        switch (v.getId()) {  
	            case R.id.qq_button1:
	            	qq_s = "mqqwpa://im/chat?chat_type=wpa&uin=10000001";
	                break;  
	            case R.id.qq_button2:
	            	qq_s = "mqqwpa://im/chat?chat_type=wpa&uin=10000002";
	                break;  
	        }
	        // If no activity handles the chat URI, the exception is caught and a toast is shown.
	        // The popup is dismissed in both cases.
	        try {
	           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq_s)));
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(MainActivity.this, "提示：您的手机上没有安装qq!",500).show();
	        } 
	        popupWindow.dismiss();
	    }
	};
	


	protected void onResume() {
		super.onResume();
		// Re-registers the activity and its badge view after any other instance may have replaced
		// them.
		instance = this;
		myapp.setTabmsg(main_tab_new_message);
	}
	/**
	 * Clears view references before the superclass teardown.
	 */
	protected void onDestroy() {
		tabHost = null;
		main_tab_new_message = null;
		rb1 = null;
		rb2 = null;
		rb3 = null;
		rb4 = null;
		rb5 = null;
        fButton = null;
		System.gc();
		super.onDestroy();
	}
	private long exitTime = 0;
	public boolean dispatchKeyEvent(KeyEvent event) {
    	// Reacts only to the first down event of a back press, so a held key does not repeat.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
    			 && event.getAction() == KeyEvent.ACTION_DOWN
    			 && event.getRepeatCount() == 0){
    		 // Checking rb1 runs the group listener, which resets index to 0, so the next press
    		 // enters the exit branch.
    		 if (index != 0) {
    			 tabHost.setCurrentTab(0);
    	    	 rb1.setChecked(true);
			}else {
				// Two presses within two seconds exit. For example, a press at 10000 ms stores
				// exitTime; a press at 11500 ms (diff 1500) exits, while one at 12500 ms (diff
				// 2500) only shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					//退出时把userID写回user_id
					String userid = sp.getString("userID", "");
					// A stored userID is moved into user_id and then removed.
					if (!userid.equals("")) {
						edit.putString("user_id", userid);
						edit.remove("userID");
						edit.commit();
					}
					// Without the login flag, user_id and the other session keys are removed.
					// commit writes synchronously, so the changes are saved before the process is
					// killed below.
					if (!sp.getBoolean("login", false)) {
						edit.remove("user_id");
						edit.remove("brand_id");
						edit.remove("user_grade");
						edit.remove("user_Name");
						edit.remove("json");
						edit.remove("ad_image");
						edit.remove("ad_link");
						edit.remove("sfid");
						edit.remove("issfid");
						edit.remove("wcityId");
						edit.commit();
					}
					edtior.commit();
					DataCleanManager.clearAllCache(this);// 清除缓存
					// Closes the activities tracked by AppClose, then ends the process. The finish
					// call after killProcess has no effect once the process is gone.
					AppClose.getInstance().exitAll();
					android.os.Process.killProcess(android.os.Process.myPid());// 系统会杀死当前进程
					finish();
				}

			}

    		 // Returning true consumes the back key, so the default back handling never runs here.
    		 return true;
    	}
    	return super.dispatchKeyEvent(event);
    }
}
