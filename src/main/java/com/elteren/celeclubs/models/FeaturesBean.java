package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturesBean extends BaseBean {
	@Expose
	@SerializedName("feature_id")
	private Integer featureId;
	@Expose
	@SerializedName("feature_name")
	private String featureName;
	@Expose
	@SerializedName("feature_description")
	private String featureDescription;
	@Expose
	@SerializedName("feature_url")
	private String featureUrl;
	@Expose
	@SerializedName("1")
	private String like;
	@Expose
	@SerializedName("2")
	private String comment;
	@Expose
	@SerializedName("3")
	private String fanclubLike;
	@Expose
	@SerializedName("4")
	private String fanclubComment;
	@Expose
	@SerializedName("5")
	private String fanclubImage;
	@Expose
	@SerializedName("6")
	private String fanclubText;
	@Expose
	@SerializedName("7")
	private String subscription;
	@Expose
	@SerializedName("8")
	private String streaming;
	@Expose
	@SerializedName("9")
	private String search;
	@Expose
	@SerializedName("10")
	private String share;
	@Expose
	@SerializedName("11")
	private String follow;
	@Expose
	@SerializedName("12")
	private String buzz;
	@Expose
	@SerializedName("13")
	private String fanclubShare;
	@Expose
	@SerializedName("14")
	private String gift;
	@Expose
	@SerializedName("15")
	private String chat;


	/**
	 * 
	 * @return The featureId
	 */
	public Integer getFeatureId() {
		return featureId;
	}

	/**
	 * 
	 * @param featureId
	 *            The feature_id
	 */
	public void setFeatureId(Integer featureId) {
		this.featureId = featureId;
	}

	/**
	 * 
	 * @return The featureName
	 */
	public String getFeatureName() {
		return featureName;
	}

	/**
	 * 
	 * @param featureName
	 *            The feature_name
	 */
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	/**
	 * 
	 * @return The featureDescription
	 */
	public String getFeatureDescription() {
		return featureDescription;
	}

	/**
	 * 
	 * @param featureDescription
	 *            The feature_description
	 */
	public void setFeatureDescription(String featureDescription) {
		this.featureDescription = featureDescription;
	}

	/**
	 * 
	 * @return The featureUrl
	 */
	public String getFeatureUrl() {
		return featureUrl;
	}

	/**
	 * 
	 * @param featureUrl
	 *            The feature_url
	 */
	public void setFeatureUrl(String featureUrl) {
		this.featureUrl = featureUrl;
	}

	/**
	 * 
	 * @return The like
	 */
	public String getLike() {
		return like;
	}

	/**
	 * 
	 * @param like
	 *            The 1
	 */
	public void setLike(String like) {
		this.like = like;
	}

	/**
	 * 
	 * @return The comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * 
	 * @param comment
	 *            The 2
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 
	 * @return The fanclubLike
	 */
	public String getFanclubLike() {
		return fanclubLike;
	}

	/**
	 * 
	 * @param fanclubLike
	 *            The 3
	 */
	public void setFanclubLike(String fanclubLike) {
		this.fanclubLike = fanclubLike;
	}

	/**
	 * 
	 * @return The fanclubComment
	 */
	public String getFanclubComment() {
		return fanclubComment;
	}

	/**
	 * 
	 * @param fanclubComment
	 *            The 4
	 */
	public void setFanclubComment(String fanclubComment) {
		this.fanclubComment = fanclubComment;
	}

	/**
	 * 
	 * @return The fanclubImage
	 */
	public String getFanclubImage() {
		return fanclubImage;
	}

	/**
	 * 
	 * @param fanclubImage
	 *            The 5
	 */
	public void setFanclubImage(String fanclubImage) {
		this.fanclubImage = fanclubImage;
	}

	/**
	 * 
	 * @return The fanclubText
	 */
	public String getFanclubText() {
		return fanclubText;
	}

	/**
	 * 
	 * @param fanclubText
	 *            The 6
	 */
	public void setFanclubText(String fanclubText) {
		this.fanclubText = fanclubText;
	}

	/**
	 * 
	 * @return The subscription
	 */
	public String getSubscription() {
		return subscription;
	}

	/**
	 * 
	 * @param subscription
	 *            The 7
	 */
	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	/**
	 * 
	 * @return The streaming
	 */
	public String getStreaming() {
		return streaming;
	}

	/**
	 * 
	 * @param streaming
	 *            The 8
	 */
	public void setStreaming(String streaming) {
		this.streaming = streaming;
	}

	/**
	 * 
	 * @return The search
	 */
	public String getSearch() {
		return search;
	}

	/**
	 * 
	 * @param search
	 *            The 9
	 */
	public void setSearch(String search) {
		this.search = search;
	}

	/**
	 * 
	 * @return The share
	 */
	public String getShare() {
		return share;
	}

	/**
	 * 
	 * @param share
	 *            The 10
	 */
	public void setShare(String share) {
		this.share = share;
	}

	/**
	 * 
	 * @return The follow
	 */
	public String getFollow() {
		return follow;
	}

	/**
	 * 
	 * @param follow
	 *            The 11
	 */
	public void setFollow(String follow) {
		this.follow = follow;
	}

	/**
	 * 
	 * @return The buzz
	 */
	public String getBuzz() {
		return buzz;
	}

	/**
	 * 
	 * @param buzz
	 *            The 12
	 */
	public void setBuzz(String buzz) {
		this.buzz = buzz;
	}

	/**
	 * 
	 * @return The fanclubShare
	 */
	public String getFanclubShare() {
		return fanclubShare;
	}

	/**
	 * 
	 * @param fanclubShare
	 *            The 13
	 */
	public void setFanclubShare(String fanclubShare) {
		this.fanclubShare = fanclubShare;
	}

	/**
	 * 
	 * @return The gift
	 */
	public String getGift() {
		return gift;
	}

	/**
	 * 
	 * @param gift
	 *            The 14
	 */
	public void setGift(String gift) {
		this.gift = gift;
	}

	/**
	 * 
	 * @return The chat
	 */
	public String getChat() {
		return chat;
	}

	/**
	 * 
	 * @param chat
	 *            The 15
	 */
	public void setChat(String chat) {
		this.chat = chat;
	}

}
