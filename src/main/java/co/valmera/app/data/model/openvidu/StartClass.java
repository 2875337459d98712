/*
 * An outgoing payload that mirrors EndClass field for field; both final strings are set once by
 * the constructor and have no getters.
 */
package co.valmera.app.data.model.openvidu;

/** start_class: the session and its stream key. */
public class StartClass {
    private final String sessionId;
    private final String streamKey;

    public StartClass(String sessionId, String streamKey) {
        this.sessionId = sessionId;
        this.streamKey = streamKey;
    }
}
