/*
 * Holds one subscription entry with six string fields and passes it around as a Parcelable.
 * writeToParcel writes name, cover, backgroundimage, audiocount, radiocount and type in that
 * order, and createFromParcel reads them back by position through the setters, so the two
 * sequences must stay aligned.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subscription of the user (XML <item>). type tells an album from a radio class.
 */
public class MySubscriptions implements Parcelable {
	/**
	 * Every field defaults to "", so an entry missing a value from the XML item still parcels as
	 * empty text.
	 */
	private String name = "";
	private String cover = "";
	private String backgroundimage = "";
	/**
	 * Both counts stay strings such as "5"; this class never parses them, so non-numeric text
	 * passes through unchanged.
	 */
	private String audiocount = "";
	private String radiocount = "";
	/**
	 * Written and read last; its value is kept as given and is not checked against any set of
	 * kinds here.
	 */
	private String type = "";

	public static final Parcelable.Creator<MySubscriptions> CREATOR = new Parcelable.Creator<MySubscriptions>() {

		@Override
		public MySubscriptions createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			MySubscriptions getResult = new MySubscriptions();
			getResult.setName(source.readString());
			getResult.setCover(source.readString());
			getResult.setBackgroundimage(source.readString());
			getResult.setAudiocount(source.readString());
			getResult.setRadiocount(source.readString());
			getResult.setType(source.readString());
			return getResult;
		}

		@Override
		public MySubscriptions[] newArray(int size) {
			return new MySubscriptions[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(cover);
		dest.writeString(backgroundimage);
		dest.writeString(audiocount);
		dest.writeString(radiocount);
		dest.writeString(type);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public String getAudiocount() {
		return audiocount;
	}

	public void setAudiocount(String audiocount) {
		this.audiocount = audiocount;
	}

	public String getRadiocount() {
		return radiocount;
	}

	public void setRadiocount(String radiocount) {
		this.radiocount = radiocount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
