/*
 * Holds one album category's id, name, image addresses, a recommend flag and an order value, and
 * moves through Android's Parcel as seven strings in a fixed order. Equality and hashing use the
 * name alone. Two categories with different ids but the same name therefore count as one in sets
 * and as map keys.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主题分类列表
 * 
 */
public class TopicAlbumClass implements Parcelable {

	private String id = "";// 分类ID
	private String name = "";// 分类名称
	private String icon = "";// 分类图标
	private String cover = "";// 封面图
	private String banner = "";// 头图
	private String ispropose = "";// 是否是上层推荐
	private String userorder = "";// 已指定排序

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TopicAlbumClass)) {
			return false;
		}
		TopicAlbumClass topicAlbumClass = (TopicAlbumClass) o;
		// The comparison is null-safe: two objects whose names are both null are equal, and a null
		// name never equals a non-null one. The id and all other fields are ignored.
		return this.name == null ? topicAlbumClass.name == null : this.name.equals(topicAlbumClass.name);
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing only the name, with 0 for null, so equal objects share a hash.
		return name == null ? 0 : name.hashCode();
	}

	public String getBanner() {
		return banner;
	}

	public String getCover() {
		return cover;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getIspropose() {
		return ispropose;
	}

	public String getName() {
		return name;
	}

	public String getUserorder() {
		return userorder;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIspropose(String ispropose) {
		this.ispropose = ispropose;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserorder(String userorder) {
		this.userorder = userorder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the format that createFromParcel reads back, so both lists must change
		// together.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(cover);
		dest.writeString(banner);
		dest.writeString(ispropose);
		dest.writeString(userorder);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TopicAlbumClass createFromParcel(Parcel source) {
			// Each of the seven reads goes through a setter, so a field written as null is
			// restored as null.
			TopicAlbumClass item = new TopicAlbumClass();

			item.setId(source.readString());
			item.setName(source.readString());
			item.setIcon(source.readString());
			item.setCover(source.readString());
			item.setBanner(source.readString());
			item.setIspropose(source.readString());
			item.setUserorder(source.readString());

			return item;
		}

		@Override
		public TopicAlbumClass[] newArray(int size) {
			return new TopicAlbumClass[size];
		}
	};

}
