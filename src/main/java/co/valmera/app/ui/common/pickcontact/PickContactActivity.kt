package co.valmera.app.ui.common.pickcontact

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class PickContactActivity : BaseActivity()
