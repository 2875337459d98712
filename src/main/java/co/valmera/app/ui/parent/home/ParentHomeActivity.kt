package co.valmera.app.ui.parent.home

import co.valmera.app.ui.base.BaseActivity

class ParentHomeActivity : BaseActivity() {
    // --- deeplinks: what DeeplinkHandler calls on the parent home ---
    var presenter: ParentHomeMvpPresenter = object : ParentHomeMvpPresenter {}
}
