/*
 * Describes one background music track by name, artist, duration and URL, parcelled as four
 * strings in that order and read back by createFromParcel in the same order. A mismatch between
 * the two would not throw, since every slot is a string, but it would misplace values.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A background music: name, artist, duration and URL.
 */
public class MusicInfo implements Parcelable {
	/**
	 * The "" defaults mean a track lacking, say, an artist parcels an empty string rather than
	 * null.
	 */
	private String name = "";
	private String artist = "";
	/**
	 * Stored as text exactly as given, with no unit conversion or numeric check in this class.
	 */
	private String duration = "";
	private String url = "";

	public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {

		@Override
		public MusicInfo createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			MusicInfo getResult = new MusicInfo();
			getResult.setName(source.readString());
			getResult.setArtist(source.readString());
			getResult.setDuration(source.readString());
			getResult.setUrl(source.readString());
			return getResult;
		}

		@Override
		public MusicInfo[] newArray(int size) {
			return new MusicInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(artist);
		dest.writeString(duration);
		dest.writeString(url);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
