/*
 * Lists the user's active subscription packs and walks the user through cancelling one. onCreate
 * requests the list, and the shared response callback renders it into the RecyclerView or shows
 * the empty-state text. Tapping a row's unsubscribe button stores its index in selectedPos and
 * asks for confirmation. Confirming first runs a transaction status check, whose listener starts
 * the unsubscribe call. The unsubscribe response then either starts a wait process, removes the
 * row, or shows the server's message. selectedPos and subsList are the shared state that ties
 * these asynchronous steps to the same row.
 */
package com.elteren.celeclubs.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.SubscriptionListAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.interfaces.SubscriptionListener;
import com.elteren.celeclubs.interfaces.SubscriptionsEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ManageSubsBean;
import com.elteren.celeclubs.models.SubscriptionBean;
import com.elteren.celeclubs.models.SubscriptionPackBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.networking.SubscriptionStates;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class ManageSubsActivity extends BaseActivity {

    RecyclerView rvSubscription;
    RobotoRegularTextView noDataTv;
    SubscriptionListAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so removing an entry here and calling
     * notifyDataSetChanged updates the visible rows.
     */
    ArrayList<SubscriptionPackBean> subsList;

    /**
     * Index of the row whose unsubscribe button was last tapped, defaulting to 0. The
     * confirmation, status listener and unsubscribe response all read it later to find which pack
     * they act on.
     */
    int selectedPos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_subs);

        setToolBar(false, getString(R.string.change_subscription), false, -1);

        initUI();
    }

    private void initUI() {

        rvSubscription = (RecyclerView) findViewById(R.id.rv_subscriptions);
        noDataTv = (RobotoRegularTextView) findViewById(R.id.tv_no_data);

        // This is the only call that loads the list, so the screen shows what was fetched at
        // creation until a row is removed locally.
        getSubscriptionList();
    }

    private void getSubscriptionList() {

        // The list response is handled by case 86 of mApiResponseCallBack, which passes the body
        // to renderList.
        ApiClient.getRetrofitClient(false, false).postSubscriptionList(86, "manage_subscription",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId")).enqueue(mApiResponseCallBack);
    }

    /**
     * Runs for a direct success response or the UNSUBSCRIPTION_SUCCESSFUL callback, and drops the
     * selected pack from the list.
     */
    private void unSubSuccessful() {
        AppController.getInstance().setUPDATE_USER(true);
        if (subsList != null && !subsList.isEmpty() && selectedPos < subsList.size()) {
            // The celeb id must be read before the remove below, because afterwards selectedPos
            // points at the next row or past the end.
            AppPreference.getInstance(mThisActivity).putString(subsList.get(selectedPos).getCeleb_id(),
                    "5");
            subsList.remove(selectedPos);
            mAdapter.notifyDataSetChanged();
            if (subsList.isEmpty()) {
                rvSubscription.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached when there is no list or the stored index no longer fits it, so the
            // empty-state text replaces the list.
            rvSubscription.setVisibility(View.GONE);
            noDataTv.setVisibility(View.VISIBLE);
        }
    }

    private void renderList(ManageSubsBean manageSubsBean) {
        // Replaces any earlier list reference, so later index lookups use this response's packs.
        subsList = manageSubsBean.getPack_details();
        if (subsList != null && !subsList.isEmpty()) {
            // A new adapter is built on every render, bound to subsList and to mClickListener,
            // which receives the row button taps.
            mAdapter = new SubscriptionListAdapter(mThisActivity, mClickListener, subsList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mThisActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvSubscription.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            rvSubscription.setLayoutManager(layoutManager);
            rvSubscription.setAdapter(mAdapter);

        } else {
            rvSubscription.setVisibility(View.GONE);
            noDataTv.setVisibility(View.VISIBLE);
        }
    }

    private void checkSubsStatus(SubscriptionPackBean subscriptionPackBean, String contentId) {

        // Passes the selected pack's celeb id, pack id and purchase type along with
        // mSubscriptionListener, which receives the result as a SubscriptionsEnum value.
        SubscriptionStates.checkTransactionStatus(mThisActivity, "2", 83,
                "1", subscriptionPackBean.getCeleb_id(), subscriptionPackBean.getPack_id(),
                contentId, subscriptionPackBean.getPack_purchase_type(), 0, "", "", mSubscriptionListener);
    }

    private void unSubUser(SubscriptionPackBean subscriptionPackBean) {
        ApiClient.getRetrofitClient(false, false).postUnSubscribe(87, "unsubscribe",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId"),
                subscriptionPackBean.getPack_id(), subscriptionPackBean.getCeleb_id(),
                "3",
                AppPreference.getInstance(mThisActivity).getString("msisdn"),
                "1").enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);

            // The request tag header identifies which API call this response belongs to
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 86:
                    ManageSubsBean manageSubsBean = (ManageSubsBean) response.body();
                    renderList(manageSubsBean);
                    break;
                case 87:
                    SubscriptionBean subsChargingComplete = (SubscriptionBean) response.body();
                    // Compares the status as a string. "4" starts a wait process, "1" counts as
                    // immediate success, and anything else, including a null status, shows the
                    // response message.
                    if (subsChargingComplete.getSubscription_status() != null &&
                            subsChargingComplete.getSubscription_status().equals("4")) {

                        String celebId = "";
                        String packId = "";
                        String purchaseType = "";
                        String celebName = "";
                        String packName = "";

                        // The selectedPos bounds check guards against a list that changed since
                        // the tap. If it fails, the wait process gets the initial values instead
                        // of pack details.
                        if (subsList != null && !subsList.isEmpty() && selectedPos < subsList.size()) {

                            celebId = subsList.get(selectedPos).getCeleb_id();
                            packId = subsList.get(selectedPos).getPack_id();
                            purchaseType = subsList.get(selectedPos).getPack_purchase_type();
                        }

                        SubscriptionStates.initiateWaitProcess(mThisActivity, "2"
                                , "1", celebId, packId, purchaseType, "", celebName, packName, mSubscriptionListener);

                    } else if (subsChargingComplete.getSubscription_status() != null &&
                            subsChargingComplete.getSubscription_status().equals("1")){
                        unSubSuccessful();
                    } else {
                        // Shows the server-supplied message as is, so a null message shows
                        // whatever Toast renders for it.
                        Toast.makeText(mThisActivity, subsChargingComplete.getRespMsg(), Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    BaseListener.OnListItemButtonsClickListener mClickListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {

            switch (button) {
                case UNSUB_CLICK:
                    // Remembers the row before the dialog opens, because the confirmation callback
                    // carries no row index of its own.
                    selectedPos = position;
                    // The dialog receives this same listener. Its confirmation arrives back here
                    // as ALERT_OK_CLICK.
                    Utilities.showAlertActionDialog(mThisActivity, getString(R.string.unsub_alert_msg), mClickListener);
                    break;

                case ALERT_OK_CLICK:

                    if (subsList != null && !subsList.isEmpty()) {
                        // Uses the index saved at UNSUB_CLICK. Only emptiness is checked here, not
                        // whether the index still fits the list.
                        checkSubsStatus(subsList.get(selectedPos), "");
                    }
            }
        }
    };

    SubscriptionListener.OnSubscriptionListener mSubscriptionListener = new SubscriptionListener.OnSubscriptionListener() {
        @Override
        public void onListItemButtonClick(SubscriptionsEnum button, String message, Object... objects) {

            switch (button) {

                case INITIATE_UNSUBSCRIPTION:
                    // Reads the pack at the stored index at the moment the status check asks to
                    // proceed.
                    unSubUser(subsList.get(selectedPos));
                    break;

                case UNSUBSCRIPTION_SUCCESSFUL:
                    unSubSuccessful();
                    break;
            }
        }
    };
}
