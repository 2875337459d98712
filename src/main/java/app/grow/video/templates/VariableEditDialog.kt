/*
 * Bottom sheet for editing one template variable's text within the variable's minimum and maximum
 * length. A watcher re-checks the length on each edit, setting an error and enabling or disabling
 * Save, and a counter shows the title with the current and maximum length. Save writes the text
 * into the same Variable object and passes it, with its list position, to the listener before
 * closing.
 */
package app.grow.video.templates

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.ui.binding.VariableEditBinding
import co.valmera.app.data.model.grow.videos.Variable
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class VariableEditDialog(
    private val variable: Variable = Variable(),
    private val position: Int = -1,
    private val listener: VariableEditListener? = null
) : BottomSheetDialogFragment() {

    /**
     * Receives the same Variable instance given to the constructor, now edited, together with the
     * position it was created with (-1 by default).
     */
    interface VariableEditListener {
        fun onVariableSaved(variable: Variable, position: Int)
    }

    private var binding: VariableEditBinding? = null
    private var currentLength: Int = 0
    /**
     * Copied once at construction; validation never rereads the variable's limits afterwards.
     */
    private var minChars = variable.minCharacters
    private var maxChars = variable.maxCharacters

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
        // The variable and the listener are not saved, so a sheet the system restores closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VariableEditBinding.inflate(inflater, container, false)
        getBinding().etValue.hint = variable.fieldTitle
        // Shows a count of zero; onViewCreated overwrites it with the pre-filled text's length.
        getBinding().tvCounter.text = formatCounter(currentLength)
        return getBinding().root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Save starts enabled, and the pre-filled text is set before the watcher is attached, so
        // the watcher never checks that text; onSaveClicked repeats the minimum check for this
        // case.
        updateSaveButton(true)
        getBinding().btnSave.setOnClickListener {
            onSaveClicked(it)
        }
        getBinding().etValue.setText(variable.preFilledText.toString())
        getBinding().tvCounter.text = formatCounter(variable.preFilledText.toString().length)
        getBinding().etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Example: with minimum 3 and maximum 10, 2 characters show the minimum warning and
            // disable Save, 11 show the maximum warning, and 3 to 10 enable Save again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length < minChars) {
                        getBinding().etValue.error =
                            getString(R.string.minimum_chars_limit_warning, minChars)
                        updateSaveButton(false)
                    } else if (s.length > maxChars) {
                        getBinding().etValue.error =
                            getString(R.string.maximum_chars_limit_warning, maxChars)
                        updateSaveButton(false)
                    } else {
                        updateSaveButton(true)
                    }
                    getBinding().tvCounter.text = formatCounter(s.length)
                } else {
                    updateSaveButton(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        getBinding().btnCancel.setOnClickListener {
            onCancelClicked(it)
        }
    }



    private fun updateSaveButton(isValid: Boolean) {
        setSaveEnabled(isValid)
    }

    private fun setSaveEnabled(enabled: Boolean){
        getBinding().btnSave.isEnabled = enabled
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onSaveClicked(view: View) {
        // Text shorter than the minimum shows a toast and returns, leaving the dialog open and the
        // variable unchanged.
        if (getBinding().etValue.text.toString().length < minChars) {
            Toast.makeText(
                requireContext(),
                getString(R.string.minimum_chars_limit_warning, minChars),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        variable.preFilledText = getBinding().etValue.text.toString()
        listener?.onVariableSaved(variable, position)
        dismiss()
    }


    /**
     * Example: title "Name" with maximum 20 and 5 characters gives "Name(5/20)", with no space
     * before the bracket.
     */
    private fun buildCounterText(currentLength: Int): String {
        return variable.fieldTitle + "(" + "$currentLength/$maxChars" + ")"
    }
    private fun formatCounter(length: Int): String {
        return buildCounterText(length)
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window binding is null and
     * this throws.
     */
    private fun getBinding(): VariableEditBinding {
        return binding!!
    }

}
