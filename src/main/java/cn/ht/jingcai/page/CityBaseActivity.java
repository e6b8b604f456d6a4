package cn.ht.jingcai.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.DistrictData;
import cn.ht.jingcai.httpdate.ProviceData;

/**
 * Base of the screens with a province / city / district wheel picker. initProvinceDatas() fills
 * the name lists and the name-to-id maps from the area tables (ProviceData, AddressData.CITIES,
 * DistrictData); the subclass' wheels then read them and keep the choice in the mCurrent fields.
 *
 * Every city's district list starts with "请选择" (id "0"), so a confirm button can tell that no
 * district has been picked yet.
 */
public class CityBaseActivity extends BaseActivity {

	/** First district entry of every city here: no district picked yet. */
	protected static final String CHOOSE = "请选择";
	protected static final String CHOOSE_ID = "0";

	/** Province names, in table order. */
	protected String[] mProvinceDatas = new String[0];
	/** Province name to its city names. */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** City name to city id. */
	protected Map<String, String> mCitisDatasMapid = new HashMap<String, String>();
	/** City name to its district names. */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** District name to district id (the id the server calls cityid), over all cities. */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/** City name to its own district-name-to-id map. */
	protected Map<String, Map<String, String>> mZipcodeDatasMapMap = new HashMap<String, Map<String, String>>();

	/** The choice on the wheels. */
	protected String mCurrentProviceName = "";
	protected String mCurrentCityName = "";
	protected String mCurrentDistrictName = CHOOSE;
	protected String mCurrentZipCode = CHOOSE_ID;

	/** Fills the tables and sets the choice to the first province and city, with no district. */
	protected void initProvinceDatas() {
		loadAreas(true);
	}

	/**
	 * Builds the tables. With choosePrompt every district list starts with "请选择" and the
	 * current district is that entry; without it the current district is the first real one.
	 */
	protected void loadAreas(boolean choosePrompt) {
		mCitisDatasMap.clear();
		mCitisDatasMapid.clear();
		mDistrictDatasMap.clear();
		mZipcodeDatasMap.clear();
		mZipcodeDatasMapMap.clear();

		String[][] provinces = ProviceData.Provice;
		String[][] cities = AddressData.CITIES;
		String[][] districts = DistrictData.District;

		mProvinceDatas = new String[provinces.length];
		for (int p = 0; p < provinces.length; p++) {
			String provinceName = provinces[p][0];
			String provinceId = provinces[p][1];
			mProvinceDatas[p] = provinceName;

			List<String> cityNames = new ArrayList<String>();
			for (String[] city : cities) {
				if (!city[2].equals(provinceId)) {
					continue;
				}
				String cityName = city[0];
				String cityId = city[1];
				cityNames.add(cityName);
				mCitisDatasMapid.put(cityName, cityId);

				List<String> districtNames = new ArrayList<String>();
				Map<String, String> districtIds = new LinkedHashMap<String, String>();
				if (choosePrompt) {
					districtNames.add(CHOOSE);
					districtIds.put(CHOOSE, CHOOSE_ID);
					mZipcodeDatasMap.put(CHOOSE, CHOOSE_ID);
				}
				for (String[] district : districts) {
					if (district[2].equals(cityId)) {
						districtNames.add(district[0]);
						districtIds.put(district[0], district[1]);
						mZipcodeDatasMap.put(district[0], district[1]);
					}
				}
				mDistrictDatasMap.put(cityName, districtNames.toArray(new String[districtNames.size()]));
				mZipcodeDatasMapMap.put(cityName, districtIds);
			}
			mCitisDatasMap.put(provinceName, cityNames.toArray(new String[cityNames.size()]));
		}

		// The choice starts where the wheels start: index 0 of each list.
		mCurrentProviceName = "";
		mCurrentCityName = "";
		mCurrentDistrictName = CHOOSE;
		mCurrentZipCode = CHOOSE_ID;
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			String[] firstCities = mCitisDatasMap.get(mCurrentProviceName);
			if (firstCities.length > 0) {
				mCurrentCityName = firstCities[0];
				String[] firstDistricts = mDistrictDatasMap.get(mCurrentCityName);
				if (firstDistricts.length > 0) {
					mCurrentDistrictName = firstDistricts[0];
					mCurrentZipCode = mZipcodeDatasMapMap.get(mCurrentCityName).get(mCurrentDistrictName);
				}
			}
		}
	}
}
