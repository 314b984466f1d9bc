/*
 * Carries one school circle's id, name, picture URL and three counters between Android components
 * as a Parcelable. writeToParcel writes the six strings in declaration order, and
 * CREATOR.createFromParcel reads them back through the setters in that same order, so the two
 * sequences must change together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school circle with its counters.
 */
public class CircleSchool implements Parcelable {
	/**
	 * Every field starts as "", so an object never filled from a reply has empty text rather than
	 * null. A null set later survives a parcel round trip as null, because writeString and
	 * readString carry null.
	 */
	private String id = "";
	private String name = "";
	private String imgUrl = "";
	/**
	 * The counters are kept as the reply's text, for example "12", and nothing here parses or
	 * checks them.
	 */
	private String albumCount = "";
	private String dynamicCount = "";
	private String userCount = "";

	public static final Parcelable.Creator<CircleSchool> CREATOR = new Parcelable.Creator<CircleSchool>() {

		@Override
		public CircleSchool createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			CircleSchool getResult = new CircleSchool();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setImgUrl(source.readString());
			getResult.setAlbumCount(source.readString());
			getResult.setDynamicCount(source.readString());
			getResult.setUserCount(source.readString());
			return getResult;
		}

		@Override
		public CircleSchool[] newArray(int size) {
			return new CircleSchool[size];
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
		dest.writeString(imgUrl);
		dest.writeString(albumCount);
		dest.writeString(dynamicCount);
		dest.writeString(userCount);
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(String albumCount) {
		this.albumCount = albumCount;
	}

	public String getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(String dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
}
