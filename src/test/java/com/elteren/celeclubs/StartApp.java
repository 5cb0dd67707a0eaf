package com.elteren.celeclubs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elteren.celeclubs.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
public class StartApp extends AppTestBase {

    /** A screen on the back stack and, when it was started for a result, the screen that waits for it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    private final List<Screen> mStack = new ArrayList<>();
    /** The last request to another app (gallery, camera) that waits for a result, and who asked. */
    private ShadowActivity.IntentForResult mOutside;
    private Activity mOutsideCaller;
    private final Map<String, String> mCodes = new HashMap<>();
    private String mLastCode = "";
    private String mLastToast;
    private int mShot;
    private Prosody mChat;
    private final Set<String> mChatUsers = new HashSet<>();

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        System.out.println("Stand-in backend at " + sBackend.getBaseUrl());
        mChat = new Prosody();
        mChat.start();
        sBackend.setChatPort(mChat.port);
        sBackend.state().chatDomain = "127.0.0.1";
        sBackend.state().chatServiceName = Prosody.DOMAIN;
        open(new Intent(mApp, SplashActivity.class), null);
        follow();
        String script = System.getProperty("start.script", "");
        List<String> steps = script.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        for (String step : steps) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("//")) {
                continue;
            }
            if (mStack.isEmpty()) {
                System.out.println("The app has closed; the rest of the script is left.");
                break;
            }
            System.out.println("\n> " + step);
            run(step);
            follow();
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            close(mStack.get(i));
        }
        mChat.stop();
    }

    /** Carries out one step of the tester's script on the top screen. */
    private void run(String step) throws Exception {
        String[] words = step.split("\\s+", 3);
        String verb = words[0];
        String target = words.length > 1 ? words[1] : "";
        String rest = step.substring(verb.length()).trim();
        Activity top = top();
        switch (verb) {
            case "tap":
                tap(find(top, rest));
                break;
            case "type":
                field(find(top, target)).setText(words.length > 2 ? words[2] : "");
                break;
            case "otp":
                field(find(top, target)).setText(mLastCode);
                break;
            case "menu":
                shadowOf(top).clickMenuItem(id(top, target));
                break;
            case "pick":
                pick(new File(rest));
                break;
            case "ring":
                ring();
                break;
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(target) * 1000);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).controller.get();
    }

    /**
     * Lets the app work, then starts the screens it asked for and closes the ones it finished,
     * handing results back, until nothing changes; then shows the top screen.
     */
    private void follow() throws Exception {
        for (int round = 0; round < 20; round++) {
            settle(2500);
            registerChatUsers();
            boolean changed = false;
            List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(mApp).getNextStartedActivityForResult()) != null; ) {
                forResult.add(r);
            }
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
                started.add(0, i);
            }
            for (Intent intent : started) {
                ShadowActivity.IntentForResult request = null;
                for (ShadowActivity.IntentForResult r : forResult) {
                    if (r.intent == intent || r.intent.filterEquals(intent)) {
                        request = r;
                    }
                }
                Activity caller = mStack.isEmpty() || request == null ? null : top();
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
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Screen screen = mStack.get(i);
                if (screen.controller.get().isFinishing()) {
                    mStack.remove(i);
                    close(screen);
                    if (screen.caller != null && !screen.caller.isFinishing()) {
                        ShadowActivity shadow = shadowOf(screen.controller.get());
                        shadowOf(screen.caller).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (i == mStack.size() && i > 0) {
                        mStack.get(i - 1).controller.resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        show();
    }

    /** Starts the screen on top of the stack, as the system would for the intent's flags. */
    private void open(Intent intent, Activity caller) throws Exception {
        int flags = intent.getFlags();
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
            mStack.get(mStack.size() - 1).controller.pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        mStack.add(new Screen(controller, intent, caller));
        controller.setup();
    }

    private static void close(Screen screen) {
        try {
            screen.controller.pause().stop().destroy();
        } catch (RuntimeException alreadyGone) {
            // the screen was already taken down
        }
    }

    /** The backend made the account; the chat server gets it too, as sign-up does. */
    private void registerChatUsers() throws Exception {
        for (String userId : new ArrayList<>(sBackend.state().users.keySet())) {
            if (mChatUsers.add(userId)) {
                mChat.register(userId, "YOUR_XMPP_PASSWORD");
            }
        }
    }

    /** Answers the app's request to the gallery or the camera with the tester's file. */
    private void pick(File file) throws Exception {
        if (mOutside == null) {
            throw new IllegalStateException("no screen waits for a picture or video");
        }
        Intent data = new Intent();
        Uri output = mOutside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = mApp.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
        } else {
            data.setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        shadowOf(mOutsideCaller).receiveResult(mOutside.intent, Activity.RESULT_OK, data);
        mOutside = null;
    }

    /**
     * Time moves on to the alarms the app set: the AlarmManager delivers them in time order, each
     * once, until one opens a screen.
     */
    private void ring() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        Set<Object> delivered = new HashSet<>();
        for (int i = 0; i < 10 && shadowOf(mApp).peekNextStartedActivity() == null; i++) {
            ShadowAlarmManager.ScheduledAlarm next = null;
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
            System.out.println("Alarm due at " + new java.util.Date(next.getTriggerAtMs()) + ": "
                    + shadowOf(next.operation).getSavedIntent().getComponent().getShortClassName());
            alarms.fireAlarm(next);
            settle(1000);
        }
    }

    /** The view a step names: "#id", or the shown text, in the open dialog first, then the screen. */
    private View find(Activity top, String name) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(top.getWindow().getDecorView());
        for (View root : roots) {
            View view = name.startsWith("#") ? root.findViewById(id(top, name)) : withText(root, name, true);
            if (view == null && !name.startsWith("#")) {
                view = withText(root, name, false);
            }
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("nothing shown as " + name);
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name.substring(1), "id", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name.substring(1), "id", "android");
    }

    private static View withText(View view, String text, boolean whole) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString().trim();
            if (whole ? shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase())) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap reaches the view itself or the nearest one around it that handles taps, as a finger would. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof android.widget.Spinner)) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v != view && v.isClickable()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    private static EditText field(View view) {
        return view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
    }

    /** Prints the top screen (texts, open dialog, toast, what it offers) and saves a PNG of it. */
    private void show() throws Exception {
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
        File png = new File("target/screens", String.format("%02d-%s.png", ++mShot, activity.getClass().getSimpleName()));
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
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).length() > 0) {
                System.out.println("--- dialog\n" + texts(dialog.getWindow().getDecorView()));
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(mLastToast)) {
            System.out.println("--- toast: " + toast);
        }
        mLastToast = toast;
    }

    private void noteCode(String to, String code) {
        if (!code.equals(mCodes.put(to, code))) {
            mLastCode = code;
            System.out.println("--- code sent to " + to + ": " + code + " (the step \"otp #field\" types it)");
        }
    }

    private static void offers(Context context, View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() > 0 && (view.hasOnClickListeners() || view instanceof EditText || view instanceof TextInputLayout)) {
            try {
                out.append(" #").append(context.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // an id made at run time
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                offers(context, ((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
