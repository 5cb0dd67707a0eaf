/*
 * Gson fills each field from the snake-case key in its @SerializedName. All five values stay text,
 * so type and notificationType are compared with equals against the codes, never with ==.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification: its text, time, the image of who caused it, its type ("1" photo, "2" trending,
 * "3" blog, "4" activity) and for type "4" the notification type ("1" like, "2" comment).
 */
public class NotificationDataBean {

    @SerializedName("info")
    @Expose
    private String info;
    /**
     * Time as text in the server's format; not parsed here.
     */
    @SerializedName("date_time")
    @Expose
    private String dateTime;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    /**
     * Check this first: notificationType has a meaning only when this is "4", and for other types
     * it need not be set.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("notification_type")
    @Expose
    private String notificationType;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
