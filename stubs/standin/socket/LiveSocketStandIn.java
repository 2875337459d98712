// Stand-in for the live-class socket server, which cannot be had here: a socket.io server
// (netty-socketio, speaking the protocol of the app's socket.io client) on 127.0.0.1. It keeps each
// session's participants, chat and details, relays the events the app emits to the other clients
// joined to the same session, and answers the app's requests from what it keeps. Built with the
// tests only (see pom.xml); the launcher and tests start it and point the app at it with useIn.
package standin.socket;

import android.content.Context;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveSocketStandIn {

    private static class Session {
        final Map<String, Map<String, Object>> participants = new LinkedHashMap<>();
        final List<Object> chat = new ArrayList<>();
        Map<String, Object> details;
        boolean live;
    }

    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final SocketIOServer server;
    private final int port;

    public LiveSocketStandIn() {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("join_session", Map.class, (client, data, ack) -> join(client, data, ack));
        server.addEventListener("get_students", Map.class, (client, data, ack) -> {
            client.sendEvent("session_students", students(sessionOf(data)));
            answer(ack, students(sessionOf(data)));
        });
        server.addEventListener("get_session_details", Map.class, (client, data, ack) -> {
            Session session = sessionOf(data);
            if (session.details != null) client.sendEvent("session_details", session.details);
            client.sendEvent("session_students", students(session));
            answer(ack, session.details != null ? session.details : data);
        });
        server.addEventListener("send_msg", Map.class, (client, data, ack) -> {
            synchronized (this) {
                sessionOf(data).chat.add(data);
            }
            relay(client, "update_chat", data);
            answer(ack, data);
        });
        server.addEventListener("student_events", Map.class, (client, data, ack) -> {
            if (Integer.valueOf(155).equals(data.get("eventType"))) {
                synchronized (this) {
                    sessionOf(data).participants.remove(String.valueOf(data.get("userId")));
                }
            }
            relay(client, "student_events", data);
        });
        server.addEventListener("start_class", Map.class, (client, data, ack) -> {
            synchronized (this) {
                sessionOf(data).live = true;
            }
            relay(client, "class_started", data);
        });
        server.addEventListener("end_class", Map.class, (client, data, ack) -> endClass(client, data, true));
        server.addEventListener("join_room", Map.class, (client, data, ack) -> {
            client.joinRoom(String.valueOf(data.get("sessionId")));
            answer(ack, client.getCurrentRoomSize(String.valueOf(data.get("sessionId"))));
        });
        for (String event : new String[]{"poll_created", "poll_submitted", "poll_results"}) {
            server.addEventListener(event, Map.class, (client, data, ack) -> relay(client, event, data));
        }
        server.addDisconnectListener(client -> {
            String sessionId = client.get("sessionId");
            if (sessionId == null) return;
            Map<String, Object> joined;
            boolean live;
            synchronized (this) {
                joined = session(sessionId).participants.remove(client.<String>get("uid"));
                live = session(sessionId).live;
            }
            // A tutor who leaves a live class without ending it ends it unexpectedly.
            if (live && joined != null && Boolean.TRUE.equals(joined.get("isTutor"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("sessionId", sessionId);
                endClass(client, data, false);
            }
        });
    }

    public LiveSocketStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Points the app at this server (the setting LiveSocketManager reads when it connects). */
    public LiveSocketStandIn useIn(Context context) {
        context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
                .putString("PREF_KEY_LIVE_SOCKET_URL", getUrl()).commit();
        return this;
    }

    /** What the server knows of a session's stream, as the backend that created it would tell it. */
    public synchronized LiveSocketStandIn seedSession(String sessionId, String streamKey, String serverUrl, String bitrate) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("sessionId", sessionId);
        details.put("streamKey", streamKey);
        details.put("serverUrl", serverUrl);
        details.put("bitrate", bitrate);
        session(sessionId).details = details;
        return this;
    }

    /** The names of the clients joined to a session now, in the order they joined. */
    public synchronized List<String> participants(String sessionId) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> joined : session(sessionId).participants.values()) names.add(String.valueOf(joined.get("name")));
        return names;
    }

    private void join(SocketIOClient client, Map<String, Object> data, AckRequest ack) {
        String sessionId = String.valueOf(data.get("sessionId"));
        client.joinRoom(sessionId);
        client.set("sessionId", sessionId);
        client.set("uid", String.valueOf(data.get("uid")));
        List<Object> chat;
        synchronized (this) {
            Session session = session(sessionId);
            session.participants.put(String.valueOf(data.get("uid")), data);
            chat = new ArrayList<>(session.chat);
        }
        relay(client, "student_joined", data);
        client.sendEvent("chat_msgs", chat);
        answer(ack, data);
    }

    private void endClass(SocketIOClient client, Map<String, Object> data, boolean expected) {
        synchronized (this) {
            sessionOf(data).live = false;
        }
        Map<String, Object> ended = new LinkedHashMap<>();
        ended.put("sessionId", data.get("sessionId"));
        ended.put("expected", expected);
        relay(client, "class_ended", ended);
    }

    /** To every other client joined to the session the data names. */
    private void relay(SocketIOClient from, String event, Map<String, Object> data) {
        server.getRoomOperations(String.valueOf(data.get("sessionId"))).sendEvent(event, from, data);
    }

    private static void answer(AckRequest ack, Object data) {
        if (ack.isAckRequested()) ack.sendAckData(data);
    }

    private synchronized List<Map<String, Object>> students(Session session) {
        List<Map<String, Object>> students = new ArrayList<>();
        for (Map<String, Object> joined : session.participants.values()) {
            if (Boolean.TRUE.equals(joined.get("isTutor"))) continue;
            // What the participant's join holds (their connection id too), under the userId the list reads.
            Map<String, Object> student = new LinkedHashMap<>(joined);
            student.put("userId", String.valueOf(joined.get("uid")));
            students.add(student);
        }
        return students;
    }

    private synchronized Session sessionOf(Map<String, Object> data) {
        return session(String.valueOf(data.get("sessionId")));
    }

    private synchronized Session session(String sessionId) {
        return sessions.computeIfAbsent(sessionId, id -> new Session());
    }
}
