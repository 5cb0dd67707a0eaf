/*
 * Shows video albums in a three-column grid loaded from the gallery endpoint, always headed by a
 * fixed live event entry that is built locally. The first load, pull-to-refresh, the update
 * broadcast and returning screens all lead to getApi. Its response and the delete response come
 * back through one shared callback, which branches on the request tag 13 or 61. Selecting items in
 * the adapter turns on a delete mode that slides in a delete button. Confirming the dialog sends
 * the collected ids, and a successful reply removes them from categoryList in place. Picking or
 * recording a video opens an upload preview, and its result triggers another reload.
 */
package com.elteren.celeclubs.fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.CelebVideoDetailActivity;
import com.elteren.celeclubs.activities.UploadPreviewActivity;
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

public class CelebVideoAlbumFragment extends MediaBaseFragment {

    /**
     * Height of the delete button, measured when it finishes sliding in. It is added to the
     * refresh layout's bottom padding and later subtracted again, so the grid's last row is not
     * hidden behind the button.
     */
    private int deleteBtnHt;
    private RobotoBoldButton deleteBtn;
    /**
     * isRefreshing is true only while a pull-to-refresh request is running, so the progress dialog
     * is skipped and the spinner is stopped on reply; deleteMode tells whether the delete button
     * is already shown.
     */
    private boolean isRefreshing = false, deleteMode = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RobotoRegularTextView tvNoContent;
    private RecyclerView recyclerview;
    private CelebPhotoAlbumAdapter celebPhotoAdapter;
    private CelebGalleryBean videobean;
    private ArrayList<GalleryBean> categoryList;
    /**
     * Ids of the albums selected for deletion. The adapter's selection replaces it on each
     * SELECT_CONTENT or DELETE_CLICK, and ids are removed from it as a successful delete removes
     * the matching rows.
     */
    private ArrayList<String> list = new ArrayList<>();
    int pos;
    Context ctx;
    /**
     * Request code for the album detail screen; its result asks for a reload when the detail
     * screen reports a change.
     */
    private static final int DELETE_RESULT = 1001;
    private static final int REQUEST_CREATE_ALBUM = 1004;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the fragment rather than its view; any "update.album.data" broadcast reloads the list.
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(updateReceiver, new IntentFilter("update.album.data"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_celeb_photo_album, container, false);
        setToolBar(v, getString(R.string.video_text), false);
        initUI(v);
        return v;
    }

    private void initUI(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) v.findViewById(R.id.recycler_view);
        tvNoContent = (RobotoRegularTextView) v.findViewById(R.id.tv_no_content);
        deleteBtn = (RobotoBoldButton) v.findViewById(R.id.delete_btn);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        tvNoContent.setVisibility(View.GONE);
        // ctx must be set before getApi runs, because the request reads preferences and shows
        // progress through it.
        ctx = getContext();
        getApi();
    }

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reload uses the progress dialog, since isRefreshing stays false on this
            // path.
            getApi();
        }
    };

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The flag is set before getApi so the swipe spinner takes the place of the progress
            // dialog and is stopped when the reply arrives.
            isRefreshing = true;
            getApi();
        }
    };

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable throwable) {
            super.onFailure(call, throwable);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            if (videobean == null || categoryList == null || categoryList.isEmpty()) {
                tvNoContent.setVisibility(View.GONE);
                videobean = new CelebGalleryBean();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3, 1, false);
                recyclerview.setLayoutManager(gridLayoutManager);
                celebPhotoAdapter = new CelebPhotoAlbumAdapter(ctx, categoryList, mListener);
                recyclerview.setAdapter(celebPhotoAdapter);
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // The tag read back from the request header matches the first argument given in getApi
            // (13) or deleteCategories (61), so one callback can serve both requests.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 13: {
                    if (isRefreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    if (videobean == null || categoryList == null || categoryList.isEmpty()) {
                        tvNoContent.setVisibility(View.GONE);
                        videobean = new CelebGalleryBean();
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3, 1, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebPhotoAdapter = new CelebPhotoAlbumAdapter(ctx, categoryList, mListener);
                        recyclerview.setAdapter(celebPhotoAdapter);
                    }
                    break;
                }

                // A rejected delete keeps every row: the adapter is redrawn and delete mode is
                // closed.
                case 61: {
                    celebPhotoAdapter.notifyDataSetChanged();
                    slideToHide();
                    break;
                }

            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Both tags stop the pull-to-refresh spinner before branching.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {

                case 13: {
                    // The cast assumes that tag 13 replies carry a CelebGalleryBean body.
                    videobean = (CelebGalleryBean) response.body();
                    categoryList = videobean.getCategory();
                    if (categoryList == null) {
                        categoryList = new ArrayList<>();
                    }
                    // The live event entry is inserted at index 0 on every load. After this the
                    // list holds at least that entry, so the grid is rebuilt with a fresh adapter
                    // each time.
                    categoryList.add(0, getLiveEventBean());
                    if (categoryList == null || categoryList.isEmpty()) {
                        tvNoContent.setVisibility(View.VISIBLE);
                    } else {
                        // Arguments 3, 1 and false give three columns, vertical orientation and no
                        // reversed layout.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3, 1, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebPhotoAdapter = new CelebPhotoAlbumAdapter(ctx, categoryList, mListener);
                        recyclerview.setAdapter(celebPhotoAdapter);
                    }
                    break;
                }

                case 61: {
                    // Remove the deleted albums locally, walking backwards so indices stay valid
                    for (int i = categoryList.size() - 1; i >= 0; i--) {
                        // Example: rows -100, 5, 7, 9 with list holding 7 and 5. At i=3, 9 is
                        // kept. At i=2, 7 is removed. At i=1, 5 is removed and list becomes empty.
                        // At i=0 the loop hits the break, leaving -100 and 9. Removing each
                        // matched id from list lets the loop stop as soon as all are found.
                        if (list.contains(categoryList.get(i).getId()) && !list.isEmpty()) {
                            list.remove(categoryList.get(i).getId());
                            categoryList.remove(i);
                        } else if (list.isEmpty()) {
                            break;
                        }
                    }
                    // After pruning, delete mode ends. An empty result hides the recycler;
                    // otherwise the adapter is told about the removals. Both paths slide the
                    // button away.
                    deleteMode = false;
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
        }
    };

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {

        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum listItemClickedButton, Object... baseBeans) {

            // What baseBeans holds depends on the action: index 0 is the tapped view, and index 1
            // is either the selected id list or a sub-category id.
            switch (listItemClickedButton) {

                case SELECT_CONTENT: {
                    // Only the first selection slides the button in and attaches its click
                    // listener; later selections only replace list.
                    if (!deleteMode) {
                        slideToShow();
                        deleteBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setOnClickListener(mClick);
                        deleteMode = true;
                    }
                    list = ((ArrayList<String>) baseBeans[1]);
                    break;
                }

                case ALBUM_CLICK: {
                    final String subCategoryId = (String) baseBeans[1];
                    // The position is kept, and the clicked row's first name entry becomes the
                    // detail screen's title.
                    pos = position;
                    if (Utilities.isInternetAvailable(ctx)) {
                        Intent mIntent = new Intent(ctx, CelebVideoDetailActivity.class);
                        // The tapped view is the shared element for the scene transition into the
                        // detail screen.
                        ActivityOptionsCompat mOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) ctx), (View) baseBeans[0], ctx.getString(R.string.transition_content));
                        Bundle bundle = new Bundle();
                        bundle.putString("subCategoryId", subCategoryId);
                        bundle.putString("title", categoryList.get(position).getNames().get(0).getName());
                        mIntent.putExtras(bundle);
                        // The result comes back under DELETE_RESULT, where onActivityResult
                        // reloads only if the detail screen reports isUpdated.
                        startActivityForResult(mIntent, DELETE_RESULT, mOptions.toBundle());
                    }
                    break;
                }

                case ADD_ALBUM: {
                    if (Utilities.isInternetAvailable(ctx)) {
                        // Nothing happens when there is no connection; getVideo starts the video
                        // pick.
                        getVideo();
                    }
                    break;
                }

                case DELETE_CLICK: {
                    // Turning off pull-to-refresh keeps a reload from replacing categoryList while
                    // a selection is pending.
                    swipeRefreshLayout.setEnabled(false);
                    list = ((ArrayList<String>) baseBeans[1]);
                    break;
                }

                case EXIT_DELETE: {
                    slideToHide();
                    break;
                }
            }
        }
    };

    /**
     * Clears delete mode and requests the category list with tag 13. The reply lands in case 13 of
     * mApiResponseCallBack, which rebuilds categoryList and the adapter.
     */
    private void getApi() {
        deleteMode = false;
        if (!isRefreshing) {
            Utilities.showProgress(ctx);
        }

        ApiClient.getRetrofitClient(false, false)
                .postCelebGalleryData(13, "get_content_category",
                        AppPreference.getInstance(ctx).getString("appKey"),
                        AppPreference.getInstance(ctx).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(ctx).getString("langId", AppConstants.LANG_ID[0]),
                        "1",
                        AppPreference.getInstance(ctx).getString("userId"),
                        "0", "2", "2")
                .enqueue(mApiResponseCallBack);

    }
    /**
     * Opens the upload preview for the chosen video as an album with content type "2". Its OK
     * result, under REQUEST_CREATE_ALBUM, reloads the list.
     */
    private void createAlbum(String  videoUrl) {
        Intent intent = new Intent(ctx, UploadPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", videoUrl);
        bundle.putString("contentType", "2");
        bundle.putBoolean("isAlbum", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CREATE_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DELETE_RESULT:
                    boolean isUpdated = data.getBooleanExtra("isUpdated", false);
                    if (isUpdated) {
                        getApi();
                    }
                    break;

                case 2002: {
                    // For 2002 the picked video's Uri arrives in data and is stored in mCameraUri
                    // before its file path is resolved.
                    mCameraUri = data.getData();
                    String galleryVideoUrl = Utilities.getPhotoRealPathFromUri(ctx, mCameraUri);
                    // Example: with videoLimit set to 10, the cap is 10 × 1024 × 1024 = 10,485,760
                    // bytes. A missing file, or a larger one, shows the size message instead of
                    // opening the preview.
                    File file = new File(galleryVideoUrl);
                    // The video limit preference is in megabytes
                    if (file.exists() && (file.length() <= Long.parseLong(AppPreference.getInstance(getBaseActivity()).getString("videoLimit")) * 1024 * 1024)) {
                        createAlbum(galleryVideoUrl);
                    } else {
                        Toast.makeText(ctx, getString(R.string.large_file_msg), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 2003: {
                    // For 2003 nothing is read from the result Intent; the path is resolved from
                    // mCameraUri as it stands, and no size check is made.
                    String cameraVideoUrl = Utilities.getPhotoRealPathFromUri(ctx, mCameraUri);
                    createAlbum(cameraVideoUrl);
                    break;
                }

                case REQUEST_CREATE_ALBUM:
                    getApi();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; results for other codes are ignored.
        boolean permissionGranted = true;
        switch (requestCode) {
            case 1: {
                permissionAlert(grantResults, permissionGranted);
                break;
            }
        }
    }

    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        // Any denied entry sets the flag to false. An empty grantResults array leaves it true, so
        // selectVideo still runs.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            selectVideo();
        } else {
            Toast.makeText(ctx, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

    // Fixed first entry that stands for the live event album
    GalleryBean getLiveEventBean() {
        // The row is marked by id "-100" and is_fixed "1", with empty count and image. Its single
        // name uses the stored langId and the localized live event label.
        GalleryBean galleryBean = new GalleryBean();
        galleryBean.setCount("");
        galleryBean.setId("-100");
        galleryBean.setImage_url("");
        galleryBean.setIs_fixed("1");
        LangDataBean langDataBean = new LangDataBean();
        ArrayList<LangDataBean> langDataBeanList = new ArrayList<>(1);
        langDataBean.setLang_id(AppPreference.getInstance(getBaseActivity()).getString("langId"));
        langDataBean.setName(getString(R.string.live_event_album));
        langDataBeanList.add(langDataBean);
        galleryBean.setNames(langDataBeanList);
        return galleryBean;
    }


    /**
     * Turns off pull-to-refresh during delete mode and slides the grid and the button up together.
     * The padding is added in onAnimationEnd, once the button has a measured height.
     */
    public void slideToShow() {
        swipeRefreshLayout.setEnabled(false);
        Animation anim = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_up_10);
        Animation anim2 = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_up_10);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteBtnHt = deleteBtn.getHeight();
                swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() + deleteBtnHt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerview.startAnimation(anim2);
        deleteBtn.startAnimation(anim);
    }

    public void slideToHide() {
        // Reverses slideToShow. It turns pull-to-refresh back on, hides the button, subtracts
        // deleteBtnHt from the bottom padding and tells the adapter to leave selection mode. Each
        // call subtracts, so the padding returns to its earlier value only when the call follows
        // one completed slideToShow.
        swipeRefreshLayout.setEnabled(true);
        Animation anim = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_down_10);
        recyclerview.startAnimation(anim);
        Animation anim1 = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fade_out);
        deleteBtn.startAnimation(anim1);

        deleteBtn.setVisibility(View.GONE);
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(), swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);
        celebPhotoAdapter.changeVariable();
        deleteMode = false;
    }

    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.delete_btn) {
                // The adapter's counts of selected albums and selected contents are filled into
                // the confirmation text.
                ShowAlertDialog(celebPhotoAdapter.getAlbumDeleteCount(), celebPhotoAdapter.getContentDeleteCount());
            }
        }
    };

    /**
     * Builds a confirmation that cannot be cancelled. When langId is "2", the message is built
     * from a different set of string pieces, in the same count order. Only the OK button calls
     * deleteCategories.
     */
    private void ShowAlertDialog(int albumcount, int contentcount) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        String msg = "" ;
        if (AppPreference.getInstance(getBaseActivity()).getString("langId").trim().equals("2")) {
        msg = getString(R.string.album_delete_msg_5) + " " + albumcount + " " + getString(R.string.album_delete_msg_7) + " " + contentcount + " " +  getString(R.string.album_delete_msg_8);

        }else {
             msg = getString(R.string.album_delete_msg_1) + " " + albumcount + " " + getString(R.string.album_delete_msg_2) + " " + contentcount + " " + getString(R.string.album_delete_msg_4);

        }
        builder.setMessage(msg).setCancelable(false)
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        deleteCategories();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        // Fonts are applied after show(), because the dialog's views exist only once it is shown.
        // Each lookup is checked for null, since a dialog may lack any of these views.
        if (alert.getWindow() != null) {
            TextView message = (TextView) alert.getWindow().findViewById(android.R.id.message);
            TextView title = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            Button btn1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
            Button btn2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
            Button btn3 = (Button) alert.getWindow().findViewById(android.R.id.button3);

            if (message != null)
                message.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (title != null)
                title.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (btn1 != null)
                btn1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (btn2 != null)
                btn2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            if (btn3 != null)
                btn3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
        }
    }

    /**
     * Sends the selected ids with tag 61. list.toString() renders them in ArrayList form, for
     * example "[5, 7]". The reply reaches case 61 of the shared callback, in both onSuccess and
     * onFailure.
     */
    private void deleteCategories() {
       ApiClient.getRetrofitClient(false, false)
                .postDeleteCategoryData(61, "delete_category",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                        "1", "0", list.toString())
                .enqueue(mApiResponseCallBack);
    }
}
