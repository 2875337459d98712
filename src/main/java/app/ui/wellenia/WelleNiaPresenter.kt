/*
 * Describes the feed presenter. Call attachView first, then fetchTabCards for the card list, then
 * one fetch call per card with that card's query, list position and cacheKey. Call detachView when
 * the screen goes away.
 */
package app.ui.wellenia

/**
 * Loads a feed: the tab's card list (fetchTabCards), then each card's data by its type (the
 * fetch... calls, given the card's query, position and cacheKey), handing each result or error to
 * the view by position.
 */
interface WelleNiaPresenter<V : WelleNiaView> {
    fun attachView(view: V)
    /**
     * After detaching, results that are still arriving find no view and are not delivered.
     */
    fun detachView()
    /** The user's role (AppConstants.RoleType value); cards track clicks only for guests and tutors. */
    fun getViewState(): Int
    /**
     * Shows the spinner, then hands the list to setCards. On failure the query is kept so the call
     * can be retried after a token refresh.
     */
    fun fetchTabCards(query: String)
    /** The safety-net card is fetched like the others but never shown. */
    fun fetchSafetyNetCard(query: String?, cacheKey: String?)
    /**
     * In the implementation, each per-card fetch reports to one matching WelleNiaView update
     * method, always with newPosition null.
     */
    fun fetchActionCarouselCard(query: String?, position: Int, cacheKey: String?)
    fun fetchContentCarouselCard(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselCardsWithText(query: String?, position: Int, cacheKey: String?)
    /**
     * Uses the same model and update method as fetchCarouselCardsWithText; only the requested card
     * type differs.
     */
    fun fetchCarouselCardsWithText3(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselEventsCard(query: String?, position: Int, cacheKey: String?)
    fun fetchContinueLearningCard(query: String?, position: Int, cacheKey: String?)
    fun fetchImageCarouselCard(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseListingCard(query: String?, position: Int, cacheKey: String?)
    /**
     * Parsed as the generic CardResponseModel.
     */
    fun fetchEmptyResourceCard(query: String?, position: Int, cacheKey: String?)
    fun fetchContentRatingCard(query: String?, position: Int, cacheKey: String?)
    fun fetchFeedbackCard(query: String?, position: Int, cacheKey: String?)
    fun fetchFixedCard(query: String?, position: Int, cacheKey: String?)
    fun fetchFocusContentCard(query: String?, position: Int, cacheKey: String?)
    fun fetchInfoCard(query: String?, position: Int, cacheKey: String?)
    fun fetchListingWithoutFilterCard(query: String?, position: Int, cacheKey: String?)
    fun fetchPaymentCarouselCard(query: String?, position: Int, cacheKey: String?)
    /**
     * fetchShareCard, fetchShareAppCard and fetchSimpleCtaCard all parse a ShareCardModel, but
     * each reports through a different view method.
     */
    fun fetchShareCard(query: String?, position: Int, cacheKey: String?)
    fun fetchStaggeredTextCard(query: String?, position: Int, cacheKey: String?)
    fun fetchTextListCard(query: String?, position: Int, cacheKey: String?)
    fun fetchStatsCard(query: String?, position: Int, cacheKey: String?)
    fun fetchWebViewCard(query: String?, position: Int, cacheKey: String?)
    /**
     * Parses the older LiveClassesModel; fetchUpcomingLiveClassesCard uses LiveClassesModelNew.
     */
    fun fetchLiveClassesCard(query: String?, position: Int, cacheKey: String?)
    fun fetchEzCreditCard(query: String?, position: Int, cacheKey: String?)
    fun fetchInlineVideoCard(query: String?, position: Int, cacheKey: String?)
    fun fetchOnboardingCard(query: String?, position: Int, cacheKey: String?)
    fun fetchShareAppCard(query: String?, position: Int, cacheKey: String?)
    fun fetchGamesListingCard(query: String?, position: Int, cacheKey: String?)
    fun fetchSimpleCtaCard(query: String?, position: Int, cacheKey: String?)
    fun fetchListingVideosCard(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseImageCarouselNewCard(query: String?, position: Int, cacheKey: String?)
    fun fetchStatsTilesCard(query: String?, position: Int, cacheKey: String?)
    fun fetchUpcomingLiveClassesCard(query: String?, position: Int, cacheKey: String?)
}
