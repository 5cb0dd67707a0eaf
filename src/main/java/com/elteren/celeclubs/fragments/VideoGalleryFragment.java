/*
 * Lists the video albums of one category in a vertical RecyclerView and opens a chosen video in a
 * DraggablePanel, with a player fragment on top and a detail fragment below. onCreateView takes
 * the category id and a shared view cache from the arguments. getFragmentView either reuses the
 * cached view for that category or inflates a new one, wires it up and starts the request. The
 * single ApiResponseCallBack fills the list or shows the no-content text. Pull-to-refresh repeats
 * the request, and taps pass an access check before renderVideo, either at once or through
 * onActivityResult.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.BaseActivity;
import com.elteren.celeclubs.adapters.VideoGalleryAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebPhotoBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class VideoGalleryFragment extends BaseFragment {
    /**
     * Serves as the key into mStacks and is also sent as a request parameter, so both the cached
     * view and the loaded data belong to one category.
     */
    private String categoryId;

    View categoryView;
    RecyclerView listHorizontal;
    RobotoRegularTextView noContentText;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the last successful response and stays null until the first one arrives; both failure
     * handlers check it, so a failed refresh leaves a list that was already shown in place.
     */
    CelebPhotoBean videobean;
    /**
     * A request code that onActivityResult accepts along with 1009; either one leads to
     * renderVideo.
     */
    private static final int ALBUM_SUBSCRIPTION = 1004;
    /**
     * Set by the item click and read later by renderVideo, which may run 500 ms afterwards;
     * parentPosition indexes the album and pos the item inside that album.
     */
    private int parentPosition,pos;

    /**
     * Maps category id to its inflated root view; it starts empty so lookups still work when no
     * "map" argument was passed.
     */
    private HashMap<String, View> mStacks = new HashMap<String, View>();
    /**
     * Assigned directly rather than through the arguments bundle, so only instances built with
     * newInstance have a panel.
     */
    DraggablePanel draggablePanel;
    /**
     * Stays true from a pull-to-refresh until a response or failure arrives; while set, the
     * progress call is skipped and the handlers stop the swipe spinner instead.
     */
    private boolean isRefreshing = false;

    public static VideoGalleryFragment newInstance(HashMap<String, View> mStack, String catId, DraggablePanel mDraggablePanel) {
        VideoGalleryFragment categoryFragment = new VideoGalleryFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        categoryFragment.draggablePanel = mDraggablePanel;
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                // Replaces the default empty map with the caller's map, so views cached here can
                // be found by other instances that share it.
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }

            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }
        }
        return getFragmentView(categoryId);
    }

    /**
     * The refresh listener is attached before the first fetch; the fetch runs only when a view is
     * newly inflated.
     */
    private void initUI(View view) {
        listHorizontal = (RecyclerView) view.findViewById(R.id.list);
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        getCelebVideoData();
    }

    /**
     * For example, the first call for category "7" inflates, initialises and stores a view; a
     * later call for "7" returns that same view with no new request, so the old list is shown
     * unchanged.
     */
    private View getFragmentView(String categoryId) {

        View view;
        if (mStacks.containsKey(categoryId)) {
            view = mStacks.get(categoryId);

        } else {
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_video_gallery, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    /**
     * Also runs on refresh; the callback tells the two paths apart through isRefreshing.
     */
    private void getCelebVideoData() {
        if(!isRefreshing)
            Utilities.showProgress(getBaseActivity());

        // The first argument, 5, is the tag the callbacks compare with header_tag. The celeb id
        // sent is the user's own id when isCeleb is "1", otherwise the id held by AppController.
        ApiClient.getRetrofitClient(false, false)
                .postCelebPhotoGalleryData(
                        5,
                        "get_celeb_category_data",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") ? AppPreference.getInstance(getBaseActivity()).getString("userId") : AppController.getInstance().getCELEB_ID(),
                        categoryId,
                        "0"
                )
                .enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onFailure(Call<BaseBean> call, Throwable throwable) {
            // Unlike the two Response handlers, this one checks no header_tag and always resets
            // the refresh state.
            super.onFailure(call, throwable);

            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }

            // The list is swapped for the no-content text only when nothing was loaded before.
            if(videobean==null || videobean.getAlbums()==null || videobean.getAlbums().isEmpty()) {
                listHorizontal.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(R.string.no_videos_content_available);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Only handle responses tagged as this fragment's request (tag 5)
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 5) {
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }

                if(videobean==null || videobean.getAlbums()==null || videobean.getAlbums().isEmpty()) {
                    listHorizontal.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getString(R.string.no_videos_content_available));
                }
            }
        }
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);

            if (Integer.parseInt(response.raw().request().header("header_tag")) == 5) {
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }

                // Replaces the earlier data; the cast assumes the body is a CelebPhotoBean.
                videobean = (CelebPhotoBean) response.body();
                // A new layout manager is set on every success, refreshes included.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                listHorizontal.setLayoutManager(layoutManager);
                listHorizontal.setHasFixedSize(true);
                listHorizontal.setNestedScrollingEnabled(true);
                if (videobean.getAlbums() != null && !videobean.getAlbums().isEmpty()) {
                    listHorizontal.setVisibility(View.VISIBLE);
                    noContentText.setVisibility(View.GONE);
                    // The adapter reports taps through mListener, which is where the album index
                    // and item position come from.
                    VideoGalleryAdapter photoGalleryAdapter = new VideoGalleryAdapter(getBaseActivity(),
                            videobean.getAlbums(), mListener);
                    listHorizontal.setAdapter(photoGalleryAdapter);
                } else {
                    listHorizontal.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getString(R.string.no_videos_content_available));
                }

            }
        }
    };

    /**
     * Reads the album index from baseBeans[1] and the item index from position. Nothing happens
     * without internet. It renders when the user is a celeb or when the preference stored under
     * the album's celeb id is "1". When that value is "3", it calls suspended with request code
     * 1009, and a RESULT_OK for that code comes back through onActivityResult. Any other value
     * does nothing.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case VIDEO_CLICK:
                    parentPosition = (int) baseBeans[1];
                    pos=position;

                    if (Utilities.isInternetAvailable(getBaseActivity())) {
                        if (AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") || (((AlbumBean) videobean.getAlbums().get(parentPosition)).getCelebId()!=null && AppPreference.getInstance(AppController.getInstance()).getString(((AlbumBean) videobean.getAlbums().get(parentPosition)).getCelebId()).equals("1"))) {
                            renderVideo();
                        }else {
                            if (AppPreference.getInstance(AppController.getInstance()).getString(((AlbumBean) videobean.getAlbums().get(parentPosition)).getCelebId()).equals("3")) {
                                suspended(((AlbumBean) videobean.getAlbums().get(parentPosition)).getCelebId(),
                                        ((AlbumBean) videobean.getAlbums().get(parentPosition)).getProfile_image(), ((AlbumBean) videobean.getAlbums().get(parentPosition)).getCeleb_desc(), ((AlbumBean) videobean.getAlbums().get(parentPosition)).getCelebName(), 1009);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Once "map" is removed, a later onCreateView on this instance keeps the mStacks already
        // held in the field.
        getArguments().remove("map");
    }

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Must be set before the fetch so that it skips the progress call and the handlers
            // close the spinner.
            isRefreshing = true;
            getCelebVideoData();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with one of the two codes renders, 500 ms later, using the parentPosition
        // and pos saved at click time.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode==ALBUM_SUBSCRIPTION || requestCode==1009) {
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        renderVideo();
                    }
                },500);
            }
        }
    }

    /**
     * Builds the detail and player fragments from the same album data: its content list, the
     * clicked pos, its current and total counts parsed as ints, this fragment's categoryId and the
     * album's own category id.
     */
    private void renderVideo(){
        // Clears any earlier player and detail views before the panel is set up again.
        draggablePanel.removeAllViews();
        draggablePanel.setFragmentManager(getFragmentManager());
        final VideoGalleryDetailFragment bottomFragment = VideoGalleryDetailFragment.
                newInstance((ArrayList) ((AlbumBean) videobean.getAlbums().get(parentPosition)).getContentList(),
                        pos,
                        Integer.parseInt(((AlbumBean) videobean.getAlbums().get(parentPosition)).getCurrentCount()),
                        Integer.parseInt(((AlbumBean) videobean.getAlbums().get(parentPosition)).getTotalCount()),
                        categoryId,
                        ((AlbumBean) videobean.getAlbums().get(parentPosition)).getCategoryId(),
                        draggablePanel);
        final VideoGalleryPlayerFragment topFragment = VideoGalleryPlayerFragment.
                newInstance((ArrayList) ((AlbumBean) videobean.getAlbums().get(parentPosition)).getContentList(),
                        pos,
                        Integer.parseInt(((AlbumBean) videobean.getAlbums().get(parentPosition)).getCurrentCount()),
                        Integer.parseInt(((AlbumBean) videobean.getAlbums().get(parentPosition)).getTotalCount()),
                        categoryId,
                        ((AlbumBean) videobean.getAlbums().get(parentPosition)).getCategoryId(),
                        draggablePanel);
        draggablePanel.setTopFragment(topFragment);
        draggablePanel.setBottomFragment(bottomFragment);
        draggablePanel.setTopViewHeight(topFragment.getVideoHeight(getBaseActivity()));
        // The bottom margin is twice the tab height plus 10 dp; for example, a tab height of 100
        // px gives 200 px plus the pixel value of 10 dp.
        draggablePanel.setTopFragmentMarginBottom(((BaseActivity) getBaseActivity()).getTabsHeight()*2 + Utilities.dpToPx(10,getBaseActivity()));
        draggablePanel.setTopFragmentMarginRight(Utilities.dpToPx(10,getBaseActivity()));
        draggablePanel.setClickToMaximizeEnabled(true);
        // Runs after every setter so the panel is built with the full configuration.
        draggablePanel.initializeView();

        ((BaseActivity) getBaseActivity()).updateDrawerState(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

}
