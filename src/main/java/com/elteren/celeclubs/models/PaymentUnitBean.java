/*
 * Holds one payment or subscription record as plain string fields filled from JSON through the
 * Gson annotations, and lets that record travel between Android components as a Parcelable. Every
 * value, including prices, dates, counts and flag-like fields, is kept as a String, so any parsing
 * or comparison belongs to the caller and must cope with null when a key was absent. The parcel
 * path is symmetric: writeToParcel emits strings in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so the two lists must be edited
 * together.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentUnitBean extends BaseBean implements Parcelable {

    /**
     * The JSON key "transaction_status" lands in the field named remark, and getRemark/setRemark
     * are its only accessors, so code that needs that key's value must read it through them.
     */
    @Expose
    @SerializedName("transaction_status")
    private String remark;

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("payment_mode")
    private String payment_mode;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("days_left")
    private String days_left;

    @Expose
    @SerializedName("transaction_id")
    private String transaction_id;

    @Expose
    @SerializedName("payment_type")
    private String payment_type;

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("subs_id")
    private String subsId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    /**
     * Receives the JSON key "is_auto_renew" as raw text; whatever encoding the server uses for the
     * flag has to be interpreted by callers.
     */
    @Expose
    @SerializedName("is_auto_renew")
    private String auto_renew_status;

    @Expose
    @SerializedName("subscription_type")
    private String subscription_type;


    @Expose
    @SerializedName("payment_mode_code")
    private String payment_mode_code;

    @Expose
    @SerializedName("pack_id")
    private String pack_id;

    @Expose
    @SerializedName("content_type")
    private String content_type;

    @Expose
    @SerializedName("content_id")
    private String content_id;

    /**
     * A price held as text; convert it before any arithmetic and handle null or non-numeric text,
     * since nothing here validates it.
     */
    @Expose
    @SerializedName("paid_price")
    private String paid_price;

    @Expose
    @SerializedName("validity")
    private String validity;

    @Expose
    @SerializedName("used_for")
    private String used_for;

    @Expose
    @SerializedName("is_coins_credited")
    private String is_coins_credited;

    @Expose
    @SerializedName("payment_desc")
    private String payment_desc;

    @Expose
    @SerializedName("gift_id")
    private String gift_id;

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getPayment_mode_code() {
        return payment_mode_code;
    }

    public void setPayment_mode_code(String payment_mode_code) {
        this.payment_mode_code = payment_mode_code;
    }

    public String getSubscription_type() {
        return subscription_type;
    }

    public void setSubscription_type(String subscription_type) {
        this.subscription_type = subscription_type;
    }

    public String getAuto_renew_status() {
        return auto_renew_status;
    }

    public void setAuto_renew_status(String auto_renew_status) {
        this.auto_renew_status = auto_renew_status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubsId() {
        return subsId;
    }

    public void setSubsId(String subsId) {
        this.subsId = subsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getDays_left() {
        return days_left;
    }

    public void setDays_left(String days_left) {
        this.days_left = days_left;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getPayment_desc() {
        return payment_desc;
    }

    public void setPayment_desc(String payment_desc) {
        this.payment_desc = payment_desc;
    }

    public String getIs_coins_credited() {
        return is_coins_credited;
    }

    public void setIs_coins_credited(String is_coins_credited) {
        this.is_coins_credited = is_coins_credited;
    }

    public String getPaid_price() {
        return paid_price;
    }

    public void setPaid_price(String paid_price) {
        this.paid_price = paid_price;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getUsed_for() {
        return used_for;
    }

    public void setUsed_for(String used_for) {
        this.used_for = used_for;
    }


    /**
     * Starts with every field null; values then come from Gson deserialization or the setters.
     */
    public PaymentUnitBean() {
    }

    /**
     * Rebuilds a bean by calling readString once per field in exactly the order writeToParcel
     * wrote them. Parcel stores no field names, so one swapped or missing line shifts every later
     * value into the wrong field; for example, userId would receive the subsId string. A null
     * written by writeString comes back as null.
     */
    public PaymentUnitBean(Parcel in) {
        userId = in.readString();
        subsId = in.readString();
        name = in.readString();
        payment_type = in.readString();
        payment_mode = in.readString();
        date = in.readString();
        transaction_id = in.readString();
        days_left = in.readString();
        remark = in.readString();
        status = in.readString();
        paid_price = in.readString();
        validity = in.readString();
        is_coins_credited = in.readString();
        payment_desc = in.readString();
        gift_id = in.readString();
        auto_renew_status = in.readString();
        subscription_type = in.readString();
        payment_mode_code = in.readString();
        pack_id = in.readString();
        content_id = in.readString();
        content_type = in.readString();
    }


    /**
     * Android's unmarshalling looks up this public static final CREATOR field by name.
     * createFromParcel defers to the Parcel constructor, and newArray returns an array of the
     * requested size whose slots are all null.
     */
    public static final Creator<PaymentUnitBean> CREATOR = new Creator<PaymentUnitBean>() {
        @Override
        public PaymentUnitBean createFromParcel(Parcel in) {
            return new PaymentUnitBean(in);
        }

        @Override
        public PaymentUnitBean[] newArray(int size) {
            return new PaymentUnitBean[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors, which is the case
     * the Parcelable contract marks with a nonzero bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-one strings in a fixed sequence that the Parcel constructor mirrors line for
     * line. The flags argument is ignored, and a new field must go at the same position in both
     * methods for the round trip to stay aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(subsId);
        dest.writeString(name);
        dest.writeString(payment_type);
        dest.writeString(payment_mode);
        dest.writeString(date);
        dest.writeString(transaction_id);
        dest.writeString(days_left);
        dest.writeString(remark);
        dest.writeString(status);
        dest.writeString(paid_price);
        dest.writeString(validity);
        dest.writeString(is_coins_credited);
        dest.writeString(payment_desc);
        dest.writeString(gift_id);
        dest.writeString(auto_renew_status);
        dest.writeString(subscription_type);
        dest.writeString(payment_mode_code);
        dest.writeString(pack_id);
        dest.writeString(content_id);
        dest.writeString(content_type);

    }
}
