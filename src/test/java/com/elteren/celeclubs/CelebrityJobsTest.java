/*
 * Drives the celebrity's screens end to end under Robolectric against a backend restarted from its
 * seed before each test, then checks both what the screens show and what the backend state holds.
 * Nothing is started by the system here: a click leaves an intent on the shadow activity, next or
 * startForResult polls for it and launches the target, and returnResult hands the finished
 * screen's result code and data back to the screen that started it. An upload leaves the preview
 * as a service intent, which runUploadService runs by hand. Gallery and crop answers use generated
 * PNG and MP4 files, and the geocoder shadow gives every point the address a test sets.
 */
package com.elteren.celeclubs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TimePicker;
import android.widget.VideoView;

import com.elteren.celeclubs.activities.BlogActivity;
import com.elteren.celeclubs.activities.CelebBlogActivity;
import com.elteren.celeclubs.activities.CelebDashboardActivity;
import com.elteren.celeclubs.activities.CelebNotificationActivity;
import com.elteren.celeclubs.activities.CelebPhotoAlbumActivity;
import com.elteren.celeclubs.activities.CelebPhotoDetailActivity;
import com.elteren.celeclubs.activities.CelebStatsActivity;
import com.elteren.celeclubs.activities.CelebVideoAlbumActivity;
import com.elteren.celeclubs.activities.CelebVideoDetailActivity;
import com.elteren.celeclubs.activities.CreateEventActivity;
import com.elteren.celeclubs.activities.EventActivity;
import com.elteren.celeclubs.activities.LocationPickActivity;
import com.elteren.celeclubs.activities.PhotoDetailActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UploadPreviewActivity;
import com.elteren.celeclubs.activities.VideoDetailActivity;
import com.elteren.celeclubs.backend.Backend;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.prefrences.PrefConstants;
import com.elteren.celeclubs.services.UploadService;
import com.elteren.celeclubs.widgets.Cropper.CropImageActivity;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Celebrity jobs: home, albums, uploads, events, blogs, videos, stats, notifications. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CelebrityJobsTest.GeocoderShadow.class)
public class CelebrityJobsTest extends AppTestBase {

    /** Each test starts from the seed: the jobs here delete and add albums, photos, blogs and events. */
    @Before
    public void freshBackend() throws Exception {
        // JUnit runs the superclass @Before first, so mApp is already set and sBackend points at
        // the class-wide backend; that one is stopped and the static field is replaced, so the
        // @AfterClass stop in the base class stops this newest instance.
        sBackend.stop();
        sBackend = new Backend(0);
        sBackend.start();
        // The new backend may have a different base URL, so the preference that pointAppAtBackend
        // wrote for the old one is written again; without this the app would keep calling the
        // stopped server.
        AppPreference.getInstance(mApp).putString(PrefConstants.PREF_TEST_BASE_URL, sBackend.getBaseUrl());
    }

    @Test
    public void celebrityHomeShowsOwnTimelineWithCelebrityTabsAndDrawer() throws Exception {
        // Signing in before the splash screen makes it route straight to the celebrity dashboard,
        // which next waits for.
        signIn("1");
        final CelebDashboardActivity home = next(start(SplashActivity.class), CelebDashboardActivity.class);
        waitUntil("the timeline", () -> texts(home).contains("Exclusive"));
        String shown = texts(home);
        assertTrue(shown.contains("Aye"));
        assertTrue(shown.contains("My new single"));
        // The celebrity dashboard is expected to carry six bottom tabs; tab indexes used below (1
        // photos, 2 videos, 4 blogs, 5 events) rely on this order.
        assertEquals(6, tabs(home).getTabCount());
        // Stats is offered to the celebrity while purchases stay hidden, and clicking stats must
        // start CelebStatsActivity.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_stats).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_purchases).getVisibility());
        home.findViewById(R.id.tv_stats).performClick();
        next(home, CelebStatsActivity.class);
    }

    @Test
    public void celebrityCreatesPhotoAlbumFromGalleryPictureAndDeletesIt() throws Exception {
        signIn("1");
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        final RecyclerView albums = openTab(home, 1, R.string.photos_text);
        // With three items in the seeded list, position 2 is the last one, whose expand layout
        // opens the picture dialog that pickAndCrop answers.
        waitUntil("the albums", () -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 3);
        item(albums, 2).findViewById(R.id.relative_expand_layout).performClick();

        UploadPreviewActivity preview = pickAndCrop(home);
        setText(preview, R.id.album_title, "Holiday");
        setText(preview, R.id.image_title, "Beach");
        setText(preview, R.id.desc, "Sunset at the beach");
        preview.findViewById(R.id.send_btn).performClick();
        // The send click only queues a service intent; the upload runs when runUploadService
        // builds and starts UploadService.
        runUploadService();

        waitUntil("the new album in the list", () -> texts(albums).contains("Holiday"));
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must carry the completed text, showing the service
        // finished the upload rather than failing it.
        assertEquals(mApp.getString(R.string.uploading_completed),
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        BackendState.Album album = album("1", "Holiday");
        BackendState.Content photo = onlyContentOf(album.id);
        assertEquals("Beach", photo.title);
        assertEquals("Sunset at the beach", photo.description);
        // The first six characters of the stored image path are dropped to name the file under
        // mediaDir, and a non-empty file proves the bytes reached the backend.
        assertTrue(new File(sBackend.state().mediaDir, photo.image.substring(6)).length() > 0);

        // a subscribed fan sees the new photo on the celebrity's page
        signIn("100");
        // The fan is marked paid in the backend directly, then opens the celebrity page through
        // the celebId extra; signing back in as "1" afterwards makes the later delete requests
        // from the still-open home act as the celebrity.
        setPaid("100", "1");
        final CelebDashboardActivity fanView = start(CelebDashboardActivity.class,
                new Intent(mApp, CelebDashboardActivity.class).putExtra("celebId", "1"));
        waitUntil("the new photo on the fan's view", () -> texts(fanView).contains("Sunset at the beach"));
        signIn("1");

        // select the new album by a long press, delete it after the confirmation
        int position = albums.getAdapter().getItemCount() - 2;
        item(albums, position).findViewById(R.id.iv_album).performLongClick();
        home.findViewById(R.id.delete_btn).performClick();
        // The message is read before OK is pressed; one album with one photo yields the counts 1
        // and 1.
        assertEquals("Deleting 1 album(s) will also delete 1 photo(s). Continue?", confirmDeletion());
        waitUntil("the album gone", () -> !texts(albums).contains("Holiday"));
        assertFalse(sBackend.state().albums.containsKey(album.id));

        // a second deletion counts its own photos only
        item(albums, positionOf(albums, "Concert tour")).findViewById(R.id.iv_album).performLongClick();
        home.findViewById(R.id.delete_btn).performClick();
        // Concert tour holds two photos, so the message must say 2, not 3: the count from the
        // first deletion must not carry over.
        assertEquals("Deleting 1 album(s) will also delete 2 photo(s). Continue?", confirmDeletion());
        waitUntil("the second album gone", () -> !texts(albums).contains("Concert tour"));
        assertFalse(sBackend.state().contents.containsKey("203"));
    }

    @Test
    public void albumNeedsAlbumTitleAndTitleBeforeTheUploadStarts() throws Exception {
        signIn("1");
        Intent intent = new Intent(mApp, UploadPreviewActivity.class).putExtra("filePath", picture().getPath())
                .putExtra("contentType", "1").putExtra("isAlbum", true).putExtra("orientation", "0");
        // The preview is started directly with the extras an album upload would pass, skipping the
        // dashboard, gallery and crop.
        UploadPreviewActivity preview = start(UploadPreviewActivity.class, intent);
        setText(preview, R.id.image_title, "Beach");
        preview.findViewById(R.id.send_btn).performClick();
        assertEquals(preview.getString(R.string.album_title_blank_msg), ShadowToast.getTextOfLatestToast());
        setText(preview, R.id.album_title, "Holiday");
        // A title of two spaces counts as blank, so the preview must refuse it like an empty one.
        setText(preview, R.id.image_title, "  ");
        preview.findViewById(R.id.send_btn).performClick();
        assertEquals(preview.getString(R.string.title_blank_msg), ShadowToast.getTextOfLatestToast());
        // After both refusals the button stays usable, the screen stays open and no upload service
        // was started.
        assertTrue(preview.findViewById(R.id.send_btn).isEnabled());
        assertFalse(preview.isFinishing());
        assertEquals(null, shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void uploadTheServerRefusesEndsInFailedNotification() throws Exception {
        signIn("1");
        Intent intent = new Intent(mApp, UploadPreviewActivity.class).putExtra("filePath", picture().getPath())
                .putExtra("contentType", "1").putExtra("isAlbum", false).putExtra("categoryId", "104")
                .putExtra("orientation", "0");
        UploadPreviewActivity preview = start(UploadPreviewActivity.class, intent);
        setText(preview, R.id.image_title, "Not mine");
        preview.findViewById(R.id.send_btn).performClick();
        runUploadService();
        final NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        final String failed = mApp.getString(R.string.uploading_failed);
        // The notification list is polled because the service's request answers on a network
        // thread; exactly one notification, carrying the failed text, is expected.
        waitUntil("the failed upload's notification", () -> shadowOf(notifications).getAllNotifications().size() == 1
                && failed.equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        // Album 104 must still hold a single content, so the refused upload stored nothing there.
        assertEquals(1, sBackend.state().contents.values().stream().filter(c -> "104".equals(c.albumId)).count());
    }

    @Test
    public void celebrityUploadsPhotoIntoAlbumEditsItsTextsAndDeletesIt() throws Exception {
        signIn("1");
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        RecyclerView albums = openTab(home, 1, R.string.photos_text);
        waitUntil("the albums", () -> texts(albums).contains("Concert tour"));
        // Position 1 opens album 102, which the later albumId check confirms; the detail screen is
        // started from the recorded request.
        item(albums, 1).findViewById(R.id.iv_album).performClick();
        final CelebPhotoDetailActivity detail = startForResult(home, CelebPhotoDetailActivity.class);
        final RecyclerView photos = detail.findViewById(R.id.recycler_view);
        waitUntil("the album's photos", () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);

        detail.findViewById(R.id.tv_upload).performClick();
        UploadPreviewActivity preview = pickAndCrop(detail);
        setText(preview, R.id.image_title, "Encore");
        preview.findViewById(R.id.send_btn).performClick();
        runUploadService();
        waitUntil("the new photo in the album", () -> photos.getAdapter().getItemCount() == 3);
        BackendState.Content encore = null;
        for (BackendState.Content c : sBackend.state().contents.values())
            if ("Encore".equals(c.title)) encore = c;
        assertNotNull(encore);
        assertEquals("102", encore.albumId);

        // open the newest photo, edit its title and description
        item(photos, 0).findViewById(R.id.iv_photo).performClick();
        final PhotoDetailActivity photo = startForResult(detail, PhotoDetailActivity.class);
        waitUntil("the edit entry", () -> photo.findViewById(R.id.llEditMeta).getVisibility() == View.VISIBLE);
        photo.findViewById(R.id.llEditMeta).performClick();
        final UploadPreviewActivity edit = startForResult(photo, UploadPreviewActivity.class);
        assertEquals("Encore", ((EditText) edit.findViewById(R.id.image_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.image_title)).setText("Last song");
        ((EditText) edit.findViewById(R.id.desc)).setText("Thank you Yangon");
        edit.findViewById(R.id.send_btn).performClick();
        // The edit screen finishes only after the save succeeds, so once it is finishing the
        // backend object must already hold the new title and description.
        waitUntil("the edit to be saved", edit::isFinishing);
        assertEquals("Last song", encore.title);
        assertEquals("Thank you Yangon", encore.description);

        // delete it: long press selects, the delete button sends
        final BackendState.Content deleted = encore;
        // A long press selects the photo and the delete button then sends the deletion; the list
        // must shrink back from three to two.
        item(photos, 0).findViewById(R.id.iv_photo).performLongClick();
        detail.findViewById(R.id.delete_btn).performClick();
        waitUntil("the photo to be deleted", () -> photos.getAdapter().getItemCount() == 2);
        assertFalse(sBackend.state().contents.containsKey(deleted.id));
    }

    @Test
    public void celebrityCreatesEventWithVenueAndTimeThenViewsAndDeletesIt() throws Exception {
        signIn("1");
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        Fragment fragment = openTabFragment(home, 5, R.string.events);
        final RecyclerView events = fragment.getView().findViewById(R.id.fragment_events);
        waitUntil("the events", () -> texts(events).contains("Live at the park"));
        fragment.getView().findViewById(R.id.RLcreate).performClick();
        CreateEventActivity create = startForResult(home, CreateEventActivity.class);
        // Remembers the content count so the refused publish attempts can be shown to store
        // nothing.
        int before = sBackend.state().contents.size();

        // nothing typed: the title is asked for first and nothing is sent
        create.findViewById(R.id.btnPublish).performClick();
        // With every field empty, the title error is set on its TextInputLayout first, before any
        // venue or image check.
        assertEquals(create.getString(R.string.event_title_blank_msg),
                String.valueOf(((TextInputLayout) create.findViewById(R.id.TLtitle)).getError()));
        setText(create, R.id.title, "Acoustic night");
        setText(create, R.id.desc, "Unplugged songs");
        setText(create, R.id.detail, "Doors at 7 pm");
        setText(create, R.id.venueInfo, "Seats for 200");
        setText(create, R.id.artist_info, "Aye with guitar");
        setText(create, R.id.ticket_info, "5000 MMK");
        create.findViewById(R.id.btnPublish).performClick();
        // All texts are filled but the venue is missing, so the venue toast comes next.
        assertEquals(create.getString(R.string.add_venue_for_event), ShadowToast.getTextOfLatestToast());

        // the venue: the device's last known fix and its address
        LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(16.78);
        fix.setLongitude(96.17);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The fix at 16.78, 96.17 is the GPS provider's last known location, and every geocoder
        // lookup answers with this address.
        GeocoderShadow.sAddress = "Inya Lake Hotel, Yangon";
        create.findViewById(R.id.venue).performClick();
        // The venue click starts LocationPickActivity for a result; it is launched by hand from
        // that recorded intent.
        ShadowActivity.IntentForResult pickRequest = shadowOf(create).getNextStartedActivityForResult();
        final LocationPickActivity pick = start(LocationPickActivity.class, pickRequest.intent);
        waitUntil("the address of the fix", () -> texts(pick).contains("Inya Lake Hotel"));
        pick.findViewById(R.id.tv_done).performClick();
        // Passes the pick screen's result back to the event screen, which must put the address
        // into the venue field.
        returnResult(create, pickRequest, pick);
        assertEquals("Inya Lake Hotel, Yangon", ((EditText) create.findViewById(R.id.venue)).getText().toString());

        // the date and time: 15 January 2030, 19:30
        create.findViewById(R.id.date_time).performClick();
        Dialog dateTime = ShadowDialog.getLatestDialog();
        ((DatePicker) dateTime.findViewById(R.id.datePicker)).updateDate(2030, 0, 15);
        dateTime.findViewById(R.id.next).performClick();
        TimePicker time = dateTime.findViewById(R.id.time_picker);
        time.setHour(19);
        time.setMinute(30);
        dateTime.findViewById(R.id.finish).performClick();
        create.findViewById(R.id.btnPublish).performClick();
        // Venue and time are set but no cover, so the image toast shows and the content count is
        // still the one remembered above.
        assertEquals(create.getString(R.string.add_image_for_event), ShadowToast.getTextOfLatestToast());
        assertEquals(before, sBackend.state().contents.size());

        create.findViewById(R.id.ivCover).performClick();
        // On the event screen pickAndCrop only sets the cover and returns null, since no upload
        // preview follows.
        pickAndCrop(create);
        create.findViewById(R.id.btnPublish).performClick();
        waitUntil("the event to be created", create::isFinishing);
        BackendState.Content event = contentTitled("Acoustic night");
        // Events are stored with type "6"; the venue, the fix as "latitude,longitude", tickets and
        // the picked time must all reach the backend.
        assertEquals("6", event.type);
        assertEquals("Inya Lake Hotel, Yangon", event.eventVenue);
        assertEquals("16.78,96.17", event.location);
        assertEquals("5000 MMK", event.tickets);
        java.util.Calendar when = java.util.Calendar.getInstance();
        when.setTimeInMillis(event.eventTime);
        assertEquals(2030, when.get(java.util.Calendar.YEAR));
        assertEquals(15, when.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(19, when.get(java.util.Calendar.HOUR_OF_DAY));
        assertTrue(event.image.length() > 0);

        // The event screen's result goes back to the dashboard so the events list reloads and
        // shows the new event.
        returnResultOf(home, create);
        waitUntil("the new event in the list", () -> texts(events).contains("Acoustic night"));
        int position = positionOf(events, "Acoustic night");
        item(events, position).findViewById(R.id.parent_card).performClick();
        final EventActivity shown = next(home, EventActivity.class);
        assertTrue(texts(shown).contains("Inya Lake Hotel, Yangon"));
        assertTrue(texts(shown).contains("Aye with guitar"));
        item(events, positionOf(events, "Live at the park")).findViewById(R.id.parent_card).performClick();
        // The seeded event opens as well and shows its own venue, so the click at each position
        // opens that item.
        assertTrue(texts(next(home, EventActivity.class)).contains("People's Park, Yangon"));

        item(events, position).findViewById(R.id.parent_card).performLongClick();
        fragment.getView().findViewById(R.id.btnDelete).performClick();
        waitUntil("the event gone", () -> !texts(events).contains("Acoustic night"));
        assertFalse(sBackend.state().contents.containsKey(event.id));
        // Deleting the new event leaves the seeded one in the list.
        assertTrue(texts(events).contains("Live at the park"));
    }

    @Test
    public void celebrityCreatesVideoAlbumUploadsVideoAndPlaysIt() throws Exception {
        signIn("1");
        // Copies the backend's configured video limit into the preference the app reads it from,
        // so the upload sizes below pass.
        AppPreference.getInstance(mApp).putString("videoLimit", sBackend.state().config.get("video_limit"));
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        final RecyclerView albums = openTab(home, 2, R.string.video_text);
        waitUntil("the video albums", () -> texts(albums).contains("Music videos"));
        // The last item of the video album list opens the video dialog that pickVideo answers.
        item(albums, albums.getAdapter().getItemCount() - 1).findViewById(R.id.relative_expand_layout).performClick();
        UploadPreviewActivity preview = pickVideo(home, video(42));
        setText(preview, R.id.album_title, "Rehearsals");
        setText(preview, R.id.video_title, "Day one");
        preview.findViewById(R.id.send_btn).performClick();
        runUploadService();
        waitUntil("the new video album in the list", () -> texts(albums).contains("Rehearsals"));
        BackendState.Content first = onlyContentOf(album("1", "Rehearsals").id);
        assertEquals("2", first.type);
        // The 42-second file is stored as a video (type "2") with duration "42", read from the
        // generated MP4 header.
        assertEquals("42", first.duration);

        // delete an album: its videos go with it
        item(albums, positionOf(albums, "Music videos")).findViewById(R.id.iv_album).performLongClick();
        home.findViewById(R.id.delete_btn).performClick();
        // Music videos holds one video, so the message counts one.
        assertEquals("Deleting 1 album(s) will also delete 1 video(s). Continue?", confirmDeletion());
        waitUntil("the album gone", () -> !texts(albums).contains("Music videos"));
        assertFalse(sBackend.state().albums.containsKey("103"));
        // Album 103 and its video 204 are both removed from the backend.
        assertFalse(sBackend.state().contents.containsKey("204"));

        // the album: upload a second video, then play one
        item(albums, positionOf(albums, "Rehearsals")).findViewById(R.id.iv_album).performClick();
        CelebVideoDetailActivity detail = startForResult(home, CelebVideoDetailActivity.class);
        final RecyclerView videos = detail.findViewById(R.id.recycler_view);
        waitUntil("the album's video", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        // A 42-second length is shown as 0:42.
        assertTrue(texts(videos).contains("0:42"));
        detail.findViewById(R.id.tv_upload).performClick();
        preview = pickVideo(detail, video(75));
        setText(preview, R.id.video_title, "Day two");
        preview.findViewById(R.id.send_btn).performClick();
        runUploadService();
        waitUntil("the second video", () -> videos.getAdapter().getItemCount() == 2);
        assertEquals("75", contentTitled("Day two").duration);
        // The 75-second video is stored as "75" and shown as 1:15.
        assertTrue(texts(videos).contains("1:15"));
        item(videos, 0).findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult play = shadowOf(detail).getNextStartedActivityForResult();
        // The play request carries the ContentBean under contentList; its URL must end with the
        // stored video path.
        String url = ((ContentBean) play.intent.getParcelableExtra("contentList")).getContent_url();
        assertTrue(url.endsWith(contentTitled("Day two").video));
        // Registers media info for the URL, 75000 ms long with no preparation delay, so
        // Robolectric's media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
        VideoDetailActivity player = start(VideoDetailActivity.class, play.intent);
        VideoView view = player.findViewById(R.id.video_view);
        assertEquals(url, shadowOf(view).getVideoURIString());
        // The prepared callback is fired by hand; the player must then start the video.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // delete the played video
        final BackendState.Content played = contentTitled("Day two");
        item(videos, 0).findViewById(R.id.iv_photo).performLongClick();
        detail.findViewById(R.id.delete_btn).performClick();
        waitUntil("the video gone", () -> videos.getAdapter().getItemCount() == 1);
        assertFalse(sBackend.state().contents.containsKey(played.id));
    }

    @Test
    public void videoLargerThanTheLimitIsRefused() throws Exception {
        signIn("1");
        // A limit of "0" makes even the 42-second file too large.
        AppPreference.getInstance(mApp).putString("videoLimit", "0");
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        final RecyclerView albums = openTab(home, 2, R.string.video_text);
        waitUntil("the video albums", () -> texts(albums).contains("Music videos"));
        item(albums, albums.getAdapter().getItemCount() - 1).findViewById(R.id.relative_expand_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video(42))));
        // The size check runs on the gallery result: the toast shows and no crop or preview screen
        // is started.
        assertEquals(home.getString(R.string.large_file_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void celebrityViewsAndDeletesBlog() throws Exception {
        signIn("1");
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        final RecyclerView blogs = openTab(home, 4, R.string.blog_text);
        waitUntil("the blogs", () -> texts(blogs).contains("My tour diary"));
        item(blogs, 0).findViewById(R.id.relative_expand_layout).performClick();
        BlogActivity blog = next(home, BlogActivity.class);
        assertTrue(texts(blog).contains("My tour diary"));

        item(blogs, 0).findViewById(R.id.relative_expand_layout).performLongClick();
        // The blog fragment is found by its tab tag, since the delete button lives in the
        // fragment's view.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.blog_text));
        fragment.getView().findViewById(R.id.delete_btn).performClick();
        // Deleting the only seeded blog leaves the empty-list text in the fragment.
        waitUntil("the blog gone", () -> texts(fragment.getView()).contains(home.getString(R.string.no_blogs_content_available)));
        assertFalse(sBackend.state().contents.containsKey("205"));
    }

    @Test
    public void blogsScreenDeletesOneBlogAndThenAnother() throws Exception {
        signIn("1");
        // A second own blog (type "3") makes the screen list two, so one remains after the
        // deletion.
        ownContent("9101", "3", "Second diary");
        final CelebBlogActivity screen = start(CelebBlogActivity.class);
        final RecyclerView blogs = screen.findViewById(R.id.recycler_view);
        waitUntil("the blogs", () -> blogs.getAdapter() != null && blogs.getAdapter().getItemCount() == 2);
        item(blogs, 0).findViewById(R.id.relative_expand_layout).performLongClick();
        screen.findViewById(R.id.delete_btn).performClick();
        waitUntil("one blog deleted", () -> blogs.getAdapter().getItemCount() == 1);
        // After a deletion the selection is cleared and the delete button hides; a new long press
        // must show it again.
        assertEquals(View.GONE, screen.findViewById(R.id.delete_btn).getVisibility());
        // selecting the other blog offers the delete button again
        item(blogs, 0).findViewById(R.id.relative_expand_layout).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_btn).getVisibility());
    }

    @Test
    public void statsShowCountsAndChartAndOpenTheCelebritysScreens() throws Exception {
        signIn("1");
        // One view of photo 201 by fan 100 and one follow of celebrity 1 by fan 100 are added so
        // the counts and chart have data.
        BackendState.View view = new BackendState.View();
        view.contentId = "201";
        view.celebId = "1";
        view.type = "1";
        view.userId = "100";
        sBackend.state().views.add(view);
        sBackend.state().follows.put("100", new java.util.HashMap<>(Collections.singletonMap("1", 1L)));
        final CelebStatsActivity stats = start(CelebStatsActivity.class);
        // The photo total of 3 is polled first; once it shows, the other counts have arrived with
        // it.
        waitUntil("the counts", () -> "3".equals(textOf(stats, R.id.total_photo_count)));
        assertEquals("1", textOf(stats, R.id.followers_count));
        assertEquals("1", textOf(stats, R.id.total_video_count));
        assertEquals("1", textOf(stats, R.id.photos_count));
        BarChart chart = stats.findViewById(R.id.chart);
        // The chart holds seven x values, and the last one, index 6, counts the single added view.
        assertEquals(7, chart.getData().getXVals().size());
        assertEquals(1f, chart.getData().getDataSets().get(0).getEntryForIndex(6).getVal(), 0f);

        // Each of the three entries must start the matching list screen, which then loads its own
        // seeded items.
        stats.findViewById(R.id.tv_photo).performClick();
        final CelebPhotoAlbumActivity photos = next(stats, CelebPhotoAlbumActivity.class);
        waitUntil("the albums", () -> texts(photos).contains("Concert tour"));
        stats.findViewById(R.id.tv_video).performClick();
        final CelebVideoAlbumActivity videos = next(stats, CelebVideoAlbumActivity.class);
        waitUntil("the video albums", () -> texts(videos).contains("Music videos"));
        stats.findViewById(R.id.tv_blog).performClick();
        final CelebBlogActivity blogs = next(stats, CelebBlogActivity.class);
        waitUntil("the blogs", () -> texts(blogs).contains("My tour diary"));
    }

    @Test
    public void celebritySeesOwnNotifications() throws Exception {
        signIn("1");
        // A like notification addressed to user 1; created now, so it falls under the today
        // heading.
        BackendState.Notification like = new BackendState.Notification();
        like.userId = "1";
        like.type = "4";
        like.notificationType = "1";
        like.info = "Ko Ko likes \"Backstage\"";
        sBackend.state().notifications.add(like);
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        home.findViewById(R.id.tv_notification).performClick();
        final CelebNotificationActivity notifications = next(home, CelebNotificationActivity.class);
        waitUntil("the notification", () -> texts(notifications).contains("Ko Ko likes \"Backstage\""));
        assertTrue(texts(notifications).contains(mApp.getString(R.string.today_text)));
    }

    @Test
    public void eventOfTheSecondPageIsTheOneDeleted() throws Exception {
        signIn("1");
        // Adds eleven events, ids 9010 to 9020, created 10 to 20 days ago and all taking place
        // tomorrow; with the seeded event there are twelve.
        for (int i = 0; i < 11; i++) {
            BackendState.Content event = ownContent("90" + (10 + i), "6", "Show " + i);
            event.created = System.currentTimeMillis() - (10 + i) * 86400000L;
            event.eventTime = System.currentTimeMillis() + 86400000L;
        }
        CelebDashboardActivity home = start(CelebDashboardActivity.class);
        Fragment fragment = openTabFragment(home, 5, R.string.events);
        final RecyclerView events = fragment.getView().findViewById(R.id.fragment_events);
        // At least ten items mean the first page arrived; scrolling to position 9 asks for the
        // next one, after which all twelve show.
        waitUntil("the first page", () -> events.getAdapter() != null && events.getAdapter().getItemCount() >= 10);
        events.scrollToPosition(9);
        waitUntil("the second page", () -> events.getAdapter().getItemCount() == 12);
        // The last item, position 11, is expected to be id 9020, the event created longest ago (20
        // days); deleting it must remove that id and leave 11 events of type "6".
        item(events, 11).findViewById(R.id.parent_card).performLongClick();
        fragment.getView().findViewById(R.id.btnDelete).performClick();
        waitUntil("the deletion", () -> !sBackend.state().contents.containsKey("9020"));
        assertEquals(11, sBackend.state().contents.values().stream().filter(c -> "6".equals(c.type)).count());
    }

    // ---- helpers ----

    /** Stores a content of celebrity 1 with its English title, as the celebrity's upload would. */
    private BackendState.Content ownContent(String id, String type, String title) {
        // Adds an English metadata entry (lang_id "1") holding the title, as the app's own upload
        // would store it.
        BackendState.Content content = new BackendState.Content();
        content.id = id;
        content.celebId = "1";
        content.type = type;
        content.title = title;
        Map<String, String> meta = new HashMap<>();
        meta.put("lang_id", "1");
        meta.put("title", title);
        content.metadata.add(meta);
        sBackend.state().contents.put(id, content);
        return content;
    }

    /** The request each screen started by startForResult came from. */
    private final Map<Activity, ShadowActivity.IntentForResult> mRequests = new HashMap<>();

    /** Clicks a bottom tab and returns the fragment it shows. */
    private Fragment openTabFragment(CelebDashboardActivity home, int index, int tagId) throws Exception {
        // The settle gives the tab switch time to add the fragment before it is looked up by its
        // tag.
        tabs(home).getChildTabViewAt(index).performClick();
        settle(200);
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(home.getString(tagId));
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Fails with ClassCastException if the id is not an EditText.
     */
    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Hands the result a finished screen set back to the screen (or fragment) that started it. */
    private void returnResultOf(Activity from, Activity finished) {
        // The request comes from mRequests, so the finished screen must have been started through
        // startForResult.
        returnResult(from, mRequests.get(finished), finished);
    }

    private int positionOf(RecyclerView list, String text) throws Exception {
        // Every position is scrolled to and settled through item, costing about 100 ms each; an
        // absent text fails the test instead of returning -1.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (texts(item(list, i)).contains(text)) return i;
        throw new AssertionError("no item " + text);
    }

    private static BackendState.Content contentTitled(String title) {
        // Returns the first match in map order; titles must be unique among contents for this to
        // pick the intended one.
        for (BackendState.Content c : sBackend.state().contents.values())
            if (title.equals(c.title)) return c;
        throw new AssertionError("no content " + title);
    }

    /** The device's geocoder: gives every point the address a test sets. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Static and shared across tests; a test sets it before the venue is picked.
         */
        static String sAddress;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present lets the app go on to ask it for an address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Answers with one address for any point, holding the set line and echoing the asked
            // coordinates; maxResults is ignored.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, sAddress);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    private static String textOf(Activity activity, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** In the video dialog chooses the gallery and returns the file from it: the preview opens. */
    private UploadPreviewActivity pickVideo(Activity host, File file) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The gallery request must ask for videos; the file is returned as its result, and the
        // preview is then started from the request the host makes.
        assertEquals("video/*", pick.intent.getType());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return startForResult(host, UploadPreviewActivity.class);
    }

    /** A small MP4 file whose movie header gives its length. */
    private File video(int seconds) throws Exception {
        // Builds the bytes in memory: an ftyp box of 16 bytes, then a moov box of 8 + 108 bytes
        // wrapping an mvhd box of 8 header bytes and a 100-byte body.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(512);
        out.writeInt(8 + 8 + 100);
        out.writeBytes("moov");
        out.writeInt(8 + 100);
        out.writeBytes("mvhd");
        // The mvhd body is version and flags, creation and modification times, a timescale of
        // 1000, then the duration in those units; for 42 seconds that is 42000, read back as 42.
        // Zeros pad the body out to 100 bytes.
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(seconds * 1000);
        out.write(new byte[100 - 20]);
        // Each length gets its own file name, so a 42- and a 75-second file can coexist in the
        // cache.
        File file = new File(mApp.getCacheDir(), "video" + seconds + ".mp4");
        try (OutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes.toByteArray());
        }
        return file;
    }

    /** Reads the shown confirmation and answers it with OK. */
    private static String confirmDeletion() {
        // Takes the latest dialog, so it must be the confirmation just opened by the delete
        // button.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(confirm).getMessage().toString();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    private static TabWidget tabs(Activity activity) {
        // The tab widget of the dashboard's TabHost, found by the platform's tabs id.
        return activity.findViewById(android.R.id.tabs);
    }

    /** Clicks a bottom tab and returns the list of the fragment it shows. */
    private RecyclerView openTab(CelebDashboardActivity home, int index, int tagId) throws Exception {
        // The fragment's own list; openTabFragment already asserts it exists.
        return openTabFragment(home, index, tagId).getView().findViewById(R.id.recycler_view);
    }

    private View item(RecyclerView list, int position) throws Exception {
        // Scrolling and settling lays out the holder; without this, positions off screen have no
        // view holder and the assertion fails.
        list.scrollToPosition(position);
        settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        return holder.itemView;
    }

    /** Starts the screen the activity (or one of its fragments) started for a result. */
    private <T extends Activity> T startForResult(Activity from, Class<T> type) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls until the starter asks for a screen, since a click may start it only after a
        // network answer; the request is consumed here.
        waitUntil(type.getSimpleName() + " to start", () -> {
            started[0] = shadowOf(from).getNextStartedActivityForResult();
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        T screen = start(type, started[0].intent);
        // Remembers which request opened the screen so returnResultOf can find it later.
        mRequests.put(screen, started[0]);
        return screen;
    }

    /** Answers a screen started for a result with that screen's own result. */
    private void returnResult(Activity from, ShadowActivity.IntentForResult request, Activity finished) {
        // Uses the finished screen's own result code and data, as the system would deliver them to
        // the starter.
        shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** In the picture dialog chooses the gallery, returns a picture from it, crops it: the preview opens. */
    private UploadPreviewActivity pickAndCrop(Activity host) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture dialog's gallery entry must send an ACTION_PICK request, answered with the
        // generated picture.
        dialog.findViewById(R.id.tv_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The gallery result makes the host request the crop screen, which is finished with the
        // crop done button and its result returned.
        ShadowActivity.IntentForResult cropRequest = shadowOf(host).getNextStartedActivityForResult();
        CropImageActivity crop = start(CropImageActivity.class, cropRequest.intent);
        crop.findViewById(R.id.widget_crop_done).performClick();
        returnResult(host, cropRequest, crop);
        // The event screen keeps the cropped picture as its cover and opens no preview, so only
        // other hosts wait for the upload preview.
        return host instanceof CreateEventActivity ? null : startForResult(host, UploadPreviewActivity.class);
    }

    private File picture() throws Exception {
        // A 320 by 240 solid-colour PNG; each call overwrites the same cache file.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(mApp.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the upload the preview handed to UploadService, as the system runs the service. */
    private void runUploadService() {
        // Robolectric only records started services, so the service is built and started by hand
        // with flags 0 and start id 1.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertNotNull(started);
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
    }

    private static BackendState.Album album(String celebId, String name) {
        // Matches both the celebrity and the name and fails when none match.
        for (BackendState.Album a : sBackend.state().albums.values())
            if (a.celebId.equals(celebId) && a.name.equals(name)) return a;
        throw new AssertionError("no album " + name);
    }

    private static BackendState.Content onlyContentOf(String albumId) {
        BackendState.Content found = null;
        for (BackendState.Content c : sBackend.state().contents.values()) {
            if (albumId.equals(c.albumId)) {
                // A second content in the album fails the test, and an empty album fails at the
                // null check below.
                assertTrue("one item only", found == null);
                found = c;
            }
        }
        assertNotNull(found);
        return found;
    }
}
