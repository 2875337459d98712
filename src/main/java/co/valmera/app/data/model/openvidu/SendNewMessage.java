/*
 * One chat message as it travels over the socket, with its sender as a nested User and sent_at
 * kept as a string. The constructor sets all six fields. Getters read back the session, the text,
 * the sender and the send time, but userId and connectionID have none here.
 */
package co.valmera.app.data.model.openvidu;

/** A chat message on the session socket (send_msg out; update_chat and chat_msgs in). */
public class SendNewMessage {
    private String userId = "";
    private String sessionId = "";
    private String message = "";
    private User user;
    private String sent_at = "";
    private String connectionID = "";

    public SendNewMessage(String userId, String sessionId, String message, User user, String sent_at, String connectionID) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.message = message;
        this.user = user;
        this.sent_at = sent_at;
        this.connectionID = connectionID;
    }

    public String getSessionId() { return sessionId; }

    public String getMessage() { return message; }

    public User getUser() { return user; }

    public String getSent_at() { return sent_at; }
}
