package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the radio channel list replies. The list is the whole parcel content.
 */
public class RadioEntitys implements Parcelable {
	public ArrayList<RadioChannel> radio;

	public static final Parcelable.Creator<RadioEntitys> CREATOR = new Parcelable.Creator<RadioEntitys>() {

		@Override
		public RadioEntitys createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			RadioEntitys getResult = new RadioEntitys();
			getResult.setRadio(source.readArrayList(RadioChannel.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public RadioEntitys[] newArray(int size) {
			return new RadioEntitys[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(radio);
	}

	public ArrayList<RadioChannel> getRadio() {
		return radio;
	}

	public void setRadio(ArrayList<RadioChannel> radio) {
		this.radio = radio;
	}
}
