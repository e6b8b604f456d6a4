/*
 * Shows a three-column list loaded over the network. The constructor and onCreateView set a static
 * Instance through register, so an outside caller can reach the live page and call changeUrl1.
 * loadData sends a Volley GET to url; on a reply with errcode "0" it turns each element of
 * data.list into a row through row() and swaps in the whole rows list before notifying
 * SaleAdapter, which reads rows on every call. A subclass changes the heads, the row shape, the
 * empty message and which static field it registers into by overriding the four protected hooks.
 */
package cn.ht.jingcai.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.DefaultRetryPolicy;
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
 * 统计中心-商品, page 1: the shop's goods with what each sold in the range, best sellers first, read from the list address the goods statistics
 * reply names (supplier_goods_list). StatisticGoodsActivity hands it a new address through Instance
 * when the date range changes. Page 2 (StatisticSaleFragment3) is this list over other lines.
 */
@SuppressLint("ValidFragment")
public class StatisticSaleFragment2 extends Fragment {
	/**
	 * Only the page registered last is held; a subclass that overrides register, as
	 * StatisticSaleFragment3 does, fills its own field and leaves this one alone.
	 */
	public static StatisticSaleFragment2 Instance;

	private Context context;
	/**
	 * Set as the Volley request tag, so the queue can cancel this page's requests by it.
	 */
	private String tag;
	private String url;
	private ListView listView;
	private TextView head1, head2, head3;
	/**
	 * Never edited in place: each reply or error puts a new list here, so the adapter never sees a
	 * half-built list.
	 */
	private List<String[]> rows = new ArrayList<String[]>();
	private SaleAdapter adapter;

	/**
	 * A page made this way has no url, so loadData returns early until changeUrl1 supplies one.
	 */
	public StatisticSaleFragment2() {
	}

	public StatisticSaleFragment2(Context context, String tag, String url) {
		this.context = context;
		this.tag = tag;
		this.url = url;
		// An overridable call from a constructor: in a subclass it runs the subclass's register.
		register(true);
	}

	/** Makes this the page that the class's Instance names, or lets it go. */
	protected void register(boolean on) {
		// On false, Instance is cleared only while it still names this page. For example, if page
		// A and then page B are created and A is destroyed, Instance stays B.
		Instance = on ? this : Instance == this ? null : Instance;
	}

	/** The three column heads. */
	protected String[] heads() {
		return new String[] { "商品", "销量", "销售额" };
	}

	/** One line of the reply's list as a row: goods, quantity sold, sales amount. */
	protected String[] row(JSONObject o) throws JSONException {
		return new String[] { o.getString("goods_name"), o.getString("goods_number"), o.getString("amount") };
	}

	/** What is said when the range holds nothing. */
	protected String empty() {
		return "暂无商品";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_statistic_sale1, container, false);
		// Context is null when the page came from the empty constructor.
		if (context == null) {
			context = getActivity();
		}
		// Registered again so that a page whose view is rebuilt claims Instance once more.
		register(true);
		head1 = (TextView) view.findViewById(R.id.order3_tv1);
		head2 = (TextView) view.findViewById(R.id.order3_tv2);
		head3 = (TextView) view.findViewById(R.id.order3_tv3);
		head1.setText(heads()[0]);
		head2.setText(heads()[1]);
		head3.setText(heads()[2]);
		listView = (ListView) view.findViewById(R.id.order_manmge_listview01);
		adapter = new SaleAdapter(inflater);
		listView.setAdapter(adapter);
		// Loading waits until here because loadData does nothing while listView is null.
		loadData();
		return view;
	}

	/** Takes the list address for a new date range and loads it. */
	public void changeUrl1(String url1) {
		url = url1;
		loadData();
	}

	private void loadData() {
		if (listView == null || url == null || url.equals("")) {
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null adapter means the view was destroyed before the reply came, so
						// the reply is dropped.
						if (adapter == null) {
							return;
						}
						try {
							// The code is compared as a string; on any other value the previous
							// rows stay on screen.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							// Built apart from rows, so a JSONException partway through leaves the
							// old rows shown.
							List<String[]> list = new ArrayList<String[]>();
							JSONArray array = response.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								list.add(row(o));
							}
							rows = list;
							adapter.notifyDataSetChanged();
							// An empty list still replaces rows, which clears the old range before
							// the message appears.
							if (list.isEmpty()) {
								Toast.makeText(context, empty(), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						if (adapter == null) {
							return;
						}
						// On failure the rows are cleared, so figures from an earlier range are
						// not left standing.
						rows = new ArrayList<String[]>();
						adapter.notifyDataSetChanged();
						Toast.makeText(context, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		// 20 s timeout, one retry, and the timeout is not raised for the retry (multiplier 1.0).
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		request.setTag(tag);
		Myapplication.getHttpQueues().add(request);
	}

	/** One row a line, three columns. */
	private class SaleAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		SaleAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused, and the holder spares repeated findViewById calls on each
			// reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_statistic_saler, parent, false);
				holder.tv1 = (TextView) convertView.findViewById(R.id.order2_tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.order2_tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.order2_tv3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String[] row = rows.get(position);
			holder.tv1.setText(row[0]);
			holder.tv2.setText(row[1]);
			holder.tv3.setText(row[2]);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv1, tv2, tv3;
	}

	@Override
	public void onDestroyView() {
		// The adapter is detached with the view; setting it to null makes replies that arrive
		// later return early.
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		register(false);
		super.onDestroy();
	}
}
