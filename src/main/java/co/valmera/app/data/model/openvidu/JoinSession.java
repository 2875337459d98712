/*
 * The constructor takes every field, so an outgoing join carries all of them, and incoming
 * payloads fill the same fields. Only sessionId, isTutor, uid, name and connectionID have getters,
 * so image, joinedAt and platform are set but not read back through this class.
 */
package co.valmera.app.data.model.openvidu;

/** Sent on join_session and received as student_joined: who joined which session, from which connection. */
public class JoinSession {
    private String sessionId = "";
    private boolean isTutor;
    private String uid = "";
    private String name = "";
    private String image = "";
    private String joinedAt = "";
    private String platform = "";
    private String connectionID = "";

    /**
     * Stores each argument as given, null included, in place of the empty-string initializers.
     */
    public JoinSession(String sessionId, boolean isTutor, String uid, String name, String image, String joinedAt,
                       String platform, String connectionID) {
        this.sessionId = sessionId;
        this.isTutor = isTutor;
        this.uid = uid;
        this.name = name;
        this.image = image;
        this.joinedAt = joinedAt;
        this.platform = platform;
        this.connectionID = connectionID;
    }

    public String getSessionId() { return sessionId; }

    public boolean isTutor() { return isTutor; }

    public String getUid() { return uid; }

    public String getName() { return name; }

    public String getConnectionID() { return connectionID; }
}
