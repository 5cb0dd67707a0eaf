/*
 * Carries two count values kept as strings and four typed lists, each read and replaced wholesale
 * through plain accessors. No field has an initializer, so every getter returns null until its
 * setter runs or binding fills the field.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class FanClubBean extends BaseBean {

    /**
     * Counts are kept as text; code that compares or adds them has to parse them and cope with
     * null or non-numeric values.
     */
    private String current_count;
    private String total_count;
    private ArrayList<FanBean> fan_of_the_day;
    private ArrayList<UserContentBean> liked_contents;
    private ArrayList<UserContentBean> live_feed;
    private ArrayList<FanClubDetailBean> fanclub_list;

    public String getCurrent_count() {
        return current_count;
    }

    public void setCurrent_count(String current_count) {
        this.current_count = current_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public ArrayList<FanBean> getFan_of_the_day() {
        return fan_of_the_day;
    }

    public void setFan_of_the_day(ArrayList<FanBean> fan_of_the_day) {
        this.fan_of_the_day = fan_of_the_day;
    }

    public ArrayList<UserContentBean> getLiked_contents() {
        return liked_contents;
    }

    public void setLiked_contents(ArrayList<UserContentBean> liked_contents) {
        this.liked_contents = liked_contents;
    }

    public ArrayList<UserContentBean> getLive_feed() {
        return live_feed;
    }

    public void setLive_feed(ArrayList<UserContentBean> live_feed) {
        this.live_feed = live_feed;
    }

    public ArrayList<FanClubDetailBean> getFanclub_list() {
        return fanclub_list;
    }

    public void setFanclub_list(ArrayList<FanClubDetailBean> fanclub_list) {
        this.fanclub_list = fanclub_list;
    }
}
