/*
 * Carries a found school's id, name, region id and region name, all as strings, and parcels them
 * in declaration order. createFromParcel reads the four strings back in that same order, so a new
 * field must go in at the same position in both methods.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school found by the school search (XML <school>).
 */
public class SchoolInfos implements Parcelable {
	private String id = "";
	private String name = "";
	/**
	 * provinceid and provincename are separate strings that nothing here keeps in step; a setter
	 * can change one without the other.
	 */
	private String provinceid = "";
	private String provincename = "";

	public static final Parcelable.Creator<SchoolInfos> CREATOR = new Parcelable.Creator<SchoolInfos>() {

		@Override
		public SchoolInfos createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SchoolInfos getResult = new SchoolInfos();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setProvinceid(source.readString());
			getResult.setProvincename(source.readString());
			return getResult;
		}

		@Override
		public SchoolInfos[] newArray(int size) {
			return new SchoolInfos[size];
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
		// provinceid goes third and provincename fourth, matching the third and fourth reads in
		// createFromParcel.
		dest.writeString(provinceid);
		dest.writeString(provincename);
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

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
}
