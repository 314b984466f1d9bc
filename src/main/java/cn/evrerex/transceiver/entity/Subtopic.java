/*
 * Models one subtopic: text, voice and background audio URLs, counts, creator details, cover and
 * recommendation data, image size, pictures and tags, all held as strings except the two lists. It
 * moves between Android components as a Parcelable: writeToParcel flattens every field in a fixed
 * sequence, and CREATOR.createFromParcel builds a new instance by reading that same sequence back
 * through the setters. Identity is by id alone, so equals and hashCode treat any two instances
 * with the same id as interchangeable in collections.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 子话题
 */
public class Subtopic implements Parcelable {
	/**
	 * String fields default to empty strings, while pictureList and tagList stay null until they
	 * are set.
	 */
	private String id = "";
	private String title = "";// 子话题标题
	private String content = "";// 子话题内容
	private String voice = "";// 子话题录音
	private String recordUrl = "";
	private String backgroundVoiceUrl = "";
	private String supportcount = "";
	private String commentcount = "";
	private String creator = "";
	private String creatornickname = "";
	private String creatorheadurl = "";
	private String createtime = "";
	private String coverPic = "";
	private String recommName = "";//推荐页name
	private String recommCoverPic = "";//推荐页封面图片
	private String isAttention = "";//是否关注
	private String recommContent = "";//推荐页的话题内容
	private String imgwidth = "";//宽
	private String imgheight = "";//高
	/**
	 * Written with writeList and read with readArrayList, so each element must be a type Parcel
	 * can write, and a null list comes back as null.
	 */
	private ArrayList<PictureList> pictureList;// 图片
	private ArrayList<TagInfo> tagList;//标签

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout: the two lists sit between createtime and coverPic
		// and between recommCoverPic and isAttention. Any field added, removed or moved must
		// change createFromParcel the same way, or every later read picks up the wrong value.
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
		dest.writeString(coverPic);
		dest.writeString(recommName);
		dest.writeString(recommCoverPic);
		dest.writeList(tagList);
		dest.writeString(isAttention);
		dest.writeString(recommContent);
		dest.writeString(imgwidth);
		dest.writeString(imgheight);

	}

	/**
	 * CREATOR is the static field Android looks up by name to rebuild Subtopic instances and
	 * arrays from a parcel.
	 */
	public static final Parcelable.Creator<Subtopic> CREATOR = new Parcelable.Creator<Subtopic>() {
		@Override
		public Subtopic createFromParcel(Parcel source) {
			Subtopic getResult = new Subtopic();
			// Reads mirror writeToParcel exactly; for example, swapping the reads of title and
			// content would silently exchange those two values.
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
			// The element class's loader lets the parcel find the classes of the list elements
			// while rebuilding them.
			getResult.setPictureList(source.readArrayList(PictureList.class
					.getClassLoader()));
			getResult.setCoverPic(source.readString());
			getResult.setRecommName(source.readString());
			getResult.setRecommCoverPic(source.readString());
			getResult.setTagList(source
					.readArrayList(TagInfo.class.getClassLoader()));
			getResult.setIsAttention(source.readString());
			getResult.setRecommContent(source.readString());
			getResult.setImgwidth(source.readString());
			getResult.setImgheight(source.readString());

			return getResult;
		}

		@Override
		public Subtopic[] newArray(int size) {
			return new Subtopic[size];
		}
	};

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

	public ArrayList<PictureList> getPictureList() {
		return pictureList;
	}

	public void setPictureList(ArrayList<PictureList> pictureList) {
		this.pictureList = pictureList;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public ArrayList<TagInfo> getTagList() {
		return tagList;
	}

	public String getRecommName() {
		return recommName;
	}

	public void setRecommName(String recommName) {
		this.recommName = recommName;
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

	public String getRecommContent() {
		return recommContent;
	}

	public void setRecommContent(String recommContent) {
		this.recommContent = recommContent;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Subtopic other = (Subtopic) obj;
		if (this.getId().equals(other.getId())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getRecommCoverPic() {
		return recommCoverPic;
	}

	public void setRecommCoverPic(String recommCoverPic) {
		this.recommCoverPic = recommCoverPic;
	}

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
		return "Subtopic [id=" + id + ", title=" + title + ", content="
				+ content + ", voice=" + voice + ", recordUrl=" + recordUrl
				+ ", backgroundVoiceUrl=" + backgroundVoiceUrl
				+ ", supportcount=" + supportcount + ", commentcount="
				+ commentcount + ", creator=" + creator + ", creatornickname="
				+ creatornickname + ", creatorheadurl=" + creatorheadurl
				+ ", createtime=" + createtime + ", pictureList=" + pictureList
				+ ", coverPic=" + coverPic + ", recommName=" + recommName
				+ ", recommCoverPic=" + recommCoverPic + ", tagList=" + tagList
				+ ", isAttention=" + isAttention + ", recommContent="
				+ recommContent + ", imgwidth=" + imgwidth + ", imgheight="
				+ imgheight + "]";
	}

	
	
}
