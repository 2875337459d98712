/*
 * Holds the building blocks of carousel cards: a call to action, emblems, footers, tags and the
 * item shapes, all filled from JSON by Gson. Nearly every field is nullable, so a card carries
 * only the parts its JSON includes, and each navigable part has its own DeeplinkModel.
 */
package co.valmera.app.data.model.wellenia

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A card's call to action ("view all", buttons): its text, icon and the deep link it opens;
 * isExistingSession (AppConstants.YesNo) on a live card's button that joins a running session;
 * value, the amount (in hundredths) a coupon line's buy button pays.
 */
class CTAModel {
    var text: String? = null
    var icon: String? = null
    var deeplink: DeeplinkModel? = null
    /**
     * Null when the key is absent, which is the case on most buttons.
     */
    var isExistingSession: Int? = null
    /**
     * A Long, so hundredths beyond Int's 2147483647 still fit; 19900 means 199.00.
     */
    var value: Long? = null
}

/** A small label (text/icon with colours) on a card, optionally linking somewhere. */
class EmblemModel {
    var text: String? = null
    var icon: String? = null
    var color: String? = null
    var bgColor: String? = null
    var deeplink: DeeplinkModel? = null
}

/**
 * A footer line of a carousel item: a heading, an icon and the link it opens.
 */
class CardFooterModel {
    var heading: String? = null
    var icon: String? = null
    var deeplink: DeeplinkModel? = null
}

/** One item of a carousel card. */
class CardResponseModel {
    var heading: String? = null
    var subHeading: String? = null
    var color: String? = null
    var image: String? = null
    var imageUrl: String? = null
    var cta: CTAModel? = null
    var emblem: EmblemModel? = null
    /**
     * Up to three footers and three emblems, each separately nullable.
     */
    var footer: CardFooterModel? = null
    var footer1: CardFooterModel? = null
    var footer2: CardFooterModel? = null
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
    /**
     * Each menu entry is a CTAModel, so it carries its own text, icon and link.
     */
    var threeDotMenu: ArrayList<CTAModel>? = null
    var statusType: String? = null
    var statusText: String? = null
    /**
     * The dates and times stay as four separate server strings, and nothing here parses or joins
     * them.
     */
    var startDate: String? = null
    var endDate: String? = null
    var startTime: String? = null
    var endTime: String? = null
    /**
     * The item's own link, separate from the one inside cta.
     */
    var deeplink: DeeplinkModel? = null
}

/** An image item (banner or content thumbnail) of a carousel card. */
class CardImageResponse {
    var heading: String? = null
    var bgImage: String? = null
    var src: String? = null
    var type: String? = null
    var cta: CTAModel? = null
    var deeplink: DeeplinkModel? = null
}

/**
 * A corner tag on a tile; bgTriangleColor is a third colour string beside color and bgColor.
 */
class CardTagModel {
    var heading: String? = null
    var color: String? = null
    var bgColor: String? = null
    var bgTriangleColor: String? = null
}

/**
 * The price line of a featured tile: heading, price, struck-through price and percentage, all
 * preformatted strings.
 */
class CarouselFeaturedFooterModel {
    var heading: String? = null
    var priceText: String? = null
    var priceTextColor: String? = null
    var strikeThroughPriceText: String? = null
    var percentageText: String? = null
}

/** A course tile of the featured image carousels. */
class CarouselFeaturedCardContentModel {
    var url: String? = null
    var starUrl: String? = null
    var footer: CarouselFeaturedFooterModel? = null
    var tag: CardTagModel? = null
    var deeplink: DeeplinkModel? = null
}

/** One choice of a feedback-options card. */
class FeedbackOptionsModel {
    var id: String? = null
    var text: String? = null
    var color: String? = null
    /**
     * Defaults to false, and nothing here stops several options from holding true at once.
     */
    var isSelected: Boolean = false
}

/** A row of a text-list card, or a course tile of a course-listing card (price, labels, status). */
class CourseListingItemModel {
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var deeplink: DeeplinkModel? = null
    var subHeadingIcon: String? = null
    var emblem: EmblemModel? = null
    var likeEmblem: EmblemModel? = null
    var priceText: String? = null
    var strikeThroughPriceText: String? = null
    var percentageText: String? = null
    var tag: CardTagModel? = null
    /**
     * A String here, whereas CourseBaseModel.faded is an Int.
     */
    var faded: String? = null
    /**
     * Reuses CTAModel, so a tile's status can carry text, an icon and a link.
     */
    var status: CTAModel? = null
}

/** A page of a continue-learning card: where the user left off and how far they got. */
class ContentResponseModel {
    var heading: String? = null
    var subHeading: String? = null
    /**
     * A non-null Int that defaults to 0 when absent.
     */
    var progress: Int = 0
    var icon: String? = null
    var imageUrl: String? = null
    var deeplink: DeeplinkModel? = null
}

/** A page of a live-classes card: the class with up to four labels. */
class LiveClassResponse {
    var heading: String? = null
    var imageUrl: String? = null
    /**
     * Written with the full name because this file does not import Label; these are the store's
     * course Label type, as in UpcomingLiveModel.
     */
    var emblem1: co.valmera.app.data.model.videostore.course.Label? = null
    var emblem2: co.valmera.app.data.model.videostore.course.Label? = null
    var emblem3: co.valmera.app.data.model.videostore.course.Label? = null
    var emblem4: co.valmera.app.data.model.videostore.course.Label? = null
    var deeplink: DeeplinkModel? = null
}
