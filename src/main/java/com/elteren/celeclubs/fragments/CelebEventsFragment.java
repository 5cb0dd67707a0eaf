/*
 * Shows a celebrity's events in a two-column grid, pages more items in from the server, lets the
 * user multi-select events for deletion and opens screens to view or create events. Every request
 * goes through the single mApiResponseCallBack, which routes each response by the integer in its
 * "header_tag" request header. Its cases 44 (first page), 67 (next page) and 64 (delete) are the
 * same numbers getEventsData and getDeleteApi pass as their first argument. The fields
 * currentCount, deleteMode, isRefreshing and the selection fields are shared between the request
 * methods, the callback and the UI listeners.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.CreateEventActivity;
import com.elteren.celeclubs.activities.EventActivity;
import com.elteren.celeclubs.adapters.EventsMgmtAdapter;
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
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.GridSpacingItemDecoration;

import java.util.Iterator;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Response;

public class CelebEventsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult; onActivityResult reloads the list only when a
     * result comes back with this code and RESULT_OK.
     */
    private static final int REQUEST_CREATE_EVENT = 1000;
    RecyclerView mContentView;
    Button delete;
    RelativeLayout Create;
    /**
     * Set true by EVENT_DELETE_ENTER and cleared by stopDeleteMode and getEventsData; while true,
     * pull-to-refresh is refused.
     */
    Boolean deleteMode = false;
    EventsMgmtAdapter mAdapter;
    /**
     * Height of the delete button, captured when the slide-up animation ends; slide adds it to the
     * bottom padding and slide2 subtracts the same stored value.
     */
    private int deleteBtnHt;
    private SwipeRefreshLayout swipeRefreshLayout;
    AlbumBean eventBean;
    /**
     * True while a swipe-triggered reload is in flight; it suppresses the progress dialog and
     * blocks a second refresh until a callback clears it.
     */
    private boolean isRefreshing = false;
    private RobotoRegularTextView noEvents;
    /**
     * Each first-page load builds a new adapter on the same RecyclerView, so this flag keeps the
     * spacing decoration from being added again and the gaps from stacking.
     */
    private boolean decorationAdded = false;
    /**
     * Server-reported count of loaded items, used as the offset for the next page request; reset
     * to 0 before every reload from the start.
     */
    private int currentCount = 0;
    /**
     * Taken from the first-page response, even when it has no events, and handed to the create
     * screen.
     */
    private String categoryId;


    public CelebEventsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_celeb_events, container, false);
        setToolBar(v, getString(R.string.events), false);
        initUI(v);
        return v;
    }

    /**
     * Resets the paging, decoration and selection state because the view can be rebuilt while the
     * fragment instance, and its old adapter, survive.
     */
    private void initUI(View view) {
        mContentView = (RecyclerView) view.findViewById(R.id.fragment_events);
        delete = (Button) view.findViewById(R.id.btnDelete);
        Create = (RelativeLayout) view.findViewById(R.id.RLcreate);
        Create.setOnClickListener(this);
        delete.setVisibility(View.GONE);
        noEvents = (RobotoRegularTextView) view.findViewById(R.id.noEvents);
        currentCount = 0;
        decorationAdded = false;
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        getEventsData(44, "0");
        deleteMode = false;
        // Drops any selection the surviving adapter still holds from a previous view.
        if (mAdapter!= null)
            mAdapter.clearDS();
        selected = null;
        iterator = null;
        index = -1;
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        // Transport-level failure: unlocks load-more, stops the refresh spinner, and shows the
        // empty message only if nothing was loaded before, so a failed refresh keeps the existing
        // list.
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            if (mAdapter != null)
                mAdapter.setLoaded();
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }
            if (eventBean == null || eventBean.getContentList() == null || eventBean.getContentList().isEmpty()) {
                noEvents.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
                noEvents.setText(R.string.CelebNoEventsMessage);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 44:
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (eventBean == null || eventBean.getContentList() == null || eventBean.getContentList().isEmpty()) {
                        noEvents.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                        noEvents.setText(R.string.CelebNoEventsMessage);
                    }
                    break;
                case 67:
                    if (mAdapter != null)
                        mAdapter.setLoaded();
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
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 44:
                    // A first page replaces the list outright: a new layout manager and adapter
                    // are built instead of appending to the old ones.
                    eventBean = (AlbumBean) response.body();
                    if (eventBean != null && eventBean.getContentList() != null && !eventBean.getContentList().isEmpty()) {
                        mContentView.setVisibility(View.VISIBLE);
                        noEvents.setVisibility(View.GONE);
                        categoryId = eventBean.getCategoryId();
                        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                        mContentView.setLayoutManager(layoutManager);
                        // The adapter is given the server's current count now and the total count
                        // next.
                        mAdapter = new EventsMgmtAdapter(mContentView, eventBean.getContentList(),
                                mListener, getBaseActivity(), layoutManager,
                                Integer.parseInt(eventBean.getCurrentCount()));
                        currentCount = Integer.parseInt(eventBean.getCurrentCount());
                        mAdapter.setTotalCount(Integer.parseInt(eventBean.getTotalCount()));
                        if (!decorationAdded) {
                            int spanCount = 2; // 2 columns
                            int spacing = 5; // 5dp
                            boolean includeEdge = true;
                            // The 5dp gap is converted to pixels for this screen; at density 2.0
                            // it is 10px, at 1.5 it is 7.5, rounded to 8.
                            int spacingInPixels = Math.round(spacing * getResources().getDisplayMetrics().density);
                            mContentView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, includeEdge));
                            decorationAdded = true;
                        }
                        mContentView.setAdapter(mAdapter);
                        // The load-more listener is attached to the new adapter, so paging
                        // restarts with each first-page load.
                        mAdapter.setLoadMoreListener(mLoadListener);
                    } else {
                        // With no events the categoryId is still kept, so the create button keeps
                        // working on an empty list.
                        if (eventBean!=null && eventBean.getCategoryId() != null)
                            categoryId = eventBean.getCategoryId();
                        noEvents.setText(R.string.CelebNoEventsMessage);
                        noEvents.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.GONE);
                    }
                    break;
                case 67:
                    // A next page is appended; for example, if the first page reported a count of
                    // "6", onLoadMore asked for offset "6", and a reply reporting "12" makes the
                    // following request use "12".
                    AlbumBean moreBean = (AlbumBean) response.body();
                    currentCount = Integer.parseInt(moreBean.getCurrentCount());
                    mAdapter.setTotalCount(Integer.parseInt(moreBean.getTotalCount()));
                    mAdapter.addLoaded(moreBean.getContentList(), currentCount);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    break;
                // After a successful delete, the fragment leaves delete mode and reloads from
                // offset 0 so the list no longer shows the removed items.
                case 64:
                    stopDeleteMode();
                    currentCount = 0;
                    getEventsData(44, "0");
                    break;

            }
        }
    };

    /**
     * Receives item events from the adapter: a tap opens EventActivity with the tapped ContentBean
     * and "isContentManagement" set to "1", while the enter and exit events switch delete mode.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case EVENT_CLICK:
                    ContentBean contentBean = (ContentBean) baseBeans[0];
                    Intent intent = new Intent(getBaseActivity(), EventActivity.class);
                    intent.putExtra("contentList", contentBean);
                    intent.putExtra("isContentManagement", "1");
                    startActivity(intent);
                    break;
                case EVENT_DELETE_ENTER:
                    deleteMode = true;
                    startDeleteMode();
                    break;
                case EVENT_DELETE_EXIT:
                    stopDeleteMode();
                    break;
            }
        }
    };

    /**
     * Swaps the create button for the delete button; the delete click listener is attached only
     * while the button is shown.
     */
    void startDeleteMode() {
        slide();
        Create.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
    }

    /**
     * Undoes startDeleteMode and clears both the adapter's selection and the fields getDeleteIds
     * filled.
     */
    void stopDeleteMode() {
        deleteMode = false;
        delete.setOnClickListener(null);
        delete.setVisibility(View.GONE);
        slide2();
        Create.setVisibility(View.VISIBLE);
        mAdapter.clearDS();
        selected = null;
        iterator = null;
        index = -1;
    }

    /**
     * Disables the refresh gesture and animates the grid up with the delete button fading in.
     */
    public void slide() {
        swipeRefreshLayout.setEnabled(false);
        Animation animation1 = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_up_10);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The height is read at animation end, after startDeleteMode has made the button
                // visible; the added bottom padding shrinks the list area by the button's height.
                deleteBtnHt = delete.getHeight();
                swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(),
                        swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() + deleteBtnHt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(animation1);
        delete.startAnimation(AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fade_in));
    }

    /**
     * Re-enables the refresh gesture and removes the padding slide added, using the stored
     * deleteBtnHt.
     */
    public void slide2() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(),
                swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);
        Animation animation1 = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_down_10);
        mContentView.startAnimation(animation1);
        delete.startAnimation(AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fade_out));
    }


    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh while one is already running does nothing and leaves the spinner to the
            // pending response; in delete mode the spinner is cancelled and a toast explains why.
            if (!isRefreshing && !deleteMode) {
                isRefreshing = true;
                currentCount = 0;
                getEventsData(44, "0");
            } else if (deleteMode) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), R.string.refresh_during_delete, Toast.LENGTH_SHORT).show();
            }
        }

    };

    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Requests the page after the items already loaded, tagged 67 so the callback appends
            // instead of replacing.
            getEventsData(67, String.valueOf(currentCount));
        }
    };

    @Override
    public void onClick(View v) {
        // Both actions need a network connection; without one, the tap does nothing.
        switch (v.getId()) {
            case R.id.RLcreate:
                if (Utilities.isInternetAvailable(getContext())) {
                    Intent intent = new Intent(getBaseActivity(), CreateEventActivity.class);
                    intent.putExtra("categoryId", categoryId);
                    startActivityForResult(intent, REQUEST_CREATE_EVENT);
                }
                break;
            case R.id.btnDelete:
                if (Utilities.isInternetAvailable(getContext())) {
                    getDeleteApi();
                }
                break;

        }
    }

    /**
     * Sends the selected ids as one string, tagged 64 so the shared callback leaves delete mode
     * and reloads on success.
     */
    private void getDeleteApi() {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).
                postDeleteContentData(64,
                        "delete_content",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        "1",
                        "0",
                        getDeleteIds(),
                        "6",
                        "").
                enqueue(mApiResponseCallBack);
    }

    /**
     * Working state of the last getDeleteIds pass; initUI and stopDeleteMode reset them to null,
     * null and -1.
     */
    private TreeSet<Integer> selected;
    private Iterator<Integer> iterator;
    private int index;

    // Builds "[id1,id2,...]" from the items selected in the adapter
    private String getDeleteIds() {
        // Selected adapter positions come from a TreeSet, so they are visited in ascending order;
        // positions 2 and 5 whose primary ids are 17 and 42 give "[17,42]", and an empty selection
        // gives "[]".
        String sb = "[";
        StringBuilder q = new StringBuilder();
        selected = mAdapter.getSelected();
        iterator = selected.iterator();
        while (iterator.hasNext()) {
            index = iterator.next();
            // Each selected position is used as an index into eventBean's content list to get the
            // item's primary id.
            ContentBean temp = (ContentBean) eventBean.getContentList().get(index);
            q.append(temp.getPrimaryId()).append(",");
        }
        // Drops the trailing comma that the loop appends after every id.
        sb += q.length() > 0 ? q.substring(0, q.length() - 1) : "";
        sb += "]";
        return sb;
    }

    void getEventsData(int requestType, String offset) {
        // Starting any list request clears the delete-mode flag, and the progress dialog is
        // skipped during a swipe refresh because its spinner is already showing.
        deleteMode = false;
        if (!isRefreshing)
            Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postCelebCategoryData(requestType,
                "get_category_data",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                "1",
                "6",
                "1",
                "6",
                offset).enqueue(mApiResponseCallBack);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successfully created event triggers a reload from offset 0 so the new item appears.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CREATE_EVENT){
            currentCount = 0;
            getEventsData(44, "0");
        }
    }
}
