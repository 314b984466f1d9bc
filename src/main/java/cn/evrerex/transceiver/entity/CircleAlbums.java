/*
 * Wraps a list of CircleAlbum values so the list can be parcelled as one object. writeToParcel
 * stores only the circleAlbum list, and createFromParcel reads it back with CircleAlbum's class
 * loader so each element is rebuilt as a CircleAlbum.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CircleAlbums implements Parcelable{
    /**
     * Public and also reachable through getter and setter; null until a list is set or
     * unparcelled.
     */
    public ArrayList<CircleAlbum> circleAlbum;

    public static final Parcelable.Creator<CircleAlbums> CREATOR = new Parcelable.Creator<CircleAlbums>() {
        public CircleAlbums createFromParcel(Parcel source) {
            CircleAlbums getResult = new CircleAlbums();
            getResult.setCircleAlbum(source.readArrayList(CircleAlbum.class
                    .getClassLoader()));
            return getResult;
        }

        public CircleAlbums[] newArray(int size) {
            return new CircleAlbums[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(circleAlbum);
    }

    public ArrayList<CircleAlbum> getCircleAlbum() {
        return circleAlbum;
    }

    public void setCircleAlbum(ArrayList<CircleAlbum> circleAlbum) {
        this.circleAlbum = circleAlbum;
    }
}
