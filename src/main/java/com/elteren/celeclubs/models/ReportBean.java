/*
 * Holds one report row with counts for content, images, videos, blog reads, trending items and
 * subscriptions, together with celeb_id, date and modified_at. It has no Gson annotations and does
 * not extend BaseBean, so if parsed with Gson, the field names themselves act as JSON keys, and
 * renaming a field changes the expected key. Instances appear as entries of ReportListBean's
 * report_list.
 */
package com.elteren.celeclubs.models;

public class ReportBean {
	/**
	 * Declared apart from the other fields; its position has no effect on Gson mapping or on
	 * behaviour.
	 */
	private String todays_subscription_count;

	public String getCeleb_id() {
		return celeb_id;
	}

	public void setCeleb_id(String celeb_id) {
		this.celeb_id = celeb_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getExclusive_subs_count() {
		return exclusive_subs_count;
	}

	public void setExclusive_subs_count(String exclusive_subs_count) {
		this.exclusive_subs_count = exclusive_subs_count;
	}

	public String getModified_at() {
		return modified_at;
	}

	public void setModified_at(String modified_at) {
		this.modified_at = modified_at;
	}

	public String getSubs_pack_count() {
		return subs_pack_count;
	}

	public void setSubs_pack_count(String subs_pack_count) {
		this.subs_pack_count = subs_pack_count;
	}

	public String getTodays_blog_read_count() {
		return todays_blog_read_count;
	}

	public void setTodays_blog_read_count(String todays_blog_read_count) {
		this.todays_blog_read_count = todays_blog_read_count;
	}

	public String getTodays_content_count() {
		return todays_content_count;
	}

	public void setTodays_content_count(String todays_content_count) {
		this.todays_content_count = todays_content_count;
	}

	public String getTodays_image_count() {
		return todays_image_count;
	}

	public void setTodays_image_count(String todays_image_count) {
		this.todays_image_count = todays_image_count;
	}

	public String getTodays_trending_count() {
		return todays_trending_count;
	}

	public void setTodays_trending_count(String todays_trending_count) {
		this.todays_trending_count = todays_trending_count;
	}

	public String getTodays_video_count() {
		return todays_video_count;
	}

	public void setTodays_video_count(String todays_video_count) {
		this.todays_video_count = todays_video_count;
	}

	/**
	 * Every count is a String, so summing or charting rows requires parsing, and a missing key
	 * leaves null rather than zero.
	 */
	private String celeb_id;
	private String date;
	private String exclusive_subs_count;
	private String modified_at;
	private String subs_pack_count;
	private String todays_blog_read_count;
	private String todays_content_count;
	private String todays_image_count;
	private String todays_trending_count;
	private String todays_video_count;

	public String getTodays_subscription_count() {
		return todays_subscription_count;
	}

	public void setTodays_subscription_count(String todays_subscription_count) {
		this.todays_subscription_count = todays_subscription_count;
	}
}
