/*
 * Robolectric tests of live streaming, run against the shared backend state and a local XMPP chat
 * server started once for the whole class. A celebrity goes live through the dashboard's event
 * dialog. A fan reaches PlayerActivity either from the LIVE badge in the celebrity list or from a
 * push that FCMCallbackService turns into a notification, which the test then taps. A second,
 * plain Smack client joins the stream's multi-user chat room: it talks to the app through
 * sendAsOther and announceJoin, and what the app sends arrives in the queue join() returns. Before
 * each test every stream is given an end time and watched time is cleared; after each, the second
 * client is disconnected.
 */
package com.elteren.celeclubs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.VideoView;

import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.NewSubscriptionActivity;
import com.elteren.celeclubs.activities.PlayerActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.StreamingActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.gcm.FCMCallbackService;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.RoosterMucConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.messaging.RemoteMessage;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live streams: a celebrity goes live, a fan watches, and the stream's chat on Prosody. */
public class LiveStreamJobsTest extends AppTestBase {

    /** The chat passwords the app passes: fans from the celebrity list; celebrities, and fans from the push. */
    static final String FAN_PASSWORD = "YOUR_XMPP_PASSWORD";
    /**
     * The password under which celebrity "1" is registered on the chat server.
     */
    static final String CELEB_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

    /**
     * The chat server, shared by every test in the class: created and started in startChatServer,
     * stopped in stopChatServer.
     */
    static Prosody sProsody;
    /**
     * The second client's connection, set by join(). Each test joins at most once, so leaveChat
     * disconnects the only one.
     */
    private XMPPTCPConnection mOther;

    @BeforeClass
    public static void startChatServer() throws Exception {
        // Users "1" and "100" are registered before the server starts. The backend is then given
        // the chat port, the host address and the service domain it passes on to the app.
        sProsody = new Prosody();
        sProsody.register("1", CELEB_PASSWORD);
        sProsody.register("100", FAN_PASSWORD);
        sProsody.start();
        sBackend.setChatPort(sProsody.port);
        sBackend.state().chatDomain = "127.0.0.1";
        sBackend.state().chatServiceName = Prosody.DOMAIN;
    }

    @AfterClass
    public static void stopChatServer() throws Exception {
        sProsody.stop();
    }

    /** Each test starts with no stream live and nothing watched. */
    @Before
    public void noStreamYet() {
        // A stream whose ended is 0 counts as live, as liveStream shows. Giving each such stream
        // the current time means earlier tests' streams no longer look live, while streams that
        // already ended keep their own time.
        for (BackendState.Stream s : sBackend.state().streams.values()) {
            s.ended = s.ended == 0 ? System.currentTimeMillis() : s.ended;
        }
        sBackend.state().watched.clear();
        // Resetting the state to DISCONNECTED makes waitForChat wait for this test's own join
        // rather than one left over from an earlier test.
        AppController.getInstance().setsConnectionState(RoosterMucConnection.ConnectionState.DISCONNECTED);
    }

    @After
    public void leaveChat() {
        // mOther stays null in tests that never call join().
        if (mOther != null) {
            mOther.disconnect();
        }
    }

    @Test
    public void celebrityGoesLiveChatsWithFansAndEndsStream() throws Exception {
        signIn("1");
        // Signed in as celebrity "1", the splash screen routes to CelebDashboardActivity.
        CelebDashboardActivity home = next(start(SplashActivity.class), CelebDashboardActivity.class);
        Dialog details = openGoLive(home);
        ((EditText) details.findViewById(R.id.event_name)).setText("Evening talk");
        // Broadcasting starts StreamingActivity, creates a backend stream titled with the typed
        // event name, and stores wasStreaming as true.
        details.findViewById(R.id.tv_broadcast).performClick();
        final StreamingActivity live = next(home, StreamingActivity.class);
        BackendState.Stream stream = liveStream("1");
        assertEquals("Evening talk", stream.title);
        assertTrue(AppPreference.getInstance(mApp).getBoolean("wasStreaming", false));
        waitForChat();
        assertTrue(texts(live).contains("LIVE"));

        // The fan joins the room named by the streamId; the returned queue collects the room's
        // messages from everyone else.
        BlockingQueue<Message> fanInbox = join("100", FAN_PASSWORD, stream.streamId);
        // One join notice with the name and task properties is expected to raise the viewer count
        // to 1.
        announceJoin("Fan One");
        waitUntil("the fan among the viewers", () -> texts(live).contains(mApp.getString(R.string.stream_viewers_text, 1)));
        sendAsOther("Hello from a fan");
        waitUntil("the fan's message", () -> texts(live).contains("Hello from a fan"));
        ((EditText) live.findViewById(R.id.et_message)).setText("Thanks for coming");
        live.findViewById(R.id.tv_send).performClick();
        assertEquals("Thanks for coming", nextBody(fanInbox));

        live.findViewById(R.id.tv_end_stream).performClick();
        // Ending the stream asks for confirmation in an alert. After the positive button, the
        // backend stream has an end time and wasStreaming reads false. The default of true in that
        // read means false must actually have been stored, not merely left unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the stream to end", live::isFinishing);
        assertNotEquals(0, stream.ended);
        assertFalse(AppPreference.getInstance(mApp).getBoolean("wasStreaming", true));
    }

    @Test
    public void fanWatchesLiveStreamFromCelebrityListChatsAndLeaves() throws Exception {
        // The stream exists only in the backend. Celebrity "1" is already in its room through the
        // second client before the fan opens the player.
        BackendState.Stream stream = goLiveInBackend("1");
        BlockingQueue<Message> celebInbox = join("1", CELEB_PASSWORD, stream.streamId);
        signIn("100");
        final PlayerActivity player = openFromLiveBadge();
        assertTrue(texts(player).contains(sBackend.state().users.get("1").firstName));
        // The video URI is the backend base URL followed by live/ and the streamId: a streamId of
        // stream42 gives …/live/stream42.
        assertEquals(sBackend.getBaseUrl() + "live/" + stream.streamId,
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        waitForChat();
        assertTrue(player.findViewById(R.id.tv_timer).getVisibility() == View.VISIBLE);

        sendAsOther("Welcome, fans");
        waitUntil("the celebrity's message", () -> texts(player).contains("Welcome, fans"));
        ((EditText) player.findViewById(R.id.et_message)).setText("Hi!");
        player.findViewById(R.id.tv_send).performClick();
        assertEquals("Hi!", nextBody(celebInbox));

        // Closing the player reports the time watched. The backend's watched map gains an entry
        // for fan "100", keyed by the stream's eventId.
        player.findViewById(R.id.tv_close).performClick();
        waitUntil("the watched time to be counted", () -> sBackend.state().watched.containsKey("100")
                && sBackend.state().watched.get("100").containsKey(stream.eventId));
        assertTrue(player.isFinishing());
    }

    @Test
    public void fanWatchesLiveStreamFromJoinStreamPushAndLandsOnHome() throws Exception {
        BackendState.Stream stream = goLiveInBackend("1");
        signIn("100");
        PlayerActivity player = openFromPush(stream);
        assertTrue(texts(player).contains("Ana"));
        waitForChat();
        player.findViewById(R.id.tv_close).performClick();
        // Closing a player opened from the push is expected to start UserDashboardActivity.
        started(UserDashboardActivity.class);
    }

    @Test
    public void goLiveNeedsCameraAndMicrophoneAndATitle() throws Exception {
        signIn("2");
        CelebDashboardActivity home = next(start(SplashActivity.class), CelebDashboardActivity.class);
        // Permissions are denied on the shadow application, and the denial result is handed to the
        // activity by hand, because Robolectric shows no permission dialog. Tab 3 is the Go live
        // tab.
        shadowOf(mApp).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        settle(300);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(mApp.getString(R.string.permission_denied_text), ShadowToast.getTextOfLatestToast());
        // No dialog that was shown may contain tv_broadcast, meaning the event dialog never opened
        // after the denial.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.tv_broadcast));
        }

        // With permissions granted the dialog opens. A whitespace-only title is refused with a
        // toast, the dialog stays up, no stream of celebrity "2" is created, and wasStreaming
        // stays false.
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Dialog details = openGoLive(home);
        ((EditText) details.findViewById(R.id.event_name)).setText("   ");
        details.findViewById(R.id.tv_broadcast).performClick();
        assertEquals(mApp.getString(R.string.event_title_error), ShadowToast.getTextOfLatestToast());
        settle(300);
        assertTrue(details.isShowing());
        assertTrue(sBackend.state().streams.values().stream().noneMatch(s -> s.celebId.equals("2")));
        assertFalse(AppPreference.getInstance(mApp).getBoolean("wasStreaming", false));
    }

    @Test
    public void blankChatMessageIsNotSent() throws Exception {
        BackendState.Stream stream = goLiveInBackend("1");
        BlockingQueue<Message> celebInbox = join("1", CELEB_PASSWORD, stream.streamId);
        signIn("100");
        PlayerActivity player = openFromPush(stream);
        waitForChat();
        RecyclerView messages = (RecyclerView) player.findViewById(R.id.rv_messages);
        // The message list's size is compared to show the blank send added nothing. The later "ok"
        // must be the first body in the celebrity's inbox, which also shows the blank text never
        // went out.
        int shown = messages.getAdapter().getItemCount();
        ((EditText) player.findViewById(R.id.et_message)).setText("   ");
        player.findViewById(R.id.tv_send).performClick();
        assertEquals(shown, messages.getAdapter().getItemCount());
        ((EditText) player.findViewById(R.id.et_message)).setText("ok");
        player.findViewById(R.id.tv_send).performClick();
        assertEquals("ok", nextBody(celebInbox));
    }

    @Test
    public void unpaidGiftIsRefusedAndNotAnnounced() throws Exception {
        BackendState.Stream stream = goLiveInBackend("1");
        BlockingQueue<Message> celebInbox = join("1", CELEB_PASSWORD, stream.streamId);
        signIn("100");
        final PlayerActivity player = openFromPush(stream);
        waitForChat();
        // The gift list is opened, and the first row's gift_linear is selected before its
        // tv_send_gift is pressed.
        player.findViewById(R.id.tv_gift).performClick();
        final RecyclerView gifts = (RecyclerView) player.findViewById(R.id.rv_gifts);
        waitUntil("the gifts", () -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).findViewById(R.id.gift_linear).performClick();
        // The payment count is taken before sending so the wait can spot the new record. The last
        // record must belong to fan "100" and carry the name of the first gift in the backend's
        // gifts map.
        final int paymentsBefore = sBackend.state().payments.size();
        gifts.getChildAt(0).findViewById(R.id.tv_send_gift).performClick();
        waitUntil("the refusal", () -> sBackend.state().payments.size() > paymentsBefore);
        settle(300);
        BackendState.Payment payment = sBackend.state().payments.get(sBackend.state().payments.size() - 1);
        assertEquals("100", payment.userId);
        assertEquals(sBackend.state().gifts.values().iterator().next().name, payment.name);
        ((EditText) player.findViewById(R.id.et_message)).setText("after the gift");
        player.findViewById(R.id.tv_send).performClick();
        assertEquals("after the gift", nextBody(celebInbox));
    }

    @Test
    public void fanWhoseFreeTimeIsUsedUpCannotOpenTheStream() throws Exception {
        BackendState.Stream stream = goLiveInBackend("1");
        // 120 watched seconds are expected to use up the free time: the push tap only shows a
        // toast mentioning free time and starts nothing.
        watched("100", stream.eventId, 120);
        signIn("100");
        tapPush(stream);
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("free time"));
        settle(300);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void freeTimeRunningOutOffersLiveEventPackAndLeavesWithoutIt() throws Exception {
        BackendState.Stream stream = goLiveInBackend("1");
        // 118 watched seconds are expected to leave a little free time, so the player soon offers
        // NewSubscriptionActivity with packType "5" and the stream's eventId as contentId.
        watched("100", stream.eventId, 118);
        signIn("100");
        final PlayerActivity player = openFromPush(stream);
        final Intent[] offer = new Intent[1];
        waitUntil("the live event pack offer", () -> (offer[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(NewSubscriptionActivity.class.getName(), offer[0].getComponent().getClassName());
        assertEquals("5", offer[0].getStringExtra("packType"));
        assertEquals(stream.eventId, offer[0].getStringExtra("contentId"));
        // Cancelling the offer is returned as the activity result, after which the player is
        // expected to be finishing.
        shadowOf(player).receiveResult(offer[0], Activity.RESULT_CANCELED, null);
        assertTrue(player.isFinishing());
    }

    // ---- helpers ----

    /** Taps the dashboard's Go live tab and returns the event dialog it opens. */
    private Dialog openGoLive(CelebDashboardActivity home) throws Exception {
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(3).performClick();
        // The wait needs the latest dialog to be showing and to contain tv_broadcast, which tells
        // the event dialog apart from other dialogs.
        waitUntil("the event dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_broadcast) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A "join stream" push for the stream, its notification tapped: the player it opens. */
    private PlayerActivity openFromPush(BackendState.Stream stream) throws Exception {
        tapPush(stream);
        // The player is started from the intent the notification tap issued, because Robolectric
        // only records the start.
        return start(PlayerActivity.class, started(PlayerActivity.class));
    }

    private void tapPush(BackendState.Stream stream) throws Exception {
        FCMCallbackService service = Robolectric.setupService(FCMCallbackService.class);
        // The stream's eventId and celebId are spliced into the JSON payload sent under the
        // "message" key.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message",
                "{\"hd\":\"1\",\"ms\":\"Ana is live\",\"hd_t\":\"Live now\",\"ei\":\"" + stream.eventId
                        + "\",\"ci\":\"" + stream.celebId + "\",\"cn\":\"Ana\"}")));
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; sending its content intent acts as the user's tap.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
    }

    private PlayerActivity openFromLiveBadge() throws Exception {
        return next(tapLiveBadge(), PlayerActivity.class);
    }

    /** The fan's home, the celebrities tab, a tap on the LIVE badge of the (followed) celebrity "1". */
    private UserDashboardActivity tapLiveBadge() throws Exception {
        // The celebrity list is marked as shown and fan "100" follows celebrity "1", so the LIVE
        // badge appears on that celebrity's row in bottom tab 1.
        sBackend.state().users.get("100").celebListShown = true;
        HashMap<String, Long> followed = new HashMap<>();
        followed.put("1", System.currentTimeMillis());
        sBackend.state().follows.put("100", followed);
        UserDashboardActivity home = next(start(SplashActivity.class), UserDashboardActivity.class);
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        final View[] badge = new View[1];
        // The badge is captured into the array inside the lambda so it can be clicked once the
        // wait ends.
        waitUntil("the LIVE badge", () -> (badge[0] = home.findViewById(R.id.tv_live)) != null
                && badge[0].getVisibility() == View.VISIBLE);
        badge[0].performClick();
        return home;
    }

    private static void watched(String userId, String eventId, int seconds) {
        // Replaces the user's whole watched map with this single event and its seconds.
        HashMap<String, Integer> mine = new HashMap<>();
        mine.put(eventId, seconds);
        sBackend.state().watched.put(userId, mine);
    }

    /** Waits for the app to start the screen (from any context) and returns its intent. */
    private Intent started(Class<?> type) throws Exception {
        final Intent[] intent = new Intent[1];
        // shadowOf(mApp) sees starts from any context, including the notification's intent and the
        // player's close. The class check fails the test if some other screen was started first.
        waitUntil(type.getSimpleName() + " to start", () -> (intent[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private BackendState.Stream goLiveInBackend(String celebId) {
        BackendState.Stream s = new BackendState.Stream();
        // streamId and token are built from a fresh id: an id of 42 gives stream42 and token42.
        s.eventId = sBackend.state().nextId();
        s.streamId = "stream" + s.eventId;
        s.token = "token" + s.eventId;
        s.celebId = celebId;
        s.title = "Morning show";
        sBackend.state().streams.put(s.eventId, s);
        return s;
    }

    private static BackendState.Stream liveStream(String celebId) {
        for (BackendState.Stream s : sBackend.state().streams.values()) {
            // The first stream of the celebrity with no end time is taken as live. noStreamYet
            // ended every earlier stream, so this is the one the current test created.
            if (s.celebId.equals(celebId) && s.ended == 0) {
                return s;
            }
        }
        throw new AssertionError("no live stream of " + celebId);
    }

    private void waitForChat() throws Exception {
        // JOINED is the app's own chat state on AppController, which the app reaches once it is in
        // the stream's room.
        waitUntil("the chat room", () -> AppController.getInstance().getState() == RoosterMucConnection.ConnectionState.JOINED);
    }

    /** Someone else in the stream's room, with a plain XMPP client; returns what the room sends them. */
    private BlockingQueue<Message> join(String user, String password, String room) throws Exception {
        // The user is registered again, and the client then connects over loopback to the server's
        // port with security disabled and the fixed domain.
        sProsody.register(user, password);
        mOther = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(Prosody.DOMAIN).setHostAddress(InetAddress.getLoopbackAddress()).setPort(sProsody.port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user, password).build());
        mOther.connect().login();
        // The room's address is the streamId under the server domain's conference subdomain.
        MultiUserChat chat = MultiUserChatManager.getInstanceFor(mOther)
                .getMultiUserChat(JidCreate.entityBareFrom(room + "@conference." + Prosody.DOMAIN));
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // The room echoes a user's own messages back to that user. Messages whose sender nickname
        // matches this user are therefore dropped, and only messages with a body are kept.
        chat.addMessageListener(m -> {
            if (m.getBody() != null && !user.equals(m.getFrom().getResourceOrEmpty().toString())) {
                inbox.add(m);
            }
        });
        // The listener is added before joining so nothing sent after the join is lost. The
        // nickname is the user id, which the filter above relies on.
        chat.join(Resourcepart.from(user));
        return inbox;
    }

    /** A join notice as the app's chat sends one: the sender's name and task "connection" as properties. */
    private void announceJoin(String name) throws Exception {
        MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(mOther);
        // The room is the first one this client has joined, the one join() entered.
        MultiUserChat chat = manager.getMultiUserChat(manager.getJoinedRooms().iterator().next());
        Message notice = chat.createMessage();
        notice.setBody(name + " joined");
        JivePropertiesManager.addProperty(notice, "name", name);
        JivePropertiesManager.addProperty(notice, "task", "connection");
        chat.sendMessage(notice);
    }

    private void sendAsOther(String text) throws Exception {
        MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(mOther);
        manager.getMultiUserChat(manager.getJoinedRooms().iterator().next()).sendMessage(text);
    }

    /** The next message body, skipping join and leave notices. */
    private static String nextBody(BlockingQueue<Message> inbox) throws Exception {
        Message m;
        do {
            // Each poll waits up to five seconds. Notices ending in " joined" or " left" are
            // skipped, so a run of them can stretch the total wait past five seconds.
            m = inbox.poll(5, TimeUnit.SECONDS);
            assertNotNull("no message arrived", m);
        } while (m.getBody().endsWith(" joined") || m.getBody().endsWith(" left"));
        return m.getBody();
    }
}
