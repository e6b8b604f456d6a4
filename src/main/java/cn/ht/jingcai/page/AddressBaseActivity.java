package cn.ht.jingcai.page;

import java.util.HashMap;
import java.util.Map;

import cn.ht.jingcai.httpdate.ProviceData;

/**
 * Base of the screens that take a full address from the province / city / district wheels and
 * send it as ids: besides the names of CityBaseActivity it keeps the province and city ids. Its
 * district lists have no "请选择" entry, so the wheels always show a real district.
 */
public class AddressBaseActivity extends CityBaseActivity {

	/** Province name to province id. */
	protected Map<String, String> mProvinceDatasMapid = new HashMap<String, String>();

	/** Ids of the current province and city. */
	protected String mCurrentProviceId = "";
	protected String mCurrentCityID = "";

	/** Fills the tables and sets the choice to the first province, city and district. */
	@Override
	protected void initProvinceDatas() {
		loadAreas(false);
		mProvinceDatasMapid.clear();
		for (String[] province : ProviceData.Provice) {
			mProvinceDatasMapid.put(province[0], province[1]);
		}
		String provinceId = mProvinceDatasMapid.get(mCurrentProviceName);
		mCurrentProviceId = provinceId == null ? "" : provinceId;
		String cityId = mCitisDatasMapid.get(mCurrentCityName);
		mCurrentCityID = cityId == null ? "" : cityId;
	}

	/** Lets go of the area tables when the screen closes. */
	protected void addressClose() {
		mProvinceDatas = new String[0];
		mProvinceDatasMapid.clear();
		mCitisDatasMap.clear();
		mCitisDatasMapid.clear();
		mDistrictDatasMap.clear();
		mZipcodeDatasMap.clear();
		mZipcodeDatasMapMap.clear();
	}
}
