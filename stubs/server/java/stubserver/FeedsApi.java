package stubserver;

import java.util.Map;

/** The backend stand-in's endpoints for feeds and routing (channel pages beyond the shell, topics, sections, daily selection, follow). */
final class FeedsApi implements StubServer.Area {
    private final StubServer server;

    FeedsApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        return null;
    }
}
