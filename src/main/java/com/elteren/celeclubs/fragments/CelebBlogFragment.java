/*
 * Shows a list of blog content from the server in a swipe-to-refresh RecyclerView, with paging and
 * a multi-select delete mode. Every request goes through getApi or getDeleteApi, which pass a type
 * number (14 first page, 18 next page, 61 delete) to the client and share one callback. That
 * callback reads the request's "header_tag" header as an integer and branches on the same three
 * numbers. The callbacks and listeners share mContentList, the selected-id list, deleteMode and
 * isRefreshing. Selecting an item enters delete mode: slideToShow reveals the delete button and
 * disables refresh, and slideToHide reverses both once a delete finishes or is cancelled.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.BlogActivity;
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

public class CelebBlogFragment extends MediaBaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    private List<ContentBean> mContentList = new ArrayList<>();
    private CelebBlogAdapter blogAdapter;
    private RobotoRegularTextView tvNoContent;
    private RobotoBoldButton deleteBtn;
    /**
     * Bottom padding added to the swipe layout while the delete button shows, and removed again on
     * hide. The read in initUI happens before layout, so it is 0 until onAnimationEnd in
     * slideToShow measures the button.
     */
    private int deleteBtnHt;
    /**
     * Primary ids of the selected items. The adapter replaces it on SELECT_CONTENT and
     * DELETE_CLICK, and it is drained as matching rows are removed after a successful delete.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * True while a swipe-started request is in flight. It suppresses the progress dialog, and each
     * callback stops the spinner and clears it.
     */
    private boolean isRefreshing = false;

    private static final int DELETE_RESULT = 1001;
    private boolean deleteMode = false;
    Context ctx;
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.activity_celeb_photo_detail, container, false);
        setToolBar(_view, getString(R.string.blog_text), false);

        initUI(_view);

        ctx = getContext();

        // Type 14 loads the first page, and its success branch builds a fresh adapter.
        getApi("get_category_data", "0", 14);
        return _view;
    }

    private void initUI(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) v.findViewById(R.id.recycler_view);
        tvNoContent = (RobotoRegularTextView) v.findViewById(R.id.tv_no_content);
        deleteBtn = (RobotoBoldButton) v.findViewById(R.id.delete_btn);
        deleteBtnHt = deleteBtn.getHeight();
        RobotoRegularTextView tvUpload = (RobotoRegularTextView) v.findViewById(R.id.tv_upload);
        tvUpload.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh starts only when none is running and delete mode is off. In delete mode
            // the spinner is cancelled and a toast explains why. A second swipe during a refresh
            // does nothing.
            if (!isRefreshing && !deleteMode) {
                isRefreshing = true;
                getApi("get_category_data", "0", 14);
            } else if (deleteMode) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), R.string.refresh_during_delete, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Type 14 also leaves delete mode, so a reload never keeps a stale selection active. The
     * progress dialog is skipped when the swipe spinner is already showing.
     */
    private void getApi(String method, String count, int type) {
        if (type == 14)
            deleteMode = false;
        if (!isRefreshing)
            Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postCelebCategoryData(type, method
                , AppPreference.getInstance(getBaseActivity()).getString("appKey")
                , AppPreference.getInstance(getBaseActivity()).getString("userId")
                , AppPreference.getInstance(getBaseActivity()).getString("sessionId")
                , AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0])
                , "1", "3", "1", "3", count).enqueue(mApiResponseCallBack);
    }

    /**
     * Sends the selected ids in ArrayList.toString form, e.g. ids 12 and 15 become "[12, 15]",
     * under type 61, so the shared callback takes its delete branch.
     */
    private void getDeleteApi() {
        if (!isRefreshing)
            Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postDeleteContentData(61, "delete_content"
                , AppPreference.getInstance(getBaseActivity()).getString("appKey")
                , AppPreference.getInstance(getBaseActivity()).getString("userId")
                , AppPreference.getInstance(getBaseActivity()).getString("sessionId")
                , AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0])
                , "1", "0", list.toString(), "3", "").enqueue(mApiResponseCallBack);
    }


    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            // On a network failure the adapter's loading flag is released so paging can fire
            // again. The empty-state text replaces the list only if nothing has loaded yet.
            if (blogAdapter != null)
                blogAdapter.setLoaded();
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }

            if (mContentList == null || mContentList.isEmpty()) {
                recyclerview.setVisibility(View.GONE);
                tvNoContent.setVisibility(View.VISIBLE);
                tvNoContent.setText(R.string.no_blogs_content_available);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // The header value selects the branch. Tags 14, 18 and 61 match the type numbers
            // passed to getApi and getDeleteApi.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 14:
                    // A failed first-page load keeps any rows already shown, and shows the empty
                    // state only when there are none.
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }

                    if (mContentList == null || mContentList.isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        tvNoContent.setText(R.string.no_blogs_content_available);
                    }
                    break;
                case 18:
                    // A failed page load only releases the loading flag, so the next scroll can
                    // retry.
                    if (blogAdapter != null)
                        blogAdapter.setLoaded();
                    break;

                case 61:
                    // A failed delete removes nothing. It redraws the rows, hides the button and
                    // leaves delete mode, but the selected-id list keeps its contents.
                    blogAdapter.notifyDataSetChanged();
                    slideToHide();
                    deleteMode = false;
                    break;


            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }

            AlbumBean albumData;
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 14:
                    albumData = (AlbumBean) response.body();
                    // The adapter is given this same list object. Later addAll and remove calls on
                    // mContentList are therefore what the adapter shows after
                    // notifyDataSetChanged.
                    mContentList = albumData.getContentList();
                    if (mContentList != null && !mContentList.isEmpty()) {
                        tvNoContent.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerview.setLayoutManager(linearLayoutManager);
                        // A new adapter is built on every first-page load or refresh. It gets the
                        // total count, then the current count. The load-more listener is attached
                        // only here, so tag 18 always finds blogAdapter set.
                        blogAdapter = new CelebBlogAdapter(getBaseActivity(), mListener, recyclerview, mContentList, albumData.getTotalCount());
                        blogAdapter.updateCurrentCount(albumData.getCurrentCount());
                        recyclerview.setAdapter(blogAdapter);
                        blogAdapter.setOnLoadMoreListener(mLoadListener);

                    } else {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        tvNoContent.setText(R.string.no_blogs_content_available);
                    }
                    break;
                case 18:
                    albumData = (AlbumBean) response.body();
                    blogAdapter.updateCurrentCount(albumData.getCurrentCount());
                    List<ContentBean> albumDataList = albumData.getContentList();
                    // Appends the next page to the list the adapter already holds, then clears the
                    // loading flag so further pages can be requested.
                    mContentList.addAll(albumDataList);
                    blogAdapter.notifyDataSetChanged();
                    blogAdapter.setLoaded();
                    break;

                case 61:

                    // Walks backwards so removing index i does not shift rows not yet visited.
                    // Each matched id is also dropped from list, so the loop stops once every
                    // selected id is found. Example: ids [a,b,c,d] with list [b,d]: i=3 removes d,
                    // leaving [b]; i=2 keeps c; i=1 removes b, leaving []; i=0 breaks.
                    for (int i = mContentList.size() - 1; i >= 0; i--) {
                        if (list.contains(mContentList.get(i).getPrimaryId()) && !list.isEmpty()) {
                            list.remove(mContentList.get(i).getPrimaryId());
                            mContentList.remove(i);
                        } else if (list.isEmpty())
                            break;

                    }
                    // If every row was deleted, the empty-state text replaces the list. Both paths
                    // hide the delete button.
                    if (mContentList.isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        tvNoContent.setText(R.string.no_blogs_content_available);
                        slideToHide();
                    } else {
                        blogAdapter.notifyDataSetChanged();
                        slideToHide();
                    }
                    deleteMode = false;
                    break;


            }
        }
    };

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                // The first selection enters delete mode and wires the delete button. Later
                // selections only replace list with the adapter's current id list from
                // baseBeans[1].
                case SELECT_CONTENT:
                    if (!deleteMode) {
                        slideToShow();
                        deleteBtn.setOnClickListener(mClickListener);
                        deleteMode = true;
                    }
                    list = (ArrayList<String>) baseBeans[1];
                    break;

                case DELETE_CLICK:
                    // Turns refresh off and takes the selection from baseBeans[1]. Unlike
                    // SELECT_CONTENT, it does not show the button or set deleteMode.
                    swipeRefreshLayout.setEnabled(false);
                    list = (ArrayList<String>) baseBeans[1];
                    break;

                case BLOG_CLICK:
                    // baseBeans[0] is the tapped content and baseBeans[1] is the view used for the
                    // shared-element transition. Offline, the tap does nothing and shows no
                    // message.
                    ContentBean content = (ContentBean) baseBeans[0];
                    content.setCelebName(AppPreference.getInstance(getBaseActivity()).getString("firstName"));
                    if (Utilities.isInternetAvailable(getBaseActivity())) {
                        Intent intent = new Intent(getBaseActivity(), BlogActivity.class);
                        ActivityOptionsCompat imageOptions = ActivityOptionsCompat
                                .makeSceneTransitionAnimation((Activity) getBaseActivity(), (View) baseBeans[1],
                                        getBaseActivity().getString(R.string.transition_content));
                        intent.putExtra("contentList", content);
                        intent.putExtra("position", pos);
                        intent.putExtra("isContentManagement", "1");
                        startActivity(intent, imageOptions.toBundle());
                    }
                    break;
                case EXIT_DELETE:
                    // Cancelling delete mode hides the button without clearing list, so the ids
                    // chosen before are still held.
                    slideToHide();
                    deleteMode = false;
                    break;

            }

        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline, the button does nothing. Online with no ids selected, it shows a toast
            // instead of sending a request.
            if (v.getId() == R.id.delete_btn) {
                if (Utilities.isInternetAvailable(getBaseActivity())) {
                    if (list != null && !list.isEmpty()) {
                        getDeleteApi();
                    } else
                        Toast.makeText(getBaseActivity(), R.string.select_blog_to_delete, Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The adapter's current count becomes the count argument of the next-page request,
            // sent under tag 18.
            getApi("get_category_data", blogAdapter.getCurrentCount(), 18);

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Shows the button and disables refresh at once. The padding waits for the animation end, when
     * the button has a measured height.
     */
    public void slideToShow() {
        deleteBtn.setVisibility(View.VISIBLE);
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_up_10);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Make room at the bottom of the list for the delete button
                deleteBtnHt = deleteBtn.getHeight();
                // Adds the button's height to the existing bottom padding so the last rows are not
                // hidden behind the button.
                swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() + deleteBtnHt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        deleteBtn.startAnimation(slideUpAnimation);
        swipeRefreshLayout.setEnabled(false);
    }

    public void slideToHide() {
        // Hides the button and subtracts the same deleteBtnHt added in slideToShow, so showing
        // then hiding returns the padding to its earlier value. It needs blogAdapter to be
        // non-null.
        swipeRefreshLayout.setEnabled(true);
        deleteBtn.startAnimation(AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fade_out));
        deleteBtn.setVisibility(View.GONE);
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);
        blogAdapter.changeVariable();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
