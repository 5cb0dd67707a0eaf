/*
 * STAND-IN for the app's REST server: fan clubs of the stand-in backend (see Backend) — club
 * lists, the most liked posts, live feeds, text and image posts, likes, comments, deleting and
 * reporting. Celebrities see every fan club and moderate them all, as the app lets them: they
 * delete any fan-club post or comment.
 */
package com.elteren.celeclubs.backend;

import com.elteren.celeclubs.backend.BackendState.Comment;
import com.elteren.celeclubs.backend.BackendState.Content;
import com.elteren.celeclubs.backend.BackendState.FanClub;
import com.elteren.celeclubs.backend.BackendState.FanPost;
import com.elteren.celeclubs.backend.BackendState.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class FanClubApi extends Api {

    FanClubApi(BackendState state) {
        super(state);
    }

    @Override
    void register(Backend b) {
        b.route("get_category_user", "FanClub", true, this::clubs);
        b.route("get_category_user", "LiveFeed", true, this::feed);
        b.route("get_category_user", "LoadMore", true, this::feed);
        b.route("fanclub_post", "post_text", true, this::postText);
        b.route("fanclub_post", "delete_fan_post", true, this::deletePost);
        b.route("image_upload", "*", true, this::postImage);
        b.route("fanclub_like_comment/like_storage", "*", true, this::like);
        b.route("fanclub_like_comment/unlike", "*", true, this::like);
        b.route("fanclub_like_comment/comment_storage", "*", true, this::addComment);
        b.route("fanclub_like_comment/delete_comment", "*", true, this::deleteComment);
        b.route("comment_list", "get_fanclub_comments", true, this::comments);
        b.route("report_fanfeed", "report_fanfeed", true, this::report);
    }

    private FanClub club(String id) throws Request.ApiException {
        FanClub f = st.fanClubs.get(id);
        if (f == null) throw fail("This fan club is not available.");
        return f;
    }

    private FanPost post(String id) throws Request.ApiException {
        FanPost p = st.fanPosts.get(id);
        if (p == null) throw fail("This post is no longer available.");
        return p;
    }

    /** models/UserContentBean of a post. */
    private Map<String, Object> postBean(Request r, FanPost p) {
        User owner = st.users.get(p.ownerId), celeb = st.users.get(p.celebId);
        FanClub f = st.fanClubs.get(p.fanclubId);
        return map("content_id", p.id, "post_owner", owner.nickName.isEmpty() ? owner.name() : owner.nickName,
                "post_owner_id", owner.id, "profile_image", r.url(owner.profileImage), "cover_image", r.url(owner.coverImage),
                "post_type", p.type, "post_description", p.text, "post_title", "", "image_url", r.url(p.image),
                "image_url_thumbnail", r.url(p.image), "video_url", "", "video_duration", "", "creation_date", date(p.created),
                "like_count", count(p.likes.size()), "comment_count", count(p.comments.size()), "buzz_count", "0",
                "is_liked", p.likes.contains(r.user.id) ? "1" : "0", "fanclub_id", p.fanclubId, "fanclub_name", f.name,
                "celeb_id", celeb.id, "celeb_name", celeb.name(), "celeb_image", r.url(celeb.profileImage));
    }

    private List<FanPost> postsOf(String fanclubId) {
        List<FanPost> list = new ArrayList<>();
        for (FanPost p : st.fanPosts.values()) if (p.fanclubId.equals(fanclubId)) list.add(p);
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    private Map<String, Object> clubs(Request r) {
        String celebId = r.get("celeb_id");
        List<Map<String, Object>> clubs = new ArrayList<>();
        List<FanPost> liked = new ArrayList<>();
        for (FanClub f : st.fanClubs.values()) {
            if (!celebId.isEmpty() && !f.celebId.equals(celebId)) continue;
            User celeb = st.users.get(f.celebId);
            clubs.add(map("fanclub_id", f.id, "fanclub_name", f.name, "celeb_id", f.celebId, "celeb_name", celeb.name(),
                    "image_url", r.url(f.image), "image_url_thumbnail", r.url(f.image)));
            for (FanPost p : postsOf(f.id)) if (!p.likes.isEmpty()) liked.add(p);
        }
        liked.sort((a, b) -> b.likes.size() != a.likes.size() ? b.likes.size() - a.likes.size() : Long.compare(b.created, a.created));
        List<Map<String, Object>> likedBeans = new ArrayList<>();
        for (FanPost p : page(liked, 0, PAGE)) likedBeans.add(postBean(r, p));
        return map("fanclub_list", clubs, "liked_contents", likedBeans, "fan_of_the_day", new ArrayList<>());
    }

    private Map<String, Object> feed(Request r) throws Request.ApiException {
        FanClub f = club(require(r, "fanclub_id", "No fan club given"));
        requireAccess(r.user, f.celebId);
        List<FanPost> all = postsOf(f.id);
        int offset = "LoadMore".equals(r.method) ? r.getInt("current_count", 0) : 0;
        List<Map<String, Object>> beans = new ArrayList<>();
        for (FanPost p : page(all, offset, PAGE)) beans.add(postBean(r, p));
        Map<String, Object> m = map("live_feed", beans, "current_count", count(offset + beans.size()), "total_count", count(all.size()));
        if (all.isEmpty()) m.put("user_message", "No posts yet.");
        return m;
    }

    private FanPost newPost(Request r, String type) throws Request.ApiException {
        FanClub f = club(require(r, "fanclub_id", "No fan club given"));
        requireAccess(r.user, f.celebId);
        FanPost p = new FanPost();
        p.id = st.nextId();
        p.fanclubId = f.id;
        p.celebId = f.celebId;
        p.ownerId = r.user.id;
        p.type = type;
        return p;
    }

    private Map<String, Object> postText(Request r) throws Request.ApiException {
        FanPost p = newPost(r, "4");
        if (decoded(r.get("data")).trim().isEmpty()) throw fail("Please write something or add a photo.");
        p.text = r.get("data");
        st.fanPosts.put(p.id, p);
        return map("user_message", "Posted.", "content_id", p.id);
    }

    private Map<String, Object> postImage(Request r) throws Exception {
        FanPost p = newPost(r, "1");
        Request.Upload image = r.file("image");
        if (image == null || image.data.length == 0) throw fail("Please write something or add a photo.");
        p.image = st.saveFile(image.fileName, image.data);
        p.text = r.get("description");
        st.fanPosts.put(p.id, p);
        return map("user_message", "Posted.", "content_id", p.id);
    }

    private Map<String, Object> deletePost(Request r) throws Request.ApiException {
        FanPost p = post(require(r, "post_id", "No post given"));
        if (!p.ownerId.equals(r.user.id) && !r.user.celeb) throw fail("You can only delete your own posts.");
        st.fanPosts.remove(p.id);
        return ok("Post deleted.");
    }

    private Map<String, Object> like(Request r) throws Request.ApiException {
        FanPost p = post(require(r, "fanclub_content_id", "No post given"));
        requireAccess(r.user, p.celebId);
        if (r.path.endsWith("unlike")) {
            p.likes.remove(r.user.id);
        } else if (p.likes.add(r.user.id) && !p.ownerId.equals(r.user.id)) {
            notify(p.ownerId, "4", "1", r.user.name() + " likes your post", r.user.profileImage);
        }
        return map("like_count", count(p.likes.size()), "is_liked", p.likes.contains(r.user.id) ? "1" : "0");
    }

    private Map<String, Object> comments(Request r) throws Request.ApiException {
        FanPost p = post(require(r, "content_id", "No post given"));
        requireAccess(r.user, p.celebId);
        return map("comments_list", commentBeans(r, p.comments), "like_count", count(p.likes.size()),
                "comment_count", count(p.comments.size()), "buzz_count", "0", "is_liked", p.likes.contains(r.user.id) ? "1" : "0",
                "is_buzz", "0");
    }

    /** Adds a comment and answers the comments newer than last_sync ("yyyy-MM-dd HH:mm:ss", UTC) and the new one. */
    private Map<String, Object> addComment(Request r) throws Request.ApiException {
        FanPost p = post(require(r, "fanclub_content_id", "No post given"));
        requireAccess(r.user, p.celebId);
        if (decoded(r.get("fanclub_comment")).trim().isEmpty()) throw fail("Please write a comment.");
        long lastSync = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (!r.get("last_sync").isEmpty()) lastSync = format.parse(r.get("last_sync")).getTime();
        } catch (ParseException e) {
            lastSync = 0;
        }
        Comment c = new Comment();
        c.id = nextCommentId();
        c.contentId = p.id;
        c.contentType = p.type;
        c.userId = r.user.id;
        c.text = r.get("fanclub_comment");
        List<Comment> fresh = new ArrayList<>();
        for (Comment old : p.comments) if (old.time / 1000 * 1000 > lastSync) fresh.add(old);
        p.comments.add(c);
        fresh.add(c);
        if (!p.ownerId.equals(r.user.id))
            notify(p.ownerId, "4", "2", r.user.name() + " commented on your post", r.user.profileImage);
        return map("user_message", "Comment posted.", "comments_list", commentBeans(r, fresh),
                "comment_count", count(p.comments.size()), "like_count", count(p.likes.size()));
    }

    private Map<String, Object> deleteComment(Request r) throws Request.ApiException {
        String id = require(r, "fanclub_content_id", "No content given");
        int commentId = r.getInt("fanclub_comment_id", -1);
        List<Comment> comments;
        String celebId;
        if ("1".equals(r.get("is_fanclub_post"))) {
            FanPost p = post(id);
            comments = p.comments;
            celebId = r.user.celeb ? r.user.id : p.celebId;
        } else {
            Content c = st.contents.get(id);
            if (c == null) throw fail("This content is no longer available.");
            comments = c.comments;
            celebId = c.celebId;
        }
        for (Comment c : comments) {
            if (c.id != commentId) continue;
            if (!c.userId.equals(r.user.id) && !celebId.equals(r.user.id)) throw fail("You can only delete your own comments.");
            comments.remove(c);
            return ok("Comment deleted.");
        }
        throw fail("This comment is no longer available.");
    }

    private Map<String, Object> report(Request r) throws Request.ApiException {
        FanPost p = post(require(r, "fanclub_content_id", "No post given"));
        if (p.ownerId.equals(r.user.id)) throw fail("You cannot report your own post.");
        if (!p.reports.add(r.user.id)) throw fail("You have already reported this post.");
        BackendState.Report report = new BackendState.Report();
        report.userId = r.user.id;
        report.fanclubId = p.fanclubId;
        report.postId = p.id;
        report.type = r.get("fanclub_content_type");
        st.reports.add(report);
        return ok("Thank you. The post was reported to the moderators.");
    }
}
