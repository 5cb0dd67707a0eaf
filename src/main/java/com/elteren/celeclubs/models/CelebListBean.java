/*
 * Holds a list of CelebBean profiles with count strings and a welcome message, plus BaseBean's
 * shared fields.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class CelebListBean extends BaseBean {

	private ArrayList<CelebBean> celeb_list;
	private String current_count;
	private String follow_count;

	private String welcome_msg;

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public ArrayList<CelebBean> getCeleb_list() {
		return celeb_list;
	}

	public void setCeleb_list(ArrayList<CelebBean> celeb_list) {
		this.celeb_list = celeb_list;
	}

	public String getCurrent_count() {
		return current_count;
	}

	public void setCurrent_count(String current_count) {
		this.current_count = current_count;
	}

	/**
	 * No total_count field exists: getTotal_count and setTotal_count use follow_count, so
	 * setTotal_count("12") makes getFollow_count() return "12", and the reverse also holds.
	 */
	public String getTotal_count() {
		return follow_count;
	}

	public void setTotal_count(String total_count) {
		this.follow_count = total_count;
	}

	public String getWelcome_msg() {
		return welcome_msg;
	}

	public void setWelcome_msg(String welcome_msg) {
		this.welcome_msg = welcome_msg;
	}
}
