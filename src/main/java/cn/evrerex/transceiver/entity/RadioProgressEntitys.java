/*
 * Wraps the program list of RadioProgressEntity entries so the whole list can travel in a Parcel
 * as one object. writeToParcel passes the list to writeList. CREATOR reads it back with
 * readArrayList, using the RadioProgressEntity class loader, and a null list is restored as null.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RadioProgressEntitys implements Parcelable
{

    public ArrayList<RadioProgressEntity> program;

    public static final Parcelable.Creator<RadioProgressEntitys> CREATOR = new Parcelable.Creator<RadioProgressEntitys>()
    {
        public RadioProgressEntitys createFromParcel(Parcel source)
        {
            RadioProgressEntitys getResult = new RadioProgressEntitys();
            getResult.setProgram(source.readArrayList(RadioProgressEntity.class.getClassLoader()));
            return getResult;
        }

        public RadioProgressEntitys[] newArray(int size)
        {
            return new RadioProgressEntitys[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(program);
    }

    public int describeContents()
    {
        return 0;
    }

    public ArrayList<RadioProgressEntity> getProgram()
    {
        return program;
    }

    public void setProgram(ArrayList<RadioProgressEntity> program)
    {
        this.program = program;
    }
}
