package cn.ht.jingcai.httpdate;

import android.app.Application;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: owns the one Volley request queue and remembers the main screen's tab
 * host, its five tab buttons and the cart badge, so that any screen can switch tabs.
 */
public class Myapplication extends Application {

	private static RequestQueue queues;

	private TabHost onlyTabHost;
	private RadioButton rb1, rb2, rb3, rb4, rb5;
	private TextView tabmsg;

	@Override
	public void onCreate() {
		super.onCreate();
		queues = Volley.newRequestQueue(getApplicationContext());
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	public TabHost getOnlyTabHost() {
		return onlyTabHost;
	}

	public void setOnlyTabHost(TabHost onlyTabHost) {
		this.onlyTabHost = onlyTabHost;
	}

	/** Home tab button. */
	public RadioButton getRb1() {
		return rb1;
	}

	public void setRb1(RadioButton rb1) {
		this.rb1 = rb1;
	}

	/** Categories tab button. */
	public RadioButton getRb2() {
		return rb2;
	}

	public void setRb2(RadioButton rb2) {
		this.rb2 = rb2;
	}

	/** Third tab button. */
	public RadioButton getRb3() {
		return rb3;
	}

	public void setRb3(RadioButton rb3) {
		this.rb3 = rb3;
	}

	/** Cart tab button. */
	public RadioButton getRb4() {
		return rb4;
	}

	public void setRb4(RadioButton rb4) {
		this.rb4 = rb4;
	}

	/** User centre tab button. */
	public RadioButton getRb5() {
		return rb5;
	}

	public void setRb5(RadioButton rb5) {
		this.rb5 = rb5;
	}

	/** Badge with the number of goods in the cart. */
	public TextView getTabmsg() {
		return tabmsg;
	}

	public void setTabmsg(TextView tabmsg) {
		this.tabmsg = tabmsg;
	}
}
