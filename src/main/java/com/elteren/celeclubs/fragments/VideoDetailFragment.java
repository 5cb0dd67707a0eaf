/*
 * Shows one content item inside a draggable video panel, with its title, description and celebrity
 * details, like, comment, buzz and share controls, and a slide-up comment panel. After initUI
 * binds the views, a comments request fetches the item's counts, the user's like and buzz flags,
 * the comment list and the media URL. One shared callback sorts every response by its header tag,
 * and updates both the screen and the counts on contentBean. For content type "7", a countdown of
 * the remaining stream seconds runs while the fragment is visible; at zero it forces portrait and
 * opens the subscription screen. On back, the changed counts and flags are broadcast, so a list
 * can refresh the item at its position.
 */
package com.elteren.celeclubs.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.BaseActivity;
import com.elteren.celeclubs.activities.NewSubscriptionActivity;
import com.elteren.celeclubs.adapters.CommentsAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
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

import java.util.Random;

import retrofit2.Response;

public class VideoDetailFragment extends BaseFragment {

    RelativeLayout parentRelative;
    RobotoRegularTextView likeTv, commentTv;
    RobotoLightTextView postTitle;
    RobotoRegularTextView celebNameTv, shareView, postHead;
    RobotoMediumTextView dateTv;
    CircleImageView profilePic;
    /**
     * x and y hold the window location of the last like tap; width and height are the screen size
     * in pixels, read in initUI and used to size the like animation's travel.
     */
    int x, y, width, height;
    RelativeLayout parentLayout, commentView;
    RobotoLightTextView tvClose;
    RobotoRegularTextView tvNoComments;
    RobotoRegularTextView tvPost;
    RobotoMediumEditTextView comments;
    /**
     * isTrending is sent as "1" or "0" with the comments request; isBanner hides the social
     * controls and skips the comments request altogether.
     */
    boolean isTrending, isBanner;
    /**
     * contentBean is the item passed to newInstance, whose count strings this fragment keeps
     * changing; commentBean holds the latest comments response.
     */
    ContentBean contentBean;
    ContentBean commentBean;
    RelativeLayout relative1, relative2, relative3;
    RecyclerView recyclerView;
    CommentsAdapter blogAdapter;
    /**
     * These flags are the strings "true" or "false" and are compared with equals. updateUI
     * replaces them with the server's values, and onBackPressed broadcasts them.
     */
    String is_liked = "false", is_buzz = "false";
    /**
     * position is the item's index in the list, echoed back in the back broadcast so the receiver
     * knows which row to refresh.
     */
    int position;
    ImageButton minimizeBtn;
    private ImageButton ibBuzz;
    /**
     * delPosition is set when a delete is clicked, and read by the delete response to remove the
     * same row.
     */
    private int delPosition;
    /**
     * remainingStream is a count of seconds. The value -1 stops checkStreamingSubscription from
     * starting a timer. onTick keeps it current, so the countdown can resume after a stop.
     */
    int remainingStream;
    StreamingCountDownTimer mStreamingCountDownTimer;
    CountDownTimer mHideControlsTimer;
    DraggablePanel mDraggablePanel;
    ImageView ivBack;

    /**
     * State is assigned straight onto the new instance. draggablePanel must not be null, because
     * onCreateView registers a listener on it. A null content leaves contentBean null.
     */
    public static VideoDetailFragment newInstance(ContentBean content, int pos, boolean isTrendingBool, DraggablePanel draggablePanel, boolean isBannerBool) {
        VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
        if (content != null) {
            videoDetailFragment.contentBean = content;
        }
        videoDetailFragment.isTrending = isTrendingBool;
        videoDetailFragment.isBanner = isBannerBool;
        videoDetailFragment.position = pos;
        videoDetailFragment.mDraggablePanel = draggablePanel;

        return videoDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_video_detail, null);
        initUI(categoryView);
        // The draggable listener is attached after initUI, so panel events (minimize, close) reach
        // this fragment's timer and tab-elevation handling.
        mDraggablePanel.setDraggableListener(mDraggableListener);
        return categoryView;
    }

    void initUI(View view) {

        // The display size is saved for later: startAnimation uses width to pick a random
        // horizontal drift and height to move the like icon up the screen.
        Display display = ((WindowManager) getBaseActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;

        ((BaseActivity) getBaseActivity()).updateTabElevation(0f);
        parentRelative = (RelativeLayout) view.findViewById(R.id.parent_relative);
        likeTv = (RobotoRegularTextView) view.findViewById(R.id.like_view);
        commentTv = (RobotoRegularTextView) view.findViewById(R.id.comment_view);
        postTitle = (RobotoLightTextView) view.findViewById(R.id.post_title);
        celebNameTv = (RobotoRegularTextView) view.findViewById(R.id.celeb_name);
        dateTv = (RobotoMediumTextView) view.findViewById(R.id.date);
        profilePic = (CircleImageView) view.findViewById(R.id.profile_pic);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        commentView = (RelativeLayout) view.findViewById(R.id.comment_layout);
        tvClose = (RobotoLightTextView) view.findViewById(R.id.btn_close);
        tvNoComments = (RobotoRegularTextView) view.findViewById(R.id.tv_no_comments);
        tvPost = (RobotoRegularTextView) view.findViewById(R.id.tv_post);
        comments = (RobotoMediumEditTextView) view.findViewById(R.id.view_comment);
        relative1 = (RelativeLayout) view.findViewById(R.id.view_relative);
        relative2 = (RelativeLayout) view.findViewById(R.id.relative_view);
        relative3 = (RelativeLayout) view.findViewById(R.id.actions_relative);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        shareView = (RobotoRegularTextView) view.findViewById(R.id.share_view);
        postHead = (RobotoRegularTextView) view.findViewById(R.id.post_head);
        minimizeBtn = (ImageButton) view.findViewById(R.id.minimize_btn);
        ibBuzz = (ImageButton) view.findViewById(R.id.ib_buzz);
        ivBack = (ImageView) view.findViewById(R.id.back_btn);

        ivBack.setOnClickListener(mClickListener);
        ibBuzz.setOnClickListener(mClickListener);
        shareView.setOnClickListener(mClickListener);
        tvPost.setOnClickListener(mClickListener);
        profilePic.setOnClickListener(mClickListener);
        tvClose.setOnClickListener(mClickListener);
        commentView.setOnClickListener(mClickListener);
        minimizeBtn.setOnClickListener(mClickListener);
        parentRelative.setOnClickListener(mClickListener);
        relative1.setOnClickListener(mClickListener);
        relative2.setOnClickListener(mClickListener);
        relative3.setOnClickListener(mClickListener);
        likeTv.setOnClickListener(mClickListener);
        commentTv.setOnClickListener(mClickListener);
        // Banner items hide every social control and the profile details. The later preference
        // checks can only hide more controls, never bring these back.
        if (isBanner) {
            likeTv.setVisibility(View.GONE);
            commentTv.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            profilePic.setVisibility(View.GONE);
            celebNameTv.setVisibility(View.GONE);
            dateTv.setVisibility(View.GONE);
            ibBuzz.setVisibility(View.GONE);
        }
        if (null != contentBean) {
            postTitle.setText(contentBean.getDescription());
            postHead.setText(contentBean.getTitle());
            celebNameTv.setText(contentBean.getCelebName());
        }

        // When the stored isCeleb flag is "1", the signed-in user's own profile image is shown.
        // Any other value falls through to the item's celebrity image.
        switch (AppPreference.getInstance(getBaseActivity()).getString("isCeleb")) {
            case "1":
                if (AppPreference.getInstance(getBaseActivity()).getString("profileImage") != null && !AppPreference.getInstance(getBaseActivity()).getString("profileImage").isEmpty()) {
                    Utilities.loadImage(getBaseActivity(), profilePic, AppPreference.getInstance(getBaseActivity()).getString("profileImage"), false);
                }
                break;
            case "0":
            default:
                if (contentBean.getCelebImage() != null && !contentBean.getCelebImage().isEmpty()) {
                    Utilities.loadImage(getBaseActivity(), profilePic, contentBean.getCelebImage(), false);
                }
                break;
        }
        if (contentBean != null && contentBean.getCreationDate() != null && !contentBean.getCreationDate().trim().isEmpty()) {
            dateTv.setText(Utilities.getTimeForDisplay(contentBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss z"));
        }
        // Each of the like, comment, share and buzz preferences hides its control when it equals
        // "0". A missing or other value leaves the control visible.
        if (AppPreference.getInstance(getBaseActivity()).getString("like") != null && AppPreference.getInstance(getBaseActivity()).getString("like").equals("0")) {
            likeTv.setVisibility(View.GONE);
        }
        if (AppPreference.getInstance(getBaseActivity()).getString("comment") != null && AppPreference.getInstance(getBaseActivity()).getString("comment").equals("0")) {
            commentTv.setVisibility(View.GONE);
        }
        if (AppPreference.getInstance(getBaseActivity()).getString("share") != null && AppPreference.getInstance(getBaseActivity()).getString("share").equals("0")) {
            shareView.setVisibility(View.GONE);
        }
        if (AppPreference.getInstance(getBaseActivity()).getString("buzz") != null && AppPreference.getInstance(getBaseActivity()).getString("buzz").equals("0")) {
            ibBuzz.setVisibility(View.GONE);
        }
        // Banner items send no comments request, so the response path that fills in counts and
        // starts video playback is never taken for them.
        if (!isBanner) {
            getComments(21);
        }
    }

    /**
     * Shows a progress indicator and queues the comments request. A null primary id is sent as an
     * empty string, and the trending flag as "1" or "0". The type number is the tag that
     * mApiResponseCallBack switches on.
     */
    private void getComments(int type) {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postCommentListData(type, "get_comments", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), contentBean.getPrimaryId() != null ? contentBean.getPrimaryId() : "", contentBean.getContentType(), isTrending ? "1" : "0").enqueue(mApiResponseCallBack);
    }

    @Override
    public boolean onBackPressed() {
        // With the comment panel open, back only triggers the close button's slide-down and
        // returns false. The item broadcast is sent only once the panel is already closed.
        if (commentView.getVisibility() == View.VISIBLE) {
            tvClose.performClick();
            return false;
        } else {
            // The streaming countdown is cancelled before leaving, so its onFinish cannot open the
            // subscription screen after the user has gone.
            if (mStreamingCountDownTimer != null) {
                mStreamingCountDownTimer.cancel();
            }

            ((BaseActivity) getBaseActivity()).updateDrawerState(0);
            // The extras carry the counts and flags as they stand now, including optimistic like
            // changes and buzz or comment counts raised by earlier responses.
            Intent intent = new Intent("com.update.list.view");
            intent.putExtra("action", "update");
            intent.putExtra("position", position);
            intent.putExtra("comment_count", contentBean.getCommentCount());
            intent.putExtra("like_count", contentBean.getLikeCount());
            intent.putExtra("is_buzz", is_buzz);
            intent.putExtra("buzz_count", contentBean.getBuzzCount());
            intent.putExtra("isLiked", is_liked);
            LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
            return true;
        }
    }

    /**
     * Opens the subscription activity for a result with request code 1005, which onActivityResult
     * watches for. With a null context, nothing happens.
     */
    public void getCelebSubscriptionFrag(Context context, String celebId, String celebName, String profileImage,
                                         String contentId, String celebDesc, String packType,
                                         String operationType) {
        if (context != null) {
            Intent intent = new Intent(context, NewSubscriptionActivity.class);
            intent.putExtra("celebId", celebId);
            intent.putExtra("celebName", celebName);
            intent.putExtra("profileImage", profileImage);
            intent.putExtra("packType", packType);
            intent.putExtra("contentId", contentId);
            intent.putExtra("celebDesc", celebDesc);
            intent.putExtra("operationType", operationType);
            startActivityForResult(intent, 1005);
        }
    }

    /**
     * Buzz sends "1" when the stored isCeleb flag is "1", and "2" otherwise. The buzz count is
     * raised only when the response arrives, under tag 31.
     */
    private void getBuzzApi() {
        ApiClient.getRetrofitClient(false, false).postBuzzData(31, "buzz", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), contentBean.getPrimaryId(), contentBean.getContentType(), AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("1") ? "1" : "2").enqueue(mApiResponseCallBack);
    }

    /**
     * The comment text arrives already encoded by the post handler. On success, tag 22 raises the
     * count and reloads the list.
     */
    private void getUpdateCommentApi(String comment) {
        Utilities.showProgress(getBaseActivity());
        ApiClient.getRetrofitClient(false, false).postUpdateCommentData(22, "", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), contentBean.getPrimaryId(), contentBean.getContentType(), comment).enqueue(mApiResponseCallBack);
    }

    /**
     * The screen is kept on while the fragment is resumed, and the flag is cleared again in
     * onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A timer that onStop cancelled is still referenced, so it is rebuilt here from the last
        // remainingStream. A timer that finished or was closed is null and is not restarted.
        if (mStreamingCountDownTimer != null) {
            checkStreamingSubscription();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mStreamingCountDownTimer != null) {
            mStreamingCountDownTimer.cancel();
        }
    }

    /**
     * Animate like icon
     */
    private void animate(int x, int y) {
        ImageView iv = new ImageView(getBaseActivity());
        Resources res = getResources();
        iv.setImageDrawable(res.getDrawable(R.drawable.ic_like));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(x, y - 100, 0, 0);

        iv.setLayoutParams(lp);

        parentLayout.addView(iv);

        startAnimation(iv);
    }

    /**
     * The animator runs a value from 0 to 1 over 5 seconds, accelerating. Each update scales the
     * rotation and translation by that value.
     */
    public void startAnimation(final ImageView leafImageView) {
        leafImageView.setPivotX(leafImageView.getWidth() / 2f);
        leafImageView.setPivotY(leafImageView.getHeight() / 2f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f); // values from 0 to 1
        animator.setDuration(5000); // for 5000 ms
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

        // movex and angle are drawn once per animation. For example, with width 1080, height 1920,
        // movex 300 and angle 90, the icon ends rotated 90 degrees, shifted 780 px right and 1695
        // px up.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int movex = new Random().nextInt(width); // get a random number for where image will go in x
            int angle = new Random().nextInt(101) + 50; // get an angle between 50 - 150 for rotation

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                leafImageView.setRotation((angle) * value);
                float tx = (width - movex) * value;
                leafImageView.setTranslationX(tx);
                float ty = (-height + 225) * value;
                leafImageView.setTranslationY(ty);
            }
        });
        animator.start();
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves every clickable view and dispatches on the view id. Ids that
            // match no case are ignored.
            switch (view.getId()) {
                case R.id.profile_pic:
                    Utilities.ProceedToCeleb(contentBean.getCelebId(), getBaseActivity());
                    break;
                case R.id.back_btn:
                    if (mStreamingCountDownTimer != null) {
                        mStreamingCountDownTimer.cancel();
                    }
                    getActivity().onBackPressed();
                    break;
                // Buzz is one-way from this screen. The flag flips to "true" before the request,
                // so repeated taps send nothing more, and nothing happens when offline.
                case R.id.ib_buzz:
                    if (Utilities.isInternetAvailable(getBaseActivity()) && is_buzz.equals("false")) {
                        is_buzz = "true";
                        ibBuzz.setImageResource(R.drawable.ic_buzz_inactive);
                        getBuzzApi();
                    }
                    break;
                // Tapping any controls area restores full opacity and restarts the 5 second hide
                // timer. The check passes for both the dimmed 0.2 and the full 1 alpha set in this
                // class.
                case R.id.view_relative:
                case R.id.relative_view:
                case R.id.actions_relative:
                    if (relative1.getAlpha() >= 0.2f) {
                        showControls();
                    }
                    break;
                // A like is applied optimistically: the count string goes up or down by one, the
                // icon changes, and is_liked flips before any response. With a count of "5",
                // liking shows "6" and unliking then shows "5".
                case R.id.like_view:
                    if (Utilities.isInternetAvailable(getBaseActivity())) {
                        if (is_liked.equals("false")) {
                            x = (int) view.getX();
                            y = (int) view.getY();
                            // getLocationInWindow replaces the view-relative x and y read just
                            // above, so the animation starts at the button's window position.
                            int[] test = new int[2];
                            view.getLocationInWindow(test);

                            x = test[0];
                            y = test[1];

                            animate(x, y);
                            getApi(true);
                            if (contentBean.getLikeCount() != null) {
                                int likeCount = Integer.parseInt(contentBean.getLikeCount());
                                ++likeCount;
                                contentBean.setLikeCount(String.valueOf(likeCount));
                            } else {
                                int likeCount = 1;
                                contentBean.setLikeCount(String.valueOf(likeCount));
                            }
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                            likeTv.setText(contentBean.getLikeCount());
                            is_liked = "true";
                        } else {
                            getApi(false);
                            if (contentBean.getLikeCount() != null) {
                                int likeCount = Integer.parseInt(contentBean.getLikeCount());
                                --likeCount;
                                contentBean.setLikeCount(String.valueOf(likeCount));
                            } else {
                                int likeCount = 0;
                                contentBean.setLikeCount(String.valueOf(likeCount));
                            }
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
                            likeTv.setText(contentBean.getLikeCount());
                            is_liked = "false";
                        }
                    }
                    break;
                // The comment panel is made visible before it slides up. When the animation
                // starts, the video panel is told to update and its draggable view is hidden, so
                // the two do not overlap.
                case R.id.comment_view:
                    commentView.setVisibility(View.VISIBLE);
                    Animation slideUp = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.bottom_top);
                    slideUp.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            mDraggablePanel.updateDraggableVideo(true);
                            mDraggablePanel.getDraggableView().setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    commentView.startAnimation(slideUp);
                    break;
                case R.id.share_view:
                    Utilities.shareTextUrl(getBaseActivity(), contentBean);
                    break;
                // Minimizing is allowed only when the panel is maximized and loaded, and portrait
                // is requested first.
                case R.id.minimize_btn:
                    if (mDraggablePanel.isMaximized() && mDraggablePanel.isLoaded()) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mDraggablePanel.minimize();
                    }
                    break;
                // The panel stays visible for the whole slide-down. Only at the end is it set to
                // GONE and the draggable video shown again, which undoes what the open step did.
                case R.id.btn_close:
                    Animation slideDown = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.top_bottom);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            commentView.setVisibility(View.GONE);
                            mDraggablePanel.getDraggableView().setVisibility(View.VISIBLE);
                            mDraggablePanel.updateDraggableVideo(false);
                        }
                    });
                    commentView.startAnimation(slideDown);
                    break;
                // Nothing is sent when offline. Blank or whitespace-only text shows a toast. If
                // WordFilter.censor returns false, the handler stops and the text stays in the
                // field. Otherwise the field is cleared and the encoded text is posted.
                case R.id.tv_post:
                    if (Utilities.isInternetAvailable(getBaseActivity())) {
                        String comment = comments.getText().toString();
                        if (!comment.trim().isEmpty()) {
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

    /**
     * The request tag 24 has a case in the callback that does nothing, because the count and icon
     * were already changed on tap. The action string is "Like" or "Unlike".
     */
    private void getApi(boolean isLike) {
        ApiClient.getRetrofitClient(false, false).postLikeData(24, isLike ? "Like" : "Unlike", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]), contentBean.getPrimaryId(), contentBean.getContentType(), AppPreference.getInstance(getBaseActivity()).getString("isCeleb", "0").equals("1") ? "1" : "2").enqueue(mApiResponseCallBack);
    }

    /**
     * Any running countdown is replaced by a new one of remainingStream seconds, ticking each
     * second; for example, 90 gives 90000 ms. A value of -1 leaves no timer running, while the
     * cancelled one is still referenced.
     */
    private void checkStreamingSubscription() {

        if (mStreamingCountDownTimer != null) {
            mStreamingCountDownTimer.cancel();
        }
        if (remainingStream != -1) {
            mStreamingCountDownTimer = new StreamingCountDownTimer(remainingStream * 1000, 1000);
            mStreamingCountDownTimer.start();
        }
    }

    //OnResponse of webservice call
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The tag read from the request's header_tag header matches the type numbers sent by
            // getComments (21), getUpdateCommentApi (22), getApi (24) and getBuzzApi (31). Tag 89
            // is handled as a comment deletion.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 21:
                    //setting update view and comment values.
                    commentBean = (ContentBean) response.body();
                    updateUI(commentBean);
                    // Playback starts only from this response, and only when the content URL is
                    // present and not blank.
                    if (commentBean.getContent_url() != null && !commentBean.getContent_url().trim().isEmpty()) {
                        playVideo(commentBean.getContent_url());
                    }
                    // Only content type "7" is limited. A blank stream_limit_remaining sets -1, so
                    // no countdown runs. A number such as "120" starts a 120 second countdown.
                    if (commentBean != null && commentBean.getContentType() != null && commentBean.getContentType().equals("7")) {
                        if (!commentBean.getStream_limit_remaining().trim().isEmpty()) {
                            remainingStream = Integer.parseInt(commentBean.getStream_limit_remaining());
                            checkStreamingSubscription();
                        } else {
                            remainingStream = -1;
                        }

                    }

                    break;

                case 24:
                    break;
                case 31:
                    //Update buzz count
                    int count = Integer.parseInt(contentBean.getBuzzCount());
                    count++;
                    contentBean.setBuzzCount(String.valueOf(count));
                    break;
                case 22:
                    //Update comment count
                    int val = Integer.parseInt(contentBean.getCommentCount());
                    ++val;
                    contentBean.setCommentCount(String.valueOf(val));

                    commentTv.setText(contentBean.getCommentCount());
                    //getting whole comment List
                    getComments(21);
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    break;

                case 89:
                    //Delete comment view
                    if (commentBean.getCommentsList() != null && commentBean.getCommentsList().size() > delPosition) {
                        //Decreasing Comment count
                        int value = Integer.parseInt(contentBean.getCommentCount());
                        --value;
                        contentBean.setCommentCount(String.valueOf(value));

                        commentTv.setText(contentBean.getCommentCount());
                        commentBean.getCommentsList().remove(delPosition);
                        if (commentBean.getCommentsList() == null || commentBean.getCommentsList().isEmpty()) {
                            tvNoComments.setVisibility(View.VISIBLE);
                        }
                        blogAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * The server's counts overwrite the local ones on contentBean, so the broadcast on back
     * carries the refreshed values.
     */
    private void updateUI(ContentBean bean) {
        //Update Comment views
        contentBean.setCommentCount(bean.getCommentCount());
        contentBean.setLikeCount(bean.getLikeCount());
        contentBean.setBuzzCount(bean.getBuzzCount());

        likeTv.setText(bean.getLikeCount());
        commentTv.setText(bean.getCommentCount());

        is_liked = bean.getIsLiked();
        if (is_liked.equals("true")) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
        }

        is_buzz = bean.getIsBuzz();
        if (is_buzz.equals("true")) {
            //user already buzzed the post
            ibBuzz.setImageResource(R.drawable.ic_buzz_inactive);
        } else {
            ibBuzz.setImageResource(R.drawable.ic_buzz);
        }

        // An empty list only shows the no-comments label. Otherwise a new adapter is built on each
        // response and the list scrolls to its last item, at index size minus one.
        if (bean.getCommentsList().isEmpty()) {
            tvNoComments.setVisibility(View.VISIBLE);
        } else {
            tvNoComments.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());

            blogAdapter = new CommentsAdapter(getBaseActivity(), mBaseListener, bean.getCommentsList(), false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(blogAdapter);
            recyclerView.scrollToPosition(bean.getCommentsList().size() - 1);
        }
    }

    /**
     * Handles comment delete and alert buttons
     */
    BaseListener.OnListItemButtonsClickListener mBaseListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case DELETE_CLICK:
                    delPosition = position;
                    int commentId = (int) baseBeans[0];
                    String contentId = (String) baseBeans[1];
                    int contentType = (int) baseBeans[2];
                    deleteComment(mApiResponseCallBack, "", contentId, contentType, commentId, "0");
                    break;

                case ALERT_OK_CLICK:
                    getActivity().finish();
                    break;

                case CANCEL_CLICK:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };


    DraggableListener mDraggableListener = new DraggableListener() {
        @Override
        public void onMaximized() {
            ((BaseActivity) getBaseActivity()).updateTabElevation(0f);
        }

        // While minimized the tab bar gets elevation 5. The null check covers a callback that
        // arrives after the fragment has lost its activity.
        @Override
        public void onMinimized() {
            if (getBaseActivity() != null)
            ((BaseActivity) getBaseActivity()).updateTabElevation(5f);
        }

        // Closing the panel to either side stops playback. It also cancels the countdown and sets
        // it to null, so onResume does not restart it.
        @Override
        public void onClosedToLeft() {
            mDraggablePanel.stopMediaPlayer();
            if (mStreamingCountDownTimer != null) {
                mStreamingCountDownTimer.cancel();
                mStreamingCountDownTimer = null;
            }
        }

        @Override
        public void onClosedToRight() {
            mDraggablePanel.stopMediaPlayer();
            if (mStreamingCountDownTimer != null) {
                mStreamingCountDownTimer.cancel();
                mStreamingCountDownTimer = null;
            }
        }
    };

    private void playVideo(String videoUrl) {
        mDraggablePanel.startVideoPlayer(videoUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1005 comes from getCelebSubscriptionFrag. RESULT_OK turns the orientation
        // listener back on and sets remainingStream to -1, so no further countdown starts. Any
        // other result goes through the back button's click path.
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
                mDraggablePanel.enableOrientationListener(true);
                remainingStream = -1;
            } else {
                ivBack.performClick();
            }
        }
    }

    /**
     * Hide controls after 5 sec
     */
    public void hideControlsTimer() {
        // Any earlier hide timer is cancelled first, so each call restarts the full 5 second
        // window. The per-second ticks do nothing.
        if (mHideControlsTimer != null) {
            mHideControlsTimer.cancel();
        }
        mHideControlsTimer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                hideControls();
            }
        }.start();
    }

    /**
     * Hide video controls
     */
    public void hideControls() {
        // Controls are dimmed to 0.2 alpha rather than hidden, so they still take taps; the
        // controls-area click handler restores them.
        relative1.setAlpha(0.2f);
        relative2.setAlpha(0.2f);
        relative3.setAlpha(0.2f);
    }

    /**
     * show video controls
     */
    public void showControls() {
        relative1.setAlpha(1f);
        relative2.setAlpha(1f);
        relative3.setAlpha(1f);
        hideControlsTimer();
    }

    /**
     * The countdown writes the whole seconds left into remainingStream on every tick; for example,
     * 45300 ms left stores 45.
     */
    private class StreamingCountDownTimer extends CountDownTimer {

        StreamingCountDownTimer(long streamingPeriod, long diff) {
            super(streamingPeriod, diff);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            remainingStream = (int) (millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // The field is set to null first, so onResume will not build a new countdown when the
            // subscription screen returns. The subscription activity is opened with pack type "5"
            // and operation type "3".
            mStreamingCountDownTimer = null;
            mDraggablePanel.enableOrientationListener(false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getCelebSubscriptionFrag(getBaseActivity(), contentBean.getCelebId(), contentBean.getCelebName(), contentBean.getCelebImage(), contentBean.getPrimaryId(), contentBean.getCeleb_desc(), "5", "3");
        }
    }
}
