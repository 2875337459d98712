package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.BaseActivity

/** Placeholder opened by a profile's payments tab (all the instalments of a section); no first-commit code needs more of it. */
class PaymentsListingActivity : BaseActivity() {
    companion object {
        fun getIntent(context: Context, action: Int, title: String, instalments: ArrayList<FeeTransaction>): Intent =
            Intent(context, PaymentsListingActivity::class.java)
                .putExtra("PARAM_ACTION", action)
                .putExtra("PARAM_TITLE", title)
                .putParcelableArrayListExtra("PARAM_TRANSACTIONS", instalments)
    }
}
