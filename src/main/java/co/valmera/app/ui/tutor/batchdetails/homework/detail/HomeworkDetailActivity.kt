package co.valmera.app.ui.tutor.batchdetails.homework.detail

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class HomeworkDetailActivity : BaseActivity()
