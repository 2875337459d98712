/*
 * Turns a DeeplinkModel, which is a screen name plus up to five string parameters, into app
 * behaviour. openDeeplink is the entry point. It drops blank screens, blocks a second live
 * session, publishes a DeeplinkEvent on the application bus and logs the optional UxCam event. It
 * then either acts in place (toasts, clipboard, sharing, help chat, presenter calls) or asks
 * createDeeplinkIntent for an Intent to start. createDeeplinkIntent maps each remaining screen to
 * an activity Intent and falls back to LoginLandingActivity when required parameters are missing
 * or the screen is unknown. Role checks read the user type saved in the valmera_pref shared
 * preferences, and the hash stored through setHashValue is shared state used to fill the {hash}
 * placeholder in web URLs.
 */
package app.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.analytics.common.ChatLauncher
import app.analytics.event.DeeplinkEvent
import app.analytics.uxcam.UxCamTracker
import app.ui.dialog.ImageDialog
import app.util.isNotEmpty
import app.util.isNumeric
import app.util.isYes as isYesString
import app.util.isYoutubePlayer
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.ContentTrackingModel
import co.valmera.app.ui.base.BottomSheetBaseActivity
import co.valmera.app.ui.common.aboutus.CommonRefreshWebViewActivity
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.counselling.CounsellingActivity
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity
import co.valmera.app.ui.common.freeLiveWebview.FreeLiveWebViewActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.fullscreen.FullScreenActivity
import co.valmera.app.ui.common.game.GameZopWebViewActivity
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.pickcontact.PickContactActivity
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.grow.posters.PostersActivity
import co.valmera.app.ui.tutor.grow.videos.GrowTemplateCategoryActivity
import co.valmera.app.ui.tutor.grow.videos.GrowVideosActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.tutor.referearn.ReferEarnActivity
import co.valmera.app.ui.tutor.signups.SignUpsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.varys.kagcs.R
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.google.gson.Gson
import io.intercom.android.sdk.Intercom
import java.net.URLEncoder
import java.util.Calendar

/**
 * Being an object, its fields live for the whole process, so a hash set once applies to every
 * later link until it is replaced.
 */
object DeeplinkHandler {
    /**
     * Resolved once, when the object is first touched, by casting the application context to
     * ValmeraApplication; every openDeeplink call logs paramUxcam through this same tracker.
     */
    private var uxCamSingleton: UxCamTracker =
        (ValmeraApplication.context.applicationContext as ValmeraApplication).uxCamSingleton
    /**
     * Empty until setHashValue is called; while it is empty, the {hash} placeholder in browser,
     * web view, Zoom and peer-challenge URLs is left as it is.
     */
    private var hashValue: String = ""

    /**
     * Overwrites the shared hash for all later links; nothing in this object resets it.
     */
    fun setHashValue(hash: String) {
        hashValue = hash
    }

    fun openDeeplink(
        context: Context,
        deeplinkModel: DeeplinkModel,
        userType: Int? = null
    ) {
        // A null, empty or whitespace-only screen ends the call before any event is sent or
        // logged.
        if (deeplinkModel.screen.isNullOrBlank()) return
        // Checked before the bus event, so a blocked OPEN_VIDU_LIVE link sends no DeeplinkEvent
        // and no UxCam log; only the toast is shown.
        if (deeplinkModel.screen.equals("OPEN_VIDU_LIVE")
            && ValmeraApplication.getInstance().liveSessionInProgress
        ) {
            Toast.makeText(context, "Live session in progress", Toast.LENGTH_LONG).show()
            return
        }
        (context.applicationContext as ValmeraApplication).bus
            .send(DeeplinkEvent(deeplinkModel))

        // When present, paramUxcam is used as the UxCam event name with no properties; this runs
        // for every screen, including ones that then do nothing.
        deeplinkModel.paramUxcam?.let {
            uxCamSingleton.logEvent(it, null)
        }

        // the stored user type is used here, not the passed one
        val currentUserType = getCurrentUserType(context)
        // Screens listed here are handled in place, and anything else reaches the else branch and
        // goes through createDeeplinkIntent. A screen that also has a branch there, such as
        // SCREEN_BATCH_DETAILS or UTIL_WHATSAPP, takes this branch when opened through
        // openDeeplink.
        when (deeplinkModel.screen) {
            "UTIL_COPY" -> {
                // The toast is shown before the copy is made, and paramOne goes to copyToClipboard
                // even when it is null.
                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show()
                copyToClipboard(deeplinkModel.paramOne, context)
            }
            "BATCH_REQUEST" -> {
                // When already on the student home screen, the request is opened on that live
                // activity; otherwise a new StudentHomeActivity is started carrying paramOne under
                // OPEN_BATCH_REQUEST.
                if (context is StudentHomeActivity) {
                    context.openBatchRequest(null)
                } else {
                    context.startActivity(Intent(context, StudentHomeActivity::class.java).apply {
                        putExtra("OPEN_BATCH_REQUEST", deeplinkModel.paramOne)
                    })
                }
            }
            "SCREEN_FAQ" -> {
                // SCREEN_FAQ and SCREEN_HOW both lead to the same role-filtered FAQ screen.
                showFaq(context, currentUserType)

            }
            "SCREEN_HELP_CHAT" -> {
                showHelpChat(context, deeplinkModel, currentUserType)
            }
            "EXECUTE_QUERY" -> {
                // paramOne is the tab slug and paramTwo the query; both must be non-empty. The
                // whole model is then handed to whichever home screen is current, and from any
                // other context the link does nothing.
                val tabSlug = deeplinkModel.paramOne
                val query = deeplinkModel.paramTwo
                if (tabSlug.isNullOrEmpty() || query.isNullOrEmpty()) return

                if (context is HomeActivity) {
                    context.presenter.handleDeeplink(deeplinkModel)
                } else if (context is StudentHomeActivity) {
                    context.presenter.handleDeeplink(deeplinkModel)
                } else if (context is ParentHomeActivity) {
                    context.presenter.handleDeeplink(deeplinkModel)
                }
            }
            "AGORA_SCHEDULED" -> {
                try {
                    // Worked case: if paramOne is 60000 ms ahead of now, the difference is
                    // positive and only the paramThree toast shows. A time in the past, or a
                    // missing paramOne read as 0, starts the class.
                    val nowInMillis = Calendar.getInstance().timeInMillis
                    // A non-numeric paramOne throws NumberFormatException, which the catch below
                    // logs, so nothing opens.
                    val classTimeInMillis = (deeplinkModel.paramOne ?: "0").toLong()
                    if (classTimeInMillis - nowInMillis > 0) {
                        Toast.makeText(context, deeplinkModel.paramThree, Toast.LENGTH_SHORT).show()
                    } else {
                        // A missing paramFive is replaced by "0" before it is passed through
                        // isYesString.
                        val isLaunchFromDeeplink =
                            (deeplinkModel.paramFive ?: "0").isYesString()
                        // paramTwo is parsed as the Int class id, so a non-numeric value throws
                        // inside the try and is logged instead of launching. The boolean passed in
                        // fifth position is true only when the stored user type equals 3.
                        context.startActivity(
                            GoLiveActivity.createIntent(
                                context,
                                deeplinkModel.paramTwo?.toInt(),
                                true,
                                null,
                                getCurrentUserType(context) == 3,
                                isLaunchFromDeeplink
                            )
                        )
                    }
                } catch (exception: Exception) {
                    // Any failure while parsing or building the intent is logged and swallowed,
                    // leaving the user on the current screen.
                    ResourceUtils.logException(exception)
                }
            }
            "OPEN_VIDU_SCHEDULED" -> {
                // Uses the same time gate as AGORA_SCHEDULED, but paramTwo is converted with
                // toString instead of being parsed, so no number format is required for it.
                try {
                    val nowInMillis = Calendar.getInstance().timeInMillis
                    val classTimeInMillis = (deeplinkModel.paramOne ?: "0").toLong()
                    if (classTimeInMillis - nowInMillis > 0) {
                        Toast.makeText(context, deeplinkModel.paramThree, Toast.LENGTH_SHORT).show()
                    } else {
                        val isLaunchFromDeeplink =
                            (deeplinkModel.paramFive ?: "0").isYesString()
                        // context.javaClass.name tells the live screen which activity launched it;
                        // paramFour is forwarded unchanged.
                        context.startActivity(
                            LiveSessionActivity.createIntent(
                                context,
                                getCurrentUserType(context) == 3,
                                deeplinkModel.paramTwo.toString(),
                                true,
                                deeplinkModel.paramFour,
                                context.javaClass.name,
                                isLaunchFromDeeplink
                            )
                        )
                    }
                } catch (exception: Exception) {
                    ResourceUtils.logException(exception)
                }
            }
            "UTIL_SHARE_IMAGE" -> {
                // A missing URL ends the call; otherwise DimensionUtils.handleImage receives the
                // share action and paramTwo.
                val url = deeplinkModel.paramOne ?: return
                DimensionUtils.handleImage(
                    url,
                    context,
                    "ACTION_IMAGE_SHARE",
                    deeplinkModel.paramTwo
                )
            }
            "UTIL_SHARE_IMAGE_BASE64" -> {
                val base64 = deeplinkModel.paramOne ?: return
                // A string that cannot be decoded yields null and ends the call silently, so
                // nothing is shared.
                val bitmap = DimensionUtils.decodeBitmap(base64) ?: return
                DimensionUtils.shareBitmap(bitmap, context)
            }
            "UTIL_DOWNLOAD_IMAGE" -> {
                // Follows the same path as UTIL_SHARE_IMAGE, but with the save action.
                val url = deeplinkModel.paramOne ?: return
                DimensionUtils.handleImage(
                    url,
                    context,
                    "ACTION_IMAGE_SAVE",
                    deeplinkModel.paramTwo
                )
            }
            "UTIL_BASE64_TO_IMAGE" -> {
                val base64 = deeplinkModel.paramOne ?: return
                // The decoded bitmap is saved with paramTwo passed to saveBitmap; an undecodable
                // string stops the call here.
                val bitmap = DimensionUtils.decodeBitmap(base64) ?: return
                DimensionUtils.saveBitmap(bitmap, context, deeplinkModel.paramTwo)
            }
            "UTIL_WHATSAPP" -> {
                // Handled by ShareHelper here, so the api.whatsapp.com intent built in
                // createDeeplinkIntent is not used for links opened through this method.
                ShareHelper.getInstance().shareToWhatsApp(context, deeplinkModel.paramOne, deeplinkModel.paramTwo)
            }
            "UTIL_SMALL_SCREEN" -> {
                // The whole model is passed to ImageDialog, and the dialog is shown only when
                // paramOne has text.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    val dialog = ImageDialog(context, deeplinkModel)
                    dialog.show()
                }
            }
            "UTIL_EMAIL" -> {
                // paramOne is passed to ResourceUtils.sendEmail; when it is null or empty, nothing
                // is sent.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    ResourceUtils.sendEmail(context, deeplinkModel.paramOne)

                }
            }
            "UTIL_VIDEO" -> {
                // paramOne is the video URL. paramFour can carry ContentTrackingModel JSON whose
                // sourceId becomes the course id; the course id is null when that JSON is absent
                // or malformed.
                if (deeplinkModel.paramOne.isNotEmpty()) {
                    val contentBase = parseTrackingModel(deeplinkModel.paramFour)
                    val courseId = contentBase?.sourceId?.toString()

                    // YouTube-type players go through YTPlayerActivity, taking the download flag
                    // from paramThree and setting the custom-player flag only when paramTwo
                    // exactly matches the YOUTUBE_HTML type. All other player types go to
                    // PlayVideoActivity with both flags off.
                    if (deeplinkModel.paramTwo.isYoutubePlayer()) {
                        val isCustom =
                            deeplinkModel.paramTwo?.contentEquals(ShareHelper.VideoPlayerType.YOUTUBE_HTML.type)
                                ?: false
                        context.startActivity(
                            createVideoIntent(
                                context,
                                deeplinkModel.paramThree == AppConstants.YesNo.YES.value.toString(),
                                deeplinkModel.paramOne,
                                true,
                                isCustom,
                                courseId
                            )
                        )
                    } else {
                        context.startActivity(
                            createVideoIntent(
                                context,
                                false,
                                deeplinkModel.paramOne,
                                false,
                                false,
                                courseId
                            )
                        )
                    }
                } else {
                    // Without a URL, the user lands on LoginLandingActivity instead.
                    context.startActivity(Intent(context, LoginLandingActivity::class.java))
                }
            }
            "SCREEN_BATCH_DETAILS" -> {
                // A missing batch code makes this branch do nothing, whereas createDeeplinkIntent
                // returns the landing screen for the same case.
                if (deeplinkModel.paramOne.isNullOrEmpty()) return
                // A stored user type of 3 opens the tutor batch screen, and every other value,
                // including -1 when nothing is stored, opens the student one. The tab and
                // paramThree extras are added only when non-empty, so the target screens see them
                // as absent rather than empty.
                if (getCurrentUserType(context) == 3) {
                    val batchDetailIntent = Intent(context, BatchDetailsActivity::class.java)
                    batchDetailIntent.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)
                    if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                        batchDetailIntent.putExtra("param_open_tab", deeplinkModel.paramTwo)
                    }
                    if (!deeplinkModel.paramThree.isNullOrEmpty()) {
                        batchDetailIntent.putExtra("PARAM_THREE", deeplinkModel.paramThree)
                    }
                    context.startActivity(batchDetailIntent)
                } else {
                    val batchDetailIntent = Intent(context, StudentBatchDetailsActivity::class.java)
                    batchDetailIntent.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)
                    if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                        batchDetailIntent.putExtra("param_open_tab", deeplinkModel.paramTwo)
                    }
                    if (!deeplinkModel.paramThree.isNullOrEmpty()) {
                        batchDetailIntent.putExtra("PARAM_THREE", deeplinkModel.paramThree)
                    }
                    context.startActivity(batchDetailIntent)
                }
            }
            "SCREEN_GROW_TEMPLATES" -> {
                // Sent straight to createDeeplinkIntent, whose SCREEN_GROW_TEMPLATES branch
                // chooses between the videos screen and the template-category screen.
                context.startActivity(createDeeplinkIntent(context, deeplinkModel))
            }
            "CREATE_LEAD" -> {
                // The tutor home creates the lead, while the student and parent homes receive
                // handleDeeplink with null. Any other context does nothing.
                if (context is HomeActivity) {
                    context.presenter.createLead(null)
                } else if (context is StudentHomeActivity) {
                    context.presenter.handleDeeplink(null)
                } else if (context is ParentHomeActivity) {
                    context.presenter.handleDeeplink(null)
                }

            }
            "SCREEN_HELP" -> {
                // Unlike SCREEN_HELP_CHAT, tutors get a tracked menu event and the full messenger
                // when paramTwo is empty.
                showHelpSupport(context, deeplinkModel, currentUserType)
            }
            "SCREEN_HOW" -> {
                showFaq(context, currentUserType)
            }
            "CREATE_BATCH" -> {

                // When no premium type is stored, the link does nothing.
                val premiumType = getTutorPremiumType(context) ?: return
                // Decision table: type "premium" with status 1 opens CreateBatchActivity. Type
                // "premium" with any other status shows the premium dialog, but only when the
                // context is HomeActivity. Any other type shows the faculty access toast.
                if (premiumType.contentEquals("premium")) {
                    if (getTutorPremiumStatus(context) == 1) {
                        context.startActivity(Intent(context, CreateBatchActivity::class.java))
                    } else {
                        if (context is HomeActivity) {
                            context.showPremiumDialog()
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.faculty_access_error, Toast.LENGTH_SHORT)
                        .show()
                }

            }

            else -> {
                // All other screens, including unknown ones, are resolved by createDeeplinkIntent,
                // which returns the landing screen when it has no matching branch.
                context.startActivity(createDeeplinkIntent(context, deeplinkModel, currentUserType))
            }
        }
    }

    /**
     * Builds the player intent for UTIL_VIDEO. When fromService is true, YTPlayerActivity receives
     * the custom-player and download flags, a Deeplink source label, 0 and null. Otherwise
     * PlayVideoActivity receives the URL as its video id and, when it is known, the course id as
     * PARAM_SOURCE_ID.
     */
    fun createVideoIntent(
        context: Context,
        isDownload: Boolean,
        url: String?,
        fromService: Boolean,
        isCustomPlayer: Boolean,
        courseId: String?
    ): Intent {
        var videoUrl = url

        if (videoUrl?.substring(0, 5)?.contains("http") == true)
            videoUrl = DateUtils2.normalizeUrl(url)
        return if (fromService) {
            YTPlayerActivity.createIntent(
                context,
                isCustomPlayer,
                isDownload,
                videoUrl,
                courseId,
                "Deeplink",
                0,
                null
            )
        } else {
            val intent = Intent(context, PlayVideoActivity::class.java)
                .putExtra(PlayVideoActivity.PARAM_SOURCE, "Deeplink")
                .putExtra(PlayVideoActivity.PARAM_VIDEO_ID, videoUrl)

            if (courseId != null) {
                intent.putExtra("PARAM_SOURCE_ID", courseId)
            }
            intent
        }
    }

    /**
     * Wraps the number in a tel: URI for ACTION_DIAL, which opens the dialler pre-filled rather
     * than placing the call; any exception while building it yields null.
     */
    fun createDialIntent(phoneNo: String): Intent? {
        return try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + phoneNo)
            intent
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Maps a screen to an Intent without starting it. Missing required parameters usually yield a
     * LoginLandingActivity intent, and a screen with no branch reaches the same default at the
     * end. Some branches have side effects before returning: ChatLauncher events, the on-hold
     * modal, and replacing {hash} inside paramOne, which changes the caller's model.
     */
    fun createDeeplinkIntent(
        context: Context,
        deeplinkModel: DeeplinkModel,
        userType: Int? = null
    ): Intent? {
        when (deeplinkModel.screen) {
            "COUPON_OVERVIEW" -> {
                // The coupon code is read from paramTwo; without it, the landing screen is
                // returned.
                return if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                    Intent(context, CouponDetails::class.java)
                        .putExtra("PARAM_COUPON_CODE", deeplinkModel.paramTwo)
                } else {
                    Intent(context, LoginLandingActivity::class.java)
                }
            }
            "UTIL_WEBVIEW_V2" -> {

                // Requires paramOne as the page URL, with no {hash} substitution in this branch;
                // the boolean is true only for a stored user type of 3.
                return if (deeplinkModel.paramOne == null || TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    Intent(context, LoginLandingActivity::class.java)
                } else {
                    FreeLiveWebViewActivity.createIntent(
                        context,
                        deeplinkModel.paramOne!!,
                        getCurrentUserType(context) == 3
                    )
                }
            }
            "SCREEN_MATERIAL" -> {
                return Intent(context, FreeResourcesActivity::class.java)
            }
            "JW_PLAYER_VIDEOS" -> {
                // The orientation extra is sent as the Int 1 here, while the portrait variant
                // below sends the String "1".
                val jwIntent = Intent(context, JWPlayerActivity::class.java)
                    .putExtra("PARAM_URL", deeplinkModel.paramOne)
                    .putExtra("PARAM_KEY", deeplinkModel.paramTwo)
                    .putExtra("PARAM_CONTINUE_LEARNING_DETAIL", deeplinkModel.paramThree).apply {
                        putExtra("PARAM_FROM_COURSE", false)
                        putExtra("PARAM_VIDEO_ORIENTATION", 1)
                    }
                // Tracking extras are added only when paramFour parses as ContentTrackingModel
                // JSON; otherwise the player gets only the URL, the key and the continue-learning
                // detail.
                parseTrackingModel(deeplinkModel.paramFour)?.let {

                    var videoMaxCount = false
                    var videoMaxDuration = false
                    // A null or -1 limit means unrestricted. For example, videoMaxCount 3 sets
                    // PARAM_IS_COUNT_RESTRICTED to true, while -1 leaves it false.
                    if (it.videoMaxCount != null && it.videoMaxCount != -1) {
                        videoMaxCount = true
                    }

                    if (it.videoMaxDuration != null && it.videoMaxDuration != -1L) {
                        videoMaxDuration = true
                    }

                    jwIntent.putExtra("PARAM_TITLE", it.name).apply {
                        putExtra("PARAM_CONTENT_ID", it.contentId)
                        putExtra("PARAM_COURSE_ID", it.sourceId)
                        putExtra("PARAM_CONTENT_TYPE", it.contentType)
                        putExtra("PARAM_SAMPLING_ENABLED", it.isSamplingEnabled)
                        putExtra("PARAM_SAMPLING_DURATION", it.samplingDuration)
                        putExtra("PARAM_LAST_SEEK", it.lastSeek)
                        putExtra("PARAM_IS_COUNT_RESTRICTED", videoMaxCount)
                        putExtra("PARAM_IS_DURATION_RESTRICTED", videoMaxDuration)
                        putExtra("PARAM_RESTRICT_DURATION", it.videoDurationAvailable)
                        // sourceType is converted with toInt and then toVideoSourceType; when it
                        // is absent, no PARAM_SOURCE_TYPE extra is sent.
                        it.sourceType?.let { sourceType ->
                            putExtra(
                                "PARAM_SOURCE_TYPE",
                                sourceType.toInt().toVideoSourceType()
                            )
                        }
                    }
                }

                return jwIntent
            }
            "SCREEN_CREDIT" -> {
                return Intent(context, CreditManagementActivity::class.java)
            }
            "SCREEN_CREATE_GROUP_CHAT" -> {

                // Logs either the tutor or the student group-chat event before opening recipient
                // selection in group mode.
                if (getCurrentUserType(context) == AppConstants.RoleType.TUTOR.value) {
                    ChatLauncher.logEvent(context, ChatLauncher.tutorGroupChat(), null)
                } else {
                    ChatLauncher.logEvent(context, ChatLauncher.studentGroupChat(), null)
                }
                return Intent(
                    context,
                    SelectRecipientActivity::class.java
                ).putExtra("extra_type", "start_group_chat")
            }
            "SCREEN_DOUBTS" -> {
                return Intent(context, LoginLandingActivity::class.java)
            }
            "AGORA_LIVE" -> {
                // paramOne is the Int class id. paramFour is passed in fourth position when
                // present; otherwise paramThree takes that place.
                return if (deeplinkModel.paramFour.isNotEmpty()) {
                    GoLiveActivity.createIntent(
                        context, deeplinkModel.paramOne?.toInt(), true,
                        deeplinkModel.paramFour,
                        getCurrentUserType(context) == AppConstants.RoleType.TUTOR.value
                    )
                } else {
                    GoLiveActivity.createIntent(
                        context, deeplinkModel.paramOne?.toInt(), true,
                        deeplinkModel.paramThree,
                        getCurrentUserType(context) == AppConstants.RoleType.TUTOR.value
                    )
                }
            }
            "SCREEN_ENQUIRY" -> {
                // The enquiry list opens either way, and PARAM_ENQUIRY_ID is added only when
                // paramOne has text.
                val intent = Intent(context, EnquiriesActivity::class.java)
                if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    intent.putExtra("PARAM_ENQUIRY_ID", deeplinkModel.paramOne)
                }
                return intent
            }
            "COURSE_STUDENTS" -> {
                // COURSE_STUDENTS, COURSE_LIVE_CLASSES, COURSE_UPDATES, COURSE_CONTENT and
                // COURSE_ANNOUNCEMENTS all open OnlineBatchDetailActivity. They differ only in the
                // localised tab title sent as PARAM_TAB, and each parses paramOne with toInt as
                // the course id.
                return Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra(
                        "PARAM_TAB",
                        context.getString(R.string.view_pager_batch_details_students)
                    )
            }
            "SCREEN_BATCH_DETAILS" -> {
                // Mirrors the SCREEN_BATCH_DETAILS handling in openDeeplink, but returns the
                // landing screen when the batch code is missing.
                if (deeplinkModel.paramOne.isNullOrEmpty())
                    return Intent(context, LoginLandingActivity::class.java)
                if (getCurrentUserType(context) == 3) {
                    val batchDetailIntent = Intent(context, BatchDetailsActivity::class.java)
                    batchDetailIntent.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)
                    if (!deeplinkModel.paramTwo.isNullOrEmpty())
                        batchDetailIntent.putExtra("param_open_tab", deeplinkModel.paramTwo)
                    if (!deeplinkModel.paramThree.isNullOrEmpty())
                        batchDetailIntent.putExtra("PARAM_THREE", deeplinkModel.paramThree)
                    return batchDetailIntent
                } else {
                    val batchDetailIntent = Intent(context, StudentBatchDetailsActivity::class.java)
                    batchDetailIntent.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)
                    if (!deeplinkModel.paramTwo.isNullOrEmpty())
                        batchDetailIntent.putExtra("param_open_tab", deeplinkModel.paramTwo)
                    if (!deeplinkModel.paramThree.isNullOrEmpty())
                        batchDetailIntent.putExtra("PARAM_THREE", deeplinkModel.paramThree)
                    return batchDetailIntent
                }
            }
            "CHAT_DETAILS" -> {
                // paramOne and paramTwo are parsed as Int ids, and paramThree pre-fills the
                // message box.
                return Intent(context, ChatWindowActivity::class.java)
                    .putExtra("PARAM_CONVERSATION_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_USER_ID", deeplinkModel.paramTwo?.toInt())
                    .putExtra("PARAM_DEFAULT_TEXT", deeplinkModel.paramThree)
            }
            "SCREEN_OFFLINE_DOWNLOAD" -> {
                return Intent(context, OfflineDownloadActivity::class.java)
            }
            "CONTENT_DETAILS" -> {
                // The folder and course ids are parsed from paramOne and paramTwo, and -1 is
                // always sent as PARAM_AMOUNT.
                return Intent(context, ContentActivity::class.java)
                    .putExtra("PARAM_FOLDER_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramTwo?.toInt())
                    .putExtra("PARAM_AMOUNT", -1)
            }
            "SCREEN_START_CONVERSATION" -> {
                // Logs the conversation event and opens recipient selection in
                // start_a_conversation mode.
                ChatLauncher.logEvent(context, ChatLauncher.conversation(), null)
                return Intent(
                    context,
                    SelectRecipientActivity::class.java
                ).putExtra("extra_type", "start_a_conversation")
            }
            "SCREEN_APP_DOWNLOADS" -> {
                return Intent(context, SignUpsActivity::class.java)
            }
            "JW_PLAYER_VIDEOS_POTRAIT" -> {
                val jwIntent = Intent(context, JWPlayerActivity::class.java)
                    .putExtra("PARAM_URL", deeplinkModel.paramOne)
                    .putExtra("PARAM_KEY", deeplinkModel.paramTwo)
                    .putExtra("PARAM_CONTINUE_LEARNING_DETAIL", deeplinkModel.paramThree)
                    .putExtra("PARAM_FROM_COURSE", false)
                    .putExtra("PARAM_VIDEO_ORIENTATION", "1")

                // Uses the same tracking extraction and restriction rules as JW_PLAYER_VIDEOS.
                parseTrackingModel(deeplinkModel.paramFour)?.let {

                    var videoMaxCount = false
                    var videoMaxDuration = false
                    if (it.videoMaxCount != null && it.videoMaxCount != -1) {
                        videoMaxCount = true
                    }

                    if (it.videoMaxDuration != null && it.videoMaxDuration != -1L) {
                        videoMaxDuration = true
                    }

                    jwIntent.putExtra("PARAM_TITLE", it.name).apply {
                        putExtra("PARAM_CONTENT_ID", it.contentId)
                        putExtra("PARAM_COURSE_ID", it.sourceId)
                        putExtra("PARAM_CONTENT_TYPE", it.contentType)
                        putExtra("PARAM_SAMPLING_ENABLED", it.isSamplingEnabled)
                        putExtra("PARAM_SAMPLING_DURATION", it.samplingDuration)
                        putExtra("PARAM_LAST_SEEK", it.lastSeek)
                        putExtra("PARAM_IS_COUNT_RESTRICTED", videoMaxCount)
                        putExtra("PARAM_IS_DURATION_RESTRICTED", videoMaxDuration)
                        putExtra("PARAM_RESTRICT_DURATION", it.videoDurationAvailable)
                        it.sourceType?.let { sourceType ->
                            putExtra(
                                "PARAM_SOURCE_TYPE",
                                sourceType.toInt().toVideoSourceType()
                            )
                        }
                    }

                }

                return jwIntent
            }
            "COURSE_LIVE_CLASSES" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra(
                        "PARAM_TAB",
                        context.getString(R.string.view_pager_batch_details_live)
                    )
            }
            "UTIL_PHONE" -> {
                // The dial intent is returned only when some installed app can handle it; a device
                // with no such app, or a missing number, gets the landing screen.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    val intent = createDialIntent(deeplinkModel.paramOne!!)
                    return if (intent?.resolveActivity(context.packageManager) != null) {
                        intent
                    } else {
                        Intent(context, LoginLandingActivity::class.java)
                    }
                }
                return Intent(context, LoginLandingActivity::class.java)
            }
            "UTIL_STORE" -> {
                // paramOne is the package id, and a missing value leaves the id empty. No package
                // is set on the intent, so the system resolves the market: scheme.
                val url = "market://details?id=" + (deeplinkModel.paramOne ?: "")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                return intent
            }
            "ASSIGNMENT_STATUS" -> {
                // All three ids must be non-empty. Tutors get the student-submission screen with
                // the homework, batch and student-homework ids, and everyone else gets their own
                // homework detail using only the first two.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)
                    && !TextUtils.isEmpty(deeplinkModel.paramTwo)
                    && !TextUtils.isEmpty(deeplinkModel.paramThree)
                ) {
                    if (getCurrentUserType(context) == AppConstants.RoleType.TUTOR.value) {
                        val intent = Intent(context, StudentHwActivity::class.java)
                        intent.putExtra("PARAM_HW_ID", deeplinkModel.paramOne?.toInt())
                        intent.putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                        intent.putExtra("PARAM_STUDENT_HW_ID", deeplinkModel.paramThree?.toInt())
                        return intent
                    }
                    val intent = Intent(context, StudentHomeworkDetailActivity::class.java)
                    intent.putExtra("PARAM_HOMEWORK_ID", deeplinkModel.paramOne?.toInt())
                    intent.putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                    return intent
                }
                return Intent(context, LoginLandingActivity::class.java)
            }
            "ASSIGNMENT_DETAILS" -> {
                // The first two parameters are parsed as Ints, while paramThree is passed as text
                // as the batch code.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)
                    && !TextUtils.isEmpty(deeplinkModel.paramTwo)
                    && !TextUtils.isEmpty(deeplinkModel.paramThree)
                ) {
                    val intent = Intent(context, HomeworkDetailActivity::class.java)
                    intent.putExtra("PARAM_HOMEWORK_ID", deeplinkModel.paramOne?.toInt())
                    intent.putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                    intent.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramThree)
                    return intent
                }
                return Intent(context, LoginLandingActivity::class.java)
            }
            "UTIL_CONTACTS" -> {
                return Intent(context, PickContactActivity::class.java)
            }
            "COURSE_UPDATES" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra(
                        "PARAM_TAB",
                        context.getString(R.string.view_pager_batch_details_updates)
                    )
            }
            "SCREEN_PAYMENTS" -> {
                return Intent(
                    context,
                    PaymentsActivity::class.java
                ).putExtra("EXTRA_TAB_NAME", deeplinkModel.paramOne)
            }
            "USER_PROFILE" -> {
                // paramOne is the user id, and the optional paramTwo selects the tab.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    val intent = Intent(context, UserProfileActivity::class.java)
                    intent.putExtra("EXTRA_USER_ID", deeplinkModel.paramOne)
                    if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                        intent.putExtra("EXTRA_TAB_NAME", deeplinkModel.paramTwo)
                    }
                    return intent
                }
                return Intent(context, LoginLandingActivity::class.java)
            }
            "UTIL_BOTTOMSHEET" -> {
                // The whole model is put into BottomSheetBaseActivity's intent under
                // DEEPLINK_MODEL.
                return if (deeplinkModel.paramOne.isNullOrEmpty()) {
                    Intent(context, LoginLandingActivity::class.java)
                } else {
                    val intent = Intent(context, BottomSheetBaseActivity::class.java)
                    intent.putExtra("DEEPLINK_MODEL", deeplinkModel)
                    intent
                }
            }
            "SCREEN_SETTINGS" -> {
                return Intent(context, SettingsActivity::class.java)
            }
            "MAKE_ANNOUNCEMENT" -> {
                // The event is logged before the intent is built. paramOne is the message type,
                // and paramTwo is added as PARAM_TWO only when non-empty.
                ChatLauncher.logEvent(context, ChatLauncher.announcement(), null)
                return if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                    Intent(
                        context,
                        CreateMessageActivity::class.java
                    ).putExtra("param_message_type", deeplinkModel.paramOne).putExtra(
                        "PARAM_TWO", deeplinkModel.paramTwo
                    )
                } else {
                    Intent(
                        context,
                        CreateMessageActivity::class.java
                    ).putExtra("param_message_type", deeplinkModel.paramOne)
                }
            }
            "EXO_PLAYER_VIDEOS" -> {
                // Builds the content item from the URL in paramOne and, when paramFour parses,
                // copies ids, limits, last seek, name and source type from the tracking JSON.
                // contentType is fixed at 2, and paramTwo equal to "1", ignoring case, selects the
                // JW player.
                val contentBaseModel = ContentBaseModel().apply {
                    url = deeplinkModel.paramOne
                }
                parseTrackingModel(deeplinkModel.paramFour)?.let {
                    contentBaseModel.apply {
                        id = it.contentId
                        courseId = it.sourceId
                        type = it.contentType
                        videoDurationAvailable = it.videoDurationAvailable
                        videoMaxCount = it.videoMaxCount
                        videoMaxDuration = it.videoMaxDuration
                        lastSeek = it.lastSeek
                        videoCountAvailable = it.videoCountAvailable
                        name = it.name
                        it.sourceType?.let { source ->
                            sourceType = source.toInt().toVideoSourceType()
                        }
                    }
                }
                return OnlineExoPlayerActivity.createIntent(
                    context = context, contentItem = contentBaseModel,
                    contentType = 2,
                    isJwPlayer = deeplinkModel.paramTwo.equals("1", ignoreCase = true)
                )
            }
            "UTIL_BROWSER",
            "UTIL_APP_LINK" -> {
                // paramOne is the URL, and the {hash} placeholder is replaced in the model itself,
                // so the modal and any later reader see the substituted URL. For example, hash
                // "ab" turns "x?h={hash}" into "x?h=ab". paramTwo pins the intent to that package
                // only when the package is installed; otherwise any app for the URL can open it.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hashValue)) {
                        deeplinkModel.paramOne =
                            deeplinkModel.paramOne!!.replace("{hash}", hashValue)
                    }

                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkModel.paramOne))
                    if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                        val isAppInstalled = ResourceUtils.isPackageInstalled(
                            deeplinkModel.paramTwo,
                            context.packageManager
                        )
                        if (isAppInstalled) {
                            intent.setPackage(deeplinkModel.paramTwo)
                        }
                    }
                    // The on-hold modal is started here, before the caller starts the returned
                    // view intent.
                    showOnHoldModal(context, deeplinkModel)
                    return intent
                }
                return Intent(context, LoginLandingActivity::class.java)
            }
            "CREATE_ENQUIRY" -> {
                return Intent(context, AddEnquiryActivity::class.java)
            }
            "SCREEN_START_BROADCAST" -> {
                ChatLauncher.logEvent(context, ChatLauncher.broadcast(), null)
                return Intent(
                    context,
                    SelectRecipientActivity::class.java
                ).putExtra("extra_type", "broadcast")
            }
            "SCREEN_CATEGORY_LISTING" -> {
                // paramOne is parsed with toInt as the category id, so it must be numeric.
                return if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    CategoryListingActivity.createIntent(
                        context,
                        deeplinkModel.paramOne?.toInt() ?: return null
                    )
                } else {
                    Intent(context, LoginLandingActivity::class.java)
                }
            }
            "SCREEN_LIVE_STREAM_RECHARGE" -> {
                // Opens the same recharge screen as SCREEN_RECHARGE, with live set to true.
                val intent = Intent(context, SmsRechargeActivity::class.java)
                intent.putExtra("live", true)
                return intent
            }
            "SCREEN_BATCHES" -> {
                // SCREEN_BATCHES, SCREEN_REPORTS, SCREEN_CHATS and SCREEN_STORE all open
                // LoginLandingActivity with the screen name as PARAM_TAB_NAME, leaving the landing
                // screen to pick the tab.
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra(
                    "PARAM_TAB_NAME",
                    "SCREEN_BATCHES"
                )
            }
            "COUPON_LIST" -> {
                return Intent(context, CouponListing::class.java)
            }
            "SCREEN_MARKETING_COLLATERAL" -> {
                return Intent(context, PostersActivity::class.java)
            }
            "SCREEN_PROFILE" -> {
                return Intent(context, UserProfileActivity::class.java)
            }
            "UTIL_TEST" -> {
                // A missing URL is sent as an empty string rather than being rejected.
                val cmsUrl = deeplinkModel.paramOne ?: ""
                return Intent(context, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", cmsUrl)
            }
            "SCREEN_BATCHES_ARCHIVE" -> {
                // paramOne is parsed as the tab index, and a non-numeric value is caught and
                // replaced by tab 1, as is an empty paramOne. For example, "2" opens tab 2, and
                // "abc" opens tab 1.
                if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    return try {
                        AllBatchesActivity.createIntent(
                            context,
                            deeplinkModel.paramOne?.toInt() ?: return null
                        )
                    } catch (exception: Exception) {
                        AllBatchesActivity.createIntent(context, 1)
                    }
                }
                return AllBatchesActivity.createIntent(context, 1)
            }
            "CHAT_BROADCAST" -> {
                val broadcastIntent = Intent(context, CreateBroadcastActivity::class.java)

                // paramOne is a comma-separated id list. Only non-empty entries accepted by
                // isNumeric are kept, and each becomes both an Int id and a ChatUser with that
                // itemId. For example, "12,,7" gives ids 12 and 7 and a count of 2.
                val userIds = ArrayList<Int>()
                val userIdList = deeplinkModel.paramOne?.split(",")
                val selectedList = ArrayList<ChatUser>()
                var count = 0

                if (!userIdList.isNullOrEmpty()) {
                    for (id in userIdList) {
                        if (id.isNotEmpty() && id.isNumeric()) {
                            userIds.add(id.toInt())
                            count++
                            val chatUser = ChatUser().apply {
                                itemId = id
                            }
                            selectedList.add(chatUser)
                        }
                    }
                }

                broadcastIntent.putExtra("PARAM_SELECTED_LIST", selectedList)
                broadcastIntent.putExtra("PARAM_USER_IDS", userIds)
                broadcastIntent.putExtra("PARAM_SELECTED_COUNT", count)
                broadcastIntent.putExtra("PARAM_OPEN_DEEPLINK", "CHAT_BROADCAST")
                // paramTwo pre-fills the broadcast message only when it is non-empty.
                if (deeplinkModel.paramTwo.isNotEmpty()) {
                    broadcastIntent.putExtra("extra_message", deeplinkModel.paramTwo)
                }

                return broadcastIntent
            }
            "CHAT_DETAILS_CREATE" -> {
                var newIntent: Intent

                // paramOne must contain a comma and split into exactly four parts: user id, name,
                // conversation source and source id. The first and fourth parts are parsed as
                // Ints. For example, "5,Name,batch,9" gives user 5, source "batch" and source id
                // 9, while a name containing a comma makes five parts and returns the landing
                // screen.
                newIntent = if (deeplinkModel.paramOne.isNullOrEmpty() || deeplinkModel.paramOne?.contains(
                        ","
                    ) != true
                ) {
                    Intent(context, LoginLandingActivity::class.java)
                } else {
                    val parts = deeplinkModel.paramOne?.split(",") ?: emptyList()
                    if (parts.size == 4) {
                        val user = DbParticipant()
                        user.userId = parts[0].toInt()
                        user.name = parts[1]
                        val conversationType = parts[2]
                        val conversationTypeId = parts[3].toInt()

                        Intent(context, ChatWindowActivity::class.java)
                            .putExtra("Participant_Parcel", user)
                            .putExtra(
                                "CONVERSATION_SOURCE",
                                conversationType
                            )
                            .putExtra("CONVERSATION_SOURCE_ID", conversationTypeId)
                            .putExtra("PARAM_USER_ID", deeplinkModel.paramTwo?.toInt())
                            .putExtra("PARAM_DEFAULT_TEXT", deeplinkModel.paramThree)
                    } else {
                        Intent(context, LoginLandingActivity::class.java)
                    }
                }
                return newIntent
            }
            "BASIC_EXO_PLAYER_VIDEOS" -> {
                // paramOne is the URL and paramTwo the title. Unlike EXO_PLAYER_VIDEOS, the JW
                // player is never selected, and the tracking JSON does not overwrite the name.
                if (deeplinkModel.paramOne?.isNotEmpty() == true) {
                    val contentBaseModel = ContentBaseModel().apply {
                        url = deeplinkModel.paramOne
                        deeplinkModel.paramTwo?.let {
                            name = it
                        }
                    }
                    parseTrackingModel(deeplinkModel.paramFour)?.let {
                        contentBaseModel.apply {
                            id = it.contentId
                            courseId = it.sourceId
                            type = it.contentType
                            videoDurationAvailable = it.videoDurationAvailable
                            videoMaxCount = it.videoMaxCount
                            videoMaxDuration = it.videoMaxDuration
                            lastSeek = it.lastSeek
                            videoCountAvailable = it.videoCountAvailable
                            it.sourceType?.let { source ->
                                sourceType = source.toInt().toVideoSourceType()
                            }
                        }
                    }
                    val exoPlayerIntent = OnlineExoPlayerActivity.createIntent(
                        context = context, contentItem = contentBaseModel, contentType = 2,
                        isJwPlayer = false
                    )

                    // paramThree is a sampling length. "30" adds a sampling duration of 30 with
                    // sampling enabled, while "0", a negative value, or text such as "abc" (read
                    // as 0) adds nothing.
                    deeplinkModel.paramThree?.let {
                        val duration = it.toLongOrNull() ?: 0L
                        if (duration > 0) {
                            exoPlayerIntent.putExtra("PARAM_SAMPLING_DURATION", duration)
                            exoPlayerIntent.putExtra("PARAM_SAMPLING_ENABLED", true)
                        }
                    }

                    return exoPlayerIntent
                } else {
                    return Intent(context, LoginLandingActivity::class.java)
                }

            }
            "SCREEN_NOTIFICATIONS" -> {
                return Intent(context, NotificationsActivity::class.java)
            }
            "CREATE_NOTIFICATIONS" -> {
                // The title, detail and banner image URL are forwarded as given, including nulls.
                return Intent(context, CreateNotificationsActivity::class.java)
                    .putExtra("PARAM_NOTIFICATION_TITLE_TEXT", deeplinkModel.paramOne)
                    .putExtra("PARAM_NOTIFICATION_DETAIL_TEXT", deeplinkModel.paramTwo)
                    .putExtra("PARAM_NOTIFICATION_BANNER_IMAGE_URL", deeplinkModel.paramThree)
            }
            "ZOOM_LIVE" -> {
                // paramOne is the meeting URL, with {hash} replaced in the model when a hash is
                // set.
                if (deeplinkModel.paramOne.isNullOrEmpty().not()) {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 &&
                        !TextUtils.isEmpty(hashValue)
                    ) {
                        deeplinkModel.paramOne =
                            deeplinkModel.paramOne?.replace("{hash}", hashValue)
                    }

                    return Intent(context, ZoomWebViewActivity::class.java)
                        .putExtra("PARAM_ZOOM_URL", deeplinkModel.paramOne)
                } else {
                    return Intent(context, LoginLandingActivity::class.java)
                }
            }
            "CREATE_PAYMENT" -> {
                return Intent(context, FeeRecordActivity::class.java)
            }
            "OPEN_VIDU_NEW" -> {
                // OPEN_VIDU_NEW, AGORA_NEW_SCHEDULED, AGORA_NEW and OPEN_VIDU_NEW_SCHEDULED share
                // this factory and differ only in the boolean and Int passed. OPEN_VIDU_NEW passes
                // false and 1, AGORA_NEW_SCHEDULED true and 0, AGORA_NEW true and 1, and
                // OPEN_VIDU_NEW_SCHEDULED false and 0.
                return AgoraLiveClassesActivity.createIntent(
                    context, deeplinkModel.paramOne,
                    deeplinkModel.paramTwo,
                    false,
                    deeplinkModel.paramThree,
                    1,
                    context.javaClass.name
                )
            }
            "COURSE_CONTENT" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra(
                        "PARAM_TAB",
                        context.getString(R.string.view_pager_batch_details_content)
                    )
            }
            "COUPON_CREATE" -> {
                return Intent(context, CouponCreateDiscountType::class.java)
            }
            "UTIL_WEBVIEW" -> {

                // PARAM_ENABLE_SECURE comes from toBooleanStrictOrNull, so "true" gives true,
                // "false" gives false, and anything else, even "True", gives null.
                return if (deeplinkModel.paramOne == null || TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    Intent(context, LoginLandingActivity::class.java)
                } else {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hashValue)) {
                        deeplinkModel.paramOne =
                            deeplinkModel.paramOne?.replace("{hash}", hashValue)
                    }
                    Intent(context, CommonWebViewActivity::class.java)
                        .putExtra("PARAM_URL", deeplinkModel.paramOne)
                        .putExtra("PARAM_ENABLE_SECURE", deeplinkModel.paramTwo?.toBooleanStrictOrNull())

                }
            }
            "AGORA_NEW_SCHEDULED" -> {
                return AgoraLiveClassesActivity.createIntent(
                    context, deeplinkModel.paramOne, deeplinkModel.paramTwo,
                    true,
                    deeplinkModel.paramThree,
                    0,
                    context.javaClass.name
                )
            }
            "SCREEN_GROW_TEMPLATES" -> {
                // Without paramOne, the videos screen opens at the position in paramThree,
                // defaulting to "0". With paramOne, the template-category screen opens with
                // paramOne as the template type and paramTwo as the toolbar heading when present.
                return if (deeplinkModel.paramOne.isNullOrEmpty()) {
                    val templateDefaultValue = if (deeplinkModel.paramThree.isNullOrEmpty()) {
                        "0"
                    } else {
                        deeplinkModel.paramThree
                    }
                    Intent(
                        context,
                        GrowVideosActivity::class.java
                    ).putExtra(
                        "PARAM_SCREEN_POSITION",
                        templateDefaultValue
                    )
                } else {
                    Intent(
                        context,
                        GrowTemplateCategoryActivity::class.java
                    ).apply {
                        if (deeplinkModel.paramOne.isNotEmpty()) {
                            putExtra(
                                "PARAM_VIDEO_TEMPLATE_TYPE",
                                deeplinkModel.paramOne
                            )
                        }
                        if (deeplinkModel.paramTwo.isNotEmpty()) {
                            putExtra(
                                "PARAM_TOOLBAR_HEADING",
                                deeplinkModel.paramTwo
                            )
                        }
                    }

                }

            }
            "SCREEN_LINK_STUDENT" -> {
                return Intent(context, SearchStudentActivity::class.java)
            }
            "SCREEN_STUDENT_GROUPS" -> {
                // Logs the student-groups event before opening the list.
                ChatLauncher.logEvent(context, ChatLauncher.studentGroups(), null)
                return Intent(context, StudentGroupsActivity::class.java)
            }
            "SCREEN_CONTENT" -> {
                // paramOne is the document URL, and the name and description are added only when
                // present.
                return if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    val pdfViewerIntent = Intent(context, PdfViewerActivity::class.java)
                    pdfViewerIntent.putExtra("PARAM_DOC_URL", deeplinkModel.paramOne)
                    if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                        pdfViewerIntent.putExtra("PARAM_DOC_NAME", deeplinkModel.paramTwo)
                    }
                    if (!TextUtils.isEmpty(deeplinkModel.paramThree)) {
                        pdfViewerIntent.putExtra("PARAM_DOC_DESCRIPTION", deeplinkModel.paramThree)
                    }
                    pdfViewerIntent
                } else {
                    Intent(context, LoginLandingActivity::class.java)
                }
            }
            "COURSE_DETAILS" -> {
                // The course name is added only when paramTwo has text, and when paramFour is
                // present, PARAM_COURSE_SHOW_SHARE is set from isYesString.
                val courseDetailsIntent = Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                if (deeplinkModel.paramTwo.isNotEmpty()) {
                    courseDetailsIntent.putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                }
                if (deeplinkModel.paramFour.isNotEmpty()) {
                    courseDetailsIntent.putExtra(
                        "PARAM_COURSE_SHOW_SHARE",
                        deeplinkModel.paramFour.isYesString()
                    )
                }
                return courseDetailsIntent
            }
            "COURSE_ANNOUNCEMENTS" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)
                    .putExtra(
                        "PARAM_TAB",
                        context.getString(R.string.view_pager_batch_details_announcements)
                    )
            }
            "SCREEN_REPORTS" -> {
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra(
                    "PARAM_TAB_NAME",
                    "SCREEN_REPORTS"
                )
            }
            "PEER_CHALLENGE" -> {

                // The title comes from paramTwo, and the URL comes from paramOne after the same
                // {hash} substitution as UTIL_WEBVIEW.
                return if (deeplinkModel.paramOne == null || TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    Intent(context, LoginLandingActivity::class.java)
                } else {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hashValue)) {
                        deeplinkModel.paramOne =
                            deeplinkModel.paramOne?.replace("{hash}", hashValue)
                    }
                    Intent(context, PeerChallengeWebViewActivity::class.java)
                        .putExtra("PARAM_TITLE", deeplinkModel.paramTwo)
                        .putExtra("PARAM_URL", deeplinkModel.paramOne)

                }
            }
            "SCREEN_RECHARGE" -> {
                return Intent(context, SmsRechargeActivity::class.java)
            }
            "SCREEN_BATCH_RESOURCES" -> {
                return Intent(context, LoginLandingActivity::class.java)
            }
            "UTIL_FULL_SCREEN" -> {
                // The entire model is serialised to JSON with Gson and passed to
                // FullScreenActivity as a string.
                return Intent(context, FullScreenActivity::class.java)
                    .putExtra(
                        FullScreenActivity.PARAM_DEEP_LINK,
                        Gson().toJson(deeplinkModel)
                    )
            }
            "AGORA_NEW" -> {
                return AgoraLiveClassesActivity.createIntent(
                    context, deeplinkModel.paramOne,
                    deeplinkModel.paramTwo,
                    true,
                    deeplinkModel.paramThree,
                    1,
                    context.javaClass.name
                )
            }
            "UTIL_WHATSAPP" -> {
                // Reached only when this method is called directly, since openDeeplink handles
                // UTIL_WHATSAPP itself. The text is URL-encoded, so "Hi there" becomes "Hi+there",
                // while the number is inserted as given.
                val text = deeplinkModel.paramOne ?: ""
                val encodedText = URLEncoder.encode(text, "UTF-8")
                val number = deeplinkModel.paramTwo ?: ""
                val url = "https://api.whatsapp.com/send?phone=$number&text=$encodedText"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                return intent
            }
            "SCREEN_CHAMPIONS" -> {
                return Intent(context, CounsellingActivity::class.java)
            }
            "UTIL_GAME_WEBVIEW" -> {

                // paramOne is the game URL, passed as EXT_GAME_URL.
                return if (!TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    val commonWebViewIntent =
                        Intent(context, GameZopWebViewActivity::class.java)
                    commonWebViewIntent.putExtra(
                        "EXT_GAME_URL",
                        deeplinkModel.paramOne
                    )
                    commonWebViewIntent
                } else {
                    Intent(context, LoginLandingActivity::class.java)
                }
            }
            "SCREEN_STORE_LISTING" -> {
                // paramOne, paramTwo and paramThree fill the query, the category id and the
                // category name. The coupon name and discount from paramFour and paramFive are
                // added only when present.
                val intent = Intent(context, CourseListingActivity::class.java)
                    .putExtra(CourseListingActivity.PARAM_QUERY_PARAM, deeplinkModel.paramOne)
                    .putExtra(CourseListingActivity.PARAM_TAB_CATEGORY_ID, deeplinkModel.paramTwo)
                    .putExtra(CourseListingActivity.PARAM_TAB_CATEGORY_NAME, deeplinkModel.paramThree)
                if (deeplinkModel.paramFour.isNotEmpty()) {
                    intent.putExtra("PARAM_COUPON_NAME", deeplinkModel.paramFour)
                }
                if (deeplinkModel.paramFive.isNotEmpty()) {
                    intent.putExtra("PARAM_COUPON_DISCOUNT", deeplinkModel.paramFive)
                }
                return intent
            }
            "OPEN_VIDU_LIVE" -> {
                // openDeeplink has already returned for this screen while a live session is in
                // progress, before reaching this factory call; paramOne is converted with
                // toString.
                return LiveSessionActivity.createIntent(
                    context,
                    getCurrentUserType(context) == 3,
                    deeplinkModel.paramOne.toString(),
                    true,
                    deeplinkModel.paramFour,
                    context.javaClass.name
                )
            }
            "UTIL_SURVEY_MONKEY" -> {
                // The survey hash is handed to the landing screen and defaults to an empty string.
                val surveyHash = deeplinkModel.paramOne ?: ""
                return Intent(context, LoginLandingActivity::class.java)
                    .putExtra("PARAM_SURVEY_HASH", surveyHash)
            }
            "SCREEN_CHATS" -> {
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra(
                    "PARAM_TAB_NAME",
                    "SCREEN_CHATS"
                )
            }
            "UTIL_LOGIN_REGISTRATION" -> {
                // The model is put whole into the login bottom sheet's intent under
                // DEEPLINK_MODEL.
                val intent = Intent(context, LoginBottomSheetActivity::class.java)
                intent.putExtra("DEEPLINK_MODEL", deeplinkModel)
                return intent
            }
            "SCREEN_REFER" -> {
                return Intent(context, ReferEarnActivity::class.java)
            }
            "SCREEN_STORE" -> {
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra(
                    "PARAM_TAB_NAME",
                    "SCREEN_STORE"
                ).putExtra("PARAM_TAB_ID", deeplinkModel.paramOne ?: "")
            }
            "OPEN_VIDU_NEW_SCHEDULED" -> {
                return AgoraLiveClassesActivity.createIntent(
                    context, deeplinkModel.paramOne,
                    deeplinkModel.paramTwo,
                    false,
                    deeplinkModel.paramThree,
                    0,
                    context.javaClass.name
                )
            }
            "UTIL_APP_LAUNCH" -> {
                // NEW_TASK combined with CLEAR_TASK clears the current task, so the splash screen
                // starts as its only activity.
                return Intent(context, KSplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            "SCREEN_DYNAMIC" -> {
                // The three parameters and paramSource are forwarded unchanged for
                // DynamicScreenActivity to interpret.
                return Intent(context, DynamicScreenActivity::class.java)
                    .putExtra("EXTRA_PARAM_ONE", deeplinkModel.paramOne)
                    .putExtra("EXTRA_PARAM_TWO", deeplinkModel.paramTwo)
                    .putExtra("EXTRA_PARAM_THREE", deeplinkModel.paramThree)
                    .putExtra("EXTRA_PARAM_SOURCE", deeplinkModel.paramSource)
            }
            "UTIL_REFRESH_WEBVIEW" -> {

                // Follows the same rules as UTIL_WEBVIEW, but opens the refreshable web view
                // instead.
                return if (deeplinkModel.paramOne == null || TextUtils.isEmpty(deeplinkModel.paramOne)) {
                    Intent(context, LoginLandingActivity::class.java)
                } else {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hashValue)) {
                        deeplinkModel.paramOne =
                            deeplinkModel.paramOne?.replace("{hash}", hashValue)
                    }
                    Intent(context, CommonRefreshWebViewActivity::class.java)
                        .putExtra("PARAM_URL", deeplinkModel.paramOne)
                        .putExtra("PARAM_ENABLE_SECURE", deeplinkModel.paramTwo?.toBooleanStrictOrNull())

                }
            }
            "COURSE_LIST" -> {
                return Intent(context, CourseListingActivity::class.java)
                    .putExtra("PARAM_TAB_CATEGORY_ID", deeplinkModel.paramOne)
            }
            "SCREEN_CATEGORY" -> {
                return Intent(context, CategoryActivity::class.java)
            }
            "SCREEN_GROW",
            "SCREEN_HOME" -> {
                // Both calls use the PARAM_TAB_NAME key, so the later one replaces the first, and
                // the extra holds the screen name itself, SCREEN_GROW or SCREEN_HOME.
                return Intent(context, LoginLandingActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", "SCREEN_HOME")
                    .putExtra("PARAM_TAB_NAME", deeplinkModel.screen)
            }

            else -> {

            }
        }

        // Reached by screens with no branch and by branches that end without returning.
        return Intent(context, LoginLandingActivity::class.java)
    }

    /**
     * Shows Freshchat FAQs with every contact-us entry point hidden, filtered by a role-specific
     * category tag. Tutors also get a logEvent call besides trackEvent, and students and parents
     * share one tracking label. Any other role, such as -1, adds no tag and tracks nothing before
     * the FAQs are shown.
     */
    fun showFaq(
        context: Context,
        currentUserType: Int?
    ) {
        val filteredTags: ArrayList<String> = ArrayList()
        when {
            currentUserType == AppConstants.RoleType.TUTOR.value -> {
                filteredTags.add("faqandroid")
                AppConstants.logEvent("FAQ tutor click")
                AppConstants.trackEvent(context, "FAQ tutor click")
            }
            currentUserType == AppConstants.RoleType.STUDENT.value -> {
                filteredTags.add("faqandroidstudent")
                AppConstants.trackEvent(context, "FAQ student/parent click")
            }
            currentUserType == AppConstants.RoleType.PARENT.value -> {
                filteredTags.add("faqandroidparent")
                AppConstants.trackEvent(context, "FAQ student/parent click")
            }
        }
        Freshchat.showFAQs(
            context, FaqOptions().showContactUsOnAppBar(false)
                .showContactUsOnFaqScreens(false).showContactUsOnFaqNotHelpful(false)
                .filterByTags(filteredTags, "FAQ", FaqOptions.FilterType.CATEGORY)
        )
    }

    /**
     * Returns -1 when no user type is stored; the role checks compare against specific values, so
     * -1 matches none of them.
     */
    fun getCurrentUserType(context: Context): Int {
        val sharedPref =
            context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        return sharedPref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
    }

    /**
     * Defaults to -1, and CREATE_BATCH proceeds only for a value of 1.
     */
    fun getTutorPremiumStatus(context: Context): Int {
        val sharedPref =
            context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        return sharedPref.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
    }

    /**
     * Null when unset, which makes CREATE_BATCH do nothing.
     */
    fun getTutorPremiumType(context: Context): String? {
        val sharedPref =
            context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        return sharedPref.getString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", null)
    }

    /**
     * Builds an EXO_PLAYER_VIDEOS model from the help video URL and routes it through
     * openDeeplink, so the bus event and the default intent path apply as for any other link.
     */
    fun openHelpVideo(context: Context, videData: HelpVideoData) {
        val deepLinkModel = DeeplinkModel()
        deepLinkModel.screen = "EXO_PLAYER_VIDEOS"
        deepLinkModel.paramOne = videData.url
        deepLinkModel.paramTwo = AppConstants.YesNo.NO.toString()
        openDeeplink(context, deeplinkModel = deepLinkModel)
    }

    fun showHelpChat(
        context: Context,
        deeplinkModel: DeeplinkModel,
        userType: Int?
    ) {
        // Tutors get Intercom's composer, pre-filled with paramTwo or left blank. Everyone else
        // sees Freshchat conversations filtered to the support tag and titled with the app_name
        // string.
        if (userType == AppConstants.RoleType.TUTOR.value) {
            if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                Intercom.client().displayMessageComposer(deeplinkModel.paramTwo)
            } else {
                Intercom.client().displayMessageComposer("")
            }
        } else {
            val tags: ArrayList<String> = ArrayList()
            tags.add("support")
            val conversationOptions = ConversationOptions().filterByTags(
                tags,
                context.getString(com.razorpay.R.string.app_name)
            )
            Freshchat.showConversations(context, conversationOptions)
        }
    }

    fun showHelpSupport(
        context: Context,
        deeplinkModel: DeeplinkModel,
        userType: Int?
    ) {
        // The menu event is tracked only for tutors, before Intercom opens.
        if (userType == AppConstants.RoleType.TUTOR.value) {
            AppConstants.trackMenuEvent(context, "H&S Side Menu Click")
            if (!TextUtils.isEmpty(deeplinkModel.paramTwo)) {
                Intercom.client().displayMessageComposer(deeplinkModel.paramTwo)
            } else {
                Intercom.client().displayMessenger()
            }
        } else {
            val tags: ArrayList<String> = ArrayList()
            tags.add("support")
            val conversationOptions =
                ConversationOptions().filterByTags(tags, context.getString(com.razorpay.R.string.app_name))
            Freshchat.showConversations(context, conversationOptions)
        }
    }

    /**
     * Passes the call to ResourceUtils, with the argument order swapped.
     */
    fun copyToClipboard(data: String?, context: Context) {
        ResourceUtils.copyToClipboard(context, data)
    }

    /**
     * Returns null for absent JSON or for JSON that Gson cannot parse into ContentTrackingModel.
     * The exception is printed, not rethrown, so callers simply skip the tracking extras.
     */
    fun parseTrackingModel(trackingJson: String?): ContentTrackingModel? {
        return if (trackingJson.isNotEmpty()) {
            try {
                Gson().fromJson(trackingJson, ContentTrackingModel::class.java)
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * Opens the bottom sheet only when paramThree is OPEN_ONHOLD_MODAL in any letter case; the
     * model it carries already has {hash} replaced by the browser branch.
     */
    fun showOnHoldModal(context: Context, deeplinkModel: DeeplinkModel) {
        if (deeplinkModel.paramThree.equals(
                "OPEN_ONHOLD_MODAL",
                ignoreCase = true
            )
        ) {
            val intent = Intent(context, BottomSheetBaseActivity::class.java)
            intent.putExtra("DEEPLINK_MODEL", deeplinkModel)
            context.startActivity(intent)
        }
    }
}
