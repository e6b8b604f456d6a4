/*
 * Shows the supplier's order management menu, where nine rows each open the same ShopOrder screen
 * for a different order list. onCreate reads the stored user id, and init then looks up the rows
 * and icons, sets each icon's drawable and attaches one shared listener. That listener writes
 * three fields (the request URL, an order key and a title) and then calls shopJson, which copies
 * them into the intent extras. Because these fields are shared state, shopJson must run only after
 * a case has set them. onDestroy clears the icons, listeners and view references.
 */
package cn.ht.jingcai.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

public class ShopManagement extends BaseActivity
{

	private RelativeLayout shopbt0, shopbt1, shopbt2, shopbt3, shopbt4, shopbt5, shopbt6, shopbt7, shopbt8, shopbt9;
	private ImageButton orderBack;
	private ImageView manageIV1, manageIV2, manageIV3, manageIV4, manageIV5, manageIV6, manageIV7, manageIV8, manageIV9;
	/**
	 * These three fields are set by slistener for the clicked row and read by shopJson, and they
	 * keep the last row's values between clicks.
	 */
	private String order;
	private String url;
	private String orderTitle;
	private TextView shopTitle;
	private String uid;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);						// 上面是去除标题
		setContentView(R.layout.shopmanagement);
		AppClose.getInstance().addActivity(this);
		// Reads the "User" preferences file, which is private to this app. When "user_id" is
		// absent, uid is the empty string and every URL below carries an empty uid= parameter.
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		uid = sp.getString("user_id", "");
		init();
		
	}
	
	/**
	 * All nine rows share this listener. Each case builds the same supplier_order request,
	 * differing only in the info value, and pairs it with an order key and a title. The values do
	 * not follow the button numbers: shopbt3 gives info=2, order "order10" and title "待发货订单",
	 * while shopbt8 gives info=6 and order "wantOrder".
	 */
	private OnClickListener slistener = new OnClickListener()
	{
		
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.shopbt1:
				// uid was read once in onCreate, so a user id stored after this screen opened is
				// not picked up here until the activity is recreated.
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid=" + uid + "&info=3";
				order = "order1";
				orderTitle = "待确认订单";
				break;
				
			case R.id.shopbt2:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=1";
				order = "order2";
				orderTitle = "待支付订单";
				break;
				
			case R.id.shopbt3:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=2";
				order = "order10";
				orderTitle = "待发货订单";
				break;
				
			case R.id.shopbt4:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=12";
				order = "order3";
				orderTitle = "发货单列表";
				break;
				
			case R.id.shopbt5:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=7";
				order = "order4";
				orderTitle = "已发货订单";
				break;
				
			case R.id.shopbt6:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=9";
				order = "order5";
				orderTitle = "已完成订单";
				break;
				
			case R.id.shopbt7:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=10";
				order = "order6";
				orderTitle = "无效订单";
				break;
				
			case R.id.shopbt8:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=6";
				order = "wantOrder";
				orderTitle = "缺货登记";
				break;
				
			case R.id.shopbt9:
				url = AddressData.URLhead + "?c=user&a=supplier_order&uid="+uid+"&info=8";
				order = "order9";
				orderTitle = "售后";
				break;
			}
			// Runs after the switch so the intent gets the values just written. Only the nine
			// registered rows reach here, so each click matches a case.
			shopJson();
		}
	};
	/**
	 * Passes url, order and orderTitle to ShopOrder under extras with the same names. It reads
	 * whatever the fields hold, so calling it before any row click would send null values.
	 */
	private void shopJson()
	{
		Intent i=new Intent(ShopManagement.this,ShopOrder.class);
		
		i.putExtra("url", url);
		i.putExtra("order", order);
		i.putExtra("orderTitle", orderTitle);
		startActivity(i);
	}
	/**
	 * Called once from onCreate after setContentView, because the lookups below search the current
	 * content view.
	 */
	private void init()
	{
		
		shopbt1=(RelativeLayout)this.findViewById(R.id.shopbt1);
		shopbt2=(RelativeLayout)this.findViewById(R.id.shopbt2);
		shopbt3=(RelativeLayout)this.findViewById(R.id.shopbt3);
		shopbt4=(RelativeLayout)this.findViewById(R.id.shopbt4);
		shopbt5=(RelativeLayout)this.findViewById(R.id.shopbt5);
		shopbt6=(RelativeLayout)this.findViewById(R.id.shopbt6);
		shopbt7=(RelativeLayout)this.findViewById(R.id.shopbt7);
		shopbt8=(RelativeLayout)this.findViewById(R.id.shopbt8);
		shopbt9=(RelativeLayout)this.findViewById(R.id.shopbt9);
		orderBack=(ImageButton)this.findViewById(R.id.orderBack);
		
		manageIV1=(ImageView)this.findViewById(R.id.order_manageIV1);
		manageIV2=(ImageView)this.findViewById(R.id.order_manageIV2);
		manageIV3=(ImageView)this.findViewById(R.id.order_manageIV3);
		manageIV4=(ImageView)this.findViewById(R.id.order_manageIV4);
		manageIV5=(ImageView)this.findViewById(R.id.order_manageIV5);
		manageIV6=(ImageView)this.findViewById(R.id.order_manageIV6);
		manageIV7=(ImageView)this.findViewById(R.id.order_manageIV7);
		manageIV8=(ImageView)this.findViewById(R.id.order_manageIV8);
		manageIV9=(ImageView)this.findViewById(R.id.order_manageIV9);
		manageIV1.setImageResource(R.drawable.wait_done_img);
		manageIV2.setImageResource(R.drawable.wait_pay_img);
		manageIV3.setImageResource(R.drawable.wait_send_goods_img);
		manageIV4.setImageResource(R.drawable.send_goods_list_img);
		manageIV5.setImageResource(R.drawable.send_goods_done_img);
		manageIV6.setImageResource(R.drawable.done_order_img);
		manageIV7.setImageResource(R.drawable.invalid_order_img);
		manageIV8.setImageResource(R.drawable.stockout_img);
		manageIV9.setImageResource(R.drawable.after_sales_img);
		
		shopbt1.setOnClickListener(slistener);
		shopbt2.setOnClickListener(slistener);
		shopbt3.setOnClickListener(slistener);
		shopbt4.setOnClickListener(slistener);
		shopbt5.setOnClickListener(slistener);
		shopbt6.setOnClickListener(slistener);
		shopbt7.setOnClickListener(slistener);
		shopbt8.setOnClickListener(slistener);
		shopbt9.setOnClickListener(slistener);
		
		// The back button only finishes this activity.
		orderBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(
					View v) {
				ShopManagement.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		// Replaces the content with R.layout.a before the icons and rows are cleared.
		setContentView(R.layout.a);
		// Resource id 0 drops each icon's drawable.
		manageIV1.setImageResource(0);
		manageIV2.setImageResource(0);
		manageIV3.setImageResource(0);
		manageIV4.setImageResource(0);
		manageIV5.setImageResource(0);
		manageIV6.setImageResource(0);
		manageIV7.setImageResource(0);
		manageIV8.setImageResource(0);
		manageIV9.setImageResource(0);
		manageIV1=null;
		manageIV2=null;
		manageIV3=null;
		manageIV4=null;
		manageIV5=null;
		manageIV6=null;
		manageIV7=null;
		manageIV8=null;
		manageIV9=null;
		
		shopbt1.setOnClickListener(null);
		shopbt2.setOnClickListener(null);
		shopbt3.setOnClickListener(null);
		shopbt4.setOnClickListener(null);
		shopbt5.setOnClickListener(null);
		shopbt6.setOnClickListener(null);
		shopbt7.setOnClickListener(null);
		shopbt8.setOnClickListener(null);
		shopbt9.setOnClickListener(null);
		orderBack=null;
		shopbt1=null;
		shopbt2=null;
		shopbt3=null;
		shopbt4=null;
		shopbt5=null;
		shopbt6=null;
		shopbt7=null;
		shopbt8=null;
		shopbt9=null;
		// Base teardown runs last, after every icon and row field above has been set to null.
		super.onDestroy();
	}

}
