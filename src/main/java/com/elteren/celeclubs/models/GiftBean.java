/*
 * Stores a gift's four fields as text and lets Android pass the gift between components as a
 * Parcel. writeToParcel and the Parcel constructor move the strings in the same order (id, name,
 * image, price), and CREATOR rebuilds gifts from that stream.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A virtual gift a fan can send during a live stream.
 */
public class GiftBean implements Parcelable {

    private String gift_id;
    private String gift_name;
    private String image_url;
    private String price;

    /**
     * Needed next to the Parcel constructor, so that plain code and Gson can create an empty gift.
     */
    public GiftBean() {
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * position in both methods, or the values shift into the wrong fields.
     */
    protected GiftBean(Parcel in) {
        gift_id = in.readString();
        gift_name = in.readString();
        image_url = in.readString();
        price = in.readString();
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gift_id);
        dest.writeString(gift_name);
        dest.writeString(image_url);
        dest.writeString(price);
    }
}
