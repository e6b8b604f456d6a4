/*
 * Runs one screen that either creates a new recipe listing or shows and edits an existing one.
 * onCreate picks the mode by whether the good_ID extra is empty or "null". Volley replies and
 * plain threads hand their results to mHandler's numbered messages, so most view updates happen in
 * its dispatchMessage and not in the callbacks. Loading follows a fixed chain: fenLeiData fetches
 * the category tree, supplier categories and brands. Message 5 then fills the spinners, and only
 * after that does orderDatajson fetch the record and select spinner entries by name. New recipes
 * go out through submitData and existing ones through fabuClick.
 */
package cn.ht.jingcai.page.caipu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.CustomGridView;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.LoginActivity;
import cn.ht.jingcai.page.SoftKeyboardStateHelper;
import cn.ht.jingcai.page.SpAccountListview;
import cn.ht.jingcai.page.addgood.GoodZuoLiaoBean;
import cn.ht.jingcai.page.addgood.GoodsAddAdapter;
import cn.ht.jingcai.page.addgood.GoodsAddRankAdapter;
import cn.ht.jingcai.page.addgood.GoodsZhuPeiAddActivity;
import cn.ht.jingcai.page.addgood.GoodsZhuPeiManageActivity;
import cn.ht.jingcai.page.addgood.GoodsZuofaAddActivity;
import cn.ht.jingcai.page.addgood.GoodsZuofaManageActivity;
import cn.ht.jingcai.page.addgood.GoodsZuofaManageAdapter;
import cn.ht.jingcai.page.slideshow.Advertisements2;
import cn.ht.jingcai.page.slideshow.RequestManager;
import cn.ht.jingcai.page.worker.FileUtils;
import cn.ht.jingcai.page.worker.PhotoActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Description: 菜谱创建
 */
@SuppressLint("InflateParams")
public class CaiPuCreateActivity extends BaseActivity implements View.OnClickListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells camera (1), gallery
	 * (2) and crop (3) results apart only by these values, so they must stay distinct.
	 */
	private int TAKE_PICTURE = 1;
	private int RESULT_LOAD_IMAGE = 2;
	private int CUT_PHOTO_REQUEST_CODE = 3;
	/**
	 * Uri given to the camera as EXTRA_OUTPUT. The camera writes the full image to the file behind
	 * it, and that file's path is kept in imagePath.
	 */
	private Uri photoUri;
	/**
	 * Absolute path of the camera output file. doPhoto sets it just before launching the camera,
	 * and onActivityResult decodes it after a successful result.
	 */
	private String imagePath;
	/**
	 * Base name for the next saved photo. getImg sets it to a 14-digit timestamp followed by
	 * "menu", and ".jpg" is appended when the file is saved.
	 */
	private String imgName;
	private String imgUrlpath;
	private Document doc;
	/**
	 * Written by the page-loading thread in webview and read by message 6 on the main thread.
	 * Message 6 is sent only after both this and newHtmlContent have been assigned.
	 */
	private Elements elements = null;
	private String newHtmlContent;
	private CheckBox collectionBox;// 收藏
	private Advertisements2 advertisements2;
	private SpAccountListview goods_add_rank_lv;
	private List<ClassificationGoodsBean> classList;
	private ImageView add_fengmian;
	/**
	 * Kept index-aligned with imggumbList and PhotoActivity.bitmap3: position i in each describes
	 * the same photo. The grid's delete button removes the same index from all three, so any add
	 * must append to all three.
	 */
	private List<Bitmap> imgListBitmap = new ArrayList<>();// 图片列表
	/**
	 * Each map holds the single key "idname", a photo's file name. Comma-joined, these names
	 * become goods_gallery, and the first one becomes goods_thumb.
	 */
	private List<Map<String, Object>> imggumbList = new ArrayList<>();// 图片列表
	private GridAdaptero imgAdapter;// 图片adapter
	private CustomGridView goods_add_morepic;// 图片
	// 初始化适配器
	private GoodsAddRankAdapter mAdapter;
	private EditText editContent, editContent2;
	private TextView editNum, editNum2;
	// 属性定义
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	private ArrayAdapter<String> adapterbrand;
	private String[] diannei;
	private String[] dianneiID;
	private String[] brandArray;
	private String[] brandArrayID;
	private Spinner goods_add_twofenlei, goods_add_threefenlei, goods_add_brand;
	private TextView goods_add_totalfenlei, addsure, goodedit_shoucang;
	private EditText goods_add_shoujia, goods_add_shichang, goods_add_kucun, goods_add_caigou, goods_add_suggest;
	private RadioButton sh_ok, sh_no;// 分享菜谱单选
	private LinearLayout top_hide_linear, bottom_hide_linear, llAdvertiseBoard, goodedit_nameclick, webbianji_linear, bianji_linear, lienar_hide_xiangce, suggest_linear;
	private LayoutInflater inflater;
	private WebView mWebView;
	private int fenLeiNum = 0;// 三级分类
	/**
	 * brandNum and fenLeiNumDiannei hold the item counts of the brand and supplier spinners,
	 * counting the choose entry at index 0. Both stay 0 until changeLayout5 builds the adapters,
	 * and orderDatajson skips spinner selection while they are 0.
	 */
	private int brandNum = 0;// 品牌
	private int fenLeiNumDiannei = 0;// 二级分类
	private TextView good_zhizuoshijian, title_caipu;// 制作时间
	private EditText goodedit_tips;// 小贴士
	private String reminding_time = "0";// 提醒时间
	private TextView top_right_tv;
	private View suggest_linear_view;
	private LinearLayout weblayout;// 图文详情
	/**
	 * good_ID is empty or "null" in create mode, and submitData replaces it with the id the server
	 * returns. jiafeiType "0" hides the bottom panel, DAIBIAN "1" shows the save button, and
	 * ShouBian "0" makes a successful update refresh the recipe list screen.
	 */
	private String good_ID, jiafeiType, showFenlei, showDiannei, showPinpai, kcNum, cityID, DAIBIAN, ShouBian;
	/**
	 * Thumbnail path from the loaded record. When the grid holds no photos, fabuClick sends its
	 * last path segment as both thumb and gallery.
	 */
	private String fengm;
	private ImageView goods_edit_arrow;// 编辑按钮
	private JSONArray imgArray;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static CaiPuCreateActivity instance;
	private View view;
	private LinearLayout class03Layout = null;// 三级分类
	private LinearLayout class02Layout = null;// 二级分类
	/**
	 * Sent as is_shared. The two radio buttons set it, and so does the is_shared value of a loaded
	 * record.
	 */
	private String ifShare = "1";// 是否共享（标签）0否1是
	// 声明中间变量
	private String sjPrice;
	/**
	 * Holds the "daibianji" extra. "bj" changes which record prices fill the sale and purchase
	 * fields, "xiajia" makes fabuClick send supplier_status "1", and the value is passed on to
	 * every ingredient and step screen.
	 */
	private String bianjiPrice;
	/**
	 * Set true whenever the sale price text changes. When the keyboard then closes,
	 * onSoftKeyboardClosed requests member prices, and the reply or error sets it false again.
	 */
	private boolean priceBoo = false;// 会员等级接口是否请求
	// 计算图片写出一屏显示80dp
	private float pixel = 80.0f;
	/**
	 * Rank ids picked for member prices. fabuClick and submitData pair each id with the mList row
	 * of the same rank_id to build the user_rank array.
	 */
	public Set<String> mSetNum = new HashSet<>();
	// 数据源
	private List<ClassificationGoodsBean> mList;
	/**
	 * The highlighted entry in the first and second popup columns. When another entry is tapped,
	 * the previous one is set back to gray.
	 */
	private TextView textTrue01, textTrue02;// 分类颜色变化
	private Button doPhotoClick, PhotoClick, cancelClick;// popupwindow按钮
	private PopupWindow popupWindow;
	/**
	 * Making-time label chosen in the dialog. It is written to good_zhizuoshijian, whose text is
	 * sent as making_times.
	 */
	private String ttttt;// 制作时间
	/**
	 * supplier_status sent by fabuClick: the save button sets "2" and the publish button sets "0".
	 */
	private String baocunFabu = "2";// 保存或发布状态
	private LinearLayout goodedit_zhuliaoclick, goodedit_peiliaoclick, goodedit_zuofaclick, goodedit_times, goodedit_biaoqian;// 添加主辅料
	private SpAccountListview goodsedit_zhu, goodedit_pei_lv, goodsedit_zuofa;
	private JSONArray advertiseArray = new JSONArray();
	// 适配器
	private GoodsAddAdapter adapterZhu;
	private GoodsAddAdapter adapterPei;
	private GoodsZuofaManageAdapter adapterZuofa;
	/**
	 * Filled by orderDatajson and shown by changeLayout1 to changeLayout3. orderDatajson only
	 * appends to these lists, and setChangeData clears them before it reloads.
	 */
	private List<GoodZuoLiaoBean> listZhu = new ArrayList();// 主料
	private List<GoodZuoLiaoBean> listPei = new ArrayList();// 辅料
	private List<GoodZuoLiaoBean> listZuofa = new ArrayList();// 制作方法
	/**
	 * Indexed like the spinner positions. Entry 0 holds "-1" for the choose entry, and entry k
	 * holds the id of spinner item k, so getSelectedItemPosition can be used directly as the
	 * index.
	 */
	private List<Map<String, Object>> listdianneiToId, listbrandToId;
	private LinearLayout gotoAdd_peiliao, gotoAdd_zuofa;
	/**
	 * Formats to two decimals, e.g. 11.000000000000002 becomes "11.00".
	 */
	private DecimalFormat decformat = new DecimalFormat("#0.00");
	private LinearLayout goods_add_zhulinear;// 进入添加主料页面
	// 定义handler
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeLayout1();
				break;
			case 2:
				changeLayout2();
				break;
			case 3:
				changeLayout3();
				break;
			case 4:
				goodsEditJson();
				break;
			case 5:
				changeLayout5();
				break;
			case 6:
				// If the page has no img tags and the rewritten HTML is empty, a placeholder line
				// is added. Otherwise the HTML is loaded into the WebView and the view is
				// attached. The base URL is null, so relative links in the page have no host to
				// resolve against.
				if (elements.toString().equals("") && newHtmlContent.toString().equals("")) {
					TextView tv = new TextView(CaiPuCreateActivity.this);
					tv.setTextColor(Color.parseColor("#333333"));
					tv.setTextSize(16);
					tv.setText("暂无相关详情");
					weblayout.addView(tv);
				} else {
					if (mWebView != null) {
						mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
						weblayout.addView(mWebView);
					}
				}
				break;
			case 7:
				collection();
				break;
			case 9:
				gridInit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the launch extras, binds the views, then sets up either the create layout or the
	 * detail layout. Categories and the photo grid are loaded in both modes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caipu_create);
		AppClose.getInstance().addActivity(this);
		// All five extras must be present, because toString() is called on each result and throws
		// for a missing extra.
		good_ID = getIntent().getStringExtra("good_ID").toString();
		jiafeiType = getIntent().getStringExtra("jiafeiType").toString();
		bianjiPrice = getIntent().getStringExtra("daibianji").toString();
		DAIBIAN = getIntent().getStringExtra("DAIBIAN").toString();
		ShouBian = getIntent().getStringExtra("ShouBian").toString();
		// City id from preferences, or "0" when unset. It is added to the favourite and slideshow
		// request URLs.
		cityID = prefCityId.getString("CityId", "0");
		instance = this;
		initView();
		// 轮播图控件初始化
		RequestManager.init(this);
		inflater = LayoutInflater.from(this);
		advertisements2 = new Advertisements2(this, true, inflater, 1000);
		// Create mode: no slideshow, the confirm button is shown, and the name header is clickable
		// to expand the form.
		if ("".equals(good_ID) || "null".equals(good_ID) || good_ID == null) {
			title_caipu.setText("新建菜谱");
			llAdvertiseBoard.setVisibility(View.GONE);
			lienar_hide_xiangce.setVisibility(View.VISIBLE);
			addsure.setVisibility(View.VISIBLE);
			top_hide_linear.setVisibility(View.GONE);
			goods_edit_arrow.setVisibility(View.VISIBLE);
			top_right_tv.setVisibility(View.VISIBLE);
			goodedit_nameclick.setClickable(true);
		} else {
			// Detail mode: slideshow and web detail are loaded, and the editable description block
			// is swapped for the web view area.
			title_caipu.setText("菜谱详情");
			llAdvertiseBoard.setVisibility(View.VISIBLE);
			lienar_hide_xiangce.setVisibility(View.VISIBLE);
			addsure.setVisibility(View.GONE);
			// 图片轮播图赋值
			imageLunbo();
			System.out.println("加工类型" + jiafeiType);
			if ("0".equals(jiafeiType)) {
				bottom_hide_linear.setVisibility(View.GONE);
			} else {
				bottom_hide_linear.setVisibility(View.VISIBLE);// 加工产品则显示
			}
			top_hide_linear.setVisibility(View.VISIBLE);
			goods_edit_arrow.setVisibility(View.GONE);
			top_right_tv.setVisibility(View.GONE);
			goodedit_nameclick.setClickable(false);
			// 静态赋值
			bianji_linear.setVisibility(View.GONE);
			editNum2.setVisibility(View.GONE);
			webbianji_linear.setVisibility(View.VISIBLE);
			webview();
		}
		// fenLeiData ends by sending message 5, which builds the spinners and then calls
		// orderDatajson, so the record is requested only after the spinner data exists.
		fenLeiData();
		gridInit();
		// Posting message 7 from another thread makes collection run from the main queue after
		// onCreate has returned.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 7;
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * 加载网页
	 */
	private void webview() {
		// Detail page for this good; info=1 is part of the query the server receives.
		final String url = AddressData.URLhead + "index.php?c=goods&a=goods&id=" + good_ID + "&info=1";
		System.out.println("网页" + url);
		// Created on the main thread with the application context. The page is loaded into it
		// later, when message 6 arrives.
		mWebView = new WebView(getApplicationContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fetches and parses the page off the main thread with a 6000 ms timeout. An
					// IOException is only logged, so the detail area then stays empty and no
					// message is sent.
					doc = Jsoup.connect(url).timeout(6000).get();
					// A page whose text contains "Deprecated" or "Warning" is dropped, and nothing
					// is shown.
					if (!doc.toString().contains("Deprecated") && !doc.toString().contains("Warning")) {
						// 获取所有Img标签
						elements = doc.getElementsByTag("img");
						// 操作img属性
						for (Element element : elements) {
							// Every image is set to the full width with automatic height, so it
							// scales to the WebView width.
							element.attr("width", "100%").attr("height", "auto");
						}
						// 操作后的结果
						newHtmlContent = doc.toString();
						MyThreadPool.submit(new Runnable() {

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 6;
								mHandler.sendMessage(msg);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ExceptionInInitializerError e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 收藏数据
	private void collection() {
		collectionBox = (CheckBox) findViewById(R.id.collectionBox);
		// 是否收藏
		if (!sp.getString("user_id", "").equals("")) {
			String collectUrl = AddressData.URLhead + "index.php?c=goods&a=collect&id=" + good_ID + "&uid=" + sp.getString("user_id", "") + "&cityid=" + cityID + "&is_attention=1";
			JsonObjectRequest collectRe = new JsonObjectRequest(Request.Method.GET, collectUrl, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject arg0) {
					try {
						JSONObject dataObject = arg0.getJSONObject("data");
						// Only the exact string "true" counts as a favourite. Any other value
						// unchecks the box.
						if (dataObject.getString("collect").equals("true")) {
							collectionBox.setChecked(true);
							goodedit_shoucang.setText("已收藏");
						} else {
							collectionBox.setChecked(false);
							goodedit_shoucang.setText("未收藏");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			});
			collectRe.setTag("collection2");
			Myapplication.getHttpQueues().add(collectRe);
		}
		collectionBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!sp.getString("user_id", "").equals("")) {
					String addCollectUrl = AddressData.URLhead + "index.php?c=goods&a=addcollect&id=" + good_ID + "&uid=" + sp.getString("user_id", "") + "&cityid=" + cityID + "&is_attention=1";
					// A CheckBox has already toggled when its click listener runs, so isChecked is
					// the new state. Both branches send the same addcollect URL and differ only in
					// the toast duration passed.
					if (collectionBox.isChecked()) {
						JsonObjectRequest collection_Re = new JsonObjectRequest(Request.Method.GET, addCollectUrl, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject arg0) {
								try {
									Toast.makeText(CaiPuCreateActivity.this, arg0.getString("errorMessage"), 2000).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
						});
						collection_Re.setTag("collection");
						Myapplication.getHttpQueues().add(collection_Re);
					} else {
						JsonObjectRequest collection_Re2 = new JsonObjectRequest(Request.Method.GET, addCollectUrl, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject arg0) {
								try {
									Toast.makeText(CaiPuCreateActivity.this, arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
						});
						collection_Re2.setTag("collection");
						Myapplication.getHttpQueues().add(collection_Re2);
					}
				} else {// 没有登陆，请先登陆
					Intent intent = new Intent();
					intent.putExtra("goodsID", good_ID);
					intent.putExtra("cartlogin", "cartlogin");
					intent.setClass(CaiPuCreateActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Binds every view field and listener. It must run before any other method here touches those
	 * fields, which onCreate ensures by calling it first.
	 */
	private void initView() {
		top_hide_linear = (LinearLayout) findViewById(R.id.top_hide_linear);
		bottom_hide_linear = (LinearLayout) findViewById(R.id.bottom_hide_linear);
		goods_edit_arrow = (ImageView) findViewById(R.id.goods_edit_arrow);
		goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
		LinearLayout addgood_fengmian = (LinearLayout) findViewById(R.id.addgood_fengmian);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard2);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		lienar_hide_xiangce = (LinearLayout) findViewById(R.id.lienar_hide_xiangce);
		suggest_linear_view = findViewById(R.id.suggest_linear_view);
		suggest_linear = (LinearLayout) findViewById(R.id.suggest_linear);
		goods_add_morepic = (CustomGridView) findViewById(R.id.goods_add_morepic);
		goods_add_rank_lv = (SpAccountListview) findViewById(R.id.goods_add_rank_lv);
		editContent = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent);
		editNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum);
		editContent2 = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent2);
		editNum2 = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum2);
		add_fengmian = (ImageView) findViewById(R.id.add_fengmian);
		goods_add_shoujia = (EditText) findViewById(R.id.goods_add_shoujia);
		goods_add_shichang = (EditText) findViewById(R.id.goods_add_shichang);
		goods_add_kucun = (EditText) findViewById(R.id.goods_add_kucun);
		goods_add_caigou = (EditText) findViewById(R.id.goods_add_caigou);
		goods_add_suggest = (EditText) findViewById(R.id.goods_add_suggest);
		goods_add_totalfenlei = (TextView) findViewById(R.id.goods_add_totalfenlei);
		goods_add_twofenlei = (Spinner) findViewById(R.id.goods_add_fenlei);
		goods_add_threefenlei = (Spinner) findViewById(R.id.goods_add_threefenlei);// 三级分类
		goods_add_brand = (Spinner) findViewById(R.id.goods_add_brand);
		// Stock accepts digits only.
		goods_add_kucun.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 网页信息
		weblayout = (LinearLayout) findViewById(R.id.goodswebView1);
		bianji_linear = (LinearLayout) findViewById(R.id.bianji_linear);
		webbianji_linear = (LinearLayout) findViewById(R.id.webbianji_linear);

		// Starts with the editable description visible. Detail mode in onCreate switches these
		// back afterwards.
		bianji_linear.setVisibility(View.VISIBLE);
		editNum2.setVisibility(View.VISIBLE);
		webbianji_linear.setVisibility(View.GONE);
		// 分享按钮
		sh_ok = (RadioButton) findViewById(R.id.sh_ok);
		// The share buttons only record the choice. The validation in onClick checks the buttons'
		// checked state separately.
		sh_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ifShare = "1";
			}
		});
		sh_no = (RadioButton) findViewById(R.id.sh_no);
		sh_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ifShare = "0";
			}
		});
		title_caipu = (TextView) findViewById(R.id.title_caipu);
		goodedit_shoucang = (TextView) findViewById(R.id.goodedit_shoucang);
		goodedit_shoucang.setOnClickListener(this);
		goodedit_shoucang.setVisibility(View.GONE);
		addgood_fengmian.setOnClickListener(this);
		// Watches the keyboard over the scroll container, so that closing it can trigger the
		// member-price request.
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.uc_order1sv));
		softKeyboardStateHelper.addSoftKeyboardStateListener(CaiPuCreateActivity.this);
		goods_add_shoujia.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 标记售价
				priceBoo = true;
				sjPrice = s.toString();
				// An empty field leaves the market price unchanged. Text such as "." throws
				// NumberFormatException, which is caught below.
				if (!"".equals(sjPrice) && !"null".equals(sjPrice) && sjPrice != null) {
					try {
						Double pricedou = Double.valueOf(sjPrice);
						pricedou *= 1.1;
						String strp = decformat.format(pricedou);
						String pri2 = "" + (Double.valueOf(sjPrice) * 1.1);
						goods_add_shichang.setText(strp);
					} catch (NumberFormatException e) {
						// a lone "." is not a price yet; the market price stays as it was
					}
				}
			}
		});
		// 监听库存文字
		goods_add_kucun.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				kcNum = s.toString();
			}
		});
		// 菜谱名称
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 1000) {
					s.delete(999, 1000);
				}
				editNum.setText(s.length() + "/20");
			}
		});
		editContent2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editNum2.setText(s.length() + "/1000");
			}
		});
		ImageButton orderback = (ImageButton) findViewById(R.id.order_back);
		TextView goodedit_name = (TextView) findViewById(R.id.goodedit_name);
		goodedit_nameclick = (LinearLayout) findViewById(R.id.goodedit_nameclick);
		TextView goodedit_short = (TextView) findViewById(R.id.goodedit_short);
		goodedit_zhuliaoclick = (LinearLayout) findViewById(R.id.goodedit_zhuliaoclick);
		goodsedit_zhu = (SpAccountListview) findViewById(R.id.goodsedit_zhu_gva);
		goodedit_peiliaoclick = (LinearLayout) findViewById(R.id.goodedit_peiliaoclick);
		goodedit_pei_lv = (SpAccountListview) findViewById(R.id.goodedit_pei_lv);
		gotoAdd_peiliao = (LinearLayout) findViewById(R.id.gotoadd_peiliao);
		goodedit_zuofaclick = (LinearLayout) findViewById(R.id.goodedit_zuofaclick);
		goodsedit_zuofa = (SpAccountListview) findViewById(R.id.goodsedit_zuofa);
		gotoAdd_zuofa = (LinearLayout) findViewById(R.id.gotoadd_zuofa);
		goodedit_tips = (EditText) findViewById(R.id.goodedit_tips);
		goodedit_times = (LinearLayout) findViewById(R.id.goodedit_times);
		goodedit_biaoqian = (LinearLayout) findViewById(R.id.goodedit_biaoqian);
		TextView goodedit_collect = (TextView) findViewById(R.id.goodedit_collect);
		TextView goodedit_fabu = (TextView) findViewById(R.id.goodedit_fabu);
		good_zhizuoshijian = (TextView) findViewById(R.id.good_zhizuoshijian);
		addsure = (TextView) findViewById(R.id.addsure);
		goods_add_zhulinear = (LinearLayout) findViewById(R.id.goods_add_zhulinear);
		// 共享按钮和售卖页面范围
		if ("1".equals(DAIBIAN)) {
			goodedit_collect.setVisibility(View.VISIBLE);
		} else {
			goodedit_collect.setVisibility(View.GONE);
		}
		// Tapping the category label opens the three-column category popup, type 1.
		goods_add_totalfenlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChoicePicWindow(view, 1);
			}
		});
		// These views are routed through onClick below, which switches on the view id.
		addsure.setOnClickListener(this);
		goods_add_zhulinear.setOnClickListener(this);
		orderback.setOnClickListener(this);
		goodedit_nameclick.setOnClickListener(this);
		goodedit_zhuliaoclick.setOnClickListener(this);
		goodedit_peiliaoclick.setOnClickListener(this);
		gotoAdd_peiliao.setOnClickListener(this);
		goodedit_zuofaclick.setOnClickListener(this);
		gotoAdd_zuofa.setOnClickListener(this);
		goodedit_times.setOnClickListener(this);
		goodedit_biaoqian.setOnClickListener(this);
		goodedit_collect.setOnClickListener(this);
		goodedit_fabu.setOnClickListener(this);
	}

	// 初始化九宫格
	private void gridInit() {
		imgAdapter = new GridAdaptero(CaiPuCreateActivity.this);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		ViewGroup.LayoutParams params = goods_add_morepic.getLayoutParams();
		goods_add_morepic.setLayoutParams(params);
		// Four columns, each pixel times density wide.
		goods_add_morepic.setColumnWidth((int) (pixel * density));
		goods_add_morepic.setNumColumns(4);
		goods_add_morepic.setAdapter(imgAdapter);
		goods_add_morepic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The last cell is the add cell: with 3 photos, index 3 adds and indexes 0 to 2
				// preview. Adding needs external storage to be mounted.
				if (arg2 == imgListBitmap.size()) {
					// 执行图片的添加
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						// 打开系统相册
						showChoicePicWindow(arg1, 4);
					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					// 图片预览
					Intent intent44 = new Intent(CaiPuCreateActivity.this, PhotoActivity.class);
					// Passes the tapped index as "ID" and 3 as "sID" to the preview screen.
					intent44.putExtra("ID", arg2);
					intent44.putExtra("sID", 3);
					startActivity(intent44);
				}
			}
		});
	}

	/**
	 * Fetches the user's category tree, supplier categories and brands into classList and the
	 * spinner arrays, then sends message 5. A JSONException anywhere skips message 5, so the
	 * spinners are never built and the record is never requested.
	 */
	private void fenLeiData() {
		String url = AddressData.URLhead + "?c=goods&a=goods_add" + "&user_id=" + sp.getString("user_id", "");
		System.out.println("---添加商品分类和品牌url：" + url);
		JsonObjectRequest brequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject jsonObject01 = response.getJSONObject("data");
					// Each top-level entry becomes a ClassificationGoodsBean. Its second_cat is a
					// list of maps, and each map's "three_cat" holds the third-level maps.
					if (!jsonObject01.getString("parent_cat").equals("") && !jsonObject01.getString("parent_cat").equals("null") && jsonObject01.getString("parent_cat") != null) {
						JSONArray jsonArray01 = jsonObject01.getJSONArray("parent_cat");
						classList = new ArrayList<>();
						for (int i = 0; i < jsonArray01.length(); i++) {
							ClassificationGoodsBean allBean = new ClassificationGoodsBean();
							List<Map<String, Object>> jsonArrayList = new ArrayList<>();// 二级集合
							String catName;
							if (!jsonArray01.getJSONObject(i).getString("second_cat").equals("null")) {
								// Names of entries that have children get " >" appended, so the
								// popup marks them as expandable.
								catName = jsonArray01.getJSONObject(i).getString("cat_name") + " >";
								JSONArray jsonArray2_more = jsonArray01.getJSONObject(i).getJSONArray("second_cat");
								for (int j = 0; j < jsonArray2_more.length(); j++) {
									String cat_id, cat_name;
									Map<String, Object> map = new HashMap<>();
									if (!jsonArray2_more.getJSONObject(j).getString("three_cat").equals("null")) {
										cat_name = jsonArray2_more.getJSONObject(j).getString("cat_name") + " >";
										List<Map<String, Object>> list4 = new ArrayList<>();
										JSONArray jsonArray3 = jsonArray2_more.getJSONObject(j).getJSONArray("three_cat");
										for (int k = 0; k < jsonArray3.length(); k++) {
											Map<String, Object> map2 = new HashMap<>();
											map2.put("cat_id", jsonArray3.getJSONObject(k).getString("cat_id"));
											map2.put("cat_name", jsonArray3.getJSONObject(k).getString("cat_name"));
											list4.add(map2);
										}
										map.put("three_cat", list4);
									} else {
										List<Map<String, Object>> list4 = new ArrayList<>();
										Map<String, Object> map2 = new HashMap<>();
										map2.put("cat_id", "");
										map2.put("cat_name", "暂无三级分类");
										list4.add(map2);
										map.put("three_cat", list4);
										cat_name = jsonArray2_more.getJSONObject(j).getString("cat_name");
									}
									cat_id = jsonArray2_more.getJSONObject(j).getString("cat_id");
									map.put("cat_id", cat_id);
									map.put("cat_name", cat_name);
									jsonArrayList.add(map);
								}
							} else {
								// With no second level, one placeholder is stored with no
								// "three_cat" key. getData2 and getData3 check for that missing
								// key.
								Map<String, Object> map = new HashMap<>();
								map.put("cat_id", "");
								map.put("cat_name", "暂无二级分类");
								jsonArrayList.add(map);
								catName = jsonArray01.getJSONObject(i).getString("cat_name");
							}
							allBean.cat_id = jsonArray01.getJSONObject(i).getString("cat_id");
							allBean.cat_name = catName;
							allBean.second_cat = jsonArrayList;
							classList.add(allBean);
						}
					}
					if (!jsonObject01.getString("supplier_category").equals("") && !jsonObject01.getString("supplier_category").equals("null") && jsonObject01.getString("supplier_category") != null) {
						JSONArray jsonArray_dn = jsonObject01.getJSONArray("supplier_category");
						listdianneiToId = new ArrayList<>();
						// One slot more than the server list, so index 0 can hold the choose entry
						// and the "-1" id.
						diannei = new String[jsonArray_dn.length() + 1];
						dianneiID = new String[jsonArray_dn.length() + 1];
						diannei[0] = "⊙请选择";
						dianneiID[0] = "-1";
						for (int i = 0; i < jsonArray_dn.length(); i++) {
							diannei[i + 1] = "⊙" + jsonArray_dn.getJSONObject(i).getString("cat_name");
							dianneiID[i + 1] = jsonArray_dn.getJSONObject(i).getString("cat_id");
							Map<String, Object> dianMap = new HashMap<>();
							// Each pass stores the id one slot behind, and the last entry is added
							// after the loop. With two categories A and B, the list ends as [-1,
							// idA, idB], matching spinner positions 0 to 2.
							dianMap.put("cat_id", dianneiID[i]);
							listdianneiToId.add(dianMap);
						}
						Map<String, Object> dianMap_last = new HashMap<>();
						dianMap_last.put("cat_id", dianneiID[jsonArray_dn.length()]);
						listdianneiToId.add(dianMap_last);
					}
					if (!jsonObject01.getString("brand").equals("") && !jsonObject01.getString("brand").equals("null") && jsonObject01.getString("brand") != null) {
						// Built the same way as the supplier categories: index 0 is the choose
						// entry with "-1", and listbrandToId ends aligned with spinner positions.
						JSONArray jsonArray_ppid = jsonObject01.getJSONArray("brand");
						listbrandToId = new ArrayList<>();
						brandArray = new String[jsonArray_ppid.length() + 1];// 品牌名字
						brandArrayID = new String[jsonArray_ppid.length() + 1];// 品牌ID
						brandArray[0] = "⊙请选择";
						brandArrayID[0] = "-1";
						for (int i = 0; i < jsonArray_ppid.length(); i++) {
							brandArray[i + 1] = "⊙" + jsonArray_ppid.getJSONObject(i).getString("brand_name");
							brandArrayID[i + 1] = jsonArray_ppid.getJSONObject(i).getString("brand_id");
							Map<String, Object> brandMap = new HashMap<>();
							brandMap.put("brand_id", brandArrayID[i]);
							listbrandToId.add(brandMap);
						}
						Map<String, Object> brandMap_last = new HashMap<>();
						brandMap_last.put("brand_id", brandArrayID[jsonArray_ppid.length()]);
						listbrandToId.add(brandMap_last);
					}
					// Routed through the thread pool so that the spinners are built by the handler
					// on the main thread.
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(5);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(CaiPuCreateActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		brequest.setTag("typeData");
		Myapplication.getHttpQueues().add(brequest);
	}

	// 商品等级显示
	private void showListView(List<ClassificationGoodsBean> mList2) {
		if ((mAdapter == null) && (goods_add_rank_lv != null)) {
			mAdapter = new GoodsAddRankAdapter(CaiPuCreateActivity.this, mList2, "CAIPU");
			goods_add_rank_lv.setAdapter(null);
			goods_add_rank_lv.setAdapter(this.mAdapter);
		} else if (mAdapter != null) {
			mAdapter.onDateChange(mList2);
		}

	}

	// 会员等级请求
	protected void goodsEditJson() {
		String url = AddressData.URLhead + "?c=user&a=user_rank&shop_price=" + sjPrice;
		System.out.println("-----会员等级接口" + url);
		JsonObjectRequest urrequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A new list is built for each reply. showListView runs and priceBoo is cleared
				// only when parsing succeeds.
				mList = new ArrayList<>();
				try {
					if (!response.getString("data").equals("null") || response.getString("data") != null || !response.getString("data").equals("")) {
						JSONObject data = response.getJSONObject("data");
						if (data.getString("user_rank") != null || !data.getString("user_rank").equals("null")) {
							JSONArray userRankAr = data.getJSONArray("user_rank");
							for (int i = 0; i < userRankAr.length(); i++) {
								ClassificationGoodsBean allBean = new ClassificationGoodsBean();
								allBean.rank_id = userRankAr.getJSONObject(i).getString("rank_id");
								allBean.rank_name = userRankAr.getJSONObject(i).getString("rank_name");
								allBean.user_price = userRankAr.getJSONObject(i).getString("user_price");
								mList.add(allBean);
							}
						}
					}
					showListView(mList);
					priceBoo = false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				priceBoo = false;
				Toast.makeText(CaiPuCreateActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
			}
		});
		urrequest.setTag("brandVip");
		Myapplication.getHttpQueues().add(urrequest);
	}

	/**
	 * Description:菜谱添加 分类
	 */
	@SuppressLint("InflateParams")
	private void showChoicePicWindow(View v, int type) {
		LinearLayout class01Layout = null;
		if (type == 1) {
			view = LayoutInflater.from(this).inflate(R.layout.goods3class_show, null);
			class01Layout = (LinearLayout) view.findViewById(R.id.goods3class_show1Layout);
			class02Layout = (LinearLayout) view.findViewById(R.id.goods3class_show2Layout);
			class03Layout = (LinearLayout) view.findViewById(R.id.goods3class_show3Layout);
		}
		if (type == 4) {
			view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
			doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);// 拍照
			PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);// 从相册中选择
			cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);// 取消
			LinearLayout linear_photo = (LinearLayout) view.findViewById(R.id.linear_photo);
			linear_photo.setVisibility(View.VISIBLE);
		}
		// The popup is focusable, and it is given a background drawable, which PopupWindow needs
		// on older platforms before outside touches will dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (type == 1) {
			// The category popup is half the screen height, e.g. 960 px on a 1920 px screen.
			popupWindow.setHeight(dm.heightPixels * 5 / 10);
		}
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Placed with Gravity.TOP at the anchor's on-screen x and y.
		popupWindow.showAtLocation(v, Gravity.TOP, location[0], location[1]);
		// classList is null until fenLeiData has parsed the tree, and then the first column stays
		// empty.
		if (type == 1 && classList != null) {
			for (int i = 0; i < classList.size(); i++) {
				final TextView textv = new TextView(CaiPuCreateActivity.this);
				textv.setText(classList.get(i).cat_name);
				textv.setTag(i);
				textv.setTextColor(Color.parseColor("#666666"));
				textv.setTextSize(16);
				textv.setPadding(0, 0, 0, 6);
				// Fills the second column from the first top-level entry, so both later columns
				// have content before anything is tapped.
				if (i == 0) {
					getData2(class02Layout, 0);
				}
				textv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tag holds the entry's index in classList.
						int catcheAllClass = Integer.parseInt(textv.getTag().toString());
						if (textTrue01 != null) {
							textTrue01.setTextColor(Color.parseColor("#666666"));
						}
						textTrue01 = textv;
						textv.setTextColor(Color.parseColor("#18b4e7"));
						getData2(class02Layout, catcheAllClass);
					}
				});
				class01Layout.addView(textv);
			}
		}
		if (type == 4) {
			doPhotoClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doPhoto();
					popupWindow.dismiss();
				}
			});
			PhotoClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The gallery pick returns under RESULT_LOAD_IMAGE and is handled in
					// onActivityResult.
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					popupWindow.dismiss();
				}
			});
			cancelClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
	}

	// 二级集合显示
	private void getData2(LinearLayout class02Layout, final int catcheAllClass) {
		class02Layout.removeAllViews();
		final List<Map<String, Object>> listPic = classList.get(catcheAllClass).second_cat;
		for (int i = 0; i < listPic.size(); i++) {
			final TextView textv = new TextView(CaiPuCreateActivity.this);
			textv.setText(listPic.get(i).get("cat_name").toString());
			textv.setTag(i);
			textv.setTextColor(Color.parseColor("#666666"));
			textv.setTextSize(16);
			textv.setPadding(0, 0, 0, 6);
			final int catcheAllFenlei = i;
			if (i == 0) {
				getData3(class03Layout, catcheAllClass, 0);
			}
			textv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String catcheCat_name = textv.getText().toString();
					// The tag holds the entry's index inside second_cat.
					int cate_ID = Integer.parseInt(textv.getTag().toString());
					if (textTrue02 != null) {
						textTrue02.setTextColor(Color.parseColor("#666666"));
					}
					textTrue02 = textv;
					textv.setTextColor(Color.parseColor("#18b4e7"));
					// A second-level entry whose first third-level cat_id is "" has no third
					// level, because fenLeiData stores a single placeholder in that case. Such an
					// entry becomes the chosen category and the popup closes; any other entry
					// shows its third level. The "暂无二级分类" placeholder has no "three_cat" and
					// nothing to choose.
					if (classList.get(catcheAllClass).second_cat.get(cate_ID).get("three_cat") == null) {
						return;
					}
					String three_cat_id = ((List<Map<String, Object>>) classList.get(catcheAllClass).second_cat.get(cate_ID).get("three_cat")).get(0).get("cat_id").toString();
					if (three_cat_id.equals("")) {
						goods_add_totalfenlei.setText(catcheCat_name);
						goods_add_totalfenlei.setTag(listPic.get(catcheAllFenlei).get("cat_id").toString());
						popupWindow.dismiss();
					} else {
						getData3(class03Layout, catcheAllClass, cate_ID);
					}
				}
			});
			class02Layout.addView(textv);
		}
	}

	// 三级集合数据显示
	private void getData3(LinearLayout class03Layout, int catcheAllClass02, int cate_ID02) {
		class03Layout.removeAllViews();
		List<Map<String, Object>> listPic = (List<Map<String, Object>>) classList.get(catcheAllClass02).second_cat.get(cate_ID02).get("three_cat");
		if (listPic != null) {
			for (int i = 0; i < listPic.size(); i++) {
				final TextView textv = new TextView(CaiPuCreateActivity.this);
				textv.setText(listPic.get(i).get("cat_name").toString());
				// The tag holds the third-level cat_id. A tap copies it to the category label's
				// tag, which the submit methods send as cat_id.
				textv.setTag(listPic.get(i).get("cat_id").toString());
				textv.setTextColor(Color.parseColor("#666666"));
				textv.setTextSize(16);
				textv.setPadding(0, 0, 0, 6);
				textv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String catcheCat_name = textv.getText().toString();
						String catcheCat_id = textv.getTag().toString();
						goods_add_totalfenlei.setText(catcheCat_name);
						goods_add_totalfenlei.setTag(catcheCat_id);
						popupWindow.dismiss();
					}
				});
				class03Layout.addView(textv);
			}
		}
	}

	// 拍照
	private void doPhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String status = Environment.getExternalStorageState();
			File vFile = null;
			// 判断是否有SD卡
			String PATH = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
			if (Environment.MEDIA_MOUNTED.equals(status)) { // 判断是否有SD卡
				File dir = new File(PATH);
				if (!dir.exists()) { // 判断目录是否存在
					dir.mkdirs(); // 创建目录
				}
				// The name is the current time in milliseconds, so each capture gets its own file.
				imagePath = PATH + System.currentTimeMillis() + ".JPEG";
				vFile = new File(imagePath);
			}
			if (vFile != null) {
				vFile.getPath();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					photoUri = FileProvider.getUriForFile(CaiPuCreateActivity.this, getApplicationContext().getPackageName() + ".provider", vFile);
				} else {
					photoUri = Uri.fromFile(vFile);
				}
				// 为拍摄的图片指定一个存储的路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, TAKE_PICTURE); // 开启相机获取图片
			}
		} catch (Exception e) { // 防止拍照时闪退
			e.printStackTrace();
		}
	}

	// 响应startActivityForResult，获取拍照或相册成功后的照片
	@SuppressLint("NewApi")
	@TargetApi(12)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result carries no bitmap, so the file at imagePath is decoded. A failed
		// decode returns null, and getImg ignores null.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bitmap photos = BitmapFactory.decodeFile(imagePath);
			getImg(photos);
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			// Loads the picked image at full resolution through MediaStore. Read errors are only
			// logged.
			Uri selectedImage = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				Bitmap photos = MediaStore.Images.Media.getBitmap(cr, selectedImage);
				getImg(photos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
			Bundle bundle = data.getExtras();
			Bitmap iconPhoto = (Bitmap) bundle.getParcelable("data");
		}
	}

	/**
	 * Adds one photo: it crops the bitmap to a 300 px square, appends it to the three aligned
	 * lists, saves it, uploads it, and shows it as the cover image.
	 */
	private void getImg(final Bitmap photos) {
		if (photos == null) {
			return;
		}
		// The name has one-second resolution, so two photos taken in the same second get the same
		// file name.
		imgName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); // new
																				// Date()为获取当前系统时间
		imgName += "menu";
		int photosWidth = photos.getWidth();
		int photosHeitht = photos.getHeight();
		// The cropped copy is what gets shown, saved and uploaded. The source bitmap is not used
		// after this line.
		Bitmap newbit = centerSquareScaleBitmap(photos, 300);
		PhotoActivity.bitmap3.add(newbit);
		imgListBitmap.add(newbit);
		// Saves the square bitmap under the generated name and keeps the returned path, which both
		// the upload and Glide use.
		imgUrlpath = FileUtils.saveFile(CaiPuCreateActivity.this, imgName + ".jpg", newbit);
		Map<String, Object> dic = new HashMap();
		dic.put("idname", imgName + ".jpg");
		imggumbList.add(dic);
		// Rebuilds the grid so the new cell appears ahead of the add cell.
		gridInit();
		// Uploads the saved file with the type "goods_up". Only the file name goes into
		// imggumbList for the later submit.
		upLoadService(CaiPuCreateActivity.this, imgUrlpath, "goods_up");
		// 商品主图
		Glide.with(CaiPuCreateActivity.this).load(imgUrlpath).into(add_fengmian);
	}

	/**
	 * 该方法是将指定的图片缩放后从中间裁剪成正方形。
	 *
	 * @param src
	 *            裁剪的源图片
	 * @param dstWidth
	 *            输出正方形的边长
	 * @return 返回指定大小的图片
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap src, int dstWidth) {
		if (null == src || dstWidth <= 0) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		// An image with either side at or below dstWidth is returned unchanged and may not be
		// square, e.g. 200x800 with dstWidth 300.
		if (width <= dstWidth || height <= dstWidth) {
			return src;
		}
		// 短边缩放到边长后长边的尺寸
		int longerEdge = Math.max(width, height) * dstWidth / Math.min(width, height);
		int scaledWidth = width > height ? longerEdge : dstWidth;
		int scaledHeight = width > height ? dstWidth : longerEdge;
		Bitmap scaled = null;
		try {
			// 按比例缩放原图
			scaled = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
		} catch (Exception e) {
			return null;
		}
		int xTopLeft = (scaledWidth - dstWidth) / 2; // 计算要裁剪的水平起点
		int yTopLeft = (scaledHeight - dstWidth) / 2; // 计算要裁剪的垂直起点
		Bitmap result;
		try {
			// 裁剪
			result = Bitmap.createBitmap(scaled, xTopLeft, yTopLeft, dstWidth, dstWidth);
			// createBitmap can return its source when the region covers it all. Recycling only a
			// distinct scaled bitmap keeps the returned one usable.
			if (result != scaled) {
				scaled.recycle(); // 清理缩放图
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private void startPhotoZoom(Uri uri) {
		imgName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()); // new
																				// Date()为获取当前系统时间
		imgName += "shop";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}

	/**
	 * 图片九宫格适配器
	 */
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdaptero(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One cell more than the photo count, e.g. 3 photos give 4 cells, the last being the
			// add cell.
			return imgListBitmap.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * ListView Item设置
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldero holder = null;
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				holder = new ViewHoldero();
				// 获取控件对象
				holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				// 设置控件集到convertView
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			// 设置图片
			if (position == imgListBitmap.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(imgListBitmap.get(position));
				// Deletes the photo at this position from all three aligned lists and rebuilds the
				// grid. The position captured here is the one shown when this view was bound.
				holder.bto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 从Bitmap数组中删除指定位置的图片
						PhotoActivity.bitmap3.remove(position);
						// The bitmap is recycled and then removed from the list. The grid is
						// rebuilt at once, so the recycled bitmap is never drawn again.
						imgListBitmap.get(position).recycle();
						imgListBitmap.remove(position);
						imggumbList.remove(position);
						gridInit();
					}
				});
			}
			return convertView;
		}
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	/**
	 * 软键盘隐藏后执行
	 */
	@Override
	public void onSoftKeyboardClosed() {
		if (priceBoo) {
			// 初始化信息
			MyThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(4);
				}
			});
		}
	}

	/**
	 * 内部类
	 */
	public class ViewHoldero {
		public ImageView imageo;
		public Button bto;
	}

	/**
	 * 数据重新加载
	 */
	public void setChangeData() {
		listZhu.clear();
		if (adapterZhu != null) {
			adapterZhu.notifyDataSetChanged();
		}
		listPei.clear();
		if (adapterPei != null) {
			adapterPei.notifyDataSetChanged();
		}
		listZuofa.clear();
		if (adapterZuofa != null) {
			adapterZuofa.notifyDataSetChanged();
		}
		orderDatajson();
	}

	// 供应商分类和品牌赋值
	private void changeLayout5() {
		if (diannei != null && diannei.length != 0 && adapter2 == null) {
			adapter2 = new ArrayAdapter<>(CaiPuCreateActivity.this, R.layout.spinner_layout, diannei);
			goods_add_twofenlei.setAdapter(null);
			goods_add_twofenlei.setAdapter(adapter2);
			fenLeiNumDiannei = diannei.length;
		}
		if (brandArray != null && brandArray.length != 0 && adapterbrand == null) {
			adapterbrand = new ArrayAdapter<>(CaiPuCreateActivity.this, R.layout.spinner_layout, brandArray);
			goods_add_brand.setAdapter(null);
			goods_add_brand.setAdapter(adapterbrand);
			brandNum = brandArray.length;
		}
		orderDatajson();
	}

	// 主料赋值
	private void changeLayout1() {
		if (listZhu.size() != 0) {
			if (adapterZhu == null) {
				adapterZhu = new GoodsAddAdapter(CaiPuCreateActivity.this, listZhu, "1");
				goodsedit_zhu.setAdapter(null);
				goodsedit_zhu.setAdapter(adapterZhu);
			} else {
				adapterZhu.setChanges(listZhu, "1");
			}
			// 点击事件
			goodsedit_zhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intentZhu = new Intent(CaiPuCreateActivity.this, GoodsZhuPeiAddActivity.class);
					intentZhu.putExtra("typeZP", "1");
					intentZhu.putExtra("good_ID", good_ID);
					intentZhu.putExtra("accessories_id", listZhu.get(position).zhuid);
					intentZhu.putExtra("num", listZhu.get(position).zhufenliang);
					intentZhu.putExtra("name", listZhu.get(position).zhuname);
					intentZhu.putExtra("price", listZhu.get(position).zhudanjia);
					intentZhu.putExtra("amount", listZhu.get(position).zhuzongjia);
					intentZhu.putExtra("goods_unit", listZhu.get(position).zhudanwei);
					intentZhu.putExtra("daibianji", bianjiPrice);
					intentZhu.putExtra("goodOrcaipu", "caipu");
					startActivity(intentZhu);
				}
			});
		}
	}

	// 辅料赋值
	private void changeLayout2() {
		if (listPei.size() != 0) {
			if (adapterPei == null) {
				adapterPei = new GoodsAddAdapter(CaiPuCreateActivity.this, listPei, "2");
				goodedit_pei_lv.setAdapter(null);
				goodedit_pei_lv.setAdapter(adapterPei);
			} else {
				adapterPei.setChanges(listPei, "2");
			}
			// 点击事件
			goodedit_pei_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intentZhu = new Intent(CaiPuCreateActivity.this, GoodsZhuPeiAddActivity.class);
					intentZhu.putExtra("typeZP", "2");
					intentZhu.putExtra("good_ID", good_ID);
					intentZhu.putExtra("accessories_id", listPei.get(position).peiid);
					intentZhu.putExtra("num", listPei.get(position).peifenliang);
					intentZhu.putExtra("name", listPei.get(position).peiname);
					intentZhu.putExtra("price", listPei.get(position).peidanjia);
					intentZhu.putExtra("amount", listPei.get(position).peizongjia);
					intentZhu.putExtra("goods_unit", listPei.get(position).peidanwei);
					intentZhu.putExtra("daibianji", bianjiPrice);
					intentZhu.putExtra("goodOrcaipu", "caipu");
					startActivity(intentZhu);
				}
			});
		}
	}

	// 制作方法赋值
	private void changeLayout3() {
		if (listZuofa.size() != 0) {
			if (adapterZuofa == null) {
				adapterZuofa = new GoodsZuofaManageAdapter(CaiPuCreateActivity.this, listZuofa, "zfshow");
				goodsedit_zuofa.setAdapter(null);
				goodsedit_zuofa.setAdapter(adapterZuofa);
			} else {
				adapterZuofa.setChanges(listZuofa, "zfshow");
			}
			// 点击事件
			goodsedit_zuofa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intentZuofa = new Intent(CaiPuCreateActivity.this, GoodsZuofaAddActivity.class);
					intentZuofa.putExtra("good_ID", good_ID);
					intentZuofa.putExtra("accessories_id", listZuofa.get(position).zuofaid);
					intentZuofa.putExtra("img", listZuofa.get(position).zuofaimage);
					intentZuofa.putExtra("goods_con", listZuofa.get(position).zuofaname);
					intentZuofa.putExtra("price", listZuofa.get(position).zuofachengben);
					intentZuofa.putExtra("making_time", listZuofa.get(position).zuofareadytime);
					intentZuofa.putExtra("goodOrcaipu", "caipu");
					intentZuofa.putExtra("daibianji", bianjiPrice);
					startActivity(intentZuofa);
				}
			});
		}
	}

	/**
	 * 取字符串最后一个/后面的字符串
	 */
	private String stringSub(String kczdjStr) {
		String[] stringALL = kczdjStr.split("/");
		return stringALL[stringALL.length - 1];
	}

	/**
	 * 获取逗号后面的字符
	 */
	private String huoQuEnd(String indexStr) {
		String backSubNum = indexStr.substring(indexStr.indexOf(",") + 1);
		return backSubNum;
	}

	// 商品修改数据信息请求
	private void orderDatajson() {
		// The grid is notified before the lists are cleared, and later message 9 calls rebuild it
		// from the reloaded lists.
		if (imgAdapter != null) {
			imgAdapter.notifyDataSetChanged();
		}
		imggumbList.clear();
		imgListBitmap.clear();
		if (PhotoActivity.bitmap3 != null) {// 相册bitmap清除
			PhotoActivity.bitmap3.clear();
		}
		String orderurl = AddressData.URLhead + "?c=goods&a=edit_goods&goods_id=" + good_ID;
		System.out.println("--编辑页面url:" + orderurl);
		JsonObjectRequest ordrequest = new JsonObjectRequest(Request.Method.GET, orderurl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject baocun = new JSONObject();
				ClassificationGoodsBean allBean = new ClassificationGoodsBean();
				try {
					if (response.getString("data") != null || !"".equals(response.getString("data"))) {
						baocun = response.getJSONObject("data");
						allBean.baocun = baocun;
						System.out.println("存的东西" + allBean.baocun);
						// 有图片时加载相册
						if (!baocun.getString("goods_gallery").equals("null")) {
							// Converts each gallery image URL into a bitmap on a plain thread,
							// because the download cannot run on the main thread.
							imgArray = baocun.getJSONArray("goods_gallery");
							// 网络图片转bitmap
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										for (int i = 0; i < imgArray.length(); i++) {
											String imgPath = imgArray.getJSONObject(i).getString("img_url");
											// Only URLs containing ".png" or ".jpg" are loaded, so
											// a URL ending in ".jpeg" is skipped.
											if (imgPath.contains(".png") || imgPath.contains(".jpg")) {
												Bitmap turn = HomePageActivity.Instance.returnBitMap(imgPath);
												// 加载图片到九宫格
												if (turn != null) {
													PhotoActivity.bitmap3.add(turn);
													imgListBitmap.add(turn);
												}
												String[] stringALL = imgPath.split("/");
												Map<String, Object> dic = new HashMap();
												// The last path segment becomes the stored file
												// name, matching the names getImg stores for new
												// photos.
												dic.put("idname", stringALL[stringALL.length - 1]);
												imggumbList.add(dic);
												// One message 9 per image rebuilds the grid on the
												// main thread as each photo arrives.
												mHandler.sendEmptyMessage(9);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
						editContent.setText(baocun.getString("goods_name"));
						fengm = baocun.getString("goods_thumb");
						editContent2.setText(baocun.getString("goods_desc").toString());
						good_zhizuoshijian.setText(baocun.getString("making_times"));
						goodedit_tips.setText(baocun.getString("instructions"));// 小贴士
						goods_add_shichang.setText(baocun.getString("market_price"));// 市场价
						goods_add_suggest.setText(baocun.getString("suggested_price"));// 建议零售价
						// setText fires the stock watcher, so kcNum takes the loaded stock value.
						goods_add_kucun.setText(baocun.getString("goods_number"));// 库存
						// 加工货品，销售货品赋值价格
						if ("bj".equals(bianjiPrice)) {
							goods_add_caigou.setText(baocun.getString("shop_price"));// 采购
							sjPrice = baocun.getString("suggested_price");// 标记采购价
							// Setting the sale price fires its watcher. That sets priceBoo and
							// replaces the market price set above with this value times 1.1, e.g.
							// 20 gives "22.00".
							goods_add_shoujia.setText(baocun.getString("suggested_price"));// 市场价
							suggest_linear.setVisibility(View.GONE);
							suggest_linear_view.setVisibility(View.GONE);
						} else {
							goods_add_caigou.setText(baocun.getString("caigou_price"));// 采购
							sjPrice = baocun.getString("shop_price");// 标记销售价
							goods_add_shoujia.setText(baocun.getString("shop_price"));// 销售
						}
						// Runs only after sjPrice has been set from the record, so the member
						// prices match the shown sale price.
						goodsEditJson();// 会员等级赋值
						String catId = baocun.getString("cat_id").toString();
						showFenlei = baocun.getString("cat_name").toString();
						// "⊙" is prepended because the spinner items carry that prefix, and the
						// matching below compares whole strings.
						showDiannei = "⊙" + baocun.getString("supplier_cat_name").toString();
						showPinpai = "⊙" + baocun.getString("brand_name").toString();
						goods_add_totalfenlei.setText(showFenlei);
						goods_add_totalfenlei.setTag(catId);
						// 供应商分类
						if (fenLeiNumDiannei != 0) {
							for (int j = 0; j < fenLeiNumDiannei; j++) {
								String ad2 = adapter2.getItem(j).toString();
								if (showDiannei.equals(ad2)) {
									goods_add_twofenlei.setSelection(j, true);
									break;
								}
							}
						}
						// 品牌
						if (brandNum != 0) {
							for (int k = 0; k < brandNum; k++) {
								String ad3 = adapterbrand.getItem(k).toString();
								if (showPinpai.equals(ad3)) {
									goods_add_brand.setSelection(k, true);
									break;
								}
							}
						}
						// 是否共享
						if (baocun.getString("is_shared").equals("1")) {
							sh_ok.setChecked(true);
							sh_no.setChecked(false);
							ifShare = "1";
						} else if (baocun.getString("is_shared").equals("0")) {
							sh_no.setChecked(true);
							sh_ok.setChecked(false);
							ifShare = "0";
						}
						// 主料
						if (!baocun.getString("zhuliao").equals("") && !baocun.getString("zhuliao").equals("null") && baocun.getString("zhuliao") != null) {
							JSONArray zhuliaoArray = baocun.getJSONArray("zhuliao");
							int size = zhuliaoArray.length();
							for (int i = 0; i < size; i++) {
								GoodZuoLiaoBean goodZhu = new GoodZuoLiaoBean();
								goodZhu.zhuid = zhuliaoArray.getJSONObject(i).getString("accessories_id");// 主配id
								goodZhu.goodsid = zhuliaoArray.getJSONObject(i).getString("goodsid");// 商品id
								goodZhu.zhuname = zhuliaoArray.getJSONObject(i).getString("name");// 主辅料名称
								goodZhu.zhufenliang = zhuliaoArray.getJSONObject(i).getString("num");// 分量
								goodZhu.zhudanjia = zhuliaoArray.getJSONObject(i).getString("price");// 单价
								goodZhu.zhuzongjia = zhuliaoArray.getJSONObject(i).getString("amount");// 总价
								goodZhu.zhudanwei = zhuliaoArray.getJSONObject(i).getString("goods_unit");// 单位
								listZhu.add(goodZhu);
							}
						}
						// Message 1 is sent even when no rows were parsed, and changeLayout1
						// ignores an empty list.
						MyThreadPool.submit(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(1);
							}
						});
						// 辅料
						if (!baocun.getString("peiliao").equals("") && !baocun.getString("peiliao").equals("null") && baocun.getString("peiliao") != null) {
							JSONArray peiliaoArray = baocun.getJSONArray("peiliao");
							for (int i = 0; i < peiliaoArray.length(); i++) {
								GoodZuoLiaoBean goodPei = new GoodZuoLiaoBean();
								goodPei.peiid = peiliaoArray.getJSONObject(i).getString("accessories_id");// 主配id
								goodPei.goodsid = peiliaoArray.getJSONObject(i).getString("goodsid");// 商品id
								goodPei.peiname = peiliaoArray.getJSONObject(i).getString("name");// 主辅料名称
								goodPei.peifenliang = peiliaoArray.getJSONObject(i).getString("num");// 分量
								goodPei.peidanjia = peiliaoArray.getJSONObject(i).getString("price");// 单价
								goodPei.peizongjia = peiliaoArray.getJSONObject(i).getString("amount");// 总价
								goodPei.peidanwei = peiliaoArray.getJSONObject(i).getString("goods_unit");// 单位
								listPei.add(goodPei);
							}
						}
						MyThreadPool.submit(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(2);
							}
						});
						// 工艺
						if (!baocun.getString("gongyi").equals("") && !baocun.getString("gongyi").equals("null") && baocun.getString("gongyi") != null) {
							JSONArray gongyiArray = baocun.getJSONArray("gongyi");
							for (int i = 0; i < gongyiArray.length(); i++) {
								GoodZuoLiaoBean goodZuofa = new GoodZuoLiaoBean();
								goodZuofa.zuofaid = gongyiArray.getJSONObject(i).getString("accessories_id");// id
								goodZuofa.goodsid = gongyiArray.getJSONObject(i).getString("goodsid");// 商品id
								goodZuofa.zuofaname = gongyiArray.getJSONObject(i).getString("goods_con");// 制作方法
								goodZuofa.zuofaimage = gongyiArray.getJSONObject(i).getString("img");// 制作方法图片
								goodZuofa.zuofachengben = gongyiArray.getJSONObject(i).getString("price");// 制作成本
								goodZuofa.zuofareadytime = gongyiArray.getJSONObject(i).getString("making_time");// 准备时间
								listZuofa.add(goodZuofa);
							}
						}
						MyThreadPool.submit(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(3);
							}
						});
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				e.printStackTrace();
			}
		});
		// 20 s timeout with one retry. Volley adds timeout times multiplier before the retry, so
		// the retry waits up to 40 s.
		ordrequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1f));
		ordrequest.setTag("zhuliaoshow");
		Myapplication.getHttpQueues().add(ordrequest);
	}

	/**
	 * 保存发布信息
	 */
	private void fabuClick() {
		String fabuUrl = AddressData.URLhead + "?c=goods&a=goods_update";
		JSONObject jsondata = new JSONObject();
		StringBuilder sb = new StringBuilder();
		// Joins the photo names with commas, e.g. a.jpg and b.jpg give "a.jpg,b.jpg".
		if (imggumbList.size() > 0 && imggumbList.size() != 0) {
			for (int i = 0; i < imggumbList.size(); i++) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append(imggumbList.get(i).get("idname"));
			}
		}
		JSONArray tempArray = new JSONArray();
		// One user_rank entry for each picked rank id that has a matching mList row. When mSetNum
		// is non-empty, mList must already hold a reply.
		for (String vip_rank : mSetNum) {
			for (int i = 0; i < mList.size(); i++) {
				String rankCheck = mList.get(i).rank_id;
				if (vip_rank.equals(rankCheck)) {
					try {
						JSONObject tempItem = new JSONObject();
						tempItem.put("rank_id", vip_rank);
						tempItem.put("user_price", mList.get(i).rank_num);
						tempArray.put(tempItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			jsondata.put("goods_id", good_ID);
			jsondata.put("making_times", good_zhizuoshijian.getText().toString());// 制作时间
			jsondata.put("instructions", goodedit_tips.getText().toString());// 小贴士
			// 分类和品牌
			if (!goods_add_totalfenlei.getText().toString().equals("")) {
				jsondata.put("cat_id", goods_add_totalfenlei.getTag().toString());// 商品分类
			} else {
				jsondata.put("cat_id", "-1");// 商品分类
			}
			if (goods_add_brand.getSelectedItem() != null) {
				// Spinner position indexes the aligned id list, so the choose entry sends "-1".
				jsondata.put("brand_id", listbrandToId.get(goods_add_brand.getSelectedItemPosition()).get("brand_id"));// 品牌ID
			} else {
				jsondata.put("brand_id", "-1");// 品牌ID
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				jsondata.put("supplier_cat_id", listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));// 供应商分类ID
			} else {
				jsondata.put("supplier_cat_id", "-1");// 供应商分类ID
			}
			// 商品名称
			jsondata.put("goods_name", editContent.getText().toString());// 商品名称
			// 图片
			if (imggumbList.size() > 0) {
				jsondata.put("goods_thumb", imggumbList.get(0).get("idname"));// 商品图片
				jsondata.put("goods_gallery", sb.toString());
			} else {
				// With no photos in the grid, the loaded thumbnail's file name is sent as both
				// thumb and gallery.
				jsondata.put("goods_thumb", stringSub(fengm));// 商品图片
				jsondata.put("goods_gallery", stringSub(fengm));
			}
			// 价格设置
			jsondata.put("caigou_price", goods_add_caigou.getText().toString());// 采购
																					// 从供应商采购
			jsondata.put("suggested_price", goods_add_suggest.getText().toString());// 建议零售价
			jsondata.put("goods_desc", editContent2.getText().toString());// 商品简介
			jsondata.put("shop_price", goods_add_shoujia.getText().toString());// 商城价商品售价
			jsondata.put("market_price", goods_add_shichang.getText().toString());// 商品市场价
			// 库存
			jsondata.put("goods_number", kcNum);// 库存
			// 商品会员价
			jsondata.put("user_rank", tempArray);
			jsondata.put("is_shared", ifShare); // (1共享，0不共享)
			// 是否下架
			if ("xiajia".equals(bianjiPrice)) {
				jsondata.put("supplier_status", "1");
			} else {
				jsondata.put("supplier_status", baocunFabu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("-----------发布商品信息object数据:" + jsondata);
		JsonObjectRequest submitRe = new JsonObjectRequest(Request.Method.POST, fabuUrl, jsondata, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					System.out.println("-----------发布商品返回信息object数据:" + arg0.getString("errcode"));
					String errcode = arg0.getString("errcode");
					if (errcode.equals("0")) {
						Toast.makeText(CaiPuCreateActivity.this, "修改" + arg0.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						// The list screen is refreshed through its static instance only when
						// ShouBian is "0".
						if ("0".equals(ShouBian)) {
							CaiPuMineActivity.instance.goodsMJson();
						}
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				Toast.makeText(CaiPuCreateActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		submitRe.setTag("fabu");
		Myapplication.getHttpQueues().add(submitRe);
	}

	/**
	 * 提交数据
	 */
	private void submitData() {
		String url = AddressData.URLhead + "?c=goods&a=goods_insert";
		StringBuilder sb = new StringBuilder();
		if (imggumbList.size() != 0) {
			for (int i = 0; i < imggumbList.size(); i++) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append(imggumbList.get(i).get("idname"));
			}
		}
		JSONArray tempArray = new JSONArray();
		for (String vip_rank : mSetNum) {
			for (int i = 0; i < mList.size(); i++) {
				String rankCheck = mList.get(i).rank_id;
				if (vip_rank.equals(rankCheck)) {
					try {
						JSONObject tempItem = new JSONObject();
						tempItem.put("rank_id", vip_rank);
						tempItem.put("user_price", mList.get(i).rank_num);
						tempArray.put(tempItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("user_id", sp.getString("user_id", ""));// 用户ID
			// 分类和品牌
			if (!goods_add_totalfenlei.getText().toString().equals("")) {
				jsondata.put("cat_id", goods_add_totalfenlei.getTag().toString());// 商品分类
			} else {
				jsondata.put("cat_id", "-1");// 商品分类
			}
			if (goods_add_brand.getSelectedItem() != null) {
				jsondata.put("brand_id", listbrandToId.get(goods_add_brand.getSelectedItemPosition()).get("brand_id"));// 品牌ID
			} else {
				jsondata.put("brand_id", "-1");// 品牌ID
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				jsondata.put("supplier_cat_id", listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));// 供应商分类ID
			} else {
				jsondata.put("supplier_cat_id", "-1");// 供应商分类ID
			}
			// 商品名称
			jsondata.put("goods_name", editContent.getText().toString());// 商品名称
			// 图片
			jsondata.put("goods_thumb", imggumbList.get(0).get("idname"));// 商品图片
			jsondata.put("goods_gallery", sb.toString());// 商品图片组
			// 商品相关设置
			jsondata.put("goods_desc", editContent2.getText().toString());// 商品简介
			// 价格设置
			jsondata.put("shop_price", goods_add_shoujia.getText().toString());// 商城价商品售价
			jsondata.put("market_price", goods_add_shichang.getText().toString());// 商品市场价
			jsondata.put("caigou_price", goods_add_caigou.getText().toString());// 采购
																					// 从供应商采购
			jsondata.put("suggested_price", goods_add_suggest.getText().toString());// 建议零售价
			// 库存
			jsondata.put("goods_number", kcNum);// 库存
			// 商品会员价
			jsondata.put("user_rank", tempArray);
			jsondata.put("type", "1");
			jsondata.put("is_shared", ifShare); // (1共享，0不共享)
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("-----------提交美食信息object数据:" + jsondata);
		JsonObjectRequest submitRe = new JsonObjectRequest(Request.Method.POST, url, jsondata, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					String errcode = arg0.getString("errcode");
					if (errcode.equals("0")) {
						// On success, errorMessage is an object carrying goods_id, not a text
						// message.
						JSONObject obj = arg0.getJSONObject("errorMessage");
						good_ID = obj.getString("goods_id");
						System.out.println("-----------返回的信息:" + arg0.getString("errorMessage"));
						System.out.println("-----------返回的信息ID:" + good_ID);
						if (!"".equals(good_ID)) {
							Toast.makeText(CaiPuCreateActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
							addsure.setVisibility(View.GONE);
							orderDatajson();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				Toast.makeText(CaiPuCreateActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
		submitRe.setTag("submitData221");
		Myapplication.getHttpQueues().add(submitRe);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addgood_fengmian:
			showChoicePicWindow(v, 4);
			break;
		case R.id.goods_add_zhulinear:
			// Opens the ingredient add screen with empty fields, which marks it as a new main
			// ingredient.
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent intentZhu = new Intent(CaiPuCreateActivity.this, GoodsZhuPeiAddActivity.class);
				intentZhu.putExtra("typeZP", "1");
				intentZhu.putExtra("good_ID", good_ID);
				intentZhu.putExtra("accessories_id", "");
				intentZhu.putExtra("num", "");
				intentZhu.putExtra("name", "");
				intentZhu.putExtra("price", "");
				intentZhu.putExtra("amount", "");
				intentZhu.putExtra("goods_unit", "");
				intentZhu.putExtra("daibianji", bianjiPrice);
				intentZhu.putExtra("goodOrcaipu", "caipu");
				startActivity(intentZhu);
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.addsure:// 确定创建提交按钮
			// 提交数据验证
			if ("".equals(editContent.getText().toString())) {
				Toast.makeText(CaiPuCreateActivity.this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(goods_add_shoujia.getText().toString())) {
				Toast.makeText(CaiPuCreateActivity.this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(goods_add_kucun.getText().toString())) {
				Toast.makeText(CaiPuCreateActivity.this, "库存不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 商品图片
			if (imggumbList.size() <= 0) {
				Toast.makeText(CaiPuCreateActivity.this, "商品相册不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 是否共享菜谱
			if (!sh_ok.isChecked() && !sh_no.isChecked()) {
				Toast.makeText(CaiPuCreateActivity.this, "请选择是否共享此菜谱", Toast.LENGTH_SHORT).show();
				return;
			}
			// 如果菜品没有分类
			if (goods_add_totalfenlei.getText().toString().equals("请选择")) {
				Toast.makeText(CaiPuCreateActivity.this, "商品分类尚未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			submitData();
			break;
		case R.id.order_back:
			finish();
			break;
		case R.id.goodedit_collect:// 保存
			// Save and publish check the same fields as creation, except photos and category, then
			// call fabuClick with status "2" or "0".
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				// 提交数据验证
				if ("".equals(editContent.getText().toString())) {
					Toast.makeText(CaiPuCreateActivity.this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(goods_add_shoujia.getText().toString())) {
					Toast.makeText(CaiPuCreateActivity.this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(goods_add_kucun.getText().toString())) {
					Toast.makeText(CaiPuCreateActivity.this, "库存不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 是否共享菜谱
				if (!sh_ok.isChecked() && !sh_no.isChecked()) {
					Toast.makeText(CaiPuCreateActivity.this, "请选择是否共享此菜谱", Toast.LENGTH_SHORT).show();
					return;
				}
				baocunFabu = "2";
				fabuClick();
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_fabu:// 发布
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				// 提交数据验证
				if ("".equals(editContent.getText().toString())) {
					Toast.makeText(CaiPuCreateActivity.this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(goods_add_shoujia.getText().toString())) {
					Toast.makeText(CaiPuCreateActivity.this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(goods_add_kucun.getText().toString())) {
					Toast.makeText(CaiPuCreateActivity.this, "库存不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 是否共享菜谱
				if (!sh_ok.isChecked() && !sh_no.isChecked()) {
					Toast.makeText(CaiPuCreateActivity.this, "请选择是否共享此菜谱", Toast.LENGTH_SHORT).show();
					return;
				}
				baocunFabu = "0";
				fabuClick();
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_nameclick:// 展开更多内容选项
			// Toggles the upper form section, and swaps the arrow icon and the header label with
			// each tap.
			if (top_hide_linear.getVisibility() == View.GONE) {
				top_hide_linear.setVisibility(View.VISIBLE);
				goods_edit_arrow.setBackgroundResource(R.drawable.arrowdown);
				top_right_tv.setText("展开");
			} else {
				top_hide_linear.setVisibility(View.GONE);
				goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
				top_right_tv.setText("创建");
			}
			break;
		case R.id.goodedit_zhuliaoclick:
			// The management screens list all entries of one kind, told apart by typeZP "1" and
			// "2".
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent intentZhu = new Intent(CaiPuCreateActivity.this, GoodsZhuPeiManageActivity.class);
				intentZhu.putExtra("good_ID", good_ID);
				intentZhu.putExtra("typeZP", "1");
				intentZhu.putExtra("daibianji", bianjiPrice);
				intentZhu.putExtra("goodOrcaipu", "caipu");
				startActivity(intentZhu);
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_peiliaoclick:
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent intentPei = new Intent(CaiPuCreateActivity.this, GoodsZhuPeiManageActivity.class);
				intentPei.putExtra("good_ID", good_ID);
				intentPei.putExtra("typeZP", "2");
				intentPei.putExtra("daibianji", bianjiPrice);
				intentPei.putExtra("goodOrcaipu", "caipu");
				startActivity(intentPei);
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gotoadd_peiliao:
			// Empty extras open the add screen for a new secondary ingredient.
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent intentPei = new Intent(CaiPuCreateActivity.this, GoodsZhuPeiAddActivity.class);
				intentPei.putExtra("typeZP", "2");
				intentPei.putExtra("good_ID", good_ID);
				intentPei.putExtra("accessories_id", "");
				intentPei.putExtra("num", "");
				intentPei.putExtra("name", "");
				intentPei.putExtra("price", "");
				intentPei.putExtra("amount", "");
				intentPei.putExtra("goods_unit", "");
				intentPei.putExtra("daibianji", bianjiPrice);
				intentPei.putExtra("goodOrcaipu", "caipu");
				startActivity(intentPei);
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_zuofaclick:// 制作步骤
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent intentZuofa = new Intent(CaiPuCreateActivity.this, GoodsZuofaManageActivity.class);
				intentZuofa.putExtra("good_ID", good_ID);
				intentZuofa.putExtra("daibianji", bianjiPrice);
				intentZuofa.putExtra("goodOrcaipu", "caipu");
				startActivity(intentZuofa);
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gotoadd_zuofa:
			// Empty extras open the step screen for a new step.
			if (!"".equals(good_ID) && !"null".equals(good_ID) && good_ID != null) {
				Intent intentZuofa = new Intent(CaiPuCreateActivity.this, GoodsZuofaAddActivity.class);
				intentZuofa.putExtra("good_ID", good_ID);
				intentZuofa.putExtra("accessories_id", "");
				intentZuofa.putExtra("img", "");
				intentZuofa.putExtra("goods_con", "");
				intentZuofa.putExtra("price", "");
				intentZuofa.putExtra("making_time", "");
				intentZuofa.putExtra("goodOrcaipu", "caipu");
				intentZuofa.putExtra("daibianji", bianjiPrice);
				startActivity(intentZuofa);
			} else {
				Toast.makeText(CaiPuCreateActivity.this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goodedit_times:
			showZhiZuoDialog();
			break;
		}
	}

	// 制作时间选择弹窗
	private void showZhiZuoDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_goods_dialog_goodmake_time);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置窗口里的控件
		final RadioGroup group = (RadioGroup) window.findViewById(R.id.group);
		TextView dialog_sure = (TextView) window.findViewById(R.id.dialog_sure);
		TextView dialog_cancle = (TextView) window.findViewById(R.id.dialog_cancle);
		dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every child must be a RadioButton. If none is checked, the previous label (null
				// at first, shown as empty) is written back.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton btn = (RadioButton) group.getChildAt(i);
					if (btn.isChecked()) {
						ttttt = btn.getText().toString();
						reminding_time = btn.getTag().toString();
					}
				}
				good_zhizuoshijian.setText(ttttt);
				dialog.cancel();
			}
		});
		dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Fetches slideshow image URLs for this good into advertiseArray and attaches the slideshow
	 * view built from them.
	 */
	private void imageLunbo() {
		String imgPath = AddressData.URLhead + "index.php?c=goods&a=piclist&id=" + good_ID + "&cityid=" + cityID;
		System.out.println("-----商品编辑轮播图片：" + imgPath);
		JsonObjectRequest getObj = new JsonObjectRequest(Request.Method.GET, imgPath, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject01) {
				try {
					// A "data" value that is not an array throws here and is only logged, so the
					// array stays as it was.
					JSONArray jsonArray01 = jsonObject01.getJSONArray("data");
					if (!jsonObject01.getString("data").equals("null")) {
						int adSize = jsonArray01.length();
						for (int p1 = 0; p1 < adSize; p1++) {
							if (advertiseArray != null) {
								advertiseArray.put(jsonArray01.getJSONObject(p1).getString("img_url"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 顶部菜品动态广告栏
				if (llAdvertiseBoard != null && advertisements2 != null) {
					llAdvertiseBoard.addView(advertisements2.initView(advertiseArray));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		getObj.setTag("imiage33");
		Myapplication.getHttpQueues().add(getObj);
	}

	@Override
	protected void onDestroy() {
		if (llAdvertiseBoard != null) {
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard = null;
		}
		imgListBitmap.clear();
		imggumbList.clear();
		imgAdapter = null;
		setContentView(R.layout.a);
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
