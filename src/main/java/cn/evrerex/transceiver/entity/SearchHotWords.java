package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hot search words. word holds the whole list as text; name is one word of the older
 * search screen.
 */
public class SearchHotWords implements Parcelable {
	private String word = "";
	private String name = "";

	public static final Parcelable.Creator<SearchHotWords> CREATOR = new Parcelable.Creator<SearchHotWords>() {

		@Override
		public SearchHotWords createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SearchHotWords getResult = new SearchHotWords();
			getResult.setWord(source.readString());
			getResult.setName(source.readString());
			return getResult;
		}

		@Override
		public SearchHotWords[] newArray(int size) {
			return new SearchHotWords[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(word);
		dest.writeString(name);
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
