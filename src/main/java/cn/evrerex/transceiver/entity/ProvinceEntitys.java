/*
 * Wraps a list of ProvinceEntity objects, kept in the field province, so the whole list can travel
 * in a Parcel as one object. writeToParcel hands the list to Parcel.writeList, and CREATOR
 * rebuilds it with readArrayList, using the ProvinceEntity class loader to create the elements.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProvinceEntitys implements Parcelable
{
    public ArrayList<ProvinceEntity> province;

    public static final Parcelable.Creator<ProvinceEntitys> CREATOR = new Parcelable.Creator<ProvinceEntitys>()
    {
        public ProvinceEntitys createFromParcel(Parcel source)
        {
            ProvinceEntitys getResult = new ProvinceEntitys();
            getResult.setProvince(source.readArrayList(ProvinceEntity.class.getClassLoader()));
            return getResult;
        }

        public ProvinceEntitys[] newArray(int size)
        {
            return new ProvinceEntitys[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        // A null list is written as a null marker and comes back as null, not as an empty list.
        dest.writeList(province);
    }

    public int describeContents()
    {
        return 0;
    }

    public ArrayList<ProvinceEntity> getProvince()
    {
        return province;
    }

    public void setProvince(ArrayList<ProvinceEntity> province)
    {
        this.province = province;
    }
}
