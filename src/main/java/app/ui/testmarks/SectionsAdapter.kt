/*
 * Manages a list of test sections in one of two modes fixed at construction. One is an editable
 * form with name and max-marks fields and a delete icon per row; the other is a read-only row
 * showing the name and scored marks. Edits go straight into the TestSections objects in the shared
 * list, which getSections returns and areSectionsValid checks. Max-marks edits and deletions are
 * reported through SectionsListener.onSectionsChanged, but name edits are not. setEditable enables
 * or disables the form fields, hides the delete icon and rebinds all rows.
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.tests.TestSections
import co.varys.kagcs.R
import app.common.util.ResourceUtils
import java.util.ArrayList

class SectionsAdapter(
    private val context: Context,
    private val sections: ArrayList<TestSections>,
    private var editable: Boolean,
    private val singleRowMode: Boolean,
    private val listener: SectionsListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return sections.size
    }

    /**
     * Appends a new TestSections() at the end and announces only that one insertion.
     */
    fun addSection() {
        sections.add(TestSections())
        notifyItemInserted(sections.size - 1)
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate viewType
     * directly. Every row has the same type because singleRowMode never changes.
     */
    override fun getItemViewType(position: Int): Int {
        return if (singleRowMode) R.layout.item_single_row_two_texts else R.layout.item_test_section
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = sections[position]
        if (singleRowMode) {
            bindSingleRow(section, holder)
        } else {
            bindEditableRow(section, holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (singleRowMode) {
            val view = LayoutInflater.from(context).inflate(viewType, parent, false)
            SingleRowViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(viewType, parent, false)
            EditableSectionViewHolder(view)
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so it reflects every edit and deletion.
     */
    fun getSections(): ArrayList<TestSections> {
        return sections
    }

    private fun bindEditableRow(section: TestSections, holder: RecyclerView.ViewHolder) {
        // The cast holds because onCreateViewHolder builds only EditableSectionViewHolder when
        // singleRowMode is false.
        val sectionHolder = holder as EditableSectionViewHolder
        sectionHolder.nameField.setText(section.sectionName, TextView.BufferType.EDITABLE)
        if (section.maxMarks != null) {
            // Max marks are shown truncated to a whole number, so 12.5 appears as "12".
            sectionHolder.marksField.setText(section.maxMarks?.toInt().toString(), TextView.BufferType.EDITABLE)
        } else {
            sectionHolder.marksField.setText("", TextView.BufferType.EDITABLE)
        }
        if (editable) {
            sectionHolder.nameField.isEnabled = true
            sectionHolder.marksField.isEnabled = true
            sectionHolder.deleteIcon.visibility = View.VISIBLE
        } else {
            sectionHolder.nameField.isEnabled = false
            sectionHolder.marksField.isEnabled = false
            sectionHolder.deleteIcon.visibility = View.GONE
        }
    }

    private fun bindSingleRow(section: TestSections, holder: RecyclerView.ViewHolder) {
        val sectionHolder = holder as SingleRowViewHolder
        sectionHolder.firstText.text = section.sectionName
        // A section with no scored marks shows "N/A" instead of a fraction.
        if(section.scoredMarks == null){
            sectionHolder.secondText.text = "N/A"
        } else {
            try {
                // Example: 7.5 scored out of a maximum of 10 shows "7.50 / 10.00".
                val scoredMarks = section.scoredMarks?.toDouble() ?: return
                if (scoredMarks % 1.0f == 0.0) {
                    sectionHolder.secondText.text = String.format("%.2f / %.2f", scoredMarks, section.maxMarks)
                } else {
                    sectionHolder.secondText.text = String.format("%.2f / %.2f", scoredMarks, section.maxMarks)
                }
            } catch (e: Exception) {
                // Formatting failed, show the raw values instead
                sectionHolder.secondText.text = String.format("%.2f / %.2f",section.scoredMarks, section.maxMarks)
            }
        }
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    inner class EditableSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameField: EditText = itemView.findViewById(R.id.et_section_name)
        val marksField: EditText = itemView.findViewById(R.id.et_section_marks)
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)

        init {
            deleteIcon.setOnClickListener {
                // -1 means the holder is no longer tied to a row, so the tap is ignored.
                if (adapterPosition == -1)
                    return@setOnClickListener
                // Deleting needs at least three sections so that two remain. With only two, the
                // toast is shown and nothing changes.
                if(sections.size < 3) {
                    Toast.makeText(context,"Minimum 2 sections required!!",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The list is shortened first so that the item count matches the removal being
                // announced.
                sections.removeAt(adapterPosition)
                notifyItemRemoved(adapterPosition)
                listener.onSectionsChanged()
            }

            nameField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(text: Editable?) {
                    if (adapterPosition == -1)
                        return
                    // The text is stored as typed, so an empty field leaves an empty name that
                    // areSectionsValid rejects.
                    sections[adapterPosition].sectionName = text.toString()
                }
            })

            marksField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(text: Editable?) {
                    if (adapterPosition == -1)
                        return
                    try {
                        sections[adapterPosition].maxMarks = text.toString().toDouble()
                    } catch (e: Exception) {
                        sections[adapterPosition].maxMarks = null
                        ResourceUtils.logException(e)
                    }
                    listener.onSectionsChanged()
                }
            })
        }
    }

    class SingleRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val firstText: TextView = itemView.findViewById(R.id.tv_first)
        val secondText: TextView = itemView.findViewById(R.id.tv_second)
    }

    /**
     * Returns false at the first section with an empty or null name or a null maxMarks. An empty
     * list counts as valid.
     */
    fun areSectionsValid(): Boolean {
        sections.forEach {
            if (TextUtils.isEmpty(it.sectionName))
                return false
            if (it.maxMarks == null)
                return false
        }
        return true
    }

    interface SectionsListener {
        fun onSectionsChanged()
    }

}
