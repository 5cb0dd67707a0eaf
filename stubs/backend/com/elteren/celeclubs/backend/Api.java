/*
 * STAND-IN for the app's REST server: what the endpoint groups of the stand-in backend (see
 * Backend) share — answers, dates, paging and the JSON shapes of users, celebrities, content and
 * comments, with the keys of the app's beans (models/*).
 */
package com.elteren.celeclubs.backend;

import com.elteren.celeclubs.backend.BackendState.Comment;
import com.elteren.celeclubs.backend.BackendState.Content;
import com.elteren.celeclubs.backend.BackendState.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

abstract class Api {

    static final int PAGE = 10;

    final BackendState st;

    Api(BackendState state) {
        st = state;
    }

    abstract void register(Backend backend);

    static Map<String, Object> ok() {
        return new LinkedHashMap<>();
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user_message", message);
        return map;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static Request.ApiException fail(String message) {
        return new Request.ApiException("0", message);
    }

    static String require(Request r, String field, String message) throws Request.ApiException {
        if (r.get(field).isEmpty()) throw fail(message);
        return r.get(field);
    }

    /** "yyyy-MM-dd HH:mm:ss z" in UTC, as the app parses content, comment and notification dates. */
    static String date(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss z");
    }

    static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String count(int n) {
        return String.valueOf(n);
    }

    /** Items from offset on, one page long. */
    static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A list field such as "[12, 13]" or "12,13" as ids. */
    static List<String> idList(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : Arrays.asList(text.replace("[", "").replace("]", "").replace("\"", "").split(",")))
            if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    User celeb(String celebId) throws Request.ApiException {
        User celeb = st.users.get(celebId);
        if (celeb == null || !celeb.celeb) throw fail("This celebrity is not available.");
        return celeb;
    }

    /**
     * A fan sees a celebrity's content, fan club and albums only while subscribed ("1"), as the
     * app's own gate; celebrities and promotional content are open.
     */
    void requireAccess(User viewer, String celebId) throws Request.ApiException {
        if (viewer.celeb) return;
        String status = st.subscriptionStatus(viewer.id, celebId);
        if (BackendState.SUSPENDED.equals(status))
            throw fail("Your subscription is suspended. Please renew it to continue.");
        if (!BackendState.SUBSCRIBED.equals(status))
            throw fail("Please subscribe to " + st.users.get(celebId).name() + " to see this.");
    }

    /** Stores a notification for a user, unless the user switched that kind off. */
    void notify(String userId, String type, String notificationType, String info, String image) {
        User user = st.users.get(userId);
        if (user == null) return;
        String setting = "4".equals(type) ? "push_notification" : "celeb_notification";
        if ("0".equals(user.settings.get(setting))) return;
        BackendState.Notification n = new BackendState.Notification();
        n.userId = userId;
        n.type = type;
        n.notificationType = notificationType;
        n.info = info;
        n.image = image;
        st.notifications.add(n);
    }

    /** "1" while a fan who follows nobody has not been shown the celebrity list. */
    String isCelebList(User u) {
        return !u.celeb && !u.celebListShown && !st.follows.containsKey(u.id) ? "1" : "0";
    }

    /** The profile fields of models/DataBean. */
    Map<String, Object> userData(Request r, User u) {
        return map("user_id", u.id, "first_name", u.firstName, "nick_name", u.nickName, "email_id", u.email,
                "msisdn", u.msisdn, "dob", u.dob, "gender", u.gender, "location", u.location,
                "profile_image", r.url(u.profileImage), "cover_image", r.url(u.coverImage),
                "is_email_verified", u.emailVerified ? "1" : "0", "is_mobile_verified", u.mobileVerified ? "1" : "0",
                "user_type", u.celeb ? "celeb" : "normal", "is_celeb", u.celeb ? "1" : "0",
                "referral_code", u.referralCode);
    }

    /** models/CelebBean for the viewer. */
    Map<String, Object> celebBean(Request r, User c, User viewer) {
        BackendState.Stream live = StreamApi.liveStreamOf(st, c.id);
        return map("celeb_id", c.id, "first_name", c.firstName, "last_name", c.lastName, "nick_name", c.nickName,
                "location", c.location, "age", c.age, "profile_image", r.url(c.profileImage),
                "cover_image", r.url(c.coverImage), "is_followed", String.valueOf(st.isFollowing(viewer.id, c.id)),
                "follow_count", count(st.followerCount(c.id)), "event_id", live == null ? "" : live.eventId,
                "is_live", live == null ? "0" : "1", "subscription_status", st.subscriptionStatus(viewer.id, c.id),
                "celeb_desc", c.celebDesc);
    }

    /** The address of a content item's main media: image, video or blog page. */
    static String contentUrl(Request r, Content c) {
        if ("3".equals(c.type)) return r.url("pages/blog/" + c.id);
        return r.url("2".equals(c.type) || "7".equals(c.type) ? c.video : c.image);
    }

    /** models/ContentBean for the viewer. */
    Map<String, Object> contentBean(Request r, Content c, User viewer) {
        User celeb = st.users.get(c.celebId);
        Map<String, Object> m = map("content_id", c.id, "title", c.title, "content_type", c.type,
                "description", c.description, "celeb_id", c.celebId, "celeb_name", celeb.name(),
                "celeb_image", r.url(celeb.profileImage), "profile_image", r.url(celeb.profileImage),
                "celeb_desc", celeb.celebDesc, "category_id", c.albumId,
                "image_url", r.url(c.image), "image_url_thumbnail", r.url(c.image),
                "video_url", r.url(c.video), "video_duration", seconds(c.duration), "content_url", contentUrl(r, c),
                "blog_url", "3".equals(c.type) ? r.url("pages/blog/" + c.id) : "", "blog_image", "3".equals(c.type) ? r.url(c.image) : "",
                "blog_tag", c.blogTag, "creation_date", date(c.created), "modified_date", date(c.modified),
                "like_count", count(c.likes.size()), "comment_count", count(c.comments.size()),
                "buzz_count", count(c.buzzes.size()), "view_count", count(views(c.id)),
                "is_liked", String.valueOf(c.likes.contains(viewer.id)), "is_buzz", String.valueOf(c.buzzes.contains(viewer.id)),
                "is_exclusive", c.exclusive, "is_exclusively_paid", c.exclusivelyPaid, "pack_id", c.packId,
                "isPromotional", c.promotional ? "1" : "0", "status", c.status, "metadata", c.metadata);
        if ("6".equals(c.type)) {
            m.put("event_datetime", String.valueOf(c.eventTime));
            m.put("tickets", c.tickets);
            m.put("event_venue", c.eventVenue);
            m.put("event_details", c.eventDetails);
            m.put("venue_info", c.venueInfo);
            m.put("artist_info", c.artistInfo);
            m.put("event_id", c.id);
        }
        if ("7".equals(c.type)) m.put("event_id", c.eventId);
        return m;
    }

    /** A stored duration ("mm:ss", "h:mm:ss" or seconds) as whole seconds, as the app reads video_duration. */
    static String seconds(String duration) {
        int total = 0;
        try {
            for (String part : duration.trim().split(":")) total = total * 60 + (int) Double.parseDouble(part.trim());
        } catch (NumberFormatException e) {
            return "0";
        }
        return String.valueOf(total);
    }

    List<Map<String, Object>> contentBeans(Request r, List<Content> list, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Content c : list) out.add(contentBean(r, c, viewer));
        return out;
    }

    int views(String contentId) {
        int n = 0;
        for (BackendState.View v : st.views) if (v.contentId.equals(contentId)) n++;
        return n;
    }

    /** models/CommentListBean. */
    Map<String, Object> commentBean(Request r, Comment c) {
        User author = st.users.get(c.userId);
        return map("comment_id", c.id, "comment", c.text, "content_id", c.contentId,
                "content_type", Integer.parseInt(c.contentType.isEmpty() ? "0" : c.contentType),
                "modified_at", date(c.time), "user_id", c.userId,
                "nick_name", author == null ? "" : author.nickName.isEmpty() ? author.name() : author.nickName,
                "profile_pic", author == null ? "" : r.url(author.profileImage));
    }

    List<Map<String, Object>> commentBeans(Request r, List<Comment> comments) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : comments) out.add(commentBean(r, c));
        return out;
    }

    /** Text the app sent Base64-encoded (comments, posts). */
    static String decoded(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    /** A new comment id, unique over content and fan-club comments. */
    int nextCommentId() {
        return Integer.parseInt(st.nextId());
    }
}
