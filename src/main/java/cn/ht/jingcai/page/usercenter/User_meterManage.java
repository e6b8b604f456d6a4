/*
 * Shows the logged-in shop's dashboard figures. onCreate binds the views, sets the title from the
 * saved shop name, and calls shop(), whose GET to total_today fills six figures from the
 * response's data object. Tapping the goods count opens StatisticGoodsActivity, the back button
 * closes the screen, and onDestroy cancels the request by its tag and drops the view references.
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.statistics.StatisticGoodsActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

// 仪表盘
public class User_meterManage extends BaseActivity {
	private ImageButton meterBack;		// 回退按钮
	private TextView shopTitle;			// 标题
	private TextView shopIn,shopInM,shopInM2,		// 店铺总收入，金额
			shopOnul,shopOnul2,shopWOnul,shopgoodsN;	// 今日交易笔数，待发货笔数，上架商品数，
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meter_manage);
		AppClose.getInstance().addActivity(this);
		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		BaseActivity.show();
	
		shopInM= (TextView)findViewById(R.id.shopInM);
		shopInM2= (TextView)findViewById(R.id.shopInM2);
		shopOnul2= (TextView)findViewById(R.id.shopOnul2);
		shopOnul= (TextView)findViewById(R.id.shopOnul);
		shopWOnul= (TextView)findViewById(R.id.shopWOnul);
		shopgoodsN= (TextView)findViewById(R.id.shopgoodsN);
		// 上架商品数 opens the goods statistics.
		shopgoodsN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(User_meterManage.this, StatisticGoodsActivity.class));
			}
		});
		
		shopTitle=(TextView)findViewById(R.id.shopTitle);
		shopTitle.setText(sp.getString("shopName", ""));
		
		// 回退按钮
		meterBack=(ImageButton)findViewById(R.id.meterBack);
		meterBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		}); 
		shop();
	}
	
	// 仪表盘信息请求
	private void shop(){	
		// The user_id comes from the User preferences, and an empty string is sent if none is
		// stored.
		String uri =  AddressData.URLhead+"index.php?c=user&a=total_today&uid="+sp.getString("user_id", "");
		System.out.println("统计url:"+uri);
		JsonObjectRequest json=new JsonObjectRequest(Method.GET, uri, null, 
				new Listener<JSONObject>() { 
				@Override
				public void onResponse(JSONObject response) {
					try {
						// The null checks guard against views cleared in onDestroy.
						// BaseActivity.dismiss runs on the success, parse-failure and error paths,
						// matching the show call in onCreate.
						if (shopInM2!=null&&shopOnul2!=null&&
							shopInM!=null&&shopOnul!=null&&shopWOnul!=null&&shopgoodsN!=null){
							// Money values get 元 appended; counts are shown as the server sends
							// them.
							shopInM2.setText(response.getJSONObject("data").getString("total_money")+"元");
							shopOnul2.setText(response.getJSONObject("data").getString("nums"));
							shopInM.setText(response.getJSONObject("data").getString("money")+"元");
							shopOnul.setText(response.getJSONObject("data").getString("order_num"));
							shopWOnul.setText(response.getJSONObject("data").getString("wait_shipping"));
							shopgoodsN.setText(response.getJSONObject("data").getString("storeAllGoodsNum"));
					    }
						BaseActivity.dismiss();
					} catch (JSONException e) {
						BaseActivity.dismiss();
						e.printStackTrace();
					}
				}
			},new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					BaseActivity.dismiss();
					Toast.makeText(User_meterManage.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		// onDestroy cancels any request still pending under this tag.
		json.setTag("shop");		
		Myapplication.getHttpQueues().add(json);
	}
	
	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("shop");
		setContentView(R.layout.a);
		meterBack.setOnClickListener(null);
		meterBack=null;
		shopTitle=null;
		shopIn=null;
		shopInM=null;
		shopInM2=null;
		shopOnul=null;
		shopOnul2=null;
		shopWOnul=null;
		shopgoodsN=null;
		super.onDestroy();
	}
}
