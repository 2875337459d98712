/*
 * Runs a bottom-sheet picker with two steps: categories, then subcategories for the chosen ones.
 * The host pushes each list in through showCategoryResponse. Chip taps come back through
 * onCategorySelectionChanged into the first-step or second-step set, depending on
 * isSubCategoryMode. After each change, updateApplyButton recolours the button, labels it Done or
 * Next, and records hasNextStep. onApplyClicked reads that flag either to enter subcategory mode
 * and ask the host for the next list, or to hand the selection back. onViewCreated must run first;
 * before it, rootView and adapter are null and the other methods do nothing.
 */
package app.chat.categories

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R.id as ViewIds
import app.common.util.AppConstants
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.varys.kagcs.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class CategoryFilterSheet(private var listener: CategorySheetListener) : BottomSheetDialogFragment(),
    CategoryAdapter.CategorySelectionListener {
    /**
     * Set in onViewCreated. Every rootView?.run block silently skips until then.
     */
    private var rootView: View? = null
    private var adapter: CategoryAdapter? = null
    /**
     * Holds the first-step picks and is kept across both steps. A final subcategory submit merges
     * it with the second-step picks.
     */
    private val selectedCategories: HashSet<Category> = HashSet(0)
    private val selectedSubCategories: HashSet<Category> = HashSet(0)
    /**
     * Written only by updateApplyButton and read only by onApplyClicked.
     */
    private var hasNextStep: Boolean = false
    private var isSubCategoryMode: Boolean = false

    companion object {


    }

    /**
     * Heading and subheading are overwritten only when non-empty, so an empty value keeps the
     * previous title.
     */
    fun showCategoryResponse(response: CategoryResponseModel.CategoryResponse?) {
        rootView?.run {
            if (!response?.heading.isNullOrEmpty()) findViewById<TextView>(ViewIds.title).text = response?.heading
            if (!response?.subHeading.isNullOrEmpty()) findViewById<TextView>(ViewIds.subTitle).text = response?.subHeading
        }
        // The adapter's highlight set is emptied before each list arrives. In the first step it is
        // reseeded from the stored picks, so returning there re-highlights them. In subcategory
        // mode the list starts with nothing highlighted.
        adapter?.selectedCategories?.clear()

        if (!isSubCategoryMode) {
            adapter?.selectedCategories?.addAll(this.selectedCategories)
        }
        adapter?.updateCategories(response?.categories)
        updateApplyButton()


    }

    /**
     * Runs when the dialog is cancelled, such as by the back key or an outside tap, and not on a
     * programmatic dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.onCancelled()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_options_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        // Wraps chips into left-aligned rows instead of one scrolling line.
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START

        view.findViewById<RecyclerView>(ViewIds.rvCategories).layoutManager = layoutManager

        adapter = CategoryAdapter(requireContext(), this)

        view.findViewById<RecyclerView>(ViewIds.rvCategories).adapter = adapter

        view.findViewById<MaterialButton>(ViewIds.btn_apply_filter).setOnClickListener {
            onApplyClicked()
        }

        // Subcategory picks are discarded, but first-step picks survive and are re-highlighted by
        // the next showCategoryResponse.
        requireView().findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            if (isSubCategoryMode) selectedSubCategories.clear()
            setSubCategoryMode(false)
            listener.onBackClicked()
        }
    }

    /**
     * In subcategory mode, an empty second-step set gives a toast. Otherwise both levels are sent
     * together, so picks {A} and {A1, A2} give {A, A1, A2}. In the first step, hasNextStep is
     * checked before emptiness. It can only be true while the first-step set is non-empty.
     */
    private fun onApplyClicked() {
        if (isSubCategoryMode) {
            if (selectedSubCategories.isEmpty()) Toast.makeText(
                requireContext(),
                "Please select any subcategory",
                Toast.LENGTH_SHORT
            ).show() else {
                val selectedItems = HashSet<Category>()
                selectedItems.addAll(selectedCategories)
                selectedItems.addAll(selectedSubCategories)
                listener.onSubCategoriesSelected(selectedItems)
            }
        } else {
            if (hasNextStep) {
                // The mode switches before onNextStep, so a list the host pushes in response is
                // treated as subcategories.
                isSubCategoryMode = true
                setSubCategoryMode(true)
                listener.onNextStep(selectedCategories)
            } else if (selectedCategories.isEmpty()) Toast.makeText(
                requireContext(),
                "Please select any category",
                Toast.LENGTH_SHORT
            ).show() else {
                listener.onCategoriesSelected(selectedCategories)
            }
        }

    }

    /**
     * The button is gray when the current step's set is empty and primary otherwise. A gray button
     * still reacts to clicks, and onApplyClicked shows the toast.
     */
    private fun updateApplyButton() {
        rootView?.run {
            findViewById<MaterialButton>(ViewIds.btn_apply_filter)?.run {
                if (isSubCategoryMode) {
                    if (selectedSubCategories.isEmpty()) {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.grayE5
                            )
                        )
                    } else setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorPrimary
                        )
                    )
                    this.text = "Done"
                } else if (selectedCategories.isEmpty()) {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.grayE5
                        )
                    )

                    // Clearing all first-step picks also cancels any pending second step.
                    setHasNextStep(false)
                    this.text = "Done"
                } else {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorPrimary
                        )
                    )

                    // Any selected category with subcategories leads to a second selection step
                    selectedCategories.forEach {
                        // forEach is inline, so this return leaves updateApplyButton itself. Any
                        // YES item wins. For {B(no), A(yes)}, B sets Done, then A sets Next and
                        // stops the loop.
                        if (it.hasSubCategory == AppConstants.YesNo.YES.value) {
                            setHasNextStep(true)
                            this.text = "Next"
                            return
                        } else {
                            setHasNextStep(false)
                            this.text = "Done"
                        }
                    }
                }
            }
        }
    }

    private fun setHasNextStep(hasNextStep: Boolean) {
        this.hasNextStep = hasNextStep
    }

    /**
     * The back icon shows only during the subcategory step.
     */
    private fun setSubCategoryMode(mode: Boolean) {
        isSubCategoryMode = mode
        if (mode) {
            requireView().findViewById<ImageView>(ViewIds.ivBack)
                .setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<ImageView>(ViewIds.ivBack)
                .setVisibility(View.GONE)
        }
    }

    /**
     * The same adapter callback serves both steps. The mode flag decides which set records the
     * change.
     */
    override fun onCategorySelectionChanged(item: Category, selected: Boolean) {
        if (isSubCategoryMode) {
            if (selected) selectedSubCategories.add(item) else selectedSubCategories.remove(item)
        } else {
            if (selected) selectedCategories.add(item) else selectedCategories.remove(item)
        }
        updateApplyButton()
    }

    fun hideProgress() {
        rootView?.run {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.llContent).visibility = View.VISIBLE
        }
    }

    /**
     * Progress and content visibility are always swapped together. hideProgress does the reverse.
     */
    fun showProgress() {
        rootView?.run {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.llContent).visibility = View.GONE
        }
    }


    /**
     * Every selection the host receives arrives as a HashSet, and the set passed is the sheet's
     * own.
     */
    interface CategorySheetListener {
        fun onCancelled()
        fun onSubCategoriesSelected(selectedCategories: HashSet<Category>)
        fun onNextStep(categories: HashSet<Category>)
        fun onBackClicked()
        fun onCategoriesSelected(selectedCategories: HashSet<Category>)
    }


}
