/*
 * Robolectric tests for the fan's discovery paths: the follow carousel reached from the splash,
 * search with suggestions, result tabs and paging, favourites, the notifications tab and Firebase
 * messaging. They use the shared backend state and helpers of FanTestBase, and the tests that add
 * event albums and contents or a stream remove them again. Push tests pass a JSON payload to
 * FCMCallbackService through push(), take the intent of the one notification it posts, and start
 * that intent to check which screen the app routes to.
 */
package com.elteren.celeclubs;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elteren.celeclubs.activities.BlogActivity;
import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.FollowScrollActivity;
import com.elteren.celeclubs.activities.MyFavouritesActivity;
import com.elteren.celeclubs.activities.NewSubscriptionActivity;
import com.elteren.celeclubs.activities.PhotoDetailActivity;
import com.elteren.celeclubs.activities.PlayerActivity;
import com.elteren.celeclubs.activities.SearchActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.activities.VideoDetailActivity;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.fragments.SearchCelebrityFragment;
import com.elteren.celeclubs.fragments.SearchEventFragment;
import com.elteren.celeclubs.gcm.FCMCallbackService;
import com.elteren.celeclubs.gcm.FCMInitializationService;
import com.elteren.celeclubs.gcm.NotificationReceiver;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fan jobs: the follow carousel, search, favourites, notifications and push messages. */
public class FanDiscoveryTest extends FanTestBase {

    /**
     * With celebListShown false the splash opens the follow carousel. Celebrity "2" is paid, so
     * following Min Thu there leads on to the fan home and is stored in the backend.
     */
    @Test
    public void newFanFollowsACelebrityInTheCarouselAndReachesHome() throws Exception {
        sBackend.state().users.get(FAN).celebListShown = false;
        setPaid(FAN, "2");
        final FollowScrollActivity carousel = next(start(SplashActivity.class), FollowScrollActivity.class);
        // search by the start of a first name selects that celebrity
        ((EditText) carousel.findViewById(R.id.et_search)).setText("mi");
        carousel.findViewById(R.id.ib_search_btn).performClick();
        waitUntil("Min selected", () -> texts(carousel).contains("Min Thu"));
        // Follow acts on the celebrity the search selected.
        carousel.findViewById(R.id.btn_follow).performClick();
        next(carousel, UserDashboardActivity.class);
        assertTrue(sBackend.state().isFollowing(FAN, "2"));
    }

    /**
     * Following an unpaid celebrity from the carousel leads to NewSubscriptionActivity and stores
     * no follow; celebrity "3" is the one the search for "su" selects.
     */
    @Test
    public void carouselFollowOfAnUnpaidCelebrityOpensTheSubscribePrompt() throws Exception {
        sBackend.state().users.get(FAN).celebListShown = false;
        final FollowScrollActivity carousel = next(start(SplashActivity.class), FollowScrollActivity.class);
        ((EditText) carousel.findViewById(R.id.et_search)).setText("su");
        carousel.findViewById(R.id.ib_search_btn).performClick();
        waitUntil("Su selected", () -> texts(carousel).contains("Su Lwin"));
        carousel.findViewById(R.id.btn_follow).performClick();
        next(carousel, NewSubscriptionActivity.class);
        assertFalse(sBackend.state().isFollowing(FAN, "3"));
    }

    @Test
    public void searchSuggestsAndShowsResultsInFiveTabs() throws Exception {
        final UserDashboardActivity home = start(UserDashboardActivity.class);
        // Fires the search item of the dashboard's options menu, as a tap on it would.
        shadowOf(home).clickMenuItem(R.id.action_search);
        final SearchActivity search = next(home, SearchActivity.class);
        EditText field = search.findViewById(R.id.search_text);
        field.requestFocus();
        field.setText("tour");
        // Typing "tour" fills the suggestion list, which must include the blog title.
        waitUntil("the suggestions", () -> texts(search.findViewById(R.id.suggestion_list)).contains("My tour diary"));
        // Tapping a suggestion runs the search, which brings up the result tabs.
        tap(viewWithText(search.findViewById(R.id.suggestion_list), "My tour diary"));
        waitUntil("the result tabs", () -> texts(search).contains("Celebrities"));
        String shown = texts(search);
        assertTrue(shown, shown.contains("Photos") && shown.contains("Videos") && shown.contains("Events"));
        selectTab(search, "Blog");
        waitUntil("the blog hit", () -> texts(search.findViewById(R.id.pager)).contains("My tour diary"));
    }

    @Test
    public void eventSearchLoadsItsNextPage() throws Exception {
        // six event albums: five groups a page
        for (int i = 1; i <= 6; i++) {
            // Each event is an album of type "6" holding one content of type "6", with its title
            // also given as a metadata entry; ids run 961 to 966 for albums and 971 to 976 for
            // contents.
            BackendState.Album album = new BackendState.Album();
            album.id = "96" + i;
            album.celebId = "1";
            album.type = "6";
            album.name = "Gala season " + i;
            sBackend.state().albums.put(album.id, album);
            BackendState.Content event = new BackendState.Content();
            event.id = "97" + i;
            event.celebId = "1";
            event.type = "6";
            event.albumId = album.id;
            event.title = "Gala night " + i;
            Map<String, String> meta = new HashMap<>();
            meta.put("lang_id", "1");
            meta.put("title", event.title);
            event.metadata.add(meta);
            sBackend.state().contents.put(event.id, event);
        }
        try {
            final SearchActivity search = search("gala");
            waitUntil("the result tabs", () -> texts(search).contains("Events"));
            selectTab(search, "Events");
            final RecyclerView events = pageView(search, SearchEventFragment.class).findViewById(R.id.rv_search_blogs);
            // The first page holds five groups.
            waitUntil("the first page", () -> events.getAdapter() != null && events.getAdapter().getItemCount() == 5);
            // Showing index 4, the page's last row, fetches the next page, bringing the count to 6
            // with "Gala night 6".
            events.scrollToPosition(4);
            waitUntil("the next page of events", () -> events.getAdapter().getItemCount() == 6
                    && page(search, SearchEventFragment.class).contains("Gala night 6"));
        } finally {
            for (int i = 1; i <= 6; i++) {
                sBackend.state().albums.remove("96" + i);
                sBackend.state().contents.remove("97" + i);
            }
        }
    }

    @Test
    public void aSecondSearchReplacesTheResults() throws Exception {
        final SearchActivity search = searchMin();
        EditText field = search.findViewById(R.id.search_text);
        field.setText("su");
        // The IME search action starts the search, as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the second hit", () -> page(search, SearchCelebrityFragment.class).contains("Su Lwin"));
        // The first search's hit is gone, so the second search replaced the results rather than
        // adding to them.
        assertFalse(page(search, SearchCelebrityFragment.class).contains("Min Thu"));
    }

    @Test
    public void searchHitOfAnUnfollowedCelebrityFollowsAndOpensThePage() throws Exception {
        setPaid(FAN, "2");
        final SearchActivity search = searchMin();
        // Tapping the hit asks to follow first; confirming follows and opens the celebrity page
        // with celebId "2".
        tap(viewWithText(search.getWindow().getDecorView(), "Min Thu"));
        waitUntil("the follow prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CelebDashboardActivity page = next(search, CelebDashboardActivity.class);
        assertEquals("2", page.getIntent().getStringExtra("celebId"));
        assertTrue(sBackend.state().isFollowing(FAN, "2"));
    }

    /** The fan home's search for "min", up to its celebrity hit. */
    private SearchActivity searchMin() throws Exception {
        final SearchActivity search = search("min");
        waitUntil("the celebrity hit", () -> page(search, SearchCelebrityFragment.class).contains("Min Thu"));
        return search;
    }

    /** The search screen from the fan home's menu, searching for the text. */
    private SearchActivity search(String text) throws Exception {
        UserDashboardActivity home = start(UserDashboardActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchActivity search = next(home, SearchActivity.class);
        EditText field = search.findViewById(R.id.search_text);
        field.setText(text);
        // The IME action runs the search at once; callers wait for the results themselves.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void favouritesListLikedContentAndOpenIt() throws Exception {
        setPaid(FAN, "1");
        // The fan follows only celebrity "1"; the singleton map is copied into a HashMap so that
        // it can be changed later.
        sBackend.state().follows.put(FAN, new HashMap<>(Collections.singletonMap("1", 1L)));
        // Clears every like by the fan, so content "203" is the only favourite.
        for (BackendState.Content content : sBackend.state().contents.values()) {
            content.likes.remove(FAN);
        }
        sBackend.state().contents.get("203").likes.add(FAN);
        final UserDashboardActivity home = start(UserDashboardActivity.class);
        // Waits until the home has stored celebrity "1"'s subscription state under key "1" before
        // favourites opens.
        waitUntil("the subscription states", () -> "1".equals(AppPreference.getInstance(mApp).getString("1")));
        home.findViewById(R.id.tv_favourites).performClick();
        final MyFavouritesActivity favourites = next(home, MyFavouritesActivity.class);
        waitUntil("the liked photo", () -> texts(favourites).contains("Before the show"));
        tap(viewWithText(favourites.getWindow().getDecorView(), "Before the show"));
        PhotoDetailActivity photo = next(favourites, PhotoDetailActivity.class);
        waitUntil("the photo", () -> texts(photo).contains("Backstage"));
        final TextView like = (TextView) photo.findViewById(R.id.like_view);
        // Waits until the like icon is set, so the click below toggles a known like state.
        waitUntil("the like state", () -> like.getCompoundDrawables()[0] != null);
        // unliked there, it leaves the favourites on return
        like.performClick();
        waitUntil("the unlike", () -> !sBackend.state().contents.get("203").likes.contains(FAN));
        photo.onBackPressed();
        // Hands the photo screen's result back to the favourites list, which then drops the
        // unliked item.
        shadowOf(favourites).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        waitUntil("the unliked photo to leave the list",
                () -> ((RecyclerView) favourites.findViewById(R.id.category_videos)).getAdapter().getItemCount() == 0);
        assertTrue(texts(favourites).contains(mApp.getString(R.string.no_likes_content_available)));
    }

    @Test
    public void favouriteOfAnUnfollowedCelebrityAsksToFollowFirst() throws Exception {
        setPaid(FAN, "1");
        // Content "201" is liked, and the fan's follows are not set here.
        sBackend.state().contents.get("201").likes.add(FAN);
        final UserDashboardActivity home = start(UserDashboardActivity.class);
        waitUntil("the subscription states", () -> "1".equals(AppPreference.getInstance(mApp).getString("1")));
        home.findViewById(R.id.tv_favourites).performClick();
        final MyFavouritesActivity favourites = next(home, MyFavouritesActivity.class);
        waitUntil("the liked photo", () -> texts(favourites).contains("Hello fans!"));
        tap(viewWithText(favourites.getWindow().getDecorView(), "Hello fans!"));
        waitUntil("the follow prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // While the follow prompt shows, no screen is started.
        assertNull(shadowOf(favourites).getNextStartedActivity());
    }

    @Test
    public void notificationsTabListsTheFansNotifications() throws Exception {
        // A notification of type "1" addressed to the fan.
        BackendState.Notification n = new BackendState.Notification();
        n.userId = FAN;
        n.type = "1";
        n.info = "Aye Chan added \"Backstage\"";
        sBackend.state().notifications.add(n);
        UserDashboardActivity home = start(UserDashboardActivity.class);
        // Bottom tab index 4 holds the notifications list.
        final View tab = bottomTab(home, 4);
        waitUntil("the notification", () -> texts(tab).contains("Aye Chan added \"Backstage\""));
    }

    @Test
    public void tokenIsRegisteredWithTheBackend() throws Exception {
        // the system installs the SDK's start-up provider as the app starts
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Starting the provider must start a service whose intent resolves to
        // FCMInitializationService.
        Intent tokenEvent = shadowOf(mApp).getNextStartedService();
        assertNotNull("the token event at app start", tokenEvent);
        assertEquals(FCMInitializationService.class.getName(),
                mApp.getPackageManager().resolveService(tokenEvent, 0).serviceInfo.name);
        // Runs the service on the same intent; it stores the device token in the preferences.
        Robolectric.buildService(FCMInitializationService.class, tokenEvent).create().startCommand(0, 1);
        final String token = AppPreference.getInstance(mApp).getString("deviceToken");
        assertFalse(token.isEmpty());
        // Polls the backend until a device with this token is registered.
        waitUntil("the device registration", () -> {
            for (Map<String, String> device : sBackend.state().devices.values())
                if (token.equals(device.get("device_token"))) return true;
            return false;
        });
    }

    @Test
    public void contentPushOpensThePhotoAndCategoryPushTheCelebrity() throws Exception {
        setPaid(FAN, "1");
        // The notification must open the fan home, which goes on to the photo screen for content
        // "203".
        Intent open = push("{\"hd\":\"5\",\"ms\":\"New photo\",\"hd_t\":\"Aye Chan\",\"ct\":\"1\",\"co\":\"203\",\"ci\":\"1\",\"cn\":\"Aye Chan\"}");
        assertEquals(UserDashboardActivity.class.getName(), open.getComponent().getClassName());
        UserDashboardActivity home = start(UserDashboardActivity.class, open);
        final PhotoDetailActivity photo = next(home, PhotoDetailActivity.class);
        waitUntil("the pushed photo", () -> texts(photo).contains("Backstage"));

        // A payload with "ca" instead of "ct" and "co" opens the page of celebrity "1".
        Intent category = push("{\"hd\":\"6\",\"ms\":\"New album\",\"hd_t\":\"Aye Chan\",\"ca\":\"2\",\"ci\":\"1\",\"cn\":\"Aye Chan\"}");
        UserDashboardActivity home2 = start(UserDashboardActivity.class, category);
        CelebDashboardActivity page = next(home2, CelebDashboardActivity.class);
        assertEquals("1", page.getIntent().getStringExtra("celebId"));
    }

    @Test
    public void videoAndBlogPushesOpenTheirDetailScreens() throws Exception {
        setPaid(FAN, "1");
        // Payloads that differ only in "ct" and "co" lead to the video detail for "204" and the
        // blog screen for "205".
        UserDashboardActivity home = start(UserDashboardActivity.class,
                push("{\"hd\":\"5\",\"ms\":\"New video\",\"ct\":\"2\",\"co\":\"204\",\"ci\":\"1\",\"cn\":\"Aye Chan\"}"));
        final VideoDetailActivity video = next(home, VideoDetailActivity.class);
        waitUntil("the pushed video", () -> texts(video).contains("Rainy Day music video"));

        UserDashboardActivity home2 = start(UserDashboardActivity.class,
                push("{\"hd\":\"5\",\"ms\":\"New blog\",\"ct\":\"3\",\"co\":\"205\",\"ci\":\"1\",\"cn\":\"Aye Chan\"}"));
        final BlogActivity blog = next(home2, BlogActivity.class);
        waitUntil("the pushed blog", () -> texts(blog).contains("My tour diary"));
    }

    @Test
    public void liveStreamPushOpensThePlayer() throws Exception {
        BackendState.Stream stream = new BackendState.Stream();
        stream.eventId = "900";
        stream.streamId = "s900";
        stream.celebId = "1";
        stream.title = "Evening songs";
        // Keyed by event id "900", the value the payload's "ei" carries.
        sBackend.state().streams.put(stream.eventId, stream);
        Intent tap = push("{\"hd\":\"1\",\"ms\":\"Aye Chan is live\",\"hd_t\":\"Live\",\"ei\":\"900\",\"ci\":\"1\",\"cn\":\"Aye Chan\"}");
        // This notification targets NotificationReceiver, not an activity, so the test calls
        // onReceive directly as the system would deliver the broadcast.
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        new NotificationReceiver().onReceive(mApp, tap);
        final Intent[] player = new Intent[1];
        // The array lets the lambda keep the started intent for the checks below.
        waitUntil("the player", () -> (player[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(PlayerActivity.class.getName(), player[0].getComponent().getClassName());
        // The player URL must end with the stream's id.
        assertTrue(player[0].getStringExtra("play_url").endsWith("live/s900"));
        // Removes the stream so later tests see only the seeded ones.
        sBackend.state().streams.remove(stream.eventId);
    }

    @Test
    public void pushToASignedOutDeviceOpensTheStart() throws Exception {
        // Signed out, the same kind of payload opens the splash instead of the fan home.
        AppPreference.getInstance(mApp).putBoolean("isLoggedIn", false);
        Intent open = push("{\"hd\":\"5\",\"ms\":\"New photo\",\"hd_t\":\"Aye Chan\",\"ct\":\"1\",\"co\":\"203\",\"ci\":\"1\"}");
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    /** Hands the message to the app's messaging service; returns what its notification opens. */
    private Intent push(String message) {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears old notifications so the count below covers only this message.
        manager.cancelAll();
        FCMCallbackService service = Robolectric.buildService(FCMCallbackService.class).create().get();
        // The payload travels as a one-entry data map under the key "message".
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted for the message.
        assertEquals(1, shown.size());
        PendingIntent intent = shown.get(0).contentIntent;
        // The Robolectric shadow returns the intent saved in the notification's PendingIntent.
        return shadowOf(intent).getSavedIntent();
    }
}
