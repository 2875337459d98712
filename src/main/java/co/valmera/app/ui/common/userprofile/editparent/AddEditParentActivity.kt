package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's info tab (add or edit a parent); no first-commit code needs more of it. */
class AddEditParentActivity : BaseActivity()
