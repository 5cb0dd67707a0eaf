/*
 * Groups alarm response data: two lists of AlarmDataBean (data and gateways), a list of wake-up
 * video content, and a purchase flag kept as a string.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class AlarmListBean extends BaseBean{

	private ArrayList<AlarmDataBean> data;
	private ArrayList<AlarmVideoContentBean> wakeup_data;
	private String has_already_purchased;
	private ArrayList<AlarmDataBean> gateways;
	

	
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this bean; the
	 * other list getters and setters share references the same way.
	 */
	public ArrayList<AlarmDataBean> getData() {
		return data;
	}

	public void setData(ArrayList<AlarmDataBean> data) {
		this.data = data;
	}
	
	public ArrayList<AlarmVideoContentBean> getWakeup_data() {
		return wakeup_data;
	}

	public void setWakeup_data(ArrayList<AlarmVideoContentBean> wakeup_data) {
		this.wakeup_data = wakeup_data;
	}

	public String getHas_already_purchased() {
		return has_already_purchased;
	}

	public void setHas_already_purchased(String has_already_purchased) {
		this.has_already_purchased = has_already_purchased;
	}

	public ArrayList<AlarmDataBean> getGateways() {
		return gateways;
	}

	public void setGateways(ArrayList<AlarmDataBean> gateways) {
		this.gateways = gateways;
	}
	
	
}
