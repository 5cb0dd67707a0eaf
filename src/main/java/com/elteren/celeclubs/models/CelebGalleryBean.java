/*
 * Wraps a package-visible list of GalleryBean entries, named category, together with BaseBean's
 * shared response fields.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class CelebGalleryBean extends BaseBean {

	ArrayList<GalleryBean> category;

	public ArrayList<GalleryBean> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<GalleryBean> category) {
		this.category = category;
	}
	
	
}
