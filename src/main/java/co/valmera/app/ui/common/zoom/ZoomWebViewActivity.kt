package co.valmera.app.ui.common.zoom

import co.valmera.app.ui.common.aboutus.WebPageActivity

/** The Zoom class page of the ZOOM_LIVE deep link (PARAM_ZOOM_URL). */
class ZoomWebViewActivity : WebPageActivity("PARAM_ZOOM_URL")
