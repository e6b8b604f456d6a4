/*
 * Opens the news article screen for an id and returns the HTML it loads into its web view; page()
 * waits until that load has happened. The test checks an existing article's title and body, and
 * the message shown for an id that does not exist.
 */
package cn.ht.jingcai.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.webkit.WebView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

public class ConsultingToTest extends AppTestBase {

	private static String page(String id) {
		Intent intent = new Intent().putExtra("urlId", id).putExtra("web_title", "资讯").putExtra("cat_name", "行业资讯");
		ConsultingTo a = Robolectric.buildActivity(ConsultingTo.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.consulting_web);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void opensTheArticle() {
		String html = page("12");
		assertTrue(html, html.contains("LED模组五月报价：注塑三灯小幅下调"));
		assertTrue(html, html.contains("受芯片降价影响，注塑三灯模组每只下调约0.05元。"));
		assertTrue(page("99").contains("该资讯不存在"));
	}
}
