/*
 * Lets the user build an alarm by choosing repeat days, a time, a label and a downloaded video,
 * then stores it through CreateDatabase and sometimes schedules it at once through alarmReceiver.
 * One click listener handles every control. The day toggles and the play button keep their on/off
 * state in Boolean view tags, and the chosen time lives in alarmTimeStr as an HHmm string. The
 * video comes back from AlarmVideosActivity as a result, which fills videoPath and videoThumbPath
 * and starts a looping preview. Saving checks the video, then the label, writes the row and
 * returns RESULT_OK to the caller.
 */
package com.elteren.celeclubs.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.database.CreateDatabase;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.AlarmReceiver;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoLightTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

public class NewAlarmActivity extends BaseActivity {
    /**
     * One toggle per weekday, index 0 for Monday through 6 for Sunday. Each holds a Boolean tag
     * for its selected state, and saveAlarm reads them in this same order.
     */
    RobotoLightTextView[] daysTv = new RobotoLightTextView[7];
    RobotoMediumTextView alarmTime;
    RobotoRegularTextView galleryVideoTv, saveBtn;
    RobotoRegularEditTextView labelEdit;
    RobotoLightTextView closeBtn;
    VideoView previewPlayer;
    ImageButton playBtn;
    /**
     * Time as a zero-padded four-digit 24-hour string, HHmm. It stays 1300 if the picker is never
     * moved, and saveAlarm passes it to Integer.parseInt, so 0705 becomes 705.
     */
    String alarmTimeStr = "1300";
    /**
     * Both are set only by a successful AlarmVideosActivity result; a null or blank videoPath
     * blocks saving.
     */
    private String videoPath, videoThumbPath;
    CreateDatabase mDatabase;

    /**
     * Request code that onActivityResult matches to recognise the video picker's result.
     */
    private static final int DOWNLOAD_RESULT = 1003;

    /**
     * Shared handler for every clickable control, dispatched by view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.monday_tv:
                    // Each day case flips its Boolean tag and restyles the view: selected shows
                    // red text on circle_bg, deselected shows white text on a transparent
                    // background. The boolean cast needs a non-null tag, which initUI provides.
                    if ((boolean) daysTv[0].getTag()) {
                        daysTv[0].setTag(false);
                        daysTv[0].setTextColor(Utilities.getColor(mThisActivity, R.color.white));
                        daysTv[0].setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
                    } else {
                        daysTv[0].setTag(true);
                        daysTv[0].setTextColor(Utilities.getColor(mThisActivity, R.color.tab_red));
                        daysTv[0].setBackground(Utilities.getDrawable(mThisActivity, R.drawable.circle_bg));
                    }
                    break;
                case R.id.tuesday_tv:
                    if ((boolean) daysTv[1].getTag()) {
                        daysTv[1].setTag(false);
                        daysTv[1].setTextColor(Utilities.getColor(mThisActivity, R.color.white));
                        daysTv[1].setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
                    } else {
                        daysTv[1].setTag(true);
                        daysTv[1].setTextColor(Utilities.getColor(mThisActivity, R.color.tab_red));
                        daysTv[1].setBackground(Utilities.getDrawable(mThisActivity, R.drawable.circle_bg));
                    }
                    break;
                case R.id.wednesday_tv:
                    if ((boolean) daysTv[2].getTag()) {
                        daysTv[2].setTag(false);
                        daysTv[2].setTextColor(Utilities.getColor(mThisActivity, R.color.white));
                        daysTv[2].setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
                    } else {
                        daysTv[2].setTag(true);
                        daysTv[2].setTextColor(Utilities.getColor(mThisActivity, R.color.tab_red));
                        daysTv[2].setBackground(Utilities.getDrawable(mThisActivity, R.drawable.circle_bg));
                    }
                    break;
                case R.id.thursday_tv:
                    if ((boolean) daysTv[3].getTag()) {
                        daysTv[3].setTag(false);
                        daysTv[3].setTextColor(Utilities.getColor(mThisActivity, R.color.white));
                        daysTv[3].setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
                    } else {
                        daysTv[3].setTag(true);
                        daysTv[3].setTextColor(Utilities.getColor(mThisActivity, R.color.tab_red));
                        daysTv[3].setBackground(Utilities.getDrawable(mThisActivity, R.drawable.circle_bg));
                    }
                    break;
                case R.id.friday_tv:
                    if ((boolean) daysTv[4].getTag()) {
                        daysTv[4].setTag(false);
                        daysTv[4].setTextColor(Utilities.getColor(mThisActivity, R.color.white));
                        daysTv[4].setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
                    } else {
                        daysTv[4].setTag(true);
                        daysTv[4].setTextColor(Utilities.getColor(mThisActivity, R.color.tab_red));
                        daysTv[4].setBackground(Utilities.getDrawable(mThisActivity, R.drawable.circle_bg));
                    }
                    break;
                case R.id.saturday_tv:
                    if ((boolean) daysTv[5].getTag()) {
                        daysTv[5].setTag(false);
                        daysTv[5].setTextColor(Utilities.getColor(mThisActivity, R.color.white));
                        daysTv[5].setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
                    } else {
                        daysTv[5].setTag(true);
                        daysTv[5].setTextColor(Utilities.getColor(mThisActivity, R.color.tab_red));
                        daysTv[5].setBackground(Utilities.getDrawable(mThisActivity, R.drawable.circle_bg));
                    }
                    break;
                case R.id.sunday_tv:
                    if ((boolean) daysTv[6].getTag()) {
                        daysTv[6].setTag(false);
                        daysTv[6].setTextColor(Utilities.getColor(mThisActivity, R.color.white));
                        daysTv[6].setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
                    } else {
                        daysTv[6].setTag(true);
                        daysTv[6].setTextColor(Utilities.getColor(mThisActivity, R.color.tab_red));
                        daysTv[6].setBackground(Utilities.getDrawable(mThisActivity, R.drawable.circle_bg));
                    }
                    break;
                case R.id.alarm_time:
                    showTimePicker();
                    break;
                case R.id.save_btn:
                    saveAlarm();
                    break;
                case R.id.close_btn:
                    finish();
                    break;
                case R.id.alarm_gallery_tv:
                    // Without a connection the click does nothing and no message is shown.
                    if(Utilities.isInternetAvailable(mThisActivity)) {
                        Intent mIntent = new Intent(mThisActivity, AlarmVideosActivity.class);
                        startActivityForResult(mIntent, DOWNLOAD_RESULT);
                    }
                    break;
                case R.id.play_button:
                    // The tag is first set in onPrepared, the same place this listener is
                    // attached, so it is never null here. True means playing, so a click pauses
                    // and shows the play icon.
                    if((boolean)playBtn.getTag()){
                        previewPlayer.pause();
                        playBtn.setTag(false);
                        playBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_play));
                    } else {
                        previewPlayer.start();
                        playBtn.setTag(true);
                        playBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_pause));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created before any UI work so that saveAlarm can use it later.
        mDatabase = new CreateDatabase(mThisActivity);
        setContentView(R.layout.activity_new_alarm);
        // alarmReceiver supplies the timestamp calculation and the scheduling call that saveAlarm
        // depends on.
        alarmReceiver = new AlarmReceiver();
        initUI();
    }

    private void initUI() {
        daysTv[0] = (RobotoLightTextView) findViewById(R.id.monday_tv);
        daysTv[1] = (RobotoLightTextView) findViewById(R.id.tuesday_tv);
        daysTv[2] = (RobotoLightTextView) findViewById(R.id.wednesday_tv);
        daysTv[3] = (RobotoLightTextView) findViewById(R.id.thursday_tv);
        daysTv[4] = (RobotoLightTextView) findViewById(R.id.friday_tv);
        daysTv[5] = (RobotoLightTextView) findViewById(R.id.saturday_tv);
        daysTv[6] = (RobotoLightTextView) findViewById(R.id.sunday_tv);
        alarmTime = (RobotoMediumTextView) findViewById(R.id.alarm_time);
        galleryVideoTv = (RobotoRegularTextView) findViewById(R.id.alarm_gallery_tv);
        labelEdit = (RobotoRegularEditTextView) findViewById(R.id.label_edit);
        saveBtn = (RobotoRegularTextView) findViewById(R.id.save_btn);
        closeBtn = (RobotoLightTextView) findViewById(R.id.close_btn);
        previewPlayer = (VideoView) findViewById(R.id.preview_player);
        playBtn = (ImageButton) findViewById(R.id.play_button);
        // Seeding every tag with false is required, because the click and save paths cast getTag()
        // to boolean. The play button is not wired here; it gets its listener only once a video is
        // prepared.
        for (RobotoLightTextView day : daysTv) {
            day.setOnClickListener(mClickListener);
            day.setTag(false);
        }
        galleryVideoTv.setOnClickListener(mClickListener);
        saveBtn.setOnClickListener(mClickListener);
        alarmTime.setOnClickListener(mClickListener);
        closeBtn.setOnClickListener(mClickListener);
    }

    private void saveAlarm() {
        String alarmLabel = labelEdit.getText().toString();
        // Comma-separated selection flags, Monday to Sunday
        StringBuilder sb = new StringBuilder();
        for (RobotoLightTextView day : daysTv) {
            if ((boolean) day.getTag()) {
                // Nothing comes before the first entry, so commas fall only between flags. For
                // example, Monday and Friday selected gives 1,0,0,0,1,0,0.
                if(sb.toString().trim().isEmpty()){
                    sb.append("1");
                } else {
                    sb.append(",1");
                }
            }
            else {
                if(sb.toString().trim().isEmpty()){
                    sb.append("0");
                } else {
                    sb.append(",0");
                }
            }
        }
        String repeatAlarm = sb.toString(), isRepeat = "0";
        // Any selected day marks the alarm as repeating. With no day selected the string is seven
        // zeros and isRepeat stays 0.
        if(repeatAlarm.contains("1"))isRepeat = "1";
        // The video is checked before the label, so only one toast appears, for the first missing
        // field.
        if(videoPath == null || videoPath.trim().isEmpty()){
            Toast.makeText(mThisActivity, getString(R.string.no_alarm_video), Toast.LENGTH_SHORT).show();
        } else if(alarmLabel.trim().isEmpty()){
            Toast.makeText(mThisActivity, getString(R.string.no_alarm_label), Toast.LENGTH_SHORT).show();
        } else {
            System.out.println("next schedule time==>"+(AppPreference.getInstance(mThisActivity).getLong("alarm_last_sync")+180000L));
            System.out.println("alarm time==>"+(alarmReceiver.getAlarmTimestamp(alarmReceiver.getDates(true), Integer.parseInt(alarmTimeStr))));

            // Compares the alarm's computed timestamp with the last sync time plus 180000 ms,
            // which is three minutes. Both branches store the alarm. Only when the alarm falls at
            // or before that mark does this screen also schedule it at once, by passing the user's
            // recent alarms to scheduleSingleAlarm.
            if(alarmReceiver.getAlarmTimestamp(alarmReceiver.getDates(true), Integer.parseInt(alarmTimeStr)) > (AppPreference.getInstance(mThisActivity).getLong("alarm_last_sync")+180000L)){
                mDatabase.insertAlarm(alarmTimeStr, repeatAlarm, alarmLabel, videoPath, videoThumbPath, isRepeat, AppPreference.getInstance(mThisActivity).getString("userId"));
            } else {
                mDatabase.insertAlarm(alarmTimeStr, repeatAlarm, alarmLabel, videoPath, videoThumbPath, isRepeat, AppPreference.getInstance(mThisActivity).getString("userId"));
                alarmReceiver.scheduleSingleAlarm(mDatabase.getRecentAlarms(AppPreference.getInstance(mThisActivity).getString("userId")),mThisActivity);
            }
            // The empty intent only carries RESULT_OK back to the caller, and onBackPressed then
            // closes this screen.
            Intent mIntent = new Intent();
            setResult(RESULT_OK, mIntent);
            onBackPressed();
        }
    }

    private void showTimePicker() {
        // When the stored language id is not 1, the app locale is switched to 1 while the dialog
        // is open. onDismiss restores it from the same preference.
        if(!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")){
            Utilities.setAppLocale(AppController.getInstance(), "1");
        }
        final Dialog pickerDialog = new Dialog(mThisActivity);
        pickerDialog.setContentView(R.layout.dialog_timer);
        TimePicker mTimePicker = (TimePicker) pickerDialog.findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(false);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hours, int minutes) {
                // hours arrives as 0 to 23 even though the picker shows 12-hour time. Padding both
                // parts turns hours 7 and minutes 5 into 07 and 05.
                String hrs = hours+"", mins = minutes+"";
                if(hours <= 9) hrs = "0"+hrs;
                if(minutes <= 9) mins = "0"+mins;

                // Every change is kept at once and there is no confirm step, so whatever the
                // picker shows when it is dismissed is what saveAlarm uses.
                alarmTimeStr = hrs+""+mins;
                alarmTime.setText(hrs+":"+mins);
            }
        });
        pickerDialog.show();
        // Runs on every dismissal, including back or an outside touch, so the user's language is
        // always put back.
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!AppPreference.getInstance(AppController.getInstance()).getString("langId").equals("1")){
                    Utilities.setAppLocale(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId"));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the earlier video choice unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == DOWNLOAD_RESULT) {
                // The paths come from the filePath and thumbPath extras of the returned intent.
                videoPath = data.getStringExtra("filePath");
                videoThumbPath = data.getStringExtra("thumbPath");
                playPreview(videoPath);
            }
        }
    }

    private void playPreview(String path){
        // The path string is parsed as a URI. The prepared listener finishes setup once the video
        // has loaded.
        Uri vidFile = Uri.parse(path);
        previewPlayer.setVideoURI(vidFile);
        previewPlayer.setOnPreparedListener(mPreparedListener);
        previewPlayer.start();
    }

    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Starts playback and loops it. Only now is the play button enabled, with the pause
            // icon and a true tag that match the playing state.
            previewPlayer.start();
            mediaPlayer.setLooping(true);
            playBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_pause));
            playBtn.setOnClickListener(mClickListener);
            playBtn.setTag(true);
        }
    };
}
