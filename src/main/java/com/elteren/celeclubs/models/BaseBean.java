/*
 * Holds the status fields that every response bean shares: API name, version, session id, success
 * code, user messages, feature flags, coin balance, currency formatting and in-process timing.
 * Gson's @SerializedName maps each snake_case JSON key to its field, and subclasses inherit all of
 * these alongside their own data. Every value is a string or a FeaturesBean, left null when not
 * set.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseBean {

	@SerializedName("api_name")
	@Expose
	private String apiName;
	@SerializedName("version")
	@Expose
	private String version;
	@SerializedName("session_id")
	@Expose
	private String sessionId;
	@SerializedName("success_code")
	@Expose
	private String successCode;
	/**
	 * The JSON key is user_message while the Java name is respMsg, so getRespMsg returns the
	 * user_message value.
	 */
	@SerializedName("user_message")
	@Expose
	private String respMsg;
	/**
	 * A nested JSON object parsed into a FeaturesBean rather than a string.
	 */
	@SerializedName("features")
	@Expose
	private FeaturesBean features;
	private String is_retry_available;
	@SerializedName("user_coins")
	@Expose
	private String userCoins;
	private String referral_code;
	@SerializedName("currency_code")
	@Expose
	private String currency_code;
	@SerializedName("currency_position")
	@Expose
	private String currency_position;

	/**
	 * Both timing values arrive as strings; a caller must parse them before using them as numbers
	 * and handle null when the key was absent.
	 */
	@SerializedName("in_process_wait_time")
	@Expose
	private String in_process_wait_time;
	@SerializedName("in_process_check_time")
	@Expose
	private String in_process_check_time;

	@SerializedName("display_message")
	@Expose
	private String display_message;

	/**
	 * @return the respMsg
	 */
	public String getRespMsg() {
		return respMsg;
	}

	/**
	 * @param respMsg
	 *            the respMsg to set
	 */
	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	/**
	 * @return the successCode
	 */
	public String getSuccessCode() {
		return successCode;
	}

	/**
	 * @param successCode
	 *            the successCode to set
	 */
	public void setSuccessCode(String successCode) {
		this.successCode = successCode;
	}

	/**
	 * @return the apiName
	 */
	public String getApiName() {
		return apiName;
	}

	/**
	 * @param apiName
	 *            the apiName to set
	 */
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public FeaturesBean getFeatures() {
		return features;
	}

	public void setFeatures(FeaturesBean features) {
		this.features = features;
	}

	public String getIs_retry_available() {
		return is_retry_available;
	}

	public void setIs_retry_available(String is_retry_available) {
		this.is_retry_available = is_retry_available;
	}

	public String getUserCoins() {
		return userCoins;
	}

	public void setUserCoins(String userCoins) {
		this.userCoins = userCoins;
	}

	public String getReferral_code() {
		return referral_code;
	}

	public void setReferral_code(String referral_code) {
		this.referral_code = referral_code;
	}

	public String getCurrency_code() {
		return currency_code;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	public String getCurrency_position() {
		return currency_position;
	}

	public void setCurrency_position(String currency_position) {
		this.currency_position = currency_position;
	}

	public String getIn_process_wait_time() {
		return in_process_wait_time;
	}

	public void setIn_process_wait_time(String in_process_wait_time) {
		this.in_process_wait_time = in_process_wait_time;
	}

	public String getIn_process_check_time() {
		return in_process_check_time;
	}

	public void setIn_process_check_time(String in_process_check_time) {
		this.in_process_check_time = in_process_check_time;
	}

	public String getDisplay_message() {
		return display_message;
	}

	public void setDisplay_message(String display_message) {
		this.display_message = display_message;
	}

}
