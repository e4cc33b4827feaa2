package stubserver;

import java.util.Map;

/** The backend stand-in's endpoints for audio, video and live (video detail, radio, TV schedule, live rooms). */
final class MediaApi implements StubServer.Area {
    private final StubServer server;

    MediaApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        return null;
    }
}
