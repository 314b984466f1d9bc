/*
 * Wraps a single support count for a subtopic in a Parcelable so it can be passed between Android
 * components; its one string is written and read back as the only parcel slot.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleSubtopicPraise implements Parcelable {

    /**
     * 子主题新点赞数量
     */
    private String subTopicSupportCount = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subTopicSupportCount);
    }

    public static final Parcelable.Creator<CircleSubtopicPraise> CREATOR = new Parcelable.Creator<CircleSubtopicPraise>() {

        // Reads the one string that writeToParcel wrote; null is kept as null.
        public CircleSubtopicPraise createFromParcel(Parcel source) {
            CircleSubtopicPraise getResult = new CircleSubtopicPraise();
            getResult.setSubTopicSupportCount(source.readString());
            return getResult;
        }

        public CircleSubtopicPraise[] newArray(int size) {
            return new CircleSubtopicPraise[size];
        }

    };

    public String getSubTopicSupportCount() {
        return subTopicSupportCount;
    }

    public void setSubTopicSupportCount(String subTopicSupportCount) {
        this.subTopicSupportCount = subTopicSupportCount;
    }
}
