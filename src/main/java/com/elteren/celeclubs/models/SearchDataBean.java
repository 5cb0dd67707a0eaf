/*
 * Holds one search section: a list of ContentBean under "celeb_data", four AlbumBean lists for
 * photos, videos, blog and events, and the paging strings total_count and current_count.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchDataBean extends BaseBean {
	/**
	 * The lists start empty when the no-argument constructor runs, which Gson uses for a class
	 * that has one, so a missing key leaves an empty list. A key sent as JSON null, or a setter
	 * given null, still leaves null.
	 */
	@Expose
	@SerializedName("celeb_data")
	private List<ContentBean> celebData = new ArrayList<ContentBean>();
	@Expose
	@SerializedName("photo_data")
	private List<AlbumBean> photosData = new ArrayList<AlbumBean>();
	@Expose
	@SerializedName("video_data")
	private List<AlbumBean> videosData = new ArrayList<AlbumBean>();
	@Expose
	@SerializedName("blog_data")
	private List<AlbumBean> blogData = new ArrayList<AlbumBean>();
	@Expose
	@SerializedName("event_data")
	private List<AlbumBean> eventData = new ArrayList<AlbumBean>();
	/**
	 * Counts are strings; compare them only after parsing, because as text "10" sorts before "9".
	 */
	@Expose
	@SerializedName("total_count")
	private String totalCount;
	@Expose
	@SerializedName("current_count")
	private String currentCount;

	public List<ContentBean> getCelebData() {
		return celebData;
	}

	public void setCelebData(List<ContentBean> celebData) {
		this.celebData = celebData;
	}

	public List<AlbumBean> getPhotosData() {
		return photosData;
	}

	public void setPhotosData(List<AlbumBean> photosData) {
		this.photosData = photosData;
	}

	public List<AlbumBean> getVideosData() {
		return videosData;
	}
	

	public void setVideosData(List<AlbumBean> videosData) {
		this.videosData = videosData;
	}

	public List<AlbumBean> getBlogData() {
		return blogData;
	}

	public void setBlogData(List<AlbumBean> blogData) {
		this.blogData = blogData;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}

	public List<AlbumBean> getEventData() {
		return eventData;
	}

	public void setEventData(List<AlbumBean> eventData) {
		this.eventData = eventData;
	}

}
