/*
 * Robolectric tests drive the fan club screens end to end against the backend state reached
 * through sBackend. Each test changes that state before a screen opens, then polls it afterwards
 * to check what the app sent. Helpers at the bottom walk splash, dashboard, fan clubs tab and a
 * club's LiveFeedActivity, finding views by their visible text and climbing to the RecyclerView
 * row that holds them. freshFanClubs resets the shared state before every test. Post texts are
 * Base64 on the backend side, so post() encodes on the way in and decoded() decodes when
 * asserting. Results of detail screens are handed back by hand with receiveResult and backToFront,
 * as the system would do on return.
 */
package com.elteren.celeclubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.FragmentPhotoDetailActivity;
import com.elteren.celeclubs.activities.LiveFeedActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.widgets.Cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A celebrity's fan club overview, its feed (post text or an image, like, comment, delete,
 * report), a celebrity moderating the fan clubs. A fan sees a fan club once paid for its
 * celebrity (setPaid, test code alone).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FanClubJobsTest extends AppTestBase {

    /**
     * The fan account's user id; the backend records this same string in likes, reports and post
     * owners, which the tests check against.
     */
    private static final String FAN = "100";

    /**
     * Runs before each test because the backend state is static and shared, undoing what earlier
     * tests left behind.
     */
    @Before
    public void freshFanClubs() {
        // Marks the list of celebrities as already seen, so the splash goes on to the fan
        // dashboard; FanDiscoveryTest sets it false to reach the follow carousel instead.
        sBackend.state().users.get(FAN).celebListShown = true;
        // No celebrity starts paid: each test grants what it needs with setPaid, and the unpaid
        // case relies on starting from nothing.
        sBackend.state().subscriptions.clear();
        // Keeps only the two seeded posts, dropping any that post(), stagePhoto() or the app added
        // in earlier tests.
        sBackend.state().fanPosts.keySet().retainAll(Arrays.asList("401", "402"));
        BackendState.FanPost seeded = sBackend.state().fanPosts.get("401");
        // Post 401 starts with exactly one like, from user "2", so its shown count reads 1 before
        // the fan likes it and 2 after, as fanLikesAndUnlikesPost expects.
        seeded.likes.clear();
        seeded.likes.add("2");
        // With no comments left, a test can assert that the fan's comment is the first and only
        // one.
        seeded.comments.clear();
    }

    /**
     * The overview is a single list holding both the most-liked section, with seeded post 401, and
     * the cards of all three celebrities; the like is made from that section, then Aye Chan's card
     * opens her club feed.
     */
    @Test
    public void fanClubOverviewShowsClubsAndMostLikedAndOpensPaidCelebritysFeed() throws Exception {
        // Aye Chan is celebrity "1", the one post() assigns to club "301"; only she is paid here.
        setPaid(FAN, "1");
        UserDashboardActivity home = fanClubsTab();
        View fanClubs = home.findViewById(R.id.fan_club_recycler_view);
        String shown = texts(fanClubs);
        assertTrue(shown, shown.contains("Most liked") && shown.contains("Best concert ever!"));
        assertTrue(shown, shown.contains("Aye Chan") && shown.contains("Min Thu") && shown.contains("Su Lwin"));

        // Like from the most liked row: the backend holds the fan's like.
        ((ViewGroup) rowOf(find(fanClubs, "Best concert ever!"))).findViewById(R.id.like_btn).performClick();
        // Polls the backend rather than the screen, so it proves the click reached the server and
        // not only the row's state.
        waitUntil("like stored", () -> sBackend.state().fanPosts.get("401").likes.contains(FAN));

        LiveFeedActivity feed = openClub(home, "Aye Chan");
        waitForText(feed, R.id.feed_recycler, "Best concert ever!");
        // Besides the seeded post, the feed screen must also show the text "Aye's Angels".
        assertTrue(texts(feed).contains("Aye's Angels"));
    }

    /**
     * The stage photo gets a like from user "2" before the fan sees it. Its image opens
     * FragmentPhotoDetailActivity for a result, and the like made there must show on the home row
     * after return, the count going from 1 to 2.
     */
    @Test
    public void mostLikedPhotoOpensFullScreenAndItsLikeComesBack() throws Exception {
        BackendState.FanPost photo = stagePhoto();
        photo.likes.add("2");
        setPaid(FAN, "1");
        UserDashboardActivity home = fanClubsTab();
        // rowOf climbs from the matched text to its list item, whose content_image click starts
        // the detail screen for a result.
        rowOf(waitForText(home, R.id.fan_club_recycler_view, "Aye")).findViewById(R.id.content_image).performClick();
        // Robolectric records the start instead of launching it; the recorded intent is replayed
        // into a real detail activity and later used to match the result.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        FragmentPhotoDetailActivity detail = start(FragmentPhotoDetailActivity.class, request.intent);
        assertTrue(texts(detail).contains("Stage photo"));
        detail.findViewById(R.id.like_view).performClick();
        waitUntil("like stored", () -> photo.likes.contains(FAN));

        // Back finishes the detail screen with a result; receiveResult hands it to the home as
        // onActivityResult, and backToFront lets the row lay out again so the new count is
        // actually drawn.
        detail.onBackPressed();
        shadowOf(home).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        backToFront(home);
        // Expects 2: user "2"'s like from above plus the fan's.
        waitUntil("like counted", () -> "2".equals(((TextView) rowOf(find(home.findViewById(R.id.fan_club_recycler_view), "Aye"))
                .findViewById(R.id.tv_like)).getText().toString()));
    }

    @Test
    public void unpaidOrSuspendedFanCannotOpenFanClub() throws Exception {
        // setPaid leaves the fan's subscription map in place, so the get below finds it; celebrity
        // "2", Min Thu, is then marked SUSPENDED.
        setPaid(FAN, "1");
        sBackend.state().subscriptions.get(FAN).put("2", BackendState.SUSPENDED);
        UserDashboardActivity home = fanClubsTab();
        // Su Lwin has no subscription entry, so the tap must start nothing; settle gives any
        // asynchronous check time to finish before the assertion.
        clubImage(home, "Su Lwin").performClick();
        settle(300);
        assertNull(shadowOf(home).getNextStartedActivity());

        // A suspended subscription leads to the renewal screen instead of the feed.
        clubImage(home, "Min Thu").performClick();
        Intent renewal = shadowOf(home).getNextStartedActivity();
        assertNotNull(renewal);
        assertEquals("com.elteren.celeclubs.activities.NewSubscriptionActivity", renewal.getComponent().getClassName());
    }

    @Test
    public void fanPostsTextToFeed() throws Exception {
        LiveFeedActivity feed = paidFanOpensAyesClub();
        ((EditText) feed.findViewById(R.id.edit_text_post)).setText("See you in Mandalay!");
        feed.findViewById(R.id.live_feed_post).performClick();
        waitForText(feed, R.id.feed_recycler, "See you in Mandalay!");
        // The stored post must carry the text type "4", Aye's club "301" and the Base64 of the
        // typed text.
        BackendState.FanPost post = newestPostOf(FAN);
        assertEquals("4", post.type);
        assertEquals("301", post.fanclubId);
        assertEquals("See you in Mandalay!", decoded(post.text));
    }

    @Test
    public void fanPostsImageWithCaption() throws Exception {
        LiveFeedActivity feed = paidFanOpensAyesClub();
        // The image button opens a chooser dialog; its photo option starts an ACTION_PICK request
        // for a result.
        feed.findViewById(R.id.image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries a file URI to a 1600 x 1200 PNG written by picture(); the feed
        // then starts the cropper for a result.
        shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(1600, 1200))));
        ShadowActivity.IntentForResult cropRequest = shadowOf(feed).getNextStartedActivityForResult();
        CropImageActivity crop = start(CropImageActivity.class, cropRequest.intent);
        // Done in the cropper returns the cropped image, which is handed back to the feed so the
        // preview area shows.
        crop.findViewById(R.id.widget_crop_done).performClick();
        shadowOf(feed).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.image_relative).getVisibility());

        ((EditText) feed.findViewById(R.id.edit_text_post)).setText("Front row");
        feed.findViewById(R.id.live_feed_post).performClick();
        waitForText(feed, R.id.feed_recycler, "Front row");
        BackendState.FanPost post = newestPostOf(FAN);
        // Type "1" marks the image post, against "4" for text only.
        assertEquals("1", post.type);
        assertEquals("Front row", decoded(post.text));
        // Shrunk to the upload size the splash stored (1080 x 1080 at most) before the upload.
        Bitmap stored;
        // The stored path has the form "media/<name>"; the prefix is stripped to find the file
        // under mediaDir.
        try (InputStream in = new FileInputStream(new File(sBackend.state().mediaDir, post.image.substring("media/".length())))) {
            stored = BitmapFactory.decodeStream(in);
        }
        // Worked: the crop keeps the full 4:3 frame, scaled by 1080 / 1600 = 0.675 so the long
        // side fits, giving 1200 x 0.675 = 810.
        assertEquals(1080, stored.getWidth());
        assertEquals(810, stored.getHeight());
        // The preview hides once posted, so the next post starts with no image.
        assertEquals(View.GONE, feed.findViewById(R.id.image_relative).getVisibility());
    }

    @Test
    public void fanOpensImagePostLikesAndCommentsOnIt() throws Exception {
        BackendState.FanPost photo = stagePhoto();
        LiveFeedActivity feed = paidFanOpensAyesClub();
        // Clicking the post's image starts the detail screen for a result, as on the home.
        rowOf(waitForText(feed, R.id.feed_recycler, "Stage photo")).findViewById(R.id.post_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(feed).getNextStartedActivityForResult();
        FragmentPhotoDetailActivity detail = start(FragmentPhotoDetailActivity.class, request.intent);
        assertTrue(texts(detail).contains("Stage photo"));
        detail.findViewById(R.id.like_view).performClick();
        waitUntil("like stored", () -> photo.likes.contains(FAN));
        // Opens the comment entry on the detail screen, then posts one comment.
        detail.findViewById(R.id.comment_view).performClick();
        ((EditText) detail.findViewById(R.id.view_comment)).setText("Great shot");
        detail.findViewById(R.id.tv_post).performClick();
        waitForText(detail, R.id.recycler_view, "Great shot");
        // The photo is new, so the fan's comment is at index 0.
        assertEquals("Great shot", decoded(photo.comments.get(0).text));

        // Two back presses come before the result is read, since the comment entry was opened on
        // top of the photo.
        detail.onBackPressed();
        detail.onBackPressed();
        shadowOf(feed).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        backToFront(feed);
        // Expects 1 and 1: the photo started with no likes or comments, and the fan added one of
        // each on the detail screen.
        waitUntil("counts shown", () -> "1".equals(shownCount(feed, "Stage photo", R.id.like_view))
                && "1".equals(shownCount(feed, "Stage photo", R.id.comment_view)));
    }

    @Test
    public void feedLoadsMorePostsAtItsEnd() throws Exception {
        // Eleven text posts in Aye's club, each pushed back i minutes, which orders them News 1
        // newest to News 11 oldest.
        for (int i = 1; i <= 11; i++) {
            post("1", "News " + i).created -= i * 60000L;
        }
        LiveFeedActivity feed = paidFanOpensAyesClub();
        waitForText(feed, R.id.feed_recycler, "News 1");
        RecyclerView list = feed.findViewById(R.id.feed_recycler);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // Showing index 9, the page's last row, fetches the next page; the total becomes 12, and
        // index 11 then holds "Best concert ever!".
        list.scrollToPosition(9);
        waitUntil("next page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitForText(feed, R.id.feed_recycler, "Best concert ever!");
    }

    @Test
    public void fanLikesAndUnlikesPost() throws Exception {
        LiveFeedActivity feed = paidFanOpensAyesClub();
        View row = rowOf(waitForText(feed, R.id.feed_recycler, "Best concert ever!"));
        row.findViewById(R.id.like_view).performClick();
        waitUntil("like stored", () -> sBackend.state().fanPosts.get("401").likes.contains(FAN));
        // Expects 2: the seeded like from user "2" plus the fan's.
        waitUntil("like counted", () -> "2".equals(shownCount(feed, "Best concert ever!", R.id.like_view)));

        // The row is looked up again because the list may rebind the item once the count changes;
        // a second click on the same button unlikes.
        rowOf(waitForText(feed, R.id.feed_recycler, "Best concert ever!")).findViewById(R.id.like_view).performClick();
        waitUntil("like removed", () -> !sBackend.state().fanPosts.get("401").likes.contains(FAN));
        waitUntil("unlike counted", () -> "1".equals(shownCount(feed, "Best concert ever!", R.id.like_view)));
    }

    @Test
    public void fanCommentsAndDeletesOwnComment() throws Exception {
        LiveFeedActivity feed = paidFanOpensAyesClub();
        View row = rowOf(waitForText(feed, R.id.feed_recycler, "Best concert ever!"));
        row.findViewById(R.id.comment_view).performClick();
        // The comment panel opens asynchronously, so the test waits for it before typing.
        waitUntil("comments shown", () -> feed.findViewById(R.id.comment_layout).getVisibility() == View.VISIBLE);
        ((EditText) feed.findViewById(R.id.view_comment)).setText("Loved the encore");
        feed.findViewById(R.id.tv_post).performClick();
        View comment = rowOf(waitForText(feed, R.id.recycler_view, "Loved the encore"));
        // Holds the backend's own list, so the wait below sees the deletion in place.
        List<BackendState.Comment> comments = sBackend.state().fanPosts.get("401").comments;
        assertEquals(1, comments.size());
        assertEquals("Loved the encore", decoded(comments.get(0).text));
        // Closing the panel returns to the feed, whose row must now count the new comment.
        feed.findViewById(R.id.btn_close).performClick();
        waitUntil("comment counted", () -> "1".equals(shownCount(feed, "Best concert ever!", R.id.comment_view)));

        // The comment row found while the panel was open still takes the click; deleting it
        // empties the list held above.
        comment.findViewById(R.id.tv_delete).performClick();
        waitUntil("comment deleted", comments::isEmpty);
    }

    @Test
    public void emptyOrOffensivePostOrCommentIsNotSent() throws Exception {
        LiveFeedActivity feed = paidFanOpensAyesClub();
        // Post count before any attempt, compared at the end to prove nothing was sent.
        int posts = sBackend.state().fanPosts.size();
        feed.findViewById(R.id.live_feed_post).performClick();
        // An empty post is refused with a toast before anything is sent.
        assertEquals(feed.getString(R.string.insert_text_image), ShadowToast.getTextOfLatestToast());
        ((EditText) feed.findViewById(R.id.edit_text_post)).setText("what a Loser");
        feed.findViewById(R.id.live_feed_post).performClick();
        assertEquals(feed.getString(R.string.bad_word), ShadowToast.getTextOfLatestToast());

        rowOf(waitForText(feed, R.id.feed_recycler, "Best concert ever!")).findViewById(R.id.comment_view).performClick();
        waitUntil("comments shown", () -> feed.findViewById(R.id.comment_layout).getVisibility() == View.VISIBLE);
        // An empty comment gets its own message, text_mandatory.
        feed.findViewById(R.id.tv_post).performClick();
        assertEquals(feed.getString(R.string.text_mandatory), ShadowToast.getTextOfLatestToast());
        ((EditText) feed.findViewById(R.id.view_comment)).setText("you are so STUPID");
        feed.findViewById(R.id.tv_post).performClick();
        assertEquals(feed.getString(R.string.bad_word), ShadowToast.getTextOfLatestToast());
        // settle gives any stray request time to arrive before the backend is checked.
        settle(300);
        assertEquals(posts, sBackend.state().fanPosts.size());
        assertTrue(sBackend.state().fanPosts.get("401").comments.isEmpty());
    }

    @Test
    public void fanDeletesOwnPostAndReportsOthers() throws Exception {
        // One post by celebrity "1" and one by the fan, both in Aye's club.
        BackendState.FanPost celebs = post("1", "Thank you all for coming");
        BackendState.FanPost own = post(FAN, "Who has a spare ticket?");
        LiveFeedActivity feed = paidFanOpensAyesClub();
        View others = rowOf(waitForText(feed, R.id.feed_recycler, "Thank you all for coming"));
        // The delete button is hidden on a post the fan does not own.
        assertEquals(View.GONE, others.findViewById(R.id.ib_delete).getVisibility());
        // The report icon shows a report card; clicking the card sends the report.
        others.findViewById(R.id.iv_report_abuse).performClick();
        others.findViewById(R.id.report_abuse_card).performClick();
        waitUntil("report stored", () -> celebs.reports.contains(FAN));

        View delete = rowOf(waitForText(feed, R.id.feed_recycler, "Who has a spare ticket?")).findViewById(R.id.ib_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitUntil("post deleted", () -> !sBackend.state().fanPosts.containsKey(own.id));
        // settle lets the list redraw after the deletion, since texts reads the whole screen.
        settle(200);
        assertFalse(texts(feed).contains("Who has a spare ticket?"));
    }

    @Test
    public void celebritySeesEveryFanClubAndDeletesAnyPost() throws Exception {
        BackendState.FanPost fans = post(FAN, "Spam spam spam");
        // User "2" signs in as a celebrity, so the splash leads to CelebDashboardActivity.
        signIn("2");
        CelebDashboardActivity home = next(start(SplashActivity.class), CelebDashboardActivity.class);
        showTab(home, 5);
        // The parent of Su Lwin's card is the list itself, so its texts include every card shown.
        String shown = texts((View) clubCard(home, "Su Lwin").getParent());
        assertTrue(shown, shown.contains("Aye Chan") && shown.contains("Min Thu"));

        LiveFeedActivity feed = openClub(home, "Aye Chan");
        View delete = rowOf(waitForText(feed, R.id.feed_recycler, "Spam spam spam")).findViewById(R.id.ib_delete);
        // A celebrity sees the delete button even on a fan's post.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitUntil("post deleted", () -> !sBackend.state().fanPosts.containsKey(fans.id));
    }

    // ---- helpers ----

    private LiveFeedActivity paidFanOpensAyesClub() throws Exception {
        setPaid(FAN, "1");
        return openClub(fanClubsTab(), "Aye Chan");
    }

    /** Splash → fan home → its "Fan clubs" tab, shown once the clubs are listed. */
    private UserDashboardActivity fanClubsTab() throws Exception {
        // Each call signs in again and starts from the splash, so the home is a fresh activity.
        signIn(FAN);
        UserDashboardActivity home = next(start(SplashActivity.class), UserDashboardActivity.class);
        showTab(home, 2);
        // Called only for its waits: the tab is returned once Aye Chan's card is shown.
        clubCard(home, "Aye Chan");
        return home;
    }

    private void showTab(final Activity home, int index) throws Exception {
        // The pager exists only after the dashboard has loaded its tabs.
        waitUntil("tabs", () -> home.findViewById(R.id.pager) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(index);
    }

    /** Scrolls the fan club overview down to its clubs; returns the card of that celebrity's club. */
    private View clubCard(final Activity home, String celebName) throws Exception {
        // Waits for at least one item, so the scroll index below is never -1.
        waitUntil("fan clubs listed", () -> {
            RecyclerView list = home.findViewById(R.id.fan_club_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = home.findViewById(R.id.fan_club_recycler_view);
        // Scrolls to the last item so that cards further down get bound and can be found by their
        // text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The celebrity name's parent is taken as the card.
        return (View) waitForText(home, R.id.fan_club_recycler_view, celebName).getParent();
    }

    private View clubImage(Activity home, String celebName) throws Exception {
        return clubCard(home, celebName).findViewById(R.id.content_image);
    }

    private LiveFeedActivity openClub(Activity home, String celebName) throws Exception {
        clubImage(home, celebName).performClick();
        return next(home, LiveFeedActivity.class);
    }

    /** A post of that user in Aye's fan club, the newest. */
    private static BackendState.FanPost post(String ownerId, String text) {
        BackendState.FanPost p = new BackendState.FanPost();
        // A fresh id from nextId keeps test posts from colliding with seeded or earlier ones.
        p.id = sBackend.state().nextId();
        p.fanclubId = "301";
        p.celebId = "1";
        p.ownerId = ownerId;
        p.type = "4";
        // Base64 of the UTF-8 bytes, the form decoded() reads back from the app's own posts.
        p.text = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        // Stored straight into the backend map, so the app sees it on its next fetch.
        sBackend.state().fanPosts.put(p.id, p);
        return p;
    }

    /** Aye's image post "Stage photo". */
    private static BackendState.FanPost stagePhoto() throws IOException {
        BackendState.FanPost photo = post("1", "Stage photo");
        // Type "1" makes it an image post, like the fan's upload above.
        photo.type = "1";
        photo.image = sBackend.state().placeholderImage("stage", "#336699");
        return photo;
    }

    private static BackendState.FanPost newestPostOf(String ownerId) {
        List<BackendState.FanPost> posts = new ArrayList<>();
        for (BackendState.FanPost p : sBackend.state().fanPosts.values()) if (p.ownerId.equals(ownerId)) posts.add(p);
        // Takes the last match in the map's iteration order; throws IndexOutOfBoundsException if
        // that user has no post.
        return posts.get(posts.size() - 1);
    }

    private static String decoded(String base64) {
        // The MIME decoder skips line breaks inside the text, which the basic decoder rejects.
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // Every call writes the same cache file, overwriting the last picture.
        File file = new File(mApp.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Ends the shared-element exit transition that holds a screen's layout while the screen it
     * opened is in front, as the system does when the screen comes back.
     */
    private static void backToFront(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).suppressLayout(false);
    }

    /** The text of a count view in the feed item of that post. */
    private static String shownCount(Activity feed, String postText, int countId) {
        View text = find(feed.findViewById(R.id.feed_recycler), postText);
        // Returns null while the post is not shown, so a waitUntil on it keeps polling instead of
        // throwing.
        return text == null ? null : ((TextView) rowOf(text).findViewById(countId)).getText().toString();
    }

    /** The list item (a RecyclerView's child) holding the view. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView; otherwise the climb leaves the view tree and
        // fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for the text to show inside the view of that id; returns its view. */
    private View waitForText(final Activity activity, final int rootId, final String text) throws Exception {
        // A one-element array lets the anonymous Callable pass the found view back out.
        final View[] found = new View[1];
        waitUntil("\"" + text + "\" shown", new Callable<Boolean>() {
            public Boolean call() {
                View root = activity.findViewById(rootId);
                found[0] = root == null ? null : find(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static View find(View view, String text) {
        // Skips INVISIBLE and GONE subtrees, so text in hidden panels is not matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match via contentEquals, which also works when the shown text is a styled
        // CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, returning the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
