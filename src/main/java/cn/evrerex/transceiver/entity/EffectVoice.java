package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice effect of the effect voice list. The list is only passed on; no field of it is read.
 */
public class EffectVoice implements Parcelable {

	public static final Parcelable.Creator<EffectVoice> CREATOR = new Parcelable.Creator<EffectVoice>() {

		@Override
		public EffectVoice createFromParcel(Parcel source) {
			EffectVoice getResult = new EffectVoice();
			return getResult;
		}

		@Override
		public EffectVoice[] newArray(int size) {
			return new EffectVoice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
