package stubserver;

import java.util.Map;

/** The backend stand-in's endpoints for web container and bridges (web token, uploads, pages the web views load). */
final class WebApi implements StubServer.Area {
    private final StubServer server;

    WebApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        return null;
    }
}
