/*
 * One chat row: messageType picks which of the kinds above the row is, and allowed is the only
 * field that can change after the row is constructed.
 */
package co.valmera.app.data.model.openvidu;

/** One row of the live-class chat: 91 from others, 92 own, 93 a raised hand, 98 a chat on/off notice. */
public class Messages {
    private String name;
    private String message;
    private String time;
    private int messageType;
    private String connectionID;
    private boolean allowed;

    /**
     * time is kept as the string passed in, and nothing here parses it.
     */
    public Messages(String name, String message, String time, int messageType, String connectionID, boolean allowed) {
        this.name = name;
        this.message = message;
        this.time = time;
        this.messageType = messageType;
        this.connectionID = connectionID;
        this.allowed = allowed;
    }

    public String getName() { return name; }

    public String getMessage() { return message; }

    public String getTime() { return time; }

    public int getMessageType() { return messageType; }

    public String getConnectionID() { return connectionID; }

    public boolean isAllowed() { return allowed; }

    /**
     * Changes only allowed; the row's text, sender and type stay as they were constructed.
     */
    public void setAllowed(boolean allowed) { this.allowed = allowed; }
}
