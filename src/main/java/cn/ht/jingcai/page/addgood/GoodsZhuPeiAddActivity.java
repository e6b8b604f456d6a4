/*
 * Form for one main or auxiliary entry. extra maps a missing or "null" intent value to "", so a
 * new entry starts blank and an edited one starts prefilled. A TextWatcher on quantity and unit
 * price updates the total as the user types. save checks the input, posts it to accessories_save,
 * and on errcode "0" calls refreshCallers and then finishes. refreshCallers and alive are static
 * so the management screen's delete can reuse them.
 */
package cn.ht.jingcai.page.addgood;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.caipu.CaiPuCreateActivity;
import cn.ht.jingcai.page.caipu.CaiPuCreateShouBianActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改一条主料（typeZP "1"）或辅料（"2"）：名称、分量、单位、单价，总价 = 分量 × 单价。
 * accessories_id 为空时新建，否则修改该条目（其余 extras 为它的原值）。保存后刷新打开它的页面：
 * goodOrcaipu "caipu" 为菜谱编辑页，"good" 为商品 BOM 单。
 */
public class GoodsZhuPeiAddActivity extends BaseActivity implements View.OnClickListener {
	private String typeZP, good_ID, accessories_id, goodOrcaipu;
	private EditText nameEt, numEt, unitEt, priceEt;
	private TextView amountTv;
	/**
	 * Formats to two decimals, e.g. 3 × 2.5 gives "7.50" and 0.5 × 1 gives "0.50".
	 */
	private DecimalFormat decformat = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_addgoods);
		AppClose.getInstance().addActivity(this);
		// Any typeZP other than "2", including "", is treated as a main material here and in save.
		typeZP = extra("typeZP");
		good_ID = extra("good_ID");
		accessories_id = extra("accessories_id");
		goodOrcaipu = extra("goodOrcaipu");

		TextView title = (TextView) findViewById(R.id.title_caipu);
		String kind = "2".equals(typeZP) ? "辅料" : "主料";
		// An empty accessories_id means a new entry; otherwise the title says the entry is being
		// edited.
		title.setText(("".equals(accessories_id) ? "添加" : "修改") + kind);
		nameEt = (EditText) findViewById(R.id.zhuliaoadd_name);
		numEt = (EditText) findViewById(R.id.zhuliaoadd_fenliang);
		unitEt = (EditText) findViewById(R.id.zhuliaoadd_danwei);
		priceEt = (EditText) findViewById(R.id.zhuliaoadd_danjia);
		amountTv = (TextView) findViewById(R.id.zhuliaoadd_zongjia);
		nameEt.setHint("请输入" + kind + "名称");
		nameEt.setText(extra("name"));
		numEt.setText(extra("num"));
		unitEt.setText(extra("goods_unit"));
		priceEt.setText(extra("price"));
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showAmount();
			}
		};
		numEt.addTextChangedListener(watcher);
		priceEt.addTextChangedListener(watcher);
		// Shows the total for the prefilled values before the user types anything.
		showAmount();

		ImageButton back = (ImageButton) findViewById(R.id.order_back);
		TextView save = (TextView) findViewById(R.id.addsure);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	private String extra(String key) {
		String v = getIntent().getStringExtra(key);
		return v == null || "null".equals(v) ? "" : v;
	}

	/** 总价 = 分量 × 单价，两者都是数字时才显示 */
	private void showAmount() {
		// If either field is not a number, such as "" or "abc", the total is left blank instead of
		// showing a partial result.
		Double num = number(numEt.getText().toString());
		Double price = number(priceEt.getText().toString());
		if (num != null && price != null) {
			amountTv.setText(decformat.format(num * price));
		} else {
			amountTv.setText("");
		}
	}

	/**
	 * Trims the text and returns null when Double.valueOf rejects it, which includes the empty
	 * string; callers treat null as "not a number".
	 */
	static Double number(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.addsure:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		String name = nameEt.getText().toString().trim();
		Double num = number(numEt.getText().toString());
		Double price = number(priceEt.getText().toString());
		// The checks run in order and stop at the first failure: the name must be non-empty, the
		// quantity above zero, and the unit price zero or more, so a free item is allowed.
		if ("".equals(name)) {
			Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (num == null || num <= 0) {
			Toast.makeText(this, "请输入正确的分量", Toast.LENGTH_SHORT).show();
			return;
		}
		if (price == null || price < 0) {
			Toast.makeText(this, "请输入正确的单价", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("uid", sp.getString("user_id", ""));
			data.put("goods_id", good_ID);
			// Normalized the same way as the title, so the server only ever receives "1" or "2".
			data.put("type", "2".equals(typeZP) ? "2" : "1");
			data.put("accessories_id", accessories_id);
			data.put("name", name);
			// Quantity and price are sent as the user typed them (trimmed), while amount is
			// recomputed, e.g. "1.5" and "4" send amount "6.00".
			data.put("num", numEt.getText().toString().trim());
			data.put("price", priceEt.getText().toString().trim());
			data.put("amount", decformat.format(num * price));
			data.put("goods_unit", unitEt.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseActivity.show();
		String url = AddressData.URLhead + "index.php?c=goods&a=accessories_save";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseActivity.dismiss();
				try {
					// The server message is shown whether the save succeeded or not; the screen
					// stays open on failure so the user can correct the input.
					Toast.makeText(GoodsZhuPeiAddActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					if ("0".equals(response.getString("errcode"))) {
						// Other screens are refreshed before this one finishes, because they show
						// the saved row.
						refreshCallers(goodOrcaipu);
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
				Toast.makeText(GoodsZhuPeiAddActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("zhupeiSave");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 主料、辅料或做法改变后刷新显示它们的页面：两个管理页，以及菜谱编辑页（"caipu"）或
	 * BOM 单（"good"）。
	 */
	static void refreshCallers(String goodOrcaipu) {
		// Both management screens reload whichever type changed, because each reloads only its own
		// list and type.
		if (alive(GoodsZhuPeiManageActivity.instance)) {
			GoodsZhuPeiManageActivity.instance.loadList();
		}
		if (alive(GoodsZuofaManageActivity.instance)) {
			GoodsZuofaManageActivity.instance.loadList();
		}
		// Any value other than "good", including "", takes the recipe branch.
		if ("good".equals(goodOrcaipu)) {
			if (alive(GoodsBomActivity.instance)) {
				GoodsBomActivity.instance.bomJson();
			}
		} else {
			// The recipe screens keep their instance after they close, so only open ones reload.
			if (alive(CaiPuCreateActivity.instance)) {
				CaiPuCreateActivity.instance.setChangeData();
			}
			if (alive(CaiPuCreateShouBianActivity.instance)) {
				CaiPuCreateShouBianActivity.instance.setChangeData();
			}
		}
	}

	/**
	 * A static instance field can still point at a screen that is closing, so callers check this
	 * before asking that screen to reload.
	 */
	static boolean alive(Activity a) {
		return a != null && !a.isFinishing() && !a.isDestroyed();
	}
}
