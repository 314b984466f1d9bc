/*
 * Holds the four string fields of a user and moves them across a Parcel. createFromParcel reads
 * the strings in exactly the order writeToParcel writes them, so adding or reordering a field
 * means changing both methods together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user kept by the application and in the shared preferences: user id,
 * user name, password (for a third-party login the provider "1"/"2") and college id.
 */
public class UserParameter implements Parcelable {
	/**
	 * Fields start empty rather than null. A null only appears if a setter is given null, and such
	 * a null string comes back as null after a parcel round trip.
	 */
	private String userId = "";
	private String userName = "";
	private String userPass = "";
	private String collegeId = "";

	public static final Parcelable.Creator<UserParameter> CREATOR = new Parcelable.Creator<UserParameter>() {

		@Override
		public UserParameter createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			UserParameter getResult = new UserParameter();
			getResult.setUserId(source.readString());
			getResult.setUserName(source.readString());
			getResult.setUserPass(source.readString());
			getResult.setCollegeId(source.readString());
			return getResult;
		}

		@Override
		public UserParameter[] newArray(int size) {
			return new UserParameter[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(userPass);
		dest.writeString(collegeId);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public String getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(String collegeId) {
		this.collegeId = collegeId;
	}
}
