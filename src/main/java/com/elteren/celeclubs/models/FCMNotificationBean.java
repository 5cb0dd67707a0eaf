/*
 * Holds one notification payload as fifteen String fields, each bound to a short JSON key by
 * @SerializedName, and lets that payload move between Android components as a Parcelable. A
 * payload arrives either through JSON binding or through CREATOR, which rebuilds it from a Parcel
 * that writeToParcel filled earlier. The Parcel constructor and writeToParcel must walk the fields
 * in the same fixed sequence, because a Parcel stores values by position, not by name. Getters and
 * setters only read and replace single fields; nothing here checks or derives a value.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FCMNotificationBean implements Parcelable{

	/**
	 * The key "hd" feeds type, whereas heading below takes "hd_t"; binding matches on these key
	 * strings, not on field names, so change a key only together with the JSON that carries it.
	 */
	@Expose
	@SerializedName("hd")
	String type;
	@Expose
	@SerializedName("ms")
	String message;
	@Expose
	@SerializedName("su")
	String streamUrl;
	@Expose
	@SerializedName("si")
	String streamId;
	@Expose
	@SerializedName("cn")
	String celebName;
	@Expose
	@SerializedName("pu")
	String ProfileImageUrl;
	@Expose
	@SerializedName("ct")
	String contentType;
	@Expose
	@SerializedName("ci")
	String celebId;
	@Expose
	@SerializedName("ca")
	String categoryId;
	@Expose
	@SerializedName("co")
	String contentId;
	@Expose
	@SerializedName("to")
	String totalCount;
	@Expose
	@SerializedName("ei")
	String eventId;
	@Expose
	@SerializedName("hd_t")
	String heading;
	@Expose
	@SerializedName("i_url")
	String imageUrl;
	@Expose
	@SerializedName("n_url")
	String genericUrl;


	public String getGenericUrl() {
		return genericUrl;
	}

	public void setGenericUrl(String genericUrl) {
		this.genericUrl = genericUrl;
	}

	/**
	 * Reads the fifteen strings in exactly the sequence writeToParcel writes them, which is not
	 * the declaration sequence: celebId, contentId and categoryId follow celebName, and
	 * ProfileImageUrl comes after them. If one read is moved or skipped, every later value lands
	 * in the wrong field. As the only declared constructor, it leaves the class without a
	 * no-argument constructor.
	 */
	protected FCMNotificationBean(Parcel in) {
		type = in.readString();
		message = in.readString();
		streamUrl = in.readString();
		streamId = in.readString();
		celebName = in.readString();
		celebId = in.readString();
		contentId = in.readString();
		categoryId = in.readString();
		ProfileImageUrl = in.readString();
		contentType = in.readString();
		totalCount = in.readString();
		eventId = in.readString();
		heading = in.readString();
		imageUrl = in.readString();
		genericUrl = in.readString();
	}

	/**
	 * Returns 0 because the contents are only strings, with no file descriptors to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeString accepts null and readString gives null back, so unset fields survive the round
	 * trip as null. A new field must be appended at the same position here and in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {

		parcel.writeString(type);
		parcel.writeString(message);
		parcel.writeString(streamUrl);
		parcel.writeString(streamId);
		parcel.writeString(celebName);
		parcel.writeString(celebId);
		parcel.writeString(contentId);
		parcel.writeString(categoryId);
		parcel.writeString(ProfileImageUrl);
		parcel.writeString(contentType);
		parcel.writeString(totalCount);
		parcel.writeString(eventId);
		parcel.writeString(heading);
		parcel.writeString(imageUrl);
		parcel.writeString(genericUrl);

	}

	/**
	 * Android finds this public static field by name when it unparcels the class; createFromParcel
	 * hands the Parcel straight to the protected constructor.
	 */
	public static final Creator<FCMNotificationBean> CREATOR = new Creator<FCMNotificationBean>() {
		@Override
		public FCMNotificationBean createFromParcel(Parcel in) {
			return new FCMNotificationBean(in);
		}

		@Override
		public FCMNotificationBean[] newArray(int size) {
			// Only allocates: the returned array holds size null slots.
			return new FCMNotificationBean[size];
		}
	};

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getCelebName() {
		return celebName;
	}

	public void setCelebName(String celebName) {
		this.celebName = celebName;
	}

	/**
	 * @return The ProfileImageUrl
	 */
	public String getProfileImageUrl() {
		return ProfileImageUrl;
	}

	/**
	 * @param ProfileImageUrl
	 *            The ProfileImageUrl
	 */
	public void setProfileImageUrl(String ProfileImageUrl) {
		this.ProfileImageUrl = ProfileImageUrl;
	}

	/**
	 * @return The contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            The contentType
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return The celebId
	 */
	public String getCelebId() {
		return celebId;
	}

	/**
	 * @param celebId
	 *            The celebId
	 */
	public void setCelebId(String celebId) {
		this.celebId = celebId;
	}

	/**
	 * @return The categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * @param categoryId
	 *            The categoryId
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @return The contentId
	 */
	public String getContentId() {
		return contentId;
	}

	/**
	 * @param contentId
	 *            The contentId
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}


	/**
	 * @return The totalCount
	 */
	public String getTotalCount() {
		return totalCount;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @param totalCount
	 *            The totalCount
	 */
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

}
