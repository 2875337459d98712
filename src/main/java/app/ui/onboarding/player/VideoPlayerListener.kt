package app.ui.onboarding.player

import android.view.Window

/** Listens to the inline video players of a feed; holds the window for full screen. */
class VideoPlayerListener(val window: Window?)
