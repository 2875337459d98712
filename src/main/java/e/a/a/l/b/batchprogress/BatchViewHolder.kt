/*
 * Fills one batch row with its names, an inactive label, the attendance count and a tinted
 * progress bar, and routes taps to the adapter's BatchCallback. The options icon and its click
 * handler both depend on the holder's hasFullAccess flag or on the batch's own permission, while a
 * tap on the row reports only the batch permission.
 */
package e.a.a.l.b.batchprogress

import android.annotation.SuppressLint
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.varys.kagcs.R
import app.common.util.AppConstants
import app.common.util.ViewUtils
import java.util.Locale

class BatchViewHolder(itemView: View, private val hasFullAccess: Boolean) :
    RecyclerView.ViewHolder(itemView) {

    val batchName: TextView = itemView.findViewById(R.id.tvBatchName)
    val courseName: TextView = itemView.findViewById(R.id.tvCourseName)
    val categoryName: TextView = itemView.findViewById(R.id.tvCategoryName)
    val inactiveLabel: TextView = itemView.findViewById(R.id.tv_inactive_label)
    val optionsIcon: ImageView = itemView.findViewById(R.id.ivOptions)
    val attendancePercentage: TextView = itemView.findViewById(R.id.tvAttendancePercentage)
    val attendance: TextView = itemView.findViewById(R.id.tvAttendance)
    val progressBar: ProgressBar = itemView.findViewById(R.id.pb_view_progress)

    @SuppressLint("SetTextI18n")
    fun bind(batch: BatchProgressModel, callback: BatchProgressAdapter.BatchCallback?) {

        itemView.setOnClickListener { handleItemClick(callback, batch, it) }

        batchName.text = batch.name
        courseName.text = batch.courseName
        categoryName.text = batch.categoryName

        if (hasFullAccess || batch.hasPermission == AppConstants.YesNo.YES.value) {
            optionsIcon.visibility = View.VISIBLE
            optionsIcon.setOnClickListener { handleOptionsClick(this, batch, callback, it) }
        } else {
            optionsIcon.visibility = View.INVISIBLE
        }

        // Any isActive value other than YES counts as inactive and shows the label.
        if (batch.isActive != AppConstants.YesNo.YES.value) inactiveLabel.visibility =
            View.VISIBLE
        else inactiveLabel.visibility = View.INVISIBLE

        // Without attendance data the count reads 0/0 and progress stays at 0.
        if (batch.attendace == null) attendance.text = "0/0"

        var progress = 0f

        batch.attendace?.let {
            attendance.text = String.format(
                Locale.getDefault(),
                "%d/%d",
                it.classesAttended,
                it.totalClasses
            )
            // A batch without classes counts as 0% instead of dividing by zero
            progress = if (it.totalClasses != 0)
                (it.classesAttended.toFloat() / it.totalClasses.toFloat()) * 100
            else 0f
        }

        // Zero progress is printed without decimals; any other value gets two decimals in the
        // default locale, so 3 of 8 classes gives 37.5 and the text Classes attended (37.50%).
        if (progress == 0f) attendancePercentage.text = "Classes attended (0%)"
        else attendancePercentage.text =
            "Classes attended (" + String.format(Locale.getDefault(), "%.2f", progress) + "%)"

        // The bands use strict less-than, so 30.5% still takes the first colour, exactly 60% takes
        // the last, and 37.5% falls in the middle band.
        val color: Int = if (progress < 31) R.color.progress_0_30
        else if (progress < 60) R.color.progress_31_60
        else R.color.progress_61_100

        // The bar's progress drawable must be a LayerDrawable or the cast throws; only its
        // android.R.id.progress layer is tinted.
        val layerDrawable: LayerDrawable = progressBar.progressDrawable as LayerDrawable
        ViewUtils.setTint(
            layerDrawable.findDrawableByLayerId(android.R.id.progress),
            ContextCompat.getColor(itemView.context, color)
        )
        // Truncates toward zero, so 37.5 sets the bar to 37.
        progressBar.progress = progress.toInt()



    }

    companion object {
        private fun handleItemClick(
            callback: BatchProgressAdapter.BatchCallback?,
            batch: BatchProgressModel,
            it: View
        ) {
            // The flag passed here does not consider hasFullAccess and reflects only the batch's
            // own permission.
            callback?.onBatchSelected(
                batch.hasPermission == AppConstants.YesNo.YES.value,
                batch.batchCode
            )
        }

        private fun handleOptionsClick(
            holder: BatchViewHolder,
            batch: BatchProgressModel,
            callback: BatchProgressAdapter.BatchCallback?,
            it: View
        ) {
            // Repeats the visibility test from bind; when it fails, a short toast is shown and the
            // callback is not called.
            if (!holder.hasFullAccess && batch.hasPermission != AppConstants.YesNo.YES.value) {
                Toast.makeText(
                    holder.itemView.context,
                    "You don't have permission",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                callback?.onBatchOptions(
                    batch.batchId,
                    batch.batchCode,
                    batch.isActive,
                    batch.createdDate
                )
            }
        }
    }
}
