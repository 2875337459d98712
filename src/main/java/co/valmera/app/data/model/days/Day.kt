/*
 * A weekday with optional class hours and a selected flag, and its companion builds the full week.
 */
package co.valmera.app.data.model.days

/** A day of the week (dayNumber 1 Sunday .. 7 Saturday) with the class hours set on it. */
class Day(var dayNumber: Int, var dayText: String) {
    var dayStartTime: String? = null
    var dayEndTime: String? = null
    var isSelected: Boolean = false

    companion object {
        /**
         * Index i holds day number i + 1, so NAMES[0], Sunday, becomes dayNumber 1 and NAMES[6],
         * Saturday, becomes 7.
         */
        private val NAMES = arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")

        /** The seven days, Sunday first, each selected or not as [selected] says. */
        @JvmStatic
        fun getDaysList(selected: Boolean): ArrayList<Day> =
            ArrayList(NAMES.mapIndexed { i, name -> Day(i + 1, name).also { it.isSelected = selected } })
    }
}
