/*
 * Answers user-centre requests from user.json and in-memory lists, and imitates WeChat's OAuth
 * code exchange and profile lookup for the accounts in share-wx.json.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for user centre: favourites and view history (the favourites
 * and reading records DetailApi keeps), messages (read state per user), feedback, identity info,
 * area list (user.json). The upload token and uploads are WebApi's.
 */
final class UserApi implements StubServer.Area {
    private final StubServer server;
    private final DetailApi detail;
    private final Map<String, Object> data;
    private final Map<String, List<String>> readMessages = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();

    UserApi(StubServer server, DetailApi detail) {
        this.server = server;
        this.detail = detail;
        data = server.readObject("user.json");
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        if (path.equals("/userservice/PassportUser/address/get")) return ok(data.get("areas"));
        // Every /sns/ path comes here, so WeChat endpoints other than access_token, such as
        // refresh_token or auth, get the userinfo lookup rather than their own behaviour.
        if (path.startsWith("/sns/")) return wxOAuth(path, query); // WeChat's OAuth server (api.weixin.qq.com), for the share module's login
        if (session == null) return null;
        switch (path) {
            // "/publish/upload/getUploadToken" is WebApi's: a token the Qiniu SDK accepts, for the upload it then sends there
            case "/publish/article/favouritelist": return ok(page(detail.favourites(session.uid), query));
            case "/publish/article/viewhistorylist": return ok(page(history(session.uid), query));
            case "/statistic/api/ArticleStatistic/DelReadRecord": return deleteHistory(session.uid, body);
            case "/publish/message/list": return ok(messages(session.uid, num(query.get("orderIndex"), 0)));
            case "/publish/message/read": return read(session.uid, str(body.get("globalId")));
            case "/statistic/api/Feedback": return feedback(session, body);
            default:
        }
        if (!path.startsWith("/userservice/PassportUser/idnumber/")) return null;
        Map<String, Object> u = server.users.get(session.uid);
        if (u == null || !"passport".equals(session.role)) return fail(401, "请先登录");
        return path.endsWith("/submit") ? submitIdentity(u, body) : path.endsWith("/info") ? identity(u) : null;
    }

    /** Articles the user read (DetailApi's reading records), newest first. */
    private List<String> history(String uid) {
        List<String> ids = new ArrayList<>();
        for (int i = detail.behaviours.size() - 1; i >= 0; i--) {
            Map<String, Object> b = detail.behaviours.get(i);
            String id = str(b.get("globalId"));
            if (uid.equals(b.get("uid")) && !id.isEmpty() && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /** Body {globalIds: [...]}: drops the user's reading records of those articles. */
    private StubServer.Reply deleteHistory(String uid, Map<String, Object> body) {
        Object ids = body.get("globalIds");
        if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) return fail(400, "请选择要删除的记录");
        List<String> gone = new ArrayList<>();
        for (Object o : (List<?>) ids) gone.add(str(o));
        detail.behaviours.removeIf(b -> uid.equals(b.get("uid")) && gone.contains(str(b.get("globalId"))));
        return ok("删除成功", null);
    }

    /** ids newest first; orderIndex1 counts down so the next page starts below the last one shown. */
    private List<Object> page(List<String> ids, Map<String, String> q) {
        long after = num(q.get("orderIndex"), 0);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < ids.size() && out.size() < 10; i++) {
            long index = ids.size() - i;
            if (after > 0 && index >= after) continue;
            for (Map<String, Object> a : server.articles) {
                if (!ids.get(i).equals(str(a.get("globalId")))) continue;
                Map<String, Object> m = article(a);
                m.put("orderIndex1", String.valueOf(index));
                out.add(m);
            }
        }
        return out;
    }

    private List<Object> messages(String uid, long after) {
        List<String> read = readMessages.getOrDefault(uid, new ArrayList<>());
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) data.get("messages")) {
            Map<String, Object> m = new LinkedHashMap<>(map(o));
            if (after > 0 && num(m.get("orderIndex"), 0) >= after) continue;
            m.put("isRead", read.contains(str(m.get("globalId"))) ? 1L : 0L);
            out.add(m);
        }
        return out;
    }

    private StubServer.Reply read(String uid, String id) {
        List<String> read = readMessages.computeIfAbsent(uid, k -> new ArrayList<>());
        if (id.isEmpty()) return fail(400, "参数错误");
        if (!read.contains(id)) read.add(id);
        return ok("操作成功", null);
    }

    private StubServer.Reply feedback(StubServer.Session s, Map<String, Object> body) {
        if (str(body.get("content")).trim().isEmpty()) return fail(400, "反馈的内容不能为空");
        Map<String, Object> f = new LinkedHashMap<>(body);
        f.put("uid", s.uid);
        feedback.add(f);
        return ok("反馈成功", null);
    }

    private static StubServer.Reply submitIdentity(Map<String, Object> u, Map<String, Object> body) {
        String name = str(body.get("realName")).trim(), id = str(body.get("idNumber")).trim();
        if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) return fail(400, "身份信息有误");
        u.put("realName", name);
        u.put("idNumber", id.toUpperCase());
        u.put("isIDNumberValid", Boolean.TRUE);
        return ok("认证成功", null);
    }

    private static StubServer.Reply identity(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("realName", str(u.get("realName")));
        m.put("idNumber", str(u.get("idNumber")));
        return ok(m);
    }

    private final Map<String, String> wxTokens = new HashMap<>(); // access_token -> openid

    /** WeChat OAuth: a one-time auth code (share-wx.json) for an access token, the token for the profile. */
    private StubServer.Reply wxOAuth(String path, Map<String, String> query) {
        Map<String, Object> account = null;
        for (Object o : (List<?>) server.readObject("share-wx.json").get("accounts")) {
            Map<String, Object> a = map(o);
            if (path.endsWith("/oauth2/access_token") ? a.get("code").equals(query.get("code")) && !wxUsedCodes.contains(a.get("code"))
                    : a.get("openid").equals(wxTokens.get(query.get("access_token"))) && a.get("openid").equals(query.get("openid"))) account = a;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (account == null) {
            answer.put("errcode", path.endsWith("/userinfo") ? 40001 : 40029);
            answer.put("errmsg", path.endsWith("/userinfo") ? "invalid credential" : "invalid code");
        } else if (path.endsWith("/oauth2/access_token")) {
            wxUsedCodes.add(str(account.get("code")));
            String token = "wxtoken-" + query.get("appid") + "-" + (wxTokens.size() + 1);
            wxTokens.put(token, str(account.get("openid")));
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            answer.put("openid", account.get("openid"));
            answer.put("scope", "snsapi_userinfo");
        } else {
            answer.putAll(account);
            answer.remove("code");
        }
        return json(200, answer);
    }

    private final List<String> wxUsedCodes = new ArrayList<>();
}
