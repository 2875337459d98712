package co.valmera.app.ui.common.aboutus

/** The web page of the UTIL_WEBVIEW deep link (PARAM_URL); PARAM_ENABLE_SECURE, which no code explains, stays unread. */
class CommonWebViewActivity : WebPageActivity("PARAM_URL")
