/*
 * Maps the course overview response, which nests its payload as data, then overViewCourseModel,
 * then one field per section; each section is null when its key is absent. Several sections reuse
 * types from elsewhere: the live cards come from BatchDetailsModel, the guest pricing from
 * CourseCouponsModel, and the co-owners, upcoming classes and more-courses cards from their own
 * models. The nested MetaData, Resources and Category belong to this class and differ from the
 * like-named types in other packages.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.Likes
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel

/** A course's overview, as its overview screen shows it. Flags are AppConstants.YesNo values unless said. */
class GetOverviewModel {
    var data: OverViewModel? = null

    class OverViewModel {
        /**
         * A single wrapper level; all of the overview's sections sit under this one field.
         */
        var overViewCourseModel: OverViewCourseModel? = null
    }

    class OverViewCourseModel {
        var metadata: MetaData? = null
        var details: Details? = null
        var priceDetails: PriceDetails? = null
        /**
         * Shares the shape of CourseCouponsModel's CouponsData: the coupon line, the offered
         * coupons and the count of hidden ones.
         */
        var priceDetailsForGuest: CourseCouponsModel.CouponsData? = null
        var paymentSummary: PaymentSummary? = null
        /**
         * Three live cards of one type, each independently nullable.
         */
        var goLiveCard: BatchDetailsModel.LiveCard? = null
        var liveCard: BatchDetailsModel.LiveCard? = null
        var zoomLiveCard: BatchDetailsModel.LiveCard? = null
        var endSessionCard: EndSessionCard? = null
        var upcomingLiveClasses: UpcomingLiveClasses? = null
        var coownerMeta: CoownerMeta? = null
        /**
         * Co-owners reuse FacultiesInfoModel, so each one carries an id, a name and an image.
         */
        var coownerList: ArrayList<FacultiesInfoModel>? = null
        var createdBy: CreatedBy? = null
        var likes: Likes? = null
        var label: LabelModel? = null
        var samplingLabel: LabelModel? = null
        var importInfo: LabelModel? = null
        var categories: ArrayList<Category>? = null
        var states: ArrayList<States>? = null
        /**
         * Each entry is a more-courses section whose courses start empty and are loaded from its
         * url.
         */
        var cardData: ArrayList<CourseFooterModel>? = null
        var resources: Resources? = null
        var videoRestrictionModel: VideoRestrictionModel? = null
        var videoDisclaimerModel: VideoDisclaimerModel? = null
        var samplingData: SamplingData? = null
        /**
         * Free items use the full ContentBaseModel, so they carry the same lock and limit fields
         * as other content.
         */
        var freeContent: ArrayList<ContentBaseModel>? = null
        var chatUser: UserBaseModel? = null
        var socialLinks: SocialLinks? = null
        var alert: String? = null
    }

    /** The course and what this user may do with it. price is the list price; isLiked is 1 or 0 (-1: cannot like). */
    class MetaData {
        /**
         * Nullable here, unlike the -1 fallback on CourseBaseModel.id.
         */
        var id: Int? = null
        var price: Double? = null
        var isFeatured: Int? = null
        var hasCoupon: Int? = null
        var hasViewed: Int? = null
        var showSignUp: Int? = null
        var isPurchased: Int? = null
        var isOwn: Int? = null
        var isReselling: Int? = null
        /**
         * A non-null Int defaulting to 0, so a missing key reads as 0 rather than null.
         */
        var isLiked: Int = 0
        var isPublished: Int? = null
        var canPublishCourse: Int? = null
        var isResellerUpdated: Int? = null
        var isPriceEditable: Int? = null
        var canEditPermissions: Int? = null
        var toShowShareObjects: Int? = null
        var isRecommendedCourseAvailable: Int? = null
        var recommendTitle: String? = null
        var recommendMessage: String? = null
    }

    /** courseExpiresAt is in the date_format_Z_gmt pattern; isAvailableOnWeb is 1 when the course opens on the web. */
    class Details {
        var name: String? = null
        var description: String? = null
        var thumbnail: String? = null
        var duration: String? = null
        var courseExpiresAt: String? = null
        var shareUrl: String? = null
        var shareStatus: String? = null
        var tncUrl: String? = null
        var isAvailableOnWeb: Int? = null
    }

    /**
     * The price block. coursePrice, discount and handlingCharges are shown as given; totalPayableAmount and
     * totalAmount are in hundredths (totalAmount -1: not shown). isPreview YES for a course a tutor may add.
     */
    class PriceDetails {
        /**
         * These three are Doubles shown as given, unlike the Long hundredths totals that follow
         * them.
         */
        var coursePrice: Double? = null
        var discount: Double? = null
        var handlingCharges: Double? = null
        /**
         * In hundredths, so 49900 shows as 499.00; it falls back to 0 when absent.
         */
        var totalPayableAmount: Long = 0
        /**
         * Uses the same hundredths scale, so 129900 is 1299.00.
         */
        var totalAmount: Long = 0
        var isPreview: Int? = null
        var isPriceDetails: Int? = null
        var tncUrl: String? = null
        var priceBreakup: PriceBreakupModel? = null
        var resalePricing: ResalePricingModel? = null
    }

    /** The purchase made: amount paid, receipt date (date_format_Z_gmt) and receipt. */
    class PaymentSummary {
        var amount: String? = null
        var receiptDate: String? = null
        var receiptUrl: String? = null
    }

    /** The sheet offering the course when a trial session ends. */
    class EndSessionCard {
        var title: String? = null
        var text: String? = null
        var courseName: String? = null
        var courseImageUrl: String? = null
        /**
         * Floats here, whereas MetaData.price is a Double.
         */
        var price: Float? = null
        var discount: Float? = null
        var handlingChargesText: String? = null
        var buttonText: String? = null
        var bottomDrawerFooter: BottomDrawerFooter? = null
    }

    /**
     * The footer of the end-session sheet: an icon, two headings and an emblem in LabelModel form.
     */
    class BottomDrawerFooter {
        var icon: String? = null
        var heading: String? = null
        var subHeading: String? = null
        var emblem: LabelModel? = null
    }

    /** The upcoming live classes section: heading, sub heading, the classes and whether "view more" may show. */
    class UpcomingLiveClasses {
        var text: String? = null
        var subText: String? = null
        /**
         * An Int flag, null when absent, like the other flags in this class.
         */
        var isViewAllEnabled: Int? = null
        var upcomingLiveClasses: ArrayList<UpcomingLiveModel>? = null
    }

    /**
     * The heading over the co-owner list; isNew is a Boolean, unlike the Int flags elsewhere in
     * this class.
     */
    class CoownerMeta {
        var header: String? = null
        var isNew: Boolean? = null
    }

    /** The course's creator and the permissions shared with resellers. */
    class CreatedBy {
        var name: String? = null
        var institute: String? = null
        var phoneNumber: String? = null
        /**
         * Reuses ResellPermissionModel, so each entry's status follows its 1, 0, -1 rule.
         */
        var sharedPermissions: ArrayList<ResellPermissionModel>? = null
    }

    /** A coloured text (course label, sampling label, import info, emblem). */
    class LabelModel {
        /**
         * All three are non-null Strings with defaults, so an absent key does not yield null.
         */
        var text: String = ""
        var txtColor: String = ""
        var bgColor: String = ""
    }

    /**
     * Like CategoryResponseModel's entries, but without an id or a selection state.
     */
    class Category {
        var name: String? = null
        var subCat: ArrayList<NameId>? = null
    }

    /** A state the course can be bought in. */
    class States {
        var name: String = ""
    }

    /** How many videos, files and tests the course holds. */
    class Resources {
        var videos: Int? = null
        var files: Int? = null
        var tests: Int? = null
    }

    /**
     * Two Int flags, one for web playback and one for restriction, plus the lines shown about
     * them.
     */
    class VideoRestrictionModel {
        var isWebVideoAllowed: Int? = null
        var isVideoRestricted: Int? = null
        var restrictionTexts: ArrayList<String>? = null
    }

    /**
     * Two blocks of the restrictions sheet, one for views and one for duration, each a heading
     * with its lines.
     */
    class VideoDisclaimerModel {
        var restrictionViewsModel: OverviewRestrictionInfoModel? = null
        var restrictionDurationModel: OverviewRestrictionInfoModel? = null
    }

    /** A block of the restrictions sheet: its heading and its lines. */
    class OverviewRestrictionInfoModel {
        var subHeading: String? = null
        var textList: ArrayList<String>? = null
    }

    /** Free sampling of the course's videos and the hint shown about it. */
    class SamplingData {
        /**
         * Int flags, null when absent, plus the text shown with the hint.
         */
        var isEnabled: Int? = null
        var showHint: Int? = null
        var hintText: String? = null
    }

    /** The apps the course can be shared to. */
    class SocialLinks {
        /**
         * The share targets, null when the key is absent.
         */
        var links: ArrayList<Links>? = null
    }

    /** An app to share the course to (type: an AppConstants.ShareType name) and the text shared. */
    class Links {
        var type: String? = null
        var appName: String? = null
        var iconUrl: String? = null
        var shareText: String? = null
    }
}
