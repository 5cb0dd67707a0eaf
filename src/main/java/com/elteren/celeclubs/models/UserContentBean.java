/*
 * Describes one user post with owner, media, counts, fan club and celeb details, all as strings,
 * and makes it Parcelable so it can travel between Android components. writeToParcel and the
 * Parcel constructor are the two halves of one round trip: fields are written and read back as a
 * plain sequence of strings with no keys. A fresh instance can also be made with the no-arg
 * constructor and filled by setters.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserContentBean extends BaseBean implements Parcelable {

    private String content_id;
    private String post_owner;
    private String post_owner_id;
    private String profile_image;
    private String cover_image;
    private String post_type;
    private String post_description;
    private String image_url;
    private String image_url_thumbnail;
    private String post_title;
    private String creation_date;
    private String video_url;
    private String video_duration;

    public String getBuzz_count() {
        return buzz_count;
    }

    public void setBuzz_count(String buzz_count) {
        this.buzz_count = buzz_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }


    /**
     * Returns the same static CREATOR instance; it adds no behaviour beyond giving a getter for
     * the field.
     */
    public static Creator<UserContentBean> getCREATOR() {
        return CREATOR;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url_thumbnail() {
        return image_url_thumbnail;
    }

    public void setImage_url_thumbnail(String image_url_thumbnail) {
        this.image_url_thumbnail = image_url_thumbnail;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getPost_description() {
        return post_description;
    }

    public void setPost_description(String post_description) {
        this.post_description = post_description;
    }

    public String getPost_owner() {
        return post_owner;
    }

    public void setPost_owner(String post_owner) {
        this.post_owner = post_owner;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPost_owner_id() {
        return post_owner_id;
    }

    public void setPost_owner_id(String post_owner_id) {
        this.post_owner_id = post_owner_id;
    }

    /**
     * Counts are strings, so any numeric display or increment needs parsing by the caller.
     */
    private String like_count;
    private String comment_count;
    private String buzz_count;
    private String fanclub_name;

    public String getFanclub_name() {
        return fanclub_name;
    }

    public void setFanclub_name(String fanclub_name) {
        this.fanclub_name = fanclub_name;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    /**
     * is_liked is a string flag, not a boolean, and keeps whatever literal value it was set to.
     */
    private String is_liked;
    private String fanclub_id;

    public String getFanclub_id() {
        return fanclub_id;
    }

    public void setFanclub_id(String fanclub_id) {
        this.fanclub_id = fanclub_id;
    }


    /**
     * Android looks up this static CREATOR field by name when unmarshalling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<UserContentBean> CREATOR = new Parcelable.Creator<UserContentBean>() {
        @Override
        public UserContentBean createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the strings in the order
            // writeToParcel produced them.
            return new UserContentBean(in);
        }

        @Override
        public UserContentBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; Android fills them
            // in.
            return new UserContentBean[size];
        }
    };


    public String getCeleb_id() {
        return celeb_id;
    }

    public void setCeleb_id(String celeb_id) {
        this.celeb_id = celeb_id;
    }

    public String getCeleb_image() {
        return celeb_image;
    }

    public void setCeleb_image(String celeb_image) {
        this.celeb_image = celeb_image;
    }

    public String getCeleb_name() {
        return celeb_name;
    }

    public void setCeleb_name(String celeb_name) {
        this.celeb_name = celeb_name;
    }

    private String celeb_id;
    private String celeb_image;
    private String celeb_name;

    /**
     * Reads 22 strings in exactly the order writeToParcel writes them. Parcel data has no field
     * names, so swapping two lines or adding a field to only one method shifts every later value.
     * For example, if a new field were written after content_id but not read here, post_owner
     * would receive the new field's value. Null fields come back as null because writeString and
     * readString carry null.
     */
    public UserContentBean(Parcel in) {
        content_id = in.readString();
        post_owner = in.readString();
        post_owner_id = in.readString();
        profile_image = in.readString();
        cover_image = in.readString();
        post_type = in.readString();
        post_description = in.readString();
        image_url = in.readString();
        image_url_thumbnail = in.readString();
        post_title = in.readString();
        creation_date = in.readString();
        video_url = in.readString();
        video_duration = in.readString();
        like_count = in.readString();
        comment_count = in.readString();
        buzz_count = in.readString();
        fanclub_name = in.readString();
        is_liked = in.readString();
        fanclub_id = in.readString();
        celeb_id = in.readString();
        celeb_image = in.readString();
        celeb_name = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content_id);
        dest.writeString(post_owner);
        dest.writeString(post_owner_id);
        dest.writeString(profile_image);
        dest.writeString(cover_image);
        dest.writeString(post_type);
        dest.writeString(post_description);
        dest.writeString(image_url);
        dest.writeString(image_url_thumbnail);
        dest.writeString(post_title);
        dest.writeString(creation_date);
        dest.writeString(video_url);
        dest.writeString(video_duration);
        dest.writeString(like_count);
        dest.writeString(comment_count);
        dest.writeString(buzz_count);
        dest.writeString(fanclub_name);
        dest.writeString(is_liked);
        dest.writeString(fanclub_id);
        dest.writeString(celeb_id);
        dest.writeString(celeb_image);
        dest.writeString(celeb_name);
    }

    /**
     * No-arg constructor for building an instance directly and filling it through the setters,
     * outside the Parcel path.
     */
    public UserContentBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }
}
