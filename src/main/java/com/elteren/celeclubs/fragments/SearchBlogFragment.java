/*
 * Lists the blog results of a search, fetches further result pages from the server as the user
 * scrolls, and decides whether a tapped blog may be opened. newInstance puts the category id and a
 * shared view cache in the arguments and sets the result list, search data, search text and panel
 * directly on the instance; onCreateView then reuses the cached view for that category or inflates
 * and initialises a new one. The load-more, follow-status and follow calls all report to one
 * response callback, which branches on the request's header_tag (48, 60 and 17). A blog click
 * stores its position, beans and type in fields that the later responses and proceedToData read,
 * so the click must come before them.
 */
package com.elteren.celeclubs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.SearchBlogAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebFollowBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.SearchBean;
import com.elteren.celeclubs.models.SearchDataBean;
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

public class SearchBlogFragment extends BaseFragment {

    /**
     * Request code checked in onActivityResult; only a result code of -1 (Activity.RESULT_OK) with
     * this request code is acted on.
     */
    private static final int SUBSCRIPTION_RESULT = 1004;
    /**
     * Shared by reference with the adapter, so additions here show up after a notify call; during
     * load-more a null entry sits at the end as the loading row.
     */
    private List<AlbumBean> blogList;
    private SearchDataBean searchBlogData;
    private String searchString;
    private String categoryId;
    private RecyclerView recyclerview;
    private RobotoRegularTextView textView;
    private Handler handler;
    private SearchBlogAdapter searchBlogAdapter;
    /**
     * Page number kept as a string; it is raised before each load-more request and lowered again
     * when tag 48 fails, so the failed page is asked for again next time. Starting at "0", the
     * first load-more requests page "1".
     */
    private String pageId = "0";
    /**
     * Inflated views keyed by category id; it is replaced by the map passed in the arguments, so
     * views already built for a category are returned instead of being inflated again.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    View categoryView;
    DraggablePanel mDraggablePanel;
    /**
     * State of the last BLOG_CLICK: clickPos, dataBeans and clickType are read later by
     * proceedToData and by ALERT_OK_CLICK.
     */
    int clickPos;
    Object[] dataBeans;
    ListItemClickedButtonEnum clickType;

    /*
          List item button click callback
          implementation in onListItemButtonClick(int, ListItemClickedButtonEnum, Object...)
          abstract method.
          */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum buttonId, Object... baseBeans) {

            switch (buttonId) {
                case BLOG_CLICK:
                    clickType = buttonId;
                    dataBeans = baseBeans;
                    clickPos = position;
                    // When the stored isCeleb value is not "0", no follow check is made. Otherwise
                    // the value stored under the celeb id decides: "1" or "5" asks the server, "3"
                    // opens the suspended screen, and any other value does nothing.
                    if (AppPreference.getInstance(getContext()).getString("isCeleb").equals("0")) {
                        // Uses the first content entry of the clicked album, so an album with an
                        // empty content list would throw here.
                        if (AppPreference.getInstance(AppController.getInstance()).getString((blogList.get(position).getContentList().get(0).getCelebId())).equals("1") ||
                                AppPreference.getInstance(AppController.getInstance()).getString((blogList.get(position).getContentList().get(0).getCelebId())).equals("5")) {
                            isCelebFollowed(blogList.get(position).getContentList().get(0).getCelebId());

                        } else if (AppPreference.getInstance(AppController.getInstance()).getString((blogList.get(position).getContentList().get(0).getCelebId())).equals("3")) { //suspended celeb
                            suspended(blogList.get(position).getContentList().get(0).getCelebId(), blogList.get(position).getContentList().get(0).getCelebImage(),
                                    blogList.get(position).getContentList().get(0).getCeleb_desc(), blogList.get(position).getContentList().get(0).getCelebName(),
                                    1009);
                        }
                    } else {
                        // Passing "1" takes the followed path of proceedToData without a server
                        // round trip.
                        proceedToData("1");
                    }
                    break;
                case ALERT_OK_CLICK:
                    // This OK comes from the follow alert raised in proceedToData, so clickPos
                    // still holds the position of the earlier blog click.
                    getFollowCelebApi(blogList.get(clickPos).getContentList().get(0).getCelebId());
                    break;
            }
        }
    };

    /*
      Load more callback
      implementation in onLoadMore()
      abstract method.
      */
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Appends a null entry so the adapter can show a loading row at the end. For example,
            // with 10 items the null goes to index 10 and the list size becomes 11.
            blogList.add(null);
            searchBlogAdapter.notifyItemInserted(blogList.size() - 1);
            handler = new Handler();
            // After 2000 ms the placeholder is taken out and the next page is requested. In the
            // example the last entry (index 10) is removed and notifyItemRemoved(10) is sent,
            // since the size is 10 again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    //remove progress item
                    blogList.remove(blogList.size() - 1);
                    searchBlogAdapter.notifyItemRemoved(blogList.size());
                    /*
                       get more list of data from server.
                      */
                    getBlogLoadMoreApi();
                }
            }, 2000);
        }
    };

    /**
     * Only the category id and view map go into the arguments; the list, search data, text and
     * panel are plain fields, so they are not restored if the system recreates the fragment from
     * its arguments.
     */
    public static SearchBlogFragment newInstance(HashMap<String, View> mStack, String catId, SearchDataBean contents,
                                                 String searchText, DraggablePanel draggablePanel) {
        SearchBlogFragment categoryFragment = new SearchBlogFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        categoryFragment.setArguments(args);
        categoryFragment.blogList = contents.getBlogData();
        categoryFragment.searchBlogData = contents;
        categoryFragment.searchString = searchText;
        categoryFragment.mDraggablePanel = draggablePanel;
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                // When present, this replaces the empty default map, so the cache is shared with
                // whoever passed it in.
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }

        }
        // If "catId" was absent, categoryId keeps its field value, which may be null; HashMap
        // accepts a null key.
        return getFragmentView(categoryId);
    }

    private void initUI(View view) {
        textView = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        recyclerview = (RecyclerView) view.findViewById(R.id.rv_search_blogs);
        // The adapter and load-more listener are created only when there are results. With no
        // results searchBlogAdapter stays null, which is why the failure handlers check it.
        if (blogList != null && !blogList.isEmpty()) {
            recyclerview.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // user profile recycler view manager
            LinearLayoutManager feedManager = new LinearLayoutManager(getBaseActivity());
            feedManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(feedManager);
             /*set adapter on recyclerview.*/
            searchBlogAdapter = new SearchBlogAdapter(getBaseActivity(), mListener,
                    blogList, recyclerview, searchBlogData.getTotalCount());
            recyclerview.setAdapter(searchBlogAdapter);
            searchBlogAdapter.setOnLoadMoreListener(mLoadListener);


        } else {
            textView.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            textView.setText(getString(R.string.no_content_available));
        }
    }

    private View getFragmentView(String categoryId) {

        // A cached view is returned without running initUI again, so the adapter and views from
        // the first inflation stay in use.
        if (mStacks.containsKey(categoryId)) {
            return mStacks.get(categoryId);
        }
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_search_blogs, null);
        initUI(categoryView);
        mStacks.put(categoryId, categoryView);
        return categoryView;
    }

    /*
      * Callback for API call response.
      * Bean model class type response.
      * Method to parse response in bean model class.
      */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        /*
        * onFailure in case of Any api Failure
        * @param call
        * @param t
        */
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            // Only a failed load-more (tag 48) rolls the page number back, for example from "3" to
            // "2". Comparing with the string "48" avoids parsing a header that may be missing.
            if ("48".equals(call.request().header("header_tag")))
                pageId = String.valueOf(Integer.parseInt(pageId) - 1);
            if (searchBlogAdapter != null) {
                // setLoaded lets the adapter fire load-more again after a failure.
                searchBlogAdapter.setLoaded();
            }
        }

        /*onFailure in case of any Api Response Failure
       * @param response
       */
        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // Integer.parseInt throws if the request carries no header_tag.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 48:
                    pageId = String.valueOf(Integer.parseInt(pageId) - 1);
                    if (searchBlogAdapter != null) {
                        searchBlogAdapter.setLoaded();
                    }
                    break;
            }
        }

        /*onSuccess in case of any Api success response.
        * @param response object from api response server.
        * */
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                // Appends the new page to the shared list, refreshes the whole adapter, then marks
                // loading done so scrolling can trigger the next page.
                case 48:
                    SearchBean searchbean = (SearchBean) response.body();
                    List<AlbumBean> contentBeanList = searchbean.getBlog().getBlogData();
                    blogList.addAll(contentBeanList);
                    searchBlogAdapter.notifyDataSetChanged();
                    searchBlogAdapter.setLoaded();
                    break;
                case 17:
                    BaseBean baseBean = response.body();
                    // The follow response's success code is treated as the follow status: "1"
                    // opens the blog, and anything else shows the follow alert again.
                    proceedToData(baseBean.getSuccessCode());
                    AppController.getInstance().setUPDATE_USER(true);
                    break;
                case 60:
                    CelebFollowBean celebFollowBean = (CelebFollowBean) response.body();
                    // The follow-status response goes through the same decision as a direct click.
                    proceedToData(celebFollowBean.getIs_followed());
                    break;
            }
        }
    };

    /*
* CelebFollowed or Not Api call
* */
    private void isCelebFollowed(String celebId) {
        Utilities.showProgress(getBaseActivity());
        // Tag 60 routes this response to case 60 in mApiResponseCallBack.
        ApiClient.getRetrofitClient(false, false).postCelebFollowData(60, "is_celeb_followed",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                celebId).enqueue(mApiResponseCallBack);
    }

    /*
     * Celeb Follow Api call
     * */

    private void getFollowCelebApi(String celebId) {
        Utilities.showProgress(getBaseActivity());
        // Tag 17 routes this response to case 17, which also sets the update-user flag on
        // AppController.
        ApiClient.getRetrofitClient(false, false).postFollowUnFollowData(17, "FollowCeleb",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                celebId).enqueue(mApiResponseCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With these keys gone, a later onCreateView keeps the current mStacks and categoryId
        // fields rather than reading them again.
        getArguments().remove("map");
        getArguments().remove("catId");
    }

    /*
     * Blog Load more Api call
     */
    private void getBlogLoadMoreApi() {
        // Raised before the call and lowered in either failure handler for tag 48.
        pageId = String.valueOf(Integer.parseInt(pageId) + 1);
        ApiClient.getRetrofitClient(false, false).postSearchLoadMoreData(48, "load_more_blog_data",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                searchString, pageId).enqueue(mApiResponseCallBack);
    }

    /*
* On CelebFollowed/FollowButton clicked
* subsequent actions
* */

    private void proceedToData(String is_followed) {
        if (is_followed.equals("1")) {
            // && binds tighter than ||, so the test is (blog click, internet available and isCeleb
            // not "0") or isSubscribed true. For a user whose isCeleb is "0", the blog opens only
            // when isSubscribed is true.
            if (clickType == ListItemClickedButtonEnum.BLOG_CLICK && Utilities.isInternetAvailable(getBaseActivity()) && !AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0")
                    || AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false)) {
                // The casts expect the adapter to pass a ContentBean first and a View second with
                // BLOG_CLICK.
                DetailData(clickPos, (ContentBean) dataBeans[0], (View) dataBeans[1], false, mDraggablePanel);
            }
        } else {
            // The alert reports through mListener; its OK comes back as ALERT_OK_CLICK and
            // triggers the follow call.
            Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.follow_msg), mListener);
        }
    }

    /*
      * On Activity result call back
      * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The outer switch is on the result code and the inner one on the request code.
        switch (resultCode) {
            case -1: //success
                switch (requestCode) {
                    case SUBSCRIPTION_RESULT:
                        Handler handlerObj = new Handler();
                        // After a 500 ms delay the blog is opened through the followed path of
                        // proceedToData.
                        handlerObj.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                proceedToData("1");
                            }
                        }, 500);
                        break;
                }
        }

    }
}
