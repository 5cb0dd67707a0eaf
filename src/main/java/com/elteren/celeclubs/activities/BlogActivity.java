/*
 * Shows one blog post: a web view of the post's page, its title, tag and author, a like toggle
 * with a floating heart animation, and a comment list with two comment inputs. When opened from a
 * notification it first fetches the post's metadata and builds the screen only when that reply
 * arrives. Otherwise it builds the screen at once from the ContentBean passed in the intent. Every
 * network reply goes to one shared callback, which picks its branch from the request's
 * "header_tag" header. Like and comment counts are changed locally on the ContentBean and handed
 * back to the caller as the activity result on back press.
 */
package com.elteren.celeclubs.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.CommentsAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.MetaDataBean;
import com.elteren.celeclubs.models.PackDetailBean;
import com.elteren.celeclubs.models.SettingListBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.utils.WordFilter;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shared state lives in contentBean (the post being shown and its counts), baseBean1 (the latest
 * comment-list reply) and is_liked; the callback and click handlers read and change these in
 * place.
 */
public class BlogActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK with this code closes the payment
     * dialog through Utilities.
     */
    private static final int PAY_FOR_PREMIUM = 1006;
    /**
     * Set by the tag-21 reply. updateUI reads its counts, URLs and comments, and the tag-89 branch
     * removes entries from its comment list. Tag 51 and 89 replies read it, so they rely on a
     * tag-21 reply having come first.
     */
    ContentBean baseBean1;
    /**
     * Both adapters are created in updateUI over the same comment list object, one with the flag
     * false and one with true, so one removal from that list shows in both after
     * notifyDataSetChanged.
     */
    CommentsAdapter blogAdapter;
    CommentsAdapter blogAdapter1;
    private WebView webView;
    private RobotoRegularTextView commentCount;
    private RelativeLayout commentView;
    private RobotoMediumEditTextView mComments;
    private RelativeLayout parentLayout;
    private ImageView ivLikeView;
    /**
     * Touch coordinates saved by onTouchEvent; likeBtnClick overwrites them with the like icon's
     * window position before animating.
     */
    private int x;
    private int y;
    /**
     * Screen size in pixels, filled in by initUI and used by the heart animation for its random
     * drift and upward travel.
     */
    private int width;
    private int height;
    /**
     * Held as the text "true" or "false" and compared with equals; it is also sent back to the
     * caller under "isLiked".
     */
    private String is_liked = "false";
    /**
     * List position from the caller, returned unchanged in the result so the caller can find the
     * row to update.
     */
    private int position;
    private RobotoRegularEditTextView comments;
    private RobotoMediumTextView tvComment;
    private RobotoMediumTextView tvLike;
    private RobotoRegularTextView tvNoComments;
    private ContentBean contentBean;
    private ImageView networkImageView;
    private RobotoRegularTextView tvBookmark;
    private RobotoLightTextView tvClose;
    boolean isTrending;

    /**
     * Used only on the notification path, as arguments to the metadata request.
     */
    private String contentId;
    private String notifCelebId;
    private boolean isFromNotif;

    /**
     * Always "0" or "1" after onCreate. "1" takes title and tag from the first metadata entry; any
     * other value uses the bean's top-level fields.
     */
    private String isContentManagement;
    /**
     * List index of the comment being deleted, set by mListener and read when the tag-89 reply
     * arrives.
     */
    private int delPosition;
    boolean isBlog;
    Dialog dialog;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        // Position defaults to 0 and isTrending to false when the caller leaves them out.
        position = getIntent().getIntExtra("position", 0);
        isTrending = getIntent().getBooleanExtra("isTrending", false);
        contentBean = getIntent().getParcelableExtra("contentList");
        // A missing extra becomes "0", because the string switch in initUI would throw a
        // NullPointerException on null.
        if (getIntent().getStringExtra("isContentManagement") != null) {
            isContentManagement = getIntent().getStringExtra("isContentManagement");
        } else {
            isContentManagement = "0";
        }
        isFromNotif = getIntent().getBooleanExtra("isFromNotif", false);

        // Only the direct path builds the UI here. The notification path waits for the tag-68
        // reply, which swaps in the fetched bean and then calls initUI.
        if (!isFromNotif) {
            initUI();
        } else {
            contentId = getIntent().getStringExtra("contentId");
            notifCelebId = getIntent().getStringExtra("notifCelebId");
            // Tag 68 request for the post's metadata, keyed by the notification's content and
            // celebrity ids, using the stored app key, user, session and language.
            Call call = ApiClient.getRetrofitClient(false, false).postContentMetadataData(68, "get_content_metadata", AppPreference.getInstance(mThisActivity).getString("appKey"),
                            AppPreference.getInstance(mThisActivity).getString("userId"),
                            AppPreference.getInstance(mThisActivity).getString("sessionId"),
                            AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                            "1",
                            "3",
                            contentId, notifCelebId);

            call.enqueue(mApiResponseCallBack);
        }

    }

    /**
     * Finds the views, wires clicks, measures the screen, loads the post page, fills in title, tag
     * and time, then asks for comments. It expects contentBean to be set, and on the notification
     * path it runs only after the metadata reply.
     */
    private void initUI() {
        setToolBar(false, "", false, -1);
        networkImageView = findViewById(R.id.image_view);
        webView = findViewById(R.id.web_view);
        parentLayout = findViewById(R.id.parent_relative);

        ivLikeView = findViewById(R.id.iv_like);
        RobotoRegularTextView blogTag = findViewById(R.id.tv_blog_tag);
        RobotoBoldTextView blogTitle = findViewById(R.id.tv_title);
        tvComment = findViewById(R.id.tv_comment);
        tvLike = findViewById(R.id.tv_like);
        RobotoRegularTextView blogTime = findViewById(R.id.tv_time);
        RobotoRegularTextView tvCelebName = findViewById(R.id.tv_celeb_name);
        RobotoRegularTextView tvSend = findViewById(R.id.tv_send);
        RobotoRegularTextView tvPost = findViewById(R.id.tv_post);
        tvBookmark = findViewById(R.id.tv_bookmark);
        comments = findViewById(R.id.edit_text_comment);
        tvNoComments = findViewById(R.id.tv_no_comments);
        commentCount = findViewById(R.id.tv_add_comment);
        commentView = findViewById(R.id.comment_layout);
        tvClose = findViewById(R.id.btn_close);
        mComments = findViewById(R.id.view_comment);

        ivLikeView.setOnClickListener(mCLickListener);
        // Some views are null-checked because findViewById returns null when the inflated layout
        // has no view with that id. The views used without a check must exist in the layout.
        if (tvCelebName != null) {
            tvCelebName.setOnClickListener(mCLickListener);
            // Builds a label from the "by" string, a space and the celebrity name, for example
            // "By" plus " " plus the name.
            String celebNameStr = getString(R.string.by_artist_text) + " " + contentBean.getCelebName();
            tvCelebName.setText(celebNameStr);
        }
        if (tvSend != null) {
            tvSend.setOnClickListener(mCLickListener);
        }
        tvComment.setOnClickListener(mCLickListener);
        tvClose.setOnClickListener(mCLickListener);
        if (tvPost != null) {
            tvPost.setOnClickListener(mCLickListener);
        }

        tvBookmark.setOnClickListener(mCLickListener);
        commentCount.setOnClickListener(mCLickListener);
        commentView.setOnClickListener(mCLickListener);

        // Full display size in pixels, kept for the like animation's ranges.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        if (webView != null) {
            webView.setWebViewClient(new LoadURL());
            // Initial scale 1 together with overview mode and a wide viewport makes the page zoom
            // out to fit the screen width.
            webView.setInitialScale(1);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Returning true uses up every touch, so the page cannot be scrolled, tapped or zoomed
            // by the user.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // First load uses the URL from the bean; updateUI loads again with the URL from the
            // comment-list reply.
            webView.loadUrl(contentBean.getContent_url());
        }

        if (blogTime != null) {
            blogTime.setText(getTime(contentBean.getCreationDate()));
        }

        // Unknown values fall to the same branch as "0" because default shares its case.
        switch (isContentManagement) {
            case "0":
            default:
                renderBlogData2(blogTitle, blogTag);
                break;
            case "1":
                renderBlogData(blogTitle, blogTag);
                break;
        }


        // On the notification path, title and tag are set again from the first metadata entry,
        // replacing what the switch wrote. This needs a non-empty metadata list.
        if (isFromNotif) {
            if (blogTitle != null) {
                blogTitle.setText(((MetaDataBean) contentBean.getMetadata().get(0)).getTitle());
            }
            if (blogTag != null) {
                blogTag.setText(((MetaDataBean) contentBean.getMetadata().get(0)).getBlog_tag());
            }
        }

        // Starts the tag-21 request, whose reply fills in like state, counts and the comment
        // lists.
        getComments();
    }

    /**
     * Uses the bean's own title and blog tag fields. The view arguments may be null when the
     * layout lacks them.
     */
    private void renderBlogData2(RobotoBoldTextView blogTitle, RobotoRegularTextView blogTag) {
        if (blogTitle != null) {
            blogTitle.setText(contentBean.getTitle());
        }
        if (blogTag != null) {
            blogTag.setText(contentBean.getBlogTag());
        }
    }

    /**
     * Reads the first metadata entry cast to MetaDataBean, so the bean must hold at least one
     * metadata item.
     */
    private void renderBlogData(RobotoBoldTextView blogTitle, RobotoRegularTextView blogTag) {
        if (blogTitle != null) {
            blogTitle.setText(((MetaDataBean) contentBean.getMetadata().get(0)).getTitle());
        }
        if (blogTag != null) {
            blogTag.setText(((MetaDataBean) contentBean.getMetadata().get(0)).getBlog_tag());
        }
    }

    private void getPremiumApi() {

    }

    /**
     * Keeps every link inside this web view and shows the shared progress indicator while a page
     * loads.
     */
    private class LoadURL extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Utilities.cancelProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utilities.showProgress(mThisActivity);
        }
    }

    /**
     * Parses the stored creation time with the pattern "yyyy-MM-dd HH:mm:ss z" (date, 24-hour time
     * and zone) and formats it for display.
     */
    private String getTime(String creationDate) {
        return Utilities.getTimeForDisplay(creationDate, "yyyy-MM-dd HH:mm:ss z");
    }

    /**
     * Returns false so the event is not used up; it only records the last touch point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = (int) event.getX();
        y = (int) event.getY();
        return false;
    }

    /**
     * One listener serves every clickable view. The bookmark and the like icon both toggle the
     * like. comment_layout has no case, so clicks on it do nothing here.
     */
    View.OnClickListener mCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_celeb_name:
                    Utilities.ProceedToCeleb(contentBean.getCelebId(), mThisActivity);
                    break;
                case R.id.iv_like:
                    likeBtnClick(view);
                    break;
                case R.id.tv_send:
                    commentSendClick();
                    break;
                case R.id.tv_bookmark:
                    likeBtnClick(view);
                    break;
                case R.id.tv_add_comment:
                    addBtnClick();
                    break;
                case R.id.btn_close:
                    closeClick();
                    break;
                case R.id.tv_post:
                    commentPostClick();
                    break;
            }
        }
    };

    /**
     * Sets GONE first, then runs the top-to-bottom animation on the overlay.
     */
    private void closeClick() {
        commentView.setVisibility(View.GONE);
        Animation hide = AnimationUtils.loadAnimation(mThisActivity, R.anim.top_bottom);
        commentView.startAnimation(hide);
    }

    /**
     * Starts the bottom-to-top animation, then makes the comment overlay visible.
     */
    private void addBtnClick() {
        Animation hide = AnimationUtils.loadAnimation(mThisActivity, R.anim.bottom_top);
        commentView.startAnimation(hide);
        commentView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the text from the overlay's comment field. Blank or whitespace-only text shows the
     * "mandatory" toast. If WordFilter.censor returns false it stops without clearing the field.
     * Otherwise the field is cleared before the encoded text is sent.
     */
    private void commentPostClick() {
        if (Utilities.isInternetAvailable(mThisActivity)) {
            String comment = mComments.getText().toString();
            if (!comment.trim().isEmpty()) {
                if (!WordFilter.censor(comment)) return;
                mComments.setText("");
                getPostCommentApi(Utilities.encodeString(comment));
            } else {
                Toast.makeText(mThisActivity, R.string.text_mandatory, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same checks as commentPostClick but for the inline comment field: blank text shows a toast
     * and a censor result of false leaves the text in place.
     */
    private void commentSendClick() {
        if (Utilities.isInternetAvailable(mThisActivity)) {
            String postComment = String.valueOf(comments.getText());
            if (postComment.trim().isEmpty()) {
                Toast.makeText(mThisActivity, R.string.text_mandatory, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!WordFilter.censor(postComment)) return;
            comments.setText("");
            getPostCommentApi(Utilities.encodeString(postComment));
        }
    }

    /**
     * Toggles the like with the server and updates the count on screen at once. Liking adds one to
     * the stored count, and a null or empty count counts as 0, so "" becomes 1 and "4" becomes 5.
     * Unliking subtracts one.
     */
    private void likeBtnClick(View view) {
        if (Utilities.isInternetAvailable(mThisActivity)) {
            if (is_liked.equals("false")) {
                if (view !=null) {
                    // Only a tap on the heart icon starts the floating heart; a like from the
                    // bookmark text skips the animation.
                    if (view == ivLikeView) {
                        x = (int)view.getX();
                        y = (int)view.getY();
                        int[] test = new int[2];
                        // The window location replaces the getX and getY values set just above;
                        // only these window coordinates reach animate.
                        view.getLocationInWindow(test);
                        x = test[0];
                        y = test[1];
                        animate(x, y);
                    }
                }
                // The request is sent before the local update, and its tag-24 reply has no case in
                // the callback, so the screen keeps its optimistic state.
                getApi(true);
                int likeCount = 1;
                if (contentBean.getLikeCount() != null && !contentBean.getLikeCount().equals("")) {
                    likeCount = Integer.parseInt(contentBean.getLikeCount()) + 1;
                }
                contentBean.setLikeCount(String.valueOf(likeCount));
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                ivLikeView.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_like));
                tvLike.setText(contentBean.getLikeCount());
                // The bookmark text and icon follow the like state, matching what updateUI shows.
                is_liked = "true";
                tvBookmark.setText(R.string.bookmark_text);
                tvBookmark.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


            } else {
                // Parses the count with no empty check; on this branch the count was set earlier
                // by updateUI or by a previous like.
                getApi(false);
                int likeCount = Integer.parseInt(contentBean.getLikeCount()) - 1;
                contentBean.setLikeCount(String.valueOf(likeCount));
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
                ivLikeView.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_like_inactive));
                tvLike.setText(contentBean.getLikeCount());
                tvBookmark.setText(R.string.bookmark);
                tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark, 0, 0, 0);
                is_liked = "false";
            }
        }
    }

    /**
     * Tag 22 request adding an encoded comment to this post. On success the callback increases the
     * count and reloads the list.
     */
    private void getPostCommentApi(String postComment) {
        Utilities.showProgress(mThisActivity);
        Call<BaseBean> call = ApiClient.getRetrofitClient(false, false).postUpdateCommentData(22, "", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(),
                "3",
                postComment);

        call.enqueue(mApiResponseCallBack);
    }


    /**
     * Adds a heart ImageView to the root layout, offset from the given point. For a like icon at
     * (40, 900) the margins are left 140 and top 850.
     */
    private void animate(int x, int y) {
        final ImageView iv = new ImageView(mThisActivity);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x + 100, y - 50, 0, 0);
        iv.setLayoutParams(layoutParams);
        parentLayout.addView(iv);
        startAnimation(iv);
    }

    /**
     * Runs a 5-second accelerating animation from 0 to 1. Each frame rotates the heart and moves
     * it right and up in proportion to the value, and hides it at the end. The view stays added to
     * parentLayout.
     */
    public void startAnimation(final ImageView leafImageView) {
        // Set pivot points to the centre of the image.
        leafImageView.setPivotX(leafImageView.getWidth() / 2f);
        leafImageView.setPivotY(leafImageView.getHeight() / 2f);

        // Create animator to animate 0 to 1 in 5 seconds using an accelerating interpolator. This
        // value will be used to modify several image properties - rotation and translation x/y.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(5000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                leafImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Create a listener to be triggered for each frame of the animation
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Both values are drawn once per animation. movex is in 0 to width-1 and angle is in
            // 50 to 150 degrees.
            int movex = new Random().nextInt(width);
            int angle = new Random().nextInt(101) + 50;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With width 1080, movex 300, height 1920 and angle 90, at value 0.5 the heart is
                // turned 45 degrees, moved 390 px right and 847.5 px up (-1695 × 0.5).
                float value = (Float) animation.getAnimatedValue();
                leafImageView.setRotation(angle * value);
                leafImageView.setTranslationX((width - movex) * value);
                leafImageView.setTranslationY((-height + 225) * value);
            }
        });
        animator.start();
    }

    /**
     * Tag 21 request for this post's comments and like state; the last argument is "1" when the
     * post was opened as trending, otherwise "0".
     */
    private void getComments() {
        Utilities.showProgress(mThisActivity);
        Call call = ApiClient.getRetrofitClient(false, false).postCommentListData(21, "get_comments",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(),
                "3",
                isTrending ? "1" : "0");

        call.enqueue(mApiResponseCallBack);
    }

    /**
     * Tag 24 request with action "Like" or "Unlike". The last argument is "1" when the stored
     * "isCeleb" flag is "1", otherwise "2", with a missing flag read as "0".
     */
    private void getApi(boolean isLike) {
        Call<BaseBean> call = ApiClient.getRetrofitClient(false, false).postLikeData(24, isLike == true ? "Like" : "Unlike",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(),
                "3",
                AppPreference.getInstance(mThisActivity).getString("isCeleb", "0").equals("1") ? "1" : "2");
        call.enqueue(mApiResponseCallBack);
    }

    @Override
    public void onBackPressed() {
        // An open comment overlay is closed first and the activity stays open. Only a second back
        // press leaves.
        if (commentView != null && commentView.getVisibility() == View.VISIBLE) {
            tvClose.performClick();
        } else {
            if (!isFromNotif) {
                // Returns the current counts and the like state so the calling list can update its
                // row without fetching again.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("comment_count", contentBean.getCommentCount());
                intent.putExtra("like_count", contentBean.getLikeCount());
                intent.putExtra("buzz_count", contentBean.getBuzzCount());
                intent.putExtra("isLiked", is_liked);
                setResult(RESULT_OK, intent);
            } else {
                // On the notification path there is no caller to return to, so it opens the
                // celebrity or user dashboard. For a celebrity it first stores the user id as the
                // current celebrity id.
                if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                    AppController.getInstance().setCELEB_ID(AppPreference.getInstance(mThisActivity).getString("userId"));
                    Intent intent = new Intent(mThisActivity, CelebDashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mThisActivity, UserDashboardActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PAY_FOR_PREMIUM) {
            Utilities.closePaymentDialog();
        }
    }

    /**
     * Handles every request this screen sends. Each case matches the first argument of one of its
     * calls, and tags with no case (like 24) are ignored.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);

            // Parses the tag from the request header; a missing or non-numeric header makes
            // parseInt throw.
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (headerTag) {

                case 22:

                    // A null count counts as 0, so a first comment gives 1 and a count of "7"
                    // gives 8.
                    int count1 = (contentBean.getCommentCount() != null ? Integer.parseInt(contentBean.getCommentCount()) : 0) + 1;
                    contentBean.setCommentCount(String.valueOf(count1));
                    tvComment.setText(contentBean.getCommentCount());
                    String commentCountStr = contentBean.getCommentCount() + " " + getString(R.string.comments);
                    commentCount.setText(commentCountStr);
                    // Reloads the comment list so the new comment appears, which rebuilds both
                    // adapters in updateUI.
                    getComments();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard after posting.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    break;

                case 21:
                    baseBean1 = (ContentBean) response.body();
                    // Exclusive content viewed by a non-celebrity goes to getPremiumApi instead of
                    // updateUI. Celebrities and non-exclusive content go straight to updateUI.
                    if (baseBean1.getIsExclusive() != null && baseBean1.getIsExclusive().equals("1")) {
                        if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("0")) {
                            getPremiumApi();
                        } else {
                            updateUI();
                        }
                    } else {
                        updateUI();
                    }

                    break;

                case 51:
                    SettingListBean premiumbaseBean = (SettingListBean) response.body();
                    PackDetailBean packDetails = premiumbaseBean.getPremiumPack();
                    // A non-null paid status other than "2" shows the premium dialog with the pack
                    // price, thumbnail and title. updateUI runs in both cases and needs baseBean1
                    // from an earlier tag-21 reply.
                    if (premiumbaseBean.getPaid_status() != null && !premiumbaseBean.getPaid_status().equals("2")) {
                        Utilities.showPremiumDialog(mThisActivity, packDetails.getPackPrice(), contentBean.getImageUrlThumbnail(), contentBean.getTitle(), mListener);
                    }
                    updateUI();
                    break;
                case 68:
                    // Replaces the bean from the intent with the fetched one; initUI then builds
                    // the screen from it and starts the comment request.
                    contentBean = (ContentBean) response.body();
                    initUI();
                    break;
                case 89:
                    // Removes only when delPosition is in range. For example, with 3 comments and
                    // delPosition 2 the last one goes, and emptying the list shows the "no
                    // comments" label. Both adapters share the list, so both are refreshed.
                    if (baseBean1.getCommentsList() != null && baseBean1.getCommentsList().size() > delPosition) {
                        baseBean1.getCommentsList().remove(delPosition);
                        if (baseBean1.getCommentsList() == null || baseBean1.getCommentsList().isEmpty()) {
                            tvNoComments.setVisibility(View.VISIBLE);

                        }
                        // Subtracts one from the stored count, so "5" becomes 4, then shows it in
                        // the counter and in the "N comments" label.
                        int count = Integer.parseInt(contentBean.getCommentCount()) - 1;
                        contentBean.setCommentCount(String.valueOf(count));
                        tvComment.setText(contentBean.getCommentCount());
                        String countStr = contentBean.getCommentCount() + " " + getString(R.string.comments);
                        commentCount.setText(countStr);
                        blogAdapter1.notifyDataSetChanged();
                        blogAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    };

    /**
     * Copies the counts from the comment-list reply into contentBean, reloads the page and the
     * header image, and sets the like and bookmark views from the server's like state. It then
     * shows either the "no comments" label or freshly built adapters.
     */
    private void updateUI() {
        contentBean.setLikeCount(baseBean1.getLikeCount());

        contentBean.setCommentCount(baseBean1.getCommentCount());
        webView.loadUrl(baseBean1.getContent_url());
        Utilities.loadImage(mThisActivity, networkImageView, baseBean1.getBlog_image(), false);
        tvLike.setText(contentBean.getLikeCount());
        // The server value takes over from the local flag, so any optimistic like state is
        // replaced on each reload.
        is_liked = baseBean1.getIsLiked();
        if (is_liked.equals("true")) {
            ivLikeView.setImageResource(R.drawable.ic_like);
            tvBookmark.setText(R.string.bookmark_text);
            tvBookmark.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            ivLikeView.setImageResource(R.drawable.ic_like_inactive);
            tvBookmark.setText(R.string.bookmark);
            tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark, 0, 0, 0);
        }
        // A null count shows the "no comments" text and 0 instead of a number.
        if (baseBean1.getCommentCount() != null) {
            commentCount.setText(baseBean1.getCommentCount() + " " + getString(R.string.comments));
            tvComment.setText(baseBean1.getCommentCount());
        } else {
            commentCount.setText(R.string.no_comments);
            tvComment.setText("0");
        }

        // The comment list must not be null here. New adapters are created on each reload, so the
        // blogAdapter fields always point at the most recent list.
        if (baseBean1.getCommentsList().isEmpty()) {
            tvNoComments.setVisibility(View.VISIBLE);

        } else {
            tvNoComments.setVisibility(View.GONE);
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mThisActivity);
            blogAdapter = new CommentsAdapter(mThisActivity, mListener, baseBean1.getCommentsList(), false);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(blogAdapter);
            }

            RecyclerView recyclerView1 = findViewById(R.id.recycler_view1);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(mThisActivity);
            blogAdapter1 = new CommentsAdapter(mThisActivity, mListener, baseBean1.getCommentsList(), true);
            if (recyclerView1 != null) {
                recyclerView1.setLayoutManager(layoutManager1);
                recyclerView1.setAdapter(blogAdapter1);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Handles delete clicks from either comment list. The extra arguments come in the order
     * comment id, content id, content type, blog flag. The position is saved so the tag-89 reply
     * can remove the same row.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.DELETE_CLICK) {
                delPosition = position;
                int commentId = (int) baseBeans[0];
                String contentId = (String) baseBeans[1];
                int contntType = (int) baseBeans[2];
                isBlog = (boolean) baseBeans[3];
                deleteComment(mApiResponseCallBack, "", contentId, contntType, commentId, "0");
            }
        }
    };
}
