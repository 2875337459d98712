/*
 * Marks for a right or wrong answer are Doubles, so fractional marks keep their value; attachments
 * starts empty rather than null.
 */
package co.valmera.app.data.model.practicetest

import co.valmera.app.data.model.notices.history.Attachment

/** A practice test of a batch: its question paper files, question count and marks per answer. */
class PracticeTestModel {
    var id: Int? = null
    var testName: String? = null
    var totalQuestions: Int = 0
    var correctMarks: Double = 0.0
    var incorrectMarks: Double = 0.0
    var totalMarks: Double = 0.0
    var attachments: ArrayList<Attachment> = ArrayList()
}
