/*
 * Lists resell permissions, each as a name, a description and a switch whose visibility and
 * position come from the item's status code. The adapter edits the list it was given in place, so
 * getPermissions returns that same list with any status changes made through the switches. canEdit
 * is fixed at construction and decides whether a tap writes the status or is only reported to
 * CourseResellListener.
 */
package app.videostore.resell.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.varys.kagcs.R

class CourseResellAdapter(private var context: Context,
                          private var permissionList: ArrayList<ResellPermissionModel>,
                          private var courseResellListener: CourseResellListener,
                          private var canEdit: Int= 0,
                          private val inflater: LayoutInflater = LayoutInflater.from(context)) :
        RecyclerView.Adapter<CourseResellAdapter.ResellPermissionViewHolder>() {

    /**
     * Called only when canEdit is not 1 and a tap moves the switch away from the stored status;
     * the item it receives still holds the old status.
     */
    interface CourseResellListener {
        fun onPermissionSwitchClicked(permission: ResellPermissionModel)
    }

    override fun getItemCount(): Int {
        return permissionList.size
    }

    /**
     * Clears and refills the held list instead of swapping the reference, so the ArrayList passed
     * to the constructor sees the new contents too; notifyDataSetChanged then rebinds every row.
     */
    fun replacePermissions(permission: ArrayList<ResellPermissionModel>) {
        this.permissionList.clear()
        this.permissionList.addAll(permission)
        notifyDataSetChanged()
    }

    fun getPermissions(): ArrayList<ResellPermissionModel> {
        return this.permissionList
    }

    override fun onBindViewHolder(holder: ResellPermissionViewHolder, position: Int) {
        val item = permissionList[position]

        holder.nameView.text = item.label
        holder.descriptionView.text = item.description
        // A recycled row's listener belongs to the item it showed before.
        holder.switchView.setOnCheckedChangeListener(null)
        // Runs while no listener is attached, so setting the checked state for the new item is not
        // taken as a tap.
        setCheckStatus(holder,item.status)

        // Only canEdit == 1 lets the switch write item.status (checked 1, unchecked 0). With any
        // other value, including the default 0, the switch is reset to the stored status and the
        // listener is told instead, once a tap.
        holder.switchView.setOnCheckedChangeListener { _, isChecked ->

            if(canEdit==1){
                // Example with canEdit 1 and status 0: a tap gives isChecked true and status
                // becomes 1. setCheckStatus then sets the checked state the switch already has,
                // which raises no further callback.
                if (isChecked) {
                    item.status = 1
                } else {
                    item.status = 0
                }
                setCheckStatus(holder,item.status)

            }else if (isChecked != (item.status == 1)) {
                // Snapping back fires this listener again with the stored state, which is not a tap.
                setCheckStatus(holder,item.status)
                courseResellListener.onPermissionSwitchClicked(item)
            }

            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResellPermissionViewHolder {
        val view = inflater.inflate(R.layout.item_course_resell_permission, parent, false)
        return ResellPermissionViewHolder(view)
    }

    fun setCheckStatus(
        holder : ResellPermissionViewHolder,
        permissionStatus : Int){
        // Only 1 and 0 show the switch. -1 and any other code hide it without touching isChecked,
        // so a hidden switch keeps the checked state of the row it showed before.
        when (permissionStatus) {
            -1 -> {
                holder.switchView.visibility = View.INVISIBLE
            }
            1 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = true
            }
            0 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = false
            }
            else ->{
                holder.switchView.visibility = View.INVISIBLE
            }
        }
    }

    inner class ResellPermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_permission_name)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_permission_description)
        val switchView: Switch = itemView.findViewById(R.id.permission_switch)
    }

}
