/*
 * Holds six string values for one list entry, each exposed by a getter and setter named after its
 * snake_case field.
 */
package com.elteren.celeclubs.models;

public class FanClubDetailBean extends BaseBean {
    /**
     * Fields have package-private access and no annotations, so a reflective binder keys them by
     * these exact names, and classes in this package can write them directly without going through
     * the setters.
     */
    String fanclub_name;
    String celeb_id;
    String fanclub_id;
    String image_url;
    String celeb_name;
    String image_url_thumbnail;

    public String getFanclub_name() {
        return fanclub_name;
    }

    public void setFanclub_name(String fanclub_name) {
        this.fanclub_name = fanclub_name;
    }

    public String getFanclub_id() {
        return fanclub_id;
    }

    public void setFanclub_id(String fanclub_id) {
        this.fanclub_id = fanclub_id;
    }

    public String getCeleb_id() {
        return celeb_id;
    }

    public void setCeleb_id(String celeb_id) {
        this.celeb_id = celeb_id;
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

    public String getCeleb_name() {
        return celeb_name;
    }

    public void setCeleb_name(String celeb_name) {
        this.celeb_name = celeb_name;
    }
}
