/*
 * Gives handleDeeplink an empty default body, so an implementer that does not override it ignores
 * every deep link, including null.
 */
package co.valmera.app.ui.student.home

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** What DeeplinkHandler asks of the student home's presenter; the home's issue gives it its work. */
interface StudentHomeMvpPresenter {
    fun handleDeeplink(deeplinkModel: DeeplinkModel?) {}
}
