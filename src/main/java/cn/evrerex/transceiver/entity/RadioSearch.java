/*
 * Holds one channel as a flat set of eleven strings and carries it across Parcels: ids, channel
 * name, hz, play URL, three picture URLs, a user flag, name and broadcaster. writeToParcel writes
 * the fields in declaration order, and CREATOR reads them back through the setters in exactly that
 * order, so adding or moving a field means changing both lists together. Every field starts as an
 * empty string, so a new instance holds no nulls until a setter stores one.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个电台信息
 * @Description:
 * 
 */
public class RadioSearch implements Parcelable
{
    // 电台ID
    private String id = "";
    // 对应分类ID
    private String classid = "";
    // 电台频道名称
    private String channelname = "";
    // 电台频道号
    private String hz = "";
    // 电台播放地址
    private String playurl = "";
    // 频道图片
    private String logourl = "";
    // 小图片
    private String spicurl = "";
    // 大图片
    private String bpicurl = "";
    /**
     * userfav, name and broadcaster follow the picture URLs in both the parcel writer and the
     * reader, and their position there must match this order.
     */
    private String userfav = "";
    private String name = "";
    private String broadcaster = "";

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getClassid()
    {
        return classid;
    }

    public void setClassid(String classId)
    {
        this.classid = classId;
    }

    public String getChannelname()
    {
        return channelname;
    }

    public void setChannelname(String channelName)
    {
        this.channelname = channelName;
    }

    public String getHz()
    {
        return hz;
    }

    public void setHz(String hZ)
    {
        this.hz = hZ;
    }

    public String getPlayurl()
    {
        return playurl;
    }

    public void setPlayurl(String playUrl)
    {
        this.playurl = playUrl;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns the logo URL as it was stored, unlike RadioChannel, which works its logo out from a
     * picture list.
     */
    public String getLogourl()
    {
        return logourl;
    }

    public void setLogourl(String logourl)
    {
        this.logourl = logourl;
    }

    public String getSpicurl()
    {
        return spicurl;
    }

    public void setSpicurl(String spicurl)
    {
        this.spicurl = spicurl;
    }

    public String getBpicurl()
    {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl)
    {
        this.bpicurl = bpicurl;
    }

    public String getUserfav()
    {
        return userfav;
    }

    public void setUserfav(String userfav)
    {
        this.userfav = userfav;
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

    public static final Parcelable.Creator<RadioSearch> CREATOR = new Parcelable.Creator<RadioSearch>()
    {
        public RadioSearch createFromParcel(Parcel source)
        {
            RadioSearch radioSearch = new RadioSearch();
            radioSearch.setId(source.readString());
            radioSearch.setClassid(source.readString());
            radioSearch.setChannelname(source.readString());
            radioSearch.setHz(source.readString());
            radioSearch.setPlayurl(source.readString());
            radioSearch.setLogourl(source.readString());
            radioSearch.setSpicurl(source.readString());
            radioSearch.setBpicurl(source.readString());
            radioSearch.setUserfav(source.readString());
            radioSearch.setName(source.readString());
            radioSearch.setBroadcaster(source.readString());
            return radioSearch;
        }

        public RadioSearch[] newArray(int size)
        {
            return new RadioSearch[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order is the contract with createFromParcel. Parcel strings carry no names,
        // so swapping two writes would, for example, put the play URL into hz on the reading side.
        dest.writeString(id);
        dest.writeString(classid);
        dest.writeString(channelname);
        dest.writeString(hz);
        dest.writeString(playurl);
        dest.writeString(logourl);
        dest.writeString(spicurl);
        dest.writeString(bpicurl);
        dest.writeString(userfav);
        dest.writeString(name);
        dest.writeString(broadcaster);

    }
}
