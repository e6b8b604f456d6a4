/*
 * Shows the user's collected goods as a paged list that loads more rows on scroll, plus a search
 * box that opens a search screen. onCreate builds the views, then a pool thread posts message 1 to
 * mHandler, which runs Collection on the main thread. Collection sends a Volley GET for the
 * current page, and its callback parses the goods into collectionBeans and passes that list to
 * showListView. When the list reaches its end, onLoad waits 1.5 s and then calls getLoadData,
 * which either moves page forward and requests again or marks the list as over. The fields page,
 * pagecount and nowpage carry the paging state between these calls.
 */
package cn.ht.jingcai.page.caipu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏-商品
 */
public class CaiPuCollectActivity  extends BaseActivity implements LoadListView.ILoadListener, View.OnClickListener {

	/**
	 * Static handle to the running screen: onCreate sets it, and onDestroy clears it only if it
	 * still points at this instance.
	 */
	public static CaiPuCollectActivity instance = null;
	
	List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
	CaiPuCollectAdapter collectionAdapter;
	String urlCollection=AddressData.URLhead+"index.php?c=user&a=collectlist&uid=";
	private LoadListView collectionList;
	private LinearLayout collectionNone;
	String userId="";
	SharedPreferences pref;
	/**
	 * page is the next page to request and starts at 1; pagecount and nowpage come from the latest
	 * pageinfo and stay 0 until a response carries one.
	 */
	int page=1,pagecount,nowpage;
	private boolean over;
	private ImageButton collectionbtn;
	int num;
	private EditText search_box;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_collection);
		AppClose.getInstance().addActivity(this);
		instance=this;
		init_view();
		// The pool thread only posts message 1, so the request itself is built on the main thread
		// inside mHandler.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
                Message msg=new Message();
                msg.what=1;
                mHandler.sendMessage(msg);
			}
		});
		
		collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(CaiPuCollectActivity.this,CaiPuCreateShouBianActivity.class);
				// Position is used directly as an index into collectionBeans, the same list object
				// the adapter shows.
				intent.putExtra("good_ID", collectionBeans.get(position).goods_id);
				intent.putExtra("jiafeiType", "1");
				intent.putExtra("daibianji", "");
				intent.putExtra("DAIBIAN", "1");
				intent.putExtra("ifshoucang", "sc");
				intent.putExtra("ShouBian", "1");
				startActivity(intent);
			}
		});
	}
	
	  public Handler mHandler=new Handler()
	  {
		@Override
		public void handleMessage(Message msg) {
		    // Only message 1 is handled, and it triggers the request for the current page.
		    if(msg.what==1)
		    {	
		    	Collection();		    	
		    }	 		
			super.handleMessage(msg);
		}

	  };
	  
		/**
		 * A request for page 1 empties collectionBeans first; later pages are appended to the
		 * earlier ones. The adapter holds this same list object.
		 */
		public void Collection() {

			if (collectionBeans != null && page == 1) {
				collectionBeans.clear();
			}
		
		  // cityid comes from prefCityId's "CityId" value (default "0"), and userId was read in
		  // init_view with default "0".
		  String url= AddressData.URLhead +"?c=category&a=collectlist&uid="+userId+"&page="+page+"&brand_id=&cityid="+prefCityId.getString("CityId", "0")+"&identity=0&is_attention=1";
		  
		  System.out.println("收藏商品:" + url);
		  
		  JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					
					// "data" is read twice: as a string reparsed into json, which supplies the
					// values, and as an object used only for the "null" checks below.
					String data = response.getString("data");					
					JSONObject json = new JSONObject(data);		
					

					JSONObject jsonObjectPage = response.getJSONObject("data");
					// getString returns the text "null" for a JSON null, so a null pageinfo leaves
					// pagecount and nowpage unchanged from the previous page.
					if (!jsonObjectPage.getString("pageinfo").equals("null")) {
						JSONObject jsonObjectpagecount = json.getJSONObject("pageinfo");
					    String string = jsonObjectpagecount.getString("pagecount");
					    pagecount = Integer.valueOf(string);

						String string3 = jsonObjectpagecount.getString("nowpage");
						nowpage = Integer.valueOf(string3);
					}
					
					JSONObject jsonObject2 = response.getJSONObject("data");
					if (!jsonObject2.getString("goodslist").equals("null")) {
						JSONArray jsonArraygoods = json.getJSONArray("goodslist");
						
						// An empty goodslist on any page shows collectionNone and hides the list,
						// even when rows from earlier pages are still held.
						num=jsonArraygoods.length();
						if (num > 0) {
							collectionNone.setVisibility(View.GONE);
							collectionList.setVisibility(View.VISIBLE);
				        for (int i=0;i<num;i++) {
					       String goods_id=jsonArraygoods.getJSONObject(i).getString("goods_id");
					       String goods_name=jsonArraygoods.getJSONObject(i).getString("goods_name");
					       // Items with an empty goods_id or goods_name are skipped; a missing key
					       // throws and stops parsing the rest of the page.
					       if (!goods_id.equals("") && !goods_name.equals("")) {
					    	CollectionBean collectionBean = new CollectionBean();
							collectionBean.goods_id=goods_id;
							collectionBean.goods_name=goods_name;
							collectionBean.goods_thumb=jsonArraygoods.getJSONObject(i).getString("goods_thumb");
							collectionBean.shop_price=jsonArraygoods.getJSONObject(i).getString("shop_price");
							collectionBean.is_on_price=jsonArraygoods.getJSONObject(i).getString("is_on_price");
							collectionBean.isagency=jsonArraygoods.getJSONObject(i).getString("isagency");
							collectionBean.isverifystatus=jsonArraygoods.getJSONObject(i).getString("isverifystatus");
							collectionBean.isapplyagency=jsonArraygoods.getJSONObject(i).getString("isapplyagency");
							collectionBean.supplier_name=jsonArraygoods.getJSONObject(i).getString("supplier_name");
							collectionBeans.add(collectionBean);
					        }
				        }
						
				        showListView(collectionBeans);
				        
						} else {
							collectionNone.setVisibility(View.VISIBLE);
							collectionList.setVisibility(View.GONE);
						}	
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			    // Every Volley error, whatever its cause, shows the same timeout toast.
			    Toast.makeText(CaiPuCollectActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
			}
		});
		  // The tag lets onDestroy cancel whatever is still queued.
		  objectRequest.setTag("collectionResult");
		  Myapplication.getHttpQueues().add(objectRequest);
		
	}

	private void showListView(List<CollectionBean> b) {

			// The first call registers this screen as the load listener and creates the adapter
			// over collectionBeans; later calls only refresh it.
			if (collectionAdapter != null) {
				collectionAdapter.onDateChange(b);
			} else {
				if (collectionList != null) {
					collectionList.setInterface(this);
					collectionAdapter = new CaiPuCollectAdapter(this, collectionBeans);
					collectionList.setAdapter(collectionAdapter);
				}
			}
	}
	
	private void getLoadData() {
		// Example: with pagecount 3 and nowpage 3, over becomes true and nothing is sent; with
		// nowpage 1, page becomes 2 and Collection runs. Before any pageinfo arrives both are 0,
		// so over is set.
		if(nowpage>=pagecount)
		{
			over=true;
		}else{
			page++;
			Collection();
		}
	}

	@Override
	public void onLoad() {
		// loadComplete runs right after the next request is queued, not when it answers; the new
		// rows appear later, when onResponse calls showListView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (collectionBeans != null) {
					getLoadData();
					collectionList.over(over);
					collectionList.loadComplete();
					collectionAdapter.onDateChange(collectionBeans);

				}
			}
		}, 1500);
	}
	
	private void init_view() {
		
		View xian=(View)findViewById(R.id.xian_gone);
		RelativeLayout rel_gone = (RelativeLayout)findViewById(R.id.sou_gone);
		xian.setVisibility(View.VISIBLE);
		rel_gone.setVisibility(View.VISIBLE);
		TextView linear_search = (TextView) findViewById(R.id.linear_search);
		search_box = (EditText) findViewById(R.id.search_box);	
		linear_search.setOnClickListener(this);
		
		collectionList = (LoadListView) findViewById(R.id.collectionList);
		collectionNone = (LinearLayout) findViewById(R.id.collectionNone);
		collectionbtn = (ImageButton) findViewById(R.id.collectionbtn);
		pref = getSharedPreferences("User", MODE_PRIVATE);
		// Without a stored user_id, the request is sent with uid 0.
		userId = pref.getString("user_id", "0");
		collectionbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CaiPuCollectActivity.this.finish();			
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling first means Volley delivers no late response that would touch the views
		// nulled below.
		Myapplication.getHttpQueues().cancelAll("collectionResult");

		if (instance == this) {
			instance = null;
		}
		collectionList = null;
		collectionNone = null;
		collectionbtn = null;
		collectionBeans = null;
		collectionAdapter = null;
		System.gc();
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.linear_search) {
			// 搜索
			if (!search_box.getText().toString().equals("")) {
				edit.putString("searchName", search_box.getText().toString());
				edit.commit();
				Intent intent=new Intent();
				intent.setClass(CaiPuCollectActivity.this, CaiPuSearchCoActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(CaiPuCollectActivity.this,
						"请输入搜索内容",Toast.LENGTH_LONG).show();
			}
		}

		
	}

}
