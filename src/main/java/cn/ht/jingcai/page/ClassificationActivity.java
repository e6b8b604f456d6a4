package cn.ht.jingcai.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类：顶部搜索框，左侧一级分类（Classificationlable），右侧二、三级分类（Classificationcontent）。
 * The two fragments sit in the layout and find each other by id. As the categories tab it has no
 * back button; opened on its own with the extra "BottomLine" = "daigou" (agent purchase for a
 * customer, from DaiGouJumpActivity) it shows a back button and the agent's bottom bar. The
 * extra "name" (a top category id) is read by the fragments to select that category.
 */
public class ClassificationActivity extends BaseActivity implements View.OnClickListener {
	private AutoCompleteTextView text;
	private TextView daiguo_amount;
	private String bottomLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classification);
		AppClose.getInstance().addActivity(this);
		bottomLine = getIntent().getStringExtra("BottomLine");

		text = (AutoCompleteTextView) findViewById(R.id.searchAuto);
		initAutoComplete(text);
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);

		ImageButton back = (ImageButton) findViewById(R.id.classfication_back);
		RelativeLayout daigouLayout = (RelativeLayout) findViewById(R.id.daigou_relativeLayout);
		daiguo_amount = (TextView) findViewById(R.id.daiguo_amount);
		TextView daigou_cancle = (TextView) findViewById(R.id.daigou_cancle);
		TextView daigou_paymoney = (TextView) findViewById(R.id.daigou_paymoney);
		back.setOnClickListener(this);
		daigou_cancle.setOnClickListener(this);
		daigou_paymoney.setOnClickListener(this);
		// A tab has no way back; a screen opened on its own has.
		back.setVisibility(getParent() == null ? View.VISIBLE : View.GONE);
		daigouLayout.setVisibility("daigou".equals(bottomLine) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 已选、尚未加入购物车的商品数
		daiguo_amount.setText(String.valueOf(AddressData.classSet.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			search();
			break;
		case R.id.classfication_back:
		case R.id.daigou_cancle:
			finish();
			break;
		case R.id.daigou_paymoney:
			// Goods still waiting go into the cart first; with none waiting the agent's cart opens.
			if (AddressData.classSet.size() == 0) {
				startActivity(new Intent(this, ShoppingCartDaiGouActivity.class));
			} else if (HomePageActivity.Instance != null) {
				HomePageActivity.Instance.infoCart(1);
				daiguo_amount.setText("0");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索：保存历史，把关键字存进 "User" 的 searchName，清掉品牌筛选，打开商品列表。
	 */
	private void search() {
		String keyword = text.getText().toString().trim();
		if (keyword.equals("")) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		saveHistory(keyword);
		edit.putString("searchName", keyword);
		edit.remove("brand_id");
		edit.remove("brand_name");
		edit.putString("brande_goodsId", "");
		edit.commit();
		Intent intent = new Intent();
		intent.setClass(this, Classificationgoods.class);
		startActivity(intent);
	}

	// 搜索历史存在 "network_url" 的 history 里，逗号分隔，最新的在前（与 SearchActivity 相同）
	private void saveHistory(String keyword) {
		SharedPreferences pref = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = pref.getString("history", "");
		if (!("," + longhistory).contains("," + keyword + ",")) {
			pref.edit().putString("history", keyword + "," + longhistory).commit();
			initAutoComplete(text);
		}
	}

	private void initAutoComplete(AutoCompleteTextView auto) {
		SharedPreferences pref = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = pref.getString("history", "");
		// 最多提示最近的5条; "nothing" is the end mark SearchActivity leaves in the list
		List<String> words = new ArrayList<String>();
		for (String word : longhistory.split(",")) {
			if (!word.equals("") && !word.equals("nothing") && words.size() < 5) {
				words.add(word);
			}
		}
		auto.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, words));
		auto.setThreshold(1);
	}
}
