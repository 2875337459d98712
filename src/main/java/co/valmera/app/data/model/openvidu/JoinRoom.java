package co.valmera.app.data.model.openvidu;

/** The session a request is about. */
public class JoinRoom {
    private final String sessionId;

    public JoinRoom(String sessionId) {
        this.sessionId = sessionId;
    }
}
