/*
 * Lists the comments on a worker, with pull-to-refresh. onCreateView stores the fragment in the
 * static instance field, binds views and reads ids through init(), then CommentList() fetches.
 * Each reply builds a fresh list of CommentInfoBean, and showListView() creates the adapter on its
 * first call and hands each later list to onDateChange. A pull waits 500 ms on MyThreadPool, then
 * messages handler, which refetches and stops the spinner. When issfid is "0", commentsTV is shown
 * and opens PresonalCommentsGo to write a comment.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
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
 * 师傅评论列表
 * */
@SuppressLint("NewApi") public class PresonalComments extends Fragment 
									implements LoadListView.ILoadListener ,SwipeRefreshLayout.OnRefreshListener{
	private Context context;
	private SharedPreferences sp;
	String sfid = "",issfid = "";
	List<CommentInfoBean> commentInfoBean;
	CommentInfoAdapter commentInfoAdapter;
	/**
	 * The worker id is appended to this prefix on each request.
	 */
	String cmtlist = AddressData.URLhead+"index.php?c=shifu&a=get_shifupinglun&shifu_id=";
	JSONArray object;
	
	private View view;
	private SwipeRefreshLayout sview;
	private LoadListView workerlist;
	private TextView commentsTV,commentsnum;
	/**
	 * Set in onCreateView, so it points at the most recently created view. PresonalCommentsGo
	 * calls setChangeData() through it after a comment is posted.
	 */
	public static PresonalComments instance;
	
	
	//页面加载时
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	//创建界面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.presonal_comments, container, false);
		context = view.getContext();
		instance = this;
		
		init();
		
		CommentList();
		return view;
	}
	
	//最新评论数据
	public void setChangeData() {
		// Clears the end-of-list state that an empty reply set with over(true), then reloads.
		workerlist.over(false);
		CommentList();
	}
	
	private void CommentList() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, 
				cmtlist+sfid, 
				null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						// A new list on every reply, so showing it replaces the old rows instead
						// of adding to them.
						commentInfoBean = new ArrayList<CommentInfoBean>();
						
						try {
							// A missing or JSON-null "data" yields an empty array and a count of
							// 0. Three comments show as "服务评论（3）".
							object = arg0.isNull("data") ? new JSONArray() : arg0.getJSONArray("data");
							int serLeng = object.length();
							commentsnum.setText("服务评论（"+serLeng+"）");
							// getString returns an array's JSON text, so only a JSON null reaches
							// the else branch and marks the list as finished.
							if (!arg0.getString("data").equals("null")) {
								for(int i = 0; i < serLeng; i++){
									CommentInfoBean Info = new CommentInfoBean();
									
									Info.shifu_id = object.getJSONObject(i).getString("shifu_id");
									Info.user_name = object.getJSONObject(i).getString("user_name");
									Info.pingfen = object.getJSONObject(i).getString("pingfen");
									Info.content = object.getJSONObject(i).getString("content");
									Info.add_time = object.getJSONObject(i).getString("add_time");
									Info.mobile_phone = object.getJSONObject(i).getString("mobile_phone");
									
									commentInfoBean.add(Info);
								}
							} else {
								workerlist.over(true);
							}
							
							workerlist.loadComplete();
						} catch (Exception e) {}
						showListView(commentInfoBean);
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		jsonObjectRequest.setTag("commentlistmethod");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	
	private void init() {
		sview = (SwipeRefreshLayout) view.findViewById(R.id.sview);
		workerlist = (LoadListView) view.findViewById(R.id.commentslist);
		commentsTV = (TextView) view.findViewById(R.id.commentsTV);
		commentsnum = (TextView) view.findViewById(R.id.commentsnum);
		sview.setOnRefreshListener(this);
		sview.setProgressBackgroundColorSchemeResource(R.color.group_true);
		sview.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		sfid = sp.getString("sfid", "");
		issfid = sp.getString("issfid", "0");
		
		if (!issfid.equals("0")) {
			commentsTV.setVisibility(View.GONE);
		} else {
			commentsTV.setVisibility(View.VISIBLE);
		}
		
		commentsTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), PresonalCommentsGo.class);
				// A non-null "info" extra sends PresonalCommentsGo's submit to its own POST
				// instead of to DailyManageEdit.
				it.putExtra("info", "师傅评分");
				startActivity(it);
			}
		});
	}
	
	/**
	 * Built on the thread that constructs the fragment, so the refetch and setRefreshing run on
	 * that thread's looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Skips the work if the view has not been created yet.
			if(sview != null){
				//获取最新数据
				CommentList();
				//通知界面显示
				sview.setRefreshing(false);
			}
		}
	};

		private void showListView(List<CommentInfoBean> commentInfoBean) {
			// The first call with a live list view creates the adapter; this.commentInfoBean is
			// the same list CommentList passes in.
			if(commentInfoAdapter == null && workerlist != null){
				workerlist.setInterface(this);
				commentInfoAdapter = new CommentInfoAdapter(context, this.commentInfoBean);
				
				//清空内容
				if(workerlist != null){
					workerlist.setAdapter(null);
					workerlist.setAdapter(commentInfoAdapter);
				}
				
			}else{
				// Later calls only give the adapter the new list.
				if(commentInfoAdapter != null)
					commentInfoAdapter.onDateChange(commentInfoBean);
			}
		}
	
		@Override
		public void onLoad() {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			},1500);
		}
		
		@Override
		public void onDestroy() {
			// The catch covers a destroy that comes before any reply has assigned the list.
			try {
				commentInfoBean.clear();
				commentInfoBean = null;
				commentInfoAdapter = null;
			} catch (NullPointerException e) {}
			super.onDestroy();
		}

		@Override
		public void onRefresh() {
			// Only the 500 ms wait runs off the main thread; the request itself is sent from the
			// handler.
			MyThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						//发送消息给UI线程
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

		}
}
