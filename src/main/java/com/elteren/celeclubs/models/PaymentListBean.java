/*
 * Carries a list of PaymentUnitBean entries with current and total counts; the counts are held as
 * strings and bound by @SerializedName.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentListBean extends BaseBean{

    @Expose
    @SerializedName("current_count")
    private String currentCount;
    List<PaymentUnitBean> data;
    @SerializedName("total_count")
    @Expose
    private String totalCount;

    /**
     * @return The currentCount
     */
    public String getCurrentCount() {
        return currentCount;
    }

    /**
     * @param currentCount The current_count
     */
    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    /**
     * @return The data
     */
    public List<PaymentUnitBean> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<PaymentUnitBean> data) {
        this.data = data;
    }

    /**
     * @return The totalCount
     */
    public String getTotalCount() {
        return totalCount;
    }

    /**
     * @param totalCount The total_count
     */
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
