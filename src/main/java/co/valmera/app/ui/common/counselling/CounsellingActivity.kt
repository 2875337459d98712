package co.valmera.app.ui.common.counselling

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class CounsellingActivity : BaseActivity()
