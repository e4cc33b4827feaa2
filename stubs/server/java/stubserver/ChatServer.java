package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live rooms' chat server (Urls.NODE_SERVER = appSetting's domainList "chat"): a netty-socketio
 * server on 127.0.0.1 with the namespace "/chat/" (socket.io-client takes the URL's path, which the app
 * ends with "/"). "authenticate" {token} is taken as sent. A "clientsent" message (a JSON string) of
 * type 1011 puts the client in the message's room and tells the room its head count (type 2021); any
 * other goes, as sent, on "clientreceived" to everyone in the sender's room, the sender too.
 */
final class ChatServer {
    private final SocketIOServer io;
    private final SocketIONamespace chat;
    private final Map<UUID, String> rooms = new ConcurrentHashMap<>();

    ChatServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);
        chat = io.addNamespace("/chat/");
        chat.addEventListener("authenticate", Object.class, (client, data, ack) -> { });
        chat.addEventListener("clientsent", String.class, (client, raw, ack) -> clientSent(client, raw));
        chat.addDisconnectListener(this::leave);
        io.start();
    }

    void stop() {
        io.stop();
    }

    private void clientSent(SocketIOClient client, String raw) {
        Map<String, Object> msg = Json.object(raw);
        String room = rooms.get(client.getSessionId());
        if (StubServer.num(msg.get("type"), 0) == 1011) {
            leave(client);
            rooms.put(client.getSessionId(), room = StubServer.str(msg.get("roomId")));
            client.joinRoom(room);
            headCount(room);
        } else if (room != null) {
            chat.getRoomOperations(room).sendEvent("clientreceived", raw);
        }
    }

    private void leave(SocketIOClient client) {
        String room = rooms.remove(client.getSessionId());
        if (room != null) {
            client.leaveRoom(room);
            headCount(room);
        }
    }

    private void headCount(String room) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", 2021L);
        msg.put("roomId", room);
        msg.put("message", String.valueOf(rooms.values().stream().filter(room::equals).count()));
        chat.getRoomOperations(room).sendEvent("clientreceived", Json.write(msg));
    }
}
