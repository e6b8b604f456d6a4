/*
 * Shows one store's hot goods in a grid, its new goods in a second grid and its goods by category
 * in a list. onCreateView inflates the layout, and init binds the views and reads the user id,
 * store id and city id from two SharedPreferences files. setPersonal takes an already fetched JSON
 * object, rebuilds the three lists from it, puts new adapters on the views and then attaches click
 * handlers that open ClassificationGoodsCart with the tapped item's id. setPersonal relies on
 * context and the views, so onCreateView must run first; onDestroy empties the lists and detaches
 * and drops the adapters and views.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.page.Adapter.CateGoodsExAdapter;
import cn.ht.jingcai.page.Adapter.ShopAgoodsHotAdapter;
import cn.ht.jingcai.page.Adapter.ShopAgoodsNewAdapter;
import cn.ht.jingcai.page.Bean.CategoodsBean;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanHot;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonalStoreAllActivity extends Fragment{
	//上下文对象
	private Context context;
	//外部视图对象
	private View view;
	/**
	 * Holds the "User" preferences; init reads the user id and store id from it.
	 */
	SharedPreferences pref;
	//热销商品列表控件
	private GridView psAglist1;
	//新品推荐列表控件 
	private GridView psAglist2;
	//分类商品列表控件
	private ListView psExlist;
	//全部商品请求地址头
	String aGUrl=AddressData.URLhead+"index.php?c=store&a=index&uid=";
	//热销商品集合
	List<ShopAgoodsBeanHot> shopAgoodsBean;
	//新品集合
	List<ShopAgoodsBeanNew> shopAgoodsBeanNew;
	//分类商品集合
	List<CategoodsBean> categoodsBean;
	//热销商品适配器
	ShopAgoodsHotAdapter shopAgoodsAdapter;
	//新品适配器
	ShopAgoodsNewAdapter shopAgoodsNewAdapter;
	//分类商品适配器
	CateGoodsExAdapter cateGoodsExAdapter;
	//店铺SID
	private String Sid;
	//用户ID变量
	String userId="0";
	//SharedPreferences对象
	private SharedPreferences prefCityId;
	//城市ID变量
	String cityID="0";
	//Loading对话框对象
	private Dialog dialog;
	//商铺推荐标题
	private ImageView psTitletext1;
	//商铺推荐标题
	private ImageView psTitletext2;
	//下划线
	private View psv1,psv2;

	@Override//创建函数
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override//创建函数
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here; the Fragment framework attaches the
		// returned view itself.
		view=inflater.inflate(R.layout.personalstoreall, container, false);
		
		// Adapters, the dialog and click Intents all use this context, so it stays null until this
		// line runs.
		context = view  .getContext();
		// init calls findViewById on view, so it must come after the inflate above.
		init();//初始化函数
		return view;
	}

	@SuppressWarnings("unused")//加载对话框函数
	private void dialog(){
		// R.layout.loading即为自定义的提示框内容控件
		View view=LayoutInflater.from(context).inflate(R.layout.loading,
				null);
		// The dialog is not cancelable, so only code can close it, not the back key.
		dialog=new Dialog(context, R.style.MyLoading);
		dialog.setContentView(view);
		dialog.setCancelable(false);// 不可以用“返回键”取消
		//调整dialog背景大小
		//获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		// getActivity() must return an attached Activity here, or this call fails.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值
		// Width and height both come from the screen width, so the dialog is square: a
		// 1080-pixel-wide screen gives a 360 by 360 dialog.
		p.height = (int) (screenWidth/3);//高度设置为屏幕宽度的1/3
		p.width = (int) (screenWidth/3);//宽度设置为屏幕宽度的1/3
		dialog.getWindow().setAttributes(p);
	}

	//商品分类、新品推荐、热销商品请求回调函数，将从网络请求到的数据进行解析操作
	public void setPersonal(JSONObject jsonObject) {
		// Start time for the elapsed milliseconds printed after each parsing section.
		long start=System.currentTimeMillis();
		// New lists on each call, so a second call replaces the earlier results instead of adding
		// to them.
		shopAgoodsBean=new ArrayList<ShopAgoodsBeanHot>();
		shopAgoodsBeanNew=new ArrayList<ShopAgoodsBeanNew>();
		categoodsBean=new ArrayList<CategoodsBean>();
		ShopAgoodsBeanHot shopAgoodsBeanHot;
		ShopAgoodsBeanNew shopAgoodsBeanNew2;
		try {
			long data=System.currentTimeMillis();
			System.out.println(data-start+">>数据 加载出>>");
			// When "best" reads back as the text "null", the hot title and grid are hidden and the
			// hot list stays empty.
			if(jsonObject.getJSONObject("goodslist").getString("best").equals("null")){
				psTitletext1.setVisibility(View.GONE);
				psAglist1.setVisibility(View.GONE);
			}else{
				JSONArray jsonArray = jsonObject.getJSONObject("goodslist").getJSONArray("best");
				int a=jsonArray.length();
				// At most four hot items are kept: 7 entries give 4 items, 2 entries give 2.
				if(a>4){
					a=4;
				}
				if(jsonArray!=null){
					for (int i = 0; i < a; i++) {
						shopAgoodsBeanHot=new ShopAgoodsBeanHot();
						//采购商品ID
						shopAgoodsBeanHot.id=jsonArray.getJSONObject(i).getString("id");
						//采购商品名称
						shopAgoodsBeanHot.name=jsonArray.getJSONObject(i).getString("name");
						//采购商品市场价格
						shopAgoodsBeanHot.market_price=jsonArray.getJSONObject(i).getString("market_price");
						//采购商品本店价格
						shopAgoodsBeanHot.shop_price=jsonArray.getJSONObject(i).getString("shop_price");
						//采购商品促销价格
						shopAgoodsBeanHot.promote_price=jsonArray.getJSONObject(i).getString("promote_price");
						//采购商品原图标
						shopAgoodsBeanHot.thumb=jsonArray.getJSONObject(i).getString("thumb");
						//购买数量
						shopAgoodsBeanHot.volume=jsonArray.getJSONObject(i).getString("volume");
						//是否进行特惠操作表示，1表示进行，0表示不参与
						shopAgoodsBeanHot.favourable=jsonArray.getJSONObject(i).getString("favourable");
						//红包数量
						shopAgoodsBeanHot.bonus=jsonArray.getJSONObject(i).getString("bonus");
						//套餐数量
						shopAgoodsBeanHot.packages=jsonArray.getJSONObject(i).getString("packages");
						shopAgoodsBean.add(shopAgoodsBeanHot);
					}
				}
			}
			long data1=System.currentTimeMillis();
			System.out.println(data1-start+">热销>数据>>");
			// When "new" is "null", both divider lines are hidden too, not only the new title and
			// grid.
			if(jsonObject.getJSONObject("goodslist").getString("new").equals("null")){
				psTitletext2.setVisibility(View.GONE);
				psAglist2.setVisibility(View.GONE);
				psv1.setVisibility(View.GONE);
				psv2.setVisibility(View.GONE);
			}else{
				JSONArray jsonArray2 = jsonObject.getJSONObject("goodslist").getJSONArray("new"); 
				int b=jsonArray2.length();
				// Same four-item cap as the hot list.
				if(b>4){
					b=4;
				}
				if(jsonArray2!=null){
					for (int j = 0; j < b; j++) {
						shopAgoodsBeanNew2=new ShopAgoodsBeanNew();
						//商品ID
						shopAgoodsBeanNew2.id=jsonArray2.getJSONObject(j).getString("id");				
						//商品名称
						shopAgoodsBeanNew2.name=jsonArray2.getJSONObject(j).getString("name");
						//市场价
						shopAgoodsBeanNew2.market_price=jsonArray2.getJSONObject(j).getString("market_price");
						//商品本店价格
						shopAgoodsBeanNew2.shop_price=jsonArray2.getJSONObject(j).getString("shop_price");	
						//商品价格
						shopAgoodsBeanNew2.promote_price=jsonArray2.getJSONObject(j).getString("promote_price");
						//商品标志
						shopAgoodsBeanNew2.thumb=jsonArray2.getJSONObject(j).getString("thumb");					
						//购买数量
						shopAgoodsBeanNew2.volume=jsonArray2.getJSONObject(j).getString("volume");
						//特惠标志
						shopAgoodsBeanNew2.favourable=jsonArray2.getJSONObject(j).getString("favourable");					
						//套餐标志
						shopAgoodsBeanNew2.packages=jsonArray2.getJSONObject(j).getString("packages");
						//红包标志
						shopAgoodsBeanNew2.bonus=jsonArray2.getJSONObject(j).getString("bonus");
						shopAgoodsBeanNew.add(shopAgoodsBeanNew2);
					}
				}
			}
			long data3=System.currentTimeMillis();
			System.out.println(data3-start+">新品>数据>>");
			CategoodsBean categoodsBean2;
			// categoodsBean is replaced at the start of each call, so it is never null when the
			// adapter is built, even if parsing fails.
			if(!(jsonObject.get("categoods").equals("null"))){
				JSONArray jsonCategoods=jsonObject.getJSONArray("categoods");
				for (int i = 0; i < jsonCategoods.length(); i++) {
					List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();
					categoodsBean2=new CategoodsBean();
					// A category whose goods read as "[]" is left out entirely, so the list holds
					// only categories that have goods.
					if(!(jsonCategoods.getJSONObject(i).getString("goods").equals("[]"))){
						categoodsBean2.title=jsonCategoods.getJSONObject(i).getString("title");
						categoodsBean2.cid=jsonCategoods.getJSONObject(i).getString("cid");
						//获得每一个分类下的商品长度
						int goodsCount=jsonCategoods.getJSONObject(i).getJSONArray("goods").length();
						for (int j = 0; j < goodsCount; j++) {
							JSONArray jsonGoods=jsonCategoods.getJSONObject(i).getJSONArray("goods");
							// Each good is a map of raw JSON values from get(), so numbers stay
							// numbers rather than becoming strings.
							Map<String, Object> map = new HashMap<String, Object>();
							//商品的价格
							map.put("promote_price", jsonGoods
									.getJSONObject(j).get("promote_price"));
							//店铺价
							map.put("shop_price", jsonGoods
									.getJSONObject(j).get("shop_price"));
							//商品 ID
							map.put("id", jsonGoods
									.getJSONObject(j).get("id"));
							//商品名称
							map.put("name", jsonGoods
									.getJSONObject(j).get("name"));
							//市场价
							map.put("market_price", jsonGoods
									.getJSONObject(j).get("market_price"));
							//商品标志
							map.put("thumb", jsonGoods
									.getJSONObject(j).get("thumb"));
							//采购商品数量
							map.put("volume", jsonGoods
									.getJSONObject(j).get("volume"));
							//特惠标志
							map.put("favourable", jsonGoods
									.getJSONObject(j).get("favourable"));
							//套餐标志
							map.put("packages", jsonGoods
									.getJSONObject(j).get("packages"));
							//红包标志
							map.put("bonus", jsonGoods
									.getJSONObject(j).get("bonus"));
							goodsList.add(map);
							// The same list is set on every pass; after the loop it holds all
							// goods of this category.
							categoodsBean2.goods=goodsList;
						}
						categoodsBean.add(categoodsBean2);
					}
				}
			}
		} catch (Exception e) {	e.printStackTrace(); }
		long data4=System.currentTimeMillis();
		System.out.println(data4-start+">分类>数据>>");
		// Adapters are built outside the try, so they are created even when parsing failed,
		// possibly over empty lists.
		shopAgoodsAdapter=new ShopAgoodsHotAdapter(context, shopAgoodsBean,userId);
		shopAgoodsNewAdapter=new ShopAgoodsNewAdapter(context, shopAgoodsBeanNew,userId);
		// onDestroy sets the views to null, so this check skips the view update when this method
		// runs after the fragment is destroyed.
		if(psAglist1!=null&&psAglist2!=null){
			// The old adapters are detached before the new ones are attached.
			psAglist1.setAdapter(null);
			psAglist2.setAdapter(null);
			//加载到控件中
			psAglist1.setAdapter(shopAgoodsAdapter);
			psAglist2.setAdapter(shopAgoodsNewAdapter);
		}
		long data5=System.currentTimeMillis();
		System.out.println(data5-start+">11>数据>>");
		// Only the category adapter also receives the store id.
		cateGoodsExAdapter=new CateGoodsExAdapter(context,categoodsBean
				,userId,Sid);
		if(psExlist!=null)
			psExlist.setAdapter(cateGoodsExAdapter);
		long data6=System.currentTimeMillis();
		System.out.println(data6-start+">22>数据>>");
		// Handlers are attached after the adapters so a tap maps onto the lists that were just
		// built.
		listClick();	
	}
	//采购商品列表点击监听事件
	private void listClick() {
		// Both handlers are attached only when both grids exist.
		if(psAglist1!=null&&psAglist2!=null){
			//热销商品列表监听事件
			psAglist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					Intent it = new Intent();
					//商品Id
					it.putExtra("id", shopAgoodsBean.get(position).id);
					it.setClass(context, ClassificationGoodsCart.class);
					startActivity(it);
				}
			});
			//新品推荐列表监听事件
			psAglist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					Intent it = new Intent();
					//商品Id
					it.putExtra("id",  shopAgoodsBeanNew.get(position).id);
					it.setClass(context, ClassificationGoodsCart.class);
					startActivity(it);
				}
			});
		}
	}
	/**
	 * Binds the views from the inflated layout and loads the ids; each id falls back to "0" when
	 * its key is missing.
	 */
	private void init() {
		psv1=view.findViewById(R.id.psv1);
		psv2=view.findViewById(R.id.psv2);
		psTitletext1=(ImageView) view.findViewById(R.id.psTitletext1);
		psTitletext2=(ImageView) view.findViewById(R.id.psTitletext2);
		psAglist1=(GridView) view.findViewById(R.id.psAglist1);
		psAglist2=(GridView) view.findViewById(R.id.psAglist2);
		psExlist=(ListView) view.findViewById(R.id.psExlist);
		//初始化共享参数
		pref = getActivity().getSharedPreferences("User", getActivity().MODE_PRIVATE);
		//提取数据用户ID
		userId = pref.getString("user_id", "0");
		// The store id is in the "User" file, while the city id below is in "UserInfo".
		Sid=pref.getString("shopSid", "0");
		prefCityId = getActivity().getSharedPreferences("UserInfo", getActivity().MODE_PRIVATE);
		//提取城市ID
		cityID=prefCityId.getString("CityId", "0");
		
	}

	/**
	 * Clears and drops the lists, adapters and views, then sets the store id and URL to null; the
	 * category adapter is the only one whose close() is called first.
	 */
	@Override
	public void onDestroy() {
		if(categoodsBean!=null){
			categoodsBean.clear();
			categoodsBean=null;
		}
		if(shopAgoodsBean!=null){
			shopAgoodsBean.clear();
			shopAgoodsBean=null;
		}
		if(shopAgoodsBeanNew!=null){
			shopAgoodsBeanNew.clear();
			shopAgoodsBeanNew=null;
		}
		//关闭适配器
		if(shopAgoodsAdapter!=null){
			shopAgoodsAdapter=null;
		}
		if(shopAgoodsNewAdapter!=null){
			shopAgoodsNewAdapter=null;
		}
		if(cateGoodsExAdapter!=null){
			cateGoodsExAdapter.close();
			cateGoodsExAdapter=null;
		}
		if(psTitletext1!=null){
			// Resource id 0 removes the image from the view before the reference is dropped.
			psTitletext1.setImageResource(0);
			psTitletext1=null;
		}
		if(psTitletext2!=null){
			psTitletext2.setImageResource(0);
			psTitletext2=null;
		}
		if(psAglist1!=null){
			psAglist1.setAdapter(null);
			psAglist1=null;
		}
		if(psAglist2!=null){
			psAglist2.setAdapter(null);
			psAglist2=null;
		}
		if(psExlist!=null){
			psExlist.setAdapter(null);
			psExlist=null;
		}
		Sid=null;
		aGUrl=null;
		super.onDestroy();
	}
	

}
