/*
 * A bottom sheet dialog fragment that lists options through OptionsAdapter and reports the one the
 * user taps. Items arrive either through showWithItems before the sheet is shown, or through
 * setItems, which also rebuilds the adapter when the view already exists. Choosing a row dismisses
 * the sheet and then calls the listener with that item and this fragment's tag, while the cancel
 * view only dismisses.
 */
package app.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.util.booleanToVisibility
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OptionsBottomSheet(
    private val fragmentManager: FragmentManager? = null,
    private val listener: BottomSheetListener? = null,
    private val showAspectInfo: Boolean = false
) : BottomSheetDialogFragment(), View.OnClickListener {

    private var items = ArrayList<MyBottomSheetDTO>()
    private var adapter: OptionsAdapter? = null

    /**
     * If the view has not been created yet, this only stores the list, and onCreateView later
     * builds the adapter from it.
     */
    fun setItems(items: ArrayList<MyBottomSheetDTO>) {
        this.items = items
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        adapter = OptionsAdapter(items = items) {
            dismiss()
            // Reads this.items when the click happens, so the position indexes whichever list was
            // set last.
            listener?.onOptionSelected(this.items[it], tag)
        }
        recyclerView.adapter = adapter
    }

    fun showWithItems(items: ArrayList<MyBottomSheetDTO>, tag: String) {
        this.items = items
        // Needs the FragmentManager given to the constructor, and the tag passed here is the one
        // the listener later receives.
        show(fragmentManager!!, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The items, the listener and the fragment manager are not saved, so a sheet the system
        // restores closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val approvalLayout = inflater.inflate(R.layout.layout_bottom_sheet, container, false)

        val recyclerView = approvalLayout.findViewById<RecyclerView>(R.id.recyclerView)
        adapter = OptionsAdapter(items = items) {
            dismiss()
            listener?.onOptionSelected(items[it], tag)
        }
        recyclerView.adapter = adapter
        // The spacing comes from a dimension resource, converted to whole pixels.
        recyclerView.addItemDecoration(
            SpacingItemDecoration(ValmeraApplication.instance.resources.getDimension(R.dimen.aya_24dp).toInt(), 1)
        )

        // The aspect info view is shown or hidden once, from the constructor flag.
        approvalLayout.findViewById<View>(R.id.tv_image_aspect_info).visibility =
            booleanToVisibility(showAspectInfo)
        approvalLayout.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)

        return approvalLayout
    }
}
