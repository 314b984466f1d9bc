/*
 * Passes userId and collegeId between Android components as a Parcelable. CREATOR reads userId
 * first and collegeId second, the same order writeToParcel uses further down, so both methods must
 * change together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the user id and college id.
 */
public class GetUserIdEntity implements Parcelable{
    /**
     * Both ids are kept as text and stay empty until set. A null written to the parcel is read
     * back as null.
     */
    private String userId = "";
	private String collegeId = "";
	public static final Parcelable.Creator<GetUserIdEntity> CREATOR = new Creator<GetUserIdEntity>() {
		
		@Override
		public GetUserIdEntity[] newArray(int size) {
			return new GetUserIdEntity[size];
		}
		
		@Override
		public GetUserIdEntity createFromParcel(Parcel source) {
			GetUserIdEntity getResult = new GetUserIdEntity();
			getResult.setUserId(source.readString());
			getResult.setCollegeId(source.readString());
			return getResult;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getCollegeId() {
		return collegeId;
	}
	
	public void setCollegeId(String collegeId) {
		this.collegeId = collegeId;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel above: userId first, then collegeId.
		dest.writeString(userId);
		dest.writeString(collegeId);
	}

}
