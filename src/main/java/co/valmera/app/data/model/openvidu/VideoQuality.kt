package co.valmera.app.data.model.openvidu

/** A video quality the class's stream can be played at. */
class VideoQuality
