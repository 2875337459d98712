/*
 * Checks when a test row's attempt button and attempts-left line appear. Each case binds a
 * TestBaseModel through TestViewHolder and reduces the row to one string.
 */
package app.ui.batch.test

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import co.valmera.app.data.model.base.TestBaseModel
import co.varys.kagcs.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TestViewHolderTest {

    /** Binds an ongoing test and tells what the row offers: the button's text (or "-" when hidden) and the attempts-left line. */
    private fun attemptShown(type: Int, attempts: Long?, attempted: Int? = null, canAttempt: Boolean = true, dateType: Int = 1): String {
        // Each call builds a fresh holder on a new FrameLayout parent, so cases do not share
        // views.
        val holder = TestViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication()))
        val test = TestBaseModel().apply {
            testName = "T"; testType = type; numberOfAttempts = attempts; isAttempted = attempted; testDateType = dateType
        }
        // canAttemptTest lets a case play a host that refuses attempts; the click callbacks are
        // never fired.
        holder.bind(TestUiModel(test), object : TestInteractionListener {
            override fun canAttemptTest() = canAttempt
            override fun onAttemptTestClicked(test: TestBaseModel) {}
            override fun onTestClicked(test: TestBaseModel) {}
        })
        val button = holder.itemView.findViewById<Button>(R.id.btnAttemptTest)
        val left = holder.itemView.findViewById<TextView>(R.id.tvAttemptsLeft)
        // A hidden button prints "-", and the attempts line is appended only when visible, so
        // "Attempt" alone means the count is hidden.
        return (if (button.visibility == View.VISIBLE) button.text else "-").toString() +
            (if (left.visibility == View.VISIBLE) " " + left.text else "")
    }

    @Test
    fun attemptButtonFollowsTypeAttemptsAndListener() {
        // Type 1 with 2 attempts shows the button and "* 2 attempts left"; a set isAttempted turns
        // the text to Reattempt.
        assertEquals("Attempt * 2 attempts left", attemptShown(type = 1, attempts = 2))
        assertEquals("Reattempt * 2 attempts left", attemptShown(type = 1, attempts = 2, attempted = 1))
        assertEquals("practice hides the count", "Attempt", attemptShown(type = 3, attempts = 2))
        assertEquals("uncounted attempts", "Reattempt", attemptShown(type = 1, attempts = null, attempted = 1))
        // Each remaining case hides the button: zero attempts, type 2, dateType 0, a refusing
        // listener, or a negative count as low as Int.MIN_VALUE.
        assertEquals("no attempts left", "-", attemptShown(type = 1, attempts = 0))
        assertEquals("offline", "-", attemptShown(type = 2, attempts = 2))
        assertEquals("not ongoing", "-", attemptShown(type = 1, attempts = 2, dateType = 0))
        assertEquals("the host refuses", "-", attemptShown(type = 1, attempts = 2, canAttempt = false))
        assertEquals("Int.MIN_VALUE", "-", attemptShown(type = 1, attempts = Int.MIN_VALUE.toLong()))
    }
}
