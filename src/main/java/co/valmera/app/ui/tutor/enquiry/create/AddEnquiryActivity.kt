package co.valmera.app.ui.tutor.enquiry.create

import co.valmera.app.ui.base.BaseActivity

/** Placeholder: DeeplinkHandler (CREATE_ENQUIRY) opens it with no extras, and no first-commit code creates an enquiry. */
class AddEnquiryActivity : BaseActivity()
