/*
 * Shows the photo albums found by a search in a vertical list, loads more pages as the user
 * scrolls, and opens an album or photo only when the user's follow and subscription state allows
 * it. newInstance hands in the first page of results and the shared view cache, and
 * getFragmentView either reuses a cached view for the category id or inflates and sets up a new
 * one. A click saves its type, positions and payload in fields, then either asks the server
 * whether the celebrity is followed or goes straight to proceedToData. One callback handles every
 * server reply and picks the next step from the request's header_tag: 48 appends a page, 17 and 60
 * feed proceedToData, and 88 either follows the celebrity or opens the subscription packs.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.PhotoGalleryActivity;
import com.elteren.celeclubs.adapters.SearchPhotosAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebFollowBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.SearchBean;
import com.elteren.celeclubs.models.SearchDataBean;
import com.elteren.celeclubs.models.SubscriptionBean;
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

public class SearchPhotosFragment extends BaseFragment {
    DraggablePanel mDraggablePanel;
    /**
     * Backing list shared with the adapter. Load-more appends pages to it and briefly puts a null
     * at its end while a page is pending.
     */
    private List<AlbumBean> albumList;
    private SearchDataBean searchPhotoData;
    private String searchString;
    // subscription result code
    private static final int SUBSCRIPTION_RESULT = 1004;
    View categoryView;
    ListItemClickedButtonEnum clickType;
    /**
     * Payload of the last click, read later by proceedToData once the follow check answers. What
     * each slot holds depends on clickType.
     */
    Object[] dataBeans;
    /**
     * clickPos is the position the listener reported. parentPos is the album index used to find
     * the celebrity; for an image click it comes from payload slot 5 rather than from the
     * position.
     */
    int clickPos, parentPos;
    private String categoryId;
    /**
     * Inflated views keyed by category id, so coming back to the same category returns the view
     * already built instead of inflating a new one.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    private RobotoRegularTextView textView;
    private RecyclerView recyclerview;
    private SearchPhotosAdapter searchPhotosAdapter;
    /**
     * Last page asked for by load-more, kept as a string because it is sent as one. It starts at 0
     * for the page handed in by newInstance, so the first load-more asks for page 1.
     */
    private String pageId = "0";
    private Handler handler;

    /**
     * Only catId and the view map go into the arguments. The album list, search data, search text
     * and panel are set directly on the new instance.
     */
    public static SearchPhotosFragment newInstance(
            HashMap<String, View> mStack, String catId, SearchDataBean contents, String searchText, DraggablePanel draggablePanel) {
        SearchPhotosFragment categoryFragment = new SearchPhotosFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        categoryFragment.setArguments(args);
        categoryFragment.albumList = contents.getPhotosData();
        categoryFragment.searchPhotoData = contents;
        categoryFragment.searchString = searchText;
        categoryFragment.mDraggablePanel = draggablePanel;
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only while they still hold the keys. After onPause removes them, the
        // fields keep their earlier values, so the same category id finds its cached view.
        Bundle argBundle = getArguments();

        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }
        }
        return getFragmentView(categoryId);
    }

    private void initUI(View view) {
        textView = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        recyclerview = (RecyclerView) view.findViewById(R.id.rv_search_photos);

        // An empty or null result list shows the no-content text instead of the list. The adapter
        // and load-more listener are then never created, which is why the callback checks
        // searchPhotosAdapter for null.
        if (albumList != null && !albumList.isEmpty()) {
            textView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            LinearLayoutManager feedManager = new LinearLayoutManager(getBaseActivity());
            feedManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(feedManager);
            // The adapter receives the current and total counts from the first search page,
            // presumably to decide when no more pages remain.
            searchPhotosAdapter = new SearchPhotosAdapter(getBaseActivity(), mListener,
                    albumList, recyclerview, searchPhotoData.getCurrentCount(), searchPhotoData.getTotalCount());
            recyclerview.setAdapter(searchPhotosAdapter);
            searchPhotosAdapter.setOnLoadMoreListener(mLoadListener);
        } else {
            recyclerview.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.no_content_available));
        }
    }

    private View getFragmentView(String categoryId) {
        View view;
        if (mStacks.containsKey(categoryId)) { // IF view already created
            view = mStacks.get(categoryId);
        } else { // CREATE A NEW VIEW
            // Inflated with no parent, so the view can be cached in mStacks and handed back from
            // onCreateView.
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_search_photos, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    /**
     * The leading 60 matches the case in mApiResponseCallBack that passes the followed flag on to
     * proceedToData.
     */
    private void isCelebFollowed(String celebId) {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false)
                .postCelebFollowData(60, "is_celeb_followed",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        celebId
                ).enqueue(mApiResponseCallBack);
    }

    /**
     * Follows the celebrity. The reply is handled under 17, which sends its success code to
     * proceedToData so the saved click can go ahead.
     */
    private void getFollowCelebApi(String celebId) {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false)
                .postFollowUnFollowData(17, "FollowCeleb",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        celebId
                ).enqueue(mApiResponseCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        getArguments().remove("map");
        getArguments().remove("catId");
    }

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case IMAGE_CLICK:
                    // Slot 5 of the image payload is the album index as a string, for example "4"
                    // gives parentPos 4.
                    parentPos = Integer.parseInt((String) baseBeans[5]);
                    clickType = button;
                    dataBeans = baseBeans;
                    clickPos = position;
                    // Only non-celebrity users go through the follow checks; a celebrity user is
                    // treated as already following.
                    if (AppPreference.getInstance(getContext()).getString("isCeleb").equals("0")) {
                        // A per-celebrity preference value picks the step. "1" or "5" asks the
                        // server whether the user follows, "3" opens the suspended flow with
                        // request code 1009, and any other value does nothing.
                        if (AppPreference.getInstance(AppController.getInstance()).getString(albumList.get(parentPos).getContentList().get(0).getCelebId()).equals("1") ||
                                AppPreference.getInstance(AppController.getInstance()).getString(albumList.get(parentPos).getContentList().get(0).getCelebId()).equals("5")) {
                            isCelebFollowed(albumList.get(parentPos).getContentList().get(0).getCelebId());
                        } else if (AppPreference.getInstance(AppController.getInstance()).getString(albumList.get(parentPos).getContentList().get(0).getCelebId()).equals("3")) {
                            suspended(albumList.get(parentPos).getContentList().get(0).getCelebId(), albumList.get(parentPos).getContentList().get(0).getCelebImage(),
                                    albumList.get(parentPos).getContentList().get(0).getCeleb_desc(), albumList.get(parentPos).getContentList().get(0).getCelebName(), 1009);
                        }
                    } else {
                        proceedToData("1");
                    }
                    break;
                case ALBUM_CLICK:
                    // For an album click, the album index and the click position are the same.
                    parentPos = position;
                    clickType = button;
                    dataBeans = baseBeans;
                    clickPos = position;
                    if (AppPreference.getInstance(getContext()).getString("isCeleb").equals("0")) {
                        if (AppPreference.getInstance(AppController.getInstance()).getString(albumList.get(position).getContentList().get(0).getCelebId()).equals("1") ||
                                AppPreference.getInstance(AppController.getInstance()).getString(albumList.get(position).getContentList().get(0).getCelebId()).equals("5")) {
                            isCelebFollowed(albumList.get(position).getContentList().get(0).getCelebId());
                        } else if (AppPreference.getInstance(AppController.getInstance()).getString(albumList.get(position).getContentList().get(0).getCelebId()).equals("3")) {
                            suspended(albumList.get(position).getContentList().get(0).getCelebId(), albumList.get(position).getContentList().get(0).getCelebImage(),
                                    albumList.get(position).getContentList().get(0).getCeleb_desc(), albumList.get(position).getContentList().get(0).getCelebName(), 1009);
                        }
                    } else {
                        proceedToData("1");
                    }
                    break;
                // OK on the follow alert checks the subscription status of the celebrity at
                // parentPos. Its reply is handled under 88.
                case ALERT_OK_CLICK:
                    Utilities.checkCelebSubsStatus(getBaseActivity(), albumList.get(parentPos).getContentList().get(0).getCelebId(), mApiResponseCallBack);
                    break;
            }
        }
    };
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            // A failed load-more request rolls the page back, for example "3" to "2", so the next
            // scroll asks for the same page again. setLoaded lets the adapter trigger load-more
            // again.
            if ("48".equals(call.request().header("header_tag")))
                pageId = String.valueOf(Integer.parseInt(pageId) - 1);
            if (searchPhotosAdapter != null) {
                searchPhotosAdapter.setLoaded();
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // Unlike the failure above, only a load-more reply resets the adapter's loading state
            // here.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 48) {
                pageId = String.valueOf(Integer.parseInt(pageId) - 1);
                if (searchPhotosAdapter != null) {
                    searchPhotosAdapter.setLoaded();
                }
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Each reply is routed by the header_tag of the request it answers, since every call
            // in this fragment shares this one callback.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 48:
                    SearchBean searchbean = (SearchBean) response.body();
                    List<AlbumBean> contentBeanList = searchbean.getPhotos().getPhotosData();
                    // A new page is appended to the same list the adapter shows, then setLoaded
                    // allows the next load-more.
                    albumList.addAll(contentBeanList);
                    searchPhotosAdapter.notifyDataSetChanged();
                    searchPhotosAdapter.setLoaded();
                    break;
                case 17:
                    BaseBean baseBean = response.body();
                    proceedToData(baseBean.getSuccessCode());
                    // Flags the user data as changed after a follow.
                    AppController.getInstance().setUPDATE_USER(true);
                    break;
                case 60:
                    CelebFollowBean celebFollowBean = (CelebFollowBean) response.body();
                    proceedToData(celebFollowBean.getIs_followed());
                    break;
                case 88:
                    SubscriptionBean subsBean = (SubscriptionBean) response.body();
                    // Status "1" or "3", with spaces trimmed and case ignored, leads to following
                    // the celebrity and logging a subscription event. Any other status opens the
                    // subscription packs for the celebrity.
                    if (subsBean.getSubscription_status().trim().equalsIgnoreCase("1") || subsBean.getSubscription_status().trim().equalsIgnoreCase("3")) {
                        getFollowCelebApi(albumList.get(parentPos).getContentList().get(0).getCelebId());
                        Utilities.logSubscriptionEvent(albumList.get(clickPos).getCelebId(), albumList.get(clickPos).getCelebName(), "", "");

                    } else {
                        getCelebPacks(albumList.get(parentPos).getContentList().get(0).getCelebId(), albumList.get(parentPos).getContentList().get(0).getCelebName(),
                                albumList.get(parentPos).getContentList().get(0).getCelebImage(),
                                albumList.get(parentPos).getContentList().get(0).getCeleb_desc());
                    }
                    break;
            }
        }
    };
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A null entry is added at the end and the adapter is told about the insert. After 2
            // seconds the Runnable removes it and requests the next page.
            albumList.add(null);
            searchPhotosAdapter.notifyItemInserted(albumList.size() - 1);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // For example, with 10 albums the null sits at index 10. After removal the
                    // size is 10 again, so notifyItemRemoved(size) names that same index.
                    albumList.remove(albumList.size() - 1);
                    searchPhotosAdapter.notifyItemRemoved(albumList.size());
                    getPhotoLoadMoreApi();
                }
            }, 2000);
        }
    };

    private void getPhotoLoadMoreApi() {
        // The page number goes up before the request is sent. The failure paths undo this step if
        // the request fails.
        pageId = String.valueOf(Integer.parseInt(pageId) + 1);
        ApiClient
                .getRetrofitClient(false, false)
                .postSearchLoadMoreData(48, "load_more_photo_data",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        searchString, pageId

                ).enqueue(mApiResponseCallBack);
    }

    /**
     * Get response for FollowStatus check
     *
     * @param is_followed
     */
    private void proceedToData(String is_followed) {
        // "1" means the user follows, from the follow check, the follow call's success code, or a
        // celebrity user's click.
        if (is_followed.equals("1")) {
            // Returns silently when the user is not subscribed and is either offline or not a
            // celebrity. Only a subscribed user, or an online celebrity, reaches the switch.
            if ((!Utilities.isInternetAvailable(getBaseActivity()) || AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0")) &&
                    AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false) == false) {
                return;
            }
            switch (clickType) {
                case IMAGE_CLICK:
                    // Image payload slots: 0 is the shared view, 1 the album's content list, 2 the
                    // total count, 3 the current count and 4 the category id. clickPos indexes the
                    // content list.
                    View view = (View) dataBeans[0];
                    String count = (String) dataBeans[2];
                    String currentCount = (String) dataBeans[3];
                    String categoryIdVar = (String) dataBeans[4];
                    List<ContentBean> contentBeanList = (List<ContentBean>) dataBeans[1];
                    getPhotoView(contentBeanList, clickPos, view, count, categoryIdVar, true, null, currentCount);
                    break;
                case ALBUM_CLICK:
                    // Album payload slots: 0 is the clicked ContentBean and 1 the view.
                    DetailData(clickPos, (ContentBean) dataBeans[0], (View) dataBeans[1], false, mDraggablePanel);
                    break;
            }
        } else {
            // Not following shows an alert that reports through mListener, whose ALERT_OK_CLICK
            // case starts the subscription check.
            Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.follow_msg), mListener);
        }
    }

    private void getPhotoView(List<ContentBean> contentBeanList, int position, View view, String count, String subCategoryId,
                              boolean isAlbum, String month, String currentCount) {
        // Opens the gallery with a shared-element transition on the clicked view, named by the
        // transition_content string. contentId is taken from the item at position, so position
        // must be a valid index into the list.
        Intent intent = new Intent(getBaseActivity(), PhotoGalleryActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (Activity) getBaseActivity(), view, getBaseActivity().getString(R.string.transition_content));
        Bundle bundle = new Bundle();
        bundle.putString("subCategoryId", subCategoryId);
        bundle.putString("totalCount", count);
        // The gallery always receives category id "2" here, along with isFromSearch set to true.
        bundle.putString("categoryId", "2");
        bundle.putBoolean("is_album", isAlbum);
        bundle.putInt("position", position);
        bundle.putString("month", month);
        bundle.putString("currentCount", currentCount);
        bundle.putString("contentId", contentBeanList.get(position).getPrimaryId());
        bundle.putBoolean("isFromSearch", true);
        bundle.putParcelableArrayList("contentList", (ArrayList) contentBeanList);
        intent.putExtras(bundle);
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1003 returns a position and new comment and like counts. They are written onto
        // the first content item of that album so the list shows the updated numbers.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            int pos = intent.getIntExtra("position", 0);
            String commentCount = intent.getStringExtra("comment_count");
            String likeCount = intent.getStringExtra("like_count");
            albumList.get(pos).getContentList().get(0).setCommentCount(commentCount);
            albumList.get(pos).getContentList().get(0).setLikeCount(likeCount);
            searchPhotosAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == SUBSCRIPTION_RESULT) {
            // After a successful subscription, the user follows the celebrity of the album at
            // clickPos. That reply then goes through case 17 to open the saved click.
            getFollowCelebApi(albumList.get(clickPos).getContentList().get(0).getCelebId());
        }

    }



    private void getCelebPacks(String celebId, String celebName, String celebProfileImage, String celebDesc) {
        // Starts the subscription pack flow with request code 1005 and fixed "1" flags, leaving
        // the fourth text value empty.
        getCelebSubscription(getBaseActivity(), false, celebId,celebName, celebProfileImage, "", celebDesc, "1", "1", 1005);
    }
}
