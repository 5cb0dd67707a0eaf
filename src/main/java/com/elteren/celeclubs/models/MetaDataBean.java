/*
 * Holds eight string fields and makes them Parcelable, so an instance can be rebuilt from a Parcel
 * through CREATOR. The Parcel constructor and writeToParcel must visit the fields in one shared
 * sequence, since a Parcel keeps values by position. A public no-argument constructor is also
 * declared for creating an empty instance.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MetaDataBean extends BaseBean implements Parcelable {

    String blog_tag;
    String title;
    String description;
    String lang_id;
    String event_venue;
    String event_details;
    String artist_info;
    String venue_info;

    public String getBlog_tag() {
        return blog_tag;
    }

    public void setBlog_tag(String blog_tag) {
        this.blog_tag = blog_tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLang_id() {
        return lang_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public String getEvent_venue() {
        return event_venue;
    }

    public void setEvent_venue(String event_venue) {
        this.event_venue = event_venue;
    }

    public String getEvent_details() {
        return event_details;
    }

    public void setEvent_details(String event_details) {
        this.event_details = event_details;
    }

    public String getArtist_info() {
        return artist_info;
    }

    public void setArtist_info(String artist_info) {
        this.artist_info = artist_info;
    }

    public String getVenue_info() {
        return venue_info;
    }

    public void setVenue_info(String venue_info) {
        this.venue_info = venue_info;
    }

    /**
     * Android looks this field up by name when unparceling; createFromParcel defers to the Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<MetaDataBean> CREATOR = new Creator<MetaDataBean>() {
        @Override
        public MetaDataBean createFromParcel(Parcel in) {
            return new MetaDataBean(in);
        }

        @Override
        public MetaDataBean[] newArray(int size) {
            return new MetaDataBean[size];
        }
    };

    /**
     * Reads venue_info before artist_info, the reverse of their declaration order, to match
     * writeToParcel; swapping either side alone would put each value into the other field.
     */
    public MetaDataBean(Parcel in) {

        blog_tag = in.readString();
        title = in.readString();
        description = in.readString();
        lang_id = in.readString();
        event_venue = in.readString();
        event_details = in.readString();
        venue_info = in.readString();
        artist_info = in.readString();

    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one.
     */
    public MetaDataBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the eight fields declared in this class, nothing inherited from BaseBean; null
     * strings are written and later read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(blog_tag);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(lang_id);
        dest.writeString(event_venue);
        dest.writeString(event_details);
        dest.writeString(venue_info);
        dest.writeString(artist_info);

    }
}
