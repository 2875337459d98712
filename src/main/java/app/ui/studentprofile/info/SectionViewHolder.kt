/*
 * Holds one section row's views and builds its nested field list. SectionAdapter fills the header,
 * order and edit views directly and then calls bindSubSections, which creates a fresh
 * InfoFieldAdapter on every bind.
 */
package app.ui.studentprofile.info

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData
import co.varys.kagcs.R

class SectionViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    private val rootView = root
    val subSectionList: RecyclerView =
        root.findViewById(R.id.recyclerView)
    val layoutHeader: LinearLayoutCompat =
        root.findViewById(R.id.layout_header)
    val sectionName: AppCompatTextView = root.findViewById(R.id.sectionName)
    val order: AppCompatTextView = root.findViewById(R.id.order)
    val iconView: AppCompatImageView = root.findViewById(R.id.icon)
    private val editIcon: ImageView = root.findViewById(R.id.iv_edit)
    private val addIcon: ImageView = root.findViewById(R.id.iv_add)
    private val editText: TextView = root.findViewById(R.id.tv_edit)
    val editLayout: LinearLayoutCompat = root.findViewById(R.id.editLayout)
    init {
        // The nested list does not scroll on its own, so scrolling is left to the enclosing list.
        subSectionList.isNestedScrollingEnabled = false
    }
    fun bindSubSections(
        editable: Boolean,
        readOnly: Boolean,
        ownerFlow: Boolean,
        sectionId: Int,
        subSections: ArrayList<InfoItemModel>,
        listener: InfoActionListener,
        sectionFooterData: SectionFooterData?
    ) {
        // Arguments fill InfoFieldAdapter by position. sectionId lands in viewerRole, where 2
        // selects the parent-row look and 1 gates the contact icons. adapterPosition lands in
        // sectionPosition, which the upload callback reports. A new adapter per bind keeps nothing
        // across rebinds.
        val adapter = InfoFieldAdapter(
            editable, readOnly, ownerFlow,
            sectionId,
            adapterPosition,
            subSections,
            listener,
            sectionFooterData
        )

        subSectionList.adapter = adapter
    }

}
