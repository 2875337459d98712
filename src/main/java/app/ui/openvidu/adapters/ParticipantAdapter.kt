/*
 * Shows room participants with a name, an image and a badge for userType 0. Participants with a
 * raised hand also get allow and cancel buttons plus a status line. onBindViewHolder sets these
 * buttons from isHandRaiseRequested and requestStatus, where 152 marks a speaker. The click
 * handlers change the same views directly and report each decision through
 * LiveSessionViewModel.connectionCallback. A single callInProgress flag per adapter lets only one
 * participant speak at a time: binding or allowing a speaker sets it, and only cancelling an
 * active speaker clears it.
 */
package app.ui.openvidu.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.varys.kagcs.R
import app.ui.binding.RvRoomLayoutBinding
import live.session.viewmodel.LiveSessionViewModel
import java.util.ArrayList

class ParticipantAdapter(private val alRoomParticipants: ArrayList<RoomParticipants>) : RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>() {

    /**
     * Captured from the parent in onCreateViewHolder and used for the Toast; null until the first
     * holder is created.
     */
    private var context: Context? = null

    private var callInProgress = false

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participant = alRoomParticipants[position]
        holder.bind(participant)
        if (participant.userType == 0) {
            holder.binding.userTypeBadge.visibility = View.VISIBLE
        } else {
            holder.binding.userTypeBadge.visibility = View.GONE
        }

        if (participant.isHandRaiseRequested) {

            // Binding a row with status 152 turns callInProgress on, so a speaker restored from
            // the list data still blocks further allows.
            if (participant.requestStatus == 152) {
                callInProgress = true
                holder.binding.allowButton.visibility = View.GONE
                holder.binding.cancelButton.visibility = View.VISIBLE
                holder.binding.statusLayout.visibility = View.VISIBLE
                holder.binding.setStatus(holder.binding.root.context.resources.getString(R.string.is_speaking))
            } else {
                holder.binding.allowButton.visibility = View.VISIBLE
                holder.binding.cancelButton.visibility = View.VISIBLE
                holder.binding.statusLayout.visibility = View.VISIBLE
                holder.binding.setStatus(holder.binding.root.context.resources.getString(R.string.requesting_to_speak))
            }
        } else {
            holder.binding.allowButton.visibility = View.GONE
            holder.binding.cancelButton.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the status line's space in the row.
            holder.binding.statusLayout.visibility = View.INVISIBLE
        }

        // The allow listener reads the position at click time; the cancel listener captures it as of binding.
        holder.binding.allowButton.setOnClickListener { v ->
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) onSpeakClick(holder, currentPosition, participant, v)
        }

        holder.binding.cancelButton.setOnClickListener { v ->
            onCancelClick(holder, participant, position, v)

        }
    }

    override fun getItemCount(): Int {

        return alRoomParticipants.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val binding = DataBindingUtil.inflate<RvRoomLayoutBinding>(LayoutInflater.from(parent.context), R.layout.rv_room_layout, parent, false)
        context = parent.context
        return ParticipantViewHolder(binding)
    }


    private fun onCancelClick(holder: ParticipantViewHolder, participant: RoomParticipants, position: Int, view: View) {

        // The allow button is still visible only for a pending request, so cancelling one sends
        // 96; cancelling an active speaker, whose allow button is hidden, sends 97.
        val isFromSpeak = holder.binding.allowButton.visibility == View.VISIBLE
        val status = if (isFromSpeak) 96 else 97

        holder.binding.allowButton.visibility = View.GONE
        holder.binding.cancelButton.visibility = View.GONE
        holder.binding.statusLayout.visibility = View.INVISIBLE

        // With a null connectionID, the buttons are still hidden but no callback is made.
        participant.connectionID?.let { connectionId ->
            LiveSessionViewModel.connectionCallback?.invoke(false, connectionId, position, status)
        }

        // Only ending an active speaker frees the slot; declining a pending request leaves
        // callInProgress as it was.
        if (status == 97)
            callInProgress = false
    }

    private fun onSpeakClick(holder: ParticipantViewHolder, position: Int, participant: RoomParticipants, v: View) {

        // Example: while participant A is speaking, tapping allow on B only shows this toast, and
        // B's row and data stay unchanged.
        if (callInProgress) {
            Toast.makeText(context, "Call already in progress. Only one participant is allowed at a time", Toast.LENGTH_LONG).show()
            return
        }
        callInProgress = true

        holder.binding.allowButton.visibility = View.GONE
        holder.binding.cancelButton.visibility = View.VISIBLE
        holder.binding.statusLayout.visibility = View.VISIBLE
        holder.binding.setStatus(holder.binding.root.context.resources.getString(R.string.is_speaking))

        // Updates the model as well as the views, so a later rebind shows this participant as
        // speaking; the callback here gets true and -1, where cancel passes false and a status
        // code.
        participant.requestStatus = 152
        participant.muted = false

        participant.connectionID?.let { connectionId ->
            LiveSessionViewModel.connectionCallback?.invoke(true, connectionId, position, -1)
        }
    }

    /**
     * Returns the context kept from onCreateViewHolder, or null if no holder has been created yet.
     */
    fun getContext2(): Context? {

        return context
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ParticipantViewHolder(internal val binding: RvRoomLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(participants: RoomParticipants) {
            binding.setName(participants.name)
            binding.setImage(participants.participantImage)
        }
    }


}
