package co.valmera.app.ui.common.utils.multiitemselector

import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's batches tab (pick batches to add a student to); no first-commit code needs more of it. */
class SelectMultiItemActivity : BaseActivity()
