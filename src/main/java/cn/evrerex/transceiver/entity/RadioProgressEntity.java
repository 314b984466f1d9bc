/*
 * Holds one programme entry with a name, broadcaster, begin and end times and a play string, and
 * parcels the five strings in that order. equals and hashCode both use only play. So two entries
 * with the same play value count as the same entry in lists and in hash-based collections,
 * whatever their other fields hold.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RadioProgressEntity implements Parcelable
{

    private String name = "";
    private String broadcaster = "";
    private String beginTime = "";
    private String endTime = "";
    private String play = "";
    
    public static final Parcelable.Creator<RadioProgressEntity> CREATOR = new Parcelable.Creator<RadioProgressEntity>()
    {
        public RadioProgressEntity createFromParcel(Parcel source)
        {
            RadioProgressEntity entry = new RadioProgressEntity();
            entry.setName(source.readString());
            entry.setBroadcaster(source.readString());
            entry.setBeginTime(source.readString());
            entry.setEndTime(source.readString());
            entry.setPlay(source.readString());
            return entry;
        }

        public RadioProgressEntity[] newArray(int size)
        {
            return new RadioProgressEntity[size];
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
        dest.writeString(name);
        dest.writeString(broadcaster);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(play);
    }
    
    /**
     * Only play is compared, and name, broadcaster and the times are ignored, so indexOf or
     * contains on a list of these finds the first entry whose play matches.
     */
    @Override
    public boolean equals(Object o)
    {

        RadioProgressEntity r = (RadioProgressEntity) o;
        return this.play.equals(r.play);


    }

    @Override
    public int hashCode()
    {
        // Returns 0 for a null play so hashing does not throw; equal play strings give equal
        // hashes, which keeps hashCode in step with equals.
        return play == null ? 0 : play.hashCode();
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getBroadcaster()
    {
        return broadcaster;
    }
    public void setBroadcaster(String broadcaster)
    {
        this.broadcaster = broadcaster;
    }
    public String getBeginTime()
    {
        return beginTime;
    }
    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }
    public String getEndTime()
    {
        return endTime;
    }
    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }
    public String getPlay()
    {
        return play;
    }
    public void setPlay(String play)
    {
        this.play = play;
    }
}
