/*
 * Collects an after-sales application for the goods of one order in two screens and posts it to
 * the server. onCreate reads the order, the allowed types, the reasons and the return deadline
 * from the extras, and copies the goods from AddressData.slaseList into two parallel lists, goods
 * and counts. showGoodsStep and showMoreStep each call setContentView and rebind their views, so
 * the activity can switch back and forth; the chosen type, reason and description live in fields
 * and survive the switch. moreStep records which screen is shown, and onBackPressed uses it.
 * submit sends goods, counts and the chosen fields as one JSON body and, on success, clears the
 * shared goods list and opens the returns list.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.PaidInfoBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies for after-sales (售后) on goods of one order. The goods that may be returned come in
 * AddressData.slaseList; the extras give the order (orderId, orderSn, orderDate, orderPay,
 * orderPay02), the after-sales types open to it (afterType, codes joined by ","), the reasons to
 * pick from (reason_s, a list's toString, "" for none) and the end of the return period
 * (confirm_time_stamp_leven, seconds; "0" for none).
 *
 * Two steps: uc_afreturn picks the goods and how many of each; uc_afreturn_more picks the type and
 * reason, takes a description and sends the application (c=user&a=back_apply).
 */
@SuppressLint("InflateParams")
public class AfReturnActivity extends BaseActivity {

	/** After-sales types by code, as afterType lists them. */
	private static final String[] TYPE_NAMES = { "", "换货", "退货", "退款", "退货退款", "维修", "补发配件" };

	/**
	 * Read from the shared preferences in onCreate; "0" when no user is stored.
	 */
	private String userId = "0";
	private String orderId, orderSn, orderDate, orderPay, orderPay02;
	/**
	 * Type codes "1" to "6" from afterType, in their given order and without repeats; each one
	 * indexes TYPE_NAMES.
	 */
	private List<String> types = new ArrayList<String>();
	private List<String> reasons = new ArrayList<String>();

	// The goods chosen for return and how many of each.
	private List<PaidInfoBean> goods = new ArrayList<PaidInfoBean>();
	/**
	 * Parallel to goods: counts.get(i) is the number to return of goods.get(i), so every add or
	 * remove must touch both lists at the same index.
	 */
	private List<Integer> counts = new ArrayList<Integer>();

	/**
	 * The chosen type code, or "" until one is picked.
	 */
	private String backType = "";
	private String backReason = "";
	/**
	 * Kept across screen switches so the text typed on step 2 comes back after a visit to step 1.
	 */
	private String backDesc = "";
	/**
	 * True while step 2 is shown; onBackPressed uses it to return to step 1 instead of closing.
	 */
	private boolean moreStep = false;

	// Step 1 (uc_afreturn)
	private TextView afrname, afrnum, afrprice;
	private ListView afrList;
	private GoodsAdapter goodsAdapter;

	// Step 2 (uc_afreturn_more)
	private TextView afreturn_more_way, afreturn_more_why;
	private EditText afreturn_more_why02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppClose.getInstance().addActivity(this);
		userId = sp.getString("user_id", "0");

		Intent intent = getIntent();
		orderId = text(intent.getStringExtra("orderId"));
		orderSn = text(intent.getStringExtra("orderSn"));
		orderDate = text(intent.getStringExtra("orderDate"));
		orderPay = text(intent.getStringExtra("orderPay"));
		orderPay02 = text(intent.getStringExtra("orderPay02"));

		// Only single codes 1 to 6 are kept, and repeats are dropped: "1, 2,2,9" gives ["1", "2"].
		// A missing extra becomes "", which splits to one empty item and is skipped.
		for (String t : text(intent.getStringExtra("afterType")).split(",")) {
			t = t.trim();
			if (t.matches("[1-6]") && !types.contains(t)) {
				types.add(t);
			}
		}
		// After the return period only exchange, repair and spare parts are left.
		long deadline = 0;
		try {
			// The deadline is in seconds, so the current time is divided by 1000 before comparing.
			// A missing or unparsable value, or 0, means no deadline.
			deadline = Long.parseLong(text(intent.getStringExtra("confirm_time_stamp_leven")).trim());
		} catch (NumberFormatException e) {
			deadline = 0;
		}
		if (deadline > 0 && System.currentTimeMillis() / 1000 > deadline) {
			// The single | makes all three removals run. A short-circuit || would stop after the
			// first one that succeeds. remove takes a String here, so it removes by value, not by
			// index.
			boolean dropped = types.remove("2") | types.remove("3") | types.remove("4");
			if (dropped) {
				Toast.makeText(this, "已超过退换货期限，只能申请换货、维修或补发配件", Toast.LENGTH_LONG).show();
			}
		}
		// reason_s is "[订单信息错误, 商品降价]" or "".
		String reason_s = text(intent.getStringExtra("reason_s")).trim();
		// The brackets of a list's toString are stripped first, so they do not stick to the first
		// and last reasons.
		if (reason_s.startsWith("[") && reason_s.endsWith("]")) {
			reason_s = reason_s.substring(1, reason_s.length() - 1);
		}
		for (String r : reason_s.split(",")) {
			if (!r.trim().equals("")) {
				reasons.add(r.trim());
			}
		}

		if (AddressData.slaseList != null) {
			for (PaidInfoBean bean : AddressData.slaseList) {
				goods.add(bean);
				// Each goods item starts with its full bought number. number returns 0 for a
				// missing or unparsable value, and Math.max raises that to 1.
				counts.add(Math.max(1, number(bean.goods_number)));
			}
		}

		// With no type left, for example when the deadline removed the only allowed ones, the
		// screen closes before any layout is set.
		if (types.isEmpty()) {
			Toast.makeText(this, "该订单暂不能申请售后", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (goods.isEmpty()) {
			Toast.makeText(this, "该订单没有可申请售后的商品", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// With one allowed type it is chosen in advance, so step 2 shows it without a dialog.
		if (types.size() == 1) {
			backType = types.get(0);
		}
		showGoodsStep();
	}

	/** Step 1: the goods to return, each with its number. */
	private void showGoodsStep() {
		moreStep = false;
		// Setting the layout again replaces every view, so each listener and view field below is
		// bound anew on every return to this step.
		setContentView(R.layout.uc_afreturn);
		ImageButton afrbtn = (ImageButton) findViewById(R.id.afrbtn);
		TextView afrtitle = (TextView) findViewById(R.id.afrtitle);
		afrname = (TextView) findViewById(R.id.afrname);
		afrnum = (TextView) findViewById(R.id.afrnum);
		afrprice = (TextView) findViewById(R.id.afrprice);
		afrList = (ListView) findViewById(R.id.afrList);
		Button afreturnbtn = (Button) findViewById(R.id.afreturnbtn);

		afrtitle.setText("申请售后");
		goodsAdapter = new GoodsAdapter(this);
		afrList.setAdapter(goodsAdapter);
		showSum();

		afrbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		afreturnbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goods can be removed one by one in the list, so the list may be empty by the
				// time the button is pressed.
				if (goods.isEmpty()) {
					Toast.makeText(AfReturnActivity.this, "请选择要退换的商品", Toast.LENGTH_SHORT).show();
				} else {
					showMoreStep();
				}
			}
		});
	}

	/** The order and what the chosen goods come to. */
	private void showSum() {
		// Counts and price are summed over the goods still chosen. For example, a goods at
		// "￥95.00元" with a count of 2 adds 2 to n and 190.0 to sum.
		int n = 0;
		double sum = 0;
		for (int i = 0; i < goods.size(); i++) {
			n += counts.get(i);
			sum += price(goods.get(i).goods_price) * counts.get(i);
		}
		// The date in brackets is left out when the extra was missing.
		afrname.setText("订单号：" + orderSn + (orderDate.equals("") ? "" : "（" + orderDate + "）"));
		afrnum.setText("退换商品：共" + n + "件");
		String paid = orderPay02.equals("") ? "" : "，已付" + orderPay02;
		afrprice.setText("商品金额：\u00A5" + halfInS(sum) + "元（订单商品总价" + orderPay + paid + "）");
	}

	/** Step 2: type, reason and description, then send. */
	private void showMoreStep() {
		moreStep = true;
		setContentView(R.layout.uc_afreturn_more);
		ImageButton afrbtnMore = (ImageButton) findViewById(R.id.afrbtnMore);
		ListView afrListMore = (ListView) findViewById(R.id.afrListMore);
		LinearLayout afreturn_more_wayLL = (LinearLayout) findViewById(R.id.afreturn_more_wayLL);
		afreturn_more_way = (TextView) findViewById(R.id.afreturn_more_way);
		afreturn_more_why = (TextView) findViewById(R.id.afreturn_more_why);
		afreturn_more_why02 = (EditText) findViewById(R.id.afreturn_more_why02);
		Button afreturnbtnMore = (Button) findViewById(R.id.afreturnbtnMore);
		Button afreturnbtnMore_cancel = (Button) findViewById(R.id.afreturnbtnMore_cancel);

		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < goods.size(); i++) {
			lines.add(goods.get(i).goods_name + "  ×" + counts.get(i));
		}
		afrListMore.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setTextSize(14);
				return tv;
			}
		});

		// backType is either "" or a code that passed the [1-6] filter, so parseInt succeeds and
		// the index lies within TYPE_NAMES.
		afreturn_more_way.setText(backType.equals("") ? "请选择售后类型" : TYPE_NAMES[Integer.parseInt(backType)]);
		// With no reasons the picker is hidden, and the submit check then requires a written
		// description instead.
		if (reasons.isEmpty()) {
			afreturn_more_why.setVisibility(View.GONE);
		} else {
			afreturn_more_why.setVisibility(View.VISIBLE);
			afreturn_more_why.setText(backReason.equals("") ? "请选择售后原因" : backReason);
		}
		// Restores the description kept when the user last left this step.
		afreturn_more_why02.setText(backDesc);

		afrbtnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is saved untrimmed so it comes back exactly as typed; only submit trims
				// it.
				backDesc = afreturn_more_why02.getText().toString();
				showGoodsStep();
			}
		});
		afreturnbtnMore_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		afreturn_more_wayLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The names are built in the same order as types, so the dialog's which index maps
				// straight back to a type code.
				final String[] names = new String[types.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = TYPE_NAMES[Integer.parseInt(types.get(i))];
				}
				new AlertDialog.Builder(AfReturnActivity.this).setTitle("请选择售后类型：")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								backType = types.get(which);
								afreturn_more_way.setText(names[which]);
							}
						}).show();
			}
		});
		afreturn_more_why.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] names = reasons.toArray(new String[reasons.size()]);
				new AlertDialog.Builder(AfReturnActivity.this).setTitle("请选择售后原因：")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								backReason = names[which];
								afreturn_more_why.setText(backReason);
							}
						}).show();
			}
		});
		afreturnbtnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A type is required. The reason is needed only if the trimmed description is
				// empty, so either one alone is enough.
				backDesc = afreturn_more_why02.getText().toString().trim();
				if (backType.equals("")) {
					Toast.makeText(AfReturnActivity.this, "请选择售后类型", Toast.LENGTH_SHORT).show();
				} else if (backReason.equals("") && backDesc.equals("")) {
					Toast.makeText(AfReturnActivity.this, "请选择或填写售后原因", Toast.LENGTH_SHORT).show();
				} else {
					submit();
				}
			}
		});
	}

	// 提交售后申请
	private void submit() {
		// The order fields and the chosen type, reason and description are sent together with one
		// entry per goods item. Each entry carries the count chosen on step 1, sent as a string.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", userId);
			json.put("order_id", orderId);
			json.put("order_sn", orderSn);
			json.put("back_type", backType);
			json.put("back_reason", backReason);
			json.put("back_desc", backDesc);
			JSONArray list = new JSONArray();
			for (int i = 0; i < goods.size(); i++) {
				JSONObject g = new JSONObject();
				g.put("rec_id", goods.get(i).field_id);
				g.put("goods_id", goods.get(i).goods_id);
				g.put("goods_number", String.valueOf(counts.get(i)));
				list.put(g);
			}
			json.put("goods", list);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// The progress indicator is dismissed in both the success and the error listener.
		BaseActivity.show();
		String url = AddressData.URLhead + "index.php?c=user&a=back_apply";
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							// Only errcode "1" counts as refused and shows the server's message.
							// Any other value is taken as success.
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(AfReturnActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							Toast.makeText(AfReturnActivity.this, "售后申请已提交，请等待审核", Toast.LENGTH_LONG).show();
							// The shared goods list is replaced with an empty one, and changeData
							// is called on the MoreordersActivity instance if one exists.
							AddressData.slaseList = new ArrayList<PaidInfoBean>();
							if (MoreordersActivity.instance != null) {
								MoreordersActivity.instance.changeData();
							}
							// The application shows in the returns list.
							startActivity(new Intent(AfReturnActivity.this, ReturngoodsActivity.class));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							// A response without errcode, or a refusal without errorMessage, lands
							// here.
							Toast.makeText(AfReturnActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(AfReturnActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets onDestroy cancel the request if the screen closes before the reply arrives.
		request.setTag("afReturn");
		Myapplication.getHttpQueues().add(request);
	}

	/** Asks how many of a goods to return, from 1 to what was bought. */
	private void askCount(final int position) {
		// The upper bound is the bought number, worked out the same way as the starting count in
		// onCreate.
		final int max = Math.max(1, number(goods.get(position).goods_number));
		final EditText edit = new EditText(this);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setText(String.valueOf(counts.get(position)));
		new AlertDialog.Builder(this).setTitle("退换数量（1-" + max + "）").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty or non-numeric input gives 0 and is rejected like any out-of-range
						// value. The dialog still closes and the count stays unchanged.
						int n = number(edit.getText().toString());
						if (n < 1 || n > max) {
							Toast.makeText(AfReturnActivity.this, "请输入1到" + max + "之间的数量", Toast.LENGTH_SHORT).show();
							return;
						}
						// The row and the totals are both refreshed, because the number appears in
						// each.
						counts.set(position, n);
						goodsAdapter.notifyDataSetChanged();
						showSum();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onBackPressed() {
		if (moreStep) {
			// The description is kept before step 1 replaces the layout; see backDesc.
			backDesc = afreturn_more_why02.getText().toString();
			showGoodsStep();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a submit still in flight, so its listeners do not run after the activity is
		// gone.
		Myapplication.getHttpQueues().cancelAll("afReturn");
		super.onDestroy();
	}

	/**
	 * Turns a missing extra or field into "", so the callers can call equals and split without a
	 * null check.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * RuntimeException covers both a null input (NullPointerException from trim) and non-numeric
	 * text, and each gives 0.
	 */
	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A price text such as "￥95.00元" as a number. */
	private static double price(String s) {
		// Every character but digits and dots is stripped: "￥95.00元" becomes "95.00". Text with no
		// digits becomes "", which fails to parse and gives 0.
		try {
			return Double.parseDouble(text(s).replaceAll("[^0-9.]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The goods chosen for return: picture, name, unit price, number (tap to change) and remove. */
	private class GoodsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		GoodsAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The rows come straight from the activity's goods list, so every change to that list
			// must be followed by notifyDataSetChanged.
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: the holder is made once per inflated view and reused after that,
			// so every field below must be set again for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.afreturn_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.afreturn_img);
				holder.name = (TextView) convertView.findViewById(R.id.afreturn_name);
				holder.price = (TextView) convertView.findViewById(R.id.afreturn_price);
				holder.num = (TextView) convertView.findViewById(R.id.afreturn_Num);
				holder.numtv = (TextView) convertView.findViewById(R.id.afreturn_Numtv);
				holder.delete = (TextView) convertView.findViewById(R.id.afreturn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PaidInfoBean bean = goods.get(position);
			// A recycled row may still show another goods' picture, so the placeholder is set
			// before the new picture loads.
			holder.img.setImageResource(R.drawable.ic_launcher);
			String url = bean.goods_thumb;
			ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
			// Loading is skipped when the image's layout width or height is 0 or there is no
			// picture URL; the placeholder stays.
			if (lp.width != 0 && lp.height != 0 && url != null && !url.equals("")) {
				holder.img.setTag(url);
				ImageUtil.img.imgBitmap(holder.img, url, lp.width, lp.height, new ImageLoaderImg.imageInterface() {
					@Override
					public void imageload(Bitmap bitmap) {
						if (bitmap != null) {
							holder.img.setImageBitmap(bitmap);
						} else {
							holder.img.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			}
			holder.name.setText(bean.goods_name);
			holder.price.setText(text(bean.goods_price));
			holder.num.setText(String.valueOf(counts.get(position)));
			// Shows the bought number next to the chosen count, as the upper limit for askCount.
			holder.numtv.setText("件（共购买" + text(bean.goods_number) + "件）");
			holder.num.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					askCount(position);
				}
			});
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The goods item and its count are removed at the same index, keeping the two
					// lists parallel, and then the list and the totals are redrawn.
					goods.remove(position);
					counts.remove(position);
					notifyDataSetChanged();
					showSum();
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView img;
		TextView name, price, num, numtv, delete;
	}
}
