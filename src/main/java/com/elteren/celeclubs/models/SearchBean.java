/*
 * Groups search results into five sections, celeb, photos, videos, events and blog, each a
 * SearchDataBean mapped from the JSON key of the same name. A section missing from the response
 * stays null, so callers check each getter before reading its lists or counts.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchBean extends BaseBean {

	/**
	 * Getters return the stored reference, and no copy is made.
	 */
	@Expose
	@SerializedName("celeb")
	private SearchDataBean celeb;
	@Expose
	@SerializedName("photos")
	private SearchDataBean photos;

	@Expose
	@SerializedName("videos")
	private SearchDataBean videos;
	@Expose
	@SerializedName("events")
	private SearchDataBean events;
	@Expose
	@SerializedName("blog")
	private SearchDataBean blog;

	public SearchDataBean getCeleb() {
		return celeb;
	}

	public void setCeleb(SearchDataBean celeb) {
		this.celeb = celeb;
	}

	public SearchDataBean getPhotos() {
		return photos;
	}

	public void setPhotos(SearchDataBean photos) {
		this.photos = photos;
	}

	public SearchDataBean getVideos() {
		return videos;
	}

	public void setVideos(SearchDataBean videos) {
		this.videos = videos;
	}

	public SearchDataBean getBlog() {
		return blog;
	}

	public void setBlog(SearchDataBean blog) {
		this.blog = blog;
	}

	public SearchDataBean getEvents() {
		return events;
	}

	public void setEvents(SearchDataBean events) {
		this.events = events;
	}

}
