package co.valmera.app.ui.tutor.grow.videos

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class GrowVideosActivity : BaseActivity()
