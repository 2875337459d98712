/*
 * Builds a tabbed pager of StudentPerformanceFragment pages, one per sub-tab of the Tab that
 * newInstance stores in the arguments. onPermissionsDone does the setup and then passes the call
 * on to the page now shown. initViews attaches a page change listener and runs setup if setupDone
 * is set and touchDisabled is still false. The TabPagerAdapter lives in the companion object, so
 * every instance shares it and each setup replaces it.
 */
package app.feature.performance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.feature.performance.adapter.StudentPerformanceFragment
import app.ui.base.BaseFragment
import app.ui.base.BaseFragment as BaseAppFragment
import app.ui.dynamicstore.PageChangeListener
import app.util.adapter.TabPagerAdapter
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.varys.kagcs.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout

class PerformanceFragment : BaseFragment() {

    override fun onPermissionsDone() {
        // Throws when the arguments hold no Tab, so the fragment has to be made through
        // newInstance.
        val tab = arguments?.getParcelable<Tab>(tabKey)
                ?: throw NullPointerException("null cannot be cast to non-null type co.valmera.app.data.model.studentprofile.Tab")
        tabAdapter = TabPagerAdapter(childFragmentManager)

        // Without sub-tabs the new adapter is kept but never attached to the pager.
        val subTabs = tab.subTabs ?: return
        subTabs.forEach { subTab ->
            var fragment = TabPagerAdapter.getFragment(
                    childFragmentManager,
                    requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).id,
                    tabAdapter!!.keyFor(subTab.name?.lowercase())
            ) as StudentPerformanceFragment?

            if (fragment == null) {
                // A page already held by childFragmentManager under the pager id and lowercased
                // sub-tab name is reused; a new one is made only when none is found.
                fragment = StudentPerformanceFragment.getInstance(metaData, tab, subTab)
            }

            tabAdapter?.addFragment(fragment, subTab.name)
        }
        requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).adapter = tabAdapter
        // A single sub-tab needs no tab strip, so its card is hidden.
        if (subTabs.size == 1) requireView().findViewById<MaterialCardView>(R.id.cvTabContainer).visibility = View.GONE
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(
                requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs)
        )
        // Marks setup as done; initViews checks this flag before calling onPermissionsDone.
        touchDisabled = true
        // The shown page gets the call only while its own touchDisabled is false, so a page that
        // already ran its setup is skipped.
        if ((tabAdapter?.count ?: 0) > 0)
            (tabAdapter?.getItem(
                    requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).currentItem
            ) as BaseAppFragment?)?.let { fragment ->
                if (!fragment.touchDisabled) fragment.onPermissionsDone()
            }
    }

    override fun initViews(view: View) {
        requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).addOnPageChangeListener(PageChangeListener())
        if (setupDone && !touchDisabled) onPermissionsDone()

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_student_performance, container, false)

    companion object Factory {
        private var tabAdapter: TabPagerAdapter? = null

        @JvmStatic
        fun getTabAdapter(): TabPagerAdapter? = tabAdapter

        fun newInstance(metaData: MetaData?, tab: Tab) : PerformanceFragment {
            val args = Bundle().apply {
                putParcelable(metaDataKey, metaData)
                putParcelable(tabKey, tab)
            }
            return PerformanceFragment().apply { arguments = args }
        }
    }
}
