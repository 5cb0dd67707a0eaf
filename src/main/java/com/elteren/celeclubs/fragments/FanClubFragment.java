/*
 * Shows the signed-in user's fan club screen for one category: a list built from a single server
 * response, with pull-to-refresh and a "no content" message when the response has no fan clubs.
 * The inflated view is cached per category id in a map handed in through the fragment arguments,
 * so a later view for the same id reuses it without a new request. Row buttons reach mListener,
 * which stores the clicked item, position and celebrity fields in fields before acting.
 * onActivityResult reads those same fields to replay the stored action or to copy counts back from
 * a detail screen. Like and unlike requests reuse the list callback, which updates the list only
 * for responses tagged 20.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.FragmentPhotoDetailActivity;
import com.elteren.celeclubs.activities.LiveFeedActivity;
import com.elteren.celeclubs.adapters.FanClubContentAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.FanClubBean;
import com.elteren.celeclubs.models.UserContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FanClubFragment extends BaseFragment {
    /**
     * Request codes for onActivityResult. Both detail screens are started with LIKE_UPDATE; the
     * three *_SUBSCRIPTION codes each rerun one stored action after a 500 ms delay, and
     * SUBSCRIPTION_RESULT replays whatever `action` holds.
     */
    private static final int LIKE_UPDATE = 1004;
    private static final int SUBSCRIPTION_RESULT = 1005;
    private static final int IMAGE_SUBSCRIPTION = 1006;
    private static final int LIKE_SUBSCRIPTION = 1007;
    private static final int SHARE_SUBSCRIPTION = 1008;
    /**
     * Category id to inflated root view, shared with whoever created the fragment through the
     * "map" argument; getFragmentView reads and fills it.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    private String categoryId;
    RecyclerView fanClubRecyclerView;
    RobotoRegularTextView noContentText;
    private UserContentBean contentBean;
    View view;
    private String celebId, celebName, celebProfile;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while a swipe-triggered fetch is in flight; it suppresses the progress dialog and
     * tells every callback path to stop the swipe spinner.
     */
    private boolean isRefreshing = false;
    /**
     * Position, item and celebrity fields of the last row click, kept so onActivityResult can redo
     * that click after another screen returns.
     */
    private int pos;
    private String fanclubName, fanclubId;
    /**
     * One callback for both the fan club fetch and getLike requests, so each path must tell them
     * apart or treat them alike.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onFailure(Call call, Throwable throwable) {
            // The Call/Throwable failure path has no tag check, so a failed like request also
            // stops the spinner and may show the empty message.
            super.onFailure(call, throwable);

            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // A list that loaded earlier stays on screen; the empty message appears only when
            // nothing usable was ever received.
            if (fanClubBean == null || fanClubBean.getFanclub_list() == null || fanClubBean.getFanclub_list().isEmpty()) {
                fanClubRecyclerView.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(R.string.no_fan_content_available);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // The tag is read back from the request's own "header_tag" header; getFanClubData
            // sends action 20 and getLike sends 24, and only tag 20 touches the list here.
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            if (headerTag == 20) {
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
                if (fanClubBean == null || fanClubBean.getFanclub_list() == null || fanClubBean.getFanclub_list().isEmpty()) {
                    fanClubRecyclerView.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getString(R.string.no_fan_content_available));
                }
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            // A like or unlike response (tag 24) is ignored here, so the counts changed in the
            // click handler stay as set locally.
            if (headerTag == 20) {
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
                // Replaces the whole bean, so items and positions held from before a refresh now
                // point at the old data.
                fanClubBean = (FanClubBean) response.body();
                if (fanClubBean != null && fanClubBean.getFanclub_list() != null && !fanClubBean.getFanclub_list().isEmpty()) {
                    noContentText.setVisibility(View.GONE);
                    fanClubRecyclerView.setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are built on every tag-20 success,
                    // including each refresh, rather than updating the existing adapter.
                    fanClubContentAdapter = new FanClubContentAdapter(getBaseActivity(), fanClubBean, mListener);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    fanClubRecyclerView.setLayoutManager(linearLayoutManager);
                    fanClubRecyclerView.setAdapter(fanClubContentAdapter);
                } else {
                    // The text set on the failure paths is not set here, so the message shown is
                    // whatever the view already holds.
                    noContentText.setVisibility(View.VISIBLE);
                    fanClubRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    };
    FanClubContentAdapter fanClubContentAdapter;
    /**
     * Button of the most recent click; the SUBSCRIPTION_RESULT and 1009 cases switch on it to
     * decide what to replay.
     */
    ListItemClickedButtonEnum action;
    /**
     * The layout of `values` differs per button and must match what FanClubContentAdapter passes.
     * Each branch runs only when the stored "isCeleb" preference is "1" or the preference keyed by
     * the celebrity id is "1"; a value of "3" calls suspended with request code 1009; anything
     * else does nothing.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... values) {
            action = button;
            switch (button) {

                // For a like, values[2..4] are celebrity id, name and profile; the item comes from
                // the liked-contents list at the clicked position.
                case MOST_LIKED_LIKE:
                    contentBean = fanClubBean.getLiked_contents().get(position);
                    pos = position;
                    celebId = (String) values[2];
                    celebName = (String) values[3];
                    celebProfile = (String) values[4];
                    // Both checks use string equality on stored preferences, so a missing or
                    // different value simply falls through to the "3" check.
                    if (AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") || AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("1")) {
                        // With no connection the click is dropped silently, with no message and no
                        // stored retry.
                        if (Utilities.isInternetAvailable(getBaseActivity())) {
                            // The like is applied on screen before the server answers: is_liked
                            // "0" with like_count "12" sends a like and becomes "1" and "13";
                            // pressing again sends an unlike and returns to "0" and "12".
                            if (contentBean.getIs_liked().equals("0")) {
                                getLike(contentBean.getFanclub_id(), contentBean.getPost_type(), contentBean.getContent_id(), true);
                                contentBean.setIs_liked("1");
                                contentBean.setLike_count(String.valueOf(Integer.parseInt(contentBean.getLike_count()) + 1));
                            } else {
                                getLike(contentBean.getFanclub_id(), contentBean.getPost_type(), contentBean.getContent_id(), false);
                                fanClubBean.getLiked_contents().get(position).setIs_liked("0");
                                contentBean.setLike_count(String.valueOf(Integer.parseInt(contentBean.getLike_count()) - 1));
                            }
                            // Only the nested most-liked adapter is refreshed, since just that
                            // list's data changed.
                            fanClubContentAdapter.getMostLikedAdapter().notifyDataSetChanged();
                        }
                    } else if (AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("3")) {
                        suspended(celebId, celebProfile, "", celebName, 1009);
                    }
                    break;

                // For a share, values[0..2] are celebrity id, name and profile, a different order
                // from the like button; contentBean is not updated here.
                case MOST_LIKED_SHARE:
                    pos = position;
                    celebId = (String) values[0];
                    celebName = (String) values[1];
                    celebProfile = (String) values[2];
                    if (AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") || AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("1")) {
                        if (Utilities.isInternetAvailable(getBaseActivity())) {
                            Utilities.shareUserTextUrl(getBaseActivity(), fanClubBean.getLiked_contents().get(position));
                        }
                    } else if (AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("3")) {
                        suspended(celebId, celebProfile, "", celebName, 1009);
                    }

                    break;

                // For an image tap, values[0] is the tapped view used as the shared element, then
                // celebrity id, name and profile.
                case MOST_LIKED_IMAGE:
                    contentBean = fanClubBean.getLiked_contents().get(position);
                    pos = position;
                    view = (View) values[0];
                    celebId = (String) values[1];
                    celebName = (String) values[2];
                    celebProfile = (String) values[3];
                    if (AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") || AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("1")) {
                        if (Utilities.isInternetAvailable(getBaseActivity())) {
                            Intent imageIntent = new Intent(getBaseActivity(), FragmentPhotoDetailActivity.class);
                            // The shared-element animation pairs the tapped view with the
                            // transition_content name; the item and its position travel as extras,
                            // and the result returns under LIKE_UPDATE.
                            ActivityOptionsCompat imageOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), view, getBaseActivity().getString(R.string.transition_content));
                            imageIntent.putExtra("contentList", contentBean);
                            imageIntent.putExtra("position", position);
                            startActivityForResult(imageIntent, LIKE_UPDATE, imageOptions.toBundle());
                        }
                    } else if (AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("3")) {
                        suspended(celebId, celebProfile, "", celebName, 1009);
                    }

                    break;

                // For a fan club tap, values[0] is the view, [1] the fan club name, [2] its id,
                // then celebrity id, name and profile.
                case FAN_CLUB_DETAIL:
                    pos = position;
                    fanclubName = (String) values[1];
                    fanclubId = (String) values[2];
                    celebId = (String) values[3];
                    celebName = (String) values[4];
                    celebProfile = (String) values[5];
                    view = (View) values[0];
                    if (AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") || AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("1")) {
                        if (Utilities.isInternetAvailable(getBaseActivity())) {
                            Intent mIntent = new Intent(getBaseActivity(), LiveFeedActivity.class);
                            // values[0] is the same view just stored in `view`; the stored copy is
                            // what the delayed replay in onActivityResult uses.
                            ActivityOptionsCompat mOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), (View) values[0], getBaseActivity().getString(R.string.transition_content));
                            mIntent.putExtra("fanclubName", fanclubName);
                            mIntent.putExtra("fanclubId", fanclubId);
                            mIntent.putExtra("celebId", celebId);
                            startActivityForResult(mIntent, LIKE_UPDATE, mOptions.toBundle());
                        }
                    } else if (AppPreference.getInstance(AppController.getInstance()).getString(celebId).equals("3")) {
                        suspended(celebId, celebProfile, "", celebName, 1009);
                    }

                    break;
            }
        }
    };

    View categoryView;
    FanClubBean fanClubBean;

    /**
     * Puts the shared view map, category id and isCeleb flag into the arguments; onCreateView
     * reads back only "map" and "catId".
     */
    public static FanClubFragment newInstance(HashMap<String, View> mStack, String catId, boolean isCeleb) {
        FanClubFragment categoryFragment = new FanClubFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putBoolean("isCeleb", isCeleb);
        args.putSerializable("map", mStack);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If onPause has already removed the keys, the fields keep their earlier values, so the
        // same instance keeps using its map and category.
        final Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map"))
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            if (argBundle.containsKey("catId"))
                categoryId = argBundle.getString("catId");
        }
        // Returns either a cached view or a newly inflated one; only the newly inflated case
        // starts a data request.
        return getFragmentView(categoryId);
    }

    /**
     * The views found here belong to the view just inflated; a cached view returned later keeps
     * the fields set when it was first built.
     */
    private void initUI(View view) {
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        fanClubRecyclerView = (RecyclerView) view.findViewById(R.id.fan_club_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // The list is fetched once per inflation; later updates come only from a swipe refresh.
        getFanClubData(20);
    }

    /**
     * Sets isRefreshing before fetching, so getFanClubData skips the progress dialog and the
     * callbacks know to stop the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            getFanClubData(20);
        }
    };

    private void getFanClubData(int action) {
        // During a swipe refresh the layout's own spinner already shows activity, so a second
        // indicator is not opened.
        if (!isRefreshing)
            Utilities.showProgress(getBaseActivity());
        // The request carries action 20, the "FanClub" name, session values from preferences, the
        // language (falling back to the first entry of LANG_ID), the app's celebrity id or "" when
        // it is null or empty, the fixed values "1" and "most_liked_content", and "1" or "0" from
        // the isCeleb preference.
        ApiClient.getRetrofitClient(false, false)
                .postCelebFanClubData(action, "FanClub", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        AppController.getInstance().getCELEB_ID() != null && !AppController.getInstance().getCELEB_ID().isEmpty() ? AppController.getInstance().getCELEB_ID() : "",
                        "1", "most_liked_content", AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") ? "1" : "0").enqueue(mApiResponseCallBack);
    }

    /**
     * For an id already in mStacks the stored view is returned as is, with no inflation and no
     * request; otherwise the layout is inflated, set up and stored under that id.
     */
    private View getFragmentView(String categoryId) {
        View view;
        if (mStacks.containsKey(categoryId))
            view = mStacks.get(categoryId);
        else {
            // Inflated with a null parent, so the view is not attached here and can be stored in
            // the map and returned to the framework.
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_fan_club, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the keys means a later onCreateView on this instance does not reread them from
        // the bundle and uses the values already in its fields.
        getArguments().remove("map");
        getArguments().remove("catId");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, so no stored action is replayed and no counts
        // are copied back.
        if (resultCode == Activity.RESULT_OK) {
            // The handler is created on the thread running onActivityResult, so each posted
            // Runnable runs on that thread 500 ms later.
            final Handler handler = new Handler();
            switch (requestCode) {

                // Shares the live-feed item at the stored position, and only when the live feed
                // list is present and not empty.
                case SHARE_SUBSCRIPTION:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fanClubBean.getLive_feed() != null && !fanClubBean.getLive_feed().isEmpty())
                                Utilities.shareUserTextUrl(getBaseActivity(), fanClubBean.getLive_feed().get(pos));
                        }
                    }, 500);
                    break;
                // Repeats the same local like toggle as the click handler, using the stored item
                // and position.
                case LIKE_SUBSCRIPTION:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentBean.getIs_liked().equals("0")) {
                                getLike(contentBean.getFanclub_id(), contentBean.getPost_type(), contentBean.getContent_id(), true);
                                contentBean.setIs_liked("1");
                                contentBean.setLike_count(String.valueOf(Integer.parseInt(contentBean.getLike_count()) + 1));
                            } else {
                                getLike(contentBean.getFanclub_id(), contentBean.getPost_type(), contentBean.getContent_id(), false);
                                fanClubBean.getLiked_contents().get(pos).setIs_liked("0");
                                contentBean.setLike_count(String.valueOf(Integer.parseInt(contentBean.getLike_count()) - 1));
                            }
                        }
                    }, 500);

                    break;
                // Reopens the photo screen with the stored item, position and shared-element view,
                // again under LIKE_UPDATE.
                case IMAGE_SUBSCRIPTION:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent imageIntent = new Intent(getBaseActivity(), FragmentPhotoDetailActivity.class);
                            ActivityOptionsCompat imageOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), view, getBaseActivity().getString(R.string.transition_content));
                            imageIntent.putExtra("contentList", contentBean);
                            imageIntent.putExtra("position", pos);
                            startActivityForResult(imageIntent, LIKE_UPDATE, imageOptions.toBundle());
                        }
                    }, 500);
                    break;

                // Copies like count, comment count and like state from the closed detail screen
                // into the liked-contents item at the returned position, then redraws the
                // most-liked list.
                case LIKE_UPDATE:
                    // A missing "position" extra defaults to 0, so the first liked item is
                    // updated.
                    int position = intent.getIntExtra("position", 0);
                    String likeCount = intent.getStringExtra("like_count");
                    String commentCount = intent.getStringExtra("comment_count");
                    String isLike = intent.getStringExtra("is_like");
                    if (fanClubBean.getLiked_contents() != null && !fanClubBean.getLiked_contents().isEmpty()) {
                        fanClubBean.getLiked_contents().get(position).setLike_count(likeCount);
                        fanClubBean.getLiked_contents().get(position).setComment_count(commentCount);
                        fanClubBean.getLiked_contents().get(position).setIs_liked(isLike);
                        fanClubContentAdapter.getMostLikedAdapter().notifyDataSetChanged();
                    }
                    break;

                // Runs without a delay except for FAN_CLUB_DETAIL, and uses the fields stored by
                // the last click, so a newer click replaces what gets replayed.
                case SUBSCRIPTION_RESULT:
                case 1009:
                    // Repeat the action that was pending when the subscription screen opened
                    switch (action) {
                        // Same optimistic toggle as the click handler, with the most-liked list
                        // redrawn afterward.
                        case MOST_LIKED_LIKE:
                            if (contentBean.getIs_liked().equals("0")) {
                                getLike(contentBean.getFanclub_id(), contentBean.getPost_type(), contentBean.getContent_id(), true);
                                contentBean.setIs_liked("1");
                                contentBean.setLike_count(String.valueOf(Integer.parseInt(contentBean.getLike_count()) + 1));
                            } else {
                                getLike(contentBean.getFanclub_id(), contentBean.getPost_type(), contentBean.getContent_id(), false);
                                fanClubBean.getLiked_contents().get(pos).setIs_liked("0");
                                contentBean.setLike_count(String.valueOf(Integer.parseInt(contentBean.getLike_count()) - 1));
                            }
                            fanClubContentAdapter.getMostLikedAdapter().notifyDataSetChanged();
                            break;

                        case MOST_LIKED_SHARE:
                            Utilities.shareUserTextUrl(getBaseActivity(), fanClubBean.getLiked_contents().get(pos));

                            break;

                        case MOST_LIKED_IMAGE:
                            Intent imageIntent = new Intent(getBaseActivity(), FragmentPhotoDetailActivity.class);
                            ActivityOptionsCompat imageOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), view, getBaseActivity().getString(R.string.transition_content));
                            imageIntent.putExtra("contentList", contentBean);
                            imageIntent.putExtra("position", pos);
                            startActivityForResult(imageIntent, LIKE_UPDATE, imageOptions.toBundle());
                            break;

                        // The live-feed screen is opened after 500 ms with the stored name, ids
                        // and view, and its result also returns under LIKE_UPDATE.
                        case FAN_CLUB_DETAIL:
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent mIntent = new Intent(getBaseActivity(), LiveFeedActivity.class);
                                    ActivityOptionsCompat mOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getBaseActivity(), view, getBaseActivity().getString(R.string.transition_content));
                                    mIntent.putExtra("fanclubName", fanclubName);
                                    mIntent.putExtra("fanclubId", fanclubId);
                                    mIntent.putExtra("celebId", celebId);
                                    startActivityForResult(mIntent, LIKE_UPDATE, mOptions.toBundle());
                                }
                            }, 500);
                            break;
                    }
            }
        }
    }

    /**
     * Sends a like or unlike for one content item with action 24; the server response reaches
     * mApiResponseCallBack but changes nothing shown, because the local counts were already
     * updated.
     */
    private void getLike(String fanClubId, String contentType, String fanClubContentId, boolean isLike) {
        if (isLike) {
            // The user-type value is "1" when the isCeleb preference is "1" and "2" otherwise,
            // unlike the "1"/"0" pair sent by getFanClubData.
            ApiClient.getRetrofitClient(false, false)
                    .postFanClubLike(24, "", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                            fanClubId,
                            AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") ? "1" : "2",
                            fanClubContentId,
                            contentType).enqueue(mApiResponseCallBack);
        } else {
            // The unlike request sends the same fields as the like request, to the unlike
            // endpoint.
            ApiClient.getRetrofitClient(false, false)
                    .postFanClubUnLike(24, "", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                            fanClubId,
                            AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") ? "1" : "2",
                            fanClubContentId,
                            contentType).enqueue(mApiResponseCallBack);
        }
    }
}
