/*
 * Shows a list of trending content fetched from the server, with pull-to-refresh and an
 * empty-state message. The root view for a category id is inflated once and cached in a map passed
 * through the arguments, so a later onCreateView with the same id returns the cached view and
 * makes no network call. A fresh view goes through initUI, then getTimelineData, then
 * mApiResponseCallBack, which fills contentList and builds a TrendingAdapter whose taps come back
 * through mListener. Like, comment and buzz counts are patched in place from either a request-1003
 * activity result or a local broadcast, both routed into updateList.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.TrendingAdapter;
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
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TrendingFragment extends BaseFragment {


    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mContentView;
    /**
     * Maps a category id to its inflated root view; replaced by the map from the arguments when
     * one is present.
     */
    private HashMap<String, View> mStacks = new HashMap<String, View>();
    View categoryView;
    private String categoryId;
    private RobotoRegularTextView noContentText;
    /**
     * True only while a swipe-started reload is in flight; it suppresses the progress dialog and
     * tells the callbacks to stop the spinner.
     */
    private boolean isRefreshing = false;
    private List<ContentBean> contentList;
    TrendingAdapter trendingAdapter;
    /**
     * Compared in onActivityResult; an OK result with this code replays the saved pos, contentBean
     * and view into DetailData.
     */
    private static final int SUBSCRIPTION_RESULT = 1004;
    DraggablePanel mDraggablePanel;
    /**
     * Saved on each CONTENT_CLICK so a later subscription result can reopen the same item.
     */
    int pos;
    private ContentBean contentBean;
    View view;

    /**
     * Only catId and the map travel in the bundle; the panel is set straight on the instance as a
     * field.
     */
    public static TrendingFragment newInstance(HashMap<String, View> mStack, String catId, DraggablePanel draggablePanel) {
        TrendingFragment categoryFragment = new TrendingFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        categoryFragment.setArguments(args);
        categoryFragment.mDraggablePanel = draggablePanel;
        return categoryFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every onCreateView and unregistered in onDestroyView, so each registration
        // has a matching unregister.
        IntentFilter filter = new IntentFilter(viewIntentFilter);
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mReceiver, filter);
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }

        }
        // If the arguments carry no catId, categoryId stays null and HashMap stores the view under
        // a null key.
        return getFragmentView(categoryId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mReceiver);
    }

    private void initUI(View view) {

        mContentView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // The fetch runs only from here, so only a newly inflated view loads data; a cached view
        // keeps the list it already shows.
        getTimelineData();
    }

    private View getFragmentView(String categoryId) {
        View view;
        // A cache hit skips initUI entirely; a miss inflates with a null parent, so root layout
        // params from the XML are not applied.
        if (mStacks.containsKey(categoryId)) {
            view = mStacks.get(categoryId);

        } else {
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_trending, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With these keys gone, a later onCreateView on this instance skips both containsKey
        // branches and keeps the existing mStacks and categoryId field values.
        getArguments().remove("map");
        getArguments().remove("catId");

    }


    void getTimelineData() {
        // A swipe already shows its own spinner, so the progress dialog appears only for non-swipe
        // loads.
        if (!isRefreshing) {
            Utilities.showProgress(getBaseActivity());
        }
        // The first argument, 15, is the value the callbacks compare with the request's header_tag
        // header before acting. The language id falls back to the first AppConstants.LANG_ID entry
        // when no preference is stored.
        ApiClient.getRetrofitClient(false, false).postUserTrendingData(15, "get_user_timeline", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), "7"
        ).enqueue(mApiResponseCallBack);
    }


    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onFailure(Call call, Throwable throwable) {
            super.onFailure(call, throwable);
            // Failure stops the spinner but leaves a list that is already shown; the empty-state
            // text appears only when nothing has loaded.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            if (contentList == null || contentList.isEmpty()) {
                mContentView.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(R.string.no_trending_content_available);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Integer.parseInt throws NumberFormatException if header_tag is absent or not
            // numeric; responses tagged with any other number are ignored.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 15) {
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
                if (contentList == null || contentList.isEmpty()) {
                    mContentView.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getString(R.string.no_trending_content_available));
                }

            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 15) {
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
                AlbumBean trendingBean = (AlbumBean) response.body();

                final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                // Each success replaces contentList and builds a new adapter and layout manager
                // instead of notifying the old adapter.
                contentList = trendingBean.getContentList();

                if (contentList == null || contentList.isEmpty()) {
                    mContentView.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getString(R.string.no_trending_content_available));
                } else {
                    trendingAdapter = new TrendingAdapter(getBaseActivity(), contentList, mListener);
                    mContentView.setLayoutManager(layoutManager);
                    mContentView.setAdapter(trendingAdapter);
                    mContentView.setVisibility(View.VISIBLE);
                    noContentText.setVisibility(View.GONE);
                }
            }
        }
    };

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case CONTENT_CLICK:
                    pos = position;
                    contentBean = (ContentBean) baseBeans[0];
                    // For CONTENT_CLICK, baseBeans holds the ContentBean at index 0 and its View
                    // at index 1; for IMAGE_CLICK, index 0 is the celeb id String.
                    view = (View) baseBeans[1];
                    // The detail opens only with internet and when the isCeleb preference is not
                    // "0" or isSubscribed is true; otherwise the tap does nothing here.
                    if (Utilities.isInternetAvailable(getBaseActivity()) && (!AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0") || AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false))) {
                        DetailData(position, contentBean, view, true, mDraggablePanel);
                    }
                    break;
                case IMAGE_CLICK:
                    String celebId = (String) baseBeans[0];
                    if (Utilities.isInternetAvailable(getBaseActivity())) {
                        Utilities.ProceedToCeleb(celebId, getBaseActivity());
                    }
                    break;
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set before the fetch so getTimelineData skips the progress dialog and the callbacks
            // clear the spinner.
            isRefreshing = true;
            getTimelineData();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == SUBSCRIPTION_RESULT) {
            // A Handler created here posts to this thread's looper, and the replay of the saved
            // click runs 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DetailData(pos, contentBean, view, true, mDraggablePanel);
                }
            }, 500);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            // Request 1003 returns updated counts; position defaults to 0 when the extra is
            // missing.
            int position = intent.getIntExtra("position", 0);
            String commentCount = intent.getStringExtra("comment_count");
            String likeCount = intent.getStringExtra("like_count");
            String buzzCount = intent.getStringExtra("buzz_count");
            String isBuzz = intent.getStringExtra("is_buzz");
            String isLiked = intent.getStringExtra("isLiked");
            updateList(position, commentCount, likeCount, buzzCount, isBuzz, isLiked);
        }
    }

    private void updateList(int pos, String commentCount, String likeCount, String buzzCount, String isBuzz, String isLiked) {
        // Out-of-range positions are dropped: with 3 items, pos 5 changes nothing. Only the
        // comment, like and buzz counts are written; isBuzz and isLiked are passed in but not
        // applied.
        if (contentList != null && !contentList.isEmpty() && pos < contentList.size()) {
            contentList.get(pos).setCommentCount(commentCount);
            contentList.get(pos).setLikeCount(likeCount);
            contentList.get(pos).setBuzzCount(buzzCount);
            // The whole list is redrawn, not just the changed row.
            trendingAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The same action string is used for the filter in onCreateView and by senders of update
     * broadcasts.
     */
    String viewIntentFilter = "com.update.list.view";

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose action extra equals "update" are applied; they carry the same
            // extras as the request-1003 result.
            if (intent.getStringExtra("action").equals("update")) {
                int position = intent.getIntExtra("position", 0);
                String commentCount = intent.getStringExtra("comment_count");
                String likeCount = intent.getStringExtra("like_count");
                String buzzCount = intent.getStringExtra("buzz_count");
                String isBuzz = intent.getStringExtra("is_buzz");
                String isLiked = intent.getStringExtra("isLiked");
                updateList(position, commentCount, likeCount, buzzCount, isBuzz, isLiked);
            }
        }
    };
}
