/*
 * A request body of five strings fixed at construction: name, organisation, session, auth token
 * and platform. It has no getters, so any reader of these values must reach the fields by
 * reflection.
 */
package co.valmera.app.data.model.openvidu;

/** get_session_details: the tutor asks where to stream the session. */
public class GetSessionDetails {
    private final String name;
    private final String orgId;
    private final String sessionId;
    private final String authToken;
    private final String platform;

    public GetSessionDetails(String name, String orgId, String sessionId, String authToken, String platform) {
        this.name = name;
        this.orgId = orgId;
        this.sessionId = sessionId;
        this.authToken = authToken;
        this.platform = platform;
    }
}
