/*
 * Shows two switches for the hand-raise and chat sounds, starting from flags passed in the
 * arguments. Each click sends the switch's new state through LiveSessionViewModel's static
 * use-case callback with a setting code. newInstance packs both flags, and onAttach reads them
 * before onCreateView calls setupViews. setupViews applies the flags, hides the restricted layout
 * for userType 1 and registers this fragment as the click listener.
 */
package app.session.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import live.session.viewmodel.ChatSettingsViewModel
import live.session.viewmodel.LiveSessionViewModel
import app.ui.binding.BaseSettingsBinding
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.varys.kagcs.R

class SettingsFragment : Fragment(), View.OnClickListener {

    lateinit var binding: BaseSettingsBinding
    lateinit var viewModel: ChatSettingsViewModel
    /**
     * Defaults of true apply only when no arguments are set; a Bundle missing the key yields
     * false.
     */
    private var chatSoundAllowed = true
    private var handRaisedSoundAllowed = true

    companion object {
        fun newInstance(
            chatSoundAllowed: Boolean, handRaisedSoundAllowed: Boolean
        ): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()
            args.putBoolean("isHandRaisedSoundAllowed", handRaisedSoundAllowed)
            args.putBoolean("isChatSoundAllowed", chatSoundAllowed)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reading here makes the flags ready before setupViews applies them in onCreateView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            handRaisedSoundAllowed = it.getBoolean("isHandRaisedSoundAllowed")
        }
        arguments?.let {
            chatSoundAllowed = it.getBoolean("isChatSoundAllowed")
        }
    }

    /**
     * By the time a click arrives, isChecked already holds the toggled state. If the callback is
     * null, nothing is sent.
     */
    override fun onClick(view: View?) {
        // Setting code 103 is the hand-raise sound, 98 the chat sound
        when (view!!.id) {

            R.id.switchHandRaise -> {
                // Both branches send code 103 and differ only in the final flag.
                if (binding.switchHandRaise.isChecked) {
                    LiveSessionViewModel.getUseCaseCallback()?.invoke(
                        0,
                        103,
                        "", true
                    )
                } else {
                    LiveSessionViewModel.getUseCaseCallback()?.invoke(
                        0,
                        103,
                        "", false
                    )
                }
            }

            R.id.switchRepliesChat -> {
                // Passes the checked state directly, with the same effect as the two-branch
                // hand-raise case.
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0, 98,
                    "", binding.switchRepliesChat.isChecked
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(ChatSettingsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.settings_fragment, container, false)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this

        setupViews()
        return binding.root
    }

    private fun setupViews() {
        // Only hides the layout; the switches below are still set and wired.
        if (LiveSessionActivity.userType == 1) binding.restrictedSettingsLayout.visibility = View.GONE
        binding.switchHandRaise.isChecked = handRaisedSoundAllowed
        binding.switchRepliesChat.isChecked = chatSoundAllowed
        // onClick tells the two switches apart by view id.
        binding.switchHandRaise.setOnClickListener(this)
        binding.switchRepliesChat.setOnClickListener(this)
    }

}
