/*
 * Marks are Doubles, so a fractional score such as 37.5 out of 50 keeps its decimals.
 */
package co.valmera.app.data.model.tests

/** A section of a test: its name, its maximum marks and the marks a student scored (null: not given). */
class TestSections {
    var sectionName: String? = null
    var maxMarks: Double? = null
    var scoredMarks: Double? = null
}
