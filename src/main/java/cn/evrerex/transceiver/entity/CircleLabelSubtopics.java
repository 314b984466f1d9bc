/*
 * Wraps a list of CircleSubtopic values so the list can be parcelled as one object. Only the
 * subTopic list goes into the parcel, and it is read back with CircleSubtopic's class loader.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CircleLabelSubtopics implements Parcelable{
	/**
	 * Starts null; a null list survives the parcel round trip as null.
	 */
	public ArrayList<CircleSubtopic> subTopic;

	public static final Parcelable.Creator<CircleLabelSubtopics> CREATOR = new Parcelable.Creator<CircleLabelSubtopics>() {
		public CircleLabelSubtopics createFromParcel(Parcel source) {
			CircleLabelSubtopics getResult = new CircleLabelSubtopics();
			getResult.setSubTopic(source.readArrayList(CircleSubtopic.class
					.getClassLoader()));
			return getResult;
		}

		public CircleLabelSubtopics[] newArray(int size) {
			return new CircleLabelSubtopics[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(subTopic);
	}

	public ArrayList<CircleSubtopic> getSubTopic() {
		return subTopic;
	}

	public void setSubTopic(ArrayList<CircleSubtopic> subTopic) {
		this.subTopic = subTopic;
	}
}
