package cn.ht.jingcai.page.worker;

import android.content.Context;

import cn.ht.jingcai.page.Adapter.AccountAdapter;
import cn.ht.jingcai.page.Bean.AccountBean;

import java.util.List;

/**
 * Goods list of the worker's checkout (WAccountActivity): AccountAdapter under the name
 * WAccountActivity uses.
 */
public class WAccountAdapter extends AccountAdapter {
	public WAccountAdapter(Context context, List<AccountBean> list) {
		super(context, list);
	}
}
