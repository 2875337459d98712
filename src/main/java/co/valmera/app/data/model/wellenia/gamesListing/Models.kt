/*
 * Holds a games card with its texts and a list of games, each with a title, description, cta and
 * an icon URL.
 */
package co.valmera.app.data.model.wellenia.gamesListing

import co.valmera.app.data.model.wellenia.CTAModel
import com.google.gson.annotations.SerializedName

/** GAMES_LISTING card. */
class GamesModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var contents: ArrayList<GamesData>? = null

    /** A game of the card. The adapter reads the icon through getIcon(). */
    class GamesData {
        /**
         * Gson fills this private field from the JSON key icon; getIcon is its only reader.
         */
        @SerializedName("icon")
        private var iconUrl: String? = null
        var title: String? = null
        var description: String? = null
        var cta: CTAModel? = null

        fun getIcon(): String? = iconUrl
    }
}
