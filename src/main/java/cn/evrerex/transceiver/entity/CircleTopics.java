/*
 * Wraps a list of CircleTopic objects in a Parcelable that writes and reads the whole list as a
 * single parcel entry; a null list is written as null and comes back as null.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CircleTopics implements Parcelable{

    public ArrayList<CircleTopic> topic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(topic);
    }
    
    public static final Parcelable.Creator<CircleTopics> CREATOR = new Parcelable.Creator<CircleTopics>() {

        public CircleTopics createFromParcel(Parcel source) {
            CircleTopics getResult = new CircleTopics();
            // CircleTopic's class loader lets Parcel resolve each element's class when reading.
            getResult.setTopic(source.readArrayList(CircleTopic.class.getClassLoader()));
            return getResult;
        }

        public CircleTopics[] newArray(int size) {
            return new CircleTopics[size];
        }

    };

    public ArrayList<CircleTopic> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<CircleTopic> topic) {
        this.topic = topic;
    }

}
