/*
 * The same one-field payload shape as JoinRoom; sessionId is final and set by the constructor.
 */
package co.valmera.app.data.model.openvidu;

/** The session a request is about. */
public class SessionID {
    private final String sessionId;

    public SessionID(String sessionId) {
        this.sessionId = sessionId;
    }
}
