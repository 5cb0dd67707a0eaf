/*
 * Shows one photo post full screen with its author, date, title, like, buzz, share and comment
 * controls, plus a slide-in comment panel. The post arrives either as a parcelable from the
 * launching screen or, when opened from a notification, from a metadata request that then triggers
 * a comment request. Every network call uses the same callback, which dispatches on the numeric
 * tag each request passes as its first argument. The handlers update the shared contentBean and
 * commentData fields and redraw through updateUI. On leaving, the current counts and like/buzz
 * state go back to the caller as an activity result, or a notification launch sends the user to a
 * dashboard.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elteren.celeclubs.widgets.CircleImageView;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.PhotoView.PhotoView;

import java.util.Random;

import retrofit2.Response;

public class PhotoDetailActivity extends BaseActivity{
    /**
     * Request code that onActivityResult answers by closing the payment dialog.
     */
    private static final int PAY_FOR_PREMIUM = 1006;
    /**
     * Request code for the edit screen started from llEditMeta; its result rewrites the title and
     * description shown here.
     */
    private static final int EDIT_METADATA = 1010;
    private PhotoView bannerImage;
    private RobotoRegularTextView likeTv,shareView,celebNameTv,commentTv;
    RobotoRegularTextView postHead;
    private RobotoLightTextView postTitle,tvClose;
    private CircleImageView profilePic;
    private RobotoMediumTextView dateTv;
    /**
     * Stays null until updateUI copies the server value, so buzz clicks before the comment
     * response arrives do nothing.
     */
    private String is_buzz;
    private ImageButton ibBuzz;
    private RelativeLayout parentLayout,relative1,relative2,commentView;
    /**
     * x and y hold the last touch or like-button position; width and height are screen pixels
     * captured in onCreate and used to size the floating-like animation.
     */
    private int x, y,height,width;
    private ImageView ivBack;
    private int position;
    /**
     * Holds the strings "true" or "false", not a boolean; the like click toggles between them and
     * updateUI overwrites it with the server value.
     */
    private String is_liked = "false";
    private RecyclerView recyclerView;
    private RobotoRegularTextView tvNoComments,tvPost,tvBuzzCount;
    private RobotoMediumEditTextView comments;
    private CommentsAdapter blogAdapter;
    /**
     * Body of the tag-21 comment response; it supplies the counts, the like/buzz state and the
     * comment list that the adapter and the delete handler share.
     */
    private ContentBean commentData;
    private ContentBean contentBean;
    private PackDetailBean packDetails;
    /**
     * "1" makes initUI read the title and description from the first metadata entry and use the
     * stored profile image; any other value uses the bean's own fields.
     */
    private String isContentManagement = "0";
    private String contentId;
    private String notifCelebId;
    private String notifCelebName;
    /**
     * Adapter position of the comment being deleted, stored on click and read when the tag-89
     * response arrives.
     */
    private int delPosition;
    private boolean isEditRequired;
    private boolean isFromNotif;
    /**
     * Set only in updateUI; onBackPressed uses it to pick RESULT_OK or RESULT_CANCELED in its
     * first branch.
     */
    boolean isDetailFetched = false;
    private LinearLayout llEditMeta;
    boolean isBanner;
    boolean isTrending;

    /**
     * Reads all launch extras before initUI, because initUI branches on isBanner, isFromNotif,
     * isEditRequired and isContentManagement. A missing isContentManagement extra falls back to
     * "0".
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        position=getIntent().getIntExtra("position",0);
        isEditRequired=getIntent().getBooleanExtra("isEditRequired",false);
        isFromNotif=getIntent().getBooleanExtra("isFromNotif",false);
        isBanner=getIntent().getBooleanExtra("isBanner",false);
        isTrending=getIntent().getBooleanExtra("isTrending",false);
        if(getIntent().getStringExtra("isContentManagement")!=null) {
            isContentManagement = getIntent().getStringExtra("isContentManagement");
        }else {
            isContentManagement="0";
        }
        contentId=getIntent().getStringExtra("contentId");
        notifCelebId=getIntent().getStringExtra("notifCelebId");
        notifCelebName=getIntent().getStringExtra("notifCelebName");
        // Full display size in pixels; for example 1080x1920 makes the like animation rise by
        // 1920-225 = 1695 pixels.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // Only the non-notification path in initUI reads this bean; a notification launch replaces
        // it with the tag-68 response.
        contentBean=getIntent().getParcelableExtra("contentList");
        initUI();

    }

    /**
     * Binds the views and routes every clickable one to mClickListener. It then hides controls by
     * mode and by preference, and finally fills the views either from contentBean or through a
     * metadata request.
     */
    void initUI(){
        bannerImage = (PhotoView) findViewById(R.id.banner_image);
        likeTv = (RobotoRegularTextView) findViewById(R.id.like_view);
        commentTv = (RobotoRegularTextView) findViewById(R.id.comment_view);
        postTitle = (RobotoLightTextView) findViewById(R.id.post_title);
        celebNameTv = (RobotoRegularTextView) findViewById(R.id.celeb_name);
        dateTv = (RobotoMediumTextView) findViewById(R.id.date);
        profilePic = (CircleImageView) findViewById(R.id.profile_pic);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        commentView = (RelativeLayout)findViewById(R.id.comment_layout);
        tvClose = (RobotoLightTextView)findViewById(R.id.btn_close);
        tvNoComments=(RobotoRegularTextView)findViewById(R.id.tv_no_comments);
        tvPost=(RobotoRegularTextView)findViewById(R.id.tv_post);
        comments=(RobotoMediumEditTextView) findViewById(R.id.view_comment);
        relative1 = (RelativeLayout) findViewById(R.id.celeb_detail);
        relative2 = (RelativeLayout) findViewById(R.id.view_relative);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        shareView = (RobotoRegularTextView) findViewById(R.id.share_view);
        postHead=(RobotoRegularTextView)findViewById(R.id.post_head);
        tvBuzzCount=(RobotoRegularTextView)findViewById(R.id.tvBuzzCount);
        ibBuzz=(ImageButton)findViewById(R.id.ib_buzz);
        ivBack = (ImageView) findViewById(R.id.back_btn);
        llEditMeta=(LinearLayout)findViewById(R.id.llEditMeta);

        ivBack.setOnClickListener(mClickListener);
        ibBuzz.setOnClickListener(mClickListener);
        shareView.setOnClickListener(mClickListener);
        tvPost.setOnClickListener(mClickListener);
        tvClose.setOnClickListener(mClickListener);
        commentTv.setOnClickListener(mClickListener);
        llEditMeta.setOnClickListener(mClickListener);
        likeTv.setOnClickListener(mClickListener);
        profilePic.setOnClickListener(mClickListener);

        // Banner mode hides all social controls and, further down, skips the comment request, so
        // updateUI never runs and the back result stays RESULT_CANCELED.
        if(isBanner){
            likeTv.setVisibility(View.GONE);
            commentTv.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            profilePic.setVisibility(View.GONE);
            celebNameTv.setVisibility(View.GONE);
            dateTv.setVisibility(View.GONE);
            ibBuzz.setVisibility(View.GONE);
            llEditMeta.setVisibility(View.GONE);
        }

        // Preference flags equal to "0" switch features off one by one. These checks run after the
        // banner block, so they can only hide more views, never show them again.
        if(AppPreference.getInstance(mThisActivity).getString("like").equals("0")){
            likeTv.setVisibility(View.GONE);
        }
        if(AppPreference.getInstance(mThisActivity).getString("comment").equals("0")){
            commentTv.setVisibility(View.GONE);
        }
        if(AppPreference.getInstance(mThisActivity).getString("share").equals("0")){
            shareView.setVisibility(View.GONE);
        }
        if(AppPreference.getInstance(mThisActivity).getString("buzz").equals("0")){
            ibBuzz.setVisibility(View.GONE);
        }
        // In edit mode the buzz button is hidden; the edit entry llEditMeta is shown later, in the
        // tag-21 handler, and only for celebrity users.
        if(isEditRequired){
            ibBuzz.setVisibility(View.GONE);
        }
        // The normal path fills the views from the parcelable straight away. The notification path
        // has only an id and a name, so it shows the name now and waits for the tag-68 response.
        if(!isFromNotif) {
            Utilities.loadImage(mThisActivity, bannerImage, contentBean.getContent_url(),true);
            celebNameTv.setText(contentBean.getCelebName());
            dateTv.setText(Utilities.getTimeForDisplay(contentBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss z"));
            // Content-management mode reads the first metadata entry, so that list must hold at
            // least one item here. The default case reads title and description directly from the
            // bean.
            switch (isContentManagement) {
                case "1":
                    if(AppPreference.getInstance(mThisActivity).getString("profileImage") != null && !AppPreference.getInstance(mThisActivity).getString("profileImage").isEmpty()) {
                        Utilities.loadImage(mThisActivity, profilePic, AppPreference.getInstance(mThisActivity).getString("profileImage"),false);
                    }
                    postTitle.setText(contentBean.getMetadata().get(0).getDescription());
                    postHead.setText(contentBean.getMetadata().get(0).getTitle());
                    break;
                case "0":
                default:
                    if(contentBean.getCelebImage() != null && !contentBean.getCelebImage().isEmpty()) {
                        Utilities.loadImage(mThisActivity, profilePic, contentBean.getCelebImage(),false);
                    }
                    postTitle.setText(contentBean.getDescription());
                    postHead.setText(contentBean.getTitle());
                    break;
            }
            // The comment request also brings the like/buzz state and counts, so skipping it in
            // banner mode leaves those controls unset.
            if(!isBanner) {
                getComments();
            }
        }else {
            celebNameTv.setText(notifCelebName);
            // Tag 68 fetches the post by contentId and notifCelebId; the tag-68 handler fills the
            // views and then calls getComments.
            ApiClient.getRetrofitClient(false, false).postContentMetadataData(68,
                    "get_content_metadata", AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                    "1","1",contentId,notifCelebId).enqueue(mApiResponseCallBack);
        }
    }

    /**
     * Records the raw touch position but returns false, so the event is never reported as handled.
     * The like click overwrites x and y with the button's window position before animating.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x=(int)event.getX();
        y=(int)event.getY();
        return false;
    }

    /**
     * Receives button events from comment list rows and from the premium dialog.
     */
    BaseListener.OnListItemButtonsClickListener mListener=new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int id, ListItemClickedButtonEnum btn, Object... list) {
            switch (btn) {
                case DELETE_CLICK:
                    delPosition = id;
                    // DELETE_CLICK expects list to hold an Integer comment id, a String content id
                    // and an Integer content type, in that order; other types would throw
                    // ClassCastException.
                    int commentId = (Integer) list[0];
                    String contentId = (String) list[1];
                    int contentType = (Integer) list[2];
                    // Passing the shared callback routes the delete reply to onSuccess, where the
                    // tag-89 branch removes the row at delPosition.
                    deleteComment(mApiResponseCallBack, "", contentId, contentType, commentId, "0");
                    break;
                case CANCEL_CLICK:
                    onBackPressed();
                    break;

            }
        }
    };


    /**
     * One switch over view ids handles every click bound in initUI.
     */
    View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.profile_pic:
                    Utilities.ProceedToCeleb(contentBean.getCelebId(),mThisActivity);
                    break;
                case R.id.back_btn:
                    onBackPressed();
                    break;
                // Buzz works one way: it acts only while is_buzz is "false", flips it to "true"
                // before the request, and never turns back. The stored buzz count is raised only
                // when the tag-31 response succeeds.
                case R.id.ib_buzz:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        if (is_buzz != null) {
                            if (is_buzz.equals("false")) {
                                is_buzz = "true";
                                ibBuzz.setImageResource(R.drawable.ic_buzz_inactive);
                                getBuzzApi();
                                if (contentBean.getBuzzCount()!=null) {
                                    int buzz = Integer.parseInt((contentBean.getBuzzCount())) + 1;
                                    tvBuzzCount.setText(String.valueOf(buzz));
                                }
                            }
                        }
                    }
                    break;
                // Opens the edit screen with the current content fields. It reads the first
                // metadata entry, so that list must be non-empty. EDIT_METADATA marks the result
                // for onActivityResult.
                case R.id.llEditMeta:
                    Intent intent=new Intent(mThisActivity, UploadPreviewActivity.class);
                    intent.putExtra("isEdit",true);
                    intent.putExtra("filePath",contentBean.getContent_url());
                    intent.putExtra("contentType","1");
                    intent.putExtra("categoryId",contentBean.getCategory_id());
                    intent.putExtra("isAlbum",false);
                    intent.putExtra("title",getString(R.string.update_picture));
                    intent.putExtra("contentTitle",contentBean.getMetadata().get(0).getTitle());
                    intent.putExtra("contentDesc",contentBean.getMetadata().get(0).getDescription());
                    intent.putExtra("contentId",contentBean.getPrimaryId());
                    intent.putExtra("contentIsExclusive",contentBean.getIs_exclusive());
                    intent.putExtra("contentIsExPaid",contentBean.getIsExclusive());
                    intent.putExtra("contentPackId",contentBean.getPackId());
                    startActivityForResult(intent,EDIT_METADATA);
                    break;
                // Like and unlike update the count and icon locally before the server replies, so
                // the UI does not wait for the network. For example, a count of "12" shows 13
                // after liking and 12 again after unliking. getLikeCount must parse as an int, or
                // parseInt throws.
                case R.id.like_view:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        if (is_liked.equals("false")) {
                            x = (int) view.getX();
                            y = (int) view.getY();
                            int[] test = new int[2];
                            // Window coordinates rather than parent-relative ones, because the
                            // floating icon is placed by margins inside parentLayout.
                            view.getLocationInWindow(test);
                            x = test[0];
                            y = test[1];
                            animate(x, y);
                            getApi(true);
                            int like = Integer.parseInt(contentBean.getLikeCount()) + 1;
                            contentBean.setLikeCount(String.valueOf(like));
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                            likeTv.setText(contentBean.getLikeCount());
                            is_liked = "true";
                        } else {
                            // The unlike request is sent with no animation.
                            getApi(false);
                            int like = Integer.parseInt(contentBean.getLikeCount()) - 1;
                            contentBean.setLikeCount(String.valueOf(like));
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
                            likeTv.setText(contentBean.getLikeCount());
                            is_liked = "false";
                        }
                    }
                    break;
                // Hides both detail panels and slides the comment layout in with the bottom_top
                // animation; btn_close reverses this.
                case R.id.comment_view:
                    relative1.setVisibility(View.GONE);
                    relative2.setVisibility(View.GONE);
                    Animation hide = AnimationUtils.loadAnimation(mThisActivity, R.anim.bottom_top);
                    commentView.startAnimation(hide);
                    commentView.setVisibility(View.VISIBLE);
                    break;
                case R.id.share_view:
                    Utilities.shareTextUrl(mThisActivity, contentBean);
                    break;
                // Also reached from onBackPressed through performClick while the comment panel is
                // visible.
                case R.id.btn_close:
                    relative1.setVisibility(View.VISIBLE);
                    relative2.setVisibility(View.VISIBLE);
                    commentView.setVisibility(View.GONE);
                    Animation show = AnimationUtils.loadAnimation(mThisActivity, R.anim.top_bottom);
                    commentView.startAnimation(show);
                    break;
                // Blank or whitespace-only input shows a toast and sends nothing. Otherwise the
                // field is cleared first and the encoded text is sent, so the same text cannot be
                // posted twice by a second tap.
                case R.id.tv_post:
                    if(Utilities.isInternetAvailable(mThisActivity)){
                        String inputStr= comments.getText().toString();
                        if(!inputStr.trim().isEmpty()){
                            if (!WordFilter.censor(inputStr)) break;
                            comments.setText("");
                            getUpdateCommentApi(Utilities.encodeString(inputStr));
                        }
                        else
                            Toast.makeText(mThisActivity,  R.string.text_mandatory, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Tag 31 buzzes the current post. The last argument is "1" when the stored isCeleb flag is "1"
     * and "2" otherwise.
     */
    private void getBuzzApi() {
        ApiClient.getRetrofitClient(false,false).postBuzzData(31,"buzz",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(),
                contentBean.getContentType(),
                AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")?
                        "1":"2"
        ).enqueue(mApiResponseCallBack);
    }

    /**
     * Tag 22 posts an already-encoded comment. The tag-22 handler raises the comment count and
     * reloads the list with getComments.
     */
    private void getUpdateCommentApi(String input) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postUpdateCommentData(22,
                "",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(),
                contentBean.getContentType(),
                input).enqueue(mApiResponseCallBack);
    }

    /**
     * Builds a fresh like icon for each tap, positions it at the tapped button and starts its
     * float animation.
     */
    private void animate(int startX,int startY){
        ImageView imageView=new ImageView(mThisActivity);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins place the icon's top-left at the button's window x and 100 pixels above its
        // window y.
        layoutParams.setMargins(startX, startY - 100, 0, 0);
        imageView.setLayoutParams(layoutParams);
        parentLayout.addView(imageView);
        startAnimation(imageView);
    }

    /**
     * Floats the icon upward over five seconds with an accelerating curve, then hides it when the
     * animation ends.
     */
    public void startAnimation(final ImageView leafImageView){
        leafImageView.setPivotX(leafImageView.getWidth() / 2.0F);
        leafImageView.setPivotY(leafImageView.getHeight() / 2.0F);
        // Progress runs from 0 to 1, and each transform below is its end value multiplied by this
        // fraction.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(5000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new ValueAnimator.AnimatorListener() {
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

        // Float the icon upwards with a random rotation and horizontal drift
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The update listener is created per call, so each icon picks its own drift and angle.
            // movex is in [0, width) and angle is in [50, 150] degrees.
            int movex = new Random().nextInt(width);
            int angle = new Random().nextInt(101)+50;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With width 1080 and movex 300, at value 0.5 the icon has rotated angle/2
                // degrees, moved right (1080-300)*0.5 = 390 px, and moved up (1920-225)*0.5 =
                // 847.5 px on a 1920-pixel screen.
                float value = (float) animation.getAnimatedValue();
                leafImageView.setRotation(angle * value);
                leafImageView.setTranslationX((width - movex) * value);
                leafImageView.setTranslationY((-height+225) * value);
            }
        });
        animator.start();
    }

    /**
     * Tag 21 loads the comment list together with the counts and the like/buzz state. The last
     * argument is "1" when opened from trending, else "0". The response drives updateUI.
     */
    private void getComments() {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postCommentListData(21, "get_comments",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(),
                "1",
                isTrending?"1":"0").enqueue(mApiResponseCallBack);
    }

    /**
     * Tag 24 sends "Like" or "Unlike". onSuccess has no case for 24, so the reply changes nothing;
     * the local count was already adjusted in the click handler.
     */
    private void getApi(boolean isLike) {
        ApiClient.getRetrofitClient(false, false).postLikeData(24,
                isLike ?"Like":"Unlike",
                AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"),
                AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                contentBean.getPrimaryId(),
                "1",
                AppPreference.getInstance(mThisActivity).getString("isCeleb","0").equals("1")?
                        "1":
                                "2").enqueue(mApiResponseCallBack);
    }

    /**
     * Shared by all requests; the base onSuccess runs first, then the tag read from the request
     * header chooses the handler.
     */
    ApiResponseCallBack mApiResponseCallBack=new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Each request carries its tag in the "header_tag" header
            switch (Integer.parseInt(response.raw().request().header("header_tag"))){
                // Buzz succeeded, so the stored count goes up by one, for example "4" to "5", and
                // is returned to the caller on back.
                case 31:
                    int val=Integer.parseInt(contentBean.getBuzzCount());
                    val+=1;
                    contentBean.setBuzzCount(String.valueOf(val));
                    break;

                // Stores the comment response before updateUI reads it; only celebrity users see
                // the buzz count and, in edit mode, the edit entry.
                case 21:
                    commentData = (ContentBean) response.body();
                    if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                        tvBuzzCount.setText(commentData.getBuzzCount());
                        tvBuzzCount.setVisibility(View.VISIBLE);
                        if(isEditRequired){
                            llEditMeta.setVisibility(View.VISIBLE);
                        }
                    }
                    updateUI();
                    break;
                // Comment posted: raises the local count, for example "7" to "8", shows it, and
                // reloads the list. updateUI then replaces the count with the server's value.
                case 22:
                    int value = Integer.parseInt(contentBean.getCommentCount()) + 1;
                    contentBean.setCommentCount(String.valueOf(value));
                    commentTv.setText(contentBean.getCommentCount());
                    getComments();
                    // Toggles the soft keyboard after posting.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    break;
                // Premium response: stores the pack and refreshes the view. It offers the payment
                // dialog when a paid status is present and is not "2". updateUI reads commentData,
                // so this handler relies on the tag-21 response having arrived first.
                case 51:
                    SettingListBean premiumbaseBean = (SettingListBean) response.body();
                    packDetails = premiumbaseBean.getPremiumPack();
                    updateUI();
                    if(premiumbaseBean.getPaid_status()!=null) {
                        if (!premiumbaseBean.getPaid_status().equals("2")) {
                            Utilities.showPremiumDialog(mThisActivity, packDetails.getPackPrice(),
                                    contentBean.getImageUrlThumbnail(), contentBean.getTitle(), mListener );
                        }
                    }
                    break;
                // Deletion reply: the bounds check skips removal when the list is missing or
                // delPosition is out of range, so a stale position cannot throw.
                case 89:
                    if (commentData.getCommentsList() != null && commentData.getCommentsList().size() > delPosition) {
                        int commentCount = Integer.parseInt(contentBean.getCommentCount());
                        commentCount -= 1;
                        contentBean.setCommentCount(String.valueOf(commentCount));

                        commentTv.setText(contentBean.getCommentCount());
                        // The count is lowered before removal, for example "8" to "7". The
                        // empty-list label appears once the last comment goes, and
                        // notifyDataSetChanged redraws the rows.
                        commentData.getCommentsList().remove(delPosition);
                        if (commentData.getCommentsList() == null || commentData.getCommentsList().isEmpty()) {
                            tvNoComments.setVisibility(View.VISIBLE);
                        }
                        blogAdapter.notifyDataSetChanged();

                    }
                    break;

                // Notification launch: the response becomes the shared contentBean, so later
                // clicks and the back result use the fetched data. Its first metadata entry
                // supplies the title and description.
                case 68:
                    contentBean = (ContentBean) response.body();

                    if(contentBean.getCelebImage() != null && !contentBean.getCelebImage().isEmpty()) {
                        Utilities.loadImage(mThisActivity, profilePic, contentBean.getCelebImage(),false);
                    }
                    postTitle.setText(contentBean.getMetadata().get(0).getDescription());
                    postHead.setText(contentBean.getMetadata().get(0).getTitle());
                    dateTv.setText(Utilities.getTimeForDisplay(contentBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss z"));
                    celebNameTv.setText(contentBean.getCelebName());
                    getComments();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back first closes an open comment panel. Otherwise it returns the updated state to the
     * caller or, from a notification, opens the right dashboard.
     */
    @Override
    public void onBackPressed() {
        if(commentView.getVisibility()==View.VISIBLE)
            tvClose.performClick();
        else {
            Intent intent = new Intent();
            if(!isFromNotif) {
                intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("comment_count", contentBean.getCommentCount());
                intent.putExtra("like_count", contentBean.getLikeCount());
                intent.putExtra("is_buzz", is_buzz);
                intent.putExtra("buzz_count", contentBean.getBuzzCount());
                intent.putExtra("isLiked", is_liked);
                // RESULT_OK only after updateUI has run at least once; otherwise the caller gets
                // RESULT_CANCELED with the same extras.
                if (isDetailFetched)
                    setResult(Activity.RESULT_OK, intent);
                else
                    setResult(Activity.RESULT_CANCELED, intent);
            }else {
                // Celebrity users get their own id set as the current celebrity and open the
                // celebrity dashboard with CLEAR_TOP; other users open the user dashboard.
                if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                    AppController.getInstance().setCELEB_ID(AppPreference.getInstance(mThisActivity).getString("userId"));
                    Intent intent1 = new Intent(mThisActivity, CelebDashboardActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    finish();
                }else {
                    Intent intent1 = new Intent(mThisActivity, UserDashboardActivity.class);
                    startActivity(intent1);
                    finish();
                }
            }
            // Both branches reach this step, which adds the current title and description to the
            // result when the post is loaded, keeps RESULT_CANCELED for an unfetched detail, and
            // finishes.
            if (contentBean != null) {
                intent.putExtra("contentTitle", contentBean.getTitle());
                intent.putExtra("contentDesc", contentBean.getDescription());
            }
            setResult(isFromNotif || isDetailFetched ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Ignores any result other than RESULT_OK, so a cancelled edit leaves the shown text
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Copies the edited title and description into the bean and the views, so
                // onBackPressed returns the edited values.
                case EDIT_METADATA:
                    contentBean.setTitle(data.getStringExtra("contentTitle"));
                    contentBean.setDescription( data.getStringExtra("contentDesc"));
                    postTitle.setText(contentBean.getDescription());
                    postHead.setText(contentBean.getTitle());

                    break;

                // Payment screen returned successfully; closes the payment dialog.
                case PAY_FOR_PREMIUM:
                    Utilities.closePaymentDialog();
                    break;
            }
        }
    }

    /**
     * Applies a comment response to the screen. It requires commentData to be set and its like
     * flag, buzz flag and comment list to be non-null.
     */
    private void updateUI() {
        // Marks the detail as fetched, which turns the back result into RESULT_OK.
        isDetailFetched = true;
        likeTv.setText(commentData.getLikeCount());
        commentTv.setText(commentData.getCommentCount());
        // Server counts overwrite the local ones, which undoes any local change still waiting for
        // its request.
        contentBean.setCommentCount(commentData.getCommentCount());
        contentBean.setLikeCount(commentData.getLikeCount());
        contentBean.setBuzzCount(commentData.getBuzzCount());

        // Reloads the main image from the response URL, replacing the one loaded from the launch
        // bean.
        Utilities.loadImage(mThisActivity, bannerImage, commentData.getContent_url(),true);
        // The server decides the like state, and the like click toggles from whatever was loaded
        // here.
        is_liked = commentData.getIsLiked();
        if (is_liked.equals("true")) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
        }
        // A server value of "true" also blocks further buzz clicks, since the click handler acts
        // only on "false".
        is_buzz = commentData.getIsBuzz();
        if (is_buzz.equals("true")) {
            ibBuzz.setImageResource(R.drawable.ic_buzz_inactive);
        } else {
            ibBuzz.setImageResource(R.drawable.ic_buzz);
        }
        // An empty list shows only the placeholder and creates no adapter.
        if (commentData.getCommentsList().isEmpty()) {
            tvNoComments.setVisibility(View.VISIBLE);
        } else {
            tvNoComments.setVisibility(View.GONE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mThisActivity);
            // A new adapter and layout manager are built on every response; the delete handler
            // notifies the latest one.
            blogAdapter = new CommentsAdapter(mThisActivity, mListener, commentData.getCommentsList(),false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(blogAdapter);
            // Scrolls to the last row, for example position 4 when five comments are loaded.
            recyclerView.scrollToPosition(commentData.getCommentsList().size() - 1);

        }
    }
}
