/*
 * Shows a video inside a DraggablePanel. The video path arrives by local broadcast. An EMVideoView
 * then plays it, while a separate MediaPlayer is prepared only to read the video's width and
 * height. Those dimensions decide whether the clip counts as portrait, which picks between
 * rotating the activity and stretching the views in place when the maximize button is pressed. A
 * Handler-posted runnable polls playback to refresh the seek bar and time labels. Call state,
 * lifecycle callbacks, the panel's minimize and maximize events and comment visibility all route
 * through updatePlayStatus to pause or resume playback.
 */
package com.elteren.celeclubs.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggableListener;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;
import com.elteren.celeclubs.widgets.exomedia.listener.OnCompletionListener;
import com.elteren.celeclubs.widgets.exomedia.listener.OnErrorListener;
import com.elteren.celeclubs.widgets.exomedia.listener.OnPreparedListener;
import com.elteren.celeclubs.widgets.exomedia.ui.widget.EMVideoView;

import java.io.IOException;
import java.util.ArrayList;

public class VideoGalleryPlayerFragment extends BaseFragment {
    ArrayList<ContentBean> albumList;
    int videoPos, currentCount, totalCount;
    String categoryId, subCategoryId;
    EMVideoView videoView;
    DraggablePanel mDraggablePanel;
    /**
     * Empty until the broadcast receiver sets it; setupVideoView does nothing while it is null or
     * blank.
     */
    String srcPath = "";
    /**
     * Action the receiver is registered for in onCreateView.
     */
    String viewIntentFilter = "com.update.view";
    /**
     * isVideo gates the progress task: onResume sets it true, and onPause sets it false only after
     * pausing a playing video. isFirst makes the first sensor reading count as portrait.
     */
    boolean isVideo, isFirst = true;
    Handler mHandler;
    /**
     * Last rotation code sent to mOrientationChange, or -1 before any, so repeated sensor readings
     * in the same posture don't request the orientation again.
     */
    int prevRotation = -1;
    ImageButton playButton, pagerPlayButton, maximizeBtn;
    LinearLayout progressLinear;
    ProgressBar progressDialog;
    RobotoLightTextView progressTime, totalTime;
    SeekBar progressBar;
    /**
     * 2 while the fullscreen layout is applied and 1 otherwise; onCreateView sets 1.
     */
    int orientation;
    /**
     * Second player used only to learn the video dimensions for getHeight, getWidth and
     * isPortrait. It is released before being replaced in setupVideoView, and released again in
     * onDestroy.
     */
    private MediaPlayer mp;
    OrientationEventListener orientationListener;
    /**
     * Layout params of the draggable view and the video view as they were before the first
     * fullscreen switch. They are captured once and put back when fullscreen ends.
     */
    RelativeLayout.LayoutParams paramsDragViewNotFullScreen;
    FrameLayout.LayoutParams paramsVideoViewNotFullscreen;
    /**
     * Maps a rotation code to a requested activity orientation; codes other than 1, 3, 6 and 8
     * change nothing.
     */
    BaseListener.OnOrientationChange mOrientationChange = new BaseListener.OnOrientationChange() {
        @Override
        public void onOrientationChange(int Rotation) {
            // 1 and 3 are portrait rotations, 6 and 8 landscape ones
            switch (Rotation) {
                case 1:
                case 3:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 6:
                case 8:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }
    };
    TelephonyManager mgr;

    /**
     * Runs when mp finishes preparing. It marks the panel loaded, and for videos that are not
     * taller than wide it first resizes the panel's top view.
     */
    MediaPlayer.OnPreparedListener mpPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (!isPortrait()) {
                float height = getHeight();
                float width = getWidth();

                int screenWidth = (int) Utilities.getScreenDimensions(getBaseActivity())[0];

                // Scales the video height to the screen width. For example, a 1280x720 video on a
                // 1080 px wide screen gives 720 * (1080 / 1280.0) = 607.5, which is cast to 607.
                // The division stays fractional because width is a float.
                float finalResult = height * (screenWidth / width);
                mDraggablePanel.updateTopView((int) finalResult);
                mDraggablePanel.loaded(true);
            } else {
                mDraggablePanel.loaded(true);
            }
        }
    };

    /**
     * Fields are assigned directly on the new instance. draggablePanel must be non-null, because
     * onCreateView calls it straight away.
     */
    public static VideoGalleryPlayerFragment newInstance(ArrayList<ContentBean> content, int pos,
                                                         int currentCountVal, int totalCountVal, String categoryIdVal,
                                                         String subCategoryIdVal, DraggablePanel draggablePanel) {
        VideoGalleryPlayerFragment videoDetailFragment = new VideoGalleryPlayerFragment();
        videoDetailFragment.albumList = content;
        videoDetailFragment.videoPos = pos;
        videoDetailFragment.currentCount = currentCountVal;
        videoDetailFragment.totalCount = totalCountVal;
        videoDetailFragment.categoryId = categoryIdVal;
        videoDetailFragment.subCategoryId = subCategoryIdVal;
        videoDetailFragment.mDraggablePanel = draggablePanel;
        return videoDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so paths are received only while the
        // view exists.
        IntentFilter filter = new IntentFilter(viewIntentFilter);
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mReceiver,
                filter);
        View categoryView = LayoutInflater.from(getBaseActivity()).inflate(
                R.layout.fragment_video_player, null);
        orientation = 1;
        mgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Call state is watched so playback pauses on ringing or off-hook; listening stops in
        // onDestroy and onDestroyView.
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        initUI(categoryView);

        // The panel counts as not loaded until mp prepares, or fails, in setupVideoView.
        mDraggablePanel.loaded(false);
        mDraggablePanel.setDraggableListenerView(mDraggableListener);

        return categoryView;
    }


    /**
     * mHandler must exist before any progress task or delayed maximize runnable is posted.
     * initSensors only builds the listener; enableOrientationListener turns it on later.
     */
    void initUI(View view) {
        mHandler = new Handler();
        initSensors();
        progressDialog = (ProgressBar) view.findViewById(R.id.progress_dialog);
        progressBar = (SeekBar) view.findViewById(R.id.seek_bar);
        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        playButton = (ImageButton) view.findViewById(R.id.play_button);
        pagerPlayButton = (ImageButton) view.findViewById(R.id.play_btn);
        progressTime = (RobotoLightTextView) view.findViewById(R.id.progress_time);
        totalTime = (RobotoLightTextView) view.findViewById(R.id.total_time);
        maximizeBtn = (ImageButton) view.findViewById(R.id.maximize_btn);
        progressBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        pagerPlayButton.setOnClickListener(mClickListener);
        playButton.setOnClickListener(mClickListener);
        maximizeBtn.setOnClickListener(mClickListener);
        videoView = (EMVideoView) view.findViewById(R.id.video_view);
    }


    private void initSensors() {


        orientationListener =
                new OrientationEventListener(getBaseActivity(), SensorManager.SENSOR_DELAY_UI) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // Any non-portrait reading is reported as 6, so this listener sends only 1
                        // or 6. For example, readings of portrait, portrait, landscape send 1 and
                        // then 6, because prevRotation suppresses the repeat.
                        if (isFirst || Utilities.isPortraitRotation(orientation)) {
                            isFirst = false;
                            if (prevRotation != 1) {
                                prevRotation = 1;
                                mOrientationChange.onOrientationChange(1);
                            }
                        } else if (prevRotation != 6) {
                            prevRotation = 6;
                            mOrientationChange.onOrientationChange(6);
                        }
                    }
                };

    }

    /**
     * Called for each broadcast once a path is set. It points the EMVideoView at srcPath and at
     * the same time prepares mp on that path, only to get the dimensions used by isPortrait and
     * mpPreparedListener.
     */
    private void setupVideoView() {

        if (videoView != null && srcPath != null && !srcPath.trim().isEmpty()) {
            // The spinner stays visible until the progress task sees more than 100 ms played, or
            // until an error arrives.
            progressDialog.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(mPreparedListener);
            videoView.setOnCompletionListener(mCompletionListener);
            videoView.setOnErrorListener(mOnErrorListener);
            videoView.setVideoURI(Uri.parse(srcPath));
            videoView.setControls(null);

            // Releasing the previous probe player first leaves one MediaPlayer per fragment when
            // several paths arrive.
            if (mp != null)
                mp.release();
            mp = new MediaPlayer();

            try {
                mp.setDataSource(srcPath);
                mp.prepareAsync();
                mp.setOnPreparedListener(mpPreparedListener);
            } catch (IOException e) {

                // If the data source can't be set, the panel is still marked loaded so it does not
                // stay waiting, and mp is cleared so isPortrait falls back to false.
                mDraggablePanel.loaded(true);
                mp.release();
                mp = null;
                Utilities.logError(e, getBaseActivity());
            }


        }
    }

    public void startVideo() {

    }

    /**
     * Stops call listening, drops pending progress updates and releases the probe player;
     * onDestroyView releases the video view itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    /**
     * On a first preparation, starts playback and progress polling and shows the playing controls.
     * Once isRestart is set, it clicks the play button instead, which toggles playback through
     * updatePlayStatus.
     */
    OnPreparedListener mPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared() {
            if (!isRestart) {
                if (videoView != null) {
                    videoView.start();
                    updateProgressBar();
                    pagerPlayButton
                            .setVisibility(View.INVISIBLE);
                    playButton
                            .setImageDrawable(Utilities
                                    .getDrawable(
                                            getBaseActivity(),
                                            R.drawable.ic_video_pause));
                    progressLinear
                            .setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    // The seek bar works on a 0-100 scale, the same scale getProgressPercentage is
                    // used for below.
                    progressBar.setMax(100);
                    mDraggablePanel.hideControls();
                }

            } else {
                if (videoView != null)
                    playButton.performClick();
            }
        }


    };

    /**
     * Set by mCompletionListener and never cleared, so after one completion every later onPrepared
     * takes the play-button branch.
     */
    boolean isRestart = false;

    /**
     * Rewinds the view and the seek bar to the start, then flags the restart so the next
     * onPrepared toggles playback rather than repeating the first-start setup.
     */
    OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion() {
            videoView.seekTo(0);
            progressBar.setProgress(0);
            videoView.restart();
            isRestart = true;
        }
    };

    OnErrorListener mOnErrorListener = new OnErrorListener() {
        @Override
        public boolean onError() {
            Toast.makeText(getBaseActivity(), getBaseActivity()
                    .getString(R.string.network_error_msg), Toast.LENGTH_SHORT)
                    .show();
            progressDialog.setVisibility(View.GONE);
            // Returning false passes the error back to EMVideoView after the toast and the hidden
            // spinner.
            return false;
        }
    };
    // Handler to update UI timer, progress bar etc,.
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reposts itself every 10 ms while the video plays, isVideo is true and the progress row
        // is visible. Once any of these fails it does not repost, so polling stops until
        // updateProgressBar runs again.
        public void run() {
            try {
                if (isVideo && videoView != null
                        && videoView.isPlaying()
                        && progressLinear.getVisibility() == View.VISIBLE) {
                    long totalDuration = videoView
                            .getDuration();
                    long currentDuration = videoView
                            .getCurrentPosition();

                    // More than 100 ms of playback means video is showing, so the loading spinner
                    // is hidden.
                    if (currentDuration > 100) {
                        progressDialog
                                .setVisibility(View.GONE);
                    }

                    // Displaying Total Duration time
                    totalTime.setText(""
                            + Utilities
                            .milliSecondsToTimer(totalDuration));
                    // Displaying time completed
                    // playing
                    progressTime
                            .setText(""
                                    + Utilities
                                    .milliSecondsToTimer(currentDuration));

                    // Updating progress bar
                    int progress = Utilities
                            .getProgressPercentage(
                                    currentDuration,
                                    totalDuration);
                    progressBar.setProgress(progress);

                    // Running this task again after 10
                    // milliseconds
                    mHandler.postDelayed(this, 10);
                    // Rewind when playback reaches the end
                    if (totalDuration - currentDuration <= 35) {
                        // Within 35 ms of the end the task rewinds. For example, a duration of
                        // 60000 and a position of 59970 leave 30, so the bar resets, the view
                        // seeks to 0 and updatePlayStatus pauses it. The run already posted then
                        // finds the video not playing and stops.
                        progressBar.setProgress(0);
                        videoView.seekTo(0);
                        updatePlayStatus();
                    }

                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the player queries is logged; if it is thrown
                // before the repost, polling stops.
                Utilities.logError(e, getBaseActivity());
            }
        }
    };


    public void updateProgressBar() {
        // Each call posts another copy of the task, so the seek bar listener removes pending
        // copies before calling this again.
        mHandler.postDelayed(mUpdateTimeTask, 10);
    }

    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        /**
         * When user starts moving the progress handler
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops polling so it does not move the thumb while the user drags it.
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = videoView.getDuration();
            // Converts the bar's 0-100 position into a time within totalDuration before seeking,
            // then resumes polling.
            int currentPosition = Utilities.progressToTimer(
                    seekBar.getProgress(), totalDuration);
            // forward or backward to certain seconds
            videoView.seekTo(currentPosition);
            // update timer progress again
            updateProgressBar();
        }
    };

    /**
     * Set by onBackPressed when leaving normal mode; it keeps onResume from re-enabling the
     * orientation sensor.
     */
    boolean isFinished = false;
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                case R.id.play_button:
                case R.id.play_btn:
                    updatePlayStatus();
                    break;

                case R.id.maximize_btn:
                    // Does nothing while the panel is minimized. For videos not taller than wide,
                    // it swaps between sensor portrait and sensor landscape, and
                    // onConfigurationChanged then switches the layout. Tall videos stay in
                    // portrait, and changePortraitFullScreen switches the layout in place.
                    if (mDraggablePanel.isViewMinimized()) {

                    } else {
                        if (!isPortrait()) {
                            if (orientation == 2)
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            else getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else
                            changePortraitFullScreen();
                    }
                    break;
            }

        }
    };

    /**
     * True, set through updateMediaStatus, while comments are shown; it stops updatePlayStatus
     * from starting playback but still lets it pause.
     */
    boolean commentStatus = false;

    /**
     * Toggles playback: a playing video is paused and both play icons are shown, while a stopped
     * one is started with progress polling restarted. With a null view nothing happens.
     */
    private void updatePlayStatus() {
        try {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                pagerPlayButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(Utilities
                        .getDrawable(getBaseActivity(), R.drawable.ic_video_play));
            } else if (videoView != null && !commentStatus) {
                videoView.start();
                updateProgressBar();
                pagerPlayButton.setVisibility(View.INVISIBLE);
                playButton.setImageDrawable(Utilities
                        .getDrawable(getBaseActivity(), R.drawable.ic_video_pause));
            }
        } catch (IllegalStateException e) {
            Utilities.logError(e, getBaseActivity());
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "path" action replaces srcPath. Any other action reuses the current path,
            // so once a path is set every broadcast reruns setupVideoView.
            if (intent.getStringExtra("action").equals("path")) {
                srcPath = intent.getStringExtra("src");
            }
            if (srcPath != null && !srcPath.trim().isEmpty())
                setupVideoView();

        }
    };
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause a playing video and show the play icons without
            // setting isPaused, so playMedia won't resume it. Idle changes nothing, and the user
            // must press play.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();
                        pagerPlayButton.setVisibility(View.VISIBLE);
                        playButton.setImageDrawable(Utilities
                                .getDrawable(getBaseActivity(), R.drawable.ic_video_play));

                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();
                        pagerPlayButton.setVisibility(View.VISIBLE);
                        playButton.setImageDrawable(Utilities
                                .getDrawable(getBaseActivity(), R.drawable.ic_video_play));

                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and nulling the view makes the null-guarded callbacks, updatePlayStatus and
        // onConfigurationChanged skip their work from then on.
        if (videoView != null) {
            if (videoView.isPlaying())
                videoView.pause();
            videoView.release();
            videoView = null;
        }
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mReceiver);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The sensor is turned off here whether or not the video was playing.
        enableOrientationListener(false);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            isVideo = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sensor comes back only when the fragment isn't finished and the panel is maximized.
        // updatePlayStatus then starts playback if the video isn't playing and comments are
        // hidden.
        if (!isFinished && isMaximized) {
            enableOrientationListener(true);
        }
        // Keeps the screen on while the fragment is visible; onStop clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isVideo = true;
        updatePlayStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void hideStatusBar() {
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void showStatusBar() {
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Toggles the in-place fullscreen used for tall videos, based on orientation. At 2 it restores
     * the saved params and the status bar. Otherwise it saves the current params once, then
     * applies copies that fill the parent with zero margins.
     */
    private void changePortraitFullScreen() {

        if (orientation == 2) {
            maximizeBtn.setImageResource(R.drawable.ic_enter_fullscreen);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showStatusBar();
            orientation = 1;
            mDraggablePanel.getDraggableView().setLayoutParams(paramsDragViewNotFullScreen);
            videoView.setLayoutParams(paramsVideoViewNotFullscreen);
            mDraggablePanel.getBackgroundView().setVisibility(View.VISIBLE);
            mDraggablePanel.updateVideoSize(false);

        } else {
            maximizeBtn.setImageResource(R.drawable.ic_exit_fullscreen);
            hideStatusBar();
            orientation = 2;

            if (paramsDragViewNotFullScreen == null)
                paramsDragViewNotFullScreen = (RelativeLayout.LayoutParams) mDraggablePanel.getDraggableView().getLayoutParams();
            if (paramsVideoViewNotFullscreen == null)
                paramsVideoViewNotFullscreen = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            // The copies are edited so that the saved params keep their original sizes and margins
            // for restoring.
            FrameLayout.LayoutParams paramsVideoView = new FrameLayout.LayoutParams(paramsVideoViewNotFullscreen);
            RelativeLayout.LayoutParams paramsDraggableView = new RelativeLayout.LayoutParams(paramsDragViewNotFullScreen);


            paramsVideoView.setMargins(0, 0, 0, 0);
            paramsDraggableView.setMargins(0, 0, 0, 0);

            paramsVideoView.height = FrameLayout.LayoutParams.FILL_PARENT;
            paramsDraggableView.height = RelativeLayout.LayoutParams.FILL_PARENT;

            paramsVideoView.width = FrameLayout.LayoutParams.FILL_PARENT;
            paramsDraggableView.width = RelativeLayout.LayoutParams.FILL_PARENT;
            paramsDraggableView.addRule(RelativeLayout.CENTER_IN_PARENT);

            mDraggablePanel.getDraggableView().setLayoutParams(paramsDraggableView);
            videoView.setLayoutParams(paramsVideoView);
            mDraggablePanel.getBackgroundView().setVisibility(View.INVISIBLE);
            mDraggablePanel.updateVideoSize(true);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape applies the same fullscreen layout as changePortraitFullScreen, and any other
        // orientation restores the normal one. Restoring is guarded, because a non-landscape
        // change can arrive before any params were captured.
        if (videoView != null && mDraggablePanel != null) {

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                maximizeBtn.setImageResource(R.drawable.ic_exit_fullscreen);
                hideStatusBar();
                orientation = 2;
                if (paramsDragViewNotFullScreen == null)
                    paramsDragViewNotFullScreen = (RelativeLayout.LayoutParams) mDraggablePanel.getDraggableView().getLayoutParams();
                if (paramsVideoViewNotFullscreen == null)
                    paramsVideoViewNotFullscreen = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                FrameLayout.LayoutParams paramsVideoView = new FrameLayout.LayoutParams(paramsVideoViewNotFullscreen);
                RelativeLayout.LayoutParams paramsDraggableView = new RelativeLayout.LayoutParams(paramsDragViewNotFullScreen);


                paramsVideoView.setMargins(0, 0, 0, 0);
                paramsDraggableView.setMargins(0, 0, 0, 0);

                paramsVideoView.height = FrameLayout.LayoutParams.FILL_PARENT;
                paramsDraggableView.height = RelativeLayout.LayoutParams.FILL_PARENT;

                paramsVideoView.width = FrameLayout.LayoutParams.FILL_PARENT;
                paramsDraggableView.width = RelativeLayout.LayoutParams.FILL_PARENT;
                paramsDraggableView.addRule(RelativeLayout.CENTER_IN_PARENT);

                mDraggablePanel.getDraggableView().setLayoutParams(paramsDraggableView);
                videoView.setLayoutParams(paramsVideoView);
                mDraggablePanel.getBackgroundView().setVisibility(View.INVISIBLE);
                mDraggablePanel.updateVideoSize(true);

            } else {
                maximizeBtn.setImageResource(R.drawable.ic_enter_fullscreen);
                showStatusBar();
                orientation = 1;
                if (paramsDragViewNotFullScreen != null)
                    mDraggablePanel.getDraggableView().setLayoutParams(paramsDragViewNotFullScreen);
                if (paramsVideoViewNotFullscreen != null)
                    videoView.setLayoutParams(paramsVideoViewNotFullscreen);
                mDraggablePanel.getBackgroundView().setVisibility(View.VISIBLE);
                mDraggablePanel.updateVideoSize(false);
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        // In fullscreen, this leaves fullscreen and returns false: wide videos request portrait
        // and tall ones toggle the layout. Otherwise it disables the sensor, sets isFinished,
        // requests portrait and returns true.
        boolean handled = false;
        if (orientation == 2) {
            if (!isPortrait())
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                changePortraitFullScreen();

        } else {
            enableOrientationListener(false);
            isFinished = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handled = true;
        }
        return handled;
    }

    boolean isPortrait() {
        // True only when mp exists and reports a height greater than its width. A square video, a
        // null mp, or dimensions not yet known (both 0) give false.
        if (mp != null) {
            int height = mp.getVideoHeight();
            int width = mp.getVideoWidth();
            return height > width;
        }
        return false;
    }

    int getHeight() {
        return mp != null ? mp.getVideoHeight() : 0;
    }

    int getWidth() {
        return mp != null ? mp.getVideoWidth() : 0;
    }

    /**
     * Starts true and follows the panel's maximize and minimize events; onResume reads it.
     */
    boolean isMaximized = true;

    DraggableListener mDraggableListener = new DraggableListener() {
        @Override
        public void onMaximized() {
            // The sensor is enabled and isMaximized set only after 500 ms, so onResume within that
            // window still sees the old value.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableOrientationListener(true);
                    isMaximized = true;
                }
            }, 500);


        }


        @Override
        public void onMinimized() {
            enableOrientationListener(false);
            isMaximized = false;
        }

        @Override
        public void onClosedToLeft() {
            // Closing the panel to either side goes through the activity's back handling.
            getActivity().onBackPressed();
        }

        @Override
        public void onClosedToRight() {
            getActivity().onBackPressed();
        }
    };


    public int getVideoHeight(Context context) {
        // Screen height (index 1 of getScreenDimensions) minus Utilities.dpToPx(250).
        return (Utilities.getScreenDimensions(context)[1]) - (Utilities.dpToPx(250, context));
    }

    public void updateMediaStatus(boolean isCommentVisible) {
        // Showing comments disables the sensor and sets commentStatus before updatePlayStatus
        // runs, so a playing video pauses and a stopped one stays stopped. Hiding them re-enables
        // the sensor, and updatePlayStatus then starts playback.
        enableOrientationListener(!isCommentVisible);
        commentStatus = isCommentVisible;
        updatePlayStatus();

    }

    public void stopMedia() {
        // Releases the view as onDestroyView does, but leaves the phone listener and the receiver
        // registered.
        if (videoView != null) {
            if (videoView.isPlaying())
                videoView.pause();
            videoView.release();
            videoView = null;
        }
    }

    public void pauseMedia() {
        // isPaused records that this method did the pausing, so playMedia resumes only what
        // pauseMedia paused. Both go through the play button's click handler and updatePlayStatus.
        if (videoView != null && videoView.isPlaying()) {
            isPaused = true;
            playButton.performClick();

        }
    }

    boolean isPaused = false;

    public void playMedia() {
        if (videoView != null && isPaused) {
            isPaused = false;
            playButton.performClick();

        }
    }

    public ImageButton getPlayButton() {
        return playButton;
    }

    public void setPlayButton(ImageButton playButton) {
        this.playButton = playButton;
    }

    public ImageButton getPagerPlayButton() {
        return pagerPlayButton;
    }

    public void setPagerPlayButton(ImageButton pagerPlayButton) {
        this.pagerPlayButton = pagerPlayButton;
    }

    public LinearLayout getProgressLinear() {
        return progressLinear;
    }

    public void setProgressLinear(LinearLayout progressLinear) {
        this.progressLinear = progressLinear;
    }


    public void enableOrientationListener(boolean enable) {
        // orientationListener is created in initUI, so this needs onCreateView to have run first.
        if (enable)
            orientationListener.enable();
        else
            orientationListener.disable();
    }

}
