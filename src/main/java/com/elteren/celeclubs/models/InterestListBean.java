/*
 * Pairs one string with a list of LangDataBean entries, both bound to JSON keys through
 * @SerializedName.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InterestListBean extends BaseBean{

	@Expose
	@SerializedName("user_interest")
	private String userInterest;
	/**
	 * Starts as an empty list, so getInterests returns an empty list rather than null until
	 * something assigns null to it.
	 */
	@Expose
	@SerializedName("interests")
	private List<LangDataBean> interests = new ArrayList<LangDataBean>();

	/**
	 * @return The userInterest
	 */
	public String getUserInterest() {
		return userInterest;
	}

	/**
	 * @param userInterest The user_interest
	 */
	public void setUserInterest(String userInterest) {
		this.userInterest = userInterest;
	}

	/**
	 * @return The interests
	 */
	public List<LangDataBean> getInterests() {
		return interests;
	}

	/**
	 * @param interests The interests
	 */
	public void setInterests(List<LangDataBean> interests) {
		this.interests = interests;
	}

}
