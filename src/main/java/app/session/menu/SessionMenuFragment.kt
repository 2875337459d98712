/*
 * Builds the session menu's tab strip and asks the activity-scoped LiveSessionViewModel to show
 * the matching content in fragmentContainerSessionMenu. The strip has Chat, Room and Settings
 * tabs, or only Chat when LiveSessionActivity.userType is 1. newInstance stores the starting tab
 * index, onCreate reads it, and onCreateView inflates the binding, builds the tabs, shows the
 * starting content and, for userType 0, writes the participant count into the Room label. On each
 * selection, the listener turns the tab held in selectedTabLabel/selectedTabIndex back to its
 * inactive icon and gray text, then gives the new tab its active icon and black text.
 */
package app.session.menu

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import live.session.viewmodel.LiveSessionViewModel
import live.session.viewmodel.SessionMenuViewModel
import app.ui.binding.SessionMenuFragmentBinding
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.varys.kagcs.R
import com.google.android.material.tabs.TabLayout

class SessionMenuFragment : Fragment() {

    /**
     * Starting tab index from the arguments; 0 keeps the first tab, which is selected by default.
     */
    private var fragmentId: Int = 0
    /**
     * Label and position of the currently selected tab, kept so the next selection can restore its
     * inactive look.
     */
    private var selectedTabLabel: TextView? = null
    private var selectedTabIndex: Int = 0
    private lateinit var binding: SessionMenuFragmentBinding
    lateinit var viewModel: SessionMenuViewModel
    /**
     * Titles and icons pair up by index; only the first icon is the active one because the first
     * tab starts selected.
     */
    private var tabTitles = arrayOf("Chat", "Room", "Settings")
    private var tabIcons = arrayOf(
        R.drawable.ic_chat_active, R.drawable.ic_room_inactive, R.drawable.ic_settings_inactive
    )

    /**
     * Must run before selectedTabLabel is overwritten in onTabSelected, since it restyles the tab
     * being left.
     */
    private fun updateSelectedTabStyle() {
        selectedTabLabel?.let { tabLabel ->
            tabLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorGray))
            // The room tab label may carry a count, so it is matched by index
            val tabText =
                if (selectedTabIndex == 1) "Room" else selectedTabLabel?.text.toString()
            // Text that matches none of the three names still turns gray but keeps its icon.
            when (tabText) {
                "Chat" -> tabLabel.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_chat_inactive, 0, 0
                )
                "Room" -> tabLabel.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_room_inactive, 0, 0
                )
                "Settings" -> tabLabel.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_settings_inactive, 0, 0
                )
            }
        }
    }

    companion object {
        fun newInstance(fragmentId: Int): SessionMenuFragment {
            return SessionMenuFragment().apply {
                arguments = Bundle().apply {
                    putInt("FRAGMENT_ID", fragmentId)
                }
            }
        }
    }

    private fun observeParticipantCount() {
        // The !! throws if getSessionManager returns null; observing with viewLifecycleOwner stops
        // updates once this view is destroyed.
        ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java).getSessionManager()!!.participantCount.observe(
            viewLifecycleOwner
        ) { count ->
            if (isAdded) {
                requireActivity().runOnUiThread {
                    val tab = binding.tabLayout.getTabAt(1)
                    // Only runs for userType 0, where three tabs exist, so position 1 is the Room
                    // tab.
                    val tabTitle = tab?.customView?.findViewById<View>(R.id.tabName) as TextView
                    // A count of 3 gives "Room (3)", which is why updateSelectedTabStyle finds
                    // this tab by index instead of by text.
                    tabTitle.text = "${tabTitles[1]} ($count)"  // Updates as "Room (3)"
                }
            }
        }
    }
    @SuppressLint("InflateParams")
    private fun setupTabs() {
        // User type 1 only gets the chat tab
        if (LiveSessionActivity.userType == 1){
            // Both arrays are replaced together, because the loop below reads tabIcons[index] for
            // every title.
            tabIcons = arrayOf(
                R.drawable.ic_chat_active
            )
            tabTitles = arrayOf("Chat")
        }
        tabTitles.forEachIndexed { index, title ->
            val tabView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.custom_tab_layout, null) as LinearLayout
            val tabTextView = tabView.findViewById<View>(R.id.tabName) as TextView
            tabTextView.text = title
            tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[index], 0, 0)
            // Each tab is appended, so its position equals index and getTabAt(index) returns the
            // tab just added.
            binding.tabLayout.addTab(binding.tabLayout.newTab())
            val tab = binding.tabLayout.getTabAt(index)
            tab?.setCustomView(tabTextView)

            // Highlight the first tab's label
            if (index == 0) {
                // Context.getColor exists from API 23; older devices go through ContextCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tabTextView.setTextColor(requireActivity().getColor(android.R.color.black))
                } else {
                    tabTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.black
                        )
                    )
                }
            }
        }

        // Initial selected tab
        val initialTab = binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)
        // Seeds the tab to reset on the first selection change; the cast throws if no tab exists.
        selectedTabLabel =
            initialTab?.customView?.findViewById<View>(R.id.tabName) as TextView

        // Handle tab selection
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Clear previous selection
                updateSelectedTabStyle()

                // Update icon and text color for newly selected tab
                val selectedIconRes = when (tab.position) {
                    // Only positions 0 to 2 have icons; any other position leaves tabTextView
                    // null, so no color is set and selectedTabLabel becomes null.
                    0 -> R.drawable.ic_chat_active
                    1 -> R.drawable.ic_room_active
                    2 -> R.drawable.ic_settings_active
                    else -> null
                }

                val tabTextView = selectedIconRes?.let {
                    (tab.customView?.findViewById<View>(R.id.tabName) as TextView).apply {
                        setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0)
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tabTextView?.setTextColor(requireActivity().getColor(android.R.color.black))
                } else {
                    tabTextView?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.black
                        )
                    )
                }

                // Swaps the content below the strip to match the chosen position.
                ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
                    .showTab(
                        requireActivity().supportFragmentManager,
                        R.id.fragmentContainerSessionMenu,
                        tab.position,
                        0
                    )

                // Saved so the next selection can restore this tab's inactive look.
                selectedTabLabel = tabTextView
                selectedTabIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })


        // Runs after the listener is attached, so selecting here also restyles the tabs and shows
        // content; 0 is skipped because the first tab is already selected.
        if (fragmentId > 0) {
            binding.tabLayout.getTabAt(fragmentId)?.select()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when there are no arguments; newInstance always sets them.
        fragmentId = arguments?.getInt("FRAGMENT_ID")!!
        // Scoped to the activity, so the instance is shared with other fragments of the same
        // activity.
        viewModel = ViewModelProvider(requireActivity()).get(SessionMenuViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.session_menu_fragment, container, false)
        binding.setViewModel(viewModel)
        // Lets LiveData-bound layout expressions refresh while this fragment is alive.
        binding.lifecycleOwner = this
        // Needs binding assigned above, since it adds tabs to binding.tabLayout.
        setupTabs()
        // Shows the starting content directly, because fragmentId 0 never triggers onTabSelected.
        ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java).showTab(
            requireActivity().supportFragmentManager,
            R.id.fragmentContainerSessionMenu,
            fragmentId,
            0
        )
        binding.backButton.setOnClickListener { requireActivity().onBackPressed() }
        // Only the three-tab layout has a Room tab to carry the count.
        if (LiveSessionActivity.userType == 0){
            observeParticipantCount()
        }

        return binding.root
    }
}
