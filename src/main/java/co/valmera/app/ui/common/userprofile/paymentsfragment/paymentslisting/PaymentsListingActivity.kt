/*
 * getIntent packs the section's action, title and instalments. onCreate unpacks them into a
 * FeeInstalmentAdapter built with that action.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.fees.installments.FeeInstalmentAdapter
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/** All the instalments of one section of a profile's payments (PARAM_ACTION: 1 due, 2 upcoming, 3 paid), titled as the section. */
class PaymentsListingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments_listing)
        title = intent.getStringExtra("PARAM_TITLE")
        // A missing PARAM_ACTION is treated as 1.
        val adapter = FeeInstalmentAdapter(intent.getIntExtra("PARAM_ACTION", 1))
        // Items are added before the adapter is attached, so no change notification is needed; a
        // missing list leaves it empty.
        adapter.getItems().addAll(intent.getParcelableArrayListExtra<FeeTransaction>("PARAM_TRANSACTIONS") ?: ArrayList())
        findViewById<RecyclerView>(R.id.rv_instalments).apply {
            layoutManager = LinearLayoutManager(this@PaymentsListingActivity)
            this.adapter = adapter
        }
    }

    companion object {
        /**
         * instalments travel as a parcelable list, so FeeTransaction must be Parcelable.
         */
        fun getIntent(context: Context, action: Int, title: String, instalments: ArrayList<FeeTransaction>): Intent =
            Intent(context, PaymentsListingActivity::class.java)
                .putExtra("PARAM_ACTION", action)
                .putExtra("PARAM_TITLE", title)
                .putParcelableArrayListExtra("PARAM_TRANSACTIONS", instalments)
    }
}
