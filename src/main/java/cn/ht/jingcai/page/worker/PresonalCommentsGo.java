/*
 * Screen for rating a worker and writing a comment. The RatingBar value times 20 is the score
 * shown in pdgo_tv and submitted. On submit, empty text only shows a toast. Otherwise, with no
 * "info" extra, the score and text go to DailyManageEdit.instance.submitComment, and with the
 * extra, commentsGo() POSTs them as JSON. The activity finishes in both cases without waiting for
 * a reply. A successful POST reloads the list through PresonalComments.instance.setChangeData().
 * onDestroy detaches the listeners and drops the view references.
 */
package cn.ht.jingcai.page.worker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.patrolShopManage.DailyManageEdit;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务后评论
 * */
public class PresonalCommentsGo extends BaseActivity {
	
	private ImageButton ib;
	
	private RatingBar pdgo_good;
	private TextView pdgo,pdgo_tv;
	private EditText pdgo_edit;
	
	SharedPreferences sp;
	/**
	 * Overwritten in onCreate from the RatingBar's initial rating.
	 */
	private int currentRating = 100;
	
	String userId = "",sfid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.presonal_commentsgo);
		AppClose.getInstance().addActivity(this);
		
		init();
		pdgo_good.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
		// Stars are scaled to a score out of 100: 4.5 stars gives 90, 5 gives 100.
		currentRating = (int) (20*pdgo_good.getRating());		
		pdgo_tv.setText("总评分"+currentRating+"分");
		
		//提交
		pdgo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = pdgo_edit.getText().toString();
				if (content.equals("")) {
					Toast.makeText(PresonalCommentsGo.this, "还未编辑评论哦！", Toast.LENGTH_LONG).show();
				} else {
					String info = getIntent().getStringExtra("info");
					if (info == null) {
						// Depends on DailyManageEdit.instance having been set by that screen; the
						// score is passed as a string.
						DailyManageEdit.instance.submitComment(currentRating+"", content);
					} else {
						commentsGo();
					}
					// Runs right after the request is queued, so the response callbacks fire after
					// the finish call.
					PresonalCommentsGo.this.finish();
				}
			}
		});
	}
	
	
	private void commentsGo() {
		String urlString = AddressData.URLhead + "index.php?c=shifu&a=send_pinglun";
		String cointent = pdgo_edit.getText().toString();
		
		// pingfen goes in as an int, so the JSON body carries it as a number, not a string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", userId);
		map.put("shifu_id", sfid);
		map.put("content", cointent);
        map.put("pingfen", currentRating);
        
        JSONObject param = new JSONObject(map);
	    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, 
	    		urlString, 
	    		param, 
	    		new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							String errcode = arg0.getString("errcode");
							String errorMessage = arg0.getString("errorMessage");
							// Only "1" counts as failure; any other errcode is success. A missing
							// errcode or errorMessage key throws JSONException, which is only
							// logged, so no toast appears.
							if (errcode.equals("1")) {
								Toast.makeText(PresonalCommentsGo.this, errorMessage, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(PresonalCommentsGo.this, "评论成功，请等待审核", Toast.LENGTH_LONG).show();
								// Depends on a PresonalComments fragment having set its static
								// instance.
								PresonalComments.instance.setChangeData();
								PresonalCommentsGo.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(PresonalCommentsGo.this, arg0.toString(), Toast.LENGTH_LONG).show();			
					}
				});  
	    jsonObjectRequest.setTag("commentsGo");
	    Myapplication.getHttpQueues().add(jsonObjectRequest);
	}
	
	private void init() {
		ib = (ImageButton) findViewById(R.id.pdgo_back);
		pdgo_good = (RatingBar) findViewById(R.id.pdgo_good);
		pdgo_edit = (EditText) findViewById(R.id.pdgo_edit);
		pdgo = (TextView) findViewById(R.id.pdgo);
		pdgo_tv = (TextView) findViewById(R.id.pdgo_tv);
		sp = getSharedPreferences("User", MODE_PRIVATE);
		// When no user is stored, "0" is sent as user_id.
		userId = sp.getString("user_id", "0");
		sfid = sp.getString("sfid", "");
		
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PresonalCommentsGo.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		ib.setOnClickListener(null);
		pdgo.setOnClickListener(null);
		pdgo_good.setOnRatingBarChangeListener(null);
		pdgo_tv = null;
		pdgo = null;
		pdgo_edit = null;
		pdgo_good = null;
		ib = null;
		setContentView(R.layout.a);
		super.onDestroy();
	}

	//监听评论分数
	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
			// The same ×20 scaling as the initial value, so the label and the submitted score
			// always agree.
			currentRating = (int) (rating*20);
			pdgo_tv.setText("总评分"+currentRating+"分");
		}
	}
}
