package cn.ht.jingcai.comment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.ht.jingcai.httpdate.AddressData;

/**
 * 社区·视频：the videos posted for the chosen city, newest first, in a list like 广告's. A tap plays
 * the video in the phone's player and counts a view. changeData() reloads in place (after a delete or
 * a complaint from the list); changeData2() reloads from the top (after the city or the user changed).
 */
public class VideoFragment extends AdvertisementFragment {
	public static VideoFragment instance = null;

	@Override
	protected String type() {
		return "video";
	}

	@Override
	protected void register(boolean on) {
		instance = on ? this : instance == this ? null : instance;
	}

	/** 刷新列表，回到顶部 */
	public void changeData2() {
		toTop = true;
		changeData();
	}

	/** 播放视频（交给手机上的播放器），并记一次浏览 */
	@Override
	protected void showDetail(int position) {
		if (position >= rows.size()) {
			return;
		}
		String videoUrl = rows.get(position).optString("video_url");
		if (videoUrl.equals("")) {
			Toast.makeText(context, "视频地址无效", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!videoUrl.startsWith("http")) {
			videoUrl = AddressData.URLheadInfo + videoUrl;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(videoUrl), "video/*");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "手机上没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
		}
		countView(position);
	}
}
