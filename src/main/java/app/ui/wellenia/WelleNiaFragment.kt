/*
 * Shows one tab of a card feed in a RecyclerView, with an optional search entry point and an
 * optional fixed footer, all set through the fragment's argument Bundle. Loading starts with
 * presenter.fetchTabCards for the tab query. setCards replaces the card list, dispatchCardQuery
 * turns one card's type into a typed presenter fetch, and each typed on...Updated callback or
 * onCardError writes its result into the card at the given index and posts a row refresh.
 * welleNiaModels is the one list shared by this fragment, every adapter it builds and all those
 * callbacks, so every index passed around must stay valid against it. Pull-to-refresh, app bus
 * events and the TO_REFRESH argument all lead back to a new tab fetch.
 */
package app.ui.wellenia

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.AppLogger
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.common.util.events.BooleanEvent
import app.common.util.events.CardsRefreshEvent
import app.common.util.events.ContentChangedEvent
import app.ui.base.BaseFragment
import butterknife.ButterKnife
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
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
import co.valmera.app.data.model.wellenia.cards.DynamicCardData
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
import co.valmera.app.ui.custom.CustomLinearLayoutManager
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_dynamic_cards.*

class WelleNiaFragment : BaseFragment(), WelleNiaView {

    // Filled by getComponent()?.inject in initViews2; because it is lateinit, any use before that
    // injection throws UninitializedPropertyAccessException.
    @Inject
    lateinit var presenter: WelleNiaPresenter<WelleNiaView>

    // Query for the whole tab; while it is null, onPermissionsDone and reloadFeed return without
    // fetching anything.
    private var tabQuery: String? = null
    // Read only by the search overlay, which passes it as the deeplink's paramTwo; it stays null
    // when the fragment is built with newInstanceWithoutCategory.
    private var categoryId:String? = null
    // Rebuilt on every setCards call with a non-null list; both notify paths go through it, so
    // setCards must have run before the first row update.
    private lateinit var welleNiaAdapter: WelleNiaAdapter
    // Compared against AppConstants.YesNo.YES.value in initViews to decide whether searchView is
    // shown.
    private var showSearch = AppConstants.YesNo.NO.value
    // When present, initViews fills the fixed footer from it; when null, the footer views are left
    // as the layout declares them.
    private var fixedModel: FixedModel? = null
    private var pendingPositions: ArrayList<Int> = arrayListOf()
    // One instance for the fragment's whole life: setCards empties and refills it in place, and
    // each adapter receives this same list, so the in-place edits made by the callbacks are what
    // the adapter renders.
    private var welleNiaModels: ArrayList<WelleNiaModel> = ArrayList()
    // Holds the app bus subscription; clear() in onDestroyView keeps the container reusable for
    // the next view, while dispose() in onDestroy makes any later add() dispose its argument at
    // once.
    private var disposables: CompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are read again on each attach, so the newInstance call alone decides the tab
        // query, category, search flag and footer model.
        tabQuery = arguments?.getString(TAB_QUERY)
        categoryId = arguments?.getString(TAB_CATEGORY_ID)
        // Bundle.getInt returns 0 when SHOW_SEARCH is absent, so the NO fallback applies only when
        // there is no argument Bundle at all; with newInstanceWithoutCategory the value read is 0.
        showSearch = arguments?.getInt(SHOW_SEARCH) ?: AppConstants.YesNo.NO.value
        fixedModel = arguments?.getParcelable(FIXED_MODEL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        val rootView = inflater.inflate(R.layout.fragment_dynamic_cards, container, false)
        pendingPositions = arrayListOf()
        // initViews2 runs before the view is returned: it binds the views, injects presenter and
        // attaches this fragment as the presenter's view.
        initViews2(rootView)
        return rootView
    }

    // The presenter is detached together with the view, and the event-bus subscription made for
    // that view is released with it.
    override fun onDestroyView() {
        presenter.detachView()
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {

        // Final release for the fragment; the isDisposed check only skips a repeated dispose.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()

    }

    // Maps a card's type name to a CardType2 value and asks the presenter to fetch that card's
    // content. The position is passed along so the matching on...Updated or onCardError callback
    // writes back to the same index. A type with no branch here gets no fetch. cardPosition must
    // be a valid index in welleNiaModels, or the lookup throws.
    override fun dispatchCardQuery(cardPosition:Int) {

        val cardModel = welleNiaModels[cardPosition]
        val cardType = cardModel.type?.name
        // The card's type name is turned into a CardType2 entry whose value selects the branch; a
        // card with a null type passes null to getInstance.
        val cardNum = AppConstants.CardType2.getInstance(cardType).value
        // when takes the first branch whose value matches, and several types share one fetch:
        // BANNER_CAROUSEL and CONTENT_CAROUSEL both call fetchContentCarouselCard,
        // CAROUSEL_CARDS_WITH_TEXT_1 and _2 share fetchCarouselCardsWithText while _3 has its own,
        // FEEDBACK_INPUT, FEEDBACK_OPTIONS and FEEDBACK_STAR share fetchFeedbackCard, INFO_1 and
        // INFO_2 share fetchInfoCard, and the two image carousel tag types share
        // fetchImageCarouselCard.
        when(cardNum) {

            AppConstants.CardType2.ACTION_CAROUSEL.value -> {
                // Every branch passes the same three values: the card's query, its index for the
                // reply, and its cacheKey.
                presenter.fetchActionCarouselCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.BANNER_CAROUSEL.value -> {
                presenter.fetchContentCarouselCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_1.value -> {
                presenter.fetchCarouselCardsWithText(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_2.value -> {
                presenter.fetchCarouselCardsWithText(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.value -> {
                presenter.fetchCarouselCardsWithText3(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.CAROUSEL_EVENTS.value -> {
                presenter.fetchCarouselEventsCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.CONTENT_CAROUSEL.value -> {
                presenter.fetchContentCarouselCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.CONTINUE.value -> {
                presenter.fetchContinueLearningCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.value -> {
                presenter.fetchImageCarouselCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.COURSE_LISTING_FILTER_SORT_1.value -> {
                presenter.fetchCourseListingCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.EMPTY_RESOURCE.value -> {
                presenter.fetchEmptyResourceCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.FEEDBACK_CONTENT_RATING.value -> {
                presenter.fetchContentRatingCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.FEEDBACK_INPUT.value -> {
                presenter.fetchFeedbackCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.FEEDBACK_OPTIONS.value -> {
                presenter.fetchFeedbackCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.FEEDBACK_STAR.value -> {
                presenter.fetchFeedbackCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.FIXED.value -> {
                presenter.fetchFixedCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.FOCUS_CONTENT.value -> {
                presenter.fetchFocusContentCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.IMAGE_CAROUSEL_TITLE_TAG.value -> {
                presenter.fetchImageCarouselCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.INFO_1.value -> {
                presenter.fetchInfoCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.INFO_2.value -> {
                presenter.fetchInfoCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.value -> {
                presenter.fetchListingWithoutFilterCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS.value -> {
                presenter.fetchPaymentCarouselCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.SHARE.value -> {
                presenter.fetchShareCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.STAGGERED_TEXT.value -> {
                presenter.fetchStaggeredTextCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.TEXT_LIST.value -> {
                presenter.fetchTextListCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.STATS.value -> {
                presenter.fetchStatsCard(cardModel.query, cardPosition, cardModel.cacheKey)
            }

            AppConstants.CardType2.WEB_VIEW.value -> {
                presenter.fetchWebViewCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.LIVE.value -> {
                presenter.fetchLiveClassesCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.EZ_CREDIT.value -> {
                presenter.fetchEzCreditCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.JW_INLINE_LIST.value -> {
                presenter.fetchInlineVideoCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.ONBOARDING_PROGESS.value -> {
                presenter.fetchOnboardingCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.SHARE_APP_NEW.value -> {
                presenter.fetchShareAppCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.GAMES_LISTING.value -> {
                presenter.fetchGamesListingCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.SIMPLE_CTA_HEADING.value -> {
                presenter.fetchSimpleCtaCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.LISTING_VIDEOS.value -> {
                presenter.fetchListingVideosCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_NEW.value -> {
                presenter.fetchCourseImageCarouselNewCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            AppConstants.CardType2.STATS_TILES_CARD.value -> {
                presenter.fetchStatsTilesCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }

            // SAFETY_NET_CARD has no branch here; setCards sends the first such card to
            // fetchSafetyNetCard instead.
            AppConstants.CardType2.UPCOMING_LIVE_CLASSES.value -> {
                presenter.fetchUpcomingLiveClassesCard(cardModel.query,cardPosition,cardModel.cacheKey)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initViews(view:View) {

        // Pull-to-refresh starts a new tab fetch; within this fragment, isRefreshing is set back
        // to false only in onRetry.
        swipe_refresh_layout.setOnRefreshListener {
            reloadFeed()
        }

        recyclerView.layoutManager = CustomLinearLayoutManager(requireActivity())
        // Calling this with an empty list ensures welleNiaAdapter is initialized before any
        // notify call reaches it.
        setCards(arrayListOf())

        // setupDone and touchDisabled come from the base class; the first fetch starts here only
        // when setup is done and touch is not disabled, and onPermissionsDone then calls
        // setTouchDisabled(true).
        if (setupDone && !touchDisabled) {
            onPermissionsDone()
        }

        // Only YES shows searchView; any other value, including the 0 read when SHOW_SEARCH is
        // missing, hides it.
        searchView.visibility = if (showSearch == AppConstants.YesNo.YES.value) View.VISIBLE else View.GONE
        // The overlay button is made visible whatever showSearch is, and the text field below is
        // disabled, so search is entered through the overlay's deeplink rather than by typing
        // here.
        searchOverlayButton.visibility = View.VISIBLE
        et_search.isEnabled = false

        searchOverlayButton.setOnClickListener {
            // The deeplink targets the store listing screen with this tab's category; context?.let
            // drops the click when the fragment is no longer attached.
            val deeplinkModel = DeeplinkModel().apply {
                this.screen = "SCREEN_STORE_LISTING"
                this.paramTwo = this@WelleNiaFragment.categoryId
            }
            context?.let {
                DeeplinkHandler.openDeeplink(it, deeplinkModel, null)
            }
        }

        fixedModel?.let {
            bindFixedFooter(it)
        }

        // TO_REFRESH requests a fetch without regard to setupDone or touchDisabled;
        // onPermissionsDone still returns early if tabQuery is null.
        if (arguments?.getBoolean(TO_REFRESH, false) == true) {
            onPermissionsDone()
        }

        // The cast requires the hosting application to be a ValmeraApplication; any other type
        // throws ClassCastException.
        val app = requireActivity().application as ValmeraApplication
        disposables.add(

            app.bus.toObservable()
                .subscribe({event->

                    if (event is CardsRefreshEvent)  {
                        reloadFeed()
                    } else if (event is ContentChangedEvent) {
                        reloadFeed()
                    } else if (event is BooleanEvent) {
                        reloadFeed()
                    }

                },{
                    // Only the message survives in the logged exception; after an error, RxJava
                    // ends this subscription, so later bus events reload nothing until initViews
                    // subscribes again.
                    AppLogger.logException(Exception(it.message))
                })
        )
    }

    fun bindFixedFooter(model: FixedModel) {

        // Shows the footer container and fills the heading and emblem text; the emblem text is set
        // to null when the model has no emblem.
        ll_footer.visibility = View.VISIBLE
        tv_heading_text.text = model.heading
        tv_emblem?.text = model.emblem?.text

        // A null or empty image URL hides the image view instead of starting a load.
        if (!model.imageUrl.isNullOrEmpty()) {
            img_footer.visibility = View.VISIBLE
            ViewUtils.loadImage(img_footer, model.imageUrl, null)
        } else {
            img_footer.visibility = View.GONE
        }

        // Both views are dereferenced with !!, so they must exist in the inflated layout or a
        // NullPointerException is thrown here.
        ViewUtils.setTextColor(tv_emblem!!, model.emblem?.color, "#009AE0")
        ViewUtils.setBackgroundColor(fixed_content!!, model.bgColor, "#FFF8EC")

        tv_emblem?.setOnClickListener {
            // The analytics event uses -1 in place of a list position and the FIXED type name, and
            // is sent even when the emblem has no deeplink; navigation follows only when a
            // deeplink exists.
            AnalyticsTracker4.sendCardClickEvent(
                requireContext(),
                -1,
                AppConstants.CardType2.FIXED.name,
                null,
                model.emblem?.deeplink)

            model.emblem?.deeplink?.let{
                DeeplinkHandler.openDeeplink(requireContext(), it, null)
            }
        }
    }

    override fun reloadFeed() {
        // Does nothing when the tab query is null; unlike onPermissionsDone, it leaves the touch
        // state alone and also resets pendingPositions.
        tabQuery?.let { tabQuery ->
            presenter.fetchTabCards(tabQuery)
            pendingPositions = arrayListOf()
        }
    }

    // Replaces the whole card list. The first SAFETY_NET_CARD entry is fetched through the
    // presenter and removed from the caller's list, so it never gets a row; any later entries of
    // that type stay in. A new adapter is built on the same welleNiaModels each time, carrying
    // the presenter's view state. A null list only empties the backing list.
    override fun setCards(list: ArrayList<WelleNiaModel>?) {
        // Emptying in place, rather than assigning a new list, keeps the same instance that
        // earlier adapters were given.
        welleNiaModels.removeAll(welleNiaModels)
        // The safety net card is handed to the presenter and not shown as a card
        val token = list?.firstOrNull{ it.type?.name == AppConstants.CardType2.SAFETY_NET_CARD.type }
        token?.let {
            presenter.fetchSafetyNetCard(it.query,it.cacheKey)
            list?.remove(token)
        }
        // A null list stops here, leaving welleNiaModels empty while the previous adapter stays
        // attached to it.
        list?.let {
            welleNiaModels.addAll(it)
            // A fresh adapter on each call; the presenter's view state is passed to every new
            // adapter so it is not lost when the adapter is rebuilt.
            welleNiaAdapter = WelleNiaAdapter(requireContext(), welleNiaModels, activity?.window)
            welleNiaAdapter.apply {
                setWelleNiaView(this@WelleNiaFragment)
                setViewState(presenter.getViewState())
            }

            recyclerView.adapter = welleNiaAdapter
            // The offscreen view cache is sized to the card count, so rows scrolled away keep
            // their views instead of going back to the shared pool.
            recyclerView.setItemViewCacheSize(it.size)
            // Pull-to-refresh is only enabled while the list is scrolled to the top
            recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // For example, a first child whose top is at -40 px disables refresh, while a
                    // top of 0, or no children at all, enables it.
                    val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    swipe_refresh_layout.isEnabled = topRowVerticalPosition >= 0
                }
            })
        }
    }

    override fun notifyItemChanged(position: Int) {
        // Posting defers the notify to the RecyclerView's message queue, so it does not run during
        // a layout or scroll pass, where RecyclerView throws on adapter change notifications;
        // postCardChanged does the same.
        recyclerView.post{
            welleNiaAdapter.notifyItemChanged(position)
        }
    }

    override fun onPermissionsDone() {

        // With no tab query there is nothing to fetch, and the touch state is left unchanged.
        if (tabQuery == null) return
        presenter.fetchTabCards(tabQuery!!)
        // Touch is disabled only after the fetch has been requested.
        setTouchDisabled(true)
    }

    override fun onRetry() {
        // Only stops the refresh spinner; this method starts no fetch.
        swipe_refresh_layout.isRefreshing = false
    }

    override fun onBuyClicked() {
        // Only shows the refresh spinner; this method starts no fetch.
        swipe_refresh_layout.isRefreshing = true
    }

    override fun onActionCarouselUpdated(data: ActionCarouselModel, position: Int, newPosition: Int?) {

        // Shared by every on...Updated callback below: the card at position is edited in place,
        // its payload is wrapped in DynamicCardData, loading is cleared, newPosition is set and
        // the row refresh is posted. position indexes the current welleNiaModels, so a reply that
        // arrives after setCards has replaced the list edits whatever card now sits there, or
        // throws if the list has become shorter.
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            // Falls back to the card's own index: with position 3, a null newPosition stores 3 and
            // a newPosition of 5 stores 5.
            this.newPosition = newPosition ?: position
        }
        // The object was edited in place, so this stores the same reference back at its index.
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onContentCarouselUpdated(cards: ContentCarouselModel, position: Int, newPosition: Int?) {

        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            // Same steps as onActionCarouselUpdated, with a ContentCarouselModel as the payload.
            this.data = DynamicCardData(cards)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCarouselFeaturedUpdated(data: CarouselFeaturedCardModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCarouselNewUpdated(data: CarouselCardNew, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onContinueLearningCardUpdated(
        data: ContinueLearningModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCourseListingCardUpdated(
        data: CourseListingCardModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCardError(position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            // The card's data is left as it was and only the flags change; hasError is set here,
            // and none of the update callbacks in this fragment set it back to false.
            this.loading = false
            this.hasError = true
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCardResponseUpdated(data: CardResponseModel, position: Int, newPosition: Int?) {
        // Takes the generic CardResponseModel rather than a card-specific type; the remaining
        // steps are the same.
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCarouselWithTextUpdated(
        data: CarouselCardsWithTextModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCarouselEventsUpdated(
        data: CarouselEventsModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onInlineVideoCardUpdated(
        data: InlineVideoModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onFeedbackCardUpdated(data: FeedbackModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onFixedCardUpdated(data: FixedModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onFocusContentUpdated(data: FocusContentModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onInfoCardUpdated(cards: InfoTwoModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            // The payload type here is InfoTwoModel.
            this.data = DynamicCardData(cards)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onLiveClassesCardUpdated(
        data: LiveClassesModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onListingCardUpdated(
        data: ListingWithoutFilterModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onOnboardingCardUpdated(data: OnboardingModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onPaymentCarouselUpdated(
        data: PaymentCarouselCardModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onShareCardChanged(data: ShareCardModel, position: Int, newPosition: Int?) {
        // onShareCardChanged, onShareCardRefreshed and onShareCardUpdated have the same body, so
        // the card ends up the same whichever of them the presenter calls.
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onShareCardRefreshed(data: ShareCardModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }
    override fun onShareCardUpdated(data: ShareCardModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onStaggeredTextUpdated(
        data: StaggeredTextModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onTextListCardUpdated(data: TextListModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onStatsCardUpdated(data: StatsCardModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onWebViewCardUpdated(data: WebViewModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onCourseFeedbackUpdated(
        data: CourseFeedbackModel, position: Int, newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    fun initViews2(rootView: View) {

        // Order matters: views are bound first, then the component injects presenter, which must
        // be set before attachView; if getComponent() returns null, the injection is skipped and
        // the presenter access on the next line throws.
        setUnbinder(ButterKnife.bind(this,rootView))
        getComponent()?.inject(this)
        presenter.attachView(this)
        // The cast requires the root of fragment_dynamic_cards to be a ViewGroup.
        setParentView2(rootView as ViewGroup)
    }

    override fun onStatsTilesCardUpdated(
        data: StatsTilesData,
        position: Int,
        newPosition: Int?
    ) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onKycVideoCardUpdated(data: KycVideoModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onLiveClassesNewCardUpdated(
        data: LiveClassesModelNew,
        position: Int,
        newPosition: Int?
    ) {
        // Takes the LiveClassesModelNew payload, while onLiveClassesCardUpdated takes
        // LiveClassesModel; both store it the same way.
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onGamesCardUpdated(data: GamesModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    override fun onEzCredCardUpdated(data: EzCredCardModel, position: Int, newPosition: Int?) {
        val welleNiaModel = welleNiaModels[position]
        welleNiaModel.apply {
            this.data = DynamicCardData(data)
            this.loading = false
            this.newPosition = newPosition ?: position
        }
        welleNiaModels[position] = welleNiaModel
        postCardChanged(position)
    }

    private fun postCardChanged(position: Int) {
        // Used by every update and error callback; it relies on welleNiaAdapter already being set
        // and on position still being valid when the posted block runs.
        recyclerView.post{
            welleNiaAdapter.notifyItemChanged(position)
        }
    }

    companion object Factory {
        fun newInstance(
            tabQuery: String?,
            fixedModel: FixedModel?,
            showSearch: Int,
            categoryId: String? = null,
            shouldRefresh: Boolean = false
        ) = WelleNiaFragment().apply {
            // All five keys are written, so onAttach finds every argument; categoryId and
            // shouldRefresh default to null and false.
            val args = Bundle()
            args.apply {
                putString(TAB_QUERY, tabQuery)
                putParcelable(FIXED_MODEL, fixedModel)
                putInt(SHOW_SEARCH, showSearch)
                putString(TAB_CATEGORY_ID, categoryId)
                putBoolean(TO_REFRESH, shouldRefresh)
            }
            arguments = args
        }

        fun newInstanceWithoutCategory(
            tabQuery: String?,
            fixedModel: FixedModel?,
            shouldRefresh: Boolean
        ) = WelleNiaFragment().apply {
            // Writes only TAB_QUERY, FIXED_MODEL and TO_REFRESH, so onAttach reads showSearch as 0
            // and categoryId as null.
            val args = Bundle()
            args.apply {
                putString(TAB_QUERY, tabQuery)
                putParcelable(FIXED_MODEL, fixedModel)
                putBoolean(TO_REFRESH, shouldRefresh)
            }
            arguments = args
        }

        /**
         * These keys are shared by both factories and onAttach; renaming one here changes the key
         * on both the writing and the reading side.
         */
        private const val TAB_QUERY = "TAB_QUERY"
        private const val TAB_CATEGORY_ID = "TAB_CATEGORY_ID"
        private const val SHOW_SEARCH = "SHOW_SEARCH"
        private const val FIXED_MODEL = "FIXED_MODEL"
        private const val TO_REFRESH = "TO_REFRESH"
    }

}
