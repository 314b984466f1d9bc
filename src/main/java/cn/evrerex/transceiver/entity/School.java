/*
 * Holds a school's id, its name and a list of CollegeEntity items, and parcels them as two strings
 * followed by the list. createFromParcel reads them in the same order and passes CollegeEntity's
 * class loader so that the list elements can be rebuilt.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A school with its colleges.
 */
public class School implements Parcelable {
	private String id = "";
	private String name = "";
	/**
	 * Unlike the strings, the list has no default and stays null until it is set; a null list is
	 * written as null and read back as null rather than as an empty list.
	 */
	private ArrayList<CollegeEntity> college;

	public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {

		@Override
		public School createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			School getResult = new School();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setCollege(source.readArrayList(CollegeEntity.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public School[] newArray(int size) {
			return new School[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeList(college);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CollegeEntity> getCollege() {
		return college;
	}

	public void setCollege(ArrayList<CollegeEntity> college) {
		this.college = college;
	}
}
