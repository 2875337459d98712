package co.valmera.app.ui.tutor.createclass

import co.valmera.app.ui.base.BaseActivity

/** The screen that edits a class of a batch (opened from the batch's timings); its own code is not part of this app yet. */
class UpdateClassActivity : BaseActivity()
