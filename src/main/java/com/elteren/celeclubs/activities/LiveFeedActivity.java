/*
 * Shows a fan club's live feed and lets the user post text or a cropped image, like, share, report
 * and delete posts, and read, add and delete comments in a panel that slides over the feed. Every
 * Retrofit request built here through ApiClient is enqueued on the one callback
 * mApiResponseCallBack, which picks a branch by reading the integer "header_tag" header from the
 * request behind each response; the request methods pass matching tags such as 28, 70, 26, 21, 23
 * and 90 as their first argument. fanClubBean holds the loaded feed, liveContentBean holds the
 * post the last list action came from, and commentList with lastSyncTime holds the open comment
 * thread. An image post runs from a picker result through the cropper into a preview, is
 * compressed and uploaded as multipart on post, and its compressed copy is deleted once the post
 * succeeds.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CommentsAdapter;
import com.elteren.celeclubs.adapters.LiveFeedAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CommentBean;
import com.elteren.celeclubs.models.FanClubBean;
import com.elteren.celeclubs.models.UserContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.networking.ApiUploadRequestBody;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.utils.WordFilter;
import com.elteren.celeclubs.widgets.Cropper.CropImage;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.VideoCompressor.ImageCompression;

import java.io.File;
import java.io.IOException;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

public class LiveFeedActivity extends MediaBaseActivity {
    /**
     * Request code for the photo detail screen; its RESULT_OK data copies like count, comment
     * count and liked flag back onto liveContentBean.
     */
    private static final int COMMENT_UPDATE = 1005;
    private String fanclubName;
    private String fanClubID;
    private String celebID;
    private RecyclerView recyclerview;
    private RecyclerView commentRecyclerView;
    private RobotoRegularTextView tvNoContent;
    private RobotoLightTextView closeButton;
    private RobotoRegularTextView postButton;
    private RobotoMediumEditTextView commentEdit;
    private RobotoRegularTextView tvNoComments;
    /**
     * Modified-at value of the last comment in the open thread, with "UTC" removed, sent with each
     * new comment; it stays "" until a thread with comments has loaded.
     */
    private String lastSyncTime = "";
    /**
     * Thread shown in the comment panel; its list is the one handed to blogAdapter, so the success
     * branches change it in place and then call notifyDataSetChanged.
     */
    private CommentBean commentList;
    private ImageView ivPost;
    private ImageView uploadImage;
    private RobotoRegularEditTextView mPost;
    private RobotoRegularTextView tvPost;
    /**
     * Post that the last image, like, comment, share or report click came from; comment loading,
     * comment posting and comment deleting all read it, so it must be set before those calls.
     */
    private UserContentBean liveContentBean;
    private RelativeLayout relativeLayout;
    private RelativeLayout commentLayout;
    /**
     * File path of the last cropped image; it is the input to compression and the fallback upload
     * path.
     */
    private String userImageUrl;
    /**
     * True from a successful crop until the cross button, a successful post or a COMMENT_UPDATE
     * result; it makes the post button take the image upload branch.
     */
    private boolean isImage = false;
    /**
     * Set only by pull-to-refresh; it suppresses the progress dialog in getFanClubData and tells
     * each callback to stop the refresh spinner.
     */
    private boolean isRefreshing = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton crossBtn;
    /**
     * Index in the comment list of the comment whose delete request is pending, read by success
     * case 89.
     */
    private int delPosition;
    Bitmap bitmap;
    /**
     * True only when compression returned a non-blank path, so deleteCompressedFile removes the
     * compressed copy and never the cropped file itself.
     */
    boolean isCompressionDone = false;
    String mUploadPath;

    /**
     * Pull-to-refresh reloads the first feed page; the flag is raised first so getFanClubData
     * skips its progress dialog.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            getFanClubData();
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves the image picker, cross, post, panel close and comment send
            // buttons, told apart by view id.
            switch (v.getId()) {
                case R.id.image_view:
                    getImage(getString(R.string.select_image_text));
                    break;
                case R.id.cross_btn:
                    // The cross button clears the typed post text as well as dropping the selected
                    // image.
                    mPost.setText("");
                    relativeLayout.setVisibility(View.GONE);
                    isImage = false;
                    break;
                case R.id.live_feed_post:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        String postContent = mPost.getText().toString();
                        // When WordFilter.censor returns false nothing is sent, and the button has
                        // not been disabled yet, so it stays usable.
                        if (!WordFilter.censor(postContent)) break;
                        // Disabled to stop a second post while one is in flight; all three
                        // callback methods re-enable it on any response or failure.
                        tvPost.setClickable(false);
                        // An image post may carry empty text, while a text-only post needs
                        // non-blank text.
                        if (isImage) {
                            try {
                                getImagePost(fanClubID, celebID, Utilities.encodeString(postContent));
                            }catch (Exception e){
                                // Re-enabled here because a throw while building the upload means
                                // no callback will run to do it.
                                tvPost.setClickable(true);
                                Utilities.logError(e,mThisActivity);
                            }
                        } else if (!postContent.trim().isEmpty()) {
                            getTextPost(Utilities.encodeString(postContent));
                        } else {
                            Toast.makeText(mThisActivity, R.string.insert_text_image, Toast.LENGTH_SHORT).show();
                            tvPost.setClickable(true);
                        }
                    }
                    break;
                case R.id.btn_close:
                    commentLayout.setVisibility(View.GONE);
                    // The close button hides the panel with the top_bottom animation, the reverse
                    // of the bottom_top animation used to open it.
                    Animation hide1 = AnimationUtils.loadAnimation(mThisActivity, R.anim.top_bottom);
                    commentLayout.startAnimation(hide1);

                    break;
                case R.id.tv_post:
                    String comment = commentEdit.getText().toString();
                    // Unlike the post text, the comment is not trimmed before this check.
                    if (!comment.isEmpty()) {
                        if (!WordFilter.censor(comment)) break;
                        // The box is cleared before the request is sent, so the text is gone even
                        // if the request later fails.
                        commentEdit.setText("");
                        postCommentData(Utilities.encodeString(comment));
                    } else {
                        Toast.makeText(mThisActivity, R.string.text_mandatory, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Shared by nearly every request in this activity; each method first resets the post button
     * and the refresh spinner, then acts on the header_tag of the originating request.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            tvPost.setClickable(true);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // Releases the adapter's loading state after a transport failure, as a successful page
            // 70 does.
            if (liveFeedAdapter != null) {
                liveFeedAdapter.setLoaded();
            }
            // With no feed loaded, the empty message replaces the list.
            if (fanClubBean == null || fanClubBean.getLive_feed() == null || fanClubBean.getLive_feed().isEmpty()) {
                tvNoContent.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                tvNoContent.setText(R.string.no_posts_available);
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            tvPost.setClickable(true);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            // The tag is read from the request attached to the raw response, so it is the value
            // the request method sent, such as 28 for the first page.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 28:
                    // A failed first-page load shows the empty message.
                    tvNoContent.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    tvNoContent.setText(R.string.no_posts_available);
                    break;
                case 70:
                    // A failed next page only releases the loading state, so the rows already
                    // shown stay in place.
                    if (liveFeedAdapter != null) {
                        liveFeedAdapter.setLoaded();
                    }
                    break;
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            tvPost.setClickable(true);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }

            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 28:
                    // The body's runtime type depends on the tag, a FanClubBean for 28 and 70 and
                    // a CommentBean for 21 and 23.
                    fanClubBean = (FanClubBean) response.body();
                    if (fanClubBean.getLive_feed() != null && !fanClubBean.getLive_feed().isEmpty()) {
                        recyclerview.setVisibility(View.VISIBLE);
                        tvNoContent.setVisibility(View.GONE);
                        // use a linear layout manager
                        LinearLayoutManager feedManager = new LinearLayoutManager(mThisActivity);
                        feedManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerview.setLayoutManager(feedManager);

                        // specify an adapter
                        liveFeedAdapter = new LiveFeedAdapter(mListener, fanClubBean.getLive_feed(), mThisActivity, recyclerview);
                        // Counts arrive as strings; a page with current_count "10" and total_count
                        // "25" leaves the adapter holding 10 of 25 posts.
                        liveFeedAdapter.updateCurrentCount(Integer.parseInt(fanClubBean.getCurrent_count()));
                        liveFeedAdapter.updateTotalCount(Integer.parseInt(fanClubBean.getTotal_count()));
                        liveFeedAdapter.setOnLoadMoreListener(mLoadListener);
                        recyclerview.setAdapter(liveFeedAdapter);
                    } else {
                        recyclerview.setVisibility(View.GONE);
                        tvNoContent.setVisibility(View.VISIBLE);
                        tvNoContent.setText(R.string.no_posts_available);
                    }

                    break;

                // A new post succeeded: the text and the image preview are cleared, the compressed
                // copy is deleted, and the first page is reloaded so the post appears.
                case 26:
                    mPost.setText("");
                    deleteCompressedFile();
                    if (isImage) {
                        relativeLayout.setVisibility(View.GONE);
                        isImage = false;
                    }
                    getFanClubData();
                    break;

                // A comment list arrived: the panel opens with the bottom_top animation and
                // lastSyncTime is taken from the last comment.
                case 21:
                    commentList = (CommentBean) response.body();
                    commentLayout.setVisibility(View.VISIBLE);
                    Animation hide1 = AnimationUtils.loadAnimation(mThisActivity, R.anim.bottom_top);
                    commentLayout.startAnimation(hide1);
                    if (commentList.getCommentsList() != null && !commentList.getCommentsList().isEmpty()) {
                        lastSyncTime = commentList.getCommentsList().get(commentList.getCommentsList().size() - 1).getModifiedAt();
                        if (lastSyncTime != null && lastSyncTime.contains("UTC")) {
                            // replace drops every "UTC" but keeps the spaces around it, so "12:30
                            // UTC" becomes "12:30 ".
                            lastSyncTime = lastSyncTime.replace("UTC", "");
                        }

                    }

                    updateUI(commentList);
                    break;

                // A comment was posted; any comments returned are added to the open thread, and an
                // empty returned list changes nothing.
                case 23:
                    CommentBean tempCommentList = (CommentBean) response.body();
                    if (tempCommentList.getCommentsList() != null && !tempCommentList.getCommentsList().isEmpty()) {
                        // With comments already shown they are appended to the existing adapter's
                        // list; otherwise updateUI builds the adapter, since it creates none for
                        // an empty thread.
                        if (commentList.getCommentsList() != null && !commentList.getCommentsList().isEmpty()) {
                            commentList.getCommentsList().addAll(tempCommentList.getCommentsList());
                            lastSyncTime = commentList.getCommentsList().get(commentList.getCommentsList().size() - 1).getModifiedAt();
                            if (lastSyncTime != null && lastSyncTime.contains("UTC")) {
                                lastSyncTime = lastSyncTime.replace("UTC", "");
                            }
                            blogAdapter.notifyDataSetChanged();
                        } else {
                            commentList = tempCommentList;
                            lastSyncTime = commentList.getCommentsList().get(commentList.getCommentsList().size() - 1).getModifiedAt();
                            if (lastSyncTime != null && lastSyncTime.contains("UTC")) {
                                lastSyncTime = lastSyncTime.replace("UTC", "");
                            }
                            updateUI(commentList);
                        }
                        // The post's count rises by one however many comments came back, so "4"
                        // becomes "5".
                        int count = Integer.parseInt(liveContentBean.getComment_count()) + 1;
                        liveContentBean.setComment_count(String.valueOf(count));
                        liveFeedAdapter.notifyDataSetChanged();
                    }
                    break;

                // A further page is added to the same list object the adapter holds, and the
                // counts are taken from this page's values.
                case 70:
                    FanClubBean fanClubBeanData = (FanClubBean) response.body();
                    fanClubBean.getLive_feed().addAll(fanClubBeanData.getLive_feed());
                    liveFeedAdapter.updateCurrentCount(Integer.parseInt(fanClubBeanData.getCurrent_count()));
                    liveFeedAdapter.updateTotalCount(Integer.parseInt(fanClubBeanData.getTotal_count()));
                    liveFeedAdapter.notifyDataSetChanged();
                    liveFeedAdapter.setLoaded();
                    break;

                // A comment was deleted; the bounds check guards the remove, and the post's count
                // drops by one, so "3" becomes "2".
                case 89:
                    if (commentList.getCommentsList() != null && commentList.getCommentsList().size() > delPosition) {
                        int count = Integer.parseInt(liveContentBean.getComment_count()) - 1;
                        liveContentBean.setComment_count(String.valueOf(count));
                        commentList.getCommentsList().remove(delPosition);
                        // Removing the last comment shows the no-comments text, while the list
                        // view itself stays visible.
                        if (commentList.getCommentsList() == null || commentList.getCommentsList().isEmpty()) {
                            tvNoComments.setVisibility(View.VISIBLE);
                        }
                        blogAdapter.notifyDataSetChanged();
                        liveFeedAdapter.notifyDataSetChanged();
                    }
                    break;

                // A post was deleted; the row at deletePos, saved when the request was sent, is
                // removed from the feed.
                case 90:
                    if (fanClubBean != null && fanClubBean.getLive_feed() != null && !fanClubBean.getLive_feed().isEmpty()) {
                        fanClubBean.getLive_feed().remove(deletePos);
                        liveFeedAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Used by both the feed adapter and the comments adapter; what baseBeans holds depends on the
     * button reported.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {

        @Override
        public void onListItemButtonClick(int listPosition, ListItemClickedButtonEnum
                buttonEnum, Object... baseBeans) {
            switch (buttonEnum) {
                case DELETE_POST:
                    // Deleting a post passes its row index; deleteFanClubPost stores it for
                    // success case 90.
                    deleteFanClubPost(listPosition);
                    break;

                case LIVE_FEED_IMAGE:
                    // baseBeans[0] is the tapped view, used for the shared-element transition, and
                    // baseBeans[1] is the post; the result returns under COMMENT_UPDATE.
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        liveContentBean = (UserContentBean) baseBeans[1];
                        Intent liveImageIntent = new Intent(mThisActivity, FragmentPhotoDetailActivity.class);

                        ActivityOptionsCompat liveImageOptions =
                                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mThisActivity,
                                        (View) baseBeans[0], mThisActivity.getString(R.string.transition_content));
                        liveImageIntent.putExtra("contentList", liveContentBean);
                        liveImageIntent.putExtra("position", listPosition);
                        startActivityForResult(liveImageIntent, COMMENT_UPDATE, liveImageOptions.toBundle());
                    }
                    break;
                case LIVE_FEED_LIKE:
                    // The like is applied on screen before the request goes out: is_liked "0" with
                    // like_count "7" becomes "1" with "8", and the reverse toggle goes from "8"
                    // back to "7".
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        liveContentBean = (UserContentBean) baseBeans[0];
                        if (liveContentBean.getIs_liked().equals("0")) {
                            liveContentBean.setIs_liked("1");
                            liveContentBean.setLike_count(String.valueOf(Integer.parseInt(liveContentBean.getLike_count()) + 1));
                            // Tag 24 has no success case, so its response only resets the post
                            // button and the refresh spinner.
                            getLike(liveContentBean.getPost_type(), liveContentBean.getContent_id(), true);
                        } else {
                            liveContentBean.setIs_liked("0");
                            liveContentBean.setLike_count(String.valueOf(Integer.parseInt(liveContentBean.getLike_count()) - 1));
                            getLike(liveContentBean.getPost_type(), liveContentBean.getContent_id(), false);
                        }
                        liveFeedAdapter.notifyDataSetChanged();
                    }
                    break;

                case LIVE_FEED_COMMENT:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        // liveContentBean is set first because getCommentData reads the post's
                        // content id and type from it.
                        liveContentBean = (UserContentBean) baseBeans[0];
                        getCommentData();
                    }
                    break;

                case LIVE_FEED_SHARE:
                    // Sharing makes no network check and sends no request from this activity.
                    liveContentBean = (UserContentBean) baseBeans[0];
                    Utilities.shareUserTextUrl(mThisActivity, liveContentBean);
                    break;

                case LIVE_FEED_REPORT_ABUSE:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        liveContentBean = (UserContentBean) baseBeans[0];
                        getReportAbuse(liveContentBean);
                    }
                    break;

                case DELETE_CLICK:
                    // Sent by the comments adapter: baseBeans holds the comment id, the content id
                    // and the post type, in that order, and the fan club id comes from the post
                    // whose thread is open.
                    delPosition = listPosition;
                    int commentId = (int) baseBeans[0];
                    String contentId = (String) baseBeans[1];
                    int postType = (int) baseBeans[2];
                    deleteComment(mApiResponseCallBack, liveContentBean.getFanclub_id(),
                            contentId, postType, commentId, "1");
                    break;
            }
        }
    };
    /**
     * Null until the first page comes back with posts; the failure paths check for null before
     * using it.
     */
    private LiveFeedAdapter liveFeedAdapter;

    /**
     * The adapter's current count is passed as the offset of the next page; with 10 shown, the
     * request asks from 10.
     */
    BaseListener.OnLoadMoreListener mLoadListener = new BaseListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getFanClubMoreData(liveFeedAdapter.getCurrentCount());
        }
    };
    /**
     * Index of the post whose delete request is pending, read by success case 90.
     */
    int deletePos;
    FanClubBean fanClubBean;
    /**
     * Orientation angle of the last cropped image, sent with the upload; "0" until a crop
     * succeeds.
     */
    private String rotation = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_feed);
        fanclubName = getIntent().getStringExtra("fanclubName");
        fanClubID = getIntent().getStringExtra("fanclubId");
        celebID = getIntent().getStringExtra("celebId");
        setToolBar(false, getString(R.string.live_feed) + fanclubName, false, -1);
        initUI();
    }

    /**
     * Binds the views and their listeners, then starts the first feed load.
     */
    private void initUI() {

        relativeLayout = (RelativeLayout) findViewById(R.id.image_relative);
        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        mPost = (RobotoRegularEditTextView) findViewById(R.id.edit_text_post);
        tvPost = (RobotoRegularTextView) findViewById(R.id.live_feed_post);
        tvNoContent = (RobotoRegularTextView) findViewById(R.id.tv_no_content);
        ivPost = (ImageView) findViewById(R.id.image_view);
        uploadImage = (ImageView) findViewById(R.id.image);
        crossBtn = (ImageButton) findViewById(R.id.cross_btn);
        tvPost.setOnClickListener(mClickListener);
        ivPost.setOnClickListener(mClickListener);
        crossBtn.setOnClickListener(mClickListener);
        recyclerview = (RecyclerView) findViewById(R.id.feed_recycler);
        commentRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        postButton = (RobotoRegularTextView) findViewById(R.id.tv_post);
        closeButton = (RobotoLightTextView) findViewById(R.id.btn_close);
        commentEdit = (RobotoMediumEditTextView) findViewById(R.id.view_comment);

        tvNoComments = (RobotoRegularTextView) findViewById(R.id.tv_no_comments);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is wired only when the layout contains the refresh view.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        }
        postButton.setOnClickListener(mClickListener);
        closeButton.setOnClickListener(mClickListener);
        // A celebrity user sees a different hint in the post box.
        if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
            mPost.setHint(R.string.share_msg);
        }
        // The panel's id matches no case in mClickListener, so taps on it are taken by the panel
        // and do nothing.
        commentLayout.setOnClickListener(mClickListener);
        getFanClubData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        boolean permissionGranted = true;
        if (requestCode == 1) {
            permissionAlert(grantResults, permissionGranted);
        }
    }

    /**
     * Image selection opens only when every result is granted; an empty results array counts as
     * all granted.
     */
    private void permissionAlert(int[] grantResults, boolean permissionGranted) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            selectImage(getString(R.string.select_image_text));
        } else {
            Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the first feed page under tag 28, showing the progress dialog unless a pull-to-refresh
     * is already showing its spinner.
     */
    private void getFanClubData() {
        if (!isRefreshing) {
            Utilities.showProgress(mThisActivity);
        }
        ApiClient.getRetrofitClient(false, false).postLiveFeedData(28, "LiveFeed",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance
                        (mThisActivity).getString("langId", AppConstants.LANG_ID[0]), "1", "most_liked_content", fanClubID, celebID).enqueue(mApiResponseCallBack);
    }

    /**
     * Loads the next page under tag 70, sending the count already shown as a string.
     */
    private void getFanClubMoreData(int currentCount) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postLiveFeedMoreData(70, "LoadMore",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance
                        (mThisActivity).getString("langId", AppConstants.LANG_ID[0]), String.valueOf(currentCount), "live_feed", fanClubID, celebID).enqueue(mApiResponseCallBack);
    }


    /**
     * Sends a text post under tag 26, the same tag as an image post, so both share one success
     * path; the last field is "1" for a celebrity user and "2" otherwise.
     */
    private void getTextPost(String post) {
        Utilities.showProgressFixed(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postFanClubTextPostData(26, "post_text",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), "4",
                fanClubID, celebID, post, AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2").enqueue(mApiResponseCallBack);
    }

    /**
     * Compresses the cropped image to the target width and height from preferences, 720 by 1080
     * unless set, and uploads it under tag 26 with its rotation.
     */
    private void getImagePost(String fanClubID, String celebID, String post) {
        Utilities.showProgressFixed(mThisActivity);
        File mFile;

        try {
            mUploadPath = ImageCompression.compressImage(userImageUrl, AppPreference.getInstance(mThisActivity).getInt("imageTargetWidth", 720), AppPreference.getInstance(mThisActivity).getInt("imageTargetHeight", 1080), mThisActivity);

            // A null or blank compression result, like an IOException, falls back to the cropped
            // file, and isCompressionDone stays false so that file is never deleted.
            if (mUploadPath != null && !mUploadPath.trim().isEmpty()) {
                isCompressionDone = true;
            } else {
                isCompressionDone = false;
                mUploadPath = userImageUrl;
            }
        } catch (IOException e) {
            isCompressionDone = false;
            mUploadPath = userImageUrl;
            Utilities.logError(e, mThisActivity);
        }

        mFile = new File(mUploadPath);
        ApiUploadRequestBody requestFile = new ApiUploadRequestBody(mFile, null);
        // The file goes in the multipart part named "image" under its own file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", mFile.getName(), requestFile);
        ApiClient.getRetrofitClient(true, false).postLiveFeedImageData(26, ApiClient.getRequestBody("")
                , ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])),
                ApiClient.getRequestBody(fanClubID), ApiClient.getRequestBody(celebID),
                ApiClient.getRequestBody(post),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2"),
                ApiClient.getRequestBody(rotation), body).enqueue(mApiResponseCallBack);
    }

    /**
     * The position must index fanClubBean's feed list; it is stored before the request because the
     * response carries no position.
     */
    private void deleteFanClubPost(int position) {
        Utilities.showProgress(mThisActivity);
        deletePos = position;
        ApiClient.getRetrofitClient(false, false).postDeleteData(90, "delete_fan_post",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), celebID,
                fanClubBean.getLive_feed().get(position).getPost_type(), fanClubBean.getLive_feed().get(position).getContent_id()).enqueue(mApiResponseCallBack);
    }

    /**
     * Reports a post under tag 69 without a progress dialog; no success case handles 69, so the
     * reply only resets the button and spinner.
     */
    private void getReportAbuse(UserContentBean userContentBean) {
        ApiClient.getRetrofitClient(false, false).postReportAbuseData(69, "report_fanfeed",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), fanClubID,
                userContentBean.getContent_id(), userContentBean.getPost_type()).enqueue(mApiResponseCallBack);
    }

    /**
     * Sends the same fields to the like or unlike endpoint under tag 24; the local count was
     * already changed by the caller.
     */
    private void getLike(String postType, String fanClubContentID, boolean isLike) {
        if (isLike) {
            ApiClient.getRetrofitClient(false, false).postFanClubLike(24, "",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), fanClubID,
                    AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2", fanClubContentID,
                    postType).enqueue(mApiResponseCallBack);
        } else {
            ApiClient.getRetrofitClient(false, false).postFanClubUnLike(24, "",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), fanClubID,
                    AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2", fanClubContentID,
                    postType).enqueue(mApiResponseCallBack);
        }
    }

    /**
     * Fetches the thread of liveContentBean under tag 21; success opens the comment panel.
     */
    private void getCommentData() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postFanClubCommentListData(21, "get_fanclub_comments",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), liveContentBean.getContent_id(),
                liveContentBean.getPost_type(), fanClubID).enqueue(mApiResponseCallBack);
    }

    /**
     * Sends a new comment under tag 23 together with lastSyncTime and the celebrity flag, "1" or
     * "2".
     */
    private void postCommentData(String post) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postFanClubUpdateCommentData(23, "get_fanclub_comments",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), liveContentBean.getContent_id(),
                post, lastSyncTime, liveContentBean.getPost_type(), fanClubID, AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2").enqueue(mApiResponseCallBack);
    }

    /**
     * For a non-empty thread a new CommentsAdapter is built on the list and scrolled to the last
     * comment, so five comments land on position 4; an empty or null list shows the no-comments
     * text.
     */
    private void updateUI(CommentBean commentList) {
        if (commentList.getCommentsList() != null && !commentList.getCommentsList().isEmpty()) {
            tvNoComments.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mThisActivity);
            blogAdapter = new CommentsAdapter(mThisActivity, mListener, commentList.getCommentsList(), false);
            commentRecyclerView.setVisibility(View.VISIBLE);
            commentRecyclerView.setLayoutManager(layoutManager);
            commentRecyclerView.setAdapter(blogAdapter);
            commentRecyclerView.scrollToPosition(commentList.getCommentsList().size() - 1);
        } else {
            commentRecyclerView.setVisibility(View.GONE);
            tvNoComments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created only by updateUI for a non-empty thread, so cases 23 and 89 reach it only after such
     * a thread was shown.
     */
    private CommentsAdapter blogAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003: {
                    // Result 1003 sends the Uri already held in mCameraUri to the cropper,
                    // allowing rotation but not flipping.
                    CropImage.activity(mCameraUri)
                            .setAllowRotation(true)
                            .setAllowCounterRotation(false)
                            .setAllowCancelling(true)
                            .setAllowFlipping(false)
                            .start(this);

                }
                break;
                // Crop result: the rotation and real file path are read from the cropped Uri, and
                // a preview bitmap is shown with the image flag set.
                case 203:
                    CropImage.ActivityResult resultTemp = CropImage.getActivityResult(data);
                    Uri resultUri = resultTemp.getUri();
                    rotation = String.valueOf(Utilities.getOrientationAngle(mThisActivity, resultUri));
                    userImageUrl = Utilities.getPhotoRealPathFromUri(mThisActivity, resultUri);
                    bitmap = Utilities.getBitmap(userImageUrl, 4);
                    isImage = true;
                    relativeLayout.setVisibility(View.VISIBLE);
                    uploadImage.setImageBitmap(bitmap);
                    break;
                case 1002:
                    // Result 1002 carries the chosen image's Uri; it is kept in mCameraUri and
                    // sent to the cropper with the same options as 1003.
                    mCameraUri = data.getData();
                    CropImage.activity(mCameraUri)
                            .setAllowRotation(true)
                            .setAllowCounterRotation(false)
                            .setAllowCancelling(true)
                            .setAllowFlipping(false)
                            .start(this);
                    break;

                case COMMENT_UPDATE:
                    // Returning from the photo detail screen drops any selected image, then copies
                    // the three extras onto liveContentBean and redraws the feed.
                    relativeLayout.setVisibility(View.GONE);
                    isImage = false;
                    String like_count = data.getStringExtra("like_count");
                    liveContentBean.setLike_count(like_count);

                    String comment_count = data.getStringExtra("comment_count");
                    liveContentBean.setComment_count(comment_count);

                    String is_like = data.getStringExtra("is_like");
                    liveContentBean.setIs_liked(is_like);

                    liveFeedAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment panel with the same animation as the close button, and
        // only leaves the screen when the panel is already hidden.
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
            Animation hide1 = AnimationUtils.loadAnimation(mThisActivity, R.anim.top_bottom);
            commentLayout.startAnimation(hide1);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Deletes the compressed upload copy after a successful post, only when compression produced
     * it; the result of delete is only logged.
     */
    private void deleteCompressedFile() {
        Log.i("Compression", "delete Compressed File Called");
        if (isCompressionDone) {
            File f = new File(mUploadPath);
            if (f != null) {
                if (f.exists()) {
                    if (f.delete()) {
                        Log.i("Compression", "file deleted");
                    }
                }
            }
        }
    }
}
