/*
 * Parcels a college as three strings (id, name, then sortLetters) and rebuilds it by reading them
 * in that order through the setters.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A college. sortLetters is set locally for the alphabetical list and is not in the reply.
 */
public class CollegeEntity implements Parcelable {
	private String id = "";
	private String name = "";
	/**
	 * Parcelled along with id and name, so a locally set sort key is kept when the object is
	 * passed between components; if it was never set, its "" default is kept too.
	 */
	private String sortLetters = "";

	public static final Parcelable.Creator<CollegeEntity> CREATOR = new Parcelable.Creator<CollegeEntity>() {

		@Override
		public CollegeEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			CollegeEntity getResult = new CollegeEntity();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			// The third read matches the third write. Because all three slots are strings, a
			// mismatch would silently swap name and sort key instead of failing.
			getResult.setSortLetters(source.readString());
			return getResult;
		}

		@Override
		public CollegeEntity[] newArray(int size) {
			return new CollegeEntity[size];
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
		dest.writeString(sortLetters);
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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
