/*
 * A data record for one content item that is filled from JSON by Gson through its annotated fields
 * and carried between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same 37 strings and one typed list in the same order, so each side depends on the
 * other. The selection flag, comment list, like flag and buzz flag are never written to a Parcel.
 * A rebuilt copy gets its defaults for them: false, an empty list and null. The remaining members
 * are plain getters and setters with no checks.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ContentBean extends BaseBean implements
        Parcelable {

    /**
     * Maps the JSON key "is_exclusive"; this is a separate value from isExclusive, which maps
     * "is_exclusively_paid", so the two getters are not interchangeable.
     */
    @Expose
    @SerializedName("is_exclusive")
    private String is_exclusive;

    /**
     * The JSON key here is the camel-case "isPromotional", unlike the snake-case keys of the other
     * fields, so renaming it to match them would stop the value from binding.
     */
    @Expose
    @SerializedName("isPromotional")
    private String is_promotional;

    /**
     * The JSON key "content_id" lands in primaryId, which is also the first value written to and
     * read from a Parcel.
     */
    @Expose
    @SerializedName("content_id")
    private String primaryId;


    /**
     * Returns the raw string from the "isPromotional" key; no conversion to a boolean is done
     * here.
     */
    public String getIs_promotional() {
        return is_promotional;
    }

    public void setIs_promotional(String is_promotional) {
        this.is_promotional = is_promotional;
    }
    /**
     * Gson uses a no-argument constructor when one exists, so field initializers such as the empty
     * lists run before JSON values are bound.
     */
    public ContentBean() {
    }

    @Expose
    @SerializedName("title")
    private String title;


    @Expose
    @SerializedName("content_type")
    private String contentType;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("celeb_id")
    private String celebId;
    

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("image_url_thumbnail")
    private String imageUrlThumbnail;

    @Expose
    @SerializedName("creation_date")
    private String creationDate;

    @Expose
    @SerializedName("video_duration")
    private String videoDuration;

    @Expose
    @SerializedName("video_url")
    private String videoUrl;

    /**
     * Counts are kept as strings exactly as received, so callers must parse them before doing
     * arithmetic.
     */
    @Expose
    @SerializedName("like_count")
    private String likeCount;

    @Expose
    @SerializedName("comment_count")
    private String commentCount;

    @Expose
    @SerializedName("buzz_count")
    private String buzzCount;

    @Expose
    @SerializedName("view_count")
    private String viewCount;

    @Expose
    @SerializedName("blog_url")
    private String blogUrl;

    @Expose
    @SerializedName("modified_date")
    private String modifiedDate;



    @Expose
    @SerializedName("celeb_name")
    private String celebName;

    @Expose
    @SerializedName("profile_image")
    private String profileImage;



    @Expose
    @SerializedName("blog_tag")
    private String blogTag;



    @Expose
    @SerializedName("artist_info")
    private String artistInfo;

    @Expose
    @SerializedName("celeb_image")
    private String celebImage;



    @Expose
    @SerializedName("event_venue")
    private String eventVenue;


    @Expose
    @SerializedName("status")
    private String status;
    

    @Expose
    @SerializedName("event_datetime")
    private String eventDatetime;

    @Expose
    @SerializedName("tickets")
    private String tickets;
    

    @Expose
    @SerializedName("event_id")
    private String eventId;
    


    @Expose
    @SerializedName("event_details")
    private String eventDetails;



    @Expose
    @SerializedName("venue_info")
    private String venueInfo;

    /**
     * Reads the "is_exclusively_paid" key. It is a different flag from is_exclusive even though
     * its getter name looks the same.
     */
    @Expose
    @SerializedName("is_exclusively_paid")
    private String isExclusive;

    @Expose
    @SerializedName("pack_id")
    private String packId;

    /**
     * UI-only state with no JSON mapping; it is never written to a Parcel, so a rebuilt copy
     * always starts as false.
     */
    private boolean isSelected;
    private String category_id;
    private String content_url;
    private String blog_image;
    /**
     * The initializer runs before the Parcel constructor body, which matters because readTypedList
     * fills an existing list rather than creating one.
     */
    private ArrayList<MetaDataBean> metadata = new ArrayList<>();

    /**
     * Filled from JSON but not parceled, so after crossing a Parcel it is the empty list from this
     * initializer.
     */
    @Expose
    @SerializedName("comments_list")
    private List<CommentListBean> commentsList = new ArrayList<>();

    /**
     * isLiked and isBuzz map JSON keys but are also left out of the Parcel and come back null.
     */
    @Expose
    @SerializedName("is_liked")
    private String isLiked;

    @Expose
    @SerializedName("is_buzz")
    private String isBuzz;

    private String celeb_desc;


    @Expose
    @SerializedName("stream_limit_remaining")
    private String stream_limit_remaining;

    /**
     * Android calls this creator to rebuild instances from a Parcel and to allocate typed arrays,
     * so it must stay public, static and named CREATOR.
     */
    public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
        @Override
        public ContentBean createFromParcel(Parcel in) {
            return new ContentBean(in);
        }

        @Override
        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };

    /**
     * Each read must line up one-for-one with a write in writeToParcel. Inserting, removing or
     * reordering a field on only one side shifts every later value into the wrong field. For
     * example, dropping the read of title would put contentType's string into title.
     */
    public ContentBean(Parcel in) {
        this.primaryId = in.readString();
        this.title = in.readString();
        this.contentType = in.readString();
        this.description = in.readString();
        this.celebId = in.readString();
        this.imageUrl = in.readString();
        this.imageUrlThumbnail = in.readString();
        this.creationDate = in.readString();
        this.videoDuration = in.readString();
        this.videoUrl = in.readString();
        this.likeCount = in.readString();
        this.commentCount = in.readString();
        this.buzzCount = in.readString();
        this.viewCount = in.readString();
        this.blogUrl = in.readString();
        this.modifiedDate = in.readString();
        // is_promotional and is_exclusive are read in this position, after modifiedDate, not where
        // they are declared; writeToParcel writes them in the same spot.
        this.is_promotional =in.readString();
        this.is_exclusive = in.readString();
        this.celebName = in.readString();
        this.profileImage =in.readString();
        this.blogTag =in.readString();
        this.artistInfo= in.readString();
        this.celebImage=in.readString();
        this.eventVenue=in.readString();
        this.status=in.readString();
        this.eventDatetime=in.readString();
        this.tickets=in.readString();
        this.eventId=in.readString();
        this.eventDetails=in.readString();
        this.venueInfo=in.readString();
        this.isExclusive=in.readString();
        this.packId=in.readString();
        this.category_id=in.readString();
        // Reads the element count and then each MetaDataBean through its CREATOR, matching
        // writeTypedList in writeToParcel.
        in.readTypedList(this.metadata, MetaDataBean.CREATOR);
        this.content_url=in.readString();
        this.blog_image=in.readString();
        this.celeb_desc=in.readString();
        // stream_limit_remaining is the last value in the stream; any new field must be appended
        // after it on both sides.
        this.stream_limit_remaining=in.readString();
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them. writeString accepts
     * null and readString returns it as null, so unset fields survive the round trip. The
     * selection flag, comments, like flag and buzz flag are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.primaryId);
        dest.writeString(this.title);
        dest.writeString(this.contentType);
        dest.writeString(this.description);
        dest.writeString(this.celebId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageUrlThumbnail);
        dest.writeString(this.creationDate);
        dest.writeString(this.videoDuration);
        dest.writeString(this.videoUrl);
        dest.writeString(this.likeCount);
        dest.writeString(this.commentCount);
        dest.writeString(this.buzzCount);
        dest.writeString(this.viewCount);
        dest.writeString(this.blogUrl);
        dest.writeString(this.modifiedDate);
        dest.writeString(this.is_promotional);
        dest.writeString(this.is_exclusive);
        dest.writeString(this.celebName);
        dest.writeString(this.profileImage);
        dest.writeString(this.blogTag);
        dest.writeString(this.artistInfo);
        dest.writeString(this.celebImage);
        dest.writeString(this.eventVenue);
        dest.writeString(this.status);
        dest.writeString(this.eventDatetime);
        dest.writeString(this.tickets);
        dest.writeString(this.eventId);
        dest.writeString(this.eventDetails);
        dest.writeString(this.venueInfo);
        dest.writeString(this.isExclusive);
        dest.writeString(this.packId);
        dest.writeString(this.category_id);
        // The typed list goes between category_id and content_url; its position must match the
        // readTypedList call in the constructor.
        dest.writeTypedList(this.metadata);
        dest.writeString(this.content_url);
        dest.writeString(this.blog_image);
        dest.writeString(this.celeb_desc);
        dest.writeString(this.stream_limit_remaining);
    }

    /**
     * Value of the "is_exclusive" key; compare getIsExclusive, which returns the
     * "is_exclusively_paid" key.
     */
    public String getIs_exclusive() {
        return is_exclusive;
    }

    public void setIs_exclusive(String is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCelebId() {
        return celebId;
    }

    public void setCelebId(String celebId) {
        this.celebId = celebId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getBuzzCount() {
        return buzzCount;
    }

    public void setBuzzCount(String buzzCount) {
        this.buzzCount = buzzCount;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }


    public String getViewCount() {
        return viewCount;
    }


    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }


    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }


    public String getCelebName() {
        return celebName;
    }

    public void setCelebName(String celebName) {
        this.celebName = celebName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }


    public String getBlogTag() {
        return blogTag;
    }

    public void setBlogTag(String blogTag) {
        this.blogTag = blogTag;
    }

    /**
     * Value of the "is_exclusively_paid" key, distinct from getIs_exclusive.
     */
    public String getIsExclusive() {
        return isExclusive;
    }

    public String getArtistInfo() {
        return artistInfo;
    }

    public void setIsExclusive(String isExclusive) {
        this.isExclusive = isExclusive;
    }


    public String getCelebImage() {
        return celebImage;
    }

    public void setCelebImage(String celebImage) {
        this.celebImage = celebImage;
    }

    public String getPackId() {
        return packId;
    }

    public void setArtistInfo(String artistInfo) {
        this.artistInfo = artistInfo;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }


    public String getEventDatetime() {
        return eventDatetime;
    }

    public void setEventDatetime(String eventDatetime) {
        this.eventDatetime = eventDatetime;
    }

    public String getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(String eventDetails) {
        this.eventDetails = eventDetails;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    public void setEventVenue(String eventVenue) {
        this.eventVenue = eventVenue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTickets() {
        return tickets;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }

    public String getVenueInfo() {
        return venueInfo;
    }

    public void setVenueInfo(String venueInfo) {
        this.venueInfo = venueInfo;
    }

    /**
     * Returns 0 because only strings and Parcelable objects are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only in-memory state; the value is lost when the bean is parceled.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getBlog_image() {
        return blog_image;
    }

    public void setBlog_image(String blog_image) {
        this.blog_image = blog_image;
    }

    /**
     * Returns the live list, so changes made through it appear in the next writeToParcel.
     */
    public ArrayList<MetaDataBean> getMetadata() {
        return metadata;
    }

    /**
     * Replaces the list that writeToParcel serializes; the Parcel constructor does not use this
     * setter but reads into the existing list.
     */
    public void setMetadata(ArrayList<MetaDataBean> metadata) {
        this.metadata = metadata;
    }

    public List<CommentListBean> getCommentsList() {
        return commentsList;
    }

    /**
     * Replaces the list only in memory; comments are not carried across a Parcel.
     */
    public void setCommentsList(List<CommentListBean> commentsList) {
        this.commentsList = commentsList;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getIsBuzz() {
        return isBuzz;
    }

    public void setIsBuzz(String isBuzz) {
        this.isBuzz = isBuzz;
    }

    public String getCeleb_desc() {
        return celeb_desc;
    }

    public void setCeleb_desc(String celeb_desc) {
        this.celeb_desc = celeb_desc;
    }

    public String getStream_limit_remaining() {
        return stream_limit_remaining;
    }

    /**
     * Stored as the raw string; callers must parse it before treating it as a number.
     */
    public void setStream_limit_remaining(String stream_limit_remaining) {
        this.stream_limit_remaining = stream_limit_remaining;
    }
}
