package cn.ht.jingcai.page.Adapter;

import android.content.Context;

import cn.ht.jingcai.page.Bean.ShopAgoodsBeanNew;

import java.util.List;

/**
 * Grid of a store's new goods (新品推荐), with the same cells as the hot goods' grid.
 */
public class ShopAgoodsNewAdapter extends ShopAgoodsHotAdapter {

	public ShopAgoodsNewAdapter(Context context, List<ShopAgoodsBeanNew> list, String uid) {
		super(context, list, uid);
	}
}
