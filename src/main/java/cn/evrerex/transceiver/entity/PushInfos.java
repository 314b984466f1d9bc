/*
 * Holds one push message (type, url, title, content, objectid and pollinginterval) and parcels it
 * as six strings in that order. createFromParcel reads them back in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message (XML <response>). pollinginterval is the next poll in minutes, type picks
 * the action.
 */
public class PushInfos implements Parcelable {
	/**
	 * Every field defaults to "", so a message without some element still parcels as empty text,
	 * and a null set through a setter round-trips as null.
	 */
	private String type = "";
	private String url = "";
	private String title = "";
	private String content = "";
	private String objectid = "";
	/**
	 * Kept as text, e.g. "30". Nothing here converts it to a number, so empty or non-numeric text
	 * is not rejected.
	 */
	private String pollinginterval = "";

	public static final Parcelable.Creator<PushInfos> CREATOR = new Parcelable.Creator<PushInfos>() {

		@Override
		public PushInfos createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			PushInfos getResult = new PushInfos();
			getResult.setType(source.readString());
			getResult.setUrl(source.readString());
			getResult.setTitle(source.readString());
			getResult.setContent(source.readString());
			getResult.setObjectid(source.readString());
			getResult.setPollinginterval(source.readString());
			return getResult;
		}

		@Override
		public PushInfos[] newArray(int size) {
			return new PushInfos[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(objectid);
		// Written last and read last, so a field added before it on one side only would shift this
		// value into a different setter.
		dest.writeString(pollinginterval);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getPollinginterval() {
		return pollinginterval;
	}

	public void setPollinginterval(String pollinginterval) {
		this.pollinginterval = pollinginterval;
	}
}
