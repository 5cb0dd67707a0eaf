/*
 * Shows one category's content items in a two-column staggered grid, pages more items in from the
 * user timeline endpoint, and keeps like and comment counts in step after an item is opened.
 * newInstance hands in the first page, the shared view cache and the paging counters. onCreateView
 * reads the arguments, and getFragmentView either reuses the cached view for the category id or
 * inflates one and runs initUI, which wires the controls and calls renderList. Pull-to-refresh and
 * load-more both go through startWebService. The callback switches on the request's header_tag,
 * with cases 11 and 42 matching the codes passed in. Count updates arrive through onActivityResult
 * or the local broadcast receiver, and both end in updateList.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.ExclusiveAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.CategoryBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.UserDashboardBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ExclusiveFragment extends BaseFragment {

    /**
     * When a result with this code comes back OK, onActivityResult opens the item stored in pos
     * again.
     */
    private static final int SUBSCRIPTION_RESULT = 1004;

    RecyclerView mContentView;
    RobotoRegularTextView noContentText;
    ExclusiveAdapter mAdapter;

    /**
     * Items shown by the adapter. newInstance passes in the caller's list, a first-page reply
     * replaces it, and a next-page reply appends to it in place.
     */
    private List<ContentBean> mList = new ArrayList<>();

    private String categoryId;
    /**
     * Inflated views keyed by category id. getFragmentView returns a cached view instead of
     * inflating, so creating the fragment again for the same id reuses the same view tree.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    View categoryView;
    FloatingActionButton scrollUp;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isRefreshing = false;
    /**
     * mCurrentCount is sent as the paging offset of each request and is reset to 0 by a refresh;
     * mTotalCount holds the server's total, and both are passed to the adapter.
     */
    int mCurrentCount,mTotalCount;
    DraggablePanel mDraggablePanel;
    /**
     * Action the receiver listens for; it is registered in onCreateView and unregistered in
     * onDestroyView.
     */
    String viewIntentFilter = "com.update.list.view";
    /**
     * Set when an item is opened; a result with request code 1003 updates counts only while this
     * is true.
     */
    boolean isContentClick=false;
    int pos;


    /**
     * The list and panel are stored as fields rather than in the Bundle, so only the id, view map
     * and counts travel through the arguments. The map fits there because HashMap is Serializable.
     */
    public static ExclusiveFragment newInstance(HashMap<String, View> mStack, String catId,List<ContentBean> contents, DraggablePanel draggablePanel,int currentCount,int totalCount) {
        ExclusiveFragment categoryFragment = new ExclusiveFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        args.putInt("currentCount", currentCount);
        args.putInt("totalCount", totalCount);
        categoryFragment.setArguments(args);
        categoryFragment.mList = contents;
        categoryFragment.mDraggablePanel = draggablePanel;
        return categoryFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every onCreateView, even when a cached view is returned, which matches the
        // unregister in each onDestroyView.
        IntentFilter filter = new IntentFilter(viewIntentFilter);
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mReceiver, filter);
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                // onPause removes this key, so a later onCreateView keeps the map already held in
                // the field; the same holds for catId.
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }
            if (argBundle.containsKey("currentCount")) {
                mCurrentCount = argBundle.getInt("currentCount");
            }
            if (argBundle.containsKey("totalCount")) {
                mTotalCount = argBundle.getInt("totalCount");
            }

        }
        return getFragmentView(categoryId);
    }

    private void initUI(View view) {
        iv = new ImageView(getBaseActivity());
        iv.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.ic_like));
        scrollUp = (FloatingActionButton) view.findViewById(R.id.fab_scroll_up);
        mContentView = (RecyclerView) view.findViewById(R.id.category_videos);
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A pull resets the offset and reloads the first page.
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        scrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContentView != null) {
                    mContentView.smoothScrollToPosition(0);
                }
            }
        });
        renderList();

    }

    private void renderList() {
        // Two vertical columns; GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the manager move items
        // between columns to close gaps left by items of differing heights.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // A null or empty list shows the no-content text instead of the grid. The adapter is
        // created only when there are items, so mAdapter stays null until the first non-empty
        // render.
        if (mList != null && !mList.isEmpty()) {
            mContentView.setLayoutManager(layoutManager);
            mAdapter = new ExclusiveAdapter(mListener, mList, getBaseActivity(), layoutManager, mContentView);
            mContentView.setAdapter(mAdapter);
            mContentView.setVisibility(View.VISIBLE);
            noContentText.setVisibility(View.GONE);
            // Counts and listeners are set on each new adapter, so paging continues from the
            // offset given by newInstance or by the last first-page reply.
            mAdapter.setCurrentCount(mCurrentCount);
            mAdapter.setTotalCount(mTotalCount);
            mAdapter.setmLoadListener(mLoadListener);
            mAdapter.setmScrollListener(mScrollListener);
        } else {
            mContentView.setVisibility(View.GONE);
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getString(R.string.no_exclusive_content_available));
        }

    }

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {


        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            // Only content taps are handled. The thumbnail and position are saved first so the
            // subscription result can reopen the same item. The detail opens only with a
            // connection and when the stored isCeleb value is anything but "0" or isSubscribed is
            // true.
            if (button == ListItemClickedButtonEnum.CONTENT_CLICK) {
                thumbImage = (ImageView) baseBeans[0];
                pos = position;
                if (Utilities.isInternetAvailable(getBaseActivity()) && (!AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0") ||
                        AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false))) {
                    isContentClick = true;
                    DetailData(position, mList.get(position), thumbImage, false, mDraggablePanel);
                }
            }
        }
    };

    private View getFragmentView(String categoryId) {
        View view;
        // A cached view is returned without running initUI again, so its grid and listeners remain
        // from the earlier inflate.
        if (mStacks.containsKey(categoryId)) {
            view = mStacks.get(categoryId);
        } else {
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_exclusive, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view map and id leave the arguments Bundle that is saved with the fragment's state,
        // while the fields keep their values.
        getArguments().remove("map");
        getArguments().remove("catId");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The position extra defaults to 0; the comment and like counts arrive as strings and are
        // stored unparsed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003 && isContentClick) {
            isContentClick = false;
            int position = intent.getIntExtra("position", 0);
            String commentCount = intent.getStringExtra("comment_count");
            String likeCount = intent.getStringExtra("like_count");
            updateList(position, commentCount, likeCount);
        }else if (resultCode == Activity.RESULT_OK && requestCode == SUBSCRIPTION_RESULT) {
            isContentClick=true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DetailData(pos, mList.get(pos), thumbImage, false, mDraggablePanel);
                }
            }, 500);

        }
    }

    private void updateList(int pos, String commentCount, String likeCount) {
        // A position at or past the end of the list is ignored. The whole adapter is refreshed
        // rather than a single item.
        if (pos < mList.size()) {
            mList.get(pos).setCommentCount(commentCount);
            mList.get(pos).setLikeCount(likeCount);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Code 42 makes the reply append to the list instead of replacing it.
            startWebService(42);

        }
    };


    // Request 11 loads the first page, 42 appends the next page
    public void startWebService(int requestCode) {
        // The progress indicator appears only for a first-page load that isn't a pull-to-refresh.
        // For example, a refresh sets isRefreshing and skips it, and a load-more sends 42 and
        // skips it.
        if (!isRefreshing && requestCode != 42) {
            Utilities.showProgress(getBaseActivity());
        }
        // The offset sent is mCurrentCount. The language falls back to the first entry of
        // AppConstants.LANG_ID when no langId is stored.
        ApiClient.getRetrofitClient(false, false).postUserDashboardData(requestCode,
                "get_user_timeline",
                AppPreference.getInstance(getBaseActivity()).
                        getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).
                        getString("userId"),
                AppPreference.getInstance(getBaseActivity()).
                        getString("sessionId"),
                String.valueOf(mCurrentCount),
                String.valueOf(Utilities.getVersionCode(getBaseActivity())),
                AppPreference.getInstance(getBaseActivity()).getString("langId",
                        AppConstants.LANG_ID[0])).enqueue(mApiResponseCallBack);
    }


    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);
            // A network failure only stops a running refresh spinner.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);

            // Only a failed first page is handled: the refresh ends, and if nothing is shown yet
            // the grid gives way to the no-content text.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 11:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    if (mList == null || mList.isEmpty()) {
                        mContentView.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_exclusive_content_available));
                    }
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The spinner stops on every successful reply, whatever its code.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            UserDashboardBean tempDataBean;
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 11:
                    UserDashboardBean dataBean = (UserDashboardBean) response.body();
                    // Only the first category is read. A null contents list or null counts keep
                    // the previous values, and renderList then builds a new adapter around the new
                    // list.
                    if (dataBean.getCategories().get(0).getContents() != null) {
                        mList = dataBean.getCategories().get(0).getContents();
                    }
                    if (dataBean.getCategories().get(0).getCurrentCount() != null) {
                        mCurrentCount = Integer.parseInt(dataBean.getCategories().get(0).getCurrentCount());
                    }
                    if (dataBean.getCategories().get(0).getTotalCount() != null) {
                        mTotalCount = Integer.parseInt(dataBean.getCategories().get(0).getTotalCount());
                    }
                    renderList();
                    break;
                case 42:
                    tempDataBean = (UserDashboardBean) response.body();
                    // The adapter already holds this list object, so addAll followed by
                    // notifyDataSetChanged shows the new items without a new adapter; setLoaded is
                    // called after the counts are updated.
                    mList.addAll(tempDataBean.getCategories().get(0).getContents());
                    mCurrentCount = Integer.parseInt(tempDataBean.getCategories().get(0).getCurrentCount());
                    mTotalCount = Integer.parseInt(tempDataBean.getCategories().get(0).getTotalCount());
                    mAdapter.setTotalCount(mTotalCount);
                    mAdapter.setCurrentCount(mCurrentCount);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    break;
            }
        }
    };

    BaseListener.OnScrollListener mScrollListener = new BaseListener.OnScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {
        }
    };

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Marks the refresh so startWebService skips the progress indicator and the callbacks
            // stop the spinner, and restarts paging at offset 0.
            isRefreshing = true;
            mCurrentCount=0;
            startWebService(11);
        }
    };

    ImageView iv;
    ImageView thumbImage;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only broadcasts whose action extra is "update" change counts. Clearing
            // isContentClick means a later result with code 1003 is not applied on top of this
            // update.
            if (intent.getStringExtra("action").equals("update")) {
                isContentClick = false;
                int position = intent.getIntExtra("position", 0);
                String commentCount = intent.getStringExtra("comment_count");
                String likeCount = intent.getStringExtra("like_count");
                updateList(position, commentCount, likeCount);
            }
        }
    };

}
