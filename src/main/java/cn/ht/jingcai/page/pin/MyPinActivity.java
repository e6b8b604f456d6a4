/*
 * Shows a screen with two tab labels that switch between two content panes. Tapping pin_n shows
 * the pin_fragn pane and hides pin_fragy, and tapping pin_y does the reverse. The selected label
 * gets a blue background with white text, and the other label gets the inverse colors. The back
 * button closes the screen.
 */
package cn.ht.jingcai.page.pin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

public class MyPinActivity extends BaseActivity {

	private ImageButton mypin_back;
	private TextView    pin_n,pin_y;
	private View        fn1,fy2;
	/**
	 * One listener serves both tabs and tells them apart by view id; it relies on fn1, fy2, pin_n
	 * and pin_y already being bound.
	 */
	View.OnClickListener listener = new View.OnClickListener(){

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.pin_n:
				fn1.setVisibility(View.VISIBLE);
				fy2.setVisibility(View.GONE);
				pin_n.setBackgroundColor(Color.parseColor("#18b4ed"));
				pin_y.setBackgroundColor(Color.parseColor("#ffffff"));
				pin_n.setTextColor(Color.parseColor("#ffffff"));
				pin_y.setTextColor(Color.parseColor("#18b4ed"));
				break;
			case R.id.pin_y:
				fn1.setVisibility(View.GONE);
				fy2.setVisibility(View.VISIBLE);
				pin_n.setBackgroundColor(Color.parseColor("#ffffff"));
				pin_y.setBackgroundColor(Color.parseColor("#18b4ed"));
				pin_n.setTextColor(Color.parseColor("#18b4ed"));
				pin_y.setTextColor(Color.parseColor("#ffffff"));
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypin);
		AppClose.getInstance().addActivity(this);
		// init must run before the listeners are attached, because until then pin_n and pin_y are
		// null.
		init();
		pin_n.setOnClickListener(listener);
		pin_y.setOnClickListener(listener);
	}
	private void init(){
		mypin_back   =(ImageButton)findViewById(R.id.mypin_back);
		pin_n        =(TextView)findViewById(R.id.pin_n);
		pin_y        =(TextView)findViewById(R.id.pin_y);
		fn1          =(View)findViewById(R.id.pin_fragn);
		fy2          =(View)findViewById(R.id.pin_fragy);
		mypin_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
