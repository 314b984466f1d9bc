/*
 * Bundles a province's id and name with its list of cities and parcels all three, the two strings
 * first and then the list. createFromParcel reads them back in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A province with its cities.
 */
public class ProvinceEntity implements Parcelable {
	private String id = "";
	private String name = "";
	/**
	 * Unlike the string fields it has no initializer, so it is null until set. writeList writes
	 * null as a marker and readArrayList then returns null, so a null list stays null after
	 * parcelling.
	 */
	private ArrayList<CitytInfo> city;

	public static final Parcelable.Creator<ProvinceEntity> CREATOR = new Parcelable.Creator<ProvinceEntity>() {

		@Override
		public ProvinceEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			ProvinceEntity getResult = new ProvinceEntity();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			// The CitytInfo class loader lets Parcel find CitytInfo.CREATOR for each element that
			// writeList wrote.
			getResult.setCity(source.readArrayList(CitytInfo.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public ProvinceEntity[] newArray(int size) {
			return new ProvinceEntity[size];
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
		dest.writeList(city);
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

	public ArrayList<CitytInfo> getCity() {
		return city;
	}

	public void setCity(ArrayList<CitytInfo> city) {
		this.city = city;
	}
}
