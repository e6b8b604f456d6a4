/*
 * Shows a paged, sortable goods list for one store category, fetched from the server with Volley
 * and shown in a scroll-loading list. onCreateView wires the views and sort buttons but sends no
 * request; the first load comes from setText, and later reloads from changeValue. Both clear the
 * shared list, reset page to 1 and call goods(). The response handler appends parsed beans to the
 * list and passes it to showListView, which creates the adapter once and afterwards only refreshes
 * it. onLoad fetches the next page after a delay, and the error handler rolls the page back so
 * that page can be fetched again.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.PersonStoreRightAdapter;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonStoreRight extends Fragment implements LoadListView.ILoadListener{
	
	/**
	 * Set in onCreateView, so it points at the most recently created view of this fragment; other
	 * screens call setText and changeNum through it.
	 */
	public static PersonStoreRight Instance;
	
	Myapplication myapp;
	
	private Context context;
	
	/**
	 * Used until setText reads "CityId" from the "UserInfo" preferences, where a missing value
	 * gives "0".
	 */
	private String cityID = "1255";
	/**
	 * 菜单选项
	 */
	private LinearLayout screening,sales,price,choiceLL;
	
	private Dialog dialog;
	
	/**
	 * 滚动加载
	 */
	private LoadListView lv;

		/**
		 * 商品布局Adapter
		 */
		private PersonStoreRightAdapter classificationGoodsBeanAdapter;
		
		/**
		 *	gid当前点击列表Id
		 */
		private String gID = "", sort = "shop_price", order = "ASC",brand = "0";
		
		/**
		 * 销量排序
		 */
		private boolean Bsales = false;
		
		/**
		 * Page number sent to the server: reset to 1 for every new query, raised by onLoad, and
		 * lowered again on a failed request when it is above 1.
		 */
		private int page = 1;
		
		/**
		 * Collects goods across all loaded pages; changeNum and the item click listener use
		 * indexes into it, so it must stay in the same order the adapter shows.
		 */
		public  List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();
		
		/**
		 * 用户ID
		 */
		private String userID;
		
		/**
		 * 共享文件存取BrandID
		 */
		private SharedPreferences sp,prefCityId;

		/**
		 * 共享文件声明
		 */
		private SharedPreferences.Editor edit;
		
		/**
		 * 判断进入界面
		 */
		public boolean changeD = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classificationcontent_dianpu, null);
		context = view.getContext();
		Instance = this;
		// Must run after context is assigned, because the dialog inflates its layout with it.
		dialog();
		myapp = (Myapplication)context.getApplicationContext();
		lv = (LoadListView) view.findViewById(R.id.listClass);
		screening = (LinearLayout) view.findViewById(R.id.classificationcontent_screening);
		sales = (LinearLayout) view.findViewById(R.id.classificationcontent_sales);
		price = (LinearLayout) view.findViewById(R.id.classificationcontent_price);
		choiceLL = (LinearLayout) view.findViewById(R.id.classificationcontent_choiceLL);
		choiceLL.setVisibility(View.GONE);
		sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		// The launching intent's "name" extra becomes the initial category id; without it gID
		// stays "".
		String name = getActivity().getIntent().getStringExtra("name");
		if(name!=null){
			gID = name;
		}
		// Only registers listeners; no request is sent here.
		Conditions();
		return view;
	}
	
	private void dialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.MyLoading);
		dialog.setContentView(v);  
        dialog.setCancelable(false);// 不可以用“返回键”取消
        //获取手机分辨率、
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int width = dm.widthPixels;
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        // Makes the loading dialog a square a third of the screen width, e.g. a 1080 px wide
        // screen gives 360 × 360.
        params.width = width/3;
        params.height = width/3;
        dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onDestroy() {
		// Cancels pending requests tagged "goods" in goods(); onLoad's delayed runnable checks lv,
		// which is nulled on the next line.
		Myapplication.getHttpQueues().cancelAll("goods");
		lv = null;
		System.gc();//释放不需要的对象
		super.onDestroy();
	}

	private void Conditions() {
		//筛选页面
		screening.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("info", "store");
				intent.setClass(context, GoodsScreeningBrand.class);
				startActivity(intent);
			}
		});
		//销量排序
		sales.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both sort buttons share the one Bsales flag, so the order alternates across
				// them: sales first gives DESC, and price pressed next gives ASC.
				sort = "sales_volume";
				if(!Bsales){
					order = "DESC";
					Bsales = true;
				}else{
					order = "ASC";
					Bsales = false;
				}
				changeValue();
			}
		});
		//价格排序
		price.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sort = "shop_price";
				if(!Bsales){
					order = "DESC";
					Bsales = true;
				}else{
					order = "ASC";
					Bsales = false;
				}
				changeValue();
			}
		});
	}
	
	/**
	 * 界面刷新
	 * @param name -- 购物车数量
	 * @param which -- 更改位置
	 * @param nums -- 更改购物车数量
	 */
	public void changeNum(String name,int which,String nums){
		// `which` must be a valid index into list; the cart badge on the next line is updated even
		// when no adapter exists yet.
		if (classificationGoodsBeanAdapter != null) {
			list.get(which).attrs = nums;
			classificationGoodsBeanAdapter.onDateChange(list,userID);
		}
		PersonalStoreFenActivity.Instance.carNum(name);
	}
	
	/**
	 * 界面刷新
	 */
	public void changeValue(){
		// Does nothing until the first response has created the adapter, so sorting or filtering
		// before setText's first load sends no request.
		if(classificationGoodsBeanAdapter!=null){
			brand = sp.getString("brand_id", "");
			userID = sp.getString("user_id", "");
			list.clear();
			page = 1;
			// Re-enables scroll loading that a prior empty page may have stopped with over(true).
			lv.over(false);
			classificationGoodsBeanAdapter.notifyDataSetChanged();
			goods();
		}
	}
	
	/**
	 * 商品列表
	 */
	public void goods(){
		// The JSON body mixes an Integer page with string fields; price range, keywords and
		// attribute filter are always sent as fixed defaults.
		String URLD= AddressData.URLhead+"?c=store&a=categoods";
		Map<String, Object> mapParams  = new HashMap<String, Object>();
		mapParams.put("uid", userID);
		mapParams.put("identity", "0");
		mapParams.put("cid", gID);
		mapParams.put("page", page);
		mapParams.put("brand", brand);
		mapParams.put("price_max", "0");
		mapParams.put("price_min", "0");
		mapParams.put("keywords", "");
		mapParams.put("filter_attr", "0");
		mapParams.put("sort",sort);
		mapParams.put("order",order);
		mapParams.put("cityid", cityID);
		mapParams.put("storeid", AddressData.Store_id);
		JSONObject jsonParam= new JSONObject(mapParams);
		System.out.println("商品列表post："+jsonParam);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST,URLD,jsonParam,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject DayObject) {
						JSONObject dayObjectD;
						try {
							dayObjectD = DayObject.getJSONObject("data");
						  // With org.json a JSON null goods list reads back as the string "null";
						  // that case is treated as the end of the data.
						  if((!dayObjectD.getString("goodslist").equals("null"))&&dayObjectD.getString("goodslist")!=null){
							    JSONArray goodslist = dayObjectD.getJSONArray("goodslist");//商品数据
							    int k = goodslist.length();
								for (int i = 0; i < k; i++) {
									ClassificationGoodsBean goodsLISTBean = new ClassificationGoodsBean();
										goodsLISTBean.supplier_num = goodslist.getJSONObject(i).getString("supplier_num");
										goodsLISTBean.goods_id = goodslist.getJSONObject(i).getString("goods_id");	
										goodsLISTBean.goods_thumb = goodslist.getJSONObject(i).getString("thumb");
										goodsLISTBean.name = goodslist.getJSONObject(i).getString("goods_name");	
										goodsLISTBean.shop_price = goodslist.getJSONObject(i).getString("shop_price");	
										goodsLISTBean.market_price = goodslist.getJSONObject(i).getString("market_price");	
										String promote_price = goodslist.getJSONObject(i).getString("promote_price");		
										// Promotion prices that mean zero are blanked, so a bean's
										// promote_price is either "" or a real price.
										if(promote_price.equals("")||
												promote_price.equals("￥0.00元")||
												promote_price.equals("￥0元")
												||promote_price.equals("0")){
											goodsLISTBean.promote_price = "";
										}else{
											goodsLISTBean.promote_price = promote_price;
										}
										goodsLISTBean.volume = goodslist.getJSONObject(i).getString("volume");	
										goodsLISTBean.favourable = goodslist.getJSONObject(i).getString("favourable");	
										goodsLISTBean.packages = goodslist.getJSONObject(i).getString("packages");	
										goodsLISTBean.bonus = goodslist.getJSONObject(i).getString("bonus");	
										goodsLISTBean.sales_count = String.valueOf(goodslist.getJSONObject(i).getString("sales_count"));
										goodsLISTBean.suggested_price = goodslist.getJSONObject(i).getString("suggested_price");
										goodsLISTBean.profit_price = goodslist.getJSONObject(i).getString("profit_price");
										//判断是否府价
										goodsLISTBean.is_on_price = goodslist.getJSONObject(i).getString("is_on_price");
										//判断是否是代理商
										goodsLISTBean.isagency = goodslist.getJSONObject(i).getString("isagency");
										goodsLISTBean.isverifystatus = goodslist.getJSONObject(i).getString("isverifystatus");
										goodsLISTBean.isapplyagency = goodslist.getJSONObject(i).getString("isapplyagency");
										// The item's cart count is kept in attrs, which changeNum
										// later overwrites.
										goodsLISTBean.attrs = goodslist.getJSONObject(i).getString("cart_num").toString();
										// attrId gets the first value id of each attribute group,
										// and attrIddialog gets every label from all groups in one
										// flat array. Groups color [red id 1, white id 2] and size
										// [M id 5] give attrId ["1","5"] and labels
										// ["red","white","M"].
										if(goodslist.getJSONObject(i).getString("goods_attr").equals("null")){
											goodsLISTBean.attrId = null;										
										}else{
											JSONArray goods_attr = goodslist.getJSONObject(i).getJSONArray("goods_attr");
											StringBuilder attrId = new StringBuilder();
											JSONArray attrIdd = new JSONArray();
											JSONArray attrIddialog = new JSONArray();
											for (int i2 = 0; i2 < goods_attr.length(); i2++) {
												JSONArray goods_attr_filt = goods_attr.getJSONObject(i2).getJSONArray("values");
												for (int k2 = 0; k2 < goods_attr_filt.length(); k2++) {
													//布局用
													String aaa = goods_attr_filt.getJSONObject(k2).getString("label");
													attrIddialog.put(aaa);
												}
												//验证用，相当于标签，如：132,122,134。找到attr存在在数据库中的一种可能。
												String attrcondition = goods_attr.getJSONObject(i2).getJSONArray("values").getJSONObject(0).getString("id");
												attrIdd.put(attrcondition);
											}	
											goodsLISTBean.attrId = attrIdd;
											goodsLISTBean.attrIddialog = attrIddialog;
										}
									list.add(goodsLISTBean);
								}
							  }else{
									// The "no goods" toast appears only for the first page;
									// over(true) stops further scroll loading for this query.
									if(page == 1){
										Toast.makeText(context, "暂无商品", Toast.LENGTH_SHORT).show();																		
									}
									lv.over(true);
							  }
							    // Runs for both the data and the empty branch, so the footer
							    // state, list refresh and dialog stay in step.
							    lv.loadComplete();
							    System.out.println(list.size()+">>>>>>>0.0.0.0>>.");
								showListView(list);
								dialog.dismiss();
						} catch (JSONException e) {
							// On a parse error only the dialog is closed; beans added before the
							// bad item remain in list.
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				},new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						// Rolling the page back lets the next onLoad request the same page again;
						// page 1 never drops below 1.
						if(page > 1){
							page--;
						}
						lv.loadComplete();
						Toast.makeText(context, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();

					}
				});
		// The tag lets onDestroy cancel every request queued here.
		jsonObjectRequest.setTag("goods");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	
	/**
	 * 取出商品属性的所有组合
	 * @param attrid，如：颜色:藏青,白|尺寸:M,L
	 * @return 所有组合，如：藏青,M；藏青,L；白,M；白,L
	 */
	private List<String> array(String attrid){
		String[] arrays=attrid.split("\\|");
		
		String characters = "";
		String array[];
		
		for (int i = 0; i < arrays.length; i++) {
			if(i == 0){
				characters += arrays[i].split(":")[1];
			}else{
				characters =characters+"=="+arrays[i].split(":")[1];				
			}
		}
		// Joining the value parts with "==" and splitting again yields one comma-separated value
		// string per group.
		array = characters.split("==");
		List<List<String>> list = new ArrayList<List<String>>();
		for (int i = 0; i < array.length; i++) {
			list.add(Arrays.asList(array[i].split(",")));
		}
		System.out.println(list);
		//有多少種可能性。
				int size = 1;
				for(int l = 0; l < list.size(); l++)
				{
					size = size * list.get(l).size();
				}
				
				String arrays_string[] = new String[size];

				// index restarts at 0 for each group, so each group appends one value to all size
				// slots, comma-separated after the first group.
				for(int h = 0; h < list.size(); h++)
				{
					int sum1 = 1;
					//幾行
					for(int n = 0; n <= h; n++)
					{
						sum1 = sum1 * list.get(n).size();
					}
					//幾列
					int sum2 = size/sum1;
					//幾行幾列中的幾列
					int b = size/(list.get(h).size()*sum2);
					
					int m = 0;
					//按顺序写入的位置
					int index = 0;
					for(int k = 0; k < list.get(h).size(); k++)
					{
						for(int a = 0; a < b; a++)
						{
							if(m == list.get(h).size())
							{
								m = 0;
							}
							for(int g = 0; g < sum2; g++)
							{
								String string = ""; //避免横杠。
								if(arrays_string[index] != null)
								{
									string = arrays_string[index] + ",";
								}
								arrays_string[index] = string+list.get(h).get(m);
								index++;
							}
							m++;
						}						
					}
				}
		
		// Arrays.asList gives a fixed-size list backed by the array.
		List<String> arrays_String = Arrays.asList(arrays_string);
		return arrays_String;
	}
	
	private void showListView(List<ClassificationGoodsBean> list){
		// On the first response the fragment becomes the load listener and the item click handler
		// is set; later pages only hand the grown list to onDateChange.
		if (classificationGoodsBeanAdapter == null) {
			  lv.setInterface(this);
			  classificationGoodsBeanAdapter = new  PersonStoreRightAdapter(context, list,userID,"class",myapp);
				if (lv != null) {
					lv.setAdapter(classificationGoodsBeanAdapter);
					showListTo();
				}
			} else {
				 classificationGoodsBeanAdapter.onDateChange(list,userID);
			}
	}

	@Override
	public void onLoad() {
		// Waits 1.5 s before fetching the next page; the runnable skips the request if onDestroy
		// has already cleared lv.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(lv != null && list != null){
                    page++;
                	goods();
                }
            }
        }, 1500);
	}
	
	private void showListTo() {
		//点击列表
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The clicked position is used directly as an index into list.
				intent.putExtra("id", list.get(position).goods_id);//传id值
				intent.setClass(context,  ClassificationGoodsCart.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 第二次选中列表进行数据加载
	 */
	public void setText(String classifyNum,String clcickName){
		// Starts a fresh query for a newly chosen category: reads user and city ids, clears list
		// and page, and removes the stored brand from preferences so the next changeValue reads ""
		// for it.
		this.gID = classifyNum;
		HomePageActivity.Instance.infoCart(0);
		edit = sp.edit();
		userID = sp.getString("user_id", "");
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		list.clear();
		page = 1;
		lv.over(false);
		changeD = true;
		edit.remove("brand_id");
		edit.remove("brand_name");
		edit.commit();
		// Shown before the request; goods() dismisses it on success, parse error and network
		// error.
		dialog.show();
		// For "0012" no request is made; the list is only cleared, shown empty and the dialog
		// closed.
		if(classifyNum.equals("0012")){
			if(classificationGoodsBeanAdapter!=null){
				classificationGoodsBeanAdapter.notifyDataSetChanged();
			}
			dialog.dismiss();
		}else{
			goods();
		}
	}
	
	
}
