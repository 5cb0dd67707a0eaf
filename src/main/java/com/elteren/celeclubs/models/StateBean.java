/*
 * Pairs a celeb_id with its subscription_status as strings; the fields are package-private, so
 * classes in this package can bypass the accessors.
 */
package com.elteren.celeclubs.models;

public class StateBean extends BaseBean {
	
	String celeb_id;
	String subscription_status;

	public String getCeleb_id() {
		return celeb_id;
	}

	public void setCeleb_id(String celeb_id) {
		this.celeb_id = celeb_id;
	}

	public String getSubscription_status() {
		return subscription_status;
	}

	public void setSubscription_status(String subscription_status) {
		this.subscription_status = subscription_status;
	}

}
