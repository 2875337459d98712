package co.valmera.app.ui.common.chatV2.options

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class CategoryActivity : BaseActivity()
