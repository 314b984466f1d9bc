/*
 * Carries a count string and a list of User objects, parcelled as the count first and then the
 * list; createFromParcel reads them back in that same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the user search reply: count and the users found.
 */
public class Users implements Parcelable {
	public String count = "";
	/**
	 * Left null until set; writeList accepts a null list, and readArrayList then yields null
	 * again.
	 */
	public ArrayList<User> user;

	public static final Parcelable.Creator<Users> CREATOR = new Parcelable.Creator<Users>() {

		@Override
		public Users createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			Users getResult = new Users();
			getResult.setCount(source.readString());
			// readArrayList needs the User class loader to recreate each item that writeList
			// wrote.
			getResult.setUser(source.readArrayList(User.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public Users[] newArray(int size) {
			return new Users[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeList(user);
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<User> getUser() {
		return user;
	}

	public void setUser(ArrayList<User> user) {
		this.user = user;
	}
}
