/*
 * Maps the "success_code_image" and "cover_image_path" JSON keys from a cover-image response into
 * two strings, with no checks on the values.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class CoverImageBean extends BaseBean {

	@Expose
	@SerializedName("success_code_image")
	private String successCodeImage;

	@Expose
	@SerializedName("cover_image_path")
	private String coverImagePath;

	public String getSuccessCodeImage() {
		return successCodeImage;
	}

	public void setSuccessCodeImage(String successCodeImage) {
		this.successCodeImage = successCodeImage;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public void setCoverImagePath(String coverImagePath) {
		this.coverImagePath = coverImagePath;
	}


	
}
