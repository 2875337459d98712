/*
 * Shows a tutor's batch screen. onCreate reads PARAM_BATCH_CODE, and loadBatch asks the presenter
 * for the batch, which comes back through showBatchDetails. That call stores the batch in both the
 * presenter and the activity, renders its sections, builds the day tabs and the attendance section
 * tab once, and then shows the selected day's timings. Button handlers call presenter actions, and
 * the presenter calls back updateArchiveStatus, refreshData or reloadData. Subclasses may override
 * loadBatch and render.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.content.Intent
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import co.valmera.app.data.model.base.BatchBaseModel
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.batch.presenter.BatchMvpPresenter
import app.batch.presenter.BatchMvpView
import app.batch.timings.BatchTimingsFragment
import app.common.util.events.RefreshEvent
import app.ixdetia.attendance.AttendanceFragment
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.composemessage.AnnouncementRecipientsActivity
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity
import co.varys.kagcs.R
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/**
 * A tutor's batch: its owners, students, attendance, last notice, live classes and study material,
 * archive/unarchive, its settings, announcements, its class timings day by day (Sunday to Saturday tabs), and
 * its attendance tab: the classes of a date, each opened to mark who was there.
 */
open class BatchDetailsActivity : BaseActivity(), BatchMvpView, BatchTimingsFragment.TimingActionListener,
    AttendanceFragment.BatchListener {

    @Inject
    lateinit var presenter: BatchMvpPresenter<BatchMvpView>

    protected var batchCode: String? = null
    @JvmField protected var batch: BatchList? = null
    /**
     * Set when a delete button is tapped and cleared in refreshData, which removes that session
     * from the local batch instead of loading the batch again.
     */
    private var deletedSessionId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_details)
        activityComponent.inject(this)
        presenter.onAttach(this)
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        loadBatch()
    }

    protected open fun loadBatch() = presenter.fetchBatchDetails(batchCode)

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showBatchDetails(batch: BatchList) {
        presenter.setBatch(batch)
        this.batch = batch
        render(batch)
        val days = findViewById<TabLayout>(R.id.tl_days)
        // Tabs and their listener are added only on the first load. Later reloads reuse them, so
        // listeners are not stacked.
        if (days.tabCount == 0) {
            days.visibility = View.VISIBLE
            for (day in arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")) days.addTab(days.newTab().setText(day))
            days.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = showTimingsOf(tab.position)
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        // selectedTabPosition is -1 when no tab is selected; in that case Sunday (0) is shown.
        showTimingsOf(days.selectedTabPosition.coerceAtLeast(0))
        val sections = findViewById<TabLayout>(R.id.tl_sections)
        // Expects the section bar to start with a single tab. Attendance is added once, at
        // position 1, which is the position showSection checks for.
        if (sections.tabCount == 1) {
            sections.addTab(sections.newTab().setText(R.string.batch_tab_attendance))
            sections.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = showSection(tab.position == 1)
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    /**
     * The class timings (day tabs) or the attendance tab, whose fragment is made the first time it is shown;
     * each time it is shown it loads the classes of its date and shows its errors.
     */
    private fun showSection(attendance: Boolean) {
        findViewById<View>(R.id.tl_days).visibility = if (attendance) View.GONE else View.VISIBLE
        findViewById<View>(R.id.fl_timings).visibility = if (attendance) View.GONE else View.VISIBLE
        findViewById<View>(R.id.fl_attendance).visibility = if (attendance) View.VISIBLE else View.GONE
        if (!attendance) return
        // Reuses the fragment already in fl_attendance. A new one is added with commitNow, so it
        // is attached before the two calls below run on it.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_attendance) as? AttendanceFragment
            ?: AttendanceFragment.newInstance(BatchCoownerSettings()).also {
                supportFragmentManager.beginTransaction().replace(R.id.fl_attendance, it).commitNow()
            }
        fragment.setShowErrors(true)
        fragment.onPermissionsDone()
    }

    override fun getBatch(): BatchList? = batch

    /**
     * Only isArchive == 0 counts as active; a null batch is not active.
     */
    override fun isBatchActive(): Boolean = batch?.isArchive == 0

    /** Loads the batch again (its students changed). */
    override fun notifyBatchUpdated() = loadBatch()

    override fun showStudentBatchDetails(batch: BatchList) {}

    /** One day's classes (tab 0 Sunday .. 6 Saturday); the owners may edit them. */
    private fun showTimingsOf(tab: Int) {
        val batch = batch ?: return
        val owner = batch.owners?.firstOrNull()
        // Any owner who is the current user may edit. The fragment is given the first owner, with
        // id -1 and an empty name when there are no owners.
        val canEdit = batch.owners.orEmpty().any { presenter.isCurrentUser(it.id) }
        // A new fragment replaces the old one on every tab change, and the commit runs
        // asynchronously.
        supportFragmentManager.beginTransaction().replace(R.id.fl_timings, BatchTimingsFragment.newInstance(tab, batch.batchId,
            batch.courseId, batch.batchCode.orEmpty(), owner?.id ?: -1, canEdit, owner?.name.orEmpty(), owner?.id ?: -1)).commit()
    }

    protected open fun render(batch: BatchList) {
        findViewById<TextView>(R.id.tv_batch_name).text = batch.name
        val owners = batch.owners.orEmpty()
        // The name helpers read the first min(total, 3) names.
        findViewById<TextView>(R.id.tv_batch_owners).text =
            if (batch.totalOwners > 0 && owners.size >= minOf(batch.totalOwners, 3))
                getString(R.string.batch_owners) + ": " + presenter.getBatchOwnerNames(ArrayList(owners), batch.totalOwners) else ""
        val students = batch.students.orEmpty()
        findViewById<TextView>(R.id.tv_batch_students).text =
            if (batch.totalStudents > 0 && students.size >= minOf(batch.totalStudents, 3))
                getString(R.string.batch_students) + ": " + presenter.getStudentNames(ArrayList(students), batch.totalStudents) else ""
        findViewById<TextView>(R.id.tv_batch_attendance).text =
            getString(R.string.batch_attendance) + ": " + presenter.getAttendanceSummary(batch.presentStudents, batch.absentStudents)
        findViewById<TextView>(R.id.tv_batch_notice).text = batch.latestNotice?.let {
            getString(R.string.batch_latest_notice) + ": " + it.message.orEmpty() + " " + presenter.getNoticeSubtitle(it)
        } ?: ""

        val sessions = findViewById<LinearLayout>(R.id.ll_live_sessions)
        sessions.removeAllViews()
        for (session in batch.liveSessions.orEmpty()) {
            val row = layoutInflater.inflate(R.layout.item_batch_live_session, sessions, false)
            row.findViewById<TextView>(R.id.tv_session_title).text = session.title
            row.findViewById<View>(R.id.b_delete_session).setOnClickListener {
                // Recorded before the presenter call so that refreshData knows which row to drop.
                deletedSessionId = session.sessionId
                presenter.deleteAgoraSession(session.sessionId, session.isAgora)
            }
            sessions.addView(row)
        }

        val material = batch.batchStudyMaterialUrl
        findViewById<View>(R.id.ll_study_material).visibility = if (material.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_study_material).text = getString(R.string.batch_study_material) + ": " + material
        findViewById<View>(R.id.b_remove_material).setOnClickListener { presenter.deleteStudyMaterial(batch.batchCode) }

        updateArchiveStatus(batch.isArchive)
        // Both buttons open the same recipients screen, with param_message_type set to "BATCH" or
        // "STUDENT".
        for ((button, type) in listOf(R.id.b_announce to "BATCH", R.id.b_announce_students to "STUDENT"))
            findViewById<View>(button).setOnClickListener {
                startActivity(Intent(this, AnnouncementRecipientsActivity::class.java).putExtra("param_message_type", type))
            }
        // A practice test for the batch, made on the create/edit test screen.
        findViewById<View>(R.id.b_practice_test).setOnClickListener {
            // The model carries only the batch's id, code and name.
            startActivity(UpdateTestActivity.createIntent(this, BatchBaseModel().apply { batchId = batch.batchId; batchCode = batch.batchCode; batchName = batch.name }))
        }
        findViewById<View>(R.id.b_batch_settings).setOnClickListener {
            startActivity(Intent(this, BatchSettingsActivity::class.java)
                .putExtra("PARAM_BATCH_CODE", batch.batchCode)
                .putExtra("PARAM_IS_OWNER", batch.owners?.firstOrNull()?.let { presenter.isCurrentUser(it.id) } == true))
        }
    }

    override fun updateArchiveStatus(archiveStatus: Int) {
        val batch = batch ?: return
        // The status is stored on the batch so that isBatchActive and later renders see it. With
        // status 1 the button reads unarchive and sends 0; with any other status it reads archive
        // and sends 1.
        batch.isArchive = archiveStatus
        findViewById<Button>(R.id.b_archive).apply {
            setText(if (archiveStatus == 1) R.string.unarchive_batch else R.string.archive_batch)
            setOnClickListener { presenter.archiveBatch(batch.batchCode, if (archiveStatus == 1) 0 else 1, 0) }
        }
    }

    /** Shows the batch as changed (a deleted live class is gone); the batches list loads again. */
    override fun refreshData() {
        val batch = batch ?: return
        // Removes the deleted session from the local batch and re-renders it, then sends a
        // RefreshEvent on the application bus.
        deletedSessionId?.let { id -> batch.liveSessions?.removeAll { it.sessionId == id } }
        deletedSessionId = null
        render(batch)
        (application as ValmeraApplication).bus.send(RefreshEvent())
    }

    override fun launchActivity(intent: Intent) = startActivity(intent)

    override fun reloadData() {
        loadBatch()
    }
}
