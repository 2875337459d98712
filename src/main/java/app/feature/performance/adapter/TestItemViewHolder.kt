/*
 * Binds one row of a performance list, either a filter header or a test card for a
 * StudentBatchTest. bindFilterHeader shows the filter label and a dot when a filter is applied,
 * and forwards taps with the holder's adapter position. bindTest fills the test card. In course
 * mode the card shows the course name and hides the batch bullet and timing row. Otherwise it
 * shows the batch name, plus a date line and a type label chosen from the test type. Dates pass
 * through the two private helpers, which convert a time string through DateUtils2.
 */
package app.feature.performance.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.DateUtils2
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.varys.kagcs.R
import java.util.Locale

/**
 * A null testClickListener leaves taps on the test card with no effect.
 */
internal class TestItemViewHolder(
  private val rootView: View,
  private val itemType: Int,
  private val isCourseMode: Boolean,
  private val testClickListener: PerformanceAdapter.TestClickListener?
) : RecyclerView.ViewHolder(rootView) {

  fun bindFilterHeader(
    filterString: String,
    onClickListener: (Int) -> Unit,
    isFilterApplied: Boolean
  ) {
    val llFilter =
      rootView.findViewById<RelativeLayout>(R.id.ll_filter)
    val tvFileName =
      rootView.findViewById<AppCompatTextView>(R.id.testsCount)
    val ivDot = rootView.findViewById<ImageView>(R.id.iv_dot)
    tvFileName.text = filterString
    if (isFilterApplied) {
      ivDot.visibility = View.VISIBLE
    } else {
      ivDot.visibility = View.GONE
    }
    // adapterPosition is read when the tap happens, not at bind time, so the callback gets the
    // row's current position even after the list shifts.
    llFilter.setOnClickListener { onClickListener(adapterPosition) }
  }

  @SuppressLint("SetTextI18n")
  fun bindTest(
    studentBatchTest: StudentBatchTest,
    context: Context?
  ) {
    itemView.setOnClickListener { testClickListener?.onTestClicked(studentBatchTest) }

    val name = rootView.findViewById<AppCompatTextView>(R.id.name)
    val createdByName = rootView.findViewById<AppCompatTextView>(R.id.createdByName)
    val bullet = rootView.findViewById<View>(R.id.bullet)
    val typeOnline = rootView.findViewById<AppCompatTextView>(R.id.testType)
    val typeOffline = rootView.findViewById<AppCompatTextView>(R.id.testTypeOffline)
    val typePractice = rootView.findViewById<AppCompatTextView>(R.id.testTypePractice)
    val marks = rootView.findViewById<AppCompatTextView>(R.id.marks)
    val batchName = rootView.findViewById<AppCompatTextView>(R.id.batchName)
    val timingsBody = rootView.findViewById<LinearLayout>(R.id.ll_timings)
    val date = rootView.findViewById<AppCompatTextView>(R.id.tv_timings)

    name.text = studentBatchTest.testName
    // TextUtils.isEmpty treats null and "" alike. The explicit "" branch also clears text a
    // recycled view may still hold from an earlier test.
    if (!TextUtils.isEmpty(studentBatchTest.tutorName)) {
      createdByName.text = "by ${studentBatchTest.tutorName}"
    } else {
      createdByName.text = ""
    }

    if (isCourseMode) {
      if (!TextUtils.isEmpty(studentBatchTest.courseName)) {
        batchName.text = studentBatchTest.courseName
      } else {
        batchName.text = ""
      }

      bullet.visibility = View.GONE
      timingsBody.visibility = View.GONE
    } else {
      if (!TextUtils.isEmpty(studentBatchTest.batchName)) {
        bullet.visibility = View.VISIBLE
        batchName.text = studentBatchTest.batchName
      } else {
        bullet.visibility = View.GONE
        batchName.text = ""
      }

      timingsBody.visibility = View.VISIBLE
      // Online with CLP_CMS shows a start-to-end range, other Online tests show "Ends at" plus the
      // end time, and Practice and every other type show "Starts at" plus the start time. Each
      // branch makes exactly one of the three type labels visible.
      if (studentBatchTest.testType == AppConstants.TestType.Online.value) {
        if (studentBatchTest.onlineTestType == AppConstants.OnlineTestType.CLP_CMS.value) {
          // Both ends use the same output pattern, joined by " - ".
          date.text = String.format(
            Locale.ENGLISH, "%s - %s",
            formatDateTime(studentBatchTest.startTime, context),
            formatDateTime(studentBatchTest.endTime, context)
          )
        } else {
          date.text = String.format(
            Locale.ENGLISH, "%s %s",
            "Ends at ", formatDate(studentBatchTest.endTime, context)
          )
        }
        typeOnline.visibility = View.VISIBLE
        typeOffline.visibility = View.GONE
        typePractice.visibility = View.GONE
      } else if (studentBatchTest.testType == AppConstants.TestType.Practice.value) {
        date.text = String.format(
          Locale.ENGLISH, "%s %s",
          "Starts at ",
          formatDate(
            studentBatchTest.startTime,
            context
          )
        )
        typeOnline.visibility = View.GONE
        typeOffline.visibility = View.GONE
        typePractice.visibility = View.VISIBLE
      } else {
        date.text = String.format(
          Locale.ENGLISH, "%s %s",
          "Starts at ",
          formatDate(
            studentBatchTest.startTime,
            context
          )
        )
        typeOnline.visibility = View.GONE
        typePractice.visibility = View.GONE
        typeOffline.visibility = View.VISIBLE
      }
    }

    marks.setTextColor(Color.BLACK)
    // A null score is written back into the model as 0, so the marks show zero and the object
    // keeps that value afterwards.
    if (studentBatchTest.scoredMarks == null) {
      studentBatchTest.scoredMarks = 0f
    }
    // With scoredMarks 7.5, maxMarks 10 and an English default locale, the source string is
    // "<b>7.50</>/10.00"; other default locales may use a comma as the decimal separator.
    // Html.fromHtml turns the tags into styled text.
    val formattedMarks =
      String.format(Locale.getDefault(), "<b>%.2f</>/%.2f", studentBatchTest.scoredMarks, studentBatchTest.maxMarks)
    marks.text = Html.fromHtml(formattedMarks)
  }

  /**
   * When context is null the input pattern passed on is empty, and a null result from
   * DateUtils2.convertDate becomes "", so callers always get a non-null String.
   */
  private fun formatDate(inputDate: String?, context: Context?): String {
    return DateUtils2.convertDate(
      inputDate,
      context?.getString(R.string.date_format_Z_gmt) ?: "",
      "MMM dd yyyy, hh:mm aa"
    ) ?: ""
  }

  /**
   * Same patterns and conversion as formatDate; used only for the
   * CLP_CMS start-end range.
   */
  private fun formatDateTime(date: String?, context: Context?): String {
    return DateUtils2.convertDate(
      date,
      context?.getString(R.string.date_format_Z_gmt) ?: "",
      "MMM dd yyyy, hh:mm aa"
    ) ?: ""
  }

}
