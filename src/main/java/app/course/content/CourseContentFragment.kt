/*
 * Shows one course folder as a paged, searchable list of videos, documents, tests and sub-folders,
 * or a single content item as a pinned detail panel, and routes each tap to a player, a test, a
 * PDF viewer, a purchase prompt or an offline download. The presenter fetches pages and calls back
 * into onBatchContentLoaded, which appends rows to the adapter and fills the top video panel. A
 * scroll listener asks for the next page when the last row is visible, and a Timer-based debounce
 * feeds search text to the presenter through the main-thread handler. Socket download events,
 * refresh swipes and results from launched test and player activities all lead back to
 * loadContent. The host activity must implement ContentListener, which supplies the course price
 * and takes purchase, download and analytics requests.
 */
package app.course.content

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.varys.kagcs.R

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

import app.ui.base.BaseFragment
import app.course.content.ContentListAdapter as ContentAdapter
import app.client.core.ui.screens.common.dialog.ConfirmationDialog as ConfirmDialog
import app.util.isNo
import app.util.isYes
import app.ui.offline.download.DownloadTracker
import app.common.util.AppConstants
import app.util.CommonUtils
import app.common.util.DateUtils2
import app.common.util.ShareHelper
import app.common.util.ViewUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import java.util.Timer
import java.util.TimerTask

/**
 * The presenter reports through ContentView, the list adapter reports row taps through
 * ContentListListener, and the app bar reports collapse changes; all three only adjust views,
 * start activities or call loadContent.
 */
class CourseContentFragment : BaseFragment(), ContentView, ContentAdapter.ContentListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Set only from the serialized PARAM_CONTENT_MODEL argument in initViews and bound into the
     * top panel when the fragment runs in detail mode.
     */
    private var detailContent: ContentBaseModel? = null
    /**
     * True only for fragments built by newDetailInstance; in that mode the search row is hidden
     * and loaded batches are not added to the list.
     */
    private var isDetailView = false
    private var contentAdapter: ContentAdapter? = null
    private var listener: ContentListener? = null
    /**
     * Taken from the application in initInjection and handed to the adapter; onVideoClick skips
     * its tracker branches while this is null.
     */
    private var downloadManager: DownloadTracker? = null
    /**
     * Together with appBarOffset, this decides whether pull-to-refresh is allowed; both must be 0,
     * meaning the list is at its top and the app bar is fully expanded.
     */
    private var scrollOffset = 0
    private var appBarOffset = 0
    /**
     * Remembers the document awaiting the storage permission so onPermissionResult can open it
     * once the request code 72 returns granted.
     */
    private var pendingContent: ContentBaseModel? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Read from arguments in initViews; loadContent dereferences it with !!, so it must not be
     * called before initViews.
     */
    private var folderId: Int? = null
    /**
     * Defaults to -1 when the argument is missing and is forwarded unchanged as the freeContent
     * value on every fetch.
     */
    private var freeContentId: Int? = null
    /**
     * Replaced on every non-empty keystroke; the previous Timer is cancelled first, so only the
     * last pending search survives.
     */
    private var searchTimer: Timer? = null
    private var courseId: Int = -1
    private var searchText:String = ""
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; SearchTask posts here and onDestroy clears anything still queued.
     */
    val handler = Handler()
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Mirrors the isReset flag of the most recent loadContent call, so the top video panel is
     * rebound only from the first page of a load, never from later pages.
     */
    private var isFirstLoad = true

    /**
     * Injected in initInjection; loadContent returns early while it is still uninitialized, so
     * early scroll or refresh callbacks do nothing.
     */
    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    /**
     * Null until a batch arrives while the listener's coursePrice is non-null; every lock check
     * treats null the same as false.
     */
    private var isPaid: Boolean? = null

    companion object {
        /**
         * Builds the list-mode fragment; isFreeContent defaults to -1 and is stored as
         * PARAM_IS_FREE_CONTENT, which initViews reads back as freeContentId.
         */
        fun newInstance(folderId: Int, courseId: Int, isFreeContent: Int = -1): CourseContentFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_FOLDER_ID", folderId)
            bundle.putInt("PARAM_COURSE_ID", courseId)
            bundle.putInt("PARAM_IS_FREE_CONTENT", isFreeContent)
            val fragment = CourseContentFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds the detail-mode fragment for one item; the folder id is fixed at -1 and the model
         * must be Serializable to travel in the Bundle.
         */
        fun newDetailInstance(courseId: Int, model: ContentBaseModel): CourseContentFragment {
            val bundle = Bundle()
            bundle.putBoolean("PARAM_IS_DETAIL_VIEW", true)
            bundle.putInt("PARAM_FOLDER_ID", -1)
            bundle.putInt("PARAM_COURSE_ID", courseId)
            bundle.putBoolean("PARAM_IS_DETAIL_VIEW", true)
            bundle.putSerializable("PARAM_CONTENT_MODEL", model)
            val fragment = CourseContentFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Only request code 72 is handled, the same code onDownloadDocument passes to
     * requestPermissions; a grant opens pendingContent through the adapter, and a denial only
     * shows a toast.
     */
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        when (requestCode) {
            72 -> {
                if (!isGranted) showToast(getString(R.string.storage_permission_required_pdf_msg))
                else if (pendingContent != null && contentAdapter != null) contentAdapter!!.openDocument(requireContext(), pendingContent!!)
            }
        }
    }

    /**
     * In detail mode the whole search row is hidden and no listeners are attached; otherwise the
     * search plate is painted white and the hint label is hidden while the SearchView is expanded
     * and restored when it closes.
     */
    private fun setupSearch() {
        if(isDetailView){
            view?.findViewById<View>(R.id.layout_search)?.visibility = View.GONE
            return
        }

        view?.findViewById<SearchView>(R.id.search_view)?.findViewById<View>(R.id.search_plate)?.setBackgroundColor(resources.getColor(R.color.white))
        view?.findViewById<SearchView>(R.id.search_view)?.setOnSearchClickListener {
            view?.findViewById<TextView>(R.id.tv_search)?.visibility = View.GONE
        }
        view?.findViewById<SearchView>(R.id.search_view)?.setOnCloseListener {
            view?.findViewById<TextView>(R.id.tv_search)?.visibility = View.VISIBLE
            false
        }
        view?.findViewById<SearchView>(R.id.search_view)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Non-empty text is debounced: typing "a" then "ab" within 500 ms cancels the first
            // task, so only "ab" reaches the presenter 500 ms after the last keystroke. Returning
            // true marks the change as handled.
            override fun onQueryTextChange(newText: String): Boolean {
                if(TextUtils.isEmpty(newText)) {
                    // Cleared text resets the query and reloads the first page only while the
                    // SearchView has a measured width, so a text change fired before layout does
                    // not trigger a reload.
                    if((view?.findViewById<SearchView>(R.id.search_view)?.width ?: 0) > 0){
                        presenter.updateSearchQuery(null)
                        loadContent(true, freeContentId ?: -1)
                    }
                }else {
                    // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is
                    // created for each keystroke.
                    searchTimer?.cancel()
                    searchTimer = Timer()
                    searchTimer!!.schedule(SearchTask(this@CourseContentFragment, newText), 500)
                }
                return true
            }
        })
    }

    // Applies the search query on the main thread once the typing delay has passed.
    internal class SearchTask constructor(private val courseContentFragment: CourseContentFragment, private val searchString: String) : TimerTask() {
        /**
         * TimerTask.run executes on the Timer's background thread, so the presenter call is posted
         * through the fragment's handler instead of being made here.
         */
        override fun run() {
            courseContentFragment.handler.post { courseContentFragment.presenter.updateSearchQuery(searchString) }
        }
    }

    /**
     * Reads arguments first, then builds the adapter and wires the RecyclerView before subscribing
     * to socket events, starting the first load through onPermissionsDone and finally configuring
     * search, because setupSearch depends on isDetailView being set.
     */
    override fun initViews(view: View) {
        // getInt returns 0 for a missing key, but both factory methods always write these two ids.
        folderId = requireArguments().getInt("PARAM_FOLDER_ID")
        courseId = requireArguments().getInt("PARAM_COURSE_ID")
        freeContentId = requireArguments().getInt("PARAM_IS_FREE_CONTENT", -1)
        // Only newDetailInstance writes this flag, so list fragments fall back to false.
        isDetailView = arguments?.getBoolean("PARAM_IS_DETAIL_VIEW") ?: false
        this.searchSubject =  PublishSubject.create()
        this.disposables =  CompositeDisposable()
        val args: Bundle? = getArguments()
        args?.let{
            if(args.containsKey("PARAM_CONTENT_MODEL")) detailContent = args.getSerializable("PARAM_CONTENT_MODEL") as ContentBaseModel
        }

        // Lets onOffsetChanged track the app bar position for updateSwipeEnabled.
        view.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(this)
        // The adapter starts empty and only grows through addContents; clearContents in
        // loadContent and showError empties it again.
        contentAdapter = ContentAdapter(requireContext(), ArrayList(), this, isTutor = presenter.isTutor(), courseId = courseId)
        view.findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_content).adapter = contentAdapter
        // Passes whatever tracker initInjection obtained; a null tracker is passed on as null.
        contentAdapter?.setDownloadTracker(downloadManager)
        view.findViewById<RecyclerView>(R.id.rv_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                try {
                    // computeVerticalScrollOffset is 0 only when the list is scrolled to its very
                    // top, which is one of the two conditions for enabling refresh.
                    scrollOffset = view.findViewById<RecyclerView>(R.id.rv_content).computeVerticalScrollOffset()
                    updateSwipeEnabled()

                    val layoutMgr = recyclerView.layoutManager as LinearLayoutManager
                    // Triggers the next page when the last row is visible: with 20 rows and the
                    // last visible index at 19, 19 + 1 equals 20, so a non-reset load starts if
                    // the presenter is idle and reports more items.
                    val visibleItemCount = layoutMgr.findLastVisibleItemPosition() + 1
                    if (visibleItemCount == recyclerView.adapter!!.itemCount && !presenter.isLoading() && presenter.hasMoreItems()) {
                        loadContent(false, freeContentId ?: -1)
                    }
                } catch (e: Exception) {
                    // Any failure here, such as a cast or adapter problem, is only printed so that
                    // scrolling never crashes the screen.
                    e.printStackTrace()
                }
            }
        })

        // Reloads from the first page and hides the spinner at once; onRefreshStarted can show it
        // again when the presenter begins fetching.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            loadContent(true, freeContentId ?: -1)
            view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // Tapping anywhere on the search row expands an iconified SearchView and hides the hint
        // label, matching what the search click listener does.
        view.findViewById<View>(R.id.layout_search).setOnClickListener {
            if(view?.findViewById<SearchView>(R.id.search_view)?.isIconified == true) {
                view?.findViewById<TextView>(R.id.tv_search)?.visibility = View.GONE
                view?.findViewById<SearchView>(R.id.search_view)?.isIconified = false
            }
        }

        // Socket events are observed on the main thread because each branch touches the adapter;
        // the subscription is held in disposables and ends in onDestroy.
        disposables?.add(
                (app as ValmeraApplication).socketEvents.toObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A start event carrying an id only rebinds the visible rows so their
                            // download state refreshes; events without an id are ignored.
                            if(it is DownloadSocketEvent){
                                if(it.id != null) {
                                    contentAdapter?.notifyDataSetChanged()
                                }
                            }else if(it is DownloadUpdateSocketEvent){
                                // A deletion triggers a full first-page reload through
                                // onPermissionsDone, with any failure logged; other update events
                                // just rebind rows.
                                if(it.isDeleted) {
                                    try{
                                        onPermissionsDone()
                                    }catch (e: Exception){
                                        CommonUtils.logException(e)
                                    }

                                }
                                else contentAdapter?.notifyDataSetChanged()
                            }
                        }, { e -> Log.d("sdf", e.message.toString()) }))

        // Starts the first load as soon as the views are wired.
        onPermissionsDone()

        if (presenter.isTutor()) {
            AppConstants.logTutorEvent(context, "Content click tutor")
        } else if (presenter.isStudent()) {
            AppConstants.logStudentEvent(context, "Content click student")
        }

        // Gives the debounce an initial Timer before any text has been typed.
        searchTimer = Timer()
        setupSearch()
    }

    /**
     * Both methods only toggle the swipe spinner for the presenter; neither starts a load.
     */
    override fun onRetry() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
    }

    override fun onRefreshStarted() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = true
    }

    /**
     * A reset clears the adapter and the presenter's pagination before fetching, while a non-reset
     * call appends the next page; a courseId of -1 is sent to the presenter as null.
     */
    private fun loadContent(isReset: Boolean, freeContent: Int) {
        if (!::presenter.isInitialized) {
            return
        }
        // Recorded before the fetch so onBatchContentLoaded knows whether the arriving batch is
        // the first page.
        isFirstLoad = isReset
        // Pagination is only reset when an adapter exists, so a reset before initViews sends a
        // plain fetch.
        if (isReset) {
            contentAdapter?.let {
                it.clearContents()
                presenter.resetPagination()
            }
        }
        presenter.fetchContents(folderId!!, if (courseId == -1) null else courseId, freeContent)
    }

    /**
     * Used both for the initial load and for reloads after a download deletion; it reloads the
     * first page and then calls setTouchDisabled(true).
     */
    override fun onPermissionsDone() {
        loadContent(true, freeContentId ?: -1)
        setTouchDisabled(true)
    }

    /**
     * Options taps take exactly the same path as video taps.
     */
    override fun onOptionsClick(content: ContentBaseModel, isMultipleDownload: Boolean) {
        onVideoClick(content, isMultipleDownload)
    }

    /**
     * With isMultipleDownload a confirmation dialog decides what happens next; otherwise the
     * action depends on the tracker state and the stored status of the content id, and any pair of
     * state and status not matched below does nothing.
     */
    override fun onVideoClick(content: ContentBaseModel, isMultipleDownload: Boolean) {
        // The object returned by getDownloadManager(true) is passed on both to the confirmation
        // listener and to every toggleDownload call.
        val user = (activity?.application as ValmeraApplication).getDownloadManager(true)

        (app as ValmeraApplication).setSecuredDownloads(content.securedDownloads ?: -1)
        (app as ValmeraApplication).setDownloadType(2)
        val url = content.url
        val id = content.id

        // The dialog's listener receives the content, the id and this fragment, so the actual
        // cancel work happens there once the user answers.
        if(isMultipleDownload) {
            val cnfDialog: ConfirmDialog = ConfirmDialog.newInstance("NO", "YES", "Are you sure you want to cancel this offline download ?", null)
            cnfDialog.setListener(DownloadConfirmListener(cnfDialog, this, id, content, user, isMultipleDownload))
            cnfDialog.show(childFragmentManager, "DD")
        }else {
            val contentUri = Uri.parse(url)
            // Not downloaded with status -1: the old entry is removed and a fresh one saved before
            // the download toggles. Already downloaded with status -1: the content is only saved
            // with status 3 and nothing is toggled. Not downloaded with status 3: the entry is
            // replaced and the download restarts. Status 0: the entry is saved and toggled even
            // when the tracker is null, in which case the safe call skips the toggle.
            if(downloadManager != null && !downloadManager!!.isDownloaded(contentUri) && presenter.downloadStatusOf(id.toString())== -1){
                presenter.removeDownloadEntry(id.toString())
                presenter.saveDownloadEntry(content, courseId)
                downloadManager?.toggleDownload(childFragmentManager, content.name, contentUri, ".m3u8", user, false)
            }else if(downloadManager != null && downloadManager!!.isDownloaded(contentUri) && presenter.downloadStatusOf(id.toString())== -1){
                content.status = 3
                presenter.saveDownloadEntry(content, courseId)
            }else if(downloadManager != null && !downloadManager!!.isDownloaded(contentUri) && presenter.downloadStatusOf(id.toString())== 3){
                presenter.removeDownloadEntry(id.toString())
                presenter.saveDownloadEntry(content, courseId)
                downloadManager?.toggleDownload(childFragmentManager, content.name, contentUri, ".m3u8", user, false)
            }else if(presenter.downloadStatusOf(id.toString())== 0){
                presenter.saveDownloadEntry(content, courseId)
                downloadManager?.toggleDownload(childFragmentManager, content.name, contentUri, ".m3u8", user, false)
            }

        }
    }

    /**
     * Runs for every fetched page. In list mode it appends the batch and switches between the
     * empty state and the list; in detail mode it ignores the batch and always shows the pinned
     * detail panel.
     */
    override fun onBatchContentLoaded(batchContentModel: GetBatchContentModel.BatchContentModel?) {
        // isPaid becomes true when the listener's coursePrice is zero or negative, false when it
        // is positive, and keeps its previous value when coursePrice is null.
        listener?.coursePrice?.let { isPaid = (it <= 0) }
        if(!isDetailView){
            // A batch with a null contentList adds nothing, so the adapter's count decides the
            // empty state below.
            if(batchContentModel!!.contentList != null) contentAdapter!!.addContents(batchContentModel.contentList!!)
            // With no rows at all the empty message replaces the top panel and the error view.
            if(contentAdapter!!.itemCount < 1){
                view?.findViewById<LinearLayout>(R.id.ll_no_content)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.ll_top_video_view)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.ll_no_connection)?.visibility = View.GONE
                // The search row is hidden only when no query is active, so a search that matches
                // nothing keeps the search box visible.
                if(presenter.currentSearchQuery() == null) view?.findViewById<View>(R.id.layout_search)?.visibility = View.GONE
                return
            }else{
                view?.findViewById<LinearLayout>(R.id.ll_no_content)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.ll_no_connection)?.visibility = View.GONE
                // The top panel is hidden first and then bound to the first VIDEO item of this
                // batch, so it stays hidden when the first page has no video or when the load came
                // from a search.
                if(presenter.currentSearchQuery() == null && isFirstLoad) {
                    view?.findViewById<LinearLayout>(R.id.ll_top_video_view)?.visibility = View.GONE
                    batchContentModel.contentList!!.firstOrNull { it.type == AppConstants.ContentType.VIDEO.value }?.let {
                        bindContent(it)
                    }
                }
                showBuyButton()
            }
        }else{
            // Scroll flags are cleared so the detail panel does not collapse with the list;
            // detailContent must be set, which newDetailInstance guarantees.
            view?.findViewById<LinearLayout>(R.id.ll_no_content)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_top_video_view)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.ll_no_connection)?.visibility = View.GONE
            (view?.findViewById<LinearLayout>(R.id.ll_top_video_view)?.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = 0
            if(isDetailView) bindContent(detailContent!!)
            showBuyButton()
        }
    }

    /**
     * Clears the list and shows only the no-connection view with the presenter's message; the top
     * panel and empty state are hidden.
     */
    override fun showError(message: String): Unit {
        contentAdapter?.clearContents()
        view?.findViewById<LinearLayout>(R.id.ll_top_video_view)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_no_content)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_no_connection)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_no_connection_msg)?.setText(message)
    }

    /**
     * Checks run in this order: canNotStartTest opens the test, locked content opens the purchase
     * sheet unless isPaid is true, and otherwise shows a toast with scheduledMessage; an unlimited
     * test (totalAttempts -1) opens the test until a score exists and then shows stats.
     */
    override fun onTestClick(contentBaseModel: ContentBaseModel, canNotStartTest: Boolean) {
        presenter.markContentViewed(courseId, contentBaseModel.id, contentBaseModel.type, folderId ?: -1)
        if(canNotStartTest){
            openTestActivity(contentBaseModel)
        }else if((isPaid == null || isPaid == false)  && isYes(contentBaseModel.locked)) showCoursePurchaseSheet()
        else if(isYes(contentBaseModel.locked)) Toast.makeText(requireContext(), getString(R.string.content_locked_temporarily_msg) + " "+ contentBaseModel.scheduledMessage, Toast.LENGTH_SHORT).show()
        else if(contentBaseModel.totalAttempts == -1){
            if(contentBaseModel.scoredMarks == null) openTestActivity(contentBaseModel)
            else openTestStats(contentBaseModel)
        }
        else if (contentBaseModel.numberOfAttemptsRemaining < contentBaseModel.totalAttempts) when {
            presenter.isTutor() -> openTestActivity(contentBaseModel)
            else -> openTestStats(contentBaseModel)
        }
        else openTestActivity(contentBaseModel)
    }

    /**
     * Native tests open the instructions screen with request code 69, other tests open the web
     * view with code 70; onActivityResult reloads the first page for both codes.
     */
    private fun openTestActivity(contentBaseModel: ContentBaseModel) {
        if(presenter.isStudent()) {
            AppConstants.logStudentEvent(context, "Test attempted OB")
        }
        // The test id and CMS access token go to the native flow, while only testUrl is passed to
        // the web flow.
        if(contentBaseModel.isTestNative == AppConstants.YesNo.YES.value){
            startActivityForResult(Intent(context, InstructionsActivity::class.java).putExtra("PARAM_TEST_ID", contentBaseModel.testId).putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken), 69)
        }else{
            startActivityForResult(Intent(context, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", contentBaseModel.testUrl), 70)
        }
    }

    /**
     * Started without a result code, so returning from stats does not reload the list.
     */
    private fun openTestStats(contentBaseModel: ContentBaseModel) {
        startActivity(Intent(context, StoreTestStatsActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_BATCH_TEST_ID", contentBaseModel.testId)
            .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
            .putExtra("PARAM_TEST_NAME", contentBaseModel.name)
            .putExtra("PARAM_NO_OF_ATTEMPTS", contentBaseModel.numberOfAttemptsRemaining))
    }

    override fun onLockIconClick(contentBaseModel: ContentBaseModel) {

    }

    /**
     * The view is recorded before the lock check, so locked documents are counted even when the
     * purchase sheet opens instead.
     */
    override fun onDocumentClick(contentBaseModel: ContentBaseModel) {
        presenter.markContentViewed(courseId, contentBaseModel.id, contentBaseModel.type, folderId ?: -1)
        // A missing url shows a toast rather than opening the PDF viewer.
        if((isPaid == null || isPaid == false)  && isYes(contentBaseModel.locked)) showCoursePurchaseSheet()
        else{
            if(presenter.isStudent()) {
                AppConstants.logStudentEvent(context, "File click student")
            }
            if(contentBaseModel.url == null) showToast("Couldn't open content!")
            else startActivity(Intent(context, PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", contentBaseModel.url).putExtra("PARAM_DOC_NAME", contentBaseModel.name).putExtra("PARAM_DOC_DESCRIPTION", contentBaseModel.description))
        }
    }

    /**
     * Folder taps do not open anything here; they forward the content id, the course price (0 when
     * unknown) and the name to the host through onDownloadQueued. The name must be non-null
     * because of the !!.
     */
    override fun onFolderClick(contentBaseModel: ContentBaseModel) {
        presenter.markContentViewed(courseId, contentBaseModel.id, contentBaseModel.type, folderId ?: -1)
        val coursePrice = listener?.coursePriceValue ?: 0L
        listener?.onDownloadQueued(contentBaseModel.id ?: -1, coursePrice, courseId, contentBaseModel.name!!)
    }

    /**
     * Order: free-video analytics fire only when isPaid is false and the item is unlocked, locked
     * items open the purchase sheet, items without thresholdText play, and the rest show the
     * restriction sheet.
     */
    override fun onThumbnailClick(contentBaseModel: ContentBaseModel) {
        presenter.markContentViewed(courseId, contentBaseModel.id, contentBaseModel.type, folderId ?: -1)
        if(isPaid == false  && isNo(contentBaseModel.locked)) listener?.onAnalyticsEvent("viewed_course_free_video", false)
        if((isPaid == null || isPaid == false)  && isYes(contentBaseModel.locked)) showCoursePurchaseSheet()
        else if(TextUtils.isEmpty(contentBaseModel.thresholdText)) playVideo(contentBaseModel)
        else showRestrictionSheet()
    }

    /**
     * Unlike the other handlers, the lock check compares locked directly with the YES value, and
     * the view is recorded inside each branch except the restriction one.
     */
    override fun onItemClick(contentBaseModel: ContentBaseModel) {
        if(isPaid == false  && isNo(contentBaseModel.locked)) listener?.onAnalyticsEvent("viewed_course_free_video", false)
        // Unlocked items without thresholdText are handed to the host's startDownload together
        // with the course price and name.
        if(contentBaseModel.locked == AppConstants.YesNo.YES.value) {
            presenter.markContentViewed(courseId, contentBaseModel.id, contentBaseModel.type, folderId ?: -1)
            showCoursePurchaseSheet()
        }else if(TextUtils.isEmpty(contentBaseModel.thresholdText)){
            presenter.markContentViewed(courseId, contentBaseModel.id, contentBaseModel.type, folderId ?: -1)
            val coursePrice = listener?.coursePriceValue ?: 0L
            listener?.startDownload(courseId, contentBaseModel, coursePrice, contentBaseModel.name!!)
        }else showRestrictionSheet()
    }

    /**
     * Chooses a player by videoType: the YOUTUBE type opens PlayVideoActivity without a result,
     * the EXO_HOSTED type opens OnlineExoPlayerActivity, and everything else opens
     * JWPlayerActivity; both of the latter use request code 71 so the list reloads on return.
     */
    private fun playVideo(contentBaseModel: ContentBaseModel) {
        // When sampling is 0 the host is asked to close, but the method continues and still
        // launches a player.
        if(contentBaseModel.isSamplingEnabled == 0){
            listener?.closeActivity()
        }

        contentBaseModel.sourceType = ViewUtils.toSourceType(AppConstants.SourceType.COURSE.value)

        // A limit of null or -1 means unrestricted: videoMaxCount 5 gives true, -1 gives false.
        // These flags are only sent to JWPlayerActivity.
        val isCountRestricted = contentBaseModel.videoMaxCount != null && contentBaseModel.videoMaxCount != -1
        val isDurationRestricted = contentBaseModel.videoMaxDuration != null && contentBaseModel.videoMaxDuration != -1L
        if(presenter.isTutor()) AppConstants.logTutorEvent(context, "Video Clicked")
        else AppConstants.logStudentEvent(context, "Video Clicked")

        if(presenter.isStudent()) {
            AppConstants.logStudentEvent(context, "Video play student")
        }

        // The video id is extracted from the content url before the YOUTUBE player starts.
        if(contentBaseModel.videoType.equals(ShareHelper.VideoPlayerType.YOUTUBE.type))
            startActivity(Intent(context, PlayVideoActivity::class.java).putExtra("PARAM_SOURCE", "Course").putExtra("PARAM_SOURCE_ID", courseId.toString()).putExtra("PARAM_IS_HIDE_SUGGESTION", true).putExtra("PARAM_VIDEO_ID", DateUtils2.extractVideoId(contentBaseModel.url)))
        else if(contentBaseModel.videoType.equals(ShareHelper.VideoPlayerType.EXO_HOSTED.type)) {
            // A video watched to its full duration has its lastSeek reset to 0 so playback starts
            // from the beginning instead of the end.
            if(contentBaseModel.lastSeek != null && contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond) contentBaseModel.lastSeek = 0
            contentBaseModel.courseId = courseId
            val intent = OnlineExoPlayerActivity.createIntent(requireContext(), contentBaseModel, 1)
                    .putExtra("PARAM_SAMPLING_ENABLED", isYes(contentBaseModel.isSamplingEnabled))
                    .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)
            startActivityForResult(intent, 71)
        }else{
            if(contentBaseModel.lastSeek != null && contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond) contentBaseModel.lastSeek = 0
            val intent = Intent(context, JWPlayerActivity::class.java).putExtra("PARAM_KEY", contentBaseModel.vidKey).putExtra("PARAM_TITLE", contentBaseModel.name).putExtra("PARAM_DESC", contentBaseModel.description)
                    .putExtra("PARAM_THUMBNAIL", contentBaseModel.thumbnailUrl).putExtra("PARAM_WATERMARK_LOGO", contentBaseModel.watermarkUrl).putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                    .putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type).putExtra("PARAM_COURSE_ID", courseId)
                    .putExtra("PARAM_IS_COUNT_RESTRICTED",isCountRestricted).putExtra("PARAM_IS_DURATION_RESTRICTED",isDurationRestricted).putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek).putExtra("PARAM_SAMPLING_ENABLED", contentBaseModel.isSamplingEnabled == 1)
                    .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration).putExtra("PARAM_RESTRICT_DURATION", contentBaseModel.videoDurationAvailable)
                    .putExtra("PARAM_SOURCE_TYPE", contentBaseModel.sourceType)
            // The url extra is added only when present, so the player receives no PARAM_URL key
            // for empty urls.
            if (!TextUtils.isEmpty(contentBaseModel.url)) {
                intent.putExtra("PARAM_URL", contentBaseModel.url)
            }
            startActivityForResult(intent, 71)
        }
    }

    /**
     * The price is held in hundredths: 49900 gives the rupee symbol followed by 499.00. A null or
     * zero price hides the purchase bar.
     */
    private fun showBuyButton(){
        val coursePrice = listener?.coursePriceValue ?: 0L
        // Only students trigger the buy analytics event, but every user's tap requests the
        // purchase.
        if(coursePrice > 0) {
            view?.findViewById<LinearLayout>(R.id.ll_purchase)?.visibility = View.VISIBLE
            view?.findViewById<Button>(R.id.btn_purchase)?.setText(String.format("Buy now for %s%.2f/-",
                    getString(R.string.rupee_symbol),
                    coursePrice.toDouble() / 100.0))
            view?.findViewById<Button>(R.id.btn_purchase)?.setOnClickListener {
                requestBuy()
                if (presenter.isStudent()) {
                    listener?.onAnalyticsEvent("clicked_buy_now", false)
                }
            }
        }else{
            view?.findViewById<LinearLayout>(R.id.ll_purchase)?.visibility = View.GONE
        }
    }

    /**
     * Requires an attached host; listener is null after onDestroy and the !! would then throw.
     */
    private fun requestBuy(){
        listener!!.onPurchaseRequested()
    }

    /**
     * Reached from onActivityResult when request code 6008 returns RESULT_OK.
     */
    override fun onCoursePurchased() {
        listener!!.onPurchaseComplete()
        AppConstants.logStudentEvent(context, "Course purchased")
    }

    /**
     * Shows the price with the same formatting as showBuyButton; the sheet stays open after Buy is
     * tapped, and only the back button dismisses it.
     */
    private fun showCoursePurchaseSheet(){
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val contentView = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btnPurchase = contentView.findViewById<Button>(R.id.btn_purchase)
        val btnClose = contentView.findViewById<View>(R.id.btn_go_back)
        val coursePrice = listener?.coursePriceValue ?: 0L
        btnPurchase.setText(String.format("Buy now for %s%.2f/-",
            getString(R.string.rupee_symbol),
            coursePrice.toDouble() / 100.0))
        btnPurchase.setOnClickListener {
            requestBuy()
        }
        btnClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(contentView)
        bottomSheetDialog.show()
    }

    /**
     * Reuses the purchase sheet layout with restriction texts; the close button is hidden and the
     * purchase button becomes a Done button that only dismisses.
     */
    private fun showRestrictionSheet(){
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val contentView = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btnPurchase = contentView.findViewById<Button>(R.id.btn_purchase)
        val btnClose = contentView.findViewById<View>(R.id.btn_go_back)
        // Title and description are replaced before the sheet is shown, so the same layout serves
        // both sheets.
        contentView.findViewById<TextView>(R.id.title_tv).setText(resources.getString(R.string.video_restriction_title))
        contentView.findViewById<TextView>(R.id.description_tv).setText(resources.getString(R.string.video_restriction_text))
        btnClose.visibility = View.GONE
        btnPurchase.setText(resources.getString(R.string.done))
        btnPurchase.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(contentView)
        bottomSheetDialog.show()
    }

    /**
     * Request codes here match those passed to startActivityForResult in this class: 69 and 70
     * come from the test screens, 71 from the video players.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println(requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from code 6008 counts as a completed purchase.
        if (requestCode == 6008) {
            if (resultCode == Activity.RESULT_OK) onCoursePurchased()
        }
        // Returning from either test screen reloads the first page so attempts and scores refresh.
        if(requestCode == 70 || requestCode == 69 ) loadContent(true, freeContentId ?: -1)
        // Every player return reloads the list; the sampling sheet appears only when the player
        // reports RESULT_OK with PARAM_SAMPLING_ENABLED set.
        if(requestCode == 71 ){
            loadContent(true, freeContentId ?: -1)
            if(resultCode == Activity.RESULT_OK && data?.getBooleanExtra("PARAM_SAMPLING_ENABLED", false) == true) {
                val durationString = formatDuration(data?.getLongExtra("PARAM_SAMPLING_DURATION", 0))
                showSamplingSheet(durationString)
            }
        }
    }

    /**
     * A null duration returns an empty string; otherwise each non-zero part of the converted value
     * is named, so a result of "2:30" gives "2 minutes 30 seconds " and "0:45" gives "45 seconds
     * ".
     */
    private fun formatDuration(durationLong: Long?): String {
        var durationString = ""
        durationLong?.let {
            // The converted text is split on ':' and its first part is read as minutes, its second
            // as seconds.
            val s = DateUtils2.getMillisToMinuteSeconds(it, 1)

            val arr:List<String> = s.split(":")

            // Parts equal to "0" are skipped, so a zero minute or second does not appear in the
            // text.
            if(!arr[0].equals("0", true)) durationString = "${arr[0]} minutes "
            if(arr.size > 1)
                if(!arr[1].equals("0", true)) durationString = "$durationString${arr[1]} seconds "
        }

        return durationString
    }

    /**
     * AppBarLayout reports 0 when fully expanded and negative values as it collapses.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        appBarOffset = (verticalOffset)
        updateSwipeEnabled()
    }

    /**
     * Refresh is allowed only when the list and the app bar are both at their top, so a downward
     * swipe elsewhere scrolls instead of refreshing.
     */
    private fun updateSwipeEnabled() {
        val enabled = appBarOffset == 0 && scrollOffset == 0
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setEnabled(enabled)
    }

    /**
     * The host activity must implement ContentListener; any other host throws at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement ContentAdapter.ContentListener")
        }
    }

    /**
     * Injection runs before the view is returned, so the presenter is ready when initViews later
     * calls it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_content, container, false)
        initInjection(view)
        return view
    }

    /**
     * Order matters: views are bound and the component injects the presenter before attachView is
     * called, and the download tracker is fetched last from the application.
     */
    private fun initInjection(view: View) {
        unbinder = ButterKnife.bind(this, view)
        component.inject(this)
        presenter.attachView(this)
        setParentView2(view as ViewGroup)
        downloadManager = (activity?.application as ValmeraApplication).getDownloadTracker()
    }

    /**
     * Fills the top video panel from one item: title and thumbnail, optional emblem and tag badges
     * with colors from the model, a description of at most 200 characters with expansion, a play
     * or buy action, restriction indicators and watch progress.
     */
    private fun bindContent(models: ContentBaseModel){
        view?.findViewById<LinearLayout>(R.id.ll_top_video_view)?.visibility = View.VISIBLE
        ViewUtils.loadImage(view?.findViewById<ImageView>(R.id.iv_thumbnail), models.thumbnailUrl, R.drawable.course_placeholder)
        view?.findViewById<TextView>(R.id.tv_title)?.text = models.name

        // Badges are shown only with non-empty text and hidden otherwise; colors are applied only
        // when present.
        if(models.emblem != null && !TextUtils.isEmpty(models.emblem?.text)) {
            view?.findViewById<TextView>(R.id.tv_tag1)?.let {
                it.visibility = View.VISIBLE
                it.text = models.emblem?.text
                if(!TextUtils.isEmpty(models.emblem?.color)) it.setTextColor(Color.parseColor(models?.emblem?.color!!))
                if(!TextUtils.isEmpty(models.emblem?.bgColor)) it.setBackgroundColor(Color.parseColor(models?.emblem?.bgColor!!))
            }
        }
        else view?.findViewById<TextView>(R.id.tv_tag1)?.visibility = View.GONE

        if(models.tag != null && !TextUtils.isEmpty(models.tag?.text)) {
            view?.findViewById<TextView>(R.id.tv_tag2)?.let{
                it.visibility = View.VISIBLE
                it.text = models.tag?.text
                if(!TextUtils.isEmpty(models.tag?.color)) it.setTextColor(Color.parseColor(models?.tag?.color!!))
                if(!TextUtils.isEmpty(models.tag?.bgColor)) it.setBackgroundColor(Color.parseColor(models?.tag?.bgColor!!))
            }
        }
        else view?.findViewById<TextView>(R.id.tv_tag2)?.visibility = View.GONE

        // Descriptions longer than 200 characters after trimming get a tappable Read More link;
        // shorter ones are shown as they are.
        val desc = models.description
        desc.let {
            if(it.isNullOrEmpty()) view?.findViewById<TextView>(R.id.tv_description)?.visibility = View.GONE
            else{
                // The length check guarantees showTruncatedDescription has at least 200 characters
                // to cut.
                if(it.trim().length > 200) showTruncatedDescription(it)
                else view?.findViewById<TextView>(R.id.tv_description)?.text = it
            }
        }

        // The panel becomes a buy action unless the course is known paid or the item's locked
        // value is an explicit no; the click handler is replaced on every bind.
        if(isPaid != true && !isNo(models.locked)) {
            view?.findViewById<ImageView>(R.id.iv_play)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_play_buy)?.setText("Buy Course")
            view?.findViewById<LinearLayout>(R.id.ll_play_buy)?.setOnClickListener {
                requestBuy()
            }
        }
        else {
            view?.findViewById<ImageView>(R.id.iv_play)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_play_buy)?.setText("Play Video")
            view?.findViewById<LinearLayout>(R.id.ll_play_buy)?.setOnClickListener {
                if(TextUtils.isEmpty(models.thresholdText)) playVideo(models) else showRestrictionSheet()
            }
        }

        // All indicators are hidden first because the panel can be rebound with another item, and
        // only the matching ones are shown again below.
        view?.findViewById<LinearLayout>(R.id.ll_views_remaining)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_duration_remaining)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_threshold)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.pb_view_progress)?.visibility = View.GONE

        // Threshold text takes precedence over the view-count and duration indicators; a bad
        // threshold color is caught and leaves the default color.
        if(!TextUtils.isEmpty(models.thresholdText)){

            view?.findViewById<TextView>(R.id.tv_threshold)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_threshold)?.text = models.thresholdText
            if(!TextUtils.isEmpty(models.thresholdColor)){
                try {
                    view?.findViewById<TextView>(R.id.tv_threshold)?.setTextColor(Color.parseColor(models.thresholdColor!!))
                }catch (ex: java.lang.Exception){
                    ex.printStackTrace()
                }
            }
        }else {
            // Each limit shows only when it is set (not null or -1) and has a text; a color that
            // fails to parse falls back to #E5E5E5.
            if (models.videoMaxCount != null && models.videoMaxCount != -1 && !TextUtils.isEmpty(models.videoCountKey)) {
                view?.findViewById<LinearLayout>(R.id.ll_views_remaining)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_views_remaining)?.text = models.videoCountKey
                try {
                    view?.findViewById<TextView>(R.id.tv_views_remaining)?.setTextColor(Color.parseColor(models.videoCountColor!!))
                }
                catch (ex: java.lang.Exception) {
                    view?.findViewById<TextView>(R.id.tv_views_remaining)?.setTextColor(Color.parseColor("#E5E5E5"))
                    ex.printStackTrace()
                }
            }

            if (models.videoMaxDuration != null && models.videoMaxDuration != -1L && !TextUtils.isEmpty(models.videoDurationKey)) {
                view?.findViewById<LinearLayout>(R.id.ll_duration_remaining)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_duration_remaining)?.text = models.videoDurationKey
                try {
                    view?.findViewById<TextView>(R.id.tv_duration_remaining)?.setTextColor(Color.parseColor(models.videoDurationColor!!))
                }
                catch (ex: java.lang.Exception) {
                    view?.findViewById<TextView>(R.id.tv_duration_remaining)?.setTextColor(Color.parseColor("#E5E5E5"))
                    ex.printStackTrace()
                }
            }
        }
        // Progress shows only when lastSeek lies strictly between 0 and the duration.
        if (models.lastSeek != null) {
            val lastSeek = models.lastSeek!! // Last seek time in milli seconds
            val duration = CommonUtils.durationToMillis(models.duration) // Video duration in milli seconds
            if (lastSeek in 1 until duration) {
                // For 30000 ms seen of a 120000 ms video, 30000 / 120000 * 100 gives 25.
                val progressInPercent = ((lastSeek.toFloat() / duration.toFloat()) * 100).toInt()
                view?.findViewById<ProgressBar>(R.id.pb_view_progress)?.visibility = View.VISIBLE
                view?.findViewById<ProgressBar>(R.id.pb_view_progress)?.progress = progressInPercent
            }
        }
    }

    /**
     * Appends "   Read Less" and makes its last 9 characters, exactly the words Read Less, a blue
     * link with no underline that switches back to the truncated text.
     */
    private fun showFullDescription(desc: String){
        val desc1 = "$desc   Read Less"
        val ss = SpannableString(desc1)
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showTruncatedDescription(desc)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)
            }
        }
        // The span covers length - 9 to length, so the link text must keep exactly 9 characters.
        ss.setSpan(clickableSpan2, ss.length - 9, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view?.findViewById<TextView>(R.id.tv_description)?.setText(ss)
        view?.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the first 200 characters of the trimmed text followed by "... Read More"; tapping the
     * link shows the full original text, so the two methods toggle back and forth.
     */
    private fun showTruncatedDescription(desc: String){
        var tempStr = desc
        tempStr = tempStr.trim();
        // substring(0, 200) needs at least 200 characters after trimming; bindContent only calls
        // this for longer text.
        val str = tempStr.substring(0, 200);
        val desc1 = "$str... Read More"

        val ss = SpannableString(desc1)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showFullDescription(desc)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)
            }
        }
        // LinkMovementMethod is set after the text so the clickable span receives taps.
        ss.setSpan(clickableSpan, ss.length - 9, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view?.findViewById<TextView>(R.id.tv_description)?.setText(ss)
        view?.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Public entry point for the host to reload the first page with the same free-content value.
     */
    fun reloadCurrentPage() {
        loadContent(true, freeContentId ?: -1)
    }

    /**
     * The content is stored before the permission check so the permission callback for code 72 can
     * open it later.
     */
    override fun onDownloadDocument(context: Context, contentBaseModel: ContentBaseModel){
        pendingContent = contentBaseModel
        // With permission already held the document opens at once through the adapter.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            contentAdapter?.openDocument(context, contentBaseModel)
        } else {
            requestPermissions(72,
                *presenter.permissionRequestsFor(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    /**
     * The view is detached and the listener dropped before the base class is destroyed; posted
     * search tasks are removed so none runs afterwards.
     */
    override fun onDestroy() {
        presenter.detachView()
        listener = null
        // A null token removes every pending callback and message on this handler, including
        // queued SearchTask posts.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // Ends the socket-event subscription created in initViews.
        disposables?.dispose()
    }

    /**
     * Shown after a sampled playback ends; the description is filled with the formatted duration
     * through the sampling_locked string.
     */
    private fun showSamplingSheet(duration: String) {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val contentView = layoutInflater.inflate(R.layout.layout_bottom_sheet_sampling_purchase, null)
        val btnClose = contentView.findViewById<ImageView>(R.id.iv_close)
        val btnPurchase = contentView.findViewById<Button>(R.id.btn_purchase)
        val tvDescription = contentView.findViewById<TextView>(R.id.tv_description)

        tvDescription.text = resources.getString(R.string.sampling_locked, duration)

        btnClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        val coursePrice = listener?.coursePriceValue ?: 0L
        // The price is given to the buy_now resource in whole units, for example 49900 becomes
        // 499.0.
        btnPurchase.text = resources.getString(R.string.buy_now, coursePrice.toDouble() / 100.0)
        btnPurchase.setOnClickListener {
            requestBuy()
        }

        bottomSheetDialog.setContentView(contentView)
        bottomSheetDialog.show()
    }

    /**
     * Implemented by the host activity: coursePrice only decides isPaid, while coursePriceValue is
     * displayed and forwarded with download requests; the methods with bodies default to doing
     * nothing.
     */
    interface ContentListener {
        val coursePrice: Long?
        val coursePriceValue: Long?
        fun onPurchaseComplete()
        fun onPurchaseRequested()
        fun closeActivity()
        fun onAnalyticsEvent(analyticsEvent: String, isUserEvent: Boolean = false){}
        fun startDownload(courseId: Int, item: ContentBaseModel, coursePrice: Long, courseName: String) { }
        fun onDownloadQueued(id: Int, coursePrice: Long, courseId: Int, name: String){ }
    }
}
