/*
 * Bundles a list of ReportBean rows with overall totals for blogs, images, trending items, videos,
 * followers and subscription packs. None of the fields carry Gson annotations, so any Gson mapping
 * uses the field names as keys. All totals are strings that callers must parse. The totals are
 * stored rather than computed from report_list, so they can differ from a sum over the rows.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class ReportListBean extends BaseBean {
	/**
	 * Not initialised, so it stays null until set or filled from a response containing the key;
	 * iterate only after a null check.
	 */
	private ArrayList<ReportBean> report_list;
	/**
	 * total_blog_count and total_blogs, like the image and video pairs, are distinct fields with
	 * distinct keys, and neither getter falls back to the other.
	 */
	private String total_blog_count;
	private String total_blogs;
	private String total_image_count;
	private String total_images;
	private String total_trending_count;
	private String total_video_count;
	private String total_videos;
	private String users_following;
	private String exclusive_subs_total;
	private String subs_pack_total;

	public ArrayList<ReportBean> getReport_list() {
		return report_list;
	}

	public void setReport_list(ArrayList<ReportBean> report_list) {
		this.report_list = report_list;
	}

	public String getTotal_blog_count() {
		return total_blog_count;
	}

	public void setTotal_blog_count(String total_blog_count) {
		this.total_blog_count = total_blog_count;
	}

	public String getTotal_blogs() {
		return total_blogs;
	}

	public void setTotal_blogs(String total_blogs) {
		this.total_blogs = total_blogs;
	}

	public String getTotal_image_count() {
		return total_image_count;
	}

	public void setTotal_image_count(String total_image_count) {
		this.total_image_count = total_image_count;
	}

	public String getTotal_images() {
		return total_images;
	}

	public void setTotal_images(String total_images) {
		this.total_images = total_images;
	}

	public String getTotal_trending_count() {
		return total_trending_count;
	}

	public void setTotal_trending_count(String total_trending_count) {
		this.total_trending_count = total_trending_count;
	}

	public String getTotal_video_count() {
		return total_video_count;
	}

	public void setTotal_video_count(String total_video_count) {
		this.total_video_count = total_video_count;
	}

	public String getTotal_videos() {
		return total_videos;
	}

	public void setTotal_videos(String total_videos) {
		this.total_videos = total_videos;
	}

	public String getUsers_following() {
		return users_following;
	}

	public void setUsers_following(String users_following) {
		this.users_following = users_following;
	}

	public String getExclusive_subs_total() {
		return exclusive_subs_total;
	}

	public void setExclusive_subs_total(String exclusive_subs_total) {
		this.exclusive_subs_total = exclusive_subs_total;
	}

	public String getSubs_pack_total() {
		return subs_pack_total;
	}

	public void setSubs_pack_total(String subs_pack_total) {
		this.subs_pack_total = subs_pack_total;
	}
}
