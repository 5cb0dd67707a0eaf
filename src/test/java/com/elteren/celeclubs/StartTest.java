/*
 * Drives SplashActivity from a fresh start and checks where it leads. With no signed-in user it
 * must reach LanguageActivity, having copied backend config values and bad-word lists into
 * AppPreference. With a signed-in user it must reach the fan or the celebrity dashboard, depending
 * on who signed in.
 */
package com.elteren.celeclubs;

import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.LanguageActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.prefrences.AppPreference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: SplashActivity registers the device and opens the screen the login state asks for. */
public class StartTest extends AppTestBase {

    @Test
    public void loggedOutStartRegistersDeviceAndOpensLanguageScreen() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        LanguageActivity language = next(splash, LanguageActivity.class);
        AppPreference preference = AppPreference.getInstance(mApp);
        // Each stored value is compared with the backend's own config entry, so these checks
        // follow any change to the backend state. frame_rate is parsed because the app keeps it as
        // an int under frameRate.
        assertEquals(sBackend.state().config.get("image_limit"), preference.getString("imageLimit"));
        assertEquals(Integer.parseInt(sBackend.state().config.get("frame_rate")), preference.getInt("frameRate", 0));
        // Only the size of the bad-word set for language key "1" is compared, not its words.
        assertEquals(sBackend.state().badWords.get("1").size(), preference.getStringSet("langBadWords1").size());
        assertTrue(texts(language).contains("Sign in with mobile number"));
    }

    @Test
    public void loggedInFanOpensFanHomeAndCelebrityOpensCelebrityHome() throws Exception {
        signIn("100");
        // In SubscriptionJobsTest, a new fan without this flag starts on FollowScrollActivity
        // instead, so the flag is needed to reach UserDashboardActivity.
        sBackend.state().users.get("100").celebListShown = true;
        next(start(SplashActivity.class), UserDashboardActivity.class);

        // A second start in the same test, now as user "1", must end on the celebrity dashboard.
        signIn("1");
        next(start(SplashActivity.class), CelebDashboardActivity.class);
    }
}
