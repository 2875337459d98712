package co.valmera.app.ui.student.cms.instructions

import co.valmera.app.ui.base.BaseActivity

/** Placeholder for a native test's instructions (extras PARAM_TEST_ID, PARAM_CMS_ACT); no first-commit code hosts it. */
class InstructionsActivity : BaseActivity()
