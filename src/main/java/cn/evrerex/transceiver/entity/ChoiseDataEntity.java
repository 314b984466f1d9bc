/*
 * Pairs a class name and a type string with a list of arbitrary Parcelable items and moves them
 * through a Parcel. The parcel order is className, the list, then type, which differs from the
 * field declaration order, and createFromParcel reads in that same className, list, type order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChoiseDataEntity implements Parcelable {
	private String className = "";
	private String type = "";
	/**
	 * Elements may be any Parcelable type, and writeList stores each along with its class name so
	 * it can be rebuilt on read.
	 */
	private ArrayList<Parcelable> parcelableList = null;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ArrayList<Parcelable> getParcelableList() {
		return parcelableList;
	}

	public void setParcelableList(
			ArrayList<Parcelable> parcelableList) {
		this.parcelableList = parcelableList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(className);
		dest.writeList(parcelableList);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<ChoiseDataEntity> CREATOR = new Parcelable.Creator<ChoiseDataEntity>() {
		@Override
		public ChoiseDataEntity createFromParcel(Parcel source) {
			ChoiseDataEntity result = new ChoiseDataEntity();
			result.setClassName(source.readString());
			// The list's elements are resolved with ChoiseDataEntity's class loader, the loader
			// used to find each element's class on read.
			result.setParcelableList(source.readArrayList(ChoiseDataEntity.class
					.getClassLoader()));
			result.setType(source.readString());
			return result;
		}

		@Override
		public ChoiseDataEntity[] newArray(int size) {
			return new ChoiseDataEntity[size];
		}
	};
	public static Parcelable.Creator<ChoiseDataEntity> getCreator() {
		return CREATOR;
	}
}
