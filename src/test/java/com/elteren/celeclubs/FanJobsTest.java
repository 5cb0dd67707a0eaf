/*
 * Robolectric tests of the fan's side of the app. Each test seeds the shared backend state reached
 * through sBackend.state(), starts an activity or walks to one with the start, next and tap
 * helpers, then asserts on both screen text and backend state. The screens load their data
 * asynchronously, so each check first polls with waitUntil until the expected text or backend
 * change appears. The backend state outlives a single test, so tests that add content or clear
 * served tabs take them back out at the end. FanTestBase resets the fan's follows and
 * subscriptions before each test.
 */
package com.elteren.celeclubs;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elteren.celeclubs.activities.BlogActivity;
import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.EventActivity;
import com.elteren.celeclubs.activities.NewSubscriptionActivity;
import com.elteren.celeclubs.activities.PhotoDetailActivity;
import com.elteren.celeclubs.activities.PhotoGalleryActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.fragments.FanClubFragment;
import com.elteren.celeclubs.fragments.LiveStreamFragment;
import com.elteren.celeclubs.fragments.TrendingFragment;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.prefrences.PrefConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.DraggableWidget.DraggablePanel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fan jobs: home, the celebrity list and page, photos, videos, blogs and events behind the subscription gate. */
public class FanJobsTest extends FanTestBase {

    @Test
    public void fanHomeShowsTimelineTabsDrawerAndBottomTabs() throws Exception {
        // setPaid is called for celebrity "2", and the follows map gets celebrity "2" for the fan.
        // The feed can then carry that celebrity's own posts besides the promotional ones.
        setPaid(FAN, "2");
        sBackend.state().follows.put(FAN, new HashMap<>(Collections.singletonMap("2", 1L)));
        // Starting from the splash screen checks its routing: next() expects the signed-in fan to
        // be sent on to UserDashboardActivity and returns it.
        final UserDashboardActivity home = next(start(SplashActivity.class), UserDashboardActivity.class);
        // The feed counts as loaded once the promotional title shows; all the texts are then read
        // once into a single snapshot and checked against it.
        waitUntil("the feed", () -> texts(home).contains("Coming soon to cinemas"));
        String shown = texts(home);
        // promotional content of anyone, and the followed celebrity's own content
        assertTrue(shown.contains("First night of the tour"));
        // The top category tabs and the bottom tabs are both checked by their titles inside the
        // same text snapshot.
        assertTrue(shown.contains("Feed") && shown.contains("Trending") && shown.contains("Fan clubs") && shown.contains("Live"));
        assertTrue(shown.contains("Celebs") && shown.contains("Notifications"));
        // the subscription states are kept for the content gate
        waitUntil("the subscription states", () -> "1".equals(AppPreference.getInstance(mApp).getString("2")));
        assertEquals("5", AppPreference.getInstance(mApp).getString("1"));
    }

    @Test
    public void homeTabsShowTrendingFanClubsAndLiveStreams() throws Exception {
        // Content 209 gets a like from user "1", and a recorded stream of celebrity "2" is seeded,
        // before the home screen loads its tabs.
        sBackend.state().contents.get("209").likes.add("1");
        BackendState.Content stream = recordedStream("290", "2", "Live from the set", "Recorded live stream", "900");
        final UserDashboardActivity home = start(UserDashboardActivity.class);
        waitUntil("the feed", () -> texts(home).contains("Trending"));
        // page() returns "" until the tab's fragment has a view, so each wait keeps polling
        // through the fragment's creation and its list load.
        selectTab(home, "Trending");
        waitUntil("the trending content", () -> page(home, TrendingFragment.class).contains("What I learned"));
        selectTab(home, "Fan clubs");
        waitUntil("the fan clubs", () -> page(home, FanClubFragment.class).contains("Su Lwin"));
        selectTab(home, "Live");
        waitUntil("the recorded stream", () -> page(home, LiveStreamFragment.class).contains("Recorded live stream"));
        // The seeded stream is taken out of the shared contents map so later tests don't find it
        // in the Live tab.
        sBackend.state().contents.remove(stream.id);
    }

    @Test
    public void homeReloadedWithoutCategoriesDropsTheOldTabs() throws Exception {
        // launch is used instead of start because the test needs the ActivityController to drive
        // pause and resume itself.
        ActivityController<UserDashboardActivity> controller = launch(UserDashboardActivity.class, new Intent(mApp, UserDashboardActivity.class));
        final UserDashboardActivity home = controller.get();
        final TabLayout tabs = home.findViewById(R.id.indicator);
        waitUntil("the feed", () -> tabs.getTabCount() > 0);
        // The served categories are copied before the list is cleared, so the finally block can
        // put them back even when an assertion fails.
        List<String[]> served = new ArrayList<>(sBackend.state().userTabs);
        sBackend.state().userTabs.clear();
        try {
            // a follow or unfollow elsewhere has asked for a reload
            AppController.getInstance().setUPDATE_USER(true);
            controller.pause().resume();
            waitUntil("the empty timeline", () -> home.findViewById(R.id.no_content_text).getVisibility() == View.VISIBLE);
            assertEquals(0, tabs.getTabCount());
            assertEquals(0, ((ViewGroup) home.findViewById(R.id.tabs_linear)).getChildCount());
        } finally {
            sBackend.state().userTabs.addAll(served);
        }
    }

    @Test
    public void celebListFollowsUnfollowsAndOpensACelebrity() throws Exception {
        // setPaid for celebrity "2" lets the follow go through; without it the tap opens the
        // subscribe prompt, as the next test shows.
        setPaid(FAN, "2");
        UserDashboardActivity home = start(UserDashboardActivity.class);
        // Bottom tab 1 is the celebrity list. bottomTab returns the tab host's content view, so
        // rows are looked for only inside it.
        final View list = bottomTab(home, 1);
        waitUntil("the celebrities", () -> texts(list).contains("Min"));
        // row() climbs from the name's text view to the direct child of the RecyclerView, so
        // tv_follow and iv_followed are found within Min's row only.
        View minRow = row(list, "Min");
        tap(minRow.findViewById(R.id.tv_follow));
        waitUntil("the follow", () -> sBackend.state().isFollowing(FAN, "2"));
        // The row is looked up afresh on each poll, since the list may rebind its rows after the
        // follow.
        waitUntil("the followed mark", () -> row(list, "Min").findViewById(R.id.iv_followed).getVisibility() == View.VISIBLE);

        // Tapping a followed celebrity's row opens that celebrity's page, with celebId "2" in its
        // intent.
        tap(row(list, "Min"));
        CelebDashboardActivity page = next(home, CelebDashboardActivity.class);
        assertEquals("2", page.getIntent().getStringExtra("celebId"));

        // Tapping the followed mark unfollows. The waits check the backend first, then that the
        // row shows the follow button again.
        tap(row(list, "Min").findViewById(R.id.iv_followed));
        waitUntil("the unfollow", () -> !sBackend.state().isFollowing(FAN, "2"));
        waitUntil("the follow button again", () -> row(list, "Min").findViewById(R.id.tv_follow).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unpaidFanFollowingIsSentToTheSubscribePrompt() throws Exception {
        // No setPaid here, so after FanTestBase's reset the fan holds no subscription at all.
        UserDashboardActivity home = start(UserDashboardActivity.class);
        final View list = bottomTab(home, 1);
        waitUntil("the celebrities", () -> texts(list).contains("Su"));
        // Following "Su" opens NewSubscriptionActivity with celebId "3" instead of sending a
        // follow, which the backend's missing follow confirms.
        tap(row(list, "Su").findViewById(R.id.tv_follow));
        NewSubscriptionActivity subscribe = next(home, NewSubscriptionActivity.class);
        assertEquals("3", subscribe.getIntent().getStringExtra("celebId"));
        assertFalse(sBackend.state().isFollowing(FAN, "3"));
        // an unfollowed celebrity's row opens nothing
        tap(row(list, "Aye"));
        // settle leaves time for any pending start; a null from getNextStartedActivity shows
        // nothing was started.
        settle(300);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void celebrityPageShowsHeaderAndCategoryTabs() throws Exception {
        // celebPage first opens the fan home, then starts the page with the celebId and waits for
        // the Exclusive tab before returning.
        setPaid(FAN, "1");
        final CelebDashboardActivity page = celebPage("1");
        String shown = texts(page);
        assertTrue(shown.contains("Aye"));
        assertTrue(shown.contains("Exclusive") && shown.contains("Photos") && shown.contains("Blogs"));
        // A content title on the default tab is checked in the same snapshot as the header's name
        // and the category tab titles.
        assertTrue(shown.contains("Before the show"));
        // a fan gets the page's follow button
        assertEquals(View.VISIBLE, page.findViewById(R.id.follow_btn).getVisibility());
    }

    @Test
    public void photoCanBeLikedBuzzedCommentedAndOwnCommentDeleted() throws Exception {
        setPaid(FAN, "1");
        final CelebDashboardActivity page = celebPage("1");
        // Tapping the title opens PhotoDetailActivity. Backend content 203 is what this screen
        // acts on, so its likes, buzzes and comments are checked there directly.
        tap(viewWithText(page.getWindow().getDecorView(), "Before the show"));
        final PhotoDetailActivity photo = next(page, PhotoDetailActivity.class);
        waitUntil("the photo's details", () -> texts(photo).contains("Backstage"));
        BackendState.Content content = sBackend.state().contents.get("203");

        // performClick is used on views reached by known ids; tap() is kept for views whose click
        // listener may sit on an ancestor.
        photo.findViewById(R.id.like_view).performClick();
        waitUntil("the like", () -> content.likes.contains(FAN));
        photo.findViewById(R.id.ib_buzz).performClick();
        waitUntil("the buzz", () -> content.buzzes.contains(FAN));

        // The comment box is opened before text is typed. The backend holds the text in a form
        // that has to go through Utilities.decodeString before it matches what was typed.
        photo.findViewById(R.id.comment_view).performClick();
        ((EditText) photo.findViewById(R.id.view_comment)).setText("Great shot");
        photo.findViewById(R.id.tv_post).performClick();
        waitUntil("the comment", () -> content.comments.size() == 1);
        assertEquals("Great shot", Utilities.decodeString(content.comments.get(0).text));
        waitUntil("the comment shown", () -> texts(photo).contains("Great shot"));

        // findById searches only visible views in the comment list, so the tv_delete it finds
        // belongs to the fan's comment, the only one there.
        View delete = photo.findViewById(R.id.recycler_view);
        tap(findById(delete, R.id.tv_delete));
        waitUntil("the comment deleted", () -> content.comments.isEmpty());

        // The comment panel is closed, then share is tapped.
        photo.findViewById(R.id.btn_close).performClick();
        photo.findViewById(R.id.share_view).performClick();
        // Share starts a chooser; the real ACTION_SEND intent rides inside it as EXTRA_INTENT and
        // carries the photo's text.
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Photo of Aye Chan"));
    }

    @Test
    public void emptyCommentIsRefusedWithoutARequest() throws Exception {
        setPaid(FAN, "1");
        final CelebDashboardActivity page = celebPage("1");
        tap(viewWithText(page.getWindow().getDecorView(), "Before the show"));
        final PhotoDetailActivity photo = next(page, PhotoDetailActivity.class);
        waitUntil("the photo's details", () -> texts(photo).contains("Backstage"));
        ((EditText) photo.findViewById(R.id.view_comment)).setText("   ");
        photo.findViewById(R.id.tv_post).performClick();
        assertEquals(mApp.getString(R.string.text_mandatory), ShadowToast.getTextOfLatestToast());
        settle(300);
        assertTrue(sBackend.state().contents.get("203").comments.isEmpty());
    }

    @Test
    public void unpaidFanCannotOpenContentAndSuspendedFanIsOfferedRenewal() throws Exception {
        // Without setPaid the fan has no subscription, so tapping the content starts nothing.
        final CelebDashboardActivity page = celebPage("1");
        tap(viewWithText(page.getWindow().getDecorView(), "Before the show"));
        settle(300);
        assertNull(shadowOf(page).getNextStartedActivity());

        // The suspended state is written both to the backend and to AppPreference under the
        // celebrity id. A suspended fan's tap is then expected to open NewSubscriptionActivity
        // with isRenewal true.
        sBackend.state().subscriptions.put(FAN, new HashMap<>(Collections.singletonMap("1", BackendState.SUSPENDED)));
        AppPreference.getInstance(mApp).putString("1", BackendState.SUSPENDED);
        tap(viewWithText(page.getWindow().getDecorView(), "Before the show"));
        NewSubscriptionActivity renew = next(page, NewSubscriptionActivity.class);
        assertTrue(renew.getIntent().getBooleanExtra("isRenewal", false));
    }

    @Test
    public void videoPlaysInThePanelAndCanBeLikedBuzzedAndCommented() throws Exception {
        setPaid(FAN, "1");
        final CelebDashboardActivity page = celebPage("1");
        // The video plays in a DraggablePanel on the same page, so its controls are searched
        // inside that panel rather than in a new activity.
        tap(viewWithText(page.getWindow().getDecorView(), "My new single"));
        BackendState.Content content = sBackend.state().contents.get("204");
        waitUntil("the video's details", () -> texts(page).contains("Rainy Day music video"));
        View panel = ofClass(page.getWindow().getDecorView(), DraggablePanel.class);
        findById(panel, R.id.like_view).performClick();
        waitUntil("the like", () -> content.likes.contains(FAN));
        findById(panel, R.id.ib_buzz).performClick();
        waitUntil("the buzz", () -> content.buzzes.contains(FAN));
        findById(panel, R.id.comment_view).performClick();
        ((EditText) findById(panel, R.id.view_comment)).setText("Love it");
        findById(panel, R.id.tv_post).performClick();
        waitUntil("the comment", () -> content.comments.size() == 1);
    }

    @Test
    public void recordedStreamEndsAfterTheFreeTimeWithTheLiveEventPackOffer() throws Exception {
        setPaid(FAN, "1");
        // Type 7 content with event 901 is a recording of a live event. The fan has already
        // watched event 901 for two seconds less than stream_free_seconds: with 120 configured,
        // the count starts at 118.
        BackendState.Content stream = recordedStream("291", "1", "Evening songs", "Recorded evening songs", "901");
        int free = Integer.parseInt(sBackend.state().config.get("stream_free_seconds"));
        sBackend.state().watched.put(FAN, new HashMap<>(Collections.singletonMap("901", free - 2)));
        final UserDashboardActivity home = start(UserDashboardActivity.class);
        // Waiting for celebrity "1" to be stored as "1" makes sure the gate sees the fan's state
        // before the stream is tapped.
        waitUntil("the subscription states", () -> "1".equals(AppPreference.getInstance(mApp).getString("1")));
        selectTab(home, "Live");
        waitUntil("the recorded stream", () -> page(home, LiveStreamFragment.class).contains("Recorded evening songs"));
        // The tap is expected to offer the live event pack: NewSubscriptionActivity with packType
        // "5", operationType "3" and contentId "291", the stream's content id rather than event
        // 901.
        tap(viewWithText(pageView(home, LiveStreamFragment.class), "Recorded evening songs"));
        NewSubscriptionActivity offer = next(home, NewSubscriptionActivity.class);
        assertEquals("5", offer.getIntent().getStringExtra("packType"));
        assertEquals("3", offer.getIntent().getStringExtra("operationType"));
        assertEquals("291", offer.getIntent().getStringExtra("contentId"));
        sBackend.state().contents.remove(stream.id);
    }

    @Test
    public void blogCanBeReadLikedAndCommentedAndOwnCommentDeleted() throws Exception {
        setPaid(FAN, "1");
        final CelebDashboardActivity page = celebPage("1");
        // selectTab finds Blogs by its title and fails the test if no tab carries that title.
        selectTab(page, "Blogs");
        waitUntil("the blogs", () -> texts(page).contains("My tour diary"));
        tap(viewWithText(page.getWindow().getDecorView(), "My tour diary"));
        final BlogActivity blog = next(page, BlogActivity.class);
        waitUntil("the blog's details", () -> texts(blog).contains("My tour diary"));
        // Content 205 backs this blog. Its like, comment box and send control use ids that differ
        // from the photo screen's.
        BackendState.Content content = sBackend.state().contents.get("205");
        blog.findViewById(R.id.iv_like).performClick();
        waitUntil("the like", () -> content.likes.contains(FAN));
        ((EditText) blog.findViewById(R.id.edit_text_comment)).setText("Nice diary");
        blog.findViewById(R.id.tv_send).performClick();
        waitUntil("the comment", () -> content.comments.size() == 1);
        waitUntil("the comment shown", () -> texts(blog).contains("Nice diary"));
        // The delete control is searched only within recycler_view1, the blog's comment list.
        tap(findById(blog.findViewById(R.id.recycler_view1), R.id.tv_delete));
        waitUntil("the comment deleted", () -> content.comments.isEmpty());
    }

    @Test
    public void eventOpensItsDetail() throws Exception {
        setPaid(FAN, "1");
        final CelebDashboardActivity page = celebPage("1");
        selectTab(page, "Events");
        waitUntil("the events", () -> texts(page).contains("Live at the park"));
        tap(viewWithText(page.getWindow().getDecorView(), "Live at the park"));
        final EventActivity event = next(page, EventActivity.class);
        String shown = texts(event);
        // The whole text is passed as the failure message, so a failure shows what the event
        // screen actually displayed.
        assertTrue(shown, shown.contains("People's Park, Yangon"));
        assertTrue(shown, shown.contains("From 10000 MMK"));
    }

    @Test
    public void pageLeftBeforeItsListsFailToLoadDoesNotCrash() throws Exception {
        setPaid(FAN, "1");
        // The page is launched through a controller so the test can destroy it right after the
        // failing requests go out.
        Intent intent = new Intent(mApp, CelebDashboardActivity.class).putExtra("celebId", "1");
        ActivityController<CelebDashboardActivity> controller = launch(CelebDashboardActivity.class, intent);
        final CelebDashboardActivity page = controller.get();
        waitUntil("the celebrity's tabs", () -> texts(page).contains("Events"));
        // the server goes away, the photos and events are asked for, and the page is left at once
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The base URL preference is pointed at that closed port, so the tab loads selected below
        // go where nothing answers.
        AppPreference.getInstance(mApp).putString(PrefConstants.PREF_TEST_BASE_URL, "http://localhost:" + closedPort + "/");
        TabLayout tabs = page.findViewById(R.id.indicator);
        // Photos and Events are both selected in one pass, so both loads are under way when the
        // activity is paused, stopped and destroyed.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Photos".contentEquals(tabs.getTabAt(i).getText()) || "Events".contentEquals(tabs.getTabAt(i).getText()))
                tabs.getTabAt(i).select();
        }
        controller.pause().stop().destroy();
        // The settle lets both failures come back after destruction. The test passes if nothing
        // threw and the page reports itself destroyed.
        settle(1000);
        assertTrue(page.isDestroyed());
    }

    @Test
    public void photoAlbumOpensTheGallery() throws Exception {
        setPaid(FAN, "1");
        final CelebDashboardActivity page = celebPage("1");
        selectTab(page, "Photos");
        waitUntil("the albums", () -> texts(page).contains("Profile pictures"));
        // The click target is album_image, reached through the title's parent, not the title text
        // itself.
        View album = (View) viewWithText(page.getWindow().getDecorView(), "Profile pictures").getParent();
        tap(album.findViewById(R.id.album_image));
        final PhotoGalleryActivity gallery = next(page, PhotoGalleryActivity.class);
        waitUntil("the album's photos", () -> texts(gallery).contains("New profile picture"));
        // In the gallery, the banner_image beside the photo's title opens PhotoDetailActivity.
        tap(((View) viewWithText(gallery.getWindow().getDecorView(), "New profile picture").getParent()).findViewById(R.id.banner_image));
        final PhotoDetailActivity photo = next(gallery, PhotoDetailActivity.class);
        waitUntil("the photo's details", () -> texts(photo).contains("Hello fans!"));
    }

    @Test
    public void videoAlbumPlaysInThePanel() throws Exception {
        setPaid(FAN, "2");
        // In celebrity "2"'s Videos tab, see_all_text on the Trailers row is expected to play the
        // album's video in a DraggablePanel.
        final CelebDashboardActivity page = celebPage("2");
        selectTab(page, "Videos");
        waitUntil("the video albums", () -> texts(page).contains("Trailers"));
        View album = row(page.getWindow().getDecorView(), "Trailers");
        tap(album.findViewById(R.id.see_all_text));
        // The panel may not exist yet when polling starts, so the null check keeps texts() from
        // being handed null.
        waitUntil("the album's video in the panel", () -> {
            View panel = ofClass(page.getWindow().getDecorView(), DraggablePanel.class);
            return panel != null && texts(panel).contains("Official trailer");
        });
        BackendState.Content content = sBackend.state().contents.get("208");
        View panel = ofClass(page.getWindow().getDecorView(), DraggablePanel.class);
        findById(panel, R.id.like_view).performClick();
        waitUntil("the like", () -> content.likes.contains(FAN));
    }

    /** A celebrity's recorded live stream (content type 7) of a live event. */
    private static BackendState.Content recordedStream(String id, String celebId, String title, String description,
                                                       String eventId) {
        // The content goes straight into the shared contents map under its id, which is why
        // callers remove it by stream.id when they finish.
        BackendState.Content stream = new BackendState.Content();
        stream.id = id;
        stream.celebId = celebId;
        stream.type = "7";
        stream.title = title;
        stream.description = description;
        stream.eventId = eventId;
        sBackend.state().contents.put(stream.id, stream);
        return stream;
    }
}
