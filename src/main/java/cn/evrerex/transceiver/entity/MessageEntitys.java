package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the message list reply. The list is the whole parcel content.
 */
public class MessageEntitys implements Parcelable {
	public ArrayList<MessageInfo> message;

	public static final Parcelable.Creator<MessageEntitys> CREATOR = new Parcelable.Creator<MessageEntitys>() {

		@Override
		public MessageEntitys createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			MessageEntitys getResult = new MessageEntitys();
			getResult.setMessage(source.readArrayList(MessageInfo.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public MessageEntitys[] newArray(int size) {
			return new MessageEntitys[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(message);
	}

	public ArrayList<MessageInfo> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<MessageInfo> message) {
		this.message = message;
	}
}
