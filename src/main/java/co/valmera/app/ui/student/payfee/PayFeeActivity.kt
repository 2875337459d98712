package co.valmera.app.ui.student.payfee

import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's payments tab (pay fees); no first-commit code needs more of it. */
class PayFeeActivity : BaseActivity()
