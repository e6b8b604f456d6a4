/*
 * Home screen of a shop app: it loads city-specific banners, news, featured and new goods,
 * category goods and group-buy offers, and lets the user pick a city. Most work is started through
 * mHandler, which runs on the main thread. Message 1 does the first load, 3 does a full refresh, 4
 * closes the loading dialog, and 6–8 play sounds. Background work (thread pool runnables, the
 * order-polling thread, image downloads) posts back to mHandler. State is shared through the
 * "User" and "UserInfo" preferences, the cityID and userId fields, and static fields on
 * AddressData. Public methods such as agentSumbit, infoCart2 and ShowWindowEditNum let other
 * screens send cart and goods requests through this instance, and then refresh themselves.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.comment.AdvertisementFragment;
import cn.ht.jingcai.comment.InteractionFragment;
import cn.ht.jingcai.comment.VideoFragment;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.DialogUtils;
import cn.ht.jingcai.httpdate.DistrictData;
import cn.ht.jingcai.httpdate.HttpUtils;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.httpdate.ProviceData;
import cn.ht.jingcai.httpdate.UpdateManager;
import cn.ht.jingcai.page.Adapter.ConsultingAdapter;
import cn.ht.jingcai.page.Adapter.CouponsAdapter;
import cn.ht.jingcai.page.Adapter.GoodsPreferentialAdapter;
import cn.ht.jingcai.page.Adapter.HpCateGoodsAdapter;
import cn.ht.jingcai.page.Bean.ConsultingBean;
import cn.ht.jingcai.page.Bean.GoodsPreferentialBean;
import cn.ht.jingcai.page.Bean.HpCategoodsBean;
import cn.ht.jingcai.page.Bean.UcCouponsBean;
import cn.ht.jingcai.page.applyInto.Registered_shenHe;
import cn.ht.jingcai.page.pin.PinListActivity;
import cn.ht.jingcai.page.slideshow.Advertisements;
import cn.ht.jingcai.page.slideshow.BitmapLruCache;
import cn.ht.jingcai.page.slideshow.RequestManager;
import cn.ht.jingcai.page.usercenter.CouponsActivity;
import cn.ht.jingcai.page.usercenter.CustomerserviceActivity;
import cn.ht.jingcai.page.usercenter.MessagecenterActivity;
import cn.ht.jingcai.page.worker.WorkerCenterActivity;
import cn.ht.jingcai.projectBudget.ProjectActivity;
import cn.ht.jingcai.shop.MyBuyGoods;
import cn.ht.jingcai.shop.ShopOrderTO;
import cn.ht.jingcai.wheel.widget.OnWheelChangedListener;
import cn.ht.jingcai.wheel.widget.WheelView;
import cn.ht.jingcai.wheel.widget.adapters.ArrayWheelAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the SwipeRefreshLayout listener, onRefresh is called on each pull-down; it ends in a
 * message-3 refresh, which stops the spinner.
 */
@SuppressLint({"HandlerLeak", "NewApi", "InflateParams", "ShowToast"})
public class HomePageActivity extends CityBaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
	// Assigned in onCreate, so it refers to the most recently created home screen.
	public static HomePageActivity Instance = null;
	
	// Each of these prefixes ends with "cityid=", so callers append cityID and then further
	// "&key=value" pairs; the upgrade address takes no city.
	private String cateUrl = AddressData.URLhead + "index.php?c=index&a=goodslist&cityid=";
	private String ImgUrl = AddressData.URLhead + "index.php?c=index&a=slider&cityid=";
	private String consultingUrl = AddressData.URLhead + "index.php?c=index&a=supplier_list&cityid=";
	private String pinUrl = AddressData.URLhead + "index.php?c=groupbuy&a=index&cityid=";
	private String upgradeUrl = AddressData.URLhead + "index.php?c=index&a=android_shenhe";

	// view holds the inflated city picker layout; view2 is the window decor view, used as the
	// anchor when the picker popup is shown.
	private View view, view2;
	private PopupWindow popupWindow;
	int width, height;
	private LayoutInflater inflater;
	private ObservableScrollView homeScrollView;
	private LinearLayout llayoutCity;
	private TextView titlecity;
	private ImageButton callbt1, callbt2, title_search, title_search2;
	private ImageView homeImg1l, homeImg1r, homeImg3;
	private ListView textInformation;// 咨询列表
	private ConsultingAdapter consultingAdapter;
	private HpCateGoodsAdapter hpCateGoodsAdapter;// 分类商品
	private GoodsPreferentialAdapter goodsPreferentialAdapter, goodsProductAdapter;// 商品
	private GridView gridview01, gridview02;// 特惠推荐
	private SpAccountListview hpcatelist;// 分类商品
	private ImageButton bt1, bt2, bt3, bt4;
	private Button btn_confirm;
	private WheelView mViewProvince, mViewCity, mViewDistrict;
	private TextView hpTim1, hpTim2, hpTiminfo, pin_title1, pin_title2, pin_num1, pin_num11, pin_num2, pin_num22;
	private Advertisements advertisements;// 广告轮播图
	private VpSwipeRefreshLayout srl;
	// Rebuilt from scratch on each banner response and handed to Advertisements.initView.
	JSONArray advertiseArray;
	// Replaced by a new list on each response; the item click handlers index these lists by grid
	// or list position, so they must stay in step with what the adapters show.
	private List<ConsultingBean> consultingBean;
	private List<GoodsPreferentialBean> goodsPreferentialBean, goodsProductBean;
	private List<HpCategoodsBean> hpCategoodsBean;

	private ImageView pin_img1, pin_img2, pin_img3, pin_img4;
	private LinearLayout pin_LL, homeImgLL;
	private LinearLayout pin_2LL, pin_3LL, pin_5LL, pin_10LL;
	
	private LinearLayout ivGifLayout;
	private RelativeLayout logLayout;

	private TextView pin_btn1, pin_btn2, pin_btn3, pin_btn4, pin_title3, pin_title4, pin_num3, pin_num33, pin_num4, pin_num44;

	private ImageButton aboutus, rookie, guarantee, returngoods;// 关于我们。。
	// 页眉
	private LinearLayout llAdvertiseBoard;
	// 跳转页面
	private Intent in;
	// Application object giving access to the shared cart badge (getTabmsg), the tab host and a
	// radio button of the bottom bar.
	private Myapplication myapp;
	// 弹框
	private AlertDialog alertDialog, alertDialog02;
	
	// sp/edit are the "User" preferences (session, flags, badge count); prefCityId/edtior are the
	// "UserInfo" preferences (chosen city and location). All four are set in init_view.
	SharedPreferences sp;
	SharedPreferences.Editor edit, edtior;
	
	// Reused by infoCart and infoCart2, so a new message replaces the visible text instead of
	// queuing another toast.
	private Toast toast;
	
	// 首页更新标记
	private String upgradeTag;
	
	// Starts empty, but init_view and each refresh reload it with "0" as the default, so URLs
	// carry uid=0 when nobody is logged in.
	String userId = "";
	private boolean viewpage = true;
	// Used only by PinInfo; every other request goes through the Volley queue from Myapplication.
	HttpUtils httpClient = new HttpUtils();
	
	// The order of steps matters: init_view must run before anything reads sp, edit or the views,
	// and the first data load is only queued after the listeners and advertisement holder exist.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.homepage);
		AppClose.getInstance().addActivity(this);
		
		Instance = this;
		
		myapp = (Myapplication) getApplication();
		du = new DialogUtils(HomePageActivity.this);
		// The loading dialog is closed later by handler message 4, sent from the goods and banner
		// callbacks.
		if(!isFinishing())
		{
			du.show();
		}
		// 初始化控件
		init_view();
		
		// 提示订单音音
		voice_newOrder();
		
		// sp is only assigned inside init_view, which runs just above. Order polling starts here
		// only for sessions that stored an admin_id, and only if no polling thread exists yet.
		if(!sp.getString("admin_id", "").equals("") && mThread == null)
		{
			threadNewOrder();
		}
		
		RequestManager.init(HomePageActivity.this);
		
		inflater = LayoutInflater.from(this);
		// Built before getImgUrl is queued, because the banner response adds this object's view to
		// the board.
		advertisements = new Advertisements(this, true, inflater, 1000, edit);
		// 获取轮播图
		getImgUrl();
		
		
		// Message 1 is posted from a pool thread so the three network loads start from the
		// handler, on the main thread, after onCreate has finished. The null check covers a screen
		// already destroyed, since onDestroy clears mHandler.
		MyThreadPool.submit(new Runnable(){
			 
			@Override
			public void run() {
			     Message message = new Message();
			     message.what = 1;
			     if(mHandler != null){
			    	 mHandler.sendMessage(message);
			     }
			}
		 });
		// The four group-buy panels get btnListener here; PinInfo later detaches a panel's
		// listener when no group of that size exists.
		bt1.setOnClickListener(btnListener);
		bt2.setOnClickListener(btnListener);
		bt3.setOnClickListener(btnListener);
		bt4.setOnClickListener(btnListener);
		pin_2LL.setOnClickListener(btnListener);
		pin_3LL.setOnClickListener(btnListener);
		pin_5LL.setOnClickListener(btnListener);
		pin_10LL.setOnClickListener(btnListener);
		aboutus.setOnClickListener(btnListener);
		rookie.setOnClickListener(btnListener);
		guarantee.setOnClickListener(btnListener);
		returngoods.setOnClickListener(btnListener);
		// 点击跳转
		goodsToCart();// 商品点击事件
		
		 
		homeImg1l.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clears the "login2" flag before routing. Guests go to the login screen with
				// ftype "hp"; logged-in users go to the bought-goods list.
				Intent intent = new Intent();
				edit.putBoolean("login2", false);
				edit.commit();
				if(sp.getString("user_id", "").equals(""))
				{
					intent.putExtra("ftype", "hp");
					intent.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					intent.setClass(HomePageActivity.this, MyBuyGoods.class);
					startActivity(intent);
				}
			}
			
		});
		
		homeImg1r.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same login gate as the left image, but a logged-in user reaches customer
				// service.
				Intent intent = new Intent();
				edit.putBoolean("login2", false);
				edit.commit();
				if(sp.getString("user_id", "").equals(""))
				{
					intent.putExtra("ftype", "hp");
					intent.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					intent.setClass(HomePageActivity.this, CustomerserviceActivity.class);
					startActivity(intent);
				}
			}
			
		});
		
		homeImg3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; nothing is dialled
				// without the user's tap.
				Uri uri = Uri.parse("tel: 00000000002");
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
			
		});
		
		
		title_search2.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) 
			{
				// Guests are sent to login; logged-in users open the message center.
				if(sp.getString("user_id", "").equals(""))
				{
					Intent intent = new Intent();
					intent.putExtra("ftype", "hp");
					intent.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent in = new Intent();
					in.setClass(HomePageActivity.this, MessagecenterActivity.class);
					startActivity(in);
				}
				
				
			}
			
		});
		
		// Runs after every listener is set, so a pending-review notice appears over a fully built
		// screen.
		showShenHe();
		
		moreMethod();
		
	}
	
	
	// Shows a non-cancellable notice only when a user is logged in and the stored "shenheLogin" is
	// not "1". A missing key reads as "1", so a fresh install shows nothing. The only button opens
	// the progress screen.
	public void showShenHe()
	{
		if(!sp.getString("user_id", "").equals("") && !sp.getString("shenheLogin", "1").equals("1"))
		{
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("请前往进度查询，查看账号状态")
	               .setCancelable(false)
	               .setPositiveButton("前往", new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	                       Intent intent = new Intent(HomePageActivity.this, Registered_shenHe.class);
	                       startActivity(intent);
	                       dialog.dismiss();
	                   }
	               });
	        final AlertDialog alert = builder.create();
	        alert.show();
		}
	}

	/*
	 * 获取拼团信息
	 */
	private void PinInfo()
	{
		// identity=0 is sent with the city id; the response "data" is either the literal string
		// "null" or an array of group offers.
		String url = pinUrl + cityID + "&identity=0";
		System.out.println(url);
		httpClient.getJson(url, new HttpUtils.HttpCallBack()
		{
			@Override
			public void onSusscess(String t)
			{
				try
				{
					final JSONObject json3 = new JSONObject(t);

					// A "null" data value hides the group-buy block and shows the image row
					// instead; any array shows the block.
					if(!json3.getString("data").equals("null"))
					{
						JSONArray ja3 = json3.getJSONArray("data");
						pin_LL.setVisibility(View.VISIBLE);
						homeImgLL.setVisibility(View.GONE);

						// For each group size (2, 3, 5, 10) the array is scanned once. Each
						// non-matching entry before a match writes the "not open" state, and the
						// first match overwrites it and stops the scan. For data
						// [{groupin_num:"3"}, {groupin_num:"2"}], the size-2 scan marks panel 1
						// closed at i=0, then fills it at i=1. With an empty array, no panel is
						// touched.
						for(int i = 0; i < ja3.length(); i++)
						{
							if(ja3.getJSONObject(i).getString("groupin_num").equals("2"))
							{
								String patitle = ja3.getJSONObject(i).getString("act_name");
								
								// The image URL is kept in a field so the background runnable
								// below can download it after this callback returns.
								pin2ImageUrl = ja3.getJSONObject(i).getString("goods_img");
								
								pin_title1.setText(patitle);
								pin_num1.setText(ja3.getJSONObject(i).getString("cur_price"));
								pin_num11.setText(ja3.getJSONObject(i).getString("market_price"));
								// STRIKE_THRU_TEXT_FLAG draws the market price crossed out next to
								// the group price.
								pin_num11.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
								pin_2LL.setOnClickListener(btnListener);
								pin_btn1.setBackgroundResource(R.drawable.pin_hpbtn);
								break;
							}
							else
							{
								// Closed state: placeholder title, the inactive button drawable,
								// and no click listener, so tapping the panel does nothing.
								pin_title1.setText("暂未开团...");
								pin_btn1.setBackgroundResource(R.drawable.pin_hpbtnno);
								pin_2LL.setOnClickListener(null);
							}
						}
						// Same scan as above, for three-person groups and panel 2.
						for(int i = 0; i < ja3.length(); i++)
						{
							if(ja3.getJSONObject(i).getString("groupin_num").equals("3"))
							{
								String patitle = ja3.getJSONObject(i).getString("act_name");
								
								pin3ImageUrl = ja3.getJSONObject(i).getString("goods_img");

								pin_title2.setText(patitle);
								pin_num2.setText(ja3.getJSONObject(i).getString("cur_price"));
								pin_num22.setText(ja3.getJSONObject(i).getString("market_price"));
								pin_num22.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
								pin_3LL.setOnClickListener(btnListener);
								pin_btn2.setBackgroundResource(R.drawable.pin_hpbtn);

								break;
							}
							else
							{
								pin_title2.setText("暂未开团...");
								pin_3LL.setOnClickListener(null);
								pin_btn2.setBackgroundResource(R.drawable.pin_hpbtnno);
							}
						}
						// Same scan for five-person groups and panel 3.
						for(int i = 0; i < ja3.length(); i++)
						{
							if(ja3.getJSONObject(i).getString("groupin_num").equals("5"))
							{
								String patitle = ja3.getJSONObject(i).getString("act_name");
								
								pin5ImageUrl = ja3.getJSONObject(i).getString("goods_img");

								pin_title3.setText(patitle);
								pin_num3.setText(ja3.getJSONObject(i).getString("cur_price"));
								pin_num33.setText(ja3.getJSONObject(i).getString("market_price"));
								pin_num33.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
								pin_5LL.setOnClickListener(btnListener);
								pin_btn3.setBackgroundResource(R.drawable.pin_hpbtn);
								break;
							}
							else
							{
								pin_title3.setText("暂未开团...");
								pin_5LL.setOnClickListener(null);
								pin_btn3.setBackgroundResource(R.drawable.pin_hpbtnno);
							}
						}
						// Same scan for ten-person groups and panel 4.
						for(int i = 0; i < ja3.length(); i++)
						{
							if(ja3.getJSONObject(i).getString("groupin_num").equals("10"))
							{
								String patitle = ja3.getJSONObject(i).getString("act_name");
								
								pin10ImageUrl = ja3.getJSONObject(i).getString("goods_img");

								pin_title4.setText(patitle);
								pin_num4.setText(ja3.getJSONObject(i).getString("cur_price"));
								pin_num44.setText(ja3.getJSONObject(i).getString("market_price"));
								pin_num44.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
								pin_10LL.setOnClickListener(btnListener);
								pin_btn4.setBackgroundResource(R.drawable.pin_hpbtn);
								break;
							}
							else
							{
								pin_title4.setText("暂未开团...");
								pin_10LL.setOnClickListener(null);
								pin_btn4.setBackgroundResource(R.drawable.pin_hpbtnno);
							}
						}
					}
					else
					{
						pin_LL.setVisibility(View.GONE);
						homeImgLL.setVisibility(View.VISIBLE);
					}
					
					// Downloads run on the pool because returnBitMap opens an HTTP connection. The
					// bitmaps are then applied on the main thread through message 2.
					MyThreadPool.submit(new Runnable(){
						 
						@Override
						public void run() {
						     Message message = new Message();
						     message.what = 2;
						     // The URL fields keep values from earlier responses, so a size that
						     // is no longer offered can still be downloaded again; empty means no
						     // URL was ever received.
						     if(!pin2ImageUrl.equals("")){
						    	 bitmap2 = returnBitMap(pin2ImageUrl);
						     }
						     if(!pin3ImageUrl.equals("")){
						    	 bitmap3 = returnBitMap(pin3ImageUrl);
						     }
						     if(!pin5ImageUrl.equals("")){
						    	 bitmap5 = returnBitMap(pin5ImageUrl);
						     }
						     if(!pin10ImageUrl.equals("")){
						    	 bitmap10 = returnBitMap(pin10ImageUrl);
						     }
						     // mHandler is null once onDestroy has run; the check stops a late
						     // download from posting to a dead screen.
						     if(mHandler != null){
						    	 mHandler.sendMessage(message);
						     }
						}
					});
					

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			// Failures only reach the base callback, so the block keeps its current visibility and
			// contents.
			@Override
			public void onError(String strResult)
			{
				super.onError(strResult);
			}
		});

	}
	
	// Fetches the server's "show" flag and passes it, with both preference editors, to
	// UpdateManager. UpdateManager decides whether to offer a new version.
	private void upgrade()
	{
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, upgradeUrl, null, new Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					JSONObject data = response.getJSONObject("data");
					// upgradeTag is kept in a field as well as passed to the manager.
					upgradeTag = data.getString("show");
					UpdateManager manager = new UpdateManager(HomePageActivity.this, upgradeTag, edit, edtior);

					manager.checkUpdate();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new ErrorListener()
		{
			// Network errors are ignored; the check is simply skipped this time.
			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		});

		// The tag lets this request be cancelled by name from the shared queue.
		request.setTag("upgrade");
		Myapplication.getHttpQueues().add(request);
	}
	

	// Must be called on a thread that has no Looper yet: Looper.prepare throws otherwise.
	// Looper.loop then blocks that thread to serve the dialog's events until its looper quits.
	public void alertLogin()
	{
		Looper.prepare();
		// The dialog is shown only to guests whose stored "is_bonus" flag is anything but "0".
		if(sp.getString("user_id", "").equals("") && !sp.getString("is_bonus", "").equals("0"))
		{
			alertDialog = new AlertDialog.Builder(this).create();
			// An EditText is set as the view before show(); the layout is then replaced with
			// setContentView, while the dialog window can still take keyboard focus for the
			// fields.
			alertDialog.setView(new EditText(this));
			alertDialog.show();
			alertDialog.setCancelable(false);
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_login);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog is 80% of the screen width, e.g. 1080 px gives 864 px.
			params.width = (int) (dm.widthPixels * 0.8);
			window.setAttributes(params);
			ImageView loginClose = (ImageView) window.findViewById(R.id.uc_loginClose);
			ImageView loginredlogo = (ImageView) window.findViewById(R.id.uc_loginredlogo);
			final EditText name = (EditText) window.findViewById(R.id.uc_loginusername);
			final EditText loginpsd = (EditText) window.findViewById(R.id.uc_loginpsd);
			Button dialog_register = (Button) window.findViewById(R.id.dialog_register);
			Button dialog_login = (Button) window.findViewById(R.id.dialog_login);

			// Masks the password field.
			loginpsd.setTransformationMethod(PasswordTransformationMethod.getInstance());

			if(sp.getString("is_bonus", "").equals("0"))
			{
				loginredlogo.setVisibility(View.GONE);
			}

			loginClose.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
				}
			});

			// 点击输入框内进行验证触屏
			name.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping the user name opens the soft keyboard if the field is not yet the
					// active input target.
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(HomePageActivity.this.INPUT_METHOD_SERVICE);
					if(!imm.isActive(v))
					{
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}

				}
			});

			// 注册
			dialog_register.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					// Opens registration with code "0" and closes the dialog.
					intent.putExtra("code", "0");
					intent.setClass(HomePageActivity.this, RegisteredActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				}

			});

			// 登录
			dialog_login.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final String nameData = name.getText().toString();
					final String passwordData = loginpsd.getText().toString();

					// Client-side checks only: an empty name, or a password shorter than 6
					// characters, is rejected with a toast. For example, "abc12" (5 characters)
					// fails.
					if(nameData.equals(""))
					{
						Toast.makeText(HomePageActivity.this, "用户名错误，请重新输入", Toast.LENGTH_LONG).show();
					}
					else if(passwordData.equals("") || passwordData.length() < 6)
					{
						Toast.makeText(HomePageActivity.this, "密码错误，请重新输入", Toast.LENGTH_LONG).show();
					}
					else
					{
						// dismiss-then-show restarts the loading dialog even if it is already
						// visible.
						du.dismiss();
						du.show();
						
						String logurl = AddressData.URLhead + "?c=user&a=login_two";

						Map<String, String> map = new HashMap<String, String>();
						map.put("username", nameData);
						map.put("password", passwordData);
						map.put("identity", "0");

						// Posts username, password and identity "0" as a JSON body.
						JSONObject jso = new JSONObject(map);

						JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, logurl, jso, new Listener<JSONObject>()
						{
							@Override
							public void onResponse(JSONObject response)
							{
								try
								{
									// errcode "1" shows the server message; errcode "0" stores the
									// session. Any other code leaves the loading dialog open.
									if(response.getString("errcode").equals("1"))
									{
										Toast.makeText(HomePageActivity.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
										du.dismiss();
									}
									else if(response.getString("errcode").equals("0"))
									{
										// Clears the "login" flag as part of storing the new
										// session.
										edit.putBoolean("login", false);

										final String userid = response.getJSONObject("data").getString("user_id");
										final String userinfo = response.getJSONObject("data").getString("user_name");
										// user_rank is read but not stored.
										response.getJSONObject("data").getString("user_rank");
										String rankName = response.getJSONObject("data").getString("rank_name");
										String Goodsnum = response.getJSONObject("data").getString("num");
										String userph = response.getJSONObject("data").getString("mobile_phone");
										String identity = response.getJSONObject("data").getString("identity");
										String admin_name = response.getJSONObject("data").getString("admin_name");
										String admin_id = response.getJSONObject("data").getString("admin_id");
										String supplier_id = response.getJSONObject("data").getString("store_list");
										String attence_group = response.getJSONObject("data").getString("attence_group");
										String identity_new = response.getJSONObject("data").getString("identity_new");
										String shenhe = response.getJSONObject("data").getString("shenhe");
										
										edit.putString("shenheLogin", shenhe);
										edit.putString("identity", identity);
										edit.putString("admin_id", admin_id);
										edit.putString("admin_name", admin_name);
										// store_id is written only for a real value; an empty
										// string or the text "null" keeps whatever was stored
										// before.
										if(!supplier_id.equals("") && !supplier_id.equals("null"))
										{
											edit.putString("store_id", supplier_id);
										}
										edit.putString("attence_group", attence_group);
										edit.putString("identity_new", identity_new);
										edit.putString("user_ph", userph);
										edit.putString("user_grade", rankName);
										edit.putString("goodsnum", Goodsnum);
										edit.putString("user_id", userid);
										edit.putString("name", nameData);
										edit.putString("user_Name", userinfo);
										// The "pw" key is removed. All the session values are
										// saved together by the single commit that follows.
										edit.remove("pw");
										edit.commit();
										alertDialog.dismiss();
										// The cart badge shows the server's goods count, and is
										// hidden when the count is "0".
										if(!Goodsnum.equals("0"))
										{
											myapp.getTabmsg().setText(Goodsnum);
											myapp.getTabmsg().setVisibility(View.VISIBLE);
										}
										else
										{
											myapp.getTabmsg().setVisibility(View.GONE);
										}
										// Message 3 reloads every section with the new user id,
										// then the review notice is checked again.
										mHandler.sendEmptyMessage(3);// 登录完成后刷新列表
										
										showShenHe();
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}

							}
						}, new ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error)
							{
								// On a network failure the base activity's dialog is dismissed and
								// a reload hint is shown.
								BaseActivity.dismiss();
								Toast.makeText(HomePageActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
							}

						});

						// Tagged so the login request can be cancelled by name.
						request.setTag("getpost2");
						Myapplication.getHttpQueues().add(request);
					}
				}

			});

		}

		Looper.loop();
	}

	/*
	 * 登录获取优惠劵
	 */
	public void alertOrder()
	{
		// Coupon pop-up, only for logged-in users. It is shown once per arming of idNewOrder by
		// ConsultingUrl.
		if(!sp.getString("user_id", "").equals(""))
		{
			alertDialog02 = new AlertDialog.Builder(this).create();
			alertDialog02.setView(new EditText(this));
			alertDialog02.show();
			alertDialog02.setCancelable(false);
			Window window = alertDialog02.getWindow();
			window.setContentView(R.layout.loding_redpack);
			// A null background drawable removes the default dialog frame around the custom
			// layout.
			window.setBackgroundDrawable(null);// 去除白边
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog is sized to the full screen in both directions.
			lp.height = dm.heightPixels;
			lp.width = dm.widthPixels;
			window.setAttributes(lp);
			
			ivGifLayout = (LinearLayout) window.findViewById(R.id.ivGifLayout);
			logLayout = (RelativeLayout) window.findViewById(R.id.loging_001LR);
			
			ImageView ivGif = (ImageView) window.findViewById(R.id.ivGif);
			final ListView listview = (ListView) window.findViewById(R.id.loging_listview);
			TextView textview01 = (TextView) window.findViewById(R.id.loging_textview01);
			TextView textview02 = (TextView) window.findViewById(R.id.loging_textview02);
			// Glide plays the first red-packet animation.
			Glide.with(this).load(R.drawable.redpack07).into(ivGif);

			textview01.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v)
				{
					alertDialog02.dismiss();
				}
				
			});
			
			textview02.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(HomePageActivity.this, CouponsActivity.class);
					startActivity(intent);
					alertDialog02.dismiss();
				}
				
			});
			
			
			ivGif.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v)
				{
					// isred makes the packet openable once. It is cleared before the delay thread
					// starts, so repeated taps do nothing until homePageChangeData(1) sets it
					// again.
					if(isred)
					{
						// The second image is drawn at full screen size, with its source cached on
						// disk and no cross-fade.
						Glide.with(HomePageActivity.this)
								.load(R.drawable.redpack04)
								.dontAnimate()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.override(dm.widthPixels, dm.heightPixels)
						        .into(ivGif);
						
						isred = false;
						
						new Thread(new Runnable()
						{
							
							@Override
							public void run()
							{
								try
								{
									// After 2.2 s, message 5 switches to the coupon list layout
									// and the coupon request is queued. The request can be queued
									// from this worker thread, and its callbacks run on the main
									// thread.
									Thread.sleep(2200);
									mHandler.sendEmptyMessage(5);
									redListData(listview);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				
			});
			
			
		}
	}
	
	// Cleared after the first open and set again by homePageChangeData(1).
	boolean isred = true;
	
	// Loads the exchanged coupons for userId into the given list. A "null" bonus value leaves the
	// list without an adapter.
	private void redListData(final ListView listview)
	{
		String Url = AddressData.URLhead + "?c=index&a=conversion_bonus_list&uid=" + userId;
		JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET, Url, null, new Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					JSONObject da = response.getJSONObject("data");
					if(!da.getString("bonus").equals("null"))
					{
						JSONArray ja2 = da.getJSONArray("bonus");
						List<UcCouponsBean> bonus = new ArrayList<UcCouponsBean>();

						for(int i = 0; i < ja2.length(); i++)
						{
							// Only type_money is filled in; the adapter is built in mode 2.
							UcCouponsBean bosBean = new UcCouponsBean();
							bosBean.type_money = ja2.getJSONObject(i).getString("type_money");
							bonus.add(bosBean);
						}

						CouponsAdapter couponsAdapter = new CouponsAdapter(HomePageActivity.this, bonus, 2);

						// The list belongs to the dialog, so it is checked before use.
						if(listview != null)
						{
							listview.setAdapter(couponsAdapter);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}, new ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
			}
		});

		request2.setTag("redListData2");
		Myapplication.getHttpQueues().add(request2);
	}
	
	// 获取分类商品数据
	private void CateGoods()
	{
		// One request returns the featured ("best") goods, the new goods and the category lists
		// for the current city and user.
		final String localUrl = cateUrl + cityID + "&uid=" + userId + "&identity=0";
		System.out.println("首页数据："+localUrl);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, localUrl, null,
				new Response.Listener<JSONObject>()
				{

					@Override
					public void onResponse(JSONObject response)
					{

						// New lists are built on every response; existing adapters receive them
						// through onChage, while the click handlers read these fields directly.
						goodsPreferentialBean = new ArrayList<GoodsPreferentialBean>();
						goodsProductBean = new ArrayList<GoodsPreferentialBean>();
						// 关闭dialog
						mHandler.sendEmptyMessage(4);
						
						try
						{
							// "data" is read as a string and parsed again, which turns the text
							// into a JSONObject.
							String In_Outgoods = response.getString("data");
							JSONObject In_Out = new JSONObject(In_Outgoods);
							// The literal "null" marks an empty section; any other value must be
							// an array, or getJSONArray throws and the outer catch handles it.
							if(!In_Out.getString("best").equals("null"))
							{
								// 特惠商品（插入）
								JSONArray inout = In_Out.getJSONArray("best");
								// At most 8 featured goods are kept: a 12-item array gives n = 8,
								// and a 5-item array gives n = 5.
								int n = inout.length();
								if(n > 8)
								{
									n = 8;
								}
								if(inout != null)
								{
									for(int i = 0; i < n; i++)
									{
										GoodsPreferentialBean gpb = new GoodsPreferentialBean();

										gpb.id = inout.getJSONObject(i).getString("id");
										gpb.image = inout.getJSONObject(i).getString("thumb");
										gpb.name = inout.getJSONObject(i).getString("name");
										String promote_price = inout.getJSONObject(i).getString("promote_price");
										// A zero or empty promotion price becomes "", so the
										// adapter can treat the item as having no discount. For
										// example, "￥0.00元" becomes "", while "￥12.50元" is kept.
										if(promote_price.equals("")
												|| promote_price.equals("￥0.00元")
												|| promote_price.equals("￥0元")
												|| promote_price.equals("0"))
										{ // 商品折扣价
											gpb.promote_price = "";
										}
										else
										{
											gpb.promote_price = promote_price;
										}
										gpb.shop_price = inout.getJSONObject(i).getString("shop_price");
										gpb.market_price = inout.getJSONObject(i).getString("market_price");
										
										gpb.volume = inout.getJSONObject(i).getString("volume");
										gpb.favourable = inout.getJSONObject(i).getString("favourable");
										gpb.packages = inout.getJSONObject(i).getString("packages");
										
										gpb.bonus = inout.getJSONObject(i).getString("bonus");
										gpb.suggested_price = inout.getJSONObject(i).getString("suggested_price");
										gpb.profit_price = inout.getJSONObject(i).getString("profit_price");
										gpb.is_on_price = inout.getJSONObject(i).getString("is_on_price");
										gpb.isagency = inout.getJSONObject(i).getString("isagency");
										gpb.isverifystatus = inout.getJSONObject(i).getString("isverifystatus");
										gpb.isapplyagency = inout.getJSONObject(i).getString("isapplyagency");
										gpb.supplier_id = inout.getJSONObject(i).getString("supplier_id");
										
										goodsPreferentialBean.add(gpb);
									}
								}

							}

							// The new-goods section follows the same rules: skipped when "null",
							// capped at 8, zero prices cleared.
							if(!In_Out.getString("new").equals("null"))
							{
								// 新品推荐(插入)
								JSONArray inout2 = In_Out.getJSONArray("new");
								int n2 = inout2.length();
								if(n2 > 8)
								{
									n2 = 8;
								}
								if(inout2 != null)
								{
									for(int i = 0; i < n2; i++)
									{

										GoodsPreferentialBean gpb2 = new GoodsPreferentialBean();

										gpb2.id = inout2.getJSONObject(i).getString("id");
										gpb2.image = inout2.getJSONObject(i).getString("thumb");
										gpb2.name = inout2.getJSONObject(i).getString("name");
										String promote_price = inout2.getJSONObject(i).getString("promote_price");
										if(promote_price.equals("")
												|| promote_price.equals("￥0.00元")
												|| promote_price.equals("￥0元")
												|| promote_price.equals("0"))
										{ // 商品折扣价
											gpb2.promote_price = "";
										}
										else
										{
											gpb2.promote_price = promote_price;
										}
										gpb2.shop_price = inout2.getJSONObject(i).getString("shop_price");
										gpb2.market_price = inout2.getJSONObject(i).getString("market_price");
										
										gpb2.volume = inout2.getJSONObject(i).getString("volume");
										gpb2.favourable = inout2.getJSONObject(i).getString("favourable");
										gpb2.packages = inout2.getJSONObject(i).getString("packages");
										
										gpb2.bonus = inout2.getJSONObject(i).getString("bonus");
										gpb2.suggested_price = inout2.getJSONObject(i).getString("suggested_price");
										gpb2.profit_price = inout2.getJSONObject(i).getString("profit_price");
										gpb2.is_on_price = inout2.getJSONObject(i).getString("is_on_price");
										gpb2.isagency = inout2.getJSONObject(i).getString("isagency");
										gpb2.isverifystatus = inout2.getJSONObject(i).getString("isverifystatus");
										gpb2.isapplyagency = inout2.getJSONObject(i).getString("isapplyagency");
										gpb2.supplier_id = inout2.getJSONObject(i).getString("supplier_id");

										goodsProductBean.add(gpb2);
									}
								}

							}

							// 分类推荐
							hpCategoodsBean = new ArrayList<HpCategoodsBean>();
							// getJSONArray throws when catelist is not an array, so the "null"
							// test below only runs once an array has been obtained.
							JSONArray cateList = In_Out.getJSONArray("catelist");
							if(!In_Out.get("catelist").equals("null"))
							{

								for(int j = 0; j < cateList.length(); j++)
								{
									List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

									HpCategoodsBean hcb = new HpCategoodsBean();
									// Categories whose goods value is "null" are left out
									// entirely; they get no header or banner.
									if(!cateList.getJSONObject(j).getString("categoods").equals("null"))
									{
										hcb.catename = cateList.getJSONObject(j).getString("catename");
										hcb.cate_id = cateList.getJSONObject(j).getString("cate_id");
										hcb.ad_image = cateList.getJSONObject(j).getString("ad_image");
										hcb.ad_link = cateList.getJSONObject(j).getString("ad_link");
										hcb.pagelist = cateList.getJSONObject(j).getString("pagelist");
										// Each category's goods are copied into maps keyed by the
										// JSON field names, which HpCateGoodsAdapter reads.
										int n3 = cateList.getJSONObject(j).getJSONArray("categoods").length();
										for(int i = 0; i < n3; i++)
										{
											JSONArray inout3 = cateList.getJSONObject(j).getJSONArray("categoods");

											Map<String, Object> map = new HashMap<String, Object>();
											// This value is overwritten just below by the
											// normalized promotion price.
											map.put("promote_price", inout3.getJSONObject(i).getString("promote_price"));
											
											String promote_price = inout3.getJSONObject(i).getString("promote_price");
											if(promote_price.equals("")
													|| promote_price.equals("￥0.00元")
													|| promote_price.equals("￥0元")
													|| promote_price.equals("0"))
											{ // 商品折扣价
												map.put("promote_price", "");
											}
											else
											{
												map.put("promote_price", promote_price);
											}
											
											map.put("shop_price", inout3.getJSONObject(i).getString("shop_price"));
											map.put("id", inout3.getJSONObject(i).getString("id"));
											map.put("name", inout3.getJSONObject(i).get("name"));
											map.put("market_price", inout3.getJSONObject(i).get("market_price"));
											map.put("favourable", inout3.getJSONObject(i).get("favourable"));
											map.put("packages", inout3.getJSONObject(i).get("packages"));
											map.put("volume", inout3.getJSONObject(i).get("volume"));
											map.put("thumb", inout3.getJSONObject(i).get("thumb"));
											map.put("volume", inout3.getJSONObject(i).get("volume"));
											map.put("favourable", inout3.getJSONObject(i).get("favourable"));
											map.put("packages", inout3.getJSONObject(i).get("packages"));
											map.put("bonus", inout3.getJSONObject(i).get("bonus"));
											map.put("suggested_price", inout3.getJSONObject(i).get("suggested_price"));
											map.put("profit_price", inout3.getJSONObject(i).get("profit_price"));
											map.put("is_on_price", inout3.getJSONObject(i).get("is_on_price"));
											map.put("isagency", inout3.getJSONObject(i).get("isagency"));
											map.put("isverifystatus", inout3.getJSONObject(i).get("isverifystatus"));
											map.put("isapplyagency", inout3.getJSONObject(i).get("isapplyagency"));
											map.put("supplier_id", inout3.getJSONObject(i).get("supplier_id"));
											// Every goods row starts unchecked; the adapter uses
											// this key for its checkbox state.
											map.put("checkbox", false);
											list.add(map);
											// The same list object is assigned on every pass, so
											// after the loop the category holds all n3 goods.
											hcb.categoods = list;
										}
										hpCategoodsBean.add(hcb);

									}

								}
							}
						}
						catch (Exception e)
						{
							// A parse failure still closes the loading dialog, and the adapters
							// below are still refreshed with whatever was parsed before the error.
							mHandler.sendEmptyMessage(4);
							e.printStackTrace();
						}

						// Views are null after onDestroy; the checks keep a late response from
						// touching them.
						if(gridview01 != null && gridview02 != null)
						{
							if(goodsPreferentialAdapter == null)
							{
								goodsPreferentialAdapter = new GoodsPreferentialAdapter(HomePageActivity.this, goodsPreferentialBean, userId);
								// Setting null first detaches any old adapter before the new one
								// is attached.
								gridview01.setAdapter(null);
								gridview01.setAdapter(goodsPreferentialAdapter);
							}
							else
							{
								goodsPreferentialAdapter.onChage(goodsPreferentialBean, userId);
							}

							if(goodsProductAdapter == null)
							{
								goodsProductAdapter = new GoodsPreferentialAdapter(HomePageActivity.this, goodsProductBean, userId);
								gridview02.setAdapter(null);
								gridview02.setAdapter(goodsProductAdapter);
							}
							else
							{
								goodsProductAdapter.onChage(goodsProductBean, userId);
							}
						}

						if(hpcatelist != null)
						{

							// The category adapter also gets cityID and the editor when first
							// built; later refreshes only pass the new list and user id.
							if(hpCateGoodsAdapter == null)
							{
								hpCateGoodsAdapter = new HpCateGoodsAdapter(HomePageActivity.this, hpCategoodsBean, userId, cityID, edit);

								hpcatelist.setAdapter(hpCateGoodsAdapter);
							}
							else
							{
								hpCateGoodsAdapter.onChage(hpCategoodsBean, userId);
							}

						}
						

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						// A timeout or error closes the loading dialog and shows a timeout hint.
						mHandler.sendEmptyMessage(4);
						Toast.makeText(HomePageActivity.this, "提示：网络数据请求超时啦！", Toast.LENGTH_LONG).show();
					}
				});
		// 20 s initial timeout with one retry. Under Volley's backoff the retry waits 20000 +
		// 20000 × 1 = 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// onDestroy cancels requests with this tag.
		request.setTag("hpCategoods");
		Myapplication.getHttpQueues().add(request);
	}
	
	// Only calls the base class; no data is reloaded on resume.
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	// Both section titles share one listener, which tells them apart by view id.
	private void moreMethod()
	{
		hpTim1.setOnClickListener(listener);
		hpTim2.setOnClickListener(listener);
	}

	/**
	 * 获取首页轮播图
	 */
	private void getImgUrl()
	{
		// Banner request for the current city and user; "data" is "null" when no campaign is
		// active.
		String cityUrl = ImgUrl + cityID + "&uid=" + userId + "&identity=0";
		System.out.println("轮播图："+cityUrl);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, cityUrl, null,
				new Listener<JSONObject>()
				{

					@Override
					public void onResponse(JSONObject response)
					{
						// A fresh array is built per response, so old banners are not carried
						// over.
						advertiseArray = new JSONArray();
						try
						{
							if(!response.getString("data").equals("null"))
							{
								JSONArray imgJA = response.getJSONArray("data");
								int n = imgJA.length();
								for(int i = 0; i < n; i++)
								{
									JSONObject imgJso = new JSONObject();
									// Server keys are renamed to the ones Advertisements reads:
									// ad_img to head_img, ad_id to ID; the other three keep their
									// names.
									imgJso.put("head_img", imgJA.getJSONObject(i).getString("ad_img"));
									imgJso.put("ID", imgJA.getJSONObject(i).getString("ad_id"));
									imgJso.put("ad_name", imgJA.getJSONObject(i).getString("ad_name"));
									imgJso.put("bonus_msg", imgJA.getJSONObject(i).getString("bonus_msg"));
									imgJso.put("pagelist", imgJA.getJSONObject(i).getString("pagelist"));
									advertiseArray.put(imgJso);
								}
								// The banner view is appended to the board. A refresh through
								// message 3 removes the old views first, so banners do not stack.
								if(llAdvertiseBoard != null && advertisements != null)
								{
									llAdvertiseBoard.addView(advertisements.initView(advertiseArray));
								}
								
								
							}
							else
							{
								// No active banners: a toast is shown and the board stays empty.
								Toast.makeText(HomePageActivity.this, "轮播图活动时间到期或未设置", Toast.LENGTH_LONG).show();
							}
							
							
						}
						catch (Exception e)
						{

							e.printStackTrace();
							// The success path does not close the loading dialog itself; the goods
							// response does that. Only failures close it here.
							mHandler.sendEmptyMessage(4);
						}
					}

				}, new ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						// 出错了，关闭dialog
						mHandler.sendEmptyMessage(4);
					}
				});
		request.setTag("GetImgUrl");
		Myapplication.getHttpQueues().add(request);
	}

	// Builds and shows the province/city/district picker as a popup the size of the display.
	// Confirming a valid district saves it and reloads the page.
	private void showWindow()
	{
		view = LayoutInflater.from(this).inflate(R.layout.citylist, null);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Width and height come from the default display, so the popup covers the whole screen.
		popupWindow = new PopupWindow(view, manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight());
		// 点外部关闭popupWindow
		popupWindow.setFocusable(true);
		// Taps outside close the popup; the background drawable set next is what allows outside
		// touches to be handled by PopupWindow on older platform versions.
		popupWindow.setOutsideTouchable(true);
		// 设置背景图片
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown centred on the decor view, which is available as soon as init_view has run.
		popupWindow.showAtLocation(view2, Gravity.CENTER, 0, 0);

		// 添加change事件
		mViewProvince.addChangingListener(onWheelChangedListener);
		// 添加change事件
		mViewCity.addChangingListener(onWheelChangedListener);
		// 添加change事件
		mViewDistrict.addChangingListener(onWheelChangedListener);
		// 初始化数据
		setUpData();

		btn_confirm.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v)
			{
				// Confirmation requires a district with a real zip code: "0" or the "请选择"
				// placeholder shows a toast instead.
				if(!mCurrentZipCode.equals("0") && !mCurrentDistrictName.equals("请选择"))
				{
					popupWindow.dismiss();
					titlecity.setText(mCurrentDistrictName);
					// The chosen district's zip code becomes cityID, the key that every home
					// request sends as cityid.
					cityID = mCurrentZipCode;// 城市ID

					// The old CityId is removed and committed first, then the new id and both
					// location names are written in a second commit.
					edtior.remove("CityId");
					edtior.commit();
					edtior.putString("CityId", cityID);
					edtior.putString("locationCity", mCurrentDistrictName);// 城区
					edtior.putString("locationCitys", mCurrentCityName);// 城市
					edtior.commit();
					System.out.println(mCurrentZipCode + ">>>" + mCurrentDistrictName);
			
					// 刷新主页数据
					userId = sp.getString("user_id", "0");
					
					// Message 3 clears the banners and reloads every section for the new city.
					MyThreadPool.submit(new Runnable(){
						 
						@Override
						public void run() {
						     Message message = new Message();
						     message.what = 3;
						     if(mHandler != null){
						    	 mHandler.sendMessage(message);
						     }
						}
					 });
					
					
					// Scrolls back to the top so the refreshed banners are in view.
					homeScrollView.smoothScrollTo(0, 0);
					
					
				}
				else
				{
					Toast toast = null;
					toast = Toast.makeText(HomePageActivity.this, "提示：请选择详细地理位置！", 800);
					toast.show();
				}
			}
		});

	}

	// Province wheel data is set first; updateCities then fills the city and district wheels from
	// the selected province.
	private void setUpData()
	{
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		// Each wheel shows 7 rows.
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities already calls updateAreas, so the district wheel is filled by both calls.
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas()
	{
		// The selected city is looked up by wheel index in the current province's city array; the
		// name found also keys the district and zip-code tables.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no districts gets a single empty entry, so the wheel still has one row to
		// select.
		if(areas == null)
		{
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// Resets the district wheel to its first row whenever the city changes.
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities()
	{
		// The selected province name keys the city table.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if(cities == null)
		{
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		// Changing the province also refreshes the districts for the new first city.
		updateAreas();

	}

	/**
	 * 初始化控件
	 */
	private void init_view()
	{
		// Called before mZipcodeDatasMapMap is read further down in this method.
		initProvinceDatas();

		pin_img1 = (ImageView) findViewById(R.id.pin_img1);
		pin_title1 = (TextView) findViewById(R.id.pin_title1);
		pin_btn1 = (TextView) findViewById(R.id.pin_btn1);
		pin_num1 = (TextView) findViewById(R.id.pin_num1);
		pin_num11 = (TextView) findViewById(R.id.pin_num11);

		pin_img2 = (ImageView) findViewById(R.id.pin_img2);
		pin_title2 = (TextView) findViewById(R.id.pin_title2);
		pin_btn2 = (TextView) findViewById(R.id.pin_btn2);
		pin_num2 = (TextView) findViewById(R.id.pin_num2);
		pin_num22 = (TextView) findViewById(R.id.pin_num22);

		pin_img3 = (ImageView) findViewById(R.id.pin_img3);
		pin_title3 = (TextView) findViewById(R.id.pin_title3);
		pin_btn3 = (TextView) findViewById(R.id.pin_btn3);
		pin_num3 = (TextView) findViewById(R.id.pin_num3);
		pin_num33 = (TextView) findViewById(R.id.pin_num33);

		pin_img4 = (ImageView) findViewById(R.id.pin_img4);
		pin_title4 = (TextView) findViewById(R.id.pin_title4);
		pin_btn4 = (TextView) findViewById(R.id.pin_btn4);
		pin_num4 = (TextView) findViewById(R.id.pin_num4);
		pin_num44 = (TextView) findViewById(R.id.pin_num44);

		pin_2LL = (LinearLayout) findViewById(R.id.pin_2LL);
		pin_3LL = (LinearLayout) findViewById(R.id.pin_3LL);
		pin_5LL = (LinearLayout) findViewById(R.id.pin_5LL);
		pin_10LL = (LinearLayout) findViewById(R.id.pin_10LL);
		pin_LL = (LinearLayout) findViewById(R.id.pin_LL);
		homeImgLL = (LinearLayout) findViewById(R.id.homeImgLL);

		// Pull-to-refresh container wrapping the scroll view.
		srl = (VpSwipeRefreshLayout) findViewById(R.id.homeSRL);
		homeScrollView = (ObservableScrollView) findViewById(R.id.homeScrollView);
		hpcatelist = (SpAccountListview) findViewById(R.id.hpcatelist);

		titlecity = (TextView) findViewById(R.id.titiletextView2);
		hpTim1 = (TextView) findViewById(R.id.hpTim1);
		hpTim2 = (TextView) findViewById(R.id.hpTim2);
		llayoutCity = (LinearLayout) findViewById(R.id.titiletextView1);
		callbt1 = (ImageButton) findViewById(R.id.callbt1);
		callbt2 = (ImageButton) findViewById(R.id.callbt2);
		textInformation = (ListView) findViewById(R.id.textInformation);
		title_search = (ImageButton) findViewById(R.id.title_search);
		title_search2 = (ImageButton) findViewById(R.id.title_search2);

		// This activity handles refresh gestures through onRefresh.
		srl.setOnRefreshListener(this);
		srl.setProgressBackgroundColorSchemeResource(R.color.group_true);
		// Spinner colors cycle through these four resources.
		srl.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);
		// The spinner settles 200 px from the top, and scales while it is pulled.
		srl.setProgressViewEndTarget(true, 200);

		bt1 = (ImageButton) findViewById(R.id.bt1);
		bt2 = (ImageButton) findViewById(R.id.bt2);
		bt3 = (ImageButton) findViewById(R.id.bt3);
		bt4 = (ImageButton) findViewById(R.id.bt4);

		gridview01 = (GridView) findViewById(R.id.GridView01);
		gridview02 = (GridView) findViewById(R.id.GridView02);

		hpTiminfo = (TextView) findViewById(R.id.hpTiminfo);

		aboutus = (ImageButton) findViewById(R.id.aboutus);
		rookie = (ImageButton) findViewById(R.id.rookie);
		guarantee = (ImageButton) findViewById(R.id.guarantee);
		returngoods = (ImageButton) findViewById(R.id.returngoods);
		
		
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard);
		
		
		homeImg1l = (ImageView) findViewById(R.id.homeImg1l);
		homeImg1r = (ImageView) findViewById(R.id.homeImg1r);
		homeImg3 = (ImageView) findViewById(R.id.homeImg3);
		
		// Starts the page at the top.
		homeScrollView.smoothScrollTo(0, 0);
		
		// Decor view used later as the popup anchor in showWindow.
		view2 = getWindow().getDecorView();

		// The group-buy block stays hidden until PinInfo receives a non-"null" list.
		pin_LL.setVisibility(View.GONE);
		homeImgLL.setVisibility(View.VISIBLE);
		
		
		// 客服热线
		callbt1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the dialer with the service line filled in.
				Uri uri = Uri.parse("tel:0000-00000000");
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});

		callbt2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Second service line, also opened through the dialer only.
				Uri uri = Uri.parse("tel:00000000001");
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});

		// 当获取搜索
		title_search.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switches the host tab bar to tab 1 and checks its radio button, which keeps the
				// bar in step with the tab.
				myapp.getOnlyTabHost().setCurrentTab(1);
				myapp.getRb2().setChecked(true);
			}
		});

		hpTiminfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Opens the full news list.
				intent.setClass(HomePageActivity.this, MoreInformation.class);
				startActivity(intent);
			}
		});

		llayoutCity.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Request code 1 is matched in onActivityResult, which turns the chosen address
				// into a city id.
				Intent intentdizhi = new Intent(HomePageActivity.this, MapBaiDu.class);
				intentdizhi.putExtra("startAddress", "首页地址");
				startActivityForResult(intentdizhi, 1);
			}
		});

		// Preference files are opened here, after the click listeners are set but before any of
		// them can run.
		prefCityId = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		sp = getSharedPreferences("User", MODE_PRIVATE);
		edtior = prefCityId.edit();
		edit = sp.edit();
		loccity = prefCityId.getString("locationCity", "");
		String loccitys = prefCityId.getString("locationCitys", "");
		System.out.println(loccitys + ">市>>gps>区>" + loccity);
		
		// userId falls back to "0" when nobody is logged in.
		userId = sp.getString("user_id", "0");
		cityID = prefCityId.getString("CityId", "");
		// With no saved CityId but both stored location names present, the id is looked up from
		// city and district names.
		if(cityID.equals("") && !loccitys.equals("") && !loccity.equals(""))
		{
			// Drops the last character when the name contains "市"; for example "广州市" becomes "广州".
			// The shortened name must match a key of mZipcodeDatasMapMap.
			if(loccitys.contains("市"))
			{
				loccitys = loccitys.substring(0, loccitys.length() - 1);
			}
			System.out.println(loccitys + ">>>>loccitys>区>" + loccity + "》》》已定位不为空值》》" + mZipcodeDatasMapMap.size());
			// Two-level lookup: city name to district map, then district name to id. A miss at
			// either level leaves cityID empty.
			Map<String, String> map2 = mZipcodeDatasMapMap.get(loccitys);
			System.out.println(map2 + ">>>>map>>");
			if(map2 != null)
			{
				if(map2.get(loccity) != null)
				{
					// A resolved id is saved at once, so later starts skip this lookup.
					cityID = map2.get(loccity);
					edtior.putString("CityId", cityID);
					edtior.commit();
				}
				
			}
			
		}
		

		// With still no city, the loading dialog is closed and the picker opens 500 ms later
		// through mRunnable.
		if(cityID.equals(""))
		{
			mHandler.sendEmptyMessage(4);
			// 500毫秒后显示城市选择窗口
			mHandler.postDelayed(mRunnable, 500);
		}

		try
		{
			// Stops the location client of the loading screen when it exists. A
			// NullPointerException from a missing instance is caught.
			if(MainActivityLoading.instance.mLocationClient != null)
			{
				System.out.println(">>>>>>>>>>>>>停止定位；>>>>>>>>>>>>>>>>>>>>>>>>>");
				MainActivityLoading.instance.mLocationClient.stop();
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		// A selected TextView can run its marquee, which keeps long district names readable.
		titlecity.setSelected(true);
		titlecity.setText(loccity);
		
		System.out.println(loccitys + cityID + ">>cityGPS>>>>");
		
		AppClose.getInstance().exit();

	}

	/**
	 * 商品点击跳转详情界面
	 */
	private void goodsToCart()
	{
		// Grid positions index goodsPreferentialBean, which backs gridview01, so the list must not
		// be replaced by one of a different order while the old adapter is still showing.
		gridview01.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{

				in = new Intent();
				// Only the goods id is passed to the details screen.
				in.putExtra("id", goodsPreferentialBean.get(position).id);
				in.setClass(HomePageActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});

		// Same pattern for the new-goods grid and goodsProductBean.
		gridview02.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{

				in = new Intent();
				in.putExtra("id", goodsProductBean.get(position).id);
				in.setClass(HomePageActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
		
		
		textInformation.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				Intent intent = new Intent();
				// The news id, title and category name go to the article screen as extras.
				String id = consultingBean.get(position).id.toString();
				String title = consultingBean.get(position).title.toString();
				String cat_name = consultingBean.get(position).cat_name.toString();
				intent.putExtra("urlId", id);
				intent.putExtra("web_title", title);
				intent.putExtra("cat_name", cat_name);
				intent.setClass(HomePageActivity.this, ConsultingTo.class);
				startActivity(intent);
			}
		});

	}

	// 资讯
	private void ConsultingUrl()
	{
		// Besides the news list, this response carries account flags, the supplier list and the
		// triggers for the update check and the coupon pop-up.
		final String localUrl = consultingUrl + cityID + "&uid=" + userId + "&identity=0";
		System.out.println("新闻列表" + localUrl);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, localUrl, null,
				new Response.Listener<JSONObject>()
				{

					@Override
					public void onResponse(JSONObject response)
					{
						// Replaced on each response; the list click handler reads this field.
						consultingBean = new ArrayList<ConsultingBean>();
						try
						{
							JSONObject da = response.getJSONObject("data");
							// AddressData.supplierId is rebuilt from "0": suppliers 12 and 15 give
							// "0,12,15".
							AddressData.supplierId.setLength(0);
							AddressData.supplierId.append("0");
							// These flags are read later by showShenHe ("shenheLogin") and
							// alertLogin ("is_bonus").
							edit.putString("shenheLogin", da.getString("shenhe"));
							edit.putString("is_bonus", da.getString("is_bonus"));
							edit.commit();
							
							// 检查升级
							if(idNewAPK)
							{
								// Cleared before upgrade() is called, so the check runs once until
								// homePageChangeData(1) sets the flag again.
								idNewAPK = false;
								upgrade();
							}
							System.out.println(">>>>>>>>>>>>>>>>>." + idNewOrder);
							// The coupon pop-up is shown only when the server sends conversion "1"
							// and the flag is still set; the flag is cleared first.
							if(da.getString("conversion").equals("1") && idNewOrder)
							{
								idNewOrder = false;
								alertOrder();
								
							}
							// Each supplier_id is appended with a leading comma.
							if(!da.getString("supplier").equals("null"))
							{
								JSONArray jah3 = da.getJSONArray("supplier");
								for(int i = 0; i < jah3.length(); i++)
								{
									String supplierId = jah3.getJSONObject(i).getString("supplier_id");
									AddressData.supplierId.append(",");
									AddressData.supplierId.append(supplierId);
								}
							}
							// 行情
							if(!da.getString("newslist").equals("null"))
							{
								// At most 8 news items are kept, as with the goods sections.
								JSONArray In_date = da.getJSONArray("newslist");
								int n = In_date.length();
								if(n > 8)
								{
									n = 8;
								}
								for(int i = 0; i < n; i++)
								{
									ConsultingBean cb = new ConsultingBean();
									cb.id = In_date.getJSONObject(i).getString("id");
									cb.title = In_date.getJSONObject(i).getString("title");
									cb.cat_name = In_date.getJSONObject(i).getString("cat_name");

									consultingBean.add(cb);
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// The adapter is refreshed even after a parse error, with whatever was
						// added before it.
						if(textInformation != null){
							if(consultingAdapter == null)
							{
								consultingAdapter = new ConsultingAdapter(HomePageActivity.this, consultingBean);
								textInformation.setAdapter(null);
								textInformation.setAdapter(consultingAdapter);
							}
							else
							{
								consultingAdapter.onChage(consultingBean);
							}
						}
					}

				}, new Response.ErrorListener()
				{
					// Errors are ignored; the previous news list stays.
					@Override
					public void onErrorResponse(VolleyError arg0)
					{

					}
				});

		request.setTag("consultingAdapter");
		Myapplication.getHttpQueues().add(request);
	}

	// Flushes the image cache each time the screen leaves the foreground.
	@Override
	protected void onPause()
	{
		super.onPause();
		ImageUtil.img.fluchCache();
	}

	@Override
	protected void onDestroy()
	{
		// Only the goods request is cancelled by tag; other pending requests can still call back,
		// which is why several callbacks check views or mHandler for null.
		Myapplication.getHttpQueues().cancelAll("hpCategoods");
		llAdvertiseBoard = null;
		llayoutCity = null;
		callbt1 = null;
		title_search = null;
		callbt2 = null;
		homeImg1l = null;
		homeImg1r = null;
		textInformation = null;
		goodsPreferentialAdapter = null;
		goodsProductAdapter = null;
		consultingAdapter = null;
		view = null;
		mViewCity = null;
		mViewProvince = null;
		mViewDistrict = null;
		btn_confirm = null;
		gridview01 = null;
		gridview02 = null;
		bt1 = null;
		bt2 = null;
		bt3 = null;
		bt4 = null;
		hpTim1 = null;
		hpTim2 = null;
		hpTiminfo = null;
		// With mHandler null, the pool runnables and the order-polling callback stop posting
		// messages.
		mHandler = null;
		// Advertisements is closed before the field is cleared.
		advertisements.close();
		BitmapLruCache.close();
		// Interrupting the polling thread ends it, whether it is sleeping or waiting on threadDo.
		if(mThread != null)
		{
			mThread.interrupt();
		}
		// Frees the loaded order sounds.
		soundPool.release();
		advertisements = null;
		// Any list or bitmap that was never created throws NullPointerException here; it is
		// caught, and the remaining lines of the block are skipped.
		try
		{
			advertiseArray = null;
			goodsPreferentialBean.clear();
			goodsProductBean.clear();
			hpCategoodsBean.clear();
			consultingBean.clear();
			bitmap2.recycle();
			bitmap3.recycle();
			bitmap5.recycle();
			bitmap10.recycle();
		}
		catch (NullPointerException e)
		{

		}
		catch (NoSuchMethodError e1)
		{

		}

		// Requests a garbage collection before the base class finishes destroying the activity.
		System.gc();
		super.onDestroy();
	}

	// 显示城市选择窗口
	private Runnable mRunnable = new Runnable()
	{
		// Posted with a 500 ms delay by init_view when no city id is known.
		@Override
		public void run()
		{
			showWindow();
		}
	};

	// 滚轮变化监听
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener()
	{
		// Province and city changes cascade down the wheels. A district change resolves the zip
		// code that the confirm button checks.
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			if(wheel == mViewProvince)
			{
				updateCities();
			}
			else if(wheel == mViewCity)
			{
				updateAreas();
			}
			else if(wheel == mViewDistrict)
			{
				// newValue indexes the current city's district array; the name then keys the
				// zip-code map for that city.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				Map<String, String> map = mZipcodeDatasMapMap.get(mCurrentCityName);
				mCurrentZipCode = map.get(mCurrentDistrictName);
				System.out.println(mCurrentCityName + ">>>mapmap" + mZipcodeDatasMapMap.size());
				System.out.println(mCurrentDistrictName);
				System.out.println(mCurrentZipCode);
			}
		}
	};
	// Both start true, and are cleared after one use in ConsultingUrl. homePageChangeData(1) sets
	// them again.
	boolean idNewOrder = true, idNewAPK = true; // 检查订单 检查程序更新

	// Rebuilt on each title click, so they always use the current cityID and userId.
	String besturl = "";
	String newurl = "";
	// Opens the full featured or new goods list, passing the type, the screen title, the list URL
	// and the user id.
	private OnClickListener listener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The URLs differ only in t=new or t=best.
			Intent intent = new Intent();
			// 新品推荐
			newurl = AddressData.URLhead + "?c=index&a=getgoods_two&t=new&cityid=" + cityID + "&uid=" + userId + "&identity=0";
			// 特惠推荐
			besturl = AddressData.URLhead + "?c=index&a=getgoods_two&t=best&cityid=" + cityID + "&uid=" + userId + "&identity=0";

			// hpTim1 opens featured goods and hpTim2 opens new goods; other ids do nothing.
			switch (v.getId())
			{
			case R.id.hpTim1:
				intent.putExtra("type", "best");
				intent.putExtra("typet", "特惠商品");
				intent.putExtra("tyurl", besturl);
				intent.putExtra("tyuid", userId);
				intent.setClass(HomePageActivity.this, HpMoreActivity.class);
				startActivity(intent);
				break;
			case R.id.hpTim2:
				intent.putExtra("type", "new");
				intent.putExtra("typet", "新品推荐");
				intent.putExtra("tyurl", newurl);
				intent.putExtra("tyuid", userId);
				intent.setClass(HomePageActivity.this, HpMoreActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 底部点击事件
	OnClickListener btnListener = new OnClickListener()
	{
		// Handles the four bottom buttons, the four group-buy panels and the four info buttons.
		// Most of the bottom buttons require a login.
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			switch (v.getId())
			{
			case R.id.bt1:
				// bt1 clears "login2", then opens the worker center, or the login screen for a
				// guest.
				edit.putBoolean("login2", false);
				edit.commit();
				if(sp.getString("user_id", "").equals(""))
				{
					intent.putExtra("ftype", "hp");
					intent.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					intent.setClass(HomePageActivity.this, WorkerCenterActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.bt2:
				if(sp.getString("user_id", "").equals(""))
				{
					intent.putExtra("ftype", "hp");
					intent.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					// The project screen is opened with the global Store_id reset to "0".
					AddressData.Store_id = "0";
					intent.setClass(HomePageActivity.this, ProjectActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.bt3:
				// bt3 clears "login2" like bt1, and opens the frequently-bought goods list.
				edit.putBoolean("login2", false);
				edit.commit();
				if(sp.getString("user_id", "").equals(""))
				{
					intent.putExtra("ftype", "hp");
					intent.setClass(HomePageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					intent.setClass(HomePageActivity.this, UsedByGoods.class);
					startActivity(intent);
				}
				break;

			// Unlike the other gated buttons, the login screen is started without the "ftype"
			// extra here.
			case R.id.bt4:
				if(sp.getString("user_id", "").equals(""))
				{
					intent.setClass(HomePageActivity.this, LoginActivity.class);
				}
				else
				{
					intent.setClass(HomePageActivity.this, ShopStreetActivity.class);
				}
				startActivity(intent);
				break;
				
			// Each panel opens the group list filtered by its group size, passed as "pintype".
			case R.id.pin_2LL:
				intent.putExtra("pintype", "2");
				intent.setClass(HomePageActivity.this, PinListActivity.class);
				startActivity(intent);
				break;
				
			case R.id.pin_10LL:
				intent.putExtra("pintype", "10");
				intent.setClass(HomePageActivity.this, PinListActivity.class);
				startActivity(intent);
				break;
				
			case R.id.pin_3LL:
				intent.putExtra("pintype", "3");
				intent.setClass(HomePageActivity.this, PinListActivity.class);
				startActivity(intent);
				break;
			case R.id.pin_5LL:
				intent.putExtra("pintype", "5");
				intent.setClass(HomePageActivity.this, PinListActivity.class);
				startActivity(intent);
				break;

			case R.id.aboutus:
				// Only the about-us screen gets a title extra.
				intent.putExtra("title", "关于我们");
				intent.setClass(HomePageActivity.this, HomePageActivity_Aboutus.class);
				startActivity(intent);
				break;

			case R.id.rookie:
				intent.setClass(HomePageActivity.this, HomePageActivity_Rookie.class);
				startActivity(intent);
				break;

			case R.id.guarantee:
				intent.setClass(HomePageActivity.this, HomePageActivity_Guarantee.class);
				startActivity(intent);
				break;

			case R.id.returngoods:
				intent.setClass(HomePageActivity.this, HomePageActivity_Returngoods.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	};
	
	// Created with the main looper, so every case runs on the UI thread. Background threads post
	// the message codes listed in the overview.
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				// First load: news, goods and group buys. Banners are requested directly from
				// onCreate.
				case 1:
					ConsultingUrl();// 资讯
					CateGoods();
					PinInfo();// 拼团
					
					break;
					
				// Applies the group images downloaded in PinInfo; a failed download leaves that
				// ImageView unchanged.
				case 2:
					if(bitmap2 != null)
						pin_img1.setImageBitmap(bitmap2);
					if(bitmap3 != null)
						pin_img2.setImageBitmap(bitmap3);
					if(bitmap5 != null)
						pin_img3.setImageBitmap(bitmap5);
					if(bitmap10 != null)
						pin_img4.setImageBitmap(bitmap10);
					
					break;
					
				// Full refresh: the old banner is closed and removed, userId is read again, all
				// four sections are requested and the pull spinner is stopped.
				case 3:
					if(advertisements != null)
					{
						advertisements.close();
					}
					if(llAdvertiseBoard != null)
					{
						llAdvertiseBoard.removeAllViews();
					}
					// 刷新页面
					userId = sp.getString("user_id", "0");
					getImgUrl();// 获取轮播图 轮播图数据
					ConsultingUrl();// 资讯
					CateGoods();// 获取商品类型接口数据
					PinInfo();// 拼团
					srl.setRefreshing(false);
					break;
					
				// Closes the loading dialog.
				case 4:
					du.dismiss();
					
					break;
					
				// Swaps the red-packet animation for the coupon list inside the alertOrder dialog;
				// logLayout and ivGifLayout are set only there.
				case 5:
					logLayout.setVisibility(View.VISIBLE);
					ivGifLayout.setVisibility(View.GONE);
					break;

				// Codes 6, 7 and 8 play the new-order, payment and instruction sounds, sent by
				// doVoiceData.
				case 6:
					doVoice(1);
					break;
					
				case 7:
					doVoice(2);
					break;
					
				case 8:
					doVoice(3);
					break;
			}

			super.handleMessage(msg);
		}
	};
/*******************  定位 与城市选择*********************/
	
	String loccity = "";
	// Replaced in init_view by the stored CityId, which may be empty.
	String cityID = "0";
	// Loading dialog shared by onCreate, the login flow and handler message 4.
	private DialogUtils du;
	String[][] city = DistrictData.District;
	// "UserInfo" preferences holding CityId and the location names.
	SharedPreferences prefCityId;
	
	
	// Blocking download of one image; it must run off the main thread. It returns null on any
	// failure, so callers only apply non-null bitmaps.
	public Bitmap returnBitMap(String url)
	{
	Bitmap bitmap = null;
	HttpURLConnection conn = null;
	InputStream is = null;
	try
	{
	URL url1 = new URL(url);
	conn = (HttpURLConnection) url1.openConnection();
	conn.setRequestMethod("GET");
	conn.setDoInput(true);
	conn.connect();
	is = conn.getInputStream();
	
	// The whole body is read and decoded at half size by getFitSampleBitmap.
	bitmap = getFitSampleBitmap(is);
	
	is.close();
	}
	catch (Exception e)
	{
	e.printStackTrace();
	}
	finally
	{
	if(is != null)
	{
	try
	{
	is.close();
	}
	catch (Exception e)
	{
	}
	}
	// The connection is closed in every case, including after a decode error.
	if(conn != null)
	{
	conn.disconnect();
	}
	}
	return bitmap;
	}
	
	// Decodes in two passes over one byte array: first bounds only (opts.outWidth and outHeight
	// are filled), then the pixels at inSampleSize 2.
	public Bitmap getFitSampleBitmap(InputStream is) throws Exception
	{
	
	Bitmap btp = null;
	
	BitmapFactory.Options opts = new BitmapFactory.Options();
	opts.inJustDecodeBounds = true;
	
	// The stream can only be read once, so it is buffered into memory and both passes decode from
	// the same bytes.
	byte[] data = readStream(is);// 先读取出来
	BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	// The sample size is fixed at 2 whatever the bounds are: an 800×600 image decodes to 400×300,
	// a quarter of the pixels.
	opts.inSampleSize = 2;
	
	opts.inJustDecodeBounds = false;
	btp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	
	return btp;
	}
	
	// Copies the stream to a byte array in 1 KB chunks and closes the input stream.
	public static byte[] readStream(InputStream is) throws Exception
	{
	ByteArrayOutputStream outstream = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int len = 0;
	// read returns -1 at end of stream; each chunk writes only the len bytes actually read.
	while ((len = is.read(buffer)) != -1)
	{
	outstream.write(buffer, 0, len);
	}
	
	outstream.close();
	is.close();
	
	return outstream.toByteArray();
	}
	
	// Group images by group size, written by the download runnable and read by handler message 2.
	Bitmap bitmap2 , bitmap3 , bitmap5 , bitmap10;
	// Group image URLs by group size; an empty string means no URL has been received.
	String pin2ImageUrl = "" , pin3ImageUrl = "" , pin5ImageUrl = "" , pin10ImageUrl = "" ;
	// The order-polling thread. It is created at most once while non-null and interrupted in
	// onDestroy.
	private Thread mThread = null;
	// Lock and monitor shared by the polling thread and startThread for pausing and resuming.
	public Object threadDo = new Object();
	// While false, the polling thread waits on threadDo before its next cycle; it is read and
	// written under threadDo.
	public boolean voicetag = true;
	
	/*
	 * 重置登录状态
	 */
	public void homePageChangeData(int n)
	{
		// Both one-shot flags are cleared first, and are set again only when n is 1.
		idNewOrder = false;
		idNewAPK = false;
		// n == 1 sets the update check, the coupon pop-up and the red packet again, then runs
		// polling when the session has an admin_id and pauses it otherwise.
		if(n == 1)
		{
			idNewOrder = true;
			idNewAPK = true;
			isred = true;
			if(sp.getString("admin_id", "").equals(""))
			{
				startThread(false);
			}
			else
			{
				startThread(true);
			}
		}
		AppClose.getInstance().exit();
		
		// Every call ends with a full refresh through message 3.
		mHandler.sendEmptyMessage(3);
	}
	
	// Polls for order news every 6 s until interrupted. While voicetag is false, it waits on
	// threadDo at the start of a cycle.
	private void threadNewOrder()
	{
		mThread = new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				while(true)
				{
					// The flag is checked under the lock, so a notify from startThread cannot slip
					// in between the check and the wait.
					synchronized (threadDo)
					{
						if (voicetag == false)
						{
							try
							{
								threadDo.wait();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
								return;
							}
						}
					}
					try
					{
						// A 6000 ms pause comes before each poll, so the first request goes out 6
						// s after start.
						Thread.sleep(6000);
						// 获取订单数据
						doVoiceData();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						// An interrupt during the sleep or the wait ends the thread; onDestroy
						// relies on this.
						return;
					}
				}
			}
		});
		mThread.start();
	}
	
	// true resumes polling, or creates the thread on first use; false only sets the flag, and the
	// thread pauses after its current sleep.
	private void startThread(boolean tag)
	{
		synchronized (threadDo)
		{
			voicetag = tag;
		}
		if(tag)
		{
			if(mThread == null)
			{
				threadNewOrder();
			}
			else
			{
				synchronized (threadDo)
				{
					// Wakes a thread paused in wait(). If it is not waiting, the notify has no
					// effect, and the flag alone keeps it running.
					threadDo.notify();
				}
			}
		}
		
	}
	
	

	private SoundPool soundPool;
	private int oSoundId, zhilingSoundId, paySoundId;
	
	private void voice_newOrder()
	{
		// Up to 5 sounds at once on the music stream. The three clips are loaded at start, so
		// playback later has no load delay.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		oSoundId = soundPool.load(getApplicationContext(), R.raw.ordernew, 1);
		paySoundId = soundPool.load(getApplicationContext(), R.raw.payorder, 1);
		zhilingSoundId = soundPool.load(getApplicationContext(), R.raw.zhiling3, 1);
	}
	
	/*
	 * 提醒接单
	 */
	private void doVoice(int type)
	{
		// Each sound plays once (loop 0) at full volume in both channels, at normal rate (1.0).
		if(type == 1)
		{
			// 新订单
			soundPool.play(oSoundId, 1, 1, 1, 0, 1);
		}
		
		if(type == 2)
		{
			// 支付成功
			soundPool.play(paySoundId, 1, 1, 1, 0, 1);
		}
		
		if(type == 3)
		{
			// 指令
			soundPool.play(zhilingSoundId, 1, 1, 1, 0, 1);
		}
	}
	
	private void doVoiceData()
	{
		// Asks the server whether this user has new order events.
		final String localUrl = AddressData.URLhead + "?c=user&a=supplier_order_new&user_id=" + userId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, localUrl, null,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						// Skips a response that arrives after onDestroy cleared mHandler.
						if(mHandler == null)
						{
							return;
						}
						try
						{
							JSONObject da = response.getJSONObject("data");
							String order_id = da.getString("order_id");
							// order_id "1" plays the new-order sound and "2" the payment sound. A
							// non-"0" instruction_id also plays the instruction sound, so two
							// sounds can play from one response.
							if(order_id.equals("1"))
							{
								mHandler.sendEmptyMessage(6);
							}
							if(order_id.equals("2"))
							{
								mHandler.sendEmptyMessage(7);
							}
							
							if(!da.getString("instruction_id").equals("0"))
							{
								mHandler.sendEmptyMessage(8);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						arg0.printStackTrace();
					}
				});
		request.setTag("doVoiceDatas");
		Myapplication.getHttpQueues().add(request);
	}
	
	/*
	 * 申请商品
	 */
	public void agentSumbit(final String source, String goods_id, JSONObject goods_ids, String info, String suppliers_id)
	{
		// Sends a goods application (single id, id set, suppliers, user, note) for the screen
		// named by source.
		String localUrl = AddressData.URLhead + "?c=user&a=apply_goods";

		// A JSONException while building the body is only logged, and the request is sent with the
		// fields added so far.
		JSONObject jso = new JSONObject();
		try
		{
			jso.put("goods_id", goods_id);
			jso.put("goods_ids", goods_ids);
			jso.put("suppliers_id", suppliers_id);
			jso.put("uid", userId);
			jso.put("info", info);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, localUrl, jso,
				new Response.Listener<JSONObject>()
				{
					@SuppressLint("WrongConstant")
					@Override
					public void onResponse(JSONObject response)
					{
						try
						{
							// On success, source picks the screen to reload. Lists are cleared
							// before reloading so the new results do not append to old ones.
							if(response.getString("errcode").equals("0"))
							{
								// 刷新
								if(source.equals("HomePageActivity"))
								{
									CateGoods();
								}
								if(source.equals("PersonalStoreActivity"))
								{
									// Each list of the personal store screen is cleared only if it
									// exists, then the store info is requested again.
									if(PersonalStoreActivity.Instance.shopAgoodsBean != null)
										PersonalStoreActivity.Instance.shopAgoodsBean.clear();
									if(PersonalStoreActivity.Instance.shopAgoodsBeanNew != null)
										PersonalStoreActivity.Instance.shopAgoodsBeanNew.clear();
									if(PersonalStoreActivity.Instance.categoodsBean != null)
										PersonalStoreActivity.Instance.categoodsBean.clear();
									PersonalStoreActivity.Instance.shopInformation();
								}
								
								if(source.equals("CateMoreActivity"))
								{
									CateMoreActivity.Instance.cateMgoodsBean.clear();
									CateMoreActivity.Instance.AllGoodsMethod(false);
								}
								if(source.equals("ClassificationGoodsCart"))
								{
									ClassificationGoodsCart.Instance.inGoods();
								}
								if(source.equals("Classificationgoods"))
								{
									Classificationgoods.instance.changeList();
								}
								if(source.equals("ClassificationGoodsCart2"))
								{
									ClassificationGoodsCart.Instance.goodsJson();
								}
								if(source.equals("ShoppingCartActivity"))
								{
									ShoppingCartActivity.Instance.hisGoodsBean.clear();
									ShoppingCartActivity.Instance.HistoryGoods();
								}
								
								if(source.equals("CateMoreActivity"))
								{
									CateMoreActivity.Instance.cateMgoodsBean.clear();
									CateMoreActivity.Instance.AllGoodsMethod(false);
								}
								
							}
							// The server message is shown whether or not the application
							// succeeded.
							Toast.makeText(HomePageActivity.this, response.getString("errorMessage"), 500).show();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						arg0.printStackTrace();
					}
				});
		request.setTag("agentSumbit");
		Myapplication.getHttpQueues().add(request);
	}
	
	// Posts every goods entry in AddressData.classGoodsMap to the cart in one request, then clears
	// the set and map on any response. It returns false in every case.
	public boolean infoCart(final int tag)
	{
		// 加入购物车
		if(AddressData.classSet.size() != 0)
		{
			// Nothing is sent when classSet is empty.
			JSONObject jso = new JSONObject();
			JSONArray jas = new JSONArray();

			Set<String> s = AddressData.classSet;
			try
			{
				// Each stored value's toString() must be text that JSONObject can parse; the
				// entries are numbered in map iteration order.
				Iterator<Object> iterator2 = AddressData.classGoodsMap.values().iterator();
				int i = 0;
				while (iterator2.hasNext())
				{
					Object a = iterator2.next();
					jas.put(i, new JSONObject(a.toString()));
					i++;
				}

				// quick "1", parent "0" and identity "0" are fixed fields sent with the user id
				// and the goods array.
				jso.put("quick", "1");
				jso.put("uid", sp.getString("user_id", ""));
				jso.put("parent", "0");
				jso.put("identity", "0");
				jso.put("goods", jas);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			System.out.println("分类加入购物车post:" + jso);
			// User and city are also sent in the query string.
			String localUrl = AddressData.URLhead + "index.php?c=flow&a=add_to_carts_new&uid=" + sp.getString("user_id", "") + "&cityid=" + cityID;

			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, localUrl, jso,
					new Response.Listener<JSONObject>()
					{
						@Override
						public void onResponse(JSONObject response)
						{
							System.out.println(response);
							// The pending selection is cleared before the result is checked, so a
							// failed add still empties it; a network error keeps it.
							AddressData.classSet.clear();
							AddressData.classGoodsMap.clear();
							try
							{
								String errorMessage = response.getString("errorMessage");
								String errcode = response.getString("errcode");

								if(!errorMessage.equals(""))
								{
									// The shared toast is created once, then only has its text and
									// duration updated.
									if(toast == null)
									{
										toast = Toast.makeText(HomePageActivity.this, errorMessage, Toast.LENGTH_SHORT);
									}
									else
									{
										toast.setText(errorMessage);
										toast.setDuration(Toast.LENGTH_SHORT);
									}

									toast.show();
								}

								// On success, any tag other than 1 also refreshes an open shopping
								// cart screen.
								if(errcode.equals("0"))
								{
									if(tag != 1)
									{
										// 刷新购物车页面
										if(ShoppingCartActivity.Instance != null)
											ShoppingCartActivity.Instance.shopCartChange();
									}
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError arg0)
						{
							arg0.printStackTrace();
						}
					});
			request.setTag("infocart");
			Myapplication.getHttpQueues().add(request);
		}
		return false;
	}

	// Same cart post as infoCart. On success it also sets the badge to num and updates the row at
	// position on the screen chosen by index.
	public boolean infoCart2(final int tag, final int position, final int num,
			final String carnum, final int index)
	{
		if(AddressData.classSet.size() != 0)
		{
			JSONObject jso = new JSONObject();
			JSONArray jas = new JSONArray();

			Set<String> s = AddressData.classSet;
			try
			{
				Iterator<Object> iterator2 = AddressData.classGoodsMap.values().iterator();
				int i = 0;
				while (iterator2.hasNext())
				{
					Object a = iterator2.next();
					jas.put(i, new JSONObject(a.toString()));
					i++;
				}

				jso.put("quick", "1");
				jso.put("uid", sp.getString("user_id", ""));
				jso.put("parent", "0");
				jso.put("identity", "0");
				jso.put("goods", jas);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			System.out.println("分类加入购物车post:" + jso);
			String localUrl = AddressData.URLhead + "index.php?c=flow&a=add_to_carts_new&uid=" + sp.getString("user_id", "") + "&cityid=" + cityID;

			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, localUrl, jso,
					new Response.Listener<JSONObject>()
					{
						@Override
						public void onResponse(JSONObject response)
						{
							System.out.println(response);

							AddressData.classSet.clear();
							AddressData.classGoodsMap.clear();

							try
							{
								String errorMessage = response.getString("errorMessage");
								String errcode = response.getString("errcode");

								if(!errorMessage.equals(""))
								{
									if(toast == null)
									{
										toast = Toast.makeText(HomePageActivity.this, errorMessage, Toast.LENGTH_SHORT);
									}
									else
									{
										toast.setText(errorMessage);
										toast.setDuration(Toast.LENGTH_SHORT);
									}

									toast.show();
								}

								if(errcode.equals("0"))
								{
								    // The quantity of the first posted entry is copied into the
								    // chosen row's attrs.
								    String st = jas.getJSONObject(0).getString("number");
									
									// The badge shows num, the count the caller computed, not a
									// value from the server.
									myapp.getTabmsg().setText(num + "");
									
									// index picks the screen: 2 is the classification list, 5 and
									// 6 the two bought-goods lists, 7 the more-goods list, 8 and 9
									// the two lists on the goods details screen, 4 the personal
									// store (with carnum).
									if(index == 2 && Classificationgoods.instance != null)
									{
										Classificationgoods.instance.list.get(position).attrs = st;
										Classificationgoods.instance.isCartNum(myapp.getTabmsg().getText().toString());
									}
									
									if(index == 5 && UsedByGoods.instance != null)
									{
										UsedByGoods.instance.collectionBeans.get(position).attrs = st;
										UsedByGoods.instance.isCartNum(myapp.getTabmsg().getText().toString());
									}
									
									if(index == 6 && UsedByGoods.instance != null)
									{
										UsedByGoods.instance.collectionBeans022.get(position).attrs = st;
										UsedByGoods.instance.isCartNum(myapp.getTabmsg().getText().toString());
									}
									
									if(index == 7 && HpMoreActivity.instance != null)
									{
										HpMoreActivity.instance.typegoodsBean.get(position).attrs = st;
										HpMoreActivity.instance.isCartNum(myapp.getTabmsg().getText().toString());
									}
									
									if(index == 8 && ClassificationGoodsCart.Instance != null)
									{
										// For the details screen, the badge text is copied into
										// its own counter before its list is rebuilt.
										ClassificationGoodsCart.Instance.list.get(position).attrs = st;
										 
										ClassificationGoodsCart.Instance.shopping_num.setText(myapp.getTabmsg().getText().toString());
										ClassificationGoodsCart.Instance.goodsJson022();
									}
									
									if(index == 9 && ClassificationGoodsCart.Instance != null)
									{
										ClassificationGoodsCart.Instance.listP.get(position).attrs = st;
										 
										ClassificationGoodsCart.Instance.shopping_num.setText(myapp.getTabmsg().getText().toString());
										ClassificationGoodsCart.Instance.goodsJsonPJ022();
									}
									
									if(index == 4 && PersonStoreRight.Instance != null)
									{
										PersonStoreRight.Instance.changeNum(num+"", position, carnum);
									}
									
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError arg0)
						{
							arg0.printStackTrace();
						}
					});
			request.setTag("infocart");
			Myapplication.getHttpQueues().add(request);
		}
		// Returns false in every case, like infoCart.
		return false;
	}
	
	/*
	 * 购物车商品数量选择弹框
	 */
	public void ShowWindowEditNum(Context context, final int mode, final String num, final String pricein,
			final int position, final String limitnum, final JSONArray attrId, final String goods_id)
	{
		// Quantity (and in mode 1, price) editor. mode picks the action on confirm: 10 updates a
		// cart row, 1 changes an order line, and any other value adds to the cart using mode as
		// the infoCart2 index.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// The EditText set before show() lets the dialog's own edit fields take keyboard input
		// after setContentView replaces the layout.
		alertDialog.setView(new EditText(context));
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.library_showwindow);
		window.setWindowAnimations(R.style.ApplyShopPhoto);
		LinearLayout library_attrPriceEditLayout = (LinearLayout) window
				.findViewById(R.id.library_attrPriceEditLayout);
		LinearLayout library_showwindowLayout = (LinearLayout) window.findViewById(R.id.library_showwindowLayout);
		LinearLayout library_ll = (LinearLayout) window.findViewById(R.id.library_ll);
		LinearLayout library_attrEditLL = (LinearLayout) window.findViewById(R.id.library_attrEditLL);
		final EditText library_attrEdit = (EditText) window.findViewById(R.id.library_attrEdit);
		final EditText library_attrPriceEdit = (EditText) window.findViewById(R.id.library_attrPriceEdit);
		TextView library_attrEdit_cancle = (TextView) window.findViewById(R.id.library_attrEdit_cancle);
		TextView library_attrEdit_confirm = (TextView) window.findViewById(R.id.library_attrEdit_confirm);
		library_showwindowLayout.setBackgroundColor(Color.parseColor("#dddddd"));
		library_attrEditLL.setVisibility(View.VISIBLE);

		library_ll.setVisibility(View.GONE);
		// The current quantity shows as a hint, so an untouched field reads as empty.
		library_attrEdit.setHint(num);

		if(mode == 1)
		{
			library_attrEdit.setText(num);
			// The price field gets pricein with its first and last characters removed: "￥25.00元"
			// becomes "25.00".
			library_attrPriceEdit.setText(pricein.substring(1, pricein.length() - 1));
			library_attrPriceEditLayout.setVisibility(View.VISIBLE);
		}

		library_attrEdit_cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
		});

		library_attrEdit_confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String str1 = library_attrEdit.getText().toString();
				final String str2 = library_attrPriceEdit.getText().toString();
				
				switch (mode)
				{
				// Mode 10 posts the new number for a cart record; here limitnum carries the cart
				// record id, not a minimum.
				case 10:
					
					String modeUrl = AddressData.URLhead + "index.php?c=flow&a=update_cart_new";

					Map<String, String> map = new HashMap<String, String>();
					
					map.put("uid", userId);
					map.put("recid", limitnum);
					map.put("number", str1);

					JSONObject jso = new JSONObject(map);

					JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, modeUrl, jso,
							new Listener<JSONObject>()
							{
								@Override
								public void onResponse(JSONObject response)
								{
									try
									{
										if(response.getString("errcode").equals("1"))
											Toast.makeText(HomePageActivity.this, response.getString("errorMessage"), Toast.LENGTH_LONG)
													.show();
										// The cart is reloaded whatever the result, after any
										// error message is shown.
										ShoppingCartActivity.Instance.shopCartChange();
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}

								}
							}, new ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
								}

							});

					request.setTag("shopNumChange33");
					Myapplication.getHttpQueues().add(request);
					
					break;
                   
				case 1:
					
					// Mode 1 passes the goods id, limitnum, the new quantity and the edited price
					// to the order screen.
					ShopOrderTO.instance.changeOrderNum(goods_id, limitnum, str1, str2);
					
					break;

				default:
					
					// The typed quantity must be at least the least order and at least 1, compared
					// as numbers; an empty field counts as 0.
					int typed = str1.equals("") ? 0 : Integer.valueOf(str1);
					// Integer.valueOf throws on non-numeric text, so limitnum must hold digits and
					// the field must be empty or numeric.
					if(typed >= Integer.valueOf(limitnum) && typed >= 1)
					{
						// The new badge count is the current badge plus the typed quantity, e.g.
						// badge "3" and 5 typed give 8.
						int num = Integer.valueOf(myapp.getTabmsg().getText().toString()) + Integer.valueOf(str1);
						 
						Map<String, Object> map2 = new HashMap<String, Object>();
						map2.put("spec", attrId);
						map2.put("goods_id", goods_id);
						map2.put("number", str1);

						// The pending entry is keyed by goods_id, so confirming the same goods
						// again before the post replaces the earlier entry.
						AddressData.classSet.add(goods_id);
						AddressData.classGoodsMap.put(goods_id, map2);

						// tag 0 and the dialog's mode as index decide which screen infoCart2
						// updates.
						infoCart2(0, position, num, str1, mode);
					}
					else
					{
						Toast.makeText(HomePageActivity.this, "该商品最低起售量为" + limitnum + "件", Toast.LENGTH_SHORT).show();
					}
					
					break;
				}
				
				// The dialog closes after every confirm, even when the minimum check failed.
				alertDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of the address screen started with code 1 is handled, and only when it
		// was confirmed.
		if(requestCode == 1 && resultCode == RESULT_OK)
		{
			String GPSCity = data.getStringExtra("c_address");
			String loccitys = data.getStringExtra("c_province");
			String locCity = data.getStringExtra("c_city");
			String locDistrict = data.getStringExtra("c_district");
			
			String stadd = data.getStringExtra("stadd");
			
			String city_id = null, district_id = null, province_id = null;
			
			String[][] provinces = ProviceData.Provice;
			String provincename = "";
			String cityname = "";
			
			// The first province whose name appears in the reported province wins. With no match,
			// provincename is left at the last entry of the table.
			for(String[] provice : provinces)
			{
				provincename = provice[0];
				if(loccitys.contains(provincename))
				{
					province_id = provice[1];
					break;
				}
			}
			
			// The province name keys the city table, so the city search only covers that province.
			String[] citynameS = mCitisDatasMap.get(provincename);
			String matchedname = null;
			for(String citynames : citynameS)
			{
				cityname = citynames;
				
				String c = citynames;
				// City names longer than 2 characters are shortened before matching: 3 characters
				// keep 2 and longer names keep 3, so "广州市" matches as "广州".
				if(c.length() > 2)
				{
					int j = 0;
					int q = 0;
					if(c.length() == 3)
					{
						j = 2;
					}
					
					if(c.length() > 3)
					{
						j = 3;
					}
					
					c = c.substring(q, j);
				}
				// A hit in the reported city name stops the search. A hit only in the street
				// address records the id but keeps looking, so a later city can still take over.
				// cityname ends at the last matched city, or the last city examined if none matched.
				if(locCity.contains(c))
				{
					city_id = mCitisDatasMapid.get(citynames);
					matchedname = citynames;
					break;
				}
				else if(stadd.contains(c))
				{
					city_id = mCitisDatasMapid.get(citynames);
					matchedname = citynames;
				}
			}
			if(matchedname != null)
			{
				cityname = matchedname;
			}
			
			// The districts of the matched (or last examined) city are searched next.
			String[] districtnameS = mDistrictDatasMap.get(cityname);
			for(String districtnames : districtnameS)
			{
				String d = districtnames;
				// District names are shortened more gradually: 3 characters keep 2, 4 keep 3,
				// longer keep 4. For example, "天河区" is matched as "天河".
				if(d.length() > 2)
				{
					int j = 0;
					int q = 0;
					if(d.length() == 3)
					{
						j = 2;
					}
					if(d.length() == 4)
					{
						j = 3;
					}
					if(d.length() > 4)
					{
						j = 4;
					}
					
					d = d.substring(q, j);
				}
				
				// A hit in the reported district stops the search; a hit only in the street
				// address records the id and keeps looking.
				if(locDistrict.contains(d))
				{
					district_id = mZipcodeDatasMapMap.get(cityname).get(districtnames);
					break;
				}
				else if(stadd.contains(d))
				{
					district_id = mZipcodeDatasMapMap.get(cityname).get(districtnames);
				}
			}
			
			// The header shows the full address returned by the address screen, even when no
			// district id was found.
			titlecity.setText(GPSCity);
			
			// cityID keeps its previous value when no district matched.
			if(district_id != null)
			{
				cityID = district_id;
			}
			
			// The city id (new or kept) and the raw location names are saved for later starts.
			edtior.putString("CityId", cityID);
			edtior.putString("locationCity", locDistrict);// 城区
			edtior.putString("locationCitys", locCity);// 城市
			edtior.putString("localize_address", GPSCity);
			edtior.commit();
			
			Log.i("out", province_id + "-" + city_id + "-" + district_id);
			
			// Each open fragment that has registered an instance reloads its data for the new
			// location.
			if(AdvertisementFragment.instance != null)
			{
				AdvertisementFragment.instance.changeData();
			}
			
			if(VideoFragment.instance != null)
			{
				VideoFragment.instance.changeData2();
			}
			
			if(InteractionFragment.instance != null)
			{
				InteractionFragment.instance.changeData();
			}
			
			// Message 3 reloads every home section for the new city id.
			MyThreadPool.submit(new Runnable(){
				@Override
				public void run()
				{
					Message message = new Message();
					message.what = 3;
					mHandler.sendMessage(message);
				}
			});
			
			// Scrolls back to the top so the reloaded content starts in view.
			homeScrollView.smoothScrollTo(0, 0);
		}
	}

	// The refresh is done on a pool thread: a 500 ms pause keeps the spinner visible, then message
	// 3 reloads the page and stops it.
	@Override
	public void onRefresh()
	{
		MyThreadPool.submit(new Runnable(){
			 
			@Override
			public void run() {
				 
				try
				{
					Thread.sleep(500);
					
					// AppClose.exit is called before the refresh, as in init_view and
					// homePageChangeData.
					AppClose.getInstance().exit();
					
					mHandler.sendEmptyMessage(3);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			     
			}
		 });
		
	}
}
