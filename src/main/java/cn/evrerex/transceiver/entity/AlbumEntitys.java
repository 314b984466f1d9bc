package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the album list replies: count and the albums in the page.
 * The whole parcel is count, then the list.
 */
public class AlbumEntitys implements Parcelable {
	public String count = "";
	public ArrayList<AlbumEntity> album;

	public static final Parcelable.Creator<AlbumEntitys> CREATOR = new Parcelable.Creator<AlbumEntitys>() {

		@Override
		public AlbumEntitys createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			AlbumEntitys getResult = new AlbumEntitys();
			getResult.setCount(source.readString());
			getResult.setAlbum(source.readArrayList(AlbumEntity.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public AlbumEntitys[] newArray(int size) {
			return new AlbumEntitys[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeList(album);
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<AlbumEntity> getAlbum() {
		return album;
	}

	public void setAlbum(ArrayList<AlbumEntity> album) {
		this.album = album;
	}
}
