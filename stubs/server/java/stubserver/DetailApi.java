package stubserver;

import java.util.Map;

/** The backend stand-in's endpoints for article detail (detail, like, favourite, comments, report, reading behaviour, links). */
final class DetailApi implements StubServer.Area {
    private final StubServer server;

    DetailApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        return null;
    }
}
