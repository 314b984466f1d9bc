/*
 * Holds one subtopic as string fields plus four lists (pictures, broadcasters, audio, tags), with
 * getters, setters and Android Parcel support. writeToParcel flattens 21 strings and 4 lists in a
 * fixed sequence, and CREATOR.createFromParcel reads them back in that same sequence through the
 * setters, so the two must always be edited together. getSmallpic, getBigpic and getBigpics are
 * not stored: they are rebuilt from pictureList on every call. equals treats two subtopics as the
 * same item when either their id or their objectId matches.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * String fields start out non-null, but the setters store whatever they are given, so null can
 * enter through a setter or through createFromParcel.
 */
public class CircleSubtopic implements Parcelable{

    /**
     * 子主题ID
     */
    private String id = "";
    /**
     * 子主题标题
     */
    private String title = "";
    /**
     * 子主题文字内容
     */
    private String content = "";
    /**
     * 语音
     */
    private String voice = "";
    private String recordUrl = "";
    /**
     * 背景语音
     */
    private String backgroundVoiceUrl = "";
    /**
     * 点赞数量
     */
    private String supportcount = "";
    /**
     * 评论数量
     */
    private String commentcount = "";
    /**
     * 创建子主题的用户ID
     */
    private String creator = "";
    /**
     * 用户昵称
     */
    private String creatornickname = "";
    /**
     * 头像
     */
    private String creatorheadurl = "";
    /**
     * 创建子主题的时间
     */
    private String createtime = "";
    /**
     * 子主题的图片
     */
    private ArrayList<PictureList> pictureList;

    /**
     * 封面（头像）
     */
    private String cover = "";
    /**
     * 广播员类型
     */
    private String type = "";

    /**
     * 广播员姓名
     */
    private String name = "";
    /**
     * 广播员等级
     */
    private String level = "";

    /**
     * 主题下面的广播员
     */
    private ArrayList<BroadcasterList> broadcasterList;

    /**
     * Like the other three lists it starts as null. A null list survives a parcel round trip as
     * null, because writeList records the null and readArrayList returns null for it.
     */
    private ArrayList<AudioEntity> audioList;

    /**
     * 标签List
     */
    private ArrayList<TagInfo> tagList;

    /**
     * 子主题用户是否关注用户的标志
     */
    private String isAttention = "";
    
    /**
     * 广播员ID
     */
    private String objectId = "";
    
    /**
     * 子主题查询人是否订阅该子主题的标志
     */
    private String isSubscribed = "";
    
    /**
     * 子主题主题照片宽度
     */
    private String imgwidth = "";
    
    /**
     * 子主题主题照片高度
     */
    private String imgheight = "";
    
    /**
     * Returning 0 declares that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, so the output is the same whether or not the object is a return value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels carry no field names, only position. This is slot 1 of 25, and createFromParcel
        // must read each slot with the matching read call at the same position, or every later
        // value lands in the wrong field.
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
        // writeList writes each element with Parcel.writeValue, so every element must be a type
        // Parcel can write, or writing throws.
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
        dest.writeString(imgwidth);
        dest.writeString(imgheight);
    }

    /**
     * Android locates this public static field by its exact name when rebuilding a CircleSubtopic
     * from a Parcel, so the name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<CircleSubtopic> CREATOR = new Parcelable.Creator<CircleSubtopic>() {

        public CircleSubtopic createFromParcel(Parcel source) {
            // Starting from a new instance means every field is overwritten with what the parcel
            // holds, including nulls written for null fields or lists.
            CircleSubtopic getResult = new CircleSubtopic();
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
            // The class loader is used to resolve the element classes. readArrayList returns a raw
            // ArrayList, so the element type here is not checked at runtime.
            getResult.setPictureList(source.readArrayList(PictureList.class.getClassLoader()));
            getResult.setCover(source.readString());
            getResult.setType(source.readString());
            getResult.setName(source.readString());
            getResult.setLevel(source.readString());
            // The broadcaster, audio and tag lists follow the four strings read after pictureList,
            // mirroring the write order exactly.
            getResult.setBroadcasterList(source.readArrayList(BroadcasterList.class.getClassLoader()));
            getResult.setAudioList(source.readArrayList(AudioEntity.class.getClassLoader()));
            getResult.setTagList(source.readArrayList(TagInfo.class.getClassLoader()));
            getResult.setIsAttention(source.readString());
            getResult.setObjectId(source.readString());
            getResult.setIsSubscribed(source.readString());
            getResult.setImgwidth(source.readString());
            getResult.setImgheight(source.readString());
            return getResult;
        }

        // Parcel uses this when it needs an array of this type; the array slots start as null.
        public CircleSubtopic[] newArray(int size) {
            return new CircleSubtopic[size];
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

    /**
     * For the older screens: the small (180x180) URL of the first picture, "" when there is none.
     */
    public String getSmallpic() {
        // Both null and empty lists fall back to "", so callers need no null check.
        if (pictureList == null || pictureList.isEmpty()) {
            return "";
        }
        // Only the first picture is used, for example a three-picture list yields the small URL of
        // picture 0.
        return pictureList.get(0).getUrl180x180();
    }

    /**
     * For the older screens: the big (500x500) URL of the first picture, "" when there is none.
     */
    public String getBigpic() {
        // Same guard as getSmallpic, so the two getters agree on when a picture exists.
        if (pictureList == null || pictureList.isEmpty()) {
            return "";
        }
        return pictureList.get(0).getUrl500x500();
    }

    /**
     * For the older screens: the big (500x500) URLs of all pictures joined by ",", "" when there
     * is none.
     */
    public String getBigpics() {
        // The string is rebuilt on every call; nothing is cached, so later changes to pictureList
        // show up at once.
        StringBuilder bigpics = new StringBuilder();
        // A null list skips the loop and yields "", the same result as an empty list.
        if (pictureList != null) {
            for (PictureList picture : pictureList) {
                // The separator goes only between entries: with URLs a, b and c, the first pass
                // appends a, and the next two passes each add a comma first, giving "a,b,c" with
                // no trailing comma.
                if (bigpics.length() > 0) {
                    bigpics.append(",");
                }
                // A null URL from a picture is appended by StringBuilder as the text "null".
                bigpics.append(picture.getUrl500x500());
            }
        }
        return bigpics.toString();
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

    
    /**
     * There is no hashCode override alongside this, so hash-based collections still use identity
     * hashing.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null) {
            // Exact class comparison means a subclass instance never equals a CircleSubtopic, even
            // with matching ids.
            if (this.getClass() == obj.getClass()) {
                CircleSubtopic item = (CircleSubtopic)obj;
                // Either match is enough: equal ids with different objectIds, or different ids
                // with equal objectIds, both return true. This object's id must be non-null, and
                // its objectId too whenever the ids differ, or the call throws.
                if (this.getId().equals(item.getId())
                        || this.getObjectId().equals(item.getObjectId())) {
                    ret = true;
                }
            }
        }
        return ret;
    }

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
		// List fields are printed through ArrayList.toString, which in turn calls each element's
		// toString.
		return "CircleSubtopic [id=" + id + ", title=" + title + ", content="
				+ content + ", voice=" + voice + ", recordUrl=" + recordUrl
				+ ", backgroundVoiceUrl=" + backgroundVoiceUrl
				+ ", supportcount=" + supportcount + ", commentcount="
				+ commentcount + ", creator=" + creator + ", creatornickname="
				+ creatornickname + ", creatorheadurl=" + creatorheadurl
				+ ", createtime=" + createtime + ", pictureList=" + pictureList
				+ ", cover=" + cover + ", type=" + type + ", name=" + name
				+ ", level=" + level + ", broadcasterList=" + broadcasterList
				+ ", audioList=" + audioList + ", tagList=" + tagList
				+ ", isAttention=" + isAttention + ", objectId=" + objectId
				+ ", isSubscribed=" + isSubscribed + ", imgwidth=" + imgwidth
				+ ", imgheight=" + imgheight + "]";
	}



}
