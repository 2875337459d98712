package co.valmera.app.ui.common.loginV2

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class LoginBottomSheetActivity : BaseActivity()
