/*
 * A read-only reply: all four values, bitrate included, arrive as strings and start as empty
 * strings, so a value the reply leaves out reads as empty.
 */
package co.valmera.app.data.model.openvidu;

/** session_details: where the tutor's stream goes. */
public class SessionDetails {
    private String sessionId = "";
    private String streamKey = "";
    private String serverUrl = "";
    private String bitrate = "";

    public String getSessionId() { return sessionId; }

    public String getStreamKey() { return streamKey; }

    public String getServerUrl() { return serverUrl; }

    public String getBitrate() { return bitrate; }
}
