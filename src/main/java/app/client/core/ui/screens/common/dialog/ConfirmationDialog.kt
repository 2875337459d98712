/*
 * Built through newInstance, which stores the texts and the id in the fragment's arguments.
 * onCreateDialog reads them back into an AlertDialog whose buttons report to the listener.
 */
package app.client.core.ui.screens.common.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A yes/no question; the listener hears which button was pressed, with the id the dialog was made with ("" if none). */
class ConfirmationDialog : DialogFragment() {

    /**
     * Both callbacks get the dialog's id, so one listener can serve several dialogs.
     */
    interface ConfirmationDialogListener {
        fun onPositiveButtonClick(id: String)
        fun onNegativeButtonClick(id: String)
    }

    /**
     * A plain field that is not saved in the arguments, so a dialog re-created by the system has
     * no listener until setListener is called again.
     */
    private var listener: ConfirmationDialogListener? = null

    fun setListener(listener: ConfirmationDialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment has no arguments, as when it was created without newInstance.
        val args = requireArguments()
        val id = args.getString(ID) ?: ""
        return AlertDialog.Builder(requireContext())
            .setMessage(args.getString(MESSAGE))
            .setPositiveButton(args.getString(POSITIVE)) { _, _ -> listener?.onPositiveButtonClick(id) }
            .setNegativeButton(args.getString(NEGATIVE)) { _, _ -> listener?.onNegativeButtonClick(id) }
            .create()
    }

    companion object {
        private const val NEGATIVE = "NEGATIVE"
        private const val POSITIVE = "POSITIVE"
        private const val MESSAGE = "MESSAGE"
        private const val ID = "ID"

        fun newInstance(negative: String, positive: String, message: String, id: String?) = ConfirmationDialog().apply {
            arguments = Bundle().apply {
                putString(NEGATIVE, negative)
                putString(POSITIVE, positive)
                putString(MESSAGE, message)
                putString(ID, id)
            }
        }
    }
}
