/*
 * Built with newInstance, which stores every label and option in the arguments Bundle, so
 * onCreateDialog can rebuild the same dialog after the fragment is recreated. onCreateDialog makes
 * an EditText from those arguments, keeps it in input for setInputText, and wires both buttons
 * only once the dialog is shown. The listener is a plain field set through setListener.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.main.core.ui.screens.common.listeners.JoinBatchListener

/** Asks for one line of text (a batch code) and hands it to its listener's OK or Cancel; the buttons do not close it. */
class JoinBatchDialog : DialogFragment() {
    private var listener: JoinBatchListener? = null
    private var input: EditText? = null

    fun setListener(listener: JoinBatchListener) {
        this.listener = listener
    }

    fun setInputText(text: String) {
        // Takes effect only after onCreateDialog has set input; earlier calls change nothing.
        input?.setText(text)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val edit = EditText(requireContext()).apply {
            hint = args.getString(HINT)
            setText(args.getString(TEXT))
            // With NUMERIC set, the field takes digits only; otherwise the default text input
            // stays.
            if (args.getBoolean(NUMERIC)) inputType = InputType.TYPE_CLASS_NUMBER
        }
        input = edit
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setView(edit)
            .setNegativeButton(args.getString(NEGATIVE), null)
            .setPositiveButton(args.getString(POSITIVE), null)
            .create()
        // getButton returns the buttons only once the dialog is shown, hence the show listener.
        // Replacing their click handlers here, with null given to the builder, keeps the dialog
        // open on either press.
        dialog.setOnShowListener {
            // OK hands over the trimmed text, so "  12 " arrives as "12"; Cancel hands over the
            // raw text.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { listener?.onOk(edit.text.toString().trim()) }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { listener?.onCancel(edit.text.toString()) }
        }
        return dialog
    }

    companion object {
        const val TAG = "JoinBatchDialog"
        private const val TITLE = "TITLE"
        private const val NEGATIVE = "NEGATIVE"
        private const val POSITIVE = "POSITIVE"
        private const val HINT = "HINT"
        private const val NUMERIC = "NUMERIC"
        private const val TEXT = "TEXT"

        fun newInstance(title: String, negative: String, positive: String, hint: String, numeric: Boolean, text: String?) =
            JoinBatchDialog().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(NEGATIVE, negative)
                    putString(POSITIVE, positive)
                    putString(HINT, hint)
                    putBoolean(NUMERIC, numeric)
                    putString(TEXT, text)
                }
            }
    }
}
