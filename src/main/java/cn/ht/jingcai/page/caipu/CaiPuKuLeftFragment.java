/*
 * Lists the sub-categories of the top tag chosen on the recipe screen and tells the right-hand
 * fragment which one to show. setTextLable stores the tag id and resets the selection. jsonlable
 * then cancels any pending "caipuLeft" request and fetches the sub-categories. Its listener
 * rebuilds the shared list, preselects the intent's "name" id if one matches, and calls
 * changeData. changeData repaints the rows and passes the chosen id and name to the right fragment
 * through setText. A tap only moves cur_pos and calls changeData again.
 */
package cn.ht.jingcai.page.caipu;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.ClassificationlableBean;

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
 * 菜谱库-左侧分类：CaiPuKuActivity 选中顶部标签后调用 setTextLable，这里列出该标签的子分类，
 * 选中的子分类交给 CaiPuKuRightFragment 显示其菜谱。
 */
@SuppressLint("NewApi")
public class CaiPuKuLeftFragment extends Fragment {
	/**
	 * Set in onCreateView. onDestroy clears it only while it still points at this fragment, so an
	 * older fragment being destroyed cannot wipe a newer one's registration.
	 */
	public static CaiPuKuLeftFragment instance;
	/**
	 * Index of the chosen row in list. MyAdapter colours rows by it, and every use checks it
	 * against list.size() first.
	 */
	private int cur_pos = 0;
	private Context context;
	/**
	 * MyAdapter holds this same list object, so clearing and adding here changes what the adapter
	 * shows. changeData then tells the adapter to redraw.
	 */
	private List<ClassificationlableBean> list = new ArrayList<ClassificationlableBean>();
	private ListView listview;
	private MyAdapter adapter;
	/** 当前顶部标签id */
	private String cId;
	/** Intent 的 "name"：要预先选中的子分类id */
	private String name;
	/**
	 * Read from the "UserInfo" preferences key "CityId" (default "0") and sent as cityid with
	 * every request.
	 */
	private String cityID = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_caipu_ku_include, container, false);
		listview = (ListView) view.findViewById(R.id.classificationlableList);
		instance = this;
		context = view.getContext();
		SharedPreferences prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		// Read once, when the view is created. Every later load looks for this id, so any tag
		// whose sub-categories contain it gets it preselected.
		name = getActivity().getIntent().getStringExtra("name");
		adapter = new MyAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cur_pos = position;
				changeData();
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("caipuLeft");
		if (instance == this) {
			instance = null;
		}
		// With listview null, a response that arrives late returns at once in onResponse.
		listview = null;
		adapter = null;
		super.onDestroy();
	}

	/**
	 * 设置顶部标签id并重新加载它的子分类
	 */
	public void setTextLable(String CId) {
		cId = CId;
		cur_pos = 0;
		jsonlable();
	}

	/**
	 * 请求子分类。没有子分类的标签列出“全部”一项，代表标签本身。
	 */
	private void jsonlable() {
		// An answer for an earlier tag must not overwrite the list of the tag now chosen.
		Myapplication.getHttpQueues().cancelAll("caipuLeft");
		// Captured as final so the "全部" fallback row carries the tag of this request, even if cId
		// changes before the response arrives.
		final String tagId = cId;
		String url = AddressData.URLhead + "index.php?c=Recipes&a=three_cat&cat_id=" + tagId + "&cityid=" + cityID;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (listview == null) {
					return;
				}
				list.clear();
				try {
					// A data value of "null" means the tag has no sub-categories. If parsing fails
					// partway, list keeps the rows added so far.
					if (!response.getString("data").equals("null")) {
						JSONArray arr = response.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							ClassificationlableBean bean = new ClassificationlableBean();
							bean.id = arr.getJSONObject(i).getString("goodsTypeId");
							bean.name = arr.getJSONObject(i).getString("goodsTypeName");
							list.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: tag "12" with no sub-categories becomes one row with id "12" named
				// "全部". The right side then shows the recipes of the tag itself.
				if (list.size() == 0) {
					ClassificationlableBean all = new ClassificationlableBean();
					all.id = tagId;
					all.name = "全部";
					list.add(all);
				}
				// If no row matches, cur_pos keeps its current value, which is 0 right after
				// setTextLable.
				if (name != null) {
					for (int i = 0; i < list.size(); i++) {
						if (name.equals(list.get(i).id)) {
							cur_pos = i;
							break;
						}
					}
				}
				changeData();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// context is set in onCreateView, so before that no toast is shown.
				if (context != null) {
					Toast.makeText(context, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
				}
				// The right side waits behind its loading box until it is told what to show.
				CaiPuKuRightFragment right = rightFragment();
				if (right != null) {
					right.setText(null, null);
				}
			}
		});
		request.setTag("caipuLeft");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 刷新选中项，并让右侧显示选中子分类的菜谱
	 */
	private void changeData() {
		if (adapter != null) {
			// Invalidating makes getView run for every row, so the colours follow the new cur_pos.
			adapter.notifyDataSetInvalidated();
		}
		if (listview != null && cur_pos < list.size()) {
			// setItemChecked marks the row for single-choice mode, and setSelection scrolls the
			// list to it.
			listview.setItemChecked(cur_pos, true);
			listview.setSelection(cur_pos);
		}
		CaiPuKuRightFragment right = rightFragment();
		// Only a valid position is passed on. The error path instead sends (null, null) so the
		// right side stops waiting.
		if (right != null && cur_pos < list.size()) {
			right.setText(list.get(cur_pos).id, list.get(cur_pos).name);
		}
	}

	private CaiPuKuRightFragment rightFragment() {
		// When detached from its activity it falls back to the right fragment's static Instance.
		// Otherwise it looks the fragment up by its layout id.
		if (getActivity() == null) {
			return CaiPuKuRightFragment.Instance;
		}
		return (CaiPuKuRightFragment) getActivity().getFragmentManager().findFragmentById(R.id.CaiPuKuRightFragment);
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ClassificationlableBean> mlist;

		public MyAdapter(Context context, List<ClassificationlableBean> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// The item id is just the position.
			return position;
		}

		class ViewHolder {
			public TextView tv;
			public View tvview;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.classificationlable_item2, parent, false);
				holder.tv = (TextView) convertView.findViewById(R.id.classificationlableTv);
				holder.tvview = convertView.findViewById(R.id.classificationlableTvView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(mlist.get(position).name);
			holder.tv.setSingleLine();
			holder.tv.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvview.setVisibility(View.VISIBLE);
			// 选中项白底蓝字，其余灰底
			if (position == cur_pos) {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tv.setTextColor(Color.parseColor("#21ceee"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
				holder.tv.setTextColor(Color.parseColor("#545454"));
			}
			return convertView;
		}
	}
}
