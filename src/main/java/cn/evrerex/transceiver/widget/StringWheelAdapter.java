/*
 * Wheel adapter that shows ProvinceDistrictInfos items as text, choosing province names or plain
 * names by a type string.
 */
package cn.evrerex.transceiver.widget;

import android.os.Parcelable;

import cn.evrerex.transceiver.entity.ProvinceDistrictInfos;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 */
public class StringWheelAdapter implements WheelAdapter {
    
    // data
    ArrayList<Parcelable> items = new ArrayList<Parcelable>();
    String type;
    /**
     * Constructor
     * @param items the array of items
     */
    public StringWheelAdapter(ArrayList<Parcelable> items,String type) {
    	// A null list keeps the empty default, so the count is 0.
    	if(items!=null)
    		this.items = items;
    	this.type = type;
    }

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		  // Type "1" reads getProvincename and any other type reads getName; an index at or past
		  // the end gives "". Every item must be a ProvinceDistrictInfos, or the cast fails.
		  return index < items.size() ? ("1".equals(type)?((ProvinceDistrictInfos)items.get(index)).getProvincename():((ProvinceDistrictInfos)items.get(index)).getName()) : "" ;
	}

	@Override
	public int getMaximumLength() {
		// Length in characters of the longest label: "ab" and "abcd" give 4, and an empty list
		// gives 0.
		int max = 0;
		for (int i = 0; i < items.size(); i++) {
			String item = getItem(i);
			if (item != null && item.length() > max) max = item.length();
		}
		return max;
	}


}
