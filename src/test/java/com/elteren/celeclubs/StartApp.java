/*
 * Drives the app screen by screen under Robolectric, keeping its own back stack of activity
 * controllers in mStack. start boots the chat server, tells the backend where it runs, creates the
 * manifest's content providers and opens SplashActivity. It then feeds each script line to run and
 * follows every step with follow. follow drains the activities, for-result requests and services
 * the app started, opens and closes screens, delivers results, and ends with show, which prints
 * the screen and saves its picture. The other-device methods share the mOther fields, so a live or
 * watch step must come before say, end, leave or a push with no text.
 */
package com.elteren.celeclubs;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;

import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.gcm.FCMCallbackService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher (SplashActivity) under Robolectric against the
 * stand-in backend and the chat server (Prosody), follows the screens the app opens as the system
 * would (a back stack, results handed back), prints each screen's texts, the ids it offers to tap
 * and type into, and saves a PNG of it under target/screens/. Run it with:
 * mvn -B test -Dtest=StartApp [-Dstart.script=FILE] (the plain test run leaves it out: its name
 * doesn't end in Test). FILE holds the tester's input, one step a line (README lists the steps).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AlarmJobsTest.SplittingSmsManager.class, CelebrityJobsTest.GeocoderShadow.class})
public class StartApp extends AppTestBase {

    /** A screen on the back stack and, when it was started for a result, the screen that waits for it. */
    private static final class Screen {
        /**
         * Drives this screen's lifecycle; get() returns the activity.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The intent that started the screen; its result is delivered back to the caller under
         * this intent.
         */
        final Intent intent;
        /**
         * Null for a plain start. Otherwise it is the screen that was on top when the request was
         * made, and that screen receives the result when this one finishes.
         */
        final Activity caller;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    // Bottom first. The last element is the top screen that steps act on, and an empty list means
    // the app has closed.
    private final List<Screen> mStack = new ArrayList<>();
    /** The last request to another app (gallery, camera) that waits for a result, and who asked. */
    private ShadowActivity.IntentForResult mOutside;
    // The screen that receives the answer to mOutside; null if the request came while no screen
    // was open.
    private Activity mOutsideCaller;
    // The last code printed for each recipient (a mobile number, or "consent " plus one), so
    // noteCode reports each code only once.
    private final Map<String, String> mCodes = new HashMap<>();
    // The newest code noteCode has seen, typed in by the otp step; empty until the backend has
    // sent one.
    private String mLastCode = "";
    // Toast count at the previous show, so show prints a toast only when a new one has appeared.
    private int mToasts;
    // Numbers the screenshot files; it only grows, so the PNGs sort in the order they were shown.
    private int mShot;
    private Prosody mChat;
    // User ids already registered with Prosody, so each backend user is registered once per run.
    private final Set<String> mChatUsers = new HashSet<>();

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        // the tester allows what the app asks for
        shadowOf(mApp).grantPermissions(Manifest.permission.SEND_SMS);
        System.out.println("Stand-in backend at " + sBackend.getBaseUrl());
        // Every media source reports a length of 60000 ms with no preparation delay, so the
        // prepare in playVideos succeeds for any URI the app hands a video view.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The chat server must be listening before the backend hands out its port, domain and
        // service name, which the app and joinOtherRoom use to connect.
        mChat = new Prosody();
        mChat.start();
        sBackend.setChatPort(mChat.port);
        sBackend.state().chatDomain = "127.0.0.1";
        sBackend.state().chatServiceName = Prosody.DOMAIN;
        // The finally block stops Prosody even when a step throws, so no server process outlives
        // the run.
        try {
            // the system creates the providers the manifest declares as the app starts
            for (ProviderInfo provider : mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                // The providers are created before the first screen so that the app's queries find
                // them.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
            open(new Intent(mApp, SplashActivity.class), null);
            // The splash screen gets 5 s to do its start-up work before follow looks at what it
            // opened.
            settle(5000);
            follow();
            String script = System.getProperty("start.script", "");
            // Without -Dstart.script the run shows only the screens the app reaches on its own.
            List<String> steps = script.isEmpty() ? Collections.<String>emptyList()
                    : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
            for (String step : steps) {
                step = step.trim();
                if (step.isEmpty() || step.startsWith("//")) {
                    continue;
                }
                // Checked before each step, because a back or finish can empty the stack part way
                // through the script.
                if (mStack.isEmpty()) {
                    System.out.println("The app has closed; the rest of the script is left.");
                    break;
                }
                System.out.println("\n> " + step);
                run(step);
                follow();
            }
            // Screens still open at the end are taken down from the top down.
            for (int i = mStack.size() - 1; i >= 0; i--) {
                close(mStack.get(i));
            }
        } finally {
            mChat.stop();
        }
    }

    /** Carries out one step of the tester's script on the top screen. */
    private void run(String step) throws Exception {
        // The line is split into at most three words: verb, target and the remainder. So "type
        // #name Ann Lee" sets the field to "Ann Lee". rest is everything after the verb, for
        // targets that are free text with spaces.
        String[] words = step.split("\\s+", 3);
        String verb = words[0];
        String target = words.length > 1 ? words[1] : "";
        String rest = step.substring(verb.length()).trim();
        Activity top = top();
        switch (verb) {
            case "tap":
                // With "#id N" the N-th shown view with that id is tapped, counting from 1.
                // Otherwise the whole rest is the name and the first match is taken; for example,
                // "tap Sign in" looks for the text "sign in".
                tap(target.startsWith("#") && words.length > 2 ? find(top, target, Integer.parseInt(words[2]))
                        : find(top, rest, 1));
                break;
            case "press":
                press(target.startsWith("#") && words.length > 2 ? find(top, target, Integer.parseInt(words[2]))
                        : find(top, rest, 1));
                break;
            case "live":
                // "live ID TITLE" uses the title "Live" when none is given.
                otherDeviceGoesLive(target, words.length > 2 ? words[2] : "Live");
                break;
            case "say":
                otherDeviceSends(rest, "message");
                break;
            case "end":
                otherDeviceEnds();
                break;
            case "location":
                // "location LAT,LNG ADDRESS" with an empty address when none is given.
                location(target, words.length > 2 ? words[2] : "");
                break;
            case "push":
                push(rest);
                break;
            case "download":
                // Creates an empty file of that name in the Download folder of external storage.
                File file = new File(Environment.getExternalStorageDirectory(), "Download/" + rest);
                file.getParentFile().mkdirs();
                file.createNewFile();
                break;
            case "launch":
                // Opens the launcher screen on top of whatever is on the stack, as tapping the app
                // icon again would.
                open(new Intent(mApp, SplashActivity.class), null);
                break;
            case "watch":
                otherDeviceWatches(target);
                break;
            case "leave":
                otherDeviceLeaves();
                break;
            case "type":
                // With no third word the field is emptied.
                field(find(top, target, 1)).setText(words.length > 2 ? words[2] : "");
                break;
            case "otp":
                field(find(top, target, 1)).setText(mLastCode);
                break;
            case "menu":
                // Clicks the options menu item whose id the "#name" target resolves to.
                shadowOf(top).clickMenuItem(id(top, target));
                break;
            case "pick":
                answer(Activity.RESULT_OK, new File(rest));
                break;
            case "answer":
                // "answer ok" returns RESULT_OK with an empty Intent; any other word returns
                // RESULT_CANCELED with no data.
                answer("ok".equals(target) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                break;
            case "date":
                // "date Y-M-D": the month is written 1 to 12 and lowered by one, because
                // DatePicker counts months from 0.
                String[] date = target.split("-");
                ((DatePicker) ofType(top, DatePicker.class)).updateDate(Integer.parseInt(date[0]),
                        Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                break;
            case "time":
                // "time H:M" with the hour from 0 to 23, as setHour expects.
                String[] time = target.split(":");
                TimePicker picker = (TimePicker) ofType(top, TimePicker.class);
                picker.setHour(Integer.parseInt(time[0]));
                picker.setMinute(Integer.parseInt(time[1]));
                break;
            case "expire":
                // Removes every session the backend holds, so the app's next call carries a
                // session the backend no longer knows.
                sBackend.state().sessions.clear();
                break;
            case "ring":
                ring();
                break;
            case "sent":
                // Throws unless the app has sent an SMS through the shadowed SmsManager.
                if (AlarmJobsTest.SplittingSmsManager.sLatest == null) {
                    throw new IllegalStateException("the app sent no SMS");
                }
                // Fires the first sent PendingIntent of the latest multipart SMS with RESULT_OK,
                // as the radio does once the message has gone out.
                shadowOf(AlarmJobsTest.SplittingSmsManager.sLatest).getLastSentMultipartTextMessageParams()
                        .getSentIntents().get(0).send(mApp, Activity.RESULT_OK, null);
                break;
            case "back":
                // A showing dialog takes the back press before the screen does.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
                break;
            case "wait":
                // The step counts seconds, so "wait 3" settles for 3000 ms.
                settle(Long.parseLong(target) * 1000);
                break;
            default:
                // An unknown verb throws and ends the run.
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private Activity top() {
        // Callers check that mStack is not empty first; on an empty stack, get throws
        // IndexOutOfBoundsException.
        return mStack.get(mStack.size() - 1).controller.get();
    }

    /**
     * Lets the app work, then starts the screens it asked for and closes the ones it finished,
     * handing results back, until nothing changes; then shows the top screen.
     */
    private void follow() throws Exception {
        // At most 20 rounds of 2500 ms each, so a single follow settles for no more than about 50
        // s before it shows the screen.
        for (int round = 0; round < 20; round++) {
            settle(2500);
            // Checked every round, so an account the app has just created can log in to the chat
            // at once.
            registerChatUsers();
            runServices();
            if (!mStack.isEmpty()) {
                playVideos(top().getWindow().getDecorView());
            }
            boolean changed = false;
            List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
            // For-result requests are drained first, so each started intent can be matched to its
            // request below.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(mApp).getNextStartedActivityForResult()) != null; ) {
                forResult.add(r);
            }
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
                // Each intent goes to the front, so the list is the reverse of the order in which
                // they were drained.
                started.add(0, i);
            }
            for (Intent intent : started) {
                ShadowActivity.IntentForResult request = null;
                for (ShadowActivity.IntentForResult r : forResult) {
                    // Matched by identity or by filterEquals; when several requests match, the
                    // last one in the list wins.
                    if (r.intent == intent || r.intent.filterEquals(intent)) {
                        request = r;
                    }
                }
                // The caller is the top screen at the moment this intent is handled, and only when
                // a request matched.
                Activity caller = mStack.isEmpty() || request == null ? null : top();
                // An intent with no component targets another app: nothing opens. A pending
                // request is kept so that a later pick or answer step can reply to it.
                if (intent.getComponent() == null) {
                    System.out.println("The app asks another app: " + intent.getAction()
                            + (intent.getData() != null ? " " + intent.getData() : "")
                            + (intent.getType() != null ? " " + intent.getType() : ""));
                    if (request != null) {
                        mOutside = request;
                        mOutsideCaller = caller;
                    }
                    continue;
                }
                open(intent, caller);
                changed = true;
            }
            // Walks from the top down, so the removals do not shift the indexes still to be
            // visited.
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Screen screen = mStack.get(i);
                if (screen.controller.get().isFinishing()) {
                    mStack.remove(i);
                    close(screen);
                    if (screen.caller != null && !screen.caller.isFinishing()) {
                        ShadowActivity shadow = shadowOf(screen.controller.get());
                        // The caller gets the finished screen's result code and data under the
                        // intent that started it, unless the caller is finishing too.
                        shadowOf(screen.caller).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    // When the removed screen was the top, i now equals the size and the new top
                    // is resumed. For example, with 3 screens and i = 2, the size drops to 2 and
                    // index 1 resumes. With an empty stack nothing resumes.
                    if (i == mStack.size() && i > 0) {
                        mStack.get(i - 1).controller.resume();
                    }
                    changed = true;
                }
            }
            // A round that neither opened nor closed a screen ends the loop.
            if (!changed) {
                break;
            }
        }
        show();
    }

    /** Starts the screen on top of the stack, as the system would for the intent's flags. */
    private void open(Intent intent, Activity caller) throws Exception {
        int flags = intent.getFlags();
        // CLEAR_TASK closes every screen. CLEAR_TOP closes the lowest screen of the intent's class
        // together with every screen above it, and a fresh instance is then created instead of
        // reusing the old one.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i).controller.get();
            boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    && activity.getClass().getName().equals(intent.getComponent().getClassName());
            if (clearTask || clearTop) {
                for (int j = mStack.size() - 1; j >= i; j--) {
                    close(mStack.remove(j));
                }
            }
        }
        if (!mStack.isEmpty()) {
            // The old top is paused before the new screen runs its setup, as the system orders the
            // two.
            mStack.get(mStack.size() - 1).controller.pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the intent, so the activity's getIntent returns it; setup then takes the
        // screen through create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        mStack.add(new Screen(controller, intent, caller));
        controller.setup();
    }

    private static void close(Screen screen) {
        try {
            // A screen already past some of these states makes the controller throw a
            // RuntimeException, which is ignored.
            screen.controller.pause().stop().destroy();
        } catch (RuntimeException alreadyGone) {
            // the screen was already taken down
        }
    }

    /** The backend made the account; the chat server gets it too, as sign-up does. */
    private void registerChatUsers() throws Exception {
        // Works on a copy of the keys; mChatUsers.add returns false for a user already registered,
        // so nobody is registered twice.
        for (String userId : new ArrayList<>(sBackend.state().users.keySet())) {
            if (mChatUsers.add(userId)) {
                mChat.register(userId, "YOUR_XMPP_PASSWORD");
            }
        }
    }

    /**
     * Answers the app's request to another app (gallery, camera, sign-in) as that app would: with the
     * tester's file, or (cancelled) with no data.
     */
    private void answer(int resultCode, File file) throws Exception {
        // A pick or answer step needs an earlier request to another app that has not been answered
        // yet.
        if (mOutside == null) {
            throw new IllegalStateException("no screen waits for another app");
        }
        // With RESULT_OK the data is an empty Intent; a cancelled result carries null.
        Intent data = resultCode == Activity.RESULT_OK ? new Intent() : null; // a cancelled app hands back no data
        // When the request named an output Uri (MediaStore.EXTRA_OUTPUT), the file's bytes are
        // written there and the data carries no Uri. Otherwise the data carries the file's own
        // Uri.
        Uri output = mOutside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (file != null && output != null) {
            try (OutputStream out = mApp.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
        } else if (file != null) {
            data.setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        shadowOf(mOutsideCaller).receiveResult(mOutside.intent, resultCode, data);
        // Cleared so that each request is answered at most once; a second answer step throws.
        mOutside = null;
    }

    /**
     * Time moves on to the alarms the app set: the AlarmManager delivers them in time order, each
     * once, until one opens a screen.
     */
    private void ring() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // Keyed by the alarm's PendingIntent, so an alarm that stays scheduled after firing is not
        // fired twice in this step.
        Set<Object> delivered = new HashSet<>();
        // At most 10 alarms per step, and it stops as soon as a screen start is waiting.
        for (int i = 0; i < 10 && shadowOf(mApp).peekNextStartedActivity() == null; i++) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            // Picks the undelivered alarm with the earliest trigger time.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (!delivered.contains(alarm.operation)
                        && (next == null || alarm.getTriggerAtMs() < next.getTriggerAtMs())) {
                    next = alarm;
                }
            }
            if (next == null) {
                System.out.println("No alarm is set.");
                return;
            }
            delivered.add(next.operation);
            System.out.println("Alarm due at " + new Date(next.getTriggerAtMs()) + ": "
                    + shadowOf(next.operation).getSavedIntent().getComponent().getShortClassName());
            alarms.fireAlarm(next);
            // The app gets 1 s to react to each alarm before the next one is chosen.
            settle(1000);
        }
    }

    /**
     * The view a step names: the index-th shown one with "#id", or the shown text, in the open dialog
     * first, then the screen.
     */
    private View find(Activity top, String name, int index) {
        // Dialogs are searched before the screen, so a name shown in both resolves to the dialog's
        // view.
        for (View root : roots(top)) {
            List<View> views = shown(root, new ArrayList<View>());
            List<View> named = new ArrayList<>();
            // Pass 0 needs the trimmed text to equal the name, ignoring case. Only when nothing
            // matched does pass 1 accept text that contains the name, so "save" prefers a "Save"
            // button over "Save draft". With "#id" both passes match on the id alone.
            for (int pass = 0; pass < 2 && named.isEmpty(); pass++) {
                for (View view : views) {
                    String text = view instanceof TextView ? ((TextView) view).getText().toString().trim().toLowerCase() : null;
                    if (name.startsWith("#") ? view.getId() == id(top, name)
                            : text != null && (pass == 0 ? text.equals(name.toLowerCase()) : text.contains(name.toLowerCase()))) {
                        named.add(view);
                    }
                }
            }
            // When this root has fewer than index matches, the next root is searched. For example,
            // with one match in the dialog and index 2, the search moves on to the screen.
            if (named.size() >= index) {
                return named.get(index - 1);
            }
        }
        throw new IllegalArgumentException("nothing shown as " + name);
    }

    private static List<View> roots(Activity top) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Each showing dialog goes to the front, so dialogs are searched in the reverse of
                // getShownDialogs' order, and all of them before the screen.
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(top.getWindow().getDecorView());
        return roots;
    }

    /** The first shown view of that class, in the open dialog first, then the screen. */
    private static View ofType(Activity top, Class<? extends View> type) {
        for (View root : roots(top)) {
            for (View view : shown(root, new ArrayList<View>())) {
                if (type.isInstance(view)) {
                    return view;
                }
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " is shown");
    }

    /** The shown views of the tree, in drawing order. */
    private static List<View> shown(View view, List<View> out) {
        // A view that is not shown is left out together with its children; parents come before
        // their children.
        if (view.isShown()) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A long press reaches the view or the nearest one around it that handles long presses. */
    private static void press(View view) {
        // Walks up the parents to the first view that is long-clickable; when none is, the long
        // click goes to the view itself.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
        }
        view.performLongClick();
    }

    // The startId for each started service; it keeps growing across the whole run.
    private int mServiceStarts;

    /** Runs the services the app started, as the system would. */
    private void runServices() throws Exception {
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
            ResolveInfo resolved = mApp.getPackageManager().resolveService(i, 0);
            // An intent that no declared service resolves is skipped.
            if (resolved == null) {
                continue;
            }
            Class<? extends Service> type = Class.forName(resolved.serviceInfo.name).asSubclass(Service.class);
            System.out.println("The app starts the service " + type.getSimpleName());
            // Each start gets a fresh service instance, taken through create and then startCommand
            // with the next startId.
            Robolectric.buildService(type, i).create().startCommand(0, ++mServiceStarts);
        }
    }

    // ---- another device: a celebrity who goes live while the tester uses the app ----
    private String mOtherUser, mOtherSession, mOtherEvent, mOtherToken;
    private XMPPTCPConnection mOtherChat;
    private MultiUserChat mOtherRoom;
    // The room listener fills this on Smack's thread and show empties it on the test thread, so it
    // must be a concurrent queue.
    private final ConcurrentLinkedQueue<String> mOtherInbox = new ConcurrentLinkedQueue<>();

    // Calls the backend as the app does and returns the parsed JSON reply.
    private JsonObject call(String verb, String path, String tag, Map<String, String> fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            // The form is URL-encoded as UTF-8 (values only, keys as written). It goes into the
            // query for GET and into the body for POST.
            form.append(form.length() == 0 ? "" : "&").append(f.getKey()).append('=').append(URLEncoder.encode(f.getValue(), "UTF-8"));
        }
        URL url = new URL(sBackend.getBaseUrl() + path + ("GET".equals(verb) ? "?" + form : ""));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(verb);
        c.setRequestProperty("header_tag", tag);
        if ("POST".equals(verb)) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = new JsonParser().parse(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any success_code other than "1" throws with the backend's user_message. An HTTP
            // error status makes getInputStream throw an IOException before this point.
            if (!"1".equals(answer.get("success_code").getAsString())) {
                throw new IllegalStateException(path + ": " + answer.get("user_message"));
            }
            return answer;
        }
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        // Takes key and value pairs in order. An odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Another device: user ID signs in with the mobile number and the code the backend sends. */
    private void otherDeviceSignsIn(String userId) throws Exception {
        // The user must already exist in the backend's state, which supplies the mobile number.
        String msisdn = sBackend.state().users.get(userId).msisdn;
        String key = "other-device";
        call("POST", "app_otp", "7", fields("method", "otp_generate", "app_key", key, "msisdn", msisdn, "check_registration_validity", "0", "lang_id", "1"));
        // The code is read straight from the backend's state instead of from an SMS.
        String code = sBackend.state().lastOtp.get(msisdn);
        call("POST", "app_otp", "8", fields("method", "otp_validate", "app_key", key, "msisdn", msisdn, "otp", code, "lang_id", "1"));
        JsonObject login = call("POST", "login_management/login", "4", fields("method", "get_user_details", "app_key", key, "msisdn", msisdn, "lang_id", "1"));
        mOtherUser = userId;
        // The session kept here signs every later call from the other device.
        mOtherSession = login.get("session_id").getAsString();
    }

    /** Another device: fan ID signs in, opens the live stream of the celebrity who is live (from the celebrity list), joins its chat. */
    private void otherDeviceWatches(String userId) throws Exception {
        otherDeviceSignsIn(userId);
        String key = "other-device";
        JsonObject list = call("POST", "celeb", "6", fields("method", "get_celeb_list_all", "app_key", key,
                "user_id", userId, "session_id", mOtherSession, "lang_id", "1"));
        JsonObject celeb = null;
        // When several celebrities are live, the last one in the list wins.
        for (JsonElement e : list.getAsJsonArray("celeb_list")) {
            if ("1".equals(e.getAsJsonObject().get("is_live").getAsString())) celeb = e.getAsJsonObject();
        }
        if (celeb == null) throw new IllegalStateException("no celebrity is live");
        mOtherEvent = celeb.get("event_id").getAsString();
        JsonObject view = call("GET", "app_stream_interaction", "32", fields("method", "view_stream", "app_key", key,
                "user_id", userId, "session_id", mOtherSession, "event_id", mOtherEvent, "msisdn", sBackend.state().users.get(userId).msisdn,
                "celeb_id", celeb.get("celeb_id").getAsString()));
        // Start time for the stream_time that otherDeviceLeaves reports.
        mOtherWatchStart = System.currentTimeMillis();
        // The fan announces its arrival in the chat, which a celebrity going live does not do.
        joinOtherRoom(userId, "YOUR_XMPP_PASSWORD", view, true);
        System.out.println("--- another device: fan " + userId + " watches " + view.get("url").getAsString());
    }

    private long mOtherWatchStart;
    private final Set<Object> mPlaying = new HashSet<>();

    /** The device's video views start what they were given, as a player does once it has buffered. */
    private void playVideos(View view) throws IOException {
        if (view instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) view);
            // The URI takes precedence over the path.
            String uri = video.getVideoURIString() != null ? video.getVideoURIString() : video.getVideoPath();
            // Each view and URI pair is prepared only once (keyed by the view's toString plus the
            // URI), so later rounds of follow do not restart a video.
            if (uri != null && video.getOnPreparedListener() != null && mPlaying.add(view + uri)) {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(uri);
                player.prepare();
                video.getOnPreparedListener().onPrepared(player);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            playVideos(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * The device gets a push (the "message" of an FCM message, as FCMNotificationBean reads it; by
     * default the "join stream" push the server sends for the stream the "live" step started), and
     * the tester taps its notification.
     */
    private void push(String message) throws Exception {
        // A push with no text needs an earlier live step, whose user and event fill the message.
        if (message.isEmpty()) {
            String name = sBackend.state().users.get(mOtherUser).firstName;
            // Built from the celebrity's first name, the stream's title, the event id and the user
            // id.
            message = "{\"hd\":\"1\",\"ms\":\"" + name + " is live: " + sBackend.state().streams.get(mOtherEvent).title
                    + "\",\"hd_t\":\"Live now\",\"ei\":\"" + mOtherEvent + "\",\"ci\":\"" + mOtherUser + "\",\"cn\":\"" + name + "\"}";
        }
        FCMCallbackService service = Robolectric.setupService(FCMCallbackService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // The last notification posted is taken as the one this push produced, and sending its
        // content intent stands for the tap.
        Notification shown = all.get(all.size() - 1);
        System.out.println("--- notification: " + shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText() + " (tapped)");
        shown.contentIntent.send();
    }

    /** The device's position (GPS fix "lat,lng") and the address its geocoder gives for it. */
    private void location(String latLng, String address) {
        // "lat,lng" such as "52.37,4.89" gives latitude 52.37 and longitude 4.89.
        String[] ll = latLng.split(",");
        LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(ll[0]));
        fix.setLongitude(Double.parseDouble(ll[1]));
        fix.setTime(System.currentTimeMillis());
        // The GPS provider is enabled and given this fix, so reads of the last known location
        // return it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The shadowed geocoder answers with this address.
        CelebrityJobsTest.GeocoderShadow.sAddress = address;
    }

    /** Another device: the fan leaves the stream, as the player's close does. */
    private void otherDeviceLeaves() throws Exception {
        call("GET", "app_stream_interaction", "80", fields("method", "stop_stream", "app_key", "other-device", "user_id", mOtherUser,
                "session_id", mOtherSession, "event_id", mOtherEvent, "stream_time", String.valueOf((System.currentTimeMillis() - mOtherWatchStart) / 1000)));
        // The leave notice is sent while the fan is still in the room, before it leaves and
        // disconnects.
        otherDeviceSends(sBackend.state().users.get(mOtherUser).firstName + " left", "connection");
        mOtherRoom.leave();
        mOtherChat.disconnect();
        System.out.println("--- another device: fan " + mOtherUser + " left the stream");
    }

    /** Another device writes in the stream's chat: a "message", or a "connection" notice. */
    private void otherDeviceSends(String text, String task) throws Exception {
        Message m = mOtherRoom.createMessage();
        m.setBody(text);
        // The sender's name and the kind of message travel as Jive properties next to the body.
        JivePropertiesManager.addProperty(m, "name", sBackend.state().users.get(mOtherUser).firstName);
        JivePropertiesManager.addProperty(m, "task", task);
        mOtherRoom.sendMessage(m);
    }

    /** Another device: celebrity ID signs in (mobile + code) and goes live, as the app's Go live does, and joins the stream's chat. */
    private void otherDeviceGoesLive(String userId, String title) throws Exception {
        otherDeviceSignsIn(userId);
        String key = "other-device";
        JsonObject live = call("GET", "app_stream_interaction", "25", fields("method", "publish_stream", "app_key", key,
                "user_id", userId, "session_id", mOtherSession, "stream_title", title, "stream_nick_name", "Nickname", "stream_desc", ""));
        // The event id and token from publish_stream are needed later by otherDeviceEnds and by a
        // push with no text.
        mOtherEvent = live.get("event_id").getAsString();
        mOtherToken = live.get("token").getAsString();
        // The celebrity joins without announcing itself.
        joinOtherRoom(userId, "CHAT_PASSWORD_PLACEHOLDER", live, false);
        System.out.println("--- another device: celebrity " + userId + " is live: \"" + title + "\" (event " + mOtherEvent + ")");
    }

    private void joinOtherRoom(String userId, String password, JsonObject live, boolean announce) throws Exception {
        // Connects without TLS to the chat host and port from the backend reply, using its
        // chat_servicename as the XMPP domain.
        mOtherChat = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(live.get("chat_servicename").getAsString())
                .setHostAddress(InetAddress.getByName(live.get("chat_domain").getAsString()))
                .setPort(live.get("chat_port").getAsInt())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(userId, password).build());
        mOtherChat.connect().login();
        mOtherRoom = MultiUserChatManager.getInstanceFor(mOtherChat).getMultiUserChat(
                JidCreate.entityBareFrom(live.get("stream_id").getAsString() + "@conference." + live.get("chat_servicename").getAsString()));
        mOtherRoom.addMessageListener(m -> {
            // Skips messages without a body and the device's own messages, which carry its user id
            // as the room nickname.
            if (m.getBody() != null && !userId.equals(m.getFrom().getResourceOrEmpty().toString())) {
                mOtherInbox.add(m.getFrom().getResourceOrEmpty() + ": " + m.getBody());
            }
        });
        MultiUserChat.MucCreateConfigFormHandle created = mOtherRoom.createOrJoin(Resourcepart.from(userId));
        // The handle is non-null only when this call created the room; makeInstant then accepts
        // the default room configuration.
        if (created != null) created.makeInstant();
        if (announce) otherDeviceSends(sBackend.state().users.get(userId).firstName + " joined", "connection");
    }

    /** Another device: the live celebrity ends the stream, as the app's end button does. */
    private void otherDeviceEnds() throws Exception {
        call("GET", "app_stream_interaction", "27", fields("method", "end_stream", "app_key", "other-device", "user_id", mOtherUser,
                "session_id", mOtherSession, "event_id", mOtherEvent, "token", mOtherToken));
        mOtherRoom.leave();
        mOtherChat.disconnect();
        System.out.println("--- another device: celebrity " + mOtherUser + " ended the stream");
    }

    private static int id(Context context, String name) {
        // Drops the leading "#" and looks the name up in the app's package first, then in
        // "android"; the result is 0 when neither has it.
        int id = context.getResources().getIdentifier(name.substring(1), "id", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name.substring(1), "id", "android");
    }

    /** A tap reaches the view itself or the nearest one around it that handles taps, as a finger would. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A view with a click listener takes the tap.
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // An item of a list or grid (but not a Spinner) is clicked through its AdapterView at
            // that view's position.
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            // A clickable parent takes the tap. When nothing up the chain qualifies, the view
            // itself is clicked.
            if (v != view && v.isClickable()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    private static EditText field(View view) {
        // A TextInputLayout is replaced by its EditText; any other view must be an EditText, or
        // the cast throws ClassCastException.
        return view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
    }

    /** Prints the top screen (texts, open dialog, toast, what it offers) and saves a PNG of it. */
    private void show() throws Exception {
        // Codes are checked before the empty-stack return, so a code sent just as the app closes
        // is still reported.
        for (Map.Entry<String, String> code : sBackend.state().lastOtp.entrySet()) {
            noteCode(code.getKey(), code.getValue());
        }
        for (Map.Entry<String, String> code : sBackend.state().consentOtp.entrySet()) {
            noteCode("consent " + code.getKey(), code.getValue());
        }
        if (mStack.isEmpty()) {
            System.out.println("=== the app has closed");
            return;
        }
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        // Names the file with a two-digit number and the class name, for example
        // "01-SplashActivity.png".
        File png = new File("target/screens", String.format(Locale.US, "%02d-%s.png", ++mShot, activity.getClass().getSimpleName()));
        // The view tree is measured and laid out at 1080 x 1920 before drawing, so the picture has
        // a fixed size whatever the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + png + ")");
        System.out.println(texts(activity));
        StringBuilder offers = new StringBuilder();
        offers(activity, root, offers);
        System.out.println("taps and fields:" + offers);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without any text are left out.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).length() > 0) {
                StringBuilder taps = new StringBuilder();
                offers(activity, dialog.getWindow().getDecorView(), taps);
                System.out.println("--- dialog\n" + texts(dialog.getWindow().getDecorView()) + "taps and fields:" + taps);
            }
        }
        // Prints the chat messages the other device received since the last show.
        for (String got; (got = mOtherInbox.poll()) != null; ) {
            System.out.println("--- another device got in the chat: " + got);
        }
        // Only the newest toast is printed, even when several appeared since the last show.
        if (ShadowToast.shownToastCount() > mToasts) {
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
        mToasts = ShadowToast.shownToastCount();
    }

    private void noteCode(String to, String code) {
        // put returns the previous code for that recipient, so only a new or changed code is
        // printed and becomes the one the otp step types.
        if (!code.equals(mCodes.put(to, code))) {
            mLastCode = code;
            System.out.println("--- code sent to " + to + ": " + code + " (the step \"otp #field\" types it)");
        }
    }

    private static void offers(Context context, View root, StringBuilder out) {
        for (View view : shown(root, new ArrayList<View>())) {
            // id > 0 leaves out views with no id; only views that take taps, or fields, are
            // listed.
            if (view.getId() > 0 && (view.hasOnClickListeners() || view instanceof EditText || view instanceof TextInputLayout)) {
                try {
                    out.append(" #").append(context.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException noName) {
                    // an id made at run time
                }
                if (view instanceof CompoundButton) {
                    out.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
                }
            }
            // Errors and loaded web pages are reported whether or not the view has a name.
            if (view instanceof EditText && ((EditText) view).getError() != null) {
                out.append(" [error: ").append(((EditText) view).getError()).append(']');
            }
            if (view instanceof TextInputLayout && ((TextInputLayout) view).getError() != null) {
                out.append(" [error: ").append(((TextInputLayout) view).getError()).append(']');
            }
            if (view instanceof WebView) {
                out.append(" [web page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(']');
            }
        }
    }
}
