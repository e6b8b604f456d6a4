/*
 * Runs the first screen of a company registration form: it restores a saved draft from the "User"
 * SharedPreferences into the fields, lets the user pick the company address (from a map screen or
 * a province/city/district wheel), company type and company size, then validates the input and
 * starts ApplyRegisteredShop_2. The draft is written back to the same preferences keys through
 * saveRemoves before moving on and whenever the leave dialog opens, so a later visit reads the
 * same values. showWindow builds a fresh popup per request, and its mode decides which section is
 * shown and which listeners are attached. listener and onWheelChangedListener then fill shared
 * selection fields, and the popup's confirm buttons copy those into the form.
 */
package cn.ht.jingcai.page.applyInto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.httpdate.ProviceData;
import cn.ht.jingcai.page.AddressBaseActivity;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.MapBaiDu;
import cn.ht.jingcai.wheel.widget.OnWheelChangedListener;
import cn.ht.jingcai.wheel.widget.WheelView;
import cn.ht.jingcai.wheel.widget.adapters.ArrayWheelAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AddressBaseActivity, whose province, city and district tables (mProvinceDatas,
 * mCitisDatasMap, mCitisDatasMapid, mDistrictDatasMap, mZipcodeDatasMapMap, mProvinceDatasMapid)
 * and current-selection fields (mCurrentProviceName and the rest) are read and written throughout
 * without being declared here.
 */
public class ApplyRegisteredCompany_1 extends AddressBaseActivity {

	private EditText headEmail, headName, headTel, companyName, companyAddress_s, companyTel;
	private TextView companyAddress, companyType, companySize;
	private PopupWindow popupWindow;
	private TextView close, change, privates, single, outs, inouts, apply_Bank_save_close, apply_Bank_save_save;
	private TextView companySize_P1, companySize_P10, companySize_P100, companySize_1, companySize_10, companySize_100,
			companySize_1000;

	private ImageButton company_return;
	private LinearLayout company_next, company_returns;
	/**
	 * htdzID and indentity come from the launching Intent and are only copied into the draft.
	 * companyAddressId holds "provinceId-cityId-districtCode", built by the wheel confirm button
	 * or by onActivityResult. address_lat and address_lng come from the draft or the map result.
	 */
	private String htdzID, indentity, companyAddressId, address_lat, address_lng;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private Myapplication myapp;

	/**
	 * Selections made inside the open popup. showWindow clears all three each time, so a confirm
	 * button only applies a choice made in the popup that is open now.
	 */
	private String companytypeName = "", companySizeNum = "", companySizeMoney = "";
	/**
	 * Content view of the most recently built popup; each showWindow call replaces it, together
	 * with every popup widget field.
	 */
	private View view;
	/**
	 * Found by id inside the popup content. They stay null when that content has no wheels, which
	 * showWindow checks before wiring them.
	 */
	private WheelView mViewProvince, mViewCity, mViewDistrict;
	private Button btn_confirm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_registered_1);
		
		AppClose.getInstance().addActivity(ApplyRegisteredCompany_1.this); 
		myapp = (Myapplication) getApplication();
		init();

	}

	/**
	 * Reads the Intent extras, opens the "User" preferences and its editor, binds the form views,
	 * fills them from the draft and attaches the click handlers. The editor is shared by every
	 * later save and removal. This must run after setContentView, because every findViewById here
	 * searches that layout.
	 */
	private void init() {
		Intent intent = getIntent();
		htdzID = intent.getStringExtra("htdzID");
		indentity = intent.getStringExtra("indentity");

		sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		edit = sp.edit();

		company_return = (ImageButton) findViewById(R.id.company_return);
		company_returns = (LinearLayout) findViewById(R.id.company_returns);
		company_next = (LinearLayout) findViewById(R.id.company_next);

		companyName = (EditText) findViewById(R.id.companyName);
		companyAddress = (TextView) findViewById(R.id.companyAddress);
		companyAddress_s = (EditText) findViewById(R.id.companyAddress_s);
		companyType = (TextView) findViewById(R.id.companyType);
		companyTel = (EditText) findViewById(R.id.companyTel);
		companySize = (TextView) findViewById(R.id.companySize);

		headName = (EditText) findViewById(R.id.headName);
		headTel = (EditText) findViewById(R.id.headTel);
		headEmail = (EditText) findViewById(R.id.headEmail);
		
		// These locals shadow the view fields of the same names, which is why the assignments
		// below go through this. A saved value that is empty leaves the layout's own text in
		// place.
		String companyName = sp.getString("companyName", "");
		String addAddress = sp.getString("companyAddress", "");
		String addAddressId = sp.getString("companyAddressId", "");
		String addAddress_s = sp.getString("companyAddress_s", "");
		String companyType = sp.getString("companyType", "");
		String companyTel = sp.getString("companyTel", "");
		String companySize = sp.getString("companySize", "");
		String headName = sp.getString("headName", "");
		String headTel = sp.getString("headTel", "");
		String headEmail = sp.getString("headEmail", "");
		address_lat = sp.getString("address_lat", "");
		address_lng = sp.getString("address_lng", "");
		// The company name starts as the saved username and is replaced only by a non-empty saved
		// company name. For example, username "abc" with no saved companyName shows "abc".
		this.companyName.setText(sp.getString("username", ""));
		if (!companyName.equals("")) {
			this.companyName.setText(companyName);
		}
		if (!addAddress.equals("")) {
			this.companyAddress.setText(addAddress);
		}
		// With no saved id, companyAddressId stays null until the wheel or the map result sets it.
		if (!addAddressId.equals("")) {
			this.companyAddressId = addAddressId;
		}
		if (!addAddress_s.equals("")) {
			this.companyAddress_s.setText(addAddress_s);
		}
		if (!companyType.equals("")) {
			this.companyType.setText(companyType);
		}
		if (!companyTel.equals("")) {
			this.companyTel.setText(companyTel);
		}
		if (!companySize.equals("")) {
			this.companySize.setText(companySize);
		}
		if (!headName.equals("")) {
			this.headName.setText(headName);
		}
		if (!headTel.equals("")) {
			this.headTel.setText(headTel);
		}
		if (!headEmail.equals("")) {
			this.headEmail.setText(headEmail);
		}

		// The back icon and its surrounding layout both open the leave dialog (mode 4) instead of
		// finishing directly.
		company_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showWindow(v, 4);
			}
		});
		company_returns.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showWindow(v, 4);
			}
		});
		company_next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				register();
			}
		});
		// Opens the map screen with request code 1, which onActivityResult checks.
		// initProvinceDatas runs first, the same base-class call setUpData makes before reading
		// its tables, because the result handler reads the city, district and code tables.
		companyAddress.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initProvinceDatas();
				Intent intent = new Intent(ApplyRegisteredCompany_1.this, MapBaiDu.class);
				intent.putExtra("startAddress", "注册客户地址");
				startActivityForResult(intent, 1);
			}
		});
		// Company type uses popup mode 2; company size below uses mode 3.
		this.companyType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showWindow(v, 2);
			}
		});
		this.companySize.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showWindow(v, 3);
			}
		});
	}

	@Override
	public void onBackPressed() {
		showWindow(company_return, 4);

	}

	private void shopBank() {
		String addUser = companyName.getText().toString();
		String addFN = companyAddress.getText().toString();
		String addAddress = companyAddress_s.getText().toString();
		String addType = companyType.getText().toString();
		String conP = headName.getText().toString();
		String conTel = headTel.getText().toString();
		if (addUser.equals("")) {
			Toast.makeText(this, "请输入公司名称", Toast.LENGTH_LONG).show();
		} else if (addFN.equals("") || addFN.contains("请选择")) {
			Toast.makeText(this, "请选择完整公司地址", Toast.LENGTH_LONG).show();
		} else if (addAddress.equals("")) {
			Toast.makeText(this, "请输入公司详细地址", Toast.LENGTH_LONG).show();
		} else if (conP.equals("")) {
			Toast.makeText(this, "请输入负责人姓名", Toast.LENGTH_LONG).show();
		} else if (conTel.equals("")) {
			Toast.makeText(this, "请输入负责人电话", Toast.LENGTH_LONG).show();
		} else {
			saveRemoves(1);
			String url = AddressData.URLhead + "?c=user&a=register_shop";
			
			JSONObject p = new JSONObject();
			try {
				p.put("info", sp.getString("addinfo", ""));
				p.put("username", sp.getString("username", ""));
				p.put("password", sp.getString("password", ""));
				p.put("mobile", sp.getString("mobile", ""));
				p.put("company", sp.getString("company", ""));
				p.put("smscode", sp.getString("smscode", ""));
				p.put("qq", sp.getString("qq", ""));
				if (sp.getString("addinfo", "").equals("1")) {
					if (sp.getString("inviteid", "").equals("")) {
						p.put("inviteid", sp.getString("user_id", ""));
					} else {
						p.put("inviteid", sp.getString("inviteid", ""));
					}
				} else {
					p.put("inviteid", sp.getString("inviteid", ""));
				}
				p.put("sessid", sp.getString("sessid", ""));
				p.put("identity", sp.getString("indentity", ""));
				p.put("company_name", sp.getString("companyName", ""));
				p.put("country", "0");
				String str = sp.getString("companyAddressId", "");
				String[] strW = str.split("-");
				if (strW.length >= 3) {
					p.put("province", strW[0]);
					p.put("city", strW[1]);
					p.put("district", strW[2]);
				}
				p.put("localize_address", prefCityId.getString("localize_address", ""));
				p.put("lat", sp.getString("address_lat", ""));
				p.put("lng", sp.getString("address_lng", ""));
				p.put("address", sp.getString("companyAddress_s", ""));
				p.put("company_type", sp.getString("companyType", ""));
				p.put("tel", sp.getString("companyTel", ""));
				p.put("guimo", sp.getString("companySize", ""));
				p.put("contacts_name", sp.getString("headName", ""));
				p.put("contacts_phone", sp.getString("headTel", ""));
				p.put("email", sp.getString("headEmail", ""));
				p.put("store_logo", sp.getString("shopLogoName", ""));

				p.put("supplier_name", sp.getString("RShop_shopName", ""));
				p.put("type_id", sp.getString("RShop_class_id", ""));
				p.put("rank_id", "");
				p.put("legal_people", sp.getString("RShop_name", ""));
				p.put("legal_people_card", sp.getString("RShop_Pno", ""));
				p.put("legal_people_phone", sp.getString("RShop_tel", ""));
				p.put("business_licence_number", sp.getString("shopPhoto_no", ""));
				p.put("business_sphere", sp.getString("shopPhoto_scope", ""));
				p.put("zhizhao", sp.getString("shopPhoto_01", ""));
				p.put("organization_code_electronic", sp.getString("shopPhoto_02", ""));
				p.put("tax_registration_certificate_electronic", sp.getString("shopPhoto_03", ""));
				p.put("general_taxpayer", sp.getString("shopPhoto_04", ""));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, p,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							System.out.println(response);
							try {
								if (response.getString("errcode").equals("0")) {
									Toast.makeText(ApplyRegisteredCompany_1.this, response.getString("errorMessage"),
											600).show();
									removeData();
									myapp.getOnlyTabHost().setCurrentTab(4);
									myapp.getRb5().setChecked(true);
									AppClose.getInstance().exit();
								} else {
									Toast.makeText(ApplyRegisteredCompany_1.this, response.getString("errorMessage"),
											600).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
			jsonRequest.setTag("applyComplete");
			Myapplication.getHttpQueues().add(jsonRequest);
		}

		Intent intent = new Intent();
		intent.setClass(ApplyRegisteredCompany_1.this, ApplyRegisteredShopPhoto_3.class);
	}

	private void removeData() {
		edit.remove("username");
		edit.remove("companyName");
		edit.remove("companyAddress_s");
		edit.remove("companyType");
		edit.remove("companySize");

		edit.remove("shopLogoName");
		edit.remove("RShop_shopName");
		edit.remove("RShop_class_id");

		edit.remove("inviteid");
		edit.remove("sessid");

		edit.remove("companyAddress");
		edit.remove("companyAddressId");
		edit.remove("companyTel");
		edit.remove("headName");
		edit.remove("headTel");
		edit.remove("headEmail");

		edit.remove("RShop_name");
		edit.remove("RShop_Pno");
		edit.remove("RShop_tel");

		edit.remove("shopPhoto_no");
		edit.remove("shopPhoto_scope");
		edit.remove("RShop_name");
		edit.remove("RShop_Pno");
		edit.remove("RShop_tel");

		edit.remove("shopPhoto_01");
		edit.remove("shopPhoto_02");
		edit.remove("shopPhoto_03");
		edit.remove("shopPhoto_04");

		edit.commit();
	}

	/**
	 * Runs the checks in a fixed order and shows a long toast for the first one that fails, so
	 * each tap produces at most one message. Company name, both address fields, company type,
	 * contact name and contact phone are required; company phone, size and email are not checked.
	 * Only when every check passes is the draft committed and ApplyRegisteredShop_2 started.
	 */
	private void register() {
		String addUser = companyName.getText().toString();
		String addFN = companyAddress.getText().toString();
		String addAddress = companyAddress_s.getText().toString();
		String addType = companyType.getText().toString();
		String conP = headName.getText().toString();
		String conTel = headTel.getText().toString();
		if (addUser.equals("")) {
			Toast.makeText(this, "请输入公司名称", Toast.LENGTH_LONG).show();
		} else if (addFN.equals("") || addFN.contains("请选择")) {
			Toast.makeText(this, "请选择完整公司地址", Toast.LENGTH_LONG).show();
		} else if (addAddress.equals("")) {
			Toast.makeText(this, "请输入公司详细地址", Toast.LENGTH_LONG).show();
		} else if (addType.equals("")) {
			Toast.makeText(this, "请选择公司类型", Toast.LENGTH_LONG).show();
		} else if (conP.equals("")) {
			Toast.makeText(this, "请输入负责人姓名", Toast.LENGTH_LONG).show();
		} else if (conTel.equals("")) {
			Toast.makeText(this, "请输入负责人电话", Toast.LENGTH_LONG).show();
		} else {
			// The draft is committed before startActivity, so the stored values already match the
			// form when the next screen opens.
			saveRemoves(1);
			Intent intent = new Intent();
			intent.setClass(ApplyRegisteredCompany_1.this, ApplyRegisteredShop_2.class);
			startActivity(intent);
		}
	}

	/**
	 * Called with 1, writes every form value plus htdzID and indentity. Any other value removes
	 * the form keys but keeps htdzID and indentity. Both branches end in commit, which writes
	 * synchronously, so a following finish already sees the result. For example, saveRemoves(2)
	 * from the leave dialog clears companyName, while an earlier indentity stays.
	 */
	private void saveRemoves(int total) {
		if (total == 1) {
			edit.putString("htdzID", htdzID);
			edit.putString("indentity", indentity);
			edit.putString("companyName", companyName.getText().toString());
			edit.putString("companyAddress", companyAddress.getText().toString());
			edit.putString("address_lat", address_lat);
			edit.putString("address_lng", address_lng);
			edit.putString("companyAddressId", companyAddressId);
			edit.putString("companyAddress_s", companyAddress_s.getText().toString());
			edit.putString("companyType", companyType.getText().toString());
			edit.putString("companyTel", companyTel.getText().toString());
			edit.putString("companySize", companySize.getText().toString());

			edit.putString("headName", headName.getText().toString());
			edit.putString("headTel", headTel.getText().toString());
			edit.putString("headEmail", headEmail.getText().toString());
		} else {
			edit.remove("companyName");
			edit.remove("companyAddress");
			edit.remove("companyAddressId");
			edit.remove("address_lat");
			edit.remove("address_lng");
			edit.remove("companyAddress_s");
			edit.remove("companyType");
			edit.remove("companyTel");
			edit.remove("companySize");

			edit.remove("headName");
			edit.remove("headTel");
			edit.remove("headEmail");
		}
		edit.commit();
	}

	/**
	 * Builds and shows a new full-screen popup. The callers here use mode 2 for company type, 3
	 * for company size and 4 for the leave dialog. Modes 2 to 4 inflate apply_company_type_popupw
	 * and hide the sections they don't need. Every widget is looked up again in the new view, so
	 * the fields always point at the popup now showing.
	 */
	private void showWindow(View view, int total) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Mode 1 inflates citylist and changes no section visibility.
		if (total == 1) {
			this.view = layoutInflater.inflate(R.layout.citylist, null);
		}

		if (total == 2) {
			this.view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);
			LinearLayout companyType_all = (LinearLayout) this.view.findViewById(R.id.companyType_all);
			LinearLayout companySize_all = (LinearLayout) this.view.findViewById(R.id.companySize_all);
			companyType_all.setVisibility(LinearLayout.VISIBLE);
			companySize_all.setVisibility(LinearLayout.GONE);
		}
		if (total == 3) {
			this.view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);
			LinearLayout companyType_all = (LinearLayout) this.view.findViewById(R.id.companyType_all);
			LinearLayout companySize_all = (LinearLayout) this.view.findViewById(R.id.companySize_all);
			companySize_all.setVisibility(LinearLayout.VISIBLE);
			companyType_all.setVisibility(LinearLayout.GONE);
		}
		// Mode 4 shows apply_Bank_save_all with its close and save buttons and hides
		// apply_popup_ll.
		if (total == 4) {
			this.view = layoutInflater.inflate(R.layout.apply_company_type_popupw, null);
			LinearLayout apply_popup_ll = (LinearLayout) this.view.findViewById(R.id.apply_popup_ll);
			LinearLayout apply_Bank_save_all = (LinearLayout) this.view.findViewById(R.id.apply_Bank_save_all);
			apply_Bank_save_close = (TextView) this.view.findViewById(R.id.apply_Bank_save_close);
			apply_Bank_save_save = (TextView) this.view.findViewById(R.id.apply_Bank_save_save);
			apply_Bank_save_all.setVisibility(LinearLayout.VISIBLE);
			apply_popup_ll.setVisibility(LinearLayout.GONE);

		}
		// findViewById returns null for ids the inflated layout lacks, which is why the wheel and
		// confirm-button wiring below is guarded.
		btn_confirm = (Button) this.view.findViewById(R.id.btn_confirm);
		mViewProvince = (WheelView) this.view.findViewById(R.id.id_province);
		mViewCity = (WheelView) this.view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) this.view.findViewById(R.id.id_district);
		privates = (TextView) this.view.findViewById(R.id.companyType_private);
		single = (TextView) this.view.findViewById(R.id.companyType_single);
		outs = (TextView) this.view.findViewById(R.id.companyType_out);
		inouts = (TextView) this.view.findViewById(R.id.companyType_inout);
		// Clearing the selection here keeps a choice from an earlier popup from being applied by
		// this popup's confirm button.
		companytypeName = "";

		companySize_P1 = (TextView) this.view.findViewById(R.id.companySize_P1);
		companySize_P10 = (TextView) this.view.findViewById(R.id.companySize_P10);
		companySize_P100 = (TextView) this.view.findViewById(R.id.companySize_P100);
		companySize_1 = (TextView) this.view.findViewById(R.id.companySize_1);
		companySize_10 = (TextView) this.view.findViewById(R.id.companySize_10);
		companySize_100 = (TextView) this.view.findViewById(R.id.companySize_100);
		companySize_1000 = (TextView) this.view.findViewById(R.id.companySize_1000);
		companySizeNum = "";
		companySizeMoney = "";

		close = (TextView) this.view.findViewById(R.id.company_Popup_close);
		change = (TextView) this.view.findViewById(R.id.company_Popup_change);

		// The final true makes the popup focusable. Together with the non-null background drawable
		// set below, this lets PopupWindow close on an outside touch or Back.
		popupWindow = new PopupWindow(this.view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.view.measure(0, 0);
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// The parameter view, not the content field, is the anchor; showAtLocation uses it to
		// reach the window, and Gravity.BOTTOM with zero offsets pins the popup to the bottom
		// edge.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// The wheels are wired only when all three exist. setUpData then fills them and moves city
		// and district to their first entries.
		if (mViewProvince != null && mViewCity != null && mViewDistrict != null) {
			mViewProvince.addChangingListener(onWheelChangedListener);
			mViewCity.addChangingListener(onWheelChangedListener);
			mViewDistrict.addChangingListener(onWheelChangedListener);
			setUpData();
		}
		if (btn_confirm != null) {
			// Copies the wheel selection: the label joins the current names with "-", and
			// companyAddressId joins mCurrentProviceId, mCurrentCityID and mCurrentZipCode the
			// same way, the layout onActivityResult also builds.
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					String strCompanyAddress = mCurrentProviceName + "-" + mCurrentCityName + "-"
							+ mCurrentDistrictName;
					companyAddress.setText(strCompanyAddress);

					companyAddressId = mCurrentProviceId + "-" + mCurrentCityID + "-" + mCurrentZipCode;
					System.out.println(strCompanyAddress + "》》" + companyAddressId);
				}
			});
		}

		// Mode 2 wires only the four type options plus close and confirm. The size options of the
		// same layout get no listener, so taps on them do nothing.
		if (total == 2) {
			privates.setOnClickListener(listener);
			single.setOnClickListener(listener);
			outs.setOnClickListener(listener);
			inouts.setOnClickListener(listener);
			close.setOnClickListener(listener);
			change.setOnClickListener(listener);
		}
		if (total == 3) {
			companySize_P1.setOnClickListener(listener);
			companySize_P10.setOnClickListener(listener);
			companySize_P100.setOnClickListener(listener);
			companySize_1.setOnClickListener(listener);
			companySize_10.setOnClickListener(listener);
			companySize_100.setOnClickListener(listener);
			companySize_1000.setOnClickListener(listener);
			close.setOnClickListener(listener);
			change.setOnClickListener(listener);
		}

		// The draft is saved as soon as the leave dialog opens, so its two buttons only decide
		// whether to clear it. Close calls saveRemoves(2) and finishes; save finishes and keeps
		// what was just written. Both dismiss the popup before finish.
		if (total == 4) {
			saveRemoves(1);
			apply_Bank_save_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					saveRemoves(2);
					popupWindow.dismiss();
					finish();
				}
			});
			apply_Bank_save_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					finish();
				}
			});
		}

	}

	/**
	 * Loads the tables, gives the province wheel its list, and cascades into cities and districts
	 * so all three wheels show matching lists before the user scrolls.
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * Keeps the three wheels consistent. A new province rebuilds the cities and, through them, the
	 * districts; a new city rebuilds the districts. A new district sets mCurrentDistrictName and
	 * mCurrentZipCode from the current city's tables, which the confirm button reads.
	 */
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				// newValue indexes the district list of mCurrentCityName, the same array
				// updateAreas gave the district wheel, so index and array stay aligned.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				Map<String, String> strMap = mZipcodeDatasMapMap.get(mCurrentCityName);
				mCurrentZipCode = strMap.get(mCurrentDistrictName);
			}
		}
	};

	/**
	 * Takes the city wheel's position to set mCurrentCityName and mCurrentCityID, then gives the
	 * district wheel that city's list and moves it to the first entry.
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentCityID = mCitisDatasMapid.get(mCurrentCityName);

		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		// A city with no districts gets one empty entry, so the wheel still has an item at index
		// 0.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
	};

	/**
	 * Works like updateAreas one level up: it reads the province from the province wheel, gives
	 * the city wheel that province's list and resets it to 0, then calls updateAreas so the
	 * districts follow the new first city. mProvinceDatas must be loaded first, as setUpData
	 * ensures.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceId = mProvinceDatasMapid.get(mCurrentProviceName);

		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);

		updateAreas();
	};

	/**
	 * Handles taps in the type and size popups. An option tap highlights the chosen label in
	 * #18b4e7, greys the others of its group with #666666 and remembers the label text. Nothing
	 * reaches the form until the confirm id company_Popup_change is tapped.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.company_Popup_change:
				// Confirm drops the first two characters of the label, so a six-character label
				// writes its last four; labels must be at least two characters long or substring
				// throws. The popup closes only when a choice exists; otherwise it stays open.
				if (!companytypeName.equals("")) {
					companyType.setText(companytypeName.substring(2, companytypeName.length()));
					popupWindow.dismiss();
				}
				// Size needs both a headcount and a capital choice. Each loses its first two
				// characters, and they are joined with a comma. After showWindow's reset this
				// branch cannot fire in mode 2, and the type branch cannot fire in mode 3.
				if (!companySizeMoney.equals("") && !companySizeNum.equals("")) {
					String str_2 = companySizeNum.substring(2, companySizeNum.length());
					String str_1 = companySizeMoney.substring(2, companySizeMoney.length());
					companySize.setText(str_2 + "," + str_1);
					popupWindow.dismiss();
				}
				break;
			case R.id.company_Popup_close:
				popupWindow.dismiss();
				break;

			case R.id.companyType_private:
				privates.setTextColor(Color.parseColor("#18b4e7"));
				single.setTextColor(Color.parseColor("#666666"));
				outs.setTextColor(Color.parseColor("#666666"));
				inouts.setTextColor(Color.parseColor("#666666"));
				companytypeName = privates.getText().toString();
				break;
			case R.id.companyType_single:
				privates.setTextColor(Color.parseColor("#666666"));
				single.setTextColor(Color.parseColor("#18b4e7"));
				outs.setTextColor(Color.parseColor("#666666"));
				inouts.setTextColor(Color.parseColor("#666666"));
				companytypeName = single.getText().toString();
				break;
			case R.id.companyType_out:
				privates.setTextColor(Color.parseColor("#666666"));
				single.setTextColor(Color.parseColor("#666666"));
				outs.setTextColor(Color.parseColor("#18b4e7"));
				inouts.setTextColor(Color.parseColor("#666666"));
				companytypeName = outs.getText().toString();
				break;
			case R.id.companyType_inout:
				privates.setTextColor(Color.parseColor("#666666"));
				single.setTextColor(Color.parseColor("#666666"));
				outs.setTextColor(Color.parseColor("#666666"));
				inouts.setTextColor(Color.parseColor("#18b4e7"));
				companytypeName = inouts.getText().toString();
				break;

			// The P group (P1, P10, P100) and the plain group (1 to 1000) are highlighted
			// separately, so one choice from each can stand at once, filling companySizeNum and
			// companySizeMoney respectively.
			case R.id.companySize_P1:
				companySize_P1.setTextColor(Color.parseColor("#18b4e7"));
				companySize_P10.setTextColor(Color.parseColor("#666666"));
				companySize_P100.setTextColor(Color.parseColor("#666666"));
				companySizeNum = companySize_P1.getText().toString();
				break;
			case R.id.companySize_P10:
				companySize_P1.setTextColor(Color.parseColor("#666666"));
				companySize_P10.setTextColor(Color.parseColor("#18b4e7"));
				companySize_P100.setTextColor(Color.parseColor("#666666"));
				companySizeNum = companySize_P10.getText().toString();
				break;
			case R.id.companySize_P100:
				companySize_P1.setTextColor(Color.parseColor("#666666"));
				companySize_P10.setTextColor(Color.parseColor("#666666"));
				companySize_P100.setTextColor(Color.parseColor("#18b4e7"));
				companySizeNum = companySize_P100.getText().toString();
				break;
			case R.id.companySize_1:
				companySize_1.setTextColor(Color.parseColor("#18b4e7"));
				companySize_10.setTextColor(Color.parseColor("#666666"));
				companySize_100.setTextColor(Color.parseColor("#666666"));
				companySize_1000.setTextColor(Color.parseColor("#666666"));
				companySizeMoney = companySize_1.getText().toString();
				break;
			case R.id.companySize_10:
				companySize_1.setTextColor(Color.parseColor("#666666"));
				companySize_10.setTextColor(Color.parseColor("#18b4e7"));
				companySize_100.setTextColor(Color.parseColor("#666666"));
				companySize_1000.setTextColor(Color.parseColor("#666666"));
				companySizeMoney = companySize_10.getText().toString();
				break;
			case R.id.companySize_100:
				companySize_1.setTextColor(Color.parseColor("#666666"));
				companySize_10.setTextColor(Color.parseColor("#666666"));
				companySize_100.setTextColor(Color.parseColor("#18b4e7"));
				companySize_1000.setTextColor(Color.parseColor("#666666"));
				companySizeMoney = companySize_100.getText().toString();
				break;
			case R.id.companySize_1000:
				companySize_1.setTextColor(Color.parseColor("#666666"));
				companySize_10.setTextColor(Color.parseColor("#666666"));
				companySize_100.setTextColor(Color.parseColor("#666666"));
				companySize_1000.setTextColor(Color.parseColor("#18b4e7"));
				companySizeMoney = companySize_1000.getText().toString();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			address_lat = data.getStringExtra("c_lat");
			address_lng = data.getStringExtra("c_lng");

			String addAddress = data.getStringExtra("c_address");
			String strProvince = data.getStringExtra("c_province");
			String strCity = data.getStringExtra("c_city");
			String strDistrict = data.getStringExtra("c_district");
			String strSAddress = data.getStringExtra("stadd");

			companyAddress.setText(addAddress);

			String provName = "";
			String provId = null;
			// The first row whose name (index 0) is contained in the returned province text
			// supplies the id (index 1), so row order decides between overlapping names.
			for (String[] proviceArr : ProviceData.Provice) {
				provName = proviceArr[0];
				if (strProvince.contains(provName)) {
					provId = proviceArr[1];
					break;
				}
			}

			// An unmatched province clears companyAddressId and stops. The label keeps the
			// returned address, but no city or district matching runs.
			if (provId == null) {
				companyAddressId = "";
				return;
			}

			System.out.println(provName+">>>>>>>"+strProvince+">>>"+strCity+">>"+strDistrict);
			String cityArr = "";
			String cityId = null;
			String matchedCity = null;
			// Cities are looked up under the ProviceData name, so the base-class city table must
			// use the same province names.
			String[] cityArrs = mCitisDatasMap.get(provName);
			for (int i = 0; i < cityArrs.length; i++) {
				cityArr = cityArrs[i];
				String cityArrS = cityArr;
				// compare only the leading characters of the city name
				if (cityArr.length()>2) {
					// A three-character name is compared on its first two characters, a longer one
					// on its first three, and one of two or fewer in full. For example, a
					// five-character name is matched on characters 0 to 2.
					int i_3 = 0;
					if (cityArr.length()==3) {
						i_3 = 2;
					}
					if (cityArr.length()>3) {
						i_3 = 3;
					}
					cityArrS = cityArr.substring(0,i_3);
				}
				
				
				System.out.println(cityArrS+">>>..>>>>"+cityArr+">>"+strCity);
				// A hit in the city text wins and ends the loop. A hit only in the street address
				// (stadd) is recorded, but the scan goes on, so a later city-text hit replaces it
				// and a later address hit overrides an earlier one.
				if (strCity.contains(cityArrS)) {
					cityId = mCitisDatasMapid.get(cityArr);
					matchedCity = cityArr;
					break;
				}
				if (strSAddress.contains(cityArrS)) {
					cityId = mCitisDatasMapid.get(cityArr);
					matchedCity = cityArr;
				}
			}

			if (matchedCity != null) {
				cityArr = matchedCity;
			}
			String zipArr = null;
			// cityArr holds the matched city, or the final entry of the list when no city
			// matched. Districts are looked up under that name.
			String[] districtArrs = mDistrictDatasMap.get(cityArr);
			for (int i = 0; i < districtArrs.length; i++) {
				String dsitrictArr = districtArrs[i];
				String dsitrictArrS = dsitrictArr;
				
				// Districts compare one character more than cities: three characters compare two,
				// four compare three, and five or more compare four.
				if (dsitrictArr.length()>2) {
					int i_3 = 0;
					if (dsitrictArr.length()==3) {
						i_3 = 2;
					}
					if (dsitrictArr.length()==4) {
						i_3 = 3;
					}
					if (dsitrictArr.length()>4) {
						i_3 = 4;
					}
					dsitrictArrS = dsitrictArr.substring(0,i_3);
				}
				
				// Uses the same priority as for cities, with codes taken from the matched city's
				// zip table. When no district matches, zipArr stays null.
				if (strDistrict.contains(dsitrictArrS)) {
					zipArr = mZipcodeDatasMapMap.get(cityArr).get(dsitrictArr);
					break;
				}
				if (strSAddress.contains(dsitrictArrS)) {
					zipArr = mZipcodeDatasMapMap.get(cityArr).get(dsitrictArr);
				}
				
			}

			// Uses the same "provinceId-cityId-districtCode" layout as the wheel confirm button;
			// for example, ids P, C and D give "P-C-D".
			companyAddressId = provId + "-" + cityId + "-" + zipArr;
			Log.i("out", provId + "-" + cityId + "-" + zipArr);
		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);
		
		if (mViewDistrict != null) {
			mViewDistrict.setVisibleItems(0);
			mViewDistrict.addChangingListener(null);
			mViewDistrict.setViewAdapter(null);
			mViewDistrict = null;
		}
		if (mViewCity != null) {
			mViewCity.setVisibleItems(0);
			mViewCity.addChangingListener(null);
			mViewCity.setViewAdapter(null);
			mViewCity = null;
		}
		
		if (mViewProvince != null) {
			mViewProvince.setVisibleItems(0);
			mViewProvince.addChangingListener(null);
			mViewProvince.setViewAdapter(null);
			mViewProvince = null;
		}
		addressClose();
		if (popupWindow!= null) {
			popupWindow.setBackgroundDrawable(null);
			popupWindow = null;
		}
		
		if (btn_confirm != null) {
			btn_confirm.setOnClickListener(null);
			btn_confirm = null;
		}
		
		
		if (company_return != null) {
			company_return.setImageBitmap(null);
			company_return.setOnClickListener(null);
			company_return = null;
		}
		if (company_returns != null) {
			company_returns.setBackgroundDrawable(null);
			company_returns.setOnClickListener(null);
			company_returns = null;
		}
		if (company_next != null) {
			company_next.setBackgroundDrawable(null);
			company_next.setOnClickListener(null);
			company_next = null;
		}
		companyName = null;
		companyAddress = null;
		companyAddress_s = null;
		companyType = null;
		companyTel = null;
		companySize = null;
		headName = null;
		headTel = null;
		headEmail = null;
		
		if (close != null) {
			close.setOnClickListener(null);
			close = null;
		}
		if (change != null) {
			change.setOnClickListener(null);
			change = null;
		}
		if (privates != null) {
			privates.setOnClickListener(null);
			privates = null;
		}
		if (single != null) {
			single.setOnClickListener(null);
			single = null;
		}
		if (outs != null) {
			outs.setOnClickListener(null);
			outs = null;
		}
		if (inouts != null) {
			inouts.setOnClickListener(null);
			inouts = null;
		}
		if (companySize_P1 != null) {
			companySize_P1.setOnClickListener(null);
			companySize_P1 = null;
		}
		if (companySize_P10 != null) {
			companySize_P10.setOnClickListener(null);
			companySize_P10 = null;
		}
		if (companySize_P100 != null) {
			companySize_P100.setOnClickListener(null);
			companySize_P100 = null;
		}
		if (companySize_1 != null) {
			companySize_1.setOnClickListener(null);
			companySize_1 = null;
		}
		if (companySize_10 != null) {
			companySize_10.setOnClickListener(null);
			companySize_10 = null;
		}
		if (companySize_100 != null) {
			companySize_100.setOnClickListener(null);
			companySize_100 = null;
		}
		if (companySize_1000 != null) {
			companySize_1000.setOnClickListener(null);
			companySize_1000 = null;
		}
		
		if (apply_Bank_save_close != null) {
			apply_Bank_save_close.setOnClickListener(null);
			apply_Bank_save_close = null;
		}
		if (apply_Bank_save_save != null) {
			apply_Bank_save_save.setOnClickListener(null);
			apply_Bank_save_save = null;
		}
		
		super.onDestroy();
	}

}
