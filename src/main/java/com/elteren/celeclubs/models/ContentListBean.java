/*
 * Holds one page of content results: the current and total counts as strings plus the ContentBean
 * posts. posts has no initializer, so getPosts returns null until it is set.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ContentListBean extends BaseBean {

	private String current_count;
	private String total_count;


	private ArrayList<ContentBean> posts;


	public String getCurrent_count() {
		return current_count;
	}

	public void setCurrent_count(String current_count) {
		this.current_count = current_count;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public ArrayList<ContentBean> getPosts() {
		return posts;
	}

	public void setPosts(ArrayList<ContentBean> posts) {
		this.posts = posts;
	}

}
