/*
 * Shows a paginated leaderboard for one test, either for a single batch or institute-wide, and can
 * render its first rows to a bitmap for sharing. The factory methods store the view type, test ids
 * and limit in the arguments. initViews reads them, sets up the list, scroll paging and
 * pull-to-refresh, then calls fetchLeaderboard, which forwards to the presenter by type. The
 * presenter answers through onLeaderboardLoaded and onNameIdsLoaded. For the institute view, the
 * first non-empty batch list builds a filter bottom sheet, and applying it rewrites
 * selectedBatchIds and reloads the list from scratch.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import app.ui.base.BaseFragment
import app.util.DividerItemDecoration
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.leaderboard.Leaderboard
import co.valmera.app.data.model.leaderboard.WhatsAppSharingContent
import co.varys.kagcs.R

import kotlinx.android.synthetic.main.fragment_leader_board.*

import javax.inject.Inject

class LeaderboardFragment : BaseFragment(), LeaderboardView {

    /**
     * Set by injection in setupPresenter; being lateinit, any use before that throws.
     */
    @Inject
    lateinit var presenter: LeaderboardPresenter<LeaderboardView>

    /**
     * "BATCH" or "INSTITUTE" chooses the loadLeaderboard call in fetchLeaderboard; any other
     * value, null included, makes every fetch do nothing.
     */
    private var type: String? = null
    /**
     * Stays null until onNameIdsLoaded builds the sheet, so tapping the filter label before then
     * does nothing.
     */
    private var bottomSheet: BottomSheetDialog? = null
    private var filterAdapter: BatchFilterAdapter? = null
    private var selectedFilter: Int = 0
    /**
     * Survives between openings of the sheet; the show listener uses it to pick the select-all
     * label.
     */
    private var selectAll: Boolean = false
    private var testId: Int = -1
    private var batchTestId: Int = -1
    private var pendingPage: Int = -1
    private var adapter: LeaderboardAdapter? = null
    /**
     * Holds the first non-empty batch list; once it is non-empty, onNameIdsLoaded ignores later
     * lists, so the sheet is built only once.
     */
    private var nameIdList: ArrayList<NameId> = ArrayList()
    /**
     * The same set instance is passed to every load and returned by getSelectedBatchIds; apply
     * clears and refills it rather than replacing it.
     */
    private var selectedBatchIds: HashSet<Int> = HashSet()
    private var filterListener: OnFilterChangeListener? = null
    /**
     * Mirrors every row loaded so far, only to decide the empty state; the adapter receives just
     * each new page.
     */
    private var leaderboardList: ArrayList<Leaderboard> = ArrayList()
    /**
     * Stays -1 unless newInstanceWithLimit or setLimit provides a value, and is passed to every
     * load.
     */
    private var limit: Int = -1

    companion object {
        /**
         * Leaves the batch test id and the limit out, so initViews reads both as -1.
         */
        fun newInstanceForTest(type: String, testId: Int): LeaderboardFragment {
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            args.putInt("PARAM_TEST_ID", testId)
            val fragment = LeaderboardFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceForBatch(type: String, testId: Int, batchTestId: Int): LeaderboardFragment {
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            args.putInt("PARAM_TEST_ID", testId)
            args.putInt("PARAM_BATCH_TEST_ID", batchTestId)
            val fragment = LeaderboardFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The only factory that stores a limit.
         */
        fun newInstanceWithLimit(limit: Int ,type: String, testId: Int, batchTestId: Int): LeaderboardFragment {
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            args.putInt("PARAM_TEST_ID", testId)
            args.putInt("PARAM_LIMIT", limit)
            args.putInt("PARAM_BATCH_TEST_ID", batchTestId)
            val fragment = LeaderboardFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only a host activity implementing the interface becomes the listener; otherwise
     * onSelectionChanged notifies no one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFilterChangeListener) {
            filterListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_leader_board, container, false)
        setupPresenter(view)
        return view
    }

    /**
     * Injection must come before onAttach, because presenter is lateinit and is only set by
     * inject; if component is null, the presenter stays unset.
     */
    fun setupPresenter(view: View) {
        component?.inject(this)
        presenter.onAttach(this)
    }


    /**
     * Missing argument keys give -1 for the ids and limit and null for the type, and these
     * overwrite any values set earlier through the setters.
     */
    override fun initViews(view: View) {
        val bundle = arguments
        bundle?.let {
            type = bundle.getString("PARAM_TYPE_VIEW")
            testId = bundle.getInt("PARAM_TEST_ID", -1)
            batchTestId = bundle.getInt("PARAM_BATCH_TEST_ID", -1)
            limit = bundle.getInt("PARAM_LIMIT", -1)

            if (type == "INSTITUTE") {
                ll_filters.visibility = View.VISIBLE
                // The outline icon marks that no batch filter is applied yet.
                tv_filters.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_outline, 0)
            } else {
                ll_filters.visibility = View.GONE
            }
        }

        tv_filters.setOnClickListener {
            bottomSheet?.show()
        }


        adapter = LeaderboardAdapter(requireContext(), arrayListOf())
        rv_leaderboard.adapter = adapter
        rv_leaderboard.layoutManager = LinearLayoutManager(context)
        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.divider)
        val dividerItemDecoration = DividerItemDecoration(drawable!!)
        rv_leaderboard.addItemDecoration(dividerItemDecoration)

        filterAdapter = BatchFilterAdapter()
        // Emptying this here lets a recreated view accept the next batch list and build a new
        // sheet.
        nameIdList.clear()

        // The first page uses isRefresh false, so its rows are appended to the empty adapter.
        fetchLeaderboard(false, limit)

        rv_leaderboard.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // This is the index of the last visible row, so adding one gives the number of
                // rows up to it.
                val visibleItemCount = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = rv_leaderboard.adapter?.itemCount
                // Example: with 20 rows and row 19 visible, 20 equals 19 + 1, so the next page
                // loads if the presenter is idle and reports more items.
                if (totalItemCount == (visibleItemCount + 1) && !presenter.isLoading() && presenter.hasMoreItems() && presenter.canLoadMore()) {
                    fetchLeaderboard(false, limit)
                }
            }
        })

        leader_swipe_refresh_layout.setOnRefreshListener {
            fetchLeaderboard(true, limit)
            // The spinner is hidden as soon as the request is made, not when the data arrives.
            leader_swipe_refresh_layout.isRefreshing = false
        }
    }

    /**
     * BATCH passes its batch test id; INSTITUTE passes -1 in that slot. Both send the current
     * batch selection.
     */
    fun fetchLeaderboard(isRefresh: Boolean, limit: Int)  {
        if (type == "BATCH") {
            presenter.loadLeaderboard(isRefresh, testId, batchTestId, selectedBatchIds, limit)
        }
        else if (type == "INSTITUTE"){
            presenter.loadLeaderboard(isRefresh, testId, -1, selectedBatchIds, limit)
        }
    }

    override fun onLeaderboardLoaded(isRefresh: Boolean, items: ArrayList<Leaderboard>) {

        // Clearing the loading flag lets the scroll listener request the next page.
        presenter.setLoading(false)
        if (isRefresh) {
            adapter?.clearItems()
            leaderboardList.clear()
        }
        leaderboardList.addAll(items)

        // The check uses the accumulated list, so an empty later page leaves earlier rows visible.
        val nothingToShow: Boolean = leaderboardList.isEmpty()

        if (nothingToShow) {
            ll_no_students.visibility = View.VISIBLE
            rv_leaderboard.visibility = View.GONE
        } else {
            ll_no_students.visibility = View.GONE
            rv_leaderboard.visibility = View.VISIBLE
            adapter?.addItems(items)
        }
    }

    /**
     * Binds one view holder to each of the first rows in turn and stacks its drawing cache on a
     * white bitmap. Returns null when there is no adapter or no rows.
     */
    fun getScreenshot(): Bitmap? {
        @Suppress("UNCHECKED_CAST")
        val adapter = rv_leaderboard.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        if (adapter == null) {
            return null
        }
        var n: Int = adapter.itemCount
        // Example: 12 rows give n = 5; 3 rows give n = 3; with 80-pixel rows, five rows make a
        // 400-pixel-tall bitmap.
        if (n > 4) n = 5 // only the first 5 rows
        if (n < 1) {
            return null
        }

        // Every row is built as view type 0 and measured once, so each row takes the height of row
        // 0.
        val itemViewType: Int = 0
        val vh: RecyclerView.ViewHolder = adapter.createViewHolder(rv_leaderboard, itemViewType)
        adapter.onBindViewHolder(vh, 0)
        // The width is forced to the list width and the height left unspecified, so the row takes
        // its natural height.
        vh.itemView.measure(
            View.MeasureSpec.makeMeasureSpec(rv_leaderboard.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        vh.itemView.layout(0, 0, vh.itemView.measuredWidth, vh.itemView.measuredHeight)
        val bitmap: Bitmap = Bitmap.createBitmap(
            rv_leaderboard.measuredWidth,
            vh.itemView.measuredHeight * n,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint()
        var iHeight = 0
        // The cache is built, drawn and destroyed for each row, so the next bind produces a fresh
        // image.
        vh.itemView.isDrawingCacheEnabled = true
        vh.itemView.buildDrawingCache()
        val b = vh.itemView.drawingCache
        canvas.drawBitmap(b, 0f, iHeight.toFloat(), paint)
        // Moves the drawing offset down by one row height for the next row.
        iHeight += vh.itemView.measuredHeight
        vh.itemView.isDrawingCacheEnabled = false
        vh.itemView.destroyDrawingCache()
        var i = 1
        while (i < n) {
            adapter.onBindViewHolder(vh, i)
            vh.itemView.isDrawingCacheEnabled = true
            vh.itemView.buildDrawingCache()
            val drawing = vh.itemView.drawingCache
            canvas.drawBitmap(drawing, 0f, iHeight.toFloat(), paint)
            iHeight += vh.itemView.measuredHeight
            vh.itemView.isDrawingCacheEnabled = false
            vh.itemView.destroyDrawingCache()
            i++
        }
        return bitmap
    }

    /**
     * Pairs the screenshot, which may be null, with the presenter's share message.
     */
    fun whatsAppContent(): WhatsAppSharingContent {
        return WhatsAppSharingContent(getScreenshot(), presenter.getShareMessage())
    }

    /**
     * Builds and wires the sheet without showing it; the filter label's click listener shows it.
     */
    fun showFilterSheet() {
        bottomSheet = BottomSheetDialog(requireContext())
        val filterView: View = layoutInflater.inflate(R.layout.layout_bottom_sheet_payment_filters, null)

        val tvHeading = filterView.findViewById<TextView>(R.id.tv_heading)
        tvHeading.text = "Filters"
        filterView.findViewById<TextView>(R.id.tv_batches_count).text = "Batches"
        val tvApply = filterView.findViewById<TextView>(R.id.btn_apply_payment_filter)
        val tvSelectAll = filterView.findViewById<TextView>(R.id.tv_select_all)
        val tvClearAll = filterView.findViewById<TextView>(R.id.tv_clear_all)
        val ivClose = filterView.findViewById<ImageView>(R.id.iv_close)
        val date = filterView.findViewById<LinearLayout>(R.id.ll_date)
        // The date section is hidden; this sheet filters by batch only.
        date.visibility = View.GONE
        val rvBatches = filterView.findViewById<RecyclerView>(R.id.rv_batches)


        filterAdapter?.setBatchFilterListener(SelectionInteraction(tvHeading, this, tvSelectAll))

        // Each opening resets the adapter to the last applied selection, so changes made in a
        // sheet closed without applying are dropped.
        bottomSheet?.setOnShowListener {
            if (selectAll) tvSelectAll.text = "DESELECT ALL" else tvSelectAll.text = "SELECT ALL"

            filterAdapter?.clearSelection()
            filterAdapter?.restoreSelection(selectedBatchIds)
        }

        // The flag and the label flip together between select-all and deselect-all.
        tvSelectAll.setOnClickListener {
            if (selectAll) {
                tvSelectAll.text = "SELECT ALL"
                selectAll = false
                filterAdapter?.deselectAll()
            } else {
                tvSelectAll.text = "DESELECT ALL"
                selectAll = true
                filterAdapter?.selectAll()
            }
        }

        // Copies the adapter's selection into the shared set, sets the label colour and icon,
        // reloads with refresh so the list is replaced, then closes the sheet.
        tvApply.setOnClickListener {
            val appliedFilter = filterAdapter?.selectedIds
            selectedBatchIds.clear()
            appliedFilter?.let { selectedBatchIds.addAll(it) }

            if (selectedBatchIds.size > 0) {
                tv_filters.setTextColor(ContextCompat.getColor(requireContext(), R.color.royalblue))
                tv_filters.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_green_dot_color_blue, 0)
            }
            else{
                // An empty selection restores the secondary text colour and the outline icon.
                tv_filters.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText))
                tv_filters.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_outline, 0)
            }

            fetchLeaderboard(true, limit)

            bottomSheet?.cancel()
        }

        // Only the adapter's selection is cleared; selectedBatchIds stays the same until apply is
        // pressed.
        tvClearAll.setOnClickListener {
            tvHeading.text = "Filters"
            selectedFilter = 0
            filterAdapter?.deselectAll()
        }

        // Closing the sheet applies nothing.
        ivClose.setOnClickListener {
            bottomSheet?.cancel()
        }

        rvBatches.apply {
            isNestedScrollingEnabled = false
            adapter = filterAdapter
            layoutManager = LinearLayoutManager(this@LeaderboardFragment.activity)
        }
        bottomSheet?.setContentView(filterView)
    }

    interface OnFilterChangeListener {
        /**
         * hasData tells whether the presenter has a share message; changed is passed through
         * unchanged.
         */
        fun onFilterChanged(hasData: Boolean, changed: Boolean)
    }

    /**
     * Only the institute view shows the filter: an empty list hides it, and the first non-empty
     * list fills the adapter and builds the sheet.
     */
    override fun onNameIdsLoaded(items: ArrayList<NameId>) {
        if (type == "INSTITUTE") {
            if (items.isEmpty()) {
                tv_filters.visibility = View.GONE
            } else {
                // Batches are kept from the first non-empty result for each view only, so the
                // sheet is built once per view.
                if (nameIdList.isNotEmpty()) return
                nameIdList.addAll(items)
                tv_filters.visibility = View.VISIBLE
                filterAdapter?.setBatches(items)
                showFilterSheet()
            }
        }
        else {
            tv_filters.visibility = View.GONE
        }
    }

    override fun onRetry() {
        // The null check covers a call that arrives when the layout is not there; it stops the
        // spinner only if it is running.
        if(leader_swipe_refresh_layout != null && leader_swipe_refresh_layout.isRefreshing) { leader_swipe_refresh_layout.isRefreshing = false}
    }

    override fun onBuyClicked() {
        // Starts the refresh spinner if it is not already running.
        if(leader_swipe_refresh_layout != null && !leader_swipe_refresh_layout.isRefreshing) { leader_swipe_refresh_layout.isRefreshing = true}
    }

    override fun onSelectionChanged(changed: Boolean) {
        // Reports data as present whenever the presenter returns a non-null share message.
        filterListener?.onFilterChanged(presenter.getShareMessage() != null, changed)
    }

    override fun resetState() {}

    /**
     * Takes effect on the next fetch, unless initViews overwrites it first from the arguments.
     */
    fun setTestId(testId: Int) {
        this.testId = testId
    }

    fun setBatchTestId(batchTestId: Int) {
        this.batchTestId = batchTestId
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun getType(): String? {
        return type
    }

    fun setSelectedFilter(selectedFilter: Int) {
        this.selectedFilter = selectedFilter
    }

    fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
    }

    fun isSelectAll(): Boolean {
        return selectAll
    }

    /**
     * Returns the live set, so changes made by a caller affect the next fetch.
     */
    fun getSelectedBatchIds(): HashSet<Int> {
        return selectedBatchIds
    }

    /**
     * Used by every later fetch, including scroll paging and refresh.
     */
    fun setLimit(limit: Int) {
        this.limit = limit
    }

    fun getLimit(): Int {
        return limit
    }

}
