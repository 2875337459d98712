/*
 * A weekday and its time slots, and a slot starts as 10:00 to 11:00 unless given other times.
 */
package co.valmera.app.data.model.days

/** A day of a batch's schedule (1 Sunday .. 7 Saturday) and its class time slots ("HH:mm:ss"). */
class DayV2(var dayNumber: Int, var dayText: String) {
    /**
     * Starts empty, so a new day has no slots.
     */
    var timingList: ArrayList<Timing> = ArrayList()

    /**
     * isEdited defaults to false.
     */
    class Timing(var dayStartTime: String = "10:00:00", var dayEndTime: String = "11:00:00", var isEdited: Boolean = false)
}
