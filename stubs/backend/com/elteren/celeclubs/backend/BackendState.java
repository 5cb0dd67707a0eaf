/*
 * STAND-IN for the app's REST server (which can't be had): the in-memory data of the stand-in
 * backend (see Backend). It starts from src/test/resources/backend/seed.json and changes only
 * through the requests the app sends. Everything is a plain public field, map or list, so test
 * code can read it and change it directly (for example subscriptions, the per-celebrity
 * subscription state of each user, which no request can set to paid).
 */
package com.elteren.celeclubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendState {

    /** Subscription states, as the app names them (AppConstants.STATE_*). */
    public static final String SUBSCRIBED = "1", SUSPENDED = "3", NOT_SUBSCRIBED = "5";

    public static class User {
        public String id, msisdn = "", email = "", firstName = "", lastName = "", nickName = "", dob = "",
                gender = "", location = "", age = "", profileImage = "", coverImage = "", celebDesc = "",
                password = "", googleId = "", facebookId = "", referralCode = "", referredBy = "";
        public boolean celeb, emailVerified, mobileVerified;
        /** Whether the follow list (get_celeb_list) was sent; until then a new fan is sent to it. */
        public boolean celebListShown;
        public int referralAttempts;
        public long created = System.currentTimeMillis();
        /** push_notification, celeb_notification, live_notification: "1" on, "0" off. */
        public final Map<String, String> settings = new LinkedHashMap<>();

        public String name() {
            return (firstName + " " + lastName).trim().isEmpty() ? nickName : (firstName + " " + lastName).trim();
        }
    }

    /** A celebrity's photo or video album (type "1" photos, "2" videos). */
    public static class Album {
        public String id, celebId, type, name;
        public boolean fixed;
        public long created = System.currentTimeMillis();
    }

    /** A comment on a content item or a fan-club post; the text is Base64, as the app sends it. */
    public static class Comment {
        public int id;
        public String contentId, contentType, userId, text;
        public long time = System.currentTimeMillis();
    }

    /** Content of a celebrity: type 1 image, 2 video, 3 blog, 6 event, 7 recorded live stream. */
    public static class Content {
        public String id, celebId, type, albumId = "", title = "", description = "", image = "", video = "",
                blogText = "", blogTag = "", duration = "", status = "1", exclusive = "0", exclusivelyPaid = "0",
                packId = "", tickets = "", location = "", eventVenue = "", eventDetails = "", venueInfo = "",
                artistInfo = "", eventId = "";
        public boolean promotional;
        public long created = System.currentTimeMillis(), modified = created, eventTime;
        /** Per language: lang_id, title, description and the event texts. */
        public final List<Map<String, String>> metadata = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>(), buzzes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    /** Also the views of a celebrity's content, one entry per view. */
    public static class View {
        public String contentId, celebId, type, userId;
        public long time = System.currentTimeMillis();
    }

    public static class FanClub {
        public String id, celebId, name, image = "";
    }

    /** A fan-club post: type "1" image, "4" text; text is Base64. */
    public static class FanPost {
        public String id, fanclubId, celebId, ownerId, type, text = "", image = "";
        public long created = System.currentTimeMillis();
        public final Set<String> likes = new LinkedHashSet<>(), reports = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Notification {
        public String userId, type, notificationType = "", info, image = "";
        public long time = System.currentTimeMillis();
    }

    /** A pack: type 1 subscription, 5 live event, 6 wake-up video / virtual gift; celebId "" = any. */
    public static class Pack {
        public String id, celebId = "", type, name, desc = "", price, validity = "30", purchaseType = "1", cli = "",
                shortCode = "", otpLength = "4", smsText = "", alertMessage = "";
        public final List<String> features = new ArrayList<>();
    }

    public static class Gift {
        public String id, name, price, image;
    }

    public static class WakeupVideo {
        public String id, celebId, category, title, description = "", price = "0", packId = "", purchaseType = "",
                cli = "", shortCode = "", alertMessage = "", image, video, duration = "";
        public long created = System.currentTimeMillis();
    }

    public static class Promo {
        public String code, id, title, benefits, info, discount, type = "1", packId = "", expiry = "";
    }

    /** A billing transaction. The billing stand-in never completes a payment: status stays "Failed". */
    /** status: "Failed", "Unsubscribed", or "Success" (settled as paid: only test code sets it). */
    public static class Payment {
        public String id, userId, kind, name, packId = "", celebId = "", contentId = "", contentType = "", price = "0",
                status, mode = "Mobile operator", desc = "";
        public long time = System.currentTimeMillis();
    }

    public static class Stream {
        public String eventId, streamId, token, celebId, title, desc, nickName;
        public long started = System.currentTimeMillis(), ended;
    }

    public static class Report {
        public String userId, fanclubId, postId, type;
        public long time = System.currentTimeMillis();
    }

    // ---- settings the caller may change ----
    /** Chat server handed out with streams: host, port and XMPP domain. */
    public String chatDomain = "localhost", chatServiceName = "chat.localhost";
    public int chatPort = 5222;

    // ---- seed configuration ----
    /** Media limits, OTP settings, app versions, currency, stream settings, texts. */
    public final Map<String, String> config = new LinkedHashMap<>();
    public final Map<String, String> features = new LinkedHashMap<>();
    public final List<String[]> userTabs = new ArrayList<>(), celebTabs = new ArrayList<>();
    /** lang_id → language name, and lang_id → its bad words. */
    public final Map<String, String> languages = new LinkedHashMap<>();
    public final Map<String, List<String>> badWords = new LinkedHashMap<>();
    /** Notification switch keys with their titles; general setting titles with page names. */
    public final Map<String, String> notificationSettings = new LinkedHashMap<>(), generalSettings = new LinkedHashMap<>();
    /** Static HTML pages by name (terms, privacy …). */
    public final Map<String, String> pages = new LinkedHashMap<>();

    // ---- data ----
    public final Map<String, User> users = new LinkedHashMap<>();
    /** session_id → user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Last OTP generated per msisdn (or e-mail); removed once used. */
    public final Map<String, String> lastOtp = new HashMap<>();
    /** Numbers/e-mails whose OTP was validated and not yet used to log in, sign up or reset. */
    public final Set<String> verified = new HashSet<>();
    /** Last consent OTP of the billing stand-in per user id. */
    public final Map<String, String> consentOtp = new HashMap<>();
    /** user id → (celebrity id → "1" subscribed, "3" suspended); absent = "5" not subscribed. */
    public final Map<String, Map<String, String>> subscriptions = new HashMap<>();
    /** user id → (celebrity id → expiry millis) of a subscription, where known. */
    public final Map<String, Map<String, Long>> subscriptionExpiry = new HashMap<>();
    /** "userId:contentId" of paid content (wake-up videos, live events); only test code adds. */
    public final Set<String> purchases = new HashSet<>();
    /** user id → (celebrity id → follow time). */
    public final Map<String, Map<String, Long>> follows = new HashMap<>();
    public final Map<String, Album> albums = new LinkedHashMap<>();
    public final Map<String, Content> contents = new LinkedHashMap<>();
    public final List<View> views = new ArrayList<>();
    public final Map<String, FanClub> fanClubs = new LinkedHashMap<>();
    public final Map<String, FanPost> fanPosts = new LinkedHashMap<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final Map<String, Pack> packs = new LinkedHashMap<>();
    public final Map<String, Gift> gifts = new LinkedHashMap<>();
    public final Map<String, WakeupVideo> wakeupVideos = new LinkedHashMap<>();
    /** user id → wake-up video ids downloaded. */
    public final Map<String, Set<String>> downloads = new HashMap<>();
    public final Map<String, Promo> promos = new LinkedHashMap<>();
    public final List<Payment> payments = new ArrayList<>();
    public final Map<String, Stream> streams = new LinkedHashMap<>();
    /** user id → (event id → seconds watched). */
    public final Map<String, Map<String, Integer>> watched = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** app_key → device data from device_registration. */
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    /** Tracking ids reported by data_sync. */
    public final Set<String> trackingIds = new LinkedHashSet<>();

    /** Where uploaded and generated files are kept; served under /media/. */
    public final File mediaDir;
    private int mNextId = 1000;
    private final SecureRandom mRandom = new SecureRandom();

    public BackendState(File mediaDir) {
        this.mediaDir = mediaDir;
    }

    /** The last OTP sent to this msisdn (or e-mail), or null. */
    public String getLastOtp(String msisdnOrEmail) {
        return lastOtp.get(msisdnOrEmail);
    }

    /** The last consent OTP the billing stand-in sent to this user, or null. */
    public String getConsentOtp(String userId) {
        return consentOtp.get(userId);
    }

    /** "1", "3" or "5" for this user and celebrity. */
    public String subscriptionStatus(String userId, String celebId) {
        Map<String, String> map = subscriptions.get(userId);
        String status = map == null ? null : map.get(celebId);
        return status == null ? NOT_SUBSCRIBED : status;
    }

    public boolean isFollowing(String userId, String celebId) {
        Map<String, Long> map = follows.get(userId);
        return map != null && map.containsKey(celebId);
    }

    public int followerCount(String celebId) {
        int count = 0;
        for (Map<String, Long> map : follows.values()) if (map.containsKey(celebId)) count++;
        return count;
    }

    public User userByMsisdn(String msisdn) {
        for (User u : users.values()) if (!msisdn.isEmpty() && msisdn.equals(u.msisdn)) return u;
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    public List<User> celebs() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.celeb) list.add(u);
        return list;
    }

    public FanClub fanClubOf(String celebId) {
        for (FanClub f : fanClubs.values()) if (f.celebId.equals(celebId)) return f;
        return null;
    }

    public String nextId() {
        return String.valueOf(++mNextId);
    }

    public String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(mRandom.nextInt(10));
        return sb.toString();
    }

    public String randomToken() {
        return Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE) + Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
    }

    // ---- files ----

    /** Keeps bytes as a file under mediaDir and returns its path relative to the server root. */
    public String saveFile(String name, byte[] data) throws IOException {
        String safe = nextId() + "_" + (name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(new File(mediaDir, safe).toPath(), data);
        return "media/" + safe;
    }

    /** A plain one-colour PNG picture (colour "#RRGGBB"), for the seed's images. */
    public String placeholderImage(String name, String colour) throws IOException {
        return saveFile(name + ".png", png(Integer.parseInt(colour.replace("#", ""), 16), 96, 96));
    }

    /** A small placeholder standing for a video file (an MP4 type box and filler); no picture. */
    public String placeholderVideo(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(512);
        out.writeBytes("isommp41");
        out.writeInt(8 + 4096);
        out.writeBytes("free");
        out.write(new byte[4096]);
        return saveFile(name + ".mp4", bytes.toByteArray());
    }

    private static byte[] png(int rgb, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) zipped.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    // ---- seed ----

    /**
     * Fills the state from the seed file (src/test/resources/backend/seed.json). Its records use
     * the field names of the classes above; a picture field holds a colour ("#RRGGBB") that
     * becomes a placeholder picture, and daysAgo / eventInDays date a record from now.
     */
    public void load(InputStream seedStream) throws IOException {
        Gson gson = new Gson();
        JsonObject seed = new JsonParser().parse(new InputStreamReader(seedStream, StandardCharsets.UTF_8)).getAsJsonObject();
        Type strings = new TypeToken<Map<String, String>>() { }.getType();
        config.putAll(gson.<Map<String, String>>fromJson(seed.get("config"), strings));
        features.putAll(gson.<Map<String, String>>fromJson(seed.get("features"), strings));
        pages.putAll(gson.<Map<String, String>>fromJson(seed.get("pages"), strings));
        languages.putAll(gson.<Map<String, String>>fromJson(seed.get("languages"), strings));
        notificationSettings.putAll(gson.<Map<String, String>>fromJson(seed.get("notificationSettings"), strings));
        generalSettings.putAll(gson.<Map<String, String>>fromJson(seed.get("generalSettings"), strings));
        badWords.putAll(gson.<Map<String, List<String>>>fromJson(seed.get("badWords"), new TypeToken<Map<String, List<String>>>() { }.getType()));
        userTabs.addAll(Arrays.asList(gson.fromJson(seed.get("userTabs"), String[][].class)));
        celebTabs.addAll(Arrays.asList(gson.fromJson(seed.get("celebTabs"), String[][].class)));
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            u.profileImage = picture("user" + u.id + "_profile", u.profileImage);
            u.coverImage = picture("user" + u.id + "_cover", u.coverImage);
            u.mobileVerified = !u.msisdn.isEmpty();
            for (String key : notificationSettings.keySet()) u.settings.put(key, "1");
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            Album a = gson.fromJson(e, Album.class);
            albums.put(a.id, a);
        }
        for (JsonElement e : seed.getAsJsonArray("contents")) {
            Content c = gson.fromJson(e, Content.class);
            c.created = c.modified = now - days(e, "daysAgo");
            if (e.getAsJsonObject().has("eventInDays")) c.eventTime = now + days(e, "eventInDays");
            c.image = picture("content" + c.id, c.image);
            if ("2".equals(c.type) || "7".equals(c.type)) c.video = placeholderVideo("content" + c.id);
            Map<String, String> meta = new LinkedHashMap<>();
            meta.put("lang_id", "1");
            meta.put("title", c.title);
            meta.put("description", c.description);
            if ("6".equals(c.type)) {
                meta.put("event_venue", c.eventVenue);
                meta.put("event_details", c.eventDetails);
                meta.put("venue_info", c.venueInfo);
                meta.put("artist_info", c.artistInfo);
            }
            c.metadata.add(meta);
            contents.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("fanClubs")) {
            FanClub f = gson.fromJson(e, FanClub.class);
            f.image = picture("fanclub" + f.id, f.image);
            fanClubs.put(f.id, f);
        }
        for (JsonElement e : seed.getAsJsonArray("fanPosts")) {
            FanPost p = gson.fromJson(e, FanPost.class);
            p.celebId = fanClubs.get(p.fanclubId).celebId;
            p.type = "4";
            p.text = Base64.getEncoder().encodeToString(p.text.getBytes(StandardCharsets.UTF_8));
            p.created = now - days(e, "daysAgo");
            fanPosts.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("packs")) {
            Pack p = gson.fromJson(e, Pack.class);
            packs.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            Gift g = gson.fromJson(e, Gift.class);
            g.image = picture("gift" + g.id, g.image);
            gifts.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("wakeupVideos")) {
            WakeupVideo w = gson.fromJson(e, WakeupVideo.class);
            Pack pack = packs.get(w.packId);
            if (pack != null) {
                w.purchaseType = pack.purchaseType;
                w.cli = pack.cli;
                w.shortCode = pack.shortCode;
                w.alertMessage = pack.alertMessage;
            }
            w.image = picture("wakeup" + w.id, w.image);
            w.video = placeholderVideo("wakeup" + w.id);
            wakeupVideos.put(w.id, w);
        }
        for (JsonElement e : seed.getAsJsonArray("promos")) {
            Promo p = gson.fromJson(e, Promo.class);
            promos.put(p.code.toUpperCase(), p);
        }
    }

    private String picture(String name, String colour) throws IOException {
        return colour == null || !colour.startsWith("#") ? "" : placeholderImage(name, colour);
    }

    private static long days(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsLong() * 86400000L;
    }
}
