/*
 * One entry of the tutor's participant list. Identity fields such as name, connectionID,
 * participantImage, userType and uniqueID are fixed when the entry is constructed. muted,
 * handRaiseRequested and requestStatus have setters, so the entry can be updated in place.
 */
package co.valmera.app.data.model.openvidu;

/** A participant of the live class as the tutor's room list shows it (userType 0 tutor, 1 student). */
public class RoomParticipants {
    private String name;
    private String connectionID;
    private int participantImage;
    private boolean muted;
    /**
     * handRaiseRequested and requestStatus change separately; setting one of them leaves the other
     * as it was.
     */
    private boolean handRaiseRequested;
    private int requestStatus;
    private int userType;
    private int uniqueID;
    private boolean videoEnabled;

    /**
     * All nine values come in through the constructor in this order. Several slots share a type:
     * four booleans (muted, handRaiseRequested, videoEnabled among them) and four ints
     * (participantImage, requestStatus, userType, uniqueID). Because of that, swapping two
     * arguments of the same type still compiles and silently stores the wrong values.
     */
    public RoomParticipants(String name, String connectionID, int participantImage, boolean muted,
                            boolean handRaiseRequested, int requestStatus, int userType, int uniqueID,
                            boolean videoEnabled) {
        this.name = name;
        this.connectionID = connectionID;
        this.participantImage = participantImage;
        this.muted = muted;
        this.handRaiseRequested = handRaiseRequested;
        this.requestStatus = requestStatus;
        this.userType = userType;
        this.uniqueID = uniqueID;
        this.videoEnabled = videoEnabled;
    }

    public String getName() { return name; }

    public String getConnectionID() { return connectionID; }

    public int getParticipantImage() { return participantImage; }

    public boolean getMuted() { return muted; }

    public void setMuted(boolean muted) { this.muted = muted; }

    public boolean isHandRaiseRequested() { return handRaiseRequested; }

    public void setHandRaiseRequested(boolean handRaiseRequested) { this.handRaiseRequested = handRaiseRequested; }

    public int getRequestStatus() { return requestStatus; }

    public void setRequestStatus(int requestStatus) { this.requestStatus = requestStatus; }

    public int getUserType() { return userType; }

    public int getUniqueID() { return uniqueID; }
}
