/*
 * Wraps a list of CollegeEntity objects in a Parcelable. The list is written as one entry and read
 * back with CollegeEntity's class loader; null stays null.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CollegeEntitys implements Parcelable{

	private ArrayList<CollegeEntity> college;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(college);
	}
	
	public static final Parcelable.Creator<CollegeEntitys> CREATOR = new Parcelable.Creator<CollegeEntitys>() {

        public CollegeEntitys createFromParcel(Parcel source) {
            CollegeEntitys getResult = new CollegeEntitys();
            // readArrayList returns a raw list, so the element type is not verified here.
            getResult.setCollege(source.readArrayList(CollegeEntity.class.getClassLoader()));
            return getResult;
        }

        public CollegeEntitys[] newArray(int size) {
            return new CollegeEntitys[size];
        }

    };

	public ArrayList<CollegeEntity> getCollege() {
		return college;
	}

	public void setCollege(ArrayList<CollegeEntity> college) {
		this.college = college;
	}

	
}
