package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the subtopic comment list reply. The list is the whole parcel content.
 */
public class SubtopicComments implements Parcelable {
	public ArrayList<Comment> comment;

	public static final Parcelable.Creator<SubtopicComments> CREATOR = new Parcelable.Creator<SubtopicComments>() {

		@Override
		public SubtopicComments createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SubtopicComments getResult = new SubtopicComments();
			getResult.setComment(source.readArrayList(Comment.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public SubtopicComments[] newArray(int size) {
			return new SubtopicComments[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(comment);
	}

	public ArrayList<Comment> getComment() {
		return comment;
	}

	public void setComment(ArrayList<Comment> comment) {
		this.comment = comment;
	}
}
