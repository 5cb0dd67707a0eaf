/*
 * Shows the user's purchase or subscription history as a paged, pull-to-refresh list and lets the
 * user retry a payment from a row. The category id from the arguments picks which history request
 * getPaymentData sends. Every request uses the shared mApiResponseCallBack, which routes each
 * response by the numeric header_tag of its request: first-page tags rebuild the adapter through
 * renderUI, next-page tags append to it, and retry tags open PaymentSuccessfulActivity. When that
 * activity returns RESULT_OK, onActivityResult clears the list state and reloads page one. The
 * fields payment_data, plb and currentCount hold the latest page state that these paths share.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.PaymentSuccessfulActivity;
import com.elteren.celeclubs.adapters.PurchaseHistoryAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.PaymentListBean;
import com.elteren.celeclubs.models.PaymentUnitBean;
import com.elteren.celeclubs.models.SubscriptionBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentsFragment extends BaseFragment {

    /**
     * Matched against categoryId in getPaymentData, which picks the history request: 0 asks for
     * subscription history and 1 for payment history.
     */
    private static final int CATEGORY_SUBSCRIPTIONS = 0;
    private static final int CATEGORY_PURCHASES = 1;
    /**
     * Request codes given to startActivityForResult in the success branches and matched again in
     * onActivityResult; only ALARM_DOWNLOAD adds a toast after the reload.
     */
    private static final int REQ_COINS= 1001;
    private static final int ALARM_DOWNLOAD= 1002;
    private static final int PREMIUM= 1003;
    private static final int SUBS_CHANGE= 1004;
    /**
     * Values of PaymentUnitBean.getSubscription_type() that choose which retry call a row gets;
     * COIN_CREDIT is compared with getIs_coins_credited() only when the row has no subscription
     * type.
     */
    private static final String SUBSCRIPTION_TYPE_PLAN = "1";
    private static final String SUBSCRIPTION_TYPE_EXCL_PAID = "2";
    private static final String SUBSCRIPTION_TYPE_WUC = "3";
    private static final String COIN_CREDIT= "1";

    private Button btnClose;
    private RobotoRegularTextView tvNoOfCoinsInfo;
    private RobotoRegularTextView tvCelebInfo;
    private RobotoRegularTextView no_content_text;

    View categoryView;
    private int categoryId;
    /**
     * Inflated root views keyed by category id, handed in through the arguments, so a category
     * whose view already exists gets that view back without being inflated or fetched again.
     */
    private HashMap<Integer, View> mStacks = new HashMap<>();
    RecyclerView mContentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while a swipe refresh is in flight; getPaymentData then skips the progress dialog,
     * and the response handlers use it to stop the spinner exactly once.
     */
    private boolean isRefreshing = false;
    /**
     * Offset taken from the server's currentCount and sent as the last request argument when the
     * next page is asked for.
     */
    private int currentCount = 0;
    /**
     * Rows of the latest first page; the retry confirmation looks a row up here by its adapter
     * position.
     */
    List<PaymentUnitBean> payment_data;
    PurchaseHistoryAdapter mAdapter;
    PaymentListBean plb;

    /**
     * A pull refresh reloads page one at offset 0. The flag is set before the call so
     * getPaymentData skips the progress dialog and the first-page branch clears the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {

        @Override
        public void onRefresh() {
            isRefreshing = true;
            getPaymentData(0, 0);
        }
    };

    /**
     * Asks for the next page with more=1, which turns the tag into 60 or 73, starting at the
     * offset from the last response.
     */
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getPaymentData(1, currentCount);
        }
    };

    /**
     * Makes renderUI add the spacing decoration once, although it runs on every first-page
     * response; each further add would stack more spacing between the rows.
     */
    private boolean decorationAdded = false;

    private BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {

            // Copied to a final local so the inner alert callback can use it after the outer call
            // returns.
            final int pos= position;

            switch (button) {
                // The adapter must pass an Integer coin count at index 0 and a name String at
                // index 1; other types make these casts throw ClassCastException.
                case COIN_HISTORY_CLICK: {
                   int index= (int) baseBeans[0];
                    String celeb= (String) baseBeans[1];
                    dialogLaunch(index, celeb);
                    break;

                }

                // The retry only proceeds after the confirmation dialog reports ALERT_OK_CLICK;
                // any other button does nothing.
                case RETRY_PURCHASE:{
                    Utilities.showAlertActionDialog(getContext(), getString(R.string
                                    .payment_retry_confirmation),
                            new BaseListener.OnListItemButtonsClickListener() {
                        @Override
                        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button,
                                                          Object... baseBeans) {
                            if (button == ListItemClickedButtonEnum.ALERT_OK_CLICK) {
                                PaymentUnitBean pub= payment_data.get(pos);
                                // A non-blank subscription type picks the retry: "2" premium, "1"
                                // plan, "3" WUC. Any other value does nothing.
                                if (pub.getSubscription_type() != null && !pub.getSubscription_type
                                        ().trim().isEmpty()){
                                    switch (pub.getSubscription_type()) {

                                        case SUBSCRIPTION_TYPE_EXCL_PAID: {
                                            retryPremiumPayment(pub);
                                            break;
                                        }

                                        case SUBSCRIPTION_TYPE_PLAN: {
                                            retrySubscription(pub);
                                            break;
                                        }

                                        case SUBSCRIPTION_TYPE_WUC: {
                                            retryWUCPayment(pub);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } else {
                                    // A row with no subscription type is treated as a coin
                                    // purchase and is retried only when its is_coins_credited
                                    // value is exactly "1".
                                    if (pub.getIs_coins_credited() != null && !pub.getIs_coins_credited
                                            ().trim().isEmpty() && COIN_CREDIT.equals(pub.getIs_coins_credited())){
                                        retryCoinPurchase(pub);
                                    }
                                }
                            }
                        }
                    });
                }
                default:
                    break;

            }
        }


    };


    /**
     * Every request in this class is enqueued with this one callback. onSuccess parses the
     * request's header_tag header as an int; the values match the first number given to each
     * ApiClient call here. For example, getPaymentData(1, 20) on the purchases tab sends 60 and
     * lands in the next-page branch.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {

            super.onSuccess(response);

            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                // next page of payment or subscription history
                case 60:
                case 73:
                case 75: {

                    // Next page: the adapter appends the new rows with the server's count, then
                    // the field offset and the adapter's load count are moved to that count.
                    // setLoaded closes the load, as both onFailure methods also do.
                    plb = (PaymentListBean) response.body();
                    mAdapter.addLoaded(plb.getData(), Integer.parseInt(plb.getCurrentCount()));
                    mAdapter.notifyDataSetChanged();
                    currentCount = Integer.parseInt(plb.getCurrentCount());
                    mAdapter.setLoadCount(currentCount);
                    mAdapter.setLoaded();

                    break;
                }

                // Coin purchase retry succeeded: the success screen gets intentId "4", the user's
                // coin balance as amount and the price as paidAmount, and it reports back under
                // REQ_COINS.
                case 47: {
                    SubscriptionBean basebean = (SubscriptionBean) response.body();
                    Intent paymentIntent = new Intent(getContext(), PaymentSuccessfulActivity.class);

                    paymentIntent.putExtra("id", "1");
                    paymentIntent.putExtra("intentId", "4");
                    paymentIntent.putExtra("amount", basebean.getUserCoins());
                    paymentIntent.putExtra("paidAmount", basebean.getAmount());
                    paymentIntent.putExtra("exclusivePay", false);
                    paymentIntent.putExtra("transactionId", basebean.getTransactionId());
                    paymentIntent.putExtra("date", basebean.getDate());
                    paymentIntent.putExtra("mode", basebean.getMode());
                    startActivityForResult(paymentIntent, REQ_COINS);
                    break;
                }

                // first page of payment or subscription history
                case 59:
                case 72:
                case 74: {

                    // First page: a pull refresh's spinner is stopped first. Then the list data
                    // and offset are replaced, and renderUI builds a new adapter over them.
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    no_content_text.setVisibility(View.GONE);
                     plb = (PaymentListBean) response.body();
                    payment_data = plb.getData();
                    currentCount = Integer.parseInt(plb.getCurrentCount());
                    renderUI();
                    break;
                }

                // Premium content retry succeeded: intentId "1" with exclusivePay true; the result
                // comes back under PREMIUM.
                case 49: {
                    SubscriptionBean premiumBaseBean= (SubscriptionBean) response.body();
                    Intent premiumIntent= new Intent(getContext(), PaymentSuccessfulActivity.class);
                    premiumIntent.putExtra("id", "1");
                    premiumIntent.putExtra("intentId", "1");
                    premiumIntent.putExtra("exclusivePay", true);
                    premiumIntent.putExtra("amount", premiumBaseBean.getAmount());
                    premiumIntent.putExtra("transactionId", premiumBaseBean.getTransactionId());
                    premiumIntent.putExtra("date", premiumBaseBean.getDate());
                    premiumIntent.putExtra("mode", premiumBaseBean.getMode());
                    startActivityForResult(premiumIntent, PREMIUM);
                    break;
                }

                // Subscription retry succeeded: intentId "3"; the result comes back under
                // SUBS_CHANGE.
                case 53: {
                    SubscriptionBean subscriptionBean= (SubscriptionBean) response.body();
                    Intent subsIntent= new Intent(getContext(), PaymentSuccessfulActivity.class);
                    subsIntent.putExtra("id", "1");
                    subsIntent.putExtra("intentId", "3");
                    subsIntent.putExtra("exclusivePay", true);
                    subsIntent.putExtra("amount", subscriptionBean.getAmount());
                    subsIntent.putExtra("transactionId", subscriptionBean.getTransactionId());
                    subsIntent.putExtra("date", subscriptionBean.getDate());
                    subsIntent.putExtra("mode", subscriptionBean.getMode());
                    startActivityForResult(subsIntent, SUBS_CHANGE);
                    break;
                }

                // Wake-up alarm retry succeeded: intentId "5"; the result comes back under
                // ALARM_DOWNLOAD, which also triggers the download toast.
                case 56: {
                    SubscriptionBean alarmBaseBean= (SubscriptionBean) response.body();
                    Intent alarmIntent= new Intent(getContext(), PaymentSuccessfulActivity.class);
                    alarmIntent.putExtra("id", "1");
                    alarmIntent.putExtra("intentId", "5");
                    alarmIntent.putExtra("exclusivePay", true);
                    alarmIntent.putExtra("amount", alarmBaseBean.getAmount());
                    alarmIntent.putExtra("transactionId", alarmBaseBean.getTransactionId());
                    alarmIntent.putExtra("date", alarmBaseBean.getDate());
                    alarmIntent.putExtra("mode", alarmBaseBean.getMode());
                    startActivityForResult(alarmIntent, ALARM_DOWNLOAD);
                    break;
                }

            }
        }

        // Transport failure, whatever the request: the adapter's load state is released, any
        // refresh spinner stops, and the empty-state text replaces the list only when nothing has
        // loaded yet.
        @Override
        public void onFailure(Call call, Throwable throwable) {

            if (mAdapter != null) {
                mAdapter.setLoaded();
            }
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            if (payment_data == null || payment_data.isEmpty()) {
                no_content_text.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            }

            super.onFailure(call, throwable);
        }

        // Error response: the load state is always released, but the spinner and empty view are
        // only touched for the first-page tags 59, 72 and 74, so a failed next page or retry
        // leaves the current list on screen.
        @Override
        public void onFailure(Response response) {
            if (mAdapter != null) {
                mAdapter.setLoaded();
            }
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 59
                    || Integer.parseInt(response.raw().request().header("header_tag")) == 72
                    || Integer.parseInt(response.raw().request().header("header_tag")) == 74) {
                if(isRefreshing){
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing= false;
                }
                if(payment_data==null || payment_data.isEmpty()){
                    no_content_text.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                }
            }

            super.onFailure(response);
        }
    };

    public PaymentsFragment() {
    }


    /**
     * Packs the category and the shared view map into the arguments; the map goes in as a
     * Serializable.
     */
    public static PaymentsFragment newInstance(HashMap<Integer, View> mStack, int catId) {

        PaymentsFragment fragment = new PaymentsFragment();
        Bundle args = new Bundle();
        args.putInt("catId", catId);
        args.putSerializable("map", mStack);
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        // Restores the shared map and category from the arguments. If there is no catId,
        // categoryId keeps its default 0, which is the subscriptions category.
        Bundle argBundle = getArguments();

        if (argBundle != null) {

            if (argBundle.containsKey("map")) {
                mStacks = (HashMap<Integer, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getInt("catId");
            }

        }
        // The offset is reset on every view creation, even when a cached view is returned.
        currentCount          = 0;
        return getFragmentView(categoryId);
    }

    /**
     * Returns the cached view for this category if the map has one, so initUI and the first fetch
     * run once per category per map. Otherwise it inflates the layout, wires it, starts the fetch
     * and caches the result.
     */
    private View getFragmentView(int categoryId) {
        View view;

        if (mStacks.containsKey(categoryId)) {

            view = mStacks.get(categoryId);

        } else {

            // Inflated with no parent; the fragment container attaches the returned view.
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R
                    .layout.fragment_payments_purchases, null);

            initUI(categoryView);

            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    private void initUI(View view) {

        no_content_text= (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        mContentView = (RecyclerView) view.findViewById(R.id.fragment_events);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // Requests page one. The view fields above must already be set, because both response
        // handlers use them.
        getPaymentData(0,0);

    }

    /**
     * With the map gone from the arguments, the next onCreateView on this instance keeps the
     * mStacks it already holds instead of reading the map again.
     */
    @Override
    public void onPause() {
        super.onPause();
        getArguments().remove("map");
    }

    /**
     * Shows a dialog with the coin count, in two colours, and the name passed in; the close button
     * only dismisses it.
     */
    private void dialogLaunch(int index , String celebName){
        final Dialog dialog= new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_coin_history);

        btnClose= (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        tvNoOfCoinsInfo= (RobotoRegularTextView) dialog.findViewById(R.id.tvNoOfCoinsInfo);

        //Creating two part string.
        String part1= index + " " + getContext().getResources().getString(R.string.coins);
        int length1= part1.length();

        Spannable part= new SpannableString(part1  + " " + getContext()
                .getResources().getString(R.string.coins_spent));

        part.setSpan(new ForegroundColorSpan(Utilities.getColor(getContext(),R.color.black35)),0,length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part.setSpan(new ForegroundColorSpan(Utilities.getColor(getContext(), R.color.payment_history_dd)), length1, part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvNoOfCoinsInfo.setText(part);


        tvCelebInfo= (RobotoRegularTextView) dialog.findViewById(R.id.tvCelebInfo);
        tvCelebInfo.setText(celebName);
        dialog.show();

    }

    /**
     * more is 0 for page one and 1 for the next page. It is added to the base tag, 59 for
     * purchases and 72 for subscriptions, so the response reaches the matching branch. The
     * currentCount parameter hides the field of the same name.
     */
    public void getPaymentData(int more, int currentCount) {

        // During a swipe refresh the spinner already shows progress, so the dialog is skipped.
        if(!isRefreshing) {
            Utilities.showProgress(getBaseActivity());
        }
        switch (categoryId) {

            case CATEGORY_PURCHASES:{
                ApiClient.getRetrofitClient(false, false)
                        .postGetPaymentHistory(more + 59, "payment_history", AppPreference
                                        .getInstance
                                                (getBaseActivity()).getString("appKey")
                                , AppPreference.getInstance(getBaseActivity()).getString("userId")
                                , AppPreference.getInstance(getBaseActivity()).getString
                                        ("sessionId")
                                , AppPreference.getInstance(getBaseActivity()).getString("langId",
                                        AppConstants.LANG_ID[0])
                                , Integer.toString(currentCount)).enqueue(mApiResponseCallBack);
                break;
            }

            case CATEGORY_SUBSCRIPTIONS:{
                ApiClient.getRetrofitClient(false, false)
                        .postGetPaymentHistory(more + 72, "subscription_history", AppPreference
                                        .getInstance
                                                (getBaseActivity()).getString("appKey")
                                , AppPreference.getInstance(getBaseActivity()).getString("userId")
                                , AppPreference.getInstance(getBaseActivity()).getString
                                        ("sessionId")
                                , AppPreference.getInstance(getBaseActivity()).getString("langId",
                                        AppConstants.LANG_ID[0])
                                , Integer.toString(currentCount)).enqueue(mApiResponseCallBack);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Runs on each first-page response and always builds a new adapter over payment_data. It
     * passes the single-column grid manager and the current and total counts parsed from plb, then
     * attaches the load-more listener.
     */
    private void renderUI(){

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        mAdapter = new PurchaseHistoryAdapter(mContentView, payment_data, mListener, getContext(),
                layoutManager, Integer.parseInt(plb.getCurrentCount()), Integer.parseInt(plb
                .getTotalCount()), categoryId);
        mContentView.setLayoutManager(layoutManager);
        mAdapter.setLoadMoreListener(mLoadListener);

        if (!decorationAdded) {
            int spanCount = 1;
            // 10 dp is converted to pixels for the device density before being used as the gap
            // between rows.
            int spacing = 10; // dp
            int spacingPx= Utilities.dpToPx(spacing, getContext());
            boolean includeEdge = false;
            mContentView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingPx, includeEdge));
            decorationAdded = true;
        }

        mContentView.setAdapter(mAdapter);
        // An empty or null first page shows the no-content text instead of the list.
        if (payment_data != null && !payment_data.isEmpty()) {
            no_content_text.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        } else {
            no_content_text.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK acts. For each known request code the offset and list data are cleared and
     * page one is fetched again, so the list reloads after the success screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){

                case REQ_COINS:
                case PREMIUM:
                case SUBS_CHANGE:{
                    currentCount= 0;
                    payment_data= null;
                    mAdapter.notifyDataSetChanged();
                    getPaymentData(0,0);
                    break;
                }

                case ALARM_DOWNLOAD:{
                    currentCount= 0;
                    payment_data= null;
                    mAdapter.notifyDataSetChanged();
                    getPaymentData(0,0);
                    Toast.makeText(getContext(), R.string.download_from_alarms, Toast.LENGTH_SHORT).show();
                    break;
                }

                default:break;

            }
        }
    }

    /**
     * Retries a WUC payment only when the row's payment mode code is "3", sending tag 56 with the
     * row's content id, payment type and pack id. No progress dialog is shown here.
     */
    private void retryWUCPayment(PaymentUnitBean pub) {
        if ("3".equals(pub.getPayment_mode_code())) {
            ApiClient.getRetrofitClient(false, false)
                    .postPurchaseWakeupData(
                            56,
                            "wakeup_alarm_payment",
                            AppPreference.getInstance(getContext()).getString("appKey"),
                            AppPreference.getInstance(getContext()).getString("userId"),
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                            pub.getContent_id(),
                            pub.getPayment_type(),

                    pub.getPack_id(), "5")
    .enqueue(mApiResponseCallBack);
}
        }

        /**
         * Retries a coin purchase only for payment mode code "3", sending tag 47 with the row's
         * pack id and payment type and two empty strings.
         */
        public void retryCoinPurchase(PaymentUnitBean pub) {

        if ("3".equals(pub.getPayment_mode_code())) {
            ApiClient.getRetrofitClient(false, false)
                    .postCoinPurchaseData(47, "mo_initiated_request",
                            AppPreference.getInstance(getContext()).getString("appKey"),
                            AppPreference.getInstance(getContext()).getString("userId"),
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                            pub.getPack_id(), "", "",
                            pub.getPayment_type())
                    .enqueue(mApiResponseCallBack);
        }
    }

    /**
     * Retries a plan subscription with tag 53, whatever the payment mode. It shows the progress
     * dialog first and sends the stored isSubscribed flag as "1" or "0".
     */
    public void retrySubscription(PaymentUnitBean pub){
        Utilities.showProgress(getContext());
        ApiClient.getRetrofitClient(false, false)
                .postPayForExclusiveData(53,
                        "mo_initiated_request",
                        AppPreference.getInstance(getContext()).getString("appKey"),
                        AppPreference.getInstance(getContext()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants
                                .LANG_ID[0]),
                        pub.getPack_id(), "", "",
                        AppPreference.getInstance(getContext()).getBoolean("isSubscribed") ? "1" :
                                "0",
                        "", "", pub.getPayment_type(), "", "3", "1")
                .enqueue(mApiResponseCallBack);


    }

    /**
     * Retries premium content with tag 49, sending the row's pack id, content id and type along
     * with the stored isSubscribed flag. There is no payment mode check and no progress dialog.
     */
    private void retryPremiumPayment(PaymentUnitBean pub) {
       ApiClient.getRetrofitClient(false, false)
                .postPayForExclusiveData(49,
                        "pay_with_airtime_exclusive",
                        AppPreference.getInstance(getContext()).getString("appKey"),
                        AppPreference.getInstance(getContext()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants
                                .LANG_ID[0]),
                        pub.getPack_id(), "",
                        pub.getContent_id(),
                        pub.getContent_type(),
                        AppPreference.getInstance(getContext()).getBoolean("isSubscribed") ? "1" :
                                "0", "", pub.getPayment_type(), "", "3", "1")
                .enqueue(mApiResponseCallBack);
    }
}
