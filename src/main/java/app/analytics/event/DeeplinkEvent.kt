package app.analytics.event

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** Sent on the app bus each time a deeplink is opened. */
class DeeplinkEvent(val deeplinkModel: DeeplinkModel)
