/*
 * Gson fills both lists from the "albums" and "timeline" keys, together with the fields inherited
 * from BaseBean.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A celebrity's gallery: the albums and the timeline of its contents.
 */
public class CelebPhotoBean extends BaseBean {

    /**
     * Both lists start empty, so an answer missing either key gives an empty section rather than
     * null.
     */
    @SerializedName("albums")
    @Expose
    private List<AlbumBean> albums = new ArrayList<AlbumBean>();
    @SerializedName("timeline")
    @Expose
    private List<TimelineBean> timeline = new ArrayList<TimelineBean>();

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumBean> albums) {
        this.albums = albums;
    }

    public List<TimelineBean> getTimeline() {
        return timeline;
    }

    public void setTimeline(List<TimelineBean> timeline) {
        this.timeline = timeline;
    }
}
