/*
 * Holds one category's name and its list of alarm videos as plain fields with a getter and setter
 * for each; nothing is checked or copied, so callers share the same list.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

/**
 * One wake-up-call category: its name and its videos.
 */
public class AlarmDataBean {

    private String name;
    private ArrayList<AlarmVideoContentBean> wakeup_data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AlarmVideoContentBean> getWakeup_data() {
        return wakeup_data;
    }

    public void setWakeup_data(ArrayList<AlarmVideoContentBean> wakeup_data) {
        this.wakeup_data = wakeup_data;
    }
}
