/*
 * Every field is set by the constructor and read through a getter, and none has a setter, so an
 * event never changes once it is built. allowed says whether the event grants what it concerns,
 * and connectionID names the connection it is about.
 */
package co.valmera.app.data.model.openvidu;

/** A participant event on the session socket (student_events): its type code and whether it allows. */
public class Events {
    private String userId = "";
    private String sessionId = "";
    private String event = "";
    private int eventType;
    private boolean allowed;
    private int userType;
    private String name = "";
    private String connectionID = "";

    /**
     * Stores each argument as given, so whatever is passed, null included, replaces the
     * empty-string initializers.
     */
    public Events(String userId, String sessionId, String event, int eventType, boolean allowed, int userType,
                  String name, String connectionID) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.event = event;
        this.eventType = eventType;
        this.allowed = allowed;
        this.userType = userType;
        this.name = name;
        this.connectionID = connectionID;
    }

    public String getUserId() { return userId; }

    public String getSessionId() { return sessionId; }

    public String getEvent() { return event; }

    public int getEventType() { return eventType; }

    public boolean isAllowed() { return allowed; }

    public int getUserType() { return userType; }

    public String getName() { return name; }

    public String getConnectionID() { return connectionID; }
}
