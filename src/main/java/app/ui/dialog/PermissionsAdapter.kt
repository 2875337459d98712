/*
 * Binds a list of Permissions items into RecyclerView rows that show each item's image, title and
 * text.
 */
package app.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ResourceUtils
import co.valmera.app.data.model.base.Permissions
import co.varys.kagcs.R

class PermissionsAdapter(private val permissions: ArrayList<Permissions?>? = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // A null list shows no rows.
        return permissions?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PermissionViewHolder).apply {
            val permission = permissions?.get(position)
            // A null entry binds no image and null texts, so a recycled row is cleared rather than
            // keeping its old content.
            ivPermission.setImageDrawable(permission?.let { holder.itemView.context.getDrawable(it.permissionImage) })
            tvTitle.text = permission?.permissionTitle
            tvDescription.text = permission?.permissionText

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PermissionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_permmision, parent, false))
    }

    /**
     * Looks up the three row views once per inflated row, so binding does no view searches.
     */
    inner class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPermission = itemView.findViewById<ImageView>(R.id.iv_permissions)
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_permissions_title)
        val tvDescription = itemView.findViewById<TextView>(R.id.tv_permissions_desc)
    }

}
