/*
 * Loads and shows one store's new goods in a single grid. onCreateView runs init to bind the grid
 * and read the user, store and city ids, then AllGoodsMethod queues a Volley GET built from those
 * ids with identity fixed at 0. The response handler rebuilds the list from data.goodslist.new
 * with no item cap, or shows the server's message when errcode is "1", and always puts a new
 * adapter on the grid. Tapping an item opens ClassificationGoodsCart with that item's id;
 * onDestroy removes the handler and adapter.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ShopAgoodsNewAdapter;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanNew;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonalStoreNewActivity extends Fragment{
	//上下文对象
	private Context context;
	//外部视图对象
	private View view;
	//新品商品列表控件
	private GridView newGridView;
	//新品商品请求地址头
	String aGUrl=AddressData.URLhead+"index.php?c=store&a=new_index&uid=";
	//新品商品集合
	List<ShopAgoodsBeanNew> shopAgoodsBeanNew;
	//新品商品适配器
	ShopAgoodsNewAdapter shopAgoodsNewAdapter;
	//店铺SID
	private String Sid;
	//用户ID变量
	String userId="0";
	//SharedPreferences对象
	private SharedPreferences prefCityId;
	//城市ID变量
	String cityID="0";
	/**
	 * "User" preferences; init reads the user id and store id from it.
	 */
	SharedPreferences pref;

	@Override//创建函数
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override//创建函数
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.personalstorenew, container, false);
		
		context = view  .getContext();
		// init must run before AllGoodsMethod because the request URL is built from userId, Sid
		// and cityID.
		init();//初始化函数
		AllGoodsMethod();//初始化
		// The handler reads the list at tap time; that list is set only when a response arrives.
		newGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent it = new Intent();
				//商品Id
				it.putExtra("id",  shopAgoodsBeanNew.get(position).id);
				it.setClass(context, ClassificationGoodsCart.class);
				startActivity(it);
			}
		});
		return view;
	}
	
	private void AllGoodsMethod() {
		// The request goes on the application-wide queue, so the response arrives asynchronously
		// after this method returns.
		RequestQueue volleyRequest=Myapplication.getHttpQueues();
		// With user_id "12", shopSid "5" and CityId "3" the URL is aGUrl +
		// "12&storeid=5&cityid=3&identity=0".
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, 
				aGUrl+userId+"&storeid="+Sid+"&cityid="+cityID+"&identity="+0, null, 
				new Response.Listener<JSONObject>() {
			// One field in the listener holds each new item in turn while the loop builds it.
			ShopAgoodsBeanNew shopAgoodsBeanNew2;
					@Override
					public void onResponse(JSONObject jsonObject) {
						// The list is created before the try, so it is never null when the adapter
						// is built below.
						shopAgoodsBeanNew=new ArrayList<ShopAgoodsBeanNew>();
						try {
							// "data" is read as text and parsed again into a JSONObject further
							// down.
							String data = jsonObject.getString("data");
							String errcode = jsonObject.getString("errcode");
							String errorMessage = jsonObject.getString("errorMessage");
							// Only errcode "1" counts as a server error; any other value is parsed
							// as success.
							if(errcode.equals("1")){
								Toast.makeText(context, errorMessage, Toast.LENGTH_LONG)
								.show();
							}else{
								JSONObject data2=new JSONObject(data);
								// When "new" reads back as the text "null", the list stays empty.
								if(!data2.getJSONObject("goodslist").getString("new").equals("null")){
									JSONArray jsonArray = data2.getJSONObject("goodslist").getJSONArray("new");
									if(jsonArray!=null){
										int a=jsonArray.length();
										for (int i = 0; i < a; i++) {
											shopAgoodsBeanNew2=new ShopAgoodsBeanNew();
											//采购商品ID
											shopAgoodsBeanNew2.id=jsonArray.getJSONObject(i).getString("id");
											//采购商品名称
											shopAgoodsBeanNew2.name=jsonArray.getJSONObject(i).getString("name");
											//采购商品市场价格
											shopAgoodsBeanNew2.market_price=jsonArray.getJSONObject(i).getString("market_price");
											//采购商品本店价格
											shopAgoodsBeanNew2.shop_price=jsonArray.getJSONObject(i).getString("shop_price");
											//采购商品促销价格
											shopAgoodsBeanNew2.promote_price=jsonArray.getJSONObject(i).getString("promote_price");
											//采购商品原图标
											shopAgoodsBeanNew2.thumb=jsonArray.getJSONObject(i).getString("thumb");
											//红包数量
											shopAgoodsBeanNew2.bonus=jsonArray.getJSONObject(i).getString("bonus");
											//购买数量
											shopAgoodsBeanNew2.volume=jsonArray.getJSONObject(i).getString("volume");
											//是否进行特惠操作表示，1表示进行，0表示不参与
											shopAgoodsBeanNew2.favourable=jsonArray.getJSONObject(i).getString("favourable");
											//是否进行套餐操作表示，1表示进行，0表示不参与
											shopAgoodsBeanNew2.packages=jsonArray.getJSONObject(i).getString("packages");
											
											shopAgoodsBeanNew.add(shopAgoodsBeanNew2);
										}
									}
								}
							}
						} catch (Exception e) {
							// A missing key or bad JSON ends parsing; items added before the
							// failure are kept.
							Toast.makeText(context, "数据异常，请稍后再试", Toast.LENGTH_LONG)
							.show();
						}
						// Runs even after a parse error or an error code. The grid then
						// shows the items parsed so far, possibly none.
						shopAgoodsNewAdapter=new ShopAgoodsNewAdapter(context, shopAgoodsBeanNew,userId);
						// The response can arrive after onDestroy has nulled the grid, so the view
						// update is skipped then.
						if(newGridView!=null){
							newGridView.setAdapter(null);
							//加载到控件中
							newGridView.setAdapter(shopAgoodsNewAdapter);
						}
					}
				}, 
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, whatever its cause, shows this same network message.
						Toast.makeText(context,"网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets the queue cancel this request by name.
		jsonObjectRequest.setTag("pShopnewgoods");
		volleyRequest.add(jsonObjectRequest);
	}
	/**
	 * Binds the grid and loads the ids, each falling back to "0" when its key is missing.
	 */
	private void init() {
		newGridView=(GridView) view.findViewById(R.id.newGridView);
		//初始化共享参数
				pref = getActivity().getSharedPreferences("User", getActivity().MODE_PRIVATE);
				//提取数据用户ID
				userId = pref.getString("user_id", "0");
				Sid=pref.getString("shopSid", "0");
				prefCityId = getActivity().getSharedPreferences("UserInfo", getActivity().MODE_PRIVATE);
				//提取城市ID
				cityID=prefCityId.getString("CityId", "0");
		
	}
	

	/**
	 * Removes the tap handler and adapter before dropping the grid, then empties and drops the
	 * list.
	 */
	@Override
	public void onDestroy() {
		if(newGridView!=null){
			newGridView.setOnItemClickListener(null);
			newGridView.setAdapter(null);
			newGridView=null;
		}
		if(shopAgoodsBeanNew!=null){
			shopAgoodsBeanNew.clear();
			shopAgoodsBeanNew=null;
		}
		if(shopAgoodsNewAdapter!=null){
			shopAgoodsNewAdapter=null;
		}
		super.onDestroy();
	}

}
