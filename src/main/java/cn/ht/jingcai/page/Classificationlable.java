/*
 * A fragment that shows the left-hand list of top-level categories and feeds the chosen category
 * to the Classificationcontent fragment. onCreateView reads the stored city id, the screen height
 * and the "name" intent extra, then requests the city's categories with Volley. On success the
 * response becomes beans, cur_pos is set to the row whose id matches the extra, and message 2
 * pushes the first category to the content fragment. A row click pushes that row's category. A
 * failure posts message 0 after a delay, which repeats the request.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.ClassificationlableBean;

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
 * 分类左侧listview
 */
@SuppressLint("NewApi")
public class Classificationlable extends Fragment {
	/**
	 * Replaced by a new list on each successful response or cache parse. It is read by handler
	 * case 2 and by the click listeners, and nulled in onDestroy.
	 */
	private List<ClassificationlableBean> list;
	private ClassificationlableBean newBean;//javaBean

	private ListView listview;
	private MyAdapter adapter;
	private Classificationcontent fragment2;
	/**
	 * Index of the highlighted row. It is first set by matching the intent extra, then by clicks,
	 * and getView paints only this position.
	 */
	private int cur_pos = 0;//默认的位置
	/**
	 * Compared with each category's id, not its name, when choosing cur_pos.
	 */
	private String name = "";//Intent传来的第三个栏目id

	/**
	 * Full screen height in pixels; getView splits 70% of it among the rows.
	 */
	private int heightItem;//获取分辨率用的

	private Context context;
	private SharedPreferences sp;
	private Editor edit;

	private SharedPreferences prefCityId;
	
	private String jsonString;//第二个界面的拿到的json
	
	private String json;
	
	/**
	 * Sent as the cityid query parameter. It stays "0" when UserInfo has no CityId.
	 */
	String cityID = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classificationlable_item,
				container, false);
		listview = (ListView) view.findViewById(R.id.classificationlableList);

		context = listview.getContext();


		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// The editor is kept so listview() can later write the first category's ad fields into the
		// "User" prefs.
		edit = sp.edit();
		edit.commit();
		
		//城市地区id判断
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		
		cityID = prefCityId.getString("CityId", "0");



		// 获取手机分辨率用
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightItem = dm.heightPixels;

		// 拿到第三个栏目过来的 第一个界面的名称name
		Intent in = getActivity().getIntent();
		// Null when the activity was started without this extra; the matching loops skip that
		// case.
		name = in.getStringExtra("name");

        json = sp.getString("json2", "aa");
		
        
         jsonlable();
        
     
		return view;
	}



	@Override
	public void onDestroy() {

		// With these nulled, the handler's null checks end the retry loop and ignore late
		// responses.
		listview = null;
		fragment2 = null;
		list = null;
		newBean = null;
		adapter = null;
		
		System.gc();
		super.onDestroy();
	}

	/**
	 * Message 0 repeats the request after a failure while listview still exists. Message 2 hands
	 * the first category to the content fragment.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// listview is null once onDestroy has run.
				if (listview != null) {
					jsonlable();
				}
				break;

			case 2:
				// Guards list.get(0) when the server returned no categories or onDestroy has run.
				if (list == null || list.isEmpty()) {
					break;
				}
				// Sends the first category, not the row at cur_pos.
				String id = list.get(0).id;
				String name = list.get(0).name;
				String ad_link = list.get(0).ad_link;
				String ad_image = list.get(0).ad_image;
				String pagelist = list.get(0).pagelist;
				if (fragment2 != null) {
					fragment2.setText(id, name, ad_link, ad_image, pagelist);//写入值
				}

				break;

			default:
				break;
			}

		}

	};

	/**
	 * Builds the GET URL with the city id and parses the "data" array into beans, one per element,
	 * in server order.
	 */
	private void jsonlable() {

		String	adjson = AddressData.URLhead
				+ "index.php?c=category&a=topcates&cityid=" + cityID;

		JsonObjectRequest ADjsonRequest = new JsonObjectRequest(Method.GET,
				adjson, null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						list = new ArrayList<ClassificationlableBean>();

						try {

							// A missing "data" key or field throws JSONException mid-loop, so list
							// keeps the beans parsed so far and none of the UI steps below run.
							JSONArray jsonArray = response.getJSONArray("data");
							int length = jsonArray.length();

							for (int i = 0; i < length; i++) {
								newBean = new ClassificationlableBean();
								newBean.id = jsonArray.getJSONObject(i)
										.getString("id");
								newBean.name = jsonArray.getJSONObject(i)
										.getString("name");
								newBean.ad_link = jsonArray.getJSONObject(i)
										.getString("ad_link");
								newBean.ad_image = jsonArray.getJSONObject(i)
										.getString("ad_image");
								newBean.three_cat = jsonArray.getJSONObject(i)
										.getString("three_cat");
								newBean.pagelist = jsonArray.getJSONObject(i)
                                        .getString("pagelist");
								list.add(newBean);
							}
							// Example: extra "12" with ids "5", "12", "30" gives cur_pos 1. With
							// no match, cur_pos keeps its previous value, 0 on first load.
							if (name != null) {
								for (int i = 0; i < list.size(); i++) {
								    if(name.equals(list.get(i).id))
									{
								    	cur_pos=i;
								    	break;
									}
								}
							}
							
							 jsonString = response.toString();

							// The response can arrive after the fragment has detached, when
							// getActivity returns null.
							if (getActivity() == null) {
								return;
							}
							// Looks up the sibling fragment in the same activity; handler case 2
							// checks for null.
							fragment2 = (Classificationcontent) getActivity().getFragmentManager().findFragmentById(R.id.Classificationcontent);

							// Goes through the handler, so the push runs on a later main-loop
							// pass, after fragment2 is set.
							Classificationlable.this.handler.sendEmptyMessage(2);

							// A local adapter, captured by the click listener below, rather than
							// the field.
							final MyAdapter adapter = new MyAdapter(context,list);

							if (listview != null) {
								listview.setAdapter(adapter);
								listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
								listview.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										// Invalidating redraws every visible row, so only the new
										// cur_pos is highlighted.
										cur_pos = position;
										adapter.notifyDataSetInvalidated();

										String id1 = list.get(position).id;
										String name1 = list.get(position).name;
										String ad_link1 = list.get(position).ad_link;
										String ad_image1 = list.get(position).ad_image;
										String three_cat1 = list.get(position).three_cat;
										String pagelist1 = list.get(position).pagelist;
										fragment2.setText(id1, name1,ad_link1, ad_image1, pagelist1);


									}

								});

							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Every failure posts message 0 after 3 s, which sends the same request
						// again until onDestroy has run.
						MyThreadPool.submit(new Runnable() {
							@Override
							public void run() {

								Classificationlable.this.handler.sendEmptyMessageDelayed(0, 3000);

							}
						});

					}
				});
		
		// The tag lets the queue cancel this request through cancelAll("adjson").
		ADjsonRequest.setTag("adjson");

		//添加到请求队列
		Myapplication.getHttpQueues().add(ADjsonRequest);

	}


   /**
    * Parses the cached "json2" text the same way as a response, but fills only id, name, ad_link
    * and ad_image. It then chooses cur_pos and binds the list through listview().
    */
   private void jsonCache(){
	   
	   list = new ArrayList<ClassificationlableBean>();
	   
	   try {
		// Text that is not valid JSON is caught below, which leaves list empty.
		JSONObject object = new JSONObject(json);
		JSONArray jsonArray = object.getJSONArray("data");
		int length = jsonArray.length();

		for (int i = 0; i < length; i++) {
			newBean = new ClassificationlableBean();
			
			newBean.id = jsonArray.getJSONObject(i)
					.getString("id");
			newBean.name = jsonArray.getJSONObject(i)
					.getString("name");
			newBean.ad_link = jsonArray.getJSONObject(i)
					.getString("ad_link");
			newBean.ad_image = jsonArray.getJSONObject(i)
					.getString("ad_image");
			list.add(newBean);
		}
	} catch (JSONException e) {

		e.printStackTrace();
	}
		if (name != null) {
			for (int i = 0; i < list.size(); i++) {
			    if(name.equals(list.get(i).id))
				{
			    	cur_pos=i;
			    	break;
				}
			}
		}
		
     listview();
   }

	 /**
	  * Needs a non-empty list because it reads list.get(0). It stores that category's ad image and
	  * link in the "User" prefs, then binds a new adapter.
	  */
	 private void listview(){
		 
		 if(name==null)
		 name="";
		 
		 edit.putString("ad_image", list.get(0).ad_image);
			edit.putString("ad_link", list.get(0).ad_link);
			edit.commit();
			
		 System.out.println(sp.getString("ad_image", "")+">>>>>0001>>>");
		 
		 adapter = new MyAdapter(context,list);

			    listview.setAdapter(adapter);
			    listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			    listview.setOnItemClickListener(new OnItemClickListener() {

			    	@Override
			    	public void onItemClick(
			    			AdapterView<?> parent, View view,
			    			int position, long id) {
			    		
			    		cur_pos = position;
			    		adapter.notifyDataSetInvalidated();
			    		
			fragment2 = (Classificationcontent)  getActivity().getFragmentManager().findFragmentById(R.id.Classificationcontent);
			    		
			    		System.out.println(fragment2+">>22>>");
			    		
			    			String id1 = list.get(position).id;
			    			String name1 = list.get(position).name;
			    			String ad_link1 = list.get(position).ad_link;
			    			String ad_image1 = list.get(position).ad_image;
			    			String three_cat1 = list.get(position).three_cat;

			    	}

			    	
			    });
	 }
	
	private class MyAdapter extends BaseAdapter {
		private List<ClassificationlableBean> mlist;
		public MyAdapter(Context context,List<ClassificationlableBean> mlist) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mlist = mlist;
		}

		private LayoutInflater inflater;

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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

		
			// A new view is inflated on every call, ignoring convertView, so a highlight never
			// carries over to another position.
			View contentView = inflater.inflate(R.layout.classificationlable_item2, null);
			TextView lableText = (TextView) contentView.findViewById(R.id.classificationlableTv);
			//动态设置每个控件的大小，使其能够铺满整个手机高度
			int ItemHeight1 = (int) (heightItem*0.7)/getCount();//个数小时
			int ItemHeight2 = 50;//个数多的时候 返回一个高度
			 int height=0;
			 //当控件个数超过那么多时，让它等于一个固定值
			 if(getCount()*ItemHeight2 > heightItem*0.7 )
			 {
				 height=ItemHeight2;
			 }else{
				 height=ItemHeight1;
		
			 }
			 lableText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height));
			 //给每个子项赋值
			 lableText.setText(mlist.get(position).name);
			 
			 //bg：被选择的控件的背景色
			 if(position == cur_pos){
				 contentView.setBackgroundColor(Color.WHITE);
				 
				 lableText.setTextColor(Color.parseColor("#ca2418"));
			 }
			
			return contentView;
			
		}
		
	}

}
