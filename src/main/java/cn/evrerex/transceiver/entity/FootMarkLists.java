/*
 * Wraps the footMark list of FootMarkList records so the whole list can travel through an Android
 * Parcel. writeToParcel uses writeList, and CREATOR rebuilds the list with readArrayList.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FootMarkLists implements Parcelable{
	public ArrayList<FootMarkList> footMark;
	public static final Parcelable.Creator<FootMarkLists> CREATOR = new Creator<FootMarkLists>() {
		
		@Override
		public FootMarkLists[] newArray(int size) {
			return new FootMarkLists[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public FootMarkLists createFromParcel(Parcel source) {
			FootMarkLists getResult = new FootMarkLists();
			// Each element is rebuilt through FootMarkList's own CREATOR using this class loader.
			// A null list stays null.
			getResult.setFootMark(source.readArrayList(FootMarkList.class.getClassLoader()));
			return getResult;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(footMark);
	}
	
	public ArrayList<FootMarkList> getFootMark() {
		return footMark;
	}
	
	public void setFootMark(ArrayList<FootMarkList> footMark) {
		this.footMark = footMark;
	}
	
}
