package cn.ht.jingcai.page;

import cn.ht.jingcai.R;

/**
 * 质保条款: the info page of type "guarantee" at index/article, laid out like 关于我们.
 */
public class HomePageActivity_Guarantee extends HomePageActivity_Aboutus {

	@Override
	protected int layout() {
		return R.layout.guarantee;
	}

	@Override
	protected int webId() {
		return R.id.guaranteeWeb;
	}

	@Override
	protected int backId() {
		return R.id.guarantee_backbtn;
	}

	@Override
	protected int titleId() {
		return R.id.uc_logintitle;
	}

	@Override
	protected String type() {
		return "guarantee";
	}
}
