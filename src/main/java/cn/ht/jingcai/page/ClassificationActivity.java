package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;

/**
 * 分类：顶部搜索框（打开 SearchActivity），左侧一级分类（Classificationlable），右侧二、三级分类（Classificationcontent）。
 * The two fragments sit in the layout and find each other by id. As the categories tab it has no
 * back button; opened on its own with the extra "BottomLine" = "daigou" (agent purchase for a
 * customer, from DaiGouJumpActivity) it shows a back button and the agent's bottom bar. The
 * extra "name" (a top category id) is read by the fragments to select that category.
 */
public class ClassificationActivity extends BaseActivity implements View.OnClickListener {
	private TextView daiguo_amount;
	private String bottomLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classification);
		AppClose.getInstance().addActivity(this);
		bottomLine = getIntent().getStringExtra("BottomLine");

		findViewById(R.id.searchAuto).setOnClickListener(this);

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
		case R.id.searchAuto:
			startActivity(new Intent(this, SearchActivity.class));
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
}
