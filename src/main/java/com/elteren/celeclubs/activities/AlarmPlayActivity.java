/*
 * The ringing wake-up call. AlarmPlayReceiver starts it from the background (NEW_TASK) when the
 * AlarmManager fires, with the alarm's row id, label, repeat flag and the local path of the
 * downloaded celebrity video. The screen wakes the device, shows over the lock screen, loops the
 * video with sound under the label and the current time, and falls back to the device's alarm
 * tone when the file is gone or cannot be played. Stop ends playback and closes the screen.
 */
package com.elteren.celeclubs.activities;

import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.database.CreateDatabase;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.prefrences.PrefConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmPlayActivity extends BaseActivity {

    VideoView alarmVideo;
    RobotoMediumTextView tvLabel;
    RobotoLightTextView tvTime;
    RobotoRegularTextView tvStop;
    /**
     * The device alarm tone, played only when the video cannot be; null otherwise.
     */
    private Ringtone mRingtone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alarm must be seen and heard on a locked, sleeping device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.screen_alarm_play);

        alarmVideo = (VideoView) findViewById(R.id.alarm_video);
        tvLabel = (RobotoMediumTextView) findViewById(R.id.tv_alarm_label);
        tvTime = (RobotoLightTextView) findViewById(R.id.tv_alarm_time);
        tvStop = (RobotoRegularTextView) findViewById(R.id.tv_stop);

        String videoPath = getIntent().getStringExtra("videoPath");
        String label = getIntent().getStringExtra("label");
        String alarmId = getIntent().getStringExtra("alarmId");
        String isRepeat = getIntent().getStringExtra("isRepeat");

        tvLabel.setText(label != null ? label : "");
        tvTime.setText(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date()));
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAlarm();
                finish();
            }
        });

        // A repeating alarm is armed again by AlarmReceiver's sweep only while alarm_is_set is
        // "0", so it is released here for its next day; a one-time alarm stays set and does not
        // ring again.
        if ("1".equals(isRepeat) && alarmId != null) {
            new CreateDatabase(mThisActivity).updateAlarmStatus("0", alarmId,
                    AppPreference.getInstance(mThisActivity).getString(PrefConstants.PREF_USER_ID));
        }

        if (videoPath != null && !videoPath.isEmpty() && new File(videoPath).exists()) {
            playVideo(videoPath);
        } else {
            alarmVideo.setVisibility(View.GONE);
            playTone();
        }
    }

    private void playVideo(String path) {
        alarmVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                alarmVideo.start();
            }
        });
        alarmVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                alarmVideo.setVisibility(View.GONE);
                playTone();
                return true;
            }
        });
        alarmVideo.setVideoURI(Uri.fromFile(new File(path)));
    }

    private void playTone() {
        if (mRingtone != null)
            return;
        try {
            Uri toneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (toneUri == null)
                toneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mRingtone = RingtoneManager.getRingtone(mThisActivity, toneUri);
            if (mRingtone != null)
                mRingtone.play();
        } catch (Exception e) {
            Utilities.logError(e, mThisActivity);
        }
    }

    private void stopAlarm() {
        if (alarmVideo != null)
            alarmVideo.stopPlayback();
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }

    @Override
    public void onBackPressed() {
        stopAlarm();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopAlarm();
        super.onDestroy();
    }
}
