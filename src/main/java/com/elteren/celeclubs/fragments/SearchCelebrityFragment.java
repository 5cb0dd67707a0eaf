/*
 * Shows celebrity search results in a vertical list, pages in more results as the list scrolls,
 * and turns a tap into a dashboard launch or a follow-and-subscribe sequence. Inflated views are
 * kept in a map keyed by category id, so a repeated onCreateView for the same id returns the
 * stored view. All network replies go to one callback, which branches on the integer "header_tag"
 * request header; the same numbers (48, 60, 17) are passed first to the request methods here. The
 * click listener stores the tapped position and beans, which later replies and onActivityResult
 * read, so a tap must come before those replies.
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
import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.adapters.SearchCelebrityAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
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

public class SearchCelebrityFragment extends BaseFragment {

    /**
     * Most recently inflated layout, also stored in mStacks under categoryId.
     */
    View categoryView;
    private String categoryId;
    /**
     * Search result holder whose current and total counts are handed to the adapter for paging.
     */
    private SearchDataBean searchCelebData;
    private List<ContentBean> celebList;
    private String searchString;

    private RobotoRegularTextView textView;
    private RecyclerView recyclerview;
    private SearchCelebrityAdapter searchCelebrityAdapter;
    private Handler handler;
    private HashMap<String, View> mStacks = new HashMap<>();

    /**
     * Index of the last page merged into celebList; it starts at "0", so the first load-more asks
     * for page "1".
     */
    private String pageId = "0";
    /**
     * Set on each celebrity tap and read by proceedToImage and the alert handling.
     */
    ListItemClickedButtonEnum clickType;
    Object dataBeans[];
    int clickPos;

    /**
     * Only the category id and the view map go into the arguments; the search data, list and query
     * text are set straight on the new instance's fields.
     */
    public static SearchCelebrityFragment newInstance(HashMap<String, View> mStack, String catId, SearchDataBean contents, String searchText) {
        SearchCelebrityFragment categoryFragment = new SearchCelebrityFragment();

        Bundle args = new Bundle();

        args.putString("catId", catId);
        args.putSerializable("map",mStack);
        categoryFragment.setArguments(args);
        categoryFragment.searchCelebData = contents;
        // The adapter receives this same list, so appends and removals made by this fragment
        // change what it shows.
        categoryFragment.celebList = contents.getCelebData();
        categoryFragment.searchString = searchText;
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle argBundle = getArguments();
        if (argBundle != null) {

            if (argBundle.containsKey("map"))
                mStacks = (HashMap) argBundle.getSerializable("map");
            // After onPause strips these keys, a later call finds neither and keeps the current
            // field values.
            if (argBundle.containsKey("catId"))
                categoryId = argBundle.getString("catId");

        }
        return getFragmentView(categoryId);
    }

    @SuppressWarnings("ConstantConditions")
    private void initUI(View view) {
        textView = view.findViewById(R.id.no_content_text);
        recyclerview = view.findViewById(R.id.rv_search_celebrity);

        // A null or empty result list shows the no-content text and creates no adapter, so
        // load-more is never set up in that case.
        if(celebList != null && !celebList.isEmpty()) {
            textView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            LinearLayoutManager feedManager = new LinearLayoutManager(getBaseActivity());
            feedManager.setOrientation(RecyclerView.VERTICAL);
            recyclerview.setLayoutManager(feedManager);
            searchCelebrityAdapter = new SearchCelebrityAdapter(getBaseActivity(), celebList, recyclerview, searchCelebData.getCurrentCount(), searchCelebData.getTotalCount(), mListener);
            recyclerview.setAdapter(searchCelebrityAdapter);
            searchCelebrityAdapter.setOnLoadMoreListener(mLoadListener);
        }else {
            recyclerview.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.no_content_available));
        }
    }

    private View getFragmentView(String categoryId) {
        View view;
        // A stored view is returned as it is, without running initUI again.
        if(mStacks.containsKey(categoryId)){
            view = mStacks.get(categoryId);
        }else {
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_search_celebrity,null);
            initUI(categoryView);
            mStacks.put(categoryId,categoryView);
            view = categoryView;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the map and id makes the next onCreateView reuse the fields instead of reading
        // the arguments again.
        getArguments().remove("map");
        getArguments().remove("catId");
    }


    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {

        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case CELEB_CLICK:
                    clickType = button;
                    dataBeans = baseBeans;
                    clickPos = position;
                        // The "isCeleb" preference set to "0" selects the follow-check path,
                        // starting with the reply tagged 60; any other value opens the dashboard
                        // directly.
                        if(AppPreference.getInstance(getContext()).getString("isCeleb").equals("0"))
                            isCelebFollowed(celebList.get(position).getCelebId());
                        else {
                            Intent mIntent = new Intent(getContext(),CelebDashboardActivity.class);
                            mIntent.putExtra("celebId",celebList.get(position).getCelebId());
                            // Tapping the celebrity whose id the app controller holds adds
                            // FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an
                            // existing dashboard.
                            if(celebList.get(position).getCelebId().equals(AppController.getInstance().getCELEB_ID()))
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getContext().startActivity(mIntent);
                        }
                    break;
                // Raised by the follow dialog from proceedToImage, which passes this same
                // listener; the subscription check uses clickPos stored by the earlier tap.
                case ALERT_OK_CLICK:
                    Utilities.checkCelebSubsStatus(getBaseActivity(), celebList.get(clickPos).getCelebId(), mApiResponseCallBack);
                    break;
                default:
                    break;
            }
        }
    };

    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener(){
        @Override
        public void onLoadMore() {
            //add null , so the adapter will check view_type and show progress bar at bottom
            celebList.add(null);
            // With 10 loaded items, the null goes in at index 10 and the list grows to 11.
            searchCelebrityAdapter.notifyItemInserted(celebList.size() - 1);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //   remove progress item
                    celebList.remove(celebList.size() - 1);
                    // After the removal the size is 10 again, which equals the placeholder's old
                    // index, so that index is the one reported as removed.
                    searchCelebrityAdapter.notifyItemRemoved(celebList.size());
                    // The request is sent only after the 2000 ms delay and after the placeholder
                    // is gone, so new items are appended without a stray null.
                    getCelebLoadMoreApi();
                }
            }, 2000);
        }
    };

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            // Any transport failure clears the adapter's loading state, whatever the request was,
            // so scrolling can trigger another load.
            if (searchCelebrityAdapter != null) {
                searchCelebrityAdapter.setLoaded();
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // An error reply clears the loading state only for the load-more request; other tags
            // leave the adapter untouched.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 48 && searchCelebrityAdapter!=null) {
                searchCelebrityAdapter.setLoaded();
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 48:
                    SearchBean searchbean = (SearchBean) response.body();
                    List<ContentBean> contentBeanList = searchbean.getCeleb().getCelebData();
                    // pageId advances only on success, so after a failed load the next attempt
                    // asks for the same page again; for example, "1" becomes "1" + 1 = "2" here.
                    pageId = String.valueOf(Integer.parseInt(pageId) + 1);
                    celebList.addAll(contentBeanList);
                    searchCelebrityAdapter.notifyDataSetChanged();
                    searchCelebrityAdapter.setLoaded();
                    break;
                case 17:
                    BaseBean baseBean = response.body();
                    // The follow reply's success code is read like a follow flag, so "1" goes on
                    // to the dashboard and any other value shows the follow dialog again.
                    proceedToImage(baseBean.getSuccessCode());
                    AppController.getInstance().setUPDATE_USER(true);
                    break;
                case 60:
                    CelebFollowBean celebFollowBean = (CelebFollowBean) response.body();
                    proceedToImage(celebFollowBean.getIs_followed());
                    break;
                case 88:
                    SubscriptionBean subsBean = (SubscriptionBean) response.body();
                    // Statuses "1" and "3", compared after trimming and ignoring case, lead
                    // straight to the follow request; any other status opens the subscription
                    // packs screen.
                    if(subsBean.getSubscription_status().trim().equalsIgnoreCase("1") || subsBean.getSubscription_status().trim().equalsIgnoreCase("3")){
                        getFollowCelebApi(celebList.get(clickPos).getCelebId());
                        Utilities.logSubscriptionEvent(celebList.get(clickPos).getCelebId(), celebList.get(clickPos).getCelebName(), "", "");
                    }else {
                        getCelebPacks(celebList.get(clickPos).getCelebId(), celebList.get(clickPos).getCelebName(), celebList.get(clickPos).getCelebImage(), celebList.get(clickPos).getCeleb_desc());
                    }
                    break;
            }
        }
    };


    private void getCelebLoadMoreApi() {
        // Requests one page past pageId without changing it; the success branch for tag 48 moves
        // pageId forward.
        String nextPageId = String.valueOf(Integer.parseInt(pageId) + 1);
        ApiClient.getRetrofitClient(false, false).postSearchLoadMoreData(48, "load_more_celeb_data", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), searchString, nextPageId).enqueue(mApiResponseCallBack);
    }
    
    private void isCelebFollowed(String celebId) {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postCelebFollowData(60, "is_celeb_followed", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), celebId).enqueue(mApiResponseCallBack);
    }

    private void proceedToImage(String is_followed) {
        if (is_followed.equals("1")) { //already followed
            if (clickType == ListItemClickedButtonEnum.CELEB_CLICK) {
                // The first extra bean from the click is cast to a String and taken as the
                // celebrity id; this branch runs only after a celebrity tap.
                String celebId = (String) dataBeans[0];
                Utilities.ProceedToCeleb(celebId, getBaseActivity());
            }
        }
        else { //follow celeb dialog
            Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.follow_msg), mListener);
        }
    }

    private void getFollowCelebApi(String celebId) {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postFollowUnFollowData(17, "FollowCeleb", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), celebId).enqueue(mApiResponseCallBack);
    }

    private void getCelebPacks(String celebId, String celebName, String celebProfileImage, String celebDesc) {
        // Request code 1005 is checked in onActivityResult to follow the celebrity after a
        // successful subscription.
        getCelebSubscription(getBaseActivity(),false,celebId,celebName,celebProfileImage,"",celebDesc,"1","1",1005);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the packs screen sends the follow request for the celebrity at the
            // stored clickPos.
            if (requestCode == 1005) {
                getFollowCelebApi(celebList.get(clickPos).getCelebId());
            }
        }
    }

}
