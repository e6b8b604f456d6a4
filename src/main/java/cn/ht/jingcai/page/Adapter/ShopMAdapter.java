package cn.ht.jingcai.page.Adapter;

import android.content.Context;

import cn.ht.jingcai.page.Bean.ShopMGoodsBean;

import java.util.List;

/**
 * The seller's goods list (ShopOrder): HomePageBrandAdapter under the name ShopOrder uses.
 */
public class ShopMAdapter extends HomePageBrandAdapter {
	public ShopMAdapter(Context context, List<ShopMGoodsBean> list) {
		super(context, list);
	}
}
