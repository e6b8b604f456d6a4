/*
 * Lets the user pick a place with three linked spinners (province, city, district) and a street
 * field, then sends it back to the screen that opened this one. selectProvince, selectCity and
 * selectDistrict form a cascade. Each sets the current-name fields inherited from
 * AddressBaseActivity, refills the next spinner and calls the next step. The cascade ends in
 * selectDistrict, which looks up the zip code and the city's centre and refreshes the two preview
 * lines. The spinner listeners re-enter the cascade only when the picked name differs from the
 * current one, and confirm reads the same current fields as the preview.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.usercenter.Distribution_NewCustomerItem;
import cn.ht.jingcai.page.worker.ComMessageActivity;
import cn.ht.jingcai.page.worker.FindWorkerConfirmProject;

/**
 * Stand-in for the Baidu map screen where a place is picked (the map SDK cannot be had). The
 * user picks province, city and district from the area tables and types the street; the
 * district's city centre stands for the map point.
 *
 * The answer goes back the way the opener reads it: as the result Intent ("c_address",
 * "c_province", "c_city", "c_district", "stadd", "c_lat", "c_lng"), and for the openers that
 * start this screen without a result, by "startAddress", straight to their live screen.
 */
public class MapBaiDu extends AddressBaseActivity {

	/** Centre of each city, by city id: {latitude, longitude}. */
	private static final Map<String, double[]> CITY_CENTRES = new HashMap<String, double[]>();
	static {
		// Keyed by the city id taken from mCitisDatasMapid; a city id missing here gives latitude
		// and longitude 0 in selectDistrict.
		CITY_CENTRES.put("110100", new double[] { 39.9042, 116.4074 });
		CITY_CENTRES.put("310100", new double[] { 31.2304, 121.4737 });
		CITY_CENTRES.put("440100", new double[] { 23.1291, 113.2644 });
		CITY_CENTRES.put("440300", new double[] { 22.5431, 114.0579 });
		CITY_CENTRES.put("330100", new double[] { 30.2741, 120.1551 });
		CITY_CENTRES.put("330200", new double[] { 29.8683, 121.5440 });
		CITY_CENTRES.put("320100", new double[] { 32.0603, 118.7969 });
		CITY_CENTRES.put("320500", new double[] { 31.2990, 120.5853 });
		CITY_CENTRES.put("510100", new double[] { 30.5728, 104.0668 });
	}

	private Spinner provinceSpinner, citySpinner, districtSpinner;
	private EditText streetEdit;
	private TextView nowLocation, nowLatLng;
	private Button cancelBtn, confirmBtn;

	/**
	 * Set from the opening Intent; a missing extra becomes "" so confirm can compare it without a
	 * null check.
	 */
	private String startAddress = "";
	/**
	 * Set only in selectDistrict, from the current city's centre, and sent by confirm as the
	 * picked point.
	 */
	private double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapbd);
		AppClose.getInstance().addActivity(this);

		// Tells confirm which open screen, if any, also receives the place directly.
		startAddress = getIntent().getStringExtra("startAddress");
		if (startAddress == null) {
			startAddress = "";
		}
		// Must run before init, which builds the province adapter from mProvinceDatas and reads
		// the city and district maps for the first selection.
		initProvinceDatas();
		init();
	}

	private void init() {
		provinceSpinner = (Spinner) findViewById(R.id.id_province);
		citySpinner = (Spinner) findViewById(R.id.id_city);
		districtSpinner = (Spinner) findViewById(R.id.id_district);
		streetEdit = (EditText) findViewById(R.id.addAdrEdit);
		nowLocation = (TextView) findViewById(R.id.baidu_now_location);
		nowLatLng = (TextView) findViewById(R.id.baidu_now_location2);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);

		// The province adapter is set once; the city and district adapters are replaced by
		// selectProvince and selectCity on every change.
		provinceSpinner.setAdapter(adapterOf(mProvinceDatas));

		// The place kept from the last pick (city and district the home page stored) is shown
		// first; without one the first entries are.
		SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
		String keptCity = prefs.getString("locationCitys", "");
		String keptDistrict = prefs.getString("locationCity", "");
		// The stored city and district come back as {province, city, district} indexes, or zeros
		// when nothing matches.
		int[] kept = findKept(keptCity, keptDistrict);
		// Runs the whole cascade, so all three spinners and the preview are filled before any
		// listener is attached.
		selectProvince(kept[0], kept[1], kept[2]);

		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The name check skips the callback that selectProvince's own setSelection causes;
				// re-running it would reset the city and district to index 0 and lose the kept
				// place.
				if (!mProvinceDatas[position].equals(mCurrentProviceName)) {
					selectProvince(position, 0, 0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String[] cities = mCitisDatasMap.get(mCurrentProviceName);
				// The length check guards the index when the position is past the end of the
				// current province's city list; the name check skips callbacks caused by
				// selectCity's own setSelection.
				if (position < cities.length && !cities[position].equals(mCurrentCityName)) {
					selectCity(position, 0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		districtSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Runs on every callback: picking the same district again only recomputes the same
				// values.
				selectDistrict(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		streetEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit rebuilds the preview with the trimmed street, so it matches what
				// confirm will send.
				showPlace();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	/** Indexes {province, city, district} of the kept city and district, or zeros. */
	private int[] findKept(String keptCity, String keptDistrict) {
		int[] found = new int[] { 0, 0, 0 };
		// Without a stored city, zeros select the first province, city and district.
		if (keptCity.equals("")) {
			return found;
		}
		for (int p = 0; p < mProvinceDatas.length; p++) {
			String[] cities = mCitisDatasMap.get(mProvinceDatas[p]);
			for (int c = 0; c < cities.length; c++) {
				// Matches by containment, so a stored name with extra text around the table's city
				// name still matches; the first match in table order wins.
				if (keptCity.contains(cities[c])) {
					found[0] = p;
					found[1] = c;
					String[] districts = mDistrictDatasMap.get(cities[c]);
					// The district must match exactly; when none does, its index stays 0.
					for (int d = 0; d < districts.length; d++) {
						if (districts[d].equals(keptDistrict)) {
							found[2] = d;
						}
					}
					// Returns on the first city match even if no district matched.
					return found;
				}
			}
		}
		return found;
	}

	private void selectProvince(int province, int city, int district) {
		// With an empty province table nothing is selected and the spinners stay empty.
		if (mProvinceDatas.length == 0) {
			return;
		}
		mCurrentProviceName = mProvinceDatas[province];
		mCurrentProviceId = mProvinceDatasMapid.get(mCurrentProviceName);
		provinceSpinner.setSelection(province);
		citySpinner.setAdapter(adapterOf(mCitisDatasMap.get(mCurrentProviceName)));
		selectCity(city, district);
	}

	private void selectCity(int city, int district) {
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province with no cities clears the city name and id, empties the district spinner and
		// still runs selectDistrict. The empty id finds no centre, so the point becomes 0, 0 and
		// the preview is refreshed.
		if (cities.length == 0) {
			mCurrentCityName = "";
			mCurrentCityID = "";
			districtSpinner.setAdapter(adapterOf(new String[0]));
			selectDistrict(0);
			return;
		}
		mCurrentCityName = cities[city];
		mCurrentCityID = mCitisDatasMapid.get(mCurrentCityName);
		citySpinner.setSelection(city);
		districtSpinner.setAdapter(adapterOf(mDistrictDatasMap.get(mCurrentCityName)));
		// The spinner is set before selectDistrict so that the visible district and the current
		// fields agree.
		districtSpinner.setSelection(district);
		selectDistrict(district);
	}

	private void selectDistrict(int district) {
		String[] districts = mDistrictDatasMap.get(mCurrentCityName);
		// An index past the end, such as 0 on an empty district list, leaves the district name and
		// zip code empty instead of throwing.
		if (districts == null || district >= districts.length) {
			mCurrentDistrictName = "";
			mCurrentZipCode = "";
		} else {
			mCurrentDistrictName = districts[district];
			mCurrentZipCode = mZipcodeDatasMapMap.get(mCurrentCityName).get(mCurrentDistrictName);
		}
		// Coordinates depend only on the city, so every district of a city gets the same point;
		// for example, city id "440100" gives latitude 23.1291 and longitude 113.2644.
		double[] centre = CITY_CENTRES.get(mCurrentCityID);
		latitude = centre == null ? 0 : centre[0];
		longitude = centre == null ? 0 : centre[1];
		showPlace();
	}

	private void showPlace() {
		nowLocation.setText("当前位置：" + fullAddress());
		// Longitude is shown first, the reverse of the order stored in CITY_CENTRES.
		nowLatLng.setText("经度：" + longitude + " 纬度：" + latitude);
	}

	private String street() {
		return streetEdit.getText().toString().trim();
	}

	/** Province, city (left out when it repeats the province), district and street. */
	private String fullAddress() {
		StringBuilder sb = new StringBuilder(mCurrentProviceName);
		// With province "上海", city "上海", district "黄浦区" and street "南京路", the city is skipped and
		// the result is "上海黄浦区南京路".
		if (!mCurrentCityName.equals(mCurrentProviceName)) {
			sb.append(mCurrentCityName);
		}
		sb.append(mCurrentDistrictName).append(street());
		return sb.toString();
	}

	private void confirm() {
		String address = fullAddress();
		// The Intent and getCustomeLocation take the coordinates as strings; the other two
		// hand-offs take the doubles.
		String lat = String.valueOf(latitude);
		String lng = String.valueOf(longitude);

		Intent data = new Intent();
		data.putExtra("c_address", address);
		data.putExtra("c_province", mCurrentProviceName);
		data.putExtra("c_city", mCurrentCityName);
		data.putExtra("c_district", mCurrentDistrictName);
		data.putExtra("stadd", street());
		data.putExtra("c_lat", lat);
		data.putExtra("c_lng", lng);
		// The result is set before the direct hand-offs, so an opener that did ask for a result
		// also gets one.
		setResult(RESULT_OK, data);

		// The screens that open this one without asking for a result take the place directly.
		if (startAddress.equals("师傅出发")) {
			// Each hand-off is skipped when that screen's static instance is null; in that case
			// the place travels only in the result Intent.
			if (ComMessageActivity.instance != null) {
				ComMessageActivity.instance.getAddress(address, latitude, longitude);
			}
		} else if (startAddress.equals("找师傅定位")) {
			if (FindWorkerConfirmProject.instance != null) {
				FindWorkerConfirmProject.instance.byAadress(latitude, longitude);
			}
		} else if (startAddress.startsWith("客户资料定位")) {
			if (Distribution_NewCustomerItem.instance != null) {
				Distribution_NewCustomerItem.instance.getCustomeLocation(address, lat, lng);
			}
		}
		finish();
	}

	private ArrayAdapter<String> adapterOf(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items == null ? new String[0] : items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
