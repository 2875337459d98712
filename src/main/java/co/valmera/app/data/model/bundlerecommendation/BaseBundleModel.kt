/*
 * Wraps the bundle in data, which is null when the body lacks it.
 */
package co.valmera.app.data.model.bundlerecommendation

/** The courses recommended to buy with a course: the bundle's groups and its price breakup. */
class BaseBundleModel {
    var data: Data? = null
}
