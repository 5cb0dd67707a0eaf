package com.elteren.celeclubs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elteren.celeclubs.backend.Backend;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.prefrences.PrefConstants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend (stubs/backend): one backend per test
 * class, the app's test_base_url setting pointed at it, the permissions the app asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabSpecShadow.class})
public abstract class AppTestBase {

    protected static Backend sBackend;
    protected Application mApp;
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = new Backend(0);
        sBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        mApp = RuntimeEnvironment.getApplication();
        AppPreference.getInstance(mApp).putString(PrefConstants.PREF_TEST_BASE_URL, sBackend.getBaseUrl());
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : mControllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /**
     * Signs the backend's user in as LoginActivity leaves a login: a session in the backend and the
     * app's settings of the user.
     */
    protected void signIn(String userId) {
        BackendState.User user = sBackend.state().users.get(userId);
        String sessionId = "test-session-" + userId;
        sBackend.state().sessions.put(sessionId, userId);
        AppPreference preference = AppPreference.getInstance(mApp);
        preference.putString("sessionId", sessionId);
        preference.putString("userId", userId);
        preference.putString("firstName", user.firstName);
        preference.putString("nickName", user.nickName);
        preference.putString("msisdn", user.msisdn);
        preference.putBoolean("isLoggedIn", true);
        preference.putString("userType", "normal");
        preference.putString("isCeleb", user.celeb ? "1" : "0");
        preference.putString("login_type", "login_type_normal");
        preference.putBoolean("isSubscribed", true);
    }

    /** Test code alone sets a fan paid: the billing stand-in never does. */
    protected static void setPaid(String userId, String celebId) {
        Map<String, String> states = sBackend.state().subscriptions.get(userId);
        if (states == null) {
            states = new HashMap<>();
            sBackend.state().subscriptions.put(userId, states);
        }
        states.put(celebId, BackendState.SUBSCRIBED);
    }

    /** Runs the main looper (and lets the network threads answer) until the condition holds. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets posted work and answers in flight run for a while. */
    protected void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    /** Starts the activity and hands back its controller, for tests that pause, recreate or destroy it. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mControllers.add(controller);
        return controller.setup();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(mApp, type));
    }

    /** Waits for the activity to start the given screen, then starts it as the system would. */
    protected <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** Every shown text of the view tree, for checks of what the user sees. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
