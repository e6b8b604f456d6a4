/*
 * Loads the user's addresses into listBean with a GET on listUrl and shows them through
 * UcAddressAdapter. A tap first sends a set-default request and returns the chosen fields only
 * after that request succeeds. listBean is shared with the adapter, so each reload clears and
 * refills that same list and then notifies. Reloads run in onCreate and in every onRestart. An
 * address marked invalid gets a toast and cannot be chosen.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.UcAddressAdapter;
import cn.ht.jingcai.page.Bean.UcAddressBean;
import cn.ht.jingcai.page.usercenter.AddressActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址 for a checkout. The checkout names itself in the "fromadd" extra. A tap makes the
 * address the default one on the server (the checkouts read the default address through
 * c=user&a=useradr), hands its fields back as the activity result, and closes. The worker
 * checkout (WAccountActivity) reads the address only when it is created, so it is started again
 * over this screen.
 */
public class AddressListActivity extends BaseActivity {

	/**
	 * addressList appends the user id as the uid value.
	 */
	String listUrl = AddressData.URLhead + "index.php?c=user&a=address_list&uid=";// 地址列表
	/**
	 * choose appends the user id, then &address_id= and the tapped address's id.
	 */
	String defaultUrl = AddressData.URLhead + "index.php?c=user&a=set_default&uid=";// 设为默认

	private ImageButton addresslistbtn;
	private TextView addresslisttitle;
	private ListView addresslistID;
	private Button addAddressBtn;
	/**
	 * Handed to the adapter by reference and only cleared and refilled, never replaced, so the
	 * adapter always sees the current rows.
	 */
	private List<UcAddressBean> listBean = new ArrayList<UcAddressBean>();
	private UcAddressAdapter adapter;
	/**
	 * fromadd is never null after onCreate, so the equals check in choose cannot throw.
	 */
	private String userId = "", fromadd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addresslist);
		AppClose.getInstance().addActivity(this);
		userId = sp.getString("user_id", "");
		fromadd = getIntent().getStringExtra("fromadd");
		if (fromadd == null) {
			fromadd = "";
		}
		addresslistbtn = (ImageButton) findViewById(R.id.addresslistbtn);
		addresslisttitle = (TextView) findViewById(R.id.addresslisttitle);
		addresslistID = (ListView) findViewById(R.id.addresslistID);
		addAddressBtn = (Button) findViewById(R.id.addAddressBtn);
		addresslisttitle.setText("选择收货地址");
		adapter = new UcAddressAdapter(this, listBean);
		addresslistID.setAdapter(adapter);

		addresslistbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 管理地址: adding and editing happen on the address screen; the list reloads on return.
		addAddressBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddressListActivity.this, AddressActivity.class);
				startActivity(intent);
			}
		});
		addresslistID.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores any position that has no entry in listBean.
				if (position >= listBean.size()) {
					return;
				}
				UcAddressBean bean = listBean.get(position);
				if ("1".equals(bean.is_invalid)) {
					Toast.makeText(AddressListActivity.this, "该地址已失效，请重新编辑", Toast.LENGTH_SHORT).show();
				} else {
					choose(bean);
				}
			}
		});
		addressList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when this screen comes back after being stopped, for example on return
		// from AddressActivity, so changes made there are shown.
		addressList();
	}

	private void addressList() {
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, listUrl + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// onDestroy nulls addresslistID, so a reply that arrives after the screen
						// has closed stops here.
						if (addresslistID == null) {
							return;
						}
						// Cleared before parsing, so an error reply or an empty address book
						// leaves no rows, and a JSONException partway through keeps only the rows
						// already parsed.
						listBean.clear();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(AddressListActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							} else if (obj.getString("data").equals("null")) {
								Toast.makeText(AddressListActivity.this, "暂无收货地址，请先添加", Toast.LENGTH_SHORT).show();
							} else {
								JSONArray arr = obj.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject o = arr.getJSONObject(i);
									UcAddressBean bean = new UcAddressBean();
									bean.address_id = o.getString("address_id");
									bean.consignee = o.getString("consignee");
									bean.province = o.getString("province");
									bean.city = o.getString("city");
									bean.district = o.getString("district");
									bean.address = o.getString("address");
									bean.mobile = o.getString("mobile");
									// A missing is_invalid counts as valid ("0"). The other fields
									// are required, and a missing one throws and ends the loop.
									bean.is_invalid = o.optString("is_invalid", "0");
									listBean.add(bean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs on every reply but not on a network error, which keeps the previous
						// rows on screen.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(AddressListActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("addressList");
		Myapplication.getHttpQueues().add(request);
	}

	// 选中地址：设为默认地址后返回结算页
	private void choose(final UcAddressBean bean) {
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				defaultUrl + userId + "&address_id=" + bean.address_id, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							// A refused set-default keeps the screen open and returns no result,
							// so the checkout keeps its earlier address.
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(AddressListActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (JSONException e) {
							// An unreadable reply also returns no result and leaves the screen
							// open.
							e.printStackTrace();
							return;
						}
						Intent data = new Intent();
						data.putExtra("address_id", bean.address_id);
						data.putExtra("consignee", bean.consignee);
						data.putExtra("mobile", bean.mobile);
						data.putExtra("address", bean.address);
						data.putExtra("province", bean.province);
						data.putExtra("city", bean.city);
						data.putExtra("district", bean.district);
						// Set before finish so that the caller's onActivityResult receives these
						// fields.
						setResult(RESULT_OK, data);
						if (fromadd.equals("WAccountActivity")) {
							// Brings the worker checkout back to the front, made anew so that it
							// reads the new default address.
							Intent intent = new Intent();
							intent.setClassName(AddressListActivity.this, "cn.ht.jingcai.page.worker.WAccountActivity");
							// Without FLAG_ACTIVITY_SINGLE_TOP, an instance with the standard
							// launch mode that is already in the task is finished along with
							// everything above it and then created again.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(AddressListActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("addressChoose");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels list loads by the tag set in addressList, so their listeners are not called.
		Myapplication.getHttpQueues().cancelAll("addressList");
		addresslistbtn.setOnClickListener(null);
		addAddressBtn.setOnClickListener(null);
		addresslistID.setAdapter(null);
		// Nulled after the cancel so that any list reply still delivered returns early in
		// onResponse.
		addresslistID = null;
		adapter = null;
		super.onDestroy();
	}
}
