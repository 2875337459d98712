/*
 * Renders one test row. bind fills in the name, tutor, type labels and schedule text from a
 * TestUiModel, using the date helpers in this package, and then decides whether the attempt button
 * and the attempts-left text appear. Clicks go to the TestInteractionListener: the button passes
 * the test to onAttemptTestClicked, and the whole row passes it to onTestClicked. Any other
 * UiModel hides the row.
 */
package app.ui.batch.test

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.varys.kagcs.R.id as ViewIds
import app.common.util.AppConstants
import app.common.util.AppConstants.OnlineTestType
import app.common.util.AppConstants.TestType
import app.util.isInvalid
import app.util.isNotEmpty
import app.util.toVisibility
import co.valmera.app.data.model.base.TestBaseModel
import co.varys.kagcs.R
import java.util.Locale

class TestViewHolder(view: View) : BaseViewHolder(view) {

    companion object {
        /**
         * Inflates item_batch_test against parent so it gets layout params, but does not attach
         * it; the caller adds the view.
         */
        fun create(parent: ViewGroup): TestViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val v = inflater.inflate(R.layout.item_batch_test, parent, false)
            return TestViewHolder(view = v)
        }

        private fun onAttemptTestClick(
            interactionListener: TestInteractionListener,
            test: TestBaseModel,
            v: View
        ) {
            interactionListener.onAttemptTestClicked(test)
        }

        private fun onTestItemClick(
            interactionListener: TestInteractionListener,
            uiModel: UiModel,
            v: View
        ) {
            // The cast is unchecked here; bind registers this click handler only inside its
            // TestUiModel branch, so the model passed in is always that type.
            val testUiModel = uiModel as TestUiModel
            interactionListener.onTestClicked(testUiModel.test)
        }
    }

    override fun bind(
        uiModel: UiModel,
        interactionListener: TestInteractionListener
    ) {
        if (uiModel is TestUiModel) {
            val test = uiModel.test

            with(itemView) {
                findViewById<LinearLayout>(ViewIds.ll_header_text).visibility = View.GONE
                findViewById<TextView>(ViewIds.tv_test_name).text = test.testName
                findViewById<TextView>(ViewIds.tv_assignee_name).text = String.format("by %s", test.tutorName)
                findViewById<TextView>(ViewIds.tv_test_date).visibility = View.GONE
                findViewById<TextView>(ViewIds.tv_test_time).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_clock_time_colorsecondarytext, 0, 0, 0
                )
                // Each label's visibility comes from toVisibility on its own equality check
                // against testType. A testType matching none of the three values leaves every
                // label hidden.
                findViewById<LinearLayout>(ViewIds.ll_online_label).visibility =
                    (test.testType == TestType.Online.value).toVisibility()
                findViewById<LinearLayout>(ViewIds.ll_offline_label).visibility =
                    (test.testType == TestType.Offline.value).toVisibility()
                findViewById<LinearLayout>(ViewIds.ll_practice_label).visibility =
                    (test.testType == TestType.Practice.value).toVisibility()

                // Offline tests show a start time and date. Every other testType, including
                // unknown ones, shows end-based text.
                if (test.testType != TestType.Offline.value) {
                    // CLP_CMS tests show "<start> - <end>" via formatDateTimeFull, or just the
                    // start when endTime is empty.
                    if (test.onlineTestType == OnlineTestType.CLP_CMS.value) {
                        if (test.endTime.isNotEmpty()) {
                            findViewById<TextView>(ViewIds.tv_test_time).text = String.format(
                                Locale.ENGLISH,
                                "%s - %s",
                                formatDateTimeFull(test.startTime, context),
                                formatDateTimeFull(test.endTime, context)
                            )
                        } else {
                            findViewById<TextView>(ViewIds.tv_test_time).text = String.format(
                                Locale.ENGLISH,
                                "%s",
                                formatDateTimeFull(test.startTime, context)
                            )
                        }
                    } else {
                        // The literal "Ends at " already ends in a space and the format adds
                        // another, so two spaces precede the time. When endTime is empty, this
                        // branch leaves the time text unchanged.
                        if (test.endTime.isNotEmpty()) {
                            findViewById<TextView>(ViewIds.tv_test_time).text = String.format(
                                Locale.ENGLISH,
                                "%s %s",
                                "Ends at ",
                                formatDateTimeLocal(test.endTime, context)
                            )
                        }
                    }

                    if (test.endTime.isNotEmpty()) {
                        // For non-offline tests the date comes from endTime, and is set only when
                        // one exists.
                        findViewById<TextView>(ViewIds.tv_test_date).text = formatDateOnly(test.endTime, context)
                    }
                } else {
                    // Same double-space result as the "Ends at " case, here with the start time.
                    findViewById<TextView>(ViewIds.tv_test_time).text = String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        "Starts at ",
                        formatDateTimeLocal(test.startTime, context)
                    )
                    findViewById<TextView>(ViewIds.tv_test_date).text = formatDateOnly(test.startTime, context)
                }

                // Both views are reset on every bind, so a reused view never keeps the previous
                // test's button or count. The block below is the only place either is made
                // visible.
                findViewById<Button>(ViewIds.btnAttemptTest).visibility = View.GONE
                findViewById<TextView>(ViewIds.tvAttemptsLeft).visibility = View.GONE

                // All four must hold: the count differs from Int.MIN_VALUE widened to Long, the
                // listener allows attempts, testDateType equals OnGoing's ordinal, and the type is
                // Online or Practice. Reordering the TestDateType constants would change which
                // tests pass.
                if (test.numberOfAttempts != (-2147483648).toLong() && interactionListener.canAttemptTest()
                    && test.testDateType == TestBaseModel.TestDateType.OnGoing.ordinal
                    && (test.testType == TestType.Online.value || test.testType == TestType.Practice.value)
                ) {
                    // When isInvalid holds, the button shows without any count of attempts.
                    if (test.numberOfAttempts.isInvalid()) {
                        findViewById<TextView>(ViewIds.tvAttemptsLeft).visibility = View.GONE
                        findViewById<Button>(ViewIds.btnAttemptTest).visibility = View.VISIBLE
                        findViewById<Button>(ViewIds.btnAttemptTest).setText(R.string.label_attempt_test)
                        // The reattempt label is set after the default label, so the last setText
                        // wins when isAttempted equals YesNo.YES.value.
                        if (test.isAttempted == AppConstants.YesNo.YES.value) {
                            findViewById<Button>(ViewIds.btnAttemptTest).setText(R.string.label_reattempt_test)
                        }
                    } else if (test.numberOfAttempts == 0L) {
                        // No attempts left means neither the button nor the count shows, matching
                        // the reset above.
                        findViewById<Button>(ViewIds.btnAttemptTest).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tvAttemptsLeft).visibility = View.GONE
                    } else {
                        // For any other count, Practice tests still get the text set but keep it
                        // hidden; Online tests show, for example, "* 3 attempts left".
                        // Locale.getDefault() may render the digits in the device's numbering.
                        if (test.testType == TestType.Practice.value) {
                            findViewById<TextView>(ViewIds.tvAttemptsLeft).visibility = View.GONE
                        } else {
                            findViewById<TextView>(ViewIds.tvAttemptsLeft).visibility = View.VISIBLE
                        }
                        findViewById<TextView>(ViewIds.tvAttemptsLeft).text = String.format(
                            Locale.getDefault(),
                            "* %d attempts left",
                            test.numberOfAttempts
                        )
                        findViewById<Button>(ViewIds.btnAttemptTest).visibility = View.VISIBLE
                        findViewById<Button>(ViewIds.btnAttemptTest).setText(R.string.label_attempt_test)
                        if (test.isAttempted == AppConstants.YesNo.YES.value) {
                            findViewById<Button>(ViewIds.btnAttemptTest).setText(R.string.label_reattempt_test)
                        }
                    }
                }

                // Both listeners are set on every bind, even when the button is hidden. Each call
                // replaces the listener left by the previous bind.
                findViewById<Button>(ViewIds.btnAttemptTest).setOnClickListener {
                    onAttemptTestClick(interactionListener, test, it)
                }
                setOnClickListener { onTestItemClick(interactionListener, uiModel, it) }
            }
        } else {
            // Any non-test model is hidden instead of drawn.
            itemView.visibility = View.GONE
        }
    }
}
