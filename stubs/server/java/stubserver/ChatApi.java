package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live rooms' chat server (Urls.NODE_SERVER = serverMap "chat"; socket.io-client 1.0.2 takes the
 * URL's path "/chat/" as its namespace and talks to /socket.io/): socket.io protocol 4 over engine.io 3,
 * HTTP long-polling only (upgrades []). A client's "clientsent" of type 1011 puts it in the message's
 * room and tells the room its head count (type 2021); any other message goes, as sent, on
 * "clientreceived" to everyone in the sender's room, the sender too.
 */
final class ChatApi implements StubServer.Area {
    private static final long PING_INTERVAL = 25_000, PING_TIMEOUT = 60_000, POLL_WAIT = 1_000;
    private final StubServer server;
    private final Map<String, Client> clients = new LinkedHashMap<>();
    private long nextSid = 1;

    private static final class Client {
        final List<String> queue = new ArrayList<>();
        /** Connected namespaces, each with the room joined there (null before joining). */
        final Map<String, String> rooms = new HashMap<>();
        long seen = System.currentTimeMillis();
    }

    ChatApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply route(String path, Map<String, String> query, Map<String, Object> body, StubServer.Session session) {
        if (!path.equals("/socket.io/") || !"polling".equals(query.get("transport"))) return null;
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Client>> it = clients.entrySet().iterator(); it.hasNext(); ) {
            Client gone = it.next().getValue();
            if (now - gone.seen > PING_INTERVAL + PING_TIMEOUT) {
                it.remove();
                for (String nsp : new ArrayList<>(gone.rooms.keySet())) leave(gone, nsp);
            }
        }
        String sid = query.get("sid");
        if (sid == null) { // handshake: the open packet, then the root namespace's connect
            Client c = new Client();
            clients.put(sid = "chat" + nextSid++, c);
            c.queue.add("40");
            Map<String, Object> open = new LinkedHashMap<>();
            open.put("sid", sid);
            open.put("upgrades", new ArrayList<>());
            open.put("pingInterval", PING_INTERVAL);
            open.put("pingTimeout", PING_TIMEOUT);
            return text(200, payload(List.of("0" + Json.write(open))));
        }
        Client c = clients.get(sid);
        if (c == null) return text(400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
        c.seen = now;
        if (body.get("_raw") instanceof byte[]) { // POST: "<length>:<packet>" repeated, lengths in chars
            String s = new String((byte[]) body.get("_raw"), StandardCharsets.UTF_8);
            for (int i = 0; i < s.length(); ) {
                int colon = s.indexOf(':', i);
                int end = colon + 1 + Integer.parseInt(s.substring(i, colon));
                packet(sid, c, s.substring(colon + 1, end));
                i = end;
            }
            server.notifyAll(); // wakes the polls waiting below
            return text(200, "ok");
        }
        // GET poll: what is queued, else wait a moment (wait() lets other requests in) and answer a noop
        if (c.queue.isEmpty()) {
            try {
                server.wait(POLL_WAIT);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        List<String> out = new ArrayList<>(c.queue.isEmpty() ? List.of("6") : c.queue);
        c.queue.clear();
        return text(200, payload(out));
    }

    /** One engine.io packet: close, ping, or a socket.io packet (connect, disconnect, event). */
    private void packet(String sid, Client c, String p) {
        if (p.startsWith("1")) {
            clients.remove(sid);
            for (String nsp : new ArrayList<>(c.rooms.keySet())) leave(c, nsp);
        } else if (p.startsWith("2")) {
            c.queue.add("3" + p.substring(1));
        } else if (p.startsWith("4") && p.length() > 1) {
            char type = p.charAt(1);
            int i = 2;
            String nsp = "/";
            if (i < p.length() && p.charAt(i) == '/') {
                int comma = p.indexOf(',', i);
                nsp = p.substring(i, comma < 0 ? p.length() : comma);
                i = comma < 0 ? p.length() : comma + 1;
            }
            while (i < p.length() && Character.isDigit(p.charAt(i))) i++; // ack id: the app asks none
            if (type == '0') {
                c.rooms.put(nsp, null);
                c.queue.add("40" + prefix(nsp));
            } else if (type == '1') {
                leave(c, nsp);
            } else if (type == '2' && c.rooms.containsKey(nsp)) {
                List<?> args = (List<?>) Json.parse(p.substring(i));
                if ("clientsent".equals(args.get(0)) && args.size() > 1) clientSent(c, nsp, args.get(1));
            }
        }
    }

    /** A "clientsent" message, sent as a JSON string (the app) or object. */
    private void clientSent(Client c, String nsp, Object arg) {
        String raw = arg instanceof String ? (String) arg : Json.write(arg);
        Map<String, Object> msg = Json.object(raw);
        if (StubServer.num(msg.get("type"), 0) == 1011) {
            leave(c, nsp);
            c.rooms.put(nsp, StubServer.str(msg.get("roomId")));
            headCount(nsp, c.rooms.get(nsp));
        } else if (c.rooms.get(nsp) != null) {
            toRoom(nsp, c.rooms.get(nsp), raw);
        }
    }

    private void leave(Client c, String nsp) {
        String room = c.rooms.remove(nsp);
        if (room != null) headCount(nsp, room);
    }

    private void headCount(String nsp, String room) {
        long n = clients.values().stream().filter(o -> room.equals(o.rooms.get(nsp))).count();
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", 2021L);
        msg.put("roomId", room);
        msg.put("message", String.valueOf(n));
        toRoom(nsp, room, Json.write(msg));
    }

    private void toRoom(String nsp, String room, String message) {
        String event = "42" + prefix(nsp) + Json.write(List.of("clientreceived", message));
        for (Client o : clients.values()) if (room.equals(o.rooms.get(nsp))) o.queue.add(event);
    }

    private static String prefix(String nsp) {
        return "/".equals(nsp) ? "" : nsp + ",";
    }

    private static String payload(List<String> packets) {
        StringBuilder sb = new StringBuilder();
        for (String p : packets) sb.append(p.length()).append(':').append(p);
        return sb.toString();
    }

    private static StubServer.Reply text(int status, String s) {
        return new StubServer.Reply(status, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }
}
