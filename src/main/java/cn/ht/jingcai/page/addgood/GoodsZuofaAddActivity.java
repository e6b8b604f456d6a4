/*
 * Edits one step of a dish's method of making. onCreate fills the form from intent extras sent by
 * the manage list. A tap on the picture opens the gallery, and onActivityResult squares, saves and
 * uploads the chosen image. save() checks the description and cost and posts the whole step as
 * JSON. imgName is the state these paths share: onCreate takes it from the old picture URL, a
 * newly picked image replaces it, and save() sends it as img.
 */
package cn.ht.jingcai.page.addgood;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.worker.FileUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改一步制作方法：步骤图片、做法说明、制作成本和准备时间。accessories_id 为空时新建，
 * 否则修改该步（img、goods_con、price、making_time 为它的原值）。图片从相册选取后上传，
 * 保存时只发送图片文件名。
 */
public class GoodsZuofaAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the gallery pick; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int RESULT_LOAD_IMAGE = 2;
	/**
	 * good_ID and accessories_id go into the saved JSON; goodOrcaipu is only handed to
	 * refreshCallers after a successful save.
	 */
	private String good_ID, accessories_id, goodOrcaipu;
	private ImageView picIv;
	private EditText conEt, priceEt, timeEt;
	/** 图片在服务器上的文件名，空为没有图片 */
	private String imgName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_addzuofa);
		AppClose.getInstance().addActivity(this);
		good_ID = extra("good_ID");
		accessories_id = extra("accessories_id");
		goodOrcaipu = extra("goodOrcaipu");

		((TextView) findViewById(R.id.title_caipu)).setText("".equals(accessories_id) ? "添加制作方法" : "修改制作方法");
		picIv = (ImageView) findViewById(R.id.zhuliaoadd_pic);
		conEt = (EditText) findViewById(R.id.qditem_name);
		priceEt = (EditText) findViewById(R.id.qditem_chengben);
		timeEt = (EditText) findViewById(R.id.qditem_readytime);
		conEt.setText(extra("goods_con"));
		priceEt.setText(extra("price"));
		timeEt.setText(extra("making_time"));
		String img = extra("img");
		// Only the bare file name is kept. For example, an img extra of a/b/step1.jpg gives
		// imgName step1.jpg, while Glide still loads the full value.
		if (!"".equals(img)) {
			// The picture keeps its server file name unless another one is chosen.
			imgName = img.substring(img.lastIndexOf('/') + 1);
			Glide.with(this).load(img).into(picIv);
		}
		ImageButton back = (ImageButton) findViewById(R.id.order_back);
		TextView save = (TextView) findViewById(R.id.addsure);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		picIv.setOnClickListener(this);
	}

	/**
	 * Turns a missing extra and the literal text "null" into "", so the "".equals checks and the
	 * text fields never see null or "null".
	 */
	private String extra(String key) {
		String v = getIntent().getStringExtra(key);
		return v == null || "null".equals(v) ? "" : v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.zhuliaoadd_pic:
			showContacts2(this);
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// ActivityNotFoundException is caught, so a device with no app for ACTION_PICK on
			// images shows a toast instead of crashing.
			try {
				startActivityForResult(i, RESULT_LOAD_IMAGE);
			} catch (android.content.ActivityNotFoundException e) {
				Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.addsure:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick and a result without a content Uri all return
		// here, leaving imgName and the shown picture as they were.
		if (requestCode != RESULT_LOAD_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri selected = data.getData();
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selected);
			// A null result from centerSquareScaleBitmap ends the handler, so imgName keeps its
			// previous value.
			Bitmap square = centerSquareScaleBitmap(photo, 300);
			if (square == null) {
				return;
			}
			// The name is fourteen digits (year down to second) followed by step.jpg, so two picks
			// within the same second get the same name.
			String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + "step.jpg";
			String path = FileUtils.saveFile(this, name, square);
			upLoadService(this, path, "goods_up");
			// imgName is set once the upload has been started, and save() sends only this name,
			// never the image itself.
			imgName = name;
			picIv.setImageBitmap(square);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rejects an empty description, and a cost that GoodsZhuPeiAddActivity.number cannot read or
	 * reads as negative. An empty cost passes and is sent as "". The making time is sent as typed,
	 * with no check.
	 */
	private void save() {
		String con = conEt.getText().toString().trim();
		String price = priceEt.getText().toString().trim();
		if ("".equals(con)) {
			Toast.makeText(this, "请输入制作方法", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!"".equals(price)) {
			Double p = GoodsZhuPeiAddActivity.number(price);
			if (p == null || p < 0) {
				Toast.makeText(this, "请输入正确的制作成本", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		JSONObject data = new JSONObject();
		try {
			data.put("uid", sp.getString("user_id", ""));
			data.put("goods_id", good_ID);
			// Type "3" is the same value the manage list queries with, so the saved step appears
			// in that list.
			data.put("type", "3");
			data.put("accessories_id", accessories_id);
			data.put("goods_con", con);
			data.put("price", price);
			data.put("making_time", timeEt.getText().toString().trim());
			data.put("img", imgName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress shown here is dismissed in both the success and the error listener.
		BaseActivity.show();
		String url = AddressData.URLhead + "index.php?c=goods&a=accessories_save";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseActivity.dismiss();
				try {
					// The server's errorMessage is toasted for every reply. Only errcode "0"
					// refreshes the callers and closes the page; any other code leaves the form
					// open for another try.
					Toast.makeText(GoodsZuofaAddActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					if ("0".equals(response.getString("errcode"))) {
						GoodsZhuPeiAddActivity.refreshCallers(goodOrcaipu);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BaseActivity.dismiss();
				Toast.makeText(GoodsZuofaAddActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("zuofaSave");
		Myapplication.getHttpQueues().add(request);
	}
}
