/*
 * Lays out a bundle as a header, a division label, two lists of course groups and the price lines.
 */
package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.data.model.videostore.overview.CouponPriceDetail

/**
 * A bundle: keys are the header's groups of courses, value the groups below the division; a course
 * picked from one group index drops the other list's courses of that index.
 */
class Data {
    var heading: Heading? = null
    var divisionEmblem: Emblem? = null
    /**
     * Group index i of keys pairs with index i of value. For example, picking a course in keys[1]
     * drops the courses of value[1].
     */
    var keys: ArrayList<ArrayList<Key>>? = null
    var value: ArrayList<ArrayList<Key>>? = null
    var priceDetails: ArrayList<CouponPriceDetail>? = null

    class Heading {
        var text: String? = null
        var emblem: Emblem? = null
    }
}

/** A text with its colours (heading emblem, division, a course's label or tag). */
class Emblem {
    var text: String? = null
    var color: String? = null
    var bgColor: String? = null
    /**
     * Colours are strings as sent, and nothing here parses them.
     */
    var bgTriangleColor: String? = null
}
