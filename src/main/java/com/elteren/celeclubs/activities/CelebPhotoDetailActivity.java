/*
 * Shows the photos of one subcategory in a four-column grid loaded page by page from the server,
 * and lets the user upload a cropped picture, select photos for deletion and edit a photo's title
 * and description. Requests leave through getAlbumData (type 19 reloads from offset "0", type 18
 * fetches the next page) and getApi (type 61 deletes). A single callback handles all of them by
 * switching on the tag read from the request's "header_tag" header. The callback and the listeners
 * share contentList, the adapter, the selected-id list and the deleteMode and isRefreshing flags.
 * A local broadcast also triggers a reload, and onBackPressed reports to the caller whether
 * anything changed.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.elteren.celeclubs.widgets.Cropper.CropImage;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CelebPhotoDetailActivity extends MediaBaseActivity {
    /**
     * Request codes for the two child activities whose results onActivityResult handles; the codes
     * 1002, 1003 and 203 are also handled there and lead into cropping and upload.
     */
    private static final int REQUEST_METADATA_CHANGE = 3000;
    private static final int REQUEST_UPLOAD_IMAGE = 1004;
    private RecyclerView recyclerview;
    private CelebPhotoDetailAdapter celebPhotoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RobotoBoldButton deleteBtn;
    private RobotoRegularTextView uploadPic, tvNoContent;
    private String subCategoryId, title;
    private int deleteBtnHt;
    private List<ContentBean> contentList;
    /**
     * Primary ids of the selected photos; it is replaced by the adapter's list on each selection
     * callback, sent to the server as its toString form, and emptied as matches are removed after
     * a successful delete.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Set after a successful delete or upload and handed back to the caller in onBackPressed.
     */
    private boolean isUpdated = false;
    /**
     * Grid position of the photo opened for editing; the metadata result is written back to
     * contentList at this index.
     */
    int selectedPos;
    /**
     * True while a swipe refresh is in flight; it blocks a second refresh and makes getAlbumData
     * skip the progress dialog.
     */
    private boolean isRefreshing = false;
    private boolean deleteMode = false;

    /**
     * Any local broadcast with the action "update.album.data" reloads the album from offset "0" as
     * a type-19 request, which replaces both the list and the adapter.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAlbumData("0", 19);
        }
    };

    // OnRefreshListener interface for Swiperefersh Layout
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A reload builds a new adapter, so during delete mode the spinner is cancelled and a
            // toast shown instead of reloading. A refresh already in progress is ignored.
            if (!isRefreshing && !deleteMode) {
                isRefreshing = true;
                getAlbumData("0", 19);
            } else if (deleteMode) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mThisActivity, R.string.refresh_during_delete, Toast.LENGTH_SHORT).show();
            }
        }
    };
    // click listener for the delete and upload views
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_btn:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        // The delete request is sent only when at least one id is selected;
                        // nothing happens without a connection.
                        if(list != null && !list.isEmpty())
                            getApi();
                        else
                            Toast.makeText(mThisActivity, R.string.select_photo_to_delete, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_upload:
                    // Starts image picking; the result continues in onActivityResult through the
                    // 1002, 1003 and 203 cases into uploadImage.
                    if (Utilities.isInternetAvailable(mThisActivity))
                        getImage(getString(R.string.select_image_text));

                    break;
            }
        }
    };

    // api response call back
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);

            // On a transport failure, the adapter's loading flag is released so a later scroll can
            // ask for the next page again, the refresh spinner is stopped, and the empty text is
            // shown if nothing has been loaded yet.
            if (celebPhotoAdapter != null)
                celebPhotoAdapter.setLoaded();
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            if(contentList == null || contentList.isEmpty()) {
                recyclerview.setVisibility(View.GONE);
                tvNoContent.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // On a server-side failure, the tag decides what to undo; contentList is never changed
            // here.
            int tag = Integer.parseInt(response.raw().request().header("header_tag"));

            switch (tag) {
                // A failed next-page fetch only releases the adapter's loading flag so paging can
                // be retried.
                case 18:
                    if (celebPhotoAdapter != null)
                        celebPhotoAdapter.setLoaded();
                    break;
                // A failed first load or reload stops the spinner and shows the no-content text
                // when the grid holds nothing.
                case 19:
                    // For handling the no content
                    if (contentList == null || contentList.isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                    }

                    if (isRefreshing) {
                        isRefreshing = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (contentList == null || contentList.isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                    }
                    break;
                // A failed delete leaves contentList untouched and takes the screen out of delete
                // mode through slideToHide.
                case 61:
                    celebPhotoAdapter.notifyDataSetChanged();
                    slideToHide();
                    break;
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The refresh spinner is stopped whatever the tag is.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            int tag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (tag) {
                // The next page is appended to contentList, and the server's current count is
                // stored in the adapter. For example, a reported count of 20 makes the next
                // onLoadMore send 20 as currentCount.
                case 18:
                    List<ContentBean> albumDataList;
                    AlbumBean albumData = (AlbumBean) response.body();
                    celebPhotoAdapter.updateCurrentCount(albumData.getCurrentCount());
                    albumDataList = albumData.getContentList();
                    contentList.addAll(albumDataList);
                    celebPhotoAdapter.notifyDataSetChanged();
                    celebPhotoAdapter.setLoaded();
                    break;
                // An empty response shows the no-content text and keeps the old contentList.
                // Otherwise a fresh layout manager and adapter are built with the server's total
                // count, which discards any previous adapter state.
                case 19:
                    AlbumBean albumBean = (AlbumBean) response.body();
                    if (albumBean.getContentList() == null || albumBean.getContentList().isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                    } else {
                        recyclerview.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                        contentList = albumBean.getContentList();
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mThisActivity, 4, GridLayoutManager.VERTICAL, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebPhotoAdapter = new CelebPhotoDetailAdapter(mThisActivity, recyclerview, albumBean.getContentList(), mListener, false, albumBean.getTotalCount());
                        celebPhotoAdapter.updateCurrentCount(albumBean.getCurrentCount());
                        recyclerview.setAdapter(celebPhotoAdapter);
                        celebPhotoAdapter.setOnLoadMoreListener(mLoadListener);
                    }
                    break;
                // The loop walks backwards so that removing index i never shifts an item it has
                // not yet visited, and it stops once every selected id is found. With ids
                // [a,b,c,d] and list [b,d]: i=3 removes d, i=2 keeps c, i=1 removes b, and i=0
                // breaks on the empty list.
                case 61:
                    isUpdated = true;
                    for (int i = contentList.size() - 1; i >= 0; i--)
                        if (list.contains(contentList.get(i).getPrimaryId()) && !list.isEmpty()) {
                            list.remove(contentList.get(i).getPrimaryId());
                            contentList.remove(i);
                        } else if (list.isEmpty())
                            break;
                    deleteMode = false;
                    // When the last photo has been deleted, the activity closes and returns
                    // isUpdated as true.
                    if (contentList.isEmpty()) {
                        onBackPressed();
                    } else {
                        celebPhotoAdapter.notifyDataSetChanged();
                        slideToHide();
                    }
                    break;

            }
        }
    };
    // handles selecting, deleting and opening photos of the list
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {

        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                // The first selection enters delete mode by sliding in the delete button in place
                // of the upload text. Later selections only take over the adapter's current id
                // list.
                case SELECT_CONTENT:
                    if (!deleteMode) {
                        slideToShow();
                        uploadPic.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setOnClickListener(mClickListener);
                        deleteMode = true;

                    }
                    // baseBeans[1] must be the ArrayList<String> of selected primary ids, or this
                    // cast fails.
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case DELETE_CLICK:
                    // Pull-to-refresh stays disabled until slideToHide enables it again.
                    swipeRefreshLayout.setEnabled(false);
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case CONTENT_CLICK:

                    // Here baseBeans[0] is the tapped ContentBean and baseBeans[1] is its view,
                    // used as the shared element of the scene transition. The creator name is
                    // overwritten with the stored first name before the bean is passed on.
                    selectedPos = position;
                    // update album creator name
                    ContentBean content = (ContentBean) baseBeans[0];
                    content.setCelebName(AppPreference.getInstance(mThisActivity).getString("firstName"));

                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent imageIntent = new Intent(mThisActivity, PhotoDetailActivity.class);
                        ActivityOptionsCompat imageOptions = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((Activity) mThisActivity, (View) baseBeans[1], mThisActivity.getString(R.string.transition_content));
                        imageIntent.putExtra("contentList", content);
                        imageIntent.putExtra("position", position);
                        imageIntent.putExtra("isEditRequired", true);
                        imageIntent.putExtra("isContentManagement", "1");
                        // The edited title and description come back under REQUEST_METADATA_CHANGE
                        // and are applied at selectedPos.
                        startActivityForResult(imageIntent, REQUEST_METADATA_CHANGE, imageOptions.toBundle());
                    }
                    break;
                case EXIT_DELETE:
                    // Leaving delete mode goes through the same reset as a finished delete.
                    slideToHide();
                    break;
            }
        }
    };
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Requests the next page as type 18, starting from the count the adapter last
            // received.
            getAlbumData(celebPhotoAdapter.getCurrentCount(), 18);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load and unregistered in onDestroy, so the receiver lives
        // exactly as long as the activity.
        LocalBroadcastManager.getInstance(mThisActivity).registerReceiver(updateReceiver,
                new IntentFilter("update.album.data"));

        setContentView(R.layout.activity_celeb_photo_detail);
        // The extras are optional; without them subCategoryId and title stay null and are passed
        // on as they are.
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

    // UI method for  initialization
    private void initUI() {
        setToolBar(false, title, false, -1);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        deleteBtn = findViewById(R.id.delete_btn);
        uploadPic = findViewById(R.id.tv_upload);
        tvNoContent = findViewById(R.id.tv_no_content);
        uploadPic.setText(R.string.upload_picture);


        recyclerview = findViewById(R.id.recycler_view);

        uploadPic.setOnClickListener(mClickListener);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        // Initial load as type 19 from offset "0"; paging through mLoadListener starts only after
        // this response creates the adapter.
        getAlbumData("0", 19);
    }

    // Api for get album data
    private void getAlbumData(String currentCount, int requestType) {
        // During a swipe refresh, the layout's own spinner shows progress instead of the dialog.
        if(!isRefreshing)
            Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).
                postCelebCategoryData(requestType, "get_category_data",
                        AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                        "1", subCategoryId, "1", "1", currentCount).
                enqueue(mApiResponseCallBack);
    }

    // Api for delete event
    private void getApi() {
        // The selected ids go to the server as ArrayList.toString output; for example, ids 12 and
        // 15 are sent as "[12, 15]".
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false)
                .postDeleteContentData(61,
                        "delete_content",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                        "1", "0", list.toString(), "1", subCategoryId)
                .enqueue(mApiResponseCallBack);
    }

    // slideToShow method for screen transition animation
    public void slideToShow() {
        // Disables refresh for the whole of delete mode. The bottom padding grows only when the
        // animation ends, when the button's height is read; that height is stored in deleteBtnHt
        // so slideToHide can subtract the same amount.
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

    // slideToHide method for screen transition animation
    public void slideToHide() {
        // Removes the deleteBtnHt padding that slideToShow added; until a show animation has
        // ended, deleteBtnHt is 0 and the padding does not change.
        swipeRefreshLayout.setEnabled(true);
        Animation animation1 = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_down_10);
        recyclerview.startAnimation(animation1);
        deleteBtn.startAnimation(AnimationUtils.loadAnimation(mThisActivity, R.anim.fade_out));
        uploadPic.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(),
                swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);
        celebPhotoAdapter.changeVariable();
        // deleteMode is cleared here, so every exit path from delete mode that calls this method
        // reopens refresh and selection.
        deleteMode = false;
    }

    // Overriden method of performing Back press
    @Override
    public void onBackPressed() {
        // Every back press returns RESULT_OK, so the caller must read isUpdated to learn whether
        // the album changed.
        Intent intent = new Intent();
        intent.putExtra("isUpdated", isUpdated);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // method to upload image
    private void uploadImage(String ImageUrl, int orientation) {
        // Hands the cropped file path, the subcategory and the rotation angle as a string to the
        // upload screen; its completion returns under REQUEST_UPLOAD_IMAGE.
        Intent intent = new Intent(mThisActivity, UploadPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", ImageUrl);
        bundle.putString("categoryId", subCategoryId);
        bundle.putString("contentType", "1");
        bundle.putString("title", getString(R.string.upload_picture));
        bundle.putBoolean("isAlbum", false);
        bundle.putString("orientation", String.valueOf(orientation));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_UPLOAD_IMAGE);
    }

    // method to handle the onActivityResult method after retreiving the image path
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // Stores the returned URI in the inherited mCameraUri field before cropping
                    // it.
                    mCameraUri = intent.getData();
                    CropImage.activity(mCameraUri).setAllowRotation(true).setAllowCounterRotation(false)
                            .setAllowCancelling(true).setAllowFlipping(false).start(this);
                    break;
                case 1003:
                    // Crops the image at the existing mCameraUri without reading the intent, so
                    // that field must already point at the captured image.
                    CropImage.activity(mCameraUri).setAllowRotation(true).setAllowCounterRotation(false)
                            .setAllowCancelling(true).setAllowFlipping(false).start(this);
                    break;
                case 203:
                    // The crop result is turned into a file path and an orientation angle before
                    // the upload screen is opened.
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    Uri resultUri = result.getUri();
                    String galleryImageUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, resultUri);
                    uploadImage(galleryImageUrl, Utilities.getOrientationAngle(mThisActivity, resultUri));
                    break;
                case REQUEST_UPLOAD_IMAGE:
                    // A finished upload marks the album changed and reloads it from the start.
                    isUpdated = true;
                    getAlbumData("0", 19);
                    break;
                case REQUEST_METADATA_CHANGE:
                    String contentDesc = intent.getStringExtra("contentDesc");
                    String contentTitle = intent.getStringExtra("contentTitle");
                    ((MetaDataBean) contentList.get(selectedPos).getMetadata().get(0)).setDescription(contentDesc);
                    ((MetaDataBean) contentList.get(selectedPos).getMetadata().get(0)).setTitle(contentTitle);
                    celebPhotoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    //    Overriden method to handle the permissions result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        boolean permissionGranted = true;
        // Only request code 1 is handled; permissionGranted starts true and can only be cleared by
        // permissionAlert.
        if (requestCode == 1) {
            permissionAlert(grantResults, permissionGranted);
        }
    }

    // permissionAlert method to warn in case of permission not granted
    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        // A single denied permission blocks image selection. An empty grantResults array leaves
        // the flag true and goes on to selectImage.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        // Check if permission is not granted then show alert
        if (permissionGranted) {
            selectImage(getString(R.string.select_image_text));
        } else {
            Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

}
