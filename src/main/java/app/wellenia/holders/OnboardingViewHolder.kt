package app.wellenia.holders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.common.AnalyticsTracker4
import app.cards.carousel.OnboardingTrackAdapter
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.common.util.logException
import app.ui.wellenia.DynamicCardViewHolder
import app.util.DividerItemDecoration
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel
import co.varys.kagcs.R

class OnboardingViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        val dividerDecoration =
            DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.divider)!!)
        recyclerView?.addItemDecoration(dividerDecoration)
        recyclerView?.layoutManager = createVerticalLayoutManager(mContext)
        // Set once here, so a click reads the card at the holder's current adapterPosition and not
        // a value captured at bind time.
        viewAll?.setOnClickListener { onViewAllClick(optionsList, this, mContext, it) }
    }

    companion object {
        fun onViewAllClick(
            optionsList: ArrayList<WelleNiaModel>,
            holder: OnboardingViewHolder,
            mContext: Context,
            view: View?
        ) {
            // A position of -1 or one out of range yields null, and the click does nothing.
            val option = optionsList.getOrNull(holder.adapterPosition) ?: return

            val data = option.data?.data as OnboardingModel?

            val cardName = data?.title
                ?: AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.name

            // The fallback card name is the LISTING_WITHOUT_FILTER_SORT constant's name, used when
            // the onboarding title is null.
            AnalyticsTracker4.trackCardClick(
                mContext,
                holder.adapterPosition,
                cardName,
                null,
                data?.viewAll?.deeplink
            )

            data?.viewAll?.let { viewAll -> viewAll.deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it) } }
        }
    }

    override fun bind(option: WelleNiaModel) {

        val data = option.data?.data as OnboardingModel?
        try {
            itemView.findViewById<TextView>(R.id.title_heading).text = data?.heading ?: ""
            // A missing headingColor becomes "#DE000000", which is also passed as the second
            // argument.
            ViewUtils.setTextColor(
                itemView.findViewById<TextView>(R.id.title_heading),
                data?.headingColor ?: "#DE000000",
                "#DE000000"
            )

            // A null emblem or null text is treated as empty, which hides the label container.
            if (!TextUtils.isEmpty(data?.emblem?.text ?: "")) {
                itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.title_label_heading).text =
                    data?.emblem?.text ?: ""
                ViewUtils.setTextColor(
                    itemView.findViewById<TextView>(R.id.title_label_heading),
                    data?.emblem?.color
                        ?: "#DE000000",
                    "#DE000000"
                )
                // Color.parseColor throws IllegalArgumentException on a malformed bgColor; the
                // catch below then skips the progress bar, the title and view-all for this bind.
                ViewUtils.setDrawableColor(
                    itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading)
                        .background,
                    Color.parseColor(
                        data?.emblem?.bgColor
                            ?: "#FFFFFF"
                    )
                )
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).visibility =
                    View.GONE
            }
            // With max at 100, progess is read as a percentage; a null value shows an empty bar.
            itemView.findViewById<ProgressBar>(R.id.pb_onboard_progress).max = 100
            itemView.findViewById<ProgressBar>(R.id.pb_onboard_progress).progress =
                data?.progess ?: 0

            setTitle(data?.title)
            bindViewAll(data?.viewAll)
        } catch (e: Exception) {
            e.logException()
        }
        // Kept outside the try, so the content list is bound even when the header setup throws.
        val onboardingTrackAdapter = OnboardingTrackAdapter(
            context, data?.contents
        )
        onboardingTrackAdapter.setTitle(data?.title)
        recyclerView?.adapter = onboardingTrackAdapter
    }

}
