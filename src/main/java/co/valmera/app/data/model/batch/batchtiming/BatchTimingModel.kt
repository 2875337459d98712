/*
 * Wraps one date's page of class timings, the nearby dates that have classes, and the student
 * counts, all under a nullable data.
 */
package co.valmera.app.data.model.batch.batchtiming

import co.valmera.app.data.model.batch.overview.Timing

/** A page of a batch's classes on one date, the dates around it that have classes, and the student counts. */
class BatchTimingModel {
    var data: Data? = null

    class Data {
        var timings: ArrayList<Timing>? = null
        var selectedDates: ArrayList<String>? = null
        /**
         * Both counts are nullable: null means the body left them out, not zero.
         */
        var totalStudentCount: Int? = null
        var totalStudentInBatch: Int? = null
    }
}
