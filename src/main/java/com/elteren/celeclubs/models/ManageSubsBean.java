/*
 * Wraps a single list of SubscriptionPackBean; it stays null until setPack_details runs or binding
 * fills it.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class ManageSubsBean extends BaseBean {

    ArrayList<SubscriptionPackBean> pack_details;

    public ArrayList<SubscriptionPackBean> getPack_details() {
        return pack_details;
    }

    public void setPack_details(ArrayList<SubscriptionPackBean> pack_details) {
        this.pack_details = pack_details;
    }
}
