/*
 * Describes one pack as a flat set of string values plus a list of FeaturesBean entries, all bound
 * to snake_case JSON keys through @SerializedName. It adds one client-side flag, isSelected, that
 * no annotated key feeds. Values arrive as text exactly as sent, including prices, counts, lengths
 * and dates, so nothing here parses, validates or derives them. Accessors read and replace one
 * field each, and where a field keeps its snake_case name its accessors do too, as in
 * getPack_purchase_type.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackDetailBean extends BaseBean {

	@Expose
	@SerializedName("pack_id")
	private String packId;
	@Expose
	@SerializedName("pack_name")
	private String packName;
	@Expose
	@SerializedName("pack_desc")
	private String packDesc;
	@Expose
	@SerializedName("pack_type")
	private String packType;
	/**
	 * The price is held as a String; code that computes with it must parse it and handle null or
	 * non-numeric text.
	 */
	@Expose
	@SerializedName("pack_price")
	private String packPrice;
	@Expose
	@SerializedName("coins")
	private String coins;
	/**
	 * The count is held as text, like coins above; parse it before any arithmetic.
	 */
	@Expose
	@SerializedName("content_count")
	private String contentCount;
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Stored as received, with no date parsing; its format is whatever the JSON supplies.
	 */
	@Expose
	@SerializedName("creation_date")
	private String creationDate;
	/**
	 * A single string; any splitting into parts is up to the caller.
	 */
	@Expose
	@SerializedName("associated_features")
	private String associatedFeatures;
	@Expose
	@SerializedName("associated_grace_features")
	private String associatedGraceFeatures;
	@Expose
	@SerializedName("validity")
	private String validity;
	@Expose
	@SerializedName("loyalty_id")
	private String loyaltyId;
	@Expose
	@SerializedName("celeb_id")
	private String celebId;
	/**
	 * Kept as text alongside validity; neither is parsed or compared here.
	 */
	@Expose
	@SerializedName("grace_validity")
	private String graceValidity;
	@Expose
	@SerializedName("count_based_features")
	private String countBasedFeatures;
	@Expose
	@SerializedName("modified_at")
	private String modifiedAt;
	@Expose
	@SerializedName("pack_savings")
	private String packSavings;
	/**
	 * Unlike the fields above, the name keeps the JSON spelling, so the accessors are
	 * getPack_purchase_type and setPack_purchase_type.
	 */
	@Expose
	@SerializedName("pack_purchase_type")
	private String pack_purchase_type;
	/**
	 * Starts as an empty list, so when this bean is built through its no-argument constructor and
	 * the JSON has no feature_details key, getFeatureDetails returns an empty list rather than
	 * null. Each element is a FeaturesBean, whose like, comment and sibling fields bind to the
	 * keys "1" through "15".
	 */
	@Expose
	@SerializedName("feature_details")
	private List<FeaturesBean> featureDetails = new ArrayList<FeaturesBean>();
	@Expose
	@SerializedName("short_code")
	private String short_code;
	@Expose
	@SerializedName("cli")
	private String cli;
	@Expose
	@SerializedName("alert_message")
	private String alert_message;
	/**
	 * A length sent as text; convert it before using it as a number, allowing for null.
	 */
	@Expose
	@SerializedName("otp_length")
	private String otp_length;
	@Expose
	@SerializedName("sms_text")
	private String sms_text;
	private Boolean isSelected = false;


	public Boolean getSelected() {
		return isSelected;
	}

	/**
	 * Accepts null, after which getSelected returns null, and callers that unbox the result would
	 * then throw NullPointerException.
	 */
	public void setSelected(Boolean selected) {
		isSelected = selected;
	}

	/**
	 * @return The featureDetails
	 */
	public List<FeaturesBean> getFeatureDetails() {
		// Returns the stored list, not a copy, so adding or removing elements through it changes
		// this bean.
		return featureDetails;
	}

	/**
	 * @param featureDetails The feature_details
	 */
	public void setFeatureDetails(List<FeaturesBean> featureDetails) {
		// Replaces the list reference outright; passing null makes getFeatureDetails return null.
		this.featureDetails = featureDetails;
	}

	/**
	 * @return The packId
	 */
	public String getPackId() {
		return packId;
	}

	/**
	 * @param packId The pack_id
	 */
	public void setPackId(String packId) {
		this.packId = packId;
	}

	/**
	 * @return The packName
	 */
	public String getPackName() {
		return packName;
	}

	/**
	 * @param packName The pack_name
	 */
	public void setPackName(String packName) {
		this.packName = packName;
	}

	/**
	 * @return The packDesc
	 */
	public String getPackDesc() {
		return packDesc;
	}

	/**
	 * @param packDesc The pack_desc
	 */
	public void setPackDesc(String packDesc) {
		this.packDesc = packDesc;
	}

	/**
	 * @return The packType
	 */
	public String getPackType() {
		return packType;
	}

	/**
	 * @param packType The pack_type
	 */
	public void setPackType(String packType) {
		this.packType = packType;
	}

	/**
	 * @return The packPrice
	 */
	public String getPackPrice() {
		return packPrice;
	}

	/**
	 * @param packPrice The pack_price
	 */
	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}

	/**
	 * @return The coins
	 */
	public String getCoins() {
		return coins;
	}

	/**
	 * @param coins The coins
	 */
	public void setCoins(String coins) {
		this.coins = coins;
	}

	/**
	 * @return The contentCount
	 */
	public String getContentCount() {
		return contentCount;
	}

	/**
	 * @param contentCount The content_count
	 */
	public void setContentCount(String contentCount) {
		this.contentCount = contentCount;
	}

	/**
	 * @return The status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status The status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return The creationDate
	 */
	public String getCreationDate() {
		return creationDate;
	}

	/**
	 * @param creationDate The creation_date
	 */
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return The associatedFeatures
	 */
	public String getAssociatedFeatures() {
		return associatedFeatures;
	}

	/**
	 * @param associatedFeatures
	 *            The associated_features
	 */
	public void setAssociatedFeatures(String associatedFeatures) {
		this.associatedFeatures = associatedFeatures;
	}

	/**
	 * @return The associatedGraceFeatures
	 */
	public String getAssociatedGraceFeatures() {
		return associatedGraceFeatures;
	}

	/**
	 * @param associatedGraceFeatures
	 *            The associated_grace_features
	 */
	public void setAssociatedGraceFeatures(String associatedGraceFeatures) {
		this.associatedGraceFeatures = associatedGraceFeatures;
	}

	/**
	 * @return The validity
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 * @param validity
	 *            The validity
	 */
	public void setValidity(String validity) {
		this.validity = validity;
	}

	/**
	 * @return The loyaltyId
	 */
	public String getLoyaltyId() {
		return loyaltyId;
	}

	/**
	 * @param loyaltyId
	 *            The loyalty_id
	 */
	public void setLoyaltyId(String loyaltyId) {
		this.loyaltyId = loyaltyId;
	}

	/**
	 * @return The celebId
	 */
	public String getCelebId() {
		return celebId;
	}

	/**
	 * @param celebId
	 *            The celeb_id
	 */
	public void setCelebId(String celebId) {
		this.celebId = celebId;
	}

	/**
	 * @return The graceValidity
	 */
	public String getGraceValidity() {
		return graceValidity;
	}

	/**
	 * @param graceValidity
	 *            The grace_validity
	 */
	public void setGraceValidity(String graceValidity) {
		this.graceValidity = graceValidity;
	}

	/**
	 * @return The countBasedFeatures
	 */
	public String getCountBasedFeatures() {
		return countBasedFeatures;
	}

	/**
	 * @param countBasedFeatures
	 *            The count_based_features
	 */
	public void setCountBasedFeatures(String countBasedFeatures) {
		this.countBasedFeatures = countBasedFeatures;
	}

	/**
	 * @return The modifiedAt
	 */
	public String getModifiedAt() {
		return modifiedAt;
	}

	/**
	 * @param modifiedAt
	 *            The modified_at
	 */
	public void setModifiedAt(String modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	/**
	 * @return The packSavings
	 */
	public String getPackSavings() {
		return packSavings;
	}

	/**
	 * @param packSavings
	 *            The pack_savings
	 */
	public void setPackSavings(String packSavings) {
		this.packSavings = packSavings;
	}

	public String getPack_purchase_type() {
		return pack_purchase_type;
	}

	public void setPack_purchase_type(String pack_purchase_type) {
		this.pack_purchase_type = pack_purchase_type;
	}

	public String getShort_code() {
		return short_code;
	}

	public void setShort_code(String short_code) {
		this.short_code = short_code;
	}

	public String getCli() {
		return cli;
	}

	public void setCli(String cli) {
		this.cli = cli;
	}

	public String getAlert_message() {
		return alert_message;
	}

	public void setAlert_message(String alert_message) {
		this.alert_message = alert_message;
	}

	public String getOtp_length() {
		return otp_length;
	}

	public void setOtp_length(String otp_length) {
		this.otp_length = otp_length;
	}

	public String getSms_text() {
		return sms_text;
	}

	public void setSms_text(String sms_text) {
		this.sms_text = sms_text;
	}
}
