/*
 * Plays one video post and shows its likes, comments and share actions. The post comes from a
 * ContentBean intent extra, or, when opened from a notification, from a metadata request. initUI
 * then binds the views and asks for comments, and every network reply returns through the single
 * mApiResponseCallBack, which branches on the request's header_tag value. Playback runs on the
 * EMVideoView, with a Handler loop refreshing the seek bar and time labels every 100 ms, and a
 * separate MediaPlayer prepared only to learn the video's width and height. The orientation field,
 * the sensor listener and onConfigurationChanged together choose between the normal and
 * full-screen layouts; portrait-shaped videos go full screen without rotating.
 */
package com.elteren.celeclubs.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elteren.celeclubs.R;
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
import com.elteren.celeclubs.widgets.exomedia.listener.OnCompletionListener;
import com.elteren.celeclubs.widgets.exomedia.listener.OnPreparedListener;
import com.elteren.celeclubs.widgets.exomedia.ui.widget.EMVideoView;

import java.io.IOException;
import java.util.Random;

import retrofit2.Response;

public class VideoDetailActivity extends BaseActivity {

    EMVideoView mPreviewView;
    RecyclerView recyclerView;
    RobotoRegularTextView likeTv, commentTv, tvNoComments, tvPost, celebNameTv, postHead;
    ImageView bannerImage;
    RobotoMediumTextView dateTv;
    RobotoLightTextView postTitle, tvClose;
    SeekBar progressBar;
    MediaPlayer mp;
    RobotoLightTextView progressTime;
    TelephonyManager mgr;
    RobotoLightTextView totalTime;
    /**
     * Request code for the editor started from the edit buttons; onActivityResult matches on it to
     * copy the edited title and description back.
     */
    static final int UPDATE_METADATA = 2001;
    Handler mHandler;
    /**
     * Video source, taken from the bean in initUI or from the comments reply for notification and
     * type "7" content; it is also handed to the editor as filePath.
     */
    String srcPath = "";
    LinearLayout progressLinear;
    ContentBean contentBean;
    RobotoRegularTextView tvBuzzCount;
    /**
     * Latest get_comments reply; the adapter shows its comment list, so the delete branch removes
     * rows from this list directly.
     */
    ContentBean commentData;
    CommentsAdapter blogAdapter;
    RobotoMediumEditTextView comments;
    RelativeLayout commentView;
    RobotoRegularTextView shareView;
    /**
     * Holds the text "true" or "false" as returned in updateUI; the like click compares it with
     * "false" to choose between like and unlike.
     */
    private String is_liked = "false";
    /**
     * x and y hold the last touch or like-button window position. width and height are the display
     * size in pixels, read in onCreate for the floating-heart animation. delPosition is the
     * comment row whose deletion is pending.
     */
    private int x, y, width, height, delPosition;
    private boolean isTrending;
    private ImageButton playButton, ivBack, pagerPlayButton, maximizeBtn, editBtn;
    CircleImageView profilePic;
    private LinearLayout llEditMeta;
    RelativeLayout parentLayout, relative1, relative2, relative3;
    private boolean isFromNotif, isVideo;
    OrientationEventListener orientationListener;
    /**
     * 0 until the first change, 1 for the normal layout and 2 for the full-screen layout; written
     * by onConfigurationChanged and changePortraitFullScreen, read by the back and maximize
     * handlers.
     */
    private int orientation;
    /**
     * Layout of the video view before it first went full screen; captured once so every return to
     * the normal layout restores the same parameters.
     */
    RelativeLayout.LayoutParams paramsNotFullscreen;
    /**
     * Makes the first sensor reading count as portrait whatever its angle, so the screen starts in
     * portrait.
     */
    private boolean isFirst = true;
    /**
     * Last rotation code sent to mOrientationChange; starting at -1 guarantees the first reading
     * is forwarded, and after that only changes are.
     */
    int prevRotation = -1;
    /**
     * isContentManagement is the intent's value or "0" when the extra is missing; it chooses where
     * initUI reads the title, description and avatar from.
     */
    private String contentId, notifCelebId, isContentManagement;

    /**
     * Turns rotation codes into a requested screen orientation; initSensors only ever sends 1 or
     * 6, and codes outside the four cases leave the orientation as it is.
     */
    BaseListener.OnOrientationChange mOrientationChange = new BaseListener.OnOrientationChange() {
        @Override
        public void onOrientationChange(int orientation) {
            // Rotation codes as passed from initSensors()
            switch (orientation) {
                case 1:
                case 3:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 6:
                case 8:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }
    };

    /**
     * Refreshes the time labels and seek bar, then reposts itself 100 ms later. The loop ends on
     * the first run where the video is not playing, isVideo is false or the progress row is
     * hidden. Every path that starts playback therefore calls updateProgressBar to restart it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (isVideo && mPreviewView != null && mPreviewView.isPlaying() && progressLinear.getVisibility() == View.VISIBLE) {
                    long totalDuration = mPreviewView.getDuration();
                    long currentDuration = mPreviewView.getCurrentPosition();
                    // Once playback has passed 100 ms the loading spinner shown by setupVideoView
                    // is dismissed.
                    if (currentDuration > 100)
                        Utilities.cancelProgress();
                    // Displaying Total Duration time
                    totalTime.setText("" + Utilities.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    progressTime.setText("" + Utilities.milliSecondsToTimer(currentDuration));
                    // Updating progress bar
                    int progress = (Utilities.getProgressPercentage(currentDuration, totalDuration));
                    progressBar.setProgress(progress);
                    mHandler.postDelayed(this, 100);
                }
            } catch (IllegalStateException e) {
                // Player calls can throw when the view is not in a playable state; the error is
                // logged and the loop is not rescheduled.
                Utilities.logError(e, mThisActivity);
            }
        }
    };

    /**
     * Runs when the source is ready. It starts playback, posts the progress loop, shows the
     * progress row on a 0 to 100 scale and switches to the pause icon. The loop's first run comes
     * 100 ms later, after the row below has been made visible, so the visibility check in
     * mUpdateTimeTask passes.
     */
    OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        public void onPrepared() {
            mPreviewView.start();
            updateProgressBar();
            progressLinear.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            playButton.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_pause));
        }
    };

    /**
     * Loops the video: on completion it rewinds to the start, resets the bar and restarts, keeping
     * the pause icon because playback continues.
     */
    OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion() {
            mPreviewView.seekTo(0);
            progressBar.setProgress(0);
            mPreviewView.restart();
            playButton.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_pause));
        }
    };

    /**
     * The update loop is stopped while the thumb is dragged so it cannot move the thumb back. On
     * release the bar value is converted to a position in milliseconds, the player seeks there and
     * the loop restarts.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mPreviewView.getDuration();
            int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);
            mPreviewView.seekTo(currentPosition);
            updateProgressBar();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        }
    };

    /**
     * One listener serves every clickable view bound in initUI, switching on the view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.profile_pic:
                    Utilities.ProceedToCeleb(contentBean.getCelebId(), mThisActivity);
                    break;
                // Opens the upload screen in edit mode, prefilled with this post's source path,
                // type, category, first metadata title and description, ids and exclusivity flags.
                // The result arrives in onActivityResult under UPDATE_METADATA.
                case R.id.edit_btn:
                case R.id.llEditMeta:
                    Intent intent = new Intent(mThisActivity, UploadPreviewActivity.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("filePath", srcPath);
                    intent.putExtra("contentType", contentBean.getContentType());
                    intent.putExtra("categoryId", contentBean.getCategory_id());
                    intent.putExtra("isAlbum", false);
                    intent.putExtra("title", getString(R.string.update_video_text));
                    intent.putExtra("contentTitle", contentBean.getMetadata().get(0).getTitle());
                    intent.putExtra("contentDesc", contentBean.getMetadata().get(0).getDescription());
                    intent.putExtra("contentId", contentBean.getPrimaryId());
                    intent.putExtra("contentIsExclusive", contentBean.getIs_exclusive());
                    intent.putExtra("contentIsExPaid", contentBean.getIsExclusive());
                    intent.putExtra("contentPackId", contentBean.getPackId());
                    startActivityForResult(intent, UPDATE_METADATA);
                    break;
                case R.id.play_btn:
                case R.id.play_button:
                    updatePlayStatus();
                    break;
                case R.id.back_btn:
                    onBackPressed();
                    break;
                // Tapping any of the three control panels restores full opacity and restarts the
                // five-second dim timer; a dimmed panel has alpha 0.2, which still meets this
                // check.
                case R.id.relative_view:
                case R.id.view_relative:
                case R.id.actions_relative:
                    if (relative1.getAlpha() >= .2f) {
                        showControls();
                    }
                    break;
                // The like toggles optimistically: the count and icon change at once, and the
                // request is sent without waiting for the reply. Liking from "5" shows "6" and
                // launches a floating heart from the button; unliking "6" shows "5". A null count
                // is shown as "0" instead. Nothing happens without a network connection.
                case R.id.like_view:
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        if (is_liked.equals("false")) {
                            x = (int) view.getX();
                            y = (int) view.getY();
                            int[] test = new int[2];
                            view.getLocationInWindow(test);
                            // The window position from getLocationInWindow replaces the getX/getY
                            // values and is what animate receives.
                            x = test[0];
                            y = test[1];
                            animate(x, y);
                            getApi(true);
                            if (contentBean.getLikeCount() != null) {
                                int likeCount = Integer.parseInt(contentBean.getLikeCount());
                                likeCount += 1;
                                contentBean.setLikeCount(String.valueOf(likeCount));
                            } else
                                contentBean.setLikeCount(String.valueOf(0));
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                            likeTv.setText(contentBean.getLikeCount());
                            is_liked = "true";
                        } else {
                            getApi(false);
                            if (contentBean.getLikeCount() != null) {
                                int likeCount = Integer.parseInt(contentBean.getLikeCount());
                                likeCount -= 1;
                                contentBean.setLikeCount(String.valueOf(likeCount));
                            } else
                                contentBean.setLikeCount(String.valueOf(0));
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
                            likeTv.setText(contentBean.getLikeCount());
                            is_liked = "false";
                        }
                    }
                    break;
                // Opens the comment panel with a bottom-to-top animation, hides the two info
                // panels and pauses a playing video so it does not run behind the panel.
                case R.id.comment_view:
                    relative1.setVisibility(View.GONE);
                    relative2.setVisibility(View.GONE);

                    Animation hide = AnimationUtils.loadAnimation(mThisActivity, R.anim.bottom_top);
                    commentView.startAnimation(hide);
                    commentView.setVisibility(View.VISIBLE);
                    if (mPreviewView != null && mPreviewView.isPlaying()) {
                        updatePlayStatus();
                    }
                    break;

                // Sharing pauses a playing video first, then hands the post to the share helper.
                case R.id.share_view:
                    if (mPreviewView != null && mPreviewView.isPlaying()) {
                        updatePlayStatus();
                    }
                    Utilities.shareTextUrl(mThisActivity, contentBean);
                    break;
                // A video that is not portrait-shaped, or not yet measured, rotates the screen:
                // back to portrait when already full screen, otherwise to landscape. A
                // portrait-shaped video goes full screen in place through
                // changePortraitFullScreen.
                case R.id.maximize_btn:
                    if (!isPortrait()) {
                        if (orientation == 2) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else
                        changePortraitFullScreen();
                    break;
                // Closing the panel brings back the info panels and calls updatePlayStatus, which
                // toggles playback, so a video paused when the panel opened starts again.
                case R.id.btn_close:
                    relative1.setVisibility(View.VISIBLE);
                    relative2.setVisibility(View.VISIBLE);
                    commentView.setVisibility(View.GONE);

                    Animation hide1 = AnimationUtils.loadAnimation(mThisActivity, R.anim.top_bottom);
                    commentView.startAnimation(hide1);
                    updatePlayStatus();
                    break;
                // Blank or whitespace-only text is refused with a toast. Otherwise the field is
                // cleared as the request is made, and the text is encoded before sending. Nothing
                // happens without a network connection.
                case R.id.tv_post:
                    if (Utilities.isInternetAvailable(mThisActivity)) {

                        String comment = comments.getText().toString();
                        if (!comment.trim().isEmpty()) {
                            if (!WordFilter.censor(comment)) break;
                            comments.setText("");
                            getUpdateCommentApi(Utilities.encodeString(comment));
                        } else {
                            Toast.makeText(mThisActivity, R.string.text_mandatory, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * All network replies for this screen arrive here. The branch is chosen by the request's
     * header_tag header parsed as an integer. The cases line up with the first arguments of the
     * ApiClient calls in this class: 21 for comments, 22 for posting a comment and 68 for
     * notification metadata. Replies with other tags, such as 24 from the like request, reach only
     * the superclass handler.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                // Comments reply: stored in commentData, and the edit and buzz-count views are
                // shown for a celebrity user. For notification or type "7" content, the video
                // source is taken from this reply before the player is set up, because initUI
                // starts the player itself only for type "2" content opened normally.
                case 21:
                    commentData = ((ContentBean) response.body());
                    if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
                        llEditMeta.setVisibility(View.VISIBLE);
                        tvBuzzCount.setVisibility(View.VISIBLE);
                    }
                    if (mp == null && (isFromNotif || contentBean.getContentType().equals("7"))) {
                        if (Utilities.isInternetAvailable(mThisActivity)) {
                            srcPath = commentData.getContent_url();
                            setupVideoView();
                        }
                    }
                    updateUI();
                    break;
                // Comment posted: adds one to the local count (for example "3" to "4") and reloads
                // the list with tag 21 so the new comment appears. It then toggles the soft
                // keyboard.
                case 22:
                    int commentCount = Integer.parseInt(contentBean.getCommentCount());
                    commentCount += 1;
                    contentBean.setCommentCount(String.valueOf(commentCount));
                    commentTv.setText(contentBean.getCommentCount());
                    getComments(21);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    break;
                // Comment deleted: acts only if delPosition still indexes the list. The count then
                // drops by one, the row is removed from the list the adapter shows, and the empty
                // text appears when the last comment is gone.
                case 89:
                    if (commentData.getCommentsList() != null && commentData.getCommentsList().size() > delPosition) {
                        commentCount = Integer.parseInt(contentBean.getCommentCount());
                        commentCount -= 1;
                        contentBean.setCommentCount(String.valueOf(commentCount));
                        commentTv.setText(contentBean.getCommentCount());

                        commentData.getCommentsList().remove(delPosition);
                        if (commentData.getCommentsList() == null || commentData.getCommentsList().isEmpty())
                            tvNoComments.setVisibility(View.VISIBLE);
                        blogAdapter.notifyDataSetChanged();
                    }
                    break;
                // Adds one to the bean's buzz count; no view is updated here.
                case 31:
                    int count = Integer.parseInt(contentBean.getBuzzCount());
                    count += 1;
                    contentBean.setBuzzCount(String.valueOf(count));
                    break;
                // Notification metadata: the reply replaces the bean and receives the celebrity id
                // from the notification extras, so the profile click can navigate. Only now is the
                // screen built through initUI.
                case 68:
                    contentBean = (ContentBean) response.body();
                    contentBean.setCelebId(notifCelebId);
                    initUI();
                    break;
            }
        }
    };

    /**
     * Row callbacks from CommentsAdapter. An alert's OK closes the screen. A delete click carries,
     * in this order, the comment id (int), content id (String) and content type (int). The
     * position is kept in delPosition for the tag-89 branch, which removes that row on success.
     */
    BaseListener.OnListItemButtonsClickListener mBaseListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button) {
                case ALERT_OK_CLICK:
                    finish();
                    break;
                case DELETE_CLICK:
                    delPosition = position;
                    int commentId = (int) baseBeans[0];
                    String contentId = (String) baseBeans[1];
                    int contentType = (int) baseBeans[2];
                    deleteComment(mApiResponseCallBack, "", contentId, contentType, commentId, "0");
                    break;

            }
        }
    };

    /**
     * Pauses a playing video when a call rings or is answered and shows the play icon; nothing
     * here resumes it when the call ends.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Phone is ringing
                if (mPreviewView != null && mPreviewView.isPlaying()) {
                    mPreviewView.pause();
                    pagerPlayButton.setVisibility(View.INVISIBLE);
                    playButton.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_play));
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Nothing to do when idle
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Call is established
                if (mPreviewView != null && mPreviewView.isPlaying()) {
                    mPreviewView.pause();
                    pagerPlayButton.setVisibility(View.INVISIBLE);
                    playButton.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_play));
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        contentBean = getIntent().getParcelableExtra("contentList");
        isFromNotif = getIntent().getBooleanExtra("isFromNotif", false);
        isTrending = getIntent().getBooleanExtra("isTrending", false);
        if (getIntent().getStringExtra("isContentManagement") != null)
            isContentManagement = getIntent().getStringExtra("isContentManagement");
        else
            isContentManagement = "0";
        // The display size is read once; the heart animation uses it for its sideways drift and
        // upward rise.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // Call-state listening starts here; onPause turns it off and onResume registers it again.
        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        contentId = getIntent().getStringExtra("contentId");
        initSensors();
        // Notification launches first fetch the post's metadata with tag 68 and build the UI in
        // that reply; other launches build it at once from the intent's bean.
        if (!isFromNotif)
            initUI();
        else {
            notifCelebId = getIntent().getStringExtra("notifCelebId");
            ApiClient.getRetrofitClient(false, false).postContentMetadataData(68, "get_content_metadata", AppPreference.getInstance(mThisActivity)
                    .getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                    "1", "2", contentId, notifCelebId).enqueue(mApiResponseCallBack);
        }
    }

    /**
     * Maps raw sensor angles to two codes: the first reading, and any angle
     * Utilities.isPortraitRotation accepts, become 1, and everything else becomes 6. Only a change
     * of code is forwarded, so a steady device does not keep requesting the same orientation. The
     * listener is enabled in onResume and disabled in onPause.
     */
    private void initSensors() {
        orientationListener = new OrientationEventListener(mThisActivity, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int sensorOrientation) {
                if (isFirst || Utilities.isPortraitRotation(sensorOrientation)) {
                    isFirst = false;
                    if (prevRotation != 1) {
                        prevRotation = 1;
                        mOrientationChange.onOrientationChange(prevRotation);
                    }
                } else {
                    if (prevRotation != 6) {
                        prevRotation = 6;
                        mOrientationChange.onOrientationChange(prevRotation);
                    }
                }
            }
        };
    }

    /**
     * Needs contentBean to be set, which is why notification launches defer it to the tag-68
     * reply. It also creates mHandler, on which the progress loop runs.
     */
    void initUI() {
        mHandler = new Handler();
        progressBar = ((SeekBar) findViewById(R.id.seek_bar));
        progressLinear = ((LinearLayout) findViewById(R.id.progress_linear));
        playButton = (ImageButton) findViewById(R.id.play_button);
        pagerPlayButton = (ImageButton) findViewById(R.id.play_btn);
        progressTime = (RobotoLightTextView) findViewById(R.id.progress_time);
        totalTime = (RobotoLightTextView) findViewById(R.id.total_time);
        bannerImage = (ImageView) findViewById(R.id.banner_image);
        mPreviewView = (EMVideoView) findViewById(R.id.video_view);

        progressBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        likeTv = (RobotoRegularTextView) findViewById(R.id.like_view);
        commentTv = (RobotoRegularTextView) findViewById(R.id.comment_view);
        postTitle = (RobotoLightTextView) findViewById(R.id.post_title);
        celebNameTv = (RobotoRegularTextView) findViewById(R.id.celeb_name);
        dateTv = (RobotoMediumTextView) findViewById(R.id.date);
        profilePic = ((CircleImageView) findViewById(R.id.profile_pic));
        parentLayout = ((RelativeLayout) findViewById(R.id.parent_layout));
        commentView = (RelativeLayout) findViewById(R.id.comment_layout);
        tvClose = (RobotoLightTextView) findViewById(R.id.btn_close);
        tvNoComments = (RobotoRegularTextView) findViewById(R.id.tv_no_comments);
        tvPost = (RobotoRegularTextView) findViewById(R.id.tv_post);
        comments = (RobotoMediumEditTextView) findViewById(R.id.view_comment);
        relative1 = (RelativeLayout) findViewById(R.id.view_relative);
        relative2 = (RelativeLayout) findViewById(R.id.relative_view);
        relative3 = (RelativeLayout) findViewById(R.id.actions_relative);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        shareView = (RobotoRegularTextView) findViewById(R.id.share_view);
        postHead = (RobotoRegularTextView) findViewById(R.id.post_head);
        editBtn = (ImageButton) findViewById(R.id.edit_btn);
        ivBack = (ImageButton) findViewById(R.id.back_btn);
        llEditMeta = (LinearLayout) findViewById(R.id.llEditMeta);
        maximizeBtn = (ImageButton) findViewById(R.id.maximize_btn);
        tvBuzzCount = (RobotoRegularTextView) findViewById(R.id.tvBuzzCount);

        ivBack.setOnClickListener(mClickListener);
        llEditMeta.setOnClickListener(mClickListener);
        editBtn.setOnClickListener(mClickListener);
        shareView.setOnClickListener(mClickListener);
        tvPost.setOnClickListener(mClickListener);
        playButton.setOnClickListener(mClickListener);
        pagerPlayButton.setOnClickListener(mClickListener);
        profilePic.setOnClickListener(mClickListener);
        tvClose.setOnClickListener(mClickListener);
        commentView.setOnClickListener(mClickListener);
        maximizeBtn.setOnClickListener(mClickListener);
        relative1.setOnClickListener(mClickListener);
        relative2.setOnClickListener(mClickListener);
        relative3.setOnClickListener(mClickListener);

        srcPath = contentBean.getContent_url();

        celebNameTv.setText(contentBean.getCelebName());
        tvBuzzCount.setText(contentBean.getBuzzCount());

        // "1" shows the signed-in user's stored profile image and the first metadata entry's text.
        // "0" and any other value use the bean's own celebrity image, title and description.
        switch (isContentManagement) {
            case "1":
                if (AppPreference.getInstance(mThisActivity).getString("profileImage") != null && !AppPreference.getInstance(mThisActivity).getString("profileImage").isEmpty())
                    Utilities.loadImage(mThisActivity, profilePic, AppPreference.getInstance(mThisActivity).getString("profileImage"), false);
                postTitle.setText(contentBean.getMetadata().get(0).getDescription());
                postHead.setText(contentBean.getMetadata().get(0).getTitle());
                break;
            case "0":
            default:
                if (contentBean.getCelebImage() != null && !contentBean.getCelebImage().isEmpty())
                    Glide.with(mThisActivity).load(contentBean.getCelebImage()).into(profilePic);
                postTitle.setText(contentBean.getDescription());
                postHead.setText(contentBean.getTitle());
                break;
        }

        // Notification launches always use the stored profile image and the first metadata entry,
        // overriding the choice above.
        if (isFromNotif) {
            if (AppPreference.getInstance(mThisActivity).getString("profileImage") != null && !AppPreference.getInstance(mThisActivity).getString("profileImage").isEmpty())
                Utilities.loadImage(mThisActivity, profilePic, AppPreference.getInstance(mThisActivity).getString("profileImage"), false);
            postTitle.setText(contentBean.getMetadata().get(0).getDescription());
            postHead.setText(contentBean.getMetadata().get(0).getTitle());
            celebNameTv.setText(contentBean.getCelebName());
        }
        dateTv.setText(Utilities.getTimeForDisplay(contentBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss z"));
        likeTv.setOnClickListener(mClickListener);
        commentTv.setOnClickListener(mClickListener);

        // Stored feature flags set to "0" hide the like, comment or share action.
        if (AppPreference.getInstance(mThisActivity).getString("like").equals("0"))
            likeTv.setVisibility(View.GONE);
        if (AppPreference.getInstance(mThisActivity).getString("comment").equals("0"))
            commentTv.setVisibility(View.GONE);
        if (AppPreference.getInstance(mThisActivity).getString("share").equals("0"))
            shareView.setVisibility(View.GONE);

        // Comments load on every launch. The video starts here only for normal launches of type
        // "2" content; notification and type "7" content wait for the comments reply to supply the
        // source.
        this.getComments(21);
        if (!isFromNotif && contentBean.getContentType().equals("2")) {
            if (Utilities.isInternetAvailable(mThisActivity)) {
                setupVideoView();
            }
        }
    }


    /**
     * Shows the progress dialog and requests comments under the given tag; the same call serves
     * the first load and the refresh after posting. The trending flag is sent as "1" or "0".
     */
    private void getComments(int type) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postCommentListData(type, "get_comments", AppPreference.getInstance(mThisActivity)
                .getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), contentBean.getPrimaryId(),
                "2", isTrending ? "1" : "0").enqueue(mApiResponseCallBack);
    }

    private void playVideo() {
        mPreviewView.setOnCompletionListener(mCompletionListener);
        mPreviewView.setOnPreparedListener(mOnPreparedListener);
        mPreviewView.setVideoPath(srcPath);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null)
            mHandler.removeCallbacks(mUpdateTimeTask);
        orientationListener.disable();
        if (mp != null)
            mp.release();
    }

    /**
     * Back first closes the comment panel. Next it leaves full screen, rotating a landscape video
     * to portrait or shrinking a portrait one in place, and it finishes only from the normal
     * layout. When finishing it returns the current first metadata title and description with
     * RESULT_OK, so edits made through the editor reach the caller.
     */
    @Override
    public void onBackPressed() {
        if (commentView == null) {
            finish();
        } else if (commentView.getVisibility() == View.VISIBLE) {
            tvClose.performClick();
        } else if (orientation == 2) {
            if (!isPortrait())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                changePortraitFullScreen();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationListener.disable();
            mHandler.removeCallbacks(mUpdateTimeTask);
            Intent intent = new Intent();
            intent.putExtra("contentTitle", contentBean.getMetadata().get(0).getTitle());
            intent.putExtra("contentDesc", contentBean.getMetadata().get(0).getDescription());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * After five seconds the control panels are dimmed; each call starts a new timer, and earlier
     * timers are not cancelled.
     */
    private void hideControlsTimer() {
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideControls();
            }
        }.start();
    }

    /**
     * Dims rather than hides, so the panels stay clickable and a tap brings them back through
     * showControls.
     */
    private void hideControls() {
        relative1.setAlpha(.2f);
        relative2.setAlpha(.2f);
        relative3.setAlpha(.2f);
    }

    private void showControls() {
        relative1.setAlpha(1f);
        relative2.setAlpha(1f);
        relative3.setAlpha(1f);
        hideControlsTimer();
    }

    /**
     * Posts a comment with tag 22 and an empty action string; the tag-22 branch of the reply adds
     * to the count and reloads the list.
     */
    private void getUpdateCommentApi(String comment) {
        Utilities.showProgress(mThisActivity);
        ApiClient.getRetrofitClient(false, false).postUpdateCommentData(22, "", AppPreference.getInstance(mThisActivity)
                .getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), contentBean.getPrimaryId(),
                "2", comment).enqueue(mApiResponseCallBack);
    }

    /**
     * Toggles between playing and paused and keeps the overlay button and play/pause icon in step.
     * Pausing shows the large overlay button; playing hides it and restarts the progress loop.
     * onResume, the panel-close click and the full-screen switch all rely on this toggle.
     * Exceptions from a player not ready for the call are logged and ignored.
     */
    private void updatePlayStatus() {
        try {
            if (mPreviewView != null && mPreviewView.isPlaying()) {
                mPreviewView.pause();
                pagerPlayButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_play));
            } else if (mPreviewView != null) {
                mPreviewView.start();
                updateProgressBar();
                pagerPlayButton.setVisibility(View.GONE);
                playButton.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_pause));
            }
        } catch (IllegalStateException e) {
            Utilities.logError(e, mThisActivity);
        }
    }

    /**
     * Stops the sensor and call-state listeners and pauses playback. isVideo is cleared only when
     * something was playing, which also stops the progress loop on its next run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mPreviewView != null && mPreviewView.isPlaying()) {
            mPreviewView.pause();
            isVideo = false;
        }
    }

    /**
     * Re-enables the listeners and keeps the screen on while visible. When isVideo is cleared it
     * sets it before calling updatePlayStatus, which starts playback again after the pause made in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!isVideo) {
            isVideo = true;
            updatePlayStatus();
        }
    }

    /**
     * Removes the keep-screen-on flag added in onResume once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Records the touch position for events that reach the activity and returns false so they are
     * not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = (int) event.getX();
        y = (int) event.getY();
        return false;
    }

    /**
     * Adds a heart image to parentLayout at the given window position, raised by 100 px, and
     * animates it. For example, a button at (40, 1500) starts the heart at margins (40, 1400).
     */
    private void animate(int x, int y) {
        ImageView iv = new ImageView(mThisActivity);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x, y - 100, 0, 0);
        iv.setLayoutParams(layoutParams);
        parentLayout.addView(iv);
        startAnimation(iv);
    }

    /**
     * Over five seconds with acceleration, the heart turns to a random angle between 50 and 150
     * degrees and drifts right by width - movex pixels, between 1 and width. It also rises by
     * height - 225 pixels, so on a 1080x1920 display it ends 1695 px higher. It is then hidden but
     * stays in parentLayout.
     */
    public void startAnimation(final ImageView leafImageView) {
        leafImageView.setPivotX(leafImageView.getWidth() / 2f);
        leafImageView.setPivotY(leafImageView.getHeight() / 2f);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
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
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int movex = new Random().nextInt(width);
            int angle = 50 + new Random().nextInt(101);

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (Float) animation.getAnimatedValue();
                leafImageView.setRotation(angle * value);
                leafImageView.setTranslationX((width - movex) * value);
                leafImageView.setTranslationY((-height + 225) * value);
            }
        });
        animator.start();
    }

    /**
     * Swaps the banner for the video view and loads srcPath with the built-in controls removed, so
     * only this activity's seek bar and buttons drive playback; onPrepared then starts it. A
     * separate MediaPlayer is prepared asynchronously on the same source only so isPortrait can
     * read the video's size. With no source there is none; if its source cannot be set, it is
     * released.
     */
    private void setupVideoView() {
        if (mPreviewView != null)
            mPreviewView.setVisibility(View.VISIBLE);
        if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1"))
            tvBuzzCount.setVisibility(View.VISIBLE);
        pagerPlayButton.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        Utilities.showProgress(mThisActivity);
        if (mPreviewView != null && srcPath != null && !srcPath.trim().isEmpty()) {
            Utilities.showProgress(mThisActivity);
            mPreviewView.setOnPreparedListener(mOnPreparedListener);
            mPreviewView.setOnCompletionListener(mCompletionListener);
            mPreviewView.setVideoURI(Uri.parse(srcPath));
            mPreviewView.setControls(null);
        }
        if (srcPath == null)
            return;
        mp = new MediaPlayer();
        try {
            mp.setDataSource(srcPath);
            mp.prepareAsync();
        } catch (IOException e) {
            mp.release();
            Utilities.logError(e, mThisActivity);
        }
    }

    /**
     * Sends a like or unlike with tag 24; the user-type argument is "1" for a celebrity and "2"
     * otherwise, with isCeleb defaulting to "0".
     */
    private void getApi(boolean isLike) {
        ApiClient.getRetrofitClient(false, false).postLikeData(24, isLike ? "Like" : "Unlike", AppPreference.getInstance(mThisActivity)
                .getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]), contentBean.getPrimaryId(),
                "2", AppPreference.getInstance(mThisActivity).getString("isCeleb", "0").equals("1") ? "1" : "2").enqueue(mApiResponseCallBack);
    }

    /**
     * Landscape gives the full-screen layout: status bar, info panels and back button hidden, and
     * the video view stretched to fill its parent using a copy of the saved normal parameters. An
     * open comment panel is closed and playback toggled. Portrait restores the saved parameters
     * and the panels.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPreviewView == null)
            return;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maximizeBtn.setImageResource(R.drawable.ic_exit_fullscreen);
            hideStatusBar();
            orientation = 2;
            if (paramsNotFullscreen == null)
                paramsNotFullscreen = (RelativeLayout.LayoutParams) mPreviewView.getLayoutParams();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(paramsNotFullscreen);
            params.setMargins(0, 0, 0, 0);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relative1.setVisibility(View.GONE);
            relative2.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            mPreviewView.setLayoutParams(params);
            if (commentView.getVisibility() == View.VISIBLE) {
                commentView.setVisibility(View.GONE);
                updatePlayStatus();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showStatusBar();
            maximizeBtn.setImageResource(R.drawable.ic_enter_fullscreen);
            orientation = 1;
            mPreviewView.setLayoutParams(paramsNotFullscreen);
            relative1.setVisibility(View.VISIBLE);
            relative2.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the editor's title and description to the first metadata entry and both text views;
     * a cancelled edit leaves them unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPDATE_METADATA:
                    contentBean.getMetadata().get(0).setTitle(data.getStringExtra("contentTitle"));
                    contentBean.getMetadata().get(0).setDescription(data.getStringExtra("contentDesc"));
                    postTitle.setText(contentBean.getMetadata().get(0).getDescription());
                    postHead.setText(contentBean.getMetadata().get(0).getTitle());
                    break;
            }
        }
    }

    /**
     * Full-screen mode hides the status bar through the window's fullscreen flag; showStatusBar
     * clears the same flag.
     */
    protected void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Copies the like, comment and buzz counts and the liked state from the latest comments reply
     * into the bean, so later optimistic changes start from server values. With comments present
     * it builds a new adapter over the reply's list and scrolls to the last row; with none it only
     * shows the empty text.
     */
    private void updateUI() {
        //update comments, likes and ui items in here
        contentBean.setCommentCount(commentData.getCommentCount());
        contentBean.setLikeCount(commentData.getLikeCount());
        contentBean.setBuzzCount(commentData.getBuzzCount());
        likeTv.setText(contentBean.getLikeCount());
        commentTv.setText(contentBean.getCommentCount());
        if (commentData.getImageUrlThumbnail() != null)
            Utilities.loadImage(mThisActivity, bannerImage, commentData.getImageUrlThumbnail(), false);
        is_liked = commentData.getIsLiked();
        if (is_liked.equals("true")) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
        } else
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_inactive, 0, 0, 0);
        if (commentData.getCommentsList().isEmpty())
            tvNoComments.setVisibility(View.VISIBLE);
        else {
            tvNoComments.setVisibility(View.GONE);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(mThisActivity);
            blogAdapter = new CommentsAdapter(mThisActivity, mBaseListener, commentData.getCommentsList(), false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(blogAdapter);
            recyclerView.scrollToPosition(commentData.getCommentsList().size() - 1);
        }
    }

    /**
     * Does by hand what onConfigurationChanged does on rotation, for portrait videos where the
     * screen does not turn. When orientation is 2 it restores the normal layout and requests
     * portrait; any other value switches to full screen.
     */
    private void changePortraitFullScreen() {
        if (orientation == 2) {
            showStatusBar();
            maximizeBtn.setImageResource(R.drawable.ic_enter_fullscreen);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientation = 1;
            mPreviewView.setLayoutParams(paramsNotFullscreen);
            relative1.setVisibility(View.VISIBLE);
            relative2.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
        } else {
            maximizeBtn.setImageResource(R.drawable.ic_exit_fullscreen);
            hideStatusBar();
            orientation = 2;
            if (paramsNotFullscreen == null)
                paramsNotFullscreen = (RelativeLayout.LayoutParams) mPreviewView.getLayoutParams();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(paramsNotFullscreen);
            params.setMargins(0, 0, 0, 0);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relative1.setVisibility(View.GONE);
            relative2.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            mPreviewView.setLayoutParams(params);
            if (commentView.getVisibility() == View.VISIBLE) {
                commentView.setVisibility(View.GONE);
                updatePlayStatus();
            }
        }
    }

    /**
     * True only when the helper MediaPlayer reports a video taller than wide, for example
     * 720x1280. Square and landscape videos give false, as do sizes not yet known, which
     * MediaPlayer reports as 0x0.
     */
    boolean isPortrait() {
        if (mp != null) {
            int playerHeight = mp.getVideoHeight();
            int playerWidth = mp.getVideoWidth();
            if (playerHeight > playerWidth)
                return true;
        }
        return false;
    }

}
