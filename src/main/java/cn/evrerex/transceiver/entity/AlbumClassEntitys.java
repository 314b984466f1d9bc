/*
 * Wraps a list of AlbumClass values so the whole list can be parcelled as one object and filled
 * from JSON whose key is "class". The parcel carries just that list: writeList stores it, and
 * createFromParcel reads it back with AlbumClass's class loader so each element is rebuilt by
 * AlbumClass's own CREATOR.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class AlbumClassEntitys implements Parcelable{
	public ArrayList<AlbumClass> className;

	public static final Parcelable.Creator<AlbumClassEntitys> CREATOR = new Parcelable.Creator<AlbumClassEntitys>() {

		@Override
		public AlbumClassEntitys createFromParcel(Parcel source) {
			AlbumClassEntitys getResult = new AlbumClassEntitys();
			getResult.setClassName(source.readArrayList(AlbumClass.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public AlbumClassEntitys[] newArray(int size) {
			return new AlbumClassEntitys[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(className);
	}
	/**
	 * Through the annotations on both getter and setter, fastjson maps the JSON key "class" to
	 * this list.
	 */
	@JSONField(name="class")
	public ArrayList<AlbumClass> getClassName() {
		return className;
	}
	@JSONField(name="class")
	public void setClassName(ArrayList<AlbumClass> classname) {
		this.className = classname;
	}
}
