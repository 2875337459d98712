/*
 * A flat Gson target for one live session. String ids and the channel name say where to connect,
 * and every Int field, including the show flags and the camera settings, reads 0 when the JSON
 * leaves it out.
 */
package co.valmera.app.data.model.liveClasses

/** A live session the app joins or hosts: its channel, tokens and how the room is set up. */
class LiveSession {
    var uid: Int = 0
    var channelName: String? = null
    var appId: String? = null
    var agoraId: String? = null
    var chatId: String? = null
    var title: String? = null
    var tutorName: String? = null
    var expectedDuration: Int = 0
    var liveSessionId: Int = 0
    var entityType: Int = 0
    var entityId: Int = 0
    var cameraProfileMobile: Int = 0
    var lowQuality: Int = 0
    var orientationMode: Int = 0
    var showVideo: Int = 0
    var showAspectRatio: Int = 0
    var showFaceDetection: Int = 0
}
