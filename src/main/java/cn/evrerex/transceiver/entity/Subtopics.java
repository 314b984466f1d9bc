/*
 * Wraps a list of Subtopic objects as a single Parcelable; writeToParcel flattens the list and
 * CREATOR rebuilds it inside a new wrapper.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Subtopics implements Parcelable {
	public ArrayList<Subtopic> subTopic;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(subTopic);
	}

	public static final Parcelable.Creator<Subtopics> CREATOR = new Parcelable.Creator<Subtopics>() {
		@Override
		public Subtopics createFromParcel(Parcel source) {
			Subtopics getResult = new Subtopics();
			// Subtopic's class loader lets the parcel find the element classes; a list that was
			// null when written comes back null.
			getResult.setSubTopic(source.readArrayList(Subtopic.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public Subtopics[] newArray(int size) {
			return new Subtopics[size];
		}
	};

	public ArrayList<Subtopic> getSubTopic() {
		return subTopic;
	}

	public void setSubTopic(ArrayList<Subtopic> subTopic) {
		this.subTopic = subTopic;
	}

}
