/*
 * Checks that SoundPlayer starts its MediaPlayer only while sound is enabled, reading the private
 * player field by reflection and judging each play call by the Robolectric shadow's state.
 */
package app.sound.player

import android.media.MediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SoundPlayerTest {

    @Test
    fun playsOnlyWhenSoundIsEnabled() {
        // Every data source reports a 200 ms duration and zero preparation delay, so loadSound can
        // bring the player to PREPARED without real media.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(200, 0) }
        val soundPlayer = SoundPlayer(RuntimeEnvironment.getApplication())
        soundPlayer.playSound() // before loadSound: nothing to play, no failure
        soundPlayer.loadSound()
        val player = SoundPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }
            .get(soundPlayer) as MediaPlayer

        soundPlayer.setSoundEnabled(false)
        soundPlayer.playSound()
        // A disabled player must stay in PREPARED; after enabling, the same call moves it to
        // STARTED.
        assertEquals(State.PREPARED, shadowOf(player).state)

        soundPlayer.setSoundEnabled(true)
        soundPlayer.playSound()
        assertEquals(State.STARTED, shadowOf(player).state)
    }
}
