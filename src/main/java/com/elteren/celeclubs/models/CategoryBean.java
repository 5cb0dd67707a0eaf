/*
 * Gson fills each field from the JSON key named in its @SerializedName, so renaming a field is
 * harmless but changing the annotation changes what is read. The tab's items arrive as ContentBean
 * objects, and both counts arrive as text.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One dashboard tab: its category and the first page of its contents.
 */
public class CategoryBean {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Starts as an empty list, so an answer without a "contents" key gives a tab with no items
     * rather than null; a JSON null still replaces it with null.
     */
    @SerializedName("contents")
    @Expose
    private List<ContentBean> contents = new ArrayList<ContentBean>();
    /**
     * Kept as text like totalCount; parse both with Integer before comparing them, because string
     * order ranks "9" above "10".
     */
    @SerializedName("current_count")
    @Expose
    private String currentCount;
    @SerializedName("total_count")
    @Expose
    private String totalCount;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ContentBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentBean> contents) {
        this.contents = contents;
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
}
