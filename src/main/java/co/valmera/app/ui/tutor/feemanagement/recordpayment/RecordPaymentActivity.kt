package co.valmera.app.ui.tutor.feemanagement.recordpayment

import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's payments tab (record a payment); no first-commit code needs more of it. */
class RecordPaymentActivity : BaseActivity()
