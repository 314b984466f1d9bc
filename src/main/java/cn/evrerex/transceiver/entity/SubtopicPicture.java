/*
 * Holds four picture strings, two under the current names and two under the older names, and
 * parcels all four in declaration order. The two pairs are separate fields: setting bigPic leaves
 * bigpicpath unchanged, so a reader must pick whichever pair the reply filled.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of a subtopic picture upload: the stored big and small picture. bigpicpath and
 * smallpicpath are the names of the older reply.
 */
public class SubtopicPicture implements Parcelable {
	private String bigPic = "";
	private String smallPic = "";
	/**
	 * bigpicpath and smallpicpath are written after bigPic and smallPic, and createFromParcel
	 * reads them in that same order.
	 */
	private String bigpicpath = "";
	private String smallpicpath = "";

	public static final Parcelable.Creator<SubtopicPicture> CREATOR = new Parcelable.Creator<SubtopicPicture>() {

		@Override
		public SubtopicPicture createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SubtopicPicture getResult = new SubtopicPicture();
			// Swapping any two reads would mislabel values silently, because all four fields are
			// strings.
			getResult.setBigPic(source.readString());
			getResult.setSmallPic(source.readString());
			getResult.setBigpicpath(source.readString());
			getResult.setSmallpicpath(source.readString());
			return getResult;
		}

		@Override
		public SubtopicPicture[] newArray(int size) {
			return new SubtopicPicture[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bigPic);
		dest.writeString(smallPic);
		dest.writeString(bigpicpath);
		dest.writeString(smallpicpath);
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getBigpicpath() {
		return bigpicpath;
	}

	public void setBigpicpath(String bigpicpath) {
		this.bigpicpath = bigpicpath;
	}

	public String getSmallpicpath() {
		return smallpicpath;
	}

	public void setSmallpicpath(String smallpicpath) {
		this.smallpicpath = smallpicpath;
	}
}
