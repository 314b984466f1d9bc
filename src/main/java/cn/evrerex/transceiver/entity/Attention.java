/*
 * Holds one followed user's id, nickname, head picture address and signature. It passes them
 * between components as a Parcelable whose four strings are written and read in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user the viewed user follows.
 */
public class Attention implements Parcelable {
	/**
	 * All fields are empty strings until a setter or the parcel sets them; the setters accept
	 * null.
	 */
	private String id = "";
	private String nickname = "";
	private String headurl = "";
	private String signature = "";

	public static final Parcelable.Creator<Attention> CREATOR = new Parcelable.Creator<Attention>() {

		@Override
		public Attention createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			Attention getResult = new Attention();
			getResult.setId(source.readString());
			getResult.setNickname(source.readString());
			getResult.setHeadurl(source.readString());
			getResult.setSignature(source.readString());
			return getResult;
		}

		@Override
		public Attention[] newArray(int size) {
			return new Attention[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order and the one in createFromParcel must stay in step; a new field needs a write
		// and a read at the same position.
		dest.writeString(id);
		dest.writeString(nickname);
		dest.writeString(headurl);
		dest.writeString(signature);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
