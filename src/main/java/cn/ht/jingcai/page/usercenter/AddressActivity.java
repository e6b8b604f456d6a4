/*
 * Keeps the user's delivery addresses in a list loaded by GET, and every successful delete,
 * set-default or save loads the list again instead of changing it in place. The add / edit form is
 * a new full-screen Dialog each time; its area lives in formProvince, formCity and formDistrict as
 * codes, taken from the edited address or from the chooser chain chooseProvince, chooseCity and
 * chooseDistrict. That chain reads the area maps filled by initProvinceDatas in onCreate and
 * writes the inherited mCurrent fields along the way. Saving posts those codes with the typed
 * fields, an empty address_id standing for a new address, and areaText turns stored codes back
 * into names using the static area tables.
 */
package cn.ht.jingcai.page.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.DistrictData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.httpdate.ProviceData;
import cn.ht.jingcai.page.Adapter.UcAddressAdapter;
import cn.ht.jingcai.page.AddressBaseActivity;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.Bean.UcAddressBean;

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
 * 地址管理: the signed-in user's delivery addresses. A tap on an address offers 编辑, 设为默认 and
 * 删除; the button at the bottom adds one. Adding and editing share one form (addaddress), whose
 * area comes from the province / city / district lists of AddressBaseActivity.
 */
public class AddressActivity extends AddressBaseActivity {

	/**
	 * The user id is appended to build the list request.
	 */
	String listUrl = AddressData.URLhead + "index.php?c=user&a=address_list&uid=";// 地址列表
	/**
	 * Called by POST; an empty address_id adds an address, an existing one edits it.
	 */
	String editUrl = AddressData.URLhead + "index.php?c=user&a=edit_address";// 新增/修改地址
	/**
	 * The user id, then "&address_id=" and the address id, are appended in simpleCall.
	 */
	String dropUrl = AddressData.URLhead + "index.php?c=user&a=drop_address&uid=";// 删除地址
	String defaultUrl = AddressData.URLhead + "index.php?c=user&a=set_default&uid=";// 设为默认

	private ImageButton UcAddressbtn;
	private TextView UcAddresstitle;
	private ListView UcAddresslist;
	private Button UcAddAddress;
	private List<UcAddressBean> listBean = new ArrayList<UcAddressBean>();
	private UcAddressAdapter adapter;
	private String userId = "";

	// The add / edit form and the area it holds.
	private Dialog formDialog;
	private TextView addAdrEditCity;
	/**
	 * Area codes, not names: the province id, the city id and, for the district, the value
	 * mZipcodeDatasMapMap holds for it; an empty formDistrict means no area has been chosen.
	 */
	private String formProvince = "", formCity = "", formDistrict = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_address);
		AppClose.getInstance().addActivity(this);
		// Fills the province, city and district maps the chooser dialogs read, so it has to run
		// before any form can open them.
		initProvinceDatas();
		userId = sp.getString("user_id", "");
		UcAddressbtn = (ImageButton) findViewById(R.id.UcAddressbtn);
		UcAddresstitle = (TextView) findViewById(R.id.UcAddresstitle);
		UcAddresslist = (ListView) findViewById(R.id.UcAddresslist);
		UcAddAddress = (Button) findViewById(R.id.UcAddAddress);
		UcAddresstitle.setText("地址管理");
		adapter = new UcAddressAdapter(this, listBean);
		UcAddresslist.setAdapter(adapter);

		UcAddressbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UcAddAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showForm(null);
			}
		});
		UcAddresslist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows backed by an entry of listBean open the menu.
				if (position < listBean.size()) {
					itemMenu(listBean.get(position));
				}
			}
		});
		// The first load; its progress is opened inside addressList.
		addressList();
	}

	// 地址列表
	private void addressList() {
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, listUrl + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						if (UcAddresslist == null) {
							return;
						}
						// The list is emptied before parsing, so an error reply or an empty result
						// leaves it blank, and a parse failure midway keeps only the rows read
						// before it.
						listBean.clear();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(AddressActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							} else if (obj.getString("data").equals("null")) {
								Toast.makeText(AddressActivity.this, "暂无收货地址，请添加", Toast.LENGTH_SHORT).show();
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
									// is_invalid defaults to "0" when the server leaves it out.
									bean.is_invalid = o.optString("is_invalid", "0");
									listBean.add(bean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(AddressActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("ucAddressList");
		Myapplication.getHttpQueues().add(request);
	}

	// 点击地址：编辑、设为默认、删除
	private void itemMenu(final UcAddressBean bean) {
		new AlertDialog.Builder(this).setTitle(bean.consignee)
				.setItems(new String[] { "编辑", "设为默认", "删除" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the items array: 0 编辑, 1 设为默认, anything else 删除.
						if (which == 0) {
							showForm(bean);
						} else if (which == 1) {
							setDefault(bean);
						} else {
							confirmDrop(bean);
						}
					}
				}).show();
	}

	private void confirmDrop(final UcAddressBean bean) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除该收货地址吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete request is sent only after this confirmation.
						simpleCall(dropUrl + userId + "&address_id=" + bean.address_id, "删除成功");
					}
				}).setNegativeButton("取消", null).show();
	}

	private void setDefault(UcAddressBean bean) {
		simpleCall(defaultUrl + userId + "&address_id=" + bean.address_id, "已设为默认地址");
	}

	// Delete and set-default: a GET whose reply only says whether it worked; the list is reloaded.
	private void simpleCall(String url, final String okText) {
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(AddressActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AddressActivity.this, okText, Toast.LENGTH_SHORT).show();
								// Reloads only on success; a refusal shows the server's message
								// and leaves the list as it is.
								addressList();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(AddressActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("ucAddressCall");
		Myapplication.getHttpQueues().add(request);
	}

	/** The add / edit form; bean null adds a new address. */
	private void showForm(final UcAddressBean bean) {
		// The form is inflated anew for every add or edit, and formDialog and addAdrEditCity point
		// to the newest one.
		View form = LayoutInflater.from(this).inflate(R.layout.addaddress, null);
		// The light theme without a title bar makes the dialog cover the screen like a page.
		formDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		formDialog.setContentView(form);
		TextView title = (TextView) form.findViewById(R.id.addaddresstitle);
		ImageButton back = (ImageButton) form.findViewById(R.id.addaddressbtn);
		final EditText name = (EditText) form.findViewById(R.id.addAdrEditName);
		final EditText phone = (EditText) form.findViewById(R.id.addAdrEditPhone);
		addAdrEditCity = (TextView) form.findViewById(R.id.addAdrEditCity);
		final EditText detail = (EditText) form.findViewById(R.id.addAdrEdit);
		Button save = (Button) form.findViewById(R.id.addAdrBtn);

		if (bean == null) {
			title.setText("新增收货地址");
			// Clears the codes so an area chosen in an earlier form does not carry into a new
			// address.
			formProvince = formCity = formDistrict = "";
			addAdrEditCity.setText("请选择所在地区");
		} else {
			title.setText("编辑收货地址");
			name.setText(bean.consignee);
			phone.setText(bean.mobile);
			detail.setText(bean.address);
			// The edited address's codes are kept even when areaText cannot name them; the form
			// then shows the prompt, yet saving still passes the district check because
			// formDistrict is not empty.
			formProvince = bean.province;
			formCity = bean.city;
			formDistrict = bean.district;
			String area = areaText(formProvince, formCity, formDistrict);
			addAdrEditCity.setText(area.equals("") ? "请选择所在地区" : area);
		}
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				formDialog.dismiss();
			}
		});
		addAdrEditCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseProvince();
			}
		});
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String n = name.getText().toString().trim();
				String m = phone.getText().toString().trim();
				String d = detail.getText().toString().trim();
				if (n.equals("")) {
					Toast.makeText(AddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
				} else if (!m.matches("1\\d{10}")) {
					Toast.makeText(AddressActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else if (formDistrict.equals("")) {
					Toast.makeText(AddressActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show();
				} else if (d.equals("")) {
					Toast.makeText(AddressActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
				} else {
					// Passes the edited address's id, or "" for a new address.
					saveAddress(bean == null ? "" : bean.address_id, n, m, d);
				}
			}
		});
		formDialog.show();
	}

	// 地区：省 → 市 → 区
	private void chooseProvince() {
		new AlertDialog.Builder(this).setTitle("选择省份")
				.setItems(mProvinceDatas, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the chosen name and id in the inherited fields; the form's codes
						// are not touched until a district is picked.
						mCurrentProviceName = mProvinceDatas[which];
						mCurrentProviceId = mProvinceDatasMapid.get(mCurrentProviceName);
						chooseCity();
					}
				}).show();
	}

	private void chooseCity() {
		// Cities are looked up by province name; with none, the chain stops and the form keeps its
		// earlier area.
		final String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0) {
			Toast.makeText(this, "该省份暂无城市数据", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this).setTitle("选择城市")
				.setItems(cities, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCurrentCityName = cities[which];
						mCurrentCityID = mCitisDatasMapid.get(mCurrentCityName);
						chooseDistrict();
					}
				}).show();
	}

	private void chooseDistrict() {
		// Districts are looked up by city name, and an empty result ends the chain the same way.
		final String[] districts = mDistrictDatasMap.get(mCurrentCityName);
		if (districts == null || districts.length == 0) {
			Toast.makeText(this, "该城市暂无区县数据", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this).setTitle("选择区县")
				.setItems(districts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCurrentDistrictName = districts[which];
						// The value is looked up by city name and then district name, and becomes
						// the district code sent on save.
						mCurrentZipCode = mZipcodeDatasMapMap.get(mCurrentCityName).get(mCurrentDistrictName);
						// The three codes change together only here, so cancelling any dialog
						// along the way leaves the form's area as it was.
						formProvince = mCurrentProviceId;
						formCity = mCurrentCityID;
						formDistrict = mCurrentZipCode;
						// addAdrEditCity is set to null in onDestroy, so a late pick does not
						// write to a released form.
						if (addAdrEditCity != null) {
							addAdrEditCity.setText(mCurrentProviceName + " " + mCurrentCityName + " "
									+ mCurrentDistrictName);
						}
					}
				}).show();
	}

	/** Province, city and district names for their codes, "" when a code is unknown. */
	private String areaText(String p, String c, String d) {
		// Each table row is a name at index 0 and a code at index 1; each code is looked up in its
		// own table.
		String pn = name(ProviceData.Provice, p), cn = name(AddressData.CITIES, c), dn = name(DistrictData.District, d);
		// One unknown code makes the whole text "", which the form shows as the prompt to choose
		// an area.
		if (pn.equals("") || cn.equals("") || dn.equals("")) {
			return "";
		}
		return pn + " " + cn + " " + dn;
	}

	/**
	 * A straight scan in which the first row whose code matches wins; with no match the result is
	 * "".
	 */
	private static String name(String[][] table, String code) {
		for (String[] row : table) {
			if (row[1].equals(code)) {
				return row[0];
			}
		}
		return "";
	}

	private void saveAddress(String addressId, String consignee, String mobile, String address) {
		show();
		JSONObject body = new JSONObject();
		try {
			body.put("uid", userId);
			// "" for a new address, the existing id for an edit.
			body.put("address_id", addressId);
			body.put("consignee", consignee);
			body.put("mobile", mobile);
			body.put("province", formProvince);
			body.put("city", formCity);
			body.put("district", formDistrict);
			body.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, editUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(AddressActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
								// The form closes only on success, so after a refusal the entered
								// fields are still there to correct.
								if (formDialog != null) {
									formDialog.dismiss();
								}
								addressList();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(AddressActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("ucAddressSave");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels only pending list loads, matched by their tag.
		Myapplication.getHttpQueues().cancelAll("ucAddressList");
		// Dismisses a form still open so the dialog is not left attached to the finished activity.
		if (formDialog != null && formDialog.isShowing()) {
			formDialog.dismiss();
		}
		formDialog = null;
		addAdrEditCity = null;
		UcAddressbtn.setOnClickListener(null);
		UcAddAddress.setOnClickListener(null);
		UcAddresslist.setAdapter(null);
		UcAddresslist = null;
		addressClose();
		super.onDestroy();
	}
}
