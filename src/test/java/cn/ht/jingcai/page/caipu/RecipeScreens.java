package cn.ht.jingcai.page.caipu;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.Bean.CollectionBean;

/** What the recipe tests share: signing in, reading list rows, answering the photo picker. */
final class RecipeScreens {

	/** Signs in the way LoginActivity stores it ("" signs out). */
	static void signIn(String uid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("user_id", uid).commit();
	}

	/** The recipe names a list holds, each followed by "|". */
	static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof ClassificationGoodsBean) b.append(((ClassificationGoodsBean) o).name).append('|');
			if (o instanceof CollectionBean) b.append(((CollectionBean) o).goods_name).append('|');
		}
		return b.toString();
	}

	/** Answers the gallery pick that the activity started with a 400×300 picture. */
	static void pickPicture(Activity a) {
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
