/*
 * Both methods default to doing nothing, so an implementer overrides only the deep links it
 * handles.
 */
package co.valmera.app.ui.tutor.home

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** What DeeplinkHandler asks of the tutor home's presenter; the home's issue gives them their work. */
interface HomeMvpPresenter {
    fun handleDeeplink(deeplinkModel: DeeplinkModel?) {}
    fun createLead(deeplinkModel: DeeplinkModel?) {}
}
