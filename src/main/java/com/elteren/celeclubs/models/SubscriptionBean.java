/*
 * Holds a subscription response: the pack list, the pack the user holds, payment fields (mode,
 * amount, transaction id, date) and status or message text. The accessors read and write these
 * fields directly. Each @SerializedName gives the JSON key Gson uses for that field. Gson honours
 * @Expose only when it is built with the setting that excludes unannotated fields.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionBean extends BaseBean {

	public String getRenewal_msg() {
		return renewal_msg;
	}

	public void setRenewal_msg(String renewal_msg) {
		this.renewal_msg = renewal_msg;
	}

	public String getCeleb_desc() {
		return celeb_desc;
	}

	public void setCeleb_desc(String celeb_desc) {
		this.celeb_desc = celeb_desc;
	}

	public List<PackDetailBean> getPackDetails() {
		return packDetails;
	}

	public void setPackDetails(List<PackDetailBean> packDetails) {
		this.packDetails = packDetails;
	}

	public String getLoyaltyPoints() {
		return loyaltyPoints;
	}

	public void setLoyaltyPoints(String loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}

	/**
	 * Starts as an empty list, so a response without "pack_details" leaves a list that can be
	 * iterated rather than null; a setter call can still replace it with null.
	 */
	@Expose
	@SerializedName("pack_details")
	private List<PackDetailBean> packDetails = new ArrayList<PackDetailBean>();

	@Expose
	@SerializedName("mode")
	private String mode;

	@Expose
	@SerializedName("user_id")
	private String userId;

	/**
	 * The amount is kept as the raw string from the response, so any arithmetic or currency
	 * formatting is up to the caller.
	 */
	@Expose
	@SerializedName("amount")
	private String amount;

	@Expose
	@SerializedName("transaction_id")
	private String transactionId;

	@Expose
	@SerializedName("date")
	private String date;

	/**
	 * Unlike packDetails, "user_pack" maps to a single PackDetailBean, and it stays null when the
	 * key is absent.
	 */
	@Expose
	@SerializedName("user_pack")
	private PackDetailBean userPacks;

	public String getSubscription_status() {
		return subscription_status;
	}

	public void setSubscription_status(String subscription_status) {
		this.subscription_status = subscription_status;
	}

	@Expose
	@SerializedName("renewal_msg")
	private String renewal_msg;

	@Expose
	@SerializedName("celeb_desc")
	private String celeb_desc;

	/**
	 * Stored as an untyped string, so callers compare against the literal values the server sends.
	 */
	@Expose
	@SerializedName("subscription_status")
	private String subscription_status;

	@Expose
	@SerializedName("loyalty_points")
	private String loyaltyPoints;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public PackDetailBean getUserPacks() {
		return userPacks;
	}

	public void setUserPacks(PackDetailBean userPacks) {
		this.userPacks = userPacks;
	}

}
