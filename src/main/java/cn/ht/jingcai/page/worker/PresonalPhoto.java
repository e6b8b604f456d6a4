/*
 * Shows a worker's photo album in a fragment. onCreateView reads the worker id and worker flag
 * from the "User" preferences and wires up the grid and the upload link. It then calls init(),
 * which queues a Volley GET whose reply fills the photo list and installs a new PhotoListAdapter
 * over it. The list is created before init() runs, so the response callback and the grid's click
 * listener share that same list. Tapping a cell hands every URL and the tapped index to
 * PictureActivity, and the upload link opens UploadPhotoActivity.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 手机版－个人中心－个人相册模块
 * 相册展示所有提交订单的现场照片，也可以自行上传照片
 */
@SuppressLint("NewApi")
public class PresonalPhoto extends Fragment {
	private Context context;
	private SharedPreferences sp;
	private TextView pphotonum;										//现场照片张数TextView
	private TextView pphotoupload;									//上传图片TextView
	private GridView pphotogrid;									//显示网格
	PhotoListAdapter photoListAdapter;								//图片GridView适配器
	ArrayList<String> photo;										//存放照片地址（URL)
	String sfid = "";  												//师傅表对应数据表的sfid
	String issfid = "";												//是否是师傅0表示不是，1--表示是
	String imgUrl = "";
	/**
	 * init() appends the worker id to this prefix; an empty sfid gives a URL ending in
	 * "shifu_id=".
	 */
	String photoUrl = AddressData.URLhead + "index.php?c=shifu&a=get_weixiuxiangce&shifu_id="; //地址URL获取图片网址
	Bitmap bitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.presonal_photo, container, false);
		context=v.getContext();
		pphotonum=(TextView) v.findViewById(R.id.pphotonum);
		pphotoupload=(TextView) v.findViewById(R.id.pphotoupload);
		pphotogrid=(GridView) v.findViewById(R.id.pphotogrid);
		sp=context.getSharedPreferences("User", Context.MODE_PRIVATE);
		sfid=sp.getString("sfid","");
		// A missing flag defaults to "0", so the upload link stays hidden unless a value other
		// than "0" is stored.
		issfid=sp.getString("issfid", "0");
		if(!issfid.equals("0")){
			pphotoupload.setVisibility(View.VISIBLE);
		}else{
			pphotoupload.setVisibility(View.GONE);
		}
		photo=new ArrayList<String>();
		init();	
		pphotogrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {        //点击图片，查看浏览上传的图片
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Intent mintent=new Intent(context,PictureActivity.class);
				// The whole list goes to the viewer rather than one URL, so it can page through
				// all photos starting at the tapped index.
				mintent.putStringArrayListExtra("picture", photo);
				  mintent.putExtra("ID", position);
				  startActivity(mintent);
			}
		});
		pphotoupload.setOnClickListener(new View.OnClickListener() {		 //点击“上传”，上传页面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(context, UploadPhotoActivity.class);
			    startActivity(intent);
			}
		});
		return v;
	}

	//网络获取图片
	private void init() {
		String StrUrl =photoUrl+sfid;
		System.out.println("相册url：" + StrUrl);
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, StrUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						 JSONArray jsonarray = null;
						try {
							  // When the server sends the literal string "null" for data, the
							  // count text and the grid are left as they were.
							  if(!response.getString("data").equals("null")){
							    jsonarray = response.getJSONArray("data");
							    int length = jsonarray.length();
							    pphotonum.setText("相册(" + length + ")");
							    // Each entry's "imgs" field is appended in order, so grid position
							    // i matches list index i as passed to the viewer.
							    for(int i = 0; i < length; i++){
							    	imgUrl = jsonarray.getJSONObject(i).getString("imgs");
							        photo.add(imgUrl);
							    }
							    photoListAdapter = new PhotoListAdapter(context,photo);
							    // Clearing the adapter first makes the grid drop the views of any
							    // previous adapter before the new one is attached.
							    pphotogrid.setAdapter(null);
							    pphotogrid.setAdapter(photoListAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		mJsonObjectRequest.setTag("pbphotolist"); 	// 设置Tag，在一次Activity中可能有多个HTTP请求，Tag可以管理请求
		// 请求添加到队列中
		Myapplication.getHttpQueues().add(mJsonObjectRequest);
	}
	/**
	 * Fetches and decodes an image synchronously over HttpURLConnection, so a caller must run it
	 * off the main thread. It returns null when the read fails or the bytes do not decode as an
	 * image.
	 */
	public Bitmap returnBitMap(final String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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
	@Override
	public void onDestroy() {
		try{
			// The catch covers a fragment destroyed before onCreateView created the list.
			photo.clear();
		}catch(NullPointerException e){
		}
		super.onDestroy();
	}
	

}
