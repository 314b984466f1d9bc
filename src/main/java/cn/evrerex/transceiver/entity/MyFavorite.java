/*
 * Holds one favourite entry as seventeen string fields, among them ids, names, a link and several
 * picture URLs, and moves it through an Android Parcel. writeToParcel writes the fields in
 * declaration order, and CREATOR reads them back in that same order into a fresh object. There is
 * no nested data, so the parcel is a flat run of strings in which only position tells each value
 * apart.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFavorite implements Parcelable{
	/**
	 * Every field starts as empty text. Values read from a parcel can still be null if null was
	 * written for them.
	 */
	private String id = "";
	private String name = "";
	private String type = "";
	private String description = "";
	private String addtime = "";
	private String linkurl = "";
	private String broadcaster = "";
	/**
	 * length and hz are kept as text; nothing here parses or validates them.
	 */
	private String length = "";
	private String backgroundimage = "";
	private String thumb = "";
	private String hz = "";
	private String logourl = "";
	private String smallpicurl = "";
	private String bigpicurl = "";
	private String albumid = "";
	private String liveName = "";
	private String livebroadcaster = "";
	
	public static final Parcelable.Creator<MyFavorite> CREATOR = new Creator<MyFavorite>() {
		
		@Override
		public MyFavorite[] newArray(int size) {
			return new MyFavorite[size];
		}
		
		@Override
		public MyFavorite createFromParcel(Parcel source) {
			MyFavorite getResult = new MyFavorite();
			// Reads follow writeToParcel position for position. Because every value is a string, a
			// mismatch does not fail; it silently puts each value into the wrong field. For
			// example, swapping the name and type reads would hand the name to type.
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setType(source.readString());
			getResult.setDescription(source.readString());
			getResult.setAddtime(source.readString());
			getResult.setLinkurl(source.readString());
			getResult.setBroadcaster(source.readString());
			getResult.setLength(source.readString());
			getResult.setBackgroundimage(source.readString());
			getResult.setThumb(source.readString());
			getResult.setHz(source.readString());
			getResult.setLogourl(source.readString());
			getResult.setSmallpicurl(source.readString());
			getResult.setBigpicurl(source.readString());
			getResult.setAlbumid(source.readString());
			getResult.setLiveName(source.readString());
			getResult.setLivebroadcaster(source.readString());
			return getResult;
		}
	};
	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the format CREATOR expects. A new field must take the same position in
		// both methods.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(description);
		dest.writeString(addtime);
		dest.writeString(linkurl);
		dest.writeString(broadcaster);
		dest.writeString(length);
		dest.writeString(backgroundimage);
		dest.writeString(thumb);
		dest.writeString(hz);
		dest.writeString(logourl);
		dest.writeString(smallpicurl);
		dest.writeString(bigpicurl);
		dest.writeString(albumid);
		dest.writeString(liveName);
		dest.writeString(livebroadcaster);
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
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getAddtime() {
		return addtime;
	}
	
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
	public String getLinkurl() {
		return linkurl;
	}
	
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	
	public String getBroadcaster() {
		return broadcaster;
	}
	
	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}
	
	public String getLength() {
		return length;
	}
	
	public void setLength(String length) {
		this.length = length;
	}
	
	public String getBackgroundimage() {
		return backgroundimage;
	}
	
	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}
	
	public String getThumb() {
		return thumb;
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	public String getHz() {
		return hz;
	}
	
	public void setHz(String hz) {
		this.hz = hz;
	}
	
	public String getLogourl() {
		return logourl;
	}
	
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	
	public String getSmallpicurl() {
		return smallpicurl;
	}
	
	public void setSmallpicurl(String smallpicurl) {
		this.smallpicurl = smallpicurl;
	}
	
	public String getBigpicurl() {
		return bigpicurl;
	}
	
	public void setBigpicurl(String bigpicurl) {
		this.bigpicurl = bigpicurl;
	}
	
	public String getAlbumid() {
		return albumid;
	}
	
	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}
	
	public String getLiveName() {
		return liveName;
	}
	
	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}
	
	public String getLivebroadcaster() {
		return livebroadcaster;
	}
	
	/**
	 * livebroadcaster is the last value in the parcel. A field appended after it only needs
	 * matching code at the end of writeToParcel and createFromParcel, with no existing position
	 * shifted.
	 */
	public void setLivebroadcaster(String livebroadcaster) {
		this.livebroadcaster = livebroadcaster;
	}
}
