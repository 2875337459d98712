package co.valmera.app.ui.student.batchdetails.homework

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class StudentHomeworkDetailActivity : BaseActivity()
