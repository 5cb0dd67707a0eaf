package com.elteren.celeclubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.elteren.celeclubs.activities.LanguageActivity;
import com.elteren.celeclubs.activities.LoginActivity;
import com.elteren.celeclubs.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher (SplashActivity) under Robolectric against the
 * stand-in backend and the chat server (Prosody), follows the screens the app opens, prints each
 * screen's texts and saves a PNG of it under target/screens/. Run it with: mvn -B test -Dtest=StartApp
 * (the plain test run leaves it out: its name doesn't end in Test).
 * With -Dstart.mobile=NUMBER (e.g. 0922000001, the seeded fan) it signs in with that mobile number on
 * the way: it taps "Sign in with mobile number", types the number, asks for the OTP and types the one
 * the backend sent (its log shows it), then follows the screens of the signed-in user.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        File folder = new File("target/screens");
        folder.mkdirs();
        System.out.println("Stand-in backend at " + sBackend.getBaseUrl());
        Prosody chat = new Prosody();
        for (String userId : sBackend.state().users.keySet()) {
            chat.register(userId, "YOUR_XMPP_PASSWORD");
        }
        chat.start();
        sBackend.setChatPort(chat.port);
        sBackend.state().chatDomain = "127.0.0.1";
        sBackend.state().chatServiceName = Prosody.DOMAIN;
        Activity activity = start(SplashActivity.class);
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            settle(3000);
            show(activity, new File(folder, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            enterInput(activity, System.getProperty("start.mobile", ""));
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : start(classOf(next), next);
        }
        chat.stop();
    }

    /** Types the tester's input into the sign-in screens, as a person would. */
    private void enterInput(Activity activity, String mobile) throws Exception {
        if (mobile.isEmpty()) {
            return;
        }
        if (activity instanceof LanguageActivity) {
            activity.findViewById(R.id.btn_mobile_login).performClick();
        } else if (activity instanceof LoginActivity) {
            ((TextInputLayout) activity.findViewById(R.id.text_input_layout)).getEditText().setText(mobile);
            activity.findViewById(R.id.btn_sign_in).performClick();
            final View verify = activity.findViewById(R.id.btn_verify);
            waitUntil("the OTP field", () -> verify.getVisibility() == View.VISIBLE);
            String otp = sBackend.state().lastOtp.values().iterator().next();
            ((TextInputLayout) activity.findViewById(R.id.text_input_layout1)).getEditText().setText(otp);
            show(activity, new File("target/screens", "OTP-entered.png"));
            verify.performClick();
            settle(3000);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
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
    }
}
