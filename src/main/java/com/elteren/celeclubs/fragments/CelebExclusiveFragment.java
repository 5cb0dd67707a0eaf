/*
 * Shows one celebrity's exclusive content as a two-column staggered grid, with pull-to-refresh,
 * paging on scroll and opening an item's detail when tapped. The caller supplies the first page of
 * items, the draggable panel and a map of cached views by category id. Refresh and load-more both
 * call startWebService, and one callback tells the two replies apart by the request's header_tag
 * value. Results from the detail screen, sent by activity result or by a local broadcast, patch
 * the comment and like counts of one item in place.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.ExclusiveAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CategoryBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.UserDashboardBean;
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

public class CelebExclusiveFragment extends BaseFragment {
    /**
     * Request code for the subscription flow; a successful result reopens the item the user last
     * tapped.
     */
    private static final int SUBSCRIPTION_RESULT=1004;
    View categoryView;
    RecyclerView mContentView;
    private List<ContentBean> contentList = new ArrayList<>();
    private String categoryId;
    DraggablePanel mDraggablePanel;
    /**
     * Inflated root views keyed by category id, so a category reuses its view instead of inflating
     * and loading it again.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    ExclusiveAdapter mAdapter;
    RobotoRegularTextView noContentText;
    private boolean isRefreshing = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Action of the local broadcast handled by mReceiver; it is registered in onCreateView and
     * unregistered in onDestroyView, so updates arrive only while the view exists.
     */
    String viewIntentFilter="com.update.list.view";
    boolean isContentClick=false;
    ImageView iv,thumbImage;
    /**
     * pos and thumbImage hold the last tapped item so the detail can be reopened after a
     * subscription result.
     */
    int pos;
    /**
     * Handles item taps from the adapter; for CONTENT_CLICK the first extra argument is the tapped
     * item's thumbnail ImageView.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case CONTENT_CLICK:
                    thumbImage=(ImageView)baseBeans[0];
                    pos=position;
                    // Opens the detail only when online for a celebrity, or for any subscribed user
                    if(Utilities.isInternetAvailable(getBaseActivity()) &&
                            !AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0")
                            || AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed",false)){
                        // Marks that the detail was opened from here, so onActivityResult accepts
                        // the 1003 result only after such a click.
                        isContentClick=true;
                        DetailData(position, contentList.get(position),thumbImage,false,mDraggablePanel);
                    }

                default:
                    break;
            }
        }
    };
    /**
     * Paging offset sent to the server and handed to the adapter; refresh resets it to 0 and each
     * reply replaces it with the server's value.
     */
    private int mCurrentCount;
    private int mTotalCount;


    /**
     * Pull-to-refresh reloads from offset 0 with request type 16; isRefreshing suppresses the
     * progress dialog because the swipe spinner is already visible.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            mCurrentCount = 0;
            startWebService(16);
        }
    };

    /**
     * Fired by the adapter near the end of the list; request type 43 asks for the page that starts
     * at mCurrentCount.
     */
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            startWebService(43);
        }
    };


    /**
     * Category id and counts go into the arguments, but the content list and draggable panel are
     * set straight on fields, so they exist only on this instance.
     */
    public static CelebExclusiveFragment newInstance(final HashMap<String, View> mStack, final String catId,
                                               final List<ContentBean> contents, final DraggablePanel draggablePanel,int currentCount,int totalCount) {
        final CelebExclusiveFragment categoryFragment = new CelebExclusiveFragment();
        final Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        args.putInt("currentCount",currentCount);args.putInt("totalCount",totalCount);
        categoryFragment.setArguments(args);
        categoryFragment.contentList = contents;
        categoryFragment.mDraggablePanel = draggablePanel;

        return categoryFragment;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        IntentFilter filter=new IntentFilter(viewIntentFilter);
        // Registered on every view creation, even when the view comes from the cache, to match the
        // unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mReceiver,filter);

        final Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                // Replaces the field's empty map with the caller's shared map, so views cached
                // here are visible to the caller.
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }
            if(argBundle.containsKey("currentCount")){
                mCurrentCount=argBundle.getInt("currentCount");
            }
            if(argBundle.containsKey("totalCount")){
                mTotalCount=argBundle.getInt("totalCount");
            }
        }
        // When no catId argument exists, categoryId stays null and the view is cached under the
        // null key, which HashMap allows.
        return getFragmentView(categoryId);
    }



    private void initUI(final View view) {

        iv=new ImageView(getBaseActivity());
        iv.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.ic_like));
        mContentView = (RecyclerView) view.findViewById(R.id.category_videos);
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        renderList();

    }


    /**
     * A null or empty list shows the no-content text and attaches no adapter, so mAdapter stays
     * null until a refresh brings items.
     */
    private void renderList() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // Refresh calls this again, so each refresh with items builds a new adapter over the new
        // list.
        if (contentList == null || contentList.isEmpty()) {
            mContentView.setVisibility(View.GONE);
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getString(R.string.no_exclusive_content_available));
        } else {
            mContentView.setLayoutManager(layoutManager);
            mAdapter = new ExclusiveAdapter(mListener, contentList, getBaseActivity(), layoutManager, mContentView);
            mContentView.setAdapter(mAdapter);
            mContentView.setVisibility(View.VISIBLE);
            noContentText.setVisibility(View.GONE);
            mAdapter.setCurrentCount(mCurrentCount);
            mAdapter.setTotalCount(mTotalCount);
            mAdapter.setmLoadListener(mLoadListener);
        }
    }

    private View getFragmentView(final String categoryId) {
        View view;
        if (mStacks.containsKey(categoryId)) {
            view = mStacks.get(categoryId);
        } else {
            // Inflated without a parent; the fragment framework attaches the returned view to the
            // container.
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_exclusive, null);
            initUI(categoryView);
            mStacks.put(categoryId, categoryView);
            view = categoryView;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With these removed, a later onCreateView keeps the current mStacks and categoryId fields
        // rather than reading them from the arguments again.
        getArguments().remove("map");
        getArguments().remove("catId");

    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 1003 result carries the item's position and new counts; isContentClick is cleared so
        // the same result is not applied twice.
        if(resultCode==Activity.RESULT_OK && requestCode==1003 && isContentClick) {
            isContentClick=false;
            // A missing position defaults to 0, which updates the first item.
            int position=data.getIntExtra("position",0);
            String commentCount=data.getStringExtra("comment_count");
            String likeCount=data.getStringExtra("like_count");
            String isBuzz=data.getStringExtra("is_buzz");
            updateList(position,commentCount,likeCount,isBuzz);

        }else if( resultCode==Activity.RESULT_OK && requestCode==SUBSCRIPTION_RESULT){
            isContentClick=true;
            Handler handler=new Handler();
            // Reopens the remembered item half a second after the subscription screen returns,
            // using the pos and thumbImage saved by the last click.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DetailData(pos, contentList.get(pos),thumbImage,false,mDraggablePanel);
                }
            },500);
        }

    }

    /**
     * Positions at or beyond the list size are ignored; the whole adapter is redrawn rather than
     * the single changed item.
     */
    private void updateList(int pos,String commentCount,String likeCount,String isBuzz){
        if(pos<contentList.size()){
            contentList.get(pos).setCommentCount(commentCount);
            contentList.get(pos).setLikeCount(likeCount);
            if(mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }



    public void startWebService(int reqType) {
        if (!isRefreshing)
            Utilities.showProgress(getBaseActivity());
        // The last argument is the celebrity whose timeline is fetched: the signed-in user's own
        // id when isCeleb is "1", otherwise the id held by AppController.
        ApiClient.getRetrofitClient(false, false).postCelebCategoryData(reqType, "get_celeb_timeline", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), String.valueOf(Utilities.getVersionCode(getBaseActivity())), String.valueOf(mCurrentCount),
                        !AppPreference.getInstance(getBaseActivity()).getString("isCeleb", "0").equals("1") ?
                                AppController.getInstance().getCELEB_ID() :
                                AppPreference.getInstance(getBaseActivity()).getString("userId")).enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // The reply type is read from the request's header_tag header, 16 for refresh and 43
            // for load more; other values do nothing.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 43:
                    final UserDashboardBean tempDataBean = (UserDashboardBean) response.body();
                    // Load-more appends to the list the adapter already holds, then updates the
                    // counts and calls setLoaded so the adapter can ask for the next page.
                    contentList.addAll(tempDataBean.getCategories().get(0).getContents());
                    mCurrentCount = Integer.parseInt(tempDataBean.getCategories().get(0).getCurrentCount());
                    mTotalCount = Integer.parseInt(tempDataBean.getCategories().get(0).getTotalCount());
                    mAdapter.setTotalCount(mTotalCount);
                    mAdapter.setCurrentCount(mCurrentCount);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    break;

                case 16:
                    final UserDashboardBean dataBean = (UserDashboardBean) response.body();

                    if(dataBean.getCategories().get(0).getContents()!=null)
                        contentList = dataBean.getCategories().get(0).getContents();

                    if(dataBean.getCategories().get(0).getCurrentCount()!=null)
                        mCurrentCount=Integer.parseInt(dataBean.getCategories().get(0).getCurrentCount());

                    if(dataBean.getCategories().get(0).getTotalCount()!=null)
                        mTotalCount=Integer.parseInt(dataBean.getCategories().get(0).getTotalCount());

                    renderList();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailure(final Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            if (mAdapter != null) {
                mAdapter.setLoaded();
            }
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // Keeps items already shown; the no-content text appears only when nothing is loaded.
            if (contentList == null || contentList.isEmpty()) {
                mContentView.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(getString(R.string.no_exclusive_content_available));
            }
        }

        @Override
        public void onFailure(final Response<BaseBean> response) {
            super.onFailure(response);
            final int resultCode = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (resultCode) {
                case 16:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    if (contentList == null || contentList.isEmpty()) {
                        mContentView.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_exclusive_content_available));
                    }
                    break;

                case 43:
                    if (mAdapter != null) {
                        mAdapter.setLoaded();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "update" action is handled; the broadcast clears isContentClick so a later
            // 1003 result is not applied again to the same item.
            if(intent.getStringExtra("action").equals("update")){
                isContentClick=false;
                int position=intent.getIntExtra("position",0);
                String commentCount=intent.getStringExtra("comment_count");
                String likeCount=intent.getStringExtra("like_count");
                String isBuzz=intent.getStringExtra("is_buzz");
                updateList(position,commentCount,likeCount,isBuzz);
            }

        }
    };

}
