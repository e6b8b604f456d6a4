package cn.ht.jingcai.comment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.CollarTaskContentAdapter;
import cn.ht.jingcai.page.worker.WorkInfoBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区·广告：the notices (招聘、招商) posted for the chosen city, newest first. A tap shows the whole
 * text and counts a view. changeData() reloads, after the city or the user changed. The other two pages
 * of 社区 (InteractionFragment, VideoFragment) are this list with another type.
 */
public class AdvertisementFragment extends Fragment {
	public static AdvertisementFragment instance = null;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private CollarTaskContentAdapter adapter;
	private List<WorkInfoBean> list = new ArrayList<WorkInfoBean>();
	/** The rows as the server sent them, for the full text shown on a tap. */
	protected List<JSONObject> rows = new ArrayList<JSONObject>();
	private SharedPreferences sp, prefCityId;
	protected Context context;
	/** Set by VideoFragment.changeData2: the next list shows from its first row. */
	protected boolean toTop = false;

	/** The posts' type on the server, also the requests' tag. */
	protected String type() {
		return "advertisement";
	}

	/** Makes this the page that the class's instance names, or lets it go. */
	protected void register(boolean on) {
		instance = on ? this : instance == this ? null : instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_list, container, false);
		context = view.getContext();
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		prefCityId = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.comment_refreshLayout);
		listView = (ListView) view.findViewById(R.id.comment_listView);
		adapter = new CollarTaskContentAdapter(context, list, 5);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				changeData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showDetail(position);
			}
		});
		changeData();
		return view;
	}

	/** 刷新列表 */
	public void changeData() {
		if (listView == null) {
			return;// the view is not made yet; it loads when it is
		}
		String url = AddressData.URLhead + "index.php?c=Theoryscreen&a=index&type=" + type() + "&cityid="
				+ prefCityId.getString("CityId", "0") + "&uid=" + sp.getString("user_id", "");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (listView == null) {
							return;
						}
						refreshLayout.setRefreshing(false);
						try {
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							List<WorkInfoBean> beans = new ArrayList<WorkInfoBean>();
							List<JSONObject> got = new ArrayList<JSONObject>();
							JSONArray data = response.optJSONArray("data");
							for (int i = 0; data != null && i < data.length(); i++) {
								JSONObject o = data.getJSONObject(i);
								beans.add(CommentActivity.toBean(o));
								got.add(o);
							}
							list = beans;
							rows = got;
							adapter.onDateChange(list);
							if (toTop) {
								toTop = false;
								listView.setSelection(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (refreshLayout != null) {
							refreshLayout.setRefreshing(false);
						}
					}
				});
		request.setTag(type());
		Myapplication.getHttpQueues().add(request);
	}

	/** 查看全文，并记一次浏览 */
	protected void showDetail(int position) {
		if (position >= rows.size()) {
			return;
		}
		JSONObject o = rows.get(position);
		new AlertDialog.Builder(getActivity())
				.setTitle(o.optString("title"))
				.setMessage(o.optString("content") + "\n\n发布人：" + o.optString("user_name") + "\n" + o.optString("add_time"))
				.setPositiveButton("确定", null)
				.show();
		countView(position);
	}

	/** Counts a view of the post at position. */
	protected void countView(int position) {
		CommentActivity.countView(list.get(position), adapter, type());
	}

	@Override
	public void onDestroyView() {
		Myapplication.getHttpQueues().cancelAll(type());
		listView = null;
		refreshLayout = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		register(false);
		super.onDestroy();
	}
}
