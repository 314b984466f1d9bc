/*
 * Wraps a search's count string and a result list so that both can cross Android components as one
 * Parcel.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 搜索结果实体类
 *
 * 
 */
public class SearchResultEntity implements Parcelable {

	private String count = "";// 频道总计数
	/**
	 * Starts as null, not as an empty list; getRadioSearchList returns it as is, so callers see
	 * null until a list is set.
	 */
	private ArrayList radioSearchList = null;// 频道搜索结果

	public static Parcelable.Creator getCreator() {
		return CREATOR;
	}

	public String getCount() {
		return count;
	}

	public ArrayList getRadioSearchList() {
		return radioSearchList;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setRadioSearchList(ArrayList radioSearchList) {
		this.radioSearchList = radioSearchList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeList(radioSearchList);
	}
	
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public SearchResultEntity createFromParcel(Parcel source) {
			SearchResultEntity item = new SearchResultEntity();
			
			item.setCount(source.readString());
			// The read resolves the list elements written by writeList with the RadioChannel class
			// loader, and it must come after the count string, matching the write order.
			item.setRadioSearchList(source.readArrayList(RadioChannel.class.getClassLoader()));

			return item;
		}

		@Override
		public SearchResultEntity[] newArray(int size) {
			return new SearchResultEntity[size];
		}

	};

}
