/*
 * Configured through setters before it is shown. onCreateDialog reads those fields once to build
 * the platform dialog, and the dialog reports a confirmed date back through onDateSet to the
 * stored lambda. Values left unset fall back to today, no bounds and no title.
 */
package app.ui.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Asks for one date in the platform's date picker: opens on the date given (else today), within the
 * bounds given, and hands the picked year, month (0-based, as Calendar) and day to the listener.
 */
class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var pickerTitle: String? = null
    private var initialDate: Calendar? = null
    private var minDateMillis: Long? = null
    private var maxDateMillis: Long? = null
    private var onDateSet: ((year: Int, month: Int, dayOfMonth: Int) -> Unit)? = null

    fun setTitle(title: String) {
        pickerTitle = title
    }

    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        // Month is 0-based as in Calendar, so setDate(y, 0, 15) opens on 15 January; the time of
        // day stays as it is now.
        initialDate = Calendar.getInstance().apply { set(year, month, dayOfMonth) }
    }

    fun setMinDate(millis: Long) {
        minDateMillis = millis
    }

    fun setMaxDate(millis: Long) {
        maxDateMillis = millis
    }

    fun setOnDateSetListener(listener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        onDateSet = listener
    }

    /**
     * Same as setOnDateSetListener; either call replaces any earlier listener.
     */
    fun setListener(listener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) = setOnDateSetListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val date = initialDate ?: Calendar.getInstance()
        val dialog = DatePickerDialog(
            requireContext(), this,
            date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)
        )
        // Bounds are epoch milliseconds and are applied to the picker only when set.
        minDateMillis?.let { dialog.datePicker.minDate = it }
        maxDateMillis?.let { dialog.datePicker.maxDate = it }
        pickerTitle?.let { dialog.setTitle(it) }
        return dialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // With no listener set, the picked date is dropped.
        onDateSet?.invoke(year, month, dayOfMonth)
    }

    companion object {
        const val TAG = "DatePickerDialogFragment"
    }
}
