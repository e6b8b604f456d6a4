package cn.ht.jingcai.statistics;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计中心-商品, page 2: the goods lines of the shop's orders in the range, newest first, read from the list address the goods statistics
 * reply names (order_goods). StatisticGoodsActivity hands it a new address through Instance
 * when the date range changes.
 */
@SuppressLint("ValidFragment")
public class StatisticSaleFragment3 extends StatisticSaleFragment2 {
	public static StatisticSaleFragment3 Instance;

	public StatisticSaleFragment3() {
	}

	public StatisticSaleFragment3(Context context, String tag, String url) {
		super(context, tag, url);
	}

	@Override
	protected void register(boolean on) {
		Instance = on ? this : Instance == this ? null : Instance;
	}

	@Override
	protected String[] heads() {
		return new String[] { "订单商品", "数量", "金额" };
	}

	/** Goods with its order number and time, quantity, amount. */
	@Override
	protected String[] row(JSONObject o) throws JSONException {
		return new String[] { o.getString("goods_name") + "\n" + o.getString("order_sn") + "  " + o.getString("add_time"),
				o.getString("goods_number"), o.getString("amount") };
	}

	@Override
	protected String empty() {
		return "暂无订单商品";
	}
}
