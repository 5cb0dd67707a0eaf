/*
 * Holds the "undeleted_items" list from a delete response.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DeleteBean extends BaseBean {

    /**
     * Starts as an empty list, so it is non-null when the JSON omits the key, and holds the
     * integer ids reported back.
     */
    @Expose
    @SerializedName("undeleted_items")
    private List<Integer> undeletedItems = new ArrayList<>();

    public List<Integer> getUndeletedItems() {
        return undeletedItems;
    }

    public void setUndeletedItems(List<Integer> undeletedItems) {
        this.undeletedItems = undeletedItems;
    }
}
