/*
 * Lists batch tabs with a switch each and lets the user reorder them by drag through
 * ItemTouchListener callbacks. Switch changes are recorded as isActive 1 or 0 directly in the tabs
 * list, which getTabList hands back to the caller. During a drag, onItemMove shifts the entry and
 * onItemSelected shows or hides the row's drag handle. batchType is "OFFLINE" until setBatchType
 * changes it, and it only picks which analytics event a toggle sends.
 */
package app.ui.batch.settings.adapter.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.touch.ItemTouchListener
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel
import co.varys.kagcs.R

class BatchTabsAdapter(val context: Context, val tabs: ArrayList<BatchTabsModel>) : RecyclerView.Adapter<BatchTabsAdapter.TabViewHolder>(), ItemTouchListener {

    private var batchType = "OFFLINE"
    /**
     * Holds the last non-null holder passed to onItemSelected, so a later call with null can still
     * reach that row.
     */
    private var currentHolder: RecyclerView.ViewHolder? = null

    fun getTabList(): ArrayList<BatchTabsModel>{
        return tabs
    }

    fun setBatchType(batchType: String) {
        this.batchType = batchType
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: LinearLayout = itemView.findViewById(R.id.ll_batch_tabs_parent)
        val label: TextView = itemView.findViewById(R.id.tv_batch_tabs_label)
        private val indicator: View = itemView.findViewById(R.id.v_batch_tabs_indicator)
        val icon: ImageView = itemView.findViewById(R.id.iv_batch_tabs_icon)
        val toggle: Switch = itemView.findViewById(R.id.switch_batch_tab)
        init {
            container.setBackgroundResource(R.drawable.shape_rectangle_elevated)




        }



    }


    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * Removing and re-inserting shifts the entries in between. Moving from 1 to 3 in [A,B,C,D]
     * takes B out, giving [A,C,D], then inserts it at 3, giving [A,C,D,B]. The method always
     * returns true.
     */
    override fun onItemMove(fromPosition: RecyclerView.ViewHolder, toPosition: RecyclerView.ViewHolder): Boolean {
        val item = tabs[fromPosition.adapterPosition]
        // Compares the holders themselves, so a row dropped onto itself leaves the list and views
        // untouched.
        if(fromPosition != toPosition){
            tabs.removeAt(fromPosition.adapterPosition)
            tabs.add(toPosition.adapterPosition,item)

            notifyItemMoved(fromPosition.adapterPosition,toPosition.adapterPosition)

        }

        return true
    }



    override fun onBindViewHolder(holder: BatchTabsAdapter.TabViewHolder, position: Int) {
        val tab = tabs[position]
        // Detached first so that setting isChecked on a recycled row doesn't fire the callback
        // bound for its previous tab.
        holder.toggle.setOnCheckedChangeListener(null)
        // A tab with id Int.MAX_VALUE is shown dimmed at half opacity, not enabled, and without a
        // switch.
        if (tab.id == Int.MAX_VALUE) {
            holder.container.isEnabled = false
            holder.container.alpha = 0.5f
            holder.toggle.visibility = View.GONE
        } else {
            holder.container.isEnabled = true
            holder.container.alpha = 1.0f
            holder.toggle.visibility = View.VISIBLE
            holder.icon.visibility = View.GONE
            holder.toggle.isChecked = tab.isActive != null && tab.isActive == 1
            holder.toggle.setOnCheckedChangeListener { button, isChecked ->
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION)
                    onTabToggled(currentPosition, button, isChecked)
            }
        }

        holder.label.isAllCaps = true
        holder.label.text = tab.label
        // Here a null isActive counts as on, and so does any value other than 0.
        holder.toggle.isChecked = tab.isActive == null || tab.isActive != 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchTabsAdapter.TabViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_batch_tabs, parent, false)
        return TabViewHolder(view)
    }

    /**
     * Only a batchType of "ONLINE" sends the online event. Every other value, including the
     * default, sends the offline one.
     */
    private fun onTabToggled(position: Int, button: CompoundButton, isChecked: Boolean) {
        if(batchType == "ONLINE")
            AppConstants.trackEvent(context,"Edit tabs click - online")
        else
            AppConstants.trackEvent(context,"Edit tabs click - offline")
        if (isChecked) {
            tabs[position].isActive = 1
        } else {
            tabs[position].isActive = 0
        }
    }

    /**
     * A null holder reuses the stored one, which an earlier call must have set, or the !! throws.
     * Position 0 hides the indicator and the icon. Any other position sets the hamburger image and
     * shows both.
     */
    override fun onItemSelected(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder != null)
            currentHolder = holder
        val tabIcon = currentHolder!!.itemView.findViewById<ImageView>(R.id.iv_batch_tabs_icon)
        when(position) {
            0 -> {
                currentHolder!!.itemView.findViewById<View>(R.id.v_batch_tabs_indicator).visibility = View.GONE
                currentHolder!!.itemView.findViewById<View>(R.id.iv_batch_tabs_icon).visibility = View.GONE
            }
            else -> {
                tabIcon.setImageResource(R.drawable.ic_hamburger_menu)
                currentHolder!!.itemView.findViewById<View>(R.id.v_batch_tabs_indicator).visibility = View.VISIBLE
                currentHolder!!.itemView.findViewById<View>(R.id.iv_batch_tabs_icon).visibility = View.VISIBLE
            }
        }
    }
}
