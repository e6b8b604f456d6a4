/*
 * Left-hand category list of a store page, paired with a PersonStoreRight fragment in the same
 * activity. A caller passes a category id to setTextLable, which resets the selection and sends a
 * Volley GET for the sub-categories; the response becomes the bean list that MyAdapter shows.
 * cur_pos is the shared selection index. The response, row clicks and changeData set it, getView
 * highlights that row, and changeData passes the selected id and name to the right fragment. The
 * raw response is also cached in the "User" preferences under "json".
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
 * 店铺分类-左边分类部分
 */
@SuppressLint("NewApi")
public class PersonStoreLeft extends Fragment
{
	/**
	 * Index of the highlighted row; getView colours it, and changeData reads it to pick what the
	 * right fragment shows.
	 */
	private int cur_pos = 0;
	private Context context;
	private List<ClassificationlableBean> list;
	private ClassificationlableBean newBean;
	private String name;
	private ListView listview;
	private MyAdapter adapter;
	private String json;
	/**
	 * Category id appended as cid to the request URL; it is set through setTextLable.
	 */
	public String cId;
	private PersonStoreRight fragment2;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	/**
	 * Static handle to the most recent instance of this fragment that created its view.
	 */
	public static PersonStoreLeft instance;

	String cityID = "0";
	private SharedPreferences prefCityId;
	private String jsonString;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.classificationlable_item, container, false);
		listview = (ListView) view.findViewById(R.id.classificationlableList);
		instance = this;
		context = listview.getContext();
		sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		edit = sp.edit();
		edit.commit();
		prefCityId = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");
		// Intent extra from the hosting activity; it is later compared against category ids to
		// preselect a row.
		name = getActivity().getIntent().getStringExtra("name");
		// Reads the cached response, or "aa" when nothing is stored; a parsed response overwrites
		// this key.
		json = sp.getString("json", "aa");
		return view;
	}

	@Override
	public void onDestroy()
	{
		this.listview = null;
		this.fragment2 = null;
		this.list = null;
		this.newBean = null;
		this.adapter = null;
		super.onDestroy();
	}

	/**
	 * A non-null cateId moves cur_pos to the first row with that id and leaves it unchanged if
	 * none matches; null keeps the current selection. The method then redraws the highlight and
	 * tells the right fragment which category to show: the selected row, or "0012" with the intent
	 * name when the list is empty. It relies on list having been built by an earlier response and
	 * on PersonStoreRight being in the layout.
	 */
	public void changeData(String cateId)
	{
		// 点击listitem后fragment2显示listitem的子分类的内容
		if (cateId != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (cateId.equals(list.get(i).id))
				{
					cur_pos = i;
					break;
				}
			}
		}
		if (adapter != null)
		{
			adapter.notifyDataSetInvalidated();
		}

		fragment2 = (PersonStoreRight) this.getActivity().getFragmentManager()
				.findFragmentById(R.id.PersonStoreRight);
		if (list.size() != 0)
		{
			String id = list.get(cur_pos).id;
			String name = list.get(cur_pos).name;

			fragment2.setText(id, name);
		}
		else
		{
			fragment2.setText("0012", this.name);
		}

	}

	/**
	 * 请求子分类，通过json封装成List并显示 :
	 */
	private void jsonlable()
	{
		String url = AddressData.URLhead + "?c=store&a=subcate&cid="
				+ cId;

		System.out.println("2级分类url右边：" + url);
		JsonObjectRequest jsonRequest2 = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						// Each response builds a fresh list, so rows from the previous category
						// never remain.
						list = new ArrayList<ClassificationlableBean>();
						try
						{
							String strng = response.getString("data");
							// A "data" value of "null" skips parsing but still reaches changeData
							// with the empty list.
							if (!strng.equals("null"))
							{
								JSONArray arr = response.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++)
								{
									newBean = new ClassificationlableBean();
									newBean.id = arr.getJSONObject(i)
											.getString("cat_id");
									newBean.name = arr.getJSONObject(i)
											.getString("cat_name");

									list.add(newBean);
								}

								// Preselects the first row whose id equals name; otherwise cur_pos
								// stays at the 0 set by setTextLable.
								if (name != null)
								{
									for (int i = 0; i < list.size(); i++)
									{
										if (name.equals(list.get(i).id))
										{
											cur_pos = i;
											break;
										}

									}
								}
								// Caches the whole response under "json"; a "classlable" marker is
								// stored after the list is bound.
								jsonString = response.toString();
								edit.putString("json", jsonString);
								edit.commit();
								adapter = new MyAdapter(context, list);
								// Binding is skipped once onDestroy has nulled listview.
								if (listview != null)
								{
									listview.setAdapter(adapter);
									listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
									// A row click only moves cur_pos and reruns changeData(null),
									// so no new request is made.
									listview.setOnItemClickListener(new OnItemClickListener()
									{
										@Override
										public void onItemClick(AdapterView<?> parent, View view,
												int position, long id)
										{
											cur_pos = position;
											changeData(null);
										}
									});
								}
								edit.putString("classlable", "classlable");
								edit.commit();

							}
							changeData(null);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						arg0.printStackTrace();
					}
				});
		// The "adjson" tag lets the shared queue cancel these requests together.
		jsonRequest2.setTag("adjson");
		Myapplication.getHttpQueues().add(jsonRequest2);

	}

	/**
	 * 设置分类id并重新加载 :
	 */
	public void setTextLable(String CId)
	{
		// cur_pos resets to 0 before the request, so a new category starts on its first row unless
		// the response preselects another.
		cId = CId;
		cur_pos = 0;
		jsonlable();
	}

	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<ClassificationlableBean> mlist;

		public MyAdapter(Context context, List<ClassificationlableBean> list)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mlist = list;
		}

		@Override
		public int getCount()
		{
			return mlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ViewHolder
		{
			public TextView tv;
			public View tvview;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				// Rows are inflated once, and their views are cached in a ViewHolder tag for
				// reuse.
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.classificationlable_item2, null, false);
				holder.tv = (TextView) convertView.findViewById(R.id.classificationlableTv);
				holder.tvview = convertView.findViewById(R.id.classificationlableTvView2);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(mlist.get(position).name);
			holder.tv.setSingleLine();
			holder.tv.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvview.setVisibility(View.VISIBLE);
			// Colours are reapplied on every bind because recycled rows keep their old ones. The
			// cur_pos row gets a white background and #21ceee text; all other rows get #f4f4f4 and
			// #545454.
			if (position == cur_pos)
			{
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tv.setTextColor(Color.parseColor("#21ceee"));
			}
			else
			{
				convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
				holder.tv.setTextColor(Color.parseColor("#545454"));
			}
			return convertView;
		}

	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any message scrolls the list toward position 2; this needs listview to be non-null,
			// so it must come before onDestroy.
			listview.smoothScrollToPosition(2);
		}
	};
}
