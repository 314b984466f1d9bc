package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The feedback introduction (config/feedbackIntroduce.xml). getResponse() names the XML element
 * the parser reads; no field of it is read.
 */
public class FeedbackIntroduce implements Parcelable {
	private String response = "response";

	public static final Parcelable.Creator<FeedbackIntroduce> CREATOR = new Parcelable.Creator<FeedbackIntroduce>() {

		@Override
		public FeedbackIntroduce createFromParcel(Parcel source) {
			return new FeedbackIntroduce();
		}

		@Override
		public FeedbackIntroduce[] newArray(int size) {
			return new FeedbackIntroduce[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public String getResponse() {
		return response;
	}
}
