/*
 * Shows the room's participants in a vertical list whose adapter wraps the participant list of the
 * activity-scoped LiveSessionViewModel. onCreate fetches the activity-scoped RoomViewModel for the
 * layout binding. onCreateView inflates the layout, builds the list, and then observes the session
 * manager's participant count and position, redrawing the whole list when either changes.
 */
package app.session.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RoomFragmentBinding
import app.ui.openvidu.adapters.ParticipantAdapter
import app.common.ui.live.session.room.core.manager.ParticipantCountSource
import live.session.viewmodel.LiveSessionViewModel
import live.session.viewmodel.RoomViewModel
import co.varys.kagcs.R

class RoomFragment : Fragment() {
    private lateinit var roomViewModel: RoomViewModel
    private lateinit var roomBinding: RoomFragmentBinding

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        roomBinding.roomList.layoutManager = layoutManager
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // remeasuring.
        roomBinding.roomList.setHasFixedSize(true)
        roomBinding.roomList.adapter = ( ParticipantAdapter( ViewModelProvider(requireActivity()).get(
            LiveSessionViewModel::class.java).getRoomParticipants()) )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomViewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        roomBinding = DataBindingUtil.inflate(inflater, R.layout.room_fragment, container, false)
        roomBinding.viewModel = roomViewModel
        roomBinding.lifecycleOwner = this
        setupRecyclerView()
        observeCount()

        return roomBinding.root
    }

    private fun observeCount() {
        // The !! throws if getSessionManager returns null, so a session must already exist when
        // the view is built. The manager is then used only through its ParticipantCountSource
        // side.
        val sessionManager = ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java).getSessionManager()
        val countSource: ParticipantCountSource = sessionManager!!
        // The fragment's view is the lifecycle owner. isAdded still guards against touching
        // the binding after detach.
        countSource.participantCount.observe(viewLifecycleOwner) { _ ->
            if (isAdded) requireActivity().runOnUiThread {
                // Redraws every row, since a count change gives no hint of which rows were added
                // or removed.
                roomBinding.roomList.adapter?.notifyDataSetChanged()
            }
        }
        // A raised or lowered hand changes a row (participantPosition), not the count: redrawn too.
        countSource.participantPosition.observe(viewLifecycleOwner) { _ ->
            if (isAdded) roomBinding.roomList.adapter?.notifyDataSetChanged()
        }
    }

    companion object Factory {
        /**
         * Returns a fresh fragment with no arguments set.
         */
        fun create() : RoomFragment {
            return RoomFragment()
        }
    }
}
