package co.valmera.app.ui.common.userprofile

import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's picture (the picture full screen); no first-commit code needs more of it. */
class ProfilePictureViewingActivity : BaseActivity()
