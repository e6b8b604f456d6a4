/*
 * Shows store information with three exits: the back button, the back key and the first link all
 * switch the app's shared tab host to tab 0 and check its first radio button. The second link
 * switches to tab 2 and checks the third radio button. Every path then calls AppClose's exit().
 * The activity registers itself with AppClose in onCreate so that call covers it.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;

public class ShopInfoActivity extends BaseActivity {

	private TextView goone, gotwo;
	private ImageButton shopbackbtn;

	private Myapplication myapp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopinfo);
		AppClose.getInstance().addActivity(this);

		// Every listener reads myapp when clicked, so it is assigned in onCreate before any click
		// can happen.
		myapp = (Myapplication)getApplication();

		init();

		goone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tab switch and the radio check are done as a pair so the selected tab and
				// its button agree.
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				AppClose.getInstance().exit();
			}
		});

		gotwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                myapp.getOnlyTabHost().setCurrentTab(2);
                myapp.getRb3().setChecked(true);
                AppClose.getInstance().exit();
			}
		});

	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	private void init() {

		goone = (TextView) findViewById(R.id.sgoone);
		gotwo = (TextView) findViewById(R.id.sgotwo);
		shopbackbtn =  (ImageButton) findViewById(R.id.shopbackbtn);

		// Same action as the first link and the back key.
		shopbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
				AppClose.getInstance().exit();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so the default back handling never runs on this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

		    myapp.getOnlyTabHost().setCurrentTab(0);
            myapp.getRb1().setChecked(true);
			AppClose.getInstance().exit();
			// No other key reaches this branch; all other keys fall through to the default
			// handling.
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void myExit2() {
		Intent intent1 = new Intent();
		intent1.setAction("ExitApp");
		sendBroadcast(intent1);
		super.finish();
	}

}
