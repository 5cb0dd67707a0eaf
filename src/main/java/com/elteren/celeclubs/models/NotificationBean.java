/*
 * Wraps the list found under the JSON key "notification"; it starts empty, and getNotification
 * returns the stored list itself, so changes the caller makes show up in this bean.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationBean extends BaseBean {

    @Expose
    @SerializedName("notification")
    private List<NotificationListBean> notification = new ArrayList<NotificationListBean>();

    /**
     * @return The notification
     */
    public List<NotificationListBean> getNotification() {
        return notification;
    }

    /**
     * @param notification The notification
     */
    public void setNotification(List<NotificationListBean> notification) {
        this.notification = notification;
    }
}
