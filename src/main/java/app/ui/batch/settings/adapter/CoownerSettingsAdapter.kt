/*
 * Shows a list of co-owner settings as rows with a label and a switch, writes each switch change
 * back into its model as 1 or 0, and passes that model to the listener. Binding first detaches the
 * row's old listener, then sets the checked state from the model, then attaches a new one, so
 * restoring state doesn't report a change. The mode field is shared by every row: setting it
 * rebinds all rows, and mode 1 disables the switches.
 */
package app.ui.batch.settings.adapter

import android.annotation.SuppressLint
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
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity
import co.varys.kagcs.R

/**
 * settingsList is the adapter's data and is edited in place when a switch flips; the listener
 * receives the edited entry.
 */
class CoownerSettingsAdapter(val context: Context, val settingsList: ArrayList<BatchCoownerSettingsModel>, private val listener: OnSettingChangeListener) :
    RecyclerView.Adapter<CoownerSettingsAdapter.SettingViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * The whole list is rebound because isEnabled on each switch is only applied in
     * onBindViewHolder.
     */
    var mode : Int = 0
       set(value) {
           field = value
           notifyDataSetChanged()
       }

    override fun getItemCount(): Int {
        return settingsList.size
    }

    inner class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: LinearLayout = itemView.findViewById(R.id.ll_batch_tabs_parent)
        val label: TextView = itemView.findViewById(R.id.tv_batch_tabs_label)
        private val indicator: View = itemView.findViewById(R.id.v_batch_tabs_indicator)
        val icon: ImageView = itemView.findViewById(R.id.iv_batch_tabs_icon)
        val toggle: Switch = itemView.findViewById(R.id.switch_batch_tab)
        init {
            container.setBackgroundResource(R.drawable.shape_rectangle_elevated)
            itemView.setOnClickListener {
                onItemClick(this, it)
            }
        }

        private fun onItemClick(holder: SettingViewHolder, view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
        }
    }

    /**
     * If the host is BatchSettingsActivity and canChangeSettings() is false, this returns before
     * the model changes or the listener is called. Any other context skips the check.
     */
    private fun onSettingToggled(batchSettings: BatchCoownerSettingsModel, position: Int, button: CompoundButton, isChecked: Boolean) {
        if (context is BatchSettingsActivity) {
            if (!context.canChangeSettings()) {
                return
            }
        }

        if (isChecked) {
            batchSettings.value = 1
        } else {
            batchSettings.value = 0
        }


        listener.onSettingChanged(settingsList[position])
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CoownerSettingsAdapter.SettingViewHolder, position: Int) {
        val settings = settingsList[position]
        holder.toggle.visibility = View.VISIBLE
        holder.icon.visibility = View.GONE

        holder.label.text = settings.name
        // detach the listener of a recycled row before updating its state
        holder.toggle.setOnCheckedChangeListener(null)
        // Only a value of exactly 1 shows as on. A value of 0 or any other number shows off.
        holder.toggle.isChecked = settings.value == 1
        holder.label.setTextColor(context.resources.getColor(R.color.black))

        holder.toggle.setOnCheckedChangeListener { button, isChecked ->
            onSettingToggled(settings, position, button, isChecked)
        }

        // switches are locked while mode is 1
        holder.toggle.isEnabled = mode != 1

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoownerSettingsAdapter.SettingViewHolder {
        val view = inflater.inflate(R.layout.item_batch_tabs, parent, false)
        return SettingViewHolder(view)
    }

    interface OnSettingChangeListener {
        fun onSettingChanged(batchSettings: BatchCoownerSettingsModel)
    }
}
