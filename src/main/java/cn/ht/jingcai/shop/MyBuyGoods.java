/*
 * Shows the buyer's purchases menu, where five rows each open a different activity and a back
 * button closes the screen. onCreate loads the layout and calls init, which looks up the rows and
 * icons, sets each icon's drawable and attaches one shared listener to all five rows. That
 * listener picks the target from the clicked view's id. onDestroy detaches the listeners, clears
 * the icons and drops the view references before the base class teardown.
 */
package cn.ht.jingcai.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.usercenter.MoreordersActivity;
import cn.ht.jingcai.page.usercenter.MyLack_record;
import cn.ht.jingcai.page.usercenter.ReturngoodsActivity;
import cn.ht.jingcai.page.usercenter.TobeharvestedActivity;
import cn.ht.jingcai.page.usercenter.TobepaidActivity;

public class MyBuyGoods extends BaseActivity
{

	private ImageButton back;
	private RelativeLayout button1, button2, button3, button4, button5;
	private ImageView manageIV1, manageIV2, manageIV3, manageIV4, manageIV5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);						//去除标题
		setContentView(R.layout.mybuygoods);
		// Registers this activity with the shared AppClose instance.
		AppClose.getInstance().addActivity(this);
		init();
	}
	
	/**
	 * One listener serves all five rows, so the intent target is chosen by view id. Only the five
	 * rows registered in init reach it, so every click matches a case and the intent has a class
	 * before startActivity.
	 */
	private OnClickListener listener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i=new Intent();
			switch (v.getId())
			{
			case R.id.mybuy_bution1:
				i.setClass(MyBuyGoods.this, TobepaidActivity.class);
				break;
				
			case R.id.mybuy_bution2:
				i.setClass(MyBuyGoods.this, TobeharvestedActivity.class);
				break;
				
			case R.id.mybuy_bution3:
				// Only this target gets an extra, under the key "MoreordersActivity" with the
				// value "MyBuyGoods", which names the screen that opened it.
				i.putExtra("MoreordersActivity", "MyBuyGoods");
				i.setClass(MyBuyGoods.this, MoreordersActivity.class);
				break;
				
			case R.id.mybuy_bution4:
				i.setClass(MyBuyGoods.this, ReturngoodsActivity.class);
				break;
				
			case R.id.mybuy_bution5:
				i.setClass(MyBuyGoods.this, MyLack_record.class);
				break;
			}
			
			startActivity(i);
		}
	};
	/**
	 * Called once from onCreate after setContentView, since findViewById searches the current
	 * content view and returns null for ids it lacks.
	 */
	private void init()
	{
		back=(ImageButton)this.findViewById(R.id.mybuyIB);
		button1=(RelativeLayout)this.findViewById(R.id.mybuy_bution1);
		button2=(RelativeLayout)this.findViewById(R.id.mybuy_bution2);
		button3=(RelativeLayout)this.findViewById(R.id.mybuy_bution3);
		button4=(RelativeLayout)this.findViewById(R.id.mybuy_bution4);
		button5=(RelativeLayout)this.findViewById(R.id.mybuy_bution5);
		
		manageIV1=(ImageView)this.findViewById(R.id.mybuy_manageIV1);
		manageIV2=(ImageView)this.findViewById(R.id.mybuy_manageIV2);
		manageIV3=(ImageView)this.findViewById(R.id.mybuy_manageIV3);
		manageIV4=(ImageView)this.findViewById(R.id.mybuy_manageIV4);
		manageIV5=(ImageView)this.findViewById(R.id.mybuy_manageIV5);
		manageIV1.setImageResource(R.drawable.wait_pay_buy);
		manageIV2.setImageResource(R.drawable.wait_receive_buy);
		manageIV3.setImageResource(R.drawable.myorder_buy);
		manageIV4.setImageResource(R.drawable.return_manage_buy);
		manageIV5.setImageResource(R.drawable.stockout_buy);
		
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		button3.setOnClickListener(listener);
		button4.setOnClickListener(listener);
		button5.setOnClickListener(listener);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				MyBuyGoods.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Swaps in R.layout.a before the views below are released.
		setContentView(R.layout.a);
		
		button1.setOnClickListener(null);
		button2.setOnClickListener(null);
		button3.setOnClickListener(null);
		button4.setOnClickListener(null);
		button5.setOnClickListener(null);
		back.setOnClickListener(null);
		// Resource id 0 removes each icon's drawable.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV1=null;
		manageIV2=null;
		manageIV3=null;
		manageIV4=null;
		manageIV5=null;
		button1=null;
		button2=null;
		button3=null;
		button4=null;
		button5=null;
		back=null;
		// Base teardown runs last, after every view field here has been set to null.
		super.onDestroy();
}
	
}
