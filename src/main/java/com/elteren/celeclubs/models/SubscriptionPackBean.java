/*
 * Holds one subscription as Gson reads it by field name. Every field is text and has no
 * annotation, so each field name must equal its JSON key.
 */
package com.elteren.celeclubs.models;

/**
 * One of the user's subscriptions: the celebrity and pack, its state ("1" subscribed,
 * "3" suspended, "5" not subscribed) and when it expires.
 */
public class SubscriptionPackBean {

    private String celeb_id;
    private String pack_id;
    private String pack_purchase_type;
    /**
     * Compare with equals against "1", "3" or "5"; any other value, or null when the key is
     * absent, matches none of these states and needs its own handling.
     */
    private String subscription_status;
    private String user_name;
    private String image_url;
    /**
     * A date as text in the server's format; parse it before comparing it with today, because
     * string order holds only for fixed-width, year-first dates.
     */
    private String expiry_date;

    public String getCeleb_id() {
        return celeb_id;
    }

    public void setCeleb_id(String celeb_id) {
        this.celeb_id = celeb_id;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getPack_purchase_type() {
        return pack_purchase_type;
    }

    public void setPack_purchase_type(String pack_purchase_type) {
        this.pack_purchase_type = pack_purchase_type;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }
}
