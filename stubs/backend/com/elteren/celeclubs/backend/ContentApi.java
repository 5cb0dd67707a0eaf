/*
 * STAND-IN for the app's REST server: celebrities, follows, timelines, albums, uploads, content,
 * comments, likes, buzzes, events, favourites, stats and search of the stand-in backend (see
 * Backend). Uploaded files are kept under the state's media directory and served back; every
 * list is built from what is stored.
 */
package com.elteren.celeclubs.backend;

import com.elteren.celeclubs.backend.BackendState.Album;
import com.elteren.celeclubs.backend.BackendState.Comment;
import com.elteren.celeclubs.backend.BackendState.Content;
import com.elteren.celeclubs.backend.BackendState.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class ContentApi extends Api {

    ContentApi(BackendState state) {
        super(state);
    }

    @Override
    void register(Backend b) {
        b.route("celeb", "get_celeb_list", true, this::celebList);
        b.route("celeb", "get_celeb_list_all", true, this::celebList);
        b.route("celeb", "get_celeb_timeline", true, this::celebTimeline);
        b.route("celeb", "is_celeb_followed", true, this::isFollowed);
        b.route("celeb", "get_celeb_category_data", true, this::celebCategoryData);
        b.route("celeb", "get_celeb_category_data_more", true, this::celebCategoryData);
        b.route("celeb", "get_album_contents", true, this::albumContents);
        b.route("celeb", "get_month_contents", true, this::monthContents);
        b.route("follow_celeb", "FollowCeleb", true, this::follow);
        b.route("follow_celeb", "unfollow_celeb", true, this::unfollow);
        b.route("user_category", "get_user_timeline", true, this::userTimeline);
        b.route("user_category", "get_event_list", true, this::eventList);
        b.route("user_category", "get_live_event_list", true, this::recordedStreams);
        b.route("app/content_management", "get_content_category", true, this::contentCategories);
        b.route("app/content_management", "get_category_data", true, this::categoryData);
        b.route("app/content_management", "delete_category", true, this::deleteAlbums);
        b.route("app/content_management", "delete_content", true, this::deleteContent);
        b.route("app/upload", "add_new_category", true, this::newAlbum);
        b.route("app/upload", "upload_image", true, this::upload);
        b.route("app/upload", "upload_video", true, this::upload);
        b.route("app/event_management", "create_new_event", true, this::createEvent);
        b.route("app/metadata", "get_content_metadata", true, this::metadata);
        b.route("app/metadata", "edit_content_metadata", true, this::editMetadata);
        b.route("comment_list", "get_comments", true, this::comments);
        b.route("comment_manager/comment_storage", "*", true, this::addComment);
        b.route("like", "Like", true, this::like);
        b.route("like", "Unlike", true, this::like);
        b.route("buzz", "buzz", true, this::buzz);
        b.route("get_user_like", "get_user_like", true, this::likedContent);
        b.route("report_view", "report_view", true, this::stats);
        b.route("search", "search", true, this::search);
        b.route("search", "search_suggestions", true, this::suggestions);
        b.route("search", "*", true, this::search);
    }

    /** A static page ("tnc_en", …) or a blog ("blog/<content id>") as HTML; null if unknown. */
    static String page(BackendState st, String name) {
        if (name.startsWith("blog/")) {
            Content c = st.contents.get(name.substring(5));
            if (c == null || !"3".equals(c.type)) return null;
            return "<html><body><h1>" + c.title + "</h1><p>" + c.blogText + "</p></body></html>";
        }
        String text = st.pages.get(name);
        return text == null ? null : "<html><body>" + text + "</body></html>";
    }

    // ---- helpers ----

    /** Published content matching the filter, newest first. */
    private List<Content> find(Predicate<Content> filter) {
        List<Content> list = new ArrayList<>();
        for (Content c : st.contents.values()) if ("1".equals(c.status) && filter.test(c)) list.add(c);
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    private static boolean isMedia(Content c) {
        return "1".equals(c.type) || "2".equals(c.type) || "3".equals(c.type) || "7".equals(c.type);
    }

    private Content content(String id) throws Request.ApiException {
        Content c = st.contents.get(id);
        if (c == null) throw fail("This content is no longer available.");
        return c;
    }

    /** Content the viewer may open: own, promotional or of a subscribed celebrity. */
    private Content openable(Request r, String id) throws Request.ApiException {
        Content c = content(id);
        if (!c.promotional && !c.celebId.equals(r.user.id)) requireAccess(r.user, c.celebId);
        return c;
    }

    private User requireCeleb(Request r) throws Request.ApiException {
        if (!r.user.celeb) throw fail("Only celebrities can manage content.");
        return r.user;
    }

    /** The celebrity a request is about: celeb_id, else the celebrity user. */
    private String celebIdOf(Request r) {
        return r.get("celeb_id").isEmpty() ? r.user.id : r.get("celeb_id");
    }

    private Map<String, Object> contentPage(Request r, List<Content> all, int offset) {
        List<Content> page = page(all, offset, PAGE);
        return map("content_list", contentBeans(r, page, r.user), "current_count", count(Math.min(all.size(), offset + page.size())),
                "total_count", count(all.size()));
    }

    /** models/AlbumBean of an album's first page. */
    private Map<String, Object> albumBean(Request r, Album a, int offset) {
        List<Content> items = find(c -> a.id.equals(c.albumId));
        User celeb = st.users.get(a.celebId);
        Map<String, Object> m = contentPage(r, items, offset);
        m.putAll(map("category_id", a.id, "celeb_id", a.celebId, "celeb_name", celeb.name(), "celeb_desc", celeb.celebDesc,
                "profile_image", r.url(celeb.profileImage), "image_url", items.isEmpty() ? "" : r.url(items.get(0).image),
                "title", a.name, "album_name", a.name));
        return m;
    }

    /** models/CategoryBean list of a dashboard: the first tab carries its first page of contents. */
    private List<Map<String, Object>> tabs(Request r, List<String[]> tabs, List<Content> firstTab, int offset) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] tab : tabs) {
            Map<String, Object> m = map("category_id", tab[0], "title", tab[1]);
            if (list.isEmpty()) {
                m.put("contents", contentBeans(r, page(firstTab, offset, PAGE), r.user));
                m.put("current_count", count(Math.min(firstTab.size(), offset + PAGE)));
                m.put("total_count", count(firstTab.size()));
            } else {
                m.put("contents", new ArrayList<>());
                m.put("current_count", "0");
                m.put("total_count", "0");
            }
            list.add(m);
        }
        return list;
    }

    // ---- celebrities and follows ----

    private Map<String, Object> celebList(Request r) {
        if ("get_celeb_list".equals(r.method)) r.user.celebListShown = true;
        List<Map<String, Object>> list = new ArrayList<>();
        int following = 0;
        for (User c : st.celebs()) {
            list.add(celebBean(r, c, r.user));
            if (st.isFollowing(r.user.id, c.id)) following++;
        }
        return map("celeb_list", list, "current_count", count(list.size()), "follow_count", count(following),
                "welcome_msg", st.config.get("welcome_message").replace("%s", r.user.name()));
    }

    private Map<String, Object> isFollowed(Request r) throws Request.ApiException {
        User c = celeb(require(r, "celeb_id", "No celebrity given"));
        return map("is_followed", st.isFollowing(r.user.id, c.id) ? "1" : "0");
    }

    private Map<String, Object> follow(Request r) throws Request.ApiException {
        User c = celeb(require(r, "celeb_id", "No celebrity given"));
        if (c == r.user) throw fail("You cannot follow yourself.");
        Map<String, Long> mine = st.follows.get(r.user.id);
        if (mine == null) st.follows.put(r.user.id, mine = new LinkedHashMap<>());
        if (!mine.containsKey(c.id)) mine.put(c.id, System.currentTimeMillis());
        return ok("You follow " + c.name() + " now.");
    }

    private Map<String, Object> unfollow(Request r) throws Request.ApiException {
        User c = celeb(require(r, "celeb_id", "No celebrity given"));
        Map<String, Long> mine = st.follows.get(r.user.id);
        if (mine == null || mine.remove(c.id) == null) throw fail("You do not follow " + c.name() + ".");
        return ok("You no longer follow " + c.name() + ".");
    }

    // ---- timelines ----

    private Map<String, Object> celebTimeline(Request r) throws Request.ApiException {
        User c = celeb(celebIdOf(r));
        List<Content> all = find(x -> x.celebId.equals(c.id) && isMedia(x));
        List<Map<String, Object>> celebs = new ArrayList<>();
        celebs.add(celebBean(r, c, r.user));
        return map("celeb_list", celebs, "categories", tabs(r, st.celebTabs, all, r.getInt("current_count", 0)));
    }

    private Map<String, Object> userTimeline(Request r) {
        if ("7".equals(r.get("category_id"))) {
            // trending: the most liked, commented and viewed content
            List<Content> all = find(ContentApi::isMedia);
            all.sort((a, b) -> Integer.compare(score(b), score(a)));
            Map<String, Object> m = contentPage(r, all, 0);
            m.put("category_id", "7");
            return m;
        }
        Map<String, Long> followed = st.follows.get(r.user.id);
        List<Content> feed = find(c -> isMedia(c) && (c.promotional || followed != null && followed.containsKey(c.celebId)));
        List<Map<String, Object>> celebs = new ArrayList<>();
        if (followed != null) for (String id : followed.keySet()) celebs.add(celebBean(r, st.users.get(id), r.user));
        return map("categories", tabs(r, st.userTabs, feed, r.getInt("current_count", 0)), "celeb_list", celebs,
                "promotional_contents", contentBeans(r, find(c -> c.promotional), r.user));
    }

    private int score(Content c) {
        return c.likes.size() * 3 + c.comments.size() * 2 + c.buzzes.size() * 2 + views(c.id);
    }

    private Map<String, Object> eventList(Request r) {
        boolean own = r.user.celeb && "1".equals(r.get("is_celeb"));
        List<Content> events = find(c -> "6".equals(c.type) && (!own || c.celebId.equals(r.user.id)));
        Map<String, Object> m = contentPage(r, events, r.getInt("current_count", 0));
        m.put("category_id", r.get("category_id"));
        return m;
    }

    private Map<String, Object> recordedStreams(Request r) {
        String celebId = r.get("celeb_id");
        List<Content> list = find(c -> "7".equals(c.type) && (celebId.isEmpty() || c.celebId.equals(celebId)));
        Map<String, Object> m = contentPage(r, list, r.getInt("current_count", 0));
        m.put("category_id", r.get("category_id"));
        return m;
    }

    // ---- a celebrity's galleries ----

    /** Photo (tab 2) or video (tab 3) albums with the photo timeline; or (other tabs) blogs. */
    private Map<String, Object> celebCategoryData(Request r) throws Request.ApiException {
        User c = celeb(celebIdOf(r));
        String tab = r.get("category_id");
        if (!r.fields.containsKey("is_upload")) {
            List<Content> blogs = find(x -> x.celebId.equals(c.id) && "3".equals(x.type));
            Map<String, Object> m = contentPage(r, blogs, r.getInt("current_count", 0));
            m.putAll(map("category_id", tab, "celeb_id", c.id, "celeb_name", c.name(), "celeb_desc", c.celebDesc,
                    "profile_image", r.url(c.profileImage)));
            return m;
        }
        String type = "3".equals(tab) ? "2" : "1";
        List<Map<String, Object>> albums = new ArrayList<>();
        for (Album a : st.albums.values()) {
            if (a.celebId.equals(c.id) && a.type.equals(type) && !find(x -> a.id.equals(x.albumId)).isEmpty())
                albums.add(albumBean(r, a, 0));
        }
        List<Map<String, Object>> timeline = new ArrayList<>();
        if ("1".equals(type)) {
            Map<String, List<Content>> months = new LinkedHashMap<>();
            for (Content x : find(x -> x.celebId.equals(c.id) && "1".equals(x.type))) {
                String month = format(x.created, "MMMM yyyy");
                if (!months.containsKey(month)) months.put(month, new ArrayList<>());
                months.get(month).add(x);
            }
            for (Map.Entry<String, List<Content>> e : months.entrySet()) {
                List<Content> shown = page(e.getValue(), 0, 6);
                timeline.add(map("month", e.getKey(), "total_count", count(e.getValue().size()),
                        "current_count", count(shown.size()), "posts", contentBeans(r, shown, r.user)));
            }
        }
        return map("albums", albums, "timeline", timeline);
    }

    private Map<String, Object> albumContents(Request r) throws Request.ApiException {
        Album a = st.albums.get(r.get("sub_category_id"));
        if (a == null) throw fail("This album is no longer available.");
        if (!a.celebId.equals(r.user.id)) requireAccess(r.user, a.celebId);
        return albumBean(r, a, r.getInt("current_count", 0));
    }

    private Map<String, Object> monthContents(Request r) throws Request.ApiException {
        User c = celeb(celebIdOf(r));
        if (c != r.user) requireAccess(r.user, c.id);
        String month = r.get("month_id");
        List<Content> list = find(x -> x.celebId.equals(c.id) && "1".equals(x.type)
                && (month.isEmpty() || month.equals(format(x.created, "MMMM yyyy"))));
        Map<String, Object> m = contentPage(r, list, r.getInt("current_count", 0));
        m.putAll(map("celeb_id", c.id, "celeb_name", c.name(), "title", month, "album_name", month));
        return m;
    }

    // ---- content management (celebrity) ----

    private Map<String, Object> contentCategories(Request r) throws Request.ApiException {
        User c = requireCeleb(r);
        String type = "2".equals(r.get("category_id")) ? "2" : "1", fixed = r.get("is_fixed_category");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Album a : st.albums.values()) {
            if (!a.celebId.equals(c.id) || !a.type.equals(type)) continue;
            if ("1".equals(fixed) && !a.fixed) continue;
            List<Content> items = find(x -> a.id.equals(x.albumId));
            List<Map<String, Object>> names = new ArrayList<>();
            for (String langId : st.languages.keySet()) names.add(map("lang_id", langId, "name", a.name));
            list.add(map("id", a.id, "count", count(items.size()), "names", names,
                    "image_url", items.isEmpty() ? "" : r.url(items.get(0).image), "is_fixed", a.fixed ? "1" : "0"));
        }
        return map("category", list);
    }

    private Map<String, Object> categoryData(Request r) throws Request.ApiException {
        User c = requireCeleb(r);
        String category = r.get("category_id"), type = r.get("content_type_id");
        Album a = st.albums.get(category);
        if (a != null && !a.celebId.equals(c.id)) throw fail("This album is not yours.");
        List<Content> list = a != null ? find(x -> a.id.equals(x.albumId))
                : find(x -> x.celebId.equals(c.id) && x.type.equals(type));
        Map<String, Object> m = contentPage(r, list, r.getInt("current_count", 0));
        m.put("category_id", category);
        if (a != null) m.putAll(map("title", a.name, "album_name", a.name));
        return m;
    }

    private Map<String, Object> deleteAlbums(Request r) throws Request.ApiException {
        User c = requireCeleb(r);
        List<Integer> kept = new ArrayList<>();
        int deleted = 0;
        for (String id : idList(r.get("category_id"))) {
            Album a = st.albums.get(id);
            if (a == null || !a.celebId.equals(c.id) || a.fixed) {
                kept.add(Integer.parseInt(id.replaceAll("[^0-9-]", "0")));
                continue;
            }
            st.albums.remove(id);
            st.contents.values().removeIf(x -> id.equals(x.albumId));
            deleted++;
        }
        if (deleted == 0) throw fail("No album was deleted.");
        return map("user_message", deleted + " album(s) deleted.", "undeleted_items", kept);
    }

    private Map<String, Object> deleteContent(Request r) throws Request.ApiException {
        User c = requireCeleb(r);
        List<Integer> kept = new ArrayList<>();
        int deleted = 0;
        for (String id : idList(r.get("content_id"))) {
            Content x = st.contents.get(id);
            if (x == null || !x.celebId.equals(c.id)) {
                kept.add(Integer.parseInt(id.replaceAll("[^0-9-]", "0")));
                continue;
            }
            st.contents.remove(id);
            deleted++;
        }
        if (deleted == 0) throw fail("Nothing was deleted.");
        return map("user_message", deleted + " item(s) deleted.", "undeleted_items", kept);
    }

    /** Stores an uploaded photo or video as new content of an album and tells the followers. */
    private Content store(Request r, Album a) throws Exception {
        Request.Upload file = "2".equals(a.type) ? r.file("video") : r.file("image");
        if (file == null || file.data.length == 0) throw fail("Please choose a " + ("2".equals(a.type) ? "video" : "photo") + " to upload.");
        Content c = new Content();
        c.id = st.nextId();
        c.celebId = a.celebId;
        c.type = a.type;
        c.albumId = a.id;
        c.title = require(r, "title", "Please enter a title");
        c.description = r.get("description");
        if ("2".equals(a.type)) {
            c.video = st.saveFile(file.fileName, file.data);
            c.duration = mp4Seconds(file.data);
            c.image = st.users.get(a.celebId).profileImage;
        } else {
            c.image = st.saveFile(file.fileName, file.data);
        }
        for (String langId : st.languages.keySet())
            c.metadata.add(new LinkedHashMap<>(map2("lang_id", langId, "title", c.title, "description", c.description)));
        st.contents.put(c.id, c);
        User celeb = st.users.get(a.celebId);
        for (Map.Entry<String, Map<String, Long>> e : st.follows.entrySet())
            if (e.getValue().containsKey(celeb.id))
                notify(e.getKey(), "2".equals(c.type) ? "2" : "1", "", celeb.name() + " added \"" + c.title + "\"", celeb.profileImage);
        return c;
    }

    /** The length of an MP4 file from its movie header (mvhd box), in seconds; "" when it has none. */
    static String mp4Seconds(byte[] data) {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(data);
        for (int i = 4; i + 32 <= data.length; i++) {
            if (data[i] != 'm' || data[i + 1] != 'v' || data[i + 2] != 'h' || data[i + 3] != 'd') continue;
            boolean wide = data[i + 4] == 1;
            long timescale = in.getInt(i + (wide ? 24 : 16)) & 0xffffffffL;
            long duration = wide ? in.getLong(i + 28) : in.getInt(i + 20) & 0xffffffffL;
            return timescale == 0 ? "" : String.valueOf(duration / timescale);
        }
        return "";
    }

    private static Map<String, String> map2(String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }

    private Map<String, Object> newAlbum(Request r) throws Exception {
        User c = requireCeleb(r);
        String name = value(first(perLanguage(r.get("category_name"), "The album title could not be read.")), "name").trim();
        if (name.isEmpty()) throw fail("Please enter an album title.");
        Album a = new Album();
        a.id = st.nextId();
        a.celebId = c.id;
        a.type = "2".equals(r.get("content_type_id")) ? "2" : "1";
        a.name = name;
        st.albums.put(a.id, a);
        try {
            Content x = store(r, a);
            return map("user_message", "Album \"" + name + "\" created.", "category_id", a.id, "content_id", x.id);
        } catch (Request.ApiException e) {
            st.albums.remove(a.id);
            throw e;
        }
    }

    private Map<String, Object> upload(Request r) throws Exception {
        User c = requireCeleb(r);
        Album a = st.albums.get(r.get("category_id"));
        if (a == null || !a.celebId.equals(c.id)) throw fail("Please choose one of your albums.");
        if (!a.type.equals("upload_video".equals(r.method) ? "2" : "1")) throw fail("This album does not take this kind of file.");
        Content x = store(r, a);
        return map("user_message", "\"" + x.title + "\" uploaded.", "content_id", x.id);
    }

    private Map<String, Object> createEvent(Request r) throws Exception {
        User c = requireCeleb(r);
        Content e = new Content();
        e.id = st.nextId();
        e.celebId = c.id;
        e.type = "6";
        e.albumId = r.get("category_id");
        e.metadata.addAll(perLanguage(r.get("metadata_json"), "The event details could not be read."));
        Map<String, String> meta = first(e.metadata);
        e.title = value(meta, "title");
        e.description = value(meta, "description");
        e.eventVenue = value(meta, "event_venue");
        e.eventDetails = value(meta, "event_details");
        e.venueInfo = value(meta, "venue_info");
        e.artistInfo = value(meta, "artist_info");
        if (e.title.trim().isEmpty()) throw fail("Please enter the event title.");
        try {
            e.eventTime = Long.parseLong(r.get("event_datetime"));
        } catch (NumberFormatException ex) {
            throw fail("Please choose the event date and time.");
        }
        e.tickets = r.get("tickets");
        e.location = r.get("location");
        Request.Upload image = r.file("image");
        if (image != null) e.image = st.saveFile(image.fileName, image.data);
        st.contents.put(e.id, e);
        return map("user_message", "Event \"" + e.title + "\" created.", "content_id", e.id);
    }

    private static String value(Map<String, String> map, String key) {
        return map == null || map.get(key) == null ? "" : map.get(key);
    }

    /** A JSON array of per-language objects, as the app sends album names and event texts. */
    private static List<Map<String, String>> perLanguage(String json, String error) throws Request.ApiException {
        try {
            List<Map<String, String>> list = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() { }.getType());
            return list == null ? new ArrayList<Map<String, String>>() : list;
        } catch (RuntimeException e) {
            throw fail(error);
        }
    }

    /** The English ("lang_id" 1) entry, else the first; null if none. */
    private static Map<String, String> first(List<Map<String, String>> perLanguage) {
        for (Map<String, String> m : perLanguage) if ("1".equals(m.get("lang_id"))) return m;
        return perLanguage.isEmpty() ? null : perLanguage.get(0);
    }

    private Map<String, Object> metadata(Request r) throws Request.ApiException {
        return contentBean(r, openable(r, require(r, "content_id", "No content given")), r.user);
    }

    private Map<String, Object> editMetadata(Request r) throws Request.ApiException {
        Content c = content(require(r, "content_id", "No content given"));
        if (!c.celebId.equals(r.user.id)) throw fail("You can only edit your own content.");
        c.title = require(r, "title", "Please enter a title");
        c.description = r.get("description");
        if (!r.get("is_exclusive").isEmpty()) c.exclusive = r.get("is_exclusive");
        if (!r.get("is_exclusively_paid").isEmpty()) c.exclusivelyPaid = r.get("is_exclusively_paid");
        c.packId = r.get("pack_id");
        c.modified = System.currentTimeMillis();
        for (Map<String, String> meta : c.metadata) {
            meta.put("title", c.title);
            meta.put("description", c.description);
        }
        Map<String, Object> m = contentBean(r, c, r.user);
        m.put("user_message", "Details saved.");
        return m;
    }

    // ---- comments, likes, buzzes ----

    private Map<String, Object> comments(Request r) throws Request.ApiException {
        Content c = openable(r, require(r, "content_id", "No content given"));
        if (!c.celebId.equals(r.user.id)) {
            BackendState.View v = new BackendState.View();
            v.contentId = c.id;
            v.celebId = c.celebId;
            v.type = c.type;
            v.userId = r.user.id;
            st.views.add(v);
        }
        Map<String, Object> m = contentBean(r, c, r.user);
        m.put("comments_list", commentBeans(r, c.comments));
        if ("7".equals(c.type))
            m.put("stream_limit_remaining", r.user.celeb || st.purchases.contains(r.user.id + ":" + c.id) ? ""
                    : count(StreamApi.remainingSeconds(st, r.user.id, c.eventId)));
        return m;
    }

    private Map<String, Object> addComment(Request r) throws Request.ApiException {
        Content c = openable(r, require(r, "content_id", "No content given"));
        if (decoded(r.get("comment")).trim().isEmpty()) throw fail("Please write a comment.");
        Comment comment = new Comment();
        comment.id = nextCommentId();
        comment.contentId = c.id;
        comment.contentType = c.type;
        comment.userId = r.user.id;
        comment.text = r.get("comment");
        c.comments.add(comment);
        if (!c.celebId.equals(r.user.id))
            notify(c.celebId, "4", "2", r.user.name() + " commented on \"" + c.title + "\"", r.user.profileImage);
        return map("user_message", "Comment posted.", "comment_count", count(c.comments.size()));
    }

    private Map<String, Object> like(Request r) throws Request.ApiException {
        Content c = openable(r, require(r, "content_id", "No content given"));
        if ("Like".equals(r.method)) {
            if (c.likes.add(r.user.id) && !c.celebId.equals(r.user.id))
                notify(c.celebId, "4", "1", r.user.name() + " likes \"" + c.title + "\"", r.user.profileImage);
        } else {
            c.likes.remove(r.user.id);
        }
        return map("like_count", count(c.likes.size()), "is_liked", String.valueOf(c.likes.contains(r.user.id)));
    }

    private Map<String, Object> buzz(Request r) throws Request.ApiException {
        Content c = openable(r, require(r, "content_id", "No content given"));
        if (!c.buzzes.add(r.user.id)) throw fail("You have already buzzed this.");
        return map("buzz_count", count(c.buzzes.size()), "is_buzz", "true");
    }

    private Map<String, Object> likedContent(Request r) {
        List<Content> liked = find(c -> c.likes.contains(r.user.id));
        int offset = r.getInt("page_id", 0) * PAGE;
        List<Content> page = page(liked, offset, PAGE);
        return map("posts", contentBeans(r, page, r.user), "current_count", count(offset + page.size()),
                "total_count", count(liked.size()), "month", "");
    }

    // ---- stats ----

    private Map<String, Object> stats(Request r) throws Request.ApiException {
        User c = celeb(celebIdOf(r));
        if (c != r.user) throw fail("You can only see your own statistics.");
        int[] views = new int[8], totals = new int[8], viewsPerDay = new int[7], paidPerDay = new int[7];
        long today = System.currentTimeMillis() / 86400000L;
        for (BackendState.View v : st.views) {
            if (!v.celebId.equals(c.id)) continue;
            views[Integer.parseInt(v.type) % 8]++;
            if (today - v.time / 86400000L < 7) viewsPerDay[(int) (today - v.time / 86400000L)]++;
        }
        for (BackendState.Payment p : st.payments)
            if (c.id.equals(p.celebId) && "Success".equals(p.status) && today - p.time / 86400000L < 7) paidPerDay[(int) (today - p.time / 86400000L)]++;
        for (Content x : st.contents.values()) if (x.celebId.equals(c.id)) totals[Integer.parseInt(x.type) % 8]++;
        int subscribed = 0, trending = 0;
        for (Map<String, String> subs : st.subscriptions.values()) if (BackendState.SUBSCRIBED.equals(subs.get(c.id))) subscribed++;
        for (Content x : find(ContentApi::isMedia)) if (x.celebId.equals(c.id) && !x.likes.isEmpty()) trending += views(x.id);
        List<Map<String, Object>> report = new ArrayList<>();
        for (int daysAgo = 6; daysAgo >= 0; daysAgo--)
            report.add(map("celeb_id", c.id, "date", format((today - daysAgo) * 86400000L, "yyyy-MM-dd"),
                    "todays_content_count", count(viewsPerDay[daysAgo]), "todays_subscription_count", count(paidPerDay[daysAgo])));
        return map("report_list", report, "users_following", count(st.followerCount(c.id)),
                "total_images", count(totals[1]), "total_videos", count(totals[2] + totals[7]), "total_blogs", count(totals[3]),
                "total_image_count", count(views[1]), "total_video_count", count(views[2] + views[7]),
                "total_blog_count", count(views[3]), "total_trending_count", count(trending),
                "subs_pack_total", count(subscribed), "exclusive_subs_total", count(subscribed));
    }

    // ---- search ----

    private static boolean matches(String text, String... fields) {
        for (String f : fields) if (f != null && f.toLowerCase().contains(text)) return true;
        return false;
    }

    private Map<String, Object> suggestions(Request r) {
        String text = r.get("search_string").toLowerCase();
        Set<String> found = new LinkedHashSet<>();
        if (!text.isEmpty()) {
            for (User c : st.celebs()) if (matches(text, c.name(), c.nickName)) found.add(c.name());
            for (Content c : find(ContentApi::isMedia)) if (matches(text, c.title)) found.add(c.title);
            for (Content c : find(x -> "6".equals(x.type))) if (matches(text, c.title)) found.add(c.title);
        }
        return map("suggestions", new ArrayList<>(found).subList(0, Math.min(10, found.size())));
    }

    private Map<String, Object> search(Request r) throws Request.ApiException {
        String text = require(r, "search_string", "Please enter something to search for").toLowerCase();
        int page = r.getInt("page_id", 0);
        String what = r.method;
        Map<String, Object> m = ok();
        if ("search".equals(what) || what.contains("celeb")) {
            List<Map<String, Object>> celebs = new ArrayList<>();
            for (User c : st.celebs()) {
                if (matches(text, c.name(), c.nickName, c.celebDesc))
                    celebs.add(map("celeb_id", c.id, "celeb_name", c.name(), "celeb_image", r.url(c.profileImage),
                            "profile_image", r.url(c.profileImage), "description", c.celebDesc, "celeb_desc", c.celebDesc));
            }
            List<Map<String, Object>> shown = page(celebs, page * PAGE, PAGE);
            m.put("celeb", map("celeb_data", shown, "total_count", count(celebs.size()),
                    "current_count", count(Math.min(celebs.size(), page * PAGE + shown.size()))));
        }
        if ("search".equals(what) || what.contains("photo"))
            m.put("photos", groups(r, "photo_data", page, find(c -> "1".equals(c.type) && matches(text, c.title, c.description, albumName(c)))));
        if ("search".equals(what) || what.contains("video"))
            m.put("videos", groups(r, "video_data", page, find(c -> ("2".equals(c.type) || "7".equals(c.type))
                    && matches(text, c.title, c.description, albumName(c)))));
        if ("search".equals(what) || what.contains("blog"))
            m.put("blog", groups(r, "blog_data", page, find(c -> "3".equals(c.type) && matches(text, c.title, c.description, c.blogTag))));
        if ("search".equals(what) || what.contains("event"))
            m.put("events", groups(r, "event_data", page, find(c -> "6".equals(c.type) && matches(text, c.title, c.description, c.eventVenue))));
        return m;
    }

    private String albumName(Content c) {
        Album a = st.albums.get(c.albumId);
        return a == null ? "" : a.name;
    }

    /** Search hits grouped by album (or by celebrity), five groups a page, as models/SearchDataBean. */
    private Map<String, Object> groups(Request r, String key, int page, List<Content> hits) {
        Map<String, List<Content>> byGroup = new LinkedHashMap<>();
        for (Content c : hits) {
            String group = c.albumId.isEmpty() || !st.albums.containsKey(c.albumId) ? "celeb" + c.celebId : c.albumId;
            if (!byGroup.containsKey(group)) byGroup.put(group, new ArrayList<>());
            byGroup.get(group).add(c);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, List<Content>> e : byGroup.entrySet()) {
            Content first = e.getValue().get(0);
            User celeb = st.users.get(first.celebId);
            String name = st.albums.containsKey(e.getKey()) ? st.albums.get(e.getKey()).name : celeb.name();
            all.add(map("content_list", contentBeans(r, e.getValue(), r.user), "current_count", count(e.getValue().size()),
                    "total_count", count(e.getValue().size()), "category_id", first.albumId, "celeb_id", celeb.id,
                    "celeb_name", celeb.name(), "celeb_desc", celeb.celebDesc, "profile_image", r.url(celeb.profileImage),
                    "image_url", r.url(first.image), "title", name, "album_name", name));
        }
        List<Map<String, Object>> shown = page(all, page * 5, 5);
        return map(key, shown, "total_count", count(all.size()), "current_count", count(Math.min(all.size(), page * 5 + shown.size())));
    }
}
