/*
 * Holds a live card's texts, buttons, labels and permission flags as the server sends them.
 */
package co.valmera.app.data.model.batch.overview

import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.data.model.wellenia.CTAModel

/** Batch and course details; their live cards. */
class BatchDetailsModel {

    /**
     * A go-live, live or zoom card: its texts and image, its buttons (cta; cta1 and cta2 for the
     * primary and secondary ones), its labels, what the user may do with it (AppConstants.YesNo
     * values) and, when not eligible, why.
     */
    class LiveCard {
        var text: String? = null
        var text2: String? = null
        var imageUrl: String? = null
        /**
         * The three buttons start as empty CTAModel objects rather than null. A body that sends an
         * explicit null for one still lets Gson write null here, despite the non-null type.
         */
        var cta: CTAModel = CTAModel()
        var cta1: CTAModel = CTAModel()
        var cta2: CTAModel = CTAModel()
        var emblem: Label? = null
        var emblem2: Label? = null
        /**
         * These flags are nullable Ints, where null means the flag was not sent.
         */
        var canEdit: Int? = null
        var canDelete: Int? = null
        var canStartnew: Int? = null
        var isLiveClassEligible: Int? = null
        var eligibilityText: String? = null
        var showRechargeButton: Int? = null
    }
}
