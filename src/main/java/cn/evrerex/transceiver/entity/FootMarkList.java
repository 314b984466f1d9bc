/*
 * Holds one footmark record and moves it through an Android Parcel. The record has text fields
 * such as title, content, voice and cover; counters and image sizes kept as strings; creator
 * details; and six nested lists, among them PictureList, TagInfo, FootMarkSupport and
 * FootMarkComment entries. writeToParcel writes all 27 fields in declaration order, and CREATOR
 * rebuilds a new object by reading them back in exactly that order, so the two methods form one
 * format. equals treats two records as the same when either their id or their objectId matches,
 * and ArrayList lookups such as contains, indexOf and remove use that test.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FootMarkList implements Parcelable{
	/**
	 * Every String field defaults to empty text, so getters on a freshly built object do not
	 * return null. Setters and CREATOR can still store null, because readString returns null for a
	 * string written as null.
	 */
	private String id = "";
	private String title = "";
	private String content = "";
	private String voice = "";
	private String recordUrl = "";
	private String backgroundVoiceUrl = "";
	/**
	 * supportcount and commentcount, like imgwidth and imgheight further down, hold numbers as
	 * text. Nothing in this class parses or checks them.
	 */
	private String supportcount = "";
	private String commentcount = "";
	private String creator = "";
	private String creatornickname = "";
	private String creatorheadurl = "";
	private String createtime = "";
	/**
	 * Unlike the strings, the six list fields start as null rather than empty, so code that walks
	 * them must check first. A null list is written as null and read back as null.
	 */
	private ArrayList<PictureList> pictureList;
	private String cover = "";
	private String type = "";
	private String name = "";
	private String level = "";
	private ArrayList<BroadcasterList> broadcasterList;
	private ArrayList<AudioEntity> audioList;
	private ArrayList<TagInfo> tagList;
	private String isAttention = "";
	private String objectId = "";
	private String isSubscribed = "";
	private ArrayList<FootMarkSupport> supportList;
	private ArrayList<FootMarkComment> commentList;
	private String imgwidth = "";
	private String imgheight = "";
	
	public static final Parcelable.Creator<FootMarkList> CREATOR = new Creator<FootMarkList>() {
		
		@Override
		public FootMarkList[] newArray(int size) {
			return new FootMarkList[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public FootMarkList createFromParcel(Parcel source) {
			// Each read must mirror the write at the same position in writeToParcel, using
			// readString for strings and readArrayList for lists. Adding, removing or reordering a
			// field on one side only shifts every later value into the wrong field; for example,
			// title would receive content.
			FootMarkList getResult = new FootMarkList();
			getResult.setId(source.readString());
			getResult.setTitle(source.readString());
			getResult.setContent(source.readString());
			getResult.setVoice(source.readString());
			getResult.setRecordUrl(source.readString());
			getResult.setBackgroundVoiceUrl(source.readString());
			getResult.setSupportcount(source.readString());
			getResult.setCommentcount(source.readString());
			getResult.setCreator(source.readString());
			getResult.setCreatornickname(source.readString());
			getResult.setCreatorheadurl(source.readString());
			getResult.setCreatetime(source.readString());
			// Each nested list uses its element class's loader so the Parcel can find and rebuild
			// those element types. The raw list result is why unchecked warnings are suppressed.
			getResult.setPictureList(source.readArrayList(PictureList.class.getClassLoader()));
			getResult.setCover(source.readString());
			getResult.setType(source.readString());
			getResult.setName(source.readString());
			getResult.setLevel(source.readString());
			getResult.setBroadcasterList(source.readArrayList(BroadcasterList.class.getClassLoader()));
			getResult.setAudioList(source.readArrayList(AudioEntity.class.getClassLoader()));
			getResult.setTagList(source.readArrayList(TagInfo.class.getClassLoader()));
			getResult.setIsAttention(source.readString());
			getResult.setObjectId(source.readString());
			getResult.setIsSubscribed(source.readString());
			getResult.setSupportList(source.readArrayList(FootMarkSupport.class.getClassLoader()));
			// Comment entries are rebuilt one by one, each carrying its own picture list, so the
			// whole comment thread travels inside this record's parcel.
			getResult.setCommentList(source.readArrayList(FootMarkComment.class.getClassLoader()));
			getResult.setImgwidth(source.readString());
			getResult.setImgheight(source.readString());
			return getResult;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the format CREATOR reads. A new field needs the same position in both
		// methods, and appending it after imgheight leaves all existing positions unchanged.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(voice);
		dest.writeString(recordUrl);
		dest.writeString(backgroundVoiceUrl);
		dest.writeString(supportcount);
		dest.writeString(commentcount);
		dest.writeString(creator);
		dest.writeString(creatornickname);
		dest.writeString(creatorheadurl);
		dest.writeString(createtime);
		dest.writeList(pictureList);
		dest.writeString(cover);
		dest.writeString(type);
		dest.writeString(name);
		dest.writeString(level);
		dest.writeList(broadcasterList);
		dest.writeList(audioList);
		dest.writeList(tagList);
		dest.writeString(isAttention);
		dest.writeString(objectId);
		dest.writeString(isSubscribed);
		dest.writeList(supportList);
		dest.writeList(commentList);
		dest.writeString(imgwidth);
		dest.writeString(imgheight);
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
	
	public String getVoice() {
		return voice;
	}
	
	public void setVoice(String voice) {
		this.voice = voice;
	}
	
	public String getRecordUrl() {
		return recordUrl;
	}
	
	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}
	
	public String getBackgroundVoiceUrl() {
		return backgroundVoiceUrl;
	}
	
	public void setBackgroundVoiceUrl(String backgroundVoiceUrl) {
		this.backgroundVoiceUrl = backgroundVoiceUrl;
	}
	
	public String getSupportcount() {
		return supportcount;
	}
	
	public void setSupportcount(String supportcount) {
		this.supportcount = supportcount;
	}
	
	public String getCommentcount() {
		return commentcount;
	}
	
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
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
	
	public String getCreatorheadurl() {
		return creatorheadurl;
	}
	
	public void setCreatorheadurl(String creatorheadurl) {
		this.creatorheadurl = creatorheadurl;
	}
	
	public String getCreatetime() {
		return createtime;
	}
	
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	/**
	 * Returns the stored list itself, so changes made through the returned reference alter this
	 * record.
	 */
	public ArrayList<PictureList> getPictureList() {
		return pictureList;
	}
	
	public void setPictureList(ArrayList<PictureList> pictureList) {
		this.pictureList = pictureList;
	}
	
	public String getCover() {
		return cover;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getLevel() {
		return level;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}
	
	public ArrayList<BroadcasterList> getBroadcasterList() {
		return broadcasterList;
	}
	
	public void setBroadcasterList(ArrayList<BroadcasterList> broadcasterList) {
		this.broadcasterList = broadcasterList;
	}
	
	public ArrayList<AudioEntity> getAudioList() {
		return audioList;
	}
	
	public void setAudioList(ArrayList<AudioEntity> audioList) {
		this.audioList = audioList;
	}
	
	public ArrayList<TagInfo> getTagList() {
		return tagList;
	}
	
	public void setTagList(ArrayList<TagInfo> tagList) {
		this.tagList = tagList;
	}
	
	public String getIsAttention() {
		return isAttention;
	}
	
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equal only when the other object has exactly this class and either the ids or the
		// objectIds match. For example, A with id "7" and objectId "x" equals B with id "9" and
		// objectId "x", because the objectIds agree. Using getClass() instead of instanceof keeps
		// subclasses from matching.
		boolean result = false;
		if (obj != null && getClass() == obj.getClass()){
			if (this.getId().equals(((FootMarkList)obj).getId())
					|| this.getObjectId().equals(((FootMarkList)obj).getObjectId()))
				result = true;
		}
		return result;
	}
	/**
	 * objectId is the second key that equals compares, and it is checked only when the ids differ.
	 */
	public String getObjectId() {
		return objectId;
	}
	
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public String getIsSubscribed() {
		return isSubscribed;
	}
	
	public void setIsSubscribed(String isSubscribed) {
		this.isSubscribed = isSubscribed;
	}
	
	public ArrayList<FootMarkSupport> getSupportList() {
		return supportList;
	}
	
	public void setSupportList(ArrayList<FootMarkSupport> supportList) {
		this.supportList = supportList;
	}
	
	public ArrayList<FootMarkComment> getCommentList() {
		return commentList;
	}
	
	public void setCommentList(ArrayList<FootMarkComment> commentList) {
		this.commentList = commentList;
	}
	
	/**
	 * imgwidth and imgheight are the last two values in the parcel, after the comment list.
	 */
	public String getImgwidth() {
		return imgwidth;
	}
	
	public void setImgwidth(String imgwidth) {
		this.imgwidth = imgwidth;
	}
	
	public String getImgheight() {
		return imgheight;
	}
	
	public void setImgheight(String imgheight) {
		this.imgheight = imgheight;
	}
	@Override
	public String toString() {
		// Nested lists print through their own toString, so their entries appear however those
		// classes render themselves.
		return "FootMarkList [id=" + id + ", title=" + title + ", content=" + content
				+ ", voice=" + voice + ", recordUrl=" + recordUrl
				+ ", backgroundVoiceUrl=" + backgroundVoiceUrl + ", supportcount="
				+ supportcount + ", commentcount=" + commentcount + ", creator="
				+ creator + ", creatornickname=" + creatornickname
				+ ", creatorheadurl=" + creatorheadurl + ", createtime="
				+ createtime + ", pictureList=" + pictureList + ", cover=" + cover
				+ ", type=" + type + ", name=" + name + ", level=" + level
				+ ", broadcasterList=" + broadcasterList + ", audioList="
				+ audioList + ", tagList=" + tagList + ", isAttention="
				+ isAttention + ", objectId=" + objectId + ", isSubscribed="
				+ isSubscribed + ", supportList=" + supportList + ", commentList="
				+ commentList + ", imgwidth=" + imgwidth + ", imgheight="
				+ imgheight + "]";
	}
	
	
}
