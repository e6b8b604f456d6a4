/*
 * Shows a booking page for one worker. It loads the worker's name, avatar, brands and three option
 * lists (field, service, style) from the server, lets the user pick one item per list and a day
 * count, and posts that choice as a cart entry. onCreate binds views and reads intent extras
 * through init, then queues message 1 so AllInfoMethod runs on the main thread. Its response fills
 * the bean lists, preselects items whose ids match the intent extras, and starts an avatar
 * download that reports back as message 2. The chosen ids and prices are activity fields shared by
 * the click listeners, the price label and SetMethod.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.CustomGridView;
import cn.ht.jingcai.page.MyImageView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择师傅信息页（确定师傅佣）
 */
public class WShopMsgActivity extends BaseActivity {

	private ImageButton wsmsg_back;
	private ImageView wsmsg_img;
	private TextView wsmsg_name, wsmsg_price,wsmsg_day;
	private CustomGridView wsmsg_gview1;
	private CustomGridView wsmsg_gview2;
	private CustomGridView wsmsg_fuwu_gview;
	private CustomGridView wsmsg_fangshi_gview;
	private MyImageView wsmsg_L;
	private MyImageView wsmsg_R;
	private EditText wsmsg_Num;
	private TextView wsmsg_go;
	AtBrandAdapter atBrandAdapter;
	AtFieldAdapter atFieldAdapter;
	AtFieldAdapter fuwuAdapter;
	AtFieldAdapter fangshiAdapter;
	List<AtBrandBean> atBrandBean;
	List<AtFieldBean> atFieldBean;
	List<AtFieldBean> fuwuBean;
	List<AtFieldBean> fangshiBean;
	String sfid = "";
	String userId = "";
	String cityID = "";
	String name="";
	String logo = "";
	/**
	 * count holds the last day count parsed from wsmsg_Num. number is the string form that is
	 * posted, and it starts at one day.
	 */
	int count=0;
	String number="1";
	String brand_id="";//默认品牌
	String brand_name="";//默认品牌
	/**
	 * The "0" defaults let Double.parseDouble succeed in every total. A list with nothing selected
	 * adds 0 to the price and posts id 0 in its slot of field_id.
	 */
	String field_id="0";
	String fuwu_id="0";
	String fangshi_id="0";
	String field_price="0";
	String fuwu_price="0";
	String fangshi_price="0";
	
	private int bId=0;
	/**
	 * fId is a position that AtFieldAdapter highlights in addition to items flagged isck. At 0 it
	 * marks the first row of every field grid. Once a preselection or click sets it to -1, that
	 * mark disappears from all three grids at once, because they share this one field.
	 */
	private int fId=0;
	/**
	 * Written on a pool thread by the avatar task and read here on message 2, after that task has
	 * posted the message.
	 */
	Bitmap bitmap;
	private String typeid,gongcheng,fuwu;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AllInfoMethod();
				break;
			case 2:
				if (bitmap != null) {
					wsmsg_img.setImageBitmap(bitmap);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wshopmsg);
		AppClose.getInstance().addActivity(this);
		init();

		// The task does nothing but post message 1. The request is therefore issued from the main
		// thread after onCreate has finished registering the listeners below.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			}
		});
		// 场地信息
		wsmsg_gview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clearing fId drops the adapter's default first-row highlight, so only the isck
				// flags decide the marked item from now on.
				fId=-1;
				// The tag holds the index of the currently selected item (the server's preselection or
				// 0 from init). Its isck is cleared and the clicked item's isck is set, so each grid
				// keeps its own mark.
				atFieldBean.get((Integer) wsmsg_gview2.getTag()).isck = false;
				atFieldBean.get(arg2).isck = true;
				wsmsg_gview2.setTag(arg2);
				atFieldAdapter.notifyDataSetInvalidated();
				field_id = atFieldBean.get(arg2).id;
				field_price = atFieldBean.get(arg2).price;
				String sum="";//总价
				// The per-day total is the sum of the three selected prices, passed through
				// halfInS. For example, field "120", service "30" and style "0" give 150.0.
				sum=halfInS(Double.parseDouble(field_price)+Double.parseDouble(fuwu_price)+Double.parseDouble(fangshi_price));
				wsmsg_price.setText("￥"+sum+"/天");
			}
		});

		// 服务
		wsmsg_fuwu_gview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				fId=-1;
				// Same single-choice toggle as the field grid, tracked by this grid's own tag.
				fuwuBean.get((Integer) wsmsg_fuwu_gview.getTag()).isck = false;
				fuwuBean.get(arg2).isck = true;
				wsmsg_fuwu_gview.setTag(arg2);
				fuwuAdapter.notifyDataSetInvalidated();
				fuwu_id = fuwuBean.get(arg2).id;
				fuwu_price = fuwuBean.get(arg2).price;
				String sum="";//总价
				sum=halfInS(Double.parseDouble(field_price)+Double.parseDouble(fuwu_price)+Double.parseDouble(fangshi_price));
				wsmsg_price.setText("￥"+sum+"/天");
			}
		});

		// 风格
		wsmsg_fangshi_gview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				fId=-1;
				// Style grid toggle. Its price joins the other two in the total below.
				fangshiBean.get((Integer) wsmsg_fangshi_gview.getTag()).isck = false;
				fangshiBean.get(arg2).isck = true;
				wsmsg_fangshi_gview.setTag(arg2);
				fangshiAdapter.notifyDataSetInvalidated();
				fangshi_id = fangshiBean.get(arg2).id;
				fangshi_price = fangshiBean.get(arg2).price;
				String sum="";//总价
				sum=halfInS(Double.parseDouble(field_price)+Double.parseDouble(fuwu_price)+Double.parseDouble(fangshi_price));
				wsmsg_price.setText("￥"+sum+"/天");
			}
		});

		// number-1
		wsmsg_L.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When the box is empty, count keeps its value from the previous click (0 before
				// any click).
				if (!(wsmsg_Num.getText().toString().equals(""))) {
					count = Integer.valueOf(wsmsg_Num.getText().toString());
				}
				// One day is the floor. At or below it, only the text is reset to "1", and number
				// and the day label stay as they were.
				if (count <= 1) {
					wsmsg_Num.setText("1");
				} else {
					count--;
					// number is what SetMethod posts. SetMethod also reads text typed into
					// wsmsg_Num, so a typed count is sent as well.
					number = String.valueOf(count);
					wsmsg_Num.setText("" + number);
					wsmsg_day.setText(number+"天");
				}

			}
		});

		// number+1
		wsmsg_R.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!(wsmsg_Num.getText().toString().equals(""))) {
					// Example: the box shows "3", count becomes 4, number becomes "4", and the
					// label reads "4天".
					count = Integer.valueOf(wsmsg_Num.getText().toString());
				}
				count++;
				number = String.valueOf(count);
				wsmsg_Num.setText("" + number);
				wsmsg_day.setText(number+"天");
			}
		});

		// 确定师傅佣
		wsmsg_go.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SetMethod();
			}
		});

	}
	
	/**
	 * Posts the current selection to the add-to-cart endpoint. On success it opens the cart page
	 * and closes this one. On an errcode of "1" it shows the server's message and stays here.
	 */
	protected void SetMethod() {
		//默认第一个品牌
		if(brand_id.equals("") && atBrandBean != null && !atBrandBean.isEmpty()){
			brand_id=atBrandBean.get(0).brand_id;
			brand_name=atBrandBean.get(0).brand_name;
		}

		Map<String, String> setM = new HashMap<String, String>();
		setM.put("user_id", userId);
		setM.put("shifu_id", sfid);
		// Text in the box takes precedence over number, so a hand-typed count is sent as typed.
		if (!(wsmsg_Num.getText().toString().equals(""))) {
			number = wsmsg_Num.getText().toString();
		}
		setM.put("number", number);
		setM.put("brand_id", brand_id);
		setM.put("brand_name", brand_name);
		// The three ids are joined in the fixed order field, service, style, for example "12,0,5"
		// when no service was picked.
		setM.put("field_id", field_id+","+fuwu_id+","+fangshi_id);

		JSONObject postSet = new JSONObject(setM);
		System.out.println("确定师傅post:" + postSet);
		String URlSet = AddressData.URLhead
				+ "?c=shifu&a=add_cart";
		JsonObjectRequest gsetRequest = new JsonObjectRequest(Method.POST,
				URlSet, postSet, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							String info = arg0.getString("errcode");
							String info1 = arg0.getString("errorMessage");
							//errcode为1时失败，否则成功
							if(info.equals("1")){
								Toast.makeText(WShopMsgActivity.this, info1,Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(WShopMsgActivity.this, "加入购物车成功",Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.setClass(WShopMsgActivity.this, WShopCartActivity.class);
								startActivity(intent);
								// finish removes this page, so going back from the cart skips it.
								finish();
							}
						
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network or HTTP failures surface as the error's text. The response
						// listener is not called in that case.
						Toast.makeText(WShopMsgActivity.this,
								volleyError.toString(), Toast.LENGTH_LONG).show();
					}
				});
		gsetRequest.setTag("WShopMsgActivitytoshopingcart");
		Myapplication.getHttpQueues().add(gsetRequest);
	}

	/**
	 * Fetches the worker's details with the worker, user and city ids in the query string. It
	 * rebuilds all four bean lists from the "shifu" object and refreshes the grids and the total
	 * price. JSON errors are printed and abandon the rest of the parse, leaving lists partially
	 * filled.
	 */
	protected void AllInfoMethod() {
		String url = AddressData.URLhead
				+ "?c=shifu&a=shifu_detail&shifu_id="+sfid+"&uid="+userId+"&cityid="+cityID;
		System.out.println("师傅加购物车数据rul:" + url);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// New lists on every response, so a repeated call cannot duplicate
							// items. The old adapters still point at the previous lists until they
							// are replaced below.
							atBrandBean = new ArrayList<AtBrandBean>();
							atFieldBean = new ArrayList<AtFieldBean>();
							fuwuBean = new ArrayList<AtFieldBean>();
							fangshiBean = new ArrayList<AtFieldBean>();
							JSONObject jsonObject = json.getJSONObject("data");
							
							name=jsonObject.getJSONObject("shifu").getString("shifu_name");
							logo=jsonObject.getJSONObject("shifu").getString("user_head");
							wsmsg_name.setText(name);
							
							// returnBitMap blocks on the network, so it runs on the pool. Its
							// result reaches the view only through message 2.
							MyThreadPool.submit(new Runnable() {
								@Override
								public void run() {
									Message m = new Message();
									m.what = 2;
									bitmap = returnBitMap(logo);// 师傅头像
									mHandler.sendMessage(m);
								}
							});
							
							//品牌信息
							if(!jsonObject.getJSONObject("shifu").getString("brand_name").equals("null")){
								JSONArray array=jsonObject.getJSONObject("shifu").getJSONArray("brand_name");
								int num=array.length();
								for(int i=0;i<num;i++){
									AtBrandBean bb=new AtBrandBean();
									bb.brand_name=array.getJSONObject(i).getString("brand_name");
									bb.brand_id=array.getJSONObject(i).getString("brand_id");
									bb.price=array.getJSONObject(i).getString("price");
									atBrandBean.add(bb);
								}
							}
							//场地信息
							if(!jsonObject.getJSONObject("shifu").getString("field_id").equals("null")){
								JSONArray array=jsonObject.getJSONObject("shifu").getJSONArray("field_id");
								int num1=array.length();
								for(int j=0;j<num1;j++){
									AtFieldBean ab=new AtFieldBean();
									ab.name=array.getJSONObject(j).getString("name");
									ab.id=array.getJSONObject(j).getString("id");
									ab.price=array.getJSONObject(j).getString("price");
									ab.isck = false;
									// The item whose id equals the "gongcheng" extra becomes the
									// initial selection. Its price and id are stored, the grid's
									// tag gets its index for the click toggle, and fId is cleared
									// so row 0 is not also highlighted.
									if (ab.id.equals(gongcheng))
									{
										field_price = ab.price;
										field_id = ab.id;
										fId = -1;
										wsmsg_gview2.setTag(j);
										ab.isck = true;
									}
									atFieldBean.add(ab);
								}
								atFieldAdapter = new AtFieldAdapter(
										WShopMsgActivity.this, atFieldBean);
								// The adapter is detached first so the grid drops views built for
								// the previous list before the new one is attached.
								wsmsg_gview2.setAdapter(null);
								wsmsg_gview2.setAdapter(atFieldAdapter);
							}	
						
							//可提供服务
							if(!jsonObject.getJSONObject("shifu").getString("fuwu").equals("null")){
								JSONArray array=jsonObject.getJSONObject("shifu").getJSONArray("fuwu");
								int num1=array.length();
								for(int j=0;j<num1;j++){
									AtFieldBean ab=new AtFieldBean();
									ab.name=array.getJSONObject(j).getString("name");
									ab.id=array.getJSONObject(j).getString("id");
									ab.price=array.getJSONObject(j).getString("price");
									ab.isck = false;
									// Preselection for the service list, matched against the
									// "fuwu" extra.
									if (ab.id.equals(fuwu))
									{
										fuwu_price = ab.price;
										fuwu_id = ab.id;
										fId = -1;
										wsmsg_fuwu_gview.setTag(j);
										ab.isck = true;
									}
									fuwuBean.add(ab);
								}
								fuwuAdapter = new AtFieldAdapter(
										WShopMsgActivity.this, fuwuBean);
								wsmsg_fuwu_gview.setAdapter(null);
								wsmsg_fuwu_gview.setAdapter(fuwuAdapter);
							}	

							
							//风格类型
							if(!jsonObject.getJSONObject("shifu").getString("fangshi").equals("null")){
								JSONArray array=jsonObject.getJSONObject("shifu").getJSONArray("fangshi");
								int num1=array.length();
								for(int j=0;j<num1;j++){
									AtFieldBean ab=new AtFieldBean();
									ab.name=array.getJSONObject(j).getString("name");
									ab.id=array.getJSONObject(j).getString("id");
									ab.price=array.getJSONObject(j).getString("price");
									ab.isck = false;
									// Preselection for the style list, matched against the
									// "typeid" extra.
									if (ab.id.equals(typeid))
									{
										fangshi_price = ab.price;
										fangshi_id = ab.id;
										fId = -1;
										wsmsg_fangshi_gview.setTag(j);
										ab.isck = true;
									}
									fangshiBean.add(ab);
								}
								fangshiAdapter = new AtFieldAdapter(
										WShopMsgActivity.this, fangshiBean);
								wsmsg_fangshi_gview.setAdapter(null);
								wsmsg_fangshi_gview.setAdapter(fangshiAdapter);
							}	
							String sum="";//总价
							// Total after preselection, using "0" for any list without a match.
							sum=halfInS(Double.parseDouble(field_price)+Double.parseDouble(fuwu_price)+Double.parseDouble(fangshi_price));
							wsmsg_price.setText("￥"+sum+"/天");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(WShopMsgActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		jsonRequest.setTag("WShopMsgActivity");
		Myapplication.getHttpQueues().add(jsonRequest);
	}

	/**
	 * Binds the views, seeds each grid's selection tag, reads the intent extras used by the
	 * request and the preselection, and wires the back button.
	 */
	private void init() {
		wsmsg_back = (ImageButton) findViewById(R.id.wsmsg_back);
		wsmsg_img = (ImageView) findViewById(R.id.wsmsg_img);
		wsmsg_name = (TextView) findViewById(R.id.wsmsg_name);
		wsmsg_price = (TextView) findViewById(R.id.wsmsg_price);
		wsmsg_day = (TextView) findViewById(R.id.wsmsg_day);
		wsmsg_gview1 = (CustomGridView) findViewById(R.id.wsmsg_gview1);
		wsmsg_gview2 = (CustomGridView) findViewById(R.id.wsmsg_gview2);
		wsmsg_fuwu_gview = (CustomGridView) findViewById(R.id.wsmsg_gview3);
		wsmsg_fangshi_gview = (CustomGridView) findViewById(R.id.wsmsg_gview4);
		wsmsg_L = (MyImageView) findViewById(R.id.wsmsg_L);
		wsmsg_Num = (EditText) findViewById(R.id.wsmsg_Num);
		wsmsg_R = (MyImageView) findViewById(R.id.wsmsg_R);
		wsmsg_go = (TextView) findViewById(R.id.wsmsg_go);
		
		// The click listeners cast getTag() to Integer on their first click, so each grid needs an
		// index here before any data arrives. 0 points at the first item.
		wsmsg_gview2.setTag(0);
		wsmsg_fuwu_gview.setTag(0);
		wsmsg_fangshi_gview.setTag(0);
		

		Intent intent = getIntent();
		sfid = intent.getStringExtra("shifu_id");
		userId = intent.getStringExtra("user_id");
		cityID = intent.getStringExtra("cityID");
		gongcheng = intent.getStringExtra("gongcheng");
		fuwu = intent.getStringExtra("fuwu");
		typeid = intent.getStringExtra("typeid");

		// 返回
		wsmsg_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Downloads and decodes an image over a blocking HttpURLConnection, so it must not run on the
	 * main thread. It returns null for a malformed URL or an I/O failure, and whatever
	 * BitmapFactory.decodeStream returns otherwise, which is null for undecodable data.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Caches a row's text and background views in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		public LinearLayout wsmsg_layout;
		public TextView wsmsg_item;
	}
	
	/**
	 * Lists brands by name using the same row layout as the field grids, with no selection
	 * styling.
	 */
	public class AtBrandAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<AtBrandBean> mlist;

		public AtBrandAdapter(Context mContext, List<AtBrandBean> list) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mlist = list;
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wshopmsg_item, null);
				holder.wsmsg_item = (TextView) convertView.findViewById(R.id.wsmsg_item);
				holder.wsmsg_layout = (LinearLayout) convertView.findViewById(R.id.wsmsg_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AtBrandBean bean = mlist.get(position);
			holder.wsmsg_item.setText(bean.brand_name);
			return convertView;
		}

	}
	
	/**
	 * Adapter shared by the field, service and style grids. Each instance wraps one bean list, and
	 * its selection look comes from the beans' isck flags and the activity-wide fId.
	 */
	public class AtFieldAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<AtFieldBean> mlist;

		public AtFieldAdapter(Context mContext, List<AtFieldBean> list) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mlist = list;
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wshopmsg_item, null);
				holder.wsmsg_item = (TextView) convertView.findViewById(R.id.wsmsg_item);
				holder.wsmsg_layout = (LinearLayout) convertView.findViewById(R.id.wsmsg_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The highlight below is recomputed on every bind, so notifyDataSetInvalidated in the
			// click listeners is enough to move it.
			AtFieldBean bean = mlist.get(position);
			holder.wsmsg_item.setText(bean.name);
			//默认选择第一个
			if (position == fId||bean.isck)
			{
				// Marked when the row is flagged isck, or when its position equals fId, which can
				// match only row 0 before any selection is made.
				holder.wsmsg_layout.setBackgroundResource(R.drawable.wsmsg_bg_hover);
			}
			else
			{
				holder.wsmsg_layout.setBackgroundResource(R.drawable.wsmsg_bg);
			}
			return convertView;
		}

	}
}
