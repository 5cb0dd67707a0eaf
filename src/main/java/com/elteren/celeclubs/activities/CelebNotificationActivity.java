/*
 * Loads the user's notifications with request code 57 and shows them in a RecyclerView, or shows a
 * "no notification" message when there are none or a request fails. initUI binds the views and
 * fires the first request. A swipe-to-refresh sets isRefreshing and repeats the same request. The
 * shared callback clears the spinner and the flag on success and on a thrown failure. On success
 * it builds a new adapter and layout manager from the response each time.
 */
package com.elteren.celeclubs.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.NotificationAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.NotificationBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

public class CelebNotificationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by mRefreshListener so the callbacks know to stop the swipe spinner; requests made by
     * initUI leave it false.
     */
    private boolean isRefreshing = false;
    private RobotoRegularTextView tvNoContent;

    /**
     * Last successful response; the thrown-failure handler checks it to decide whether a list is
     * already on screen.
     */
    private NotificationBean notificationBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setToolBar(false, getString(R.string.notification), false, -1);
        initUI();
    }

    private void initUI() {
        recyclerView = findViewById(R.id.rv_notifications);
        tvNoContent = findViewById(R.id.text_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        }
        getApi();
    }

    private void getApi() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).
                postNotificationData(57,
                        "get_notification",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])).enqueue(mApiResponseCallBack);

    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The spinner is stopped before the response is examined, so it also stops when the
            // switch matches no case.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 57:
                    notificationBean = (NotificationBean) response.body();
                    // A null list and an empty list are both treated as having no content.
                    if (notificationBean.getNotification() != null && !notificationBean.getNotification().isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mThisActivity);
                        NotificationAdapter notificationAdapter = new NotificationAdapter(mThisActivity, mListener, notificationBean.getNotification());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(notificationAdapter);

                    } else {
                        tvNoContent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        tvNoContent.setText(R.string.no_notification);

                    }
                    break;
            }
        }

        @Override
        public void onFailure(Call call, Throwable throwable) {
            super.onFailure(call, throwable);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // On a thrown failure the empty message is shown only if no non-empty list was loaded
            // before, so a failed refresh leaves earlier results visible.
            if (notificationBean == null || notificationBean.getNotification() == null ||
                    notificationBean.getNotification().isEmpty()) {
                tvNoContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvNoContent.setText(R.string.no_notification);

            }
        }

        // Called with an unsuccessful response; for code 57 it always replaces the list with the
        // empty message, even if items were shown before.
        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 57:
                    tvNoContent.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    tvNoContent.setText(R.string.no_notification);
                    break;
            }
        }
    };

    /**
     * Passed to the adapter; it does nothing, so item button clicks are ignored.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
        }
    };


    /**
     * Each pull sets the flag before calling getApi, which the callbacks clear once a reply or a
     * thrown failure arrives.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            getApi();
        }
    };


}
