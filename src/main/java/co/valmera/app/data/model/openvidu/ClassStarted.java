/*
 * A read-only payload: the session id, stream key and CDN URL default to empty strings, and the
 * three disabled flags default to false, so a flag the payload leaves out does not turn that
 * feature off.
 */
package co.valmera.app.data.model.openvidu;

/** class_started: the session's stream and what the tutor keeps off for the students. */
public class ClassStarted {
    private String sessionId = "";
    private String streamKey = "";
    private String cdnUrl = "";
    private boolean isVideoDisabled;
    private boolean isAudioDisabled;
    private boolean isChatDisabled;

    public String getSessionId() { return sessionId; }

    public String getStreamKey() { return streamKey; }

    public String getCdnUrl() { return cdnUrl; }

    public boolean isVideoDisabled() { return isVideoDisabled; }

    public boolean isAudioDisabled() { return isAudioDisabled; }

    public boolean isChatDisabled() { return isChatDisabled; }
}
