/*
 * Groups the dashboard data: promotional content, categories and a celeb list, each mapped from
 * its JSON key through Gson annotations.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserDashboardBean extends BaseBean {

	/**
	 * Each of the three lists starts empty, so a response missing a key still gives an iterable
	 * collection.
	 */
	@Expose
	@SerializedName("promotional_contents")
	private List<ContentBean> promotionalContents = new ArrayList<ContentBean>();
	
	/**
	 * Declared as ArrayList rather than List, so its setter accepts only an ArrayList, unlike the
	 * other two fields.
	 */
	@Expose
	@SerializedName("categories")
	private ArrayList<CategoryBean> categories = new ArrayList<CategoryBean>();
	
	@Expose
	@SerializedName("celeb_list")
	private 
	List<CelebBean> celebList = new ArrayList<CelebBean>();

	public List<ContentBean> getPromotionalContents() {
		return promotionalContents;
	}

	public void setPromotionalContents(List<ContentBean> promotionalContents) {
		this.promotionalContents = promotionalContents;
	}

	public ArrayList<CategoryBean> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<CategoryBean> categories) {
		this.categories = categories;
	}

	public List<CelebBean> getCelebList() {
		return celebList;
	}

	public void setCelebList(List<CelebBean> celebList) {
		this.celebList = celebList;
	}
}
