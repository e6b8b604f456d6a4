/*
 * Drives a recipe screen in two modes chosen by the good_ID extra. An empty or "null" id opens a
 * blank form for creating a recipe; any other id shows an existing one read-only, with a
 * slideshow, an HTML detail page and a collect state. Network work runs as Volley requests on the
 * shared queue or on plain threads, and results reach the views through mHandler, where message
 * codes 1–7 each trigger one refresh step. Category data from fenLeiData has to arrive first: its
 * message 5 fills the spinners and only then calls orderDatajson, so the loaded shop category and
 * brand can be matched to spinner rows. Photos are cropped square, saved, uploaded and kept in
 * three index-aligned lists that the grid reads.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.ht.jingcai.page.LoginActivity;
import cn.ht.jingcai.page.SoftKeyboardStateHelper;
import cn.ht.jingcai.page.SoftKeyboardStateHelper.SoftKeyboardStateListener;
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
 * 新建菜谱
 */
@SuppressLint("InflateParams")
public class CaiPuCreateShouBianActivity extends BaseActivity implements OnClickListener, SoftKeyboardStateListener{
	
	private LinearLayout goodedit_nameclick;//商品名称下拉
	private TextView goodedit_collect;
	private TextView goodedit_shoucang;
	private LinearLayout top_hide_linear;
	private LinearLayout bottom_hide_linear;//下部分隐藏
	private ImageView goods_edit_arrow;//详情下啦箭头
	private TextView top_right_tv;
	private SpAccountListview goodsedit_zhu;//主料列表
	private SpAccountListview goodedit_pei_lv;//辅料列表
	private SpAccountListview goodsedit_zuofa;//做法列表
	private ImageView add_fengmian;
	private TextView addsure;
	private LinearLayout llAdvertiseBoard;//轮播
	private EditText goods_add_shoujia;
	private EditText goods_add_caigou;
	private EditText goods_add_shichang;
	private EditText goods_add_suggest;
	private EditText goods_add_kucun;
	private EditText goodedit_tips;
	private LinearLayout suggest_linear;//建议售价进价区域
	private View suggest_linear_view;//隐藏
	private LinearLayout webbianji_linear;
	private LinearLayout bianji_linear;
	/**
	 * Filled by the background fetch in webview before message 6 is sent; the handler reads
	 * elements and newHtmlContent, so that message must only follow a completed fetch.
	 */
	private Document doc;
	private String newHtmlContent;
	private Elements elements;
	
	private EditText editContent;//标题
	private EditText editContent2;//简述
	
	/**
	 * Request codes that onActivityResult compares against; each must be distinct so a returned
	 * result is routed to the right branch.
	 */
	private int TAKE_PICTURE = 1;// 摄像头拍照
	private int RESULT_LOAD_IMAGE = 2;// 本地照片
	private int CUT_PHOTO_REQUEST_CODE = 3;//剪切照片
	
	private Button doPhotoClick;
	private Button PhotoClick;
	private Button cancelClick;
	private TextView goods_add_totalfenlei;//第一级分类
	private Spinner goods_add_twofenlei;//店内分类
	private Spinner goods_add_threefenlei;
	private Spinner goods_add_brand;
	/**
	 * Replaced by a new instance on every gridInit call, so holders of the old adapter see stale
	 * data.
	 */
	private GridAdaptero imgAdapter;
	private String imgName;
	private String imgUrlpath;//图片具体路径
	/**
	 * File the camera writes to, set in doPhoto and decoded in onActivityResult; it has to keep
	 * its value until the camera returns.
	 */
	private String imagePath;//拍照图片路径
	private Uri photoUri;
	
	    private CheckBox collectionBox;
 	private TextView title_caipu;
 	private TextView good_zhizuoshijian;

 	private PopupWindow popupWindow;
 	private View view;
 	private String good_ID;
 	/**
 	 * Cropped thumbnails in the order they were added. Index i here matches index i in imggumbList
 	 * and in PhotoActivity.bitmap3, and the grid's add tile sits at index size().
 	 */
 	private List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	/**
	 * One map per saved image holding its file name under "idname". submitData sends entry 0 as
	 * the thumbnail and all names joined by commas as the gallery.
	 */
	private List<Map<String, Object>> imggumbList = new ArrayList<Map<String, Object>>();
	@SuppressLint("UseSparseArrays")
 	private GoodsAddAdapter adapterZhu;
	private GoodsAddAdapter adapterPei;
 	private GoodsZuofaManageAdapter adapterZuofa;
	private List<ClassificationGoodsBean> classList;
 	/**
 	 * Spinner labels and ids, each with a placeholder at index 0 whose id is "-1"; row p of a
 	 * spinner maps to element p of these arrays and of the matching ToId list.
 	 */
 	private String[] diannei,brandArray;//店内分类 品牌
 	private String[] dianneiID,  brandArrayID;//店内分类 品牌
	private List<Map<String, Object>> listbrandToId, listdianneiToId;// 店内分类 品牌

	private ArrayAdapter<String> adapter2, adapter1,adapterbrand;
	private int fenLeiNum = 0;
	/**
	 * Row counts of the brand and shop-category spinners. They stay zero until changeLayout5
	 * builds the adapters, and orderDatajson only searches for a matching row when the count is
	 * non-zero.
	 */
	private int brandNum = 0;//品牌数组
	private int fenLeiNumDiannei = 0;//店内分类
	/**
	 * Names loaded by orderDatajson; the shop-category and brand names carry the same "⊙" prefix
	 * as the spinner labels, so they can be compared as text.
	 */
	private String showFenlei, showDiannei, showPinpai;//商品显示的分类和店内分类和品牌
 	/**
 	 * Currently highlighted first- and second-level rows in the category popup, kept so the
 	 * previous row can be reset to grey when another is tapped.
 	 */
 	private TextView textTrue01, textTrue02;//三级分类临时存放值
 	/**
 	 * Sale price text sent as shop_price in the member-rank request; it holds either what the
 	 * price watcher last saw or what orderDatajson loaded.
 	 */
 	private String sjPrice;//售价
	/**
	 * Runs on the main thread; background threads and the pool only send codes here, so views are
	 * touched on the UI thread. Codes 1–3 redraw main ingredients, side ingredients and methods, 4
	 * reloads rank prices, 5 fills the spinners and loads the recipe, 6 shows the detail page, 7
	 * binds the collect state.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void dispatchMessage(android.os.Message msg) {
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
			case 6://详情网页数据加载完成
				// A page with no images and empty HTML has nothing to show, so a plain text view
				// is added instead of the WebView.
				if (elements.toString().equals("") && newHtmlContent.toString().equals("")) {
					TextView textView = new TextView(CaiPuCreateShouBianActivity.this);
					textView.setTextColor(Color.parseColor("#333333"));
					textView.setTextSize(16);
					textView.setText("暂无相关详情");
					weblayout.addView(textView);
					} else {
					if (mWebView != null) {
						// Loaded from the rewritten HTML string rather than the URL, so the image
						// width and height changes made in webview take effect.
						mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
						weblayout.addView(mWebView);
					}
				}
				break;
			case 7:
				collection();
				break;
			default:
				break;
			}
	    }
    };
  
    private float pixel;// 门店显示图片间隔
    /**
     * Set on every change to the sale-price field and cleared when the rank request finishes;
     * onSoftKeyboardClosed only refetches rank prices while it is true.
     */
    private boolean priceBoo = false;//价格是否变化标识
    private String kcNum;//库存
	private List<ClassificationGoodsBean> mList;//数据源
 	/**
 	 * Rank ids whose prices are sent on save or create; here it is only read, with each id matched
 	 * against mList.
 	 */
 	public Set<String> mSetNum = new HashSet<String>();//数据提交至服务器
	/**
	 * jiafeiType "0" hides the lower section, bianjiPrice "bj" switches which server prices fill
	 * the price fields, and ifshoucang "sc" makes leaving reload the collection list. DAIBIAN and
	 * ShouBian are only passed on by newXinCaipin.
	 */
	private String jiafeiType, bianjiPrice,ifshoucang,DAIBIAN,ShouBian;//加入类型，是否编辑,是否收藏

	private String ttttt;
 	private LinearLayout weblayout;
    private WebView mWebView;
    /**
     * Replaced by the tag of the radio button chosen in the making-time dialog.
     */
    private String reminding_time = "0";
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
     * points at this instance, so tearing down an older screen can't clear a newer one.
     */
    public static CaiPuCreateShouBianActivity instance = null;
    /**
     * Image URLs appended by imageLunbo and handed to the slideshow; it is never cleared, so each
     * fetch adds to what is already there.
     */
    private JSONArray advertiseArray = new JSONArray() ;
    private LayoutInflater inflater;
    private Advertisements2 advertisements2;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caipu_create);
		AppClose.getInstance().addActivity(this);
		
		// toString is called on all six extras, so every caller has to supply each one; a missing
		// extra fails here, before any view is set up.
		good_ID = getIntent().getStringExtra("good_ID").toString();
		jiafeiType = getIntent().getStringExtra("jiafeiType").toString();
		bianjiPrice = getIntent().getStringExtra("daibianji").toString();
	    DAIBIAN = getIntent().getStringExtra("DAIBIAN").toString();
		ifshoucang = getIntent().getStringExtra("ifshoucang").toString();
	    ShouBian = getIntent().getStringExtra("ShouBian").toString();
		// cityID is read before anything else uses it; the collect and slideshow URLs both include
		// it.
		cityID = prefCityId.getString("CityId", "0");
		instance = this;
		initView();
		RequestManager.init(CaiPuCreateShouBianActivity.this);//图片加载 
		inflater = LayoutInflater.from(CaiPuCreateShouBianActivity.this);
		advertisements2 = new Advertisements2(CaiPuCreateShouBianActivity.this, true, inflater, 1000);
		// An empty id or the literal text "null" means no recipe exists yet, so the form opens for
		// creation with the add button and the gallery shown and the slideshow hidden.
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
			// Existing recipe: the slideshow is fetched, the creation controls are hidden, and the
			// description is shown as a fetched web page instead of the editable text box.
			title_caipu.setText("菜谱详情");
			llAdvertiseBoard.setVisibility(View.VISIBLE);
			lienar_hide_xiangce.setVisibility(View.GONE);
			addsure.setVisibility(View.GONE);
			
			imageLunbo();
			System.out.println("加工类型" + jiafeiType);
			// A jiafeiType of "0" hides the lower section; any other value shows it.
			if ("0".equals(jiafeiType)) {
				bottom_hide_linear.setVisibility(View.GONE);
			} else {
				bottom_hide_linear.setVisibility(View.VISIBLE);
			}
			top_hide_linear.setVisibility(View.VISIBLE);
			goods_edit_arrow.setVisibility(View.GONE);
			top_right_tv.setVisibility(View.GONE);
			goodedit_nameclick.setClickable(false);
			
				bianji_linear.setVisibility(View.GONE);
				editNum2.setVisibility(View.GONE);
				webbianji_linear.setVisibility(View.VISIBLE);
				webview();
			
		}
		
 		// Runs in both modes. Its message 5 later triggers orderDatajson, which for a new recipe
 		// runs with the empty id.
 		fenLeiData();
 		gridInit();
		// The thread only posts message 7, so collection() itself runs on the main thread once the
		// handler gets to it.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 7;
				mHandler.sendMessage(msg);
			}
		}.start();

	}
    
    /**
     * Fetches the recipe's info page with Jsoup on a new thread, because network I/O can't run on
     * the main thread. Every img is set to full width with automatic height, and the rewritten
     * HTML is kept. A page containing "Deprecated" or "Warning" counts as an error page, so
     * nothing is shown; I/O failures are only logged. The WebView is created here with the
     * application context but is added to the layout only when message 6 arrives.
     */
    private void webview() {
		final String url = AddressData.URLhead+"index.php?c=goods&a=goods&id=" + good_ID+"&info=1";
		System.out.println("网页"+url);
		mWebView = new WebView(getApplicationContext());
		 new Thread(new Runnable() {//请求网络访问图片
					@Override
					public void run() {
						try {
							doc = Jsoup.connect(url).timeout(6000).get();//读取超时时间6秒
							if (doc.toString().contains("Deprecated") || doc.toString().contains("Warning")) {
							} else {
								//缩放
								elements = doc.getElementsByTag("img");
								for (Element it : elements) {
									it.attr("width", "100%").attr("height","auto");
								}
								newHtmlContent = doc.toString();
								// Message 6 is sent from the pool; the handler still runs the work
								// on the main thread.
								MyThreadPool.submit(new Runnable() {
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
    
    /**
     * Binds the collect checkbox. For a logged-in user it asks the server whether this recipe is
     * collected and sets the box and both labels from data.collect being the text "true". Tapping
     * the box sends an addcollect GET and toasts the server's errorMessage. Without a user id, a
     * tap opens login instead. Failed requests are ignored without a message.
     */
    private void collection() {
 		collectionBox = (CheckBox) findViewById(R.id.collectionBox);

		//收藏
		if (!sp.getString("user_id", "").equals("")) {
			String url = AddressData.URLhead + "index.php?c=goods&a=collect&id=" + good_ID
					+ "&uid=" + sp.getString("user_id", "")+"&cityid="+cityID+"&is_attention=1";
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response.getJSONObject("data").getString("collect").equals("true")) {//已收藏
									collectionBox.setChecked(true);
									goodedit_shoucang.setText("已收藏");
									goodedit_collect.setText("已收藏");
								} else {
									collectionBox.setChecked(false);
									goodedit_shoucang.setText("未收藏");
									goodedit_collect.setText("未收藏");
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
			request.setTag("collection2");
			Myapplication.getHttpQueues().add(request);
		}
		collectionBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sp.getString("user_id", "").equals("")) {
					String url = AddressData.URLhead + "index.php?c=goods&a=addcollect&id=" + good_ID
							+ "&uid=" + sp.getString("user_id", "")+"&cityid="+cityID+"&is_attention=1";
					// isChecked already reflects the state after the tap. Both branches send the
					// same addcollect URL; the state only picks which listener shows the reply.
					if (collectionBox.isChecked()) {

						JsonObjectRequest request = new JsonObjectRequest(
								Request.Method.GET, url, null,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										try {
											Toast.makeText(CaiPuCreateShouBianActivity.this,
													response.getString("errorMessage"), 2000).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
									}
								});
						request.setTag("collection");
						Myapplication.getHttpQueues().add(request);
					} else {
						JsonObjectRequest request = new JsonObjectRequest(
								Request.Method.GET, url, null,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										try {
											Toast.makeText(CaiPuCreateShouBianActivity.this,
													response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
									}
								});
						request.setTag("collection");
						Myapplication.getHttpQueues().add(request);
					}
				} else {
					// The login screen receives this recipe's id and the cartlogin marker, and
					// this screen finishes rather than staying beneath it.
					Intent intent = new Intent();
					intent.putExtra("goodsID", good_ID);
					intent.putExtra("cartlogin", "cartlogin");
					intent.setClass(CaiPuCreateShouBianActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
}
   

    
    // 控件
 	private RadioButton sh_ok,sh_no;
	private SpAccountListview goods_add_rank_lv;//会员价格列表
	private LinearLayout lienar_hide_xiangce;
 	private TextView editNum;
	private TextView editNum2;
 	private CustomGridView goods_add_morepic;//相册
	/**
	 * Finds every view and wires the listeners, then makes all text inputs non-focusable and the
	 * spinners, category field and share buttons non-clickable. In both modes the fields therefore
	 * display data without being editable here. The text watchers still fire when orderDatajson
	 * sets text programmatically.
	 */
	private void initView() {
		
		top_hide_linear = (LinearLayout) findViewById(R.id.top_hide_linear);
		bottom_hide_linear = (LinearLayout) findViewById(R.id.bottom_hide_linear);
		goods_edit_arrow = (ImageView) findViewById(R.id.goods_edit_arrow);
		goods_edit_arrow.setBackgroundResource(R.drawable.arrow);
		LinearLayout addgoodFengmianLayout = (LinearLayout) findViewById(R.id.addgood_fengmian);
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard2);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		lienar_hide_xiangce = (LinearLayout) findViewById(R.id.lienar_hide_xiangce);
		
 		suggest_linear_view = (View) findViewById(R.id.suggest_linear_view);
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
		 goods_add_threefenlei = (Spinner) findViewById(R.id.goods_add_threefenlei);
		 goods_add_brand = (Spinner) findViewById(R.id.goods_add_brand);
		 goods_add_kucun.setInputType(InputType.TYPE_CLASS_NUMBER);
		 // Grid column width before scaling; gridInit multiplies it by the display density.
		 pixel = 80;// 间隔
		 weblayout = (LinearLayout)findViewById(R.id.goodswebView1);
		 bianji_linear = (LinearLayout)findViewById(R.id.bianji_linear);
		 webbianji_linear = (LinearLayout)findViewById(R.id.webbianji_linear);

		 // Starting state shows the editable description; onCreate swaps to the web description
		 // for an existing recipe.
		 bianji_linear.setVisibility(View.VISIBLE);//可编辑
		 editNum2.setVisibility(View.VISIBLE);//可编辑
		 webbianji_linear.setVisibility(View.GONE);//代编辑
		 
		 sh_ok = (RadioButton) findViewById(R.id.sh_ok);
		 sh_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ifShare is sent as is_shared: "1" to share and "0" not to.
				ifShare = "1";
			}
		});
		 sh_no = (RadioButton) findViewById(R.id.sh_no);
		 sh_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ifShare = "0";
			}
		});
		  title_caipu = (TextView) findViewById(R.id.title_caipu);
		  goodedit_shoucang = (TextView) findViewById(R.id.goodedit_shoucang);
		  goodedit_shoucang.setOnClickListener(this);
		  goodedit_shoucang.setVisibility(View.GONE);
		  addgoodFengmianLayout.setOnClickListener(this);
		  
		  // Reports keyboard open and close for the scroll view to this activity; a close is what
		  // triggers a rank-price refresh.
		  SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
					findViewById(R.id.uc_order1sv));
			softKeyboardStateHelper.addSoftKeyboardStateListener(this);
		 
		 goods_add_shoujia.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Any change marks the price as changed, including text set by orderDatajson.
					priceBoo = true;

					sjPrice = s.toString();
					// Market price is 1.1 × the sale price to two decimals: "12" gives
					// 13.200000000000001 in double arithmetic, and "#0.00" formats that as 13.20.
					// Empty input leaves the market price unchanged.
					if (!"".equals(sjPrice) && !"null".equals(sjPrice) && sjPrice != null) {
					Double shiPrice = Double.valueOf(sjPrice) * 1.1;
					String shichangPrice = decformat.format(shiPrice);
					String maiPriceJinJia = "" + Double.valueOf(sjPrice) * 1.1;
					goods_add_shichang.setText(shichangPrice);
					}
				}
			});
		 goods_add_kucun.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Stock is kept as raw text and sent as goods_number. It stays null until the
					// field's text changes at least once.
					kcNum = s.toString();
				}
			});
		 
		 editContent.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Past 1000 characters, one character at index 999 is removed. The deletion
					// fires this watcher again, which repeats until the length is 1000; a paste
					// reaching 1002 loses two characters.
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
					// Counter of the description length against its 1000 limit, updated on each
					// change.
					editNum2.setText(s.length() + "/1000");
				}
			});
		 
		ImageButton orderBack = (ImageButton) findViewById(R.id.order_back);
		TextView goodedit_name = (TextView) findViewById(R.id.goodedit_name);
		goodedit_nameclick = (LinearLayout) findViewById(R.id.goodedit_nameclick);
		TextView goodedit_short = (TextView) findViewById(R.id.goodedit_short);
		LinearLayout goodedit_zhuliaoclick = (LinearLayout) findViewById(R.id.goodedit_zhuliaoclick);
		goodsedit_zhu = (SpAccountListview) findViewById(R.id.goodsedit_zhu_gva);
		LinearLayout goodedit_peiliaoclick = (LinearLayout) findViewById(R.id.goodedit_peiliaoclick);
		goodedit_pei_lv = (SpAccountListview) findViewById(R.id.goodedit_pei_lv);
		LinearLayout gotoadd_peiliao = (LinearLayout) findViewById(R.id.gotoadd_peiliao);
		LinearLayout goodedit_zuofaclick = (LinearLayout) findViewById(R.id.goodedit_zuofaclick);
		goodsedit_zuofa = (SpAccountListview) findViewById(R.id.goodsedit_zuofa);
		LinearLayout gotoadd_zuofa = (LinearLayout) findViewById(R.id.gotoadd_zuofa);
		goodedit_tips = (EditText) findViewById(R.id.goodedit_tips);
		LinearLayout goodedit_times = (LinearLayout) findViewById(R.id.goodedit_times);
		LinearLayout goodedit_biaoqian = (LinearLayout) findViewById(R.id.goodedit_biaoqian);
		goodedit_collect = (TextView) findViewById(R.id.goodedit_collect);
		TextView goodedit_fabu = (TextView) findViewById(R.id.goodedit_fabu);
		good_zhizuoshijian = (TextView) findViewById(R.id.good_zhizuoshijian);
		addsure = (TextView) findViewById(R.id.addsure);
		LinearLayout goods_add_zhulinear = (LinearLayout) findViewById(R.id.goods_add_zhulinear);
		goodedit_collect.setText("收藏");
		goodedit_fabu.setText("编辑");
		
		// 一级分类
		goods_add_totalfenlei.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the three-column category picker (kind 1).
				showChoicePicWindow(v, 1);
			}
		});
 		addsure.setOnClickListener(this);
		orderBack.setOnClickListener(this);
		goodedit_nameclick.setOnClickListener(this);
		goods_add_zhulinear.setVisibility(View.GONE);
		goodedit_zhuliaoclick.setVisibility(View.GONE);
		goodedit_peiliaoclick.setVisibility(View.GONE);
		gotoadd_peiliao.setVisibility(View.GONE);
		goodedit_zuofaclick.setVisibility(View.GONE);
		gotoadd_zuofa.setVisibility(View.GONE);
		goodedit_biaoqian.setOnClickListener(this);
		goodedit_collect.setOnClickListener(this);
		goodedit_fabu.setOnClickListener(this);
		
		// Clearing both focus flags stops the field taking focus by touch or key navigation, while
		// setText still works; that is how loaded data appears.
		editContent.setFocusable(false);
		editContent.setFocusableInTouchMode(false);
		
		editContent2.setFocusable(false);
		editContent2.setFocusableInTouchMode(false);

		goodedit_tips.setFocusable(false);
		goodedit_tips.setFocusableInTouchMode(false);
		
		goods_add_shoujia.setFocusable(false);
		goods_add_shoujia.setFocusableInTouchMode(false);
		
		goods_add_shichang.setFocusable(false);
		goods_add_shichang.setFocusableInTouchMode(false);

		goods_add_kucun.setFocusable(false);
		goods_add_kucun.setFocusableInTouchMode(false);
		
		goods_add_caigou.setFocusable(false);
		goods_add_caigou.setFocusableInTouchMode(false);

		goods_add_suggest.setFocusable(false);
		goods_add_suggest.setFocusableInTouchMode(false);
		
		
		// Spinners can't be opened; their rows are chosen only in code by orderDatajson.
		goods_add_twofenlei.setFocusable(false);
		goods_add_twofenlei.setClickable(false);
		
		goods_add_threefenlei.setFocusable(false);
		goods_add_threefenlei.setClickable(false);
		
		goods_add_brand.setFocusable(false);
		goods_add_brand.setClickable(false);
		
		goods_add_totalfenlei.setFocusable(false);
		goods_add_totalfenlei.setClickable(false);
		
		sh_ok.setFocusable(false);
		sh_ok.setClickable(false);
		
		sh_no.setFocusable(false);
		sh_no.setClickable(false);
	}

	 /**
	  * Rebuilds the photo grid with a fresh adapter; getImg and the delete button call this after
	  * changing the image lists so the grid redraws. Column width is pixel × density, so 80 × 2.0
	  * gives 160 px, in four columns. Tapping the add tile at index imgListBitmap.size() opens the
	  * photo-source sheet when external storage is mounted. Tapping an image opens PhotoActivity
	  * with its position and sID 3.
	  */
	 private void gridInit() {

			imgAdapter = new GridAdaptero(this);
			imgAdapter.setSelectedPosition(0);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			android.view.ViewGroup.LayoutParams params = goods_add_morepic
					.getLayoutParams();
			goods_add_morepic.setLayoutParams(params);
			goods_add_morepic.setColumnWidth(((int) (pixel * density)));
			goods_add_morepic.setNumColumns(4);
			goods_add_morepic.setAdapter(imgAdapter);
			goods_add_morepic.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (position == imgListBitmap.size()) {
						String status = Environment.getExternalStorageState();
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							showChoicePicWindow(view, 4);
						} else {
							Toast.makeText(getApplicationContext(),
									"sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
						}

					} else {
						Intent intent = new Intent(CaiPuCreateShouBianActivity.this,PhotoActivity.class);
						intent.putExtra("ID", position);
						intent.putExtra("sID", 3);
						startActivity(intent);

					}
				}
			});
		}

	
 	//***************** 商品分类a=goods_add*****************
	private void fenLeiData() {
 		//用法：c=goods&a=goods_add&user_id=user_id                    参数：user_id     商家ID
		final String url = AddressData.URLhead + "?c=goods&a=goods_add&user_id=" + sp.getString("user_id", "");
		// Requests the category tree, shop categories and brands for this user in one GET. The
		// parse builds classList with nested second and third levels, the diannei/dianneiID arrays
		// and the brand arrays, then sends message 5 even if some parts were absent. A JSON error
		// skips message 5, so the spinners stay empty and orderDatajson never runs.
		System.out.println("---添加商品分类和品牌url：" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject jsonDt = response.getJSONObject("data");
							// parent_cat is parsed only when its text is neither empty nor "null";
							// a missing key throws and ends the whole parse.
							if (!"".equals(jsonDt.getString("parent_cat")) && !"null".equals(jsonDt.getString("parent_cat")) && jsonDt.getString("parent_cat") != null) {
								JSONArray json_class = jsonDt.getJSONArray("parent_cat");// 一级分类
								classList = new ArrayList<ClassificationGoodsBean>(); 
								for (int i = 0; i < json_class.length(); i++) {
									 ClassificationGoodsBean classBean = new  ClassificationGoodsBean();// js对象
									 List<Map<String, Object>> twoCatList = new ArrayList<Map<String, Object>>();// 二级分类
									 String cat_name;
									 // A first-level entry with children gets " >" appended to its
									 // name, marking it as having children in the picker. Without
									 // children it gets one placeholder second-level entry whose
									 // cat_id is "".
									 if (!json_class.getJSONObject(i).getString("second_cat").equals("null")) {
										 cat_name = json_class.getJSONObject(i).getString("cat_name") + " >";
										 JSONArray jsonTwoCat = json_class.getJSONObject(i).getJSONArray("second_cat");//二级
										 for (int j = 0; j < jsonTwoCat.length(); j++) {
											 Map<String, Object> mapTwo = new HashMap<String, Object>();// 数据源条目map集合 js对象
											 String cat_name_two;//三级分类临时装二级名称
											 // Same rule one level down: a second-level entry
											 // without a third level gets a placeholder
											 // third-level entry with cat_id "". getData2 checks
											 // that empty id to decide that a tap picks the second
											 // level itself.
											 if (!jsonTwoCat.getJSONObject(j).getString("three_cat").equals("null")) {
													 cat_name_two = jsonTwoCat.getJSONObject(j).getString("cat_name") + " >";
													 List<Map<String, Object>> threeCatList = new ArrayList<Map<String, Object>>();// 三级分类 js对象
													 JSONArray jsonTreeCat = jsonTwoCat.getJSONObject(j).getJSONArray("three_cat");//三级
														 for (int k = 0; k < jsonTreeCat.length(); k++) {
														 	 Map<String, Object> mapThree = new HashMap<String, Object>();// 数据源条目map集合js对象
															 mapThree.put("cat_id", jsonTreeCat.getJSONObject(k).getString("cat_id"));
														 	 mapThree.put("cat_name", jsonTreeCat.getJSONObject(k).getString("cat_name"));
														 	threeCatList.add(mapThree);// 将条目加入到数据源
													 }
													mapTwo.put("three_cat", threeCatList);
											 } else {
												 List<Map<String, Object>> threeCatList = new ArrayList<Map<String, Object>>();// 三级分类 js对象
												 Map<String, Object> mapThree = new HashMap<String, Object>();// 数据源条目map集合js对象
												 mapThree.put("cat_id","");
												 mapThree.put("cat_name", "暂无三级分类");
												 threeCatList.add(mapThree);// 将条目加入到数据源
												 mapTwo.put("three_cat", threeCatList);
												 cat_name_two = jsonTwoCat.getJSONObject(j).getString("cat_name");
											 }
											 mapTwo.put("cat_id", jsonTwoCat.getJSONObject(j).getString("cat_id"));
											 mapTwo.put("cat_name", cat_name_two);// 二级条目名称
											 twoCatList.add(mapTwo);// 将条目加入到数据源
										}
									} else {
										 Map<String, Object> mapTwo = new HashMap<String, Object>();// 数据源条目map集合js对象
										 mapTwo.put("cat_id", "");
										 mapTwo.put("cat_name", "暂无二级分类");
										 twoCatList.add(mapTwo);// 将条目加入到数据源
										 cat_name = json_class.getJSONObject(i).getString("cat_name");	
									}
									classBean.cat_id = json_class.getJSONObject(i).getString("cat_id");
									classBean.cat_name = cat_name;
									classBean.second_cat =  twoCatList;
									classList.add(classBean);
								 }
							}
							if (!"".equals(jsonDt.getString("supplier_category")) && !"null".equals(jsonDt.getString("supplier_category")) && jsonDt.getString("supplier_category") != null) {
								JSONArray json_diannei = jsonDt.getJSONArray("supplier_category");// 店内分类
								listdianneiToId = new ArrayList<Map<String, Object>>();
								// Arrays are one longer than the server list: index 0 is a
								// placeholder with id "-1", and server item i sits at i + 1.
								// listdianneiToId gets dianneiID[0..n−1] in the loop and
								// dianneiID[n] after it, so entry p equals dianneiID[p] and
								// matches spinner row p. With two server items a and b, the list
								// holds -1, a, b.
								diannei = new String[json_diannei.length()+1];
								dianneiID = new String[json_diannei.length()+1];
 								diannei[0] = "⊙请选择";
								dianneiID[0]="-1";
								for (int i = 0; i < json_diannei.length(); i++) {
									diannei[i+1] = "⊙"+json_diannei.getJSONObject(i).getString("cat_name");// 店内分类
									dianneiID[i+1] = json_diannei.getJSONObject(i).getString("cat_id");// 店内分类id
									Map<String, Object> mapDiannei = new HashMap<String, Object>();
									mapDiannei.put("cat_id", dianneiID[i]);
									listdianneiToId.add(mapDiannei);
								}
								Map<String, Object> mapDiannei = new HashMap<String, Object>();
								mapDiannei.put("cat_id", dianneiID[json_diannei.length()]);
								listdianneiToId.add(mapDiannei);
							}
							if (!"".equals(jsonDt.getString("brand")) && !"null".equals(jsonDt.getString("brand")) && jsonDt.getString("brand") != null) {
								JSONArray json_brand = jsonDt.getJSONArray("brand");// 品牌
								listbrandToId = new ArrayList<Map<String, Object>>();
								// Built the same way: row p of the brand spinner maps to
								// listbrandToId entry p, whose brand_id is brandArrayID[p].
								brandArray = new String[json_brand.length()+1];
								brandArrayID = new String[json_brand.length()+1];
								brandArray[0] = "⊙请选择";
								brandArrayID[0]="-1";
								for (int i = 0; i < json_brand.length(); i++) {
									brandArray[i+1] = "⊙"+json_brand.getJSONObject(i).getString("brand_name");// 品牌
									brandArrayID[i+1] = json_brand.getJSONObject(i).getString("brand_id");// 品牌id
									Map<String, Object> mapbrand = new HashMap<String, Object>();
									mapbrand.put("brand_id", brandArrayID[i]);
									listbrandToId.add(mapbrand);
								}
								Map<String, Object> mapbrand = new HashMap<String, Object>();
								mapbrand.put("brand_id", brandArrayID[json_brand.length()]);
								listbrandToId.add(mapbrand);
							}
								// Sent once all three parts are parsed; the handler fills the
								// spinners and then loads the recipe.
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
						Toast.makeText(CaiPuCreateShouBianActivity.this, "请重新加载数据",Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("typeData");
		Myapplication.getHttpQueues().add(request);
	}

 	private GoodsAddRankAdapter mAdapter2;
 	private void showListView(List<ClassificationGoodsBean> list) {
 		// Creates the member-price adapter on the first call and afterwards hands it each new
 		// list.
 		if (mAdapter2 == null && goods_add_rank_lv != null) {
 			mAdapter2 = new GoodsAddRankAdapter(this, list, "SHOUBIANCAIPU");
 			goods_add_rank_lv.setAdapter(null);
 			goods_add_rank_lv.setAdapter(mAdapter2);
 		} else if (mAdapter2 != null) {
 			mAdapter2.onDateChange(list);
 		}

 	}

 	@SuppressLint("NewApi")
	protected void goodsEditJson() {
 		// Asks the server for member-rank prices, passing sjPrice as shop_price, and replaces
 		// mList with one bean per rank. Absent or "null" data or user_rank leaves mList empty, and
 		// the empty list still reaches the view. priceBoo is cleared on success and on a request
 		// failure, so another keyboard close doesn't refetch; a JSON error leaves it set.
 		final String URL = AddressData.URLhead + "?c=user&a=user_rank&shop_price="+sjPrice;
 		System.out.println("-----会员等级接口"+URL);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,URL, null, new Listener<JSONObject>() {
 			@Override
 			public void onResponse(JSONObject response) {
 				mList = new ArrayList<ClassificationGoodsBean>();
 				try {
 					if (!response.getString("data").equals("null") && !response.getString("data").equals("")) {
 	 					JSONObject jsonData = response.getJSONObject("data");
 						if (!jsonData.getString("user_rank").equals("null")) {
 							JSONArray jsonRank = jsonData.getJSONArray("user_rank");//会员等级列表
 							for (int i = 0; i < jsonRank.length(); i++) {
 								ClassificationGoodsBean classBean = new ClassificationGoodsBean();
 								classBean.rank_id = jsonRank.getJSONObject(i).getString("rank_id");
 								classBean.rank_name = jsonRank.getJSONObject(i).getString("rank_name");
 								classBean.user_price = jsonRank.getJSONObject(i).getString("user_price");
 								mList.add(classBean);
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
 				Toast.makeText(CaiPuCreateShouBianActivity.this, "请重新加载数据", Toast.LENGTH_SHORT).show();
 			}
 		});
 		jsonObjectRequest.setTag("brandVip");
 		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	

 	@SuppressLint("InflateParams")
	private void showChoicePicWindow(View view, int kinds) {
 		 // Builds and shows a full-width popup. Kind 1 is the three-level category picker, half
 		 // the screen high, so a 1920 px screen gives 960 px. Kind 4 is the camera/album/cancel
 		 // sheet. Only these two kinds inflate a layout, so any other kind would reuse whatever
 		 // this.view held before. The popup takes focus and closes on an outside touch.
 		 if (kinds == 1) {//一级菜单
 			this.view = LayoutInflater.from(CaiPuCreateShouBianActivity.this).inflate(R.layout.goods3class_show, null);
 			loading1Layout = (LinearLayout) this.view.findViewById(R.id.goods3class_show1Layout);
 			class02Layout = (LinearLayout) this.view.findViewById(R.id.goods3class_show2Layout);
 			class03Layout = (LinearLayout) this.view.findViewById(R.id.goods3class_show3Layout);
 		 }
 		
		if (kinds == 4) {
			this.view = LayoutInflater.from(CaiPuCreateShouBianActivity.this).inflate(R.layout.item_popupwindows, null);
			doPhotoClick = (Button) this.view.findViewById(R.id.item_popupwindows_camerass);
			PhotoClick = (Button) this.view.findViewById(R.id.item_popupwindows_Photos);
			cancelClick = (Button) this.view.findViewById(R.id.item_popupwindows_cancels);
			LinearLayout linear_photo = (LinearLayout) this.view.findViewById(R.id.linear_photo);
			linear_photo.setVisibility(View.VISIBLE);
		}
		// 创建视图
		popupWindow = new PopupWindow(this.view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
		 
		int screenHeight = dm.heightPixels;
		if (kinds == 1) {//一级
    		popupWindow.setHeight(screenHeight*5/10);
    	}
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);// 设置动画效果
		// 设置下面两式是点击任意地方关闭
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true); //点击外时关闭
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 背景透明

		this.view.measure(0, 0);
		// view显示的话要指定跟位置
		int[] location = new int[2]; //动态获得坐标：
		// The trigger view's screen coordinates become the offsets used with Gravity.TOP.
		view.getLocationOnScreen(location); //这里的"view"是触发PopupWindow 显示位置的那个控件。
		popupWindow.showAtLocation(view, Gravity.TOP,location[0],location[1]);

		if (kinds == 1) {
    		// If categories haven't loaded yet, the picker opens empty. Adding the first row also
    		// fills the second column from entry 0, and each row's tag holds its index so the
    		// click handler can find its branch.
    		if (classList != null) {
				for (int i = 0; i < classList.size(); i++) {
						final TextView textv = new TextView(CaiPuCreateShouBianActivity.this);
 						textv.setText(classList.get(i).cat_name);
					 textv.setTag(i);
					textv.setTextColor(Color.parseColor("#666666"));
					textv.setTextSize(16);
					textv.setPadding(0, 0, 0, 6);
					if (i == 0) {
						getData2(class02Layout, 0);
					}
					textv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Greys the previously highlighted first-level row, marks this one
							// blue and refills the second column for its index.
							final int i = Integer.parseInt(textv.getTag().toString());
							if (textTrue01 != null) {
								textTrue01.setTextColor(Color.parseColor("#666666"));
							}
							textTrue01 = textv;
	 						textv.setTextColor(Color.parseColor("#18b4e7"));
	 						getData2(class02Layout, i);
						}
					});
					loading1Layout.addView(textv);
				}
			}
    	}
		
		// 触发pop

		if (kinds == 4) {
    		doPhotoClick.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// doPhoto starts the camera; the sheet is dismissed either way.
    				doPhoto();
    				popupWindow.dismiss();
    			}
    		});
    		PhotoClick.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Album pick restricted to external images; the result comes back under
    				// RESULT_LOAD_IMAGE.
    				Intent i = new Intent(Intent.ACTION_PICK, null);
    				i.setDataAndType(
    						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    				startActivityForResult(i, RESULT_LOAD_IMAGE);
    				popupWindow.dismiss();
    			}
    		});
    		cancelClick.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				popupWindow.dismiss();
    			}
    		});
		}
	}
	
	private void getData2(final LinearLayout linLayout, final int index) {
		// Fills the second column for first-level entry index, replacing earlier rows, and fills
		// the third column from its first child so both columns show something at once. Tapping a
		// row checks the cat_id of its first third-level entry. The placeholder's empty id means
		// there is no third level, so the second-level name and id are chosen and the popup
		// closes; otherwise the third column is refilled for that row.
		linLayout.removeAllViews();
 		final List<Map<String, Object>>	list = classList.get(index).second_cat;
 		for (int i = 0; i < list.size(); i++) {
			final TextView textView = new TextView(CaiPuCreateShouBianActivity.this);
			textView.setText(list.get(i).get("cat_name").toString());
 			textView.setTag(i);
 			textView.setTextColor(Color.parseColor("#666666"));
 			textView.setTextSize(16);
 			textView.setPadding(0, 0, 0, 6);
			if (i == 0) {//一进来
				getData3(class03Layout, index, i);
 			}
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
 					final String class_name = textView.getText().toString();
					final int cid = Integer.parseInt(textView.getTag().toString());
 					if (textTrue02 != null) {
						textTrue02.setTextColor(Color.parseColor("#666666"));
 					}
 					textTrue02 = textView;
 					textView.setTextColor(Color.parseColor("#18b4e7"));
 					String cat_id = ((Map<?, ?>) ((List<?>) classList.get(index).second_cat.get(cid).get("three_cat")).get(0)).get("cat_id").toString();//默认第一个二级中没有三级
                    if (cat_id.equals("")) {
                    	goods_add_totalfenlei.setText(class_name);
                    	goods_add_totalfenlei.setTag(list.get(cid).get("cat_id").toString());
                    	popupWindow.dismiss();
                    } else {
						getData3(class03Layout, index, cid);
					}
				}
			});
			linLayout.addView(textView);
		}
	}

	@SuppressWarnings("unchecked")
	private void getData3(final LinearLayout linLayout, final int oneIndex, int index) {
		// Lists the third-level rows of second-level entry index under first-level entry oneIndex.
		// Each row's tag is its cat_id. Tapping a row writes the name and id into
		// goods_add_totalfenlei, whose tag submitData and fabuClick send as cat_id, and closes the
		// popup. A placeholder row is listed like a real one and gives an empty id; a second level
		// without a three_cat list shows no rows.
		linLayout.removeAllViews();
		List<Map<String, Object>> list = (List<Map<String, Object>>) classList.get(oneIndex)
				.second_cat.get(index).get("three_cat");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				final TextView textView = new TextView(CaiPuCreateShouBianActivity.this);
				textView.setText(list.get(i).get("cat_name").toString());
				textView.setTag(list.get(i).get("cat_id").toString());
 				textView.setTextColor(Color.parseColor("#666666"));
 				textView.setTextSize(16);
				textView.setPadding(0, 0, 0, 6);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String class_name = textView.getText().toString();
						final String cid = textView.getTag().toString();
						goods_add_totalfenlei.setText(class_name);
                    	goods_add_totalfenlei.setTag(cid);
                    	popupWindow.dismiss();
					}
				});
				 linLayout.addView(textView);
			}
		}
	}

	// 拍照
	private void doPhoto() {
		// Creates templmg under external storage if needed and names the photo by the current time
		// in milliseconds with a .JPEG suffix. From Android N on, a FileProvider content URI with
		// authority package name + ".provider" is used, because file URIs can't be handed to the
		// camera app there; older versions use a file URI. Without mounted storage mediaFile stays
		// null and no camera is launched.
		try {
			// 用来打开相机的Intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			java.io.File mediaFile = null;
			// 开始对media进行操作
			String state = Environment.getExternalStorageState();
			String storageDirectory = Environment.getExternalStorageDirectory()
					.getPath() + "/templmg/";

			// 判断是否存在sdcard
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File file = new File(storageDirectory);
				if (!file.exists()) {
					file.mkdirs();
				}
				imagePath = storageDirectory + System.currentTimeMillis()+ ".JPEG";
				mediaFile = new File(imagePath);
			}

			if (mediaFile != null) {
				mediaFile.getPath();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					photoUri = FileProvider.getUriForFile(CaiPuCreateShouBianActivity.this, getApplicationContext().getPackageName()+ ".provider", mediaFile);
				} else {
					photoUri = Uri.fromFile(mediaFile);
				}
 				// 准备好output的目录;
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// 运行系统的Camera
				startActivityForResult(intent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(12)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -1 is Activity.RESULT_OK. The camera writes the full-size image to imagePath, so that
		// file is decoded; decodeFile gives null for an unreadable file, and getImg ignores null.
		if (requestCode == TAKE_PICTURE && resultCode == -1) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			getImg(bitmap);
		}

		if (requestCode == RESULT_LOAD_IMAGE && resultCode == -1 && data != null) {

			// The picked image is read as a full bitmap through the content resolver; a read
			// failure is logged and the pick is dropped.
			Uri selectedImage = data.getData();
			ContentResolver cr = CaiPuCreateShouBianActivity.this.getContentResolver();
			
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
					getImg(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}

		if (requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == -1 && data != null) {
			// Results of startPhotoZoom, whose return-data flag puts the cropped bitmap in the
			// extras under "data".
			Bundle bundle = data.getExtras();
			Bitmap thumbnail = bundle.getParcelable("data");
		}

	}
	
	private void getImg(Bitmap bitmap) {
		// Turns a captured or picked bitmap into a gallery entry. It takes a name from the current
		// time to the second plus "menu" and makes a 300 × 300 centre crop. The crop goes into
		// PhotoActivity.bitmap3 and imgListBitmap, and its file name into imggumbList, at the same
		// index. The file is saved locally, uploaded with type goods_up and shown as the cover. A
		// null bitmap is ignored; images added within the same second get the same name.
		if (bitmap == null) {
			return;
		}
		imgName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		imgName =  imgName+ "menu";

		int widthTemp = bitmap.getWidth();
		int lengthTemp = bitmap.getHeight();
    	
		//居中裁剪
		Bitmap thumbnail = centerSquareScaleBitmap(bitmap, 300);//修改底部列表展示
		PhotoActivity.bitmap3.add(thumbnail);
		imgListBitmap.add(thumbnail);
		 
   		// saveFile returns the saved file's path, which the upload and the cover image both use.
   		imgUrlpath = FileUtils.saveFile(CaiPuCreateShouBianActivity.this,imgName + ".jpg", thumbnail);
   	      
   		Map<String, Object> map = new HashMap<String, Object>();
   		map.put("idname", imgName + ".jpg");
   		imggumbList.add(map);
   		gridInit();
		upLoadService(CaiPuCreateShouBianActivity.this, imgUrlpath, "goods_up");
		// Each new image becomes the cover, replacing the one shown before.
		Glide.with(CaiPuCreateShouBianActivity.this).load(imgUrlpath).into(add_fengmian);

	}
	
	 /**
     * 居中裁剪图片
     * @param bitmap 原图
     * @param edgeLength 希望得到的正方形部分的边长
     * @return  居中裁剪后得到的图片
     */

    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
    {
        // Scales so the shorter side equals edgeLength, then cuts out the centred square. For 1200
        // × 800 and 300, longerEdge = 300 × 1200 / 800 = 450, the bitmap is scaled to 450 × 300,
        // and the crop starts at x = (450 − 300) / 2 = 75, y = 0. If either side is not larger
        // than edgeLength, the bitmap is returned as it is, not squared. Null input, a
        // non-positive edge or an exception gives null. Only the intermediate bitmap is recycled,
        // when it differs from the result.
        if(null == bitmap || edgeLength <= 0)
        {
            return  null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if(widthOrg > edgeLength && heightOrg > edgeLength)
        {
            //压缩到一个最小长度是edgeLength的bitmap
        int longerEdge = (int)(edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg));
		int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
		int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
        Bitmap scaledBitmap;

        try{
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        }
        catch(Exception e){
            return null;
        }

        //从图中截取正中间的正方形部分。
        int xTopLeft = (scaledWidth - edgeLength) / 2;
        int yTopLeft = (scaledHeight - edgeLength) / 2;

        try{
            result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
            if (result != scaledBitmap) {
                scaledBitmap.recycle();
            }
        }
        catch(Exception e){
            return null;
        }
        }

        return result;
    }
	private void startPhotoZoom(Uri uri) {
		// Launches the system crop action for uri with a 2:3 aspect and 240 × 320 output, asking
		// for the bitmap back in the result under CUT_PHOTO_REQUEST_CODE. Its image name uses the
		// 12-hour hour field followed by "shop".
		imgName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
		imgName =  imgName+ "shop";
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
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
	
	@SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {

		/**
		 * Grid adapter that reads imgListBitmap directly: one cell per image plus a trailing add
		 * tile.
		 */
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

		public int getCount() {
 			// One more than the image count for the add tile: with three images the count is 4 and
 			// position 3 is the add tile.
 			return (imgListBitmap.size()+1);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}
		
		

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldero viewHolder = null;
			if (convertView == null) {
 				viewHolder = new ViewHoldero();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				viewHolder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				viewHolder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHoldero) convertView.getTag();
			}
			// Cells at positions above 2 have their image view hidden.
			if (position > 2) {
				viewHolder.imageo.setVisibility(View.GONE);
			}
			if (position == imgListBitmap.size()) {
				viewHolder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_pic));
				viewHolder.bto.setVisibility(View.GONE);
			} else {
				viewHolder.imageo.setImageBitmap(imgListBitmap.get(position));
				// Removes the image at this position from all three lists in the same order so
				// their indices stay aligned, recycles its bitmap and rebuilds the grid. The
				// position was captured when the cell was bound, so the grid has to be rebuilt
				// right away for the remaining cells to get their new positions.
				viewHolder.bto.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						PhotoActivity.bitmap3.remove(position);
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

	@Override
	public void onSoftKeyboardClosed() {
		// Price edits are turned into rank-price requests only when the keyboard closes, not per
		// keystroke; message 4 runs goodsEditJson on the main thread.
		if (priceBoo) {
			MyThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(4);
				}
			});
		}
	}


	public class ViewHoldero {
		public Button bto;
		public ImageView imageo;
	}
	
	public void setChangeData() {
		// Public reload: empties the three ingredient and method lists and lets existing adapters
		// show that, then refetches the recipe, whose response refills the lists. The clearing is
		// needed because orderDatajson only appends.
		listZhu.clear();
		if (adapterZhu != null) 
		adapterZhu.notifyDataSetChanged();
		listPei.clear();
		if (adapterPei != null) 
		adapterPei.notifyDataSetChanged();
		listZuofa.clear();
		if (adapterZuofa != null)
		adapterZuofa.notifyDataSetChanged();
		orderDatajson();
	}
	
	private void changeLayout5() {
		// Binds the shop-category and brand spinners the first time their arrays exist and records
		// their row counts; later calls keep the first adapters. It then loads the recipe, so the
		// row matching in orderDatajson sees these counts.
		if((this.diannei != null) && (this.diannei.length != 0)){
 			if (adapter2 == null) {
				adapter2 = new ArrayAdapter<String>(this,
						R.layout.spinner_layout, diannei);
				goods_add_twofenlei.setAdapter(null);
				goods_add_twofenlei.setAdapter(adapter2);
				fenLeiNumDiannei = this.diannei.length;
			} 
 		}
			if ((this.brandArray != null) && (this.brandArray.length != 0)) {
				if (adapterbrand == null) {
					adapterbrand = new ArrayAdapter<String>(this,
							R.layout.spinner_layout, brandArray);
					goods_add_brand.setAdapter(null);
					goods_add_brand.setAdapter(adapterbrand);
					brandNum = this.brandArray.length;
				} 
 		}
			orderDatajson();

	}
	
	private void changeLayout1() {
		// An empty list is skipped. Otherwise the adapter is created once and later given the list
		// again with type "1"; side ingredients with "2" and methods with "zfshow" follow the same
		// pattern below.
		if (listZhu.size() != 0){
			if (adapterZhu == null) {
 					adapterZhu = new GoodsAddAdapter(this, listZhu,"1");
					goodsedit_zhu.setAdapter(null);
					goodsedit_zhu.setAdapter(adapterZhu);
			} else  {
					adapterZhu.setChanges(listZhu, "1");
			}
		}

	}
	
	private void changeLayout2() {
		if (listPei.size() != 0){
			if (adapterPei == null) {
 					adapterPei = new GoodsAddAdapter(this, listPei,"2");
					goodedit_pei_lv.setAdapter(null);
					goodedit_pei_lv.setAdapter(adapterPei);
			} else  {
				adapterPei.setChanges(listPei,"2");
			}
		}

	}
	
	private void changeLayout3() {
		if (listZuofa.size() != 0){
			if (adapterZuofa == null) {
 				adapterZuofa = new GoodsZuofaManageAdapter(this, listZuofa,"zfshow");
				goodsedit_zuofa.setAdapter(null);
				goodsedit_zuofa.setAdapter(adapterZuofa);
			} else  {
				adapterZuofa.setChanges(listZuofa,"zfshow");
			}
		}

	}
		
	//返回列表用法：c=goods&a=edit_goods&goods_id=goods_id
	private List<GoodZuoLiaoBean> listZhu = new ArrayList<GoodZuoLiaoBean>();
	/**
	 * Side ingredients. listZhu above holds main ingredients and listZuofa below holds methods;
	 * orderDatajson appends to all three, and only setChangeData clears them.
	 */
	private List<GoodZuoLiaoBean> listPei = new ArrayList<GoodZuoLiaoBean>();
	private List<GoodZuoLiaoBean> listZuofa = new ArrayList<GoodZuoLiaoBean>();
	/**
	 * At least one integer digit and exactly two decimals: 13.2 formats as 13.20 and 0.5 as 0.50.
	 */
	private DecimalFormat decformat = new DecimalFormat("#0.00");
	/**
	 * Columns of the category popup, reassigned each time the kind 1 layout is inflated.
	 */
	private LinearLayout class02Layout = null, class03Layout = null, loading1Layout;
	public void orderDatajson() {
		// Loads the recipe for good_ID and fills the form, then the three lists, posting messages
		// 1, 2 and 3 so each list redraws; the messages go out even when a list stays empty. It
		// also calls goodsEditJson with the price just loaded. For a new recipe it runs with an
		// empty id. The timeout is 20 s with Volley's default retry count and backoff.
		String url2 = AddressData.URLhead + "?c=goods&a=edit_goods&goods_id=" + good_ID;
 		System.out.println("--编辑页面url:"+url2);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url2, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// getString never returns null, so this passes whenever the data key
							// exists; a missing key throws and is caught below.
							if (response.getString("data") != null|| !"".equals(response.getString("data"))) {
								JSONObject jsonData = response.getJSONObject("data");
								editContent.setText(jsonData.getString("goods_name"));
								editContent2.setText(jsonData.getString("goods_desc").toString());
								good_zhizuoshijian.setText(jsonData.getString("making_times"));
								goodedit_tips.setText(jsonData.getString("instructions"));
								
								goods_add_shichang.setText(jsonData.getString("market_price"));
								goods_add_suggest.setText(jsonData.getString("suggested_price"));
								goods_add_kucun.setText(jsonData.getString("goods_number"));
								// In "bj" mode the purchase field shows shop_price, the sale field
								// shows suggested_price, and the suggested-price section is
								// hidden; otherwise caigou_price and shop_price are used.
								if ("bj".equals(bianjiPrice)) {
									//无建议零售价
									goods_add_caigou.setText(jsonData.getString("shop_price"));
									sjPrice = jsonData.getString("suggested_price");
									// Setting this text fires the sale-price watcher. That sets
									// priceBoo and replaces the market price just loaded with 1.1
									// × this price, so a loaded 15 turns the market field into
									// 16.50.
									goods_add_shoujia.setText(jsonData.getString("suggested_price"));
									suggest_linear.setVisibility(View.GONE);
									suggest_linear_view.setVisibility(View.GONE);
								} else {
									goods_add_caigou.setText(jsonData.getString("caigou_price"));
									sjPrice = jsonData.getString("shop_price");
									goods_add_shoujia.setText(jsonData.getString("shop_price"));
								}
								goodsEditJson();
								String myFenlei = jsonData.getString("cat_id").toString();
								showFenlei = jsonData.getString("cat_name").toString();// 分类
								showDiannei = "⊙"+jsonData.getString("supplier_cat_name").toString();// 店内分类
								showPinpai = "⊙"+jsonData.getString("brand_name").toString();// 品牌
								goods_add_totalfenlei.setText(showFenlei);
								// The category text and id go into goods_add_totalfenlei's text
								// and tag, the same pair the picker writes and the save code
								// reads.
								goods_add_totalfenlei.setTag(myFenlei);
								// Selects the first row whose label equals the loaded name. With
								// no match, or before the adapter exists, the spinner stays on row
								// 0, the placeholder.
								if(fenLeiNumDiannei !=0){
									for (int i = 0; i < fenLeiNumDiannei; i++) {
										if (showDiannei.equals(((String) adapter2.getItem(i)).toString())) {
											goods_add_twofenlei.setSelection(i, true);
											break;
										}
									}
								}
								if(brandNum !=0){
									for (int i = 0; i < brandNum; i++) {
										if (showPinpai.equals(((String) adapterbrand.getItem(i)).toString())) {
											goods_add_brand.setSelection(i, true);
											break;
										}
									}
								}
								// Any value other than "1" or "0" leaves both share buttons as
								// they were.
								if (jsonData.getString("is_shared").equals("1")) {
									sh_ok.setChecked(true);
									sh_no.setChecked(false);
								} else if (jsonData.getString("is_shared").equals("0")) {
									sh_no.setChecked(true);
									sh_ok.setChecked(false);
								}
								// Parsed only when the zhuliao text is neither empty nor "null";
								// each element becomes one bean with the main-ingredient fields
								// set.
								if (!jsonData.getString("zhuliao").equals("") && !jsonData.getString("zhuliao").equals("null") && jsonData.getString("zhuliao") != null) {
									//主料
									JSONArray zhuliaoArray = jsonData.getJSONArray("zhuliao");
 									for ( int i = 0, zhuliaoLen = zhuliaoArray.length(); i < zhuliaoLen; i++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.zhuid = zhuliaoArray.getJSONObject(i).getString("accessories_id");
										bean.goodsid = zhuliaoArray.getJSONObject(i).getString("goodsid");
										bean.zhuname = zhuliaoArray.getJSONObject(i).getString("name");
										bean.zhufenliang = zhuliaoArray.getJSONObject(i).getString("num");
										bean.zhudanjia = zhuliaoArray.getJSONObject(i).getString("price");
										bean.zhuzongjia = zhuliaoArray.getJSONObject(i).getString("amount");
										bean.zhudanwei = zhuliaoArray.getJSONObject(i).getString("goods_unit");
										listZhu.add(bean);
										
									}
 								}
								
								// Message 1 goes out whether or not any main ingredient was added;
								// changeLayout1 ignores an empty list.
								MyThreadPool.submit(new Runnable() {
									@Override
									public void run() {
										mHandler.sendEmptyMessage(1);
									}
								});
								if (!jsonData.getString("peiliao").equals("") && !jsonData.getString("peiliao").equals("null") && jsonData.getString("peiliao") != null) {
									//辅料
									JSONArray peiliaoArray = jsonData.getJSONArray("peiliao");
 									for (int i = 0, fuliaoLen = peiliaoArray.length(); i < fuliaoLen; i++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.peiid = peiliaoArray.getJSONObject(i).getString("accessories_id");
										bean.goodsid = peiliaoArray.getJSONObject(i).getString("goodsid");
										bean.peiname = peiliaoArray.getJSONObject(i).getString("name");
										bean.peifenliang = peiliaoArray.getJSONObject(i).getString("num");
										bean.peidanjia = peiliaoArray.getJSONObject(i).getString("price");
										bean.peizongjia = peiliaoArray.getJSONObject(i).getString("amount");
										bean.peidanwei = peiliaoArray.getJSONObject(i).getString("goods_unit");
										listPei.add(bean);
									
									}
 								}
								MyThreadPool.submit(new Runnable() {
									@Override
									public void run() {
										mHandler.sendEmptyMessage(2);
									}
								});
								// Method steps: each bean gets its text, image, cost and making
								// time.
								if (!jsonData.getString("gongyi").equals("") && !jsonData.getString("gongyi").equals("null")&& jsonData.getString("gongyi") != null) {
									JSONArray otherArray = jsonData.getJSONArray("gongyi");//做法
									for (int i = 0; i < otherArray.length(); i++) {
										GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
										bean.zuofaid = otherArray.getJSONObject(i).getString("accessories_id");
										bean.goodsid = otherArray.getJSONObject(i).getString("goodsid");
										bean.zuofaname = otherArray.getJSONObject(i).getString("goods_con");
										bean.zuofaimage = otherArray.getJSONObject(i).getString("img");
										bean.zuofachengben = otherArray.getJSONObject(i).getString("price");
										bean.zuofareadytime = otherArray.getJSONObject(i).getString("making_time");
										listZuofa.add(bean);
										
 									}
								}
								MyThreadPool.submit(new Runnable() {
									@Override
									public void run() {
										mHandler.sendEmptyMessage(3);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(
				20000, // 超时时间
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // 默认最大尝试次数
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 默认退避乘数
		request.setTag("zhuliaoshow");
		Myapplication.getHttpQueues().add(request);
	}
	
    //改变后再次布局--相当于提交表单
    private void fabuClick() {
    	// Posts the edited recipe to goods_update. user_rank gets one entry per id in mSetNum that
    	// matches a rank_id in mList, carrying that rank's rank_num as user_price; mList has to be
    	// loaded whenever mSetNum is non-empty. brand_id and supplier_cat_id come from the ToId
    	// lists at the spinners' positions, so row 0 sends "-1". supplier_status is baocunFabu.
    	String fabuUrl = AddressData.URLhead + "?c=goods&a=goods_update";
 		JSONArray mJsonArray = new JSONArray();
    	for (String tmpNum: mSetNum) {
			for (int k = 0; k < mList.size(); k++) {
				if (tmpNum.equals(mList.get(k).rank_id)) {
					try {
						JSONObject couponTypeJson = new JSONObject();
						couponTypeJson.put("rank_id",tmpNum);
						couponTypeJson.put("user_price",mList.get(k).rank_num);
						mJsonArray.put(couponTypeJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		JSONObject requestData = new JSONObject();
		try {
 			requestData.put("goods_id",good_ID);
			requestData.put("making_times", good_zhizuoshijian.getText().toString());
			requestData.put("instructions", goodedit_tips.getText().toString());
 			// An empty category text sends "-1"; otherwise the tag set by the picker or by
 			// orderDatajson is sent.
 			if (!goods_add_totalfenlei.getText().toString().equals("")) {
				requestData.put("cat_id", goods_add_totalfenlei.getTag().toString());
			} else {
				requestData.put("cat_id", "-1");
			}
			if (goods_add_brand.getSelectedItem() != null) {
				requestData.put("brand_id", listbrandToId.get(goods_add_brand.getSelectedItemPosition()).get("brand_id"));
			} else {
				requestData.put("brand_id", "-1");
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				requestData.put("supplier_cat_id", listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));
			} else {
				requestData.put("supplier_cat_id", "-1");
			}
			requestData.put("goods_name", editContent.getText().toString());
			requestData.put("caigou_price", goods_add_caigou.getText().toString());
			requestData.put("suggested_price", goods_add_suggest.getText().toString());
			requestData.put("goods_desc", editContent2.getText().toString());
			requestData.put("shop_price", goods_add_shoujia.getText().toString());
			requestData.put("market_price", goods_add_shichang.getText().toString());
			// org.json drops a key put with null, so if the stock field never changed,
			// goods_number is left out of the request.
			requestData.put("goods_number", kcNum);
 			requestData.put("user_rank", mJsonArray);
 			requestData.put("is_shared", ifShare);
 			requestData.put("supplier_status", baocunFabu);
 		} catch (JSONException e1) {
 			e1.printStackTrace();
 		}
		System.out.println("-----------发布商品信息object数据:" + requestData);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				fabuUrl, requestData, new Response.Listener<JSONObject>() {
 					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("-----------发布商品返回信息object数据:" + response.getString("errcode"));
							// On errcode "0" the live CaiPuMineActivity is told to reload and this
							// screen finishes, so that screen must still exist; any other code is
							// ignored without a message.
							if (response.getString("errcode").equals("0")) {
								Toast.makeText(CaiPuCreateShouBianActivity.this, "修改"+ response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
  								CaiPuMineActivity.instance.goodsMJson();
								finish();
							}
						} catch (JSONException e1) {
 							e1.printStackTrace();
 						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(CaiPuCreateShouBianActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});

  		request.setTag("fabu");
		Myapplication.getHttpQueues().add(request);

	}
	
	private String cityID;
 	private String ifShare = "1";//是否分享菜谱标识
	/**
	 * Creates the recipe through goods_insert. Gallery names are joined with commas in list order,
	 * for example a.jpg,b.jpg. Rank prices, category, brand and shop category are built as in
	 * fabuClick, plus type "1". On errcode "0", the goods_id inside errorMessage replaces good_ID;
	 * if it is non-empty, the add button hides and the recipe is reloaded from the server.
	 */
	private void submitData() {
		String url = AddressData.URLhead + "?c=goods&a=goods_insert";
		StringBuilder sbImg = new StringBuilder();
		if (imggumbList.size() != 0) {
			for (int i = 0; i < imggumbList.size(); i++) {
				if (i != 0) {
					sbImg.append(",");
				}
				sbImg.append(imggumbList.get(i).get("idname"));
			}
		}
		JSONArray mJsonArray = new JSONArray();
    	for (String tmpNum: mSetNum) {
			for (int k = 0; k < mList.size(); k++) {
				if (tmpNum.equals(mList.get(k).rank_id)) {
					try {
						JSONObject couponTypeJson = new JSONObject();
						couponTypeJson.put("rank_id",tmpNum);
						couponTypeJson.put("user_price",mList.get(k).rank_num);
						mJsonArray.put(couponTypeJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
 		final JSONObject requestData = new JSONObject();
		try {
			requestData.put("user_id", sp.getString("user_id", ""));
			if (!goods_add_totalfenlei.getText().toString().equals("")) {
 			requestData.put("cat_id", goods_add_totalfenlei.getTag().toString());
 			} else {
 			requestData.put("cat_id", "-1");
			}
			if (goods_add_brand.getSelectedItem() != null) {
				requestData.put("brand_id", listbrandToId.get(goods_add_brand.getSelectedItemPosition()).get("brand_id"));
			} else {
				requestData.put("brand_id", "-1");
			}
			if (goods_add_twofenlei.getSelectedItem() != null) {
				requestData.put("supplier_cat_id", listdianneiToId.get(goods_add_twofenlei.getSelectedItemPosition()).get("cat_id"));
			} else {
				requestData.put("supplier_cat_id", "-1");
			}
			requestData.put("goods_name", editContent.getText().toString());
			// Entry 0 becomes the thumbnail; the addsure validation ensures there is at least one
			// image before this runs.
			requestData.put("goods_thumb", imggumbList.get(0).get("idname"));
			requestData.put("goods_gallery", sbImg.toString());
			requestData.put("goods_desc", editContent2.getText().toString());
			requestData.put("shop_price", goods_add_shoujia.getText().toString());
			requestData.put("market_price", goods_add_shichang.getText().toString());
			requestData.put("caigou_price", goods_add_caigou.getText().toString());
			requestData.put("suggested_price", goods_add_suggest.getText().toString());
			requestData.put("goods_number", kcNum);
 			requestData.put("user_rank", mJsonArray);
 			requestData.put("type", "1");
 			requestData.put("is_shared", ifShare);//1:分享 0：不分享
 		} catch (JSONException e1) {
 			e1.printStackTrace();
		}
		System.out.println("-----------提交美食信息object数据:" + requestData);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, requestData, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("errcode").equals("0")) {
								JSONObject orgJson =  response.getJSONObject("errorMessage");
  								// From here good_ID holds the server id, so later collect,
  								// ingredient and reload actions use it.
  								good_ID = orgJson.getString("goods_id");
								System.out.println("-----------返回的信息:" + response.getString("errorMessage"));
  								System.out.println("-----------返回的信息ID:" + good_ID);
								if (!"".equals(good_ID)) {
									Toast.makeText(CaiPuCreateShouBianActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
  									addsure.setVisibility(View.GONE);
				    				orderDatajson();
								}
							}

						} catch (JSONException e1) {
 							e1.printStackTrace();
 						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(CaiPuCreateShouBianActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("submitData221");
		Myapplication.getHttpQueues().add(request);

	}
	/**
	 * Sent as supplier_status by fabuClick; this code only ever holds "2".
	 */
	private String baocunFabu = "2";//保存或发布

	/**
	 * When opened from the collection list ("sc"), that list is reloaded from its first page on
	 * the way out, if it is still open.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if ("sc".equals(ifshoucang) && CaiPuCollectActivity.instance != null) {
			CaiPuCollectActivity.instance.page = 1;
			CaiPuCollectActivity.instance.Collection();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Creates a new item from this recipe on the server and opens it in the next screen.
		case R.id.goodedit_fabu:
 			newXinCaipin();
	 		break;
		case R.id.goodedit_nameclick:
			// Toggles the upper section, swapping the arrow image and the corner label with it.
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
		case R.id.goods_add_zhulinear://新建主料
			// Every ingredient and method action needs a saved recipe id, since the next screens
			// work on good_ID. Add screens get empty fields for a new entry, and all of them get
			// daibianji and goodOrcaipu "caipu".
			if ("".equals(good_ID) || "null".equals(good_ID) || good_ID == null) {
				Toast.makeText(this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent8 = new Intent(this, GoodsZhuPeiAddActivity.class);
				intent8.putExtra("typeZP", "1");//主料
				intent8.putExtra("good_ID", good_ID);
				intent8.putExtra("accessories_id", "");//修改时：主料id
				intent8.putExtra("num", "");//数量
				intent8.putExtra("name", "");//名称
				intent8.putExtra("price", "");//单价
				intent8.putExtra("amount", "");//总价
				intent8.putExtra("goods_unit", "");//单位
				intent8.putExtra("daibianji",bianjiPrice);
				intent8.putExtra("goodOrcaipu","caipu");
				
				startActivity(intent8);
			}
			break;
		case R.id.goodedit_zhuliaoclick://管理主料
			if ("".equals(good_ID) || "null".equals(good_ID) || good_ID == null) {
				Toast.makeText(this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent91 = new Intent(this, GoodsZhuPeiManageActivity.class);
				intent91.putExtra("good_ID", good_ID);
				intent91.putExtra("typeZP", "1");
				intent91.putExtra("daibianji",bianjiPrice);
				intent91.putExtra("goodOrcaipu","caipu");
				startActivity(intent91);
			}
			break;
		case R.id.gotoadd_peiliao://新建辅料
			if ("".equals(good_ID) || "null".equals(good_ID) || good_ID == null) {
				Toast.makeText(this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent12 = new Intent(this, GoodsZhuPeiAddActivity.class);
				intent12.putExtra("typeZP", "2");
				intent12.putExtra("good_ID", good_ID);
				
				intent12.putExtra("accessories_id", "");//修改时：辅料id
				intent12.putExtra("num", "");//数量
				intent12.putExtra("name", "");//名称
				intent12.putExtra("price", "");//单价
				intent12.putExtra("amount", "");//总价
				intent12.putExtra("goods_unit", "");//单位
				intent12.putExtra("daibianji",bianjiPrice);
				intent12.putExtra("goodOrcaipu","caipu");
				
				startActivity(intent12);
			}
			break;
		case R.id.goodedit_peiliaoclick://管理辅料
			if ("".equals(good_ID) || "null".equals(good_ID) || good_ID == null) {
				Toast.makeText(this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}else {
			Intent intent9 = new Intent(this, GoodsZhuPeiManageActivity.class);
			intent9.putExtra("good_ID", good_ID);
			intent9.putExtra("typeZP", "2");
			intent9.putExtra("daibianji",bianjiPrice);
			intent9.putExtra("goodOrcaipu","caipu");
			startActivity(intent9);
			}
			break;
		case R.id.goodedit_zuofaclick:
			if ("".equals(good_ID) || "null".equals(good_ID) || good_ID == null) {
				Toast.makeText(this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent10 = new Intent(this, GoodsZuofaManageActivity.class);
				intent10.putExtra("good_ID", good_ID);
				intent10.putExtra("daibianji",bianjiPrice);
				intent10.putExtra("goodOrcaipu","caipu");
				startActivity(intent10);
			}
			break;
		case R.id.gotoadd_zuofa:
			if ("".equals(good_ID) || "null".equals(good_ID) || good_ID == null) {
				Toast.makeText(this, "请先创建菜品", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent11 = new Intent(this, GoodsZuofaAddActivity.class);
				intent11.putExtra("good_ID", good_ID);
				intent11.putExtra("accessories_id", "");//修改时：主料id
				intent11.putExtra("img", "");//图片
				intent11.putExtra("goods_con", "");//内容
				intent11.putExtra("price", "");//价格
				intent11.putExtra("making_time", "");//时间
				intent11.putExtra("goodOrcaipu","caipu");
				intent11.putExtra("daibianji",bianjiPrice);
				startActivity(intent11);
			}
			break;

		case R.id.goodedit_collect:
			//收藏
			if (!sp.getString("user_id", "").equals("")) {
				String url = AddressData.URLhead + "index.php?c=goods&a=addcollect&id=" + good_ID
						+ "&uid=" + sp.getString("user_id", "")+"&cityid="+cityID+"&is_attention=1";
				// Both directions send the same addcollect URL; the current label only decides
				// which label is shown after the reply.
				if ("已收藏".equals(goodedit_collect.getText().toString())) {
					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.GET, url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										Toast.makeText(CaiPuCreateShouBianActivity.this,
												response.getString("errorMessage"), 2000).show();
										goodedit_collect.setText("未收藏");
									} catch (JSONException e) {
										e.printStackTrace();
										
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
								}
							});
					request.setTag("collection");
					Myapplication.getHttpQueues().add(request);
				} else {
					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.GET, url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										Toast.makeText(CaiPuCreateShouBianActivity.this,
												response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
										goodedit_collect.setText("已收藏");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
								}
							});
					request.setTag("collection");
					Myapplication.getHttpQueues().add(request);
				}
				
			} else {
				Intent intent7 = new Intent();
				intent7.putExtra("goodsID", good_ID);
				intent7.putExtra("cartlogin", "cartlogin");
				intent7.setClass(this, LoginActivity.class);
				startActivity(intent7);
				finish();
			}
			
			break;
		case R.id.goodedit_times:
			showZhiZuoDialog();
			break;
		case R.id.addsure:
			// Checks name, sale price, stock, gallery and share choice in that order; the first
			// failure shows a toast and nothing is sent.
			if ("".equals(editContent.getText().toString())) {
				Toast.makeText(this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(goods_add_shoujia.getText().toString())) {
				Toast.makeText(this, "商品售价不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(goods_add_kucun.getText().toString())) {
				Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
			} else if (imggumbList.size() <= 0) {
				Toast.makeText(this, "商品相册不能为空", Toast.LENGTH_SHORT).show();
			} else if (!sh_ok.isChecked() && !sh_no.isChecked()) {
				Toast.makeText(this, "请选择是否共享此菜谱", Toast.LENGTH_SHORT).show();
			} else {
				submitData();
			}
			break;
		case R.id.order_back:
			// Same collection-list reload as onBackPressed before closing.
			if ("sc".equals(ifshoucang) && CaiPuCollectActivity.instance != null) {
				CaiPuCollectActivity.instance.page = 1;
				CaiPuCollectActivity.instance.Collection();
			}
			finish();
			break;
		
		case R.id.addgood_fengmian:
			showChoicePicWindow(v, 4);
			break;

		default:
			break;
		}
		
	}
	
	private void showZhiZuoDialog() {
		final AlertDialog dailog = new AlertDialog.Builder(this).create();
		dailog.show();
		final Window window = dailog.getWindow();
		window.setContentView(R.layout.activity_goods_dialog_goodmake_time);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final RadioGroup group = (RadioGroup) window.findViewById(R.id.group);
		TextView dialog_sure = (TextView) window.findViewById(R.id.dialog_sure);
		TextView dialog_cancle = (TextView) window.findViewById(R.id.dialog_cancle);
		
		dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last checked button wins: its text becomes the shown making time and its tag
				// becomes reminding_time. With none checked, ttttt keeps its previous value.
				for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.isChecked()) {
                    	ttttt = rb.getText().toString();
                    	reminding_time = rb.getTag().toString();
                    }
                }
             good_zhizuoshijian.setText(ttttt);
             dailog.cancel();
			}
		 
		});
		dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dailog.cancel();				
			}
		});
	}
	
	//轮播图
	 private void imageLunbo() {
		 	// Fetches slideshow image URLs for this recipe and city, appends them to
		 	// advertiseArray, then adds one slideshow view to the board. If data is not an array,
		 	// the JSON error is caught and the board is still built from whatever advertiseArray
		 	// already holds. The board null check covers a reply that arrives after onDestroy has
		 	// cleared it.
		 	final String imeUrl = AddressData.URLhead
					+ "index.php?c=goods&a=piclist&id=" + good_ID+"&cityid="+cityID;
			System.out.println("-----商品编辑轮播图片："+imeUrl);
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.GET, imeUrl, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								JSONArray jsonArr = response.getJSONArray("data");
								if (!response.getString("data").equals("null")) {
									int jsonArrLen = jsonArr.length();
									for (int i = 0; i < jsonArrLen; i++) {
										if(CaiPuCreateShouBianActivity.this.advertiseArray != null){
										CaiPuCreateShouBianActivity.this.advertiseArray.put(jsonArr.getJSONObject(i).getString("img_url"));
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (CaiPuCreateShouBianActivity.this.llAdvertiseBoard != null && advertisements2 != null) {
								CaiPuCreateShouBianActivity.this.llAdvertiseBoard.addView(advertisements2
										.initView( CaiPuCreateShouBianActivity.this.advertiseArray));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

					});
			request.setTag("imiage33");
			Myapplication.getHttpQueues().add(request);
			return;
		
		
	}
	
	 @Override
		protected void onDestroy()  
		{  
	        // The views are removed and the field nulled so a late slideshow reply finds no board
	        // to add to.
	        if (llAdvertiseBoard != null) {  
	        	llAdvertiseBoard.removeAllViews();  
	        	llAdvertiseBoard = null;  
	        }  
	        setContentView(R.layout.a);  
	        if (instance == this) {
	        	instance = null;
	        }
	        super.onDestroy();  
		} 
	 
	 //新建菜品跳入下一个页面
	 private void newXinCaipin() {
		 // Asks the Recipes goods_insert endpoint to create a new item from this recipe for the
		 // user. On errcode "0" it opens CaiPuCreateActivity with the returned id and passes this
		 // screen's mode extras along. Failures are ignored.
		 String goodUrl = AddressData.URLhead + "?c=Recipes&a=goods_insert&goods_id="+ good_ID + "&uid=" + sp.getString("user_id", "");
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.GET, goodUrl, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response.getString("errcode").equals("0")) {	
									JSONObject orgJsonData =  response.getJSONObject("errorMessage");
									// This local variable shadows the field, so this screen keeps
									// its own id.
									String good_ID = orgJsonData.getString("goods_id");
									Intent i = new Intent(CaiPuCreateShouBianActivity.this, CaiPuCreateActivity.class);
									i.putExtra("good_ID", good_ID);
									i.putExtra("jiafeiType", jiafeiType);
									i.putExtra("daibianji", bianjiPrice);
									i.putExtra("DAIBIAN", DAIBIAN);
									i.putExtra("ShouBian", ShouBian);
									startActivity(i);
								}
							

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			request.setTag("collection2");
		
			
			
			Myapplication.getHttpQueues().add(request);
	 }

}
