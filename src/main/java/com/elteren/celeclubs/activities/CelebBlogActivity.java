/*
 * Shows a list of blog content items fetched from the server, with pull-to-refresh, loading more
 * on scroll and multi-select deletion. Every request shares mApiResponseCallBack. The callback
 * tells requests apart by parsing the request's header_tag header as an integer and matching it to
 * 14 (first page or refresh), 18 (next page) or 61 (delete), the same numbers given as the first
 * API argument. mContentList, the selected-id list, deleteMode and isRefreshing are shared between
 * the adapter listener, the button and refresh handlers and the callback. The delete button is
 * wired up only after the first selection.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CelebBlogAdapter;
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
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CelebBlogActivity extends BaseActivity {

    /**
     * Shown with an empty-state message in place of the list whenever no items are loaded.
     */
    private RobotoRegularTextView tvNoContent;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    private RobotoBoldButton deleteBtn;
    /**
     * Rebuilt on each successful code-14 response, so a refresh also resets its paging counts.
     */
    private CelebBlogAdapter blogAdapter;
    private List<ContentBean> mContentList = new ArrayList<>();
    /**
     * Delete button height, added to the refresh layout's bottom padding in slideToShow and
     * subtracted again in slideToHide.
     */
    private int deleteBtnHt;
    /**
     * Ids of the selected items. The adapter's list replaces it on each selection, and the code-61
     * success handler removes the deleted ids from it.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * True only while a swipe-triggered fetch is pending. It suppresses the progress dialog and
     * tells the callbacks to stop the spinner.
     */
    private boolean isRefreshing = false;
    /**
     * While true, pull-to-refresh is refused so the list does not change under a pending
     * selection.
     */
    private boolean deleteMode = false;
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celeb_photo_detail);
        setToolBar(false, getString(R.string.blog_text), false, -1);
        initUI();
    }

    private void initUI() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        deleteBtn = (RobotoBoldButton) findViewById(R.id.delete_btn);
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        tvNoContent = (RobotoRegularTextView)findViewById(R.id.tv_no_content);
        // The upload view is hidden here and null-checked in case the layout lacks it.
        RobotoRegularTextView uploadPic = (RobotoRegularTextView) findViewById(R.id.tv_upload);
        if (uploadPic != null) {
            uploadPic.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // Initial load with count "0" and code 14. isRefreshing is still false, so the progress
        // dialog is shown.
        getApi("get_category_data", "0", 14);
    }

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // If a refresh is already pending outside delete mode, nothing happens and the spinner
            // keeps running until that response arrives.
            if (!isRefreshing && !deleteMode) {
                isRefreshing = true;
                getApi("get_category_data", "0", 14);
            } else if (deleteMode) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mThisActivity, R.string.refresh_during_delete, Toast.LENGTH_SHORT).show();
            }
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_btn:
                    // With no connection no request is sent. An empty selection only shows a hint.
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        if (list == null || list.isEmpty())
                            Toast.makeText(mThisActivity, R.string.select_blog_to_delete, Toast.LENGTH_SHORT).show();
                        else
                            getDeleteApi();
                    }
                    break;
            }
        }
    };

    /**
     * noOfBlogs is "0" for the first page and the adapter's current count for later pages. The
     * dialog is skipped during a swipe refresh, which already shows its own spinner.
     */
    private void getApi(String tag, String noOfBlogs, int reqCode) {
        if (!isRefreshing)
            Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false)
                .postCelebCategoryData(reqCode, tag, AppPreference.getInstance(mThisActivity).getString("appKey")
                        , AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity)
                                .getString("sessionId"), AppPreference.getInstance(mThisActivity)
                                .getString("langId", AppConstants.LANG_ID[0]), "1"
                        , "3", "1", "3", noOfBlogs)
                .enqueue(mApiResponseCallBack);
    }

    /**
     * The ids travel as one string from ArrayList.toString, so ids 12 and 15 are sent as "[12,
     * 15]".
     */
    private void getDeleteApi() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false)
                .postDeleteContentData(61, "delete_content", AppPreference.getInstance(mThisActivity)
                        .getString("appKey"), AppPreference.getInstance(mThisActivity)
                        .getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId")
                        , AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])
                        , "1", "0", list.toString(), "3", "")
                .enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The spinner is stopped before the switch, so this happens for every request code.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            int reqCode = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (reqCode) {
                case 14:
                    AlbumBean blogBean = (AlbumBean) response.body();
                    // This replaces the list and adapter rather than appending. The total and
                    // current counts from the response drive load-more.
                    mContentList = blogBean.getContentList();
                    if (mContentList != null && !mContentList.isEmpty()) {
                        tvNoContent.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mThisActivity);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerview.setLayoutManager(linearLayoutManager);
                        blogAdapter = new CelebBlogAdapter(mThisActivity, mListener, recyclerview, mContentList, blogBean.getTotalCount());
                        blogAdapter.updateCurrentCount(blogBean.getCurrentCount());
                        recyclerview.setAdapter(blogAdapter);
                        blogAdapter.setOnLoadMoreListener(mLoadListener);
                    } else {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        tvNoContent.setText(R.string.no_blogs_content_available);
                        }
                    break;
                case 61:
                    // This walks backwards so that removing index i does not shift items not yet
                    // visited. Each matched id is also removed from list, and the loop stops early
                    // once list is empty. With items [a, b, c] and list [c, a], c goes at i=2, b
                    // stays, a goes at i=0. Only the if/else-if belongs to this brace-less for;
                    // the emptiness check below runs once after it.
                    for (int i = mContentList.size() - 1; i >= 0; i--)
                        if (list.contains(mContentList.get(i).getPrimaryId()) && !list.isEmpty()) {
                            list.remove(mContentList.get(i).getPrimaryId());
                            mContentList.remove(i);
                        } else if (list.isEmpty())
                            break;
                        // Either way the delete button is hidden and delete mode ends.
                        if (mContentList.isEmpty()) {
                            recyclerview.setVisibility(View.GONE);
                            tvNoContent.setVisibility(View.VISIBLE);
                            tvNoContent.setText(R.string.no_blogs_content_available);
                            slideToHide();
                        }else {
                            blogAdapter.notifyDataSetChanged();
                            slideToHide();
                        }

                    break;
                // Appends the next page, records the new current count, then calls setLoaded so
                // the adapter can ask for another page.
                case 18:
                    AlbumBean albumData = (AlbumBean) response.body();
                    blogAdapter.updateCurrentCount(albumData.getCurrentCount());
                    List<ContentBean> albumDataList = albumData.getContentList();
                    mContentList.addAll(albumDataList);
                    blogAdapter.notifyDataSetChanged();
                    blogAdapter.setLoaded();
                    break;
            }
        }

        // On a network failure, the load-more lock is released and the spinner stopped. The empty
        // message appears only when nothing is loaded, so a failed refresh keeps the items already
        // shown.
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            if (blogAdapter != null)
                blogAdapter.setLoaded();
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }
            if (mContentList == null || mContentList.isEmpty()) {
                recyclerview.setVisibility(View.GONE);
                tvNoContent.setVisibility(View.VISIBLE);
                tvNoContent.setText(R.string.no_blogs_content_available);
            }
        }
        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                // A failed delete keeps every item but leaves delete mode and redraws, which
                // refreshes the selection state.
                case 61:
                    blogAdapter.notifyDataSetChanged();
                    slideToHide();
                    break;
                case 18:
                    if (blogAdapter != null)
                    blogAdapter.setLoaded();
                    break;
                case 14:
                    // As with a network failure, an already loaded list is kept.
                    if (mContentList==null||mContentList.isEmpty()) {
                            recyclerview.setVisibility(View.GONE);
                            tvNoContent.setVisibility(View.VISIBLE);
                            tvNoContent.setText(R.string.no_blogs_content_available);
                        }
                    break;
            }
        }
    };

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, final ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case SELECT_CONTENT:
                    // The first selection slides the button in and attaches its click handler.
                    // Later selections only replace the id list.
                    if (!deleteMode) {
                        slideToShow();
                        deleteBtn.setOnClickListener(mClickListener);
                        deleteMode = true;
                    }
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case BLOG_CLICK:
                    ContentBean blog = (ContentBean) baseBeans[0];
                    // The stored firstName is copied onto the bean before it is passed to
                    // BlogActivity as the contentList extra.
                    blog.setCelebName(AppPreference.getInstance(mThisActivity).getString("firstName"));
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent intent = new Intent(mThisActivity, BlogActivity.class);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(((Activity) mThisActivity), (View) baseBeans[1], mThisActivity.getString(R.string.transition_content));
                        intent.putExtra("contentList", blog);
                        intent.putExtra("position",pos);
                        intent.putExtra("isContentManagement", "1");
                        startActivity(intent, options.toBundle());
                    }
                    break;
                case DELETE_CLICK:
                    // Swipe is disabled while deleting so a refresh cannot replace mContentList
                    // before the delete response arrives.
                    swipeRefreshLayout.setEnabled(false);
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case EXIT_DELETE:
                    slideToHide();
                    deleteMode = false;
                    break;
            }
        }
    };

    /**
     * Padding is added only when the slide-up animation ends, once the button's laid-out height
     * can be read. Swipe is disabled at once.
     */
    public void slideToShow() {
        deleteBtn.setVisibility(View.VISIBLE);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_10);
        animation1.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        deleteBtnHt = deleteBtn.getHeight();
                        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() + deleteBtnHt);
                    }
                    public void onAnimationRepeat(Animation animation) {
                    }
                    public void onAnimationStart(Animation animation) {
                    }
                }
        );
        deleteBtn.startAnimation(animation1);
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Reverses slideToShow by subtracting the stored height, re-enables swipe and clears
     * deleteMode. The adapter's changeVariable is called last, so blogAdapter must already exist
     * when this runs.
     */
    public void slideToHide() {
        deleteMode = false;
        swipeRefreshLayout.setEnabled(true);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        deleteBtn.startAnimation(animation2);
        deleteBtn.setVisibility(View.GONE);
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);
        blogAdapter.changeVariable();
    }

    /**
     * Requests code 18 with the adapter's current count, which each page response updates, so the
     * next page follows the items already shown.
     */
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getApi("get_category_data", blogAdapter.getCurrentCount(), 18);
        }
    };
}
