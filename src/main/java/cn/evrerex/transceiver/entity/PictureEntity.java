package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of an album, channel, class or audio: its url and size. The lists hold one
 * picture of each size the screens show (72x72, 100x100, 180x180, 250x250, 300x300, 500x500, 500x200).
 */
public class PictureEntity implements Parcelable {
	private String url = "";
	private int width = 0;
	private int height = 0;

	public static final Parcelable.Creator<PictureEntity> CREATOR = new Parcelable.Creator<PictureEntity>() {

		@Override
		public PictureEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			PictureEntity getResult = new PictureEntity();
			getResult.setUrl(source.readString());
			getResult.setWidth(source.readInt());
			getResult.setHeight(source.readInt());
			return getResult;
		}

		@Override
		public PictureEntity[] newArray(int size) {
			return new PictureEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Pictures are equal when their sizes are: the lists find the picture of a size with
	 * indexOf(a PictureEntity of that width and height).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PictureEntity)) {
			return false;
		}
		PictureEntity other = (PictureEntity) o;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}
}
