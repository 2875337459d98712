/*
 * Draws at most the first 10 tests in a LineChart through a LineChartHelper that is created once
 * per holder and kept across binds.
 */
package app.feature.performance.adapter

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.varys.kagcs.R
import com.github.mikephil.charting.charts.LineChart
import app.ui.onboarding.chart.LineChartHelper

class PerformanceChartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tests: ArrayList<StudentBatchTest> = arrayListOf()
    private val chart: LineChart = itemView.findViewById(R.id.lcPerformance)
    private var chartHelper: LineChartHelper? = null


    fun bindTests(data: ArrayList<StudentBatchTest>) {
        // Below API 19 the chart is left untouched.
        if (Build.VERSION.SDK_INT < 19) return

        if (chartHelper == null) chartHelper = LineChartHelper(itemView.context, chart)
        tests.clear()

        // at most the first 10 tests are charted
        if (data.size > 10) for (i in 0 until 10) tests.add(data[i]) else {
            for (i in 0 until data.size) tests.add(data[i])
        }
        if (tests.size > 0) {
            // The slice is reversed before charting: with 12 tests, tests 0 to 9 reach the helper
            // as 9 down to 0.
            tests.reverse()
            chartHelper?.setData(tests)
        } else chartHelper?.clear()

    }

}
