/*
 * Holds one page of an audio list reply: the total count as a string and the audios. It parcels
 * them as count then list, in the order createFromParcel reads them.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the audio list replies: count and the audios in the page.
 */
public class AudioEntitys implements Parcelable {
	public String count = "";
	/**
	 * Null until set; a null list is written and read back as null.
	 */
	public ArrayList<AudioEntity> audio;

	public static final Parcelable.Creator<AudioEntitys> CREATOR = new Parcelable.Creator<AudioEntitys>() {

		@Override
		public AudioEntitys createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			AudioEntitys getResult = new AudioEntitys();
			getResult.setCount(source.readString());
			// AudioEntity's class loader lets the parcel rebuild each item, which writeList wrote
			// through its own Parcelable form.
			getResult.setAudio(source.readArrayList(AudioEntity.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public AudioEntitys[] newArray(int size) {
			return new AudioEntitys[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeList(audio);
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<AudioEntity> getAudio() {
		return audio;
	}

	public void setAudio(ArrayList<AudioEntity> audio) {
		this.audio = audio;
	}
}
