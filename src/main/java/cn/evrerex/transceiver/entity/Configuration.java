/*
 * Holds seven configuration strings (a title, a brief, five link or URL fields) and flattens them
 * to an Android Parcel. writeToParcel writes them in declaration order and createFromParcel reads
 * them back in that same order through the setters, so the two must be edited together. Fields
 * start non-null, but null can enter through a setter or a parcel.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Configuration implements Parcelable {

    private String title = "";
    private String brief = "";
    private String aboutlink = "";
    private String helplink = "";
    private String subtopicLink = "";
    private String albumLink = "";
    private String downloadUrl = "";
    
    /**
     * Returning 0 declares that the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot 1 of 7. Parcels carry no field names, so slot position alone decides which field
        // gets which value.
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeString(aboutlink);
        dest.writeString(helplink);
        dest.writeString(subtopicLink);
        dest.writeString(albumLink);
        dest.writeString(downloadUrl);
    }

    /**
     * Android locates this public static field by name when rebuilding a Configuration from a
     * Parcel.
     */
    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {

        public Configuration createFromParcel(Parcel source) {
            // A fresh instance is filled in write order, from title through downloadUrl.
            Configuration getResult = new Configuration();
            getResult.setTitle(source.readString());
            getResult.setBrief(source.readString());
            getResult.setAboutlink(source.readString());
            getResult.setHelplink(source.readString());
            getResult.setSubtopicLink(source.readString());
            getResult.setAlbumLink(source.readString());
            // Read last because downloadUrl is written last.
            getResult.setDownloadUrl(source.readString());
            return getResult;
        }

        // Parcel uses this when it needs an array of this type; its slots start as null.
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }

    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAboutlink() {
        return aboutlink;
    }

    public void setAboutlink(String aboutlink) {
        this.aboutlink = aboutlink;
    }

    public String getHelplink() {
        return helplink;
    }

    public void setHelplink(String helplink) {
        this.helplink = helplink;
    }

    public String getSubtopicLink() {
        return subtopicLink;
    }

    public void setSubtopicLink(String subtopicLink) {
        this.subtopicLink = subtopicLink;
    }

    public String getAlbumLink() {
        return albumLink;
    }

    public void setAlbumLink(String albumLink) {
        this.albumLink = albumLink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    

}
