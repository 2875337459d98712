package app.wellenia.holders

import android.content.Context
import android.view.View
import app.analytics.common.AnalyticsTracker4
import app.cards.carousel.ListingWithoutFilterAdapter
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class PaymentCarouselViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Read only by getSectionName, where null or empty makes it fall back to the enum name.
     */
    private var sectionName: String? = null

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)

        val itemDecoration =
            SpacingItemDecoration(
                mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0
            )

        recyclerView?.addItemDecoration(itemDecoration)

        cta?.setOnClickListener { onCtaClick(optionsList, this, mContext, it) }
        viewAll?.setOnClickListener { onViewAllClick(optionsList, this, mContext, it) }
    }

    /**
     * Returns sectionName when it has text, otherwise the PAYMENT_CAROUSEL_CARDS constant's name;
     * the `!!` cannot fail because the empty check covers null.
     */
    fun getSectionName(): String {
        return if (sectionName.isNullOrEmpty()) {
            AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS.name
        } else {
            sectionName!!
        }
    }

    companion object {

        fun onCtaClick(
            optionsList: ArrayList<WelleNiaModel>,
            holder: PaymentCarouselViewHolder,
            mContext: Context,
            view: View?
        ) {

            // getOrNull makes a click with no valid adapter position, -1 for example, a no-op.
            val option = optionsList.getOrNull(holder.adapterPosition) ?: return

            val data = option.data?.data as PaymentCarouselCardModel?

            AnalyticsTracker4.trackCardClick(
                mContext,
                holder.adapterPosition,
                holder.getSectionName(),
                data?.cta,
                null
            )

            // Navigates only when the CTA and its deeplink are both present.
            data?.cta?.let { cta -> cta.deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it) } }
        }

        fun onViewAllClick(
            optionsList: ArrayList<WelleNiaModel>,
            holder: PaymentCarouselViewHolder,
            mContext: Context,
            view: View?
        ) {

            val option = optionsList.getOrNull(holder.adapterPosition) ?: return

            val data = option.data?.data as PaymentCarouselCardModel?

            AnalyticsTracker4.trackCardClick(
                mContext,
                holder.adapterPosition,
                holder.getSectionName(),
                null,
                data?.viewAll?.deeplink
            )

            // Navigates only when viewAll and its deeplink are both present; the click has already
            // been tracked either way.
            data?.viewAll?.let { viewAll -> viewAll.deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it) } }
        }
    }

    override fun bind(option: WelleNiaModel) {

        val data = option.data?.data as PaymentCarouselCardModel?

        setTitle(data?.title)

        bindViewAll(data?.viewAll)

        // The CTA button is shown only when the model has a cta; otherwise it is removed from the
        // layout with GONE.
        if (data?.cta  != null) {
            cta?.visibility = View.VISIBLE
            cta?.text = data.cta?.text
        } else {
            cta?.visibility = View.GONE
        }

        val paymentCarouselCardsAdapter =
            ListingWithoutFilterAdapter(
                context,
                data?.items
            )

        recyclerView?.adapter = paymentCarouselCardsAdapter
        // The title is set on the adapter after it is attached to the RecyclerView.
        paymentCarouselCardsAdapter.setTitle(data?.title)
    }
}
