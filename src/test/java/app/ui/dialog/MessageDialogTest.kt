/*
 * Robolectric tests of MessageDialog, each built over a started login activity. Every test
 * constructs a dialog with a result code and labels, shows it, reads its text views by id and
 * clicks its buttons. The shared listener records each callback as "no N" or "done N" in results,
 * so one assertion checks both which button fired and that the constructor's result code came back
 * unchanged.
 */
package app.ui.dialog

import android.view.View
import android.widget.TextView
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.varys.kagcs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageDialogTest {
    private val results = ArrayList<String>()
    private val listener = object : MessageDialog.MessageListener {
        override fun onNo(resultCode: Int) { results.add("no $resultCode") }
        override fun onDone(resultCode: Int) { results.add("done $resultCode") }
    }
    private val activity = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()

    private fun MessageDialog.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun showsItsTextAndDoneClosesIt() {
        val dialog = MessageDialog(activity, 7, android.R.drawable.ic_dialog_alert, "Delete test?", "It goes for good.", "DELETE", listener)
        dialog.show()
        assertEquals("Delete test?", dialog.text(R.id.tv_dialog_title).text)
        assertEquals("It goes for good.", dialog.text(R.id.tv_dialog_description).text)
        // No label for the no button is passed here, so "CANCEL" is the text the dialog falls back
        // to.
        assertEquals("CANCEL", dialog.text(R.id.tv_no).text)
        dialog.text(R.id.tv_done).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("done 7"), results)
    }

    @Test
    fun noButtonCanBeHiddenOrRenamed() {
        val single = MessageDialog(activity, 1, 0, "Saved", "", "OK", listener, showNoButton = false)
        single.show()
        assertEquals(View.GONE, single.text(R.id.tv_no).visibility)

        val named = MessageDialog(activity, 2, 0, "Leave?", "", "LEAVE", listener, can_btn_text = "STAY")
        named.show()
        named.text(R.id.tv_no).performClick()
        assertFalse(named.isShowing)
        // Only "no 2" is recorded because the first dialog in this test is never clicked; a click
        // closes the dialog as well as reporting.
        assertEquals(listOf("no 2"), results)
    }
}
