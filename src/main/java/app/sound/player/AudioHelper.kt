/*
 * Switches the device audio to communication mode with the speakerphone on. It remembers the
 * previous mode and speaker state so that release can restore them, which means setup and release
 * are used as a pair.
 */
package app.sound.player

import android.content.Context
import android.media.AudioManager

/** Puts the device's audio in call mode, on the speaker, for the live class; release restores it. */
class AudioHelper {
    private var audioManager: AudioManager? = null
    private var previousMode = AudioManager.MODE_NORMAL
    private var previousSpeakerphone = false

    fun setup(context: Context) {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The current state is read before it is changed. A second setup before release would
        // therefore record communication mode as the state to restore.
        previousMode = manager.mode
        previousSpeakerphone = manager.isSpeakerphoneOn
        manager.mode = AudioManager.MODE_IN_COMMUNICATION
        manager.isSpeakerphoneOn = true
        audioManager = manager
    }

    fun release() {
        audioManager?.let {
            it.mode = previousMode
            it.isSpeakerphoneOn = previousSpeakerphone
        }
        // Clearing the manager makes a second release, or a release without setup, do nothing.
        audioManager = null
    }
}
