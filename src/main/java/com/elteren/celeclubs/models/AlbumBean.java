/*
 * Gson fills the fields marked with @SerializedName from the JSON keys named there. The class only
 * holds values, with plain getters and setters and no checks or conversions. It extends BaseBean,
 * so it can come through callbacks typed on BaseBean and be cast back, as the video panel does
 * with its page answers.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album, category or search-result group: its contents with the paging counters
 * and the album and celebrity it belongs to.
 */
public class AlbumBean extends BaseBean {

    /**
     * Starts as an empty list, so an answer that leaves out content_list still gives callers a
     * list to loop over. The setter can replace it with null.
     */
    @SerializedName("content_list")
    @Expose
    private List<ContentBean> contentList = new ArrayList<ContentBean>();
    /**
     * The counters are strings and callers convert them. The video panel parses current_count with
     * Integer.parseInt after a null check and uses it as its next paging offset.
     */
    @SerializedName("current_count")
    @Expose
    private String currentCount;
    /**
     * The size of the whole album; pages are loaded until the shown count reaches it.
     */
    @SerializedName("total_count")
    @Expose
    private String totalCount;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("celeb_id")
    @Expose
    private String celebId;
    @SerializedName("celeb_name")
    @Expose
    private String celebName;
    /**
     * These two fields have no annotations, unlike the rest of the class.
     */
    private String celeb_desc;
    private String profile_image;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("album_name")
    @Expose
    private String albumName;

    public List<ContentBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentBean> contentList) {
        this.contentList = contentList;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCelebId() {
        return celebId;
    }

    public void setCelebId(String celebId) {
        this.celebId = celebId;
    }

    public String getCelebName() {
        return celebName;
    }

    public void setCelebName(String celebName) {
        this.celebName = celebName;
    }

    public String getCeleb_desc() {
        return celeb_desc;
    }

    public void setCeleb_desc(String celeb_desc) {
        this.celeb_desc = celeb_desc;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
