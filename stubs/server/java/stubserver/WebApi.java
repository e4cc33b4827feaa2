/*
 * Routes each request path to a handler that works against in-memory maps: upload tokens from
 * getUploadToken gate the form upload at "/", files from the form and JS-SDK uploads are served
 * back under /upload/files/KEY, and web tokens are recorded against the session's user.
 */
package stubserver;

import static stubserver.StubServer.article;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The backend stand-in's endpoints for web container and bridges (web token, uploads, pages the web views load). */
final class WebApi implements StubServer.Area {
    private final StubServer server;
    /** Uploaded files by key (Qiniu-style form upload and the JS-SDK uploads). */
    final Map<String, byte[]> files = new HashMap<>();
    /** Web tokens handed out, with the user each stands for. */
    final Map<String, String> webTokens = new HashMap<>();
    /** Upload tokens handed out (the form upload must bring one of them). */
    private final Map<String, Long> uploadTokens = new HashMap<>();

    WebApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        if (path.startsWith("/publish/article/link/")) return link(path.substring("/publish/article/link/".length()));
        if (path.startsWith("/upload/files/")) {
            byte[] f = files.get(path.substring("/upload/files/".length()));
            return f == null ? null : new StubServer.Reply(200, "application/octet-stream", f);
        }
        if ((path.endsWith(".wgt") || path.endsWith(".pdf")) && path.lastIndexOf('/') == 0) return wgt(path.substring(1));
        switch (path) {
            case "/publish/upload/getUploadToken": return uploadToken();
            case "/": return body.get("_raw") instanceof byte[] ? formUpload((byte[]) body.get("_raw")) : null;
            case "/jssdk/upload":
            case "/jssdk/fileup": return jssdkUpload(body.get("_raw"));
            case "/szw/realPeopleAuth/10000988": return realPeople(body.get("_raw"));
            case "/JwtAuth/AppGetWebToken": return webToken(session);
            case "/userservice/Passportuser/litchilive/info": return liveInfo(session);
            case "/pay/encrypt/save": return payOrder(body);
            default: return null;
        }
    }

    private StubServer.Reply link(String id) {
        for (Map<String, Object> a : server.articles) {
            if (id.equals(str(a.get("globalId")))) {
                Map<String, Object> m = article(a);
                m.putIfAbsent("href", a.get("url"));
                return ok(m);
            }
        }
        return fail(404, "文章不存在");
    }

    /**
     * Government fee order: the bank's encrypted business data and transfer parameters for the fee
     * item and class sent (data: [Bsn_Data, Tprt_Parm]). The order stays unpaid: no bank answers here.
     */
    private StubServer.Reply payOrder(Map<String, Object> body) {
        String item = str(body.get("fee_Itm_PyF_MtdCd")), cls = str(body.get("pyF_ClCd"));
        if (item.isEmpty() || cls.isEmpty()) return fail(400, "缴费项目不存在");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("item", item);
        o.put("class", cls);
        o.put("merchant", str(body.get("marchCd")));
        o.put("state", "unpaid");
        String order = Json.write(o);
        String bsn = Base64.getEncoder().encodeToString(order.getBytes(StandardCharsets.UTF_8));
        String parm = "TXCODE=JF0001&MOBILE=" + str(body.get("isMobile"));
        return ok(java.util.List.of(bsn, parm));
    }

    /** A mini-program package (data file web-NAME.wgt), or a document (web-NAME.pdf). */
    private StubServer.Reply wgt(String name) {
        try {
            return new StubServer.Reply(200, "application/octet-stream",
                    java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(StubServer.DATA_DIR, "web-" + name)));
        } catch (java.io.IOException e) {
            return fail(404, "小程序不存在");
        }
    }

    /** A token shaped as Qiniu's (access key, signature, base64 policy) that the SDK accepts. */
    private StubServer.Reply uploadToken() {
        long deadline = server.now() + 3600;
        String policy = "{\"scope\":\"jsbc\",\"deadline\":" + deadline + "}";
        // Qiniu's middle segment is a URL-safe base64 HMAC-SHA1 signature of the encoded policy
        // made with the secret key; here it is random hex that nothing checks, since formUpload
        // only looks the whole token up in uploadTokens.
        String token = "stubak:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, deadline);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("domainName", server.base + "upload/files/");
        return ok(d);
    }

    /** The SDK's form upload: fields key, token and file; the file is stored under its key. */
    private StubServer.Reply formUpload(byte[] raw) {
        Map<String, byte[]> parts = parts(raw);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        Long deadline = uploadTokens.get(token);
        if (deadline == null || deadline < server.now()) return StubServer.json(401, Map.of("error", "invalid upload token"));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : UUID.randomUUID().toString();
        byte[] file = parts.getOrDefault("file", new byte[0]);
        files.put(key, file);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("key", key);
        // Qiniu returns the file's etag as hash; here it is the hex of Java's Arrays.hashCode over
        // the bytes, so it will not match a Qiniu etag for the same file.
        r.put("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        return StubServer.json(200, r);
    }

    private StubServer.Reply jssdkUpload(Object raw) {
        if (!(raw instanceof byte[])) return fail(400, "没有文件");
        for (Map.Entry<String, byte[]> p : parts((byte[]) raw).entrySet()) {
            if (p.getKey().startsWith("file")) {
                String key = UUID.randomUUID().toString().replace("-", "");
                files.put(key, p.getValue());
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("url", server.base + "upload/files/" + key);
                d.put("size", (long) p.getValue().length);
                return ok("上传成功", d);
            }
        }
        return fail(400, "没有文件");
    }

    /** Real-person check: the stand-in cannot compare faces, so an encrypted request that carries data passes. */
    private StubServer.Reply realPeople(Object raw) {
        String form = raw instanceof byte[] ? new String((byte[]) raw, StandardCharsets.UTF_8) : "";
        boolean given = form.contains("param=") && form.length() > "param=".length() + 16;
        return StubServer.json(200, Map.of("code", given ? "200" : "400", "message", given ? "认证成功" : "缺少认证信息"));
    }

    private StubServer.Reply webToken(StubServer.Session session) {
        if (session == null) return fail(401, "未登录");
        String token = "web." + UUID.randomUUID().toString().replace("-", "");
        webTokens.put(token, session.uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("accessToken", token);
        d.put("expiresIn", 7200L);
        return ok(d);
    }

    private StubServer.Reply liveInfo(StubServer.Session session) {
        if (session == null || !server.users.containsKey(session.uid)) return fail(401, "请先登录");
        String token = "live." + UUID.randomUUID().toString().replace("-", "");
        webTokens.put(token, session.uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("openId", "litchi-" + session.uid);
        d.put("jwtToken", token);
        d.put("refreshToken", "live.refresh." + session.uid);
        d.put("thirdUserId", session.uid);
        return ok(d);
    }

    /** Multipart form parts by field name (a file part under its field name too). */
    static Map<String, byte[]> parts(byte[] raw) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) return parts;
        String boundary = text.substring(0, eol);
        int pos = eol + 2;
        while (true) {
            int headEnd = text.indexOf("\r\n\r\n", pos);
            int next = text.indexOf("\r\n" + boundary, pos);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = text.substring(pos, headEnd);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                parts.put(name, text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            pos = next + 2 + boundary.length() + 2;
        }
        return parts;
    }
}
