/*
 * Holds one MediaPlayer loaded with the new-message clip, plus separate flags for message sound,
 * hand-raise sound and vibration. loadSound must run first, because both play methods do nothing
 * while the player is null. Both play the same clip and differ only in which flag they check. The
 * vibrate flag is only stored and returned here.
 */
package app.sound.player

import android.content.Context
import android.media.MediaPlayer

import co.varys.kagcs.R

class SoundPlayer(private val context: Context) {
  private var player: MediaPlayer? = null
  private var vibrateEnabled = true
  private var soundEnabled = true


  fun loadSound() {
    try {
      // If creation fails, the exception is printed and the player stays null, so later plays are
      // silently skipped.
      player = MediaPlayer.create(context, R.raw.new_message_sound)
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  fun getVibrateEnabled(): Boolean {
    return vibrateEnabled
  }

  fun getSoundEnabled(): Boolean {
    return soundEnabled
  }

  fun playSound() {
    if (soundEnabled)
      player?.start()
  }

  fun setVibrateEnabled(enable: Boolean) {
    vibrateEnabled = enable
  }

  fun setSoundEnabled(enable: Boolean) {
    soundEnabled = enable
  }

  // live class: a raised hand has its own sound switch
  private var handRaiseSoundEnabled = true

  fun isHandRaiseSoundEnabled(): Boolean = handRaiseSoundEnabled

  fun setHandRaiseSoundEnabled(enable: Boolean) {
    handRaiseSoundEnabled = enable
  }

  fun playHandRaiseSound() {
    if (handRaiseSoundEnabled)
      player?.start()
  }
}
