/*
 * Serves the media endpoints from media.json and the shared article list. route returns null for
 * paths it does not handle, and unknown ids get code 404 with a message.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for audio, video and live: video and audio article details,
 * audio albums, radio/TV channels with their programme guides (built from media.json around
 * today's date), live rooms (camera angles, text-and-media posts) and small media files.
 */
final class MediaApi implements StubServer.Area {
    private final StubServer server;
    private final Map<String, Object> media;

    MediaApi(StubServer server) {
        this.server = server;
        this.media = server.readObject("media.json");
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        // Any /media/ path is answered with the bytes of the path itself as octet-stream, so
        // clients get a short body rather than audio or video data.
        if (path.startsWith("/media/")) return new StubServer.Reply(200, "application/octet-stream", path.getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("/publish/article/video/")) return video(path.substring("/publish/article/video/".length()));
        if (path.startsWith("/publish/article/audio/")) return audio(path.substring("/publish/article/audio/".length()));
        if (path.startsWith("/publish/article/audioalbum/")) {
            String rest = path.substring("/publish/article/audioalbum/".length());
            return rest.endsWith("/list") ? albumList(rest.substring(0, rest.length() - 5), StubServer.num(query.get("orderIndex"), 0))
                    : album(rest);
        }
        String channelId = query.get("channelId");
        int days = (int) StubServer.num(query.get("days"), 7);
        switch (path) {
            case "/traditionalmedia/api/Channel/ChannelInfoAudioNew": return channel("radios", channelId, days, query.get("globalId"), true);
            case "/traditionalmedia/api/Channel/ChannelInfoNew": return channel("tv", channelId, days, query.get("globalId"), false);
            case "/traditionalmedia/api/Channel/LiveInfo": return liveInfo(channelId);
            case "/traditionalmedia/api/InterActive/TextLive": return posts(query.get("roomId"), StubServer.num(query.get("orderIndex"), 0));
            default: return null;
        }
    }

    private Map<String, Object> entry(String kind, String id) {
        Object o = StubServer.map(media.get(kind)).get(id);
        return o == null ? null : StubServer.map(o);
    }

    private Map<String, Object> articleById(String id) {
        for (Map<String, Object> a : server.articles) if (id.equals(StubServer.str(a.get("globalId")))) return a;
        return null;
    }

    private StubServer.Reply video(String id) {
        Map<String, Object> a = articleById(id), v = entry("videos", id);
        if (a == null || v == null) return StubServer.fail(404, "视频不存在");
        Map<String, Object> d = StubServer.article(a);
        d.put("url", v.get("url"));
        Object thumbs = a.get("thumbnailsJson");
        String cover = thumbs instanceof List && !((List<?>) thumbs).isEmpty() ? StubServer.str(((List<?>) thumbs).get(0)) : "";
        d.put("imageUrl", cover);
        d.put("articleCover", cover);
        d.put("shareThumbnail", cover);
        d.putIfAbsent("href", server.base + "web/video" + id + ".html");
        List<Object> recommend = new ArrayList<>();
        for (Object r : (List<?>) v.getOrDefault("recommend", List.of())) {
            Map<String, Object> ra = articleById(StubServer.str(r));
            if (ra != null) recommend.add(StubServer.article(ra));
        }
        d.put("recommendArticles", recommend);
        return StubServer.ok(d);
    }

    private Map<String, Object> audioArticle(Map<String, Object> a) {
        Map<String, Object> d = StubServer.article(a), au = entry("audios", StubServer.str(a.get("globalId")));
        if (au != null) d.putAll(au);
        d.remove("album");
        return d;
    }

    private StubServer.Reply audio(String id) {
        Map<String, Object> a = articleById(id);
        if (a == null || entry("audios", id) == null) return StubServer.fail(404, "音频不存在");
        return StubServer.ok(audioArticle(a));
    }

    /** An album article (type 51); its extraId is the album (channelId) that lists the episodes. */
    private StubServer.Reply album(String id) {
        Map<String, Object> a = articleById(id);
        if (a == null || StubServer.num(a.get("articleType"), 0) != 51) return StubServer.fail(404, "专辑不存在");
        Map<String, Object> d = StubServer.article(a), al = entry("albums", StubServer.str(a.get("extraId")));
        d.put("channelId", a.get("extraId"));
        Object thumbs = a.get("thumbnailsJson");
        d.put("imageUrl", thumbs instanceof List && !((List<?>) thumbs).isEmpty() ? ((List<?>) thumbs).get(0) : "");
        d.put("shareThumbnail", d.get("imageUrl"));
        d.put("href", server.base + "web/album" + id + ".html");
        if (al != null) d.putAll(al);
        return StubServer.ok(d);
    }

    /** Episodes of an album, 10 a page after the given orderIndex. */
    private StubServer.Reply albumList(String channelId, long after) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : server.articles) {
            Map<String, Object> au = entry("audios", StubServer.str(a.get("globalId")));
            if (list.size() < 10 && au != null && channelId.equals(au.get("album")) && StubServer.num(a.get("orderIndex"), 0) > after) {
                list.add(audioArticle(a));
            }
        }
        return StubServer.ok(list);
    }

    /**
     * A radio (audio) or TV channel with its programme guide: the days up to today and tomorrow
     * (for bookings), each day's programmes from the channel's daily timetable.
     */
    private StubServer.Reply channel(String kind, String channelId, int days, String globalId, boolean audio) {
        Map<String, Object> c = entry(kind, channelId == null ? "" : channelId);
        if (c == null) return StubServer.fail(404, "频道不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("channelName", c.get("channelName"));
        d.put("channelImg", server.base + "img/channel" + channelId + ".png");
        d.put("liveImgHref", server.base + "img/live" + channelId + ".png");
        d.put("introduction", c.get("introduction"));
        d.put("shareUrl", c.get("shareUrl"));
        d.put("globalId", globalId);
        d.put("isAllowComment", 1);
        d.put("commentCount", 0);
        d.put("liveInfo", audio ? c.get("lines") : Map.of("data", List.of(Map.of("playInfos", c.get("lines")))));
        List<Object> epg = new ArrayList<>();
        LocalDate today = LocalDate.now();
        List<?> programmes = (List<?>) c.get("programmes");
        // Builds guides for the given number of dates, ending tomorrow. With days 7, i runs from 5
        // down to -1, which covers five days ago through tomorrow. A days value of 0 or 1 gives
        // only tomorrow.
        for (int i = Math.max(1, days) - 2; i >= -1; i--) {
            String date = today.minusDays(i).toString();
            List<Object> data = new ArrayList<>();
            for (int p = 0; p < programmes.size(); p++) {
                List<?> prog = (List<?>) programmes.get(p);
                // Each programme ends when the next one starts, and the last one ends at 23:59:59.
                // The times from media.json get ":00" appended.
                String end = p + 1 < programmes.size() ? date + " " + ((List<?>) programmes.get(p + 1)).get(0) + ":00" : date + " 23:59:59";
                data.add(Map.of("id", channelId + "-" + date.replace("-", "") + "-" + p, "programName", prog.get(1),
                        "startTime", date + " " + prog.get(0) + ":00", "endTime", end));
            }
            epg.add(Map.of("date", date, "data", data));
        }
        d.put("epg", Map.of("channelId", channelId, "channelName", c.get("channelName"), "epg", epg));
        return StubServer.ok(d);
    }

    /** The live room's camera angles, one play group each. */
    private StubServer.Reply liveInfo(String roomId) {
        Map<String, Object> r = entry("rooms", roomId == null ? "" : roomId);
        if (r == null) return StubServer.fail(404, "直播间不存在");
        List<Object> groups = new ArrayList<>();
        for (Object line : (List<?>) r.get("angles")) groups.add(Map.of("playInfos", List.of(line)));
        return StubServer.ok(Map.of("data", groups));
    }

    /** The room's posts, newest first, 20 a page after the given orderIndex (0: from the newest). */
    private StubServer.Reply posts(String roomId, long after) {
        Map<String, Object> r = entry("rooms", roomId == null ? "" : roomId);
        if (r == null) return StubServer.fail(404, "直播间不存在");
        List<?> posts = (List<?>) r.get("posts");
        List<Object> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && list.size() < 20; i--) {
            long order = i + 1;
            // orderIndex is the post's 1-based position. With after set to 30, posts 30 and above
            // are skipped and the page starts at post 29.
            if (after > 0 && order >= after) continue;
            Map<String, Object> p = new LinkedHashMap<>(StubServer.map(posts.get(i)));
            p.put("orderIndex", order);
            list.add(p);
        }
        return StubServer.ok(list);
    }
}
