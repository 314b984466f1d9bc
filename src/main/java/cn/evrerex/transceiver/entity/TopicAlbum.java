/*
 * Describes one album with its name, cover images, creator details, counts, flags and one nested
 * TopicList, all as strings except that nested object. It crosses Android components as a Parcel.
 * writeToParcel writes twenty-four strings and the nested TopicList in one fixed order, and
 * CREATOR reads them back in the same order through the setters. The two lists form one format, so
 * any change must be made in both. getCreator exposes the same CREATOR.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主题专辑
 * 
 */
public class TopicAlbum implements Parcelable {

	private String albumid = "";// 专辑Id
	private String name = "";// 专辑名
	private String cover = "";// 封面图URL
	private String broadcaster = "";// 创建者
	private String brief = "";// 简介
	/**
	 * The counts are kept as strings exactly as they are set, and nothing here parses them. A
	 * caller doing arithmetic must parse them and handle empty input itself.
	 */
	private String audiocount = "";// 节目数量
	private String hitcount = "";// 点击数量
	private String downloadcount = "";// 下载数量
	private String subscribecount = "";// 订阅数量
	private String updatetime = "";// 最近更新时间
	private String backgroundimage = "";// 头图
	/**
	 * This is the only field that is not a string. It starts as null and is written as a nested
	 * Parcelable, so it can travel as null.
	 */
	private TopicList topicList = null;// 专辑列表
	private String thumb = "";// 缩略图
	private String issubscribed = "";// 是否已订阅
	private String classname = "";// 分类名称
	private String userid = "";// 专辑创建者ID
	private String nickname = "";// 用户昵称
	private String headurl = "";// 用户头像
	private String cover180 = "";
	private String cover250 = "";
	private String isattention = "";// 是否已关注
	private String ranklistencount = "";// 当天收听数
	private String rankdownloadcount = "";// 当天下载数
	private String ranksubscribecount = "";// 当天订阅数
	private String rankcollectioncount = "";// 当天收藏数

	public String getAlbumid() {
		return albumid;
	}

	public String getAudiocount() {
		return audiocount;
	}

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public String getBrief() {
		return brief;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public String getClassname() {
		return classname;
	}

	public String getCover() {
		return cover;
	}

	public String getCover180() {
		return cover180;
	}

	public String getCover250() {
		return cover250;
	}

	public String getDownloadcount() {
		return downloadcount;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getHitcount() {
		return hitcount;
	}

	public String getIsattention() {
		return isattention;
	}

	public String getIssubscribed() {
		return issubscribed;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRankcollectioncount() {
		return rankcollectioncount;
	}

	public String getRankdownloadcount() {
		return rankdownloadcount;
	}

	public String getRanklistencount() {
		return ranklistencount;
	}

	public String getRanksubscribecount() {
		return ranksubscribecount;
	}

	public String getSubscribecount() {
		return subscribecount;
	}

	public String getThumb() {
		return thumb;
	}

	public TopicList getTopicList() {
		return topicList;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getUserid() {
		return userid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public void setAudiocount(String audiocount) {
		this.audiocount = audiocount;
	}

	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCover180(String cover180) {
		this.cover180 = cover180;
	}

	public void setCover250(String cover250) {
		this.cover250 = cover250;
	}

	public void setDownloadcount(String downloadcount) {
		this.downloadcount = downloadcount;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public void setHitcount(String hitcount) {
		this.hitcount = hitcount;
	}

	public void setIsattention(String isattention) {
		this.isattention = isattention;
	}

	public void setIssubscribed(String issubscribed) {
		this.issubscribed = issubscribed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRankcollectioncount(String rankcollectioncount) {
		this.rankcollectioncount = rankcollectioncount;
	}

	public void setRankdownloadcount(String rankdownloadcount) {
		this.rankdownloadcount = rankdownloadcount;
	}

	public void setRanklistencount(String ranklistencount) {
		this.ranklistencount = ranklistencount;
	}

	public void setRanksubscribecount(String ranksubscribecount) {
		this.ranksubscribecount = ranksubscribecount;
	}

	public void setSubscribecount(String subscribecount) {
		this.subscribecount = subscribecount;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setTopicList(TopicList topicList) {
		this.topicList = topicList;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field carries a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The strings are written in the same order that createFromParcel reads them, so inserting
		// a field anywhere shifts every later read.
		dest.writeString(albumid);
		dest.writeString(name);
		dest.writeString(cover);
		dest.writeString(broadcaster);
		dest.writeString(brief);
		dest.writeString(audiocount);
		dest.writeString(hitcount);
		dest.writeString(downloadcount);
		dest.writeString(subscribecount);
		dest.writeString(updatetime);
		dest.writeString(backgroundimage);
		// writeParcelable records the object's class name before its data, or writes a null marker
		// when topicList is null. The flags value 0 passes no write options on to
		// TopicList.writeToParcel.
		dest.writeParcelable(topicList, 0);
		dest.writeString(thumb);
		dest.writeString(issubscribed);
		dest.writeString(classname);
		dest.writeString(userid);
		dest.writeString(nickname);
		dest.writeString(headurl);
		dest.writeString(cover180);
		dest.writeString(cover250);
		dest.writeString(isattention);
		dest.writeString(ranklistencount);
		dest.writeString(rankdownloadcount);
		dest.writeString(ranksubscribecount);
		dest.writeString(rankcollectioncount);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TopicAlbum createFromParcel(Parcel source) {
			TopicAlbum item = new TopicAlbum();
			item.setAlbumid(source.readString());
			item.setName(source.readString());
			item.setCover(source.readString());
			item.setBroadcaster(source.readString());
			item.setBrief(source.readString());
			item.setAudiocount(source.readString());
			item.setHitcount(source.readString());
			item.setDownloadcount(source.readString());
			item.setSubscribecount(source.readString());
			item.setUpdatetime(source.readString());
			item.setBackgroundimage(source.readString());
			// readParcelable uses TopicList's class loader to resolve the recorded class name and
			// returns null when null was written, so this cast holds in either case. This must
			// stay the twelfth read to match its position in writeToParcel.
			item.setTopicList((TopicList) source.readParcelable(TopicList.class
					.getClassLoader()));
			item.setThumb(source.readString());
			item.setIssubscribed(source.readString());
			item.setClassname(source.readString());
			item.setUserid(source.readString());
			item.setNickname(source.readString());
			item.setHeadurl(source.readString());
			item.setCover180(source.readString());
			item.setCover250(source.readString());
			item.setIsattention(source.readString());
			item.setRanklistencount(source.readString());
			item.setRankdownloadcount(source.readString());
			item.setRanksubscribecount(source.readString());
			item.setRankcollectioncount(source.readString());
			// Each of the twenty-five reads has called a setter, so no default from the field
			// declarations survives in the returned item.
			return item;
		}

		@Override
		public TopicAlbum[] newArray(int size) {
			// Lets Parcel build a typed array of the given size, with every slot null.
			return new TopicAlbum[size];
		}

	};

	/**
	 * Returns the same static CREATOR for callers that want to reach the reader through a method.
	 */
	public static Parcelable.Creator getCreator() {
		return CREATOR;
	}
}
