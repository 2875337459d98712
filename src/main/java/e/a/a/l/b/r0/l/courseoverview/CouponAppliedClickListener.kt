/*
 * Ignores the result code of both buttons, so either choice has the same outcome.
 */
package e.a.a.l.b.r0.l.courseoverview

import app.ui.dialog.MessageDialog

/** The "coupon applied" message asks nothing more of the screen: the dialog closes itself. */
class CouponAppliedClickListener : MessageDialog.MessageListener {
    override fun onNo(resultCode: Int) {}

    override fun onDone(resultCode: Int) {}
}
