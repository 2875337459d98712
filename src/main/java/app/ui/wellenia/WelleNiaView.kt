/*
 * Describes the feed screen that WelleNiaPresenterImpl drives. setCards receives the tab's list.
 * Then, for each card, the presenter calls exactly one typed update method, or onCardError, using
 * that card's list position. On retry, dispatchCardQuery asks the screen to fetch one card again,
 * because the presenter keeps only that card's position.
 */
package app.ui.wellenia

import app.ui.base.BaseView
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
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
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
 * A feed of dynamic cards (one store tab): receives the tab's card list, then each card's data by
 * its position (newPosition: where the card now stands, when the server moved it), or the card's
 * error. The spinner shows with onBuyClicked and stops with onRetry.
 */
interface WelleNiaView : BaseView {
    /**
     * Nullable, because WelleNiaPresenterImpl passes the response list on exactly as it was
     * received.
     */
    fun setCards(list: ArrayList<WelleNiaModel>?)
    fun reloadFeed()
    /**
     * Called from handleRetry with a position of 0 or more, after a card's refused token has been
     * refreshed.
     */
    fun dispatchCardQuery(cardPosition: Int)
    fun notifyItemChanged(position: Int)
    /**
     * The presenter always passes null for newPosition. It never calls this for the safety-net
     * card's position of -1.
     */
    fun onCardError(position: Int, newPosition: Int?)

    /**
     * Each update method receives the card's data, parsed by Gson as its parameter type, together
     * with the card's list position. When called from WelleNiaPresenterImpl, newPosition is always
     * null.
     */
    fun onActionCarouselUpdated(data: ActionCarouselModel, position: Int, newPosition: Int?)
    fun onContentCarouselUpdated(cards: ContentCarouselModel, position: Int, newPosition: Int?)
    /**
     * Receives IMAGE_CAROUSEL_TITLE_TAG cards.
     */
    fun onCarouselFeaturedUpdated(data: CarouselFeaturedCardModel, position: Int, newPosition: Int?)
    /**
     * Receives COURSE_IMAGE_CAROUSEL_NEW cards.
     */
    fun onCarouselNewUpdated(data: CarouselCardNew, position: Int, newPosition: Int?)
    fun onContinueLearningCardUpdated(data: ContinueLearningModel, position: Int, newPosition: Int?)
    fun onCourseListingCardUpdated(data: CourseListingCardModel, position: Int, newPosition: Int?)
    /**
     * Receives EMPTY_RESOURCE cards.
     */
    fun onCardResponseUpdated(data: CardResponseModel, position: Int, newPosition: Int?)
    /**
     * Receives both CAROUSEL_CARDS_WITH_TEXT_1 and CAROUSEL_CARDS_WITH_TEXT_3 cards.
     */
    fun onCarouselWithTextUpdated(data: CarouselCardsWithTextModel, position: Int, newPosition: Int?)
    fun onCarouselEventsUpdated(data: CarouselEventsModel, position: Int, newPosition: Int?)
    /**
     * Receives JW_INLINE_LIST cards.
     */
    fun onInlineVideoCardUpdated(data: InlineVideoModel, position: Int, newPosition: Int?)
    fun onFeedbackCardUpdated(data: FeedbackModel, position: Int, newPosition: Int?)
    fun onFixedCardUpdated(data: FixedModel, position: Int, newPosition: Int?)
    fun onFocusContentUpdated(data: FocusContentModel, position: Int, newPosition: Int?)
    /**
     * Receives INFO_2 cards.
     */
    fun onInfoCardUpdated(cards: InfoTwoModel, position: Int, newPosition: Int?)
    /**
     * Receives LIVE cards; upcoming live classes arrive through onLiveClassesNewCardUpdated
     * instead.
     */
    fun onLiveClassesCardUpdated(data: LiveClassesModel, position: Int, newPosition: Int?)
    fun onListingCardUpdated(data: ListingWithoutFilterModel, position: Int, newPosition: Int?)
    /**
     * Receives ONBOARDING_PROGESS cards.
     */
    fun onOnboardingCardUpdated(data: OnboardingModel, position: Int, newPosition: Int?)
    fun onPaymentCarouselUpdated(data: PaymentCarouselCardModel, position: Int, newPosition: Int?)
    /**
     * Receives SHARE_APP_NEW cards.
     */
    fun onShareCardChanged(data: ShareCardModel, position: Int, newPosition: Int?)
    /**
     * Receives SIMPLE_CTA_HEADING cards, which are also parsed as ShareCardModel.
     */
    fun onShareCardRefreshed(data: ShareCardModel, position: Int, newPosition: Int?)
    /**
     * Receives SHARE cards. The three share methods differ only in which card type reaches them.
     */
    fun onShareCardUpdated(data: ShareCardModel, position: Int, newPosition: Int?)
    fun onStaggeredTextUpdated(data: StaggeredTextModel, position: Int, newPosition: Int?)
    fun onTextListCardUpdated(data: TextListModel, position: Int, newPosition: Int?)
    fun onStatsCardUpdated(data: StatsCardModel, position: Int, newPosition: Int?)
    fun onWebViewCardUpdated(data: WebViewModel, position: Int, newPosition: Int?)
    /**
     * Receives FEEDBACK_CONTENT_RATING cards; FEEDBACK_INPUT cards go to onFeedbackCardUpdated.
     */
    fun onCourseFeedbackUpdated(data: CourseFeedbackModel, position: Int, newPosition: Int?)
    fun onStatsTilesCardUpdated(data: StatsTilesData, position: Int, newPosition: Int?)
    /**
     * Receives LISTING_VIDEOS cards.
     */
    fun onKycVideoCardUpdated(data: KycVideoModel, position: Int, newPosition: Int?)
    fun onLiveClassesNewCardUpdated(data: LiveClassesModelNew, position: Int, newPosition: Int?)
    fun onGamesCardUpdated(data: GamesModel, position: Int, newPosition: Int?)
    /**
     * Receives EZ_CREDIT cards.
     */
    fun onEzCredCardUpdated(data: EzCredCardModel, position: Int, newPosition: Int?)
}
