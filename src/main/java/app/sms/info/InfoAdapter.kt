/*
 * Shows a fixed list of strings in a RecyclerView, one row per string, each inflated from
 * item_sms_info with its text set on info_tv.
 */
package app.sms.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R

class InfoAdapter(private val infoList: List<String>) : RecyclerView.Adapter<InfoAdapter.InfoViewHolder>() {

    inner class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val infoText: AppCompatTextView = itemView.findViewById(R.id.info_tv)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {

        return InfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sms_info, parent, false))

    }

    override fun getItemCount(): Int {
        return infoList.size
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {

        // Position comes from RecyclerView and stays below getItemCount, which is the list size,
        // so the index is in range.
        holder.infoText.text = infoList[position]

    }

}
