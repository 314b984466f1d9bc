/*
 * Wraps one list of EffectVoice items so the whole list can pass through an Android Parcel.
 * writeToParcel writes it with writeList, and CREATOR reads it back with readArrayList into a new
 * instance.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EffectVoices implements Parcelable{
	public ArrayList<EffectVoice> effectVoice;
	public static final Parcelable.Creator<EffectVoices> CREATOR = new Creator<EffectVoices>() {
		
		@Override
		public EffectVoices[] newArray(int size) {
			return new EffectVoices[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public EffectVoices createFromParcel(Parcel source) {
			EffectVoices getResult = new EffectVoices();
			// EffectVoice's class loader lets the Parcel resolve the element type. readArrayList
			// returns a raw list, which is why unchecked warnings are suppressed. A list written
			// as null comes back as null.
			getResult.setEffectVoice(source.readArrayList(EffectVoice.class.getClassLoader()));
			return getResult;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(effectVoice);
	}
	
	public ArrayList<EffectVoice> getEffectVoice() {
		return effectVoice;
	}
	
	public void setEffectVoice(ArrayList<EffectVoice> effectVoice) {
		this.effectVoice = effectVoice;
	}
}
