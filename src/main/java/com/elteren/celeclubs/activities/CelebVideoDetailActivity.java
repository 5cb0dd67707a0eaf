/*
 * Shows one subcategory's videos in a four-column grid, or the live-event list when the
 * subcategory id is "-100", and lets the user upload, open, edit and delete items. Every request
 * goes to the one callback mApiResponseCallBack. It branches on the integer in the request's
 * header_tag header, and the case numbers are the request types the fetch methods pass first:
 * 19/18 for the first and next album pages, 44/67 for the first and next event pages, 61 for
 * delete and 68 for a new upload's metadata. The first-page cases build the adapter, and the
 * paging, delete and edit paths use it afterwards. Selections reported by the adapter through
 * mListener switch on deleteMode, and slideToShow and slideToHide move a bottom padding between
 * them.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CelebPhotoDetailAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.MetaDataBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CelebVideoDetailActivity extends MediaBaseActivity {
    /**
     * Request code for VideoDetailActivity opened by tapping an item; its result carries an edited
     * title and description for the item at selectedPos.
     */
    private static final int REQUEST_METADATA_CHANGE = 3000;
    /**
     * Request code for UploadPreviewActivity; its result carries the new content id that
     * getMetadataApi then fetches.
     */
    private static final int REQUEST_UPLOAD_VIDEO = 1004;
    /**
     * The adapter is built on this same list, so in-place changes (append on load-more, insert at
     * 0 on upload, removal on delete) show after notifyDataSetChanged; a first-page response
     * replaces the list and the adapter together.
     */
    private List<ContentBean> contentList;
    private CelebPhotoDetailAdapter celebVideoAdapter;
    private RecyclerView recyclerview;
    private String subCategoryId, title, contentId;
    private RobotoBoldButton deleteBtn;
    private RobotoRegularTextView uploadVideo;
    /**
     * Primary ids of the items selected for deletion, replaced by the adapter's own list on each
     * SELECT_CONTENT or DELETE_CLICK event.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * isUpdated is handed back to the caller in onBackPressed; isRefreshing hides the progress
     * dialog and blocks overlapping pulls; deleteMode blocks refresh while items are selected.
     */
    private boolean isUpdated = false, isRefreshing = false, deleteMode = false;
    /**
     * deleteBtnHt is the padding added in slideToShow and removed in slideToHide; currentCount is
     * the event paging offset, while album paging keeps its offset in the adapter.
     */
    private int deleteBtnHt, currentCount = 0;
    private RobotoRegularTextView tvNoContent;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Any local "update.album.data" broadcast reloads the first album page with offset "0",
     * whatever the subcategory mode.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAlbumData("0", 19);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celeb_photo_detail);
        // Registered here and unregistered in onDestroy, so broadcasts are received for the whole
        // activity lifetime, also while it is in the background.
        LocalBroadcastManager.getInstance(mThisActivity).registerReceiver(updateReceiver, new IntentFilter("update.album.data"));

        // initUI calls trim() on subCategoryId, so the launching intent is expected to supply it.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            subCategoryId = b.getString("subCategoryId");
            title = b.getString("title");
        }
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(updateReceiver);
    }

    private void initUI() {
        setToolBar(false, title, false, -1);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        deleteBtn = (RobotoBoldButton) findViewById(R.id.delete_btn);
        uploadVideo = (RobotoRegularTextView) findViewById(R.id.tv_upload);
        tvNoContent = (RobotoRegularTextView) findViewById(R.id.tv_no_content);
        uploadVideo.setText(R.string.upload_video_text);
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        deleteBtn.setOnClickListener(mClickListener);
        uploadVideo.setOnClickListener(mClickListener);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        // The id "-100" selects live-event mode: events load with type 44 and the upload entry is
        // hidden; any other id loads album data with type 19.
        if (subCategoryId.trim().equals("-100")) {
            getEventsData(44);
            uploadVideo.setVisibility(View.GONE);
        } else {
            getAlbumData("0", 19);
        }
    }

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only one refresh runs at a time. During a selection the spinner is stopped at once
            // and a toast is shown, so the selected ids still match the rows on screen. Events
            // mode resets currentCount to 0 to ask for the first page; album mode passes offset
            // "0" directly.
            if (!isRefreshing && !deleteMode) {
                isRefreshing = true;
                if (subCategoryId.trim().equals("-100")) {
                    currentCount = 0;
                    getEventsData(44);
                } else {
                    getAlbumData("0", 19);
                }
            } else {
                if (deleteMode) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(mThisActivity, R.string.refresh_during_delete, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_btn:
                    // When Utilities.isInternetAvailable returns false, neither delete nor upload
                    // goes further here.
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        // Deletion needs at least one selected id; an empty selection only shows a
                        // toast.
                        if (list == null || list.isEmpty()) {
                            Toast.makeText(mThisActivity, R.string.select_video_to_delete, Toast.LENGTH_SHORT).show();
                        } else {
                            getApi();
                        }
                    }
                    break;
                case R.id.tv_upload:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        getVideo();
                    }
                    break;
            }
        }
    };


    /**
     * Starts an album request at the given offset; reqType 19 rebuilds the grid and 18 appends a
     * page. The String parameter hides the int field currentCount, which is used only for events.
     * During pull-to-refresh the progress dialog is skipped because the spinner is already shown.
     */
    private void getAlbumData(String currentCount, int reqType) {
        if (!isRefreshing)
            Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postCelebCategoryData(reqType, "get_category_data",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                "1",
                subCategoryId,
                "1",
                "2",
                currentCount).enqueue(mApiResponseCallBack);
    }

    /**
     * The selection is sent as list.toString(), so ids "7" and "9" go out as "[7, 9]"; the reply
     * comes back under tag 61.
     */
    private void getApi() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postDeleteContentData(61,
                "delete_content",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                "1",
                "0",
                list.toString(),
                "2",
                subCategoryId).enqueue(mApiResponseCallBack);
    }

    /**
     * One callback for every request. Replies are told apart by the header_tag of the request they
     * answer, so a new request type needs a matching case in each method below.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);

            if (celebVideoAdapter != null)
                celebVideoAdapter.setLoaded();
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            if (contentList == null || contentList.isEmpty()) {
                recyclerview.setVisibility(View.GONE);
                tvNoContent.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 18:
                case 67:
                    if (celebVideoAdapter != null)
                        celebVideoAdapter.setLoaded();
                    break;
                case 19:
                case 44:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    if (contentList == null || contentList.isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                    }
                    break;
                case 61:
                    celebVideoAdapter.notifyDataSetChanged();
                    slideToHide();
                    break;
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 61:
                    isUpdated = true;
                    // Walks backwards so removing index i never shifts the indices still to visit.
                    // Each match is also dropped from list, and the loop stops once list is empty.
                    // Example: rows [a,b,c,d] with list [b,d]: i=3 removes d, i=2 keeps c, i=1
                    // removes b, i=0 breaks because list is empty.
                    for (int i = contentList.size() - 1; i >= 0; i--) {
                        if (list.contains(contentList.get(i).getPrimaryId()) && !list.isEmpty()) {
                            list.remove(contentList.get(i).getPrimaryId());
                            contentList.remove(i);
                        } else {
                            if (list.isEmpty()) {
                                break;
                            }
                        }
                    }
                    // Cleared here as well as in slideToHide, because the branch that finishes the
                    // screen never calls slideToHide.
                    deleteMode = false;
                    // if all the items are deleted in list then back pressed.
                    if (contentList.isEmpty()) {
                        onBackPressed();
                    } else {
                        celebVideoAdapter.notifyDataSetChanged();
                        slideToHide();
                    }
                    break;
                case 18:
                    // Next album page: the adapter's offset is updated even for an empty page, but
                    // rows are added and setLoaded is called only when the page has items.
                    AlbumBean albumData = ((AlbumBean) response.body());
                    celebVideoAdapter.updateCurrentCount(albumData.getCurrentCount());

                    List<ContentBean> albumDataList = albumData.getContentList();
                    if (albumDataList != null && !albumDataList.isEmpty()) {
                        contentList.addAll(albumDataList);
                        celebVideoAdapter.notifyDataSetChanged();
                        celebVideoAdapter.setLoaded();
                    }
                    break;
                case 68:
                    // Uploaded item: the response is given content type "2" and the id returned by
                    // the upload screen, then inserted at the top. If the album was empty and no
                    // adapter exists yet, the grid is built here with the list size as its total
                    // count.
                    ContentBean contentBean = ((ContentBean) response.body());
                    if (contentList == null)
                        contentList = new ArrayList<>();
                    contentBean.setContentType("2");
                    contentBean.setPrimaryId(contentId);
                    contentList.add(0, contentBean);
                    if (celebVideoAdapter == null) {
                        recyclerview.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                        recyclerview.setLayoutManager(new GridLayoutManager(mThisActivity, 4, GridLayoutManager.VERTICAL, false));
                        celebVideoAdapter = new CelebPhotoDetailAdapter(mThisActivity,
                                recyclerview, contentList, mListener, true, String.valueOf(contentList.size()));
                        recyclerview.setAdapter(celebVideoAdapter);
                        celebVideoAdapter.setOnLoadMoreListener(mLoadListener);
                    } else {
                        celebVideoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 19:
                    // First album page: a null body or empty list shows the empty-state text;
                    // otherwise contentList and a fresh adapter are replaced together, using the
                    // server's total and current counts.
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    AlbumBean albumBean = (AlbumBean) response.body();
                    if (albumBean == null || albumBean.getContentList() == null || albumBean.getContentList().isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                    } else {
                        recyclerview.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                        contentList = albumBean.getContentList();
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mThisActivity, 4, GridLayoutManager.VERTICAL, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebVideoAdapter = new CelebPhotoDetailAdapter(mThisActivity,
                                recyclerview, contentList, mListener, true, albumBean.getTotalCount());
                        celebVideoAdapter.updateCurrentCount(albumBean.getCurrentCount());
                        recyclerview.setAdapter(celebVideoAdapter);
                        celebVideoAdapter.setOnLoadMoreListener(mLoadListener);
                    }
                    break;
                case 67:
                    // Next event page: appends the rows, then takes current and total counts from
                    // the response; parseInt needs both to be numeric strings.
                    AlbumBean tempEventBean = (AlbumBean) response.body();
                    contentList.addAll(tempEventBean.getContentList());
                    currentCount = Integer.parseInt(tempEventBean.getCurrentCount());
                    celebVideoAdapter.updateTotalCount(Integer.parseInt(tempEventBean.getTotalCount()));
                    celebVideoAdapter.updateCurrentCount(tempEventBean.getCurrentCount());
                    celebVideoAdapter.notifyDataSetChanged();
                    celebVideoAdapter.setLoaded();
                    break;
                case 44:
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    AlbumBean eventBean = (AlbumBean) response.body();
                    // Empty events get their own no-live-events message instead of the layout's
                    // default text.
                    if (eventBean.getContentList() == null || eventBean.getContentList().isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        tvNoContent.setText(getString(R.string.no_live_events_content_available));
                    } else {
                        recyclerview.setVisibility(View.VISIBLE);
                        // This value is replaced by the server's current count a few lines below,
                        // and getEventsData sends that later value.
                        currentCount = eventBean.getContentList().size();
                        tvNoContent.setVisibility(View.GONE);
                        contentList = eventBean.getContentList();
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mThisActivity, 4, GridLayoutManager.VERTICAL, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebVideoAdapter = new CelebPhotoDetailAdapter(mThisActivity,
                                recyclerview, contentList, mListener, true, eventBean.getTotalCount());
                        currentCount = Integer.parseInt(eventBean.getCurrentCount());
                        celebVideoAdapter.updateCurrentCount(eventBean.getCurrentCount());
                        celebVideoAdapter.updateTotalCount(Integer.parseInt(eventBean.getTotalCount()));
                        recyclerview.setAdapter(celebVideoAdapter);
                        celebVideoAdapter.setOnLoadMoreListener(mLoadListener);
                    }
                    break;
            }
        }
    };

    /**
     * Index of the item last opened in VideoDetailActivity; the REQUEST_METADATA_CHANGE result
     * writes the edits back into contentList at this index.
     */
    int selectedPos = 0;
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case SELECT_CONTENT:
                    // The first selection enters delete mode (slide up, hide upload, show delete);
                    // later selections only replace list.
                    if (!deleteMode) {
                        slideToShow();
                        uploadVideo.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setOnClickListener(mClickListener);
                        deleteMode = true;
                    }
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case DELETE_CLICK:
                    // Disables pull-to-refresh and takes the adapter's current selection without
                    // changing the visible controls.
                    swipeRefreshLayout.setEnabled(false);
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case EXIT_DELETE:
                    slideToHide();
                    break;
                default:
                    ContentBean content = (ContentBean) baseBeans[0];
                    // The logged-in user's "firstName" preference is stored on the bean as its
                    // celeb name before the bean is passed to the detail screen.
                    content.setCelebName(AppPreference.getInstance(mThisActivity).getString("firstName"));
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        selectedPos = position;

                        Intent imageIntent = new Intent(mThisActivity, VideoDetailActivity.class);
                        ActivityOptionsCompat imageOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mThisActivity,
                                (View) baseBeans[1], mThisActivity.getString(R.string.transition_content));
                        imageIntent.putExtra("contentList", content);
                        imageIntent.putExtra("position", position);
                        imageIntent.putExtra("isContentManagement", "1");
                        startActivityForResult(imageIntent, REQUEST_METADATA_CHANGE, imageOptions.toBundle());
                        // Set as soon as the detail screen opens, before any edit result arrives,
                        // so the caller is told to update even if nothing changes.
                        isUpdated = true;
                    }
                    break;
            }
        }
    };

    /**
     * Grid and button each get their own Animation instance. Refresh is disabled right away, but
     * the bottom padding grows only when the button's animation ends, when its measured height is
     * read into deleteBtnHt.
     */
    public void slideToShow() {
        swipeRefreshLayout.setEnabled(false);
        Animation animation1 = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_up_10);
        Animation animation2 = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_up_10);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteBtnHt = deleteBtn.getHeight();
                swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(),
                        swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() + deleteBtnHt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        recyclerview.startAnimation(animation2);
        deleteBtn.startAnimation(animation1);
    }

    /**
     * Undoes slideToShow: re-enables refresh, shows upload again except in events mode, hides the
     * button and subtracts deleteBtnHt from the bottom padding. Calls must pair with slideToShow
     * for the padding to return to its start. It calls changeVariable on the adapter, so a grid
     * must exist first.
     */
    public void slideToHide() {
        Animation animation1 = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_down_10);
        recyclerview.startAnimation(animation1);
        swipeRefreshLayout.setEnabled(true);
        deleteBtn.startAnimation(AnimationUtils.loadAnimation(mThisActivity, R.anim.fade_out));
        if (subCategoryId.trim().equals("-100")) {
            uploadVideo.setVisibility(View.GONE);
        } else {
            uploadVideo.setVisibility(View.VISIBLE);
        }
        deleteBtn.setVisibility(View.GONE);
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(),
                swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);
        celebVideoAdapter.changeVariable();
        deleteMode = false;
    }

    /**
     * Events mode pages with type 67 and the currentCount field. Album mode pages with type 18 and
     * the offset stored in the adapter.
     */
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (subCategoryId.trim().equals("-100")) {
                getEventsData(67);
            } else {
                getAlbumData(celebVideoAdapter.getCurrentCount(), 18);
            }
        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isUpdated", isUpdated);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Passes the chosen file path, subcategory and content type "2" to UploadPreviewActivity; its
     * result returns as REQUEST_UPLOAD_VIDEO.
     */
    private void uploadVideo(String ImageUrl) {
        Intent intent = new Intent(mThisActivity, UploadPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", ImageUrl);
        bundle.putString("categoryId", subCategoryId);
        bundle.putString("contentType", "2");
        bundle.putString("title", getString(R.string.upload_video_text));
        bundle.putBoolean("isAlbum", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_UPLOAD_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // video picked from the gallery
                case 2002:
                    mCameraUri = intent.getData();
                    String galleryVideoUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, mCameraUri);
                    File file = new File(galleryVideoUrl);

                    // The "videoLimit" preference is in megabytes: "20" allows 20 * 1024 * 1024 =
                    // 20,971,520 bytes. A file that does not exist gets the same large-file toast.
                    if (file.exists() && file.length() <= (Long.parseLong(AppPreference.getInstance(mThisActivity).getString("videoLimit")) * 1024 * 1024)) {
                        uploadVideo(galleryVideoUrl);
                    } else {
                        Toast.makeText(mThisActivity, getString(R.string.large_file_msg), Toast.LENGTH_SHORT).show();
                    }

                    break;
                // video recorded with the camera
                case 2003:
                    // Reads mCameraUri instead of the result intent, so that field must already
                    // point at the recording; unlike the gallery path, no size check is made.
                    String cameraVideoUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, mCameraUri);
                    uploadVideo(cameraVideoUrl);

                    break;
                case REQUEST_UPLOAD_VIDEO:
                    // The id is kept in a field because the tag-68 reply uses it as the new item's
                    // primary id.
                    contentId = intent.getStringExtra("contentId");
                    getMetadataApi();
                    break;
                case REQUEST_METADATA_CHANGE:
                    String contentDesc = intent.getStringExtra("contentDesc");
                    String contentTitle = intent.getStringExtra("contentTitle");
                    ((MetaDataBean) contentList.get(selectedPos).getMetadata().get(0)).setDescription(contentDesc);
                    ((MetaDataBean) contentList.get(selectedPos).getMetadata().get(0)).setTitle(contentTitle);
                    celebVideoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Fetches metadata for contentId. The last argument is the user's own id when the "isCeleb"
     * preference is "1", and the app-wide celeb id otherwise. The reply is handled as tag 68.
     */
    private void getMetadataApi() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postContentMetadataData(68,
                "get_content_metadata",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                "1",
                "2",
                contentId,
                !AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? AppController.getInstance().getCELEB_ID() : AppPreference.getInstance(mThisActivity).getString("userId")).enqueue(mApiResponseCallBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean permissionGranted = true;
        // Only request code 1 is handled; other codes are ignored.
        switch (requestCode) {
            case 1:
                permissionAlert(grantResults, permissionGranted);
                break;
        }
    }

    /**
     * permissionGranted starts true and turns false if any result is not granted. An empty
     * grantResults array leaves it true, so selectVideo runs.
     */
    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            selectVideo();
        } else {
            Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests live events from the currentCount offset; 44 asks for a first page and 67 for the
     * next one. The progress dialog is skipped during a pull-to-refresh and for every load-more
     * (67).
     */
    void getEventsData(int reqType) {
        if (!isRefreshing && reqType != 67)
            Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postCelebStreamsData(reqType, "get_live_event_list",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                "14",
                "0",
                String.valueOf(currentCount),
                "1",
                AppPreference.getInstance(mThisActivity).getString("isCeleb"),
                AppController.getInstance().getCELEB_ID()).enqueue(mApiResponseCallBack);
    }
}
