/*
 * Wraps a list of CommentInfos objects in a Parcelable, writing the list as one entry and reading
 * it back with CommentInfos' class loader; null stays null.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentInfoEntitys implements Parcelable{

	public ArrayList<CommentInfos> comment;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(comment);
	}
	
	public static final Parcelable.Creator<CommentInfoEntitys> CREATOR = new Parcelable.Creator<CommentInfoEntitys>() {

        public CommentInfoEntitys createFromParcel(Parcel source) {
            CommentInfoEntitys getResult = new CommentInfoEntitys();
            // Each element is rebuilt through the CREATOR of the class it was written as.
            getResult.setComment(source.readArrayList(CommentInfos.class.getClassLoader()));
            return getResult;
        }

        public CommentInfoEntitys[] newArray(int size) {
            return new CommentInfoEntitys[size];
        }

    };

	public ArrayList<CommentInfos> getComment() {
		return comment;
	}

	public void setComment(ArrayList<CommentInfos> comment) {
		this.comment = comment;
	}

	
}
