/*
 * Shows a static warranty screen: hides the title bar, which must precede setContentView, then
 * inflates uc_warranty.
 */
package cn.ht.jingcai.page.usercenter;

import android.os.Bundle;
import android.view.Window;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.BaseActivity;

public class WarrantyActivity extends BaseActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//取消头部
		setContentView(R.layout.uc_warranty);
	}
	
}
