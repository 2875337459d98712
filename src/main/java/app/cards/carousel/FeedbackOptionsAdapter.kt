/*
 * Renders each feedback option as a rounded chip whose look and enabled state come from three
 * inputs: the model's isSelected flag, selectedCount compared with maxSelections, and the disabled
 * flag. Backgrounds are built fresh on every bind by createBackground, either as a filled shape or
 * as an outline. A tap flips isSelected on the shared model object in place and hands it to
 * updateModel. The adapter calls no notify method itself, so a chip is only redrawn when something
 * else triggers a rebind.
 */
package app.cards.carousel

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.FeedbackOptionsModel
import co.varys.kagcs.R
import java.util.ArrayList

/**
 * Shows feedback options as chips. A tap flips the option and passes its position and model to
 * updateModel. selectedCount, maxSelections and disabled are read-only, so changing them means
 * building a new adapter.
 */
class FeedbackOptionsAdapter(private val mContext: Context, private val items: ArrayList<FeedbackOptionsModel>?, val updateModel:(Int, FeedbackOptionsModel) -> Unit, private val selectedCount: Int, private val maxSelections: Int, private val disabled: Boolean) :
    RecyclerView.Adapter<FeedbackOptionsAdapter.FeedbackOptionViewHolder>() {

    /**
     * The inflater is built once from mContext and reused for every holder, rather than taken from
     * the parent's context.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * RoundRectShape needs eight radii, an x and a y for each of the four corners, so every corner
     * gets a 4px radius. The 3px stroke width only shows when stroke is true, because Paint
     * otherwise keeps its default FILL style.
     */
    fun createBackground(stroke:Boolean,color: Int): ShapeDrawable {
        val shape = ShapeDrawable()
        val outerRadii = floatArrayOf(4.0f,
            4.0f,
            4.0f,
            4.0f,
            4.0f,
            4.0f,
            4.0f,
            4.0f)
        shape.shape = RoundRectShape(outerRadii, null, null)
        shape.paint.color = color
        shape.paint.strokeWidth = 3.0f
        if (stroke)
            shape.paint.style = Paint.Style.STROKE
        return shape
    }
    
    override fun onBindViewHolder(holder: FeedbackOptionViewHolder, position: Int) {
        val data = items?.get(position)
        data?.let { data ->
            holder.helpTextView.text =  data.text
            // A selected chip is always filled, enabled and drawn with white text, and the model's
            // own colour is ignored.
            if (data.isSelected){
                holder.itemView.isEnabled = true
                holder.helpTextView.background = createBackground(false,Color.parseColor("#008DEA"))
                ViewUtils.setTextColor(holder.helpTextView, "#FFFFFF","#FFFFFF")
            }else{
                // For an unselected option: when selectedCount has reached maxSelections (e.g. 3
                // and 3), it is drawn grey and disabled. Otherwise it is outlined blue and
                // tappable.
                if (selectedCount >= maxSelections) {
                    holder.itemView.isEnabled = false
                    holder.helpTextView.background =
                        createBackground(true, mContext.resources.getColor(R.color.grayE5))
                    ViewUtils.setTextColor(holder.helpTextView, "#E5E5E5","#E5E5E5")
                }else {
                    holder.itemView.isEnabled = true
                    holder.helpTextView.background =
                        createBackground(true, Color.parseColor("#008DEA"))
                    // Only the outlined, tappable case uses the model's colour for the text, with
                    // a fixed hex string passed alongside it.
                    ViewUtils.setTextColor(holder.helpTextView, data.color, "#008DEA")
                }
            }
            // This check runs last so it overrides every enabled state set above. For example, a
            // selected chip keeps its blue fill but can no longer be tapped, because a disabled
            // view does not fire its click listener.
            if (disabled){
                holder.itemView.isEnabled = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionViewHolder {
        val view = inflater.inflate(R.layout.item_feedbackoptions, parent, false)
        return FeedbackOptionViewHolder(view)
    }


    inner class FeedbackOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val helpTextView: TextView = itemView.findViewById(R.id.tv_help_text)
        init {
            // A single listener per holder resolves the row from adapterPosition when the tap
            // happens.
            itemView.setOnClickListener { onItemClick(this) }
        }

        private fun onItemClick(holder: FeedbackOptionViewHolder) {
            items?.get(holder.adapterPosition)?.let {
                // No maxSelections check happens here; the limit is enforced only by the disabled
                // state set at bind time. With 3 of 3 selected, the unselected chips are disabled,
                // but the selected ones still accept taps, so the user can deselect one.
                it.isSelected = !it.isSelected
                updateModel.invoke(holder.adapterPosition, it)
            }
        }
    }

}
