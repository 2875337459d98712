package co.valmera.app.ui.common.videostore.batchdetail.faculties

import co.valmera.app.ui.base.BaseActivity

/** The faculties of a course (param_course_id; param_add_faculty: adding one), as the course overview opens it. */
class StoreFacultiesActivity : BaseActivity()
