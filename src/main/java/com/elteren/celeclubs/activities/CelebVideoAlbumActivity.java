/*
 * Shows a celebrity's video albums as a three-column grid and lets the user add or delete albums.
 * getApi sends a listing request tagged 13, and deleteCategories sends a delete request tagged 61.
 * Both share one callback, which branches on the integer in the request's header_tag header. A
 * fixed live-event entry is put at the front of every loaded list. Selecting items enters a delete
 * mode that shows a delete button. Confirming sends the selected ids, and a successful delete
 * trims them from the local list. Reloads also follow results from the upload and detail screens,
 * pull-to-refresh, and an "update.album.data" local broadcast.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CelebPhotoAlbumAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebGalleryBean;
import com.elteren.celeclubs.models.GalleryBean;
import com.elteren.celeclubs.models.LangDataBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class CelebVideoAlbumActivity extends MediaBaseActivity {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    private boolean isRefreshing = false;
    /**
     * Last listing response; the failure handlers check it for null to tell whether any grid has
     * been built yet.
     */
    private CelebGalleryBean videobean;
    /**
     * Albums shown by the adapter, with the live-event entry at index 0 after a successful load;
     * it is replaced on every load and trimmed in place after a delete.
     */
    private ArrayList<GalleryBean> categoryList;
    /**
     * True once the first item is selected; it keeps slideToShow from running again for later
     * selections.
     */
    private boolean deleteMode = false;
    private RobotoBoldButton deleteBtn;
    private CelebPhotoAlbumAdapter celebPhotoAdapter;
    /**
     * Ids of the selected albums, replaced from the adapter's callback data. It is sent as the
     * delete payload, and ids are removed from it as matches are found.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Delete button height, measured when the show animation ends, so the bottom padding added in
     * slideToShow can be taken off again in slideToHide.
     */
    private int deleteBtnHt;
    /**
     * Set to the clicked album's position when an album is opened.
     */
    int pos;
    static final private int REQUEST_CREATE_ALBUM = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so broadcasts reload the
        // list only while this activity exists.
        LocalBroadcastManager.getInstance(mThisActivity).registerReceiver(updateReceiver, new IntentFilter("update.album.data"));
        setContentView(R.layout.activity_celeb_photo_album);
        setToolBar(false, getString(R.string.video_text), false, -1);
        initUI();
    }

    static final private int DELETE_RESULT = 1001;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(updateReceiver);
    }

    /**
     * Initialize the views
     */
    private void initUI() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        deleteBtn = (RobotoBoldButton) findViewById(R.id.delete_btn);

        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        RobotoRegularTextView tvNoContent = (RobotoRegularTextView) findViewById(R.id.tv_no_content);
        if (tvNoContent != null) {
            tvNoContent.setVisibility(View.GONE);
        }

        // Starts the first load; the grid and adapter are built in the callback, not here.
        getApi();

    }

    /**
     * Attached to the delete button only when delete mode starts. It passes the adapter's album
     * and content selection counts to the confirmation dialog.
     */
    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_btn:
                    ShowAlertDialog(celebPhotoAdapter.getAlbumDeleteCount(), celebPhotoAdapter.getContentDeleteCount());
                    break;


            }
        }

    };

    /**
     * Shows alert dialog
     *
     * @param albumCount
     * @param contentCount
     */
    private void ShowAlertDialog(int albumCount, int contentCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
        String msg;
        // A stored langId of "2" picks the alternate message strings. For example, with 2 albums
        // and 5 items, the default text is msg_1 + " 2 " + msg_2 + " 5 " + msg_4.
        if (AppPreference.getInstance(mThisActivity).getString("langId").trim().equals("2"))
            msg = getString(R.string.album_delete_msg_5) + " " + albumCount + " " + getString(R.string.album_delete_msg_7) + " " + contentCount + " " + getString(R.string.album_delete_msg_8);
        else
            msg = getString(R.string.album_delete_msg_1) + " " + albumCount + " " + getString(R.string.album_delete_msg_2) + " " + contentCount + " " + getString(R.string.album_delete_msg_4);

        // The dialog is not cancelable, so it closes only through Cancel, which does nothing, or
        // OK, which sends the delete request.
        builder.setMessage(msg).setCancelable(false).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

            }
        }).setPositiveButton(getString(R.string.ok_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                deleteCategories();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Fonts are applied after show(), because the dialog's views exist only then; each lookup
        // is null-checked since a view may be absent.
        if (alert.getWindow() != null) {
            TextView textView = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
            Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
            Button button3 = (Button) alert.getWindow().findViewById(android.R.id.button3);
            if (textView != null)
                textView.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));

            if (alertTitle != null)
                alertTitle.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));

            if (button1 != null)
                button1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));

            if (button2 != null)
                button2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));

            if (button3 != null)
                button3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));

        }

    }

    /**
     * Delete Categories
     */
    private void deleteCategories() {
        // list.toString() uses ArrayList formatting, so ids 7 and 9 are sent as "[7, 9]"; the
        // callback finds this response by tag 61.
        Call call = ApiClient.getRetrofitClient(false, false).postDeleteCategoryData(61, "delete_category", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), "1", "0", list.toString());
        call.enqueue(mApiResponseCallBack);

    }

    /**
     * Get api to fetch categories
     */
    private void getApi() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the progress
        // dialog is skipped.
        if (!isRefreshing)
            Utilities.showProgress(mThisActivity);
        Call call = ApiClient.getRetrofitClient(false, false).postCelebGalleryData(13, "get_content_category", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), "1", AppPreference.getInstance(mThisActivity).getString("userId"), "0", "0", "2");
        call.enqueue(mApiResponseCallBack);
    }


    /**
     * To create new video album
     */
    private void createAlbum(String fileUrl) {
        Intent intent = new Intent(mThisActivity, UploadPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", fileUrl);
        bundle.putString("title", getString(R.string.add_video_album));
        bundle.putString("contentType", "2");//2:represents mediaType video
        bundle.putBoolean("isAlbum", true);
        intent.putExtras(bundle);
        // The result comes back as REQUEST_CREATE_ALBUM and triggers a reload.
        startActivityForResult(intent, REQUEST_CREATE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The detail screen reports whether anything changed, and the list is reloaded
                // only when isUpdated is true.
                case DELETE_RESULT:
                    boolean isUpdated = data.getBooleanExtra("isUpdated", false);
                    if (isUpdated) {
                        getApi();
                    }

                    break;
                case REQUEST_CREATE_ALBUM:
                    getApi();
                    break;
                // Result 2002 carries the chosen video's URI in data, which is stored in
                // mCameraUri before its file path is resolved.
                case 2002:
                    mCameraUri = data.getData();
                    String galleryVideoUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, mCameraUri);
                    // videoLimit must be a decimal string or parseLong throws. For example, "20"
                    // allows files up to 20 * 1024 * 1024 = 20,971,520 bytes; a missing or larger
                    // file only shows a toast.
                    File file = new File(galleryVideoUrl);
                    // videoLimit is stored in megabytes
                    if (file.exists() && file.length() <= Long.parseLong(AppPreference.getInstance(mThisActivity).getString("videoLimit")) * 1024 * 1024)
                        createAlbum(galleryVideoUrl);
                    else
                        Toast.makeText(mThisActivity, getString(R.string.large_file_msg), Toast.LENGTH_SHORT).show();
                    break;
                case 2003:
                    // Reads mCameraUri instead of data, so that field must already hold the
                    // capture location when this result arrives. No size check is made on this
                    // path.
                    String cameraVideoUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, mCameraUri);
                    createAlbum(cameraVideoUrl);

                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        boolean flag = true;
        // Only request code 1 is handled; results for other codes are dropped.
        if (requestCode == 1) {
            permissionAlert(grantResults, flag);
        }
    }

    /**
     * Opens the video picker if every permission was granted
     */
    private void permissionAlert(int[] grantResults, boolean flag) {
        // Any single denied permission makes the outcome false. An empty results array leaves flag
        // true, and the picker opens.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                flag = false;

            }
        }
        if (flag)
            selectVideo();
        else
            Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
    }

    /*
     * Reloads the album listing when an "update.album.data" broadcast arrives
     * */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getApi();

        }
    };
    /**
     * Receives adapter events; data[0] and data[1] carry event-specific values and are cast
     * according to the event.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... data) {
            switch (button) {
                // The first selection slides in the delete button and wires its click; later
                // selections only refresh the selected-id list.
                case SELECT_CONTENT:
                    if (!deleteMode) {
                        slideToShow();

                        deleteBtn.setVisibility(View.VISIBLE);

                        deleteBtn.setOnClickListener(mClick);
                        deleteMode = true;
                    }
                    // data[1] is taken as the adapter's current list of selected ids and replaces
                    // this activity's copy.
                    list = (ArrayList<String>) data[1];
                    break;
                case DELETE_CLICK:
                    // Disables pull-to-refresh so a reload cannot replace categoryList while items
                    // are selected.
                    swipeRefreshLayout.setEnabled(false);
                    list = (ArrayList<String>) data[1];

                    break;

                case EXIT_DELETE:

                    slideToHide();
                    break;
                case ALBUM_CLICK:
                    // data[1] is the album id and data[0] is the tapped view used for the
                    // shared-element transition.
                    String subCategoryId = (String) data[1];
                    pos = position;
                    Intent mIntent = new Intent(mThisActivity, CelebVideoDetailActivity.class);
                    ActivityOptionsCompat mOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mThisActivity, (View) data[0], mThisActivity.getString(R.string.transition_content));
                    Bundle b = new Bundle();
                    b.putString("subCategoryId", subCategoryId);
                    // The title is the first entry of the album's names list, so every album needs
                    // at least one name.
                    b.putString("title", categoryList.get(position).getNames().get(0).getName());
                    mIntent.putExtras(b);
                    startActivityForResult(mIntent, DELETE_RESULT, mOptions.toBundle());


                    break;
                case ADD_ALBUM:

                    // Without a connection the tap is ignored and no message is shown.
                    if (Utilities.isInternetAvailable(mThisActivity))
                        getVideo();

                    break;


            }
        }
    };
    /**
     * Sets up the refresh
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The flag keeps getApi from showing the progress dialog, and the callbacks clear it
            // and stop the spinner.
            isRefreshing = true;

            getApi();
        }
    };

    /**
     * Callback from the server
     */
    ApiResponseCallBack<BaseBean> mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Response<BaseBean> response) {

            super.onFailure(response);
            // Server-side failures are routed by the request's header_tag, which must parse as an
            // integer.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 13:

                    // Stops the swipe spinner if this load came from a pull-to-refresh.
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    // Builds the grid only when nothing has been loaded, so a failed refresh keeps
                    // the albums already on screen.
                    if (videobean == null || categoryList == null || categoryList.isEmpty()) {
                        videobean = new CelebGalleryBean();
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mThisActivity, 3, GridLayoutManager.VERTICAL, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebPhotoAdapter = new CelebPhotoAlbumAdapter(mThisActivity, categoryList, mListener);
                        recyclerview.setAdapter(celebPhotoAdapter);
                    }
                    break;
                case 61:

                    // A failed delete keeps every album and leaves delete mode through
                    // slideToHide.
                    celebPhotoAdapter.notifyDataSetChanged();
                    slideToHide();
                    break;

            }


        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 13:
                    videobean = (CelebGalleryBean) response.body();
                    // A missing category list becomes an empty one, so the live-event entry is
                    // always inserted and the grid is always rebuilt.
                    categoryList = videobean.getCategory();
                    if (categoryList == null)
                        categoryList = new ArrayList<>();
                    //for hard coded album liveEvent
                    categoryList.add(0, getLiveEventBean());


                    if (categoryList != null && !categoryList.isEmpty()) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mThisActivity, 3, GridLayoutManager.VERTICAL, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebPhotoAdapter = new CelebPhotoAlbumAdapter(mThisActivity, categoryList, mListener);

                        recyclerview.setAdapter(celebPhotoAdapter);

                    }


                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    break;

                case 61:
                    // Walks backwards so removing by index does not shift entries not yet visited.
                    // For ids [-100, 7, 9, 12] and list [9], it skips 12, removes 9 from both
                    // lists, then stops at 7 because list is empty, leaving [-100, 7, 12].
                    for (int i = categoryList.size() - 1; i >= 0; i--) {
                        if (list.contains(categoryList.get(i).getId()) && !list.isEmpty()) {
                            list.remove(categoryList.get(i).getId());
                            categoryList.remove(i);
                        } else if (list.isEmpty())
                            break;

                    }

                    deleteMode = false;
                    // If nothing is left, the grid is hidden instead of being redrawn; both
                    // branches leave delete mode.
                    if (categoryList.isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        slideToHide();
                    } else {
                        celebPhotoAdapter.notifyDataSetChanged();
                        slideToHide();
                    }
                    break;

            }

        }

        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // Same rule as the tagged failure: an empty grid is set up only if no albums were
            // loaded before.
            if (videobean == null || categoryList == null || categoryList.isEmpty()) {
                videobean = new CelebGalleryBean();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mThisActivity, 3, GridLayoutManager.VERTICAL, false);
                recyclerview.setLayoutManager(gridLayoutManager);
                celebPhotoAdapter = new CelebPhotoAlbumAdapter(mThisActivity, categoryList, mListener);
                recyclerview.setAdapter(celebPhotoAdapter);
            }
        }
    };

    /**
     * To create dummy live event album
     */
    GalleryBean getLiveEventBean() {
        GalleryBean videoBean = new GalleryBean();
        videoBean.setCount("");
        // The id "-100" and is_fixed "1" mark this entry in the list. Its one name uses the
        // current langId and the live-event string.
        videoBean.setId("-100");
        videoBean.setImage_url("");
        videoBean.setIs_fixed("1");
        LangDataBean name = new LangDataBean();
        ArrayList<LangDataBean> list = new ArrayList<>(1);

        name.setLang_id(AppPreference.getInstance(mThisActivity).getString("langId"));
        name.setName(getString(R.string.live_event_album));
        list.add(name);

        videoBean.setNames(list);
        return videoBean;


    }

    /**
     * Enters delete mode visually: it turns off pull-to-refresh and slides the grid and the button
     * up.
     */
    public void slideToShow() {
        swipeRefreshLayout.setEnabled(false);

        Animation slideUp = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_up_10);
        Animation slideUp2 = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_up_10);

        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The button's height is read after its animation, when it is visible and laid
                // out. It is then added to the bottom padding so the grid's last row stays above
                // the button.
                deleteBtnHt = deleteBtn.getHeight();
                swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() + deleteBtnHt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        recyclerview.startAnimation(slideUp2);
        deleteBtn.startAnimation(slideUp);

    }

    /**
     * Leaves delete mode: it turns pull-to-refresh back on and animates the button out. It also
     * resets the adapter and clears deleteMode.
     */
    public void slideToHide() {
        swipeRefreshLayout.setEnabled(true);

        Animation slideDown = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_down_10);
        recyclerview.startAnimation(slideDown);
        Animation fadeOut = AnimationUtils.loadAnimation(mThisActivity, R.anim.fade_out);

        deleteBtn.startAnimation(fadeOut);
        deleteBtn.setVisibility(View.GONE);

        // Subtracts the height stored by slideToShow. For a 120-pixel button, padding goes 0 to
        // 120 and back to 0. If the show animation never finished, deleteBtnHt is 0 and the
        // padding does not change.
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);
        celebPhotoAdapter.changeVariable();
        deleteMode = false;

    }

}
