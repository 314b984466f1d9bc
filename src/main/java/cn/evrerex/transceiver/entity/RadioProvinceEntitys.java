/*
 * Wraps the region list of RadioProvince entries so it can be moved through a Parcel.
 * writeToParcel hands the list to writeList. CREATOR restores it with readArrayList, which creates
 * the elements through the class loader it is given, here the one taken from AlbumClass.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 电台省份数据
 * @Description:
 * 
 */
public class RadioProvinceEntitys implements Parcelable
{

    public ArrayList<RadioProvince> region;

    public static final Parcelable.Creator<RadioProvinceEntitys> CREATOR = new Parcelable.Creator<RadioProvinceEntitys>()
    {
        public RadioProvinceEntitys createFromParcel(Parcel source)
        {
            RadioProvinceEntitys getResult = new RadioProvinceEntitys();
            getResult.setRegion(source.readArrayList(AlbumClass.class.getClassLoader()));
            return getResult;
        }

        public RadioProvinceEntitys[] newArray(int size)
        {
            return new RadioProvinceEntitys[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        // A null region list is written as a null marker and is read back as null.
        dest.writeList(region);
    }

    public int describeContents()
    {
        return 0;
    }

    public ArrayList<RadioProvince> getRegion()
    {
        return region;
    }

    public void setRegion(ArrayList<RadioProvince> region)
    {
        this.region = region;
    }
}
