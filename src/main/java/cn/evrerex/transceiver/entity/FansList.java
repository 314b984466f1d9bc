/*
 * Carries the follower list of Fans entries across an Android Parcel. writeToParcel writes it with
 * writeList, and CREATOR rebuilds it with readArrayList.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FansList implements Parcelable{
	public ArrayList<Fans> follower;
	public static final Parcelable.Creator<FansList> CREATOR = new Creator<FansList>() {
		
		@Override
		public FansList[] newArray(int size) {
			return new FansList[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public FansList createFromParcel(Parcel source) {
			FansList getResult = new FansList();
			// The Fans class loader lets the Parcel resolve the element type. A null follower list
			// comes back as null, not as an empty list.
			getResult.setFollower(source.readArrayList(Fans.class.getClassLoader()));
			return getResult;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(follower);
	}
	
	public ArrayList<Fans> getFollower() {
		return follower;
	}
	
	public void setFollower(ArrayList<Fans> follower) {
		this.follower = follower;
	}
	
}
