/*
 * Holds one topic of a school circle as seven strings that can cross Android component boundaries
 * as a Parcelable. writeToParcel writes id, title, content, both picture URLs, the sub-topic count
 * and circlename in that order. createFromParcel reads them back by position, so the seventh read
 * yields circlename only while both methods keep the same sequence.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic of a school circle. circlename is filled by the parser, not by the reply.
 */
public class CircleTopic implements Parcelable {
	/**
	 * The "" defaults mean unset fields parcel as empty strings, while a field set to null parcels
	 * and comes back as null.
	 */
	private String id = "";
	private String title = "";
	private String content = "";
	private String smallpic = "";
	private String bigpic = "";
	/**
	 * The count stays text, e.g. "3", with no numeric check here.
	 */
	private String subtopiccount = "";
	private String circlename = "";

	public static final Parcelable.Creator<CircleTopic> CREATOR = new Parcelable.Creator<CircleTopic>() {

		@Override
		public CircleTopic createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			CircleTopic getResult = new CircleTopic();
			getResult.setId(source.readString());
			getResult.setTitle(source.readString());
			getResult.setContent(source.readString());
			getResult.setSmallpic(source.readString());
			getResult.setBigpic(source.readString());
			getResult.setSubtopiccount(source.readString());
			getResult.setCirclename(source.readString());
			return getResult;
		}

		@Override
		public CircleTopic[] newArray(int size) {
			return new CircleTopic[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(smallpic);
		dest.writeString(bigpic);
		dest.writeString(subtopiccount);
		// Written last and read last, so inserting a field before it in only one method would
		// shift every later read by one string.
		dest.writeString(circlename);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public String getSubtopiccount() {
		return subtopiccount;
	}

	public void setSubtopiccount(String subtopiccount) {
		this.subtopiccount = subtopiccount;
	}

	public String getCirclename() {
		return circlename;
	}

	public void setCirclename(String circlename) {
		this.circlename = circlename;
	}
}
