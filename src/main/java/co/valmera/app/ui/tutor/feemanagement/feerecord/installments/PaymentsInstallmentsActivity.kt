package co.valmera.app.ui.tutor.feemanagement.feerecord.installments

import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's payments tab (a fee record's instalments); no first-commit code needs more of it. */
class PaymentsInstallmentsActivity : BaseActivity()
