/*
 * Shows RecommendUser recipients as name capsules that can be removed. The list given to the
 * constructor is the backing list itself, so setRecipients and the remove click change the
 * caller's list. getRecipients returns that same list. toShowCross decides for the whole adapter
 * whether the remove icon is shown.
 */
package app.recommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.varys.kagcs.R

import co.varys.kagcs.R.id as ViewIds

class RecommendCourseAdapter(private var context: Context, private var recipients: ArrayList<RecommendUser>, private var toShowCross: Boolean, private var deleteItemListener: DeleteItemListener, private var inflater: LayoutInflater = LayoutInflater.from(context)) : RecyclerView.Adapter<RecommendCourseAdapter.RecommendViewHolder>() {
    override fun getItemCount(): Int {
        return recipients.size
    }

    fun setRecipients(users: ArrayList<RecommendUser>){
        recipients.clear()
        recipients.addAll(users)
        notifyDataSetChanged()
    }

    fun getRecipients(): ArrayList<RecommendUser> {
        return recipients
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_name).text = recipients[position].name

        // Every row follows the same toShowCross flag.
        if(toShowCross)
            holder.removeView.visibility = View.VISIBLE
        else
            holder.removeView.visibility = View.GONE

        // Removes the entry at the position this row was bound with, then redraws the whole list;
        // the guard does nothing once the list is empty.
        holder.removeView.setOnClickListener {
            if(recipients.size < 1) return@setOnClickListener
            recipients.remove(recipients[position])
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        // Inflates with the constructor context rather than the parent's context.
        return RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false))
    }

    interface DeleteItemListener

    inner class RecommendViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val removeView: ImageView = itemView.findViewById(R.id.iv_remove)
    }
}
