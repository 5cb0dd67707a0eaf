/*
 * Carries three status strings from a transaction check: transaction state, subscription state and
 * operation type. Nothing is parsed or validated, so callers compare the raw values.
 */
package com.elteren.celeclubs.models;

public class TransactionStatusBean extends BaseBean {
    private String transaction_status;
    private String subscription_status;
    private String operation_type;


    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public String getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }
}
