package co.valmera.app.ui.student.home

import co.valmera.app.ui.base.BaseActivity

class StudentHomeActivity : BaseActivity() {
    // --- deeplinks: what DeeplinkHandler calls on the student home (the home's issue fills them) ---
    var presenter: StudentHomeMvpPresenter = object : StudentHomeMvpPresenter {}

    fun openBatchRequest(batchCode: String?) {}
}
