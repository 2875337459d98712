/*
 * Pairs an option's text and icon with the DeeplinkModel it opens, and all three may be null.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** One chat option: its title, icon and where it leads. */
class BottomSheetOption {
    var text: String? = null
    var icon: String? = null
    var deeplink: DeeplinkModel? = null
}
