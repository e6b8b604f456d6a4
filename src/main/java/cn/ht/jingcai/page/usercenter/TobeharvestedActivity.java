package cn.ht.jingcai.page.usercenter;

import cn.ht.jingcai.R;

/**
 * The signed-in user's orders on their way (待收货): paid or sent, not yet received. Same list as
 * MoreordersActivity; a long press on a shipped order confirms its receipt.
 */
public class TobeharvestedActivity extends MoreordersActivity {

	@Override
	protected String listType() {
		return "unreceived";
	}

	@Override
	protected String listTitle() {
		return "待收货订单";
	}

	@Override
	protected int layoutId() {
		return R.layout.uc_tobeharvested;
	}
}
