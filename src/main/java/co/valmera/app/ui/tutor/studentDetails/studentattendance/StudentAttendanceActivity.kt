package co.valmera.app.ui.tutor.studentDetails.studentattendance

import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's batches tab (a student's attendance in a batch); no first-commit code needs more of it. */
class StudentAttendanceActivity : BaseActivity()
