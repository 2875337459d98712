package co.valmera.app.data.model.calendarview

/** A day of the attendance date strip: its short day name ("Mon"), day of month, date ("yyyy-MM-dd") and whether it has classes. */
class VerticalDayModelSelected(var day: String?, var dayOfMonth: Int, var date: String?, var hasEvents: Boolean)
