/*
 * Holds one filter key from a profile tab's JSON as a plain string, with no value attached.
 */
package co.valmera.app.data.model.studentprofile

/** A filter a tab offers; its key names it (dateRange, testType, batchIdColl, courses). */
class SubTabFilter {
    var key: String? = null
}
