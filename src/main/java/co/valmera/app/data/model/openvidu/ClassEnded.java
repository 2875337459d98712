/*
 * A read-only socket payload: sessionId defaults to an empty string and expected defaults to
 * false, and neither has a setter.
 */
package co.valmera.app.data.model.openvidu;

/** class_ended: expected when the tutor ended the class, not when the tutor dropped out. */
public class ClassEnded {
    private String sessionId = "";
    private boolean expected;

    public String getSessionId() { return sessionId; }

    public boolean getExpected() { return expected; }
}
