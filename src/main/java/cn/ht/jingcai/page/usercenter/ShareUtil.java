package cn.ht.jingcai.page.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares a link. The social-share SDK of the original cannot be had; this stand-in hands the
 * title, the text and the link to the phone's own share sheet (ACTION_SEND), where the user picks
 * the app to send it with. The picture link is not sent: a plain text share carries no remote
 * pictures.
 */
public class ShareUtil {

	/** Type of a red packet passed on to a friend; any other type is an ordinary share. */
	private static final int TYPE_GIFT = 1;

	private final Context context;
	private final String title;
	private final String content;
	private final String url;
	private final int type;

	public ShareUtil(Context context, String title, String content, String url, String imageUrl, int type) {
		this.context = context;
		this.title = title == null ? "" : title;
		this.content = content == null ? "" : content;
		this.url = url == null ? "" : url;
		// imageUrl (the picture of the share) is not used: see the class comment.
		this.type = type;
	}

	/** Opens the share sheet with the title as subject and the text followed by the link. */
	public void share() {
		StringBuilder text = new StringBuilder();
		if (!title.equals("")) {
			text.append(title).append('\n');
		}
		if (!content.equals("")) {
			text.append(content).append('\n');
		}
		text.append(url);

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());

		Intent chooser = Intent.createChooser(send, type == TYPE_GIFT ? "转赠给好友" : "分享到");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以分享的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
