/*
 * Hosts the fragment held in the static ValmeraApplication.smFeedbackFragment, in the container of
 * the course-listing layout.
 */
package co.valmera.app.ui.common.surveymonkey

import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/** Shows the survey page a screen fetched (ValmeraApplication.smFeedbackFragment); with none it closes. */
class SMSurveyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_listing)
        val survey = ValmeraApplication.smFeedbackFragment
        if (survey == null) {
            finish()
        } else if (savedInstanceState == null) {
            // Only on a first start; after recreation the FragmentManager has already restored it.
            supportFragmentManager.beginTransaction().replace(R.id.fl_course_listing, survey).commit()
        }
    }
}
