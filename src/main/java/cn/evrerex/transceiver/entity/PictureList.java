/*
 * Holds one picture record with an id and two image URLs, one for 500x500 and one for 180x180, and
 * carries it across Android Parcels. writeToParcel writes the three strings in the order id,
 * 500x500, 180x180. CREATOR reads them back through the setters in the same order, so the two must
 * be changed together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureList implements Parcelable
{

    /**
     * All three fields start as empty strings, so a new instance prints and parcels with no null
     * values until a setter stores null.
     */
    private String id = "";
    private String url500x500 = "";
    private String url180x180 = "";

   
    public static final Parcelable.Creator<PictureList> CREATOR = new Parcelable.Creator<PictureList>()
    {
        public PictureList createFromParcel(Parcel source)
        {
            PictureList getResult = new PictureList();
            getResult.setId(source.readString());
            getResult.setUrl500x500(source.readString());
            getResult.setUrl180x180(source.readString());
            return getResult;
        }

        public PictureList[] newArray(int size)
        {
            return new PictureList[size];
        }
    };
    @Override
    public int describeContents()
    {
        // Returning 0 tells Android the parcel holds no file descriptors, only plain strings.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(url500x500);
        dest.writeString(url180x180);
    }
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }
    public String getUrl500x500()
    {
        return url500x500;
    }
    public void setUrl500x500(String url500x500)
    {
        this.url500x500 = url500x500;
    }
    public String getUrl180x180()
    {
        return url180x180;
    }
    public void setUrl180x180(String url180x180)
    {
        this.url180x180 = url180x180;
    }
    @Override
    public String toString()
    {
        return "PictureList [id=" + id + ", url500x500=" + url500x500 + ", url180x180=" + url180x180 + "]";
    }

  
}
