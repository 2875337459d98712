/*
 * An outgoing payload built once through the constructor; both fields are final and have no
 * getters here.
 */
package co.valmera.app.data.model.openvidu;

/** end_class: the session and its stream key. */
public class EndClass {
    private final String sessionId;
    private final String streamKey;

    public EndClass(String sessionId, String streamKey) {
        this.sessionId = sessionId;
        this.streamKey = streamKey;
    }
}
