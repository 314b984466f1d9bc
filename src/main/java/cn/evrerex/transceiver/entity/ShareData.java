/*
 * Bundles eight text values for a share action: a title, a body text, two picture fields and four
 * link fields. writeToParcel emits them in declaration order, and createFromParcel reads them back
 * through the setters in that order, so the eight readString calls must line up with the eight
 * writeString calls.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: title, text and the links and pictures ThirdPartyShare picks from.
 */
public class ShareData implements Parcelable {
	/**
	 * All eight fields start as empty strings, so a freshly built object parcels as eight empty
	 * strings; a null given to a setter survives the round trip as null.
	 */
	private String title = "";
	private String content = "";
	/**
	 * picture and image are two independent fields; nothing here copies one into the other or
	 * prefers either.
	 */
	private String picture = "";
	private String image = "";
	private String playUrl = "";
	/**
	 * playUrl, jumpUrl, downloadUrl and fileurl are stored exactly as given; nothing here checks
	 * that they are well formed.
	 */
	private String jumpUrl = "";
	private String downloadUrl = "";
	private String fileurl = "";

	public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {

		@Override
		public ShareData createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			ShareData getResult = new ShareData();
			getResult.setTitle(source.readString());
			getResult.setContent(source.readString());
			getResult.setPicture(source.readString());
			getResult.setImage(source.readString());
			getResult.setPlayUrl(source.readString());
			getResult.setJumpUrl(source.readString());
			getResult.setDownloadUrl(source.readString());
			getResult.setFileurl(source.readString());
			return getResult;
		}

		@Override
		public ShareData[] newArray(int size) {
			return new ShareData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(picture);
		dest.writeString(image);
		dest.writeString(playUrl);
		dest.writeString(jumpUrl);
		dest.writeString(downloadUrl);
		dest.writeString(fileurl);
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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
