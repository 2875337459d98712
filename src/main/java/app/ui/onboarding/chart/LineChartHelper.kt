/*
 * setData replaces the chart's data with one line, and clear empties the chart. Each point's x is
 * the test's position in the list.
 */
package app.ui.onboarding.chart

import android.content.Context
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.varys.kagcs.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/** Charts tests on a line chart: one point per test, in the order given, at the percentage of its marks scored. */
class LineChartHelper(private val context: Context, private val chart: LineChart) {

    fun setData(tests: List<StudentBatchTest>) {
        // Example: 45 of 60 marks gives 75. Null marks count as 0, and a test without a positive
        // maximum plots at 0 instead of dividing by zero.
        val entries = tests.mapIndexed { i, test ->
            Entry(i.toFloat(), if (test.maxMarks > 0) (test.scoredMarks ?: 0f) * 100 / test.maxMarks else 0f)
        }
        chart.data = LineData(LineDataSet(entries, "Marks %").apply { color = ContextCompat.getColor(context, R.color.colorPrimary) })
    }

    fun clear() = chart.clear()
}
