/*
 * Shows the signed-in user's photo albums in a three-column grid and lets them delete albums or
 * add a new one. The list request (tag 12) and the delete request (tag 61) share one Retrofit
 * callback, which branches on the request's header_tag header. Selecting items from the adapter
 * puts the fragment into delete mode: the delete button slides in, the ids to delete are kept in
 * list, and a confirm dialog sends them to the server. Successful deletes are removed from
 * categoryList. A new album is added by picking an image, cropping it and handing the file to
 * UploadPreviewActivity. The grid is reloaded on pull-to-refresh, on the "update.album.data" local
 * broadcast and after some child activities return.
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
import android.net.Uri;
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
import com.elteren.celeclubs.activities.CelebPhotoDetailActivity;
import com.elteren.celeclubs.activities.UploadPreviewActivity;
import com.elteren.celeclubs.adapters.CelebPhotoAlbumAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CelebGalleryBean;
import com.elteren.celeclubs.models.GalleryBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.Cropper.CropImage;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldButton;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Albums screen whose state is shared by the list callback, the adapter listener and the slide
 * animations, so deleteMode, list and the delete button's padding must be changed together.
 */
public class CelebPhotoAlbumFragment extends MediaBaseFragment {
    //view
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    private RobotoBoldButton deleteBtn;
    private RobotoRegularTextView tvNoContent;
    /**
     * True only while a pull-to-refresh load is running. It stops getApi from showing the progress
     * dialog, and the tag-12 response and failure paths clear it.
     */
    private boolean isRefreshing = false;
    /**
     * Request code for CelebPhotoDetailActivity; its result triggers a reload only when the detail
     * screen reports changes.
     */
    private final static int DELETE_RESULT = 1001;
    /**
     * Height of the delete button added to the refresh layout's bottom padding by slideToShow and
     * taken off again by slideToHide, so the two calls must come in pairs.
     */
    private int deleteBtnHt;
    Context ctx;
    /**
     * Last parsed album response. categoryList holds its category list and is passed to the
     * adapter.
     */
    private CelebGalleryBean photobean;
    private ArrayList<GalleryBean> categoryList;
    private boolean deleteMode = false;
    /**
     * Ids of the albums or contents picked for deletion, replaced by the adapter's selection on
     * each select or delete event. After a successful delete, each id is removed from it as its
     * item is removed.
     */
    private ArrayList<String> list = new ArrayList<>();
    private CelebPhotoAlbumAdapter celebPhotoAdapter;
    int pos;
    /**
     * Request code for UploadPreviewActivity; any OK result reloads the album list.
     */
    private static final int REQUEST_CREATE_ALBUM = 1004;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so an album-data broadcast reloads the
        // list for the whole life of the fragment instance.
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(updateReceiver,
                new IntentFilter("update.album.data"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(updateReceiver);
    }

    /*
     * BroadcastReceiver that reloads the albums when album data is updated
     * */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "update.album.data" broadcast triggers a full reload; the intent's extras are
            // not read.
            getApi();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must hold swipe_refresh_layout, recycler_view, tv_no_content and delete_btn,
        // because initUI casts each of them.
        View v = inflater.inflate(R.layout.activity_celeb_photo_album, container, false);
        setToolBar(v, getString(R.string.photos_text), false);
        initUI(v);
        return v;

    }

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            // Marks the load as a refresh before calling getApi, so the swipe spinner is shown
            // instead of the progress dialog.
            getApi();
        }
    };

    /**
     * @param v root view of the fragment
     * @method initUI
     */
    private void initUI(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) v.findViewById(R.id.recycler_view);
        tvNoContent = (RobotoRegularTextView) v.findViewById(R.id.tv_no_content);
        deleteBtn = (RobotoBoldButton) v.findViewById(R.id.delete_btn);

        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        tvNoContent.setVisibility(View.GONE);
        // ctx is set here before the first getApi, and every later request, adapter and intent
        // uses it.
        ctx = getContext();
        // The first album load starts as soon as the views are bound.
        getApi();
    }

    private void getApi() {
        // Every reload leaves delete mode, because the grid that held the selection is about to be
        // rebuilt.
        deleteMode = false;
        if (!isRefreshing) {
            Utilities.showProgress(ctx);//show progress
        }
        // Tag 12 marks this as the album-list request, so its response reaches the case 12
        // branches of mApiResponseCallBack. The userId preference is sent twice, and langId falls
        // back to the first entry of AppConstants.LANG_ID.
        ApiClient.getRetrofitClient(false, false).postCelebGalleryData(12,
                "get_content_category",
                AppPreference.getInstance(ctx).getString("appKey"),
                AppPreference.getInstance(ctx).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(ctx).getString("langId", AppConstants.LANG_ID[0]),
                "1", AppPreference.getInstance(ctx).getString("userId"),
                "0", "2", "1").enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // The same numeric tag passed to the API call is read back from the request's
            // header_tag header to tell the album-list reply (12) from the delete reply (61).
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 12://category list
                    // The error only replaces the grid when nothing is loaded yet. It installs an
                    // adapter over a fresh CelebGalleryBean's category list, so an existing list
                    // stays on screen.
                    if (photobean == null || categoryList == null || categoryList.isEmpty()) {
                        tvNoContent.setVisibility(View.GONE);
                        photobean = new CelebGalleryBean();
                        categoryList = photobean.getCategory();
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3, GridLayoutManager.VERTICAL, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        celebPhotoAdapter = new CelebPhotoAlbumAdapter(ctx, categoryList, mListener);
                        recyclerview.setAdapter(celebPhotoAdapter);
                    }

                    if (isRefreshing) {
                        isRefreshing = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case 61://failure of deletion of content/album
                    // When a delete fails, the items stay in categoryList; the grid is redrawn and
                    // delete mode is left without removing anything.
                    celebPhotoAdapter.notifyDataSetChanged();//refresh data
                    slideToHide();
                    break;
            }
        }

        @Override
        public void onFailure(Call<BaseBean> call, Throwable throwable) {
            super.onFailure(call, throwable);
            // Failures from the network layer arrive here without a tag, so only the refresh
            // spinner and the empty-grid fallback are handled. A failed delete does not leave
            // delete mode on this path.
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }
            if (photobean == null || categoryList == null || categoryList.isEmpty()) {
                tvNoContent.setVisibility(View.GONE);
                photobean = new CelebGalleryBean();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3, GridLayoutManager.VERTICAL, false);
                recyclerview.setLayoutManager(gridLayoutManager);
                celebPhotoAdapter = new CelebPhotoAlbumAdapter(ctx, categoryList, mListener);
                recyclerview.setAdapter(celebPhotoAdapter);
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
                case 12://category list
                    // The body is cast to CelebGalleryBean, so the tag-12 call must return that
                    // type.
                    photobean = (CelebGalleryBean) response.body();
                    categoryList = photobean.getCategory();
                    // A null or empty category list shows the no-content text instead of building
                    // an adapter.
                    if (categoryList == null || categoryList.isEmpty()) {
                        tvNoContent.setVisibility(View.VISIBLE);
                    } else {
                        //init grid layout manager with default vertical orientation
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3, GridLayoutManager.VERTICAL, false);
                        recyclerview.setLayoutManager(gridLayoutManager);
                        //albums adapter
                        celebPhotoAdapter = new CelebPhotoAlbumAdapter(ctx, categoryList, mListener);
                        recyclerview.setAdapter(celebPhotoAdapter);
                        recyclerview.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                    }
                    break;
                case 61:
                    //if item is deleted notify adapter
                    for (int i = categoryList.size() - 1; i >= 0; i--) {
                        //if item's  id contains the album or content id then delete the item
                        if (list.contains(categoryList.get(i).getId()) && !list.isEmpty()) {
                            //delete id from list
                            list.remove(categoryList.get(i).getId());
                            //remove item from category list
                            categoryList.remove(i);
                        } else {
                            // Once every selected id has been matched, the rest of categoryList is
                            // left unscanned.
                            if (list.isEmpty()) {
                                break;
                            }
                        }
                    }

                    deleteMode = false;
                    // If deleting removed every album, the grid is hidden and the no-content text
                    // is shown. Either way slideToHide leaves delete mode.
                    if (categoryList.isEmpty()) {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        slideToHide();
                    } else {
                        celebPhotoAdapter.notifyDataSetChanged();//refresh data
                        slideToHide();
                    }
                    break;
            }
        }
    };
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                // The first selection enters delete mode and shows the delete button. Later
                // selections only refresh list from baseBeans[1].
                case SELECT_CONTENT://select contents
                    //set visibility of delete button and animate it
                    if (!deleteMode) {
                        slideToShow();
                        deleteBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setOnClickListener(mClick);
                        deleteMode = true;
                    }
                    //delete list of contents/albums
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case DELETE_CLICK://delete albums/contents
                    // Pull-to-refresh stays off while a delete is pending. slideToHide turns it
                    // back on when delete mode ends.
                    swipeRefreshLayout.setEnabled(false);
                    //selected Albums/Contents to be deleted id's
                    list = (ArrayList<String>) baseBeans[1];
                    break;
                case EXIT_DELETE:
                    slideToHide();
                    break;
                case ALBUM_CLICK:
                    // For album clicks the adapter passes the shared-element view, the
                    // sub-category id and the title, in that order.
                    String subCategoryId = (String) baseBeans[1];
                    String title = (String) baseBeans[2];
                    pos = position;
                    // The detail screen opens only when a network connection is available. It is
                    // started with DELETE_RESULT so that onActivityResult can reload the grid if
                    // items were changed there.
                    if (Utilities.isInternetAvailable(ctx)) {
                        Intent mIntent = new Intent(ctx, CelebPhotoDetailActivity.class);
                        ActivityOptionsCompat mOptions =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) ctx), (View) baseBeans[0], (ctx.getString(R.string.transition_content)));
                        Bundle b = new Bundle();
                        b.putString("subCategoryId", subCategoryId);
                        b.putString("title", title);
                        mIntent.putExtras(b);
                        startActivityForResult(mIntent, DELETE_RESULT, mOptions.toBundle());
                    }
                    break;
                case ADD_ALBUM:
                    // Adding an album also requires a connection. getImage starts the image pick
                    // that ends in the 203 crop result below.
                    if (Utilities.isInternetAvailable(ctx))
                        getImage(getString(R.string.select_image_text));
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete_btn://alert dialog
                    // The dialog text uses the adapter's separate counts of selected albums and
                    // contents.
                    ShowAlertDialog(celebPhotoAdapter.getAlbumDeleteCount(), celebPhotoAdapter.getContentDeleteCount());
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // For request 1002 the image Uri comes from the result intent and is kept in
                    // mCameraUri before cropping.
                    mCameraUri = intent.getData();
                    CropImage.activity(mCameraUri).setAllowRotation(true).setAllowCounterRotation(false)
                        .setAllowCancelling(true).setAllowFlipping(false).start(getContext(), this);
                    break;

                case 1003:
                    // Request 1003 returns no Uri of its own, so the crop uses the mCameraUri
                    // already held.
                    CropImage.activity(mCameraUri).setAllowRotation(true).setAllowCounterRotation(false)
                        .setAllowCancelling(true).setAllowFlipping(false).start(getContext(), this);
                    break;

                case 203:
                    // The cropped image's Uri is turned into a file path and a rotation angle, and
                    // both go to createAlbum.
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    Uri resultUri = result.getUri();
                    String galleryImageUrl = Utilities.getPhotoRealPathFromUri(getBaseActivity(), resultUri);
                    createAlbum(galleryImageUrl, Utilities.getOrientationAngle(getBaseActivity(), resultUri));
                    break;

                case DELETE_RESULT:
                    // A missing isUpdated extra counts as false, so the list is only reloaded when
                    // the detail screen sets it.
                    boolean isUpdated = intent.getBooleanExtra("isUpdated", false);
                    if (isUpdated) {
                        getApi();
                    }
                    break;

                case REQUEST_CREATE_ALBUM:
                    getApi();
                    break;
            }
        }
    }

    private void createAlbum(String imageUrl, int orientation) {
        Intent intent = new Intent(ctx, UploadPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", imageUrl);
        // Marks the upload as a new album rather than a single item. The orientation is passed as
        // a string, for example "90" for an angle of 90.
        bundle.putString("contentType", "1");
        bundle.putBoolean("isAlbum", true);
        bundle.putString("orientation", String.valueOf(orientation));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CREATE_ALBUM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Starts as true and is only lowered by permissionAlert, so request code 1 is the only
        // permission request handled here.
        boolean permissionGranted = true;
        switch (requestCode) {
            case 1:
                permissionAlert(grantResults, permissionGranted);
                break;
        }
    }

    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        // Any single denied permission gives the denied toast. An empty result array leaves the
        // flag true and goes on to select an image.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        if (permissionGranted)//Permission Granted Successfully.
        {
            selectImage(getString(R.string.select_image_text));
        } else//Permission not granted
        {
            Toast.makeText(ctx, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @method slideToShow
     * @description set visibility of delete button as visible
     */
    public void slideToShow() {
        //disable swipe refresh on long click
        swipeRefreshLayout.setEnabled(false);

        //animation to be applied on delete button and Recycler View
        final Animation slideDown = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_up_10);
        // Both the grid and the delete button play the slide_up_10 animation, but only the
        // button's animation has a listener.
        Animation slideUp = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_up_10);

        //animation listener to modify Swipe Refresh Layout after delete button is animated
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // add bottom padding to Swipe Refresh Layout to prevent recycler view overlapped by delete button
                deleteBtnHt = deleteBtn.getHeight();
                // Adding the button height after the animation finishes stops the delete button
                // from covering the last grid row. For example, a bottom padding of 0 and a 48px
                // button give a padding of 48.
                swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(),
                    swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() + deleteBtnHt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //start animation of RecyclerView and delete button
        recyclerview.startAnimation(slideUp);
        deleteBtn.startAnimation(slideDown);
    }

    /**
     * @method slideToHide
     * @description set visibility of delete button as hidden and make Swipe Refresh Layout enable for swiping
     */
    public void slideToHide() {
        // Leaving delete mode turns pull-to-refresh back on, after slideToShow or DELETE_CLICK
        // turned it off.
        swipeRefreshLayout.setEnabled(true);

        //animation to be applied on delete button and Recycler View
        final Animation slideUp = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_down_10);
        Animation fadeOut = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fade_out);

        //start animation of RecyclerView downwards and hide delete button
        recyclerview.startAnimation(slideUp);
        deleteBtn.startAnimation(fadeOut);
        // The button is set to GONE right away, so the fade-out plays on a view that no longer
        // takes up space.
        deleteBtn.setVisibility(View.GONE);

        //remove the bottom padding added for the delete button
        swipeRefreshLayout.setPadding(swipeRefreshLayout.getPaddingLeft(), swipeRefreshLayout.getPaddingTop(),
            swipeRefreshLayout.getPaddingRight(), swipeRefreshLayout.getPaddingBottom() - deleteBtnHt);

        //reset selection state in the adapter
        celebPhotoAdapter.changeVariable();
        // Clearing the flag lets the next selection go through the show path again.
        deleteMode = false;
    }

    /**
     * @param albumCount   : count of album selected to be deleted
     * @param contentCount : count of contents selected to be deleted
     * @method ShowAlertDialog
     */
    private void ShowAlertDialog(int albumCount, int contentCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        String msg;
        // A stored langId of "2" selects the second set of message strings. Any other value,
        // including surrounding spaces, which trim removes, uses the first set.
        if (AppPreference.getInstance(getBaseActivity()).getString("langId").trim().equals("2"))
        {
            // The message joins three string resources with the two counts between them. For
            // example, 2 albums and 5 contents give "msg5 2 msg6 5 msg8".
            msg = getString(R.string.album_delete_msg_5) + " " + albumCount + " " + getString(R.string.album_delete_msg_6) + " " + contentCount + " " + getString(R.string.album_delete_msg_8);
        } else
        {
            msg = getString(R.string.album_delete_msg_1) + " " + albumCount + " " + getString(R.string.album_delete_msg_2) + " " + contentCount + " " + getString(R.string.album_delete_msg_3);
        }
        // The dialog can't be cancelled from outside, so the user must choose either Cancel, which
        // keeps the selection, or OK.
        builder.setMessage(msg).setCancelable(false)
            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.ok_btn_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    //delete selected albums/contents
                    deleteCategories();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
        // The dialog's views are looked up only after show() so they exist. Each one is
        // null-checked, so a view the dialog lacks is skipped.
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
     * @method deleteCategories
     * @description delete selected ALbums/Contents
     */
    private void deleteCategories() {
        // Tag 61 sends the delete reply to the case 61 branches. The ids are sent as
        // ArrayList.toString(), for example "[12, 15]".
        ApiClient.getRetrofitClient(false, false).postDeleteCategoryData(61,
            "delete_category",
            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
            AppPreference.getInstance(getBaseActivity()).getString("userId"),
            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
            AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
            "1", "0", list.toString()).enqueue(mApiResponseCallBack);
    }
}
