/*
 * STAND-IN for the app's REST server: live streams of the stand-in backend (see Backend). A
 * celebrity publishes (gets publisher settings, a token and the chat server), fans view (get the
 * play URL, gifts and their free seconds left) and stop (the seconds watched are counted), the
 * celebrity ends the stream, which then stays as a recorded stream (content type 7). The chat
 * server is the one set in BackendState (chatDomain, chatPort, chatServiceName); the play URL
 * /live/<stream id> answers while the stream is live. No media is relayed.
 */
package com.elteren.celeclubs.backend;

import com.elteren.celeclubs.backend.BackendState.Content;
import com.elteren.celeclubs.backend.BackendState.Stream;
import com.elteren.celeclubs.backend.BackendState.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StreamApi extends Api {

    StreamApi(BackendState state) {
        super(state);
    }

    @Override
    void register(Backend b) {
        b.route("app_stream_interaction", "publish_stream", true, this::publish);
        b.route("app_stream_interaction", "view_stream", true, this::view);
        b.route("app_stream_interaction", "stop_stream", true, this::stopViewing);
        b.route("app_stream_interaction", "end_stream", true, this::end);
    }

    static Stream liveStreamOf(BackendState st, String celebId) {
        for (Stream s : st.streams.values()) if (s.celebId.equals(celebId) && s.ended == 0) return s;
        return null;
    }

    /** What /live/<stream id> shows while the stream is live; null once it ended. */
    static String liveStatus(BackendState st, String streamId) {
        for (Stream s : st.streams.values())
            if (s.streamId.equals(streamId) && s.ended == 0) return "LIVE " + s.title + " since " + date(s.started);
        return null;
    }

    /** Free seconds a fan may still watch of a stream without its live-event pack. */
    static int remainingSeconds(BackendState st, String userId, String eventId) {
        int free = Integer.parseInt(st.config.get("stream_free_seconds"));
        Map<String, Integer> mine = st.watched.get(userId);
        Integer seen = mine == null ? null : mine.get(eventId);
        return Math.max(0, free - (seen == null ? 0 : seen));
    }

    private List<Map<String, Object>> gifts(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (BackendState.Gift g : st.gifts.values())
            list.add(map("gift_id", g.id, "gift_name", g.name, "image_url", r.url(g.image), "price", g.price));
        return list;
    }

    private String hostName(Request r) {
        int colon = r.host.lastIndexOf(':');
        return colon > 0 && !r.host.endsWith("]") ? r.host.substring(0, colon) : r.host;
    }

    private Map<String, Object> chat(Map<String, Object> m) {
        m.put("chat_domain", st.chatDomain);
        m.put("chat_port", st.chatPort);
        m.put("chat_servicename", st.chatServiceName);
        return m;
    }

    private Map<String, Object> publish(Request r) throws Request.ApiException {
        User c = r.user;
        if (!c.celeb) throw fail("Only celebrities can go live.");
        require(r, "stream_title", "Please enter a title for your live event");
        Stream old = liveStreamOf(st, c.id);
        if (old != null) old.ended = System.currentTimeMillis();
        Stream s = new Stream();
        s.eventId = st.nextId();
        s.streamId = "stream" + s.eventId;
        s.token = st.randomToken();
        s.celebId = c.id;
        s.title = r.get("stream_title");
        s.desc = r.get("stream_desc");
        s.nickName = r.get("stream_nick_name");
        st.streams.put(s.eventId, s);
        String port = st.config.get("stream_port"), app = st.config.get("stream_app");
        return chat(map("user_message", "You are live.", "stream_url", "rtmp://" + hostName(r) + ":" + port + "/" + app + "/" + s.streamId,
                "host", hostName(r), "port", port, "app_name", app, "user_name", c.id, "passwd", s.token,
                "stream_id", s.streamId, "token", s.token, "event_id", s.eventId, "virtual_gift_data", gifts(r)));
    }

    private Stream stream(Request r) throws Request.ApiException {
        Stream s = st.streams.get(require(r, "event_id", "No live event given"));
        if (s == null) throw fail("This live event is not available.");
        return s;
    }

    private int remaining(Request r, Stream s) {
        return r.user.celeb || st.purchases.contains(r.user.id + ":" + s.eventId) ? -1 : remainingSeconds(st, r.user.id, s.eventId);
    }

    private Map<String, Object> view(Request r) throws Request.ApiException {
        Stream s = stream(r);
        if (s.ended != 0) throw fail("This live event has ended.");
        int left = remaining(r, s);
        if (left == 0) throw fail("Your free time for this live event is over. Please buy the live event pack.");
        return chat(map("stream_id", s.streamId, "token", "", "url", r.url("live/" + s.streamId), "apple_url", "",
                "virtual_gift_data", gifts(r), "stream_limit_remaining", left));
    }

    private Map<String, Object> stopViewing(Request r) throws Request.ApiException {
        Stream s = stream(r);
        int seconds = Math.max(0, r.getInt("stream_time", 0));
        Map<String, Integer> mine = st.watched.get(r.user.id);
        if (mine == null) st.watched.put(r.user.id, mine = new HashMap<>());
        mine.put(s.eventId, (mine.containsKey(s.eventId) ? mine.get(s.eventId) : 0) + seconds);
        return chat(map("stream_id", s.streamId, "stream_limit_remaining", remaining(r, s)));
    }

    private Map<String, Object> end(Request r) throws Exception {
        Stream s = stream(r);
        if (!s.celebId.equals(r.user.id) || !s.token.equals(r.get("token"))) throw fail("This live event is not yours.");
        if (s.ended != 0) throw fail("This live event has already ended.");
        s.ended = System.currentTimeMillis();
        Content c = new Content();
        c.id = st.nextId();
        c.celebId = s.celebId;
        c.type = "7";
        c.albumId = "-100";
        c.eventId = s.eventId;
        c.title = s.title;
        c.description = s.desc;
        c.image = r.user.profileImage;
        c.video = st.placeholderVideo("recording" + s.eventId);
        long seconds = (s.ended - s.started) / 1000;
        c.duration = String.format("%02d:%02d", seconds / 60, seconds % 60);
        st.contents.put(c.id, c);
        return ok("Your live event has ended.");
    }
}
