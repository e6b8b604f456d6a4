/*
 * Shows the recipe categories fetched from the server as a horizontally scrolling row of tabs,
 * beside a search box whose past queries feed an autocomplete list. onCreate wires the views and
 * starts jsonlable, whose Volley response builds list and adapter, sizes the grid and calls
 * changeData; tab taps also call it after setting cur_pos. cur_pos is the shared selection read by
 * changeData, by the adapter's highlight and by the left fragment's label. The BottomLine extra
 * decides whether the bottom bar with count, cancel and checkout is shown, and a search stores the
 * query in preferences before opening the search screen.
 */
package cn.ht.jingcai.page.caipu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ClassificationlableBean;
import cn.ht.jingcai.page.HomePageActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:CaiPuKuActivity <br/>
 * Function: 代购食材栏目和常用菜谱栏目的分类，显示为搜索列表 <br/>
 */
@SuppressLint("NewApi") public class CaiPuKuActivity extends BaseActivity implements OnClickListener {
	private HorizontalScrollView scrollview;
	private GridView gridview;
	private List<ClassificationlableBean> list ;
	private MyAdapters adapter ;
	/**
	 * Index into list of the selected tag; it starts at 0, so the first tag is chosen when the
	 * list loads.
	 */
	private int cur_pos = 0; 
	private CaiPuKuLeftFragment fragment;
	private Editor edit;
	private AutoCompleteTextView text;
	private String bottomLine;
	private TextView daiguo_amount,daigou_cancle,daigou_paymoney;
	private RelativeLayout relativeLayout1;
	/**
	 * Set in each onCreate, so it holds whichever instance was created last.
	 */
	public static CaiPuKuActivity Instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caipu_ku_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();	
		/** 设为静态变量，在其他Activity中关闭CaiPuKuActivity */
		Instance = CaiPuKuActivity.this;
		/** 用户输入的搜索内容 */
		text = (AutoCompleteTextView) this.findViewById(R.id.searchAuto);
		/**判断是代购还是常用菜谱，并在两种情况下设置显示的内容*/
		Intent intent=getIntent();
		// Only "daigou" and "caipuku" change the bottom bar below; any other value or a missing
		// extra leaves it as the layout declares it.
		bottomLine=intent.getStringExtra("BottomLine");
		/** 启动初始化AutoCompleteTextView */
		initAutoComplete("history",text);
		/*Button SearchButton*/
		Button caipuku_search_button = (Button) this.findViewById(R.id.searchButton);
		caipuku_search_button.setOnClickListener(new MyOnClickListener());
		/*底部布局，显示数量、取消和结算*/
		daiguo_amount = (TextView) this.findViewById(R.id.daiguo_amount);
		daigou_cancle = (TextView) this.findViewById(R.id.daigou_cancle);
		daigou_paymoney = (TextView) this.findViewById(R.id.daigou_paymoney);
		relativeLayout1=(RelativeLayout) this.findViewById(R.id.daigou_relativeLayout);
		daigou_paymoney.setOnClickListener(this);
		daigou_cancle.setOnClickListener(this);		
		/*顶部返回键，关闭本页面*/
		ImageButton newGoodsBt=(ImageButton) this.findViewById(R.id.new_goods_fenlei);
		newGoodsBt.setOnClickListener(this);
		/**判断是代购还是常用菜谱，不同的布局*/
		if("daigou".equals(bottomLine)){
			/** 代购食材栏目，显示底部布局 */
			relativeLayout1.setVisibility(View.VISIBLE);
		}else if("caipuku".equals(bottomLine)){
			/** 常用菜谱脚部布局隐藏 */
			relativeLayout1.setVisibility(View.GONE);
		}
		/** 分类标签键GridView ， HorizontalScrollView*/
		scrollview = (HorizontalScrollView) this.findViewById(R.id.classificationHSV);
		gridview = (GridView)this.findViewById(R.id.classificationList);
		// Tags load asynchronously, and list and adapter stay null until the response arrives, so
		// changeData must not run before then.
		this.jsonlable();
	}
	/** 更新购物车购物的数量 */
	public void setTextNum(String i){
		// Null, empty and the literal text "null" all show 0.
		if (i != null && !"".equals(i) && !"null".equals(i)) {
			daiguo_amount.setText(i);
		} else {
			daiguo_amount.setText("0");
		}
	}
	
	/**
	 * A non-null id moves cur_pos to the first tag with that id, and an unmatched id leaves
	 * cur_pos unchanged; null keeps the current cur_pos, as a grid tap sets it.
	 */
	@SuppressLint("NewApi") public void changeData(String id){
		if(id != null){
			for (int i = 0; i < list.size(); i++) {
				if(id.equals(list.get(i).id)){
					cur_pos = i;	
					break;
				}
			}
		}
		/** 每次刷新 ,改变选中标签 */
		if(list.size() >= 4){
			// With 10 tags and itemWidth 160 px, cur_pos 5 (5 <= 7) scrolls to 800 px, cur_pos 8
			// aims at 1600 px to reach the far end, and positions 0 to 3 scroll back to the start;
			// rows with fewer than 4 tags never scroll.
			if(cur_pos >= 4){
				if(cur_pos <= list.size()-3){
					scrollview.smoothScrollTo(itemWidth*cur_pos, 0);
				}else{
					scrollview.smoothScrollTo(itemWidth*(cur_pos+2), 0);
				}
			}else{
				scrollview.smoothScrollTo(0, 0);
			}
		}
		/*刷新MyAdapters,改变背景颜色*/
		adapter.notifyDataSetInvalidated();
		/** TextView显示的左侧导航栏; 获取当前标签的ID ，改变TextView的值*/
		fragment = (CaiPuKuLeftFragment) getFragmentManager().findFragmentById(R.id.CaiPuKuLeftFragment);
		// list.get needs at least one tag, which is why the response calls this only for a
		// non-empty list.
		String textid = list.get(cur_pos).id;
		String textname = list.get(cur_pos).name;
		// When the fragment is absent from this layout or the id is null, the label update is
		// skipped.
		if(fragment != null && textid != null){
			fragment.setTextLable(textid);
		}
	}
	private int itemWidth ;
	private String name ;
	private void jsonlable() {
		// The query is fixed, so every load sends the same request.
		String adClassificationlableUrl = AddressData.URLhead + "?c=Recipes&a=three_cat&cat_id=0&cityid=0" ;
		System.out.println("haha"+ AddressData.Store_id + "--" + sp.getString("shopSid", "0"));
		JsonObjectRequest csr = new JsonObjectRequest(Method.GET, adClassificationlableUrl, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Each response builds a fresh list, so the old adapter is replaced below rather
				// than updated.
				list = new ArrayList<ClassificationlableBean>();
				JSONArray array;
				try {
					array = response.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						ClassificationlableBean bean = new ClassificationlableBean();
						// getString throws JSONException when a key is missing, which ends the
						// whole parse in the catch below with no tags shown.
						bean.id = array.getJSONObject(i).getString("goodsTypeId");
						bean.name = array.getJSONObject(i).getString("goodsTypeName");
						list.add(bean);
					}
					/* 根据分类标签id值找出选中位置 */
					if(name != null){
						for (int i = 0; i < list.size(); i++) {
							if(name.equals(list.get(i).id)){
								cur_pos = i;
								break;
							}
						}
					}
					adapter = new MyAdapters(CaiPuKuActivity.this, list);
					/*适配器gridview*/
					if(gridview != null){
						// Widths are dp scaled by density: 6 tags at density 2 give 84*6 = 504 dp,
						// so 1008 px wide with 160 px columns and a height of 90 px with 15 px top
						// padding; density 3 overrides these with 100 px and 22 px.
						int glw = 84 * list.size() ;
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						float density = metrics.density;/*密度，分辨率*/
						LinearLayout.LayoutParams params;
						int gllw = (int) (glw*density);
						itemWidth = (int) (80*density);
						int glWidth = LinearLayout.LayoutParams.WRAP_CONTENT; 
						if(density >= 2){
							glWidth = 90 ; 
							gridview.setPadding(0, 15, 0, 0);
						}
						if(density >= 3){
							glWidth = 100 ; 
							gridview.setPadding(0, 22, 0, 0);
						}
						params = new LinearLayout.LayoutParams(gllw, glWidth);
						gridview.setLayoutParams(params);
						gridview.setColumnWidth(itemWidth);
						gridview.setAdapter(adapter);
						// A tap only updates cur_pos and reuses changeData(null), so the id search
						// there is skipped.
						gridview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								cur_pos = position;
								changeData(null);
							}
						});
					}
					// With no tags there is nothing to select.
					if (!list.isEmpty()) {
						changeData(null);
					}
					// This flag in the User preferences is written only after a full successful
					// parse.
					edit.putString("classlable", "classlable");
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure list stays as it was, null on the first load, so no tags appear and
				// nothing retries.
				error.printStackTrace();
			}
		});
		// The tag lets the shared queue cancel this request by tag.
		csr.setTag("adjsonhead");
		Myapplication.getHttpQueues().add(csr);
	}
	
	/**
	 * saveHistory:保存搜索值. <br/> 
	 * @param field
	 * @param view
	 */
	private void saveHistory(String field, AutoCompleteTextView view) {
		// History is a comma-joined string, newest first, with each entry ending in a comma.
		// Prefixing the stored value with a comma lets contains match whole entries: with
		// "egg,rice," saving "rice" finds ",rice," and changes nothing, while "fish" gives
		// "fish,egg,rice,". The result is written under the key "history" whatever field holds.
		String text = view.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * initAutoComplete:初始化AutoCompleteTextView. <br/> 
	 * @param field 保存在sharedPreference中的字段名
	 * @param auto 要操作的AutoCompleteTextView
	 */
	private void initAutoComplete(String field, AutoCompleteTextView auto) {
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString("history", "");
		// split drops the trailing empty piece, so "fish,egg," yields two entries, while an empty
		// history yields one empty entry.
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_dropdown_item,hisArrays);
		// Seven or more entries are cut to the newest five; six or fewer are all shown.
		if (hisArrays.length > 6) {
			String[] newArrays = new String[5];
			System.arraycopy(hisArrays, 0, newArrays, 0, 5);
			adapter = new ArrayAdapter<String>(this,R.layout.simple_dropdown_item,newArrays);
		}
		auto.setAdapter(adapter);
	}
	
	/**
	 * ClassName: MyOnClickListener (搜索的点击监听). <br/>
	 * 将输入的数据进行传递到有搜索关键字的Activity <br/>
	 */
	private final class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// History is saved only when the input is not empty.
			if(!text.getText().toString().equals("")){
				saveHistory("history", text);
				// The query reaches CaiPuSearchActivity through the User preferences under
				// searchName rather than as an intent extra; commit writes synchronously, so the
				// value is stored before the new activity starts.
				edit.putString("searchName", text.getText().toString());
				edit.commit();
				Intent intent = new Intent();
				intent.setClass(CaiPuKuActivity.this,CaiPuSearchActivity.class);
				CaiPuKuActivity.this.startActivity(intent);
			}else {
				Toast.makeText(CaiPuKuActivity.this,"请输入搜索内容",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * ClassName: MyAdapters (分类标签). <br/>
	 * gridView 分类标签添加属性和布局 <br/>
	 */
	private class MyAdapters extends BaseAdapter {
		private List<ClassificationlableBean> mlist;
		private LayoutInflater inflater;
		public MyAdapters(Context context, List<ClassificationlableBean> l) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mlist = l;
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
		class ViewHolder {
			public TextView tv  ;
			public View tvview ; 
		}
		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused, with the holder caching both child views on the
			// row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.classificationlable_item2, null, false);
				holder.tv = (TextView) convertView.findViewById(R.id.classificationlableTv);
				holder.tvview = convertView.findViewById(R.id.classificationlableTvView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvview.setVisibility(View.VISIBLE);
			// The label height is a fixed 55 px, not scaled by density.
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 55) ;
			holder.tv.setLayoutParams(params);
			holder.tv.setText(mlist.get(position).name);
			 /* 判断是否选中，选中显示蓝色并显示底色线 */
			if(position == cur_pos){
				holder.tvview.setBackgroundColor(Color.parseColor("#21ceee"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tv.setTextColor(Color.parseColor("#21ceee"));
			}else{
				holder.tvview.setBackgroundColor(Color.parseColor("#ffffff"));
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tv.setTextColor(Color.parseColor("#545454"));
			}
			return convertView;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both branches finish, after the default back handling has run.
		if("daigou".equals(bottomLine)){
			finish();
		}else{
			finish();
		}
	}
	/**
	 * 外部调用关闭该Activity
	 */
	public void finishActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*返回，关闭本页面 */
		case R.id.new_goods_fenlei:
			if("daigou".equals(bottomLine)){
				finish();
			}else{				
				finish();
			}
			break;
			/*取消，关闭本页面*/	
		case R.id.daigou_cancle:
			if("daigou".equals(bottomLine)){
				finish();
			}else{
				finish();
			}
			break;
			/*点击结算*/
		case R.id.daigou_paymoney:
			/*已选商品不为空时，通过首页显示购物车*/
			if (AddressData.classSet.size() != 0 && HomePageActivity.Instance != null) {
				HomePageActivity.Instance.infoCart(1);
			}
			break;
		default:
			break;
		}
	}
}
