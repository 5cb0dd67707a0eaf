/*
 * Carries the result of a profile image request, mapping the JSON keys "success_code_image" and
 * "profile_image_path" onto two string fields with plain getters and setters.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageBean extends BaseBean{

	@Expose
	@SerializedName("success_code_image")
	private String successCodeImage;
	/**
	 * Path text is kept as returned; nothing here checks it or turns it into a URL.
	 */
	@Expose
	@SerializedName("profile_image_path")
	private String profileImagePath;

	public String getSuccessCodeImage() {
		return successCodeImage;
	}

	public void setSuccessCodeImage(String successCodeImage) {
		this.successCodeImage = successCodeImage;
	}

	public String getProfileImagePath() {
		return profileImagePath;
	}

	public void setProfileImagePath(String profileImagePath) {
		this.profileImagePath = profileImagePath;
	}

}
