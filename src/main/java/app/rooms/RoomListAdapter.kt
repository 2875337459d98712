/*
 * Draws one row per RoomData with an avatar, a name, an admin tag and an accept/reject area. At
 * bind time it looks up RoomManager's invitation for the row's id and whether that id is among
 * RoomManager's members. Those two values decide which parts of the area show and what a tap does,
 * so notifyDataSetChanged is enough to show a new invitation or member state. Taps reach the
 * RoomActionListener through onAcceptClick and onJoinClick.
 */
package app.rooms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import app.ui.live.RoomManager
import app.ui.live.model.RoomData
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import com.github.siyamed.shapeimageview.CircularImageView
import io.agora.rtm.RemoteInvitation

class RoomListAdapter(private var roomList:ArrayList<RoomData>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent in each onCreateViewHolder; reading it before the first holder is
     * created throws.
     */
    lateinit var context: Context
    var listener: RoomActionListener? = null

    interface RoomActionListener {
        fun onRoomJoin(roomId: String?)
        fun  onInvitationTapped(invitation: RemoteInvitation)
        fun  onInvitationAccepted(invitation: RemoteInvitation)
    }


    class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircularImageView = itemView.findViewById(ViewIds.ivImage)
        val nameView: TextView = itemView.findViewById(ViewIds.tvName)
        val adminView: TextView = itemView.findViewById(ViewIds.tvAdmin)
        val acceptRejectLayout: LinearLayout = itemView.findViewById(ViewIds.llAcceptReject)
        val acceptView: ImageView = itemView.findViewById(ViewIds.ivAccept)
        val rejectView: ImageView = itemView.findViewById(ViewIds.ivReject)
        val micView: ImageView = itemView.findViewById(ViewIds.ivMic)
    }
    /**
     * Does nothing unless both an invitation and a listener exist; view is not used.
     */
    private  fun onAcceptClick(invitation: RemoteInvitation?,view: View){
        if (invitation != null && listener != null) {
            listener!!.onInvitationAccepted(invitation)
        }
    }
    /**
     * Wired to the reject view. Without an invitation, a tap joins roomData.id only for a member
     * row. With an invitation in state 4 it joins the caller's id, and in any other state it
     * reports the tap through onInvitationTapped.
     */
    private  fun  onJoinClick(invitation: RemoteInvitation?,broadcaster: Boolean,roomData: RoomData,view: View){

        if (invitation == null) {
            if (broadcaster) {
                listener?.onRoomJoin(roomData.id)
            }
        } else {
            if (invitation.state == 4) {
                listener?.onRoomJoin(invitation.callerId)
            } else {
                listener?.onInvitationTapped(invitation)
            }
        }
    }
    override fun getItemCount(): Int {
        return roomList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RoomListAdapter.RoomViewHolder){
            val roomData: RoomData = roomList[position]
            val invitation : RemoteInvitation? = RoomManager.current().invitations()[roomData.id]
            val room: RoomListAdapter.RoomViewHolder = holder

            // A null isAdmin counts as false.
            if (roomData.isAdmin==true){
                room.adminView.visibility = View.VISIBLE
            }else{
                room.adminView.visibility = View.GONE
            }
            ViewUtils.loadImageWithName(room.avatarView,roomData.imageUrl,roomData.name)
            room.nameView.text = roomData.name

            // True when any RoomManager member has this row's id; the loop checks every member.
            var broadcaster = false
            for (client in RoomManager.current().members())
                if (roomData.id == client.id)
                    broadcaster = true
            // Without an invitation, the area shows only for a member row, and then without the
            // accept view. With one, states 4 and 2 show only reject, states 5, 6 and 3 hide the
            // area, and every other state shows both.
            if (invitation == null) {

                room.acceptRejectLayout.visibility = View.GONE

                // If broadcaster show option to connect
                if (broadcaster) {

                    room.acceptRejectLayout.visibility = View.VISIBLE
                    room.acceptView.visibility = View.GONE
                }
            } else {
                room.acceptRejectLayout.visibility = View.VISIBLE
                if (invitation.state == 4
                    || invitation.state == 2
                ) {
                    room.acceptView.visibility = View.GONE
                } else if (invitation.state == 5
                    || invitation.state == 6
                    || invitation.state == 3
                ) {
                    room.acceptRejectLayout.visibility = View.GONE
                } else {
                    room.acceptView.visibility = View.VISIBLE
                }
            }

            // Listeners are set on every bind and capture this bind's invitation and member flag,
            // so a recycled view never acts on an earlier row, but any change since the last bind
            // needs a redraw.
            room.acceptView.setOnClickListener {
                onAcceptClick(invitation,it)
            }
            room.rejectView.setOnClickListener {
                onJoinClick(invitation,broadcaster,roomData,it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_room_fragment, parent, false)
        return RoomViewHolder(view)
    }

    /**
     * rooms must be a different list from the adapter's own, since clear runs first; RoomFragment
     * passes a fresh copy.
     */
    fun setRooms(rooms: ArrayList<RoomData>) {
        roomList.clear()
        roomList.addAll(rooms)
        notifyDataSetChanged()
    }
}
