/*
 * Models one month of a timeline: the posts as ContentBean items, plus the month label and two
 * counts kept as strings.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TimelineBean extends BaseBean{
	
	@Expose
	@SerializedName("current_count")
	private String currentCount;
	
	@Expose
	@SerializedName("month")
	private String month;
	
	/**
	 * The JSON key "total_count" is stored under the name moreCount, so getMoreCount returns the
	 * total count, not a remainder.
	 */
	@Expose
	@SerializedName("total_count")
	private String moreCount;
	
	/**
	 * Defaults to an empty list so a month without "posts" still yields an iterable list.
	 */
	@Expose
	@SerializedName("posts")
	private List<ContentBean> contentList = new ArrayList<ContentBean>();

	
	public String getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMoreCount() {
		return moreCount;
	}

	public void setMoreCount(String moreCount) {
		this.moreCount = moreCount;
	}

	public List<ContentBean> getContentList() {
		return contentList;
	}

	public void setContentList(List<ContentBean> contentList) {
		this.contentList = contentList;
	}
	

}
