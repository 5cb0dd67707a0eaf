/*
 * Carries a single send_flag string on top of the fields inherited from BaseBean.
 */
package com.elteren.celeclubs.models;

public class SyncBean extends BaseBean{

	private String send_flag;

	public String getSend_flag() {
		return send_flag;
	}

	public void setSend_flag(String send_flag) {
		this.send_flag = send_flag;
	}

}
