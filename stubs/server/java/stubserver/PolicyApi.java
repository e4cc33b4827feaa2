package stubserver;

import java.util.Map;

/** The backend stand-in's endpoints for politics and government services (questions, departments, ranking, scores). */
final class PolicyApi implements StubServer.Area {
    private final StubServer server;

    PolicyApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        return null;
    }
}
