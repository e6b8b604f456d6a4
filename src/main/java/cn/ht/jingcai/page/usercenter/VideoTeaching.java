/*
 * Loads the videos of the selected tab from video_list, using the tab index as type, and shows
 * them in a grid through VideoAdapter. Only selectTab starts a load: it sets type, recolours the
 * tabs, cancels pending "videoList" requests and sends a new one. A reply is ignored when its tab
 * is no longer selected or when it arrives after onDestroy. Relative picture and video paths are
 * completed with full() before use.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频教学: teaching videos in four tabs (全部, 厂家, 经销, 零售; type 0 to 3 on the server). A tap plays
 * the video in the phone's video player.
 */
public class VideoTeaching extends BaseActivity {

	/**
	 * The tab index is appended as the type value; tab 2, for example, gives ...&type=2.
	 */
	String listUrl = AddressData.URLhead + "index.php?c=video&a=video_list&type=";

	private ImageButton video_back;
	private TextView[] tabs;
	private View[] tabLines;
	private GridView video_gridview;
	private List<Video> list = new ArrayList<Video>();
	private VideoAdapter adapter;
	/**
	 * Index of the selected tab, which is also the type sent to the server.
	 */
	private int type = 0;

	/** One video of the list. */
	static class Video {
		String id, title, image, url, type_name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_teaching);
		AppClose.getInstance().addActivity(this);
		video_back = (ImageButton) findViewById(R.id.video_back);
		tabs = new TextView[] { (TextView) findViewById(R.id.video_all), (TextView) findViewById(R.id.video_changJia),
				(TextView) findViewById(R.id.video_jingXiao), (TextView) findViewById(R.id.video_lingShou) };
		tabLines = new View[] { findViewById(R.id.video_allView), findViewById(R.id.video_changJiaView),
				findViewById(R.id.video_jingXiaoView), findViewById(R.id.video_lingShouView) };
		video_gridview = (GridView) findViewById(R.id.video_gridview);
		// The adapter keeps a reference to this same list, so clearing and refilling list and then
		// calling notifyDataSetChanged is enough to redraw the grid.
		adapter = new VideoAdapter(this, list);
		video_gridview.setAdapter(adapter);

		video_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			final int t = i;
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab already shown does nothing.
					if (type != t) {
						selectTab(t);
					}
				}
			});
		}
		video_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(list.get(position));
			}
		});
		// Loads the first tab (全部, type 0) once all views and listeners are set.
		selectTab(0);
	}

	private void selectTab(int t) {
		type = t;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == t ? "#18b4e7" : "#666666"));
			tabLines[i].setVisibility(i == t ? View.VISIBLE : View.INVISIBLE);
		}
		// Pending requests for the previous tab are cancelled before the new one is sent.
		Myapplication.getHttpQueues().cancelAll("videoList");
		videoList();
	}

	private void videoList() {
		show();
		// asked keeps the tab this request is for. A reply whose asked differs from type belongs
		// to a tab that was left in the meantime.
		final int asked = type;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, listUrl + type, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// video_gridview is null after onDestroy.
						if (video_gridview == null || asked != type) {
							return;
						}
						// The list is cleared before parsing, so a JSONException partway through
						// leaves only the videos read so far.
						list.clear();
						try {
							// The server sends data as the text "null" when the tab has no videos.
							if (obj.getString("data").equals("null")) {
								Toast.makeText(VideoTeaching.this, "暂无教学视频", Toast.LENGTH_SHORT).show();
							} else {
								JSONArray arr = obj.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject o = arr.getJSONObject(i);
									Video v = new Video();
									v.id = o.getString("id");
									v.title = o.getString("title");
									v.image = o.getString("image");
									v.url = o.getString("url");
									v.type_name = o.getString("type_name");
									list.add(v);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						// On failure the grid is emptied only if the failed request was for the
						// tab still shown; the toast appears either way.
						if (video_gridview != null && asked == type) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
						Toast.makeText(VideoTeaching.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("videoList");
		Myapplication.getHttpQueues().add(request);
	}

	/** Full address of a file the server names relative to its root. */
	private static String full(String path) {
		// Paths starting with "http" are kept as they are. Others are appended to URLhead, so
		// "upload/a.mp4" becomes URLhead followed by "upload/a.mp4".
		return path.startsWith("http") ? path : AddressData.URLhead + path;
	}

	private void play(Video v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(full(v.url)), "video/*");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "手机上没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("videoList");
		// The listeners and the adapter are dropped, and video_gridview is set to null, which is
		// what the reply callbacks check.
		video_back.setOnClickListener(null);
		for (TextView tab : tabs) {
			tab.setOnClickListener(null);
		}
		video_gridview.setAdapter(null);
		video_gridview = null;
		list.clear();
		super.onDestroy();
	}

	static class ViewHolder {
		ImageView img;
		TextView title, type;
	}

	/** One "video" cell a video: its picture, title and kind. */
	static class VideoAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<Video> mlist;

		VideoAdapter(Context context, List<Video> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			mlist = list;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.video, null);
				holder.img = (ImageView) convertView.findViewById(R.id.videoViewImg);
				holder.title = (TextView) convertView.findViewById(R.id.tv_name);
				holder.type = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Video v = mlist.get(position);
			holder.title.setText(v.title);
			holder.type.setText(v.type_name);
			// An empty image address shows the launcher icon. Otherwise Glide loads the full
			// address and shows the same icon as a placeholder until the picture arrives.
			if (v.image.equals("")) {
				holder.img.setImageResource(R.drawable.ic_launcher);
			} else {
				Glide.with(context).load(full(v.image)).placeholder(R.drawable.ic_launcher).into(holder.img);
			}
			return convertView;
		}
	}
}
