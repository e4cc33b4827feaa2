/*
 * Answers the article-detail and ArticleStatistic paths from memory, and route returns null for
 * any other path. Likes, favourites, comments, reports and reading records live only in this
 * object's maps, so they last only as long as the process.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's endpoints for article detail (detail, like, favourite, comments, report,
 * reading behaviour, links). Likes, favourites and comments are kept per article and user in
 * memory; detail.json adds page content (htmlContent, tag, publisher, cover, recommendations) by globalId.
 */
final class DetailApi implements StubServer.Area {
    private static final String STAT = "/statistic/api/ArticleStatistic/";
    private final StubServer server;
    private final Map<String, Object> detail;
    private final Map<String, Set<String>> likes = new HashMap<>();          // globalId -> uids
    private final Map<String, Set<String>> favourites = new HashMap<>();     // uid -> globalIds
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>(); // globalId -> top-level
    private final Map<String, Map<String, Object>> commentById = new HashMap<>();
    private final Map<String, Set<String>> commentLikes = new HashMap<>();   // commentId -> uids
    final List<Map<String, Object>> reports = new ArrayList<>(), behaviours = new ArrayList<>();
    private long nextComment = 1;

    DetailApi(StubServer server) {
        this.server = server;
        detail = server.readObject("detail.json");
        for (Map.Entry<String, Object> e : detail.entrySet()) seed(e.getKey(), StubServer.map(e.getValue()).remove("comments"));
    }

    /** Comments other readers left before ("comments": [{uid, userName, commentContent}] of detail.json and policy.json). */
    void seed(String globalId, Object comments) {
        if (comments instanceof List) for (Object o : (List<?>) comments) {
            Map<String, Object> c = StubServer.map(o);
            add(StubServer.str(c.get("uid")), globalId, null, StubServer.str(c.get("commentContent")), c);
        }
    }

    /** The article's comments (not counting replies), as commentCount gives them. */
    long commentCount(String globalId) {
        return comments.getOrDefault(globalId, Collections.emptyList()).size();
    }

    /** The user's favourite article ids, newest first (for the favourites list). */
    List<String> favourites(String uid) {
        List<String> l = new ArrayList<>(favourites.getOrDefault(uid, Collections.emptySet()));
        Collections.reverse(l);
        return l;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        // With no session the uid is the empty string, so all anonymous calls share that one uid
        // for likes, favourites and comments.
        String uid = session == null ? "" : session.uid;
        if (path.startsWith("/publish/article/graphtext/")) {
            Map<String, Object> a = find(path.substring("/publish/article/graphtext/".length()));
            // the app reads code 400 only with a "data" object beside it (then toasts the message and leaves)
            return a == null ? StubServer.json(200, StubServer.result(400, "文章不存在或已下线", new LinkedHashMap<>())) : StubServer.ok(graphText(a, session));
        }
        if (path.equals("/publish/article/graphtextinfos")) {
            List<Object> out = new ArrayList<>();
            Object ids = body.get("articleIds");
            if (ids instanceof List) for (Object id : (List<?>) ids) {
                Map<String, Object> a = find(StubServer.str(id));
                if (a != null) out.add(graphText(a, session));
            }
            return StubServer.ok(out);
        }
        if (path.startsWith("/publish/article/link/")) {
            Map<String, Object> a = find(path.substring("/publish/article/link/".length()));
            return a == null ? StubServer.fail(400, "文章不存在或已下线") : StubServer.ok(graphText(a, session));
        }
        if (!path.startsWith(STAT)) return null;
        String id = StubServer.str(body.containsKey("globalId") ? body.get("globalId") : query.get("globalId"));
        switch (path.substring(STAT.length())) {
            case "Like": return like(uid, StubServer.str(body.get("commentId")), id);
            case "Favourite":
                if (find(id) == null) return StubServer.fail(400, "文章不存在");
                favourites.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(id);
                return StubServer.ok("收藏成功", null);
            case "CancelFavourite":
                Object ids = body.get("globalIds");
                if (ids instanceof List) for (Object g : (List<?>) ids) favourites.getOrDefault(uid, new LinkedHashSet<>()).remove(StubServer.str(g));
                return StubServer.ok("取消收藏成功", null);
            case "Comment": return comment(uid, id, body);
            case "QueryComments": {
                List<Object> out = new ArrayList<>();
                List<Map<String, Object>> all = comments.getOrDefault(query.get("globalId"), Collections.emptyList());
                int page = (int) Math.max(1, StubServer.num(query.get("pageIndex"), 1)), size = (int) StubServer.num(query.get("pageSize"), 10);
                // Pages run newest first. With 25 comments, pageIndex 2 and pageSize 10, i starts
                // at 25 - 1 - 10 = 14, and the page holds indexes 14 down to 5.
                for (int i = all.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) out.add(view(all.get(i), uid));
                return StubServer.ok(out);
            }
            case "QueryCommentDetail": {
                Map<String, Object> c = commentById.get(StubServer.str(query.get("commentId")));
                return c == null ? StubServer.fail(400, "评论不存在") : StubServer.ok(view(c, uid));
            }
            case "DelComment": {
                Map<String, Object> c = commentById.get(StubServer.str(body.get("commentId")));
                if (c == null) return StubServer.fail(400, "评论不存在");
                if (!uid.equals(c.get("uid"))) return StubServer.fail(403, "只能删除自己的评论");
                commentById.remove(StubServer.str(c.get("id")));
                Map<String, Object> parent = commentById.get(StubServer.str(c.get("parentId")));
                if (parent != null) {
                    ((List<?>) parent.get("replies")).remove(c);
                } else {
                    comments.getOrDefault(StubServer.str(c.get("globalId")), new ArrayList<>()).remove(c);
                }
                return StubServer.ok("删除成功", null);
            }
            case "ReportComment": {
                if (StubServer.str(body.get("reportReason")).isEmpty()) return StubServer.fail(400, "请选择举报原因");
                Map<String, Object> r = new LinkedHashMap<>(body);
                r.put("uid", uid);
                reports.add(r);
                return StubServer.ok("举报成功，我们会尽快处理", null);
            }
            case "readnew": {
                Map<String, Object> r = new LinkedHashMap<>(body);
                r.put("uid", uid);
                behaviours.add(r);
                return StubServer.ok(null);
            }
            default: return null;
        }
    }

    private Map<String, Object> find(String globalId) {
        for (Map<String, Object> a : server.articles) if (globalId.equals(StubServer.str(a.get("globalId")))) return a;
        return null;
    }

    /** The article as article/graphtext answers it, with the calling user's like/favourite/follow state. */
    private Map<String, Object> graphText(Map<String, Object> a, StubServer.Session session) {
        String uid = session == null ? "" : session.uid;
        String id = StubServer.str(a.get("globalId"));
        Map<String, Object> m = StubServer.article(a);
        Object extra = detail.get(id);
        if (extra instanceof Map) m.putAll(StubServer.map(extra));
        server.followed(m, session);
        m.putIfAbsent("htmlContent", "<p>" + StubServer.str(a.get("summary")) + "</p>");
        m.putIfAbsent("href", server.base + "share/article/" + id);
        m.putIfAbsent("shareThumbnail", "");
        Set<String> liked = likes.getOrDefault(id, Collections.emptySet());
        // The stored count from the article data is added to the in-memory likes, so each new like
        // raises likeCount by one over the seeded number.
        m.put("likeCount", StubServer.num(a.get("likeCount"), 0) + liked.size());
        m.put("isLiked", liked.contains(uid) ? 1L : 0L);
        m.put("isFavourite", favourites.getOrDefault(uid, Collections.emptySet()).contains(id) ? 1L : 0L);
        m.put("commentCount", StubServer.num(a.get("commentCount"), 0) + commentCount(id));
        Object rec = m.remove("recommend");
        List<Object> recommend = new ArrayList<>();
        if (rec instanceof List) for (Object r : (List<?>) rec) {
            Map<String, Object> ra = find(StubServer.str(r));
            if (ra != null) recommend.add(StubServer.article(ra));
        }
        m.put("recommendArticles", recommend);
        return m;
    }

    private StubServer.Reply like(String uid, String commentId, String globalId) {
        if (!commentId.isEmpty()) {
            if (!commentById.containsKey(commentId)) return StubServer.fail(400, "评论不存在");
            if (!commentLikes.computeIfAbsent(commentId, k -> new LinkedHashSet<>()).add(uid)) return StubServer.fail(400, "您已经点过赞了");
            return StubServer.ok("点赞成功", null);
        }
        if (find(globalId) == null) return StubServer.fail(400, "文章不存在");
        if (!likes.computeIfAbsent(globalId, k -> new LinkedHashSet<>()).add(uid)) return StubServer.fail(400, "您已经点过赞了");
        return StubServer.ok("点赞成功", null);
    }

    /** POST Comment {globalId|extraId, commentContent, commentId (the replied comment), userName, userAvatar}. */
    private StubServer.Reply comment(String uid, String globalId, Map<String, Object> body) {
        String content = StubServer.str(body.get("commentContent")).trim();
        if (content.isEmpty()) return StubServer.fail(400, "评论内容不能为空");
        Map<String, Object> parent = commentById.get(StubServer.str(body.get("commentId")));
        if (parent != null) globalId = StubServer.str(parent.get("globalId"));
        if (globalId.isEmpty()) globalId = StubServer.str(body.get("extraId"));
        if (parent == null && find(globalId) == null) return StubServer.fail(400, "文章不存在");
        add(uid, globalId, parent, content, body);
        return StubServer.ok("评论成功", null);
    }

    private void add(String uid, String globalId, Map<String, Object> parent, String content, Map<String, Object> body) {
        Map<String, Object> c = new LinkedHashMap<>();
        long now = server.now();
        // Comment ids come from a counter that starts at 1 for each server run, and seeded
        // comments take ids from it too.
        c.put("id", String.valueOf(nextComment++));
        c.put("uid", uid);
        c.put("globalId", globalId);
        c.put("commentContent", content);
        c.put("userName", StubServer.str(body.get("userName")));
        c.put("userAvatar", StubServer.str(body.get("userAvatar")));
        c.put("isV", StubServer.num(body.get("isV"), 0));
        c.put("createTimeStamp", now);
        // now is in seconds, hence the * 1000 for Date, and createTime is formatted in the JVM's
        // default time zone.
        c.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now * 1000)));
        c.put("status", 1L);
        c.put("replies", new ArrayList<Map<String, Object>>());
        commentById.put(StubServer.str(c.get("id")), c);
        if (parent != null) {
            c.put("parentId", parent.get("id"));
            castList(parent.get("replies")).add(c);
        } else {
            comments.computeIfAbsent(globalId, k -> new ArrayList<>()).add(c);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> castList(Object o) {
        return (List<Map<String, Object>>) o;
    }

    /** A comment as the calling user sees it (likes, replies with the quoted comment, own/others' actions). */
    private Map<String, Object> view(Map<String, Object> c, String uid) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.remove("replies");
        String id = StubServer.str(c.get("id"));
        Set<String> liked = commentLikes.getOrDefault(id, Collections.emptySet());
        m.put("likeCount", (long) liked.size());
        // isLiked, canDelete and canReport go out as JSON booleans here, while graphText sends
        // isLiked and isFavourite as 1 or 0.
        m.put("isLiked", liked.contains(uid));
        m.put("canDelete", uid.equals(c.get("uid")));
        m.put("canReport", !uid.equals(c.get("uid")));
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> r : castList(c.get("replies"))) {
            Map<String, Object> rv = view(r, uid);
            // The view shows only one level of replies. Each reply's own replyList is dropped,
            // though its replyCount stays, and it carries the parent's name, text and time as
            // quoteComment.
            rv.remove("replyList");
            Map<String, Object> quote = new LinkedHashMap<>();
            quote.put("userName", c.get("userName"));
            quote.put("commentContent", c.get("commentContent"));
            quote.put("createTimeStamp", c.get("createTimeStamp"));
            rv.put("quoteComment", quote);
            replies.add(rv);
        }
        m.put("replyCount", (long) replies.size());
        m.put("replyList", replies);
        return m;
    }
}
