/*
 * Describes one radio channel and carries it across Parcels and Java serialization. It holds ids,
 * name, fm, url, counts, pictures, the programme on air now and user flags. writeToParcel and
 * CREATOR.createFromParcel walk the sixteen fields in one fixed order, so any field that is added,
 * removed or moved must be changed in both. getBroadcaster, getLogourl and getBpicurl work the
 * result out from livingProgramEntity and pictureList instead of reading stored strings.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class RadioChannel implements Parcelable,Serializable
{
	private static final  long serialVersionUID = 1l;
    private String id = "";
    private String name = "";
    private String fm = "";
    private String url = "";
    private String classId = "";
    private String brief = "";
    private String listenCount = "";
    private String collectionCount = "";
    /**
     * Stays null until it is set; getPictureUrl treats null as a channel with no pictures.
     */
    private ArrayList<PictureEntity> pictureList = null;
    /**
     * The field is typed as Parcelable rather than LivingProgramEntity, so any Parcelable can be
     * stored here; getBroadcaster reads it only when it is a LivingProgramEntity.
     */
    private Parcelable livingProgramEntity;
    private String Listentime = "";
    private String rowid = "";
    private long starttime = 1l;
    /**
     * This field has no initial value, so unlike the other string fields it starts as null and is
     * parcelled as null until set.
     */
    private String reservationitemname;
    private String userfav = "";
    private String issubscribed = "";

   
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
        dest.writeString(fm);
        dest.writeString(url);
        dest.writeString(classId);
        dest.writeString(brief);
        dest.writeString(listenCount);
        dest.writeString(collectionCount);
        dest.writeList(pictureList);
        // Written with flags 0 and read back with the LivingProgramEntity class loader; a null
        // entity is written as a null marker and is read back as null.
        dest.writeParcelable(livingProgramEntity, 0);
        dest.writeString(Listentime);
        dest.writeString(rowid);
        // starttime is the only long in the stream; it sits between rowid and reservationitemname,
        // and the reader calls readLong at the same position.
        dest.writeLong(starttime);
        dest.writeString(reservationitemname);
        dest.writeString(userfav);
        dest.writeString(issubscribed);

    }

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

    public String getFm()
    {
        return fm;
    }

    public void setFm(String fm)
    {
        this.fm = fm;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getClassId()
    {
        return classId;
    }

    public void setClassId(String classId)
    {
        this.classId = classId;
    }

    public String getBrief()
    {
        return brief;
    }

    public void setBrief(String brief)
    {
        this.brief = brief;
    }

    public String getListenCount()
    {
        return listenCount;
    }

    public void setListenCount(String listenCount)
    {
        this.listenCount = listenCount;
    }

    public String getCollectionCount()
    {
        return collectionCount;
    }

    public void setCollectionCount(String collectionCount)
    {
        this.collectionCount = collectionCount;
    }

    public ArrayList<PictureEntity> getPictureList()
    {
        return pictureList;
    }

    public void setPictureList(ArrayList<PictureEntity> pictureList)
    {
        this.pictureList = pictureList;
    }

    public static final Parcelable.Creator<RadioChannel> CREATOR = new Parcelable.Creator<RadioChannel>()
    {
        public RadioChannel createFromParcel(Parcel source)
        {
            RadioChannel radioChannel = new RadioChannel();
            radioChannel.setId(source.readString());
            radioChannel.setName(source.readString());
            radioChannel.setFm(source.readString());
            radioChannel.setUrl(source.readString());
            radioChannel.setClassId(source.readString());
            radioChannel.setBrief(source.readString());
            radioChannel.setListenCount(source.readString());
            radioChannel.setCollectionCount(source.readString());
            // readArrayList uses the PictureEntity class loader to rebuild the list elements; a
            // list that was written as null comes back null.
            radioChannel.setPictureList(source.readArrayList(PictureEntity.class.getClassLoader()));
            radioChannel.setLivingProgramEntity(source.readParcelable(LivingProgramEntity.class.getClassLoader()));
            radioChannel.setListentime(source.readString());
            radioChannel.setRowid(source.readString());
            radioChannel.setStarttime(source.readLong());
            radioChannel.setReservationitemname(source.readString());
            radioChannel.setUserfav(source.readString());
            radioChannel.setIssubscribed(source.readString());
            
            return radioChannel;
        }

        public RadioChannel[] newArray(int size)
        {
            return new RadioChannel[size];
        }
    };

    public Parcelable getLivingProgramEntity()
    {
        return livingProgramEntity;
    }

    public void setLivingProgramEntity(Parcelable livingProgramEntity)
    {
        this.livingProgramEntity = livingProgramEntity;
    }

    /**
     * For the older screens: the broadcaster of the programme playing now, "" when it is not
     * known.
     */
    public String getBroadcaster()
    {
        // instanceof is also false for null, so a channel with no living programme returns ""
        // instead of throwing.
        if (livingProgramEntity instanceof LivingProgramEntity)
        {
            return ((LivingProgramEntity) livingProgramEntity).getBroadcaster();
        }
        return "";
    }

    /**
     * For the older screens: the channel logo, the 180x180 picture of pictureList.
     */
    public String getLogourl()
    {
        return getPictureUrl(180, 180);
    }

    /**
     * For the older screens: the big channel picture, the 500x500 picture of pictureList.
     */
    public String getBpicurl()
    {
        return getPictureUrl(500, 500);
    }

    /**
     * URL of the picture of this size in pictureList, "" when the list has none.
     */
    private String getPictureUrl(int width, int height)
    {
        // Without this check, indexOf would throw on a channel whose picture list was never set.
        if (pictureList == null)
        {
            return "";
        }
        // This probe entry holds only the requested width and height. indexOf compares it with
        // each list element through PictureEntity.equals, so a match depends on that method
        // treating the size as the key.
        PictureEntity size = new PictureEntity();
        size.setWidth(width);
        size.setHeight(height);
        // Example: for a list holding a 500x500 entry and then a 180x180 entry, getLogourl builds
        // a 180x180 probe, indexOf returns 1, and that entry's URL is returned. If there is no
        // 180x180 entry, indexOf gives -1 and the result is "". When several entries match, the
        // first one wins.
        int index = pictureList.indexOf(size);
        if (index == -1)
        {
            return "";
        }
        return pictureList.get(index).getUrl();
    }

    public String getListentime()
    {
        return Listentime;
    }

    public void setListentime(String listentime)
    {
        // Assigns the capitalised field Listentime; the parameter name differs in case, so no
        // this. prefix is needed.
        Listentime = listentime;
    }

    public String getRowid()
    {
        return rowid;
    }

    public void setRowid(String rowid)
    {
        this.rowid = rowid;
    }

    public long getStarttime()
    {
        return starttime;
    }

    public void setStarttime(long starttime)
    {
        this.starttime = starttime;
    }

    public String getReservationitemname()
    {
        return reservationitemname;
    }

    public void setReservationitemname(String reservationitemname)
    {
        this.reservationitemname = reservationitemname;
    }

    public String getUserfav()
    {
        return userfav;
    }

    public void setUserfav(String userfav)
    {
        this.userfav = userfav;
    }

    public String getIssubscribed()
    {
        return issubscribed;
    }

    public void setIssubscribed(String issubscribed)
    {
        this.issubscribed = issubscribed;
    }
    
}
