/*
 * Groups one day's notifications under that day's date text, as Gson reads them from "date_time"
 * and "data".
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of one day.
 */
public class NotificationListBean {

    @SerializedName("date_time")
    @Expose
    private String dateTime;
    /**
     * Starts empty, so a day without a "data" key shows no rows rather than null.
     */
    @SerializedName("data")
    @Expose
    private List<NotificationDataBean> data = new ArrayList<NotificationDataBean>();

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public List<NotificationDataBean> getData() {
        return data;
    }

    public void setData(List<NotificationDataBean> data) {
        this.data = data;
    }
}
