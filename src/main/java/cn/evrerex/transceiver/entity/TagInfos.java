package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the tag list replies. The list is the whole parcel content.
 */
public class TagInfos implements Parcelable {
	public ArrayList<TagInfo> tag;

	public static final Parcelable.Creator<TagInfos> CREATOR = new Parcelable.Creator<TagInfos>() {

		@Override
		public TagInfos createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			TagInfos getResult = new TagInfos();
			getResult.setTag(source.readArrayList(TagInfo.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public TagInfos[] newArray(int size) {
			return new TagInfos[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(tag);
	}

	public ArrayList<TagInfo> getTag() {
		return tag;
	}

	public void setTag(ArrayList<TagInfo> tag) {
		this.tag = tag;
	}
}
