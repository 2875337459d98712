/*
 * Builds one ViewPager page per live class. instantiateItem inflates a page, fills its heading,
 * thumbnail and four emblem slots, adds it to the container and returns the view itself as the
 * page key. isViewFromObject then compares by identity, and destroyItem removes that same view. A
 * tap on a page records a card-click analytics event with the page position and filterTag, then
 * opens the class's deeplink. A null list gives zero pages.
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
import androidx.viewpager.widget.PagerAdapter
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import app.ui.wellenia.WelleNiaView
import co.valmera.app.data.model.wellenia.LiveClassResponse
import co.valmera.app.data.model.videostore.course.Label
import co.varys.kagcs.R

class LiveClassPagerAdapter constructor(
    private val mContext: Context,
    private val liveClasses: ArrayList<LiveClassResponse>?,
    private val listener: WelleNiaView?,
) : PagerAdapter() {


    /**
     * Reading this falls back to the CAROUSEL_CARDS_WITH_TEXT_3 card type name when it is unset or
     * empty, so the click tracking below never gets a null or empty tag.
     */
    var filterTag: String? = null
        get() {
            return if (field.isNullOrEmpty()) {
                AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.name
            } else field
        }

    /**
     * Plain label binding: shown only with non-empty text, with white as the default text colour.
     * Exceptions are logged and swallowed, so a bad colour value does not abort building the page.
     */
    private fun bindEmblem(
        emblem: Label?,
        emblemLayout: LinearLayout,
        emblemText: TextView,
    ) {
        try {
            if (emblem != null && !TextUtils.isEmpty(emblem!!.text)) {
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
    /**
     * Works like bindEmblem but adds an optional icon, which is shown and loaded only when iconUrl
     * is non-empty and hidden otherwise. The default text colour is a translucent black instead of
     * white. The icon view may be null, in which case only the text and background are set.
     */
    private fun bindEmblemWithIcon(
        emblem: Label?,
        emblemLayout: LinearLayout,
        emblemText: TextView,
        emblemicon: ImageView?,
    ) {
        try {
            if (emblem != null && !TextUtils.isEmpty(emblem.text)) {
                if(!TextUtils.isEmpty(emblem.iconUrl)){
                    emblemicon?.visibility=View.VISIBLE
                    ViewUtils.loadIconImage(emblemicon, emblem.iconUrl, null)
                }else{
                    emblemicon?.visibility=View.GONE
                }
                emblemLayout.visibility = View.VISIBLE
                ViewUtils.setDrawableColor(emblemLayout.background, Color.parseColor(emblem.bgColor))
                emblemText.text = emblem.text


                ViewUtils.setTextColor(emblemText, emblem.color, "#DE000000")
            } else {
                emblemLayout.visibility = View.GONE
            }
        } catch (excep: Exception) {
            ResourceUtils.logException(excep)
        }
    }


    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return liveClasses?.size ?: 0
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        // The page is inflated without attaching, and is added to the container only after its
        // views are filled.
        val layout = inflater.inflate(R.layout.item_live_classes, collection, false) as ViewGroup
        // A null entry still yields an empty page, so the page count and positions stay aligned.
        val item: LiveClassResponse? = liveClasses?.get(position)
        item?.let { liveClassReponse ->
            layout.findViewById<TextView>(R.id.heading).text = liveClassReponse.heading
            ViewUtils.loadImage(
                layout.findViewById<ImageView>(R.id.iv_thumbnail),
                liveClassReponse.imageUrl,
                null
            )
            // The slots are offset by one: emblem1 goes to the label views, while emblem2 to
            // emblem4 go to the numbered views one index lower, so emblem3 fills llEmblem2 and
            // tv_emblem2.
            val emblem1 = liveClassReponse.emblem1
            val emblem1Layout = layout.findViewById<LinearLayout>(R.id.llLabel)
            val emblem1Text = layout.findViewById<TextView>(R.id.tv_label)
            bindEmblem(emblem1, emblem1Layout, emblem1Text)

            val emblem2 = liveClassReponse.emblem2
            val emblem2Layout = layout.findViewById<LinearLayout>(R.id.llEmblem1)
            val emblem2Text = layout.findViewById<TextView>(R.id.tv_emblem1)
            val emblem2Icon = layout.findViewById<ImageView>(R.id.iv_emblem1)
            bindEmblemWithIcon(emblem2, emblem2Layout, emblem2Text,emblem2Icon)

            val emblem3 = liveClassReponse.emblem3
            val emblem3Layout = layout.findViewById<LinearLayout>(R.id.llEmblem2)
            val emblem3Text = layout.findViewById<TextView>(R.id.tv_emblem2)
            val emblem3Icon = layout.findViewById<ImageView>(R.id.iv_emblem2)
            bindEmblemWithIcon(emblem3, emblem3Layout, emblem3Text,emblem3Icon)

            val emblem4 = liveClassReponse.emblem4
            val emblem4Layout = layout.findViewById<LinearLayout>(R.id.llEmblem3)
            val emblem4Text = layout.findViewById<TextView>(R.id.tv_emblem3)
            val emblem4Icon = layout.findViewById<ImageView>(R.id.iv_emblem3)
            bindEmblemWithIcon(emblem4, emblem4Layout, emblem4Text,emblem4Icon)
            layout.setOnClickListener {
                // Tracking runs on every tap, whether or not a deeplink is present.
                AnalyticsTracker4.trackCardClick(
                    mContext,
                    position,
                    filterTag,
                    null,
                    liveClassReponse.deeplink
                )
                liveClassReponse.deeplink?.let { deeplink -> DeeplinkHandler.openDeeplink(mContext, deeplink, null) }
            }
        }
        collection.addView(layout)
        // Returning the view itself as the key is what lets isViewFromObject be a plain identity
        // check.
        return layout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }


}
