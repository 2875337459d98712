package app.popup.menu

/** A playback-speed menu option: the rate it sets and the label it shows. */
data class PlaybackSpeed(val speed: Float?, val label: String?)
