/*
 * Holds one ranking as an int type and a list of AlbumEntity items, and parcels them as an int
 * followed by the list. CREATOR reads the int first and then the list with the AlbumEntity class
 * loader, matching writeToParcel. getCreator returns the same CREATOR instance.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 * 
 * @Description: 排行榜实体类
 * 
 */
public class RankingEntity implements Parcelable
{

    // 类型
    private int type = 0;
    // 专辑
    private ArrayList<AlbumEntity> album = null;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The int must go first: if the two writes were swapped without changing createFromParcel,
        // readInt would consume the list's size header instead.
        dest.writeInt(type);
        dest.writeList(album);
    }

    public static final Parcelable.Creator<RankingEntity> CREATOR = new Parcelable.Creator<RankingEntity>()
    {
        public RankingEntity createFromParcel(Parcel source)
        {
            RankingEntity ranking = new RankingEntity();
            ranking.setType(source.readInt());
            ranking.setAlbum(source.readArrayList(AlbumEntity.class.getClassLoader()));
            return ranking;
        }

        public RankingEntity[] newArray(int size)
        {
            return new RankingEntity[size];
        }
    };

    public static Parcelable.Creator<RankingEntity> getCreator()
    {
        return CREATOR;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public ArrayList<AlbumEntity> getAlbum()
    {
        return album;
    }

    public void setAlbum(ArrayList<AlbumEntity> album)
    {
        this.album = album;
    }
}
