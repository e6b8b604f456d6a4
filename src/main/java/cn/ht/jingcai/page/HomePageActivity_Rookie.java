package cn.ht.jingcai.page;

import cn.ht.jingcai.R;

/**
 * 新手指南: the info page of type "rookie" at index/article, laid out like 关于我们.
 */
public class HomePageActivity_Rookie extends HomePageActivity_Aboutus {

	@Override
	protected int layout() {
		return R.layout.rookie;
	}

	@Override
	protected int webId() {
		return R.id.rookieWeb;
	}

	@Override
	protected int backId() {
		return R.id.rookie_backbtn;
	}

	@Override
	protected int titleId() {
		return R.id.rookie;
	}

	@Override
	protected String type() {
		return "rookie";
	}
}
