/*
 * onCreate builds a list of tab title ids once and uses it both to pick each page's fragment and
 * to label the tabs, so the order of that list is the page order. The content fragment is made up
 * front, and the other two are made only when the pager asks for them. Callbacks from the pages
 * reopen this screen through createIntent with new extras, and a finished purchase recreates it
 * from its own intent.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.common.util.AppConstants
import app.course.content.CourseContentFragment
import app.data.DataManager
import app.live.recordings.LiveRecordingsFragment
import app.quasalix.ui.QuasaLixFragment
import app.ui.base.BaseFragment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject

/**
 * A course's content (CONTENT_DETAILS: PARAM_FOLDER_ID, PARAM_COURSE_ID, PARAM_AMOUNT in hundredths, -1 unknown): the folder's
 * items (CourseContentFragment) with, at the course's top, its live-class recordings and its pending updates as
 * tabs (PARAM_TAB picks one). A folder opens in a new screen, and an item in one showing that item alone.
 */
class ContentActivity : BaseActivity(), CourseContentFragment.ContentListener, QuasaLixFragment.FragmentListener {

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Read from the intent on each use; -1 when the extra is absent.
     */
    private val courseId get() = intent.getIntExtra("PARAM_COURSE_ID", -1)

    /**
     * createIntent stores the amount as an Int while the overview screen passes a Long, so it is
     * read as any Number. A negative value such as -1 gives null; 49900 gives 49900.
     */
    override val coursePrice: Long? get() = (intent.extras?.get("PARAM_AMOUNT") as? Number)?.toLong()?.takeIf { it >= 0 }
    override val coursePriceValue: Long? get() = coursePrice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_content)
        val item = intent.getSerializableExtra("PARAM_CONTENT_MODEL") as? ContentBaseModel
        // With a content model, only that item is shown; otherwise the folder of PARAM_FOLDER_ID
        // is shown, or -1 when that extra is absent.
        val content = if (item != null) CourseContentFragment.newDetailInstance(courseId, item)
            else CourseContentFragment.newInstance(intent.getIntExtra("PARAM_FOLDER_ID", -1), courseId)
        // There is one tab for a single item or a sub-folder; the live and updates tabs appear
        // only at the course's top.
        val tabs = if (item != null || intent.getBooleanExtra("PARAM_IS_SUB_FOLDER", false)) listOf(R.string.view_pager_batch_details_content)
            else listOf(R.string.view_pager_batch_details_content, R.string.view_pager_batch_details_live, R.string.view_pager_batch_details_updates)
        val pager = findViewById<ViewPager2>(R.id.viewPager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            // Any title other than live or updates returns the single content fragment built
            // above.
            override fun createFragment(position: Int): Fragment = when (tabs[position]) {
                R.string.view_pager_batch_details_live -> LiveRecordingsFragment.newInstance(courseId, AppConstants.SourceType.COURSE.value)
                R.string.view_pager_batch_details_updates -> QuasaLixFragment.newInstance(courseId, intent.getStringExtra("PARAM_COURSE_NAME") ?: "")
                else -> content
            }
        }
        // As the other tab hosts do: a tab's first showing starts its load.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Runs on every resume of a fragment held directly by this screen's fragment manager,
            // which holds the pages. Fragments nested inside a page are not reported, because
            // recursion is off.
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is BaseFragment && !f.touchDisabled) f.onPermissionsDone()
            }
        }, false)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // A single tab hides the strip.
        tabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
        TabLayoutMediator(tabLayout, pager) { tab, position -> tab.text = getString(tabs[position]) }.attach()
        // Opens the tab whose title equals PARAM_TAB, ignoring case. No match or no extra gives
        // index -1, which is raised to the first tab, and the switch has no animation.
        pager.setCurrentItem(tabs.indexOfFirst { getString(it).equals(intent.getStringExtra("PARAM_TAB"), true) }.coerceAtLeast(0), false)
    }

    /** Buying happens on the course's overview. */
    override fun onPurchaseRequested() {
        startActivity(Intent(this, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_ID", courseId))
    }

    /**
     * Recreation reuses this intent, so the price and the tabs are read again.
     */
    override fun onPurchaseComplete() = recreate()

    override fun closeActivity() = finish()

    /** A folder was tapped: it opens in a screen of its own. */
    override fun onDownloadQueued(id: Int, coursePrice: Long, courseId: Int, name: String) {
        startActivity(createIntent(this, id, courseId, coursePrice).putExtra("PARAM_IS_SUB_FOLDER", true))
    }

    /** An item was tapped: it opens alone, with its preview. */
    override fun startDownload(courseId: Int, item: ContentBaseModel, coursePrice: Long, courseName: String) {
        startActivity(createIntent(this, -1, courseId, coursePrice).putExtra("PARAM_CONTENT_MODEL", item))
    }

    override fun getLoggedInUserId(): Long = dataManager.getUserId().toLong()

    /** A folder of the updates was tapped. */
    override fun startDownload(contentId: Int, userId: Long, courseId: Int, name: String) {
        // A null price becomes -1, which the new screen reads back as null.
        startActivity(createIntent(this, contentId, courseId, coursePrice ?: -1).putExtra("PARAM_IS_SUB_FOLDER", true))
    }

    companion object {
        /**
         * A folderId of -1 with no content model and no sub-folder flag opens the course's top,
         * with all three tabs.
         */
        fun createIntent(context: Context, folderId: Int, courseId: Int, amount: Long): Intent =
            Intent(context, ContentActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", folderId)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_AMOUNT", amount.toInt())
    }
}
