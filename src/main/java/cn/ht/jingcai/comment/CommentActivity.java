package cn.ht.jingcai.comment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.worker.WorkInfoBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区（底部第五个标签）：广告、视频、互动三个分页。All three pages are added at once and only
 * shown or hidden, so their static instances live as long as this screen: the home page and the
 * sign-in screen reload them after the city or the user changed, and the list's delete button
 * reloads the video page.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_advertisement, btn_video, btn_interaction;
	private AdvertisementFragment advertisementFragment;
	private VideoFragment videoFragment;
	private InteractionFragment interactionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commentactivity);
		btn_advertisement = (Button) findViewById(R.id.btn_advertisement);
		btn_video = (Button) findViewById(R.id.btn_video);
		btn_interaction = (Button) findViewById(R.id.btn_interaction);
		btn_advertisement.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		btn_interaction.setOnClickListener(this);

		FragmentManager fm = getFragmentManager();
		advertisementFragment = (AdvertisementFragment) fm.findFragmentByTag("advertisement");
		videoFragment = (VideoFragment) fm.findFragmentByTag("video");
		interactionFragment = (InteractionFragment) fm.findFragmentByTag("interaction");
		if (advertisementFragment == null) {
			advertisementFragment = new AdvertisementFragment();
			videoFragment = new VideoFragment();
			interactionFragment = new InteractionFragment();
			fm.beginTransaction()
					.add(R.id.content_layout, advertisementFragment, "advertisement")
					.add(R.id.content_layout, videoFragment, "video")
					.add(R.id.content_layout, interactionFragment, "interaction")
					.commit();
		}
		select(R.id.btn_advertisement);
	}

	@Override
	public void onClick(View v) {
		select(v.getId());
	}

	/** Shows the page of the tapped button, hides the other two, and reloads the shown page. */
	private void select(int buttonId) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.hide(advertisementFragment).hide(videoFragment).hide(interactionFragment);
		Fragment shown;
		switch (buttonId) {
		case R.id.btn_video:
			shown = videoFragment;
			break;
		case R.id.btn_interaction:
			shown = interactionFragment;
			break;
		default:
			shown = advertisementFragment;
			buttonId = R.id.btn_advertisement;
			break;
		}
		ft.show(shown).commit();
		mark(btn_advertisement, buttonId == R.id.btn_advertisement);
		mark(btn_video, buttonId == R.id.btn_video);
		mark(btn_interaction, buttonId == R.id.btn_interaction);
		// A page that was hidden may have missed a delete made from another page.
		if (shown == videoFragment) {
			videoFragment.changeData();
		} else if (shown == interactionFragment) {
			interactionFragment.changeData();
		} else {
			advertisementFragment.changeData();
		}
	}

	private void mark(Button button, boolean selected) {
		button.setTextColor(Color.parseColor(selected ? "#C00000" : "#333333"));
		button.setBackgroundColor(Color.parseColor(selected ? "#FFFFFF" : "#F2F2F2"));
	}

	/**
	 * One row of a page (c=Theoryscreen&a=index) in the fields the pages' list adapter shows:
	 * id, title, poster, views, time, is_user ("1" own post, "55" viewer not signed in, "66"
	 * the platform's post, "0" someone else's) and the poster's store.
	 */
	static WorkInfoBean toBean(JSONObject o) throws JSONException {
		WorkInfoBean bean = new WorkInfoBean();
		bean.check_id = o.getString("id");
		bean.display_rack_name = o.getString("title");
		bean.tName = o.getString("user_name");
		bean.user_head = o.optString("user_head");
		bean.count = o.getString("click_count");
		bean.add_time = o.getString("add_time");
		bean.is_user = o.getString("is_user");
		bean.supplier_id = o.getString("supplier_id");
		return bean;
	}

	/** 记一次浏览: the server counts the view of a post and answers the new count. */
	static void countView(final WorkInfoBean bean, final BaseAdapter adapter, String tag) {
		String url = AddressData.URLhead + "index.php?c=Theoryscreen&a=click&id=" + bean.check_id;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							bean.count = data.optString("click_count", bean.count);
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.setTag(tag);
		Myapplication.getHttpQueues().add(request);
	}
}
