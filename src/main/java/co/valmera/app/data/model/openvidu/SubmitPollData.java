/*
 * An immutable outgoing answer: which session and poll, the chosen option as an int index, and the
 * student's id and name, all set by the constructor.
 */
package co.valmera.app.data.model.openvidu;

/** poll_submitted: a student's answer (the option's index) to a poll of the session. */
public class SubmitPollData {
    private final String sessionId;
    private final String pollId;
    private final int option;
    private final String userId;
    private final String name;

    public SubmitPollData(String sessionId, String pollId, int option, String userId, String name) {
        this.sessionId = sessionId;
        this.pollId = pollId;
        this.option = option;
        this.userId = userId;
        this.name = name;
    }
}
