/*
 * Wraps a list of StateBean entries on top of BaseBean; the field stays null until it is assigned.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class SubscriptionStateBean extends BaseBean {
    /**
     * Package-private and without serialization annotations, so its key name is the field name
     * itself.
     */
    ArrayList<StateBean> subscription_states;

    public ArrayList<StateBean> getSubscription_states() {
        return subscription_states;
    }

    public void setSubscription_states(ArrayList<StateBean> subscription_states) {
        this.subscription_states = subscription_states;
    }
}
