/*
 * Shows a category's events in a two-column grid, loads them from the server in pages, and opens
 * an event screen when one is tapped. onCreateView reads a shared view cache and a category id
 * from the arguments. A category seen before reuses its cached view, while a new one is inflated
 * and starts the first fetch. Every request goes through getEventsData and comes back to one
 * callback, which uses type 44 to build or rebuild the adapter and type 67 to append a further
 * page. currentCount, isRefreshing and eventBean are shared by the refresh, load-more and callback
 * paths, and taps either open the event or, for one stored state, show a prompt whose result
 * onActivityResult handles.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.EventActivity;
import com.elteren.celeclubs.adapters.EventsAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.GridSpacingItemDecoration;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class EventsFragment extends BaseFragment {
    View categoryView;
    RecyclerView mContentView;
    /**
     * Cached root views keyed by category id. A key found here skips inflation and initUI, so no
     * new request is made for that category.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    /**
     * Holds the body of the most recent successful response of either type. The failure paths
     * check it to decide whether anything is on screen yet.
     */
    private AlbumBean eventBean;
    /**
     * The item last tapped, kept so that onActivityResult can open the same event after the prompt
     * returns.
     */
    private ContentBean contentBean;
    private String categoryId;
    private RobotoRegularTextView noContentText;
    EventsAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only between a swipe and the first callback that clears it. While it is set,
     * getEventsData skips the progress dialog, and the callback stops the swipe spinner.
     */
    private boolean isRefreshing = false;
    /**
     * Keeps repeated type-44 successes from stacking one spacing decoration on top of another.
     */
    private boolean decorationAdded = false;
    /**
     * Number of items loaded so far. It is sent with each request, so a load-more continues after
     * them. A refresh or a new view resets it to 0.
     */
    private int currentCount = 0;
    private static final int SUBSCRIPTION_RESULT = 1004;

    public static EventsFragment newInstance(HashMap<String, View> mStack, String catId) {
        EventsFragment eventsFragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        eventsFragment.setArguments(args);
        return eventsFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                // Overwrites the default empty map with the one the caller passed in, so views put
                // in later are stored in that map.
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }
        }
        // Starts counting again for a fresh view. A cached view keeps its adapter, but the next
        // load-more request will send 0.
        currentCount = 0;
        return getFragmentView(categoryId);
    }

    // Reuses a cached view for the category if one exists, otherwise inflates and caches a new one
    private View getFragmentView(String categoryId) {
        View mView;
        // HashMap accepts a null key, so a missing catId still caches under null. For example, a
        // second call with the same id returns the stored view with no new fetch.
        if (mStacks.containsKey(categoryId)) {
            mView = mStacks.get(categoryId);
        } else {
            // Inflated without a parent because the same view may be returned again later for this
            // category.
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_events, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            mView = categoryView;
        }
        return mView;
    }

    private void initUI(View view) {
        mContentView = (RecyclerView) view.findViewById(R.id.fragment_events);
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // Type 44 is the first-page request. Its success case replaces the adapter.
        getEventsData(44);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onFailure(Call call, Throwable t) {
            // Covers calls that got no response at all. setLoaded lets the adapter request more
            // again after a failed page.
            super.onFailure(call, t);
            if (mAdapter != null)
                mAdapter.setLoaded();

            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // The empty message appears only if nothing has loaded yet. A failed refresh or page
            // keeps the list already shown.
            if (eventBean == null || eventBean.getContentList() == null || eventBean.getContentList().isEmpty()) {
                mContentView.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(R.string.no_events_content_available);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // The request's header_tag header tells which of the two request types this response
            // answers. 44 and 67 are the only types this fragment sends.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 44:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    if (eventBean == null || eventBean.getContentList() == null || eventBean.getContentList().isEmpty()) {
                        mContentView.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_events_content_available));
                    }
                    break;
                // A failed page leaves the list unchanged and only re-arms load-more.
                case 67:
                    if (mAdapter != null)
                        mAdapter.setLoaded();
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 44:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }

                    eventBean = (AlbumBean) response.body();
                    // An empty first page hides the grid and shows the message, and it leaves the
                    // old mAdapter in place.
                    if (eventBean.getContentList() == null || eventBean.getContentList().isEmpty()) {
                        mContentView.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_events_content_available));
                    } else {
                        mContentView.setVisibility(View.VISIBLE);
                        currentCount = eventBean.getContentList().size();
                        noContentText.setVisibility(View.GONE);

                        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

                        // A new adapter is built on every refresh, so the items from earlier pages
                        // are dropped and currentCount restarts from this page's size.
                        mAdapter = new EventsAdapter(mContentView, eventBean.getContentList(), mListener, getContext(), layoutManager);
                        mAdapter.setmLoadListener(mLoadListener);
                        mAdapter.setTotalCount(Integer.parseInt(eventBean.getTotalCount()));

                        mContentView.setLayoutManager(layoutManager);
                        if (!decorationAdded) {
                            int spanCount = 2;
                            int spacing = 5; // dp
                            boolean includeEdge = true;
                            // Converts 5 dp to pixels. At a density of 2.0 that is 10 px, and at
                            // 1.5 it is 7.5, which rounds to 8.
                            int px = Math.round(spacing * getResources().getDisplayMetrics().density);
                            mContentView.addItemDecoration(new GridSpacingItemDecoration(spanCount, px, includeEdge));
                            decorationAdded = true;
                        }
                        mContentView.setAdapter(mAdapter);
                    }
                    break;
                case 67:
                    eventBean = (AlbumBean) response.body();
                    // For example, if 12 items are already shown and this page brings 10, the next
                    // request sends 22.
                    currentCount = currentCount + eventBean.getContentList().size();
                    // The total is refreshed on each page, so the adapter's limit follows the
                    // server's current figure.
                    mAdapter.setTotalCount(Integer.parseInt(eventBean.getTotalCount()));
                    mAdapter.addLoaded(eventBean.getContentList());
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    break;
            }
        }
    };

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.EVENT_CLICK) {
                contentBean = (ContentBean) baseBeans[0];
                // The event opens only when online and when either the stored isCeleb value is not
                // "0" or the value stored under this item's celebId is "1".
                if (Utilities.isInternetAvailable(getBaseActivity()) && (!(AppPreference.getInstance(getBaseActivity())
                        .getString("isCeleb").equals("0")) || AppPreference.getInstance(AppController.getInstance())
                        .getString(contentBean.getCelebId()).equals("1"))) {

                    Intent intent = new Intent(getBaseActivity(), EventActivity.class);
                    intent.putExtra("contentList", contentBean);
                    startActivity(intent);
                } else {
                    // When the value stored under the celebId is any other value, nothing happens.
                    // Request code 1009 matches the branch in onActivityResult that later opens
                    // the event.
                    if (AppPreference.getInstance(AppController.getInstance())
                            .getString(contentBean.getCelebId()).equals("3")) {
                        suspended(contentBean.getCelebId(), contentBean.getCelebImage(), "",
                                contentBean.getCelebName(), 1009);
                    }
                }
            }
        }
    };


    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            // Resetting before the request makes it fetch from the start. The success case then
            // builds a new adapter.
            currentCount = 0;
            getEventsData(44);
        }
    };

    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Sends currentCount unchanged, so the server returns the items after those already
            // shown.
            getEventsData(67);

        }
    };

    void getEventsData(int reqType) {
        if (!isRefreshing) {
            // During a swipe, the refresh spinner already shows progress, so no dialog is opened
            // as well.
            Utilities.showProgress(getBaseActivity());
        }

        // The first argument is the request type that comes back as header_tag in the callback.
        // The user and session values are read from preferences on every call.
        ApiClient.getRetrofitClient(false, false)
                .postCelebEventsData(reqType, "get_event_list", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        "9", "0",
                        currentCount + "", "1", AppPreference.getInstance(getBaseActivity()).getString("isCeleb"))
                .enqueue(mApiResponseCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the keys means a later onCreateView on this instance finds neither of them and
        // keeps the map and category it already holds.
        getArguments().remove("map");
        getArguments().remove("catId");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both accepted request codes open the event that was last tapped. The 500 ms delay on the
        // current thread's looper lets the closing screen finish before the next one starts.
        if (resultCode == Activity.RESULT_OK && requestCode == SUBSCRIPTION_RESULT) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(getBaseActivity(), EventActivity.class);
                    mIntent.putExtra("contentList", contentBean);
                    startActivity(mIntent);
                }
            }, 500);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent evenetIntent = new Intent(getBaseActivity(), EventActivity.class);
                    evenetIntent.putExtra("contentList", contentBean);
                    startActivity(evenetIntent);
                }
            }, 500);
        }
    }
}
