/*
 * Lists faculty permissions as text rows, each with an icon showing whether that permission is
 * allowed. All binding happens in onBindViewHolder, which writes straight into the holder's public
 * views; the holder only looks those views up. The adapter never changes the list, so rows change
 * only when the caller edits the passed list and notifies the adapter.
 */
package app.store.faculty.adapters.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.varys.kagcs.R

class PermissionsAdapter(
    private val context: Context,
    private val permissions: ArrayList<FacultyPermissionTextModel>
) : RecyclerView.Adapter<PermissionsAdapter.PermissionViewHolder>() {

    private var mContext: Context = context
    /**
     * The inflater is made once from the constructor's context, not from the parent's context at
     * inflate time.
     */
    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return permissions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val view = inflater!!.inflate(R.layout.item_store_faculty_permission, parent, false)
        return PermissionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        holder.permissionText.text = permissions[position].permissionText
        // isAllowed true picks the check-circle drawable and false the red cross. Both branches
        // set an image, so a recycled row never keeps the previous item's icon.
        if (permissions[position].isAllowed) holder.permissionIcon.setImageResource(R.drawable.ic_check_circle)
        else holder.permissionIcon.setImageResource(R.drawable.ic_close_cross_red_circle_24)
    }

    inner class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val permissionIcon: ImageView = itemView.findViewById(R.id.iv_permissions_check)
        val permissionText: TextView = itemView.findViewById(R.id.tv_permission_text)
        private val itemContainer: View = itemView.findViewById(R.id.ll_store_faculty_permission)
    }

}
