/*
 * Lists the notices of one type for a batch through NoticeHistoryMvpPresenter, which the activity
 * asks for pages, date grouping and row text. The activity keeps the growing notices list and a
 * plain TextView adapter over it. The scroll listener calls load for each further page. reloadData
 * starts over from the first page when a notice's status changes or an opened notice returns
 * RESULT_OK. The presenter is attached in onCreate before any call and detached in onDestroy.
 */
package co.valmera.app.ui.tutor.composemessage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notices.history.NoticeHistoryMvpPresenter
import app.notices.history.NoticeHistoryMvpView
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.announcement.AnnouncementActivity
import co.varys.kagcs.R
import javax.inject.Inject

/**
 * The notices of a kind (param_message_type) sent to a batch (PARAM_TWO), newest pages as the list
 * is scrolled, under a header per day; a tutor's tap marks an unread one read, and opens it to edit or
 * delete (AnnouncementActivity).
 */
class CreateMessageActivity : BaseActivity(), NoticeHistoryMvpView {

    @Inject
    lateinit var presenter: NoticeHistoryMvpPresenter<NoticeHistoryMvpView>

    private val notices = ArrayList<NoticeHistoryItem>()
    /**
     * A getter read from the intent on every use; it serves as the screen title and as the type
     * each fetch asks for.
     */
    private val type get() = intent.getStringExtra("param_message_type")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        activityComponent.inject(this)
        // Attached before setBatchCode and the first load, so the presenter's replies have a view
        // to reach.
        presenter.onAttach(this)
        findViewById<TextView>(R.id.tv_list_title).text = type
        presenter.setBatchCode(intent.getStringExtra("PARAM_TWO"))
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@CreateMessageActivity)
            adapter = NoticesAdapter()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) turns false once the list can't move further down, so
                    // the next page loads at the bottom only when there is more and no load is
                    // running.
                    if (!recyclerView.canScrollVertically(1) && presenter.isHasMore() && !presenter.isLoading()) load()
                }
            })
        }
        load()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun load() {
        // The flag is set before the fetch, so scroll events during the request don't start a
        // second one.
        presenter.setLoading(true)
        presenter.fetchHistory(type)
    }

    override fun reloadData() {
        presenter.resetPaging()
        // Clearing the list along with the paging keeps old rows and headers from mixing with the
        // fresh first page.
        notices.clear()
        load()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads, whatever the request code; the notice screen is started with code
        // 1.
        if (resultCode == Activity.RESULT_OK) reloadData()
    }

    override fun showNotices(notices: ArrayList<NoticeHistoryItem>) {
        // The last row already shown (null when the list is empty) is passed along so grouping can
        // continue from the previous page; the grouped result, headers included, is appended.
        this.notices.addAll(presenter.groupByDate(presenter.isTutorLoggedIn(), this.notices.lastOrNull(), notices))
        findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
    }

    override fun onNoticeStatusUpdated() = reloadData()

    private fun open(notice: NoticeHistoryItem) {
        // Only an unread notice (status 0) opened by a tutor is marked, with 1 as its new status;
        // the notice opens either way.
        if (notice.status == 0 && presenter.isTutorLoggedIn()) presenter.markNoticeRead(notice.id, notice.userId, 1)
        startActivityForResult(Intent(this, AnnouncementActivity::class.java)
            .putExtra("PARAM_BATCH_CODE", intent.getStringExtra("PARAM_TWO"))
            .putExtra("PARAM_ANNOUNCEMENT_ID", notice.id)
            .putExtra("PARAM_DESCRIPTION", notice.description)
            .putExtra("PARAM_AUTHOR_ID", notice.userId)
            .putExtra("PARAM_AUTHOR_NAME", notice.userName)
            .putExtra("PARAM_TIME", notice.time), 1)
    }

    private inner class NoticesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply { setPadding(24, 16, 24, 16); setTextColor(0xDE000000.toInt()) }) {}

        override fun getItemCount() = notices.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val notice = notices[position]
            (holder.itemView as TextView).text = if (notice.isHeader) presenter.formatDate(notice.time)
            else notice.description + "\n" + presenter.formatSender(notice.time, notice.userName)
            // Header rows show a date and ignore taps.
            holder.itemView.setOnClickListener { if (!notice.isHeader) open(notice) }
        }
    }
}
