/*
 * Shows one announcement from its intent extras and routes save and delete through the presenter,
 * using the course calls when a course id is present and the batch calls otherwise. The presenter
 * is attached after injection and detached in onDestroy. Its update and delete callbacks set
 * RESULT_OK so the caller can tell something changed, and closeAnnouncement ends the screen.
 */
package co.valmera.app.ui.common.announcement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.announcement.presenter.AnnouncementMvpPresenter
import app.announcement.presenter.AnnouncementMvpView
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import javax.inject.Inject

/**
 * An announcement of a batch (PARAM_BATCH_CODE) or course (PARAM_COURSE_ID): its text and author;
 * its author may edit the text or delete it.
 */
class AnnouncementActivity : BaseActivity(), AnnouncementMvpView {

    @Inject
    lateinit var presenter: AnnouncementMvpPresenter<AnnouncementMvpView>

    /**
     * Both ids are read from the intent on every access; -1 stands for an absent extra.
     */
    private val announcementId get() = intent.getIntExtra("PARAM_ANNOUNCEMENT_ID", -1)
    private val courseId get() = intent.getIntExtra("PARAM_COURSE_ID", -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement)
        // Injection must come before the lateinit presenter is touched on the next line.
        activityComponent.inject(this)
        presenter.onAttach(this)
        updateDescription(intent.getStringExtra("PARAM_DESCRIPTION"))
        findViewById<TextView>(R.id.tv_announcement_author).text =
            presenter.getAuthorDescription(intent.getStringExtra("PARAM_TIME"), intent.getStringExtra("PARAM_AUTHOR_NAME"))
        // Anyone the presenter does not match as the author, including a missing author id passed
        // as -1, loses the edit and delete buttons.
        if (!presenter.isCurrentUser(intent.getIntExtra("PARAM_AUTHOR_ID", -1)))
            findViewById<View>(R.id.ll_announcement_actions).visibility = View.GONE
        findViewById<View>(R.id.btn_save_announcement).setOnClickListener {
            // The text is read at tap time, so whatever the user typed over the original
            // description is what gets saved.
            val text = findViewById<EditText>(R.id.et_announcement).text.toString()
            // Example: PARAM_COURSE_ID 12 sends editAnnouncement(12, id, text); with no course id,
            // updateAnnouncement goes with the batch code from getSelectedBatchCode, which is null
            // when the extra is absent.
            if (courseId != -1) presenter.editAnnouncement(courseId, announcementId, text)
            else presenter.updateAnnouncement(presenter.getSelectedBatchCode(), announcementId, text)
        }
        // Delete follows the same course-or-batch rule as save.
        findViewById<View>(R.id.btn_delete_announcement).setOnClickListener {
            if (courseId != -1) presenter.removeAnnouncement(courseId, announcementId)
            else presenter.deleteAnnouncement(presenter.getSelectedBatchCode(), announcementId)
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun updateDescription(description: String?) = findViewById<EditText>(R.id.et_announcement).setText(description)

    override fun notifyAnnouncementUpdated() = setResult(Activity.RESULT_OK)

    override fun onAnnouncementDeleted() = setResult(Activity.RESULT_OK)

    override fun closeAnnouncement() = finish()

    override fun getContext(): Context = this

    /**
     * The batch code comes only from the intent, never from user input.
     */
    override fun getSelectedBatchCode(): String? = intent.getStringExtra("PARAM_BATCH_CODE")
}
