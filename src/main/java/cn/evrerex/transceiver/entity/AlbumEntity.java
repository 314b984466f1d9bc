/*
 * Holds one album's details (name, broadcaster, brief, various counters, creation and update
 * times, creator details, picture and audio lists, category and recommendation fields) and passes
 * them between Android components as a Parcel. writeToParcel writes 24 values in one fixed
 * sequence: the int id, fifteen strings, the picture and audio lists, then six more strings. The
 * CREATOR's createFromParcel reads them back in the same sequence through the setters. Any field
 * added, removed or reordered must be changed on both sides at the same position, or later values
 * will be read into the wrong fields.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class AlbumEntity implements Parcelable {

	/**
	 * The only numeric field; it goes through writeInt and readInt, while every other scalar is a
	 * string.
	 */
	private int id = 0;
	private String name = "";
	private String broadcaster = "";
	private String brief = "";
	/**
	 * The counters are kept as strings, so arithmetic or sorting on them needs a parse first; an
	 * unset counter is the empty string, not "0".
	 */
	private String audioCount = "";
	private String listenCount = "";
	private String downloadCount = "";
	private String subscribeCount = "";
	private String shareCount = "";
	private String commentCount = "";
	private String supportCount = "";
	private String createTime = "";
	private String updateTime = "";
	private String creatorUserId = "";
	private String creatorNickName = "";
	private String creatorHeadUrl = "";
	/**
	 * Both lists default to null, not to empty lists; a null written by writeList comes back as
	 * null from readArrayList.
	 */
	private ArrayList<PictureEntity> pictureList = null;
	private ArrayList<AudioEntity> audioList = null;
	private String issubscribed = "";
	private String className = "";
	private String url250x250 = "";
	/**
	 * Declared after className and url250x250 and written in that same spot, so the parcel order
	 * follows the field order.
	 */
	private String classId = "";
	private String recommName = "";
	private String recommCoverPic = "";

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCreatorNickName() {
		return creatorNickName;
	}

	public void setCreatorNickName(String creatorNickName) {
		this.creatorNickName = creatorNickName;
	}

	public String getCreatorHeadUrl() {
		return creatorHeadUrl;
	}

	public void setCreatorHeadUrl(String creatorHeadUrl) {
		this.creatorHeadUrl = creatorHeadUrl;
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

	/**
	 * Both getter and setter are annotated, so fastjson reads and writes this property under the
	 * JSON key "creator" instead of "creatorUserId".
	 */
	@JSONField(name="creator")
	public String getCreatorUserId() {
		return creatorUserId;
	}

	@JSONField(name="creator")
	public void setCreatorUserId(String creatorUserId) {
		this.creatorUserId = creatorUserId;
	}

	public String getIssubscribed() {
		return issubscribed;
	}

	public void setIssubscribed(String issubscribed) {
		this.issubscribed = issubscribed;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String classname) {
		this.className = classname;
	}

	public String getAudioCount() {
		return audioCount;
	}

	public void setAudioCount(String audioCount) {
		this.audioCount = audioCount;
	}

	public String getListenCount() {
		return listenCount;
	}

	public void setListenCount(String listenCount) {
		this.listenCount = listenCount;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getSubscribeCount() {
		return subscribeCount;
	}

	public void setSubscribeCount(String subscribeCount) {
		this.subscribeCount = subscribeCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public String getUrl250x250() {
		return url250x250;
	}

	public void setUrl250x250(String url250x250) {
		this.url250x250 = url250x250;
	}

	public String getRecommName() {
		return recommName;
	}

	public void setRecommName(String recommName) {
		this.recommName = recommName;
	}

	public String getRecommCoverPic() {
		return recommCoverPic;
	}

	public void setRecommCoverPic(String recommCoverPic) {
		this.recommCoverPic = recommCoverPic;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write sequence is id, then the strings from name through creatorHeadUrl, then
	 * pictureList and audioList, then issubscribed, className, url250x250, classId, recommName and
	 * recommCoverPic; createFromParcel depends on this exact order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(broadcaster);
		dest.writeString(brief);
		dest.writeString(audioCount);
		dest.writeString(listenCount);
		dest.writeString(downloadCount);
		dest.writeString(subscribeCount);
		dest.writeString(shareCount);
		dest.writeString(commentCount);
		dest.writeString(supportCount);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeString(creatorUserId);
		dest.writeString(creatorNickName);
		dest.writeString(creatorHeadUrl);
		dest.writeList(pictureList);
		dest.writeList(audioList);
		dest.writeString(issubscribed);
		dest.writeString(className);
		dest.writeString(url250x250);
		dest.writeString(classId);
		dest.writeString(recommName);
		dest.writeString(recommCoverPic);
	}

	public static final Parcelable.Creator<AlbumEntity> CREATOR = new Parcelable.Creator<AlbumEntity>() {
		public AlbumEntity createFromParcel(Parcel source) {
			AlbumEntity album = new AlbumEntity();
			// readInt first, to match the single writeInt that opens writeToParcel.
			album.setId(source.readInt());
			album.setName(source.readString());
			album.setBroadcaster(source.readString());
			album.setBrief(source.readString());
			album.setAudioCount(source.readString());
			album.setListenCount(source.readString());
			album.setDownloadCount(source.readString());
			album.setSubscribeCount(source.readString());
			album.setShareCount(source.readString());
			album.setCommentCount(source.readString());
			album.setSupportCount(source.readString());
			album.setCreateTime(source.readString());
			album.setUpdateTime(source.readString());
			album.setCreatorUserId(source.readString());
			album.setCreatorNickName(source.readString());
			album.setCreatorHeadUrl(source.readString());
			// Each list is read with its element class's loader so PictureEntity and AudioEntity
			// elements can be rebuilt; these two reads sit between creatorHeadUrl and
			// issubscribed, just as in writeToParcel.
			album.setPictureList(source.readArrayList(PictureEntity.class.getClassLoader()));
			album.setAudioList(source.readArrayList(AudioEntity.class.getClassLoader()));
			album.setIssubscribed(source.readString());
			album.setClassName(source.readString());
			album.setUrl250x250(source.readString());
			album.setClassId(source.readString());
			album.setRecommName(source.readString());
			album.setRecommCoverPic(source.readString());
			return album;
		}
		public AlbumEntity[] newArray(int size) {
			return new AlbumEntity[size];
		}
	};

	/**
	 * Returns the same static CREATOR, for callers that take it through a method instead of the
	 * field.
	 */
	public static Parcelable.Creator<AlbumEntity> getCreator() {
		return CREATOR;
	}
}
