/*
 * Holds an album search result, a count kept as a string and a list of AlbumEntity items, and
 * parcels them in that order. CREATOR reads the count and then the list with the AlbumEntity class
 * loader. getCreator returns that same CREATOR.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 * 
 * @Description: 搜索出来的专辑查询结果
 * 
 */
public class SearchAlbumResultEntity implements Parcelable{
	
	private String count = "";
	/**
	 * Nothing here derives count from albumList, so the two can disagree; a null albumList is
	 * parcelled as null and restored as null.
	 */
	private ArrayList<AlbumEntity> albumList = null;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeList(albumList);
	}

	public static final Parcelable.Creator<SearchAlbumResultEntity> CREATOR = new Parcelable.Creator<SearchAlbumResultEntity>() {
		public SearchAlbumResultEntity createFromParcel(Parcel source) {
			SearchAlbumResultEntity result = new SearchAlbumResultEntity();
			result.setCount(source.readString());
			result.setAlbumList(source.readArrayList(AlbumEntity.class.getClassLoader()));
			return result;
		}

		public SearchAlbumResultEntity[] newArray(int size) {
			return new SearchAlbumResultEntity[size];
		}
	};

	public static Parcelable.Creator<SearchAlbumResultEntity> getCreator() {
		return CREATOR;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<AlbumEntity> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(ArrayList<AlbumEntity> albumList) {
		this.albumList = albumList;
	}
	
}
