/*
 * Plays one video inside a draggable panel, using an exomedia video view for playback and a
 * separate MediaPlayer only to learn the clip's width and height. newInstance injects the content,
 * panel and path, and onCreateView inflates the views and listens for call state. It starts
 * playback at once only for promotional content; otherwise the host must call startVideo. While
 * playing, a handler task re-posts itself every 10 ms to refresh the seek bar and time labels. The
 * orientation sensor, fullscreen button, back press and configuration changes share the
 * `orientation` field (1 portrait, 2 fullscreen) and the cached non-fullscreen layout params to
 * switch layouts, and the lifecycle callbacks pause, release and restore portrait.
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
import android.util.Log;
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

public class VideoPlayerFragment extends BaseFragment {
    /**
     * Assigned only in newInstance; onCreateView reads contentBean without a null check, so it
     * must be supplied.
     */
    ContentBean contentBean;
    DraggablePanel mDraggablePanel;
    boolean isTrending;
    int position;
    /**
     * While this is blank, setupVideoView does nothing, so nothing plays until a non-blank path
     * arrives.
     */
    String srcPath = "";
    EMVideoView emVideoView;
    SeekBar progressBar;
    LinearLayout progressLinear;
    ProgressBar progressDialog;
    Handler mHandler;
    /**
     * Both params stay null until fullscreen is first entered, where the current params are cached
     * once; leaving fullscreen puts these cached objects back.
     */
    FrameLayout.LayoutParams paramsVideoViewNotFullscreen;
    RelativeLayout.LayoutParams paramsDragViewNotFullScreen;
    OrientationEventListener orientationListener;
    TelephonyManager mgr;
    /**
     * Holds the Configuration constants: 1 for portrait and 2 for landscape or
     * portrait-fullscreen. onBackPressed and changePortraitFullScreen branch on it.
     */
    int orientation;
    String viewIntentFilter = "com.update.view";
    /**
     * Makes the very first sensor reading count as portrait, whatever angle it reports.
     */
    boolean isFirst = true;
    /**
     * Starts at -1, matching neither 1 nor 6, so the first sensor reading always dispatches a
     * rotation.
     */
    int prevRotation = -1;
    ImageButton playButton, pagerPlayButton, maximizeBtn;
    RobotoLightTextView progressTime, totalTime;
    /**
     * This player is only prepared, never started; its prepared callback and isPortrait read the
     * clip's dimensions from it.
     */
    MediaPlayer mp;
    /**
     * On the first preparation it starts playback, begins progress polling, resets the 0-100 seek
     * bar and hides the panel controls. Once isRestart has been set by completion, a later
     * prepared callback clicks the play button instead, which toggles through updatePlayStatus.
     */
    OnPreparedListener mPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared() {
            if (!isRestart) {
                if (emVideoView != null) {
                    emVideoView.start();
                    updateProgressBar();
                    progressLinear.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    progressBar.setMax(100);
                    mDraggablePanel.hideControls();
                }
            } else {
                if (emVideoView != null)
                    playButton.performClick();
            }
        }
    };
    /**
     * Set to true only in mCompletionListener; after that, each prepared callback takes the click
     * branch.
     */
    boolean isRestart = false;
    /**
     * Rewinds to zero, clears the bar and restarts the view, marking isRestart so the next
     * prepared callback does not repeat the first-start setup.
     */
    OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion() {
            if (emVideoView != null) {
                emVideoView.seekTo(0);
                progressBar.setProgress(0);
                emVideoView.restart();
                isRestart = true;
            }
        }
    };
    /**
     * Shows a network error toast and hides the loading spinner, returning false to the listener's
     * caller.
     */
    OnErrorListener mOnErrorListener = new OnErrorListener() {
        @Override
        public boolean onError() {
            Toast.makeText(getBaseActivity(), getBaseActivity().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.setVisibility(View.GONE);
            return false;
        }
    };
    /**
     * Runs every 10 ms only while isVideo is true, the view exists, it is playing and the progress
     * row is visible. When any check fails it stops re-posting itself, so it must be started again
     * through updateProgressBar.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (isVideo && emVideoView != null && emVideoView.isPlaying() && progressLinear.getVisibility() == View.VISIBLE) {
                    long totalDuration = emVideoView.getDuration();
                    long currentDuration = emVideoView.getCurrentPosition();
                    // A position past 100 ms shows that playback has really advanced, so the
                    // spinner is hidden from then on.
                    if (currentDuration > 100)
                        progressDialog.setVisibility(View.GONE);
                    totalTime.setText("" + Utilities.milliSecondsToTimer(totalDuration));
                    progressTime.setText("" + Utilities.milliSecondsToTimer(currentDuration));
                    // The seek bar's max is set to 100 when playback starts, so this value is on a
                    // 0-100 scale.
                    int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
                    progressBar.setProgress(progress);
                    // The next tick is posted before the end check. Near the end, updatePlayStatus
                    // pauses playback, so that queued tick sees isPlaying false and the loop
                    // stops.
                    mHandler.postDelayed(this, 10);
                    // Treats the last 35 ms as the end. With a total of 60000 and a position of
                    // 59970 the gap is 30, so the bar and the video go back to zero and playback
                    // pauses.
                    if ((totalDuration - currentDuration) <= 35) {
                        progressBar.setProgress(0);
                        emVideoView.seekTo(0);
                        updatePlayStatus();
                    }
                }
            } catch (IllegalStateException e) {
                Utilities.logError(e, getBaseActivity());
            }
        }
    };
    /**
     * Polling stops while the thumb is dragged, so the timer does not move the thumb back under
     * the user's finger.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clears any pending tick before re-posting, so only one copy of the task runs after a
            // seek.
            mHandler.removeCallbacks(mUpdateTimeTask);

            if (emVideoView != null) {
                int totalDuration = emVideoView.getDuration();
                // Converts the 0-100 bar position into milliseconds of the current duration before
                // seeking.
                int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);

                emVideoView.seekTo(currentPosition);
                updateProgressBar();
            }
        }
    };
    /**
     * The listener in initSensors only ever sends 1 or 6; codes not in the switch leave the
     * requested orientation unchanged.
     */
    BaseListener.OnOrientationChange mOrientationChange = new BaseListener.OnOrientationChange() {
        @Override
        public void onOrientationChange(int rotation) {
            switch (rotation) {
                // portrait rotations
                case 1:
                case 3:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                // landscape rotations
                case 6:
                case 8:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }
    };
    boolean isVideo;
    boolean isFinished = false;
    /**
     * Both play buttons toggle playback. Maximize does nothing while the panel is minimized. For a
     * landscape clip it flips the requested screen orientation, which leads to
     * onConfigurationChanged. For a portrait clip it switches to fullscreen in place through
     * changePortraitFullScreen.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.play_button:
                case R.id.play_btn:
                    updatePlayStatus();
                    break;
                case R.id.maximize_btn:
                    if (!mDraggablePanel.isViewMinimized()) {
                        if (!isPortrait()) {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            else
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            changePortraitFullScreen();
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Registered for the "com.update.view" action in onCreateView and unregistered in
     * onDestroyView.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * While true, updatePlayStatus can still pause but will not start playback.
     */
    boolean commentStatus = false;
    /**
     * Set only by pauseMedia, so playMedia resumes only playback that pauseMedia paused.
     */
    boolean isPaused = false;
    /**
     * A ringing or answered call pauses playback and shows the play icon. The idle state does
     * nothing, so playback does not resume by itself after the call.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (emVideoView != null && emVideoView.isPlaying()) {
                    emVideoView.pause();
                    pagerPlayButton.setVisibility(View.INVISIBLE);
                    playButton.setImageDrawable(Utilities.getDrawable(getBaseActivity(), (R.drawable.ic_video_play)));
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (emVideoView != null && emVideoView.isPlaying()) {
                    emVideoView.pause();
                    pagerPlayButton.setVisibility(View.INVISIBLE);
                    playButton.setImageDrawable(Utilities.getDrawable(getBaseActivity(), (R.drawable.ic_video_play)));
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Runs once the size-probing player is prepared. For a landscape clip it scales the clip
     * height to the screen width: a 1280x720 clip on a 1080-pixel-wide screen gives scale 0.84375
     * and height 607.5, passed as 607. isPortrait also updates the panel's portrait flag as it
     * decides.
     */
    MediaPlayer.OnPreparedListener mpPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (!isPortrait()) {
                float height = getHeight();
                float width = getWidth();
                float sWidth = Utilities.getScreenDimensions(getBaseActivity())[0];
                float scale = (sWidth / width);
                height = (height * scale);
                mDraggablePanel.updateTopView((int) height);
                mDraggablePanel.loaded(true);
            } else {
                mDraggablePanel.loaded(true);
            }
        }
    };
    /**
     * onResume enables the orientation sensor only while this is true.
     */
    boolean isMaximized = true;
    DraggableListener mDraggableListener = new DraggableListener() {
        @Override
        public void onMaximized() {
            // Waits 500 ms after maximizing before enabling the sensor and marking the panel
            // maximized.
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

        // Swiping the panel off either side closes it through the activity's back handling.
        @Override
        public void onClosedToLeft() {
            getActivity().onBackPressed();

        }

        @Override
        public void onClosedToRight() {
            getActivity().onBackPressed();
        }
    };

    /**
     * Stores the arguments straight on fields rather than in an arguments Bundle. The panel is
     * shared with the host, which owns it.
     */
    public static VideoPlayerFragment newInstance(ContentBean bean, int itemPosition, boolean isTrend,
                                                  DraggablePanel draggablePanel, String path) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.contentBean = bean;
        fragment.isTrending = isTrend;
        fragment.position = itemPosition;
        fragment.mDraggablePanel = draggablePanel;
        fragment.srcPath = path;

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(viewIntentFilter);
        // Paired with the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mReceiver, filter);
        // Inflated with no parent, so the layout root's own layout params are not applied.
        View categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_video_player, null);
        // The fragment always starts in the portrait state, whatever the device's current
        // configuration is.
        orientation = Configuration.ORIENTATION_PORTRAIT;
        initUI(categoryView);
        mgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The call-state listener is removed again in both onDestroyView and onDestroy.
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        if (mDraggablePanel != null) {
            // Marks the panel as loading until the probing player is prepared or its setup fails.
            mDraggablePanel.loaded(false);
            mDraggablePanel.setDraggableListenerView(mDraggableListener);
        }
        // Only the value "1", after trimming, starts playback here; any other value or null waits
        // for startVideo.
        if (contentBean.getIs_promotional() != null &&
                !contentBean.getIs_promotional().trim().isEmpty() &&
                contentBean.getIs_promotional().trim().equals("1")) {
            startVideo(contentBean.getContent_url());
        }
        return categoryView;
    }

    /**
     * Creates the handler and the orientation listener (left disabled until onResume or
     * onMaximized), binds the views, and routes all three buttons to mClickListener.
     */
    void initUI(View categoryView) {
        mHandler = new Handler();
        initSensors();
        progressDialog = (ProgressBar) categoryView.findViewById(R.id.progress_dialog);
        progressBar = (SeekBar) categoryView.findViewById(R.id.seek_bar);
        progressLinear = (LinearLayout) categoryView.findViewById(R.id.progress_linear);
        playButton = (ImageButton) categoryView.findViewById(R.id.play_button);
        pagerPlayButton = (ImageButton) categoryView.findViewById(R.id.play_btn);
        progressTime = (RobotoLightTextView) categoryView.findViewById(R.id.progress_time);
        totalTime = (RobotoLightTextView) categoryView.findViewById(R.id.total_time);
        emVideoView = (EMVideoView) categoryView.findViewById(R.id.video_view);
        maximizeBtn = (ImageButton) categoryView.findViewById(R.id.maximize_btn);
        progressBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        pagerPlayButton.setOnClickListener(mClickListener);
        playButton.setOnClickListener(mClickListener);
        maximizeBtn.setOnClickListener(mClickListener);
    }

    /**
     * Reduces raw sensor angles to code 1 (portrait) or 6 (landscape). It dispatches only when the
     * code changes, so steady readings do not call setRequestedOrientation again and again.
     */
    private void initSensors() {
        orientationListener = new OrientationEventListener(getBaseActivity(),
                SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // 1 = portrait, 6 = landscape rotation codes understood by mOrientationChange
                if (isFirst || Utilities.isPortraitRotation(orientation)) {
                    isFirst = false;
                    if (prevRotation != 1) {
                        prevRotation = 1;
                        mOrientationChange.onOrientationChange(1);
                    }
                } else {
                    if (prevRotation != 6) {
                        prevRotation = 6;
                        mOrientationChange.onOrientationChange(6);
                    }
                }

            }
        };
    }


    /**
     * Does nothing once the view has been released or the path is blank. Listeners are attached
     * before the URI is set, so preparation, completion and error reach this fragment.
     */
    private void setupVideoView() {
        if (emVideoView != null && srcPath != null && !srcPath.trim().isEmpty()) {
            progressDialog.setVisibility(View.VISIBLE);
            emVideoView.setOnPreparedListener(mPreparedListener);
            emVideoView.setOnCompletionListener(mCompletionListener);
            emVideoView.setOnErrorListener(mOnErrorListener);
            emVideoView.setVideoURI(Uri.parse(srcPath));
            emVideoView.setControls(null);

            // Releases any earlier probe player before making a new one, so repeated startVideo
            // calls keep only one.
            if (mp != null)
                mp.release();
            mp = new MediaPlayer();
            try {
                mp.setDataSource(srcPath);
                mp.prepareAsync();
                mp.setOnPreparedListener(mpPreparedListener);
            } catch (IOException e) {
                mDraggablePanel.loaded(true);
                mp.release();
                Utilities.logError(e, getBaseActivity());
            }
        }
    }

    /**
     * The host's way to play content that onCreateView did not start itself; it replaces the
     * stored path.
     */
    public void startVideo(String url) {
        srcPath = url;
        setupVideoView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Puts the activity back in portrait even if it was left in fullscreen landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Posts the first polling tick after 10 ms; mUpdateTimeTask keeps itself going from then on.
     */
    public void updateProgressBar() {

        mHandler.postDelayed(mUpdateTimeTask, 10);
    }

    /**
     * Toggles playback: it pauses if playing, otherwise it starts unless comments are visible.
     * Both buttons' states are updated to match. Click handling, the end-of-clip check, onResume
     * and updateMediaStatus all go through this method.
     */
    private void updatePlayStatus() {
        try {
            if (emVideoView != null && emVideoView.isPlaying()) {
                emVideoView.pause();
                pagerPlayButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(Utilities.getDrawable(getBaseActivity(), (R.drawable.ic_video_play)));
            } else if (emVideoView != null && !commentStatus) {
                emVideoView.start();
                updateProgressBar();
                pagerPlayButton.setVisibility(View.INVISIBLE);
                playButton.setImageDrawable(Utilities.getDrawable(getBaseActivity(), (R.drawable.ic_video_pause)));
            }
        } catch (IllegalStateException e) {
            Utilities.logError(e, getBaseActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the view and setting it to null makes every later null check skip it,
        // including queued handler tasks and callbacks.
        if (emVideoView != null) {
            if (emVideoView.isPlaying())
                emVideoView.pause();
            emVideoView.release();
            emVideoView = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mReceiver);
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        // The sensor is turned off while paused; clearing isVideo also stops the polling loop on
        // its next tick.
        enableOrientationListener(false);
        if (emVideoView != null && emVideoView.isPlaying()) {
            emVideoView.pause();
            isVideo = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The sensor comes back only if back has not closed the player and the panel is maximized.
        if (!isFinished && isMaximized)
            enableOrientationListener(true);
        Log.i("DragView", "onResume " + mDraggablePanel.isMaximized());
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isVideo = true;
        // After 500 ms the play state is toggled, which restarts playback paused in onPause.
        // isVideo is set first so the polling loop that updatePlayStatus starts can run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayStatus();
            }
        }, 500);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the keep-screen-on flag that onResume added.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void hideStatusBar() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void showStatusBar() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Switches layouts based on the `orientation` field rather than the device configuration, for
     * portrait clips. Entering caches the original params once, copies them with zero margins and
     * MATCH_PARENT sizes, centers the view and hides the background. Leaving restores the cached
     * params and shows the background again.
     */
    private void changePortraitFullScreen() {
        if (orientation == 2) {
            maximizeBtn.setImageResource(R.drawable.ic_enter_fullscreen);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showStatusBar();
            orientation = 1;

            mDraggablePanel.getDraggableView().setLayoutParams(paramsDragViewNotFullScreen);
            emVideoView.setLayoutParams(paramsVideoViewNotFullscreen);
            mDraggablePanel.getBackgroundView().setVisibility(View.VISIBLE);
            mDraggablePanel.updateVideoSize(false);
        } else {
            maximizeBtn.setImageResource(R.drawable.ic_exit_fullscreen);
            hideStatusBar();
            orientation = 2;
            // The params are cached before they are replaced, so leaving fullscreen can restore
            // the original layout.
            if (paramsDragViewNotFullScreen == null)
                paramsDragViewNotFullScreen = (RelativeLayout.LayoutParams) mDraggablePanel.getDraggableView().getLayoutParams();
            if (paramsVideoViewNotFullscreen == null)
                paramsVideoViewNotFullscreen = (FrameLayout.LayoutParams) emVideoView.getLayoutParams();

            FrameLayout.LayoutParams paramsVideoView = new FrameLayout.LayoutParams(paramsVideoViewNotFullscreen);
            RelativeLayout.LayoutParams paramsDraggableView = new RelativeLayout.LayoutParams(paramsDragViewNotFullScreen);
            paramsVideoView.setMargins(0, 0, 0, 0);
            paramsDraggableView.setMargins(0, 0, 0, 0);
            paramsVideoView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsDraggableView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsVideoView.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsDraggableView.width = RelativeLayout.LayoutParams.MATCH_PARENT;

            paramsDraggableView.addRule(RelativeLayout.CENTER_IN_PARENT);
            mDraggablePanel.getDraggableView().setLayoutParams(paramsDraggableView);
            emVideoView.setLayoutParams(paramsVideoView);
            mDraggablePanel.getBackgroundView().setVisibility(View.INVISIBLE);
            mDraggablePanel.updateVideoSize(true);
        }

    }

    /**
     * Applies the same fullscreen layout as changePortraitFullScreen when the configuration turns
     * landscape, and restores the cached layout otherwise. Nothing changes after the view has been
     * released or without a panel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (emVideoView != null && mDraggablePanel != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                maximizeBtn.setImageResource(R.drawable.ic_exit_fullscreen);
                hideStatusBar();
                orientation = 2;

                if (paramsDragViewNotFullScreen == null)
                    paramsDragViewNotFullScreen = (RelativeLayout.LayoutParams) mDraggablePanel.getDraggableView().getLayoutParams();
                if (paramsVideoViewNotFullscreen == null)
                    paramsVideoViewNotFullscreen = (FrameLayout.LayoutParams) emVideoView.getLayoutParams();

                FrameLayout.LayoutParams paramsVideoView = new FrameLayout.LayoutParams(paramsVideoViewNotFullscreen);
                RelativeLayout.LayoutParams paramsDraggableView = new RelativeLayout.LayoutParams(paramsDragViewNotFullScreen);
                paramsVideoView.setMargins(0, 0, 0, 0);
                paramsDraggableView.setMargins(0, 0, 0, 0);
                paramsVideoView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                paramsDraggableView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                paramsVideoView.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                paramsDraggableView.width = RelativeLayout.LayoutParams.MATCH_PARENT;

                paramsDraggableView.addRule(RelativeLayout.CENTER_IN_PARENT);
                mDraggablePanel.getDraggableView().setLayoutParams(paramsDraggableView);
                emVideoView.setLayoutParams(paramsVideoView);
                mDraggablePanel.getBackgroundView().setVisibility(View.INVISIBLE);
                mDraggablePanel.updateVideoSize(true);
            } else {
                maximizeBtn.setImageResource(R.drawable.ic_enter_fullscreen);
                showStatusBar();
                orientation = 1;

                mDraggablePanel.getDraggableView().setLayoutParams(paramsDragViewNotFullScreen);
                emVideoView.setLayoutParams(paramsVideoViewNotFullscreen);
                mDraggablePanel.getBackgroundView().setVisibility(View.VISIBLE);
                mDraggablePanel.updateVideoSize(false);
            }
        }
    }

    /**
     * In fullscreen it leaves fullscreen (by rotation for landscape clips, in place for portrait
     * clips) and returns false. Otherwise it turns off the sensor, marks the player finished so
     * onResume will not re-enable it, forces portrait and returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (orientation == 2) {
            if (!isPortrait()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                changePortraitFullScreen();
            }
            return false;
        } else {
            enableOrientationListener(false);
            isFinished = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
    }

    /**
     * Showing comments turns off the sensor and pauses a playing video. If it is already paused,
     * the toggle tries to start and is blocked by commentStatus. Hiding comments turns the sensor
     * back on and toggles, which resumes a paused video.
     */
    public void updateMediaStatus(boolean isCommentVisible) {
        enableOrientationListener(!isCommentVisible);
        commentStatus = isCommentVisible;
        updatePlayStatus();
    }

    /**
     * Releases only the video view; the probing player stays as it is until onDestroyView.
     */
    public void stopMedia() {
        if (emVideoView != null) {
            if (emVideoView.isPlaying())
                emVideoView.pause();
            emVideoView.release();
            emVideoView = null;
        }
    }

    public void pauseMedia() {
        if (emVideoView != null && emVideoView.isPlaying()) {
            // Pauses through the button click so the icons update just as they do for a user tap.
            playButton.performClick();
            isPaused = true;
        }
    }

    public void playMedia() {
        if (emVideoView != null && isPaused) {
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

    /**
     * Decides from the probe player's dimensions, falling back to the view's size when the player
     * reports 0x0. For example, 720 wide by 1280 high returns true and sets the panel's portrait
     * flag. Each call first clears that flag, and the result is false when there is no probe
     * player.
     */
    boolean isPortrait() {

        mDraggablePanel.isPortrait(false);
        if (mp != null) {
            int height = mp.getVideoHeight(), width = mp.getVideoWidth();
            if (height == 0 && width == 0) {
                height = emVideoView.getHeight();
                width = emVideoView.getWidth();
            }
            if (height > width) {
                mDraggablePanel.isPortrait(true);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Gives 0 while there is no probe player, so the scaling in mpPreparedListener then gives
     * height 0.
     */
    int getHeight() {
        return (mp != null) ? mp.getVideoHeight() : 0;
    }

    int getWidth() {
        return (mp != null) ? mp.getVideoWidth() : 0;
    }

    /**
     * Screen height minus 250 dp converted to pixels.
     */
    public int getVideoHeight(Context context) {
        return Utilities.getScreenDimensions(context)[1] - Utilities.dpToPx(250, context);
    }

    /**
     * initSensors must have run first, because the listener is created there.
     */
    public void enableOrientationListener(boolean isEnable) {
        if (isEnable)
            orientationListener.enable();
        else orientationListener.disable();
    }
}
