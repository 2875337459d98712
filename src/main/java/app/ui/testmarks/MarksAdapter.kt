/*
 * Lets the user type a scored mark for each test section into one EditText per row, writing the
 * value straight into the shared TestSections objects. Binding fills each field from its section.
 * The watcher attached to the field checks each edit against the section's maxMarks, then calls
 * MarksListener.onMarksChanged for accepted or rejected numbers. setEditable switches all rows
 * between input and a read-only dash.
 */
package app.ui.testmarks

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.tests.TestSections
import co.varys.kagcs.R
import app.ui.base.ContextViewHolder
import java.util.ArrayList

class MarksAdapter(
    private val context: Context,
    private val sections: ArrayList<TestSections>,
    private val listener: MarksListener,
) : RecyclerView.Adapter<MarksAdapter.MarksViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var focusedPosition = -1
    private var editable = true

    override fun getItemCount(): Int {
        return sections.size
    }

    fun addSections(sections: ArrayList<TestSections>) {
        this.sections.addAll(sections)
        notifyDataSetChanged()
    }

    fun clearSections() {
        sections.clear()
        notifyDataSetChanged()
    }

    /**
     * Because the watcher is attached in init, each setText here also runs afterTextChanged for
     * this row.
     */
    override fun onBindViewHolder(holder: MarksViewHolder, position: Int) {
        val section = sections[position]
        holder.marksField.hint = section.sectionName
        holder.marksField.isEnabled = editable
        if (editable) {
            if (section.scoredMarks == null) {
                holder.marksField.setText("", TextView.BufferType.EDITABLE)
            } else {
                holder.marksField.setText(section.scoredMarks.toString(), TextView.BufferType.EDITABLE)
            }
        } else {
            // The read-only dash matches the watcher's "-" case, which returns without touching
            // scoredMarks.
            holder.marksField.setText("-", TextView.BufferType.EDITABLE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarksViewHolder {
        val itemView = inflater.inflate(R.layout.item_edittext_gray_outline_marks, parent, false)
        return MarksViewHolder(itemView)
    }

    fun setFocusedPosition(position: Int) {
        focusedPosition = position
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    inner class MarksViewHolder(itemView: View) : ContextViewHolder(context, itemView), TextWatcher {
        val marksField: EditText = itemView.findViewById(R.id.et_marks)

        override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        /**
         * Runs after every edit. adapterPosition is -1 while the holder is not tied to a row, so
         * nothing is written then. The early returns for empty text, "." and "-" skip the
         * listener.
         */
        override fun afterTextChanged(text: Editable?) {
            if (adapterPosition == -1)
                return
            val section = sections[adapterPosition]
            // A null maxMarks counts as 0.0, so any positive score is then rejected as too high.
            val maxMarks = section.maxMarks ?: 0.0
            if (TextUtils.isEmpty(text)) {
                section.scoredMarks = null
                return
            }
            if (text.toString() == ".") {
                // Clearing the field fires this watcher again with empty text, which also leaves
                // scoredMarks null.
                marksField.setText("")
                section.scoredMarks = null
                return
            }
            if (text.toString() == "-") {
                return
            }
            val score = text.toString().toDouble()
            // Example: with maxMarks 50, typing "55" shows the message, hides the keyboard and
            // empties the field, while "50" is kept as 50.0.
            if (score > maxMarks) {
                showMessage("Marks cannot be greater than total(max) marks !!")
                hideKeyboard()
                marksField.setText("")
                section.scoredMarks = null
            } else if (score == 0.0) {
                section.scoredMarks = 0.0
            } else {
                section.scoredMarks = score
            }
            listener.onMarksChanged()
        }

        init {
            marksField.addTextChangedListener(this)
        }
    }

    interface MarksListener {
        fun onMarksChanged()
    }

}
