/*
 * Wraps the ranking list of RankingEntity objects so it can travel in a Parcel. writeToParcel
 * passes the list to writeList. CREATOR rebuilds it with readArrayList, using the class loader
 * that loaded AlbumEntity to create the elements.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 排行榜实体集合
 * @Description:
 * 
 */
public class RankingEntitys implements Parcelable
{
    public ArrayList<RankingEntity> ranking;

    public static final Parcelable.Creator<RankingEntitys> CREATOR = new Parcelable.Creator<RankingEntitys>()
    {
        public RankingEntitys createFromParcel(Parcel source)
        {
            RankingEntitys getResult = new RankingEntitys();
            getResult.setRankingEntity(source.readArrayList(AlbumEntity.class.getClassLoader()));
            return getResult;
        }

        public RankingEntitys[] newArray(int size)
        {
            return new RankingEntitys[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(ranking);
    }

    public int describeContents()
    {
        return 0;
    }

    public ArrayList<RankingEntity> getRankingEntity()
    {
        return ranking;
    }

    /**
     * Stores into the ranking field; CREATOR calls it with the list read from the parcel, which is
     * null when null was written.
     */
    public void setRankingEntity(ArrayList<RankingEntity> rankingEntity)
    {
        this.ranking = rankingEntity;
    }
}
