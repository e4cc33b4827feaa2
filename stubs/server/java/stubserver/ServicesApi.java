package stubserver;

import java.util.Map;

/** The backend stand-in's endpoints for public services and subscriptions (service groups, publishers, subscriptions). */
final class ServicesApi implements StubServer.Area {
    private final StubServer server;

    ServicesApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        return null;
    }
}
