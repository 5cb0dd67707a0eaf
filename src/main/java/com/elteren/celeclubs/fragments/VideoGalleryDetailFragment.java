/*
 * Lower half of the draggable video panel for the videos of an album (VideoGalleryFragment puts it
 * under a VideoGalleryPlayerFragment made with the same arguments). It shows the current video's
 * title, description, celebrity, likes, comments and buzzes, and a strip of the album's videos;
 * tapping one plays it, and the strip loads more of the album while fewer than its total are
 * shown. The player gets each video's address only from this fragment, through the local
 * broadcast "com.update.view" (action "path", src the URL).
 */
package com.elteren.celeclubs.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.BaseActivity;
import com.elteren.celeclubs.adapters.CommentsAdapter;
import com.elteren.celeclubs.adapters.VideoCarouselAdapter;
import com.elteren.celeclubs.application.AppController;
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
import com.elteren.celeclubs.utils.WordFilter;
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggableListener;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Holds the album, the current video and its counts, and the like and buzz state of one video
 * panel. The same callback, mApiResponseCallBack, receives every request the fragment sends, and
 * each answer is routed by the tag that request was sent with. The player only starts after
 * playVideo broadcasts an address, and playedUrl keeps that from happening twice for the same
 * address.
 */
public class VideoGalleryDetailFragment extends BaseFragment {
    /**
     * The album's videos in strip order, so a strip position is also an index into this list; page
     * answers (tag 71) append to it.
     */
    ArrayList<ContentBean> albumList;
    /**
     * videoPos is the index of the current video in albumList; currentCount is the paging offset
     * sent with the next page request and then replaced by the server's value; totalCount is the
     * album size that stops paging.
     */
    int videoPos, currentCount, totalCount;
    String categoryId, subCategoryId;
    /**
     * The shared panel, which holds the player as well as this fragment; it is used for
     * minimizing, the comment overlay and stopping playback.
     */
    DraggablePanel mDraggablePanel;
    /**
     * Action of the local broadcast that carries a video address; the player's receiver has to
     * listen for this same action.
     */
    String viewIntentFilter = "com.update.view";

    RobotoRegularTextView likeTv, commentTv, shareView, celebNameTv, postHead, tvNoComments, tvPost;
    RobotoLightTextView postTitle, tvClose;
    RobotoMediumTextView dateTv;
    RobotoMediumEditTextView comments;
    CircleImageView profilePic;
    ImageButton ibBuzz, minimizeBtn;
    ImageView ivBack;
    RelativeLayout commentView;
    RecyclerView recyclerView, albumVideos;
    CommentsAdapter commentsAdapter;
    VideoCarouselAdapter carouselAdapter;
    /**
     * Thumbnails of albumList, in the same order, for the album strip.
     */
    ArrayList<String> thumbnails = new ArrayList<>();
    /**
     * contentBean is the video on screen, and its counts are edited in place; commentBean is the
     * last comments answer (tag 21), whose list the delete answer shortens.
     */
    ContentBean contentBean, commentBean;
    /**
     * Kept as the strings "true" and "false", never as booleans; showVideo resets both and
     * updateUI sets them from the server.
     */
    String is_liked = "false", is_buzz = "false";
    /**
     * The address last sent to the player, so one video is not started twice.
     */
    String playedUrl;
    /**
     * True while a page request (tag 71) is in flight; it is cleared by both the success and the
     * failure answer, so the scroll listener sends at most one request at a time.
     */
    boolean isLoading = false;
    /**
     * Row of the comment whose delete was requested; the delete answer (case 89) removes this
     * index from commentBean's list.
     */
    private int delPosition;
    /**
     * Used only to post playVideo after the current message; onDestroyView clears it so nothing
     * runs once the view is gone.
     */
    private Handler mHandler = new Handler();

    /**
     * The values are stored straight into fields, not into an arguments Bundle. pos must be a
     * valid index of content, because onCreateView shows it at once.
     */
    public static VideoGalleryDetailFragment newInstance(ArrayList<ContentBean> content, int pos,
                                                         int currentCountVal, int totalCountVal, String categoryIdVal,
                                                         String subCategoryIdVal, DraggablePanel draggablePanel) {
        VideoGalleryDetailFragment videoGalleryDetailFragment = new VideoGalleryDetailFragment();
        // A copy: the album strip grows it by loading more, the caller's album stays as it was.
        videoGalleryDetailFragment.albumList = new ArrayList<>(content);
        videoGalleryDetailFragment.videoPos = pos;
        videoGalleryDetailFragment.currentCount = currentCountVal;
        videoGalleryDetailFragment.totalCount = totalCountVal;
        videoGalleryDetailFragment.categoryId = categoryIdVal;
        videoGalleryDetailFragment.subCategoryId = subCategoryIdVal;
        videoGalleryDetailFragment.mDraggablePanel = draggablePanel;
        return videoGalleryDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, then sets the panel listener, then shows the starting video. showVideo
        // writes into the views, so initUI must come before it.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.screen_video_gallery_detail, null);
        initUI(view);
        mDraggablePanel.setDraggableListener(mDraggableListener);
        showVideo(videoPos);
        return view;
    }

    void initUI(View view) {
        ((BaseActivity) getBaseActivity()).updateTabElevation(0f);
        likeTv = (RobotoRegularTextView) view.findViewById(R.id.like_view);
        commentTv = (RobotoRegularTextView) view.findViewById(R.id.comment_view);
        shareView = (RobotoRegularTextView) view.findViewById(R.id.share_view);
        ibBuzz = (ImageButton) view.findViewById(R.id.ib_buzz);
        postHead = (RobotoRegularTextView) view.findViewById(R.id.post_head);
        postTitle = (RobotoLightTextView) view.findViewById(R.id.post_title);
        celebNameTv = (RobotoRegularTextView) view.findViewById(R.id.celeb_name);
        dateTv = (RobotoMediumTextView) view.findViewById(R.id.date);
        profilePic = (CircleImageView) view.findViewById(R.id.profile_pic);
        minimizeBtn = (ImageButton) view.findViewById(R.id.minimize_btn);
        ivBack = (ImageView) view.findViewById(R.id.back_btn);
        albumVideos = (RecyclerView) view.findViewById(R.id.album_videos);
        commentView = (RelativeLayout) view.findViewById(R.id.comment_layout);
        tvClose = (RobotoLightTextView) view.findViewById(R.id.btn_close);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        tvNoComments = (RobotoRegularTextView) view.findViewById(R.id.tv_no_comments);
        comments = (RobotoMediumEditTextView) view.findViewById(R.id.view_comment);
        tvPost = (RobotoRegularTextView) view.findViewById(R.id.tv_post);

        likeTv.setOnClickListener(mClickListener);
        commentTv.setOnClickListener(mClickListener);
        shareView.setOnClickListener(mClickListener);
        ibBuzz.setOnClickListener(mClickListener);
        profilePic.setOnClickListener(mClickListener);
        minimizeBtn.setOnClickListener(mClickListener);
        ivBack.setOnClickListener(mClickListener);
        tvClose.setOnClickListener(mClickListener);
        commentView.setOnClickListener(mClickListener);
        tvPost.setOnClickListener(mClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        // The server's feature switches, "0" when a feature is off.
        if ("0".equals(AppPreference.getInstance(getBaseActivity()).getString("like"))) {
            likeTv.setVisibility(View.GONE);
        }
        if ("0".equals(AppPreference.getInstance(getBaseActivity()).getString("comment"))) {
            commentTv.setVisibility(View.GONE);
        }
        if ("0".equals(AppPreference.getInstance(getBaseActivity()).getString("share"))) {
            shareView.setVisibility(View.GONE);
        }
        if ("0".equals(AppPreference.getInstance(getBaseActivity()).getString("buzz"))) {
            ibBuzz.setVisibility(View.GONE);
        }

        // Rebuilt from albumList each time the view is created, because the field outlives the
        // view; without the clear, a second initUI would list every thumbnail twice.
        thumbnails.clear();
        for (ContentBean content : albumList) {
            thumbnails.add(content.getImageUrlThumbnail());
        }
        final LinearLayoutManager stripManager = new LinearLayoutManager(getBaseActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        albumVideos.setLayoutManager(stripManager);
        carouselAdapter = new VideoCarouselAdapter(thumbnails, getBaseActivity());
        albumVideos.setAdapter(carouselAdapter);
        // onSingleTapUp is the only callback returning true, so the detector reports a tap only on
        // the finger-up of a short touch; drags and flings of the strip pass through as scrolls.
        final GestureDetector tapDetector = new GestureDetector(getBaseActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        albumVideos.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Claims only taps that land on an item; returning true takes the event from the
                // item view.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && tapDetector.onTouchEvent(e)) {
                    int pos = rv.getChildAdapterPosition(child);
                    // NO_POSITION covers an item being laid out or removed. Tapping the video
                    // already shown does nothing, so its comments are not fetched again.
                    if (pos != RecyclerView.NO_POSITION && pos != videoPos) {
                        showVideo(pos);
                    }
                    return true;
                }
                return false;
            }
        });
        albumVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pages when the last visible thumbnail is one of the final two. For example, with
                // 10 loaded, seeing index 8 loads more as long as currentCount (10) is below
                // totalCount, say 25. Once they are equal, nothing more is requested.
                if (!isLoading && currentCount < totalCount
                        && stripManager.findLastVisibleItemPosition() >= albumList.size() - 2) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Makes the album's video at pos the current one: its details, its comments and counts
     * (tag 21), and its playback.
     */
    private void showVideo(int pos) {
        // The like and buzz flags are set back to false until this video's comments answer (tag
        // 21) reports its real state, so a click before then counts from "not liked".
        videoPos = pos;
        contentBean = albumList.get(pos);
        is_liked = "false";
        is_buzz = "false";
        postHead.setText(contentBean.getTitle());
        postTitle.setText(contentBean.getDescription());
        celebNameTv.setText(contentBean.getCelebName());
        likeTv.setText(contentBean.getLikeCount());
        commentTv.setText(contentBean.getCommentCount());
        // A null or blank date leaves dateTv as it was; a valid date is parsed with the given
        // pattern, which includes a zone.
        if (contentBean.getCreationDate() != null && !contentBean.getCreationDate().trim().isEmpty()) {
            dateTv.setText(Utilities.getTimeForDisplay(contentBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss z"));
        }
        // A celebrity user sees their own stored profile image. Everyone else sees the image of
        // the video's celebrity. An empty result leaves the old image in place.
        String profileImage = AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1")
                ? AppPreference.getInstance(getBaseActivity()).getString("profileImage") : contentBean.getCelebImage();
        if (profileImage != null && !profileImage.isEmpty()) {
            Utilities.loadImage(getBaseActivity(), profilePic, profileImage, false);
        }
        albumVideos.scrollToPosition(pos);
        // Posted so that the player, added to the panel with this fragment, has registered its
        // receiver before the address is sent.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                playVideo(contentBean.getContent_url());
            }
        });
        getComments();
    }

    private void playVideo(String videoUrl) {
        // Skips empty addresses, the address already sent, and a detached fragment. Both showVideo
        // and the tag 21 answer call this, and whichever comes first starts the video.
        if (videoUrl == null || videoUrl.trim().isEmpty() || videoUrl.equals(playedUrl) || getBaseActivity() == null) {
            return;
        }
        playedUrl = videoUrl;
        Intent intent = new Intent(viewIntentFilter);
        intent.putExtra("action", AppConstants.FLAG_PATH);
        intent.putExtra("src", videoUrl);
        LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
    }

    private void getComments() {
        // Records which video the request was for. If the user switches videos before the answer
        // arrives, the stale answer only reaches the base callback, so the new video's comments
        // and counts are not overwritten.
        final ContentBean requested = contentBean;
        ApiResponseCallBack commentsCallBack = new ApiResponseCallBack<BaseBean>() {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                if (requested == contentBean) {
                    mApiResponseCallBack.onSuccess(response);
                } else {
                    super.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Response<BaseBean> response) {
                // Failures are always forwarded, whichever video is on screen.
                mApiResponseCallBack.onFailure(response);
            }
        };
        // The primary id is sent as an empty string when it is null; the answer comes back as tag
        // 21 to mApiResponseCallBack.
        ApiClient.getRetrofitClient(false, false).postCommentListData(21, "get_comments",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId() != null ? contentBean.getPrimaryId() : "",
                contentBean.getContentType(), "0").enqueue(commentsCallBack);
    }

    /**
     * Next videos of the album from currentCount on (tag 71).
     */
    private void loadMore() {
        // Set before the request goes out, so scroll events during the request do not queue more
        // pages.
        isLoading = true;
        // A celebrity user pages their own albums by user id; any other user pages the albums of
        // the celebrity held by AppController.
        String celebId = AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1")
                ? AppPreference.getInstance(getBaseActivity()).getString("userId")
                : AppController.getInstance().getCELEB_ID();
        ApiClient.getRetrofitClient(false, false).postCelebPhotoAlbumData(71, "get_album_contents",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                celebId, subCategoryId, categoryId, String.valueOf(currentCount)).enqueue(mApiResponseCallBack);
    }

    private void getLikeApi(boolean isLike) {
        // Sends "Like" or "Unlike" as the button has just decided. The last value is "1" for a
        // celebrity user and "2" otherwise, and a missing isCeleb counts as "0".
        ApiClient.getRetrofitClient(false, false).postLikeData(24, isLike ? "Like" : "Unlike",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(), contentBean.getContentType(),
                AppPreference.getInstance(getBaseActivity()).getString("isCeleb", "0").equals("1") ? "1" : "2")
                .enqueue(mApiResponseCallBack);
    }

    private void getBuzzApi() {
        // Same shape as the like request, but with no undo, since the click handler lets a video
        // be buzzed only once.
        ApiClient.getRetrofitClient(false, false).postBuzzData(31, "buzz",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(), contentBean.getContentType(),
                AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") ? "1" : "2")
                .enqueue(mApiResponseCallBack);
    }

    private void getUpdateCommentApi(String comment) {
        // The progress indicator is shown before the request; the text is already encoded by the
        // click handler.
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postUpdateCommentData(22, "",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(), contentBean.getContentType(), comment).enqueue(mApiResponseCallBack);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.profile_pic:
                    Utilities.ProceedToCeleb(contentBean.getCelebId(), getBaseActivity());
                    break;
                case R.id.back_btn:
                    getActivity().onBackPressed();
                    break;
                case R.id.minimize_btn:
                    // Acts only when the panel is both maximized and loaded; the orientation is
                    // forced to portrait before the panel shrinks.
                    if (mDraggablePanel.isMaximized() && mDraggablePanel.isLoaded()) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mDraggablePanel.minimize();
                    }
                    break;
                case R.id.like_view:
                    if (Utilities.isInternetAvailable(getBaseActivity())) {
                        // Updates the count and icon before the server answers. For example, with
                        // is_liked "false" and a count of "12", the count becomes 13, the icon
                        // turns active, is_liked becomes "true" and "Like" is sent. A null count
                        // counts as 0.
                        boolean isLike = is_liked.equals("false");
                        int likeCount = contentBean.getLikeCount() != null ? Integer.parseInt(contentBean.getLikeCount()) : 0;
                        likeCount = isLike ? likeCount + 1 : likeCount - 1;
                        contentBean.setLikeCount(String.valueOf(likeCount));
                        likeTv.setCompoundDrawablesWithIntrinsicBounds(isLike ? R.drawable.ic_like
                                : R.drawable.ic_like_inactive, 0, 0, 0);
                        likeTv.setText(contentBean.getLikeCount());
                        is_liked = isLike ? "true" : "false";
                        getLikeApi(isLike);
                    }
                    break;
                case R.id.ib_buzz:
                    // Buzz works only once per video. is_buzz stays "true" until showVideo or the
                    // next tag 21 answer resets it, so repeated taps send nothing.
                    if (Utilities.isInternetAvailable(getBaseActivity()) && is_buzz.equals("false")) {
                        is_buzz = "true";
                        ibBuzz.setImageResource(R.drawable.ic_buzz_inactive);
                        getBuzzApi();
                    }
                    break;
                case R.id.share_view:
                    Utilities.shareTextUrl(getBaseActivity(), contentBean);
                    break;
                case R.id.comment_view:
                    // Opening the comment list hides the panel's draggable view, and closing it
                    // shows the view again. The two branches do the same steps in reverse order.
                    commentView.setVisibility(View.VISIBLE);
                    mDraggablePanel.updateDraggableVideo(true);
                    mDraggablePanel.getDraggableView().setVisibility(View.INVISIBLE);
                    break;
                case R.id.btn_close:
                    commentView.setVisibility(View.GONE);
                    mDraggablePanel.getDraggableView().setVisibility(View.VISIBLE);
                    mDraggablePanel.updateDraggableVideo(false);
                    break;
                case R.id.tv_post:
                    if (Utilities.isInternetAvailable(getBaseActivity())) {
                        String comment = comments.getText().toString();
                        if (!comment.trim().isEmpty()) {
                            // When the filter rejects the text, nothing is sent and the text stays
                            // in the box. Otherwise the box is cleared and the text is encoded
                            // before posting.
                            if (!WordFilter.censor(comment)) break;
                            comments.setText("");
                            getUpdateCommentApi(Utilities.encodeString(comment));
                        } else {
                            Toast.makeText(getBaseActivity(), R.string.text_mandatory, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Once the fragment is detached, answers are still passed to the base callback but
            // change no views.
            if (getBaseActivity() == null) {
                return;
            }
            // Every request sent through this callback carries its tag in the "header_tag" request
            // header, and the tag picks the branch below.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 21:
                    commentBean = (ContentBean) response.body();
                    updateUI(commentBean);
                    // Passes the address from the answer, which playVideo ignores if showVideo's
                    // posted call already sent it.
                    playVideo(commentBean.getContent_url());
                    break;
                case 22:
                    // The count goes up by one locally, and then the comments are fetched again so
                    // the new comment shows in the list.
                    int commentCount = Integer.parseInt(contentBean.getCommentCount());
                    contentBean.setCommentCount(String.valueOf(commentCount + 1));
                    commentTv.setText(contentBean.getCommentCount());
                    getComments();
                    InputMethodManager imm = (InputMethodManager) getBaseActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(comments.getWindowToken(), 0);
                    break;
                case 31:
                    // A null buzz count starts from 0. Only the bean changes here, since no view
                    // in this fragment shows the buzz count.
                    int buzzCount = contentBean.getBuzzCount() != null ? Integer.parseInt(contentBean.getBuzzCount()) : 0;
                    contentBean.setBuzzCount(String.valueOf(buzzCount + 1));
                    break;
                case 71:
                    isLoading = false;
                    AlbumBean albumBean = (AlbumBean) response.body();
                    if (albumBean.getContentList() != null) {
                        for (ContentBean content : albumBean.getContentList()) {
                            // Each new video and its thumbnail are added together, so albumList
                            // and thumbnails keep the same indices and a tapped strip position
                            // maps to the right video.
                            albumList.add(content);
                            thumbnails.add(content.getImageUrlThumbnail());
                        }
                    }
                    // The offset is taken from the server; when current_count is missing it stays
                    // the same, and the next scroll asks for the same page again.
                    if (albumBean.getCurrentCount() != null) {
                        currentCount = Integer.parseInt(albumBean.getCurrentCount());
                    }
                    carouselAdapter.notifyDataSetChanged();
                    break;
                case 89:
                    // Checks that delPosition is still inside the list before removing it. When
                    // the last comment goes, the "no comments" text comes back.
                    if (commentBean.getCommentsList() != null && commentBean.getCommentsList().size() > delPosition) {
                        int count = Integer.parseInt(contentBean.getCommentCount());
                        contentBean.setCommentCount(String.valueOf(count - 1));
                        commentTv.setText(contentBean.getCommentCount());
                        commentBean.getCommentsList().remove(delPosition);
                        if (commentBean.getCommentsList().isEmpty()) {
                            tvNoComments.setVisibility(View.VISIBLE);
                        }
                        commentsAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // A failed page request clears isLoading so that further scrolling can try again;
            // failures with other tags only reach the base callback.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 71) {
                isLoading = false;
            }
        }
    };

    /**
     * Counts, like and buzz state and comments of the current video from its tag 21 answer.
     */
    private void updateUI(ContentBean bean) {
        // The server's counts are copied into the current bean, so local changes, such as +1 on a
        // like or a comment, start from them.
        contentBean.setCommentCount(bean.getCommentCount());
        contentBean.setLikeCount(bean.getLikeCount());
        contentBean.setBuzzCount(bean.getBuzzCount());
        likeTv.setText(bean.getLikeCount());
        commentTv.setText(bean.getCommentCount());

        // Any value other than "true", including null, counts as not liked or not buzzed.
        is_liked = "true".equals(bean.getIsLiked()) ? "true" : "false";
        likeTv.setCompoundDrawablesWithIntrinsicBounds(is_liked.equals("true") ? R.drawable.ic_like
                : R.drawable.ic_like_inactive, 0, 0, 0);
        is_buzz = "true".equals(bean.getIsBuzz()) ? "true" : "false";
        // A buzzed video shows the inactive buzz icon, as the buzz click sets it.
        ibBuzz.setImageResource(is_buzz.equals("true") ? R.drawable.ic_buzz_inactive : R.drawable.ic_buzz);

        if (bean.getCommentsList() == null || bean.getCommentsList().isEmpty()) {
            tvNoComments.setVisibility(View.VISIBLE);
            // Taking the adapter away removes the previous video's comments from the list.
            recyclerView.setAdapter(null);
        } else {
            tvNoComments.setVisibility(View.GONE);
            // A new adapter is made for each answer; the view scrolls to the last comment in the
            // list.
            commentsAdapter = new CommentsAdapter(getBaseActivity(), mBaseListener, bean.getCommentsList(), false);
            recyclerView.setAdapter(commentsAdapter);
            recyclerView.scrollToPosition(bean.getCommentsList().size() - 1);
        }
    }

    /**
     * Deletion of the user's own comment.
     */
    BaseListener.OnListItemButtonsClickListener mBaseListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            // Only the delete button is handled. The position is saved so the answer knows which
            // row to remove, and the other values are passed on from the adapter in the order it
            // supplies them.
            if (button == ListItemClickedButtonEnum.DELETE_CLICK) {
                delPosition = position;
                deleteComment(mApiResponseCallBack, "", (String) baseBeans[1], (int) baseBeans[2],
                        (int) baseBeans[0], "0");
            }
        }
    };

    /**
     * Tab elevation is 0 while the panel is maximized and 5 when it is minimized. Closing the
     * panel to either side stops playback.
     */
    DraggableListener mDraggableListener = new DraggableListener() {
        @Override
        public void onMaximized() {
            ((BaseActivity) getBaseActivity()).updateTabElevation(0f);
        }

        @Override
        public void onMinimized() {
            // Checked because the callback can run after the fragment has been detached.
            if (getBaseActivity() != null)
                ((BaseActivity) getBaseActivity()).updateTabElevation(5f);
        }

        @Override
        public void onClosedToLeft() {
            mDraggablePanel.stopMediaPlayer();
        }

        @Override
        public void onClosedToRight() {
            mDraggablePanel.stopMediaPlayer();
        }
    };

    /**
     * The open comment list is closed first (false keeps the panel); otherwise the panel may
     * close and the drawer is unlocked again.
     */
    @Override
    public boolean onBackPressed() {
        // Closes the list through the close button's click, which also restores the panel's view.
        if (commentView.getVisibility() == View.VISIBLE) {
            tvClose.performClick();
            return false;
        }
        ((BaseActivity) getBaseActivity()).updateDrawerState(0);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a playVideo that was posted but has not run yet, so no broadcast goes out for a
        // view that is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
