/*
 * Shows a test's name from PARAM_TEST_NAME. It also places a LeaderboardFragment for the test id
 * from PARAM_BATCH_TEST_ID, with the scope "INSTITUTE".
 */
package co.valmera.app.ui.common.videostore.teststats

import android.os.Bundle
import android.widget.TextView
import app.ui.adapter.LeaderboardFragment
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/**
 * A store test's statistics: its name and its leaderboard across the institute, with the batch
 * filter (extras PARAM_BATCH_TEST_ID, the test's id, and PARAM_TEST_NAME).
 */
class StoreTestStatsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_test_stats)
        findViewById<TextView>(R.id.tv_test_name).text = intent.getStringExtra("PARAM_TEST_NAME")
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // leaderboard, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            val leaderboard = LeaderboardFragment.newInstanceForTest("INSTITUTE", intent.getIntExtra("PARAM_BATCH_TEST_ID", -1))
            supportFragmentManager.beginTransaction().replace(R.id.fl_leaderboard, leaderboard).commit()
        }
    }
}
