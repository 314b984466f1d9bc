/*
 * Carries one radio programme's ids, name, announcer, start and end time strings, play address and
 * favourite flag, and moves through Android's Parcel in a fixed field order. Equality and hashing
 * depend on the play field alone. Collections therefore treat two items with the same play string
 * as one item, whatever their ids or times.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电台节目
 * 
 * 
 */
public class RadioItem implements Parcelable {

	/**
	 * id and channelid start as "-1" rather than empty, while every other field starts empty.
	 */
	private String id = "-1";// 电台ID
	private String channelid = "-1";// 频道ID
	private String itemname = "";// 节目名称
	private String broadcaster = "";// 播音员
	private String begintime = "";// 开始时间
	private String endtime = "";// 结束时间
	private String play = "";// 播放地址
	private String userfav = "";// 是否收藏

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RadioItem)) {
			return false;
		}
		RadioItem radioItem = (RadioItem) o;
		// Only play is compared, so items with ids "1" and "2" but the same play string are equal;
		// this keeps equals consistent with hashCode.
		return this.play.equals(radioItem.play);
	}

	@Override
	public int hashCode() {
		// Hashes play to match equals; a null play hashes to 0.
		return play == null ? 0 : play.hashCode();
	}

	public String getBegintime() {
		return begintime;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getId() {
		return id;
	}

	public String getItemname() {
		return itemname;
	}

	public String getPlay() {
		return play;
	}

	public String getUserfav() {
		return userfav;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setPlay(String play) {
		this.play = play;
	}

	public void setUserfav(String userfav) {
		this.userfav = userfav;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The eight writes follow the order in which createFromParcel reads, so both lists must
		// change together.
		dest.writeString(id);
		dest.writeString(channelid);
		dest.writeString(itemname);
		dest.writeString(broadcaster);
		dest.writeString(begintime);
		dest.writeString(endtime);
		dest.writeString(play);
		dest.writeString(userfav);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public RadioItem createFromParcel(Parcel source) {
			// Rebuilds the item through its setters, so a field written as null comes back as null
			// instead of its declared default.
			RadioItem item = new RadioItem();
			item.setId(source.readString());
			item.setChannelid(source.readString());
			item.setItemname(source.readString());
			item.setBroadcaster(source.readString());
			item.setBegintime(source.readString());
			item.setEndtime(source.readString());
			item.setPlay(source.readString());
			item.setUserfav(source.readString());
			return item;
		}

		@Override
		public RadioItem[] newArray(int size) {
			return new RadioItem[size];
		}
	};
}
