/*
 * Attached to each chat row with that row's message, holder and binding; the tap is routed through
 * LiveSessionViewModel's static connectionCallback.
 */
package app.ui.openvidu.adapters

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.ui.binding.RvChatLayoutBinding
import co.valmera.app.data.model.openvidu.Messages
import live.session.viewmodel.LiveSessionViewModel

/**
 * A tap on a raised hand in the chat lets that student speak, as Allow in the room list does; the
 * row is greyed at once.
 */
class MessageTouchListener(
    private val message: Messages,
    private val holder: ChatAdapter.MessageViewHolder,
    private val binding: RvChatLayoutBinding
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Acts only when the finger lifts, and only for a message not yet allowed.
        if (event.action == MotionEvent.ACTION_UP && !message.isAllowed) {
            // Nothing happens if no callback is registered.
            LiveSessionViewModel.connectionCallback?.invoke(true, message.connectionID, holder.adapterPosition, -1)
            if (binding.layoutTeacher.infoButton.visibility == View.VISIBLE) holder.applyGrayedStyle()
        }
        // Returning true consumes every touch, so the row gets no click or long-click.
        return true
    }
}
