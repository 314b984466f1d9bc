/*
 * Wraps a list of CollegeUser objects in a Parcelable, writing the whole list as one entry and
 * reading it back with CollegeUser's class loader; null stays null.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CollegeUsers implements Parcelable{

	public ArrayList<CollegeUser> user;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(user);
	}
	
	public static final Parcelable.Creator<CollegeUsers> CREATOR = new Parcelable.Creator<CollegeUsers>() {

        public CollegeUsers createFromParcel(Parcel source) {
            CollegeUsers getResult = new CollegeUsers();
            // Elements are rebuilt by whatever class each one was written as.
            getResult.setUser(source.readArrayList(CollegeUser.class.getClassLoader()));
            return getResult;
        }

        public CollegeUsers[] newArray(int size) {
            return new CollegeUsers[size];
        }

    };

	public ArrayList<CollegeUser> getUser() {
		return user;
	}

	public void setUser(ArrayList<CollegeUser> user) {
		this.user = user;
	}

	
}
