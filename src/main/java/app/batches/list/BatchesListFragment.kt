/*
 * Shows the signed-in tutor's batches with search, sort, paging and pull-to-refresh, and shows
 * guests a sign-up prompt in their place. Scroll-to-end, debounced search text, sort changes,
 * swipe refresh, results from the details and create screens, and bus RefreshEvents all call
 * viewModel.fetchBatches with the current sortKey. The view model answers through batchesState and
 * joinState, and the handlers update the adapter, the count label, the empty layout and the
 * refresh spinner. onCreateView must build the bindings and viewModel before initViews uses them.
 * onAttach reads the TO_PERFORM_API_WORK argument into setupDone, which decides whether initViews
 * starts the first fetch.
 */
package app.batches.list

import analytics.screen.ScreenTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.Analytics2
import app.analytics.common.AnalyticsHelper
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.Logger as ExceptionLogger
import app.common.util.events.RefreshEvent
import app.ui.base.BaseFragment
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import app.ui.binding.BatchListBinding
import app.ui.binding.ListFragmentBinding
import app.util.toVisibility as booleanToVisibility
import app.util.isGreaterThan
import app.util.isNotInvalid
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.varys.kagcs.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

class BatchesListFragment : BaseFragment() {

    /**
     * Argument keys and request/result codes. onActivityResult uses the request codes to route
     * results; RESULT_CODE_BATCH_DELETED is the result code the details screen must return for a
     * deleted batch to trigger a reload.
     */
    companion object {
        const val PARAM_BATCH_CODE = "param_batch_code"
        const val PARAM_OPEN_TAB = "param_open_tab"
        private const val TO_PERFORM_API_WORK = "TO_PERFORM_API_WORK"

        private const val BATCH_SORT_CREATED_AT = "createdAt"
        private const val BATCH_SORT_BATCH_NAME = "batchName"

        private const val REQUEST_CODE_BATCH_DETAILS = 1011
        private const val REQUEST_CODE_CREATE_BATCH = 1231
        private const val RESULT_CODE_BATCH_DELETED = 12322

        /**
         * Never writes TO_PERFORM_API_WORK, so onAttach reads false into setupDone and initViews
         * does not start the first fetch by itself.
         */
        fun newInstance(batchCode: String?, openTab: String?): BatchesListFragment {
            val args = Bundle()
            args.putString(PARAM_BATCH_CODE, batchCode)
            args.putString(PARAM_OPEN_TAB, openTab)
            val fragment = BatchesListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Writes the TO_PERFORM_API_WORK flag; when true, initViews calls onPermissionsDone and
         * loads batches right away, as long as touchDisabled is false.
         */
        fun newInstanceForWork(batchCode: String?, openTab: String?, toPerformApiWork: Boolean): BatchesListFragment {
            val args = Bundle()
            args.putString(PARAM_BATCH_CODE, batchCode)
            args.putString(PARAM_OPEN_TAB, openTab)
            args.putBoolean(TO_PERFORM_API_WORK, toPerformApiWork)
            val fragment = BatchesListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the debounced search subscription; onDestroy disposes it.
     */
    private var searchDisposable: CompositeDisposable? = null
    lateinit var binding: ListFragmentBinding
    lateinit var layoutBatchBinding: BatchListBinding
    /**
     * Built only in the non-guest branch of initViews, so it stays null for guests, and every
     * later use goes through ?.
     */
    private var batchAdapter: BatchListAdapter? = null

    /**
     * Every SearchView text change is pushed here, and setupSearch debounces it before fetching.
     */
    private var searchSubject: PublishSubject<String>? = null

    private var listener: BatchesListener? = null
    private lateinit var viewModel: BatchesListViewModel

    private var sortMenu: PopupMenu? = null
    /**
     * Sort field sent with every fetch; it starts as createdAt and only onSortMenuItemClick
     * changes it.
     */
    private var sortKey: String? = BATCH_SORT_CREATED_AT
    /**
     * Makes updateEmptyState open the login screen at most once per fragment instance.
     */
    private var loginPrompted = false

    /**
     * Forwarded as the open tab when a batch row opens the details screen; openBatchDetails leaves
     * the extra out when it is null or empty.
     */
    private var openTab: String? = null
    /**
     * Picked from viewModel.helpVideos by type in setupHelpVideos; if several entries share a
     * type, the last one wins.
     */
    private var bottomHelpVideo: HelpVideoData? = null
    private var centerHelpVideo: HelpVideoData? = null

    /**
     * Application bus subscription created in subscribeToEvents and disposed in onDestroy.
     */
    private var subscription: Disposable? = null
    /**
     * Last total reported by the server; sent to CreateBatchActivity as TOTAL_BATCH_COUNT.
     */
    private var totalBatchCount = 0

    /**
     * component.inject(this) runs inside injectDependencies before presenter is handed to
     * ViewModelProvider as the factory. layoutBatchBinding is taken from the inflated binding so
     * that initViews can use it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListFragmentBinding.inflate(inflater, container, false)
        val layout = binding.root
        layoutBatchBinding = binding.layoutBatch

        injectDependencies(layout)
        viewModel = ViewModelProvider(this, presenter).get(BatchesListViewModel::class.java)
        return layout
    }

    /**
     * The cast assumes the inflated root is a ViewGroup and throws ClassCastException if it is
     * not.
     */
    private fun injectDependencies(view: View) {
        component.inject(this)
        parentView = view as ViewGroup
    }

    /**
     * Guest users get viewModel.refreshOnResume each time the page becomes visible. This callback
     * can arrive before onCreateView has set the lateinit viewModel; the resulting exception is
     * caught and logged, not thrown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            try {
                if (viewModel.isGuestUser) {
                    viewModel.refreshOnResume()
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Guests get a sign-up button with search, sort, empty text and swipe refresh turned off. The
     * list, adapter, observers and event subscription are built only in the non-guest branch, so
     * guests never reach handleBatchesState or handleJoinState.
     */
    override fun initViews(view: View) {

        if (viewModel.isGuestUser) {
            layoutBatchBinding.noBatchText.visibility = View.GONE
            layoutBatchBinding.searchText.visibility = View.GONE
            layoutBatchBinding.sortTypeLayout.visibility = View.GONE
            layoutBatchBinding.searchContainer.visibility = View.GONE
            binding.swipeRefresh.isEnabled = false
            layoutBatchBinding.signUpButton.visibility = View.VISIBLE
            layoutBatchBinding.signUpButton.setOnClickListener(::onSignUpClick)
        } else {
            layoutBatchBinding.noBatchText.text = "Add your first batch"
            layoutBatchBinding.batchesList.layoutManager = LinearLayoutManager(requireContext())
            batchAdapter = BatchListAdapter(requireContext(), arrayListOf())
            // The two callbacks differ only on a settings click: onBatchSelected keeps openTab and
            // passes openTabJOIN true, while onBatchActionClicked opens the Students tab with the
            // flag false. Only the action callback also sends trackEvent, and only for logged-in
            // users.
            batchAdapter?.setBatchClickListener(object : BatchListAdapter.BatchClickListener {
                override fun onBatchSelected(batch: BatchesListingModel.BatchNew, isSettingsClick: Boolean) {

                    // Analytics failures are logged and swallowed, so navigation below still
                    // happens.
                    try {
                        val params = HashMap<String, Any?>()
                        params["batchId"] = batch.batchId
                        params["batchCode"] = batch.batchCode
                        params["batchName"] = batch.name
                        AnalyticsHelper.trackBatchClicked(requireContext(), params)
                    } catch (e: Exception) {
                        ExceptionLogger.logException(e)
                    }

                    if (isSettingsClick) {
                        openBatchDetails(batch, openTab, true)
                    } else {
                        openBatchDetails(batch, openTab, false)
                    }
                }

                override fun onBatchActionClicked(batch: BatchesListingModel.BatchNew, isSettingsClick: Boolean) {
                    if (viewModel.isLoggedIn) {
                        trackEvent("Batch click", batch.batchId, batch.batchCode)
                    }
                    try {
                        val params = HashMap<String, Any?>()
                        params["batchId"] = batch.batchId
                        params["batchCode"] = batch.batchCode
                        params["batchName"] = batch.name
                        AnalyticsHelper.trackBatchClicked(requireContext(), params)
                    } catch (e: Exception) {
                        ExceptionLogger.logException(e)
                    }

                    if (isSettingsClick) {
                        openBatchDetails(batch, StudentsFragment.STUDENTS_TAB, false)
                    } else {
                        openBatchDetails(batch, openTab, false)
                    }
                }
            })

            layoutBatchBinding.batchesList.adapter = batchAdapter

            // Loads the next page when the last item comes into view. With 20 items, last visible
            // position 19 gives 19 + 1 == 20 and triggers a fetch with clear false, so results are
            // appended. onScrolled fires many times; the isLoading check keeps repeated callbacks
            // from starting overlapping requests.
            layoutBatchBinding.batchesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    if (recyclerView.adapter != null && lastVisiblePosition + 1 == recyclerView.adapter!!.itemCount) {
                        if (!viewModel.isLoading) {
                            if (viewModel.hasMoreBatches) {
                                viewModel.fetchBatches(false, layoutBatchBinding.searchView.query.toString(), sortKey, 0)
                            }
                        }
                    }
                }
            })

            binding.swipeRefresh.setOnRefreshListener(::onRefreshBatches)

            setupSearch()
            setupSortMenu()
            setupHelpVideos()
            observeViewModel()

            // Starts the first load only when the arguments asked for it and touches are not
            // disabled; onPermissionsDone then sets touchDisabled.
            if (setupDone && !touchDisabled) onPermissionsDone()

            layoutBatchBinding.sortTypeLayout.setOnClickListener(::onSortButtonClick)

            if (viewModel.isLoggedIn) {
                trackEvent("Batch Listing landing screen", null, null)
            }
            // Lets a RefreshEvent on the application bus reload the list through
            // onPermissionsDone.
            subscribeToEvents()
        }

    }

    /**
     * A deleted batch or a newly created one resets the screen the same way: search collapsed,
     * separator shown, and the first page reloaded with an empty query and clear true. Any other
     * request code or result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_BATCH_DETAILS -> {
                if (resultCode == RESULT_CODE_BATCH_DELETED) {
                    layoutBatchBinding.separatorText.visibility = View.VISIBLE
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortKey, 0)
                }
            }

            REQUEST_CODE_CREATE_BATCH -> {
                if (resultCode == Activity.RESULT_OK) {
                    layoutBatchBinding.separatorText.visibility = View.VISIBLE
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortKey, 0)
                }
            }
        }
    }

    /**
     * The host must implement BatchesListener or attaching throws. setupDone changes only when
     * arguments exist.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BatchesListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

        this.arguments?.let {
            setupDone = it.getBoolean(TO_PERFORM_API_WORK, false)
        }
    }

    /**
     * Null entries are skipped. Each help panel is shown only when a video of its type exists and
     * the user is logged in. Click listeners are attached either way, but the click handlers do
     * nothing while their video is null. When helpVideos is null, the panels keep their layout
     * visibility and get no listeners.
     */
    private fun setupHelpVideos() {
        val helpVideos = viewModel.helpVideos
        if (helpVideos != null) {
            helpVideos.forEach {
                if (it == null) return@forEach

                if (it.type == AppConstants.Type2.HOME_BOTTOM.value) {
                    bottomHelpVideo = it
                }
                if (it.type == AppConstants.Type2.HOME_CENTER.value) {
                    centerHelpVideo = it
                }
            }
            val showBottomHelp = bottomHelpVideo != null && viewModel.isLoggedIn
            layoutBatchBinding.helpVideosBinding.root.visibility = showBottomHelp.booleanToVisibility()
            if (showBottomHelp)
                layoutBatchBinding.helpVideosBinding.helpVideoButton.text = bottomHelpVideo?.buttonText
            val showCenterHelp = centerHelpVideo != null && viewModel.isLoggedIn
            layoutBatchBinding.helpVideosCenterBinding.root.visibility = showCenterHelp.booleanToVisibility()
            if (showCenterHelp)
                layoutBatchBinding.helpVideosCenterBinding.helpVideoButton.text = centerHelpVideo?.buttonText

            layoutBatchBinding.helpVideosBinding.root.setOnClickListener(::onBottomHelpClick)
            layoutBatchBinding.helpVideosCenterBinding.root.setOnClickListener(::onCenterHelpClick)
        }
    }

    private fun onBottomHelpClick(view: View) {
        bottomHelpVideo?.let {
            DeeplinkHandler.openHelpVideo(requireContext(), it)
        }
    }

    private fun onCenterHelpClick(view: View) {
        centerHelpVideo?.let {
            DeeplinkHandler.openHelpVideo(requireContext(), it)
        }
    }

    private fun onSignUpClick(view: View) {
        trackEvent("Sign up button click", null, null)
        openLoginScreen()
    }

    /**
     * The extra keys are string literals that BatchDetailsActivity has to read exactly. The
     * activity is started for result so a deletion comes back through onActivityResult.
     */
    private fun openBatchDetails(batch: BatchesListingModel.BatchNew?, openTab: String?, openTabJOIN: Boolean) {
        val intent = Intent(activity, BatchDetailsActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", batch?.batchCode)
        if (!TextUtils.isEmpty(openTab))
            intent.putExtra("param_open_tab", openTab)
        intent.putExtra("PARAM_OPEN_TAB_JOIN", openTabJOIN)
        startActivityForResult(intent, REQUEST_CODE_BATCH_DETAILS)
    }

    /**
     * Both observers use the fragment itself as lifecycle owner.
     */
    private fun observeViewModel() {
        viewModel.batchesState.observe(this, ::handleBatchesState)
        viewModel.joinState.observe(this, ::handleJoinState)
    }

    /**
     * Brings the sort label in line with sortKey, loads the first page with an empty query, then
     * sets touchDisabled so initViews will not trigger it again. Both isInitialized checks are
     * needed because this can run from the base class or a bus event before the views or viewModel
     * exist.
     */
    override fun onPermissionsDone() {
        ScreenTracker.trackScreen("SCREEN_BATCH_DETAILS")
        if (::layoutBatchBinding.isInitialized) {
            if (sortKey.equals(BATCH_SORT_BATCH_NAME)) {
                layoutBatchBinding.sortTypeText.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatchBinding.sortTypeText.setText(R.string.sort_by_recently_added)
            }
        }
        if (::viewModel.isInitialized) {
            viewModel.fetchBatches(true, "", sortKey, 0)
            setTouchDisabled(true)
        }
    }

    /**
     * Text changes flow through searchSubject with a 750 ms debounce: typing "abc" quickly gives
     * one fetch for "abc" 750 ms after the last key. Results are observed on the main thread
     * because onSearchQueryChanged touches views.
     */
    private fun setupSearch() {
        val searchIcon = layoutBatchBinding.searchView.findViewById<View>(R.id.search_plate)
        searchIcon.setBackgroundColor(resources.getColor(R.color.white))
        layoutBatchBinding.searchLayout.setOnClickListener(::onSearchIconClick)

        searchSubject = PublishSubject.create()
        searchDisposable = CompositeDisposable()
        searchDisposable!!.add(searchSubject!!.debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ s -> onSearchQueryChanged(s) }, { e -> logSearchError(e) }))

        layoutBatchBinding.searchView.setOnCloseListener(::onSearchClosed)

        layoutBatchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to SearchView's default behaviour; fetching
            // is driven only by text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })

        layoutBatchBinding.searchView.setOnSearchClickListener(::onSearchOpened)
        layoutBatchBinding.searchView.setOnQueryTextFocusChangeListener(::onSearchFocusChanged)

    }

    /**
     * An empty query shows the searchText hint and the "Add your first batch" message; a non-empty
     * query hides the hint and switches the empty message to "No batch found". Each debounced
     * query reloads from the first page with clear true.
     */
    private fun onSearchQueryChanged(searchText: String) {
        layoutBatchBinding.searchText.visibility = TextUtils.isEmpty(searchText).booleanToVisibility()
        if (!TextUtils.isEmpty(searchText)) {
            layoutBatchBinding.noBatchText.text = "No batch found"
        } else {
            layoutBatchBinding.noBatchText.text = "Add your first batch"
        }
        viewModel.fetchBatches(true, searchText, sortKey, 0)
    }

    private fun logSearchError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Events of any other type from the bus are ignored.
     */
    private fun onRxEventReceived(o: Any?) {
        if (o is RefreshEvent) {
            onPermissionsDone()
        }
    }

    /**
     * Returning false lets SearchView carry on with its default close.
     */
    private fun onSearchClosed(): Boolean {
        layoutBatchBinding.separatorText.visibility = View.VISIBLE
        return false
    }

    private fun onSearchOpened(view: View) {
        layoutBatchBinding.separatorText.visibility = View.GONE
    }

    /**
     * Losing focus collapses the search only when the query is empty; a non-empty query stays
     * expanded so its results stay explained.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (layoutBatchBinding.searchView.query.toString().isEmpty()) {
                layoutBatchBinding.searchView.onActionViewCollapsed()
                layoutBatchBinding.separatorText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tapping the search layout expands a collapsed SearchView and hides the separator while it is
     * open.
     */
    private fun onSearchIconClick(view: View) {
        if (layoutBatchBinding.searchView.isIconified) {
            layoutBatchBinding.separatorText.visibility = View.GONE
            layoutBatchBinding.searchView.isIconified = false
        }
    }

    /**
     * Goes ahead only while the swipe layout reports that it is refreshing. A non-empty query
     * re-expands a collapsed SearchView, and the reload keeps the current query and sortKey.
     */
    private fun onRefreshBatches() {
        if (isRefreshIdle()) {
            return
        }
        layoutBatchBinding.sortTypeText.setText(R.string.sort_by_recently_added)
        if (!TextUtils.isEmpty(layoutBatchBinding.searchView.query)) {
            if (layoutBatchBinding.searchView.isIconified) {
                layoutBatchBinding.separatorText.visibility = View.GONE
                layoutBatchBinding.searchView.isIconified = false
            }
        }
        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortKey, 0)
    }

    private fun onSortButtonClick(view: View) {
        sortMenu?.show()
    }

    /**
     * The popup is anchored to the sort row and is only shown from onSortButtonClick.
     */
    private fun setupSortMenu() {
        sortMenu = PopupMenu(activity, layoutBatchBinding.sortTypeLayout)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener(::onSortMenuItemClick)
    }

    /**
     * The label is always updated, but a fetch happens only when the key actually changes, so
     * picking the current option does not reload. The current query is kept. Returns true for the
     * two known items and false for any other id.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort_option_recently_added -> {
                layoutBatchBinding.sortTypeText.setText(R.string.sort_by_recently_added)
                if (sortKey != BATCH_SORT_CREATED_AT) {
                    sortKey = BATCH_SORT_CREATED_AT
                    viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortKey, 0)
                }
            }

            R.id.sort_option_batch_name -> {
                layoutBatchBinding.sortTypeText.setText(R.string.sort_by_batch_name)
                if (sortKey != BATCH_SORT_BATCH_NAME) {
                    sortKey = BATCH_SORT_BATCH_NAME
                    viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortKey, 0)
                }
            }

            else -> return false
        }
        return true
    }

    /**
     * True when the swipe layout is not refreshing.
     */
    fun isRefreshIdle(): Boolean = !binding.swipeRefresh.isRefreshing

    /**
     * Entry point for the host. It does nothing when adding is disabled; premium tutors go to
     * CreateBatchActivity with the cached total, and everyone else gets the upgrade dialog.
     */
    fun onAddBatchClick() {
        if (!viewModel.isAddBatchEnabled) return
        if (viewModel.isPremiumTutor) {
            AppConstants.trackEvent(requireContext(), "Batch add icon click")

            val intent = Intent(activity, CreateBatchActivity::class.java)
            intent.putExtra("TOTAL_BATCH_COUNT", totalBatchCount)

            startActivityForResult(intent, REQUEST_CODE_CREATE_BATCH)
        } else {
            UpgradeProTutorFragment().show(childFragmentManager, UpgradeProTutorFragment.TAG)
        }
    }

    /**
     * Opens the login/registration deeplink with the guest role.
     */
    private fun openLoginScreen() {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_LOGIN_REGISTRATION"
        deeplinkModel.paramOne = "level_0"
        DeeplinkHandler.openDeeplink(requireContext(), deeplinkModel, AppConstants.RoleType.GUEST.value)
    }

    /**
     * Here onRetry only stops the refresh spinner, and onBuyClicked starts it; both state handlers
     * rely on this.
     */
    override fun onRetry() {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onBuyClicked() {
        binding.swipeRefresh.isRefreshing = true
    }

    /**
     * The pair holds the totals and the clear flag passed on to the adapter. If data or totals are
     * null, SUCCESS only stops the spinner.
     */
    private fun handleBatchesState(resource: Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean>>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                onRetry()
                val batchesData = resource.data ?: return
                batchesData.first?.let {
                    showBatches(it, batchesData.second)
                }
            }
            ResourceStatus.ERROR -> {
                onRetry()
                onError(resource.error?.localizedMessage)
            }
            ResourceStatus.LOADING -> onBuyClicked()
            else -> {}
        }
    }

    /**
     * The count is cached for the create screen and the adapter appends or replaces rows based on
     * clear. A missing total is passed as -1 so the count label is hidden. The empty layout
     * follows isGreaterThan on the adapter's item count, and the search container is shown
     * whenever an adapter exists.
     */
    private fun showBatches(array: BatchesListingModel.TotalBatchesNew, clear: Boolean) {
        array.totalBatchesCount?.let {
            totalBatchCount = it.toInt()
        }
        array.batchList?.let {
            batchAdapter?.updateBatches(it, clear)
        }
        if (array.totalBatchesCount != null) {
            showBatchCount(array.totalBatchesCount!!.toInt())
        } else {
            showBatchCount(-1)
        }

        layoutBatchBinding.noBatchesLayout.visibility = (!batchAdapter?.itemCount.isGreaterThan(0)).booleanToVisibility()
        if (batchAdapter?.itemCount != null) {
            layoutBatchBinding.searchContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Locale.ENGLISH keeps Western digits whatever the device locale. For example, 1 gives "1
     * BATCH", while 0 and 5 give "0 BATCHES" and "5 BATCHES"; -1 sets no text.
     */
    private fun showBatchCount(batchCount: Int) {
        layoutBatchBinding.batchCountText.visibility = batchCount.isNotInvalid().booleanToVisibility()
        if (batchCount != -1) {
            if (batchCount == 1) {
                layoutBatchBinding.batchCountText.text = String.format(Locale.ENGLISH, "%d BATCH", batchCount)
            } else {
                layoutBatchBinding.batchCountText.text = String.format(Locale.ENGLISH, "%d BATCHES", batchCount)
            }
        }
    }

    /**
     * Same spinner handling as the batches state; a SUCCESS with null data changes nothing else.
     */
    private fun handleJoinState(resource: Resource<Boolean>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                onRetry()
                val isFreeSM = resource.data ?: return
                updateEmptyState(isFreeSM)
            }
            ResourceStatus.ERROR -> {
                onRetry()
                onError(resource.error?.localizedMessage)
            }
            ResourceStatus.LOADING -> onBuyClicked()
            else -> {}
        }
    }

    /**
     * Disposes the search and bus subscriptions, completes the subject so the debounced stream
     * ends, and drops the host reference.
     */
    override fun onDestroy() {
        if (searchDisposable != null && !searchDisposable!!.isDisposed) searchDisposable!!.dispose()
        if (subscription != null && !subscription!!.isDisposed) subscription!!.dispose()
        searchSubject?.onComplete()
        listener = null
        super.onDestroy()
    }

    /**
     * true shows the free study material text and button and wires the button up; false prompts
     * for login instead, but only the first time.
     */
    private fun updateEmptyState(isFreeSM: Boolean) {
        layoutBatchBinding.freeStudyMaterialText.visibility = isFreeSM.booleanToVisibility()
        layoutBatchBinding.viewStudyMaterialButton.visibility = isFreeSM.booleanToVisibility()
        if (isFreeSM) {
            layoutBatchBinding.viewStudyMaterialButton.setOnClickListener(::onMaterialHelpClick)
        } else {
            if (!loginPrompted) {
                loginPrompted = true
                openLoginScreen()
            }
        }
    }

    /**
     * Opens the material screen deeplink with the guest role.
     */
    private fun onMaterialHelpClick(view: View) {
        val dl = DeeplinkModel()
        dl.screen = "SCREEN_MATERIAL"
        DeeplinkHandler.openDeeplink(requireContext(), dl, AppConstants.RoleType.GUEST.value)
    }

    /**
     * An empty action sends nothing. A null id or code is left out of the map, so "Batch Listing
     * landing screen" is sent with ACTION only. Any failure is logged, not thrown.
     */
    private fun trackEvent(action: String, batchId: Int?, batchCode: String?) {
        try {
            if (action != "") {
                val map = HashMap<String, Any>()
                map["ACTION"] = action
                if (batchId != null)
                    map["batchId"] = batchId
                if (batchCode != null)
                    map["batchCode"] = batchCode
                Analytics2.sendEvent(map, requireContext())
            }
        } catch (e: Exception) {
            ExceptionLogger.logException(e)
        }
    }

    /**
     * The bus subscription is stored so onDestroy can dispose it.
     */
    private fun subscribeToEvents() {
        subscription = CompositeDisposable()
        subscription = (requireActivity().applicationContext as ValmeraApplication).bus.toObservable().subscribe { rxObject -> onRxEventReceived(rxObject) }
    }

    /**
     * Has no members; onAttach only checks that the host activity implements it.
     */
    interface BatchesListener

}
