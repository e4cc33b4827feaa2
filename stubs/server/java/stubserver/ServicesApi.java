package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's endpoints for public services and subscriptions: service groups
 * (nav/navarticles, groups of articles-services.json by channel, from services.json), publishers
 * (list by category, recommend, detail, search, their news: articles of channel "p" + id) and the
 * user's subscriptions (Favourite with isSubscribe=1, CancelFavourite of subscribed ids), kept per user.
 */
final class ServicesApi implements StubServer.Area {
    private static final String PUB = "/publish/publisher/", STAT = "/statistic/api/ArticleStatistic/";
    private final StubServer server;
    private final Map<String, Object> navs;
    private final List<Object> categories, recommend;
    private final Map<String, Map<String, Object>> publishers = new LinkedHashMap<>();
    /** uid -> subscribed publisher ids, in the order subscribed. */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();

    ServicesApi(StubServer server) {
        this.server = server;
        Map<String, Object> data = server.readObject("services.json");
        navs = map(data.get("navs"));
        categories = list(data.get("categories"));
        recommend = list(data.get("recommend"));
        for (Object o : list(data.get("publishers"))) publishers.put(str(map(o).get("publisherId")), map(o));
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        String uid = session == null ? "" : session.uid;
        if (path.startsWith("/publish/nav/navarticles/")) return services(path.substring("/publish/nav/navarticles/".length()));
        if (path.startsWith("/publish/nav/publisher/")) {
            String id = path.substring("/publish/nav/publisher/".length());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("articles", articles("p" + id, num(query.get("orderIndex"), 0), (int) num(query.get("pageSize"), 20)));
            return publishers.containsKey(id) ? ok(page) : fail(400, "发布机构不存在");
        }
        if (path.equals(STAT + "Favourite") && num(body.containsKey("isSubscribe") ? body.get("isSubscribe") : query.get("isSubscribe"), 0) == 1) {
            if (session == null || !"passport".equals(session.role)) return fail(401, "请先登录");
            String id = str(body.containsKey("globalId") ? body.get("globalId") : query.get("globalId"));
            if (!publishers.containsKey(id)) return fail(400, "发布机构不存在");
            mine(uid).add(id);
            return ok("订阅成功", null);
        }
        if (path.equals(STAT + "CancelFavourite") && body.get("globalIds") instanceof List) {
            List<?> ids = (List<?>) body.get("globalIds");
            if (ids.isEmpty() || !mine(uid).contains(str(ids.get(0)))) return null; // an article favourite
            for (Object o : ids) mine(uid).remove(str(o));
            return ok("取消订阅成功", null);
        }
        if (!path.startsWith(PUB)) return null;
        String rest = path.substring(PUB.length());
        if (rest.equals("list")) {
            List<Object> out = new ArrayList<>();
            for (Object c : categories) {
                Map<String, Object> cat = new LinkedHashMap<>();
                cat.put("title", map(c).get("title"));
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> p : publishers.values()) if (str(map(c).get("categoryId")).equals(str(p.get("categoryId")))) items.add(view(p, uid));
                cat.put("itemLists", items);
                out.add(cat);
            }
            return ok(out);
        }
        if (rest.equals("recommend")) {
            List<Object> out = new ArrayList<>();
            for (Object id : recommend) if (publishers.containsKey(str(id))) out.add(view(publishers.get(str(id)), uid));
            return ok(out);
        }
        if (rest.equals("subscribelist")) {
            List<Object> out = new ArrayList<>();
            List<String> ids = new ArrayList<>(mine(uid));
            Collections.reverse(ids); // newest first
            for (String id : ids) out.add(view(publishers.get(id), uid));
            return ok(out);
        }
        if (rest.startsWith("detail/")) {
            Map<String, Object> p = publishers.get(rest.substring("detail/".length()));
            return p == null ? fail(400, "发布机构不存在") : ok(view(p, uid));
        }
        if (rest.startsWith("search/")) {
            String word = rest.substring("search/".length()).trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : publishers.values()) {
                String hay = (str(p.get("title")) + " " + str(p.get("summary"))).toLowerCase(Locale.ROOT);
                if (!word.isEmpty() && hay.contains(word)) out.add(view(p, uid));
            }
            return ok(out);
        }
        return null;
    }

    /** GET nav/navarticles/{id}: banners, menu and the service groups, each {navInfo, navArticles}. */
    private StubServer.Reply services(String id) {
        Map<String, Object> nav = map(navs.get(id));
        if (nav.isEmpty()) return fail(404, "栏目不存在");
        Map<String, Object> banner = new LinkedHashMap<>(map(nav.get("topBanner")));
        banner.put("topBanners", byIds(list(banner.get("topBanners"))));
        List<Object> groups = new ArrayList<>();
        for (Object o : list(nav.get("groups"))) {
            Map<String, Object> g = map(o);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nodeName", g.get("nodeName"));
            info.put("showCount", g.get("showCount"));
            Map<String, Object> arts = new LinkedHashMap<>();
            arts.put("articles", articles(str(g.get("channel")), 0, Integer.MAX_VALUE));
            Map<String, Object> child = new LinkedHashMap<>();
            child.put("navInfo", info);
            child.put("navArticles", arts);
            groups.add(child);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("menuList", byIds(list(nav.get("menuList"))));
        data.put("topBanner", banner);
        data.put("childrenNav", groups);
        return ok(data);
    }

    private List<Object> articles(String channel, long after, int size) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : server.articles) {
            if (out.size() >= size) break;
            if (channel.equals(str(a.get("channel"))) && num(a.get("orderIndex"), 0) > after) out.add(article(a));
        }
        return out;
    }

    private List<Object> byIds(List<Object> ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) for (Map<String, Object> a : server.articles) if (str(id).equals(str(a.get("globalId")))) out.add(article(a));
        return out;
    }

    private Map<String, Object> view(Map<String, Object> p, String uid) {
        Map<String, Object> m = new LinkedHashMap<>(p);
        m.put("isSubscribe", follows(uid, str(p.get("publisherId"))) ? 1L : 0L);
        return m;
    }

    boolean follows(String uid, String publisherId) {
        return mine(uid).contains(publisherId);
    }

    private Set<String> mine(String uid) {
        return subscriptions.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static List<Object> list(Object o) {
        List<Object> out = new ArrayList<>();
        if (o instanceof List) out.addAll((List<?>) o);
        return out;
    }
}
