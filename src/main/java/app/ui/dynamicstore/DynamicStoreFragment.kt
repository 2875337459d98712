/*
 * Hosts a tabbed store screen whose tab list comes from the injected presenter and whose pages are
 * WelleNiaFragment children. onCreateView inflates the layout, binds views, injects dependencies
 * and attaches the presenter. When initViews runs, it creates a fresh tab adapter and may call
 * onPermissionsDone, which logs the store opening and asks the presenter for tabs using the
 * TAB_QUERY argument. The presenter then calls back either showTabs, which fills the pager, or
 * onBundleResult, which shows a retry/offline panel whose retry button calls the presenter again.
 */
package app.ui.dynamicstore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import butterknife.ButterKnife
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import app.analytics.common.AnalyticsTracker4
import app.ui.base.BaseFragment
import app.ui.wellenia.WelleNiaFragment
import app.util.adapter.TabPagerAdapter
import app.util.toVisibility
import kotlinx.android.synthetic.main.fragment_dynamic_store.*
import java.util.Locale
import javax.inject.Inject

/**
 * Each instance keeps its own tab adapter and selected tab id; each initViews replaces the
 * adapter.
 */
class DynamicStoreFragment : BaseFragment(), DynamicStoreView {

    @Inject
    lateinit var presenter: DynamicStorePresenter<DynamicStoreView>
    private var cards = ArrayList<WelleNiaModel>()
    /**
     * showTabs uses this with !!, so initViews has to run before the presenter delivers tabs; each
     * initViews call discards the pages added before it.
     */
    private var tabAdapter: TabPagerAdapter? = null
    /**
     * Read from PARAM_TAB_ID inside showTabs and compared with each tab's tabCategoryId to choose
     * the starting page.
     */
    private var selectedTabId: String? = null

    companion object {
        const val TAB_QUERY = "TAB_QUERY"
        const val PARAM_TAB_ID = "PARAM_TAB_ID"
        const val TO_REFRESH = "TO_REFRESH"

        /**
         * Stores the query, the tab to preselect and the refresh flag as arguments; initViews
         * checks TO_REFRESH to decide whether to fetch even when the first condition fails.
         */
        fun newInstance(
                query: String?,
                paramTabId: String?, toRefresh: Boolean
        ): DynamicStoreFragment {
            val args = Bundle()
            args.putString(TAB_QUERY, query)
            args.putString(PARAM_TAB_ID, paramTabId)
            args.putBoolean(TO_REFRESH, toRefresh)
            val fragment = DynamicStoreFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Leaves PARAM_TAB_ID unset, so getString returns null in showTabs.
         */
        fun newInstance(
                query: String?, toRefresh: Boolean
        ): DynamicStoreFragment {
            val args = Bundle()
            args.putString(TAB_QUERY, query)
            args.putBoolean(TO_REFRESH, toRefresh)
            val fragment = DynamicStoreFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * initView runs before the view is returned, so the presenter is injected and attached before
     * any callback can arrive.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_dynamic_store, container, false)
        initView(view)
        return view
    }

    /**
     * Fetches when setup is done and touch is not disabled, or when TO_REFRESH is true. Because
     * onPermissionsDone sets touchDisabled after a fetch, a later call goes through the first
     * branch only if TO_REFRESH is not set.
     */
    override fun initViews(view: View) {
        tabAdapter = TabPagerAdapter(childFragmentManager)
        if (setupDone && !touchDisabled) {
            onPermissionsDone()
        }
        else if (arguments?.getBoolean(TO_REFRESH, false) == true) {
            onPermissionsDone()
        }
    }

    /**
     * Injection has to come before presenter.onAttach because presenter is lateinit and unset
     * until inject runs.
     */
    private fun initView(view: View) {
        unbinder = ButterKnife.bind(this, view)
        component?.inject(this)
        presenter.onAttach(this)
        parentView = view as ViewGroup


    }


    /**
     * A null list leaves the screen unchanged. The tab strip is shown only for two or more tabs,
     * so a single tab shows its page without a header.
     */
    override fun showTabs(it: ArrayList<DynamicStoreTabsModel>?) {
        if (it != null) {
            selectedTabId = arguments?.getString(PARAM_TAB_ID)
            tabs.visibility = if (it.size > 1) View.VISIBLE else View.GONE
            for (tab in it) {
                // Looks up a child fragment already registered under this pager id and the
                // lowercased tab name, so restored pages are reused rather than duplicated.
                // Otherwise it creates a new page, passing showSearch as 1 or 0.
                val storeCardViewPagerFragment = TabPagerAdapter.getFragment(childFragmentManager, viewPager.id, tabAdapter!!.keyFor(tab.name?.toLowerCase(Locale.getDefault()))
                ) as WelleNiaFragment?
                        ?: WelleNiaFragment.newInstance(tab.query, null, if (tab.showSearch) 1 else 0, tab.tabCategoryId)
                tabAdapter?.addFragment(storeCardViewPagerFragment, tab.name)

            }

            viewPager.adapter = tabAdapter
            // The limit equals the tab count, so every page stays alive. For example, 4 tabs keep
            // all 4 pages created.
            viewPager.offscreenPageLimit = it.size
            tabs.setupWithViewPager(viewPager)
            viewPager.addOnPageChangeListener(PageChangeListener())
            // No page-change event fires for the initial page, so the first page is started by
            // hand here unless its touchDisabled is already set.
            if (tabAdapter != null && tabAdapter!!.count > 0) {
                (tabAdapter?.getItem(0) as BaseFragment?)?.let { baseFragment ->
                    if (!baseFragment.touchDisabled) baseFragment.onPermissionsDone()
                }
            }
            // When several tabs match, the last one wins. When none match, the pager stays on page
            // 0.
            it.forEachIndexed { index, dynamicStoreTabsModel ->
                if (dynamicStoreTabsModel.tabCategoryId.equals(selectedTabId)) viewPager.currentItem = index
            }
        }

    }


    override fun onDestroyView() {
        // The presenter is detached before the view is torn down, so no callback reaches a
        // destroyed view.
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Tracking happens on every call with an empty map. The fetch and touchDisabled happen only
     * when TAB_QUERY is present.
     */
    override fun onPermissionsDone() {
        val map = HashMap<String, Any>()
        AnalyticsTracker4.trackStoreOpened(requireActivity(), map)
        arguments?.getString(TAB_QUERY)?.let {
            presenter.fetchTabs(it)
            touchDisabled = true
        }
    }

    private fun openOfflineDownloads(view: android.view.View) {
        startActivity(Intent(requireContext(), OfflineDownloadActivity::class.java))
    }

    private fun retryLoad(bundle: Bundle, apiTag: String, view: android.view.View) {
        // The retry panel is hidden before the same bundle and tag are sent back to the presenter.
        requireView().findViewById<LinearLayout>(ViewIds.ll_retry_layout).visibility = android.view.View.GONE
        presenter.retryApiCall(bundle, apiTag)
    }

    /**
     * Shows the retry panel, with the offline button visible only when the presenter does not ask
     * to hide it. The listeners are set again on each call, so retry always replays the latest
     * bundle and tag.
     */
    override fun onBundleResult(bundle: Bundle, apiTag: String) {
        requireView().findViewById<android.widget.Button>(ViewIds.b_offline).visibility = (!presenter.shouldHideOffline()).toVisibility()
        requireView().findViewById<LinearLayout>(ViewIds.ll_retry_layout).visibility = android.view.View.VISIBLE
        requireView().findViewById<android.widget.Button>(ViewIds.b_retry).setOnClickListener {
            retryLoad(bundle, apiTag, it)
        }
        requireView().findViewById<android.widget.Button>(ViewIds.b_offline).setOnClickListener {
            openOfflineDownloads(it)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Each detach logs a store-closed event with an empty map, pairing with the open event in
        // onPermissionsDone.
        val map = HashMap<String, Any>()
        AnalyticsTracker4.trackStoreClosed(requireActivity(), map)
    }


}
