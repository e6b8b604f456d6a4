/*
 * Shows the signed-in user's shopping cart (requested with identity=0) above a grid of history
 * goods, and lets the user change quantities, delete rows, clear the cart or go to checkout.
 * onCreate builds the views and posts message 1 from a pool thread to mHandler, which runs
 * ShoppingCart and HistoryGoods on the main thread; both send Volley GET requests and fill bean
 * lists from the JSON replies. The inner ShoppingCartAdapter draws each cart row, and its buttons
 * and quantity field pass their values to numChange through the shared fields number and recid.
 * Every successful change, delete or clear ends with a fresh ShoppingCart call. A typed quantity
 * is held until the soft keyboard closes, which the keyboard-state callbacks detect through
 * gunmChange.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.HisGoodsAdapter;
import cn.ht.jingcai.page.Bean.HisGoodsBean;
import cn.ht.jingcai.page.Bean.ShoppingCartBean;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keyboard-state listener so that closing the keyboard can send a quantity the user
 * typed; init_view registers the listener on the root layout.
 */
public class ShoppingCartDaiGouActivity extends BaseActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener{
	/**
	 * Set by the quantity TextWatcher when typed text differs from the last sent number, cleared
	 * when the keyboard opens, and checked when it closes.
	 */
	private Boolean gunmChange=false;
	private SpAccountListview cartList;
	private LinearLayout logt_no,logtf;
	private CustomGridView sphGridView;
	private  View cartList_view;
	Boolean isNull=true;
	public ShoppingCartAdapter adapter;
	private RelativeLayout sphRL,relativeLayout1;
    private Button cartAccount;
    private TextView cartAllprice,shoppingbtn,shopclean,spcddelete;
    private ScrollView llNullCart;
    /**
     * Assigned the current activity in onCreate and cleared nowhere in the shown code.
     */
    public static ShoppingCartDaiGouActivity Instance=null;
    private Myapplication myapp;
    @Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);
		myapp = (Myapplication)getApplication();
		Instance=this;
		AppClose.getInstance().addActivity(this); 
		// init_view must run first, because it sets pref, edtior, userId and cityID, which both
		// loaders and the click handlers read.
		init_view();
		// mHandler is created during construction on the main thread, so message 1 sent from the
		// pool thread is handled on the main thread, where the views may be touched.
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		// Checkout uses num, amount and tPrice from the last successful cart reply; before one
		// arrives they are empty strings. They go into the "User" preferences with fromtype
		// "ShoppingCart", rec_type "0" and a fixed USERID. AccountActivity gets no intent extras,
		// so it must read these preferences.
		cartAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				edtior.putString("oneNum", num);
				edtior.putString("twoAmount", amount);
				edtior.putString("threetPrice", tPrice);
				edtior.putString("fromtype", "ShoppingCart");
				edtior.putString("rec_type","0");
				edtior.putString("USERID", "777");
				edtior.commit();
				intent.setClass(ShoppingCartDaiGouActivity.this, AccountActivity.class);
				startActivity(intent);
				
			}
		});
		
		// Clears the login2 flag and opens LoginActivity with ftype "sc".
		shoppingbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				edtior.putBoolean("login2", false);
				edtior.commit();
				intent.putExtra("ftype", "sc");
				intent.setClass(ShoppingCartDaiGouActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		// position indexes hisGoodsBean, so this relies on that list matching the grid adapter's
		// data. Destroy sets it to null until the next history reply.
		sphGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.putExtra("hisGoods", "购物车历史");
				intent.putExtra("id", hisGoodsBean.get(position).id.toString());
				intent.setClass(ShoppingCartDaiGouActivity.this, ClassificationGoodsCart.class);
				startActivity(intent);
			
			}
		});
		// errcode "0" reloads the cart, and any other value or a network error shows a retry
		// toast. Unparsable responses leave the screen as it is.
		shopclean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: userId "42" gives clnUrl + "42&identity=0".
				JsonObjectRequest jsonRequest=new JsonObjectRequest(Request.Method.GET, clnUrl+userId+"&identity=0", null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response.getString("errcode").equals("0")){
								ShoppingCart();
							}else{
								Toast.makeText(ShoppingCartDaiGouActivity.this, "购物车清空失败，请重试", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShoppingCartDaiGouActivity.this, "购物车清空失败，请重试", Toast.LENGTH_LONG).show();
					}
				});
				// The tag lets onDestroy cancel a pending clear.
				jsonRequest.setTag("shopclean");
				Myapplication.getHttpQueues().add(jsonRequest);
			}
		});
		
	}
	/**
	 * Replaced with a new list on every history reply and read by the grid click handler.
	 */
	List<HisGoodsBean>hisGoodsBean;
	private JSONArray goodListArray;
	/**
	 * Number of goods in the most recent cart reply.
	 */
	private int num1;
	private int loadNum;
	private boolean over;
	HisGoodsAdapter hisGoodsAdapter;
	String userId;
	SharedPreferences pref, prefCityId;
	SharedPreferences.Editor edtior;
	/**
	 * Each URL below ends with a parameter name, so the user id, or the city id for
	 * preferentialUrl, is appended directly.
	 */
	String cartUrl=AddressData.URLhead+"index.php?c=flow&a=index&uid=";
	String deleteUrl=AddressData.URLhead+"index.php?c=flow&a=drop_goods_new&uid=";
	String giftUrl=AddressData.URLhead+"index.php?c=flow&a=label_favourable&uid=";
	/**
	 * Scratch value for the plus and minus buttons, shared by all rows.
	 */
	int count;
	/**
	 * num, tPrice and amount hold the cart totals, and dPrice holds the discount. number and recid
	 * are the quantity and row that numChange sends; number starts at "1", and the TextWatcher
	 * compares typed text against it.
	 */
	String num="", tPrice="", amount="", dPrice="", number="1",recid="";
	List<ShoppingCartBean> scListBean;
	String numUrl=AddressData.URLhead+"index.php?c=flow&a=update_cart_new";
	private String clnUrl=AddressData.URLhead+"index.php?c=flow&a=delete_cart&uid=";
	private String preferentialUrl=AddressData.URLhead+"?c=user&a=user_goods&cityid=";
	 /**
	  * Replaced in init_view by "CityId" from the "UserInfo" preferences, which also defaults to
	  * "0".
	  */
	 String cityID ="0";		
	/**
	 * Message 1 reloads the cart and the history grid. Message 2 scrolls the outer ScrollView to
	 * the top and is sent when the cart comes back empty.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				ShoppingCart();
				HistoryGoods();
				break;
			case 2:
				if(llNullCart != null)
				llNullCart.smoothScrollTo(0, 0);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Requests history goods for the current city and user. A non-null "data" array shows the grid
	 * and hides cartList_view, and a null one does the reverse and also hides sphRL.
	 */
	protected void HistoryGoods() {
		final String url=preferentialUrl+cityID+"&uid="+userId;
		System.out.println("历史列表:"+url);
		
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A fresh list per reply, so the adapter gets a new list object each time.
				hisGoodsBean=new ArrayList<HisGoodsBean>();
				try{
				final String data=response.getString("data");
				// getString turns a JSON null into the text "null", so this catches an absent list
				// as well as the literal string.
				if(!data.equals("null")){
					sphGridView.setVisibility(View.VISIBLE);
					cartList_view.setVisibility(View.GONE);
					JSONArray msgs=response.getJSONArray("data");
					int length=msgs.length();
					for(int a=0;a<length;a++){
						HisGoodsBean hisGoodsbean=new HisGoodsBean();
						hisGoodsbean.id=msgs.getJSONObject(a).getString("id");
						hisGoodsbean.name=msgs.getJSONObject(a).getString("goods_name");
						hisGoodsbean.market_price=msgs.getJSONObject(a).getString("market_price");
						hisGoodsbean.shop_price=msgs.getJSONObject(a).getString("shop_price");
						String promote_price=msgs.getJSONObject(a).getString("promote_price");
						// Zero or empty promotion prices are stored as "". For example, "￥0元"
						// becomes "" and "￥12.50元" is kept as it is.
						if (promote_price.equals("") || promote_price.equals("￥0.00元")|| promote_price.equals("￥0元")|| promote_price.equals("0")) {
							hisGoodsbean.promote_price="";
						}else{
							hisGoodsbean.promote_price=promote_price;
						}
						hisGoodsbean.thumb=msgs.getJSONObject(a).getString("thumb");
						hisGoodsbean.suggested_price=msgs.getJSONObject(a).getString("suggested_price");
						hisGoodsbean.profit_price=msgs.getJSONObject(a).getString("profit_price");
						hisGoodsbean.is_on_price=msgs.getJSONObject(a).getString("is_on_price");
						hisGoodsbean.isagency=msgs.getJSONObject(a).getString("isagency");
						hisGoodsbean.isverifystatus=msgs.getJSONObject(a).getString("isverifystatus");
						hisGoodsbean.isapplyagency=msgs.getJSONObject(a).getString("isapplyagency");
						hisGoodsbean.supplier_id=msgs.getJSONObject(a).getString("supplier_id");
						hisGoodsBean.add(hisGoodsbean);
					}
					// The first reply creates and attaches the adapter and scrolls to the top.
					// Later replies hand the new list to the existing adapter through OnChage.
					if(hisGoodsAdapter==null){
						hisGoodsAdapter=new HisGoodsAdapter(ShoppingCartDaiGouActivity.this,hisGoodsBean,userId);
						if(sphGridView!=null){
							sphGridView.setAdapter(null);
							sphGridView.setAdapter(hisGoodsAdapter);
							llNullCart.smoothScrollTo(0, 0);
						}
					}else{
						hisGoodsAdapter.OnChage(hisGoodsBean, userId);
					}


				}else{
					cartList_view.setVisibility(View.VISIBLE);
					sphGridView.setVisibility(View.GONE);
					sphRL.setVisibility(View.GONE);
				}
				}catch(Exception e){
					e.printStackTrace();
				}
				

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();

			}
		});
		jsonObjectRequest.setTag("hismgoods");
		Myapplication.getHttpQueues().add(jsonObjectRequest);

	}
	/**
	 * Rereads the user id and reloads both lists, but only once a cart reply has created the
	 * adapter.
	 */
	public void shopCartChange(){
		
		userId=pref.getString("user_id", "0");
		if(adapter!=null){
			Destroy();
			MyThreadPool.submit(new Runnable() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
		}
	}
	/**
	 * Clears and drops both lists. The cart adapter holds the same list object as scListBean, so
	 * clearing it also empties the adapter's rows until the next reply.
	 */
	public void Destroy(){
		if(scListBean!=null){
			scListBean.clear();
			scListBean=null;
		}
		if(hisGoodsBean!=null){
			hisGoodsBean.clear();
			hisGoodsBean=null;
		}
	}
	
	/**
	 * Requests tagged "Shoping1Cart", "hismgoods", "shopclean", "delete" and "shopNumChange" are
	 * cancelled here.
	 */
	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);
		Myapplication.getHttpQueues().cancelAll("Shoping1Cart");
		Myapplication.getHttpQueues().cancelAll("hismgoods");
		Myapplication.getHttpQueues().cancelAll("shopclean");
		Myapplication.getHttpQueues().cancelAll("delete");
		Myapplication.getHttpQueues().cancelAll("shopNumChange");
		if(shoppingbtn!=null){
			shoppingbtn.setOnClickListener(null);
			shoppingbtn=null;
			
		}
		llNullCart=null;
		goodListArray=null;
		cartAllprice=null;
		if(spcddelete!=null){
			spcddelete.setOnClickListener(null);
			spcddelete.setVisibility(View.VISIBLE);
			spcddelete=null;
		}
		if(shopclean!=null){
			shopclean.setOnClickListener(null);
			shopclean=null;
		}
		if(sphGridView!=null){
			sphGridView.setOnItemClickListener(null);
			sphGridView.setAdapter(null);
			sphGridView.setVisibility(View.VISIBLE);
			sphGridView=null;
		}
		if(cartList!=null){
			cartList.setAdapter(null);
			cartList.setVisibility(View.VISIBLE);
			cartList=null;
		}
		logt_no=null;
		logtf=null;
		relativeLayout1=null;
		cartList_view=null;
		sphRL=null;
		if(cartAccount!=null){
			cartAccount.setOnClickListener(null);
			cartAccount=null;
		}
		if(scListBean!=null){
			scListBean.clear();
			scListBean=null;
		}
		// close clears mlist, which is the same list object that was cleared just above, or an
		// older list if scListBean was already null.
		if(adapter!=null){
			adapter.close();
			adapter=null;
		}
		if(hisGoodsBean!=null){
			hisGoodsBean.clear();
			hisGoodsBean=null;
		}
		hisGoodsAdapter=null;
		System.gc();
		super.onDestroy();
	}
	/**
	 * Without a stored user_id, the logged-out layout is shown and no request is made. Note that
	 * the URL uses the userId field, whose default is "0", while this check reads the preference
	 * with default "".
	 */
	public void ShoppingCart() {

		final String url=cartUrl+userId+"&identity=0";
		System.out.println("购物车列表:"+url);
		
		
		if(pref.getString("user_id", "").equals("")){
			logtf.setVisibility(View.VISIBLE);
			logt_no.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.GONE);
		}else{
			logtf.setVisibility(View.GONE);
			logt_no.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.VISIBLE);
			JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

				@SuppressLint("NewApi")
				@Override
				public void onResponse(JSONObject response) {
					// A new list for every reply. It is passed to showListView even when
					// errorMessage is non-empty, in which case zero rows are shown.
					scListBean=new ArrayList<ShoppingCartBean>();
					try {
						String dataNull=response.getString("data");
						// Only an empty errorMessage leads to parsing. Any other value leaves the
						// list empty and the badge unchanged.
						String errorCode=response.getString("errorMessage");
						if(errorCode.equals("")){
							if(!dataNull.equals("null")){
								logt_no.setVisibility(View.GONE);
								cartList.setVisibility(View.VISIBLE);
								relativeLayout1.setVisibility(View.VISIBLE);
								
								dPrice=response.getJSONObject("data").getString("discount");

								// "data" is parsed again from its text to read goods_list and
								// total.
								JSONObject dateObject=new JSONObject(dataNull);
								goodListArray=dateObject.getJSONArray("goods_list");
								num1=goodListArray.length();
								for (int i = 0; i < num1; i++) {
									ShoppingCartBean scBean=new ShoppingCartBean();
									scBean.g_rec_id=goodListArray.getJSONObject(i).getString("rec_id");
									
									scBean.g_goods_name=goodListArray.getJSONObject(i).getString("goods_name");
									scBean.g_market_price=goodListArray.getJSONObject(i).getString("market_price");
									scBean.g_goods_price= goodListArray.getJSONObject(i).getString("goods_price");
									scBean.g_goods_number=goodListArray.getJSONObject(i).getString("goods_number");
									scBean.g_subtotal=goodListArray.getJSONObject(i).getString("subtotal");
									scBean.g_goods_img=goodListArray.getJSONObject(i).getString("goods_img");
									scBean.ptsize=goodListArray.getJSONObject(i).getString("ptsize");
									scBean.ptheight=goodListArray.getJSONObject(i).getString("ptheight");
									scBean.buy_type=goodListArray.getJSONObject(i).getString("buy_type");
									scBean.yusuan_is=goodListArray.getJSONObject(i).getString("yusuan_is");
									scListBean.add(scBean);

								}

								// tPrice is shown as the total price. num is written to the
								// "goodsnum" preference and to the tab badge. Example:
								// total_number "3" shows "3" on a visible badge.
								JSONObject jsonSum=dateObject.getJSONObject("total");
								amount=jsonSum.getString("goods_amount");
								tPrice=jsonSum.getString("goods_price");
								num=jsonSum.getString("total_number");
								cartAllprice.setText(tPrice);
								edtior.putString("goodsnum", num);
								edtior.commit();
								myapp.getTabmsg().setText(""+num);								
								myapp.getTabmsg().setVisibility(View.VISIBLE);
							}else{
								edtior.putString("goodsnum", "0");
								edtior.commit();
								myapp.getTabmsg().setText("0");								
								myapp.getTabmsg().setVisibility(View.GONE);
								logt_no.setVisibility(View.VISIBLE);
								cartList.setVisibility(View.GONE);
								relativeLayout1.setVisibility(View.GONE);
								mHandler.sendEmptyMessage(2);
							}
							
							// Writes goodsnum again from the badge text, which at this point
							// equals num or "0".
							edtior.putString("goodsnum", myapp.getTabmsg().getText().toString());			
							edtior.commit();
							
						}
						
					} catch (Exception e) {	
					}
					showListView(scListBean);

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(ShoppingCartDaiGouActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();

				}
			});
			// Allows 20 seconds per attempt, with Volley's default retry count and backoff.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonObjectRequest.setTag("Shoping1Cart");
			Myapplication.getHttpQueues().add(jsonObjectRequest);
		}
	}

	
	
	
	@SuppressLint("NewApi")
	private void showListView(List<ShoppingCartBean> scListBean) {
		if(adapter==null&&cartList!= null){

			adapter=new ShoppingCartAdapter(ShoppingCartDaiGouActivity.this, scListBean);	
			cartList.setAdapter(adapter);
		}else{
			if(adapter!=null)
			adapter.onDateChange(scListBean);
		}

	}


	/**
	 * Row listeners read scListBean, the activity field, rather than mlist to find a row's rec_id.
	 * The two are the same object after showListView.
	 */
	public class ShoppingCartAdapter extends BaseAdapter {
		private List<ShoppingCartBean> mlist;

		private LayoutInflater mInflater;
		public ShoppingCartAdapter(Context context,List<ShoppingCartBean> mlist) {

			this.mInflater = LayoutInflater.from(context);
			this.mlist = mlist;

		}

		/**
		 * Replaces the list reference and redraws every row.
		 */
		public void onDateChange(List<ShoppingCartBean> scListBean) {
			this.mlist = scListBean;
			this.notifyDataSetChanged();
		}

		/**
		 * Clears the list in place. This also empties the activity's list when the two share one
		 * object.
		 */
		public void close() {
			mlist.clear();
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

		/**
		 * Reuses recycled rows through ViewHolder, and rebinds data and every listener on each
		 * call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shopingcart_item, null);
				viewHolder.spcdImgId = (ImageView) convertView.findViewById(R.id.spcdImgId);
				viewHolder.addNumL=(MyImageView) convertView.findViewById(R.id.addNumL);
				viewHolder.addNumR=(MyImageView) convertView.findViewById(R.id.addNumR);
				viewHolder.spcdTextName = (TextView) convertView.findViewById(R.id.spcdTextName);
				viewHolder.spcdTextPrice = (TextView) convertView.findViewById(R.id.spcdTextPrice);
				viewHolder.spcdTextPriceAll = (TextView) convertView.findViewById(R.id.spcdTextPriceAll);
				viewHolder.addNum=(EditText) convertView.findViewById(R.id.addNum);
				viewHolder.spcddelete=(TextView) convertView.findViewById(R.id.spcddelete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ShoppingCartBean bean=mlist.get(position);
			String imgUrl=bean.g_goods_img;
			// Both variables hold the same LayoutParams object. Only a zero width or height skips
			// loading; negative values such as wrap_content (-2) still pass the check.
			ViewGroup.LayoutParams ly=viewHolder.spcdImgId.getLayoutParams();
			ViewGroup.LayoutParams ly1=viewHolder.spcdImgId.getLayoutParams();
			int ivw=ly.width;
			int ivh=ly1.height;
			if(ivw!=0&&ivh!=0){
				if(imgUrl!=null){
					viewHolder.spcdImgId.setTag(imgUrl);
					ImageUtil.img.imgBitmap(viewHolder.spcdImgId, imgUrl, ivw, ivh, new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap imgBit) {
							// A null bitmap falls back to the launcher icon.
							if(imgBit!=null){
								viewHolder.spcdImgId.setImageBitmap(imgBit);
							}else{
								viewHolder.spcdImgId.setImageResource(R.drawable.ic_launcher);
							}
							
						}
					});
				}				
			}	
			viewHolder.spcdTextName.setText(bean.g_goods_name);
			viewHolder.spcdTextPrice.setText(bean.g_goods_price);
			viewHolder.spcdTextPriceAll.setText(bean.g_subtotal);
			// The old watcher is removed before setText, so refilling a recycled row does not fire
			// the previous row's watcher or set gunmChange.
			if(viewHolder.watcher!=null){
				viewHolder.addNum.removeTextChangedListener(viewHolder.watcher);
				viewHolder.watcher=null;
			}
			viewHolder.addNum.setText(bean.g_goods_number);
			// The checks run in this order. Rows containing "材料" with yusuan_is "1", and rows
			// containing "成品", get no delete, no plus or minus, and a disabled field. All other
			// rows are editable. A type containing both strings follows the "材料" branch.
			if(bean.buy_type.contains("材料")){
				if(bean.yusuan_is.equals("1")){
					viewHolder.spcddelete.setVisibility(View.GONE);
					viewHolder.addNumL.setVisibility(View.GONE);
					viewHolder.addNumR.setVisibility(View.GONE);
					viewHolder.addNum.setEnabled(false);
				}else{
					viewHolder.spcddelete.setVisibility(View.VISIBLE);
					viewHolder.addNumL.setVisibility(View.VISIBLE);
					viewHolder.addNumR.setVisibility(View.VISIBLE);
					viewHolder.addNum.setEnabled(true);
				}
				
			}else if(bean.buy_type.contains("成品")){
				viewHolder.spcddelete.setVisibility(View.GONE);
				viewHolder.addNumL.setVisibility(View.GONE);
				viewHolder.addNumR.setVisibility(View.GONE);
				viewHolder.addNum.setEnabled(false);
			}else{
				viewHolder.spcddelete.setVisibility(View.VISIBLE);
				viewHolder.addNumL.setVisibility(View.VISIBLE);
				viewHolder.addNumR.setVisibility(View.VISIBLE);
				viewHolder.addNum.setEnabled(true);
			}
			
			// count is an activity field. An empty field counts as 0. The minimum is 1, and pressing
			// minus at 1 sends nothing. Example: "3" becomes "2", and number "2" is sent for this
			// row's rec_id.
			viewHolder.addNumL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					if(!viewHolder.addNum.getText().toString().equals("")){
						count=Integer.valueOf(viewHolder.addNum.getText().toString());
						
					}else{
						count=0;
					}
					if(count<=1){
						viewHolder.addNum.setText("1");
					}else{
						count-=1;
						viewHolder.addNum.setText(String.valueOf(count));
						number=viewHolder.addNum.getText().toString();
						// The rec_id is looked up by position in the activity's list.
						recid=scListBean.get(position).g_rec_id;
						numChange();
					}

				}
			});
			// No upper limit is applied, and an empty field counts as 0. For example, "" becomes
			// "1" and "3" becomes "4", and the result is sent at once.
			viewHolder.addNumR.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!viewHolder.addNum.getText().toString().equals("")){
						count=Integer.valueOf(viewHolder.addNum.getText().toString());
					}else{
						count=0;
					}
					count+=1;
					viewHolder.addNum.setText(String.valueOf(count));
					number=viewHolder.addNum.getText().toString();
					recid=scListBean.get(position).g_rec_id;
					numChange();
				}
			});
			// The watcher exists only while the field has focus, so only text the user types, not
			// setText during binding, can set gunmChange.
			viewHolder.addNum .setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if(viewHolder.watcher!=null){
						viewHolder.addNum.removeTextChangedListener(viewHolder.watcher);
						viewHolder.watcher=null;
					}
					if(hasFocus){
						viewHolder.watcher=new TextWatcher() {							
							// Holds the latest text from onTextChanged, which afterTextChanged
							// reads.
							CharSequence cs;
							@Override
							public void onTextChanged(CharSequence s, int start, int lengthBefore,
									int lengthAfter) {
								cs=s;
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int lengthAfter) {
							}

							@Override
							public void afterTextChanged(Editable s) {							
								// This local num hides the activity's num field. Empty text is
								// ignored, and so is text equal to the last sent number. Example:
								// with number "2", typing "5" sets number to "5" and recid to this
								// row's id, then flags gunmChange.
								String num=cs.toString();
								if(!num.equals("")){
										if(!number.equals(num)){
										number=num;
										// Guards against a position past the end of a list that
										// was replaced or cleared after the row was bound.
										if (position<scListBean.size()) {
											recid=scListBean.get(position).g_rec_id;
											System.out.println(recid+">>num>>"+num);
											// the new quantity is sent once the soft keyboard closes
											gunmChange=true;
										}
									}
								}
							}
						};
						viewHolder.addNum.addTextChangedListener(viewHolder.watcher);
					}
				}
			});
			// After confirmation, a GET deletes this row's rec_id. Any response reloads the cart,
			// and a network error shows a retry toast.
			viewHolder.spcddelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					// The dialog uses the clicked view's context. It cannot be dismissed by back
					// or outside touches, only by its two buttons.
					AlertDialog.Builder builder=new AlertDialog.Builder(v.getContext());
					builder.setMessage("你要确定删除吗？").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Example: userId "42" and rec_id "7" give deleteUrl + "42&recid=7".
							String delUrl=deleteUrl+userId+"&recid="+scListBean.get(position).g_rec_id;
							JsonObjectRequest JsondRequest=new JsonObjectRequest(Request.Method.GET, delUrl, null, new Response.Listener<JSONObject>() {								
								@Override
								public void onResponse(JSONObject response) {
								
									ShoppingCart();
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {	
									Toast.makeText(ShoppingCartDaiGouActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
								}
							});
							JsondRequest.setTag("delete");
							Myapplication.getHttpQueues().add(JsondRequest);
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();
						}
					});
					AlertDialog alert=builder.create();
					alert.show();
				}

			});
			return convertView;	
		}
	}


	/**
	 * POSTs a JSON body of uid, recid and number built from the shared fields. errcode "1" shows
	 * the server's errorMessage, and the cart is then reloaded whatever the errcode. A missing
	 * errcode throws, so the reload is skipped. A network error only redraws rows, which sets each
	 * field back to its bean's g_goods_number.
	 */
	private void numChange() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("uid", userId);
		map.put("recid", recid);
		map.put("number", number);
		JSONObject jsonNumChange=new JSONObject(map);
		JsonObjectRequest jsonRequest=new JsonObjectRequest(Request.Method.POST, numUrl, jsonNumChange, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("errcode").equals("1")){
						Toast.makeText(ShoppingCartDaiGouActivity.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
					}
					ShoppingCart();
				} catch (JSONException e) {	
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if(adapter!=null)
				adapter.notifyDataSetChanged();
			}
		});
		jsonRequest.setTag("shopNumChange");
		Myapplication.getHttpQueues().add(jsonRequest);
	}
	/**
	 * Looks up the views and reads cityID from "UserInfo" and userId from "User", both defaulting
	 * to "0". Every preference write in this activity goes through the single edtior created here.
	 */
	private void init_view() {		
		shoppingbtn=(TextView) findViewById(R.id.shoppingbtn);
		shopclean=(TextView) findViewById(R.id.shopclean);
		llNullCart=(ScrollView) findViewById(R.id.llNullCart);
		cartList_view=findViewById(R.id.cartList_view);
		sphRL=(RelativeLayout) findViewById(R.id.sphRL);
		
		relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		cartList=(SpAccountListview) findViewById(R.id.cartList);
		cartAllprice=(TextView) findViewById(R.id.cartAllprice);
		cartAccount=(Button) findViewById(R.id.cartAccount);
		sphGridView=(CustomGridView) findViewById(R.id.sphGridView);
		logt_no=(LinearLayout) findViewById(R.id.logt_no);
		logtf=(LinearLayout) findViewById(R.id.logtf);
		prefCityId=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID=prefCityId.getString("CityId", "0");
		pref=getSharedPreferences("User", Context.MODE_PRIVATE);
		edtior=pref.edit();
		userId=pref.getString("user_id", "0");	
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.shoppingcart_LL));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);  
	}
	/**
	 * Broadcasts the "ExitApp" action, then finishes this activity.
	 */
	protected void myExit(){
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		gunmChange=false;
	}
	@Override
	public void onSoftKeyboardClosed() {
			if(gunmChange){
				numChange();
			}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	// A touch outside the focused EditText hides the keyboard
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * Caches a row's views, plus the TextWatcher currently attached to its quantity field, so that
	 * a recycled row can detach that watcher before it is rebound.
	 */
	static class ViewHolder
	{
		private MyImageView addNumL;
		private MyImageView addNumR;
		private RelativeLayout goodsCatrnum;
		private EditText addNum;
		private TextWatcher watcher;
		
		public TextView spcddelete;
		public ImageView spcdImgId;
		public TextView spcdTextName;
		public TextView spcdTextPrice;
		public TextView spcdTextPriceAll;
	}
	private void delete() {
		
	}
}
