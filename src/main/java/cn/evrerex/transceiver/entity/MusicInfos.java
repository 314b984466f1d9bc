/*
 * Wraps the systemVoice list of MusicInfo items so the list can cross an Android Parcel.
 * writeToParcel writes it with writeList, and CREATOR reads it back with readArrayList.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MusicInfos implements Parcelable{
	public ArrayList<MusicInfo> systemVoice;
	public static final Parcelable.Creator<MusicInfos> CREATOR = new Creator<MusicInfos>() {
		
		@Override
		public MusicInfos[] newArray(int size) {
			return new MusicInfos[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public MusicInfos createFromParcel(Parcel source) {
			MusicInfos getResult = new MusicInfos();
			// MusicInfo's class loader resolves the element type. The unchecked cast comes from
			// readArrayList returning a raw list, and a null list stays null.
			getResult.setSystemVoice(source.readArrayList(MusicInfo.class.getClassLoader()));
			return getResult;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(systemVoice);
	}
	
	public ArrayList<MusicInfo> getSystemVoice() {
		return systemVoice;
	}
	
	public void setSystemVoice(ArrayList<MusicInfo> systemVoice) {
		this.systemVoice = systemVoice;
	}
	
}
