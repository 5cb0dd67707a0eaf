/*
 * Describes one piece of video content (ids, title, media URLs, price, duration, pack and alert
 * details) and lets Android pass it between components as a Parcelable. writeToParcel flattens the
 * seventeen own string fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Fields inherited from BaseBean are not written, so
 * they come back null after a round trip.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmVideoContentBean extends BaseBean implements Parcelable {
	/**
	 * Identifier strings such as content_id and celeb_id are stored as received, with no format
	 * check.
	 */
	private String content_id;
	private String title;
	private String description;
	private String celeb_id;
	private String content_type;
	private String image_url;
	private String image_url_thumbnail;
	private String video_url;
	/**
	 * Price and duration stay strings, so any arithmetic or comparison needs the caller to parse
	 * them first.
	 */
	private String content_price;
	private String video_duration;
	private String creation_date;
	private String category_type;
	private String pack_id;
	private String pack_purchase_type;
	private String cli;
	private String alert_message;
	private String short_code;

	public String getCategory_type() {
		return category_type;
	}

	public void setCategory_type(String category_type) {
		this.category_type = category_type;
	}

	public String getCeleb_id() {
		return celeb_id;
	}

	public void setCeleb_id(String celeb_id) {
		this.celeb_id = celeb_id;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getContent_price() {
		return content_price;
	}

	public void setContent_price(String content_price) {
		this.content_price = content_price;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getCreation_date() {
		return creation_date;
	}

	public void setCreation_date(String creation_date) {
		this.creation_date = creation_date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_url_thumbnail() {
		return image_url_thumbnail;
	}

	public void setImage_url_thumbnail(String image_url_thumbnail) {
		this.image_url_thumbnail = image_url_thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideo_duration() {
		return video_duration;
	}

	public void setVideo_duration(String video_duration) {
		this.video_duration = video_duration;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a parcel;
	 * createFromParcel delegates to the protected Parcel constructor.
	 */
	public static final Creator<AlarmVideoContentBean> CREATOR = new Creator<AlarmVideoContentBean>() {
		@Override
		public AlarmVideoContentBean createFromParcel(Parcel in) {
			return new AlarmVideoContentBean(in);
		}

		// Returns an array of the requested size with every slot null, for the platform to fill.
		@Override
		public AlarmVideoContentBean[] newArray(int size) {
			return new AlarmVideoContentBean[size];
		}
	};

	public String getPack_id() {
		return pack_id;
	}

	public void setPack_id(String pack_id) {
		this.pack_id = pack_id;
	}

	public String getShort_code() {
		return short_code;
	}

	public void setShort_code(String short_code) {
		this.short_code = short_code;
	}

	/**
	 * No file descriptors are written, only strings, so the contents-flag mask is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is a contract with the Parcel constructor: adding, removing or reordering a
	 * writeString here without the same change there shifts every later field, for example
	 * dropping title would make the reader put description into title. Null fields are written as
	 * null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(content_id);
		parcel.writeString(title);
		parcel.writeString(description);
		parcel.writeString(celeb_id);
		parcel.writeString(content_type);
		parcel.writeString(image_url);
		parcel.writeString(image_url_thumbnail);
		parcel.writeString(video_url);
		parcel.writeString(content_price);
		parcel.writeString(video_duration);
		parcel.writeString(creation_date);
		parcel.writeString(category_type);
		parcel.writeString(pack_id);
		parcel.writeString(pack_purchase_type);
		parcel.writeString(cli);
		parcel.writeString(alert_message);
		parcel.writeString(short_code);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; this is the only constructor
	 * the class declares.
	 */
	protected AlarmVideoContentBean(Parcel in) {
		content_id = in.readString();
		title = in.readString();
		description = in.readString();
		celeb_id = in.readString();
		content_type = in.readString();
		image_url = in.readString();
		image_url_thumbnail = in.readString();
		video_url = in.readString();
		content_price = in.readString();
		video_duration = in.readString();
		creation_date = in.readString();
		category_type = in.readString();
		pack_id = in.readString();
		pack_purchase_type = in.readString();
		cli = in.readString();
		alert_message = in.readString();
		short_code = in.readString();
	}

	public String getPack_purchase_type() {
		return pack_purchase_type;
	}

	public void setPack_purchase_type(String pack_purchase_type) {
		this.pack_purchase_type = pack_purchase_type;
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
}
