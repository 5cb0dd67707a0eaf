/*
 * Shows one category's blog entries in a two-column grid, loaded page by page through Retrofit and
 * cached as a view per category id. The view is built once in getFragmentView, whose initUI call
 * starts the first-page request with tag 14. Scrolling asks for more with tag 18, and
 * pull-to-refresh asks for the first page again. One shared callback reads the request's
 * "header_tag" to tell the two apart. A tapped entry opens BlogActivity with a shared-element
 * transition, and the result writes the new comment and like counts back into the list.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.BlogActivity;
import com.elteren.celeclubs.adapters.BlogFragmentAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BlogFragment extends BaseFragment {
    /**
     * Maps a category id to its inflated root view; onCreateView replaces this empty default with
     * the map passed in arguments when one is present.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    private String categoryId;
    View categoryView;
    RecyclerView mContentView;
    private BlogFragmentAdapter blogAdapter;
    private List<ContentBean> mContentList = new ArrayList<>();

    /**
     * Request code for BlogActivity launches; only results with this code and isContentClick set
     * update the counts.
     */
    private static final int COMMENT_UPDATE = 1003;
    /**
     * Handled like 1009 in onActivityResult: an OK result with either code reopens the last tapped
     * entry.
     */
    private static final int SUBSCRIPTION_RESULT = 1004;
    RobotoRegularTextView noContentText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last tapped item's view, kept so a later reopen can use it as the shared
     * transition element.
     */
    View view;

    boolean isContentClick = false;

    /**
     * True only during a pull-to-refresh; getApi then skips the progress dialog, and each callback
     * turns the swipe spinner off and clears this flag.
     */
    private boolean isRefreshing = false;

    /**
     * The "catId" and "map" keys written here are the ones onCreateView reads back.
     */
    public static BlogFragment newInstance(HashMap<String, View> mStack, String catId) {
        BlogFragment categoryFragment = new BlogFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle argBundle = getArguments();
        // With no arguments, categoryId stays null and mStacks stays empty; HashMap accepts null
        // as a key, so the view is still inflated and cached.
        if (argBundle != null) {
            if (argBundle.containsKey("map"))
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            if (argBundle.containsKey("catId"))
                categoryId = argBundle.getString("catId");
        }
        return getFragmentView(categoryId);
    }

    private void initUI(View view) {
        mContentView = (RecyclerView) view.findViewById(R.id.recycler_view);
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // Offset "0" with tag 14 asks for the first page; the result builds the adapter in
        // onSuccess.
        getApi("get_celeb_category_data", "0", 14);

    }


    /**
     * Handles only BLOG_CLICK, where baseBeans[0] is the ContentBean and baseBeans[1] the tapped
     * view. Both go into fields so onActivityResult can reopen the same entry. Without internet
     * nothing happens.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.BLOG_CLICK) {
                contentBean = (ContentBean) baseBeans[0];
                view = (View) baseBeans[1];
                if (Utilities.isInternetAvailable(getBaseActivity())) {
                    // Opens the entry if the user's "isCeleb" preference is "1" or the preference
                    // stored under this entry's celeb id is "1"; a stored "3" calls suspended with
                    // request code 1009 instead, and any other value does nothing.
                    if ((AppPreference.getInstance(getBaseActivity()).getString("isCeleb") != null && AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1")) || AppPreference.getInstance(AppController.getInstance()).getString(contentBean.getCelebId()).equals("1")) {
                        Intent intent = new Intent(getBaseActivity(), BlogActivity.class);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), view, getString(R.string.transition_content));
                        intent.putExtra("contentList", contentBean);
                        startActivityForResult(intent, COMMENT_UPDATE, options.toBundle());
                        isContentClick = true;
                    } else if (AppPreference.getInstance(AppController.getInstance()).getString(contentBean.getCelebId()).equals("3")) {
                        suspended(contentBean.getCelebId(), contentBean.getCelebImage(), contentBean.getCeleb_desc(), contentBean.getCelebName(), 1009);
                    }
                }
            }
        }
    };


    ContentBean contentBean;
    /**
     * Routes each response by the request's "header_tag" parsed as an int: 14 for a first page, 18
     * for a further page, matching the type values getApi is called with.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            if (blogAdapter != null)
                blogAdapter.setLoaded();
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            if (mContentList == null || mContentList.isEmpty()) {
                mContentView.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(R.string.no_blogs_content_available);
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 14:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    if (mContentList == null || mContentList.isEmpty()) {
                        mContentView.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_blogs_content_available));
                    }
                    break;

                case 18:
                    if (blogAdapter != null)
                        blogAdapter.setLoaded();
                    break;
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The spinner is stopped before the switch, so it ends for either tag.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 14:
                    AlbumBean celebBlogBean = (AlbumBean) response.body();
                    // A first-page result replaces the whole list, so a refresh drops any pages
                    // appended earlier.
                    mContentList = celebBlogBean.getContentList();
                    if (mContentList == null || mContentList.isEmpty()) {
                        mContentView.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_blogs_content_available));
                    } else {
                        mContentView.setVisibility(View.VISIBLE);
                        noContentText.setVisibility(View.GONE);
                        // A new GridLayoutManager and adapter are built on every first-page load;
                        // the adapter gets the total count and the current count from the
                        // response.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                        mContentView.setLayoutManager(gridLayoutManager);
                        blogAdapter = new BlogFragmentAdapter(getBaseActivity(), mListener, mContentView, mContentList, celebBlogBean.getTotalCount(), gridLayoutManager);
                        blogAdapter.updateCurrentCount(celebBlogBean.getCurrentCount());
                        mContentView.setAdapter(blogAdapter);
                        blogAdapter.setOnLoadMoreListener(mLoadListener);
                    }
                    break;

                // A further page is added with addAll to mContentList, the list handed to the
                // adapter in case 14, then the adapter's count is updated and loading is ended.
                case 18:
                    AlbumBean albumBean = (AlbumBean) response.body();
                    blogAdapter.updateCurrentCount(albumBean.getCurrentCount());
                    List<ContentBean> contentBeanList = albumBean.getContentList();
                    mContentList.addAll(contentBeanList);
                    blogAdapter.notifyDataSetChanged();
                    blogAdapter.setLoaded();
                    break;
            }
        }
    };

    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The adapter's current count is sent as the offset, so if 20 entries are loaded the
            // next request asks from "20" with tag 18.
            getApi("get_celeb_category_data_more", blogAdapter.getCurrentCount(), 18);
        }
    };

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The flag is set before getApi so no progress dialog covers the swipe spinner.
            isRefreshing = true;
            getApi("get_celeb_category_data", "0", 14);
        }
    };

    /**
     * Builds and queues the blog request. A user whose "isCeleb" is "1" sends their own userId as
     * the celeb id; anyone else sends the celeb id held by AppController. The language falls back
     * to AppConstants.LANG_ID[0], and count is the paging offset.
     */
    private void getApi(String method, String count, int type) {
        String celebId = "";
        if (!AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1")) {
            celebId = AppController.getInstance().getCELEB_ID();
        } else {
            celebId = AppPreference.getInstance(getBaseActivity()).getString("userId");
        }
        if (!isRefreshing)
            Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postCelebBlogData(type, method, AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), categoryId, celebId, count).enqueue(mApiResponseCallBack);
    }


    /**
     * Returns the cached view for the category if there is one, so no new request starts.
     * Otherwise it inflates blog_fragment with no parent, runs initUI (which starts the first
     * load) and caches the view under the category id.
     */
    private View getFragmentView(String categoryId) {
        View view;
        if (mStacks.containsKey(categoryId)) {
            view = mStacks.get(categoryId);
        } else {
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.blog_fragment, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Once "map" is removed, a later onCreateView finds no key and keeps the mStacks it
        // already holds.
        getArguments().remove("map");
    }


    /**
     * Handles the comment update if any, or reopens the blog after a subscription or suspension result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // position defaults to 0 when the extra is missing, so the counts are written to the first
        // entry. Both counts are strings, stored as returned.
        if (resultCode == Activity.RESULT_OK && requestCode == COMMENT_UPDATE && isContentClick) {
            isContentClick = false;
            int pos = intent.getIntExtra("position", 0);
            String commentCount = intent.getStringExtra("comment_count");
            String likeCount = intent.getStringExtra("like_count");
            mContentList.get(pos).setCommentCount(commentCount);
            mContentList.get(pos).setLikeCount(likeCount);
            blogAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && (requestCode == SUBSCRIPTION_RESULT || requestCode == 1009)) {
            // The Handler is made on the main thread, where onActivityResult runs; after 500 ms it
            // reopens BlogActivity for the stored contentBean, with the stored view as the
            // transition element.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(getBaseActivity(), BlogActivity.class);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), view, getString(R.string.transition_content));
                    mIntent.putExtra("contentList", contentBean);
                    startActivityForResult(mIntent, COMMENT_UPDATE, options.toBundle());
                    isContentClick = true;
                }
            }, 500);
        }
    }
}
