/*
 * Holds bigPic and smallPic as strings and parcels them in that order; createFromParcel restores
 * them in the same order through the setters.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of a topic picture upload: the stored big and small picture, as SubtopicPicture.
 */
public class UploadPicture implements Parcelable {
	/**
	 * Both start empty; a null passed to a setter survives the parcel round trip as null.
	 */
	private String bigPic = "";
	private String smallPic = "";

	public static final Parcelable.Creator<UploadPicture> CREATOR = new Parcelable.Creator<UploadPicture>() {

		@Override
		public UploadPicture createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			UploadPicture getResult = new UploadPicture();
			getResult.setBigPic(source.readString());
			getResult.setSmallPic(source.readString());
			return getResult;
		}

		@Override
		public UploadPicture[] newArray(int size) {
			return new UploadPicture[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Swapping these two writes would swap the pictures on the reading side without any error.
		dest.writeString(bigPic);
		dest.writeString(smallPic);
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
}
