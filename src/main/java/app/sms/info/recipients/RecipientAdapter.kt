/*
 * Lists recipients with a checkbox or, for type radio, a radio button, and keeps selection in the
 * RecipientModel objects themselves. allRecipients holds the full list; recipientList holds what
 * is shown, which filter replaces with a copy of the name matches and reorderSelected rebuilds in
 * place, and getItemCount can cap it at six. A tap on a row, its checkbox or its radio button ends
 * in onRecipientClick, which flips the model's flag, reports it to the RecipientClickListener and,
 * for radio rows, clears all other selections.
 */
package app.sms.info.recipients

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.notifications.RecipientModel
import co.varys.kagcs.R
import java.util.Locale

class RecipientAdapter(val context: Context, recipientList: ArrayList<RecipientModel>, private val recipientClickedListnar: RecipientClickListener) : RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder>() {

    /**
     * Starts as the same list object as allRecipients; after a filter with a query it is a
     * separate list, but both hold the same model objects, so selection changes show in both.
     */
    var recipientList: ArrayList<RecipientModel> = recipientList
        private set
    private val allRecipients: ArrayList<RecipientModel> = recipientList
    /**
     * Null means no filter; otherwise onBindViewHolder highlights this text inside each name.
     */
    private var query: String? = null
    private var limitToSix: Boolean = true

    companion object {
        const val RADIO = "radio"
    }

    /**
     * Any state other than 1 clears the selection. Only the shown list is touched, so under a
     * filter hidden recipients keep their flags, and each shown recipient is reported with
     * allSelected set to true.
     */
    fun setAllSelectedState(state: Int) {

        for ((index, recipientModel) in recipientList.withIndex()) {

            recipientList[index].isSelected = state == 1

            recipientClickedListnar.onRecipientChanged(recipientModel, true)

        }
        notifyDataSetChanged()

    }

    /**
     * No refresh is requested, so the new limit shows only after the next notify call.
     */
    fun setLimitToSix(limit: Boolean) {

        limitToSix = limit

    }

    /**
     * Matching ignores case, so the query "AN" keeps both "Anna" and "Dan"; every name must be
     * non-null.
     */
    fun filter(query: String?) {
        this.query = query


        if (query == null) {
            this.recipientList = allRecipients
            notifyDataSetChanged()
            return
        }

        val recipientList = java.util.ArrayList<RecipientModel>()

        for (notification in allRecipients) {
            if (notification.name!!.toLowerCase().contains(query.toLowerCase(), ignoreCase = true)) {
                recipientList.add(notification)
            }
        }
        this.recipientList = recipientList
        notifyDataSetChanged()
    }

    // While limited, at most six recipients are shown
    override fun getItemCount(): Int {
        return if (limitToSix && recipientList.size > 6) {
            6
        } else recipientList.size
    }

    // Puts the recipients whose value matches one of the given ones first, selected, followed by
    // the other recipients in their order
    fun reorderSelected(selectedRecipientList: ArrayList<RecipientModel>) {

        // Clearing first means isSelected below marks only matches found in this call. Example: A,
        // B, C with a match only for C becomes C (selected), A, B.
        setAllSelection(0)

        val reorderedList = ArrayList<RecipientModel>()

        val nonSelectedList = ArrayList<RecipientModel>()

        var i = 0

        val n1 = recipientList.size

        while (i < n1) {

            var j = 0

            val n2 = selectedRecipientList.size

            // Recipients are compared by value only, and the first match ends this inner search.
            while (j < n2) {

                if (recipientList[i].value == selectedRecipientList[j].value) {

                    recipientList[i].isSelected = true

                    reorderedList.add(recipientList[i])

                    break

                }

                j++

            }

            if (!recipientList[i].isSelected) {
                nonSelectedList.add(recipientList[i])
            }

            i++

        }

        reorderedList.addAll(nonSelectedList)

        // The list is replaced in place, so the full list that filter searches is reordered too.
        recipientList.clear()
        recipientList.addAll(reorderedList)

        notifyDataSetChanged()

    }

    private fun setAllSelection(i: Int) {

        for ((index, recipientModel) in recipientList.withIndex()) {

            recipientList[index].isSelected = i == 1

        }

    }


    interface RecipientClickListener {

        fun onRecipientChanged(recipientModel: RecipientModel, allSelected: Boolean)

    }

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.tv_recipient_title)

        val checkBox: CheckBox = itemView.findViewById(R.id.cb_recipient)

        val radioButton: RadioButton = itemView.findViewById(R.id.rb_recipient)

        val parentLayout: LinearLayout = itemView.findViewById(R.id.ll_recipient_parent)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {

        val inflater = LayoutInflater.from(context)

        val holder = RecipientViewHolder(inflater!!.inflate(R.layout.item_recipient, parent, false))

        return holder

    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {

        val recipientModel = recipientList[position]

        if (recipientModel.type == RADIO) {
            holder.checkBox.visibility = View.GONE
            holder.radioButton.visibility = View.VISIBLE
            holder.radioButton.isChecked = recipientModel.isSelected
        } else {
            holder.checkBox.visibility = View.VISIBLE
            holder.radioButton.visibility = View.GONE
            holder.checkBox.isChecked = recipientModel.isSelected
        }

        if (query == null) {

            holder.title.text = recipientModel.name

        } else {


            // Indexes come from lowercasing with a fixed locale. Example: name "Alice" with query
            // "LI" gives start 1 and end 3, so "li" is drawn bold in colorPrimary; a name without
            // the query gives -1 and plain text.
            val startIndex = recipientModel.name?.toLowerCase(Locale.US)?.indexOf(query!!.toLowerCase(Locale.US))
            val endIndex = startIndex!! + query!!.length


            if (startIndex != -1) {

                val commentSpannable = SpannableString(recipientModel.name)
                val fcsTypeFace = ColorStateList(arrayOf(intArrayOf()), intArrayOf(context.resources.getColor(R.color.colorPrimary)))
                commentSpannable.setSpan(TextAppearanceSpan(null, Typeface.BOLD, -1, fcsTypeFace, null), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.title.text = commentSpannable

            } else {

                holder.title.text = recipientModel.name

            }

        }

        // The position is the one captured at bind time; setSingleSelection uses it to index
        // recipientList.
        holder.parentLayout.setOnClickListener {

            onRecipientClick(recipientModel, position, it)

        }

        holder.checkBox.setOnClickListener {

            onCheckBoxClicked(holder, it)

        }

        holder.radioButton.setOnClickListener {

            onRadioClicked(holder, it)

        }

    }

    /**
     * The radio button and the checkbox both forward to the row's click listener, so every tap
     * takes the path through onRecipientClick.
     */
    fun onRadioClicked(holder: RecipientViewHolder, view: View?) {

        holder.parentLayout.callOnClick()

    }

    fun onCheckBoxClicked(holder: RecipientViewHolder, view: View?) {

        holder.parentLayout.callOnClick()

    }

    fun onRecipientClick(recipientModel: RecipientModel, position: Int, view: View?) {

        // The listener hears the change with allSelected false, before the radio handling below
        // changes other rows.
        recipientModel.isSelected = !recipientModel.isSelected

        recipientClickedListnar.onRecipientChanged(recipientModel, false)

        if (recipientModel.type.equals("radio")) {

            setSingleSelection(position, recipientModel.isSelected)

        } else {

            notifyItemChanged(position)

        }

    }

    /**
     * Tapping a selected radio row toggles it to false, so this leaves no row selected.
     */
    private fun setSingleSelection(position: Int, selected: Boolean) {

        for ((index, recipientModel) in recipientList.withIndex()) {
            recipientList[index].isSelected = false
        }

        recipientList[position].isSelected = selected

        notifyDataSetChanged()

    }

    /**
     * Checks the full list, not the filtered one; an empty list counts as all selected.
     */
    fun isAllSelected(): Boolean {

        for ((index, recipientModel) in allRecipients.withIndex()) {

            if (!recipientModel.isSelected) {

                return false

            }

        }

        return true

    }

}
