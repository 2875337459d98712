package co.valmera.app.ui.tutor.createclass

import co.valmera.app.ui.base.BaseActivity

/** The screen that adds a class to a batch (opened from the batch's timings); its own code is not part of this app yet. */
class CreateClassActivity : BaseActivity()
