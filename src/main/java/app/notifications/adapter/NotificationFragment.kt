/*
 * Shows one list of notifications, chosen by a type string ("SCHEDULED", "SENT" or "RECEIVED")
 * passed in the fragment arguments. onCreateView injects the presenter and attaches the fragment
 * as its view; initViews then sets the empty-state panel, requests the first page, and wires
 * scroll paging and pull-to-refresh. The presenter answers through onNotificationsLoaded, which
 * fills the adapter, updates the unread header on the received list and toggles the empty state.
 * Taps on scheduled or sent items open a detail screen whose OK result reloads the list; taps on
 * received items mark them read and follow their deeplink. The host activity must implement
 * NotificationPanelListener, which gets the scheduled count from each response.
 */
package app.notifications.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.common.AnalyticsHelper
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.ui.base.BaseFragment
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity
import co.varys.kagcs.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import javax.inject.Inject

class NotificationFragment : BaseFragment(), NotificationView, NotificationListAdapter.NotificationListListener {
    /**
     * Read from the arguments in initViews and compared against the literal upper-case type names
     * throughout; a value matching none of them keeps the layout's default empty-state texts.
     */
    private var notificationType: String? = null
    private var adapter: NotificationListAdapter? = null
    /**
     * Updated only when a non-empty page arrives, and checked by the mark-all-read click.
     */
    private var unreadCount: Int = 0
    /**
     * The first help video whose type is the notification-center type, found by setupHelpVideo.
     */
    private var helpVideo: HelpVideoData? = null
    /**
     * Filled by component.inject in setupPresenter; as a lateinit, any use before onCreateView
     * runs throws.
     */
    @Inject
    internal lateinit var presenter: MvpPresenter<NotificationView>
    /**
     * Set in onAttach and receives the scheduled count from every loaded response.
     */
    private var listener: NotificationPanelListener? = null

    interface NotificationPanelListener {
        fun setScheduledCount(scheduledCount: Int?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement NotificationPanelListener throws, so only
        // such activities can hold this fragment.
        if (context is NotificationPanelListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code used for the detail screen in onItemClicked; an OK result
        // reloads with clear set, replacing the list.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            presenter.loadNotifications(true, notificationType)
        }
    }

    override fun initViews(view: View) {

        val emptyState = view.findViewById<LinearLayout>(R.id.ll_empty_state
        )
        // Hidden until onNotificationsLoaded or onDataChanged decides from the item count.
        emptyState.visibility = View.GONE

        // Throws if the fragment has no arguments; if the type is missing, the when below is
        // skipped but the non-null assertion on the first load throws.
        notificationType = arguments!!.getString(PARAM_TYPE_VIEW)
        notificationType?.let {

            when (it) {
                "SCHEDULED" -> {
                    view.findViewById<ImageView>(R.id.iv_empty).setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.ic_paper_plane
                        )
                    )
                    view.findViewById<TextView>(R.id.tv_empty_title).text =
                        context?.getText(R.string.notification_empty_title_SCHEDULED)
                    view.findViewById<TextView>(R.id.tv_empty_description).text =
                        context?.getText(R.string.notification_empty_text_SCHEDULED)

                }

                "SENT" -> {
                    view.findViewById<ImageView>(R.id.iv_empty).setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.ic_paper_plane
                        )
                    )
                    view.findViewById<TextView>(R.id.tv_empty_title).text =
                        context?.getText(R.string.notification_empty_title_SENT)
                    view.findViewById<TextView>(R.id.tv_empty_description).text =
                        context?.getText(R.string.notification_empty_text_SENT)

                }

                "RECEIVED" -> {
                    view.findViewById<ImageView>(R.id.iv_empty).setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.ic_alarm
                        )
                    )
                    view.findViewById<TextView>(R.id.tv_empty_title).text =
                        context?.getText(R.string.notification_empty_title_RECEIVED)
                    view.findViewById<TextView>(R.id.tv_empty_description).text =
                        context?.getText(R.string.notification_empty_text_RECEIVED)
                    view.findViewById<TextView>(R.id.text_notification_count).text =
                        context?.getText(R.string.no_new_notifications_string)
                    // The analytics event is sent on every tap; isValidAction is added, and the
                    // read request and spinner started, only when unreadCount is above zero.
                    view.findViewById<TextView>(R.id.text_mark_as_read).setOnClickListener {

                        val props = HashMap<String, Any?>()

                        if (unreadCount > 0) {
                            props["isValidAction"] = true
                            presenter.onMarkAllRead()
                            view.findViewById<SwipeRefreshLayout>(R.id.notification_swipe_refresh_layout).isRefreshing =
                                true
                        }

                        AnalyticsHelper.trackEvent(activity!!, props)

                    }


                }
            }
        }
        setupHelpVideo()
        // The first page request passes the type lowercased with the default locale, while paging,
        // refresh and result reloads pass it as stored.
        presenter.loadNotifications(false, notificationType!!.lowercase(Locale.getDefault()))

        // Starts empty; pages from the presenter are appended through addNotification.
        adapter = NotificationListAdapter(
            context!!,
            ArrayList<NotificationResponseModel.NotificationData>(),
            notificationType,
            this
        )
        view.findViewById<RecyclerView>(R.id.rv_notification).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_notification).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rv_notification).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val visibleItemCount = layoutManager!!.findLastVisibleItemPosition() + 1
                val adapter = view.findViewById<RecyclerView>(R.id.rv_notification).adapter
                if (adapter != null) {
                    val listSize = adapter.itemCount
                    // The isLoading check keeps repeated scroll events from sending the same
                    // request twice; onNotificationsLoaded clears the flag.
                    if (visibleItemCount == listSize && !presenter.isLoading() && presenter.hasMore()) {
                        presenter.loadNotifications(false, getCurrentType())
                    }
                }
            }
        })

        view.findViewById<SwipeRefreshLayout>(R.id.notification_swipe_refresh_layout)
            .setOnRefreshListener {
                // Clear is true so the reply replaces the list; the spinner is switched off at
                // once rather than when the reply arrives.
                presenter.loadNotifications(true, getCurrentType())
                view?.findViewById<SwipeRefreshLayout>(R.id.notification_swipe_refresh_layout)?.isRefreshing =
                    false
            }
    }

    /**
     * The loop stops at the first notification-center video, so later matches are ignored. The
     * panel shows only when one is found and the presenter allows it; the click listener is set
     * either way but does nothing while helpVideo is null.
     */
    fun setupHelpVideo() {
        // Nothing is shown or wired up when no help videos are available
        val helpVideos = presenter.getHelpVideos() ?: return
        for (helpVideoData in helpVideos) {
            if (helpVideoData?.type == AppConstants.Type.NOTIFICATION_CENTER.value) {
                helpVideo = helpVideoData
                break
            }
        }
        if (helpVideo != null && presenter.shouldShowHelpVideo()) {
            view?.findViewById<View>(R.id.ll_help_videos_center)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.ll_help_videos_center)?.findViewById<TextView>(
                R.id.tv_help_text
            )?.text = helpVideo?.buttonText
        } else {
            view?.findViewById<View>(R.id.ll_help_videos_center)?.visibility = View.GONE
        }

        view?.findViewById<View>(R.id.ll_help_videos_center)?.setOnClickListener {
            activity?.let {
                helpVideo?.let { it1 ->
                    DeeplinkHandler.openHelpVideo(
                        it, it1
                    )
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onNotificationsLoaded(
        clear: Boolean,
        notificationResponse: NotificationResponseModel.NotificationResponse?
    ) {
        try {
            val data = notificationResponse?.notificationResponseList
            notificationResponse?.let {
                // The scheduled count is passed on even when the response holds no list.
                listener?.setScheduledCount(scheduledCount = it.scheduledCount)
            }

            // Clearing the loading flag lets the scroll listener request the next page.
            presenter.setLoading(false)
            // With clear set (refresh or reload), existing items are dropped before the new page
            // is appended; without it the page is added to the end.
            if (clear)
                adapter?.clearNotification()

            if (data != null) {
                adapter?.addNotification(data)
                // An empty page leaves unreadCount and the header as they were.
                if (data.size > 0) {
                    unreadCount = notificationResponse!!.unreadCount
                    if (unreadCount > 0) {
                        if (notificationType == "RECEIVED") {
                            view?.findViewById<TextView>(R.id.text_notification_count)?.text =
                                "${notificationResponse.unreadCount} new notification(s)"
                            view?.findViewById<TextView>(R.id.text_mark_as_read)?.text =
                                context?.getText(R.string.mark_all_as_read_string)
                        }
                    } else {
                        if (notificationType == "RECEIVED") {
                            view?.findViewById<TextView>(R.id.text_notification_count)?.text =
                                context?.getText(R.string.no_new_notifications_string)
                            view?.findViewById<TextView>(R.id.text_mark_as_read)?.text =
                                context?.getText(R.string.all_read_string)
                        }
                    }
                }

                // The mark-all-read row appears once the adapter holds any item on the received
                // list.
                if ((adapter?.itemCount ?: 0) > 0 && notificationType == "RECEIVED") {
                    view?.findViewById<LinearLayout>(R.id.ll_mar)?.visibility = View.VISIBLE
                }

            }

            // The argument is the minimum item count for showing the list: with 1, one received
            // item hides the empty state; with 2, a scheduled or sent list of one item still shows
            // it, since 1 < 2.
            if (notificationType == "RECEIVED") {
                updateEmptyState(1)
            } else {
                updateEmptyState(2)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The notification id and the stored type are asserted non-null while the analytics properties
     * are built, so a null in either throws here.
     */
    override fun onItemClicked(notificatioResponse: NotificationResponseModel.NotificationData) {

        val props = HashMap<String, Any>()
        props["notificationType"] = notificationType!!
        props["notificationTitle"] = notificatioResponse.type.toString()
        props["notificationId"] = notificatioResponse.id!!

        when (notificationType) {
            "SCHEDULED" -> {
                val intent = Intent(activity, NotificationDetailActivity::class.java)
                intent.putExtra(
                    "PARAM_TYPE",
                    notificationType
                )
                intent.putExtra("PARAM_NOTIFICATION_DATA", notificatioResponse)
                // The result arrives in onActivityResult with this same code, 101.
                startActivityForResult(intent, 101)
            }
            "SENT" -> {
                val intent = Intent(activity, NotificationDetailActivity::class.java)
                intent.putExtra(
                    "PARAM_TYPE",
                    notificationType
                )
                intent.putExtra("PARAM_NOTIFICATION_DATA", notificatioResponse)
                startActivityForResult(intent, 101)

            }
            "RECEIVED" -> {

                // An isRead of 0 marks an unread item; after the read request, a full reload is
                // posted 1000 ms later on the current thread's looper so the list shows the new
                // state.
                if (notificatioResponse.isRead == 0) {
                    presenter.markAsRead(notificatioResponse.id)
                    Handler().postDelayed({
                        presenter.loadNotifications(true, getCurrentType())
                    }, 1000)

                }

                // The deeplink is a JSON string parsed by Gson into DeeplinkModel; a parse or open
                // failure is recorded to Crashlytics and the tap does nothing more.
                if (!TextUtils.isEmpty(notificatioResponse.deeplink)) {
                    try {
                        val gson = Gson()
                        val type = object : TypeToken<DeeplinkModel>() {}.type
                        val deeplinkModel = gson.fromJson<DeeplinkModel>(
                            notificatioResponse.deeplink, type
                        )
                        // A null parse result skips opening the link.
                        deeplinkModel?.let {
                            props["isDeeplink"] = true
                            DeeplinkHandler.openDeeplink(
                                requireContext(),
                                deeplinkModel,
                                presenter.getScheduledCount()
                            )
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
        }


    }

    /**
     * Does nothing unless both the list and the empty-state panel are in the current view.
     */
    override fun onDataChanged() {
        if (view?.findViewById<RecyclerView>(R.id.rv_notification) != null) {
            if (view?.findViewById<LinearLayout>(R.id.ll_empty_state) != null) {
                // The whole list is redrawn and the empty-state panel follows the item count, with
                // the same threshold as onNotificationsLoaded.
                view?.findViewById<RecyclerView>(R.id.rv_notification)?.adapter!!.notifyDataSetChanged()
                updateEmptyState(if (notificationType == "RECEIVED") 1 else 2)
            }
        }

    }

    /**
     * Shows the empty panel when the adapter holds fewer items than emptyStateCount, and on the
     * received list hides the mark-all-read row at the same time; adapter is asserted, so this
     * must run after initViews.
     */
    fun updateEmptyState(emptyStateCount: Int) {
        if (adapter!!.itemCount < emptyStateCount) {
            view?.findViewById<LinearLayout>(R.id.ll_empty_state)?.visibility = View.VISIBLE
            if (notificationType == "RECEIVED") {
                view?.findViewById<LinearLayout>(R.id.ll_mar)?.visibility = View.GONE
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.ll_empty_state)?.visibility = View.GONE
            if (notificationType == "RECEIVED") {
                view?.findViewById<LinearLayout>(R.id.ll_mar)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only stops a running refresh spinner; no request is sent again here.
     */
    override fun onRetry() {
        view?.findViewById<SwipeRefreshLayout>(R.id.notification_swipe_refresh_layout)?.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_notification_panel, container, false)
        // Injection happens here, so the presenter exists before the inflated view is returned.
        setupPresenter(view)

        return view
    }

    /**
     * The activity's component injects the presenter, and this fragment becomes the presenter's view.
     */
    fun setupPresenter(view: View) {
        // Throws if the base fragment's component is null.
        component!!.inject(this)
        presenter.attachView(this)
    }

    fun getCurrentType(): String? {
        return notificationType
    }

    companion object {
        /**
         * Key under which newInstance stores the type and initViews reads it.
         */
        private const val PARAM_TYPE_VIEW = "PARAM_TYPE_VIEW"
    }

    /**
     * Declared outside the companion, so it is called on an existing instance; it returns a new
     * fragment whose arguments carry the type.
     */
    fun newInstance(type: String): NotificationFragment {
        val fragment = NotificationFragment()
        val args = Bundle()
        args.putString(PARAM_TYPE_VIEW, type)
        fragment.arguments = args
        return fragment
    }

    /**
     * Starts the refresh spinner if it is not already running; nothing in this fragment's result
     * handling turns it off.
     */
    override fun onBuyClicked() {
        view?.findViewById<SwipeRefreshLayout>(R.id.notification_swipe_refresh_layout)?.let {
            if (!it.isRefreshing) {
                it.isRefreshing = true
            }
        }
    }

}
