/*
 * Drives the account screens under Robolectric against an in-process Backend. Each test starts
 * activities through the base class helpers, clicks views, waits for the backend's answers, and
 * then checks both the app's stored preferences and the backend's BackendState. Setup replaces the
 * backend and points the app at it; teardown restores the default locale and clears the system
 * properties the sign-in stub reads. The helpers fill fields, read errors, click dialog buttons
 * and hand activity results back by hand, because under Robolectric a started activity's result
 * does not reach its caller on its own.
 */
package com.elteren.celeclubs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.ChangePasswordActivity;
import com.elteren.celeclubs.activities.FollowScrollActivity;
import com.elteren.celeclubs.activities.LanguageActivity;
import com.elteren.celeclubs.activities.LanguageListActivity;
import com.elteren.celeclubs.activities.LoginActivity;
import com.elteren.celeclubs.activities.MyAccountActivity;
import com.elteren.celeclubs.activities.OtpVerifyActivity;
import com.elteren.celeclubs.activities.RegisterActivity;
import com.elteren.celeclubs.activities.ResetPasswordActivity;
import com.elteren.celeclubs.activities.SettingsActivity;
import com.elteren.celeclubs.activities.SettingsDetailActivity;
import com.elteren.celeclubs.activities.SocialMediaPromoActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.activities.VerifyActivity;
import com.elteren.celeclubs.activities.VerifyOtpActivity;
import com.elteren.celeclubs.backend.Backend;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.prefrences.PrefConstants;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.widgets.Cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register, log in, verify, profile, settings, language, log out. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Full number as the backend keys users and OTPs; the tests type it locally as 0922000001 or
     * 922000001 and expect the app to drop a leading 0 and prefix 95.
     */
    private static final String FAN_MSISDN = "95922000001";
    /**
     * Default locale saved before each test, as the language tests change it through
     * Locale.setDefault.
     */
    private Locale mLocale;

    /** Each test starts from the seed: the jobs here change users, sessions and settings. */
    @Before
    public void freshBackendAndKeepLocale() throws Exception {
        mLocale = Locale.getDefault();
        // The running backend is stopped and a new one started, so users, sessions and OTPs
        // changed by one test never reach the next.
        sBackend.stop();
        sBackend = new Backend(0);
        sBackend.start();
        // Stores this backend's URL under the test base-URL preference, so the app under test
        // talks to the new instance rather than the stopped one.
        prefs().putString(PrefConstants.PREF_TEST_BASE_URL, sBackend.getBaseUrl());
    }

    @After
    public void restoreLocaleAndSignIn() {
        Locale.setDefault(mLocale);
        // Clears the identity signInAs gave the sign-in stub, so a later test cannot sign in as it
        // by accident.
        System.clearProperty("stub.signin.id");
        System.clearProperty("stub.signin.name");
        System.clearProperty("stub.signin.email");
    }

    // ---- helpers ----

    private AppPreference prefs() {
        // The same preference store the app reads and writes, so tests can seed it and check it
        // directly.
        return AppPreference.getInstance(mApp);
    }

    private String string(int id) {
        return mApp.getString(id);
    }

    private static void type(TextInputLayout layout, String text) {
        layout.getEditText().setText(text);
    }

    private static String error(TextInputLayout layout) {
        // Null when no error is shown, which lets assertNull check that an error was cleared.
        return layout.getError() == null ? null : layout.getError().toString();
    }

    private String toastAfter(String what) throws Exception {
        // Waits for any toast at all, so a test whose earlier steps already showed one calls
        // ShadowToast.reset first; otherwise the wait ends at once on the old toast.
        waitUntil(what, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a button of the newest dialog (Utilities.showAlertActionDialog, DatePickerDialog…). */
    private void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a sign-in button and hands back what the sign-in screen answers. */
    private static void signInResult(LanguageActivity language, int button, int resultCode) {
        language.findViewById(button).performClick();
        // The sign-in screen is started for a result; the check below also takes it off the plain
        // started-activity queue, so a later next call does not find it there.
        ShadowActivity.IntentForResult signIn = shadowOf(language).getNextStartedActivityForResult();
        assertEquals(signIn.intent.getAction(), shadowOf(language).getNextStartedActivity().getAction());
        // Only RESULT_OK comes with a data Intent (an empty one); any other code comes with null
        // data, as a cancelled sign-in does.
        shadowOf(language).receiveResult(signIn.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
    }

    /** The row of the settings list that shows the text. */
    private static View settingsRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.relative_layout);
            if (row != null && text.equals(((TextView) row.findViewById(R.id.tv_notification)).getText().toString()))
                return row;
        }
        // Fails the test, naming the text, when no row shows it.
        throw new AssertionError("no settings row " + text);
    }

    /** Hands the result the child screen set back to the screen that started it for a result. */
    private static void returnResult(Activity child, Activity parent) {
        ShadowActivity shadow = shadowOf(child);
        // receiveResult finds the request by the child's intent, so this works only for a child
        // the parent started for a result with that same intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The launcher, the language screen and the mobile-number sign-in screen of a fresh install. */
    private LoginActivity openLogin() throws Exception {
        // On a fresh install the splash screen leads to the language screen, whose mobile button
        // opens sign-in.
        LanguageActivity language = next(start(SplashActivity.class), LanguageActivity.class);
        language.findViewById(R.id.btn_mobile_login).performClick();
        return next(language, LoginActivity.class);
    }

    /** Enters the number, asks for the OTP and enters the one the backend sent. */
    private void signInWithOtp(LoginActivity login, String number, String msisdn) throws Exception {
        type((TextInputLayout) login.findViewById(R.id.text_input_layout), number);
        login.findViewById(R.id.btn_sign_in).performClick();
        final View verify = login.findViewById(R.id.btn_verify);
        // The OTP request is answered asynchronously; the verify button shows only once the
        // backend has sent a code.
        waitUntil("OTP field", () -> verify.getVisibility() == View.VISIBLE);
        // The code is read from the backend by the full number, while the typed number may be in
        // local form.
        type((TextInputLayout) login.findViewById(R.id.text_input_layout1), sBackend.state().getLastOtp(msisdn));
        verify.performClick();
    }

    /** A small picture in the app's storage, as the gallery hands one back. */
    private Uri galleryPicture(String name) throws Exception {
        // A 60 x 40 PNG in the cache folder, with left and right halves in different colours,
        // handed back as a file: URI.
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, x < 30 ? 0xCC3344 : 0x3344CC);
        File file = new File(mApp.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "png", out);
        }
        return Uri.fromFile(file);
    }

    /** Picks a gallery picture in the photo chooser and crops it; the account screen gets it back. */
    private void pickAndCropPicture(MyAccountActivity account, View changeButton) throws Exception {
        changeButton.performClick();
        // The chooser's choose-photo item starts an ACTION_PICK for a result, which is checked and
        // answered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, shadowOf(account).getNextStartedActivity().getAction());
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture("picked.png")));
        // The picked image makes the account screen open the cropper.
        CropImageActivity crop = next(account, CropImageActivity.class);
        crop.findViewById(R.id.widget_crop_done).performClick();
        // Done must finish the cropper with a result, which returnResult then hands to the account
        // screen.
        assertTrue(crop.isFinishing());
        returnResult(crop, account);
    }

    // ---- log in ----

    /** A fan logs in with mobile number and OTP and lands on the follow carousel. */
    @Test
    public void fanLogsInWithMobileNumberAndOtp() throws Exception {
        LoginActivity login = openLogin();
        signInWithOtp(login, "0922000001", FAN_MSISDN);
        // The carousel lists user "1", a celebrity as celebrityLogsInToCelebrityHome shows.
        FollowScrollActivity follow = next(login, FollowScrollActivity.class);
        // Login stores the flag, the user id, the celebrity flag and a session id that the backend
        // still holds.
        assertTrue(prefs().getBoolean("isLoggedIn"));
        assertEquals("100", prefs().getString("userId"));
        assertEquals("0", prefs().getString("isCeleb"));
        assertTrue(sBackend.state().sessions.containsKey(prefs().getString("sessionId")));
        assertTrue(texts(follow), texts(follow).contains(sBackend.state().users.get("1").firstName));
    }

    /** A fan who left the follow screen with back signs in again over the stored session and reaches the fan home. */
    @Test
    public void fanSignsInAgainOverTheStoredSession() throws Exception {
        LoginActivity first = openLogin();
        signInWithOtp(first, "0922000001", FAN_MSISDN);
        next(first, FollowScrollActivity.class);
        String earlier = prefs().getString("sessionId");
        // The second sign-in starts from the sign-in screen directly, with the first session still
        // stored.
        LoginActivity again = start(LoginActivity.class);
        signInWithOtp(again, "0922000001", FAN_MSISDN);
        // A returning fan skips the carousel, and the backend issues a new session id, checked
        // below.
        next(again, UserDashboardActivity.class);
        assertFalse(earlier.equals(prefs().getString("sessionId")));
    }

    /** A celebrity logs in the same way and lands on the celebrity home. */
    @Test
    public void celebrityLogsInToCelebrityHome() throws Exception {
        LoginActivity login = openLogin();
        // Typed without the leading 0; the backend keys the code by the prefixed number.
        signInWithOtp(login, "911000001", "95911000001");
        next(login, CelebDashboardActivity.class);
        assertEquals("1", prefs().getString("isCeleb"));
        assertEquals("1", prefs().getString("userId"));
    }

    /** The sign-in checks: empty, malformed and unknown numbers, then a wrong code. */
    @Test
    public void loginRejectsEmptyInvalidUnknownNumbersAndWrongCode() throws Exception {
        LoginActivity login = openLogin();
        TextInputLayout number = (TextInputLayout) login.findViewById(R.id.text_input_layout);
        // Checks run in order: an empty field, then a malformed number, then an unknown one.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(string(R.string.field_empty_msg), error(number));
        type(number, "12345");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(string(R.string.invalid_email_mobile_msg), error(number));
        // After settling, no code may be recorded for the prefixed malformed number, which shows
        // the request never reached the backend.
        settle(300);
        assertNull(sBackend.state().getLastOtp("9512345"));

        type(number, "0999999999");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(toastAfter("unknown number answer").contains("not registered"));
        // An unknown number leaves the OTP step hidden.
        assertEquals(View.GONE, login.findViewById(R.id.btn_verify).getVisibility());

        // Clears the unknown-number toast so the next wait needs a new one.
        ShadowToast.reset();
        type(number, "922000001");
        login.findViewById(R.id.btn_sign_in).performClick();
        final View verify = login.findViewById(R.id.btn_verify);
        waitUntil("OTP field", () -> verify.getVisibility() == View.VISIBLE);
        TextInputLayout otp = (TextInputLayout) login.findViewById(R.id.text_input_layout1);
        verify.performClick();
        assertEquals(string(R.string.field_empty_msg), error(otp));
        String code = sBackend.state().getLastOtp(FAN_MSISDN);
        // The typed code always differs from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        type(otp, code.equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        verify.performClick();
        assertTrue(toastAfter("wrong code answer").contains("not valid"));
        assertFalse(prefs().getBoolean("isLoggedIn"));
        // A rejected code starts no further screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- register, terms ----

    /**
     * A new fan registers with number and nickname, confirms the OTP and gets the carousel,
     * which the follow feature ("11") governs, whatever the share feature ("10") says.
     */
    @Test
    public void fanRegistersWithMobileNumberAndNickname() throws Exception {
        // The share feature is turned off before the app starts, so the carousel has to come from
        // the follow feature alone.
        sBackend.state().features.put("10", "0");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_create_account).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type((TextInputLayout) register.findViewById(R.id.text_input_layout_mob), "0933000001");
        type((TextInputLayout) register.findViewById(R.id.text_input_layout_nickname), "Sunny");
        register.findViewById(R.id.btn_register).performClick();
        // Registration checks its code on a different screen from sign-in.
        OtpVerifyActivity otp = next(register, OtpVerifyActivity.class);
        type((TextInputLayout) otp.findViewById(R.id.text_input_layout_otp), sBackend.state().getLastOtp("95933000001"));
        otp.findViewById(R.id.btn_verify).performClick();
        FollowScrollActivity follow = next(otp, FollowScrollActivity.class);

        // The new user is found by the prefixed number and carries the nickname entered.
        BackendState.User user = sBackend.state().userByMsisdn("95933000001");
        assertNotNull(user);
        assertEquals("Sunny", user.nickName);
        assertEquals(user.id, prefs().getString("userId"));
        assertEquals("Sunny", prefs().getString("nickName"));
        assertTrue(prefs().getBoolean("isLoggedIn"));
        // Feature values are copied into the preferences at login.
        assertEquals("0", prefs().getString("share"));
        assertEquals("1", prefs().getString("follow"));
        assertNotNull(follow);
    }

    /** The registration checks: empty and malformed number, empty nickname, a taken number, a wrong code. */
    @Test
    public void registerRejectsBadInputTakenNumberAndWrongCode() throws Exception {
        // Opened directly, without the language and sign-in screens before it.
        RegisterActivity register = start(RegisterActivity.class);
        TextInputLayout mobile = (TextInputLayout) register.findViewById(R.id.text_input_layout_mob);
        TextInputLayout nick = (TextInputLayout) register.findViewById(R.id.text_input_layout_nickname);
        // Checks run in order: empty number, malformed number, then an empty nickname with a valid
        // number.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(string(R.string.field_empty_msg), error(mobile));
        type(mobile, "12345");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(string(R.string.invalid_mobile_msg), error(mobile));
        type(mobile, "944000002");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(string(R.string.field_empty_msg), error(nick));
        settle(300);
        // None of the rejected attempts reached the backend.
        assertNull(sBackend.state().getLastOtp("95944000002"));

        type(mobile, "922000001");
        type(nick, "Again");
        // Typing into the nickname field clears its error.
        assertNull(error(nick));
        // The fan's existing number is refused by the backend.
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(toastAfter("taken number answer").contains("already registered"));
        assertNull(shadowOf(register).getNextStartedActivity());

        // A new number with a nickname reaches the OTP screen.
        type(mobile, "944000002");
        register.findViewById(R.id.btn_register).performClick();
        OtpVerifyActivity otp = next(register, OtpVerifyActivity.class);
        TextInputLayout code = (TextInputLayout) otp.findViewById(R.id.text_input_layout_otp);
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals(string(R.string.field_empty_msg), error(code));
        // As in the sign-in test, a code that always differs from the real one.
        type(code, sBackend.state().getLastOtp("95944000002").equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btn_verify).performClick();
        // The wrong code empties the field, and no user is created for the number.
        waitUntil("code field cleared", () -> code.getEditText().getText().length() == 0);
        assertNull(sBackend.state().userByMsisdn("95944000002"));
    }

    /** The terms and conditions open from registration, in the page of the app's language. */
    @Test
    public void termsAndConditionsOpenFromRegistration() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_create_account).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        register.findViewById(R.id.tv_terms_condition).performClick();
        SettingsDetailActivity terms = next(register, SettingsDetailActivity.class);
        String url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        // With the default language, the English terms page loads.
        assertTrue(url, url.endsWith("/pages/tnc_en"));
        assertTrue(texts(terms).contains(string(R.string.terms_conditions)));

        // The language preference is read again on each tap, so the same register screen now opens
        // the page for language id "2".
        prefs().putString("langId", "2");
        register.findViewById(R.id.tv_terms_condition).performClick();
        terms = next(register, SettingsDetailActivity.class);
        url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/pages/tnc_my"));
    }

    // ---- log out ----

    /** Log out from the toolbar of the fan home ends the session and returns to the start. */
    @Test
    public void logoutFromToolbarReturnsToStart() throws Exception {
        signIn("100");
        String session = prefs().getString("sessionId");
        UserDashboardActivity home = start(UserDashboardActivity.class);
        // Logging out asks for confirmation first.
        home.findViewById(R.id.ib_logout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        SplashActivity splash = next(home, SplashActivity.class);
        // The session is removed on the backend and the login preferences are cleared; userId
        // reads "" whether it was emptied or removed.
        assertFalse(sBackend.state().sessions.containsKey(session));
        assertFalse(prefs().getBoolean("isLoggedIn"));
        assertEquals("", prefs().getString("userId", ""));
        // home answers still in flight for the old session log out again, each restarting the splash
        waitUntil("the language screen", () -> {
            // Each poll takes one started intent off the splash's queue, skipping repeated
            // restarts until the language screen turns up.
            Intent started = shadowOf(splash).getNextStartedActivity();
            return started != null && LanguageActivity.class.getName().equals(started.getComponent().getClassName());
        });
    }

    /** Log out from settings; cancelling the confirmation keeps the user logged in. */
    @Test
    public void logoutFromSettingsAfterConfirmation() throws Exception {
        signIn("100");
        String session = prefs().getString("sessionId");
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.tv_log_out).performClick();
        // Cancel first: after settling, the session and the login must both be intact.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        settle(300);
        assertTrue(sBackend.state().sessions.containsKey(session));
        assertTrue(prefs().getBoolean("isLoggedIn"));

        settings.findViewById(R.id.tv_log_out).performClick();
        // Confirming then ends the session and returns to the splash.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        next(settings, SplashActivity.class);
        assertFalse(sBackend.state().sessions.containsKey(session));
        assertFalse(prefs().getBoolean("isLoggedIn"));
    }

    /** An expired session ("-1") tells the user and returns to the logged-out start. */
    @Test
    public void expiredSessionReturnsToLoggedOutStart() throws Exception {
        signIn("100");
        // A language is set so the test can check that it survives the forced logout.
        prefs().putString("langId", "1");
        // The stored session id is now unknown to the backend, so the settings screen's first
        // request is answered as expired.
        sBackend.state().sessions.remove(prefs().getString("sessionId"));
        SettingsActivity settings = start(SettingsActivity.class);
        SplashActivity splash = next(settings, SplashActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("session has expired"));
        assertFalse(prefs().getBoolean("isLoggedIn"));
        // The forced logout keeps the chosen language.
        assertEquals("1", prefs().getString("langId"));
        // Once logged out, the splash goes on to the language screen.
        next(splash, LanguageActivity.class);
    }

    // ---- profile ----

    /** A fan edits name, nickname, birth date, gender and profile photo from the drawer. */
    @Test
    public void fanEditsProfileAndPhoto() throws Exception {
        signIn("100");
        UserDashboardActivity home = start(UserDashboardActivity.class);
        home.findViewById(R.id.tv_my_account).performClick();
        MyAccountActivity account = next(home, MyAccountActivity.class);
        TextInputLayout name = (TextInputLayout) account.findViewById(R.id.text_layout_fname);
        // The seeded first name of user 100 shows before editing.
        assertEquals("Ko", name.getEditText().getText().toString());
        type(name, "Aung");
        type((TextInputLayout) account.findViewById(R.id.text_layout_nickname), "Aungy");
        // The female icon sets gender "F", which is checked on the backend below.
        account.findViewById(R.id.iv_female).performClick();
        account.findViewById(R.id.tv_birth_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based: month 4 is May, shown as "12 May 1990".
        date.updateDate(1990, 4, 12);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("12 May 1990", ((TextView) account.findViewById(R.id.tv_birth_date)).getText().toString());
        pickAndCropPicture(account, account.findViewById(R.id.iv_change_profile));

        account.findViewById(R.id.save).performClick();
        assertEquals("Your profile was updated.", toastAfter("profile saved"));
        BackendState.User user = sBackend.state().users.get("100");
        assertEquals("Aung", user.firstName);
        assertEquals("Aungy", user.nickName);
        assertEquals("F", user.gender);
        assertEquals("12 May 1990", user.dob);
        // The uploaded photo lies in the backend's media folder under the file name of the path it
        // records; a non-empty file shows the bytes arrived.
        File stored = new File(sBackend.state().mediaDir, new File(user.profileImage).getName());
        assertTrue(stored.length() > 0);
        // The preference holds a value ending in the backend's relative path.
        assertTrue(prefs().getString("profileImage").endsWith(user.profileImage));
        assertEquals("Aung", prefs().getString("firstName"));
        assertEquals("F", prefs().getString("gender"));
    }

    /** A celebrity changes the cover photo, which fans cannot. */
    @Test
    public void celebrityChangesCoverPhotoFanCannot() throws Exception {
        signIn("100");
        MyAccountActivity fanAccount = start(MyAccountActivity.class);
        // A fan has no cover-change button, and tapping the cover opens nothing.
        assertEquals(View.GONE, fanAccount.findViewById(R.id.iv_change_cover).getVisibility());
        // a splash left by an earlier test may have shown a dialog as its late answers came in: the tap must add none
        Dialog before = ShadowDialog.getLatestDialog();
        fanAccount.findViewById(R.id.cover_pic).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // Switches the stored login to the celebrity, user "1".
        signIn("1");
        MyAccountActivity account = start(MyAccountActivity.class);
        pickAndCropPicture(account, account.findViewById(R.id.iv_change_cover));
        account.findViewById(R.id.save).performClick();
        toastAfter("profile saved");
        BackendState.User celeb = sBackend.state().users.get("1");
        // The backend keeps the cover under a relative media/ path.
        assertTrue(celeb.coverImage.startsWith("media/"));
        assertTrue(new File(sBackend.state().mediaDir, new File(celeb.coverImage).getName()).length() > 0);
        assertTrue(prefs().getString("coverImage").endsWith(celeb.coverImage));
    }

    /** In the fan home's Me tab: the name is saved and the password row opens its screen. */
    @Test
    public void fanEditsProfileInMeTab() throws Exception {
        signIn("100");
        UserDashboardActivity home = start(UserDashboardActivity.class);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The Me tab uses the same view ids as My account.
        TextInputLayout name = (TextInputLayout) home.findViewById(R.id.text_layout_fname);
        type(name, "Min Min");
        home.findViewById(R.id.save).performClick();
        assertEquals("Your profile was updated.", toastAfter("profile saved"));
        assertEquals("Min Min", sBackend.state().users.get("100").firstName);
        assertEquals("Min Min", prefs().getString("firstName"));
        home.findViewById(R.id.password_relative).performClick();
        next(home, ChangePasswordActivity.class);
    }

    /** Saving without a name is refused on the phone. */
    @Test
    public void profileWithoutNameIsRefused() throws Exception {
        signIn("100");
        MyAccountActivity account = start(MyAccountActivity.class);
        type((TextInputLayout) account.findViewById(R.id.text_layout_fname), "");
        account.findViewById(R.id.save).performClick();
        // Refused before any request; after settling, the backend still has the old name.
        assertEquals(string(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals("Ko", sBackend.state().users.get("100").firstName);
    }

    // ---- verify, change password, reset ----

    /** A fan verifies a new mobile number from My account. */
    @Test
    public void fanVerifiesMobileNumber() throws Exception {
        signIn("100");
        MyAccountActivity account = start(MyAccountActivity.class);
        account.findViewById(R.id.relative_verify_mobile).performClick();
        VerifyActivity verify = next(account, VerifyActivity.class);
        EditText number = (EditText) verify.findViewById(R.id.verify_text);
        // The field is prefilled with the stored number without its 95 prefix.
        assertEquals("922000001", number.getText().toString());
        // A 10-digit local number, which the backend receives as 959440000001.
        number.setText("9440000001");
        verify.findViewById(R.id.verify_btn).performClick();
        VerifyOtpActivity otp = next(verify, VerifyOtpActivity.class);
        ((EditText) otp.findViewById(R.id.otp)).setText(sBackend.state().getLastOtp("959440000001"));
        otp.findViewById(R.id.confirm_btn).performClick();
        // The OTP screen finishes itself after a correct code; its result goes to the verify
        // screen, which finishes too, and that result goes to My account.
        waitUntil("code confirmed", otp::isFinishing);
        returnResult(otp, verify);
        assertTrue(verify.isFinishing());
        returnResult(verify, account);

        // My account shows the new number and the verified label from the returned result.
        assertEquals("959440000001", ((TextView) account.findViewById(R.id.mobile_number)).getText().toString());
        assertEquals(string(R.string.verified_text), ((TextView) account.findViewById(R.id.verify_mobile)).getText().toString());
        assertEquals("959440000001", sBackend.state().users.get("100").msisdn);
        assertTrue(sBackend.state().users.get("100").mobileVerified);
    }

    /** A fan whose stored number is of another country than the list's first verifies it under its own code. */
    @Test
    public void fanVerifiesNumberOfAnotherCountry() throws Exception {
        signIn("100");
        // A stored number with the prefix 44, unlike the list's first country.
        prefs().putString("msisdn", "447700900123");
        VerifyActivity verify = start(VerifyActivity.class, new Intent(mApp, VerifyActivity.class).putExtra("isEmail", false));
        // The prefix 44 is taken off for the field, so the app matched the number to its own
        // country.
        assertEquals("7700900123", ((EditText) verify.findViewById(R.id.verify_text)).getText().toString());
        verify.findViewById(R.id.verify_btn).performClick();
        next(verify, VerifyOtpActivity.class);
        // Sending the number unchanged asks for a code under the full number.
        assertNotNull(sBackend.state().getLastOtp("447700900123"));
    }

    /** A fan verifies an e-mail address. */
    @Test
    public void fanVerifiesEmailAddress() throws Exception {
        signIn("100");
        MyAccountActivity account = start(MyAccountActivity.class);
        account.findViewById(R.id.relative_verify_email).performClick();
        VerifyActivity verify = next(account, VerifyActivity.class);
        ((EditText) verify.findViewById(R.id.verify_text)).setText("koko@example.com");
        verify.findViewById(R.id.verify_btn).performClick();
        VerifyOtpActivity otp = next(verify, VerifyOtpActivity.class);
        ((EditText) otp.findViewById(R.id.otp)).setText(sBackend.state().getLastOtp("koko@example.com"));
        otp.findViewById(R.id.confirm_btn).performClick();
        waitUntil("code confirmed", otp::isFinishing);
        returnResult(otp, verify);
        returnResult(verify, account);
        // The e-mail flag and address are stored in the preferences as well as on the backend.
        assertEquals("1", prefs().getString("isEmailVerified"));
        assertEquals("koko@example.com", prefs().getString("emailId"));
        assertEquals("koko@example.com", sBackend.state().users.get("100").email);
        assertTrue(sBackend.state().users.get("100").emailVerified);
    }

    /** Verification checks: empty, 9-digit number, malformed e-mail, empty and wrong code. */
    @Test
    public void verifyRejectsBadInputAndWrongCode() throws Exception {
        signIn("100");
        Intent intent = new Intent(mApp, VerifyActivity.class).putExtra("isEmail", false);
        VerifyActivity verify = start(VerifyActivity.class, intent);
        EditText number = (EditText) verify.findViewById(R.id.verify_text);
        // The field holds a 9-digit number, which this screen rejects.
        verify.findViewById(R.id.verify_btn).performClick();
        assertEquals(string(R.string.invalid_mobile_msg), number.getError().toString());
        number.setText("");
        verify.findViewById(R.id.verify_btn).performClick();
        assertEquals(string(R.string.field_empty_msg), number.getError().toString());

        // A second verify screen, in e-mail mode.
        VerifyActivity email = start(VerifyActivity.class, new Intent(mApp, VerifyActivity.class).putExtra("isEmail", true));
        EditText address = (EditText) email.findViewById(R.id.verify_text);
        address.setText("koko@");
        email.findViewById(R.id.verify_btn).performClick();
        assertEquals(string(R.string.invalid_email_msg), address.getError().toString());
        settle(300);
        // No code was recorded for the malformed address.
        assertNull(sBackend.state().getLastOtp("koko@"));

        // The OTP screen is opened directly for a number that has no code requested.
        Intent otpIntent = new Intent(mApp, VerifyOtpActivity.class).putExtra("mobile", "959440000002");
        VerifyOtpActivity otp = start(VerifyOtpActivity.class, otpIntent);
        EditText code = (EditText) otp.findViewById(R.id.otp);
        otp.findViewById(R.id.confirm_btn).performClick();
        assertEquals(string(R.string.please_enter_otp_text), code.getError().toString());
        // With no code requested for this number, any code is wrong.
        code.setText("1234");
        otp.findViewById(R.id.confirm_btn).performClick();
        // A wrong code clears the field and keeps the screen open, and the fan's number stays as
        // it was.
        waitUntil("code field cleared", () -> code.getText().length() == 0);
        assertFalse(otp.isFinishing());
        assertEquals(FAN_MSISDN, sBackend.state().users.get("100").msisdn);
    }

    /** A fan with a password changes it from My account. */
    @Test
    public void fanChangesPassword() throws Exception {
        signIn("100");
        // Gives the fan a known password on the backend.
        sBackend.state().users.get("100").password = "old-secret";
        MyAccountActivity account = start(MyAccountActivity.class);
        account.findViewById(R.id.password_relative).performClick();
        ChangePasswordActivity change = next(account, ChangePasswordActivity.class);
        type((TextInputLayout) change.findViewById(R.id.text_layout_old_password), "old-secret");
        type((TextInputLayout) change.findViewById(R.id.text_layout_new_password), "new-secret");
        type((TextInputLayout) change.findViewById(R.id.text_layout_confirm_password), "new-secret");
        change.findViewById(R.id.update_btn).performClick();
        // The screen closing marks that the change went through.
        waitUntil("screen closed", change::isFinishing);
        assertEquals("new-secret", sBackend.state().users.get("100").password);
    }

    /** Password change checks: empty fields, a confirmation that differs, a wrong old password. */
    @Test
    public void changePasswordRejectsEmptyMismatchAndWrongOldPassword() throws Exception {
        signIn("100");
        sBackend.state().users.get("100").password = "old-secret";
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        TextInputLayout old = (TextInputLayout) change.findViewById(R.id.text_layout_old_password);
        TextInputLayout fresh = (TextInputLayout) change.findViewById(R.id.text_layout_new_password);
        TextInputLayout confirm = (TextInputLayout) change.findViewById(R.id.text_layout_confirm_password);
        // Empty fields are caught first, starting with the old password.
        change.findViewById(R.id.update_btn).performClick();
        assertEquals(string(R.string.field_empty_msg), error(old));
        type(old, "old-secret");
        type(fresh, "new-secret");
        // The confirmation differs only in the case of one letter, so the comparison is
        // case-sensitive.
        type(confirm, "new-secreT");
        change.findViewById(R.id.update_btn).performClick();
        assertEquals(string(R.string.password_mismatch_msg), error(confirm));

        // A wrong old password passes the checks on the phone and is refused by the backend.
        type(old, "guess");
        type(confirm, "new-secret");
        change.findViewById(R.id.update_btn).performClick();
        assertTrue(toastAfter("wrong old password").contains("not correct"));
        assertFalse(change.isFinishing());
        assertEquals("old-secret", sBackend.state().users.get("100").password);
    }

    /** Reset password: the OTP screen in its reset mode (id 1) leads to the new-password screen. */
    @Test
    public void resetPasswordAfterOtp() throws Exception {
        // The reset mode reads the number and its kind from the preferences.
        prefs().putString("msisdn", FAN_MSISDN);
        prefs().putString("isEmail", "0");
        // Extra "id" 1 opens the OTP screen in reset mode.
        OtpVerifyActivity otp = start(OtpVerifyActivity.class, new Intent(mApp, OtpVerifyActivity.class).putExtra("id", 1));
        // Resend asks for the code; the test waits until the backend records it.
        otp.findViewById(R.id.btn_resend).performClick();
        waitUntil("code sent", () -> sBackend.state().getLastOtp(FAN_MSISDN) != null);
        type((TextInputLayout) otp.findViewById(R.id.text_input_layout_otp), sBackend.state().getLastOtp(FAN_MSISDN));
        otp.findViewById(R.id.btn_verify).performClick();
        ResetPasswordActivity reset = next(otp, ResetPasswordActivity.class);
        TextInputLayout fresh = (TextInputLayout) reset.findViewById(R.id.text_layout_new_password);
        TextInputLayout confirm = (TextInputLayout) reset.findViewById(R.id.text_layout_confirm_password);
        type(fresh, "fresh-secret");
        // A case mismatch is caught before any request.
        type(confirm, "fresh-secreT");
        reset.findViewById(R.id.update_btn).performClick();
        assertEquals(string(R.string.password_mismatch_msg), error(confirm));
        type(confirm, "fresh-secret");
        reset.findViewById(R.id.update_btn).performClick();
        next(reset, LoginActivity.class);
        // The success toast is checked once the sign-in screen has opened.
        assertEquals(string(R.string.reset_password_done_text), ShadowToast.getTextOfLatestToast());
        assertEquals("fresh-secret", sBackend.state().users.get("100").password);
    }

    // ---- settings, language ----

    /** A notification switch turned off is saved on leaving; an info page opens. */
    @Test
    public void settingsSaveNotificationSwitchAndOpenInfoPage() throws Exception {
        signIn("100");
        UserDashboardActivity home = start(UserDashboardActivity.class);
        home.findViewById(R.id.tv_settings).performClick();
        SettingsActivity settings = next(home, SettingsActivity.class);
        final ViewGroup switches = (ViewGroup) settings.findViewById(R.id.parent_notification);
        // The rows come from the backend, so the test waits for all three.
        waitUntil("settings", () -> switches.getChildCount() == 3);
        assertTrue(texts(settings).contains("Likes and comments"));
        Switch first = (Switch) switches.getChildAt(0).findViewById(R.id.notification_switch);
        assertTrue(first.isChecked());
        // Turns the first switch off; nothing is sent until the screen is left.
        first.performClick();
        assertFalse(first.isChecked());

        ViewGroup general = (ViewGroup) settings.findViewById(R.id.parent_general);
        // Opens the privacy page from the general section by its row text.
        settingsRow(general, "Privacy policy").performClick();
        SettingsDetailActivity page = next(settings, SettingsDetailActivity.class);
        assertTrue(texts(page).contains("Privacy policy"));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/pages/privacy"));

        // Leaving settings sends the changes: the first switch is push_notification, now "0",
        // while celeb_notification stays "1".
        settings.onBackPressed();
        assertEquals(string(R.string.save_settings), toastAfter("settings saved"));
        assertEquals("0", sBackend.state().users.get("100").settings.get("push_notification"));
        assertEquals("1", sBackend.state().users.get("100").settings.get("celeb_notification"));
    }

    /** Leaving settings unchanged sends nothing. */
    @Test
    public void settingsUnchangedAreNotSaved() throws Exception {
        signIn("100");
        SettingsActivity settings = start(SettingsActivity.class);
        final ViewGroup switches = (ViewGroup) settings.findViewById(R.id.parent_notification);
        waitUntil("settings", () -> switches.getChildCount() == 3);
        Switch first = (Switch) switches.getChildAt(0).findViewById(R.id.notification_switch);
        // Two clicks put the switch back where it started.
        first.performClick();
        first.performClick();
        settings.onBackPressed();
        settle(300);
        // No toast means nothing was saved.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Changing the language in settings stores it, applies its locale and restarts the app in it. */
    @Test
    public void changeLanguageFromSettings() throws Exception {
        signIn("100");
        prefs().putString("langId", "1");
        SettingsActivity settings = start(SettingsActivity.class);
        // Language id "1" shows as ENGLISH.
        assertEquals("ENGLISH", ((TextView) settings.findViewById(R.id.language_name)).getText().toString());
        settings.findViewById(R.id.tv_language).performClick();
        LanguageListActivity list = next(settings, LanguageListActivity.class);
        ListView languages = (ListView) list.findViewById(R.id.language_list);
        // Builds the list rows so getChildAt finds them.
        shadowOf(languages).populateItems();
        // Ticking the second row's checkbox chooses language id "2" and restarts the app at the
        // splash.
        languages.getChildAt(1).findViewById(R.id.checkbox).performClick();
        next(list, SplashActivity.class);
        assertEquals("2", prefs().getString("langId"));
        // The default locale now has language "my"; teardown puts the saved locale back.
        assertEquals("my", Locale.getDefault().getLanguage());
        // The restarted splash registers the device again, with the new lang_id.
        waitUntil("device registered in the new language", () -> {
            for (java.util.Map<String, String> device : sBackend.state().devices.values())
                if ("2".equals(device.get("lang_id"))) return true;
            return false;
        });
        SettingsActivity again = start(SettingsActivity.class);
        // A fresh settings screen shows the language under its own name.
        assertEquals("ျမန္မာ", ((TextView) again.findViewById(R.id.language_name)).getText().toString());
    }

    /** Before signing in: ticking a language on the entry screen stores and applies it. */
    @Test
    public void chooseLanguageOnEntryScreen() throws Exception {
        LanguageActivity language = next(start(SplashActivity.class), LanguageActivity.class);
        ListView languages = (ListView) language.findViewById(R.id.language_list);
        shadowOf(languages).populateItems();
        // The first row is ticked on a fresh install.
        assertTrue(((CheckBox) languages.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        languages.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // The choice takes effect at once, without a restart.
        assertEquals("2", prefs().getString("langId"));
        assertEquals("my", Locale.getDefault().getLanguage());
    }

    /** With storage refused the launcher still registers the device and opens the entry screen. */
    @Test
    public void launcherGoesOnWhenStorageIsRefused() throws Exception {
        // Storage permissions are refused for the app.
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        // The refusal is delivered by hand, as the permission dialog would deliver it; the splash
        // must still go on.
        splash.onRequestPermissionsResult(1, AppConstants.PERMISSIONS_STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        next(splash, LanguageActivity.class);
    }

    // ---- social sign-in ----

    private void signInAs(String id, String name, String email) {
        // The sign-in stub reads its identity from these properties; teardown clears them.
        System.setProperty("stub.signin.id", id);
        System.setProperty("stub.signin.name", name);
        System.setProperty("stub.signin.email", email);
    }

    /** A new fan signs in with Google and enters a friend's referral code. */
    @Test
    public void newFanSignsInWithGoogleAndAppliesReferralCode() throws Exception {
        signInAs("g-4711", "Mya Mya", "mya@example.com");
        LanguageActivity language = next(start(SplashActivity.class), LanguageActivity.class);
        // A new social account goes to the referral step rather than straight to the carousel.
        signInResult(language, R.id.btn_google, Activity.RESULT_OK);
        SocialMediaPromoActivity promo = next(language, SocialMediaPromoActivity.class);
        // The backend created a user for the e-mail address, linked to the sign-in id.
        BackendState.User user = sBackend.state().userByEmail("mya@example.com");
        assertEquals("g-4711", user.googleId);
        assertEquals("login_type_google", prefs().getString("login_type"));

        ((EditText) promo.findViewById(R.id.etPromo)).setText("FAN100");
        promo.findViewById(R.id.btnSubmit).performClick();
        next(promo, FollowScrollActivity.class);
        assertEquals("100", user.referredBy);
        assertEquals("Referral code applied.", ShadowToast.getTextOfLatestToast());
    }

    /** A new fan signs in with Facebook and skips the referral step; next time goes straight home. */
    @Test
    public void newFanSignsInWithFacebookAndSkipsReferral() throws Exception {
        signInAs("fb-99", "Zaw Zaw", "zaw@example.com");
        LanguageActivity language = next(start(SplashActivity.class), LanguageActivity.class);
        signInResult(language, R.id.btn_facebook, Activity.RESULT_OK);
        SocialMediaPromoActivity promo = next(language, SocialMediaPromoActivity.class);
        assertEquals("fb-99", sBackend.state().userByEmail("zaw@example.com").facebookId);
        assertEquals("login_type_fb", prefs().getString("login_type"));
        // The cross asks the user to confirm skipping; confirming goes on to the carousel with no
        // referrer stored.
        promo.findViewById(R.id.btnCross).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        next(promo, FollowScrollActivity.class);
        assertEquals("", sBackend.state().userByEmail("zaw@example.com").referredBy);

        // A second sign-in with the same account counts as a returning user and goes straight to
        // the fan home.
        LanguageActivity again = start(LanguageActivity.class);
        signInResult(again, R.id.btn_facebook, Activity.RESULT_OK);
        next(again, UserDashboardActivity.class);
        assertEquals(prefs().getString("userId"), sBackend.state().userByEmail("zaw@example.com").id);
    }

    /** Social sign-in checks: a cancelled sign-in, an empty and a wrong referral code. */
    @Test
    public void socialSignInCancelledAndBadReferralCodes() throws Exception {
        // The language screen opens first; the identity is set only afterwards, since the stub
        // reads it at sign-in.
        LanguageActivity language = next(start(SplashActivity.class), LanguageActivity.class);
        signInAs("g-5000", "Hla Hla", "hla@example.com");
        // A cancelled sign-in shows a different message for each button.
        signInResult(language, R.id.btn_google, Activity.RESULT_CANCELED);
        assertEquals(string(R.string.login_attempt_failed), ShadowToast.getTextOfLatestToast());
        signInResult(language, R.id.btn_facebook, Activity.RESULT_CANCELED);
        assertEquals(string(R.string.login_attempt_cancelled), ShadowToast.getTextOfLatestToast());
        // a Facebook profile without the email (its permission declined) is told, not dropped
        signInAs("fb-77", "Ko Ko", "");
        ShadowToast.reset();
        signInResult(language, R.id.btn_facebook, Activity.RESULT_OK);
        // Idles so the sign-in handling finishes before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.login_attempt_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isLoggedIn"));
        // Restores a valid identity for the rest of the test.
        signInAs("g-5000", "Hla Hla", "hla@example.com");

        signInResult(language, R.id.btn_google, Activity.RESULT_OK);
        SocialMediaPromoActivity promo = next(language, SocialMediaPromoActivity.class);
        // An empty code is refused on the phone, with an error on the layout.
        promo.findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.please_enter_promo),
                error((TextInputLayout) promo.findViewById(R.id.tilPromo)));
        ((EditText) promo.findViewById(R.id.etPromo)).setText("NOSUCH");
        // Clears older toasts so the wait needs the backend's answer.
        ShadowToast.reset();
        promo.findViewById(R.id.btnSubmit).performClick();
        assertTrue(toastAfter("wrong code answer").contains("not valid"));
        settle(300);
        // A wrong code leaves the referral screen open.
        assertNull(shadowOf(promo).getNextStartedActivity());
        // Only the submitted wrong code counts as an attempt; the empty one never reached the
        // backend.
        assertEquals(1, sBackend.state().userByEmail("hla@example.com").referralAttempts);
    }

    // ---- install attribution ----

    /** A celeclub_<id>.apk on storage is recorded and deleted, then sent with data_sync. */
    @Test
    public void installAttributionFileIsRecordedDeletedAndSynced() throws Exception {
        // A file named celeclub_4242.apk in the Download folder of external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/celeclub_4242.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        next(start(SplashActivity.class), LanguageActivity.class);
        // The first launch takes the id from the file name, records it and deletes the file, but
        // does not send it yet.
        assertFalse(apk.exists());
        assertEquals("4242", prefs().getString("trackingId"));
        assertFalse(sBackend.state().trackingIds.contains("4242"));

        // The next launch sends the id with data_sync and then clears the preference.
        start(SplashActivity.class);
        waitUntil("tracking id synced", () -> sBackend.state().trackingIds.contains("4242"));
        waitUntil("tracking id cleared", () -> prefs().getString("trackingId", "").isEmpty());
    }
}
