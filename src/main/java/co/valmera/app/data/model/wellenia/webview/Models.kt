/*
 * Holds a web-view card's title, viewAll CTAModel, page URL and a height that stays 0 until set.
 */
package co.valmera.app.data.model.wellenia.webview

import co.valmera.app.data.model.wellenia.CTAModel

/** WEB_VIEW card: a page shown in the card at the height the page reports. */
class WebViewModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var url: String? = null
    var height: Int = 0
}
