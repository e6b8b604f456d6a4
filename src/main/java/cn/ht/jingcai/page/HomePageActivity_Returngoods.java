package cn.ht.jingcai.page;

import cn.ht.jingcai.R;

/**
 * 退换货说明: the info page of type "returngoods" at index/article, laid out like 关于我们.
 */
public class HomePageActivity_Returngoods extends HomePageActivity_Aboutus {

	@Override
	protected int layout() {
		return R.layout.returngoods;
	}

	@Override
	protected int webId() {
		return R.id.returngoodsWeb;
	}

	@Override
	protected int backId() {
		return R.id.returngoods_backbtn;
	}

	@Override
	protected int titleId() {
		return R.id.returngoods;
	}

	@Override
	protected String type() {
		return "returngoods";
	}
}
