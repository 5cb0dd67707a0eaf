/*
 * Fetches the user's notifications from the server and shows them in a pull-to-refresh list, or
 * shows a "no notification" message when there are none. getApi sends a request tagged 57 that
 * carries the app key, user id, session id and language id from stored preferences. It runs when
 * the view is built and again on each swipe. The shared callback reads that tag back from the raw
 * request's header_tag header and handles only tag 57. The isRefreshing flag tells the callback
 * whether a swipe started the load, so the spinner is stopped only in that case.
 */
package com.elteren.celeclubs.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class NotificationFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RobotoRegularTextView tvNoContent;
    /**
     * Only the swipe listener sets this to true, and whichever callback answers first clears it
     * along with the spinner.
     */
    private boolean isRefreshing = false;
    /**
     * Holds the last successful body across calls, so a later transport failure can keep the list
     * that is already shown.
     */
    private NotificationBean notificationBean;

    private SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set before the request goes out so the callback knows it must stop the swipe
            // spinner.
            isRefreshing = true;
            getApi();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_notifications, container, false);
        setHasOptionsMenu(true);
        setToolBar(v, getString(R.string.notification), false);
        // initUI also calls getApi, so a new fetch starts each time the fragment's view is
        // created.
        initUI(v);
        return v;
    }

    private void initUI(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_notifications);
        tvNoContent = (RobotoRegularTextView) view.findViewById(R.id.text_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        getApi();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already in the menu, so this screen shows no option items.
        menu.clear();


    }

    private void getApi() {

        Utilities.showProgress(getBaseActivity());

        // 57 is the request tag echoed back in the "header_tag" header of the response
        ApiClient.getRetrofitClient(false, false).postNotificationData(57, "get_notification", AppPreference.getInstance(getBaseActivity())
                .getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity())
                        .getString("sessionId"), AppPreference.getInstance(getBaseActivity())
                        .getString("langId", AppConstants.LANG_ID[0])).enqueue(mApiResponseCallBack);

    }

    BaseListener.OnListItemButtonsClickListener mListener=new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int pos, ListItemClickedButtonEnum type, Object... values) {


        }
    };
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // The message replaces the list only when no earlier load produced notifications;
            // otherwise the old list stays visible.
            if (notificationBean == null || notificationBean.getNotification() == null || notificationBean.getNotification().isEmpty()) {
                tvNoContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvNoContent.setText(R.string.no_notification);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // The tag is parsed from the request's header; any tag other than 57 is ignored here,
            // and the spinner is left alone in that case.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 57:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    // An error response always hides the list, even if an earlier load filled it,
                    // unlike the transport failure above.
                    tvNoContent.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    tvNoContent.setText(R.string.no_notification);

                    break;
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The spinner stops before the tag switch, so it stops whatever tag the response
            // carries.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 57:
                    // The body is cast to NotificationBean, so the tag-57 call must return that
                    // type.
                    notificationBean = (NotificationBean) response.body();
                    // A null list and an empty list are handled the same way: both show the
                    // message instead of the list.
                    if(notificationBean.getNotification()!=null && !notificationBean.getNotification().isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                        // A new layout manager and adapter are built on every successful load, so
                        // each refresh replaces the whole list rather than updating it in place.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
                        NotificationAdapter mAdapter = new NotificationAdapter(getBaseActivity(),mListener,notificationBean.getNotification());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(mAdapter);
                    }else{
                        tvNoContent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        tvNoContent.setText(R.string.no_notification);

                    }
                    break;
            }


        }


    };

}
