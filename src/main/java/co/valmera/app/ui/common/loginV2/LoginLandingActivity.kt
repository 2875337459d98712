package co.valmera.app.ui.common.loginV2

import co.valmera.app.ui.base.BaseActivity

class LoginLandingActivity : BaseActivity()
