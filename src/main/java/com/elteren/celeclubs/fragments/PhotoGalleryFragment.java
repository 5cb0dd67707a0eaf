/*
 * Shows one category of a celebrity's photos in a swipe-to-refresh vertical list and opens a
 * gallery screen when an album or image is tapped. onCreateView takes the category id and a view
 * cache from the arguments, and getFragmentView either reuses a cached view or inflates one. For a
 * new view, initUI wires the refresh listener and starts getCelebPhotoData, whose response reaches
 * mApiResponseCallBack, which builds the adapter or shows a no-content message. Taps reach
 * mListener, which saves the click details in fields and calls getPhotoView; onActivityResult
 * later uses those same fields to repeat the open, so they must be set by a click first.
 */
package com.elteren.celeclubs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.PhotoGalleryActivity;
import com.elteren.celeclubs.adapters.PhotoGalleryAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebPhotoBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PhotoGalleryFragment extends BaseFragment {
    /**
     * Request codes that onActivityResult compares against; getPhotoView starts
     * PhotoGalleryActivity with BUZZ_UPDATE.
     */
    private static final int BUZZ_UPDATE = 1000;
    private static final int ALBUM_SUBSCRIPTION =1004;
    private static final int IMAGE_SUBSCRIPTION =1005;
    private String categoryId;
    private View categoryView;
    private RecyclerView listHorizontal;
    private CelebPhotoBean photobean;
    private PhotoGalleryAdapter photoGalleryAdapter;
    /**
     * Root views keyed by category id; onCreateView replaces this with the map from the arguments,
     * so a category that already has a view gets it back instead of a new inflation.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    /**
     * Album click details saved by mListener so onActivityResult can repeat the same getPhotoView
     * call.
     */
    private String subCategoryId, totalCount, celebId, celebName, celebDesc, celebProfile;
    private View view;
    RobotoRegularTextView noContentText;
    /**
     * Set before a gallery open whose result should refresh the list; onActivityResult refreshes
     * the adapter only while it is true, then clears it.
     */
    boolean isContentClick = false;
    private CustomViewPager mCustomViewPager;
    /**
     * True during a pull-to-refresh: it suppresses the progress dialog, and each callback uses it
     * to stop the spinner and reset it.
     */
    private boolean isRefreshing = false;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tells onActivityResult for request 1009 whether to repeat the last image click or the last
     * album click.
     */
    boolean isImageClick = false;
    private List<ContentBean> contentBeanList;
    /**
     * Image click details (count, month, current count and the clicked position) kept for the same
     * repeat.
     */
    private String count, month, currentCount;
    int pos;
    /**
     * isRefreshing is set before the fetch so getCelebPhotoData skips the progress dialog and lets
     * the spinner show progress.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            getCelebPhotoData();
        }
    };

    /**
     * Only the category id and view map go into the arguments; the pager is assigned to a field,
     * so only instances built here have it.
     */
    public static PhotoGalleryFragment newInstance(HashMap<String, View> mStack, String catId,
                                                   CustomViewPager viewPager) {
        PhotoGalleryFragment categoryFragment = new PhotoGalleryFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putSerializable("map", mStack);
        categoryFragment.setArguments(args);
        categoryFragment.mCustomViewPager = viewPager;
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                // The map from the arguments replaces the field's empty map, which lets views from
                // earlier instances be reused.
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId"))
                categoryId = argBundle.getString("catId");
        }
        View categoryVw = getFragmentView(categoryId);
        // Returning false leaves every touch unconsumed, so the view's normal event handling
        // continues.
        categoryVw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        return categoryVw;
    }

    /**
     * Runs only for a newly inflated view, so the first fetch happens once per cached view and not
     * on every onCreateView.
     */
    private void initUI(View view) {
        listHorizontal = (RecyclerView) view.findViewById(R.id.list);
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        getCelebPhotoData();

    }

    // To get celebrity photo data
    private void getCelebPhotoData() {
        // When the stored isCeleb value is not "1", the id comes from AppController; when it is
        // "1", the user's own id is used.
        String celebIdVar;
        if (!AppPreference.getInstance(
                getBaseActivity()).getString("isCeleb").equals("1")) {
            celebIdVar = AppController.getInstance().getCELEB_ID();
        }else {
            celebIdVar = AppPreference.getInstance(
                    getBaseActivity()).getString("userId");
        }

        // A pull-to-refresh already shows its own spinner, so the progress dialog appears only for
        // the first load.
        if(!isRefreshing){
            Utilities.showProgress(getBaseActivity());
        }
        // The first argument 5 is the value that the callbacks' header_tag switch handles; the
        // reply arrives asynchronously in mApiResponseCallBack.
        ApiClient.getRetrofitClient(false, false).postCelebPhotoGalleryData(
                5, "get_celeb_category_data",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                celebIdVar, categoryId, "0").enqueue(mApiResponseCallBack);
    }

    /**
     * Handles the gallery request: every path first stops a running refresh, then fills or empties
     * the list.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onFailure(Call<BaseBean> call, Throwable throwable) {
            super.onFailure(call, throwable);

            if(isRefreshing){
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }

            // Existing albums stay on screen after a failed call; the empty message appears only
            // when no albums were ever loaded. Timeline data is not checked here.
            if(photobean == null || photobean.getAlbums() == null || photobean.getAlbums().isEmpty()){
                listHorizontal.setVisibility(View.GONE);
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(R.string.no_photos_content_available);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            if(isRefreshing){
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // The tag is read from the request's header_tag header; only tag 5 changes the UI, and
            // any other tag is ignored.
            int tag = Integer.parseInt(response.raw()
                    .request().header("header_tag"));
            switch (tag) {
                case 5:
                    // Unlike the throwable failure, this hides the list even when earlier data was
                    // shown.
                    listHorizontal.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getString(R.string.no_photos_content_available) );
                    break;
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);

            if(isRefreshing){
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }

            int tag = Integer.parseInt(response.raw()
                    .request().header("header_tag"));
            switch (tag) {
                case 5:
                    // The body is cast to CelebPhotoBean, and the result is kept so that later
                    // failures can check whether albums exist.
                    photobean = (CelebPhotoBean) response.body();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    listHorizontal.setLayoutManager(layoutManager);

                    // Either part is enough to show the list: for example, no albums and a
                    // timeline of 3 entries still shows it. Each success, including a refresh,
                    // replaces the adapter with a new one.
                    if((photobean.getAlbums() != null && !photobean.getAlbums().isEmpty()) ||
                            (photobean.getTimeline() != null && !photobean.getTimeline().isEmpty()) ) {
                        listHorizontal.setVisibility(View.VISIBLE);
                        noContentText.setVisibility(View.GONE);
                        photoGalleryAdapter = new PhotoGalleryAdapter(getBaseActivity(),
                                mListener, photobean.getAlbums(), photobean.getTimeline(), mCustomViewPager);
                        listHorizontal.setAdapter(photoGalleryAdapter);
                    }else {
                        listHorizontal.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getString(R.string.no_photos_content_available) );
                    }
                    break;
            }
        }
    };

    /**
     * Reads click details from the varargs by position; the layout of baseBeans differs between
     * album and image clicks.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position,
                                          ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                // Album clicks use index 0 for the shared view, 1 for the subcategory, 2 for the
                // total count and 5–7 for the description, profile and name. The celeb id comes
                // from AppController, not from the item.
                case ALBUM_CLICK:
                    isImageClick = false;
                    view = (View) baseBeans[0];
                    subCategoryId = (String) baseBeans[1];
                    totalCount = (String)  baseBeans[2];
                    celebId = AppController.getInstance().getCELEB_ID();
                    celebDesc =  (String) baseBeans[5];
                    celebProfile = (String) baseBeans[6];
                    celebName = (String) baseBeans[7];
                    // Opens when online with an isCeleb value that is not "0", or when
                    // isSubscribed is true even offline. Online with isCeleb "0" and not
                    // subscribed does nothing.
                    if ((Utilities.isInternetAvailable(getBaseActivity())
                            && AppPreference.getInstance(getBaseActivity()).getString("isCeleb") != null
                            && !AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0"))
                            || AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false))
                    {
                        getPhotoView(celebId, celebProfile,celebName, celebDesc, null, 0, view, totalCount, subCategoryId, true,
                                null, "0");
                    }
                    break;
                // Image clicks use index 1 for the content list and 2–4 for the count, month and
                // current count, and position selects the tapped entry in that list.
                case IMAGE_CLICK:
                    isImageClick = true;
                    pos = position;
                    view = (View) baseBeans[0];
                    count = (String) baseBeans[2];
                    month = (String) baseBeans[3];
                    currentCount = (String) baseBeans[4];
                    contentBeanList = (List<ContentBean>) baseBeans[1];
                    // Here an internet connection is required before the isCeleb/subscription
                    // check, so a subscribed user who is offline cannot open an image.
                    if (Utilities.isInternetAvailable(getBaseActivity()))
                    {
                        if(!AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0") ||
                                AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false)){
                            // Marks this open so the adapter is refreshed when the gallery returns
                            // RESULT_OK.
                            isContentClick = true;
                            getPhotoView(contentBeanList.get(position).getCelebId(), contentBeanList.get(position).getCelebImage(),
                                    contentBeanList.get(position).getCeleb_desc(),
                                    contentBeanList.get(position).getCelebName(), contentBeanList, position,
                                    view, count, null, false,month, currentCount);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // To get photo gallery view
    private View getFragmentView(String categoryId) {
        // A cached view skips inflation and initUI, so no new fetch starts for it.
        if (mStacks.containsKey(categoryId))
            return mStacks.get(categoryId);
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_photo_gallery, null);
        initUI(categoryView);
        mStacks.put(categoryId, categoryView);
        return categoryView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the map removed, a later onCreateView on this instance keeps the current mStacks
        // field instead of reading it again from the arguments.
        getArguments().remove("map");
    }

    /**
     * Opens the gallery when the stored isCeleb value is "1" or when the preference keyed by
     * celebId is "1"; when that keyed value is "3", suspended is called instead. Any other value
     * does nothing.
     */
    private void getPhotoView(String celebId ,String profile,String celebName,String celebDesc, List<ContentBean> contentBeanList,int position,
                              View view, String count, String subCategoryId, boolean isAlbum,
                              String month, String currentCount) {
        if(AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1")||
                (celebId != null && AppPreference.getInstance(AppController.getInstance()).getString(celebId)
                        .equals("1")))
        {
            Intent intent = new Intent(getBaseActivity(), PhotoGalleryActivity.class);
            // The tapped view becomes the shared element of the transition under the
            // transition_content name.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (Activity) getBaseActivity(), view,
                    getBaseActivity().getString(R.string.transition_content));
            Bundle bundle = new Bundle();

            bundle.putString("subCategoryId", subCategoryId);
            bundle.putString("totalCount", count);
            bundle.putString("categoryId", categoryId);
            bundle.putBoolean("is_album", isAlbum);
            bundle.putInt("position", position);
            bundle.putString("month", month);
            bundle.putString("currentCount", currentCount);

            // Album opens pass a null list, so the gallery gets a null contentList and uses
            // subCategoryId instead.
            bundle.putParcelableArrayList("contentList", (ArrayList<? extends Parcelable>) contentBeanList);
            intent.putExtras(bundle);
            // The result comes back to onActivityResult under BUZZ_UPDATE.
            startActivityForResult(intent, BUZZ_UPDATE, options.toBundle());

        }else if(AppPreference.getInstance(AppController.getInstance()).getString(celebId)
                .equals("3")){
            // Request code 1009 makes onActivityResult repeat the open after a RESULT_OK.
            suspended(celebId, profile, celebDesc, celebName, 1009);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album opens never set isContentClick, so returning from an album causes no adapter
        // refresh.
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == BUZZ_UPDATE) {
            if(isContentClick){
                isContentClick = false;
                photoGalleryAdapter.notifyDataSetChanged();
            }
        }else if (resultCode == AppCompatActivity.RESULT_OK && requestCode == ALBUM_SUBSCRIPTION) {
            // After this result, the saved album click is repeated 500 ms later on a Handler bound
            // to the calling thread's looper.
            isContentClick = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getPhotoView(celebId, celebProfile,celebName, celebDesc, null, 0, view, totalCount, subCategoryId, true,
                            null, "0");
                }
            }, 500);
        }else if (resultCode == AppCompatActivity.RESULT_OK && requestCode == IMAGE_SUBSCRIPTION) {
            // Same as the album case, but it repeats the saved image click using pos in
            // contentBeanList.
            isContentClick = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getPhotoView(contentBeanList.get(pos).getCelebId(), contentBeanList.get(pos).getCelebImage(),
                            contentBeanList.get(pos).getCeleb_desc(),
                            contentBeanList.get(pos).getCelebName(), contentBeanList, pos,
                            view, count, null, false,month, currentCount);
                }
            }, 500);
        }else if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 1009) {
            // The stored flag picks which saved click to repeat, so the fields from the last tap
            // decide what opens.
            if(isImageClick) {
                getPhotoView(contentBeanList.get(pos).getCelebId(), contentBeanList.get(pos).getCelebImage(),
                        contentBeanList.get(pos).getCeleb_desc(),
                        contentBeanList.get(pos).getCelebName(), contentBeanList, pos,
                        view, count, null, false, month, currentCount);
            }else {
                getPhotoView(celebId, celebProfile, celebName, celebDesc, null, 0, view, totalCount, subCategoryId, true,
                        null, "0");
            }
        }
    }
}
