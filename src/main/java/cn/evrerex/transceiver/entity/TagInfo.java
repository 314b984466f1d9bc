/*
 * Holds a tag's id, its name and a cover picture as three strings and parcels them in that order;
 * createFromParcel reads them back the same way through the setters.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subtopic tag: id, tag name and the cover picture of its recommendation.
 */
public class TagInfo implements Parcelable {
	private String id = "";
	private String tagName = "";
	/**
	 * recommCoverPic stays empty until a setter or an incoming parcel supplies a value.
	 */
	private String recommCoverPic = "";

	public static final Parcelable.Creator<TagInfo> CREATOR = new Parcelable.Creator<TagInfo>() {

		@Override
		public TagInfo createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			TagInfo getResult = new TagInfo();
			getResult.setId(source.readString());
			getResult.setTagName(source.readString());
			// This is the third read and matches the third write; the order is the whole parcel
			// format.
			getResult.setRecommCoverPic(source.readString());
			return getResult;
		}

		@Override
		public TagInfo[] newArray(int size) {
			return new TagInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(tagName);
		dest.writeString(recommCoverPic);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getRecommCoverPic() {
		return recommCoverPic;
	}

	public void setRecommCoverPic(String recommCoverPic) {
		this.recommCoverPic = recommCoverPic;
	}
}
