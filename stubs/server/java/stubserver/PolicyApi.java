package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for politics and government services (governmentservice/...):
 * questions kept in memory with their owner, status, department, progress and score (seeded from
 * policy.json), read back by the lists, the departments and the ranking; and the Eldero token.
 * Likes of questions are kept here (asked before DetailApi); each question is also listed in the
 * shared articles (channel "policy") so the comment calls that DetailApi answers find it; policy.json's
 * comments are DetailApi's too.
 */
final class PolicyApi implements StubServer.Area {
    private static final String GOV = "/governmentservice/", LIKE = "/statistic/api/ArticleStatistic/Like";
    private final StubServer server;
    private final DetailApi detail;
    private final Map<String, Object> names, categories, types;
    private final List<Map<String, Object>> depts = new ArrayList<>();
    /** Newest first. */
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private long nextId = 90101, nextToken = 1;

    PolicyApi(StubServer server, DetailApi detail) {
        this.server = server;
        this.detail = detail;
        Map<String, Object> data = server.readObject("policy.json");
        names = StubServer.map(data.get("statusNames"));
        categories = StubServer.map(data.get("categories"));
        types = StubServer.map(data.get("types"));
        for (Object o : (List<?>) data.get("depts")) depts.add(StubServer.map(o));
        long t = System.currentTimeMillis();
        for (Object o : (List<?>) data.get("questions")) {
            Map<String, Object> q = StubServer.map(o);
            String uid = uidOf(StubServer.str(q.remove("ownerPhone")));
            q.put("uid", uid);
            Map<String, Object> u = server.users.get(uid);
            q.putIfAbsent("nickName", u == null ? "" : StubServer.str(u.get("userName")));
            q.putIfAbsent("isShow", 1L);
            q.put("publishTime", t -= 3 * 3600_000L);
            add(q);
            detail.seed(StubServer.str(q.get("globalId")), q.remove("comments"));
        }
    }

    private String uidOf(String phone) {
        for (Map<String, Object> u : server.users.values()) if (phone.equals(StubServer.str(u.get("phone")))) return StubServer.str(u.get("uid"));
        return "phone:" + phone;
    }

    private void add(Map<String, Object> q) {
        questions.add(q);
        questions.sort((a, b) -> Long.compare(StubServer.num(b.get("publishTime"), 0), StubServer.num(a.get("publishTime"), 0)));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("globalId", q.get("globalId"));
        a.put("title", q.get("title"));
        a.put("summary", q.get("content"));
        a.put("articleType", 90L);
        a.put("channel", "policy");
        a.put("likeCount", StubServer.num(q.get("likes"), 0));
        a.put("publishTime", q.get("publishTime"));
        server.articles.add(a);
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session s) {
        if (path.equals(LIKE) && StubServer.str(body.get("commentId")).isEmpty() && find(StubServer.str(body.get("globalId"))) != null) {
            Map<String, Object> q = find(StubServer.str(body.get("globalId")));
            if (!isPublic(q)) return StubServer.fail(400, "该问题暂不能点赞");
            if (!likedBy(q).add(s == null ? "" : s.uid)) return StubServer.fail(400, "您已经点过赞了");
            return StubServer.ok("点赞成功", null);
        }
        if (!path.startsWith(GOV)) return null;
        boolean user = s != null && "passport".equals(s.role);
        String uid = user ? s.uid : "";
        switch (path.substring(GOV.length())) {
            case "question/list":
                return StubServer.ok(page(query, q -> isPublic(q)
                        && (StubServer.num(query.get("category"), 0) == 0 || StubServer.num(query.get("category"), 0) == StubServer.num(q.get("category"), 0))
                        && (StubServer.num(query.get("type"), 0) == 0 || StubServer.num(query.get("type"), 0) == StubServer.num(q.get("type"), 0))));
            case "question/myQuestions":
                if (!user) return StubServer.fail(401, "请先登录");
                return StubServer.ok(page(query, q -> uid.equals(q.get("uid"))));
            case "question/myChanges": {
                long n = 0;
                for (Map<String, Object> q : questions) if (uid.equals(q.get("uid")) && Boolean.TRUE.equals(q.get("changed"))) n++;
                return StubServer.ok(n);
            }
            case "question/add": return add(s, body);
            case "question/detail": {
                Map<String, Object> q = find(query.get("id"));
                if (q == null || !isPublic(q) && !uid.equals(q.get("uid"))) return StubServer.fail(404, "问题不存在");
                if (uid.equals(q.get("uid"))) q.remove("changed");
                Map<String, Object> m = detail(q, uid);
                m.put("isLiked", likedBy(q).contains(s == null ? "" : s.uid) ? 1L : 0L);
                return StubServer.ok(m);
            }
            case "question/score": {
                Map<String, Object> q = find(StubServer.str(body.get("id")));
                long score = StubServer.num(body.get("score"), 0);
                if (q == null) return StubServer.fail(404, "问题不存在");
                if (!user || !uid.equals(q.get("uid"))) return StubServer.fail(403, "只能评价自己的诉求");
                if (StubServer.num(q.get("status"), 0) != 6) return StubServer.fail(400, "诉求尚未办结");
                if (StubServer.num(q.get("score"), 0) != 0) return StubServer.fail(400, "您已评价过");
                if (score < 1 || score > 5) return StubServer.fail(400, "请先打分");
                q.put("score", score);
                return StubServer.ok("评价成功", null);
            }
            case "question/depts": return StubServer.ok(depts);
            case "question/deptQuestions": {
                String id = StubServer.str(query.get("id"));
                Map<String, Object> d = stats(id);
                d.put("questionList", page(query, q -> isPublic(q) && id.equals(q.get("dept"))));
                return StubServer.ok(d);
            }
            case "question/orders": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> d : depts) {
                    Map<String, Object> r = stats(StubServer.str(d.get("globalId")));
                    r.put("globalId", d.get("globalId"));
                    r.put("name", d.get("name"));
                    r.put("score", r.remove("average"));
                    out.add(r);
                }
                out.sort((a, b) -> Double.compare((Double) b.get("score"), (Double) a.get("score")));
                return StubServer.ok(out);
            }
            case "eldero/token": {
                if (!user) return StubServer.fail(401, "请先登录");
                Map<String, Object> u = server.users.get(uid);
                if (!Boolean.TRUE.equals(u.get("isIDNumberValid"))) return StubServer.fail(403, "请先完成实名认证");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("token", "eldero-" + uid + "-" + nextToken++);
                m.put("uuid", uid);
                m.put("realName", StubServer.str(u.get("realName")));
                return StubServer.ok(m);
            }
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static java.util.Set<String> likedBy(Map<String, Object> q) {
        return (java.util.Set<String>) q.computeIfAbsent("likedBy", k -> new java.util.HashSet<String>());
    }

    private static boolean isPublic(Map<String, Object> q) {
        long st = StubServer.num(q.get("status"), 0);
        return st != 0 && st != 2;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> q : questions) if (StubServer.str(q.get("globalId")).equals(id)) return q;
        return null;
    }

    /** POST question/add {title, content, photos[], nickName, phone, isShow}: a new question waiting for review (status 0). */
    private StubServer.Reply add(StubServer.Session s, Map<String, Object> body) {
        if (s == null || !"passport".equals(s.role)) return StubServer.fail(401, "请先登录");
        String title = StubServer.str(body.get("title")).trim(), content = StubServer.str(body.get("content")).trim();
        if (title.isEmpty() || content.isEmpty()) return StubServer.fail(400, "请输入标题和内容");
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("globalId", String.valueOf(nextId++));
        q.put("uid", s.uid);
        q.put("title", title);
        q.put("content", content);
        q.put("nickName", StubServer.str(body.get("nickName")));
        q.put("phone", StubServer.str(body.get("phone")));
        q.put("isShow", StubServer.num(body.get("isShow"), 1));
        List<Object> photos = new ArrayList<>();
        if (body.get("photos") instanceof List) for (Object p : (List<?>) body.get("photos")) {
            Map<String, Object> ph = new LinkedHashMap<>();
            ph.put("url", StubServer.str(p));
            photos.add(ph);
        }
        q.put("photos", photos);
        q.put("status", 0L);
        q.put("publishTime", System.currentTimeMillis());
        add(q);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("globalId", q.get("globalId"));
        return StubServer.ok("提交成功，请等待审核", data);
    }

    /** Questions matching the filter after the orderIndex cursor (a publishTime; 0 or none = first page). */
    private List<Object> page(Map<String, String> query, java.util.function.Predicate<Map<String, Object>> filter) {
        long after = StubServer.num(query.get("orderIndex"), 0);
        int size = (int) StubServer.num(query.get("pageSize"), 10);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : questions) {
            if (out.size() >= size) break;
            if ((after == 0 || StubServer.num(q.get("publishTime"), 0) < after) && filter.test(q)) out.add(item(q));
        }
        return out;
    }

    /** A question as a list item (NewsListBean): the footer tag is its status. */
    private Map<String, Object> item(Map<String, Object> q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("globalId", q.get("globalId"));
        m.put("title", q.get("title"));
        m.put("articleType", 90L);
        m.put("showType", 0L);
        m.put("publishTime", q.get("publishTime"));
        m.put("status", q.get("status"));
        m.put("footer", StubServer.str(names.get(StubServer.str(q.get("status")))));
        m.put("articleFrom", shownName(q));
        return m;
    }

    private static String shownName(Map<String, Object> q) {
        return StubServer.num(q.get("isShow"), 1) == 1 ? StubServer.str(q.get("nickName")) : "匿名用户";
    }

    private Map<String, Object> detail(Map<String, Object> q, String uid) {
        Map<String, Object> m = new LinkedHashMap<>();
        long status = StubServer.num(q.get("status"), 0);
        String cat = StubServer.str(q.get("category")), type = StubServer.str(q.get("type"));
        m.put("globalId", q.get("globalId"));
        m.put("title", q.get("title"));
        m.put("content", q.get("content"));
        m.put("nickName", shownName(q));
        m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(StubServer.num(q.get("publishTime"), 0))));
        m.put("category", StubServer.num(cat, 0));
        m.put("type", StubServer.num(type, 0));
        m.put("categoryName", StubServer.str(categories.get(cat)));
        m.put("typeName", StubServer.str(types.get(type)));
        m.put("status", status);
        m.put("score", StubServer.num(q.get("score"), 0));
        m.put("isOwn", uid.equals(q.get("uid")) ? 1L : 0L);
        long open = isPublic(q) ? 1L : 0L;
        m.put("allowComment", open);
        m.put("allowLike", open);
        m.put("likeCount", StubServer.num(q.get("likes"), 0) + likedBy(q).size());
        m.put("commentCount", detail.commentCount(StubServer.str(q.get("globalId"))));
        m.put("photos", q.getOrDefault("photos", new ArrayList<>()));
        List<Object> progress = new ArrayList<>();
        if (q.get("progress") instanceof List) for (Object o : (List<?>) q.get("progress")) {
            Map<String, Object> p = new LinkedHashMap<>(StubServer.map(o));
            p.putIfAbsent("createTime", m.get("createTime"));
            progress.add(p);
        }
        m.put("progressList", progress);
        return m;
    }

    /** A department's counts: received (all public), handling (status 1, 3-5), handled (6), score (average of the given scores, 0 without). */
    private Map<String, Object> stats(String dept) {
        long received = 0, handling = 0, handled = 0, sum = 0, scored = 0;
        for (Map<String, Object> q : questions) {
            if (!isPublic(q) || !dept.equals(q.get("dept"))) continue;
            received++;
            if (StubServer.num(q.get("status"), 0) == 6) handled++;
            else handling++;
            long sc = StubServer.num(q.get("score"), 0);
            if (sc > 0) {
                sum += sc;
                scored++;
            }
        }
        double average = scored == 0 ? 0 : Math.round(sum * 10.0 / scored) / 10.0;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("received", received);
        d.put("handling", handling);
        d.put("handled", handled);
        d.put("score", Math.round(average));
        d.put("average", average);
        return d;
    }
}
