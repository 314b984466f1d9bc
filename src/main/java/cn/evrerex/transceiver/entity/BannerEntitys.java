/*
 * Wraps a list of BannerEntity values so the whole list can be parcelled as one object. The parcel
 * holds only the banner list, written with writeList and read back with BannerEntity's class
 * loader so each element is rebuilt as a BannerEntity.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BannerEntitys implements Parcelable{
    /**
     * Starts null until set; a null list round-trips through the parcel as null.
     */
    public ArrayList<BannerEntity> banner;

    public static final Parcelable.Creator<BannerEntitys> CREATOR = new Parcelable.Creator<BannerEntitys>() {
        public BannerEntitys createFromParcel(Parcel source) {
            BannerEntitys getResult = new BannerEntitys();
            getResult.setBanner(source.readArrayList(BannerEntity.class
                    .getClassLoader()));
            return getResult;
        }

        public BannerEntitys[] newArray(int size) {
            return new BannerEntitys[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(banner);
    }

    public ArrayList<BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<BannerEntity> banner) {
        this.banner = banner;
    }
}
