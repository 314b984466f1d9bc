/*
 * Holds an album record (an id, a name, an isPropose flag string, a picture list and a userorder
 * string) and carries it between Android components as a Parcel. writeToParcel writes the five
 * values in a fixed order, and the CREATOR's createFromParcel reads them back in that same order
 * into a fresh instance through the setters. Equality and hashing look only at the name.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumClass implements Parcelable {
	private String id = "";
	private String name = "";
	private String isPropose = "";
	/**
	 * Starts as null rather than an empty list, so callers reading it must allow for null until a
	 * list is set or unparcelled.
	 */
	private ArrayList<PictureEntity> pictureList = null;
	private String userorder = "";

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

	public String getIsPropose() {
		return isPropose;
	}

	public void setIsPropose(String isPropose) {
		this.isPropose = isPropose;
	}

	public ArrayList<PictureEntity> getPictureList() {
		return pictureList;
	}

	public void setPictureList(ArrayList<PictureEntity> pictureList) {
		this.pictureList = pictureList;
	}

	public String getUserorder() {
		return userorder;
	}

	public void setUserorder(String userorder) {
		this.userorder = userorder;
	}

	public static final Parcelable.Creator<AlbumClass> CREATOR = new Parcelable.Creator<AlbumClass>() {
		public AlbumClass createFromParcel(Parcel source) {
			// Each value is read in the exact order writeToParcel wrote it; swapping two
			// readString calls would silently put one field's text into another.
			AlbumClass albumClass = new AlbumClass();
			albumClass.setId(source.readString());
			albumClass.setName(source.readString());
			albumClass.setIsPropose(source.readString());
			// PictureEntity's class loader lets the parcel rebuild the list elements as
			// PictureEntity objects.
			albumClass.setPictureList(source.readArrayList(PictureEntity.class
					.getClassLoader()));
			albumClass.setUserorder(source.readString());
			return albumClass;
		}

		public AlbumClass[] newArray(int size) {
			return new AlbumClass[size];
		}
	};

	/**
	 * Two albums count as equal when their names are equal or both null; id, pictures and every
	 * other field are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		AlbumClass r = (AlbumClass) o;
		return this.name == null ? r.name == null : this.name.equals(r.name);

	}

	/**
	 * Uses only the name, consistent with equals; a null name hashes to 0.
	 */
	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order here is id, name, isPropose, pictureList, userorder, and it must stay in step with
	 * createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(isPropose);
		dest.writeList(pictureList);
		dest.writeString(userorder);
	}
}
