/*
 * Lays out a student's tests in one RecyclerView: a count header at position 0, a line chart at
 * position 1, then one row per test. With no tests only the header exists. The tests list is the
 * constructor argument itself, shared with the caller by reference.
 */
package app.feature.performance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.varys.kagcs.R

class PerformanceAdapter(
    private val context: Context?,
    private val tests: ArrayList<StudentBatchTest>,
    private val showAll: Boolean,
    private val clickCallback: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface TestClickListener {
        fun onTestClicked(test: StudentBatchTest)
    }

    private var testClickListener: TestClickListener? = null
    private var chartListener: ChartCallback? = null

    /**
     * Passed to the header on every bind; change it through setExpanded so the header is redrawn.
     */
    private var expanded: Boolean = false

    fun setChartListener(callback: ChartCallback?) {
        chartListener = callback
    }

    fun setTestClickListener(testClickListener: TestClickListener) {
        this.testClickListener = testClickListener
    }


    /**
     * Sends AnalyticsTracker a one-entry map holding the action under the ACTION key.
     */
    fun trackAction(context: Context?, action: String?) {
        val P = hashMapOf<String, Any?>()
        P["ACTION"] = action
        AnalyticsTracker.track(context, P, -1)
    }

    override fun getItemCount(): Int {
        // An empty list gives 1, the header only; otherwise header and chart come first, so 3
        // tests give 5 items.
        return if (tests.size == 0) tests.size + 1 else tests.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position makes each position its own view type, which onCreateViewHolder
        // uses to tell header, chart and test rows apart.
        return position
    }

    fun clearTests() {
        // Empties the list passed to the constructor, so the caller's list is emptied too.
        tests.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> {
                if (holder is TestItemViewHolder)
                    holder.bindFilterHeader(
                            "Tests (${tests.size})",
                            clickCallback,
                            expanded
                    )
            }
            1 -> {
                if (holder is PerformanceChartViewHolder && tests.size > 0)
                    holder.bindTests(tests)
            }
            else -> {
                if (holder is TestItemViewHolder && tests.size > 0) {
                    // Test rows are offset by the header and chart, so position 4 binds tests[2].
                    // The analytics event is sent on every bind, not on a tap.
                    holder.bindTest(tests[position - 2], context)
                    trackAction(holder.itemView.context, "ProfilePerformanceItemClicked")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view =
                        LayoutInflater.from(parent.context)
                            .inflate(
                                    R.layout.item_header_perfomance_profile,
                                    parent,
                                    false
                            )
                // The header holder gets no test click listener; its taps go through clickCallback
                // given at bind time.
                return TestItemViewHolder(view, viewType, showAll, null)
            }
            1 -> {
                val view =
                        LayoutInflater.from(parent.context)
                            .inflate(
                                    R.layout.item_graph_layout,
                                    parent,
                                    false
                            )
                return PerformanceChartViewHolder(view)
            }
            else -> {
                val view =
                        LayoutInflater.from(parent.context)
                            .inflate(
                                    R.layout.item_profile_perfomance,
                                    parent,
                                    false
                            )
                // testClickListener is read when the row holder is created, so set it before rows
                // are laid out.
                return TestItemViewHolder(view, viewType, showAll, testClickListener)
            }
        }
    }

    interface ChartCallback

    companion object

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        // Only the header depends on expanded, so only position 0 is rebound.
        notifyItemChanged(0)
    }

}
