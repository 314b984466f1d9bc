/*
 * Describes one audio entry (id, name, broadcaster, duration, audio URL, creator id and nickname)
 * together with an Mp3Info list, and carries them through a Parcel. writeToParcel writes the seven
 * strings in declaration order and then the mp3 list last. The CREATOR reads the same eight values
 * in the same order into a new instance through the setters, so the two methods must change
 * together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CircleAlbumAudioList implements Parcelable {

	private String id = "";
	private String name = "";
	private String broadCaster = "";
	/**
	 * Kept as a string, not a number, so any time arithmetic needs a parse first.
	 */
	private String duration = "";
	private String audioUrl = "";
	private String creator = "";
	private String creatornickname = "";
	/**
	 * Unlike the string fields, this has no initial value and stays null until set; a null list is
	 * written as null and read back as null.
	 */
	private ArrayList<Mp3Info> mp3;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBroadCaster() {
		return broadCaster;
	}

	public void setBroadCaster(String broadCaster) {
		this.broadCaster = broadCaster;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatornickname() {
		return creatornickname;
	}

	public void setCreatornickname(String creatornickname) {
		this.creatornickname = creatornickname;
	}

	public ArrayList<Mp3Info> getMp3() {
		return mp3;
	}

	public void setMp3(ArrayList<Mp3Info> mp3) {
		this.mp3 = mp3;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(broadCaster);
		dest.writeString(duration);
		dest.writeString(audioUrl);
		dest.writeString(creator);
		dest.writeString(creatornickname);
		dest.writeList(mp3);
	}

	public static final Parcelable.Creator<CircleAlbumAudioList> CREATOR = new Parcelable.Creator<CircleAlbumAudioList>() {
		public CircleAlbumAudioList createFromParcel(Parcel source) {
			CircleAlbumAudioList getResult = new CircleAlbumAudioList();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setBroadCaster(source.readString());
			getResult.setDuration(source.readString());
			getResult.setAudioUrl(source.readString());
			getResult.setCreator(source.readString());
			getResult.setCreatornickname(source.readString());
			// Read last, with Mp3Info's class loader, matching the final writeList in
			// writeToParcel.
			getResult.setMp3(source.readArrayList(Mp3Info.class.getClassLoader()));
			return getResult;
		}
	
		public CircleAlbumAudioList[] newArray(int size) {
			return new CircleAlbumAudioList[size];
		}
	};

}
