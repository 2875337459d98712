/*
 * An interface whose single deep-link handler does nothing unless an implementation overrides it.
 */
package co.valmera.app.ui.parent.home

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** What DeeplinkHandler asks of the parent home's presenter; the home's issue gives it its work. */
interface ParentHomeMvpPresenter {
    fun handleDeeplink(deeplinkModel: DeeplinkModel?) {}
}
