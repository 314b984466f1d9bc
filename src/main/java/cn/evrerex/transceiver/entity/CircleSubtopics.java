/*
 * Wraps a list of CircleSubtopic objects in a Parcelable. The list is written with writeList and
 * read back with CircleSubtopic's class loader, so each element is rebuilt through
 * CircleSubtopic.CREATOR; a null list stays null.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CircleSubtopics implements Parcelable{

    /**
     * 子主题集合
     */
    public ArrayList<CircleSubtopic> dynamic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(dynamic);
    }
    
    public static final Parcelable.Creator<CircleSubtopics> CREATOR = new Parcelable.Creator<CircleSubtopics>() {

        public CircleSubtopics createFromParcel(Parcel source) {
            CircleSubtopics getResult = new CircleSubtopics();
            // The raw list from readArrayList is accepted without an element type check.
            getResult.setDynamic(source.readArrayList(CircleSubtopic.class.getClassLoader()));
            return getResult;
        }

        public CircleSubtopics[] newArray(int size) {
            return new CircleSubtopics[size];
        }

    };

    public ArrayList<CircleSubtopic> getDynamic() {
        return dynamic;
    }

    public void setDynamic(ArrayList<CircleSubtopic> dynamic) {
        this.dynamic = dynamic;
    }


}
