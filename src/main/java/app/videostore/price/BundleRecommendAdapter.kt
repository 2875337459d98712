/*
 * Drives a RecyclerView of bundle course recommendations: a header row, the courses from the
 * bundle's keys groups, a section row, then the courses from its value groups. setBundle flattens
 * both group lists into one keys list and records each course id's group index in headerKeyIndex
 * or sectionKeyIndex. The item count, the view types and the key each course row gets are all
 * derived from these fields and the two row counters. Tapping Add or Remove on a course edits the
 * shared selectedIds set and reports it to the hosting activity. The set also decides each row's
 * button state when the row binds, and adding a course drops any selected course from the other
 * list that has the same group index.
 */
package app.videostore.price

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker4
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import app.ui.binding.ItemHeaderBundleBinding
import app.ui.binding.ItemRecommendCourseBinding
import app.ui.binding.ItemSectionBinding
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.Data
import co.valmera.app.data.model.bundlerecommendation.Key
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.varys.kagcs.R

/**
 * Every counter starts at zero, so the list shows nothing until setBundle is called.
 */
class BundleRecommendAdapter(
    private val context: Context,
    var overview: GetOverviewModel.OverViewCourseModel?
) : RecyclerView.Adapter<BundleRecommendAdapter.BaseViewHolder>() {

    /**
     * Selection survives rebinds, so course rows read their Add/Remove state from here rather than
     * from their views; setBundle and reset empty it.
     */
    private val selectedIds = HashSet<Int>()
    /**
     * The cast runs at construction, so a context that is not a RecommendBundleCourseActivity
     * throws ClassCastException.
     */
    var listener :SelectionListener? = context as RecommendBundleCourseActivity

    /**
     * Returns the live set rather than a copy, so a caller's changes affect the rows on their next
     * bind.
     */
    fun getSelectedIds(): HashSet<Int> {
        return selectedIds
    }
    /**
     * Read only by header and section rows, for their heading and emblem text; reset leaves it in
     * place.
     */
    private var bundleModel: BaseBundleModel? = null
    private var inflater: LayoutInflater? = null

    /**
     * Each counter is 0 or 1: one header row when any header course exists, and one section row
     * when any section course exists.
     */
    var headerCount = 0
    var sectionCount = 0
    /**
     * These maps go from course id to the index of the group the course came from, in data.keys
     * and data.value respectively.
     */
    var headerKeyIndex = HashMap<Int, Int>()
    var sectionKeyIndex = HashMap<Int, Int>()
    /**
     * Display order: header-group courses first, then section-group courses.
     */
    var keys = ArrayList<Key>()

    /**
     * Example: 3 header courses and 2 section courses give 1 + 1 + 5 = 7 rows.
     */
    override fun getItemCount(): Int {
        return headerCount + sectionCount + keys.size
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // With 3 header courses the section row sits at 3 + 1 = 4, so courses fill positions 1
            // to 3 and then 5 onward.
            position == 0 -> R.layout.item_header_bundle_layout
            sectionKeyIndex.size > 0 && position == headerKeyIndex.size + headerCount -> R.layout.item_section_layout
            else -> R.layout.item_recommend_course
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        // lateinit works because getItemViewType returns only these three layouts; any other
        // viewType would leave holder unset and throw on return.
        lateinit var holder: BaseViewHolder
        when (viewType) {
            R.layout.item_header_bundle_layout -> {
                val binding =
                    DataBindingUtil.inflate<ItemHeaderBundleBinding>(
                        inflater!!,
                        R.layout.item_header_bundle_layout,
                        parent,
                        false
                    )
                holder = HeaderViewHolder(binding)
            }
            R.layout.item_recommend_course -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater!!,
                    R.layout.item_recommend_course,
                    parent,
                    false
                )
                holder = CourseViewHolder(binding as ItemRecommendCourseBinding)
            }
            R.layout.item_section_layout -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater!!,
                    R.layout.item_section_layout,
                    parent,
                    false
                )
                holder = SectionViewHolder(binding as ItemSectionBinding)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // course rows take the key for their adapter position
        var key: Key? = null
        if (holder is CourseViewHolder) {
            // Course rows take keys by adapter position, skipping the header row and, after it,
            // the section row. Positions past the last key get a null key.
            val sectionRowsBefore = if (sectionCount > 0 && position > headerKeyIndex.size + headerCount) 1 else 0
            // In the 7-row example, position 5 maps to 5 - 1 - 1 = 3, the first section course,
            // while position 2 maps to index 1.
            key = keys.getOrNull(position - headerCount - sectionRowsBefore)
        }
        // Header and section holders get a null key and use only the bundle data; course holders
        // ignore the data.
        holder.bind(bundleModel?.data,key)

    }


    /**
     * Zeroing both counters and clearing keys makes getItemCount return 0, which empties the list.
     */
    fun reset() {
        headerCount = 0;
        sectionCount = 0;
        headerKeyIndex.clear();
        sectionKeyIndex.clear();
        keys.clear();
        selectedIds.clear()
        notifyDataSetChanged()
    }


    inner class CourseViewHolder(private val binding: ItemRecommendCourseBinding) : BaseViewHolder(binding) {
        override fun bind(data: Data?,key: Key?) {
            binding.setKey(key)
            // Only non-null ids are ever added, so a row without a key shows Add.
            if (selectedIds.contains(key?.id)) {
                updateButtonState(binding.tvAdd, binding.ivAdd, ButtonState.RemoveState)
            } else {
                updateButtonState(binding.tvAdd, binding.ivAdd, ButtonState.AddState)
            }

            val shape = ResourceUtils.getDrawable(R.drawable.rectangle, context)
            val shape_right_triangle = ResourceUtils.getDrawable(R.drawable.bg_left_label_triangle, context)
            // A missing or empty label hides both the label and the triangle; the tag branch below
            // may show the triangle again, so this must run first.
            if (key?.label?.text == null || key.label?.text?.isEmpty()!!) {
                binding.tvLabel?.visibility = View.GONE
                binding.ivTriangle?.visibility = View.GONE
            } else {
                binding.tvLabel?.visibility = View.VISIBLE
                ViewUtils.setDrawableBackground(shape, binding.tvLabel!!, key.label?.bgColor, "#000000")
                ViewUtils.setTextColor(binding.tvLabel!!, key.label?.color, "#000000")
            }

            Log.d("TAG_VALUE", "check: " + key?.tag?.bgTriangleColor)

            // ivTag is hidden on every bind; a tag shows only through llTag and tvTag.
            binding.ivTag?.visibility = View.GONE

            if (key?.tag?.text == null || key.tag?.text?.isEmpty()!!) {
                binding.llTag?.visibility = View.GONE
            } else {
                binding.llTag?.visibility = View.VISIBLE
                binding.tvTag?.text = key.tag?.text
                Log.d("TAG_VALUE", "check: " + key.tag?.bgTriangleColor)
                key.tag?.let { it ->
                    binding.ivTriangle?.let {
                        val drawableTriangle = binding.ivTriangle
                        drawableTriangle!!.visibility = View.VISIBLE
                        try {
                            // Color.parseColor throws on a missing or malformed string; clearing
                            // the filter then stops the triangle from keeping a recycled row's
                            // tint.
                            drawableTriangle.setColorFilter(Color.parseColor(key.tag?.bgTriangleColor))
                        } catch (e: Exception) {
                            drawableTriangle.clearColorFilter()
                        }
                    }
                } ?: run {
                    binding.ivTriangle?.visibility = View.INVISIBLE
                }


                binding.tvTag?.let { tagView ->
                    ViewUtils.setBackgroundColor(tagView, key.tag?.bgColor, "#FF5454")
                    ViewUtils.setTextColor(tagView, key.tag?.color, "#FF5454")
                }
            }

            ViewUtils.loadImage(binding.ivCourse, key?.imageUrl, R.drawable.course_placeholder)
            // This call runs after the one in the label branch, so whatever it sets is what the
            // label keeps.
            binding.tvLabel?.let { labelView ->
                ViewUtils.setTextColor(labelView, key?.label?.color, "#ffffff")
            }

            // A null price gives an empty string, which clears text left over from a recycled row.
            binding.tvFinalPrice?.text = formatPrice(context, key?.finalPrice)

            // A null discount changes neither view's visibility, so they stay as the recycled row
            // left them.
            key?.discount?.let { discount ->
                if (discount < 0) {
                    binding.tvPrice?.visibility = View.GONE
                    binding.tvDiscount?.visibility = View.GONE
                } else {
                    binding.tvPrice?.visibility = View.VISIBLE
                    binding.tvDiscount?.visibility = View.VISIBLE
                    // Takes the final price's paint flags and adds strike-through, so the
                    // pre-discount price appears crossed out.
                    binding.tvPrice?.paintFlags = binding.tvFinalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }

            binding.tvPrice.text = formatPrice(context, key?.price?.toFloat())
            binding.tvDiscount.text = formatDiscount(key?.price, key?.discount)
            // The icon and the text both toggle; the lambda captures this bind's key, and the next
            // bind replaces the listener.
            binding.ivAdd.setOnClickListener {
                onItemToggle(key?.name, key?.id, binding.tvAdd,binding.ivAdd)
            }
            binding.tvAdd.setOnClickListener {
                onItemToggle(key?.name, key?.id, binding.tvAdd,binding.ivAdd)
            }
        }
    }

    /**
     * Example: 499.0f gives the rupee symbol, a space, then "499.0/-", because Float.toString
     * keeps the .0.
     */
    fun formatPrice(context: Context, f: Float?): String {
        if (f == null)
            return ""
        return context.getString(R.string.rupee_symbol)+" "+ f+"/-"
    }

    /**
     * discount is an amount, not a percentage: price 1000 and discount 250f give 25, shown as "25%
     * OFF". toInt truncates, so 333 off 1000 shows 33%. A price of 0 gives an infinite or NaN
     * ratio, which toInt turns into Int.MAX_VALUE or 0.
     */
    private fun formatDiscount(price: Int?, discount: Float?): String {
        return if (discount != null && price != null) {
            "${(discount / price * 100).toInt()}% OFF"
        } else {
            ""
        }
    }


    /**
     * Ignores the key and fills the top row from the bundle heading.
     */
    inner class HeaderViewHolder(private val binding: ItemHeaderBundleBinding) : BaseViewHolder(binding) {
        override fun bind(data: Data?,key: Key?) {
            binding.setHeading(data?.heading?.text)
            binding.setEmblem(data?.heading?.emblem?.text)
        }
    }

    inner class SectionViewHolder(private val binding: ItemSectionBinding) : BaseViewHolder(binding) {
        override fun bind(data: Data?, key: Key?) {
            binding.tvDivision.text = data?.divisionEmblem?.text
        }
    }


    /**
     * Called with the live selectedIds set after every add or remove tap.
     */
    interface SelectionListener{
        fun onSelectionChanged(selectedIds:HashSet<Int>)
    }

    /**
     * Removing updates only this id and the two views passed in, with no refresh. Adding also runs
     * refreshSelection, then notifyDataSetChanged rebinds every row, so courses deselected in the
     * other list flip back to Add.
     */
    private fun onItemToggle(name: String?,id:Int?,button: TextView?,currentIcon: ImageView?) {
        if(selectedIds.contains(id)){
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Bundling remove click"
                AnalyticsTracker4.trackEvent(context, map)
            } catch (e: Exception) {
                // analytics failures are ignored
            }
            selectedIds.remove(id)
            updateButtonState(button,currentIcon,ButtonState.AddState)
            Toast.makeText(context,"$name removed",Toast.LENGTH_SHORT).show()
            listener?.onSelectionChanged(selectedIds)
        }else{
            // A null id adds nothing, but the listener is still told and the list still refreshes.
            if (id != null) {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Bundling add click"
                    AnalyticsTracker4.trackEvent(getContext(), map)
                } catch (e: Exception) {
                    // analytics failures are ignored
                }
                Toast.makeText(getContext(),"$name added",Toast.LENGTH_SHORT).show()
                selectedIds.add(id)
            }
            // Runs after the add and before the listener call, so the listener gets the set with
            // the conflicting courses already removed.
            refreshSelection(id)
            listener?.onSelectionChanged(selectedIds)
            notifyDataSetChanged()
        }
    }

    /**
     * Example: with header groups A, B→0 and C→1, and section groups D→0 and E→1, selecting A
     * removes D, and selecting E removes C. Courses in the chosen course's own list are untouched,
     * and an id found in neither map changes nothing.
     */
    fun refreshSelection(id: Int?) {
        // selecting an item deselects the items of the other list that share its group index
        if(headerKeyIndex.containsKey(id)){
            deselectSectionGroup(headerKeyIndex.get(id))
        }
        else if(sectionKeyIndex.containsKey(id)){
            deselectHeaderGroup(sectionKeyIndex.get(id))
        }
    }

    /**
     * Removes from selectedIds every header course whose group index equals the argument; a null
     * index does nothing. It refreshes no rows itself and relies on onItemToggle's
     * notifyDataSetChanged.
     */
    fun deselectHeaderGroup(groupIndexToDeselect:Int?) {
        val itemsToRemove = LinkedHashMap<Int, Int>()
        if(groupIndexToDeselect!=null){
            for(item in headerKeyIndex.entries){
                if(item.value==groupIndexToDeselect){
                    itemsToRemove.put(item.key,item.value)
                }
            }
            for(key in itemsToRemove.keys){
                if(selectedIds.contains(key)){
                    selectedIds.remove(key)
                }
            }
        }

    }
    /**
     * Works over sectionKeyIndex in the same way and is called when a header course is added.
     */
    fun deselectSectionGroup(groupIndexToDeselect:Int?) {
        val itemsToRemove = LinkedHashMap<Int, Int>()
        if(groupIndexToDeselect!=null){
            for(item in sectionKeyIndex.entries){
                if(item.value==groupIndexToDeselect){
                    itemsToRemove.put(item.key,item.value)
                }
            }
            for(key in itemsToRemove.keys){
                if(selectedIds.contains(key)){
                    selectedIds.remove(key)
                }
            }
        }
    }

    /**
     * button must not be null, because the text-color calls use !!. Add is drawn green and Remove
     * red, each with white passed as the fallback.
     */
    fun updateButtonState(button: TextView?,currentIcon: ImageView?,state:ButtonState){
        when (state) {
            is ButtonState.AddState -> {
                button?.text = "Add"
                ViewUtils.setImage(currentIcon, null, ResourceUtils.getDrawable(R.drawable.mdi_add, getContext()))
                ViewUtils.setTextColor(button!!, "#52B062", "#ffffff")
            }
            is ButtonState.RemoveState -> {
                button?.text = "Remove"
                ViewUtils.setImage(currentIcon, null, ResourceUtils.getDrawable(R.drawable.remove_item, getContext()))
                ViewUtils.setTextColor(button!!, "#FF4058", "#ffffff")
            }
        }
    }

    /**
     * Because the class is sealed with two objects, the when in updateButtonState covers every
     * state without an else branch.
     */
    sealed class ButtonState {
        object AddState : ButtonState()
        object RemoveState : ButtonState()
    }

    abstract class BaseViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(data: Data?,key: Key?)
    }

    /**
     * Example: data.keys [[A,B],[C]] and data.value [[D],[E]] give A→0, B→0, C→1 and D→0, E→1,
     * with keys [A,B,C,D,E].
     */
    fun setBundle(body: BaseBundleModel) {
        bundleModel = body;
        headerKeyIndex.clear();
        sectionKeyIndex.clear();
        keys.clear();
        selectedIds.clear()

        // Groups are counted in order, so group i of data.keys pairs with group i of data.value in
        // refreshSelection.
        var headerIndex = 0
        var divisionIndex = 0
        val headerItems = body.data?.keys
        headerItems?.forEach { headerGroup ->
            headerGroup.forEach{ course ->
                headerKeyIndex[course.id] = headerIndex
                // An id seen twice keeps only its last group index in the map, while keys holds
                // both entries.
                keys.add(course)
            }
            headerIndex++
        }

        if (headerKeyIndex.isEmpty()) {
            headerCount = 0
        } else {
            headerCount = 1
        }


        val divisionItems = body.data?.value
        divisionItems?.forEach { divisionGroup ->
            divisionGroup.forEach{ course ->
                sectionKeyIndex[course.id] = divisionIndex
                keys.add(course)
            }
            divisionIndex++
        }

        if (sectionKeyIndex.isEmpty()) {
            sectionCount = 0
        } else {
            sectionCount = 1
        }

        Log.d("BUNDLE_LIST", "size : " + keys.size);
        // A full refresh is needed because the item count, the view types and the key positions
        // all change together.
        this.notifyDataSetChanged();
    }



    fun getContext(): Context {
        return context!!
    }

}
