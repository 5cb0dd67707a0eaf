/*
 * Drives the alarm screens through Robolectric as a user would, then checks the outcome in three
 * places: the local database via CreateDatabase, the shadowed AlarmManager, and the fake backend
 * state in sBackend. Each test signs a user in, starts or follows activities, and passes activity
 * results between screens by hand with receiveResult. Scheduling is read by splitting the
 * AlarmManager's scheduled alarms by the component their PendingIntent targets. The AlarmReceiver
 * one is the repeating check, which sweep() fires directly. The AlarmPlayReceiver ones are the
 * rings. Downloads run by building DownloadService from the intent the video screen started.
 */
package com.elteren.celeclubs;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.telephony.SmsManager;
import android.os.Looper;
import android.widget.TimePicker;
import android.widget.VideoView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TabWidget;

import com.elteren.celeclubs.activities.AlarmPlayActivity;
import com.elteren.celeclubs.activities.AlarmVideosActivity;
import com.elteren.celeclubs.activities.NewAlarmActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.database.CreateDatabase;
import com.elteren.celeclubs.models.AlarmBean;
import com.elteren.celeclubs.services.AlarmPlayReceiver;
import com.elteren.celeclubs.services.AlarmReceiver;
import com.elteren.celeclubs.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wake-up-call alarms: the list, a new alarm, the celebrity video download, the ringing alarm. */
public class AlarmJobsTest extends AppTestBase {

    /**
     * Full creation path. The alarm tab starts empty, free video 701 is picked and downloaded, and
     * the alarm is saved with Monday and a label; the stored row must point at the downloaded
     * file.
     */
    @Test
    public void fanCreatesAlarmWithDownloadedFreeVideo() throws Exception {
        UserDashboardActivity home = openFanHome();
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        settle(300);
        assertTrue(texts(home).contains("No alarms set"));

        home.findViewById(R.id.new_alarm_btn).performClick();
        NewAlarmActivity newAlarm = next(home, NewAlarmActivity.class);
        newAlarm.findViewById(R.id.alarm_gallery_tv).performClick();
        final AlarmVideosActivity videos = next(newAlarm, AlarmVideosActivity.class);
        // The video tabs fill in asynchronously, so the test waits for a known catalog title
        // instead of asserting at once.
        waitUntil("the video tabs", new Callable<Boolean>() {
            public Boolean call() {
                return texts(videos).contains("Good morning from Aye");
            }
        });
        clickThumb(videos, "701");
        videos.findViewById(R.id.tv_select).performClick();
        runDownload(videos);
        // The picker returns the downloaded path under "filePath"; a non-empty file shows the
        // bytes were really written.
        File file = new File(shadowOf(videos).getResultIntent().getStringExtra("filePath"));
        assertTrue(file.length() > 0);
        assertEquals(100, ((ProgressBar) videos.findViewById(R.id.download_progressBar)).getProgress());
        // For a kept download of content 701 by user 100 this check yields 2, while the
        // failed-download test expects 0 when nothing was kept.
        assertEquals(2, new CreateDatabase(mApp).checkIfExists("701", "100"));
        // The backend records downloads per user id on its own schedule, so this is awaited
        // separately from the local file.
        waitUntil("the download confirmed", new Callable<Boolean>() {
            public Boolean call() {
                return sBackend.state().downloads.containsKey("100") && sBackend.state().downloads.get("100").contains("701");
            }
        });

        // The picker's result is delivered to NewAlarmActivity explicitly, since each screen here
        // is a separate Robolectric activity.
        shadowOf(newAlarm).receiveResult(videos.getIntent(), Activity.RESULT_OK, shadowOf(videos).getResultIntent());
        // Monday sets the first of the seven day flags, giving "1,0,0,0,0,0,0" in the stored row.
        newAlarm.findViewById(R.id.monday_tv).performClick();
        ((EditText) newAlarm.findViewById(R.id.label_edit)).setText("Gym");
        newAlarm.findViewById(R.id.save_btn).performClick();
        assertTrue(newAlarm.isFinishing());
        // Saving finishes NewAlarmActivity; its result is then handed to the dashboard so the list
        // refreshes.
        shadowOf(home).receiveResult(newAlarm.getIntent(), Activity.RESULT_OK, shadowOf(newAlarm).getResultIntent());
        settle(800);

        List<AlarmBean> alarms = new CreateDatabase(mApp).getAllAlarms("100");
        assertEquals(1, alarms.size());
        assertEquals("1,0,0,0,0,0,0", alarms.get(0).getAlarmRepeat());
        assertEquals(file.getPath(), alarms.get(0).getAlarmVideoPath());
        assertTrue(texts(home).contains("13:00"));
    }

    @Test
    public void fanEditsAndDeletesAlarmFromList() throws Exception {
        signIn("100");
        UserDashboardActivity home = start(UserDashboardActivity.class);
        CreateDatabase database = new CreateDatabase(mApp);
        // The insertAlarm arguments as used throughout: time as four digits HHmm, seven
        // comma-separated day flags, label, video path, an empty string, an is-set flag and the
        // owner's user id.
        database.insertAlarm("0000", "0,0,0,0,0,0,0", "Early", videoFile("701").getPath(), "", "0", "100");
        String id = database.getAllAlarms("100").get(0).getAlarmID();
        // Fired before the list is shown, so exactly one ring exists for this alarm.
        sweep();
        assertEquals(1, playAlarms().size());

        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        settle(300);
        // Time "0000" is displayed without a leading zero as "0:00".
        assertTrue(texts(home).contains("0:00"));
        home.findViewById(R.id.left_panel).performClick();
        home.findViewById(R.id.alarm_time).performClick();
        // The next hour wraps with % 24. For example, at 23:10 the picker gets hour 0, the stored
        // time becomes "0030" and the list shows "0:30".
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(30);
        home.findViewById(R.id.tuesday_tv).performClick();
        home.findViewById(R.id.save_btn).performClick();
        settle(800);
        AlarmBean edited = database.getAllAlarms("100").get(0);
        assertEquals(String.format(Locale.US, "%02d30", hour), edited.getAlarmTime());
        assertEquals("0,1,0,0,0,0,0", edited.getAlarmRepeat());
        assertEquals("0", edited.getIsSet());
        assertTrue(texts(home).contains(hour + ":30"));

        // The check is fired again after the edit, before the video is swapped.
        sweep();
        // The right panel opens the video picker for this alarm; instead of running the picker,
        // its result is faked with a different file.
        home.findViewById(R.id.right_panel).performClick();
        Intent videos = shadowOf(home).getNextStartedActivity();
        assertEquals(AlarmVideosActivity.class.getName(), videos.getComponent().getClassName());
        String otherVideo = videoFile("703").getPath();
        shadowOf(home).receiveResult(videos, Activity.RESULT_OK, new Intent().putExtra("filePath", otherVideo).putExtra("thumbPath", ""));
        edited = database.getAllAlarms("100").get(0);
        assertEquals(otherVideo, edited.getAlarmVideoPath());
        assertEquals("0", edited.getIsSet());

        // Deleting must remove the row, its armed ring and the list entry together.
        home.findViewById(R.id.delete_btn).performClick();
        settle(800);
        assertTrue(database.getAllAlarms("100").isEmpty());
        assertTrue(playAlarms().isEmpty());
        assertTrue(texts(home).contains("No alarms set"));
    }

    /**
     * The scheduler is armed by the app after the splash starts. Firing it arms a ring at the
     * exact minute; sending that ring opens the play screen with the alarm's label and video, and
     * clears the is-set flag.
     */
    @Test
    public void armedRepeatingAlarmRingsWithItsVideoAndLabelAndComesBack() throws Exception {
        signIn("100");
        start(SplashActivity.class);
        CreateDatabase database = new CreateDatabase(mApp);
        // Seconds and milliseconds are zeroed so the trigger time can equal due exactly. For
        // example, at 09:58:41 due becomes 10:00:00.000 and the stored time is "1000".
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, 2);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        String time = String.format(Locale.US, "%02d%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE));
        File video = videoFile("703");
        database.insertAlarm(time, "1,1,1,1,1,1,1", "Run", video.getPath(), "", "1", "100");

        // The app arms its repeating check on its own, so the test waits for that AlarmManager
        // entry before sweeping.
        waitUntil("the scheduler to be armed", new Callable<Boolean>() {
            public Boolean call() {
                return scheduler() != null;
            }
        });
        sweep();
        List<ScheduledAlarm> rings = playAlarms();
        assertEquals(1, rings.size());
        assertEquals(due.getTimeInMillis(), rings.get(0).getTriggerAtMs());
        assertEquals("1", database.getAllAlarms("100").get(0).getIsSet());

        // Sending the ring's PendingIntent broadcasts to AlarmPlayReceiver; idling the main looper
        // delivers it, and the resulting activity start is read from the application.
        rings.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AlarmPlayActivity.class.getName(), ring.getComponent().getClassName());
        AlarmPlayActivity play = start(AlarmPlayActivity.class, ring);
        assertTrue(texts(play).contains("Run"));
        VideoView player = (VideoView) play.findViewById(R.id.alarm_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(video.getPath(), shadowOf(player).getVideoURIString().replace("file://", ""));
        assertEquals("0", database.getAllAlarms("100").get(0).getIsSet());
    }

    /**
     * Four rows go through one direct check. Only "Past today" and "Later" must end up armed, each
     * keyed by its own label; the already-set weekly row and the other user's row must not.
     */
    @Test
    public void sweepArmsEachAlarmWithItsOwnTimeAndLabel() throws Exception {
        signIn("100");
        CreateDatabase database = new CreateDatabase(mApp);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        later.set(Calendar.SECOND, 0);
        later.set(Calendar.MILLISECOND, 0);
        String laterTime = String.format(Locale.US, "%02d%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // 00:00 has already passed today for a non-repeating alarm, so its expected trigger is the
        // next midnight.
        database.insertAlarm("0000", "0,0,0,0,0,0,0", "Past today", "/a.mp4", "", "0", "100");
        database.insertAlarm(laterTime, "0,0,0,0,0,0,0", "Later", "/b.mp4", "", "0", "100");
        database.insertAlarm(laterTime, "1,1,1,1,1,1,1", "Weekly", "/c.mp4", "", "1", "100");
        database.insertAlarm(laterTime, "0,0,0,0,0,0,0", "Someone else", "/d.mp4", "", "0", "200");

        // Calls the receiver with a plain explicit intent, as sweep() does when no scheduler is
        // armed.
        new AlarmReceiver().onReceive(mApp, new Intent(mApp, AlarmReceiver.class));

        Map<String, Long> armed = new HashMap<>();
        for (ScheduledAlarm alarm : playAlarms()) {
            // Rings are told apart by the "label" extra of their saved intent, so two map entries
            // means two distinct labels were armed.
            armed.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("label"), alarm.getTriggerAtMs());
        }
        assertEquals(2, armed.size());
        assertEquals(Long.valueOf(midnight.getTimeInMillis()), armed.get("Past today"));
        assertEquals(Long.valueOf(later.getTimeInMillis()), armed.get("Later"));
        // Index 2 is the third of user 100's rows in the order getAllAlarms returns them.
        assertEquals("0", database.getAllAlarms("100").get(2).getIsSet());
    }

    /**
     * The video is checked before the label, each failure with its own toast; the screen stays
     * open and nothing is stored.
     */
    @Test
    public void newAlarmNeedsVideoThenLabel() throws Exception {
        signIn("100");
        NewAlarmActivity newAlarm = start(NewAlarmActivity.class);
        newAlarm.findViewById(R.id.save_btn).performClick();
        assertEquals(newAlarm.getString(R.string.no_alarm_video), ShadowToast.getTextOfLatestToast());

        newAlarm.findViewById(R.id.alarm_gallery_tv).performClick();
        Intent picker = shadowOf(newAlarm).getNextStartedActivity();
        shadowOf(newAlarm).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("filePath", videoFile("701").getPath()).putExtra("thumbPath", ""));
        ((EditText) newAlarm.findViewById(R.id.label_edit)).setText("  ");
        newAlarm.findViewById(R.id.save_btn).performClick();
        assertEquals(newAlarm.getString(R.string.no_alarm_label), ShadowToast.getTextOfLatestToast());
        assertFalse(newAlarm.isFinishing());
        assertTrue(new CreateDatabase(mApp).getAllAlarms("100").isEmpty());
    }

    /**
     * The backend marks 701 as downloaded by user 100, and the local database holds its file. The
     * Downloaded tab must list it, and picking it must return the stored path at once without
     * starting a download.
     */
    @Test
    public void downloadedTabListsOwnDownloadsAndStoredVideoIsReturnedWithoutDownloading() throws Exception {
        signIn("100");
        sBackend.state().downloads.put("100", new LinkedHashSet<>(Collections.singleton("701")));
        File stored = videoFile("701");
        new CreateDatabase(mApp).addDownloadedFile("701", stored.getPath(), "100", "");
        final AlarmVideosActivity videos = start(AlarmVideosActivity.class);
        waitUntil("the video tabs", new Callable<Boolean>() {
            public Boolean call() {
                return texts(videos).contains("Downloaded");
            }
        });
        ((TabLayout) videos.findViewById(R.id.indicator)).getTabAt(2).select();
        waitUntil("the downloaded tab", new Callable<Boolean>() {
            public Boolean call() {
                // The title must appear twice, once on the first tab and once on the downloaded
                // tab, so this compares its first and last positions.
                return titles(videos).indexOf("Good morning from Aye") != titles(videos).lastIndexOf("Good morning from Aye");
            }
        });
        assertTrue(titles(videos).contains("Min's wake-up call"));

        clickThumb(videos, "701");
        assertTrue(videos.isFinishing());
        assertEquals(stored.getPath(), shadowOf(videos).getResultIntent().getStringExtra("filePath"));
        // No started service means the stored file was reused.
        assertNull(shadowOf(videos).getNextStartedService());
    }

    /**
     * After recreation, controller.get() returns the new activity, and its tabs must load again.
     */
    @Test
    public void videoTabsComeBackWhenTheScreenIsRecreated() throws Exception {
        signIn("100");
        ActivityController<AlarmVideosActivity> controller = launch(AlarmVideosActivity.class, new Intent(mApp, AlarmVideosActivity.class));
        waitUntil("the video tabs", () -> texts(controller.get()).contains("Downloaded"));
        controller.recreate();
        waitUntil("the video tabs again", () -> texts(controller.get()).contains("Downloaded"));
    }

    @Test
    @Config(shadows = SplittingSmsManager.class)
    public void paidVideoIsBoughtBySmsToItsPackAndStaysUnpaid() throws Exception {
        signIn("100");
        // SEND_SMS is granted up front so the send path is taken without a permission prompt.
        shadowOf(mApp).grantPermissions(Manifest.permission.SEND_SMS);
        ActivityController<AlarmVideosActivity> controller = launch(AlarmVideosActivity.class, new Intent(mApp, AlarmVideosActivity.class));
        final AlarmVideosActivity videos = controller.get();
        waitUntil("the video tabs", new Callable<Boolean>() {
            public Boolean call() {
                return texts(videos).contains("Rise and shine");
            }
        });
        clickThumb(videos, "702");
        waitUntil("the price", new Callable<Boolean>() {
            public Boolean call() {
                return texts(videos).contains(videos.getString(R.string.alarm_purchase_info_text) + "200");
            }
        });
        videos.findViewById(R.id.tv_select).performClick();
        // The select button asks for confirmation first; only the positive button sends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Callable<Boolean> smsSent = new Callable<Boolean>() {
            public Boolean call() {
                return SplittingSmsManager.sLatest != null
                        && shadowOf(SplittingSmsManager.sLatest).getLastSentMultipartTextMessageParams() != null;
            }
        };
        waitUntil("the purchase SMS", smsSent);
        ShadowSmsManager sms = shadowOf(SplittingSmsManager.sLatest);
        assertEquals("+910000000000", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(Collections.singletonList("WAKE"), sms.getLastSentMultipartTextMessageParams().getParts());
        assertNull(shadowOf(videos).getNextStartedService());
        assertFalse(sBackend.state().purchases.contains("100:702"));

        // a second try sends again over the one sent-receiver, which goes with the screen
        SplittingSmsManager.sLatest = null;
        videos.findViewById(R.id.tv_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the second SMS", smsSent);
        // Two sends must leave exactly one SMS_SENT receiver registered; destroying the screen
        // must remove it.
        assertEquals(1, shadowOf(mApp).getReceiversForIntent(new Intent("SMS_SENT")).size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(mApp).getReceiversForIntent(new Intent("SMS_SENT")).isEmpty());
    }

    @Test
    public void failedDownloadShowsErrorAndKeepsNoFile() throws Exception {
        signIn("100");
        // sBackend is shared state, so the finally block puts the real media path back for later
        // tests.
        BackendState.WakeupVideo video = sBackend.state().wakeupVideos.get("703");
        String served = video.video;
        video.video = "media/missing.mp4";
        try {
            final AlarmVideosActivity videos = start(AlarmVideosActivity.class);
            waitUntil("the video tabs", new Callable<Boolean>() {
                public Boolean call() {
                    return texts(videos).contains("Min's wake-up call");
                }
            });
            clickThumb(videos, "703");
            videos.findViewById(R.id.tv_select).performClick();
            Intent service = shadowOf(videos).getNextStartedService();
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
            waitUntil("the error", new Callable<Boolean>() {
                public Boolean call() {
                    return "Error in downloading file".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The target path comes from the service intent's "download_file_path" extra; no
            // partial file may remain there.
            assertFalse(new File(service.getStringExtra("download_file_path")).exists());
            assertEquals(0, new CreateDatabase(mApp).checkIfExists("703", "100"));
            assertFalse(videos.isFinishing());
        } finally {
            video.video = served;
        }
    }

    /**
     * Marking the celebrity list as already shown makes the splash lead straight to the dashboard,
     * which next() then requires.
     */
    private UserDashboardActivity openFanHome() throws Exception {
        signIn("100");
        sBackend.state().users.get("100").celebListShown = true;
        return next(start(SplashActivity.class), UserDashboardActivity.class);
    }

    /** Taps the thumbnail of the wake-up video with this content id on the shown tab. */
    private void clickThumb(Activity activity, String contentId) {
        String title = sBackend.state().wakeupVideos.get(contentId).title;
        List<View> titles = new ArrayList<>();
        find(activity.getWindow().getDecorView(), R.id.title, titles);
        for (View t : titles) {
            if (title.contentEquals(((android.widget.TextView) t).getText())) {
                ((View) t.getParent()).findViewById(R.id.thumb_image).performClick();
                return;
            }
        }
        // Fails the test if no row on screen shows that title.
        throw new AssertionError("no video " + title + " shown");
    }

    /**
     * Depth-first walk that collects every view with the id, the root included.
     */
    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, out);
    }

    /** Runs the download the screen asked for as the system would run DownloadService. */
    private void runDownload(final AlarmVideosActivity videos) throws Exception {
        // Asserts that the screen started DownloadService, then runs it with flags 0 and start id
        // 1. The picker finishes once the download completes, which is what the wait observes.
        Intent service = shadowOf(videos).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        waitUntil("the download", new Callable<Boolean>() {
            public Boolean call() {
                return videos.isFinishing();
            }
        });
    }

    /** A downloaded wake-up video as DownloadService leaves it. */
    private File videoFile(String contentId) throws Exception {
        // Writes a short non-empty file named after the content id in the app's files directory,
        // so length and existence checks pass.
        File file = new File(mApp.getFilesDir(), contentId + ".mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        return file;
    }

    /**
     * Returns the first scheduled alarm whose saved intent targets AlarmReceiver, or null if the
     * app has not armed its check yet.
     */
    private ScheduledAlarm scheduler() {
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** The AlarmManager's repeating check fires, as the system would deliver it. */
    private void sweep() throws Exception {
        ScheduledAlarm scheduler = scheduler();
        // The saved intent is reused so the receiver sees the scheduled intent itself; without a
        // scheduler an explicit intent stands in.
        Intent check = scheduler == null ? new Intent(mApp, AlarmReceiver.class)
                : shadowOf(scheduler.operation).getSavedIntent();
        new AlarmReceiver().onReceive(mApp, check);
    }

    /** The armed rings (AlarmPlayReceiver broadcasts) of the AlarmManager. */
    private List<ScheduledAlarm> playAlarms() {
        // Every scheduled alarm whose saved intent targets AlarmPlayReceiver counts as a ring, in
        // AlarmManager order.
        List<ScheduledAlarm> rings = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            if (AlarmPlayReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                rings.add(alarm);
            }
        }
        return rings;
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Titles are returned in view order with duplicates kept, which the downloaded-tab check
     * relies on.
     */
    private static List<String> titles(Activity activity) {
        List<View> views = new ArrayList<>();
        find(activity.getWindow().getDecorView(), R.id.title, views);
        List<String> titles = new ArrayList<>();
        for (View view : views) titles.add(((android.widget.TextView) view).getText().toString());
        return titles;
    }

    /**
     * Robolectric's SmsManager cannot split a text (no telephony service): one part per text. The
     * default manager is made anew so that it carries this shadow.
     */
    @Implements(SmsManager.class)
    public static class SplittingSmsManager extends ShadowSmsManager {
        /**
         * The manager most recently returned by getDefault. It is static, so a test clears it to
         * detect the next send.
         */
        static SmsManager sLatest;

        @Implementation
        protected static SmsManager getDefault() {
            // Every call builds a new SmsManager for the application and records it in sLatest.
            return sLatest = ReflectionHelpers.callConstructor(SmsManager.class,
                    ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                    ReflectionHelpers.ClassParameter.from(int.class, Integer.MAX_VALUE));
        }

        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            return new ArrayList<>(Collections.singletonList(text));
        }
    }
}
