package cn.ht.jingcai.page.usercenter;

import cn.ht.jingcai.R;

/**
 * The signed-in user's orders still waiting for payment (待付款): unpaid, not cancelled and not
 * yet under way. Same list as MoreordersActivity; a long press cancels an order.
 */
public class TobepaidActivity extends MoreordersActivity {

	@Override
	protected String listType() {
		return "unpay";
	}

	@Override
	protected String listTitle() {
		return "待付款订单";
	}

	@Override
	protected int layoutId() {
		return R.layout.uc_tobepaid;
	}
}
