package co.valmera.app.ui.student.cms.web

import co.valmera.app.ui.common.aboutus.WebPageActivity

/** A test's page (PARAM_CMS_URL): the UTIL_TEST deep link and the test rows; back returns to the caller. */
class CMSWebviewActivity : WebPageActivity("PARAM_CMS_URL")
