/*
 * Shows a list of dashboard cards in a RecyclerView, each drawn by a holder picked from the card's
 * type. getItemViewType turns a model's type name into an int code, onCreateViewHolder turns that
 * code back into a card type and inflates the matching layout and holder, and onBindViewHolder
 * shows the error, loading or content state before binding. optionsList, viewState and
 * welleNiaView are shared state across all three steps, and optionsList is also passed to many
 * holders. Holder callbacks write new data back into optionsList and ask welleNiaView to redraw
 * that position. Call setWelleNiaView before the first holders are created and bound, or those
 * holders and binds run without it.
 */
package app.ui.wellenia

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.wellenia.Feedback.FeedbackModel
import co.valmera.app.data.model.wellenia.cards.DynamicCardData
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.wellenia.webview.WebViewModel

import co.varys.kagcs.R

import app.ui.onboarding.player.VideoPlayerListener
import app.common.util.AppConstants
import app.common.util.ViewUtils
import app.wellenia.holders.CarouselCardHolder
import app.wellenia.holders.CarouselCardHolder2
import app.wellenia.holders.CarouselCardNewViewHolder
import app.wellenia.holders.CarouselCardsWithTextViewHolder
import app.wellenia.holders.CarouselEventsViewHolder
import app.wellenia.holders.CarouselFeaturedCardViewHolder
import app.wellenia.holders.CarouselText1ViewHolder
import app.wellenia.holders.CarouselText2ViewHolder
import app.wellenia.holders.ContentCarouselViewHolder
import app.wellenia.holders.ContentCarouselViewHolder2
import app.wellenia.holders.ContinueLearningViewHolder
import app.wellenia.holders.CourseFeedbackViewHolder
import app.wellenia.holders.EmblemPairViewHolder
import app.wellenia.holders.EmptyCardViewHolder
import app.wellenia.holders.EzCredCardViewHolder
import app.wellenia.holders.FeaturedCardsViewHolder
import app.wellenia.holders.FeedbackCardHolder
import app.wellenia.holders.FeedbackCardViewHolder
import app.wellenia.holders.FeedbackInputViewHolder
import app.wellenia.holders.FocusCardHolder
import app.wellenia.holders.GamesCardHolder
import app.wellenia.holders.InfoCardHolder
import app.wellenia.holders.InfoOneViewHolder
import app.wellenia.holders.JwInlineViewHolder
import app.wellenia.holders.KycVideoCardHolder
import app.wellenia.holders.LiveClassesViewHolder
import app.wellenia.holders.ListingWithoutFilterViewHolder
import app.wellenia.holders.NoneCardViewHolder
import app.wellenia.holders.OnboardingViewHolder
import app.wellenia.holders.PaymentCarouselViewHolder
import app.wellenia.holders.ShareCardViewHolder
import app.wellenia.holders.ShareCardViewHolder2
import app.wellenia.holders.StaggeredTextViewHolder
import app.wellenia.holders.StatsCardViewHolder
import app.wellenia.holders.StatsTilesViewHolder
import app.wellenia.holders.SubscriptionEndViewHolder
import app.wellenia.holders.TextListViewHolder
import app.wellenia.holders.UpcomingLiveClassesViewHolder
import app.wellenia.holders.WebViewCardViewHolder

import java.util.ArrayList

/**
 * Binds each WelleNiaModel in optionsList to a holder chosen by its card type. The same list
 * instance is passed into many holders, so the write-backs below (data replaced at a position) are
 * seen by those holders too. Positions handed back by holder callbacks index straight into this
 * list.
 */
class WelleNiaAdapter(
    val mContext: Context,
    private val optionsList: ArrayList<WelleNiaModel>,
    private val window: Window?
) : RecyclerView.Adapter<DynamicCardViewHolder>() {

    /**
     * Starts at the INVALID code and is copied into each holder only when it is bound, so a change
     * through setViewState reaches a visible card only at that card's next bind.
     */
    private var viewState: Int = AppConstants.YesNo.INVALID.value
    /**
     * Stays null until setWelleNiaView is called. Holders created before then (LIVE,
     * FEEDBACK_INPUT) keep the null they were given, loading cards request nothing, and the update
     * callbacks change data without a refresh.
     */
    private var welleNiaView: WelleNiaView? = null

    /**
     * The count reads the shared list directly, so any add or remove on optionsList must be
     * followed by a matching notify call before the RecyclerView next lays out, or positions and
     * count disagree.
     */
    override fun getItemCount(): Int = optionsList.size

    /**
     * A null type is passed on as a null name. The returned code becomes the viewType given to
     * onCreateViewHolder, and holders are reused only among cards with the same code.
     */
    override fun getItemViewType(position: Int): Int {
        return AppConstants.CardType2.valueOfType(optionsList[position].type?.name)
    }

    override fun onBindViewHolder(holder: DynamicCardViewHolder, position: Int) {
        // Applied on every bind, whatever state the card is in.
        holder.itemView.setBackgroundColor(Color.parseColor("#f1f1f1"))
        val dataValue = optionsList[position]
        // Set before any branch and before bind, so the holder sees the current view state even
        // when the error branch returns early.
        holder.state = viewState
        // Reset on every bind because a reused holder may still show this message from an earlier
        // error card, and only the error branch below turns it back on.
        holder.facultyNotAdded?.visibility = View.GONE
        // Error is checked first, so a card with both hasError and loading set shows neither
        // shimmer nor content and sends no query.
        if (dataValue.hasError) {
            holder.shimmerView?.visibility = View.GONE
            holder.content?.visibility = View.GONE
            // Only a FeaturedCardsViewHolder whose cacheKey matches this text, ignoring case,
            // shows the message. Every other error card is left blank.
            if (holder is FeaturedCardsViewHolder && dataValue.cacheKey.equals("coowner_my_courses", true)) {
                holder.facultyNotAdded?.visibility = View.VISIBLE
            }
            // Returns before bind, so an error card keeps whatever the holder last bound, hidden
            // behind its GONE content view.
            return
        } else if (dataValue.loading) {
            holder.shimmerView?.visibility = View.VISIBLE
            holder.content?.visibility = View.GONE
            // Adds 8 dp of padding above and below the shimmer, converted to pixels on each bind.
            holder.shimmerView?.setPadding(0, ViewUtils.dpToPx(8.0F).toInt(), 0, ViewUtils.dpToPx(8.0F).toInt())
            // startShimmer() is called only when the shimmer is shown, and stopShimmer() only just before it is hidden.
            holder.shimmerView?.startShimmer()
            // Runs on every bind of a card that is still loading, so a loading card scrolled out
            // and back in asks for its data again. The position is the one at bind time, and
            // nothing happens while welleNiaView is unset.
            welleNiaView?.dispatchCardQuery(position)
        } else {
            // Shimmer is stopped and hidden and content shown only once the card is neither in
            // error nor loading.
            holder.shimmerView?.stopShimmer()
            holder.shimmerView?.visibility = View.GONE
            holder.content?.visibility = View.VISIBLE
        }
        // Reached for loading and loaded cards alike, so a loading card's model is bound under the
        // shimmer while its query is pending.
        holder.bind(dataValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicCardViewHolder {
        // Every branch inflates with attachToRoot false and passes mContext rather than the
        // parent's context to the holder. Codes that match no branch fall through to the else
        // case.
        return when (AppConstants.CardType2.getInstance(viewType)) {
            AppConstants.CardType2.ACTION_CAROUSEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.major_actions_cards, parent, false)
                CarouselCardHolder(view, viewType, mContext)
            }

            AppConstants.CardType2.SHARE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.share_app_cards, parent, false)
                // The SHARE type is drawn by EmblemPairViewHolder on the share_app_cards layout,
                // while SHARE_APP_NEW below uses ShareCardViewHolder.
                EmblemPairViewHolder(view, viewType, mContext, optionsList)
            }



            // BANNER_CAROUSEL maps to ContentCarouselViewHolder. CONTENT_CAROUSEL further down
            // maps to ContentCarouselViewHolder2.
            AppConstants.CardType2.BANNER_CAROUSEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.advertisement_cards, parent, false)
                ContentCarouselViewHolder(view, viewType, mContext)
            }

            AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.payment_cards, parent, false)
                // Receives the shared list itself, so data the holder reads or changes there is
                // the same data the adapter binds.
                PaymentCarouselViewHolder(view, viewType, mContext, optionsList)
            }
            AppConstants.CardType2.UPCOMING_LIVE_CLASSES -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_home_upcoming_live_classes_container, parent, false)
                UpcomingLiveClassesViewHolder(view, viewType, mContext)
            }
            AppConstants.CardType2.LISTING_VIDEOS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.kyc_video_cards, parent, false)
                KycVideoCardHolder(view, viewType, mContext, optionsList)
            }

            AppConstants.CardType2.LIVE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live_classes_container, parent, false)
                // Receives welleNiaView as it is when the holder is created. A later
                // setWelleNiaView does not reach this holder.
                LiveClassesViewHolder(view, viewType, mContext, welleNiaView)
            }

            AppConstants.CardType2.CAROUSEL_EVENTS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.upcoming_events_cards, parent, false)

                CarouselEventsViewHolder(view, viewType, mContext)
            }

            AppConstants.CardType2.STAGGERED_TEXT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.staggered_cards, parent, false)
                StaggeredTextViewHolder(view, viewType, mContext, optionsList)
            }

            AppConstants.CardType2.CONTENT_CAROUSEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.content_carousel_cards, parent, false)
                ContentCarouselViewHolder2(view, viewType, mContext)
            }

            AppConstants.CardType2.FEEDBACK_CONTENT_RATING -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.feedback_content_rating_cards, parent, false)
                // The holder reports a position and a new model, and updateCourseFeedbackModel
                // stores it at that index of optionsList and asks for a redraw.
                CourseFeedbackViewHolder(view, viewType, mContext, optionsList) { position, model ->
                    updateCourseFeedbackModel(
                        position,
                        model
                    )
                }
            }

            AppConstants.CardType2.WEB_VIEW -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_web_view, parent, false)
                // The holder reports a measured height, which updateWebViewHeight writes into that
                // card's WebViewModel.
                WebViewCardViewHolder(view, viewType, mContext) { position, height ->
                    updateWebViewHeight(
                        position,
                        height
                    )
                }
            }

            AppConstants.CardType2.JW_INLINE_LIST -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.content_carousel_inline_jw, parent, false)
                // A new listener is built for each created holder, with the window given to the
                // adapter, which may be null.
                val videoPlayerListener = VideoPlayerListener(window)
                JwInlineViewHolder(view, viewType, mContext, videoPlayerListener)
            }

            AppConstants.CardType2.ONBOARDING_PROGESS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.progress_cards, parent, false)
                OnboardingViewHolder(view, viewType, mContext, optionsList)
            }

            AppConstants.CardType2.FEEDBACK_INPUT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.feedback_input_card, parent, false)
                // Shares updateFeedbackModel with the FEEDBACK_OPTIONS and FEEDBACK_STAR holders,
                // so all three feedback cards store their result the same way.
                FeedbackInputViewHolder(view, viewType, mContext, welleNiaView) { position, model ->
                    updateFeedbackModel(
                        position,
                        model
                    )
                }
            }


            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_text_1, parent, false)
                CarouselText1ViewHolder(view, viewType, mContext)
            }
            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_text_2, parent, false)
                CarouselText2ViewHolder(view, viewType, mContext)
            }
            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_text_3, parent, false)
                CarouselCardsWithTextViewHolder(view, viewType, mContext)
            }
            AppConstants.CardType2.CONTINUE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.continue_learning_cards, parent, false)
                ContinueLearningViewHolder(view, viewType, mContext)
            }
            AppConstants.CardType2.EMPTY_RESOURCE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.empty_card, parent, false)
                EmptyCardViewHolder(view, viewType, mContext)
            }
            AppConstants.CardType2.FEEDBACK_OPTIONS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.feedback_options_cards, parent, false)
                // For this holder and FeedbackCardHolder, the callback comes before optionsList in
                // the argument order, unlike the holders above.
                FeedbackCardViewHolder(view, viewType, mContext, { position, model ->
                    updateFeedbackModel(
                        position,
                        model
                    )
                }, optionsList)
            }
            AppConstants.CardType2.FEEDBACK_STAR -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.feedback_starrating_cards, parent, false)
                FeedbackCardHolder(view, viewType, mContext, { position, model ->
                    updateFeedbackModel(
                        position,
                        model
                    )
                }, optionsList)
            }
            AppConstants.CardType2.FOCUS_CONTENT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.focus_content_card, parent, false)
                // FOCUS_CONTENT and GAMES_LISTING holders both get optionsList along with their
                // own layout.
                FocusCardHolder(view, viewType, mContext, optionsList)
            }
            AppConstants.CardType2.GAMES_LISTING -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.games_cards, parent, false)
                GamesCardHolder(view, viewType, mContext, optionsList)
            }
            AppConstants.CardType2.INFO_1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.info_one_layout, parent, false)
                InfoOneViewHolder(view, viewType, mContext, optionsList)
            }
            AppConstants.CardType2.INFO_2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.info_two_layout, parent, false)
                InfoCardHolder(view, viewType, mContext, optionsList)
            }
            AppConstants.CardType2.SIMPLE_CTA_HEADING -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.kyc_change_card, parent, false)
                // SIMPLE_CTA_HEADING is drawn by ShareCardViewHolder2 on the kyc_change_card
                // layout.
                ShareCardViewHolder2(view, viewType, mContext, optionsList)
            }

            AppConstants.CardType2.IMAGE_CAROUSEL_TITLE_TAG -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.content_carousel_title_tag, parent, false)
                CarouselCardHolder2(view, viewType, mContext)
            }
            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_NEW -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.content_carousel_image_description, parent, false)
                // COURSE_IMAGE_CAROUSEL_NEW and COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG inflate the
                // same layout but use different holders.
                CarouselCardNewViewHolder(view, viewType, mContext)
            }

            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.content_carousel_image_description, parent, false)
                CarouselFeaturedCardViewHolder(view, viewType, mContext)
            }
            AppConstants.CardType2.STATS_TILES_CARD -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.stats_tiles_cards, parent, false)
                StatsTilesViewHolder(view, viewType, mContext)
            }


            AppConstants.CardType2.COURSE_LISTING_FILTER_SORT_1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_featured_cards, parent, false)
                // This is the only holder type that onBindViewHolder checks for in its error
                // branch.
                FeaturedCardsViewHolder(view, viewType, mContext)
            }

            AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.enquiries_cards, parent, false)
                ListingWithoutFilterViewHolder(view, viewType, mContext, optionsList)
            }

            AppConstants.CardType2.STATS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.stat_cards, parent, false)
                StatsCardViewHolder(view, viewType, mContext)
            }

            AppConstants.CardType2.FIXED -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.subscription_end_card, parent, false)
                SubscriptionEndViewHolder(view, viewType, mContext)
            }

            AppConstants.CardType2.TEXT_LIST -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.text_list, parent, false)
                TextListViewHolder(view, viewType, mContext)
            }


            AppConstants.CardType2.SHARE_APP_NEW -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.share_app_cards_new, parent, false)
                ShareCardViewHolder(view, viewType, mContext, optionsList)
            }


            AppConstants.CardType2.EZ_CREDIT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_ez_cred_card, parent, false)
                EzCredCardViewHolder(view, viewType, mContext, optionsList)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.none_card, parent, false)
                // Unknown types get -1 as their view type inside the holder instead of the code
                // they came with.
                NoneCardViewHolder(view, -1, mContext)
            }
        }
    }

    /**
     * Stores the value only. Nothing is redrawn, so cards already on screen keep their old state
     * until they are bound again.
     */
    fun setViewState(viewState: Int) {
        this.viewState = viewState
    }

    /**
     * Affects later holder creation and later binds only. LIVE and FEEDBACK_INPUT holders made
     * earlier keep their null.
     */
    fun setWelleNiaView(welleNiaView: WelleNiaView) {
        this.welleNiaView = welleNiaView
    }

    private fun updateCourseFeedbackModel(position: Int, model: CourseFeedbackModel) {
        // The position comes from the holder, and a position outside the list throws
        // IndexOutOfBoundsException from ArrayList. The model is wrapped in a new DynamicCardData
        // before being stored.
        optionsList[position].data = DynamicCardData(model)
        // The redraw runs onBindViewHolder again for this position, which binds the new data.
        // While welleNiaView is null, the data changes without a redraw.
        welleNiaView?.notifyItemChanged(position)
    }

    private fun updateFeedbackModel(position: Int, model: FeedbackModel) {
        // Used by all three feedback card types. It replaces the card's data wrapper at the
        // reported index, whatever type it held before.
        optionsList[position].data = DynamicCardData(model)
        welleNiaView?.notifyItemChanged(position)
    }

    private fun updateWebViewHeight(position: Int, height: Int) {
        // If data or its contents are null, webViewModel is null. A non-null value of another type
        // makes the cast throw ClassCastException.
        val webViewModel = optionsList[position].data?.getData() as WebViewModel?
        webViewModel?.height = height
        // Stores a new wrapper around the same model object, or around null when there was none.
        // For example, a height of 420 reported for position 3 sets that model's height to 420,
        // wraps it anew and rebinds item 3.
        optionsList[position].data = DynamicCardData(webViewModel)
        welleNiaView?.notifyItemChanged(position)
    }
}
