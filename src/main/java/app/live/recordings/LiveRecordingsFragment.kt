/*
 * Shows one batch's live-class recordings as a paged, searchable list, lets tutors go live and
 * view or delete classes, and lets users play or download videos. Fetches start on permissions,
 * swipe refresh, debounced search, scrolling to the end, return from going live and download
 * deletions. Each calls presenter.fetchLiveClasses, whose answer arrives in onLiveClassesLoaded to
 * fill ContentListAdapter and recompute the empty state. Row taps come back through the
 * ContentListener callbacks and route to players, test screens, bottom sheets or confirmation
 * dialogs. courseId, contentType and searchQuery feed every fetch, and presenter is injected in
 * onCreateView before initViews uses it.
 */
package app.live.recordings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.uxcam.UxCamTracker
import app.common.util.AppConstants
import app.util.CommonUtils
import app.common.util.DeeplinkHandler
import app.common.util.LogUtils
import app.common.util.ShareHelper
import app.common.util.DateUtils2
import app.common.util.ViewUtils
import app.course.content.ContentListAdapter
import app.data.offline.OfflineVideo
import app.live.info.adapters.LiveInfoAdapter
import app.ui.base.BaseFragment
import app.client.core.ui.screens.common.dialog.ConfirmationDialog as ConfirmDialog
import app.ui.offline.download.DownloadTracker
import app.util.booleanToVisibility
import app.util.hide
import app.util.isInvalid
import app.util.isNotEmpty
import app.util.makeVisible
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.liveClasses.CreditsExhaustedMessage
import co.valmera.app.data.model.liveClasses.LiveClassInfoDataModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.varys.kagcs.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts both as the list's ContentListener and as the presenter's LiveRecordingsView, so the
 * adapter reports taps through the listener callbacks and the presenter answers through the view
 * callbacks.
 */
class LiveRecordingsFragment : BaseFragment(), ContentListAdapter.ContentListener, LiveRecordingsView {

    @Inject
    lateinit var presenter: LiveRecordingsPresenter<LiveRecordingsView>

    @Inject
    lateinit var uxCamSingleton: UxCamTracker

    /**
     * Shared by showLiveClassDetails and showContentOptions. Each call replaces it with a new
     * dialog, so the dismiss calls act on the latest sheet.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Taken from the application in setupPresenter and handed to the adapter in initViews;
     * onVideoClick expects it to be set.
     */
    private var downloader: DownloadTracker? = null

    private var adapter: ContentListAdapter? = null
    /**
     * Receives every query text change; setupSearch debounces it into list fetches.
     */
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Created in setupSearch and disposed in onDestroy. initViews adds the event-bus subscription
     * to it, so it has to exist before that line runs.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Stays -1 until initViews reads the PARAM_ID argument that newInstance writes from batchId.
     */
    private var courseId: Int = -1
    private var contentType: Int = -1
    /**
     * Last debounced search text. Empty means no filter, and it also selects the "not yet" wording
     * of the empty title in updateEmptyState.
     */
    private var searchQuery: String = ""

    /**
     * Clickable tail of the credits message built in showCreditsMessage. A tap opens the recharge
     * deeplink when one is present and does nothing otherwise.
     */
    class RechargeSpan(private val message: CreditsExhaustedMessage, private val fragment: LiveRecordingsFragment) : ClickableSpan() {
        override fun onClick(widget: View) {
            message.rechargeCta?.deeplink?.let {
                DeeplinkHandler.openDeeplink(fragment.requireContext(), it, null)
            }
        }

        /**
         * Draws the call-to-action underlined in the accent color so it reads as a link.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
            ds.color = fragment.requireContext().resources.getColor(R.color.colorAccent)
        }
    }

    companion object {

        /**
         * Stores batchId under PARAM_ID and contentType under PARAM_TYPE. initViews reads them
         * back into courseId and contentType, using -1 when either is missing.
         */
        fun newInstance(batchId: Int, contentType: Int): LiveRecordingsFragment {
            val fragment = LiveRecordingsFragment()
            val args = Bundle()
            args.putInt("PARAM_ID", batchId)
            args.putInt("PARAM_TYPE", contentType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only stops the swipe spinner if it is running; no fetch is started here.
     */
    override fun onRetry() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.apply {
            if (isRefreshing)
                isRefreshing = false
        }
    }

    /**
     * Only starts the swipe spinner if it is not already showing; no fetch is started here.
     */
    override fun onBuyClicked() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.apply {
            if (!isRefreshing)
                isRefreshing = true
        }
    }

    /**
     * Reloads from the first page. The isInitialized check keeps an early call from throwing, and
     * in that case only setTouchDisabled runs. A download-deletion event also reuses this method.
     */
    override fun onPermissionsDone() {
        if (::presenter.isInitialized)
            presenter.fetchLiveClasses(true, searchQuery, courseId, contentType)
        setTouchDisabled(true)
    }

    override fun initViews(view: View) {
        courseId = arguments?.getInt("PARAM_ID", -1) ?: -1
        contentType = arguments?.getInt("PARAM_TYPE", -1) ?: -1

        // Starts empty; pages arrive through onLiveClassesLoaded. It calls presenter.isTutor(),
        // which relies on the injection done in onCreateView.
        adapter = ContentListAdapter(requireContext(), ArrayList(), this, true, presenter.isTutor(), -1)

        // Must run before the event-bus subscription below, because setupSearch creates the
        // disposables container that subscription is added to.
        setupSearch()

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(requireContext())
        rvList.adapter = adapter
        adapter?.setDownloadTracker(downloader)

        requireView().findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Adding 1 turns the last visible index into a count. For example, 20 items with
                // index 19 visible gives 20 == 20, so the next page is requested with refresh
                // false. With nothing visible the index is -1, which gives 0.
                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                val itemCount = requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount

                // The isLoading and hasMoreItems checks keep repeated scroll events at the end
                // from asking for the same page twice or for pages that do not exist.
                if (itemCount != null && lastVisibleItemPosition == itemCount && !presenter.isLoading() && presenter.hasMoreItems())
                    presenter.fetchLiveClasses(false, searchQuery, courseId, contentType)

            }
        })
        // The adapter is still empty here, so this shows the empty state with the go-live entry
        // hidden until the first response says otherwise.
        updateEmptyState(false)

        requireView().findViewById<FloatingActionButton>(R.id.fab_live).setOnClickListener {
            trackEvent("Go Live Click", courseId)
            openGoLive()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_go_live).setOnClickListener {
            trackEvent("Go Live Empty State Click", courseId)
            openGoLive()
        }

        // The spinner is cleared at once rather than when data arrives; the rows themselves change
        // in onLiveClassesLoaded.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            presenter.fetchLiveClasses(true, searchQuery, courseId, contentType)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // Tapping the container expands an iconified SearchView and hides the tv_search label that
        // stands in for it while collapsed.
        requireView().findViewById<LinearLayout>(R.id.layout_search_container).setOnClickListener {
            if (requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).isIconified) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).isIconified = false
            }
        }

        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener {
            if (requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).isIconified) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).isIconified = false
            }
        }


        requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).setOnSearchClickListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
        }

        // When focus is lost with an empty query, the view collapses and the label returns; a
        // non-empty query keeps it open.
        requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).setOnQueryTextFocusChangeListener { _, b ->
            if (!b && requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).query.toString().isEmpty()) {
                requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).onActionViewCollapsed()
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            }
        }

        // Application-wide event stream. Observing on the main thread lets the handlers call into
        // the adapter directly.
        disposables?.add((app as ValmeraApplication).socketEvents.toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event) {
                        is DownloadSocketEvent -> {
                            // Any download event that carries an id redraws all rows, so their
                            // download state is refreshed.
                            event.id?.let {
                                adapter?.notifyDataSetChanged()
                            }
                        }

                        is DownloadUpdateSocketEvent -> {
                            // A deletion reloads the whole list from page one. Exceptions are
                            // logged here, so the subscription keeps running.
                            if (event.isDeleted) {
                                try {
                                    onPermissionsDone()
                                } catch (ex: Exception) {
                                    LogUtils.logException(ex)
                                }
                            } else {
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }

                }, { e: Throwable? ->
                    e?.printStackTrace()
                }))
    }

    /**
     * 565 is the request code openGoLive starts with, so a successful return from going live
     * reloads the first page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 565 && resultCode == Activity.RESULT_OK) {
            presenter.fetchLiveClasses(true, searchQuery, courseId, contentType)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    /**
     * Injection happens here, before initViews calls presenter methods.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_live_stream_content, container, false)
        setupPresenter(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The current container is disposed on destroy; earlier ones are disposed when the view
        // is recreated.
        if (disposables?.isDisposed == false)
            disposables?.dispose()
    }

    override fun onThumbnailClick(model: ContentBaseModel) {
        playContent(model)
    }

    override fun onItemClick(model: ContentBaseModel) {

    }

    override fun onLockIconClick(model: ContentBaseModel) {
        showContentOptions(model)
    }

    /**
     * Answer to the fetchLiveClassInfo call made from the content options sheet; canGoLive is not
     * used here.
     */
    override fun onLiveClassInfoLoaded(model: LiveClassInfoDataModel, canGoLive: Boolean) {
        showLiveClassDetails(model)
    }

    /**
     * When isRefreshed is true the old rows are cleared first, so a refresh or new search replaces
     * the list while a page appends to it. A null totalCount counts as -1 and, like 0, hides the
     * counter. The empty state is recomputed after the rows are added because it depends on the
     * adapter's count.
     */
    override fun onLiveClassesLoaded(model: LiveClassListingResponse, isRefreshed: Boolean) {
        presenter.setLoading(false)
        if (isRefreshed) {
            adapter?.clearContents()
        }
        if ((model.totalCount ?: -1) > 0) {
            requireView().findViewById<TextView>(R.id.tv_total_count).text = "Total Count (${model.totalCount})"
            requireView().findViewById<TextView>(R.id.tv_total_count).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_total_count).visibility = View.GONE
        }

        model.list?.let {
            adapter?.addContents(it)
        }

        updateEmptyState(model.canGoLive == AppConstants.YesNo.YES.value)
    }

    override fun onRefreshDone() {
        presenter.fetchLiveClasses(true, searchQuery, courseId, contentType)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    override fun onDownloadDocument(context: Context, model: ContentBaseModel) {}

    override fun onFolderClick(model: ContentBaseModel) {}

    /**
     * Branches on whether the file is already on the device and on the stored download status. Not
     * downloaded with an invalid status: drop any stale record, save a new one and start the
     * download. Downloaded with an invalid status: only record status 3. Not downloaded with
     * status 3: save again and restart the download. Status 0: save and toggle. Any other pair
     * does nothing. A long press asks for cancel confirmation instead.
     */
    override fun onVideoClick(videoInfo: ContentBaseModel, isLongPressed: Boolean) {
        val dataSourceFactory = (activity?.application as ValmeraApplication).getDownloadManager(true)
        (app as ValmeraApplication).apply {
            setSecuredDownloads(videoInfo.securedDownloads ?: -1)
            setDownloadType(2)
        }

        val id = videoInfo.id
        val videoUri = Uri.parse(videoInfo.url)
        val isDownloaded = downloader?.isDownloaded(videoUri)!!
        val status = presenter.getDownloadStatus(id.toString())

        if (isLongPressed) {
            val dialog = ConfirmDialog.newInstance(getString(R.string.no),
                    getString(R.string.yes),
                    getString(R.string.cancel_offline_download_msg),
                    null)
            dialog.setListener(CancelDownloadListener(dialog, this, id, videoInfo, dataSourceFactory, isLongPressed))
            dialog.show(childFragmentManager, "DD")

        } else {
            if (!isDownloaded && status.isInvalid()) {
                presenter.removeDownload(id.toString())
                presenter.saveDownload(videoInfo, courseId)
                downloader?.toggleDownload(childFragmentManager, videoInfo.name, videoUri, ".m3u8", dataSourceFactory, false)
            } else if (isDownloaded && status.isInvalid()) {
                videoInfo.status = 3
                presenter.saveDownload(videoInfo, courseId)
            } else if (!isDownloaded && status == 3) {
                presenter.removeDownload(id.toString())
                presenter.saveDownload(videoInfo, courseId)
                downloader?.toggleDownload(childFragmentManager, videoInfo.name, videoUri, ".m3u8", dataSourceFactory, false)
            } else if (status == 0) {
                presenter.saveDownload(videoInfo, courseId)
                downloader?.toggleDownload(childFragmentManager, videoInfo.name, videoUri, ".m3u8", dataSourceFactory, false)
            }
        }
    }

    /**
     * Reached from direct option taps and from the content options sheet. The delete itself runs
     * in DeleteConfirmListener, after the user confirms.
     */
    override fun onOptionsClick(model: ContentBaseModel, fromLongPress: Boolean) {
        val dialog = ConfirmDialog.newInstance(getString(R.string.no),
                getString(R.string.yes),
                getString(R.string.delete_live_video),
                null)
        dialog.setListener(DeleteConfirmListener(dialog, this, model))
        dialog.show(childFragmentManager, "DD")
    }

    override fun onDocumentClick(videoInfo: ContentBaseModel) {
        startActivity(Intent(context, PdfViewerActivity::class.java)
                .putExtra("PARAM_DOC_URL", videoInfo.url)
                .putExtra("PARAM_DOC_NAME", videoInfo.name)
                .putExtra("PARAM_DOC_DESCRIPTION", videoInfo.description))
    }

    /**
     * With totalAttempts -1, a test that has scoredMarks opens its stats and one without opens the
     * test. Otherwise, once any attempt is used (remaining below total, e.g. 2 of 3), tutors still
     * open the test and others see stats. With none used (3 of 3), the test opens.
     */
    override fun onTestClick(testInfo: ContentBaseModel, isLongPressed: Boolean) {
        if (testInfo.totalAttempts == -1) {
            if (testInfo.scoredMarks == null) {
                openTest(testInfo)
            } else {
                openTestStats(testInfo)
            }
        } else {
            if (testInfo.numberOfAttemptsRemaining < testInfo.totalAttempts) {
                if (presenter.isTutor())
                    openTest(testInfo)
                else openTestStats(testInfo)
            } else {
                openTest(testInfo)
            }
        }
    }

    /**
     * onAttach registers this fragment as the view, so callbacks such as onLiveClassesLoaded reach
     * it.
     */
    private fun setupPresenter(view: View) {
        component?.inject(this)
        presenter.onAttach(this)
        parentView = view as ViewGroup
        downloader = (activity?.application as ValmeraApplication).downloadTracker
    }

    /**
     * Builds a fresh sheet from the info model. It returns without showing anything when the
     * fragment has no activity.
     */
    private fun showLiveClassDetails(model: LiveClassInfoDataModel?) {
        activity?.let {
            bottomSheet = BottomSheetDialog(it)
        } ?: return

        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_live_details, null)
        val tvClassName: TextView = view.findViewById(R.id.tv_live_class_name)
        val tvTrialLabel: TextView = view.findViewById(R.id.tv_trial_label)
        val tvDate: TextView = view.findViewById(R.id.tv_live_date)
        val tvTime: TextView = view.findViewById(R.id.tv_live_time)
        val tvStudentInfo: TextView = view.findViewById(R.id.tv_student_info_text)

        // The emblem label shows only when its text is non-empty. Its text color falls back to
        // white, and the background tint is applied only when bgColor is given.
        tvTrialLabel.visibility = (model?.emblem != null && model.emblem.text.isNotEmpty()).booleanToVisibility()
        if (tvTrialLabel.visibility == View.VISIBLE) {
            tvTrialLabel.text = model?.emblem?.text
            ViewUtils.setTextColor(tvTrialLabel, model?.emblem?.color, "#FFFFFF")
            if (model?.emblem?.bgColor.isNotEmpty()) {
                ViewUtils.setDrawableColor(tvTrialLabel.background, Color.parseColor(model?.emblem?.bgColor))
            }
        }

        tvClassName.text = model?.classTitle
        tvStudentInfo.text = model?.studentsEnrolledMessage
        tvStudentInfo.visibility = model?.studentsEnrolledMessage.isNotEmpty().booleanToVisibility()

        // date is read as epoch milliseconds and split into a day, short month and year line plus
        // a 12-hour time line; a null date leaves both views unchanged.
        model?.date?.let {
            val date = Date(it.toLong())
            val day = DateFormat.format("dd", date).toString()
            val month = DateFormat.format("MMM", date).toString()
            val year = DateFormat.format("yyyy", date).toString()
            val time = DateFormat.format("hh:mm aa", date).toString()

            val dateText = String.format("%s %s, %s", day, month, year)
            tvDate.text = dateText
            tvTime.text = time
        }

        val rvLiveInfo: RecyclerView = view.findViewById(R.id.rv_live_info)
        // Info items are laid out two per row; without liveInfo the grid has no adapter and stays
        // empty.
        rvLiveInfo.layoutManager = GridLayoutManager(requireContext(), 2)
        model?.liveInfo?.let {
            rvLiveInfo.adapter = LiveInfoAdapter(it)
        }

        view.findViewById<ImageView>(R.id.iv_close_live_sheet).setOnClickListener {
            bottomSheet?.dismiss()
        }

        bottomSheet?.setContentView(view)
        bottomSheet?.show()
    }

    /**
     * Offers two actions. View details fetches the class info, whose answer arrives in
     * onLiveClassInfoLoaded and opens the details sheet. Delete goes to onOptionsClick for
     * confirmation. The sheet is dismissed before either action runs.
     */
    private fun showContentOptions(model: ContentBaseModel) {
        activity?.let {
            bottomSheet = BottomSheetDialog(it)
        } ?: return

        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val tvOption1: TextView = view.findViewById(R.id.tv_option_1)
        val tvOption2: TextView = view.findViewById(R.id.tv_option_2)

        tvOption1.visibility = View.VISIBLE
        tvOption1.text = getString(R.string.view_details)
        tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_secondary_new, 0, 0, 0)
        tvOption1.setOnClickListener {
            bottomSheet?.dismiss()
            presenter.fetchLiveClassInfo(true, model.id, model.isAgora)
        }

        tvOption2.visibility = View.VISIBLE
        tvOption2.text = getText(R.string.delete_live_class)
        tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0, 0, 0)
        tvOption2.setOnClickListener {
            bottomSheet?.dismiss()
            onOptionsClick(model, true)
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            bottomSheet?.dismiss()
        }

        bottomSheet?.setContentView(view)
        bottomSheet?.show()
    }

    private fun setupSearch() {
        val searchPlate = requireView().findViewById<SearchView>(R.id.search_view)
                .findViewById<View>(R.id.search_plate)
        // Paints the SearchView's inner plate white.
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
            }
        }

        /**
         * observe changes in search
         */
        searchSubject = PublishSubject.create()
        // This one container holds both the search and the event-bus subscriptions, and it is
        // disposed in onDestroy. A container left from an earlier view is disposed first.
        disposables?.dispose()
        disposables = CompositeDisposable()
        // debounce keeps only the last text after 750 ms without a change. For example, typing
        // "abc" quickly sends one fetch for "abc", not three. Each fetch restarts from page one.
        searchSubject?.debounce(750, TimeUnit.MILLISECONDS)?.let {
            disposables?.add(it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ s ->
                        searchQuery = s
                        presenter.fetchLiveClasses(true, searchQuery, courseId, contentType)
                    }, { throwable ->
                        throwable?.printStackTrace()
                    }))
        }

        // Returning false lets SearchView run its default close, while the label is shown again.
        requireView().findViewById<SearchView>(R.id.search_view).setOnCloseListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            false
        }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; searching is driven
            // only by text changes.
            override fun onQueryTextSubmit(s: String): Boolean {
                return false
            }

            // Every change, including clearing to empty, goes into the subject, so an emptied
            // query reloads the unfiltered list.
            override fun onQueryTextChange(s: String): Boolean {
                searchSubject?.run {
                    onNext(s)
                }
                return true
            }
        })
    }

    /**
     * Tutors with rows see the list, any credits message, and the go-live button only when
     * canGoLive is true. Tutors without rows see the empty state, with the go-live entry only when
     * canGoLive is true. Other users never get go-live controls or the info text, and see a
     * student-worded empty description. The title changes when a search is active.
     */
    private fun updateEmptyState(canGoLive: Boolean) {
        if (presenter.isTutor()) {
            if (adapter?.itemCount!! > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.VISIBLE
                presenter.getCreditsExhaustedMessage()?.run {
                    showCreditsMessage(this)
                }
                if (canGoLive) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_live).show()
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_live).hide()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.VISIBLE
                requireView().findViewById<FloatingActionButton>(R.id.fab_live).hide()

                if (canGoLive) {
                    requireView().findViewById<LinearLayout>(R.id.ll_go_live).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_go_live).visibility = View.GONE
                }
            }
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_live).hide()
            requireView().findViewById<TextView>(R.id.text_info).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_empty_description).text = "Your tutor has not done any live streaming. All saved video recordings will be available here."
            requireView().findViewById<LinearLayout>(R.id.ll_go_live).visibility = View.GONE
            if (adapter?.itemCount!! > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.VISIBLE
            }
        }

        requireView().findViewById<TextView>(R.id.tv_empty_title).text = if (!TextUtils.isEmpty(searchQuery)) "No live recordings found !" else "You don’t have any live recordings yet!"
    }

    /**
     * The event's batchId property comes from the fragment's courseId field.
     */
    private fun trackEvent(eventName: String, courseId: Int) {
        val properties = HashMap<String, Any>()
        properties["batchId"] = this.courseId
        uxCamSingleton.logEvent(eventName, properties)
    }


    /**
     * The result comes back to onActivityResult under code 565, which reloads the list.
     */
    private fun openGoLive() {
        startActivityForResult(AgoraLiveClassesActivity.createIntent(requireContext(), contentType.toString(), courseId.toString(), presenter.getLiveClassExtra()), 565)
    }


    /**
     * Native tests open the instructions screen with the CMS token (request 69); other tests load
     * testUrl in a web view (request 70).
     */
    private fun openTest(test: ContentBaseModel) {
        if (test.isTestNative == AppConstants.YesNo.YES.value) {
            startActivityForResult(Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", test.testId)
                    .putExtra("PARAM_CMS_ACT", test.cmsAccessToken), 69)
        } else {
            startActivityForResult(Intent(context, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", test.testUrl), 70)
        }
    }

    /**
     * Passes courseId with the test's ids, name and remaining attempts to the stats screen.
     */
    private fun openTestStats(test: ContentBaseModel) {
        startActivity(Intent(context, StoreTestStatsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_BATCH_TEST_ID", test.testId)
                .putExtra("PARAM_CONTENT_ID", test.id)
                .putExtra("PARAM_TEST_NAME", test.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", test.numberOfAttemptsRemaining))
    }

    /**
     * Does nothing when url is empty or when videoType matches none of the four player types; the
     * match is case-sensitive. A count or duration limit counts as set only when it is neither
     * null nor -1.
     */
    private fun playContent(model: ContentBaseModel) {
        val isCountRestricted = model.videoMaxCount != null && model.videoMaxCount != -1
        val isDurationRestricted = model.videoMaxDuration != null && model.videoMaxDuration != -1L

        if (!TextUtils.isEmpty(model.url)) {
            // sourceType is set before branching so the player intents below carry it.
            model.sourceType = ViewUtils.toSourceType(contentType)
            when {
                model.videoType.equals(ShareHelper.VideoPlayerType.YOUTUBE.type, false) -> {
                    startActivity(Intent(context, PlayVideoActivity::class.java)
                            .putExtra("PARAM_SOURCE", "Course")
                            .putExtra("PARAM_SOURCE_ID", courseId.toString())
                            .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                            .putExtra("PARAM_VIDEO_ID", DateUtils2.extractVideoId(model.url)))
                }
                model.videoType.equals(ShareHelper.VideoPlayerType.AGORA.type, false) -> {
                    // Played through the offline player with both limits set to -1.
                    val video = OfflineVideo(model.id.toString(), model.name, "", -1, "", model.url, courseId, model.vidKey, -1)
                    video.setVideoMaxCount(-1)
                    video.setVideoMaxDuration(-1)
                    startActivity(ExoPlayerActivity.createIntent(requireContext(), video, 1))
                }
                model.videoType.equals(ShareHelper.VideoPlayerType.JW_PLAYER.type, false) -> {
                    // A saved position equal to the full duration is reset to 0, so playback
                    // starts from the beginning instead of at the end.
                    if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond) {
                        model.lastSeek = 0
                    }

                    val intent = Intent(context, JWPlayerActivity::class.java)
                            .putExtra(JWPlayerActivity.PARAM_KEY, model.vidKey)
                            .putExtra(JWPlayerActivity.PARAM_TITLE, model.name)
                            .putExtra(JWPlayerActivity.PARAM_DESC, model.description)
                            .putExtra(JWPlayerActivity.PARAM_THUMBNAIL, model.thumbnailUrl)
                            .putExtra(JWPlayerActivity.PARAM_WATERMARK_LOGO, model.watermarkUrl)
                            .putExtra(JWPlayerActivity.PARAM_CONTENT_ID, model.id)
                            .putExtra(JWPlayerActivity.PARAM_CONTENT_TYPE, model.type)
                            .putExtra(JWPlayerActivity.PARAM_COURSE_ID, -1)
                            .putExtra(JWPlayerActivity.PARAM_IS_COUNT_RESTRICTED, isCountRestricted)
                            .putExtra(JWPlayerActivity.PARAM_IS_DURATION_RESTRICTED, isDurationRestricted)
                            .putExtra(JWPlayerActivity.PARAM_LAST_SEEK, model.lastSeek)
                            .putExtra(JWPlayerActivity.PARAM_RESTRICT_DURATION, model.videoDurationAvailable)
                            .putExtra(JWPlayerActivity.PARAM_SOURCE_TYPE, model.sourceType)

                    if (!TextUtils.isEmpty(model.url))
                        intent.putExtra("PARAM_URL", model.url)
                    startActivityForResult(intent, 71)
                }
                model.videoType.equals(ShareHelper.VideoPlayerType.EXO_HOSTED.type, false) -> {
                    if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond) {
                        model.lastSeek = 0
                    }
                    // courseId is copied onto the model because the whole model is handed to the
                    // player.
                    model.courseId = courseId
                    startActivityForResult(OnlineExoPlayerActivity.createIntent(requireContext(), model, 1), 71)
                }
            }
        }
    }

    /**
     * Without a CTA, it shows the plain text, or hides the view when that text is empty. With a
     * CTA that has text, it appends the CTA after a space and makes that tail clickable. For
     * example, "Credits over" (12 chars) plus "Recharge" (8) gives a span from 13 to 21. A CTA
     * with empty text shows the message alone.
     */
    private fun showCreditsMessage(message: CreditsExhaustedMessage) {
        val textInfo = requireView().findViewById<View>(R.id.text_info)
        textInfo.makeVisible()

        val messageText = message.text ?: ""
        if (message.rechargeCta == null) {
            if (messageText.length > 0) {
                requireView().findViewById<TextView>(R.id.text_info).text = messageText
            } else {
                requireView().findViewById<View>(R.id.text_info).hide()
            }
        } else {
            val ctaText = message.rechargeCta?.text
            val fullString = if (ctaText.isNotEmpty()) SpannableString("$messageText $ctaText") else null

            val rechargeSpan = RechargeSpan(message, this)
            if (fullString != null) {
                fullString.setSpan(rechargeSpan, messageText.length + 1, (messageText.length + 1) + (ctaText?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                val textView = requireView().findViewById<TextView>(R.id.text_info)
                textView.text = fullString
                // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
                // highlight hides the press flash.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = Color.TRANSPARENT
            } else {
                requireView().findViewById<TextView>(R.id.text_info).text = messageText
            }
        }
    }
}
