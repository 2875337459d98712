/*
 * Hosts a course store screen of tabbed course lists, with search, help video buttons and an
 * optional survey. onCreateView injects the presenter and attaches this view, initViews wires
 * buttons and may call onPermissionsDone, which asks the presenter for tabs; the presenter answers
 * through showTabs or showNoConnection, and showTabs builds the pager through setupTabs. Search
 * text typed into the SearchView is passed to whichever CoursesTabFragment is on screen. The
 * presenter's survey check comes back through startSurveyIfValid, which runs the survey request in
 * the background and opens SMSurveyActivity when the survey collector is still open.
 */
package app.videostore

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.videostore.storetabs.TabModel
import app.ui.base.BaseFragment
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import app.util.adapter.TabPagerAdapter
import app.store.courses.tab.CoursesTabFragment
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import co.varys.kagcs.R
import com.google.android.material.tabs.TabLayout
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import f.u.a.g.c_2
import f.u.a.h.b_2
import f.v.a.p_2
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION")
class VideoStoreFragment : BaseFragment(), VideoStoreView {

    /**
     * Filled by setupHelpVideoButtons from the presenter's help video list; read again when the
     * matching button is tapped.
     */
    private var centerHelpVideo: HelpVideoData? = null
    private var bottomHelpVideo: HelpVideoData? = null

    private var searchLayout: LinearLayout? = null

    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Category id from the PARAM_TAB_ID argument; setupTabs compares it to each tab's tabCategory
     * to pick the starting page.
     */
    private var selectedTabId: String? = null

    /**
     * Keys read from the survey response in launchSurvey.
     */
    private val surveyStatusKey = "survey_status"
    private val htmlKey = "html"
    private val collectorClosedKey = "collector_closed"

    @Inject
    lateinit var presenter: VideoStorePresenter<VideoStoreView>

    companion object {
        // The flag stored here is read in onAttach into setupDone, which lets initViews start
        // loading by itself.
        fun newInstanceWithApiWork(performApiWork: Boolean): VideoStoreFragment {
            val fragmentInstance = VideoStoreFragment()
            val args = Bundle()
            args.putBoolean("TO_PERFORM_API_WORK", performApiWork)
            fragmentInstance.arguments = args
            return fragmentInstance
        }

        // Only PARAM_TAB_ID is set, so setupDone stays false and initViews does not call
        // onPermissionsDone for this instance.
        fun newInstanceForTab(tabCategoryId: String): VideoStoreFragment {
            val fragmentInstance = VideoStoreFragment()
            val args = Bundle()
            args.putString("PARAM_TAB_ID", tabCategoryId)
            fragmentInstance.arguments = args
            return fragmentInstance
        }
    }

    fun setupTabs(tabs: ArrayList<TabModel>) {
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        selectedTabId = arguments?.getString("PARAM_TAB_ID")

        for (tab in tabs) {
            // Asks TabPagerAdapter.getFragment for a fragment already held by childFragmentManager
            // under the pager id and the key for the lowercased tab name, and builds a new one
            // only when that returns null; the cast throws if a fragment of another type is found.
            val fragment: CoursesTabFragment = (TabPagerAdapter.getFragment(
                childFragmentManager, requireView().findViewById<ViewPager>(R.id.view_pager_video_store).id,
                pagerAdapter!!.keyFor(tab.tabName?.lowercase())
            ) ?: CoursesTabFragment.newInstance(tab)) as CoursesTabFragment
            pagerAdapter!!.addFragment(fragment, tab.tabName)
        }
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store).adapter = pagerAdapter
        // The limit equals the page count, so every tab's fragment stays alive while the user
        // swipes.
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store).offscreenPageLimit = pagerAdapter!!.count
        requireView().findViewById<TabLayout>(R.id.tab_layout_video_store)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager_video_store))
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store)
            .addOnPageChangeListener(TabPageChangeListener(tabs, this))
        setupSearchView()

        // Case-sensitive match; if several tabs share the category, the last one becomes the
        // current page.
        for ((index, tab) in tabs.withIndex()) {
            if (tab.tabCategory.equals(selectedTabId, ignoreCase = false)) {
                requireView().findViewById<ViewPager>(R.id.view_pager_video_store).setCurrentItem(index)
            }
        }
    }

    /**
     * Each field sits in its own try, so one failure drops only that key. If getCurrentUser
     * throws, userBaseModel is null and the userId, email, userType and phoneNo puts all fail and
     * are left out.
     */
    fun buildUserInfoJson(): JSONObject {
        val userBaseModel: UserBaseModel? = try {
            presenter.getCurrentUser()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", "" + userBaseModel!!.id)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            jsonObject.put("email", userBaseModel!!.email.toString() + "")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            // org.json removes a key when put with null, so a null orgCode leaves orgCode out.
            jsonObject.put("orgCode", presenter.getOrganizationDetails()?.orgCode)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            jsonObject.put("orgId", presenter.getOrganizationDetails()?.orgId.toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            jsonObject.put(
                "isTutorPremium",
                (if (presenter.isTutorPremium()) 1 else 0).toString() + ""
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            val type = userBaseModel!!.type
            jsonObject.put(
                "userType",
                if (type == 0) "TUTOR" else if (type == 1) "STUDENT" else if (type == 2) "PARENT" else "TUTOR"

            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            var mobile = userBaseModel!!.mobile!!
            // Drops the first three characters, so "+15550100" becomes "550100"; a number shorter
            // than three characters throws and phoneNo is left out.
            mobile = mobile.substring(3)
            jsonObject.put("phoneNo", mobile)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    fun launchSurvey(surveyMonkeyHash: String) {
        // The same built value is passed to execute and to the feedback fragment, so both work
        // from one request.
        val build = b_2.b(surveyMonkeyHash, buildUserInfoJson())
        object : c_2() {
            override fun onPostExecute(result: JSONObject?) {
                try {
                    if (result != null) {
                        val surveyStatus = result.getJSONObject(surveyStatusKey)
                        val html = result.getString(htmlKey)
                        // isAdded is checked because the result comes back later and the fragment
                        // may have been detached; startActivity would fail without a host.
                        if (!surveyStatus.getBoolean(collectorClosedKey) && isAdded) {
                            // Stored in a static field on the application class, and cleared in
                            // both failure branches below. A JSONException from a missing key
                            // skips the assignment and leaves the old value in place.
                            ValmeraApplication.smFeedbackFragment = SMFeedbackFragment.b3(build, html, true)

                            startActivity(
                                Intent(activity, SMSurveyActivity::class.java)
                                    .putExtra("PARAM_SURVEY_MONKEY_HASH", surveyMonkeyHash)
                                    .putExtra(
                                        "PARAM_SURVEY_MONKEY_SCREEN",
                                        "COURSE"
                                    )
                            )
                        } else {
                            ValmeraApplication.smFeedbackFragment = null
                        }
                    } else {
                        ValmeraApplication.smFeedbackFragment = null
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }.execute(build)
    }

    override fun startSurveyIfValid(hash: String) {
        // The hand-written trim treats every char with code 32 or lower as blank. For "  ab " i
        // ends at 2 and length at 3, so the slice is "ab"; for "   " i passes length, the slice is
        // empty and isBlank is true.
        val isBlank: Boolean
        // Skips characters up to ' ' at both ends to tell whether the hash is blank
        var length = hash.length - 1
        var i = 0
        var startFound = false
        while (i <= length) {
            val isWhitespace =
                if (!startFound) hash[i].code <= 32 else hash[length].code <= 32
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else {
                    i += 1
                }
            } else if (!isWhitespace) {
                break
            } else {
                length -= 1
            }
        }
        if (hash.subSequence(i, length + 1).toString().length == 0) isBlank = true else isBlank = false
        // The survey only launches on API 21 and above, and only when the presenter approves this
        // hash.
        if (!isBlank && Build.VERSION.SDK_INT >= 21 && presenter.shouldShowSurvey(hash)) {
            launchSurvey(hash)
        }
    }


    override fun onPermissionsDone() {
        p_2.e("SCREEN_STORE")
        // The presenter is injected in setupView during onCreateView, so this check stops a call
        // made before the view exists.
        if (this::presenter.isInitialized) {
            presenter.fetchStoreTabs()
            presenter.checkForSurvey(activity)
            // Marks loading as started, so a later initViews does not call this method again.
            touchDisabled = true
        }
    }

    fun searchCourses(query: String) {
        try {
            // Errors such as requireView failing when there is no view are logged, not thrown.
            val selectedPageId = requireView().findViewById<ViewPager>(R.id.view_pager_video_store).currentItem
            if (pagerAdapter?.getItem(selectedPageId) is CoursesTabFragment) {
                (pagerAdapter?.getItem(selectedPageId) as CoursesTabFragment).publishSearchQuery(query)
            }
        } catch (e: Exception) {
            ResourceUtils.logException(e)
        }
    }

    fun setupView(view: View) {
        // Injection must come before onAttach and before any use of presenter; onPermissionsDone
        // tests for it with isInitialized.
        component.inject(this)
        presenter.onAttach(this)
        parentView = view as ViewGroup
    }

    /**
     * Shows only the offline message; the empty state, tabs and pager are hidden.
     */
    override fun showNoConnection(message: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_connection_msg).text = message
        requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
        requireView().findViewById<TabLayout>(R.id.tab_layout_video_store).visibility = View.GONE
        requireView().findViewById<ViewPager>(R.id.view_pager_video_store).visibility = View.GONE
    }

    override fun showTabs(tabs: java.util.ArrayList<TabModel>?) {
        // A null or empty list shows the empty state in place of the tabs.
        if (tabs == null || tabs.size < 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
            requireView().findViewById<TabLayout>(R.id.tab_layout_video_store).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.view_pager_video_store).visibility = View.GONE
        } else {
            // Hide no content layout and show tabs
            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
            requireView().findViewById<TabLayout>(R.id.tab_layout_video_store).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.view_pager_video_store).visibility = View.VISIBLE
            setupTabs(tabs)
        }
        // Runs in both branches, so the survey check repeats whenever tabs arrive, even after
        // onPermissionsDone has called it.
        presenter.checkForSurvey(activity)
    }

    fun setupHelpVideoButtons() {
        val availableHelpVideos = presenter.getHelpVideos()
        // When the presenter returns null, nothing is changed, and the buttons keep their layout
        // state and any earlier listeners.
        if (availableHelpVideos != null) {
            for (helpVideoData in availableHelpVideos) {
                // If several entries share a type, the last one wins; fields are not reset, so a
                // value from an earlier call stays when the new list has no match.
                if (helpVideoData != null && helpVideoData.type == AppConstants.HelpVideoTypes.STORE_BOTTOM.value) {
                    bottomHelpVideo = helpVideoData
                }
                if (helpVideoData?.type == AppConstants.HelpVideoTypes.STORE_CENTER.value) {
                    centerHelpVideo = helpVideoData
                }
            }

            if (bottomHelpVideo != null && presenter.shouldShowHelpVideos()) {
                requireView().findViewById<View>(R.id.ll_help_videos).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.ll_help_videos).findViewById<TextView>(R.id.tv_help_text).text =
                    bottomHelpVideo?.buttonText
            } else {
                requireView().findViewById<View>(R.id.ll_help_videos).visibility = View.GONE
            }

            if (centerHelpVideo != null && presenter.shouldShowHelpVideos()) {
                requireView().findViewById<View>(R.id.ll_help_videos_center).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.ll_help_videos_center).findViewById<TextView>(R.id.tv_help_text).text =
                    centerHelpVideo?.buttonText
            } else {
                requireView().findViewById<View>(R.id.ll_help_videos_center).visibility = View.GONE
            }

            // Listeners are set even when the button is hidden; a tap does nothing if the video or
            // the activity is null.
            requireView().findViewById<View>(R.id.ll_help_videos_center).setOnClickListener {
                centerHelpVideo?.let { activity?.let { fragmentActivity -> DeeplinkHandler.openHelpVideo(fragmentActivity, it) } }
            }

            requireView().findViewById<View>(R.id.ll_help_videos).setOnClickListener {
                bottomHelpVideo?.let { activity?.let { fragmentActivity -> DeeplinkHandler.openHelpVideo(fragmentActivity, it) } }
            }
        }
    }

    override fun initViews(view: View?) {
        // Taken from the view passed in, while the rest of this method uses requireView.
        searchLayout = view?.findViewById(R.id.layout_search)
        searchLayout?.setOnClickListener { onSearchClicked() }
        setupHelpVideoButtons()

        if (presenter.shouldShowHelpVideos()) {
            requireView().findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
        }
        // Loads right away only for instances made with performApiWork true that have not started
        // loading yet.
        if (setupDone && !touchDisabled) {
            onPermissionsDone()
        }
    }

    fun setupSearchView() {
        val plate = requireView().findViewById<SearchView>(R.id.search_view).findViewById<View>(R.id.search_plate) as View
        // Colours the SearchView's internal search_plate view white.
        plate.setBackgroundColor(resources.getColor(R.color.white))
        requireView().findViewById<SearchView>(R.id.search_view)
            .setOnSearchClickListener {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            }
        requireView().findViewById<SearchView>(R.id.search_view)
            .setOnCloseListener {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
                // Returning false lets the SearchView do its own close handling after the label is
                // shown again.
                false
            }

        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView; results update as text
                // changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val searchQuery: String = newText
                if (TextUtils.isEmpty(searchQuery)) {
                    // An empty query is passed on only when the SearchView has a width above zero,
                    // so a change made while it has no laid-out width does not reset the list.
                    if (requireView().findViewById<SearchView>(R.id.search_view).width > 0) {
                        searchCourses(searchQuery)
                    }
                } else {
                    searchCourses(searchQuery)
                }
                return true
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing argument counts as false.
        setupDone = arguments?.getBoolean("TO_PERFORM_API_WORK", false) ?: false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_video_store, container, false)
        setupView(view)
        return view
    }

    override fun onDestroy() {
        // Detaching first stops the presenter from calling back into the fragment while it is
        // being destroyed.
        presenter.onDetach()
        super.onDestroy()
    }

    fun onSearchClicked() {
        // Opens the search field only when it is collapsed, hiding the tv_search label just as the
        // search click listener does.
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }
}
