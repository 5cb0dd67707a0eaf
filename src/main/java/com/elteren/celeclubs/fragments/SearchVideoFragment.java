/*
 * Shows a search's video results in a list, caching its inflated layout in a shared map keyed by
 * category id so the same view is reused when the fragment is shown again. A video tap starts a
 * chain of checks. For non-celeb users it reads the celeb's stored status, which may show a
 * suspended screen or ask the server whether the celeb is followed. The answer reaches
 * proceedToData, which either opens the detail player or shows a follow prompt. Confirming that
 * prompt checks the subscription, then either follows the celeb or opens the subscription packs. A
 * single callback handles every response, choosing the branch by the request's header_tag;
 * load-more requests use it too.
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
import com.elteren.celeclubs.adapters.SearchVideosAdapter;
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

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchVideoFragment extends BaseFragment {
    /**
     * Request code that onActivityResult matches: when a purchase screen started with it returns
     * RESULT_OK, the celeb of the last clicked video is followed.
     */
    private static final int SUBSCRIPTION_RESULT = 1004;
    DraggablePanel mDraggablePanel;
    private SearchDataBean searchVideoData;
    private List<AlbumBean> videoList;
    private String searchString;
    /**
     * Shared cache of inflated layouts keyed by category id; the map from the arguments Bundle
     * replaces this empty one in onCreateView.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    private String categoryId;
    private RecyclerView recyclerview;
    private SearchVideosAdapter searchVideosAdapter;
    View categoryView;
    private RobotoRegularTextView textView;
    /**
     * Page counter kept as a decimal string. It is incremented before each load-more request and
     * decremented when a load-more request (tag 48) fails, so the failed page is asked for again
     * next time.
     */
    private String pageId="0";
    /**
     * Only catId and the map go into the arguments Bundle; contents, search text and panel are
     * stored straight on the new instance's fields. contents must not be null, since its video
     * list is read here.
     */
    public static SearchVideoFragment newInstance(HashMap<String, View> mStack,
                                                  String catId,
                                                  SearchDataBean contents,String searchText,DraggablePanel draggablePanel) {
        SearchVideoFragment categoryFragment = new SearchVideoFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map",
                mStack);
        categoryFragment.setArguments(args);
        categoryFragment.searchVideoData = contents;
        categoryFragment.videoList=contents.getVideosData();
        categoryFragment.searchString=searchText;
        categoryFragment.mDraggablePanel=draggablePanel;
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                mStacks = (HashMap<String, View>) argBundle
                        .getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }
        }
        // If no catId was passed, categoryId stays null and the view is cached under the null key,
        // which HashMap allows.
        return getFragmentView(categoryId);
    }
    private void initUI(View view) {
        textView=(RobotoRegularTextView)view.findViewById(R.id.no_content_text);
        recyclerview=(RecyclerView)view.findViewById(R.id.rv_search_videos);
        // A null or empty result list shows the no-content text in place of the list, and no
        // adapter or load-more listener is set.
        if(videoList!=null && !videoList.isEmpty()) {
            textView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            LinearLayoutManager feedManager=new LinearLayoutManager(getBaseActivity());
            feedManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(feedManager);
            // The adapter gets the current and total counts from the first search response,
            // together with the shared click listener and the RecyclerView.
            searchVideosAdapter=new SearchVideosAdapter(getBaseActivity(),mListener,videoList,recyclerview,searchVideoData.getCurrentCount(),searchVideoData.getTotalCount());
            recyclerview.setAdapter(searchVideosAdapter);
            searchVideosAdapter.setOnLoadMoreListener(mLoadListener);
        }else{
            recyclerview.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.no_content_available));
        }
    }

    /**
     * Get the layout view from the hash map stack. If empty then populate it to
     * stack for later use.
     */
    private View getFragmentView(String categoryId) {
        View view;
        // A cached view is returned as it is, so initUI does not run again for it and its list
        // keeps its earlier state.
        if (mStacks.containsKey(categoryId)) {
            view = mStacks.get(categoryId);
        } else {
            // Inflated with a null root; the fragment manager attaches the returned view itself.
            categoryView =  LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_search_videos, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    /**
     * Api to check celeb follow status before fetching data
     */
    private void isCelebFollowed(String celebId) {
        Utilities.showProgress(getBaseActivity());
        // Request tag 60; the reply is handled in the callback's case 60, which passes is_followed
        // to proceedToData.
        Call<CelebFollowBean> call = ApiClient.getRetrofitClient(false,false)
                .postCelebFollowData(60, "is_celeb_followed",
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "userId"),
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "langId",
                                AppConstants.LANG_ID[0]),celebId);
        call.enqueue(mApiResponseCallBack);
    }

    /**
     * Api to Follow Celeb
     */
    private void getFollowCelebApi(String celebId) {
        Utilities.showProgress(getBaseActivity());
        // Request tag 17; the callback's case 17 passes the reply's success code to proceedToData
        // and sets the update-user flag.
        Call<BaseBean> call = ApiClient.getRetrofitClient(false,false)
                .postFollowUnFollowData(17, "FollowCeleb",
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "userId"),
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString(
                                "langId",
                                AppConstants.LANG_ID[0]),celebId);
        call.enqueue(mApiResponseCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keys are removed, so a later onCreateView on this instance finds neither key and
        // keeps its current map and categoryId fields.
        getArguments().remove("map");
        getArguments().remove("catId");
    }

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case VIDEO_CLICK:
                    // The click type, beans and position are saved because later asynchronous
                    // steps (proceedToData, the tag 88 reply, onActivityResult) read them and no
                    // longer have the click arguments.
                    clickType = button;
                    dataBeans = baseBeans;
                    clickPos = position;
                    // Only users whose stored isCeleb value is "0" go through the follow and
                    // suspension checks; all others go straight to proceedToData as if the celeb
                    // were followed.
                    if (AppPreference.getInstance(getContext()).getString("isCeleb").equals("0")) {
                        // stored celeb status "1" or "5" checks follow status, "3" means suspended for this celeb
                        if (!AppPreference.getInstance(AppController.getInstance()).getString(videoList.get(position).getContentList().get(0).getCelebId()).equals("1") && !AppPreference.getInstance(AppController.getInstance()).getString(videoList.get(position).getContentList().get(0).getCelebId()).equals("5")) {
                            // When the stored status is neither "1" nor "5", only "3" does
                            // anything, showing the suspended screen with request code 1009; any
                            // other value leaves the tap without effect.
                            if (AppPreference.getInstance(AppController.getInstance()).getString(videoList.get(position).getContentList().get(0).getCelebId()).equals("3")) {
                                suspended(videoList.get(position).getContentList().get(0).getCelebId(), videoList.get(position).getContentList().get(0).getCelebImage(), videoList.get(position).getContentList().get(0).getCeleb_desc(), videoList.get(position).getContentList().get(0).getCelebName(), 1009);
                            }
                        } else {
                            isCelebFollowed(videoList.get(position).getContentList().get(0).getCelebId());
                        }
                    } else {
                        proceedToData("1");
                    }
                    break;
                case ALERT_OK_CLICK:
                    // Uses clickPos from the preceding video click, because the alert's OK button
                    // reports back through this same listener.
                    Utilities.checkCelebSubsStatus(getBaseActivity(), videoList.get(clickPos).getContentList().get(0).getCelebId(), mApiResponseCallBack);
                    break;
            }
        }
    };
    Object[] dataBeans;
    int clickPos;
    ListItemClickedButtonEnum clickType;

    /**
     * callback for open celeb detail screen
     * if celeb followed and subscribed for celeb
     **/
    private void proceedToData(String is_followed) {
        // Only the string "1" counts as followed; any other value shows the follow prompt, whose
        // OK comes back here as ALERT_OK_CLICK.
        if (is_followed.equals("1")) {
            // For example, a non-celeb user (isCeleb "0") who follows the celeb fails the first
            // part of the check, so the detail opens only if isSubscribed is true; otherwise
            // nothing happens. Celeb users also need an internet connection.
            if ((clickType == ListItemClickedButtonEnum.VIDEO_CLICK && Utilities.isInternetAvailable(getBaseActivity())
                    && !AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0"))
                    || AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false)) {
                // open detail screen
                DetailData(clickPos, (ContentBean) dataBeans[0], (View) dataBeans[1], false, mDraggablePanel);
            }
        } else {
            Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.follow_msg), mListener);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Canceled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SUBSCRIPTION_RESULT) {
                //After purchasing, follow the celeb
                getFollowCelebApi(videoList.get(clickPos).getContentList().get(0).getCelebId());
            }
        }
    }
    /**
     * listener for load more in list
     **/
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A null entry is appended as a loading row. After 2000 ms it is removed before the
            // request is sent. With 10 videos, the null is inserted at index 10, and after removal
            // the list is back to size 10, so notifyItemRemoved(10) matches the same row.
            videoList.add(null);
            searchVideosAdapter.notifyItemInserted(videoList.size() - 1);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    videoList.remove(videoList.size() - 1);
                    searchVideosAdapter.notifyItemRemoved(videoList.size());
                    getVideoLoadMoreApi();
                }
            }, 2000);
        }
    };
    private Handler handler;

    /**
     * code @ 48
     * Api to get Search Load more data
     */
    private void getVideoLoadMoreApi() {
        // The first load-more turns "0" into "1" and sends it along with the search text.
        pageId = String.valueOf(Integer.parseInt(pageId) + 1);
        Call<SearchBean> call = ApiClient.getRetrofitClient(false, false).postSearchLoadMoreData(48, "load_more_video_data",
                AppPreference.getInstance(getBaseActivity()).getString(
                        "appKey"),
                AppPreference.getInstance(getBaseActivity()).getString(
                        "userId"),
                AppPreference.getInstance(getBaseActivity()).getString(
                        "sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString(
                        "langId",
                        AppConstants.LANG_ID[0]),searchString,pageId);
        call.enqueue(mApiResponseCallBack);
    }
    /**
     * Opens the subscription packs using request code 1005 and fixed flags "1", "1".
     */
    private void getCelebPacks(final String celebId, final String celebName, final String celebProfileImage, final String celebDesc){
        getCelebSubscription(getBaseActivity(), false, celebId, celebName, celebProfileImage, "", celebDesc, "1", "1",1005);
    }
    /**
     * response call back for performing operations after user actions
     **/
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            // Only load-more failures roll back pageId. setLoaded lets the adapter ask for another
            // page again.
            if ("48".equals(call.request().header("header_tag")))
                pageId = String.valueOf(Integer.parseInt(pageId) - 1);
            if (searchVideosAdapter != null)
            searchVideosAdapter.setLoaded();
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // Roll-back and setLoaded happen here only for tag 48; other failed requests only get
            // the base class handling.
            int tag = Integer.parseInt(response.raw().request().header("header_tag") );
            if( tag == 48){
            pageId = String.valueOf(Integer.parseInt(pageId) - 1);
            if (searchVideosAdapter != null)
                searchVideosAdapter.setLoaded();
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            int tag = Integer.parseInt(response.raw().request().header("header_tag") );
            switch (tag) {
                case 17:
                    BaseBean baseBean = (BaseBean) response.body();
                        // A success code of "1" opens the detail screen; any other code shows the
                        // follow prompt again.
                        proceedToData(baseBean.getSuccessCode());
                        AppController.getInstance().setUPDATE_USER(true);
                    break;
                case 48:
                    SearchBean searchbean = (SearchBean)response.body();
                    List<AlbumBean> contentBeanList = searchbean.getVideos().getVideosData();
                    // New results are appended to the same list the adapter holds, so its size
                    // grows in place before the refresh and setLoaded.
                    videoList.addAll(contentBeanList);
                    searchVideosAdapter.notifyDataSetChanged();
                    searchVideosAdapter.setLoaded();
                    break;
                case 60:
                    CelebFollowBean celebFollowBean = (CelebFollowBean) response.body();
                        proceedToData(celebFollowBean.getIs_followed());
                    break;
                case 88:
                    SubscriptionBean subsBean = (SubscriptionBean) response.body();
                    // Subscription status "1" or "3", trimmed and compared without case, leads to
                    // following the celeb and logging a subscription event. Any other status opens
                    // the celeb's subscription packs.
                    if (subsBean.getSubscription_status().trim().equalsIgnoreCase("1") || subsBean.getSubscription_status().trim().equalsIgnoreCase("3")) {
                        getFollowCelebApi(videoList.get(clickPos).getContentList().get(0).getCelebId());
                        Utilities.logSubscriptionEvent(videoList.get(clickPos).getCelebId(), videoList.get(clickPos).getCelebName(),"","");
                    } else {
                        getCelebPacks(videoList.get(clickPos).getContentList().get(0).getCelebId(), videoList.get(clickPos).getContentList().get(0).getCelebName(), videoList.get(clickPos).getContentList().get(0).getCelebImage(), videoList.get(clickPos).getContentList().get(0).getCeleb_desc());
                    }
                    break;
            }
        }
    };
}
