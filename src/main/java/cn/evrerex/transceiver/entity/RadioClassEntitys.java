/*
 * Wraps a list of Radioclass entries so it can be parcelled as one object and parsed from JSON.
 * writeList, and readArrayList with the Radioclass class loader, move the list through a Parcel,
 * and a null list stays null.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class RadioClassEntitys implements Parcelable
{
    public ArrayList<Radioclass> className;

    public static final Parcelable.Creator<RadioClassEntitys> CREATOR = new Parcelable.Creator<RadioClassEntitys>()
    {
        public RadioClassEntitys createFromParcel(Parcel source)
        {
            RadioClassEntitys getResult = new RadioClassEntitys();
            getResult.setClassName(source.readArrayList(Radioclass.class.getClassLoader()));
            return getResult;
        }

        public RadioClassEntitys[] newArray(int size)
        {
            return new RadioClassEntitys[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(className);
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * fastjson maps the JSON key "class", which cannot be a Java property name, onto className.
     * Both getter and setter carry the annotation, so reading and writing use the same key.
     */
    @JSONField(name = "class")
    public ArrayList<Radioclass> getClassName()
    {
        return className;
    }

    @JSONField(name = "class")
    public void setClassName(ArrayList<Radioclass> class1)
    {
        this.className = class1;
    }
}
