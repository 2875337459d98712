/*
 * Feed presenter that turns a tab's card list, and each card's JSON, into calls on the view.
 * fetchTabCards wraps its single request in the spinner. Every per-card fetch goes through
 * fetchCard, which chooses the key to request, parses the response with one shared Gson and calls
 * that card's update method on the attached view. List failures, and card failures caused by a
 * refused token, go to the base handleError with a Bundle and a tag. handleRetry later reads these
 * back to repeat the list fetch or to ask the view to dispatch the card again.
 */
package app.ui.wellenia

import android.os.Bundle
import app.common.util.AppConstants.CardType2
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.Continue.ContinueLearningModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.Feedback.FeedbackModel
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentModel
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardModel
import co.valmera.app.data.model.wellenia.TextList.TextListModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModelNew
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.wellenia.webview.WebViewModel

/**
 * Fetches through the DataManager: GET store/tabs/{query}/cards for the list, GET cards/{cacheKey}
 * (or cards/{TYPE} for a card without cacheKey) for a card's data, parsed as its type's model. A
 * refused token is refreshed and the call made again (retryFailedCall); any other failure of a
 * card goes to onCardError, of the list to the error message and the stopped spinner.
 */
class WelleNiaPresenterImpl<V : WelleNiaView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), WelleNiaPresenter<V> {

    /**
     * One Gson serves all cards. fetchCard uses it with the Class that each fetch supplies.
     */
    private val gson = Gson()

    /**
     * attach stores the view and routes the base error handling to it. Results from fetches made
     * before this are not delivered.
     */
    override fun attachView(view: V) = attach(view)

    /**
     * After this, results still in flight find no view and are dropped.
     */
    override fun detachView() = detach()

    /**
     * Returns the raw role value from the DataManager, which callers compare with
     * AppConstants.RoleType values.
     */
    override fun getViewState(): Int = dataManager.getUserType()

    override fun fetchTabCards(query: String) {
        // Starts the spinner. Both outcomes stop it with onRetry before passing on the list or the
        // error.
        view?.onBuyClicked()
        compositeDisposable.add(dataManager.getTabCards(query)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ cards ->
                view?.onRetry()
                // The list is handed over exactly as received, null included, because setCards
                // accepts a nullable list.
                view?.setCards(cards)
            }, { error ->
                view?.onRetry()
                // The query is saved in the retry Bundle under QUERY with the tag TAG_TAB_CARDS.
                // handleRetry can then run fetchTabCards again for the same tab, for example after
                // the token has been refreshed.
                handleError(error as? RetrofitException ?: RetrofitException.unexpectedError(error), Bundle().apply { putString(QUERY, query) }, TAG_TAB_CARDS)
            }))
    }

    /**
     * Fetched at position -1, parsed as Any, and passed to a no-op update, so the response is
     * discarded. The -1 also keeps onCardError from firing and stops handleRetry from dispatching
     * this card again.
     */
    override fun fetchSafetyNetCard(query: String?, cacheKey: String?) =
        fetchCard(query, -1, cacheKey, CardType2.SAFETY_NET_CARD, Any::class.java) { _, _ -> }

    /**
     * Each fetch pairs a CardType2 key with a model class and one update method, and passes only
     * the original position. Because newPosition is always null here, a screen cannot learn from
     * these calls that a card has moved.
     */
    override fun fetchActionCarouselCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.ACTION_CAROUSEL, ActionCarouselModel::class.java) { data, at -> onActionCarouselUpdated(data, at, null) }

    override fun fetchContentCarouselCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.CONTENT_CAROUSEL, ContentCarouselModel::class.java) { data, at -> onContentCarouselUpdated(data, at, null) }

    override fun fetchCarouselCardsWithText(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.CAROUSEL_CARDS_WITH_TEXT_1, CarouselCardsWithTextModel::class.java) { data, at -> onCarouselWithTextUpdated(data, at, null) }

    /**
     * Uses the same model and update method as CAROUSEL_CARDS_WITH_TEXT_1, so the view can tell
     * the two apart only by position.
     */
    override fun fetchCarouselCardsWithText3(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.CAROUSEL_CARDS_WITH_TEXT_3, CarouselCardsWithTextModel::class.java) { data, at -> onCarouselWithTextUpdated(data, at, null) }

    override fun fetchCarouselEventsCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.CAROUSEL_EVENTS, CarouselEventsModel::class.java) { data, at -> onCarouselEventsUpdated(data, at, null) }

    override fun fetchContinueLearningCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.CONTINUE, ContinueLearningModel::class.java) { data, at -> onContinueLearningCardUpdated(data, at, null) }

    /**
     * IMAGE_CAROUSEL_TITLE_TAG parses CarouselFeaturedCardModel; COURSE_IMAGE_CAROUSEL_NEW uses
     * CarouselCardNew and has its own update method.
     */
    override fun fetchImageCarouselCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.IMAGE_CAROUSEL_TITLE_TAG, CarouselFeaturedCardModel::class.java) { data, at -> onCarouselFeaturedUpdated(data, at, null) }

    override fun fetchCourseListingCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.COURSE_LISTING_FILTER_SORT_1, CourseListingCardModel::class.java) { data, at -> onCourseListingCardUpdated(data, at, null) }

    /**
     * The generic CardResponseModel serves this card type.
     */
    override fun fetchEmptyResourceCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.EMPTY_RESOURCE, CardResponseModel::class.java) { data, at -> onCardResponseUpdated(data, at, null) }

    /**
     * FEEDBACK_CONTENT_RATING parses CourseFeedbackModel, while FEEDBACK_INPUT uses FeedbackModel.
     */
    override fun fetchContentRatingCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.FEEDBACK_CONTENT_RATING, CourseFeedbackModel::class.java) { data, at -> onCourseFeedbackUpdated(data, at, null) }

    override fun fetchFeedbackCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.FEEDBACK_INPUT, FeedbackModel::class.java) { data, at -> onFeedbackCardUpdated(data, at, null) }

    override fun fetchFixedCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.FIXED, FixedModel::class.java) { data, at -> onFixedCardUpdated(data, at, null) }

    override fun fetchFocusContentCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.FOCUS_CONTENT, FocusContentModel::class.java) { data, at -> onFocusContentUpdated(data, at, null) }

    override fun fetchInfoCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.INFO_2, InfoTwoModel::class.java) { data, at -> onInfoCardUpdated(data, at, null) }

    override fun fetchListingWithoutFilterCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.LISTING_WITHOUT_FILTER_SORT, ListingWithoutFilterModel::class.java) { data, at -> onListingCardUpdated(data, at, null) }

    override fun fetchPaymentCarouselCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.PAYMENT_CAROUSEL_CARDS, PaymentCarouselCardModel::class.java) { data, at -> onPaymentCarouselUpdated(data, at, null) }

    /**
     * SHARE, SHARE_APP_NEW and SIMPLE_CTA_HEADING all parse a ShareCardModel, and each reports to
     * its own view method.
     */
    override fun fetchShareCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.SHARE, ShareCardModel::class.java) { data, at -> onShareCardUpdated(data, at, null) }

    override fun fetchStaggeredTextCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.STAGGERED_TEXT, StaggeredTextModel::class.java) { data, at -> onStaggeredTextUpdated(data, at, null) }

    override fun fetchTextListCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.TEXT_LIST, TextListModel::class.java) { data, at -> onTextListCardUpdated(data, at, null) }

    /**
     * STATS parses StatsCardModel, while STATS_TILES_CARD uses StatsTilesData and
     * onStatsTilesCardUpdated.
     */
    override fun fetchStatsCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.STATS, StatsCardModel::class.java) { data, at -> onStatsCardUpdated(data, at, null) }

    override fun fetchWebViewCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.WEB_VIEW, WebViewModel::class.java) { data, at -> onWebViewCardUpdated(data, at, null) }

    /**
     * LIVE uses the older LiveClassesModel; UPCOMING_LIVE_CLASSES parses LiveClassesModelNew.
     */
    override fun fetchLiveClassesCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.LIVE, LiveClassesModel::class.java) { data, at -> onLiveClassesCardUpdated(data, at, null) }

    override fun fetchEzCreditCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.EZ_CREDIT, EzCredCardModel::class.java) { data, at -> onEzCredCardUpdated(data, at, null) }

    override fun fetchInlineVideoCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.JW_INLINE_LIST, InlineVideoModel::class.java) { data, at -> onInlineVideoCardUpdated(data, at, null) }

    override fun fetchOnboardingCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.ONBOARDING_PROGESS, OnboardingModel::class.java) { data, at -> onOnboardingCardUpdated(data, at, null) }

    override fun fetchShareAppCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.SHARE_APP_NEW, ShareCardModel::class.java) { data, at -> onShareCardChanged(data, at, null) }

    override fun fetchGamesListingCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.GAMES_LISTING, GamesModel::class.java) { data, at -> onGamesCardUpdated(data, at, null) }

    override fun fetchSimpleCtaCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.SIMPLE_CTA_HEADING, ShareCardModel::class.java) { data, at -> onShareCardRefreshed(data, at, null) }

    override fun fetchListingVideosCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.LISTING_VIDEOS, KycVideoModel::class.java) { data, at -> onKycVideoCardUpdated(data, at, null) }

    override fun fetchCourseImageCarouselNewCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.COURSE_IMAGE_CAROUSEL_NEW, CarouselCardNew::class.java) { data, at -> onCarouselNewUpdated(data, at, null) }

    override fun fetchStatsTilesCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.STATS_TILES_CARD, StatsTilesData::class.java) { data, at -> onStatsTilesCardUpdated(data, at, null) }

    override fun fetchUpcomingLiveClassesCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardType2.UPCOMING_LIVE_CLASSES, LiveClassesModelNew::class.java) { data, at -> onLiveClassesNewCardUpdated(data, at, null) }

    /** Fetches one card's data and hands it, parsed as [type], to [update] on the view. */
    private fun <T> fetchCard(query: String?, position: Int, cacheKey: String?, cardType: CardType2, type: Class<T>, update: V.(T, Int) -> Unit) {
        // A non-empty cacheKey such as "k1" is requested as it is. A null or empty cacheKey falls
        // back to cardType.type, so cards without a cache key are fetched by their type. The query
        // is passed along unchanged, null included. On success the JSON is parsed as type, and
        // update runs as an extension function on the view, but only while a view is attached.
        compositeDisposable.add(dataManager.getCardData(if (cacheKey.isNullOrEmpty()) cardType.type else cacheKey, query)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ json ->
                view?.update(gson.fromJson(json, type), position)
            }, { error ->
                val failure = error as? RetrofitException ?: RetrofitException.unexpectedError(error)
                // Only a refused token goes to handleError, with the position saved for
                // handleRetry. Any other error becomes onCardError(position, null). For example,
                // if position 4 fails, card 4 shows its error, while a failure at position -1 is
                // dropped.
                if (failure.isTokenExpired) handleError(failure, Bundle().apply { putInt(POSITION, position) }, TAG_CARD)
                else if (position >= 0) view?.onCardError(position, null)
            }))
    }

    /**
     * Replays a saved call using the Bundle and tag that were given to handleError. Any other tag
     * is ignored.
     */
    override fun handleRetry(bundle: Bundle, apiTag: String) {
        when (apiTag) {
            // Fetches the list again with the saved query, which starts the spinner again.
            TAG_TAB_CARDS -> bundle.getString(QUERY)?.let { fetchTabCards(it) }
            // A card is not fetched here, because the Bundle holds only its position, not its
            // query, cacheKey or type, so the view dispatches it again. A missing POSITION reads
            // as -1 and is skipped, just like the safety-net card's -1.
            TAG_CARD -> bundle.getInt(POSITION, -1).takeIf { it >= 0 }?.let { view?.dispatchCardQuery(it) }
        }
    }

    /**
     * These tags and Bundle keys are shared between the handleError calls and handleRetry, so
     * changing only one side breaks retries.
     */
    companion object {
        const val TAG_TAB_CARDS = "TAB_CARDS"
        const val TAG_CARD = "CARD"
        private const val QUERY = "QUERY"
        private const val POSITION = "POSITION"
    }
}
