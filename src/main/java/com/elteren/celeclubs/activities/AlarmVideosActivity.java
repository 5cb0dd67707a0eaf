/*
 * Shows a server-provided list of alarm videos in tabs, previews the chosen one in a looping
 * VideoView, and downloads it so the caller receives its local path. The list request goes out
 * from onCreate, and its response builds the tabs through setTabs. A tab item click calls
 * alarmVideoClick, which fills the content fields that every later step reads. Free or already
 * purchased content downloads straight away. Paid content first passes through a payment request,
 * then an SMS step and a wait process, and only then starts the download. DownloadService reports
 * back through local broadcasts, and completeDownload ends the screen with setResult and the file
 * path. All server responses come back through one shared callback that routes on a numeric
 * request tag.
 */
package com.elteren.celeclubs.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.VideoTabsAdapter;
import com.elteren.celeclubs.database.CreateDatabase;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.interfaces.SubscriptionListener;
import com.elteren.celeclubs.interfaces.SubscriptionsEnum;
import com.elteren.celeclubs.models.AlarmListBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.SubscriptionBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.networking.SubscriptionStates;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.DownloadService;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;
import com.elteren.celeclubs.widgets.HorizontalTabWidget.CustomViewPager;

import java.io.File;

import retrofit2.Response;

public class AlarmVideosActivity extends BaseActivity {

    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 1;
    RelativeLayout parentLayout;
    VideoView ivAlarm;
    ImageView ivcross;
    TelephonyManager mgr;
    RobotoRegularTextView tvCancel, tvSelect;
    RobotoLightTextView tvAlarmTitle;
    ImageButton playBtn;
    /**
     * srcPath is the preview source handed to the VideoView, while contentUrl is only forwarded to
     * the download service; both are set per item in alarmVideoClick.
     */
    String srcPath;
    String contentId, contentImage, contentUrl;

    String price;
    String title;
    private String celebId;
    String packId;
    private String isPurchased;

    private String packPurchaseType;
    private String cli;
    private String shortCode;
    private RelativeLayout downloadRelative;
    private ProgressBar downloadProgress;
    private CreateDatabase mDatabase;
    private String outPath;
    /**
     * True from the moment the download service is started until a stop, close, or completion
     * clears it; selectVideo ignores taps while it is true and onBackPressed stops the service.
     */
    private boolean isDownloading = false;
    LinearLayout mTabsLinear;
    /**
     * Holds the last list response, the same object passed to the tab adapter.
     */
    AlarmListBean dataBean;
    /**
     * Only onActivityResult reacts to this request code; a RESULT_OK result starts the download.
     */
    private static final int PAYMENT_RESULT = 1001;
    /**
     * Only these two permissions are ever requested, even though startDownload also checks CAMERA.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_videos);
        // The first false and the trailing -1 are BaseActivity toolbar options whose meaning is
        // not visible from this class.
        setToolBar(false, getString(R.string.alarm_video_toolbar_text), false, -1);

        // All views are looked up before getWakeUpApi runs, because the response handlers and tab
        // clicks write to them.
        downloadProgress = (ProgressBar) findViewById(R.id.download_progressBar);
        downloadRelative = (RelativeLayout) findViewById(R.id.downloading_relative);
        mDatabase = new CreateDatabase(mThisActivity);
        mTabsLinear = (LinearLayout) findViewById(R.id.tabs_linear);
        parentLayout = (RelativeLayout) findViewById(R.id.download_view);
        ivcross = (ImageView) findViewById(R.id.cross_btn);
        ivAlarm = (VideoView) findViewById(R.id.iv_alarm);
        tvCancel = (RobotoRegularTextView) findViewById(R.id.tv_cancel);
        tvSelect = (RobotoRegularTextView) findViewById(R.id.tv_select);
        tvAlarmTitle = (RobotoLightTextView) findViewById(R.id.tv_alarm_title);
        ImageButton stopBtn = (ImageButton) findViewById(R.id.stop_btn);
        playBtn = (ImageButton) findViewById(R.id.play_button);

        ivcross.setOnClickListener(mClickListener);
        tvCancel.setOnClickListener(mClickListener);
        tvSelect.setOnClickListener(mClickListener);

        // The stop button may be absent from the layout, hence the null check; the play button
        // gets its listener only once a video is prepared.
        if (stopBtn != null) {
            stopBtn.setOnClickListener(mClickListener);
        }

        // The progress overlay starts reset and hidden; the progress receiver makes it visible
        // once a download id is stored.
        downloadProgress.setProgress(0);
        downloadRelative.setVisibility(View.GONE);
        downloadProgress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key while the progress bar has focus
                if ((keyCode == KeyEvent.KEYCODE_BACK) && !event.isCanceled()) {
                    return true;
                }
                return false;
            }
        });

        // Kicks off the only request made at creation; nothing else on screen is populated until
        // its response arrives.
        getWakeUpApi();
    }

    private void setTabs(AlarmListBean dataBeanList) {
        // Clearing first means a repeated list response replaces the tabs instead of stacking
        // another pager.
        mTabsLinear.removeAllViews();
        View tabsView =
                ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                        inflate(R.layout.underline_tabs, null);

        mTabsLinear.addView(tabsView);
        CustomViewPager mViewPager = (CustomViewPager) tabsView.findViewById(R.id.pager);
        // The TabLayout is looked up on the activity rather than on the inflated view, so it may
        // be null, which the check below handles.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.indicator);
        // The adapter receives mListItemButtonsClickListener, which is how item taps inside the
        // tab pages reach alarmVideoClick.
        VideoTabsAdapter mAdapter =
                new VideoTabsAdapter(mThisActivity, getSupportFragmentManager(), dataBeanList, mViewPager, mListItemButtonsClickListener);
        mViewPager.setAdapter(mAdapter);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(mViewPager);
            setCustomFont(tabLayout);
        }
    }

    //You need to call these API's to get the data of list
    public void getWakeUpApi() {
        // The progress shown here is assumed to be dismissed by the base ApiResponseCallBack,
        // since onSuccess below never hides it.
        Utilities.showProgress(mThisActivity);
        // The 54 passed here matches case 54 in mApiResponseCallBack, which routes this response
        // to getWakeUpData.
        ApiClient.getRetrofitClient(false, false).
                postWakeupData(54, "get_content",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0])).
                enqueue(mApiResponseCallBack);
    }

    /**
     * Handles the purchase-status response (tag 56). It stores has_already_purchased in
     * isPurchased, and selectVideo later checks that value.
     */
    private void alarmPayment(BaseBean body) {
        AlarmListBean alarmListBean = (AlarmListBean) body;
        isPurchased = alarmListBean.getHas_already_purchased();
        // A value of "1" means owned, so the button reads as a plain select; anything else,
        // including null, shows the purchase text with the price appended, e.g. price "10" gives
        // that string plus "10".
        if (isPurchased != null && isPurchased.equals("1")) {
            tvSelect.setText(R.string.select_text);
            tvSelect.setBackgroundResource(R.drawable.bg_subscription);
            tvSelect.setTextColor(Color.WHITE);
        } else {
            tvSelect.setText(getString(R.string.alarm_purchase_info_text) + price);
            tvSelect.setBackgroundResource(R.drawable.bg_alarm_select);
            tvSelect.setTextColor(Color.WHITE);
        }

    }

    private void getWakeUpData(BaseBean body) {

        dataBean = (AlarmListBean) body;

        setTabs(dataBean);

    }

    /**
     * Handles the tag 82 payment response.
     */
    private void payForContent(BaseBean body) {
        SubscriptionBean subsChargingComplete = (SubscriptionBean) body;
        // Status "4" leads to an SMS to shortCode via checkPermissionAndSendSMS. Status "1"
        // downloads at once. Any other status, or null, only shows the server's respMsg.
        if (subsChargingComplete.getSubscription_status() != null &&
                subsChargingComplete.getSubscription_status().equals("4")) {
            checkPermissionAndSendSMS(cli, shortCode, mSubscriptionListener);
        } else if (subsChargingComplete.getSubscription_status() != null &&
                subsChargingComplete.getSubscription_status().equals("1")) {
            startDownload();
        } else {
            Toast.makeText(mThisActivity, subsChargingComplete.getRespMsg(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs after the SMS was sent; the wait process reports back through mSubscriptionListener,
     * whose SUBSCRIPTION_SUCCESSFUL case starts the download.
     */
    private void smsSentSuccessful() {
        SubscriptionStates.initiateWaitProcess(mThisActivity, "3", "6",
                celebId, packId, packPurchaseType, contentId, "", "", mSubscriptionListener);
    }


    /**
     * Receives the positional values from the tab adapter; without internet the tap does nothing
     * at all.
     */
    private void alarmVideoClick(Object[] baseBeans) {
        if (Utilities.isInternetAvailable(mThisActivity)) {

            // Index layout read here, as AlarmVideosAdapter sends it: 0 price, 1 image, 2 title, 3
            // content id, 4 url, 5 pack id, 6 preview path, 8 celeb id, 11 purchase type, 13 cli,
            // 17 short code; the other indexes are not read.
            price = (String) baseBeans[0];
            contentImage = (String) baseBeans[1];
            title = (String) baseBeans[2];
            contentId = (String) baseBeans[3];
            contentUrl = (String) baseBeans[4];
            packId = (String) baseBeans[5];
            srcPath = (String) baseBeans[6];
            celebId = (String) baseBeans[8];
            packPurchaseType = (String) baseBeans[11];
            cli = (String) baseBeans[13];
            shortCode = (String) baseBeans[17];

            // The same userId preference is used for both lookup and path retrieval, so ownership
            // of a downloaded file is per user.
            int isDownloaded = mDatabase.checkIfExists(contentId, AppPreference.getInstance(mThisActivity).getString("userId"));

            // 0 opens the preview; 2 returns the stored file immediately without showing the
            // preview; any other value leaves the screen unchanged.
            switch (isDownloaded) {
                case 0:
                    updateUI();
                    break;
                case 2:
                    completeDownload(mDatabase.getFilePath(contentId, AppPreference.getInstance(mThisActivity).getString("userId")));
                    break;
            }


        }
    }


    /**
     * Opens the preview panel for the item just chosen and prepares the download and payment paths
     * for it.
     */
    private void updateUI() {

        ivAlarm.setVisibility(View.VISIBLE);
        // Receivers are registered here, each time a preview opens, after dropping any earlier
        // registration, and unregistered in completeDownload, partly in closeScreen, and in onDestroy.
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiverUpdateProgress);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mErrorReceiver);
        LocalBroadcastManager.getInstance(mThisActivity).registerReceiver(mReceiver, new IntentFilter("download_update"));
        LocalBroadcastManager.getInstance(mThisActivity).registerReceiver(mReceiverUpdateProgress, new IntentFilter("download_progress_update"));
        LocalBroadcastManager.getInstance(mThisActivity).registerReceiver(mErrorReceiver, new IntentFilter("download_error_update"));

        parentLayout.setVisibility(View.VISIBLE);
        tvAlarmTitle.setText(title);
        // Resets the flag so a previous item's interrupted download does not block selectVideo for
        // this item.
        isDownloading = false;
        ivAlarm.setVisibility(View.VISIBLE);
        ivAlarm.setVideoPath(srcPath);
        // Playback begins only in mPreparedListener, after the VideoView has loaded srcPath.
        ivAlarm.setOnPreparedListener(mPreparedListener);
        ivAlarm.setOnErrorListener(mErrorListener);
        // price must be non-null here; a free item skips the status request, while a priced one
        // asks the server and alarmPayment then sets the button.
        if (price.equals("0")) {
            tvSelect.setText(R.string.select_text);
            tvSelect.setBackgroundResource(R.drawable.bg_subscription);
            tvSelect.setTextColor(Color.WHITE);
        } else {
            getWakeUpDataStatusApi();
        }
    }


    /**
     * Shared by the cross, cancel, select, stop, and play views; the cross and cancel buttons both
     * close the preview.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cross_btn:
                case R.id.tv_cancel:
                    closeScreen();
                    break;
                case R.id.tv_select:
                    selectVideo();
                    break;
                case R.id.play_button:
                    play();
                    break;
                case R.id.stop_btn:
                    stop();
                    break;

            }
        }
    };

    /**
     * A non-zero stored download id is taken as a running download. Stopping the service hides the
     * progress overlay but leaves the preview panel open.
     */
    private void stop() {
        if (AppPreference.getInstance(mThisActivity).getLong("current_item_download_id", 0L) != 0L) {
            downloadRelative.setVisibility(View.GONE);
            stopService(new Intent(mThisActivity, DownloadService.class));
            isDownloading = false;
        }
    }

    private void play() {
        // The tag is always a Boolean here, because this button only gets a click listener in
        // mPreparedListener, which sets the tag to true first.
        if ((Boolean) playBtn.getTag()) {
            ivAlarm.pause();
            playBtn.setTag(false);
            playBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_play));
        } else {
            ivAlarm.start();
            playBtn.setTag(true);
            playBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_pause));
        }
    }

    /**
     * Called on clicking the select video button.
     */
    private void selectVideo() {
        // Repeated taps during a download are ignored. An item that is free, or whose isPurchased
        // is "1", downloads directly; otherwise the user is asked about sending an SMS.
        if (!isDownloading) {
            if ((price != null && price.equals("0")) || "1".equals(isPurchased)) {
                startDownload();
            } else {
                showRequestAlert();
            }
        }
    }

    /**
     * Close the video popup
     */
    private void closeScreen() {

        // Only cancels and unregisters when a download id is stored; mErrorReceiver stays
        // registered in this path.
        if (AppPreference.getInstance(mThisActivity).getLong("current_item_download_id", 0L) != 0L) {
            DownloadService.stopDownload();
            downloadRelative.setVisibility(View.GONE);
            isDownloading = false;
            LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiverUpdateProgress);
        }

        // The VideoView is hidden only when it was playing; a paused video keeps its visibility,
        // though the parent panel is hidden below either way.
        if (ivAlarm.isPlaying()) {
            ivAlarm.stopPlayback();
            ivAlarm.setVisibility(View.GONE);
        }

        parentLayout.setVisibility(View.GONE);
    }


    /**
     * Starts the downloading of video.
     */
    private void startDownload() {

        // Permissions are requested when, on M or later, either storage permission is missing, or,
        // on any version, CAMERA is not granted; otherwise the service starts straight away.
        if ((Utilities.checkVersion(Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) || ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // The result arrives in onRequestPermissionsResult under REQUEST_STORAGE.
            ActivityCompat.requestPermissions((Activity) mThisActivity, PERMISSIONS_STORAGE, REQUEST_STORAGE);
        } else {
            startDownloadService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // Only the first entry, READ_EXTERNAL_STORAGE, is checked. A denial leaves the
            // download unstarted, and no message is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloadService();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Starts the download service for the video.
     */
    private void startDownloadService() {

        Intent intent = new Intent(this, DownloadService.class);
        // Files go into a folder named after the app at the external storage root; if that folder
        // neither exists nor can be created, no download starts and isDownloading stays false.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
        File dir = new File(dirPath);

        if (dir.exists() || dir.mkdirs()) {
            // The file name is the content id, e.g. id "123" gives <storage>/<app name>/123.mp4;
            // mReceiver later passes this same outPath to completeDownload.
            outPath = dirPath + File.separator + contentId + ".mp4";
            intent.putExtra("content_id", contentId);
            // The service receives packId under content_title and contentUrl under content_image;
            // those are the values this screen sends.
            intent.putExtra("content_title", packId);
            intent.putExtra("content_image", contentUrl);
            intent.putExtra("download_file_path", outPath);
            startService(intent);
            isDownloading = true;
        }
    }


    /**
     * Confirm the download
     */
    private void confirmDownload() {
        // Its tag 58 has no case in mApiResponseCallBack, so the response is not acted on.
        ApiClient.getRetrofitClient(false, false).
                postConfirmDownloadData(58, "wakeup_alarm_confirm_download",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                        contentId).enqueue(mApiResponseCallBack);
    }

    /**
     * One callback serves all requests. It reads the header_tag request header back as an integer
     * and routes 54 to the list, 82 to payment, and 56 to purchase status; other tags are ignored.
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 54:
                    getWakeUpData(response.body());
                    break;
                case 82:
                    payForContent(response.body());
                    break;
                case 56:
                    alarmPayment(response.body());
                    break;
            }
        }
    };

    /**
     * Gets broadcast of download complete receiver
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both panels are hidden before completeDownload, which finishes the activity with the
            // file path.
            parentLayout.setVisibility(View.GONE);
            downloadRelative.setVisibility(View.GONE);
            completeDownload(outPath);
            // confirmDownload is enqueued after completeDownload has already called onBackPressed.
            // isDownloading is still true at that point, so onBackPressed also calls
            // DownloadService.stopDownload.
            confirmDownload();
            isDownloading = false;
        }
    };

    /**
     * Gets broadcast of download progress receiver
     */
    BroadcastReceiver mReceiverUpdateProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Progress defaults to 0 when the extra is missing.
            final int progress = intent.getIntExtra("download_progress_ui", 0);

            // The overlay appears only once a download id has been stored, so early broadcasts may
            // update a still-hidden bar.
            if (AppPreference.getInstance(mThisActivity).getLong("current_item_download_id", 0L) != 0L) {
                downloadRelative.setVisibility(View.VISIBLE);
            }

            // LocalBroadcastManager already delivers on the main thread; posting through
            // runOnUiThread keeps the update on the UI thread either way.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadProgress.setProgress(progress);
                }
            });
        }
    };

    /**
     * Gets broadcast of download error receiver
     */
    BroadcastReceiver mErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the preview and progress views, but isDownloading is left as it was, so
            // selectVideo keeps ignoring taps until another path resets it.
            Toast.makeText(mThisActivity, "Error in downloading file", Toast.LENGTH_SHORT).show();
            parentLayout.setVisibility(View.GONE);
            downloadRelative.setVisibility(View.GONE);
        }
    };

    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Looping makes the preview repeat until paused, stopped, or closed.
            mp.start();
            mp.setLooping(true);

            playBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_pause));
            // Wiring the play button only here ensures play() never reads a tag that was not set.
            playBtn.setOnClickListener(mClickListener);
            playBtn.setTag(true);
        }
    };

    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false lets VideoView go on with its own error handling after the view is
            // hidden.
            ivAlarm.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * Reached after a finished download or for an already-downloaded item. The result Intent
     * carries filePath and thumbPath (contentImage), and onBackPressed then finishes the activity
     * with it.
     */
    private void completeDownload(String filePath) {
        String outputPath = filePath;

        // Unregistering is done even in the already-downloaded path, where the receivers were
        // never registered; LocalBroadcastManager ignores receivers it does not hold.
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiverUpdateProgress);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mErrorReceiver);

        Intent mIntent = new Intent();
        mIntent.putExtra("filePath", outputPath);
        mIntent.putExtra("thumbPath", contentImage);
        setResult(RESULT_OK, mIntent);
        onBackPressed();
    }

    /**
     * Performs the same steps as completeDownload with the same result extras.
     */
    private void completeDownloadAction(String filePath) {
        String outputPath = filePath;

        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiverUpdateProgress);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mErrorReceiver);

        Intent mIntent = new Intent();
        mIntent.putExtra("filePath", outputPath);
        mIntent.putExtra("thumbPath", contentImage);
        setResult(RESULT_OK, mIntent);
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PAYMENT_RESULT) {
                startDownload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen during a download cancels it, so no partial file is reported back.
        if (isDownloading) {
            DownloadService.stopDownload();
        }
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        // The listener is attached on each resume and detached in onPause, so call handling only
        // applies while the screen is in front; mgr is always set before onPause reads it.
        mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();

    }

    @Override
    protected void onPause() {
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mReceiverUpdateProgress);
        LocalBroadcastManager.getInstance(mThisActivity).unregisterReceiver(mErrorReceiver);
        super.onDestroy();
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause the preview, while idle does nothing, so playback is
            // not resumed after a call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (ivAlarm.isPlaying()) {
                    ivAlarm.pause();
                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (ivAlarm.isPlaying()) {
                    ivAlarm.pause();
                }
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Must run after alarmVideoClick has set contentId; the 56 tag sends the response to
     * alarmPayment.
     */
    public void getWakeUpDataStatusApi() {
        ApiClient.getRetrofitClient(false, false).
                postWakeupDataStatus(56, "check_content_purchase",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                        contentId, "5").
                enqueue(mApiResponseCallBack);
    }

    BaseListener.OnListItemButtonsClickListener mListItemButtonsClickListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            // Other button types from the tab pages are ignored on this screen.
            if (button == ListItemClickedButtonEnum.ALARM_VIDEO_CLICK) {
                alarmVideoClick(baseBeans);
            }
        }
    };

    private void showRequestAlert() {
        // The dialog is not cancelable, so only Yes or No can dismiss it. Yes starts the payment
        // flow.
        AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
        builder.setMessage("Do you want to send SMS?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        initiateSubsFlow();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        // Fonts are applied after show(), since the window's views are only available then. Each
        // lookup may return null, hence the separate checks.
        if (alert.getWindow() != null) {
            TextView textView = (TextView) (alert.getWindow().findViewById(android.R.id.message));
            TextView alertTitle = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
            Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
            Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
            Button button3 = (Button) alert.getWindow().findViewById(android.R.id.button3);

            if (textView != null) {
                textView.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }

            if (alertTitle != null) {
                alertTitle.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }

            if (button1 != null) {
                button1.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }

            if (button2 != null) {
                button2.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }

            if (button3 != null) {
                button3.setTypeface(Utilities.getTypeFace("fonts/Roboto-Regular.ttf"));
            }

        }
    }

    private void initiateSubsFlow() {

        // Passes tag 82 so the response reaches payForContent through the shared callback.
        Utilities.payForContent(mThisActivity, "6", 82,
                packId, "3", celebId, contentId,
                "", "", packPurchaseType, mApiResponseCallBack);
    }

    SubscriptionListener.OnSubscriptionListener mSubscriptionListener = new SubscriptionListener.OnSubscriptionListener() {
        @Override
        public void onListItemButtonClick(SubscriptionsEnum button, String message, Object... baseBeans) {
            // Only successful subscription and sent SMS are handled; other states leave the screen
            // unchanged.
            switch (button) {

                case SUBSCRIPTION_SUCCESSFUL:
                    startDownload();
                    break;

                case SMS_SENT_SUCCESSFUL:
                    smsSentSuccessful();
                    break;
            }
        }
    };

}
