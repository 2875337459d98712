/*
 * Builds one ViewPager page for each card, showing its heading, subheading, image and emblem text
 * from the CardResponseModel. The inflated page is added to the container and returned as its own
 * key, and destroyItem removes it. Tapping a page logs a card click with its position and
 * getSourceName(), then opens the card's deeplink if present.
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
import app.common.util.ViewUtils

class CarouselTextTwoPagerAdapter(private val mContext: Context, private val cards: ArrayList<CardResponseModel>?) : PagerAdapter() {

    private val context = mContext
    /**
     * Kept non-null: setSourceName turns null into "", which getSourceName treats as unset.
     */
    private var sourceName: String = ""

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // attachToRoot is false, so the page itself is returned and is attached explicitly with
        // addView below.
        val layout = LayoutInflater.from(context).inflate(R.layout.item_carousel_with_text_two, collection, false) as ViewGroup
        val model = cards?.get(position)

        layout.findViewById<TextView>(R.id.heading).text = model?.heading
        layout.findViewById<TextView>(R.id.subHeading).text = model?.subHeading
        val image = layout.findViewById<ImageView>(R.id.image)
        val emblem = layout.findViewById<TextView>(R.id.tvEmblem)
        ViewUtils.loadImage(image, model?.imageUrl, R.drawable.course_placeholder)
        // The emblem's visibility is never changed here; null text just clears the view.
        emblem.text = model?.emblem?.text

        layout.setOnClickListener { view ->
            HashMap<String, Any>().apply {
                put("ACTION", AppConstants.CardType2.ACTION_CAROUSEL)
            }

            // Logging happens before navigation, so taps on cards with no deeplink are still
            // recorded.
            AnalyticsTracker4.Analytics.logCardClick(context, position, getSourceName(), null, model?.deeplink)

            model?.deeplink?.let {
                DeeplinkHandler.openDeeplink(context, it, null)
            }
        }

        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    fun setSourceName(sourceName: String?) {
        this.sourceName = sourceName ?: ""
    }

    fun getSourceName(): String {
        // Falls back to the name of CAROUSEL_CARDS_WITH_TEXT_3 when no non-empty name has been
        // set.
        return if (sourceName.isNullOrEmpty())
            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.name
        else sourceName
    }
}
