/*
 * Shows a list of video entries in a RecyclerView, inflating each row from a layout resource
 * chosen by the caller, so the same adapter serves both horizontal and vertical lists.
 * onCreateViewHolder inflates a row and its holder looks up the row's views once. onBindViewHolder
 * then fills the thumbnail, title and two emblem slots from the entry at that position and sets
 * the row click to open the entry's deeplink. The list is read on every bind and count, so the
 * caller owns it and must notify the adapter when it changes.
 */
package app.cards.carousel

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.EmblemModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.varys.kagcs.R

class KycVideoAdapter constructor(
    private val mContext: Context,
    private val optionsList: ArrayList<KycVideoModel.KycVideoData>,
    @LayoutRes private var layoutResource: Int
) : RecyclerView.Adapter<KycVideoAdapter.KycVideoViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)

    override fun onBindViewHolder(holder: KycVideoViewHolder, position: Int) {
        val video = optionsList[position]
        ViewUtils.loadImage(holder.thumbnail, video.icon, R.drawable.ic_dummy_bkg)
        holder.title.text = video.title
        bindEmblem(video.emblem1, holder.llEmblem1, holder.tvEmblem1)
        bindEmblem(video.emblem2, holder.llEmblem2, holder.tvEmblem2)
        // Entries without a deeplink still get a click listener, but tapping them does nothing.
        holder.itemView.setOnClickListener {
            video.deeplinkModel?.let { deeplink -> DeeplinkHandler.openDeeplink(mContext, deeplink, null) }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KycVideoViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve against it.
        val view = inflater.inflate(layoutResource, parent, false)
        return KycVideoViewHolder(view)
    }

    override fun getItemCount(): Int = optionsList.size

    class KycVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail = view.findViewById<ImageView>(R.id.iv_thumbnail)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val tvEmblem1 = view.findViewById<TextView>(R.id.tv_emblem1)
        val llEmblem1 = view.findViewById<LinearLayout>(R.id.ll_emblem1)
        val tvEmblem2 = view.findViewById<TextView>(R.id.tv_emblem2)
        val llEmblem2 = view.findViewById<LinearLayout>(R.id.ll_emblem2)
    }

    /**
     * An emblem is shown only when it exists and has non-empty text, and is hidden otherwise,
     * which also clears an emblem left on a recycled row. Any exception, such as from parsing the
     * background colour, is logged rather than thrown, so one bad emblem does not stop the row
     * from binding.
     */
    private fun bindEmblem(emblem: EmblemModel?, emblemLayout: LinearLayout, emblemText: TextView) {
        try {
            if (emblem != null && !TextUtils.isEmpty(emblem.text)) {
                emblemLayout.visibility = View.VISIBLE
                ViewUtils.setDrawableColor(emblemLayout.background, Color.parseColor(emblem.bgColor))
                emblemText.text = emblem.text
                ViewUtils.setTextColor(emblemText, emblem.color, "#FFFFFF")
            } else {
                emblemLayout.visibility = View.GONE
            }
        } catch (excep: Exception) {
            ResourceUtils.logException(excep)
        }
    }
}
