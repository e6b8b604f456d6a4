/*
 * Lists saved delivery addresses, each row showing province, city and district names, street
 * address, consignee and mobile number, plus an invalid mark. Each of the three place values in an
 * UcAddressBean is turned into display text by scanning a two-column table: ProviceData.Provice,
 * AddressData.CITIES or DistrictData.District. Index 1 of each table row is compared with the
 * bean's value, and index 0 is the text shown. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.DistrictData;
import cn.ht.jingcai.httpdate.ProviceData;
import cn.ht.jingcai.page.Bean.UcAddressBean;

import java.util.List;

public class UcAddressAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UcAddressBean> mlist;

	public UcAddressAdapter(Context context, List<UcAddressBean> mlist) {
		mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_addressitem, null);
			viewHolder.adrTextP = (TextView) convertView.findViewById(R.id.ucadrTextP);
			viewHolder.adrTextC = (TextView) convertView.findViewById(R.id.ucadrTextC);
			viewHolder.adrTextA = (TextView) convertView.findViewById(R.id.ucadrTextA);			
			viewHolder.adrTextD = (TextView) convertView.findViewById(R.id.ucadrTextD);
			viewHolder.adrTextName = (TextView) convertView.findViewById(R.id.ucadrTextName);
			viewHolder.adrTextNum = (TextView) convertView.findViewById(R.id.ucadrTextNum);
			viewHolder.is_invalid = (TextView) convertView.findViewById(R.id.is_invalid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		UcAddressBean OC = mlist.get(position);
		// These start empty so a value with no matching table row is shown as blank text.
		String province = "";
		String CTITY = "";
		String DISTRICT = "";
		String[][] PROVICE = ProviceData.Provice;
		String[][] C = AddressData. CITIES;
		String[][] D = DistrictData.District;
		int len = PROVICE.length;
		// Every table row is scanned without stopping at a match, so when several rows share a
		// value the last one wins, and each bind costs a full pass over all three tables.
		for(int i = 0;i < len;i++){
			if(PROVICE[i][1].equals(OC.province)){
				province = PROVICE[i][0];
			}
		}		
		len = C.length;
		for(int i = 0;i < len;i++){
			if(C[i][1].equals(OC.city)){
				CTITY = C[i][0];
			}
		}
		len = D.length;
		for(int i = 0;i < len;i++){
			if(D[i][1].equals(OC.district)){
				DISTRICT = D[i][0];
			}
		}
		// A reused row may come from an invalid address, so the mark is set both ways.
		viewHolder.is_invalid.setVisibility(OC.is_invalid.equals("1") ? View.VISIBLE : View.GONE);
		viewHolder.adrTextP.setText(province);
		viewHolder.adrTextC.setText(CTITY);
		viewHolder.adrTextA.setText(DISTRICT);
		viewHolder.adrTextD.setText(OC.address);
		viewHolder.adrTextName.setText(OC.consignee);
		viewHolder.adrTextNum.setText(OC.mobile);
		return convertView;
	}
	/**
	 * Caches the row's text views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView adrTextP;
		public TextView adrTextC;
		public TextView adrTextA;
		public TextView adrTextD;
		public TextView adrTextName;
		public TextView adrTextNum;
		public TextView is_invalid;
	}
}
