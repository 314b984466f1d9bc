/*
 * Holds one radio category with an id, a name, an optional picture list and an isPropose flag
 * string, and parcels them in the order id, name, pictureList, isPropose. CREATOR follows the same
 * order and reads the list with the PictureEntity class loader, so the list must keep its place
 * between the string fields on both sides.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 * 
 * @Description: 电台分类实体类
 * 
 */
public class Radioclass implements Parcelable
{
    private String id = "";
    private String name = "";
    /**
     * Starts as null rather than as an empty list; writeList records that null and readArrayList
     * restores it, so callers must check for null before iterating.
     */
    private ArrayList<PictureEntity> pictureList = null;
    private String isPropose = "";

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ArrayList<PictureEntity> getPictureList()
    {
        return pictureList;
    }

    public void setPictureList(ArrayList<PictureEntity> pictureList)
    {
        this.pictureList = pictureList;
    }

    public String getIsPropose()
    {
        return isPropose;
    }

    public void setIsPropose(String isPropose)
    {
        this.isPropose = isPropose;
    }

    public static final Parcelable.Creator<Radioclass> CREATOR = new Parcelable.Creator<Radioclass>()
    {
        public Radioclass createFromParcel(Parcel source)
        {
            Radioclass radioClass = new Radioclass();
            radioClass.setId(source.readString());
            radioClass.setName(source.readString());
            radioClass.setPictureList(source.readArrayList(PictureEntity.class.getClassLoader()));
            radioClass.setIsPropose(source.readString());
            return radioClass;
        }

        public Radioclass[] newArray(int size)
        {
            return new Radioclass[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeList(pictureList);
        dest.writeString(isPropose);
    }

}
