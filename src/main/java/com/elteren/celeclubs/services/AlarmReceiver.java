/*
 * Schedules the current user's stored alarms with AlarmManager. startRepeatAlarm registers a
 * broadcast back to this receiver every scheduleInterval. Each onReceive loads the user's alarms
 * from CreateDatabase and, for each one still marked unset, arms a one-shot RTC_WAKEUP broadcast
 * to AlarmPlayReceiver, then marks it set in the database. A one-time alarm goes to its next
 * occurrence today or tomorrow. A repeating alarm is armed only when today's or tomorrow's
 * occurrence falls inside the next interval, so later passes pick up later days.
 */
package com.elteren.celeclubs.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.elteren.celeclubs.database.CreateDatabase;
import com.elteren.celeclubs.models.AlarmBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static com.elteren.celeclubs.prefrences.PrefConstants.PREF_ALARM_LAST_SYNC;
import static com.elteren.celeclubs.prefrences.PrefConstants.PREF_USER_ID;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    AlarmManager alarmManager;
    CreateDatabase mDatabase;


    /**
     * 3 × 60 × 1000 = 180000 ms: both the period of the self-repeating broadcast and the
     * look-ahead window for repeating alarms.
     */
    public final long scheduleInterval = 3 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {

        // fetch the alarms saved for this user
        mDatabase = new CreateDatabase(context);

        ArrayList<AlarmBean> alarmList = mDatabase.getAllAlarms
                (AppPreference.getInstance(context).getString(PREF_USER_ID));
        scheduleAlarm(alarmList, context);
    }

    private void scheduleAlarm(ArrayList<AlarmBean> alarmList, Context ctx) {

        // Recorded before any scheduling, so it marks when the pass started even if no alarm gets
        // armed.
        AppPreference.getInstance(ctx).putLong(PREF_ALARM_LAST_SYNC, System.currentTimeMillis());

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        int dayOfWeek = -1;
        long currentTimestamp = System.currentTimeMillis();

        // Converts Calendar's Sunday=1..Saturday=7 into a Monday-first index 0..6 that matches the
        // positions in the alarm's repeat list; for example, WEDNESDAY becomes 2 and SUNDAY
        // becomes 6.
        switch (day) {
            case Calendar.SUNDAY:
                dayOfWeek = 6;
                break;
            case Calendar.MONDAY:
                dayOfWeek = 0;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 1;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 3;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 4;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 5;
                break;
        }

        for (AlarmBean alarm : alarmList) {

            // Only alarms with status "0" are armed; setAlarm writes "1", so later passes skip an
            // alarm while its status stays "1".
            if (alarm.getIsSet().equals("0"))// alarm is not set yet
            {
                if (alarm.getIsRepeat().trim().equals("1")) {
                    scheduleRepeatAlarm(dayOfWeek, alarm, currentTimestamp, ctx);

                } else {
                    scheduleAlarm(alarm, currentTimestamp, ctx);
                }
            }
        }

    }

    /**
     * Arms a single alarm with the same weekday mapping and rules as the batch pass, but does not
     * update PREF_ALARM_LAST_SYNC.
     */
    public void scheduleSingleAlarm(AlarmBean alarm, Context ctx) {

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        int dayOfWeek = -1;
        long currentTimestamp = System.currentTimeMillis();

        switch (day) {
            case Calendar.SUNDAY:
                dayOfWeek = 6;
                break;
            case Calendar.MONDAY:
                dayOfWeek = 0;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 1;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 3;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 4;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 5;
                break;
        }

        if (alarm.getIsSet().equals("0"))// alarm is not set yet
        {
            if (alarm.getIsRepeat().trim().equals("1")) {
                scheduleRepeatAlarm(dayOfWeek, alarm, currentTimestamp, ctx);
            } else {
                scheduleAlarm(alarm, currentTimestamp, ctx);
            }
        }

    }

    private void scheduleAlarm(AlarmBean alarm, long currentTimestamp, Context ctx) {
        // alarmTime is an HHMM integer: "730" gives 07:30 today, and if that moment has already
        // passed, 07:30 tomorrow is used instead.
        long alarmTodayTime = getAlarmTimestamp(getDates(true),
                Integer.parseInt(alarm.getAlarmTime()));
        long alarmTomorrowTime = getAlarmTimestamp(getDates(false),
                Integer.parseInt(alarm.getAlarmTime()));

        if (alarmTodayTime > currentTimestamp) {
            setAlarm(ctx, alarmTodayTime, alarm.getAlarmVideoPath(), alarm.getAlarmLabel(),
                    alarm.getAlarmID(), "0");
        } else {
            setAlarm(ctx, alarmTomorrowTime, alarm.getAlarmVideoPath(), alarm.getAlarmLabel(),
                    alarm.getAlarmID(), "0");
        }
    }

    private void scheduleRepeatAlarm(int dayOfWeek, AlarmBean alarm,
                                     long currentTimestamp, Context ctx) {


        // Expects at least seven comma-separated flags, Monday first, where "1" marks a repeat
        // day.
        String[] repeatDays = alarm.getAlarmRepeat().split(",");

        if (repeatDays[dayOfWeek].equals("1"))// today alarm is repeated
        {
            long alarmToday = getAlarmTimestamp(getDates(true),
                    Integer.parseInt(alarm.getAlarmTime()));

            long timeLeft = alarmToday - currentTimestamp;

            // Arms the alarm only if it is due within the next 180000 ms. At 07:28, a 07:30 alarm
            // leaves 120000 ms and is set; at 07:20 it is skipped and left to a later pass.
            if (0L <= timeLeft && timeLeft < scheduleInterval) {
                setAlarm(ctx, alarmToday, alarm.getAlarmVideoPath(), alarm.getAlarmLabel(),
                        alarm.getAlarmID(), "1");
            }
        }

        // Advances to tomorrow's index, wrapping Sunday (6) around to Monday (0).
        if (dayOfWeek < 6) {
            dayOfWeek = dayOfWeek + 1;
        } else {
            dayOfWeek = 0;
        }

        // Handles occurrences just past midnight: at 23:59, a 00:01 alarm tomorrow is 120000 ms
        // away and is armed in this pass.
        if (repeatDays[dayOfWeek].equals("1"))// tomorrow alarm is repeated
        {

            long alarmTomorrow = getAlarmTimestamp(getDates(false),
                    Integer.parseInt(alarm.getAlarmTime()));
            long timeLeft = alarmTomorrow - currentTimestamp;

            if (0L <= timeLeft && timeLeft < scheduleInterval) {
                setAlarm(ctx, alarmTomorrow, alarm.getAlarmVideoPath(), alarm.getAlarmLabel(),
                        alarm.getAlarmID(), "1");
            }
        }
    }


    /**
     * timeSec holds epoch milliseconds, which AlarmManager.set with RTC_WAKEUP expects.
     */
    public void setAlarm(Context context, long timeSec, String videoPath, String label,
                         String alarmId, String isRepeated) {

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmPlayReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", "ringAlarm");
        bundle.putString("videoPath", videoPath);
        bundle.putString("label", label);
        bundle.putString("alarmId", alarmId);
        bundle.putString("isRepeat", isRepeated);
        intent.putExtras(bundle);
        // Uses the alarm id as the request code, so each alarm gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is armed again.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, Integer.parseInt(alarmId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                timeSec, pendingIntent);
        // mDatabase is still null when setAlarm or scheduleSingleAlarm is called on an instance
        // whose onReceive never ran.
        if (mDatabase == null)
            mDatabase = new CreateDatabase(context);
        mDatabase.updateAlarmStatus("1", alarmId,
                AppPreference.getInstance(context).getString(PREF_USER_ID));
    }


    /**
     * Fires this receiver now and then every 180000 ms. A fixed request code of 0 reuses the
     * matching PendingIntent, so calling this again replaces the earlier repeating alarm instead
     * of adding another.
     */
    public void startRepeatAlarm(Context context) {

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", "setAlarm");
        intent.putExtras(bundle);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, 0);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), scheduleInterval, pendingIntent);
    }

    public String getDates(boolean today) {
        Calendar instance = Calendar.getInstance();

        Date firstDateObject = instance.getTime();

        // Adding to DAY_OF_YEAR rolls over month and year, so 31-Dec-2024 becomes 01-Jan-2025.
        instance.add(Calendar.DAY_OF_YEAR, 1);

        Date secondDateObject = instance.getTime();

        // Month abbreviations follow the default locale, and getAlarmTimestamp parses them back
        // with the same pattern.
        DateFormat format = new SimpleDateFormat("dd-MMM-yyyy");

        String firstDate = format.format(firstDateObject);
        String secondDate = format.format(secondDateObject);

        return today ? firstDate : secondDate;
    }

    public long getAlarmTimestamp(String date, int time) {
        // Splits HHMM into hours and minutes without zero padding: 1430 becomes "14:30" and 705
        // becomes "7:5".
        String timeString = (time / 100) + ":" + (time % 100);
        return Utilities
                .dateToTimestamp(date + " " + timeString, "dd-MMM-yyyy HH:mm");
    }
}
