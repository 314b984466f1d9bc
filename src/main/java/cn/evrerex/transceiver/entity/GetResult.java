/*
 * Carries a pair of strings, returnvalue and returnmsg, through an Android Parcel. writeToParcel
 * writes returnvalue first and returnmsg second, and CREATOR reads them back in that order into a
 * new instance.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GetResult implements Parcelable{
	/**
	 * Both fields default to empty text, but they become null if null was written to the parcel.
	 */
	private String returnvalue = "";
	private String returnmsg = "";
	
	public static final Parcelable.Creator<GetResult> CREATOR = new Creator<GetResult>() {
		
		@Override
		public GetResult[] newArray(int size) {
			return new GetResult[size];
		}
		
		@Override
		public GetResult createFromParcel(Parcel source) {
			GetResult getResult = new GetResult();
			getResult.setReturnvalue(source.readString());
			getResult.setReturnmsg(source.readString());
			return getResult;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Swapping these two writes without swapping the reads would swap the values on the
		// receiving side.
		dest.writeString(returnvalue);
		dest.writeString(returnmsg);
	}
	public String getReturnvalue() {
		return returnvalue;
	}
	
	public void setReturnvalue(String returnvalue) {
		this.returnvalue = returnvalue;
	}
	
	public String getReturnmsg() {
		return returnmsg;
	}
	
	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}
}
