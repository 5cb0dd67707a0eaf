/*
 * Holds two string flags, is_celeb_list and is_subscribed, mapped by field name and left for
 * callers to interpret; both stay null when absent.
 */
package com.elteren.celeclubs.models;

public class SplashBean extends BaseBean {

	private String is_celeb_list;
	private String is_subscribed;

	public String getIs_celeb_list() {
		return is_celeb_list;
	}

	public void setIs_celeb_list(String is_celeb_list) {
		this.is_celeb_list = is_celeb_list;
	}

	public String getIs_subscribed() {
		return is_subscribed;
	}

	public void setIs_subscribed(String is_subscribed) {
		this.is_subscribed = is_subscribed;
	}
}
