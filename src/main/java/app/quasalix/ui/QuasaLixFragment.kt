/*
 * Shows the pending content updates for one course and lets the user accept them or open any
 * listed item. newInstance stores the course id in the arguments, onAttach reads it back and
 * requires the host to implement FragmentListener, and onCreateView injects the presenter and
 * attaches this view to it. setupAcceptButton asks the presenter to fetch updates and wires the
 * accept button, and results come back through showContentUpdates and onUpdateAccepted. Clicks
 * from ContentListAdapter are routed to a PDF viewer, a test screen, one of several video players,
 * or the host's download call.
 */
package app.quasalix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.view.ViewCompat
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.contentupdates.GetQuasaLixModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ShareHelper
import app.common.util.ViewUtils
import app.ui.base.BaseFragment
import app.course.content.ContentListAdapter
import javax.inject.Inject

class QuasaLixFragment : BaseFragment(), QuasaLixView, ContentListAdapter.ContentListener {

    /**
     * Injected and attached in injectDependencies during onCreateView, so no presenter call may
     * run before the view is created.
     */
    @Inject
    lateinit var presenter: QuasaLixPresenter<QuasaLixView>

    private var listener: FragmentListener? = null
    private var adapter: ContentListAdapter? = null
    /**
     * Starts at -1, which setupAcceptButton treats as no course. onAttach overwrites it from the
     * arguments.
     */
    private var courseId: Int? = -1
    private var courseName: String? = ""

    companion object {
        /**
         * The "course_id" key must match the key onAttach reads.
         */
        fun newInstance(
            courseId:Int,
            courseName: String
        ): QuasaLixFragment {
            val fragment = QuasaLixFragment()
            val args = Bundle()
            args.putInt("course_id", courseId)
            args.putString("PARAM_COURSE_NAME", courseName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The first load and every pull-to-refresh both go through setupAcceptButton, so a refresh
     * re-fetches and also rebinds the accept button.
     */
    override fun initViews(view: View) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).setOnRefreshListener {
            setupAcceptButton()
        }
        setupAcceptButton()
    }

    /**
     * The spinner is stopped before the null check, so a null model ends a refresh but leaves
     * every panel as it was. A non-null model hides the no-connection panel. An empty list shows
     * only the no-content panel, and a non-empty one shows the main panel and fills it through
     * showMetaData.
     */
    override fun showContentUpdates(model: GetQuasaLixModel.CourseUpdateBaseModel?) {
        if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).isRefreshing)
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).isRefreshing = false
        if (model != null) {
            if (model.contentUpdates.isEmpty()) {
                requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_main_content_updates).visibility = View.GONE

            } else {
                requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.ll_main_content_updates).visibility = View.VISIBLE
                showMetaData(model)
            }

        }
    }

    /**
     * Without braces, the if guards only the log call. The re-fetch and the broadcast run on every
     * accept. The local broadcast with action "INTENT_FILTER_REFRESH_CONTENT" reaches only
     * receivers registered in this app for that action.
     */
    override fun onUpdateAccepted() {
        if (presenter.canManageContent())
            AppConstants.logEvent("Updates accept")
        setupAcceptButton()
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(Intent("INTENT_FILTER_REFRESH_CONTENT"))
    }

    /**
     * onFolderClick uses listener!!, so this check must pass first. A host that does not implement
     * FragmentListener fails here at attach time, not later on a click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement QuasaLixFragment.FragmentListener")
        }
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent. Arguments without "course_id"
            // therefore give 0, not the -1 default, and that still passes the -1 check in
            // setupAcceptButton.
            courseId = it.getInt("course_id")
        }
    }


    /**
     * The presenter is attached inside onCreateView, before the inflated view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_content_updates, container, false)
        injectDependencies()
        return view
    }

    private fun injectDependencies() {
        component.inject(this)
        presenter.attachView(this)
    }

    override fun onVideoClick(contentBaseModel: ContentBaseModel, isSuitablBatchid: Boolean) {
        onContentSelectionChanged(contentBaseModel, isSuitablBatchid)
    }

    override fun onLockIconClick(contentBaseModel: ContentBaseModel) {
    }

    override fun onItemClick(contentBaseModel: ContentBaseModel) {
        onThumbnailClick(contentBaseModel)
    }

    /**
     * Opens the viewer with the item's URL as the only extra.
     */
    override fun onDocumentClick(contentBaseModel: ContentBaseModel) {
        startActivity(
            Intent(context, PdfViewerActivity::class.java)
                .putExtra("PARAM_DOC_URL", contentBaseModel.url)
        )
    }

    /**
     * A null content id is sent as -1. courseId!! and name!! throw NullPointerException if either
     * is null.
     */
    override fun onFolderClick(contentBaseModel: ContentBaseModel) {
        listener!!.startDownload(
            contentBaseModel.id ?: -1,
            listener!!.getLoggedInUserId(),
            courseId!!,
            contentBaseModel.name!!
        )
    }

    /**
     * Native tests open the instructions screen with the test id and CMS token. Anything else
     * opens a web view on testUrl.
     */
    override fun onTestClick(contentBaseModel: ContentBaseModel, isTestData: Boolean) {
        if (contentBaseModel.isTestNative == AppConstants.YesNo.YES.value)
            startActivity(Intent(context, InstructionsActivity::class.java)
                .putExtra("PARAM_TEST_ID", contentBaseModel.testId)
                .putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken))
        else
            startActivity(Intent(context, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", contentBaseModel.testUrl))
    }

    /**
     * Sets sourceType on the shared model first. The player is then chosen in order: a YouTube
     * videoType opens PlayVideoActivity with the extracted id, EXO_HOSTED starts
     * OnlineExoPlayerActivity for a result with request code 71, an empty URL opens
     * JWPlayerActivity keyed only by vidKey, and any other item opens JWPlayerActivity with its
     * URL.
     */
    override fun onThumbnailClick(contentBaseModel: ContentBaseModel) {
        contentBaseModel.sourceType = ViewUtils.toSourceType(AppConstants.SourceType.COURSE.value)
        if (contentBaseModel.videoType.contains(ShareHelper.VideoPlayerType.YOUTUBE.type)) {
            startActivity(
                Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", "$courseId")
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra(
                        "PARAM_VIDEO_ID",
                        DateUtils2.extractVideoId(contentBaseModel.url)
                    )
            )
        } else if (contentBaseModel.videoType.contains(ShareHelper.VideoPlayerType.EXO_HOSTED.type)) {
            // Restarts a fully watched video. For example, lastSeek 120000 and
            // durationInMiliSecond 120000 become lastSeek 0. A partial seek such as 60000 is kept.
            if (contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond)
                contentBaseModel.lastSeek = 0L
            // This player receives the whole model rather than separate extras, so the course id
            // has to be written onto the model. A null courseId is stored as -1.
            contentBaseModel.courseId = courseId ?: -1
            startActivityForResult(
                OnlineExoPlayerActivity.createIntent(
                    requireContext(),
                    contentBaseModel,
                    1
                ), 71
            )
        } else if (TextUtils.isEmpty(contentBaseModel.url)) {//Video hosted on JWP
            // This branch sends no PARAM_URL, so the player has only vidKey to find the video.
            startActivity(
                Intent(context, JWPlayerActivity::class.java)
                    .putExtra("PARAM_KEY", contentBaseModel.vidKey)
                    .putExtra("PARAM_TITLE", contentBaseModel.name)
                    .putExtra("PARAM_DESC", contentBaseModel.description)
                    .putExtra(
                        "PARAM_THUMBNAIL",
                        contentBaseModel.thumbnailUrl
                    )
                    .putExtra(
                        "PARAM_WATERMARK_LOGO",
                        contentBaseModel.thumbnailUrl
                    )
                    .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                    .putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                    .putExtra("PARAM_COURSE_ID", courseId)
                    .putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                    .putExtra(
                        "PARAM_RESTRICT_DURATION",
                        contentBaseModel.videoDurationAvailable
                    )
                    .putExtra(
                        "PARAM_SAMPLING_ENABLED",
                        contentBaseModel.isSamplingEnabled == 1
                    )
                    .putExtra(
                        "PARAM_SAMPLING_DURATION",
                        contentBaseModel.samplingDuration
                    )
                    .putExtra("PARAM_SOURCE_TYPE", contentBaseModel.sourceType)
            )
        } else {
            // Same extras as the branch above, plus PARAM_URL. isSamplingEnabled becomes true only
            // when it equals 1, so 0 or 2 both give false.
            startActivity(
                Intent(context, JWPlayerActivity::class.java)
                    .putExtra("PARAM_URL", contentBaseModel.url)
                    .putExtra("PARAM_KEY", contentBaseModel.vidKey)
                    .putExtra("PARAM_TITLE", contentBaseModel.name)
                    .putExtra("PARAM_DESC", contentBaseModel.description)
                    .putExtra(
                        "PARAM_THUMBNAIL",
                        contentBaseModel.thumbnailUrl
                    )
                    .putExtra(
                        "PARAM_WATERMARK_LOGO",
                        contentBaseModel.thumbnailUrl
                    )
                    .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                    .putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                    .putExtra("PARAM_COURSE_ID", courseId)
                    .putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                    .putExtra(
                        "PARAM_RESTRICT_DURATION",
                        contentBaseModel.videoDurationAvailable
                    )
                    .putExtra(
                        "PARAM_SAMPLING_ENABLED",
                        contentBaseModel.isSamplingEnabled == 1
                    )
                    .putExtra(
                        "PARAM_SAMPLING_DURATION",
                        contentBaseModel.samplingDuration
                    )
                    .putExtra("PARAM_SOURCE_TYPE", contentBaseModel.sourceType)
            )

        }
    }

    override fun onDownloadDocument(context: Context, contentBaseModel: ContentBaseModel) {
    }

    private fun onContentSelectionChanged(contentBaseModel: ContentBaseModel, isSelected: Boolean) {
    }

    override fun onOptionsClick(model: ContentBaseModel, fromLongPress: Boolean) {
    }

    /**
     * Contract that onAttach enforces on the hosting Context. onFolderClick uses it to get the
     * user id and hand off downloads.
     */
    interface FragmentListener {
        fun getLoggedInUserId(): Long
        fun startDownload(contentId: Int, userId: Long, courseId: Int, name: String)
    }

    /**
     * Does nothing when courseId is -1. Otherwise it fetches and replaces the button's click
     * listener, which captures the id as it was at this call. Because initViews and each refresh
     * call it again, only one listener is active at a time.
     */
    private fun setupAcceptButton() {
        courseId?.let {
            // -1 is the default when no course id was passed in the arguments
            if (courseId == null || courseId != -1) {
                presenter.fetchQuasaLix(it)
                requireView().findViewById<Button>(ViewIds.btn_accept_updates).setOnClickListener { _ -> presenter.acceptQuasaLix(it) }
            }
        }

    }

    private fun showMetaData(model: GetQuasaLixModel.CourseUpdateBaseModel) {
        // The date is converted from the GMT format to the day-month-year format only when
        // lastModified is non-empty. Otherwise the previous text stays.
        if (!TextUtils.isEmpty(model.metaData?.lastModified))
            requireView().findViewById<TextView>(ViewIds.tv_last_modified).text = DateUtils2.convertDateFormat(
                model.metaData?.lastModified!!, getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_date_month_year)
            )

        // Each count is printed with its label on a second line, for example 3 gives
        // "3\nVideo(s)". A null count prints as "null" because Formatter renders a null argument
        // that way.
        requireView().findViewById<TextView>(ViewIds.tv_num_videos).text =
            String.format("%d\nVideo(s)", model.metaData?.resources?.videos)
        requireView().findViewById<TextView>(ViewIds.tv_num_files).text =
            String.format("%d\nFile(s)", model.metaData?.resources?.files)
        requireView().findViewById<TextView>(ViewIds.tv_num_tests).text =
            String.format("%d\nTest(s)", model.metaData?.resources?.tests)

        // Turns off nested scrolling on the list.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<View>(ViewIds.rv_content_updates), false)
        // Builds a new adapter on every call, replacing the previous one. courseId!! throws if the
        // id is null. canManageContent is read once here, so a change in it shows only after the
        // next load.
        adapter = ContentListAdapter(requireContext(), model.contentUpdates, this, true, presenter.canManageContent(), courseId!!)
        requireView().findViewById<RecyclerView>(ViewIds.rv_content_updates).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rv_content_updates).adapter = adapter
    }
}
