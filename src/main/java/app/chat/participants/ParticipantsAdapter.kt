/*
 * Renders a chat's participants with avatar, name, optional description and a role label. An
 * avatar tap reports onUserClicked. A row tap may report onRemoveRequested, depending on the fixed
 * mode and canManage values and whether the user is an admin. The options icon, options layout and
 * reply-status icon are chosen on each bind from the user's permissions. updateList appends to or
 * replaces the list.
 */
package app.chat.participants

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.ViewUtils
import co.valmera.app.data.model.chatV2.ChatUser
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView

/**
 * updateList mutates this same list object, so the caller's list changes too.
 */
class ParticipantsAdapter(
    private var context: Context, var participants: ArrayList<ChatUser>,
    private var listener: ParticipantActionListener,
    private var mode: Int,
    private var canManage: Boolean,
) : RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder>() {

    inner class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(R.id.tv_participants_name)
        val avatarView: CircularImageView = itemView.findViewById(R.id.iv_user_image)
        /**
         * Nullable, and every use goes through ?., so a layout without this view just skips the
         * role label.
         */
        val permissionLabel: TextView? = itemView.findViewById(R.id.tv_permmission_label)
        val optionsLayout: LinearLayout = itemView.findViewById(R.id.ll_options)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_description)
        val replyStatusIcon: ImageView = itemView.findViewById(R.id.ic_reply_status)
        val optionsIcon: ImageView = itemView.findViewById(R.id.ivOptions)


    }

    override fun getItemCount(): Int {
        return participants.size
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val user = participants[position]

        // Resets visibility on every bind because holders are recycled.
        holder.itemView.visibility = View.VISIBLE
        holder.avatarView.setOnClickListener {
            listener.onUserClicked(user)
        }

        holder.nameView.text = user.name
        ViewUtils.loadUserImage(holder.avatarView, user.imageUrl, user.name)

        // TextUtils.isEmpty treats null and "" alike, so either hides the description.
        if (TextUtils.isEmpty(user.subName)) holder.descriptionView.visibility =
            View.GONE else {
            holder.descriptionView.visibility = View.VISIBLE
            holder.descriptionView.text = user.subName
        }


        // Options are hidden in mode 1, and in mode 8 unless the user may manage participants
        if (mode != 1 && mode != 8 || mode == 8 && canManage) {
            // INVISIBLE keeps the icon's space, so admin and non-admin rows stay aligned.
            if (user.permissions?.isAdmin() == AppConstants.YesNo.YES.value) {
                holder.optionsIcon.visibility = View.INVISIBLE
            } else {
                holder.optionsIcon.visibility = View.VISIBLE
            }

            // The options layout shows only when isAdmin() is exactly 0. With null permissions,
            // the safe call yields null, which passes the -1 check and fails the 0 check, so the
            // layout is hidden.
            if (user.permissions?.isAdmin() != -1) {
                if (user.permissions?.isAdmin() == 0) {
                    holder.optionsLayout.visibility = View.VISIBLE
                } else {
                    holder.optionsLayout.visibility = View.GONE
                }
            }

            // The reply-status icon shows only when canReply is exactly 0. A value of -1, any
            // other value, or null permissions all hide it.
            if (user.permissions?.canReply != -1) {
                if (user.permissions?.canReply == 0) {
                    holder.replyStatusIcon.visibility = View.VISIBLE
                } else {
                    holder.replyStatusIcon.visibility = View.GONE
                }
            } else {
                holder.replyStatusIcon.visibility = View.GONE
            }


        } else {
            holder.optionsIcon.visibility = View.INVISIBLE
        }


        // Admin status beats userType. An admin with userType 2 shows "ADMIN", while userType 2
        // and 3 rows show their own label text in different colours.
        if (user.permissions?.isAdmin() == AppConstants.YesNo.YES.value) {
            holder.permissionLabel?.visibility = View.VISIBLE
            holder.permissionLabel?.text = "ADMIN"
            holder.permissionLabel?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.admin_background
                )
            )
            holder.permissionLabel?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.admin_text
                )
            )
        } else if (user.userType == 2) {
            holder.permissionLabel?.visibility = View.VISIBLE
            holder.permissionLabel?.text = user.label
            holder.permissionLabel?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.parent_background
                )
            )
            holder.permissionLabel?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.parent_text
                )
            )
        } else if (user.userType == 3) {
            holder.permissionLabel?.visibility = View.VISIBLE
            holder.permissionLabel?.text = user.label
            holder.permissionLabel?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.faculty_background
                )
            )
            holder.permissionLabel?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.faculty_text
                )
            )
        } else {
            // Any other userType hides the label.
            holder.permissionLabel?.visibility = View.GONE
        }

        // In mode 8 with canManage, tapping any row, admins included, requests removal. In mode 8
        // without canManage, a tap does nothing. In every other mode, non-admins trigger removal
        // and admins are ignored.
        holder.itemView.setOnClickListener {
            if (mode == 8 && canManage) {
                listener.onRemoveRequested(user)
            } else if (mode != 8) {
                if (user.permissions?.isAdmin() == AppConstants.YesNo.YES.value) {
                } else {
                    listener.onRemoveRequested(user)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_info_new, parent, false)
        return ParticipantViewHolder(view)
    }

    /**
     * When shouldReset is false, new users are appended, which suits paged loading. Either way,
     * every row is redrawn.
     */
    fun updateList(list: ArrayList<ChatUser>, shouldReset: Boolean) {
        if (shouldReset) participants.clear()
        participants.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Avatar taps and row taps report through separate callbacks, each carrying the bound
     * ChatUser.
     */
    interface ParticipantActionListener {
        fun onUserClicked(
            user: ChatUser
        )

        fun onRemoveRequested(
            user: ChatUser
        )


    }
}
