/*
 * Holds one banner's id, name, type, link, text, pictures and audios. It parcels them in one fixed
 * order that createFromParcel reads back.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A banner of the featured page. type: 0 single audio, 1 album, 2 link, 3 text, 4 event,
 * 5 circle. The picture is pictureList[0].
 */
public class BannerEntity implements Parcelable {
	private String id = "";
	private String name = "";
	/**
	 * Defaults to 0, which the class comment lists as a single audio.
	 */
	private int type = 0;
	private String url = "";
	private String content = "";
	/**
	 * Both lists are null until set and are parcelled as null.
	 */
	private ArrayList<PictureEntity> pictureList;
	private ArrayList<AudioEntity> audioList;

	public static final Parcelable.Creator<BannerEntity> CREATOR = new Parcelable.Creator<BannerEntity>() {

		@Override
		public BannerEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			BannerEntity getResult = new BannerEntity();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setType(source.readInt());
			getResult.setUrl(source.readString());
			getResult.setContent(source.readString());
			// Each list is read with its own element class loader; swapping the two reads would
			// put pictures into audioList.
			getResult.setPictureList(source.readArrayList(PictureEntity.class
					.getClassLoader()));
			getResult.setAudioList(source.readArrayList(AudioEntity.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public BannerEntity[] newArray(int size) {
			return new BannerEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		// type is the only int, so this writeInt must pair with the readInt at the same position.
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(content);
		dest.writeList(pictureList);
		dest.writeList(audioList);
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<PictureEntity> getPictureList() {
		return pictureList;
	}

	public void setPictureList(ArrayList<PictureEntity> pictureList) {
		this.pictureList = pictureList;
	}

	public ArrayList<AudioEntity> getAudioList() {
		return audioList;
	}

	public void setAudioList(ArrayList<AudioEntity> audioList) {
		this.audioList = audioList;
	}
}
