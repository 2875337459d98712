/*
 * Builds one ViewPager page per ContentResponseModel, showing its heading, subheading, progress,
 * icon and thumbnail; tapping a page opens the model's deeplink. instantiateItem inflates the
 * page, adds it to the container and returns the view itself as the page key. isViewFromObject and
 * destroyItem rely on that: the key is the view.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.ContentResponseModel
import co.varys.kagcs.R

import java.util.ArrayList

class ContinueLearningPagerAdapter(private val context: Context, private val items: ArrayList<ContentResponseModel>?) : PagerAdapter() {

    var title: String? = null

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // This cast holds because instantiateItem returns the inflated layout as the key.
        collection.removeView(view as View)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // It is inflated unattached, so addView below must run, or the pager would show an empty
        // page.
        val layout = inflater.inflate(R.layout.item_continue_learning, collection, false) as ViewGroup
        val continueLearning = items?.get(position)
        // If the model at this position is null, the page is still added, but it is blank and has
        // no click listener.
        continueLearning?.let {
            layout.findViewById<TextView>(R.id.heading).text = it.heading
            layout.findViewById<TextView>(R.id.subHeading).text = it.subHeading
            // ProgressBar keeps the value within its own range, so a progress above the bar's max
            // shows as full.
            layout.findViewById<ProgressBar>(R.id.pb_view_progress).progress = it.progress

            ViewUtils.loadImage(layout.findViewById(R.id.icon), it.icon)
            ViewUtils.loadImageWithPlaceholder(layout.findViewById(R.id.iv_thumbnail), it.imageUrl, null)

            // The lambda keeps this page's model as it, so each page opens its own deeplink.
            layout.setOnClickListener { _ -> openDeeplink(it, this) }
        }
        collection.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Uses identity rather than equality, which matches the view returned from
        // instantiateItem.
        return view === `object`
    }

    /**
     * Does nothing if the model or its deeplink is null.
     */
    private fun openDeeplink(continueLearning: ContentResponseModel?, adapter: ContinueLearningPagerAdapter) {
        val deeplink = continueLearning?.deeplink
        deeplink?.let {
            DeeplinkHandler.openDeeplink(adapter.context, it, null)
        }
    }
}
