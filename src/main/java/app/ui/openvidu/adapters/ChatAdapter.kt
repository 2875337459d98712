/*
 * Renders a chat list in which each message's messageType picks a view type, and that view type
 * decides which of three sub-layouts in one shared row layout is shown and filled. getItemViewType
 * maps the type and records it in the companion's currentViewType. onCreateViewHolder inflates the
 * row and reveals the mine, other or teacher sub-layout once per holder. bind then fills that same
 * sub-layout from the holder's own itemViewType. Types 93, 94, 95 and 98 all use the teacher
 * sub-layout and differ in bubble colour and controls, and type 93 rows can open an info popup
 * that closes itself after three seconds.
 */
package app.ui.openvidu.adapters

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.openvidu.Messages
import co.varys.kagcs.R
import app.ui.binding.RvChatLayoutBinding
import app.common.ui.live.session.room.core.socket.LiveSocketManager
import java.util.ArrayList

class ChatAdapter(private val alMessages: ArrayList<Messages>) : RecyclerView.Adapter<ChatAdapter.MessageViewHolder>() {


    /**
     * Holds the binding that onCreateViewHolder inflated last; each holder keeps its own binding,
     * and bind never reads this field.
     */
    private lateinit var binding: RvChatLayoutBinding

    /**
     * This value is shared by every ChatAdapter instance: the view type getItemViewType stored
     * last. bind() reads the holder's own view type instead.
     */
    companion object {
        // View type of the item last passed through getItemViewType
        var currentViewType = 91

        /**
         * Returns the shared value, which reflects only the last position RecyclerView asked
         * about, not any particular row.
         */
        fun getViewType(): Int {
            return currentViewType
        }
    }

    override fun getItemCount() = alMessages.size

    /**
     * An unknown messageType returns -1 and leaves currentViewType unchanged; bind() then writes
     * to no sub-layout.
     */
    override fun getItemViewType(position: Int): Int {
        // Each known type returns itself, so view types and message types are the same numbers;
        // for example, a message of type 94 gets view type 94 and is drawn in the teacher
        // sub-layout.
        return when (alMessages[position].messageType) {
            91 -> {
                currentViewType = 91
                91
            }
            92 -> {
                currentViewType = 92
                return 92

            }
            98 -> {
                currentViewType = 98
                return 98
            }
            94 -> {
                currentViewType = 94
                return 94
            }
            93 -> {
                currentViewType = 93
                return 93
            }
            95 -> {
                currentViewType = 95
                return 95
            }
            else -> -1
        }
    }


    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(alMessages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        binding = DataBindingUtil.inflate<RvChatLayoutBinding>(LayoutInflater.from(parent.context), R.layout.rv_chat_layout, parent, false)

        // Visibility is set once per holder, and this stays correct on recycling because
        // RecyclerView reuses a holder only for items of the same view type. A view type of -1
        // makes none of the three sub-layouts visible here.
        when (viewType) {
            91 -> {
                binding.layoutMine.root.visibility = View.VISIBLE
            }

            92 -> {
                binding.layoutOther.root.visibility = View.VISIBLE
            }

            98,
            94,
            93,
            95 -> {
                binding.layoutTeacher.root.visibility = View.VISIBLE
            }


        }
        return MessageViewHolder(binding)
    }

    /**
     * Ids are positions, so an id follows a row only while nothing is inserted or removed ahead of
     * it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class MessageViewHolder(internal val binding: RvChatLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("ClickableViewAccessibility")
        fun bind(messages: Messages) {

            // Switches on the view type chosen in getItemViewType rather than reading messageType
            // again; an unmatched type (-1) fills nothing.
            when (itemViewType) {
                91 -> {
                    binding.layoutMine.setName(messages.name)
                    binding.layoutMine.setMessage(messages.message)
                    binding.layoutMine.setTime(messages.time)
                }

                92 -> {
                    binding.layoutOther.setMessage(messages.message)
                    binding.layoutOther.setTime(messages.time)
                }

                93 -> {
                    binding.layoutTeacher.setName(messages.name)
                    binding.layoutTeacher.setMessage(messages.message)
                    // mutate() gives this bubble its own drawable state, so recolouring it does
                    // not change other views that share the same background resource.
                    val shape = (binding.layoutTeacher.messageBubble.background.mutate() as GradientDrawable)
                    shape.setColor(ContextCompat.getColor(binding.root.context, R.color.colorLightGreen))

                    // Rows whose sender connectionID is in raiseHandIndex and whose message is
                    // allowed are grayed and lose the info button; every other type 93 row shows
                    // the button, which opens the popup on click.
                    if (LiveSocketManager.raiseHandIndex.containsKey(messages.connectionID) && messages.isAllowed) {
                        binding.layoutTeacher.infoButton.visibility = View.GONE
                        applyGrayedStyle()
                    } else {
                        binding.layoutTeacher.infoButton.visibility = View.VISIBLE
                        binding.layoutTeacher.infoButton.setOnClickListener { view -> showInfoPopup(view) }
                    }

                    // Set on every bind, replacing the listener left by the message this holder
                    // showed before.
                    binding.layoutTeacher.messageBubble.setOnTouchListener(MessageTouchListener(messages, this, binding))
                }

                94 -> {
                    binding.layoutTeacher.setName(messages.name)
                    binding.layoutTeacher.setMessage(messages.message)
                    val shape1 = (binding.layoutTeacher.messageBubble.background.mutate() as GradientDrawable)
                    shape1.setColor(ContextCompat.getColor(binding.root.context, R.color.colorLightSkyBlue))

                }
                95 -> {
                    binding.layoutTeacher.setName(messages.name)
                    binding.layoutTeacher.setMessage(messages.message)
                    val shape1 = (binding.layoutTeacher.messageBubble.background.mutate() as GradientDrawable)
                    shape1.setColor(ContextCompat.getColor(binding.root.context, R.color.colorLightRed))

                }

                98 -> {
                    binding.layoutTeacher.setMessage(messages.message)
                    // Type 98 bubbles are red when the message is not allowed and sky blue when it
                    // is; no name is set for this type.
                    if ((!messages.isAllowed)) {
                        val shape = (binding.layoutTeacher.messageBubble.background.mutate() as GradientDrawable)
                        shape.setColor(ContextCompat.getColor(binding.root.context, R.color.colorLightRed))

                    } else {
                        val shape = (binding.layoutTeacher.messageBubble.background.mutate() as GradientDrawable)
                        shape.setColor(ContextCompat.getColor(binding.root.context, R.color.colorLightSkyBlue))

                    }
                }
            }
        }

        /**
         * Gray bubble, dark text and a hidden info button; bind calls this only for type 93 rows
         * that pass the raiseHandIndex and isAllowed check.
         */
        fun applyGrayedStyle() {
            val shape = (binding.layoutTeacher.messageBubble.background.mutate() as GradientDrawable)
            shape.setColor(ContextCompat.getColor(binding.root.context, R.color.colorLightGray))
            binding.layoutTeacher.tvName.setTextColor(binding.root.context.resources.getColor(R.color.colorPrimaryDark))
            binding.layoutTeacher.tvMessage.setTextColor(binding.root.context.resources.getColor(R.color.colorPrimaryDark))
            binding.layoutTeacher.infoButton.visibility = View.GONE
        }

        private fun showInfoPopup(view: View) {

            val popupView = View.inflate(binding.root.context, R.layout.pop_up_window_info, null)

            // Create the popup window
            val width = ViewGroup.LayoutParams.WRAP_CONTENT
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            val focusable = true
            // Focusable lets the popup take input focus, so key events go to it while it is shown.
            val popupWindowInfo = PopupWindow(popupView, width, height, focusable)

            val location = getViewRect(binding.layoutTeacher.infoButton)

            // Anchors the popup's top-left corner at the button's left and bottom screen edges: a
            // 48x48 button at screen (100, 400) gives a rect of (100, 400, 148, 448), so the popup
            // opens at x 100, y 448, just below the button.
            popupWindowInfo.showAtLocation(binding.layoutTeacher.infoButton, Gravity.TOP or Gravity.START, location.left, location.bottom)


            // Dismiss the popup after 3 seconds
            Handler(Looper.getMainLooper()).postDelayed({
                // Posted to the main looper with a 3000 ms delay, so the popup closes even if the
                // user never touches it.
                dismissPopup(popupWindowInfo)
            }, 3000)

        }

        private fun dismissPopup(popupWindowInfo: PopupWindow) {
            popupWindowInfo.dismiss()
        }

        /**
         * A null view gives an empty Rect (0, 0, 0, 0); if getLocationOnScreen throws a
         * NullPointerException, the location stays (0, 0) and the rect covers only the view's size
         * from the screen origin.
         */
        fun getViewRect(view: View?): Rect {
            var x: Int
            var y: Int
            val location = IntArray(2)
            val rect = Rect()
            if (view != null) {
                try {
                    view.getLocationOnScreen(location)
                } catch (npe: NullPointerException) {
                }

                x = location[0]
                y = location[1]
                rect.left = x
                rect.top = y
                rect.right = x + view.width
                rect.bottom = y + view.height
            }
            return rect
        }
    }
}
