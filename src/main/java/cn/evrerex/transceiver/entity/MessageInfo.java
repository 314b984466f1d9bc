/*
 * Represents one message with eight string fields and moves it between Android components as a
 * Parcelable. writeToParcel writes id, title, content, createTime, from, type, objectId and url in
 * that order, and createFromParcel reads eight strings back by position. A field that is added,
 * removed or moved must therefore change in both methods at the same place.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the message list.
 */
public class MessageInfo implements Parcelable {
	/**
	 * All eight fields default to "", so a message missing any reply value still parcels as empty
	 * text, and a null set through a setter round-trips as null.
	 */
	private String id = "";
	private String title = "";
	private String content = "";
	/**
	 * createTime is kept as received text; no date parsing or format check happens here.
	 */
	private String createTime = "";
	private String from = "";
	/**
	 * type and objectId are plain strings here, and nothing in this class checks or interprets
	 * them.
	 */
	private String type = "";
	private String objectId = "";
	private String url = "";

	public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator<MessageInfo>() {

		@Override
		public MessageInfo createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			MessageInfo getResult = new MessageInfo();
			getResult.setId(source.readString());
			getResult.setTitle(source.readString());
			getResult.setContent(source.readString());
			getResult.setCreateTime(source.readString());
			getResult.setFrom(source.readString());
			getResult.setType(source.readString());
			getResult.setObjectId(source.readString());
			getResult.setUrl(source.readString());
			return getResult;
		}

		@Override
		public MessageInfo[] newArray(int size) {
			return new MessageInfo[size];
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
		dest.writeString(createTime);
		dest.writeString(from);
		dest.writeString(type);
		dest.writeString(objectId);
		dest.writeString(url);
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
