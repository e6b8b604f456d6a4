/*
 * Shows one of three merchant lists, chosen by the intent's "order" extra. An empty string fetches
 * a goods list that is shown all at once. "wantOrder" fetches wanted orders, and any other value
 * fetches orders whose rows open ShopOrderTO. Each fetch is a Volley GET on the "url" extra; for
 * the two order lists the whole "data" array is kept in ja and rows are built from it ten at a
 * time. LoadListView calls onLoad for the next page, which after 1500 ms appends up to ten more
 * rows and raises the end flag once a pass finds nothing left, while a "data" of "null" swaps the
 * list for a placeholder.
 */
package cn.ht.jingcai.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ShopMAdapter;
import cn.ht.jingcai.page.Adapter.ShopOAdapter;
import cn.ht.jingcai.page.Adapter.ShopWOAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ShopMGoodsBean;
import cn.ht.jingcai.page.Bean.ShopMOrderBean;
import cn.ht.jingcai.page.Bean.ShopMWantOrdersBean;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ILoadListener so the list view can ask for the next page; the listener is registered
 * only when an order or wanted-order adapter is first created.
 */
public class ShopOrder extends BaseActivity implements LoadListView.ILoadListener{
	private LoadListView shopviewLo;
	private ImageButton back;
	private ShopMAdapter smAdapter;
	private ShopOAdapter OAdapter;
	private ShopWOAdapter WOAdapter;
	private List<ShopMGoodsBean> smlist;
	private List<ShopMOrderBean> Omlist;
	private List<ShopMWantOrdersBean> womlist;
	private JsonObjectRequest request;
	/**
	 * Full data array from the latest order or wanted-order response; later pages read rows from
	 * it by index instead of asking the server again.
	 */
	private JSONArray ja;
	private String url;
	private String order;
	/**
	 * Rows added during the current order paging pass; a pass stops at 10 and onLoad resets it to
	 * 0 afterwards.
	 */
	private int loadNum;
	/**
	 * Same per-pass counter for the wanted-order list.
	 */
	private int loadWantNum;
	private int SoNum;//记录数组的长度
	private int SoNum2;//首次显示的条数
	private int SoWantNum;//记录数组的长度
	/**
	 * Becomes true once a paging pass finds every row of ja already in the list; handed to
	 * shopviewLo.over so the list stops offering more.
	 */
	private boolean over;
	private RelativeLayout layout;
	private LinearLayout shop_orderSV;
	/**
	 * Set in onCreate to the latest created screen; ShopOrderTO's actions reload it (changeData).
	 */
	public static ShopOrder instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_order);
		AppClose.getInstance().addActivity(this);
		instance = this;
		init();
		
		
	}
	private void init(){
		TextView shopOTitle = (TextView) findViewById(R.id.shopOTitle);
		back = (ImageButton) findViewById(R.id.shopOback);
		shopviewLo = (LoadListView) findViewById(R.id.shoplistviewLo);
		layout = (RelativeLayout) findViewById(R.id.shop_orderRl);
		shop_orderSV = (LinearLayout)findViewById(R.id.shop_orderSV);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String orderTitle;
		Intent intent = getIntent();
		url =intent.getStringExtra("url");
		order =intent.getStringExtra("order");
		orderTitle = intent.getStringExtra("orderTitle");
		// The "order" extra must be present, since a null value would throw here; this choice also
		// fixes whether onLoad pages Omlist or womlist.
		if(order.equals("")){
			shopGJson();
		}else if(order.equals("wantOrder")){
			shopWantOJson();
		}else{
			shopOJson();
		}
		shopOTitle.setText(orderTitle);
		
	}
	/**
	 * Reloads the order list from its start: the paging state is cleared, then shopOJson builds a
	 * fresh Omlist with the first ten rows and, because OAdapter already exists, hands it to the
	 * adapter. It takes the order branch whatever the "order" extra was.
	 */
	public void changeData() {
		loadNum = 0;
		over = false;
		shopviewLo.over(false);
		shopOJson();
	}
	private void shopWantOJson(){
		request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A new list on each response, so a repeated request restarts paging at
						// the first row.
						womlist = new ArrayList<ShopMWantOrdersBean>();
						try {
							// getString yields "null" for a JSON null; an empty array passes this
							// check and gives an empty list, and a missing "data" key throws and
							// is only printed.
							if(!response.getString("data").equals("null")){
								JSONArray ja1 = response.getJSONArray("data");
								//保存数组，供加载更多时使用
								ja = ja1;
								SoWantNum = ja1.length();//获取整个数据长度
							
							int SoWantNum2;
							// The first page holds at most ten rows: 25 rows show indexes 0 to 9,
							// while 4 rows show all four.
							if(SoWantNum>10){
								SoWantNum2 = 10;
								//每次加载10条
								
							}else{
								SoWantNum2 = SoWantNum;
								
							}
							for (int i = 0; i < SoWantNum2; i++) {
								ShopMWantOrdersBean sm = new ShopMWantOrdersBean();
								sm.goods_name = ja1.getJSONObject(i).getString("goods_name");
								sm.booking_time = ja1.getJSONObject(i).getString("booking_time");
								sm.link_man = ja1.getJSONObject(i).getString("link_man");
								sm.goods_number = ja1.getJSONObject(i).getString("goods_number");
								sm.is_dispose = ja1.getJSONObject(i).getString("is_dispose");
								sm.goods_desc = ja1.getJSONObject(i).getString("goods_desc");
								sm.tel = ja1.getJSONObject(i).getString("tel");
								womlist.add(sm);
							}
							showListWantView(womlist);
							}else{
								// Empty state: hide the list area and show the placeholder layout
								// instead.
								shop_orderSV.setVisibility(View.GONE);
								layout.setVisibility(View.VISIBLE);
								goinImg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(ShopOrder.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
		});
		// The tag lets onDestroy cancel this request if the screen closes before the answer
		// arrives.
		request.setTag("shopwoJson");
		Myapplication.getHttpQueues().add(request);
	}
	private void shopOJson() {
		System.out.println("订单管理各url:"+url);
		request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Omlist = new ArrayList<ShopMOrderBean>();
						try {
							if(!response.getString("data").equals("null")){
							 // Kept for getLoadData; it replaces any wanted-order array, since
							 // both modes share ja.
							 ja = response.getJSONArray("data");
							SoNum = ja.length();//获取整个数据长度
							
							if(SoNum>10){
								SoNum2 = 10;
								//每次加载10条
								
							}else{
								SoNum2 = SoNum;
								
							}
							for (int i = 0; i < SoNum2; i++) {
								ShopMOrderBean sm = new ShopMOrderBean();
								sm.goods_thumb=ja.getJSONObject(i).getString("goods_thumb");
								sm.add_time=ja.getJSONObject(i).getString("add_time");
								sm.order_amount=ja.getJSONObject(i).getString("order_amount");
								sm.order_user=ja.getJSONObject(i).getString("order_user");
								sm.order_sn=ja.getJSONObject(i).getString("order_sn");
								sm.uid=ja.getJSONObject(i).getString("user_id");
								sm.oid=ja.getJSONObject(i).getString("order_id");
								sm.delivery_sn=ja.getJSONObject(i).getString("delivery_sn");
								sm.invoice_no=ja.getJSONObject(i).getString("invoice_no");
								sm.order_status=ja.getJSONObject(i).getString("order_status");
								sm.pay_status=ja.getJSONObject(i).getString("pay_status");
								sm.shipping_status=ja.getJSONObject(i).getString("shipping_status");
								Omlist.add(sm);
							}
							showListView(Omlist);
							}else{
								shop_orderSV.setVisibility(View.GONE);
								layout.setVisibility(View.VISIBLE);
								goinImg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShopOrder.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
		});
		request.setTag("shopoJson");
		Myapplication.getHttpQueues().add(request);
	}
	private void shopOJsonTo(){
		// The listener reads the Omlist field at click time, so it follows the list that paging
		// grows or changeData replaces.
		shopviewLo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent = new Intent(ShopOrder.this, ShopOrderTO.class);
					intent.putExtra("uuid", Omlist.get(position).uid);//用户ID 
					intent.putExtra("ooid", Omlist.get(position).oid);//订单ID
					intent.putExtra("delivery_sn", Omlist.get(position).delivery_sn);//发货单
					intent.putExtra("infor", order);//标记为订单信息 
					startActivity(intent);
					
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void showListView(List<ShopMOrderBean> list) {
		// The first call wires up paging, the adapter and the row click; later calls, from onLoad
		// or changeData, only pass the new list to the adapter.
		if(OAdapter == null){
			shopviewLo.setInterface(this);
			OAdapter = new ShopOAdapter(this, list);
			if(shopviewLo!=null){
				shopviewLo.setAdapter(null);
				shopviewLo.setAdapter(OAdapter);
				shopOJsonTo();
			}
		}else{
			OAdapter.onDateChange(list);
		}
	}
	/**
	 * Appends the next rows from ja to Omlist. Row i is added only when i equals the current size,
	 * so the pass continues from the list's end and stops when loadNum reaches 10. With 25 rows
	 * and 10 shown, one pass adds rows 10 to 19 and the next adds 20 to 24. Only a third pass sees
	 * 25 == SoNum and sets over.
	 */
	private void getLoadData(){
		if(Omlist.size() == SoNum){
			over = true;
		}else{
			
			for(int i=0; i<SoNum;i++){
				//判断数据是未加载完，如未加载完，再加10条,直到末尾
				if(Omlist.size() == i){
					if(loadNum >= 10)break;
					ShopMOrderBean sm = new ShopMOrderBean();
						try {
							sm.goods_thumb=ja.getJSONObject(i).getString("goods_thumb");
							sm.add_time=ja.getJSONObject(i).getString("add_time");
							sm.order_amount=ja.getJSONObject(i).getString("order_amount");
							sm.order_user=ja.getJSONObject(i).getString("order_user");
							sm.order_sn=ja.getJSONObject(i).getString("order_sn");
							sm.uid=ja.getJSONObject(i).getString("user_id");
							sm.oid=ja.getJSONObject(i).getString("order_id");
							sm.delivery_sn=ja.getJSONObject(i).getString("delivery_sn");
							sm.invoice_no=ja.getJSONObject(i).getString("invoice_no");
							sm.order_status=ja.getJSONObject(i).getString("order_status");
							sm.pay_status=ja.getJSONObject(i).getString("pay_status");
							sm.shipping_status=ja.getJSONObject(i).getString("shipping_status");
							Omlist.add(sm);
							loadNum++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
				}
				
			}
		}
	}
	private void showListWantView(List<ShopMWantOrdersBean> list) {
		if(WOAdapter == null){
			shopviewLo.setInterface(this);
			WOAdapter = new ShopWOAdapter(this, womlist);
			if(shopviewLo!=null){
				shopviewLo.setAdapter(null);
				shopviewLo.setAdapter(WOAdapter);
			}
		}else{
			WOAdapter.onDateChange(list);
		}
	}
	/**
	 * Same paging as getLoadData, applied to womlist with loadWantNum as the per-pass counter;
	 * with 12 rows and 10 shown, one pass adds rows 10 and 11.
	 */
	private void getLoadWantData(){
		if(womlist.size() == SoWantNum){
			over = true;
		}else{
			
			for(int i=0; i<SoWantNum;i++){
				//判断数据是未加载完，如未加载完，再加10条,直到末尾
				if(womlist.size() == i){
					if(loadWantNum >= 10)break;
					ShopMWantOrdersBean sm = new ShopMWantOrdersBean();
						try {
							sm.goods_name = ja.getJSONObject(i).getString("goods_name");
							sm.booking_time = ja.getJSONObject(i).getString("booking_time");
							sm.link_man = ja.getJSONObject(i).getString("link_man");
							sm.goods_number = ja.getJSONObject(i).getString("goods_number");
							sm.is_dispose = ja.getJSONObject(i).getString("is_dispose");
							sm.goods_desc = ja.getJSONObject(i).getString("goods_desc");
							sm.tel = ja.getJSONObject(i).getString("tel");
							womlist.add(sm);
							loadWantNum++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
				}
				
			}
		}
	}
	
	@Override
	public void onLoad() {
		// Handler() binds to the looper of the thread that calls onLoad, and the pass runs there
		// after 1500 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if( order.equals("wantOrder")){
					// The null check skips the pass before the first response has built the list,
					// and after onDestroy has nulled it.
					if(womlist!=null){
						getLoadWantData();
						// Reset so that the next pass can again add up to ten rows.
						loadWantNum =0;
						// The end flag is pushed to the list view before the adapter gets the
						// grown list and loading is marked complete.
						shopviewLo.over(over);
						showListWantView(womlist);
						shopviewLo.loadComplete();
					}
				}else{
					if(Omlist!=null){
						getLoadData();
						loadNum =0;
						shopviewLo.over(over);
						showListView(Omlist);
						shopviewLo.loadComplete();
					}
				}
				
			}
		},1500);
	}
	private void shopGJson() {
		System.out.println("退款维修"+url);
		request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						smlist = new ArrayList<ShopMGoodsBean>();
						try {
							// Goods mode builds every row at once and sets no load listener here,
							// so it keeps no paging state.
							boolean nullData= response.getString("data").equals("null");
							if(!nullData){
							// This local ja shadows the field, so goods rows are not kept for
							// onLoad.
							JSONArray ja = response.getJSONArray("data");
							int len = ja.length();
							for (int i = 0; i < len; i++) {
								ShopMGoodsBean sm = new ShopMGoodsBean();
								sm.goods_name = ja.getJSONObject(i).getString("goods_name");
								sm.goods_sn = ja.getJSONObject(i).getString("goods_sn");
								sm.goods_price = ja.getJSONObject(i).getString("goods_price");
								sm.goods_number = ja.getJSONObject(i).getString("goods_number");
								sm.is_on_sale = ja.getJSONObject(i).getString("is_on_sale");
								smlist.add(sm);
							}
							// A new adapter is made on each response rather than updating an
							// existing one.
							smAdapter =new ShopMAdapter(ShopOrder.this,smlist);
							shopviewLo.setAdapter(smAdapter);
							}else{
								shop_orderSV.setVisibility(View.GONE);
								layout.setVisibility(View.VISIBLE);
								goinImg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShopOrder.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
		});
		request.setTag("shopJson");
		Myapplication.getHttpQueues().add(request);
	}
	private void goinImg(){
		// Each call appends a new image and a new text view to layout.
		ImageView iView = new ImageView(this);
		iView.setBackgroundResource(R.drawable.un_06_2);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Rule 13 is RelativeLayout.CENTER_IN_PARENT, so the image sits in the middle of layout.
		layoutParams.addRule(13);
		iView.setLayoutParams(layoutParams);
		
		TextView textView = new TextView(this);
		textView.setText("暂时没有商品订单");
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setTextSize(20);
		textView.setGravity(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout.LayoutParams mlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mlayoutParams.addRule(13);
		// The text is centred, pinned to the bottom and lifted by a 100 pixel bottom margin.
		mlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mlayoutParams.setMargins(0, 0, 0, 100);//设置底边距  
		textView.setLayoutParams(mlayoutParams);
		
		layout.addView(iView);
		layout.addView(textView);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any of the three tagged requests still pending, so no response callback reaches
		// the fields nulled below.
		Myapplication.getHttpQueues().cancelAll("shopJson");
		Myapplication.getHttpQueues().cancelAll("shopoJson");
		Myapplication.getHttpQueues().cancelAll("shopwoJson");
		shopviewLo=null;
		smAdapter=null;
		OAdapter=null;
		smlist=null;
		Omlist=null;
		womlist=null;
		back=null;
		layout=null;
		shop_orderSV=null;
		request=null;
		// The shared reference is cleared only if no newer ShopOrder has already replaced it.
		if(instance == this){
			instance = null;
		}
		
	}
}
