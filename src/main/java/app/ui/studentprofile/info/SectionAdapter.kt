/*
 * Lists the profile's sections, each with a numbered header, an expand state and a nested list of
 * fields. onBindViewHolder sets numbering, expansion and the edit layout, then hands the section's
 * fields to SectionViewHolder.bindSubSections, which builds an InfoFieldAdapter for them. Header
 * and edit taps go straight to InfoActionListener; this adapter never changes isExpended itself.
 */
package app.ui.studentprofile.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.varys.kagcs.R
import java.util.Locale

class SectionAdapter(
    private val editable: Boolean,
    private val readOnly: Boolean,
    private val ownerFlow: Boolean,
    private val sections: ArrayList<InfoAdapterModel>,
    private val listener: InfoActionListener
) : RecyclerView.Adapter<SectionViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_profile_info_basic_info, parent, false)
        return SectionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sections.size
    }


    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {

        val sectionData = sections[position]

        // Numbering is one-based, so position 0 shows as 1.
        holder.order.text = (position + 1).toString()
        holder.sectionName.text = sectionData.sectionName
        // A collapsed section hides the nested list and leaves the arrow unrotated; an expanded
        // one rotates it 180 degrees.
        holder.subSectionList.visibility = if (sectionData.isExpended) View.VISIBLE else View.GONE
        holder.iconView.setRotation(if (sectionData.isExpended) 180f else 0f)

        holder.layoutHeader.setOnClickListener { onSectionEditClick(position) }

        // The edit layout needs both isValueEditable yes and an expanded section. For sectionId 2,
        // showAdd is null when sectionName is null, so a missing name also hides it. A name like
        // Parent Details gives true and hides it.
        if(sectionData.isValueEditable == AppConstants.YesNo.YES.value && sectionData.isExpended){
            if(sectionData.sectionId == 2) {
                // section 2: the edit layout shows only for a named section that does not mention a parent
                val showAdd = sectionData.sectionName?.lowercase(Locale.getDefault())?.contains("parent")
                if(showAdd != false){
                    holder.editLayout.visibility = View.GONE
                } else {
                    holder.editLayout.visibility = View.VISIBLE
                }
            } else {
                holder.editLayout.visibility = View.VISIBLE
            }
        } else {
            holder.editLayout.visibility = View.GONE
        }

        // The lambda captures sectionData and position from this bind.
        holder.editLayout.setOnClickListener { onSectionAddClick(sectionData, position) }

        // Sections with no subSections list skip binding the nested list.
        sectionData.subSections?.let {
            holder.bindSubSections(
                editable,
                readOnly,
                ownerFlow,
                sectionData.sectionId,
                it,
                listener,
                sectionData.sectionFooter
            )
        }

    }
    private fun onSectionEditClick(position: Int) {
        listener.expandSection(position)
    }

    private fun onSectionAddClick(
        sectionData: InfoAdapterModel,
        position: Int
    ) {

        listener.onSectionEdit(sectionData, position)

    }

    /**
     * Lets code outside the list trigger, for a given position, the same onSectionEdit callback as
     * tapping that section's edit layout.
     */
    fun notifySectionSelected(position: Int) {
        listener.onSectionEdit(sections[position], position)
    }
}
