/*
 * Shows the live session chat as a message list plus an input bar for sending. The list's adapter
 * wraps the chat messages of the activity-scoped LiveSessionViewModel, and outgoing text goes
 * through the LiveSocketManager read from LiveSessionViewModel.chatManager. onCreate resolves the
 * view model and the manager, then onCreateView inflates the binding, builds the list, registers
 * the observers and wires the input, in that order. The manager's chat-disabled signal locks or
 * unlocks the input bar, and its messages signal makes the whole list redraw.
 */
package app.session.menu

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ChatFragmentBinding
import app.ui.openvidu.adapters.ChatAdapter
import app.common.ui.live.session.room.core.socket.LiveSocketManager
import live.session.viewmodel.ChatViewModel
import live.session.viewmodel.LiveSessionViewModel
import co.varys.kagcs.R

class ChatFragment : Fragment() {

    private lateinit var chatViewModel: ChatViewModel
    private lateinit var chatBinding: ChatFragmentBinding
    /**
     * Set in onCreate, where the !! throws if LiveSessionViewModel.chatManager is still null, so a
     * manager must exist before this fragment is created.
     */
    private lateinit var chatManager: LiveSocketManager

    /**
     * When locked, the field shows no cursor or keyboard and a tap shows the chat-disabled toast
     * instead. The SDK check guards only showSoftInputOnFocus, which exists from API 21.
     */
    private fun setInputLocked(locked: Boolean) {
        if (locked) {
            chatBinding.inputBar.input.isClickable = false
            chatBinding.inputBar.input.isCursorVisible = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chatBinding.inputBar.input.showSoftInputOnFocus = false
            }
            chatBinding.inputBar.sendButton.isEnabled = false
            chatBinding.inputBar.input.setOnClickListener { showChatDisabledToast() }
        } else {
            chatBinding.inputBar.input.isClickable = true
            chatBinding.inputBar.input.isCursorVisible = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chatBinding.inputBar.input.showSoftInputOnFocus = true
            }
            chatBinding.inputBar.sendButton.isEnabled = true
            // Removes the toast listener so taps on the field act normally again.
            chatBinding.inputBar.input.setOnClickListener(null)
        }
    }

    private fun observeViewModel() {
        // The fragment's view is the lifecycle owner here, so these observers end with the view.
        // isAdded skips the update when the fragment is not attached.
        chatManager.chatDisabledSignal.observe(viewLifecycleOwner, Observer { disabled ->
            if (isAdded) setInputLocked(disabled)
        })

        // Any value means the message list changed: the list is drawn again.
        chatManager.messagesSignal.observe(viewLifecycleOwner, Observer { _ ->
            if (isAdded) requireActivity().runOnUiThread { chatBinding.messageList.adapter?.notifyDataSetChanged() }
        })
    }

    private fun setupInput() {
        // The observer registered just before only fires once the view lifecycle starts, so the
        // current value is applied at once here. A null value means nothing has been signalled
        // yet, and the bar keeps its unlocked defaults.
        val currentDisabled = chatManager.chatDisabledSignal.value
        if (currentDisabled != null) {
            setInputLocked(currentDisabled)
        }
        chatBinding.inputBar.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {}

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Switches the send icon on the current text length: typing "a" gives length 1 and
                // the active icon, and clearing back to "" gives the disabled icon. The !! throws
                // if charSequence is null.
                if (charSequence?.length!! > 0) {
                    chatBinding.inputBar.sendButton.setImageResource(R.drawable.ic_send_active)
                } else { chatBinding.inputBar.sendButton.setImageResource(R.drawable.ic_send_disabled) }
            }

            override fun afterTextChanged(editable: Editable?) {}

        })

        chatBinding.inputBar.sendButton.setOnClickListener {
            // Because of the trim, input such as "   " becomes empty and is not sent, but the
            // field is cleared on every tap.
            val message = chatBinding.inputBar.input.text.toString().trim()
            if (message.isNotEmpty()) {
                requireActivity().runOnUiThread { chatManager.sendMessage(message) }
            }
            chatBinding.inputBar.input.setText("")
        }
    }

    private fun setupMessageList() {
        // The adapter gets the list object from getChatMessages once, and later changes reach the
        // screen only through notifyDataSetChanged in observeViewModel.
        chatBinding.messageList.layoutManager = LinearLayoutManager(requireActivity())
        chatBinding.messageList.adapter = (
                ChatAdapter(
                    ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java).getChatMessages()
                )
                )
    }

    private fun showChatDisabledToast() {
        Toast.makeText(
            requireContext(),
            resources.getString(R.string.chat_disabled),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity.
        chatViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
        chatManager = LiveSessionViewModel.chatManager!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        chatBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.chat_fragment,
            container,
            false
        )

        chatBinding.viewModel = chatViewModel
        chatBinding.lifecycleOwner = this

        // chatBinding must be assigned before these three helpers, since each of them reads it.
        setupMessageList()
        observeViewModel()
        setupInput()

        return chatBinding.root
    }

    companion object Factory {
        /**
         * Returns a fresh fragment with no arguments set.
         */
        fun create() : ChatFragment {
            return ChatFragment()
        }
    }
}
