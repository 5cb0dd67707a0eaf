/*
 * Holds three string values; only featureId carries @Expose and a JSON key, and the other two bind
 * by field name.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LangDataBean {

	@Expose
	@SerializedName("feature_id")
	private String featureId;
	String name;
	String lang_id;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLang_id() {
		return lang_id;
	}

	public void setLang_id(String lang_id) {
		this.lang_id = lang_id;
	}

	/**
	 * @return The featureId
	 */
	public String getFeatureId() {
		return featureId;
	}

	/**
	 * @param featureId
	 *            The feature_id
	 */
	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

}
