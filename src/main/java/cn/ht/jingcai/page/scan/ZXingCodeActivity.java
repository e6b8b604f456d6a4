/*
 * Scans product barcodes with a camera view, searches the server for goods matching the code and
 * pages the results into a list whose rows can change cart quantities. A scan result or a typed
 * number goes into the input box, and changeData resets the paging before showList posts the
 * search with Volley. The response handler parses goods into beans and hands the list to
 * showListView, which creates the inner adapter once and afterwards only swaps its data. Scrolling
 * to the end calls onLoad, which uses getLoadData to fetch the next page until pagecount is
 * reached. Row clicks update the static cart map in AddressData and the tab badge, and write the
 * new quantity back into list through the static Instance.
 */
package cn.ht.jingcai.page.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.MyImageView;
import cn.ht.jingcai.page.RefreshableView;
import cn.ht.jingcai.page.ShoppingCartDaiGouActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the scanner's delegate for scan callbacks, as the click listener for the buttons and as
 * the list's load listener for paging.
 */
public class ZXingCodeActivity extends BaseActivity implements
		QRCodeView.Delegate, View.OnClickListener, LoadListView.ILoadListener {
	private ZXingView mQRCodeView;
	private EditText zxing_input;
	private TextView daigou_paymoney;

	private Myapplication myapp;
	/**
	 * 是否开启闪光灯
	 */
	private boolean flag = true;
	ClassificationGoodsBeanAdapters classificationGoodsBeanAdapter;
	List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();
	/**
	 * userID comes from the launching intent and is sent as user_id with every search; changeNum
	 * also hands it to the adapter as the row user id.
	 */
	private String id, userID;// 传入信息:父分类ID
	private String ui;// 登录用户id
	/**
	 * Starts at 1 and is reset to 1 by every new search; getLoadData raises it, and the response
	 * handler uses page == 1 to replace list rather than append to it.
	 */
	private int page = 1;// 当前页
	/**
	 * Becomes true once page reaches pagecount; onLoad passes it to lv.over so the list stops
	 * offering more pages.
	 */
	private boolean over;// 判断是否最后一页
	private LoadListView lv;// 加载listview
	/**
	 * Read from pageinfo.pagecount in each response that has one; until then it is 0, so
	 * getLoadData treats page 1 as the last page.
	 */
	private int pagecount;// 总页数
	/**
	 * Overwritten from the shared preferences on every showList call before it is sent.
	 */
	private String brand = "0";// 品牌id
	/**
	 * Replaced in onCreate by the stored CityId, falling back to "0".
	 */
	private String cityID = "0";
	private String sort = "shop_price";// 排序条件
	private String order = "ASC";// 排序条件:ASC 或 DESC
	private RefreshableView searchSV;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	/**
	 * Static handle used by the adapter's click handlers to write quantities back into list;
	 * onDestroy clears it only if it still points to this activity.
	 */
	public static ZXingCodeActivity Instance;// this
	/**
	 * Read from the intent in onCreate and compared with "daigou" when the screen is closed.
	 */
	private String bottomLine;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// requestWindowFeature has to run before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the keyboard hidden when the screen opens and resizes the layout when it appears,
		// so the list stays visible above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.ac_zxing_layout);
		myapp = (Myapplication) getApplication();
		// Registers this activity with AppClose so it can be finished together with the other
		// screens.
		AppClose.getInstance().addActivity(this);

		Instance = this;

		bottomLine = getIntent().getStringExtra("BottomLine");

		cityID = prefCityId.getString("CityId", "0");
		// The launching intent must carry a "userID" string extra: getStringExtra returns null
		// otherwise, and the toString call throws.
		userID = getIntent().getStringExtra("userID").toString();
		// 初始化控件
		initView();
	}

	/**
	 * 如果没有则生成新对象
	 */
	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lv = (LoadListView) findViewById(R.id.goods_Lv);
		mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
		mQRCodeView.setDelegate(this);

		zxing_input = (EditText) findViewById(R.id.zxing_edit);
		ImageButton go_back = (ImageButton) findViewById(R.id.zxing_dosearch);
		ImageButton order_back = (ImageButton) findViewById(R.id.order_back);
		// Limits the soft keyboard to digits, matching the digits-only check that scanned results
		// must pass.
		zxing_input.setInputType(InputType.TYPE_CLASS_NUMBER);

		// 添加监听
		if (searchSV != null) {
			// The pull-to-refresh listener is registered only when searchSV has been set. Each
			// refresh waits 1.5 s and then reloads from page 1.
			searchSV.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
				@Override
				public void onRefresh() {
					try {
						Thread.sleep(1500);
						over = false;
						page = 1;
						if (list != null) {
							list.clear();
						}
						if (lv != null) {
							showList();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					searchSV.finishRefreshing();
				}
			}, 0);
		}
		daigou_paymoney = (TextView) findViewById(R.id.daigou_paymoney);
		daigou_paymoney.setOnClickListener(this);
		bt1 = (Button) findViewById(R.id.bt1);
		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);

		order_back.setOnClickListener(this);
		go_back.setOnClickListener(this);
	}

	/**
	 * 判断是不是数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNumeric(String str) {
		// matches() needs the whole string to be digits: "6901234567892" gives true and "ABC-123"
		// gives false. An empty string also gives true, because * allows zero digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	// 展示相关方法
	@Override
	protected void onStart() {
		super.onStart();
		// The camera preview has to be running before the style, the scan frame and startSpot take
		// effect. onStop closes it, and this method reopens it when the screen returns.
		mQRCodeView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
		mQRCodeView.changeToScanBarcodeStyle(); // 切换成扫描条码样式
		mQRCodeView.showScanRect();// 显示扫描框
		mQRCodeView.startSpot();// 开始识别
	}

	@Override
	protected void onStop() {
		mQRCodeView.stopCamera(); // 关闭预览
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mQRCodeView.onDestroy(); // 销毁二维码扫描控件
		if (Instance == this) {
			Instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 震动
	 */
	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// A 200 ms vibration is the feedback that a code was read.
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		vibrate();
		// Recognition is started again at once, so the next code can be read without pressing
		// anything.
		mQRCodeView.startSpot(); // 开始识别
		if (isNumeric(result)) {
			zxing_input.setText(result);
		} else {
			Toast.makeText(this, "请扫描有效的条形码", Toast.LENGTH_SHORT).show();
		}
		// The search runs even for a rejected scan, using whatever number is already in the input
		// box. It starts again from page 1.
		changeData();
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
	}

	/**
	 * 搜索
	 */
	private void changeData() {
		// Runs only once the list view has been found. The adapter is notified right after list is
		// cleared, so old rows vanish before the new request returns.
		if (lv != null) {
			page = 1;
			if (list != null) {
				list.clear();
			}
			if (classificationGoodsBeanAdapter != null) {
				classificationGoodsBeanAdapter.notifyDataSetChanged();
			}
			over = false;
			showList();
		}
	}

	/**
	 * 更新指定位置商品的购买数量并刷新列表
	 * 
	 * @param num
	 * @param postion
	 */
	public void changeNum(String num, int postion) {
		// Stores num as the row's cart quantity, which getView shows in the count box. postion
		// must be a valid index into list, and nothing happens before the adapter exists.
		if (classificationGoodsBeanAdapter != null) {
			list.get(postion).attrs = num;
			classificationGoodsBeanAdapter.onDateChange(list, userID);
		}
	}

	/**
	 * 全部数据，分页
	 */
	public void showList() {
		// The category, user and brand are read fresh from the preferences on every call, so a
		// change there applies to the next page request.
		String id = sp.getString("brande_goodsId", "");// 获取选中分类id
		ui = sp.getString("user_id", "");
		brand = sp.getString("brand_id", "");
		String url = AddressData.URLhead + "index.php?c=category&a=bar_code";
		Map<String, Object> data = new HashMap<String, Object>();

		// Both branches put the same keys and values, so the request is the same whether or not
		// searchName is set.
		if (!(sp.getString("searchName", "").equals(""))) {
			data.put("uid", ui);// 用户id
			data.put("user_id", userID);
			data.put("identity", "0");// 身份标识
			data.put("id", id);// 分类id
			data.put("page", page);// 当前页
			data.put("brand", brand);// 品牌id
			data.put("price_max", "0");// 价格区间:最大值
			data.put("price_min", "0");// 价格区间:最小值
			data.put("keywords", "");// 模糊搜索词
			// The barcode is whatever the input box holds right now, so a scan must write it there
			// before the search runs.
			data.put("bar_code", zxing_input.getText().toString());
			data.put("filter_attr", "0");// 筛选属性:默认为0
			data.put("sort", sort);// 排序条件
			data.put("order", order);// 排序条件:ASC 或 DESC
			data.put("cityid", cityID);
		} else {
			data.put("uid", ui);// 用户id
			data.put("user_id", userID);
			data.put("identity", "0");// 身份标识
			data.put("id", id);// 分类id
			data.put("page", page);// 当前页
			data.put("brand", brand);// 品牌id
			data.put("price_max", "0");// 价格区间:最大值
			data.put("price_min", "0");// 价格区间:最小值
			data.put("keywords", "");// 模糊搜索词
			data.put("bar_code", zxing_input.getText().toString());
			data.put("filter_attr", "0");// 筛选属性:默认为0
			data.put("sort", sort);// 排序条件
			data.put("order", order);// 排序条件:ASC 或 DESC
			data.put("cityid", cityID);
		}
		// 将Map参数转成Json
		JSONObject jsonObject = new JSONObject(data);
		System.out.println("url:" + url);
		System.out.println("post:" + jsonObject);
		// Posts the map as a JSON body. Volley delivers both callbacks on the main thread, so they
		// can touch the views directly.
		JsonObjectRequest java = new JsonObjectRequest(Method.POST, url,
				jsonObject, new Response.Listener<JSONObject>() {// 这个是结果接口，分别对应成功和失败的回调方法

					@Override
					public void onResponse(JSONObject arg0) {
						// The first page replaces list with a new one; later pages are appended
						// to the rows already shown.
						if (page == 1) {
							// The adapter keeps the old list object until showListView passes it
							// this new one.
							list = (new ArrayList<ClassificationGoodsBean>());
						}
						try {
							JSONObject parentWith = arg0
									.getJSONObject("data");
							ClassificationGoodsBean classification = null;
							String goodslist = parentWith
									.getString("goodslist");
							// A JSON null goods list shows a toast and adds no rows, so the
							// adapter is refreshed with no new rows.
							if (goodslist.equals("null") || goodslist == null) {
								Toast.makeText(ZXingCodeActivity.this, "无此内容", Toast.LENGTH_LONG)
										.show();
							} else {
								// pagecount is updated only when pageinfo is present; otherwise
								// the value from an earlier response stays in force.
								if (!(arg0.getJSONObject("data")
										.getString("pageinfo").equals("null"))) {
									JSONObject pageinfo = parentWith
											.getJSONObject("pageinfo");
									String aa = pageinfo
											.getString("pagecount");
									pagecount = Integer.valueOf(aa);// 总页数
								}
								JSONArray jsonArray = parentWith
										.getJSONArray("goodslist");
								int len = jsonArray.length();

								// getString throws JSONException when a key is missing. That ends
								// parsing for the page and skips showListView, while rows added
								// before it stay in list.
								for (int i = 0; i < len; i++) {
									classification = new ClassificationGoodsBean();
									classification.supplier_num = jsonArray
											.getJSONObject(i).getString(
													"supplier_num");
									classification.goods_id = jsonArray
											.getJSONObject(i).getString(
													"goods_id");
									classification.goods_thumb = jsonArray
											.getJSONObject(i).getString(
													"goods_thumb");
									classification.goods_img = jsonArray
											.getJSONObject(i).getString(
													"goods_img");
									classification.name = jsonArray
											.getJSONObject(i).getString("name");
									classification.shop_price = jsonArray
											.getJSONObject(i).getString(
													"shop_price");// 本店价格
									classification.market_price = jsonArray
											.getJSONObject(i).getString(
													"market_price");
									String szoke = jsonArray.getJSONObject(i)
											.getString("promote_price");

									// Empty or zero promotion prices are blanked, so getView falls
									// back to shop_price.
									if (szoke.equals("")
											|| szoke.equals("￥0.00元")
											|| szoke.equals("￥0元")
											|| szoke.equals("0")) {
										classification.promote_price = "";
									} else {
										classification.promote_price = szoke;
									}// 促销价格

									classification.yh = jsonArray
											.getJSONObject(i).getString("yh");
									classification.volume = jsonArray
											.getJSONObject(i)
											.getString("volume");
									classification.favourable = jsonArray
											.getJSONObject(i).getString(
													"favourable");
									classification.packages = jsonArray
											.getJSONObject(i).getString(
													"packages");
									classification.bonus = jsonArray
											.getJSONObject(i).getString("bonus");
									classification.sales_count = String
											.valueOf(jsonArray.getJSONObject(i)
													.getString("sales_count"));// 销量
									classification.suggested_price = jsonArray
											.getJSONObject(i).getString(
													"suggested_price");// 建议售价
									classification.profit_price = jsonArray
											.getJSONObject(i).getString(
													"profit_price");// 利润
									classification.is_on_price = jsonArray
											.getJSONObject(i).getString(
													"is_on_price");//
									// 控制是否显示代理、显示代理价、建议售价
									classification.isagency = jsonArray
											.getJSONObject(i).getString(
													"isagency");
									classification.isverifystatus = jsonArray
											.getJSONObject(i).getString(
													"isverifystatus");
									classification.isapplyagency = jsonArray
											.getJSONObject(i).getString(
													"isapplyagency");// 是否申请代理

									// cart_num becomes attrs, the quantity already in the cart;
									// "0" makes getView hide the minus button and the count box.
									classification.attrs = jsonArray
											.getJSONObject(i)
											.getString("cart_num").toString();// 商品已存入购物车的数量，不为0说明已有，为0说明没有
									String goodsAttr = jsonArray
											.getJSONObject(i).getString(
													"goods_attr");
									// For a goods item with attributes, attrId gets the id of the
									// first value of each attribute, so two attributes give two
									// ids. Each attribute needs at least one value, or
									// getJSONObject(0) throws.
									if (goodsAttr.equals("null")) {
										classification.attrId = null;
									} else {
										// 获取到商品属性
										JSONArray attr = jsonArray
												.getJSONObject(i)
												.getJSONArray("goods_attr");
										StringBuilder ids = new StringBuilder();
										JSONArray ja = new JSONArray();
										for (int j = 0; j < attr.length(); j++) {
											JSONObject o = attr.getJSONObject(j);
											JSONArray values = o
													.getJSONArray("values");
											JSONObject value = values
													.getJSONObject(0);
											// 将id存起来，
											ja.put(value.getString("id"));
										}
										classification.attrId = ja;
									}
									list.add(classification);
								}
							}
							// Also runs when the goods list was null, so the adapter is refreshed
							// either way.
							showListView(list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ZXingCodeActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets requests of this screen be found and cancelled by tag in the shared queue.
		java.setTag("avcGet");
		Myapplication.getHttpQueues().add(java);
	}

	/**
	 * 自定义的刷新adpter
	 * 
	 * @param list_L
	 */
	private void showListView(List<ClassificationGoodsBean> list_L) {
		// The first call creates the adapter, sets the load listener and the item click handler.
		// Later calls only swap the data, so the view keeps its scroll position.
		if (classificationGoodsBeanAdapter == null) {
			lv.setInterface(this);
			classificationGoodsBeanAdapter = new ClassificationGoodsBeanAdapters(
					this, list_L, ui, "fenshaiclass", myapp);
			if (lv != null) {
				lv.setAdapter(null);
				lv.setAdapter(classificationGoodsBeanAdapter);
				showListTo();
			}
		} else {
			classificationGoodsBeanAdapter.onDateChange(list_L, ui);
		}
	}

	/**
	 * 获取分页数据
	 */
	private void getLoadData() {
		// With pagecount 3 the pages go 1→2→3, and the call made on page 3 sets over. The next
		// page arrives asynchronously, and its response handler appends the rows.
		if (page >= pagecount) {
			over = true;
		} else {
			page = page + 1;
			showList();
		}
	}

	/**
	 * 自定义内部类
	 */
	public class ClassificationGoodsBeanAdapters extends BaseAdapter {
		private List<ClassificationGoodsBean> mlist;
		private String uid;
		private String svalue;
		private Context mContext;
		private Myapplication myapp;
		private LayoutInflater mInflater;
		/**
		 * One counter shared by all rows. Each click reloads it from that row's box when the box
		 * is not empty, so it holds the last row's value otherwise.
		 */
		private int count;

		public ClassificationGoodsBeanAdapters(Context mContext,
				List<ClassificationGoodsBean> mlist, String uid, String s,
				Myapplication myapp) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mlist = mlist;
			this.mContext = mContext;
			this.uid = uid;
			this.svalue = s;
			this.myapp = myapp;
		}

		/**
		 * 通知改变变量值
		 * 
		 * @param mlist
		 * @param uid
		 */
		public void onDateChange(List<ClassificationGoodsBean> mlist, String uid) {
			// Takes the passed list object itself as the new data and redraws all rows.
			this.mlist = mlist;
			this.uid = uid;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// Views are inflated once and their children are cached in a ViewHolder on the tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.classificationgoods_goods, null);
				holder.goods_thumb = (ImageView) convertView
						.findViewById(R.id.classificationgoodsImage);
				holder.name = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV1);
				holder.shop_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV2);
				holder.shop_profit_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV3);
				holder.sales_count = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV6);
				holder.market_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV4);
				holder.shop_suggested_price = (TextView) convertView
						.findViewById(R.id.classificationgoodsTV5);
				holder.shop_dl = (ImageView) convertView
						.findViewById(R.id.classificationgoodsTV7);
				holder.classAddNumL = (MyImageView) convertView
						.findViewById(R.id.classAddNumL);
				holder.classAddNumR = (MyImageView) convertView
						.findViewById(R.id.classAddNumR);
				holder.classAddNum = (EditText) convertView
						.findViewById(R.id.classAddNum);
				holder.classLL = (LinearLayout) convertView
						.findViewById(R.id.classLL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClassificationGoodsBean bean = mlist.get(position);
			final String goods_thumb = bean.goods_thumb;
			// The thumbnail URL is put on the image tag, so the async callback can tell whether
			// this recycled view still shows the same goods.
			holder.goods_thumb.setTag(goods_thumb);
			// The placeholder is set first, so a recycled view does not keep showing the previous
			// goods' image while loading.
			holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
			// 取出要显示的数据
			if (!(goods_thumb)
					.equals(AddressData.URLhead + "/data/common/images/no_picture.gif")) {
				// 当控件存在时才执行图片加载
				ViewGroup.LayoutParams layoutParams = holder.goods_thumb
						.getLayoutParams();
				ViewGroup.LayoutParams layoutParams1 = holder.goods_thumb
						.getLayoutParams();
				// Loads only when the view's layout height is not zero; the width and height are
				// passed as the target size for the bitmap.
				if (layoutParams1.height != 0 && goods_thumb != null) {
					holder.goods_thumb.setTag(goods_thumb);
					final ViewHolder viewHolder = holder;
					ImageUtil.img.imgBitmap(holder.goods_thumb, goods_thumb,
							layoutParams.width, layoutParams1.height,
							new ImageLoaderImg.imageInterface() {

								@Override
								public void imageload(Bitmap bitmap) {
									// Drops a bitmap that arrives after the view was reused for
									// another goods item.
									if (!goods_thumb.equals(viewHolder.goods_thumb.getTag())) {
										return;
									}
									if (bitmap != null) {
										viewHolder.goods_thumb
												.setImageBitmap(bitmap);
									} else {
										viewHolder.goods_thumb
												.setImageResource(R.drawable.ic_launcher);
									}
								}
							});
				}
			}

			holder.name.setText(bean.name);
			holder.sales_count.setText("销量：" + bean.sales_count);
			// 判断uid是否为空，如果不为空，则显示代理价；如果为空，则代理价也隐藏
			if (!uid.equals("") && (!uid.equals("0"))) {// 当没有用户id时：为0
				holder.market_price.setText("市场采购价：" + bean.market_price);
				holder.shop_profit_price.setText("利润：" + bean.profit_price);
				if (!bean.promote_price.equals("")) {
					holder.shop_price.setText(bean.promote_price);
				} else {
					holder.shop_price.setText(bean.shop_price);
				}

				// 判断用户是否申请过代理
				if (bean.isapplyagency.equals("0")) {
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					holder.shop_dl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String s = "";
							if (svalue.equals("fenshaiclass")) {
								s = "ClassificationFenShai";
							} else {
								s = "Classificationgoods";
							}
							HomePageActivity.Instance.agentSumbit(s,
									bean.goods_id, null, "0", bean.supplier_id);
						}
					});
				} else {
					holder.shop_dl.setOnClickListener(null);
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				}

				// When is_on_price is "0", a user who is neither an agent nor verified sees
				// sign-up prompts instead of prices. A verified user or an agent sees the real
				// prices.
				if (bean.is_on_price.equals("0")) {
					if (bean.isagency.equals("0")) {
						if (bean.isverifystatus.equals("0")) {
							// 不是代理时，显示要签约后查看
							holder.shop_price.setText("代理价签约后查看");
							holder.shop_suggested_price.setText("建议售价：签约后查看");
							holder.market_price.setText("市场采购价：签约后查看");
							holder.shop_profit_price.setText("利润：签约后查看");
						} else {
							holder.shop_dl
									.setBackgroundResource(R.drawable.agent_examin);
							holder.shop_dl.setVisibility(View.GONE);
							holder.shop_price.setVisibility(View.VISIBLE);
							holder.shop_suggested_price
									.setVisibility(View.VISIBLE);
							if (!bean.promote_price.equals("")) {
								holder.shop_price.setText(bean.promote_price);
							} else {
								holder.shop_price.setText(bean.shop_price);
							}
							holder.shop_suggested_price.setText("建议售价："
									+ bean.suggested_price);
							holder.market_price.setText("市场采购价："
									+ bean.market_price);
							holder.shop_profit_price.setText("利润："
									+ bean.profit_price);
						}
					} else {
						holder.shop_price.setVisibility(View.VISIBLE);
						holder.shop_suggested_price.setVisibility(View.VISIBLE);
						holder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						if (!bean.promote_price.equals("")) {
							holder.shop_price.setText(bean.promote_price);
						} else {
							holder.shop_price.setText(bean.shop_price);
						}
						holder.shop_suggested_price.setText("建议售价："
								+ bean.suggested_price);
					}
				} else {
					if (!bean.promote_price.equals("")) {
						holder.shop_price.setText(bean.promote_price);// 促销价格
					} else {
						holder.shop_price.setText(bean.shop_price);
					}
					holder.shop_suggested_price.setText("建议售价："
							+ bean.suggested_price);
				}
				// Quantity controls stay hidden for users who are neither agents nor verified.
				// Otherwise they show unless the shop price is empty or contains the not-reviewed
				// marker.
				if (bean.isagency.equals("0")
						&& bean.isverifystatus.equals("0")) {
					holder.classLL.setVisibility(View.GONE);
				} else {
					if (svalue.equals("fenshaiclass")) {
						if (bean.shop_price.contains("未审核")
								|| bean.shop_price.equals("")) {
							holder.shop_price.setTextSize(10);
							holder.classLL.setVisibility(View.GONE);
						} else {
							holder.shop_price.setTextSize(12);
							holder.classLL.setVisibility(View.VISIBLE);
						}

						// 后续显示的加减框
						if (!bean.attrs.equals("0")) {
							// 显示
							holder.classAddNumL.setVisibility(View.VISIBLE);
							holder.classAddNum.setVisibility(View.VISIBLE);
							holder.classAddNum.setText(bean.attrs);
						} else {
							// 隐藏
							holder.classAddNumL.setVisibility(View.INVISIBLE);
							holder.classAddNum.setVisibility(View.INVISIBLE);
							int num = Integer.valueOf(bean.supplier_num);
							if (num != 0) {
								num -= 1;
							}
							holder.classAddNum.setText(num + "");
						}
					}
				}
			} else {
				holder.shop_price.setText(bean.shop_price);// 非登陆状态
				if (svalue.equals("fenshaiclass")) {
					holder.shop_price.setTextSize(10);
				} else {
					holder.shop_price.setTextSize(12);
				}

				holder.classLL.setVisibility(View.GONE);
				// 非登录时提示登录后查看价格
				holder.shop_price.setText("代理价登录后查看");
				holder.shop_suggested_price.setText("建议售价：登录后查看");
				holder.market_price.setText("市场采购价：登录后查看");
				holder.shop_profit_price.setText("利润：登录后查看");
				holder.shop_dl.setVisibility(View.GONE);
			}

			// No attribute id or exactly one id means the quantity can be set in the row. More ids
			// hide minus and count and switch the icon, and the buttons then open the detail page.
			if (bean.attrId == null) {
				holder.classAddNumR.setBackgroundResource(R.drawable.goods_add);
			} else if (bean.attrId.length() == 1) {
				holder.classAddNumR.setBackgroundResource(R.drawable.goods_add);
			} else {
				holder.classAddNumL.setVisibility(View.INVISIBLE);
				holder.classAddNum.setVisibility(View.INVISIBLE);
				holder.classAddNumR.setBackgroundResource(R.drawable.jia3);
			}

			// 几个显示数量控制器的事件处理 多属性商品进入详细页面
			holder.classAddNumL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag;
					if (bean.attrId == null) {
						flag = true;
					} else if (bean.attrId.length() == 1) {
						flag = true;
					} else {
						flag = false;
					}
					if (!flag) {
						Intent intent = new Intent(mContext,
								ClassificationGoodsCart.class);
						intent.putExtra("id", bean.goods_id);
						mContext.startActivity(intent);
					} else {
						// The box value is parsed with Integer.valueOf, so it must hold digits.
						if (!holder.classAddNum.getText().toString().equals("")) {
							count = Integer.valueOf(holder.classAddNum
									.getText().toString());
						}
						int num = Integer.valueOf(bean.supplier_num);
						// Counts above the minimum go down by one: with supplier_num 5, 7 becomes
						// 6. At 5 the else branch removes the goods: controls hidden, box reset to
						// 4, count 0 and the minimum-order toast.
						if (count > 1
								&& (num == 0 || count > Integer
										.valueOf(num))) {
							count -= 1;
							holder.classAddNum.setText(String.valueOf(count));
						} else {
							// 隐藏相关按钮
							holder.classAddNumL.setVisibility(View.INVISIBLE);
							holder.classAddNum.setVisibility(View.INVISIBLE);
							if(num != 0)
							{
								num = num-1;
							}
							holder.classAddNum.setText(num + "");
							count = 0;
							// count is 0 here, so the toast depends only on num being non-zero.
							if (num != 0 && count <= num) {
								Toast.makeText(mContext,
										"该商品最低起售量为" + bean.supplier_num + "件",
										Toast.LENGTH_SHORT).show();
							}
						}
						String tabmsg = myapp.getTabmsg().getText().toString();// 获取到当前的右下角显示数量
						// If the row was just emptied, the badge drops by num + 1, the old minimum
						// quantity: with supplier_num 5, num is now 4 and the badge falls by 5.
						// Otherwise it falls by 1. A badge of 0 is hidden.
						if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {// 不可见就说明当前为0
							int tab = Integer.valueOf(tabmsg) - num - 1;
							myapp.getTabmsg().setText(tab + "");
							myapp.getTabmsg().setVisibility(View.VISIBLE);
							if (tab == 0) {
								myapp.getTabmsg().setVisibility(View.GONE);
							}
						} else {
							int tab = Integer.valueOf(tabmsg) - 1;
							myapp.getTabmsg().setText(tab + "");
							myapp.getTabmsg().setVisibility(View.VISIBLE);
							if (tab == 0) {
								myapp.getTabmsg().setVisibility(View.GONE);
							}
						}
						// 做添加到购物车属性
						Map<String, Object> classGoodsMap = new HashMap<String, Object>();
						classGoodsMap.put("spec", bean.attrId);// spec
						classGoodsMap.put("goods_id", bean.goods_id);// goods_id
						classGoodsMap.put("number", count);// number
						AddressData.classSet.add(bean.goods_id);
						AddressData.classGoodsMap.put(bean.goods_id,
								classGoodsMap);

						// HomePageActivity.Instance must exist here, or this call throws.
						HomePageActivity.Instance.infoCart(0);
						// 执行方法后刷新页面上的购买数量;
						ZXingCodeActivity.Instance.list.get(position).attrs = ""+count;
					}
				}
			});

			holder.classAddNumR.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag;
					if (bean.attrId == null) {
						flag = true;
					} else if (bean.attrId.length() == 1) {
						flag = true;
					} else {
						flag = false;
					}
					if (!flag) {
						Intent intent = new Intent(mContext,
								ClassificationGoodsCart.class);
						intent.putExtra("id", bean.goods_id);
						mContext.startActivity(intent);
					} else {
						if (!holder.classAddNum.getText().toString().equals("")) {
							count = Integer.valueOf(holder.classAddNum
									.getText().toString());
						}
						int tab;
						String tabmsg = myapp.getTabmsg().getText().toString();// 获取到当前的右下角显示数量
						// From the hidden state the box holds the minimum minus one, so the badge
						// rises by that plus one: box 4 adds 5. With the controls visible it rises
						// by 1.
						if (holder.classAddNumL.getVisibility() == View.INVISIBLE) {// 不可见就说明当前为0
							tab = Integer.valueOf(tabmsg) + count + 1;
						} else {
							tab = Integer.valueOf(tabmsg) + 1;
						}
						myapp.getTabmsg().setText(tab + "");
						myapp.getTabmsg().setVisibility(View.VISIBLE);
						// The pre-increment both shows the new quantity and stores it in count,
						// which goes into the cart map below.
						holder.classAddNum.setText(String.valueOf(++count));

						// 做添加到购物车属性
						Map<String, Object> classGoodsMap = new HashMap<String, Object>();
						classGoodsMap.put("spec", bean.attrId);// spec
						classGoodsMap.put("goods_id", bean.goods_id);// goods_id
						classGoodsMap.put("number", count);// number
						AddressData.classSet.add(bean.goods_id);
						AddressData.classGoodsMap.put(bean.goods_id,
								classGoodsMap);
						HomePageActivity.Instance.infoCart(0);
						// 执行方法后刷新页面上的购买数量;
						ZXingCodeActivity.Instance.list.get(position).attrs = ""+count;
						holder.classAddNumL.setVisibility(View.VISIBLE);
						holder.classAddNum.setVisibility(View.VISIBLE);
					}
				}
			});
			// Tapping the count opens HomePageActivity's quantity editor with the current text,
			// row position, minimum order, attribute ids and goods id.
			holder.classAddNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomePageActivity.Instance.ShowWindowEditNum(mContext, 3,
							holder.classAddNum.getText().toString(), "",
							position, bean.supplier_num, bean.attrId,
							bean.goods_id);
				}
			});
			// The agency icon is hidden on every row after the branches above have set its
			// background.
			holder.shop_dl.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Holds a row's child views, cached on the row's tag.
		 */
		class ViewHolder {
			public ImageView goods_thumb;// 商品图片
			public TextView name;// 标题
			public TextView shop_price;// 现价
			public TextView shop_profit_price;// 利润
			public TextView sales_count;// 销量
			public TextView market_price;// 原价
			public TextView shop_suggested_price;// 建议售价
			public ImageView shop_dl;// 是否申请过代理
			public LinearLayout classLL;
			private MyImageView classAddNumL;// 显示数量控制-减
			private MyImageView classAddNumR;// 显示数量控制-加
			private EditText classAddNum;// 显示数量控制-数量
		}
	}

	/**
	 * 跳到商品详情
	 */
	private void showListTo() {
		// Uses the activity's current list, which holds the same rows as the adapter after each
		// showListView call.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("id", list.get(position).goods_id);
				intent.setClass(ZXingCodeActivity.this,
						ClassificationGoodsCart.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zxing_dosearch:
			// An empty box shows a toast and sends no request. Otherwise the keyboard is closed
			// first, then a new search starts from page 1.
			if ("".equals(zxing_input.getText().toString())
					|| TextUtils.isEmpty(zxing_input.getText().toString())) {
				Toast.makeText(this, "请输入条形码后搜索", Toast.LENGTH_LONG).show();
				return;
			}
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					zxing_input.getWindowToken(), 0);
			changeData();
			break;
		case R.id.order_back:
			if ("daigou".equals(bottomLine)) {
			} else {
			}
			finish();
			break;
		case R.id.daigou_paymoney:
			// With no goods changed in this session, the cart screen opens directly. Otherwise
			// HomePageActivity.infoCart(1) is called, and only if that activity exists.
			if (AddressData.classSet.size() == 0) {
				Intent intent = new Intent().setClass(this,
						ShoppingCartDaiGouActivity.class);
				startActivity(intent);
			} else {
				if (HomePageActivity.Instance != null) {
					HomePageActivity.Instance.infoCart(1);
				}
			}
			break;
		case R.id.bt1:
			// After a style change startSpot must be called again, or recognition stays stopped.
			mQRCodeView.changeToScanBarcodeStyle();
			mQRCodeView.startSpot();
			break;
		case R.id.bt2:
			mQRCodeView.changeToScanQRCodeStyle();
			mQRCodeView.startSpot();
			break;
		case R.id.bt3:
			// flag true means the next press turns the light on. It flips on each press, so
			// presses alternate on and off.
			if (flag) {
				mQRCodeView.openFlashlight();
			} else {
				mQRCodeView.closeFlashlight();
			}
			flag = !flag;
			mQRCodeView.startSpot();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// Runs 1.5 s later on the main thread. The load listener is only set in showListView
		// together with creating the adapter, so the adapter exists by the time this runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					getLoadData();
					lv.over(over);// 到最后一页过后，去掉分页
					showListView(list);
					lv.loadComplete();
					classificationGoodsBeanAdapter.onDateChange(list, ui);// 刷新数据
				}
			}
		}, 1500);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if ("daigou".equals(bottomLine)) {
		} else {
		}
		finish();
	}
}
