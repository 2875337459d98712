package co.valmera.app.ui.student.home

import co.valmera.app.ui.base.BaseActivity

class StudentHomeActivity : BaseActivity()
