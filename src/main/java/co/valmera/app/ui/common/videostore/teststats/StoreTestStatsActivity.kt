package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.ui.base.BaseActivity

/**
 * Placeholder for a store test's statistics (extras PARAM_COURSE_ID, PARAM_BATCH_TEST_ID,
 * PARAM_CONTENT_ID, PARAM_TEST_NAME, PARAM_NO_OF_ATTEMPTS); no first-commit code hosts it.
 */
class StoreTestStatsActivity : BaseActivity()
