package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for feeds and routing: daily selection by date, the visible-article
 * prefetch, feature (topic/column) pages and their channel lists (publisher follows from list cells go
 * to ServicesApi's subscriptions). Data: feeds.json (features), articles-feeds.json (articles by channel), pages-feeds.json.
 */
final class FeedsApi implements StubServer.Area {
    private static final String STAT = "/statistic/api/ArticleStatistic/";
    private final StubServer server;
    private final Map<String, Object> features;

    FeedsApi(StubServer server) {
        this.server = server;
        features = StubServer.map(server.readObject("feeds.json").get("features"));
        // daily-selection articles are dated "daysAgo" days before the server started
        for (Map<String, Object> a : server.articles) {
            if (a.containsKey("daysAgo")) a.put("publishTime", (server.now() - StubServer.num(a.get("daysAgo"), 0) * 86400) * 1000);
        }
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        if (path.startsWith("/publish/nav/") && query.containsKey("date")) return daily(path.substring("/publish/nav/".length()), query, session);
        if (path.startsWith("/publish/article/feature/")) {
            String[] p = path.substring("/publish/article/feature/".length()).split("/");
            if (p.length == 3 && p[1].equals("list")) return StubServer.ok(channel(p[2], StubServer.num(query.get("orderIndex"), 0), (int) StubServer.num(query.get("pagesize"), 10), session));
            return feature(p[0], session);
        }
        // Following a publisher from a list cell (favouriteType) is the subscription ServicesApi keeps
        // per user and reads back as isSubscribe; its unfollow (CancelFavourite) is answered there too.
        if (path.equals(STAT + "Favourite") && query.containsKey("favouriteType")) body.put("isSubscribe", 1L);
        return null;
    }

    /** GET nav/{id}?orderIndex=&pageSize=&date=yyyy-MM-dd: the channel's articles published that day. */
    private StubServer.Reply daily(String id, Map<String, String> q, StubServer.Session s) {
        String date = StubServer.str(q.get("date"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long day;
        try {
            day = f.parse(date).getTime() / 1000;
        } catch (Exception e) {
            return StubServer.fail(400, "日期格式错误");
        }
        long after = StubServer.num(q.get("orderIndex"), 0);
        int size = (int) StubServer.num(q.get("pageSize"), 20);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : server.articles) {
            if (list.size() >= size) break;
            if (id.equals(StubServer.str(a.get("channel"))) && StubServer.num(a.get("orderIndex"), 0) > after
                    && date.equals(f.format(new Date(StubServer.num(a.get("publishTime"), 0))))) list.add(server.followed(StubServer.article(a), s));
        }
        Map<String, Object> calendar = new LinkedHashMap<>();
        calendar.put("dateTimestamp", day);
        calendar.put("holiday", "");
        Map<String, Object> square = new LinkedHashMap<>(); // HomBiz requires it
        square.put("squareStyle", new LinkedHashMap<>());
        square.put("squareLines", new ArrayList<>());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("square", square);
        page.put("calendarData", calendar);
        page.put("articles", list);
        return StubServer.ok(page);
    }

    /** GET article/feature/{id}: the feature and the first showCount articles of each of its channels. */
    private StubServer.Reply feature(String id, StubServer.Session s) {
        Map<String, Object> f = StubServer.map(features.get(id));
        if (f.isEmpty()) return StubServer.fail(404, "专题不存在");
        Map<String, Object> data = new LinkedHashMap<>(f);
        data.remove("channels");
        data.put("globalId", id);
        List<Object> children = new ArrayList<>();
        for (Object o : (List<?>) f.get("channels")) {
            Map<String, Object> c = new LinkedHashMap<>(StubServer.map(o));
            // one more than shown, so the app knows there are more
            c.put("featureChannelArticleData", channel(StubServer.str(c.get("channelId")), 0, (int) StubServer.num(c.get("showCount"), 5) + 1, s));
            children.add(c);
        }
        Map<String, Object> channels = new LinkedHashMap<>();
        channels.put("childrenChannels", children);
        data.put("channelArticleData", Json.write(channels));
        return StubServer.ok(data);
    }

    private List<Object> channel(String channel, long after, int size, StubServer.Session s) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : server.articles) {
            if (list.size() >= size) break;
            if (channel.equals(StubServer.str(a.get("channel"))) && StubServer.num(a.get("orderIndex"), 0) > after) list.add(server.followed(StubServer.article(a), s));
        }
        return list;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> a : server.articles) if (id.equals(StubServer.str(a.get("globalId")))) return a;
        return null;
    }
}
