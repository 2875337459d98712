/*
 * After every edit, compares the trimmed input with the applied code and sets the action label to
 * match.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.varys.kagcs.R

/**
 * Keeps the coupon sheet's action in step with its input: the applied code offers the label's own
 * action (e.g. REMOVE), any other code APPLY.
 */
class CouponCodeWatcher(
    private val appliedCode: String,
    private val actionView: TextView,
    private val model: CourseCouponsModel,
    @Suppress("UNUSED_PARAMETER") listener: CouponSelectionHandler.CouponSelectionListener
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        val typed = s?.toString()?.trim().orEmpty()
        // Case and surrounding spaces are ignored: with "SAVE10" applied, " save10 " still counts
        // as the applied code.
        if (typed.equals(appliedCode, ignoreCase = true)) {
            // If the model has no label text, the action shows empty text.
            actionView.text = model.data?.label?.linkText
        } else {
            actionView.setText(R.string.coupon_apply)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
