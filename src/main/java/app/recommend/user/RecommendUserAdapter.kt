/*
 * Lists RecommendUser rows with optional checkbox selection. Selection lives in two places: each
 * user's isSelected flag and the selectedUsers map keyed by id. onBindViewHolder reconciles the
 * two, so users marked through selectUsers appear checked when drawn. getSelectedUsers returns a
 * new list, while getSelectedUserMap returns the live map.
 */
package app.recommend.user

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.varys.kagcs.R

import com.github.siyamed.shapeimageview.CircularImageView

import co.varys.kagcs.R.id as ViewIds

import app.common.util.AppConstants
import app.common.util.ViewUtils

class RecommendUserAdapter(private var context: Context, private var selectable: Boolean): RecyclerView.Adapter<RecommendUserAdapter.UserViewHolder>() {
    private var users = arrayListOf<RecommendUser>()
    /**
     * Keyed by id, so selecting the same user twice keeps one entry; users with a null id never
     * get in.
     */
    private var selectedUsers = hashMapOf<Int, RecommendUser>()

    override fun getItemCount(): Int = users.size

    /**
     * With append false the list is replaced, and with append true the data is added after the
     * rows already shown.
     */
    fun addUsers(append: Boolean, data: ArrayList<RecommendUser>) {
        if(!append) users.clear()
        users.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Merges into the existing selection without clearing it and without notifying, so rows show
     * the change only when next bound.
     */
    fun selectUsers(selectedItems: ArrayList<RecommendUser>) {
        selectedItems.forEach {
            it.id?.let { id ->
                selectedUsers[id] = it
            }
        }
    }

    /**
     * Both the flags and the map are reset, so no stale selection comes back on the next bind.
     */
    fun clearSelection() {
        users.forEach { it.isSelected = false }
        selectedUsers.clear()
        notifyDataSetChanged()
    }

    fun getSelectedUserMap(): HashMap<Int, RecommendUser> {
        return selectedUsers
    }

    fun getSelectedUsers(): ArrayList<RecommendUser> {
        // The copy follows HashMap iteration order, not the order of rows in the list.
        return ArrayList(selectedUsers.values)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = users[position]

        // The overflow icon is hidden on every row.
        holder.optionsView.visibility = View.GONE

        holder.nameView.text = user.name
        holder.dateView.text = user.joinDate
        holder.numberView.text = user.mobile
        ViewUtils.loadAvatar(holder.avatarView, user.imageUrl, user.name)
        holder.badgeView.visibility = if (user.isNew == AppConstants.YesNo.YES.value) View.VISIBLE else View.GONE

        if(selectable)
            holder.checkBox.visibility = View.VISIBLE
        else
            holder.checkBox.visibility = View.GONE

        // A row tap goes through the checkbox, so it follows the same listener path as tapping the
        // box itself.
        holder.itemView.setOnClickListener {
            holder.checkBox.performClick()
        }

        // The old listener is removed before isChecked is set. Otherwise a recycled row would fire
        // its previous listener and write this state into another user's entry.
        holder.checkBox?.setOnCheckedChangeListener(null)
        // The map can only turn the flag on; a user absent from the map keeps whatever isSelected
        // already holds.
        if(selectedUsers.containsKey(user.id))
            user.isSelected = true

        holder.checkBox?.isChecked = user.isSelected
        // Changes are ignored when the list is not selectable, so the flags and the map stay as
        // they were.
        holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
            if(!selectable) return@setOnCheckedChangeListener

            user.isSelected = isChecked
            if(user.isSelected)
                // A user with a null id gets the flag but no map entry, so getSelectedUsers leaves
                // them out.
                user.id?.let { id ->
                    selectedUsers[id] = user
                }
            else
                selectedUsers.remove(user.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_signups, parent, false), selectable)
    }

    class UserViewHolder(itemView: View, var checkable: Boolean): RecyclerView.ViewHolder(itemView) {
        val nameView      = itemView.findViewById<TextView>(ViewIds.tv_name)
        val numberView    = itemView.findViewById<TextView>(ViewIds.tv_number)
        val dateView      = itemView.findViewById<TextView>(ViewIds.tv_date)
        val avatarView    = itemView.findViewById<CircularImageView>(ViewIds.imageViewUser)
        val badgeView     = itemView.findViewById<ImageView>(ViewIds.rl_badge)
        val checkBox      = itemView.findViewById<CheckBox>(ViewIds.cb_select)
        val selectLayout  = itemView.findViewById<LinearLayout>(ViewIds.ll_select)
        val optionsView   = itemView.findViewById<ImageView>(ViewIds.iv_dots)
    }

}
