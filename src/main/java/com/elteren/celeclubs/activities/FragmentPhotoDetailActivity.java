/*
 * Shows one fan club post full-screen from a UserContentBean passed in the launching intent, with
 * like, share and a comment panel that slides up over the post. onCreate reads the intent and the
 * screen size, then initUI binds the views, fills them from the bean and requests the comment
 * list. Taps in mClickListener update the bean and the views at once and send like, unlike or
 * comment requests. All responses come back to mApiResponseCallBack, which routes them by the
 * numeric header_tag of the request. On back, the changed like and comment counts go back to the
 * caller with the list position.
 */
package com.elteren.celeclubs.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CommentsAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CommentBean;
import com.elteren.celeclubs.models.UserContentBean;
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
import com.elteren.celeclubs.widgets.PhotoView.PhotoView;

import java.util.Random;

import retrofit2.Response;

public class FragmentPhotoDetailActivity extends BaseActivity {

    PhotoView bannerImage;
    RobotoRegularTextView likeTv, shareView;
    RobotoLightTextView tvClose;
    RobotoRegularTextView commentTv, celebNameTv, tvNoComments, tvPost;
    RobotoLightTextView postTitle;
    RobotoMediumTextView dateTv;
    CircleImageView profilePic;
    RelativeLayout parentLayout;
    UserContentBean contentBean;
    RelativeLayout commentView, relative1, relative2;
    ImageView ivBack;
    private ImageButton ibBuzz;
    private RecyclerView recyclerView;
    RobotoMediumEditTextView comments;
    /**
     * Screen width and height in pixels are set once in onCreate and fix how far the like
     * animation travels. x and y are written both by like clicks and by onTouchEvent.
     */
    int x,y,width,height;
    /**
     * The like state is held as text: "0" means not liked, and any other value counts as liked,
     * both in initUI and in the like toggle. onCreate replaces the initial value with the bean's
     * value.
     */
    String is_liked = "false";
    /**
     * Index of this post in the caller's list, read from the intent with a default of 0. It is
     * returned unchanged in onBackPressed so the caller knows which row to update.
     */
    int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        position = getIntent().getIntExtra("position", 0);
        //Screen resolution
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // The bean must be present under "contentList", because the next line and initUI
        // dereference it without a null check.
        contentBean = this.getIntent().getParcelableExtra("contentList");
        is_liked = contentBean.getIs_liked();
        // initUI reads contentBean and is_liked, so both must be set before this call.
        initUI();
    }

    void initUI() {
        bannerImage = (PhotoView) findViewById(R.id.banner_image);
        likeTv = (RobotoRegularTextView) findViewById(R.id.like_view);
        commentTv = (RobotoRegularTextView) findViewById(R.id.comment_view);
        postTitle = (RobotoLightTextView) findViewById(R.id.post_title);
        celebNameTv = (RobotoRegularTextView) findViewById(R.id.celeb_name);
        dateTv = (RobotoMediumTextView) findViewById(R.id.date);
        profilePic = (CircleImageView) findViewById(R.id.profile_pic);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        commentView = (RelativeLayout) findViewById(R.id.comment_layout);
        tvClose = (RobotoLightTextView) findViewById(R.id.btn_close);
        tvNoComments = (RobotoRegularTextView) findViewById(R.id.tv_no_comments);
        tvPost = (RobotoRegularTextView) findViewById(R.id.tv_post);
        comments = (RobotoMediumEditTextView) findViewById(R.id.view_comment);
        relative1 = (RelativeLayout) findViewById(R.id.celeb_detail);
        relative2 = (RelativeLayout) findViewById(R.id.view_relative);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        shareView = (RobotoRegularTextView) findViewById(R.id.share_view);
        ibBuzz = (ImageButton) findViewById(R.id.ib_buzz);
        ivBack = (ImageView) findViewById(R.id.back_btn);

        // The buzz button is never used on this screen.
        ibBuzz.setVisibility(View.GONE);
        // One shared listener handles all these clicks and dispatches on the view id.
        ivBack.setOnClickListener(mClickListener);
        shareView.setOnClickListener(mClickListener);
        tvPost.setOnClickListener(mClickListener);
        tvClose.setOnClickListener(mClickListener);
        commentView.setOnClickListener(mClickListener);
        commentTv.setOnClickListener(mClickListener);

        Utilities.loadImage(mThisActivity, bannerImage, contentBean.getImage_url(), false);
        likeTv.setText(contentBean.getLike_count());
        likeTv.setOnClickListener(mClickListener);
        commentTv.setText(contentBean.getComment_count());
        // The description is passed through Utilities.decodeString before display, the counterpart
        // of the encodeString applied to new comments below.
        postTitle.setText(Utilities.decodeString(contentBean.getPost_description()));
        celebNameTv.setText(contentBean.getPost_owner());
        // The creation date is parsed with a pattern that ends in a zone name, then formatted for
        // display.
        dateTv.setText(Utilities.getTimeForDisplay(contentBean.getCreation_date(), "yyyy-MM-dd HH:mm:ss z"));
        // The profile picture loads only for a non-null, non-empty URL; otherwise the layout's
        // default image stays.
        if (contentBean.getProfile_image() != null && !contentBean.getProfile_image().isEmpty()) {
            Utilities.loadImage(mThisActivity, profilePic, contentBean.getProfile_image(), false);
        }

        // "0" shows the inactive icon; any other value shows the filled one.
        if (is_liked.equals("0")) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
        }
        // The comment list is requested at once, behind a progress indicator; its reply arrives
        // under tag 21.
        getCommentData();
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_btn: {
                    onBackPressed();
                    break;
                }
                case R.id.like_view: {
                    // Offline taps do nothing: the icon, the count and the server state all stay
                    // as they were.
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        if (is_liked.equals("0")) {
                            // The getX/getY values are replaced at once by window coordinates, so
                            // the flying icon starts where the button sits on screen.
                            x = (int) view.getX();
                            y = (int) view.getY();
                            int pos[] = new int[2];
                            view.getLocationInWindow(pos);
                            x = pos[0];
                            y = pos[1];
                            animate(x, y);
                            // Count and icon change before the server replies. For example, a
                            // count of "12" becomes "13" and is_liked becomes "1". The like reply
                            // uses tag 24, which has no case in the callback.
                            getLike(true);
                            int likeCount = Integer.parseInt(contentBean.getLike_count());
                            likeCount = likeCount + 1;
                            contentBean.setLike_count(String.valueOf(likeCount));
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                            likeTv.setText(contentBean.getLike_count());
                            is_liked = "1";
                        } else {
                            // The unlike path mirrors the like path: "13" goes back to "12", the
                            // icon turns inactive and is_liked becomes "0". No animation plays.
                            getLike(false);
                            int likeCount = Integer.parseInt(contentBean.getLike_count());
                            likeCount = likeCount - 1;
                            contentBean.setLike_count(String.valueOf(likeCount));
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
                            likeTv.setText(contentBean.getLike_count());
                            is_liked = "0";
                        }
                    }
                    break;
                }
                case R.id.comment_view: {
                    // The post details and the action row are hidden so the comment panel has the
                    // screen to itself.
                    relative1.setVisibility(View.GONE);
                    relative2.setVisibility(View.GONE);
                    Animation hide = AnimationUtils.loadAnimation(mThisActivity, R.anim.bottom_top);
                    commentView.startAnimation(hide);
                    commentView.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.share_view: {
                    // Utilities builds the share text from the whole bean.
                    Utilities.shareUserTextUrl(mThisActivity, contentBean);
                    break;
                }
                case R.id.btn_close: {
                    // This reverses the comment_view case: the details come back and the panel is
                    // hidden, then animated downward.
                    relative1.setVisibility(View.VISIBLE);
                    relative2.setVisibility(View.VISIBLE);
                    commentView.setVisibility(View.GONE);
                    Animation hide = AnimationUtils.loadAnimation(mThisActivity, R.anim.top_bottom);
                    commentView.startAnimation(hide);
                    break;
                }
                case R.id.tv_post: {
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        String strComment = comments.getText().toString();
                        // A blank or whitespace-only comment is rejected with a toast. A valid one
                        // clears the input field before the request is sent.
                        if (!strComment.trim().isEmpty()) {
                            if (!WordFilter.censor(strComment)) break;
                            comments.setText("");
                            // The comment is encoded before sending, matching the decodeString
                            // used for display.
                            postCommentData(Utilities.encodeString(strComment));
                            // The comment count rises locally at once, for example from "4" to
                            // "5". The tag 23 reply only appends the comments the server returns.
                            int commentCount = Integer.parseInt(contentBean.getComment_count());
                            commentCount = commentCount + 1;
                            commentTv.setText(String.valueOf(commentCount));
                            contentBean.setComment_count(String.valueOf(commentCount));
                        } else {
                            Toast.makeText(mThisActivity, R.string.text_mandatory, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Records the last touch point in x and y. Returning false leaves the event unconsumed. A like
     * tap overwrites these values before animate uses them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = (int) event.getX();
        y = (int) event.getY();
        return false;
    }

    /**
     * Adds a new ImageView with the liked icon to parentLayout and places its top-left corner at
     * (x, y - 100), which is 100 px above the button's window position. It then flies the icon
     * away. Each tap adds another view, which ends up GONE but is not removed.
     */
    private void animate(int x, int y) {
        ImageView iv = new ImageView(mThisActivity);
        //  Loads an image into the ImageView
        iv.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_like));
        //Sets position to image
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x, y - 100, 0, 0);
        iv.setLayoutParams(layoutParams);
        parentLayout.addView(iv);
        startAnimation(iv);
    }

    /**
     * Drives a value from 0 to 1 over 5000 ms with an accelerating curve. Each frame scales the
     * rotation and translation by that value, and the view is set to GONE when the animation ends.
     */
    public void startAnimation(final ImageView leafImageView) {
        leafImageView.setPivotX(leafImageView.getWidth() / (float) 2);
        leafImageView.setPivotY(leafImageView.getHeight() / (float) 2);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(5000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                leafImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // movex and angle are fields of this listener, so they are drawn once per animation.
            // movex lies in [0, width) and angle in [50, 150] degrees.
            int movex = new Random().nextInt(width);
            int angle = new Random().nextInt(101) + 50;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                leafImageView.setRotation(angle * value);
                // With width 1080, height 1920 and movex 300, the icon ends 780 px right and 1695
                // px up from its start. At value 0.5 it has moved 390 px right, 847.5 px up, and
                // turned half of angle.
                leafImageView.setTranslationX((width - movex) * value);
                leafImageView.setTranslationY((-height + 225) * value);
            }
        });
        animator.start();
    }

    /**
     * Like and unlike send identical arguments under tag 24 and differ only in the endpoint. The
     * role argument is "1" when the stored isCeleb is "1" and "2" otherwise.
     */
    private void getLike(boolean isLike) {
        if (isLike) {
            ApiClient.getRetrofitClient(false, false).postFanClubLike(24, "", AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), contentBean.getFanclub_id(),
                    (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2"), contentBean.getContent_id(), contentBean.getPost_type()).enqueue(mApiResponseCallBack);
        } else {
            ApiClient.getRetrofitClient(false, false).postFanClubUnLike(24, "", AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), contentBean.getFanclub_id(),
                    (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2"), contentBean.getContent_id(), contentBean.getPost_type()).enqueue(mApiResponseCallBack);
        }
    }

    /**
     * Loads the post's comments under tag 21. The reply replaces commentList in
     * mApiResponseCallBack.
     */
    private void getCommentData() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postFanClubCommentListData(21, "get_fanclub_comments", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), contentBean.getContent_id(), contentBean.getPost_type(), contentBean.getFanclub_id()).enqueue(mApiResponseCallBack);
    }

    /**
     * Posts a comment under tag 23 and sends lastSyncTime along. lastSyncTime is the modified time
     * of the last comment loaded, or "" if none has loaded yet.
     */
    private void postCommentData(String comment) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postFanClubUpdateCommentData(23, "get_fanclub_comments", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getContent_id(), comment, lastSyncTime, contentBean.getPost_type(), contentBean.getFanclub_id(),
                (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1") ? "1" : "2")).enqueue(mApiResponseCallBack);
    }

    /**
     * Every request must carry a numeric header_tag header, because the routing switch parses it
     * with Integer.parseInt. Tags without a case, such as 24, fall through with no effect here.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                // Tag 23 appends the returned comments to the list loaded by tag 21, so
                // commentList must already be set. A reply with no comments leaves the list and UI
                // unchanged.
                case 23:
                    CommentBean tempCommentList = (CommentBean) response.body();
                    if (tempCommentList.getCommentsList() != null && !tempCommentList.getCommentsList().isEmpty()) {
                        if (commentList.getCommentsList() == null) {
                            commentList = tempCommentList;
                        } else {
                            commentList.getCommentsList().addAll(tempCommentList.getCommentsList());
                        }
                        // lastSyncTime advances to the modified time of the last comment now in
                        // the list.
                        lastSyncTime = commentList.getCommentsList().get(commentList.getCommentsList().size() - 1).getModifiedAt();
                        if (lastSyncTime != null && lastSyncTime.contains("UTC")) {
                            // Only the "UTC" text is removed, so a value like "<time> UTC" keeps
                            // its trailing space.
                            lastSyncTime = lastSyncTime.replace("UTC", "");
                        }
                        updateUI(commentList);
                    }
                    break;
                case 89:
                    // Tag 89 removes the row recorded in delPosition by mListener. The size check
                    // skips the removal and the count decrement when that index is no longer in
                    // the list.
                    if (commentList.getCommentsList() != null && commentList.getCommentsList().size() > delPosition) {
                        int commentCount = Integer.parseInt(contentBean.getComment_count());
                        commentCount = commentCount - 1;
                        commentTv.setText(String.valueOf(commentCount));
                        contentBean.setComment_count(String.valueOf(commentCount));
                        commentList.getCommentsList().remove(delPosition);
                        // When the last comment is deleted, the placeholder shows; the recycler
                        // itself stays visible.
                        if (commentList.getCommentsList() == null || commentList.getCommentsList().isEmpty()) {
                            tvNoComments.setVisibility(View.VISIBLE);
                        }
                        if (blogAdapter != null) {
                            blogAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                case 21:
                    // Tag 21 replaces the whole list and resets lastSyncTime from its last entry.
                    // An empty or null list shows the no-comments text instead.
                    commentList = (CommentBean) response.body();
                    if (commentList.getCommentsList() != null && !commentList.getCommentsList().isEmpty()) {
                        lastSyncTime = commentList.getCommentsList().get(commentList.getCommentsList().size() - 1).getModifiedAt();
                        if (lastSyncTime != null && lastSyncTime.contains("UTC")) {
                            lastSyncTime = lastSyncTime.replace("UTC", "");
                        }
                        updateUI(commentList);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tvNoComments.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a new layout manager and adapter on every call instead of updating the old ones, then
     * scrolls to the last item so appended comments are in view. An empty list shows the
     * placeholder.
     */
    private void updateUI(CommentBean commentList) {
        if (commentList.getCommentsList() != null && !commentList.getCommentsList().isEmpty()) {
            tvNoComments.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(mThisActivity);
            blogAdapter = new CommentsAdapter(mThisActivity, mListener, commentList.getCommentsList(), false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(blogAdapter);
            recyclerView.scrollToPosition(commentList.getCommentsList().size() - 1);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoComments.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created in updateUI; tag 89 uses it to refresh after a removal, and it stays null until
     * comments first load.
     */
    private CommentsAdapter blogAdapter;
    /**
     * Shared by tags 21, 23 and 89: set by tag 21, appended to by tag 23 and shrunk by tag 89.
     */
    private CommentBean commentList;
    /**
     * Empty until the first comment load; afterwards it holds the last comment's modified time
     * without "UTC".
     */
    String lastSyncTime = "";
    /**
     * Set by mListener just before a delete request and read when the tag 89 reply arrives.
     */
    private int delPosition;

    @Override
    public void onBackPressed() {
        // The first back press while the comment panel is open only closes the panel, by running
        // the close button's click logic.
        if (commentView.getVisibility() == View.VISIBLE) {
            tvClose.performClick();
        } else {
            // Returns the list position, the like count, the like state ("0" or "1" after any
            // toggle) and the comment count, so the caller can update its row without reloading.
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("like_count", contentBean.getLike_count());
            intent.putExtra("is_like", is_liked);
            intent.putExtra("comment_count", contentBean.getComment_count());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Only delete clicks are handled. The adapter must pass the comment id as an Integer, the
     * comment date as a String and the content type as an Integer, in that order; other types
     * throw ClassCastException on the casts. deleteComment is inherited, and its reply goes to the
     * same callback.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.DELETE_CLICK) {
                delPosition = position;
                int commentId = (Integer) baseBeans[0];
                String commentDate = (String) baseBeans[1];
                int contentType = (Integer) baseBeans[2];
                deleteComment(mApiResponseCallBack, contentBean.getFanclub_id(), commentDate, contentType, commentId, "1");

            }
        }
    };
}
