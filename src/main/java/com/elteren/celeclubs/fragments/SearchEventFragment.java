/*
 * Shows paged event search results in a RecyclerView and opens a tapped event in EventActivity
 * once the user is cleared to view it. The inflated view is cached in a map keyed by the category
 * id from the arguments. A tap runs a chain of async steps: a follow check, an alert, a
 * subscription check, a follow request or the packs screen. Those steps share the clickType and
 * clickPos fields. One callback, mApiResponseCallBack, takes every response and dispatches on the
 * request's "header_tag" header. Load-more requests advance pageId, and a failed page request
 * moves it back.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.EventActivity;
import com.elteren.celeclubs.adapters.SearchEventAdapter;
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

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The event list, search data and search text are set by newInstance, so this fragment should be
 * created through it.
 */
public class SearchEventFragment extends BaseFragment {

    View categoryView;
    private RecyclerView recyclerview;
    private RobotoRegularTextView textView;
    private String categoryId;
    /**
     * Cache of inflated views by category id; onCreateView replaces it with the map from the
     * arguments when one is present.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    private List<AlbumBean> eventList;
    private SearchEventAdapter searchBlogAdapter;
    private Handler handler;
    private SearchDataBean searchBlogData;
    /**
     * Number of the last page asked for, kept as a string; it starts at "0", so the first
     * load-more request sends "1".
     */
    private String pageId = "0";
    private String searchString;
    /**
     * clickType and clickPos hold the tapped row across async steps, so later callbacks and
     * onActivityResult act on the same event.
     */
    ListItemClickedButtonEnum clickType;
    int clickPos;


    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {

        @Override
        public void onListItemButtonClick(int position,
                                          ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case EVENT_CLICK:
                    clickType = button;
                    clickPos = position;

                    // Only users whose "isCeleb" preference is "0" go through the follow checks;
                    // other users go straight to proceedToData with "1".
                    if (AppPreference.getInstance(
                            getContext()).getString("isCeleb").equals("0")) {


                        // The preference stored under the first content item's celeb id decides
                        // the path. A value of "1" or "5" runs a server follow check, "3" calls
                        // suspended with request code 1009, and any other value does nothing.
                        if (AppPreference.getInstance(
                                AppController.getInstance()).getString(eventList.get(position).getContentList().get(0).getCelebId()).equals("1") || AppPreference.getInstance(
                                AppController.getInstance()).getString(eventList.get(position).getContentList().get(0).getCelebId()).equals("5")) {


                            isCelebFollowed(eventList.get(position).getContentList().get(0).getCelebId());
                        } else if (AppPreference.getInstance(
                                AppController.getInstance()).getString(eventList.get(position).getContentList().get(0).getCelebId()).equals("3")) {

                            suspended(eventList.get(position).getContentList().get(0).getCelebId(), eventList.get(position).getContentList().get(0).getCelebImage(),

                                    eventList.get(position).getContentList().get(0).getCeleb_desc(), eventList.get(position).getContentList().get(0).getCelebName(), 1009);

                        }

                    } else {
                        proceedToData("1");
                    }

                    break;
                case ALERT_OK_CLICK:
                    // Reached when the user confirms the follow alert from proceedToData; the
                    // status for the celeb at clickPos is fetched and its response goes to the
                    // shared callback.
                    Utilities.checkCelebSubsStatus(getBaseActivity(), eventList.get(clickPos).getContentList().get(0).getCelebId(), mApiResponseCallBack);

                    break;

                default:
                    break;

            }

        }
    };


    private void initUI(View view) {
        textView = (RobotoRegularTextView) view
                .findViewById(R.id.no_content_text);
        recyclerview = (RecyclerView) view
                .findViewById(R.id.rv_search_blogs);
        // eventList comes from newInstance; when it is null or empty the no-content text is shown
        // and no adapter or load-more listener is attached.
        if (eventList != null && !eventList.isEmpty()) {
            textView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            LinearLayoutManager feedManager = new LinearLayoutManager(
                    getBaseActivity());
            feedManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(feedManager);
            // The adapter is given the same list object, so later appends in onSuccess show up
            // after notifyDataSetChanged.
            searchBlogAdapter = new SearchEventAdapter(getBaseActivity(), mListener, eventList, recyclerview, searchBlogData.getCurrentCount(), searchBlogData.getTotalCount());
            recyclerview.setAdapter(searchBlogAdapter);
            searchBlogAdapter.setOnLoadMoreListener(mLoadListener);
        } else {
            recyclerview.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.no_content_available));
        }
    }


    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {


            // null entry acts as the loading row until the next page is requested
            eventList.add(null);
            // The placeholder is the new last item, so its index is size minus one.
            searchBlogAdapter.notifyItemInserted(eventList.size() - 1);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After two seconds the placeholder is dropped. The index passed to
                    // notifyItemRemoved is the size after removal, which equals the placeholder's
                    // old index: with 10 events, null sits at index 10, and after removal
                    // notifyItemRemoved(10) is called.
                    eventList.remove(eventList.size() - 1);
                    searchBlogAdapter.notifyItemRemoved(eventList.size());
                    getEventsLoadMoreApi();
                }
            }, 2000);
        }

    };


    /**
     * Only the map and category id go into the arguments Bundle; the list, search data and search
     * text are assigned straight to the new instance's fields.
     */
    public static SearchEventFragment newInstance(HashMap<String, View> mStack, String catId, SearchDataBean contents, String searchText) {
        SearchEventFragment categoryFragment = new SearchEventFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catId", catId);
        bundle.putSerializable("map",
                mStack);
        categoryFragment.setArguments(bundle);
        // This is the list object from the search data, so pages appended later also appear in
        // contents.
        categoryFragment.eventList = contents.getEventData();
        categoryFragment.searchBlogData = contents;
        categoryFragment.searchString = searchText;

        return categoryFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                mStacks = (HashMap<String, View>) argBundle
                        .getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle
                        .getString("catId");
            }

        }
        // Inflates only once per category id; a later call with the same id reuses the cached view
        // and skips initUI.
        return getFragmentView(categoryId);
    }

    private View getFragmentView(String categoryId) {
        View view;
        if (mStacks.containsKey(categoryId)) {
            view = mStacks.get(categoryId);
        } else {
            // Inflated with no parent, so the same view object can be stored in the map and
            // returned again.
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(
                    R.layout.fragment_search_blogs, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    private void isCelebFollowed(String celbIid) {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postCelebFollowData(60, "is_celeb_followed", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance
                (getBaseActivity()).getString("userId"), AppPreference.getInstance
                (getBaseActivity()).getString("sessionId"), AppPreference.getInstance
                (getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), celbIid).enqueue(mApiResponseCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing these keys stops a later onCreateView on this instance from resetting mStacks
        // and categoryId from the arguments, so the current fields stay in use.
        getArguments().remove("map");
        getArguments().remove("catId");
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            // Only a failed load-more request (tag "48") rolls pageId back, so the next scroll
            // asks for the same page again.
            if ("48".equals(call.request().header("header_tag")))
                pageId = String.valueOf(Integer.parseInt(pageId) - 1);
            if (searchBlogAdapter != null) {
                searchBlogAdapter.setLoaded();
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // Unlike the throwable failure above, setLoaded is called here only for tag 48.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 48) {
                pageId = String.valueOf(Integer.parseInt(pageId) - 1);
                if (searchBlogAdapter != null) {
                    searchBlogAdapter.setLoaded();
                }
            }

        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            BaseBean baseBean;
            // The tags match the first argument of the request calls in this class: 48 load more,
            // 60 follow check, 17 follow.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 48:
                    SearchBean searchbean = (SearchBean) response.body();
                    List<AlbumBean> contentBeanList = searchbean.getEvents().getEventData();
                    // The new page is appended to the shared list; setLoaded lets the adapter fire
                    // load more again.
                    eventList.addAll(contentBeanList);
                    searchBlogAdapter.notifyDataSetChanged();
                    searchBlogAdapter.setLoaded();
                    break;
                case 60:
                    CelebFollowBean celebFollowBean = (CelebFollowBean) response.body();

                    // An is_followed value of "1" opens the event; any other value shows the
                    // follow alert.
                    proceedToData(celebFollowBean.getIs_followed());
                    break;
                case 17:
                    baseBean = response.body();

                    // The follow response's success code is used as the followed flag, so "1"
                    // opens the event right after following.
                    proceedToData(baseBean.getSuccessCode());
                    AppController.getInstance().setUPDATE_USER(true);


                    break;
                case 88:
                    SubscriptionBean subsBean = (SubscriptionBean) response.body();

                    // A trimmed status of "1" or "3" follows the celeb at once; any other status
                    // opens the packs screen, whose OK result returns as request 1005.
                    if (subsBean.getSubscription_status().trim().equalsIgnoreCase("1") || subsBean.getSubscription_status().trim().equalsIgnoreCase("3")) {

                        getFollowCelebApi(eventList.get(clickPos).getContentList().get(0).getCelebId());
                        Utilities.logSubscriptionEvent(eventList.get(clickPos).getCelebId(),eventList.get(clickPos).getCelebName(),"","");
                    } else {

                        getCelebPacks(eventList.get(clickPos).getContentList().get(0).getCelebId(), eventList.get(clickPos).getContentList().get(0).getCelebName(), eventList.get(clickPos).getContentList().get(0).getCelebImage(), eventList.get(clickPos).getCeleb_desc());
                    }


                    break;

                default:
                    break;

            }
        }
    };
    private void getEventsLoadMoreApi() {
        // Incremented before sending, so a request that fails is undone in onFailure. The search
        // text is sent so the page continues the same query.
        pageId = String.valueOf(Integer.parseInt(pageId) + 1);
        ApiClient.getRetrofitClient(false, false).postSearchLoadMoreData(48, "load_more_event_data", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance
                (getBaseActivity()).getString("userId"), AppPreference.getInstance
                (getBaseActivity()).getString("sessionId"), AppPreference.getInstance
                (getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), searchString, pageId).enqueue(mApiResponseCallBack);
    }

    private void proceedToData(String is_followed) {
        if (is_followed.equals("1")) {
            if (clickType == ListItemClickedButtonEnum.EVENT_CLICK) {

                ContentBean contentBean = eventList.get(clickPos).getContentList().get(0);

                    // Java groups this as (internet available and "isCeleb" not "0") or
                    // "isSubscribed" true. A subscribed user opens the event even without
                    // internet, and a non-celeb who is not subscribed never does.
                    if (Utilities.isInternetAvailable(getBaseActivity()) && (!AppPreference.getInstance(
                            getBaseActivity()).getString("isCeleb").equals("0")) || (AppPreference.getInstance(
                            getBaseActivity()).getBoolean("isSubscribed", false))) {
                        Intent intent = new Intent(getBaseActivity(), EventActivity.class);
                        intent.putExtra("contentList", contentBean);
                        intent.putExtra("isFromSearch", true);
                        startActivity(intent);
                    }


            }
        }else {
            // The alert reports back through mListener, where ALERT_OK_CLICK starts the
            // subscription check.
            Utilities.showAlertActionDialog(getBaseActivity(),getString(R.string.follow_msg),mListener);
        }
    }

    private void getFollowCelebApi(String celbIid) {
        Utilities.showProgress(getBaseActivity());
        // The response arrives in onSuccess as tag 17.
        ApiClient.getRetrofitClient(false, false).postFollowUnFollowData(17, "FollowCeleb", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance
                (getBaseActivity()).getString("userId"), AppPreference.getInstance
                (getBaseActivity()).getString("sessionId"), AppPreference.getInstance
                (getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), celbIid).enqueue(mApiResponseCallBack);
    }


    private void getCelebPacks(String celebId, String celebName, String celebProfileImage, String celebDesc) {

        // Request code 1005 is matched in onActivityResult to follow the celeb after an OK result.
        getCelebSubscription(getBaseActivity(), false, celebId, celebName, celebProfileImage, "", celebDesc, "1", "1", 1005);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read clickPos, so they act on the event tapped before the screen opened:
        // 1005 sends the follow request and 1009 repeats the follow check.
        if (resultCode == Activity.RESULT_OK && requestCode == 1005) {
            getFollowCelebApi(eventList.get(clickPos).getContentList().get(0).getCelebId());


        }else if (resultCode == Activity.RESULT_OK && requestCode == 1009) {


            isCelebFollowed(eventList.get(clickPos).getContentList().get(0).getCelebId());


        }

    }
}
