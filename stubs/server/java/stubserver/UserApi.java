package stubserver;

import java.util.Map;

/** The backend stand-in's endpoints for user centre (favourites, history, messages, feedback, identity, upload token...). */
final class UserApi implements StubServer.Area {
    private final StubServer server;

    UserApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        return null;
    }
}
