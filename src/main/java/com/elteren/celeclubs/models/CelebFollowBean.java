/*
 * Response holding one follow-state string, is_followed, alongside BaseBean's shared fields.
 */
package com.elteren.celeclubs.models;

public class CelebFollowBean extends BaseBean{

	
	private String is_followed;

	public String getIs_followed() {
		return is_followed;
	}

	public void setIs_followed(String is_followed) {
		this.is_followed = is_followed;
	}
	
}
