/*
 * Receives the one-shot alarm broadcast built by AlarmReceiver.setAlarm and opens
 * AlarmPlayActivity, copying across the videoPath, label, alarmId and isRepeat extras; the action
 * extra is not carried over.
 */
package com.elteren.celeclubs.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.elteren.celeclubs.activities.AlarmPlayActivity;

public class AlarmPlayReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String videoPath=intent.getExtras().getString("videoPath");
        String label=intent.getExtras().getString("label");
        String id=intent.getExtras().getString("alarmId");
        String isRepeat=intent.getExtras().getString("isRepeat");

        Intent playAlarm = new Intent(context, AlarmPlayActivity.class);
        playAlarm.putExtra("videoPath", videoPath);
        playAlarm.putExtra("label", label);
        playAlarm.putExtra("alarmId", id);
        playAlarm.putExtra("isRepeat", isRepeat);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        playAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(playAlarm);
    }
}
