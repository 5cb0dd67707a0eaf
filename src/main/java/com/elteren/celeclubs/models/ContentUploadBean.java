/*
 * Holds the content_id returned after an upload, bound by field name.
 */
package com.elteren.celeclubs.models;

@SuppressWarnings("ALL")
public class ContentUploadBean extends BaseBean {
	private String content_id;


	public String getContent_id() {
		return content_id;
	}
	
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	
	

}
