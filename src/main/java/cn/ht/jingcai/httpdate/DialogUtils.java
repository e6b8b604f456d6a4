package cn.ht.jingcai.httpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.ht.jingcai.R;

/**
 * The "加载中..." dialog a screen shows while its data loads.
 */
public class DialogUtils {

	private final Context context;
	private Dialog dialog;

	public DialogUtils(Context context) {
		this.context = context;
	}

	/** Shows the dialog unless it is already up or the screen is closing. */
	public void show() {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Closes the dialog if it is up. */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the screen's window is already gone
			}
		}
	}

	private Dialog create() {
		View layout = LayoutInflater.from(context).inflate(R.layout.loading, null);
		// A tab's screen has no window of its own; the dialog goes onto its host's window.
		Context owner = context;
		if (context instanceof Activity) {
			Activity a = (Activity) context;
			while (a.getParent() != null) {
				a = a.getParent();
			}
			owner = a;
		}
		Dialog d = new Dialog(owner, R.style.MyLoading);
		d.setContentView(layout);
		// Back closes it, a touch beside it does not.
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		// A square a third of the screen width wide.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams wl = d.getWindow().getAttributes();
		wl.width = wl.height = width / 3;
		d.getWindow().setAttributes(wl);
		return d;
	}
}
