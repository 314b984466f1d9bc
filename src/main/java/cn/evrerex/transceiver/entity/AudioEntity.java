/*
 * Carries one audio in three ways. The @Table and @Column annotations map it to a row of the
 * listening record table. The Parcelable methods move it between components. equals and hashCode
 * make copies with the same id interchangeable in collections. The parcel holds every field except
 * _id, in one fixed order that createFromParcel reads back.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.db.annotation.Column;
import com.app.db.annotation.Id;
import com.app.db.annotation.Table;

import java.util.ArrayList;

/**
 * One audio (episode) of an album, from the JSON replies and the legacy XML <item>. It is also
 * the row of the listening record table (ListenAudioImpl): the columns are the @Column fields,
 * _id is the row key and id is stored as audio_id. pictureList is not stored there.
 * playtime and playlength are local: when it was last played and how long.
 */
@Table(name = "AudioEntity")
public class AudioEntity implements Parcelable {
	/**
	 * Row key of the listening record table; not part of the reply or the parcel.
	 */
	@Id
	@Column(name = "_id")
	private int _id;
	/**
	 * The reply's id is stored as audio_id because _id is taken by the row key; it stays 0 until
	 * set.
	 */
	@Column(name = "audio_id")
	private int id = 0;
	@Column(name = "albumid")
	private String albumid = "";
	@Column(name = "name")
	private String name = "";
	@Column(name = "broadcaster")
	private String broadcaster = "";
	@Column(name = "url")
	private String url = "";
	@Column(name = "url100x100")
	private String url100x100 = "";
	@Column(name = "url500x500")
	private String url500x500 = "";
	@Column(name = "duration")
	private String duration = "";
	@Column(name = "listenCount")
	private String listenCount = "";
	@Column(name = "commentCount")
	private String commentCount = "";
	/**
	 * supportCount is an int while listenCount and commentCount are Strings, so each is set and
	 * read with a different type.
	 */
	@Column(name = "supportCount")
	private int supportCount = 0;
	@Column(name = "supported")
	private String supported = "";
	@Column(name = "iscollected")
	private String iscollected = "";
	@Column(name = "isShow")
	private String isShow = "";
	private ArrayList<PictureEntity> pictureList;
	@Column(name = "playtime")
	private String playtime = "";
	@Column(name = "playlength")
	private String playlength = "";

	public static final Parcelable.Creator<AudioEntity> CREATOR = new Parcelable.Creator<AudioEntity>() {

		@Override
		public AudioEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			AudioEntity getResult = new AudioEntity();
			// Each read must match the type and position of the matching write; a mismatch shifts
			// every later field.
			getResult.setId(source.readInt());
			getResult.setAlbumid(source.readString());
			getResult.setName(source.readString());
			getResult.setBroadcaster(source.readString());
			getResult.setUrl(source.readString());
			getResult.setUrl100x100(source.readString());
			getResult.setUrl500x500(source.readString());
			getResult.setDuration(source.readString());
			getResult.setListenCount(source.readString());
			getResult.setCommentCount(source.readString());
			getResult.setSupportCount(source.readInt());
			getResult.setSupported(source.readString());
			getResult.setIscollected(source.readString());
			getResult.setIsShow(source.readString());
			// PictureEntity's class loader lets the parcel rebuild the list items.
			getResult.setPictureList(source.readArrayList(PictureEntity.class
					.getClassLoader()));
			getResult.setPlaytime(source.readString());
			getResult.setPlaylength(source.readString());
			return getResult;
		}

		@Override
		public AudioEntity[] newArray(int size) {
			return new AudioEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// _id is not written, so a copy taken from a parcel has _id 0.
		dest.writeInt(id);
		dest.writeString(albumid);
		dest.writeString(name);
		dest.writeString(broadcaster);
		dest.writeString(url);
		dest.writeString(url100x100);
		dest.writeString(url500x500);
		dest.writeString(duration);
		dest.writeString(listenCount);
		dest.writeString(commentCount);
		dest.writeInt(supportCount);
		dest.writeString(supported);
		dest.writeString(iscollected);
		dest.writeString(isShow);
		// A null list is written as null and reads back as null.
		dest.writeList(pictureList);
		dest.writeString(playtime);
		dest.writeString(playlength);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl100x100() {
		return url100x100;
	}

	public void setUrl100x100(String url100x100) {
		this.url100x100 = url100x100;
	}

	public String getUrl500x500() {
		return url500x500;
	}

	public void setUrl500x500(String url500x500) {
		this.url500x500 = url500x500;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getListenCount() {
		return listenCount;
	}

	public void setListenCount(String listenCount) {
		this.listenCount = listenCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public int getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(int supportCount) {
		this.supportCount = supportCount;
	}

	public String getSupported() {
		return supported;
	}

	public void setSupported(String supported) {
		this.supported = supported;
	}

	public String getIscollected() {
		return iscollected;
	}

	public void setIscollected(String iscollected) {
		this.iscollected = iscollected;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public ArrayList<PictureEntity> getPictureList() {
		return pictureList;
	}

	public void setPictureList(ArrayList<PictureEntity> pictureList) {
		this.pictureList = pictureList;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getPlaylength() {
		return playlength;
	}

	public void setPlaylength(String playlength) {
		this.playlength = playlength;
	}

	/**
	 * Two audios are the same audio when their ids are equal; the play queue and the lists find
	 * the playing audio by this.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AudioEntity)) {
			return false;
		}
		// Only id counts: copies with different names or play times are equal, and two audios
		// whose id was never set (0) are also equal.
		return id == ((AudioEntity) o).id;
	}

	@Override
	public int hashCode() {
		// Uses only id, the same field as equals, so equal audios always share a hash.
		return id;
	}
}
