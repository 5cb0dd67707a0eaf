/*
 * Describes one celebrity profile (names, location, age, images, follow count and state, live
 * event, subscription status, description) and makes it Parcelable for passing between Android
 * components. writeToParcel and the Parcel constructor move the fourteen own string fields in one
 * matching order, which differs from the declaration order. Inherited BaseBean fields are not
 * parceled and come back null.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CelebBean extends BaseBean implements Parcelable {

	private String celeb_id;
	private String first_name;
	private String last_name;
	private String nick_name;
	private String location;
	/**
	 * age and follow_count are strings, so sorting or arithmetic on them needs parsing first.
	 */
	private String age;
	private String profile_image;
	private String cover_image;
	private String is_followed;
	private String follow_count;
	private String event_id;
	private String is_live;
	private String subscription_status;

	public String getSubscription_status() {
		return subscription_status;
	}

	public void setSubscription_status(String subscription_status) {
		this.subscription_status = subscription_status;
	}

	/**
	 * Declared below the accessors but still parceled, as the last value in both writeToParcel and
	 * the Parcel constructor.
	 */
	private String celeb_desc;

	/**
	 * Android finds this static CREATOR to rebuild a CelebBean from a parcel or to allocate an
	 * array of null slots for them.
	 */
	public static final Creator<CelebBean> CREATOR = new Creator<CelebBean>() {
		@Override
		public CelebBean createFromParcel(Parcel in) {
			return new CelebBean(in);
		}

		@Override
		public CelebBean[] newArray(int size) {
			return new CelebBean[size];
		}
	};

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCeleb_id() {
		return celeb_id;
	}

	public void setCeleb_id(String celeb_id) {
		this.celeb_id = celeb_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public String getIs_followed() {
		return is_followed;
	}

	public void setIs_followed(String is_followed) {
		this.is_followed = is_followed;
	}

	public String getIs_live() {
		return is_live;
	}

	public void setIs_live(String is_live) {
		this.is_live = is_live;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	/**
	 * Only strings are written, with no file descriptors, so the flag mask is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * subscription_status goes first and follow_count comes before cover_image here; the
	 * constructor must keep this exact sequence, since swapping two reads, such as cover_image and
	 * follow_count, would silently swap their values.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(subscription_status);
		parcel.writeString(celeb_id);
		parcel.writeString(first_name);
		parcel.writeString(last_name);
		parcel.writeString(nick_name);
		parcel.writeString(location);
		parcel.writeString(age);
		parcel.writeString(profile_image);
		parcel.writeString(follow_count);
		parcel.writeString(cover_image);
		parcel.writeString(is_followed);
		parcel.writeString(is_live);
		parcel.writeString(event_id);
		parcel.writeString(celeb_desc);
	}

	/**
	 * Mirrors writeToParcel read for read, and readString returns null wherever null was written.
	 * It is the only declared constructor.
	 */
	protected CelebBean(Parcel in) {
		subscription_status = in.readString();
		celeb_id = in.readString();
		first_name = in.readString();
		last_name = in.readString();
		nick_name = in.readString();
		location = in.readString();
		age = in.readString();
		profile_image = in.readString();
		follow_count = in.readString();
		cover_image = in.readString();
		is_followed = in.readString();
		is_live = in.readString();
		event_id = in.readString();
		celeb_desc = in.readString();
	}

	public String getCeleb_desc() {
		return celeb_desc;
	}

	public void setCeleb_desc(String celeb_desc) {
		this.celeb_desc = celeb_desc;
	}
}
