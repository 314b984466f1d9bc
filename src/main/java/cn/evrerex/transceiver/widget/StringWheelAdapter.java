package cn.evrerex.transceiver.widget;

import android.os.Parcelable;

import cn.evrerex.transceiver.entity.ProvinceDistrictInfos;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 */
public class StringWheelAdapter implements WheelAdapter {
    
    // data
    ArrayList<Parcelable> provinceList = new ArrayList<Parcelable>();
    String type;
    /**
     * Constructor
     * @param provinceList the array of items
     */
    public StringWheelAdapter(ArrayList<Parcelable> provinceList,String type) {
    	if(provinceList!=null)
    		this.provinceList = provinceList;
    	this.type = type;
    }

	@Override
	public int getItemsCount() {
		return provinceList.size();
	}

	@Override
	public String getItem(int index) {
		  return index < provinceList.size() ? ("1".equals(type)?((ProvinceDistrictInfos)provinceList.get(index)).getProvincename():((ProvinceDistrictInfos)provinceList.get(index)).getName()) : "" ;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < provinceList.size(); i++) {
			String item = getItem(i);
			if (item != null && item.length() > max) max = item.length();
		}
		return max;
	}


}
