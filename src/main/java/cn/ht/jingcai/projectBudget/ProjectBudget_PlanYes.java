/*
 * Shows one of three contents chosen by the "endbar" extra: the endbar image for "endbar", the
 * arcExplain image for "arc", and otherwise the WebView loaded with the bundled Project.html
 * asset. The other two views keep whatever visibility the layout gives them. onDestroy swaps in
 * another layout and releases each view.
 */
package cn.ht.jingcai.projectBudget;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

public class ProjectBudget_PlanYes extends BaseActivity{
	private ImageButton back;
	private ImageView endbar;
	private WebView projectWeb;
	private ImageView arcExplain;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_budget_planyes);
		AppClose.getInstance().addActivity(this);
		init();
		// The asset page is loaded even when the WebView stays hidden, because only visibility
		// depends on the extra.
		projectWeb.loadUrl("file:///android_asset/Project.html");
	}
	private void init() {
		back = (ImageButton) findViewById(R.id.project_planYes_back);
		endbar = (ImageView) findViewById(R.id.project_baobian);
		arcExplain = (ImageView) findViewById(R.id.project_arcExplain);
		projectWeb = (WebView) findViewById(R.id.projectWeb);
		String stringExtra = getIntent().getStringExtra("endbar");
		// The comparison is called on the extra itself, so starting this screen without "endbar"
		// throws a NullPointerException here.
		if(stringExtra.equals("endbar")){
			endbar.setVisibility(View.VISIBLE);
		}else if(stringExtra.equals("arc")){
			arcExplain.setVisibility(View.VISIBLE);
		}else{
			projectWeb.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProjectBudget_PlanYes.this.finish();
			}
		});
	}
	protected void onDestroy() {
		// Replacing the content view first detaches the old views before they are released below.
		setContentView(R.layout.a);
		if (back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		if (projectWeb != null) {
			projectWeb.removeAllViews();
			projectWeb.destroy();
			projectWeb = null;
		}
		if (endbar != null) {
			// Clearing the bitmaps drops the image references the views hold, so their memory can
			// be reclaimed after the screen closes.
			endbar.setImageBitmap(null);
			endbar = null;
		}
		if (arcExplain != null) {
			arcExplain.setImageBitmap(null);
			arcExplain = null;
		}
		super.onDestroy();
	}
}
