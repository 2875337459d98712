/*
 * Shows the filter groups in a bottom sheet and edits its own copies of them, made by cloning each
 * group in setFilterGroups. Tapping a group opens AllFiltersActivity for a result, which receives
 * the group's current selection and position. When the activity returns, its selection is merged
 * back into that group. Apply hands the edited list to OnFiltersAppliedListener and dismisses the
 * sheet. Clear resets every group in place, and close dismisses the sheet without reporting
 * anything.
 */
package app.filters.header

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.ViewCompat

import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.varys.kagcs.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The sheet is opened fully expanded through the dialog's show listener.
 */
class GenericFiltersBottomSheet : BottomSheetDialogFragment() {

    /**
     * Can only be replaced through setFilterGroups. The adapter is given this list in onResume.
     */
    var filterGroups: ArrayList<FilterModel> = arrayListOf()
        private set

    private var recyclerView: RecyclerView? = null
    private var applyButton: Button? = null
    private var closeButton: ImageView? = null
    private var clearButton: TextView? = null

    private var adapter: FilterHeaderAdapter? = null

    var listener: OnFiltersAppliedListener? = null

    companion object {
        /**
         * Links the startActivityForResult call in onOptionClick to the check in onActivityResult.
         */
        private const val REQUEST_OPEN_FILTERS = 1234
    }

    interface OnFiltersAppliedListener {
        fun onFiltersApplied(groups: ArrayList<FilterModel>)
    }

    /**
     * Call this before the sheet is shown, because onResume passes whatever list is held at that
     * moment to the adapter.
     */
    fun setFilterGroups(groups: ArrayList<FilterModel>) {
        this.filterGroups = ArrayList()
        groups.forEach {
            this.filterGroups.add(it.clone() as FilterModel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_OPEN_FILTERS && resultCode == Activity.RESULT_OK && data != null) {
            // POSITION must be a valid index into filterGroups, since it is used directly as an
            // index below.
            val position = data.getIntExtra("POSITION", -1)

            if (data.getSerializableExtra("SELECTED_IDS") != null) {

                if(data.getSerializableExtra("SELECTED_IDS") is HashMap<*,*>) {
                    filterGroups[position].selectedIds.clear()
                    val selectedItems = data.getSerializableExtra("SELECTED_IDS") as HashMap<Int, NameId>
                    // Builds the union of the group's current options and the items chosen in the
                    // full list. Duplicates collapse according to NameId's equals and hashCode. An
                    // option picked only in the full list therefore also appears in the sheet.
                    val newItems = HashSet<NameId>(filterGroups[position].options ?: hashSetOf())

                    for ((id, value) in selectedItems) {
                        newItems.add(value)
                        filterGroups[position].selectedIds[id] = value
                    }

                    filterGroups[position].options?.clear()
                    // The options end up in HashSet iteration order. For check groups the sort
                    // below then gives a defined order.
                    filterGroups[position].options?.addAll(newItems)

                    //Sort the items after coming back to view all - selected items on top of list
                    if (filterGroups[position].type.equals("check", ignoreCase = true)) {
                        // sortWith is stable, so selected options move to the top and otherwise
                        // keep their relative order.
                        filterGroups[position].options
                            ?.sortWith { a, b -> a.compareSelectedIds(position, b) }
                    }
                }
            }
            // Runs even when no selection was returned, so the row is redrawn anyway.
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Returns a negative value when the receiver is selected and a is not. For example, a selected
     * receiver compared with an unselected a gives 0 - 1 = -1, so the receiver sorts first. If
     * both have the same state the result is 0.
     */
    private fun NameId.compareSelectedIds(position: Int, a: NameId) =
        (if (filterGroups[position].selectedIds.containsKey(a.id)) 1 else 0) - (if (filterGroups[position].selectedIds
                .containsKey(this.id)
        ) 1 else 0)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_generic_filters_bottom_sheet, container, false)
    }

    /**
     * onViewCreated runs before the first onResume, so the adapter already exists. This also
     * refreshes the rows after returning from AllFiltersActivity.
     */
    override fun onResume() {
        super.onResume()
        adapter?.setFilters(filterGroups)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        recyclerView = view.findViewById(R.id.rvGenericFilters)
        // With nested scrolling turned off, the list's scrolls are not dispatched as nested
        // scrolls to the bottom-sheet behaviour.
        recyclerView?.let { ViewCompat.setNestedScrollingEnabled(it, false) }

        adapter = FilterHeaderAdapter(object : FilterHeaderAdapter.OnFilterOptionListener {
            override fun onOptionClick(position: Int, model: FilterModel) {
                // The SELECTED_IDS and POSITION keys must match the ones read in onActivityResult.
                val intent = Intent(requireContext(), AllFiltersActivity::class.java).apply {
                    putExtra("EXTRA_TYPE_ID", model.typeId)
                    putExtra("EXTRA_TITLE", model.title)
                    putExtra("EXTRA_TYPE", model.type)
                    putExtra("SELECTED_IDS", model.selectedIds)
                    putExtra("POSITION", position)
                }
                startActivityForResult(intent, REQUEST_OPEN_FILTERS)
            }

            override fun onSeeAllClick() {
                // do nothing
            }
        })

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter

        // Expands the sheet fully as soon as the dialog is shown, instead of leaving it in its
        // collapsed peek state.
        dialog?.setOnShowListener {
            expandBottomSheet(it)
        }
        applyButton = view.findViewById(R.id.btn_apply_filter)
        applyButton?.setOnClickListener {
            onApplyClicked()
        }

        closeButton = view.findViewById(R.id.close)
        closeButton?.setOnClickListener {
            onCloseClicked()
        }

        clearButton = view.findViewById(R.id.clear_filters)
        clearButton?.setOnClickListener {
            onClearClicked()
        }
    }

    private fun expandBottomSheet(it: DialogInterface?) {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
        // design_bottom_sheet is the Material container whose behaviour controls the sheet's
        // state.
        val dialog = it as BottomSheetDialog
        val bottomSheet =
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet);
        bottomSheet?.let {
            BottomSheetBehavior.from(it).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun onApplyClicked() {
        // The listener receives the working list itself, not a further copy.
        listener?.onFiltersApplied(filterGroups)
        dismiss()
    }

    private fun onCloseClicked() {
        dismiss()
    }

    private fun onClearClicked() {
        // Range groups have their bounds reset to 0 and every group loses its selection. The
        // options lists are left as they are, and nothing is reported until Apply is pressed.
        for (group in filterGroups) {
            if (group.type.equals("range", ignoreCase = true)) {
                group.maxValue = 0
                group.minValue = 0
            }
            group.selectedIds.clear()
        }
        // Every row may have changed, so the whole list is rebound.
        adapter?.notifyDataSetChanged()

    }
}
