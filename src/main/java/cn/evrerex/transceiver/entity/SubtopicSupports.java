/*
 * Wraps a list of SubtopicSupport entries so the whole list can travel as one Parcelable, written
 * with writeList and rebuilt with readArrayList.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubtopicSupports implements Parcelable {
	/**
	 * Public and also reachable through the getter and setter; it stays null until set, and a null
	 * list is restored as null.
	 */
	public ArrayList<SubtopicSupport> support;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(support);
	}

	public static final Parcelable.Creator<SubtopicSupports> CREATOR = new Parcelable.Creator<SubtopicSupports>() {
		@Override
		public SubtopicSupports createFromParcel(Parcel source) {
			SubtopicSupports getResult = new SubtopicSupports();
			getResult.setSupport(source.readArrayList(SubtopicSupport.class
					.getClassLoader()));

			return getResult;
		}

		@Override
		public SubtopicSupports[] newArray(int size) {
			return new SubtopicSupports[size];
		}
	};

	public ArrayList<SubtopicSupport> getSupport() {
		return support;
	}

	public void setSupport(ArrayList<SubtopicSupport> support) {
		this.support = support;
	}

}
