/*
 * Builds one ViewPager page for each card. instantiateItem inflates item_assignment_status and
 * fills in the headings, the footers and two optional emblems from the CardResponseModel. It then
 * adds the page to the pager container, and destroyItem removes it again. The inflated page view
 * is also the key object handed back to the pager. Tapping a page logs a card click with its
 * position and getSourceName(), then opens the card's deeplink if there is one.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import co.valmera.app.data.model.wellenia.CardResponseModel
import co.varys.kagcs.R

import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils

// The constructor's sourceName is not kept; the name is only set through setSourceName.
class AssignmentStatusPagerAdapter(val mContext: Context, val cards: ArrayList<CardResponseModel>?, sourceName: String?) : PagerAdapter() {

   /**
    * Same object as mContext; inflation, image loading, analytics and deeplink navigation all use
    * it.
    */
   private val context: Context = mContext
   /**
    * Starts null, so getSourceName returns the fallback name until setSourceName is given
    * non-empty text.
    */
   private var sourceName: String? = null

    /**
     * A null card list gives zero pages, so instantiateItem is never called with a position.
     */
    override fun getCount(): Int = cards?.size ?: 0

    /**
     * Identity comparison works because instantiateItem returns the inflated layout itself as the
     * page key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj


    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // attachToRoot is false, so inflate returns the page layout itself and the cast to
        // ViewGroup holds; the page is attached explicitly with addView at the end.
        val layout = LayoutInflater.from(context).inflate(
            R.layout.item_assignment_status, collection, false) as ViewGroup
         val model=cards?.get(position)
        // Each emblem gets its own background drawable, which is passed to
        // ViewUtils.setBackgroundColor together with that emblem's colour.
        val liveLabelBg = ResourceUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        val liveLabelBg2 = ResourceUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        val heading=layout.findViewById<TextView>(R.id.tv_heading)
        val subHeading=layout.findViewById<TextView>(R.id.tv_subheading)
        val tagHeading1=layout.findViewById<TextView>(R.id.tvEmblem1)
        val image=layout.findViewById<ImageView>(R.id.image)
        val tagHeading2=layout.findViewById<TextView>(R.id.tvEmblem2)
        val tvDueDate = layout.findViewById<TextView>(R.id.tv_dateTime)
        val tvTitle = layout.findViewById<TextView>(R.id.tv_heading2)
        val icon = layout.findViewById<ImageView>(R.id.image2)

        heading.text = model?.heading
        subHeading.text = model?.subHeading
        tvDueDate.text = model?.footer1?.heading
        // The first footer is always filled: its heading becomes the due-date text and its icon
        // goes into image.
        ViewUtils.loadImage(image,model?.footer1?.icon,null)

        // Only icon's visibility is toggled; when footer2.heading is null or "", tvTitle keeps the
        // text from the layout and is not hidden.
        if (!model?.footer2?.heading.isNullOrEmpty()){
            icon.visibility=View.VISIBLE
            ViewUtils.loadImage(icon,model?.footer2?.icon,null)
            tvTitle.text=model?.footer2?.heading
        }else{
            icon.visibility=View.GONE
        }

        // The emblem shows only with non-empty text; its background is recoloured only when
        // bgColor is non-empty, and "#F5A623" is passed as the fallback.
        if(!model?.emblem1?.text.isNullOrEmpty()){
            tagHeading1.visibility=View.VISIBLE
            ViewUtils.setTextColor(tagHeading1, model?.emblem1?.color, "#ffffff")
            tagHeading1.text=model?.emblem1?.text
            val emblem1=model?.emblem1?.bgColor
            if(!emblem1.isNullOrEmpty()){
                ViewUtils.setBackgroundColor(liveLabelBg,tagHeading1,model?.emblem1?.bgColor,"#F5A623")
            }
        }else{
            tagHeading1.visibility=View.GONE
        }

       // Same rules as the first emblem, applied to emblem2 with its own drawable.
       if(!model?.emblem2?.text.isNullOrEmpty()){
            tagHeading2.visibility=View.VISIBLE
            tagHeading2.text=model?.emblem2?.text
            ViewUtils.setTextColor(tagHeading2, model?.emblem2?.color, "#ffffff")
            val bgemblem2=model?.emblem2?.bgColor
            if(!bgemblem2.isNullOrEmpty()){
                ViewUtils.setBackgroundColor(liveLabelBg2,tagHeading2,model?.emblem2?.bgColor,"#F5A623")
            }
        }else{
            tagHeading2.visibility=View.GONE
        }

        // The listener captures this page's position and model, so the position logged is the
        // index at which the page was created.
        layout.setOnClickListener { onItemClick(position, model, it) }

        // The pager expects the page to be added here; destroyItem later removes the same view.
        collection.addView(layout)
        return layout
    }


   /**
    * Analytics runs first, so a click is logged even when model or its deeplink is null; the
    * deeplink, possibly null, is passed to the log call as well.
    */
   private fun onItemClick(position: Int, model: CardResponseModel?, view: View?) {

        // Analytics
        AnalyticsTracker4.Analytics.logCardClick(context, position, getSourceName(), null, model?.deeplink)

        // Deep Link Handling
        model?.deeplink?.let {
            DeeplinkHandler.openDeeplink(context, it, null)
        }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The cast relies on instantiateItem returning the View itself as the key.
        collection.removeView(view as View)
    }

    fun setSourceName(sourceName: String?) {
        this.sourceName = sourceName
    }

    fun getSourceName(): String {
        // A null or empty name falls back to the name of CAROUSEL_CARDS_WITH_TEXT_1; the !! is
        // needed because sourceName is a mutable property that cannot be smart-cast.
        return if(!sourceName.isNullOrEmpty()) sourceName!! else AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_1.name
    }
}
