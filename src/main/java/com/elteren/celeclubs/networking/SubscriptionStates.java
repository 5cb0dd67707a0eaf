/*
 * Polls the server for the outcome of a subscription, unsubscription or renewal and reports it to
 * a listener. checkTransactionStatus sends one status request, and its reply reaches
 * parseTransactionResponse through the shared callback. That method dispatches on operation type
 * and then on the joined subscription and transaction status. initiateWaitProcess stores the
 * request details in static fields and starts a timer that repeats the request as a post query
 * every inProcessCheckTime milliseconds, until a final status arrives or maxHitCount is passed.
 * All state is static, so only one wait process is tracked at a time, and a new call overwrites
 * the fields of the previous one.
 */
package com.elteren.celeclubs.networking;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.elteren.celeclubs.interfaces.SubscriptionListener;
import com.elteren.celeclubs.interfaces.SubscriptionsEnum;
import com.elteren.celeclubs.models.TransactionStatusBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionStates {
    public static final int PRE_QUERY = 0;
    public static final int POST_QUERY = 1;
    /**
     * Post queries sent by the timer in the current wait process; compared with maxHitCount to
     * decide when a still-pending reply ends polling.
     */
    static int hitCount = 0;
    static String mCelebId, mPackId, mContentId, mPackPurchaseType, mCelebName, mPackName;
    static Context mContext;
    static String mOperationType, mPackType;
    static SubscriptionListener.OnSubscriptionListener mSubscriptionListener;
    /**
     * Set by each request; the parsers treat any value other than PRE_QUERY as a post query.
     */
    private static int queryType;
    private static Timer timer;
    /**
     * Milliseconds between post queries, read from the inProcessCheckTime preference.
     */
    private static int waitInterval;
    /**
     * Total wait in milliseconds from inProcessWaitTime; also passed to the wait dialog.
     */
    private static int responseWaitTime;
    private static int maxHitCount = 0;
    /**
     * Each code is the subscription status followed by the transaction status, e.g. subscription
     * "1" and transaction "0" give "10".
     */
    private static final String QUERY_STATUS_SUBSCRIBED_TRANSACTION = "11";
    private static final String QUERY_STATUS_SUBSCRIBED_NO_TRANSACTION = "10";
    private static final String QUERY_STATUS_SUSPENDED_NO_TRANSACTION = "30";
    private static final String QUERY_STATUS_SUSPENDED_TRANSACTION = "31";
    private static final String QUERY_STATUS_NOT_SUBSCRIBED_TRANSACTION = "51";
    private static final String QUERY_STATUS_NOT_SUBSCRIBED_NO_TRANSACTION = "50";
    /**
     * Milliseconds gathered since the last post query, in 500 ms steps.
     */
    static int count = 0;
    private static ApiResponseCallBack localApiCallBackResponse = new ApiResponseCallBack() {

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // A missing or non-numeric header_tag makes parseInt throw, which the base onResponse
            // catches and turns into onFailure, ending the timer.
            int header_tag = Integer.parseInt(response.raw().request().header("header_tag"));
            if (header_tag == 83) {
                TransactionStatusBean resp = (TransactionStatusBean) response.body();
                parseTransactionResponse(resp);
            }
        }

        @Override
        public void onFailure(Response responce) {
            super.onFailure(responce);
            // Any non-success reply or non-200 status stops polling; a transport failure, handled
            // by the overload below, does not, so the timer keeps sending queries.
            endTimer();
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);
        }
    };

    private SubscriptionStates() {
    }


    /**
     * Method to check transaction status of any item(subscription / unsubscription /suspend)
     *
     * @param context
     * @param operationType
     * @param reqType
     * @param packType
     * @param celebId
     * @param packId
     * @param contentId
     * @param packPurchaseType
     * @param qryType
     * @param celebName
     * @param packName
     * @param subscriptionListener
     */
    public static void checkTransactionStatus(Context context, String operationType, int reqType, String packType, String celebId, String packId, String contentId, String packPurchaseType, int qryType, String celebName, String packName, SubscriptionListener.OnSubscriptionListener subscriptionListener) {
        // Stores only what parsing needs; the request itself is built from the arguments, not from
        // the static fields.
        mContext = context;
        queryType = qryType;
        mCelebName = celebName;
        mPackName = packName;
        mSubscriptionListener = subscriptionListener;
        // Session values come from AppPreference, with the language defaulting to the first entry
        // of AppConstants.LANG_ID; the reply is handled asynchronously by
        // localApiCallBackResponse.
        ApiClient.getRetrofitClient(false, false).postCheckSubscription(reqType, "check_transaction_status", AppPreference.getInstance(context).getString("appKey"), AppPreference.getInstance(context).getString("userId"), AppPreference.getInstance(context).getString("sessionId"), AppPreference.getInstance(context).getString("langId", AppConstants.LANG_ID[0]), operationType, packType, celebId, packId, contentId, packPurchaseType, "1").enqueue(localApiCallBackResponse);
    }

    /**
     * Method to Initiate Wait Process
     *
     * @param context
     * @param operationType
     * @param packType
     * @param celebId
     * @param packId
     * @param packPurchaseType
     * @param contentId
     * @param celebName
     * @param packName
     * @param subscriptionListener
     */
    public static void initiateWaitProcess(Context context, String operationType, String packType, String celebId, String packId, String packPurchaseType, String contentId, String celebName, String packName, SubscriptionListener.OnSubscriptionListener subscriptionListener) {
        mContext = context;
        mOperationType = operationType;
        mSubscriptionListener = subscriptionListener;
        mPackType = packType;
        mCelebId = celebId;
        mPackId = packId;
        mPackPurchaseType = packPurchaseType;
        mContentId = contentId;
        mCelebName = celebName;
        mPackName = packName;

        // Both preferences must hold integers or parseInt throws before the timer starts; a zero
        // inProcessCheckTime makes the division below throw ArithmeticException.
        responseWaitTime = Integer.parseInt(AppPreference.getInstance(mContext).getString("inProcessWaitTime"));
        waitInterval = Integer.parseInt(AppPreference.getInstance(mContext).getString("inProcessCheckTime"));
        // Integer division: a wait time of 10000 and an interval of 3000 give 3.
        maxHitCount = (responseWaitTime / waitInterval);
        initializeTimer();
    }

    /**
     * Method to Initialize timer
     */
    private static void initializeTimer() {
        // Counters are reset so each wait process starts a fresh count.
        hitCount = 0;
        count = 0;
        timer = null;
        timer = new Timer();
        MyTimerTask myTimerTask = new MyTimerTask();
        // Runs at once and then every 500 ms on the Timer's own thread; 500 is also the step
        // MyTimerTask adds to count.
        timer.schedule(myTimerTask, 0, 500);
        // No wait dialog is shown for pack type "6", though endTimer still calls
        // closeWaitProgressDialog.
        if (!"6".equals(mPackType)) {
            Utilities.showWaitProgressDialog(mContext, responseWaitTime);
        }
    }


    /**
     * Method to parse transaction status response
     *
     * @param resp
     */
    private static void parseTransactionResponse(TransactionStatusBean resp) {
        // Unlisted operation types are ignored and leave the timer running.
        switch (resp.getOperation_type()) {
            case "1":
            case "3":
                parseSubscriptionTransactionResponse(resp);
                break;
            case "2":
                parseUnSubscriptionTransactionResponse(resp);
                break;
            case "4":
                parseRenewalTransactionResponse(resp);
                break;
        }
    }

    /**
     * Method to parse subscription transaction response
     *
     * @param resp
     */
    private static void parseSubscriptionTransactionResponse(TransactionStatusBean resp) {
        // A pre query only decides whether to start the operation; a post query keeps polling
        // until the server reports no pending transaction.
        switch (queryType) {
            case PRE_QUERY: // Case of pre query
                // Unmatched codes take no action, so polling goes on.
                switch (resp.getSubscription_status().trim() + resp.getTransaction_status().trim()) {
                    case QUERY_STATUS_NOT_SUBSCRIBED_NO_TRANSACTION:
                        mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.INITIATE_SUBSCRIPTION, resp.getDisplay_message());
                        break;
                    case QUERY_STATUS_SUBSCRIBED_TRANSACTION:
                    case QUERY_STATUS_NOT_SUBSCRIBED_TRANSACTION:
                        Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case QUERY_STATUS_SUBSCRIBED_NO_TRANSACTION:
                        mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.SUBSCRIPTION_SUCCESSFUL, resp.getRespMsg(), resp.getSuccessCode());
                        Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        logContentPurchase();
                        break;
                }
                break;
            default: // Case of post query
                switch (resp.getSubscription_status().trim() + resp.getTransaction_status().trim()) {
                    case QUERY_STATUS_NOT_SUBSCRIBED_NO_TRANSACTION:
                        endTimer();
                        Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.SUBSCRIPTION_UNSUCCESSFUL, resp.getRespMsg(), resp.getSuccessCode());
                        break;
                    case QUERY_STATUS_SUBSCRIBED_NO_TRANSACTION:
                        endTimer();
                        mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.SUBSCRIPTION_SUCCESSFUL, resp.getRespMsg(), resp.getSuccessCode());
                        logContentPurchase();
                        break;
                    case QUERY_STATUS_SUBSCRIBED_TRANSACTION:
                    case QUERY_STATUS_NOT_SUBSCRIBED_TRANSACTION:
                        // Still pending: the listener hears SUBSCRIPTION_IN_PROCESS only from a
                        // reply that arrives while hitCount equals maxHitCount; replies at other
                        // counts are ignored.
                        if (hitCount == maxHitCount) {
                            endTimer();
                            Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_LONG).show();
                            mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.SUBSCRIPTION_IN_PROCESS, resp.getRespMsg(), resp.getSuccessCode());
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Reads the static fields set by initiateWaitProcess and logs an analytics event through
     * Utilities.logFBEvent. Pack type "1" logs a subscription without the content id; any other
     * type logs a purchase with it.
     */
    public static void logContentPurchase() {
        Bundle params = new Bundle();
        params.putString("CELEB_ID", mCelebId);
        params.putString("CELEB_NAME", mCelebName);
        params.putString("PACK_ID", mPackId);
        params.putString("PACK_NAME", mPackName);
        if (mPackType.equals("1")) {
            Utilities.logFBEvent("EVENT_SUBSCRIPTION", params);
        } else {
            params.putString("EVENT_ID", mContentId);
            Utilities.logFBEvent("EVENT_PURCHASE", params);
        }
    }

    /**
     * Method to parse un-subscription response
     *
     * @param resp
     */

    private static void parseUnSubscriptionTransactionResponse(TransactionStatusBean resp) {
        // Case 0 is PRE_QUERY.
        switch (queryType) {
            case 0:
                switch (resp.getSubscription_status().trim() + resp.getTransaction_status().trim()) {
                    case QUERY_STATUS_SUBSCRIBED_NO_TRANSACTION:
                    case QUERY_STATUS_SUSPENDED_NO_TRANSACTION:
                        mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.INITIATE_UNSUBSCRIPTION, resp.getDisplay_message());
                        break;
                    case QUERY_STATUS_SUBSCRIBED_TRANSACTION:
                    case QUERY_STATUS_SUSPENDED_TRANSACTION:
                    case QUERY_STATUS_NOT_SUBSCRIBED_TRANSACTION:
                        Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case QUERY_STATUS_NOT_SUBSCRIBED_NO_TRANSACTION:
                        Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.UNSUBSCRIPTION_SUCCESSFUL, resp.getDisplay_message());
                        break;

                }
                break;
            default:
                switch (resp.getSubscription_status().trim() + resp.getTransaction_status().trim()) {
                    // Pending transactions end only at maxHitCount and are reported as
                    // SUBSCRIPTION_IN_PROCESS, the same event the subscription path uses.
                    case QUERY_STATUS_SUBSCRIBED_TRANSACTION:
                    case QUERY_STATUS_NOT_SUBSCRIBED_TRANSACTION:
                    case QUERY_STATUS_SUSPENDED_TRANSACTION:
                        if (hitCount == maxHitCount) {
                            endTimer();
                            Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_LONG).show();
                            mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.SUBSCRIPTION_IN_PROCESS, resp.getRespMsg(), resp.getSuccessCode());
                        }
                        break;
                    // Still subscribed or suspended with nothing pending: polling stops with a
                    // toast, but the listener is not called.
                    case QUERY_STATUS_SUBSCRIBED_NO_TRANSACTION:
                    case QUERY_STATUS_SUSPENDED_NO_TRANSACTION:
                        endTimer();
                        Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case QUERY_STATUS_NOT_SUBSCRIBED_NO_TRANSACTION:
                        endTimer();
                        Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.UNSUBSCRIPTION_SUCCESSFUL, resp.getRespMsg(), resp.getSuccessCode());
                        break;
                }
                break;
        }

    }

    /**
     * Method to parse renewal response
     *
     * @param resp
     */
    private static void parseRenewalTransactionResponse(TransactionStatusBean resp) {
        // Renewal replies are read the same way whatever the queryType.
        switch (resp.getSubscription_status().trim() + resp.getTransaction_status().trim()) {
            case QUERY_STATUS_SUSPENDED_NO_TRANSACTION:
            case QUERY_STATUS_NOT_SUBSCRIBED_NO_TRANSACTION:
                endTimer();
                Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.RENEWAL_UNSUCCESSFUL, resp.getRespMsg(), resp.getSuccessCode());
                break;
            case QUERY_STATUS_SUBSCRIBED_NO_TRANSACTION:
                endTimer();
                mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.RENEWAL_SUCCESSFUL, resp.getRespMsg(), resp.getSuccessCode());
                break;
            // Only a suspended status with a pending transaction is handled as in process; other
            // pending codes are ignored and the timer keeps running.
            case QUERY_STATUS_SUSPENDED_TRANSACTION:
                if (hitCount == maxHitCount) {
                    endTimer();
                    Toast.makeText(mContext, resp.getRespMsg(), Toast.LENGTH_LONG).show();
                    mSubscriptionListener.onListItemButtonClick(SubscriptionsEnum.RENEWAL_IN_PROCESS, resp.getRespMsg(), resp.getSuccessCode());
                }
                break;

        }
    }

    /**
     * Method to end timer
     */
    private static void endTimer() {
        // Closes the dialog even if none was shown; a cancelled Timer cannot take new tasks, which
        // is why initializeTimer creates a new one.
        Utilities.closeWaitProgressDialog();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Timer Task
     */
    static class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // With waitInterval 2000 and maxHitCount 5, a query goes out every fourth tick.
            // Because the check allows hitCount equal to maxHitCount, hitCount runs 1 through 5
            // and then reaches 6 at 12000 ms. The next tick finds 6 greater than 5 and ends the
            // timer.
            if (hitCount <= maxHitCount) {
                count += 500;
                if (count >= waitInterval) {
                    count = 0;
                    hitCount++;
                    // Each post query reuses the details stored by initiateWaitProcess and sets
                    // queryType to POST_QUERY.
                    checkTransactionStatus(mContext, mOperationType, 83, mPackType, mCelebId, mPackId, mContentId, mPackPurchaseType, POST_QUERY, mCelebName, mPackName, mSubscriptionListener);
                }
            } else {
                endTimer();
            }
        }
    }

}
