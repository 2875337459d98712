/*
 * Builds and runs a bottom-sheet dialog that shows a shareable card and lets the user send it to
 * WhatsApp, save it to device storage or pass it to any app through the system chooser. The init
 * block inflates the layout and calls populateViews, which fills the card either with one main
 * image or with one of three templates from AppSharingData. It also shows only the buttons whose
 * emblem data is present. Each button renders the cvContent card to a PNG. The share buttons write
 * that PNG to a fixed cache file exposed through a FileProvider URI, while download writes a
 * timestamped file to a directory from ChatFileManager. Permissions, toasts and organization
 * details come from the SharingCallback, and every button click first records an analytics event
 * through trackEvent.
 */
package app.ui.sharability.sheet

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import app.analytics.common.AnalyticsTracker
import app.common.util.ChatFileManager
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ShareHelper
import app.common.util.ViewUtils
import app.ui.sharability.SharingCallback
import app.util.makeVisible

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.TemplateData
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The constructor is private, so instances come only from Factory.create. populateViews writes the
 * organization's logo and name into sharingData.templateData, so the bind methods and trackEvent
 * read those values rather than the ones the caller passed in.
 */
class AppSharingBottomSheet private constructor(
    context: Context,
    private val sharingData: AppSharingData,
    private val callback: SharingCallback
) : BottomSheetDialog(context) {

    /**
     * The content view must be set before any findViewById call, because the overridden lookup
     * asserts non-null. populateViews therefore runs last, once every view in the layout exists.
     */
    init {
        setContentView(layoutInflater.inflate(R.layout.layout_bottomsheet_app_sharability, null))
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { onCloseClicked() }
        populateViews()
    }

    // Every view the sheet looks up is in its layout.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    private fun onCloseClicked() {
        dismiss()
    }

    // Width and height are in dp; when both are given the view is measured to exactly that size
    private fun renderViewToBitmap(view: View, width: Int = 0, height: Int = 0): Bitmap {
        // Measurement happens only when both sizes are positive. Otherwise the view keeps the size
        // from its last on-screen layout pass, and that is the case for both callers in this
        // class, which pass no size. With width 200 and height 100, each value is converted from
        // dp with dpToPx and forced with EXACTLY specs.
        if (width > 0 && height > 0) {
            val widthVal = ViewUtils.dpToPx(width)
            val heightVal = ViewUtils.dpToPx(height)
            view.measure(View.MeasureSpec.makeMeasureSpec(widthVal, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightVal, View.MeasureSpec.EXACTLY))
        }
        // Laying the view out at the origin makes its content draw from the bitmap's top-left
        // corner.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // A measured side of 0, as on a view that was never laid out, falls back to 420 px,
        // because Bitmap.createBitmap rejects zero dimensions. ARGB_8888 keeps transparency in the
        // PNG.
        val bitmap = Bitmap.createBitmap(if (view.measuredWidth > 0) view.measuredWidth else 420, if (view.measuredHeight > 0) view.measuredHeight else 420, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        // The background is painted onto the canvas before the view's own content.
        bgDrawable?.draw(canvas)
        view.draw(canvas)
        return bitmap
    }

    /**
     * The order is: record the event, write the image or ask for permission, close the sheet, and
     * then hand a default DeeplinkModel to DeeplinkHandler.
     */
    private fun onDownloadClicked() {
        trackEvent("Download image click")
        val deeplinkModel = DeeplinkModel()
        downloadImage()
        dismiss()
        DeeplinkHandler.openDeeplink(context, deeplinkModel)
    }

    private fun onShareOtherClicked() {
        // The event name depends on whether the feature is the video share; trackEvent uses the
        // same test to choose which attributes to attach.
        if (sharingData.cleverTapEventData?.featureName == "SHARE_VIDEO_ACTION") {
            trackEvent("Share via other app video click")
        } else {
            trackEvent("Share via other apps click")
        }
        // The card is written to the cache first, so the URI built next points at the current
        // render. The sheet is dismissed only inside the let, after the chooser has been started.
        saveCardToCache()
        val uri = getShareImageUri()
        uri?.let {
            shareViaChooser(it, sharingData.shareText)
            dismiss()
        }
    }

    private fun onShareWhatsAppClicked() {
        if (sharingData.cleverTapEventData?.featureName == "SHARE_VIDEO_ACTION") {
            trackEvent("Share on whatsapp video click")
        } else {
            // The trailing space is part of the name; trackEvent compares against this exact
            // string to leave out the "App Name" attribute.
            trackEvent("Share on whatsapp click ")
        }
        saveCardToCache()
        val deeplinkModel = DeeplinkModel()
        val uri = getShareImageUri()
        // The deeplink below is opened after this block whatever happens inside it, including when
        // WhatsApp is missing and the text-only fallback runs.
        uri?.let {
            shareToWhatsApp(it, sharingData.shareText)
            dismiss()
        }

        DeeplinkHandler.openDeeplink(context, deeplinkModel)
    }

    // Writes the rendered card to the cache file that getShareImageUri() exposes
    private fun saveCardToCache() {
        // File(cacheDir, ".") resolves to the cache directory itself, so every share overwrites
        // the same image.png that getShareImageUri points to. An IOException is only printed, and
        // sharing then goes ahead with whatever the file holds at that point.
        try {
            val cachePath = File(context.cacheDir, ".")
            cachePath.mkdirs()
            val filepath = cachePath.toString() + "/image.png"
            val fileOutputStream = FileOutputStream(filepath)
            val cvContent = findViewById<CardView>(ViewIds.cvContent)
            val bitmap = renderViewToBitmap(cvContent)
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The view's background is expected to be a GradientDrawable. mutate() gives this view its own
     * drawable state, so recoloring one button does not change other views that share the same
     * background resource. Colors go through Color.parseColor, which accepts forms such as
     * "#RRGGBB" and throws IllegalArgumentException on an unparseable string. The stroke is 1 px
     * wide.
     */
    private fun applyBackgroundAndStroke(view: View, bgColor: String?, strokeColor: String?) {
        (view.background.mutate() as GradientDrawable).also {
            bgColor?.let { bg -> it.setColor(Color.parseColor(bg)) }
            strokeColor?.let { st -> it.setStroke(1, Color.parseColor(st)) }
        }
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the FileProvider content URI. The
     * MIME type comes from the provider, based on the file's extension.
     */
    private fun shareToWhatsApp(uri: Uri, shareText: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, context.contentResolver.getType(uri))
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        // Pinning the package skips the chooser. When WhatsApp is not installed, startActivity
        // throws ActivityNotFoundException and the fallback shares only the text, without the
        // image.
        intent.setPackage("com.whatsapp")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ShareHelper.getInstance().shareText(shareText, context)
        }
    }

    /**
     * This builds the same send intent as shareToWhatsApp, but wraps it in a chooser so the user
     * picks the target app.
     */
    private fun shareViaChooser(uri: Uri, shareText: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, context.contentResolver.getType(uri))
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_app)))
    }

    /**
     * In template 3, textColor applies only to titles 2, 4 and 6. Each null field leaves that view
     * with its layout default.
     */
    private fun bindTemplateType3(templateData: TemplateData) {
        val clTemplateType3 = findViewById<ConstraintLayout>(ViewIds.clTemplateType3)
        clTemplateType3.makeVisible()
        templateData.bgImageUrl?.let { bgImageUrl ->
            val bgImageType3 = findViewById<ImageView>(ViewIds.bgImageType3)
            loadImage(bgImageType3, bgImageUrl)
        }
        templateData.textColor?.let { textColor ->
            findViewById<TextView>(ViewIds.tvTitle2Type3).setTextColor(Color.parseColor(textColor))
            findViewById<TextView>(ViewIds.tvTitle4Type3).setTextColor(Color.parseColor(textColor))
            findViewById<TextView>(ViewIds.tvTitle6Type3).setTextColor(Color.parseColor(textColor))
        }
        templateData.title1?.let { title -> findViewById<TextView>(ViewIds.tvTitle1Type3).text = title }
        templateData.title2?.let { subtitle1 -> findViewById<TextView>(ViewIds.tvTitle2Type3).text = subtitle1 }
        templateData.title3?.let { mainTitle -> findViewById<TextView>(ViewIds.tvTitle3Type3).text = mainTitle }
        templateData.title4?.let { subtitle2 -> findViewById<TextView>(ViewIds.tvTitle4Type3).text = subtitle2 }
        templateData.title5?.let { subtitle2Value -> findViewById<TextView>(ViewIds.tvTitle5Type3).text = subtitle2Value }
        templateData.title6?.let { subtitle3 -> findViewById<TextView>(ViewIds.tvTitle6Type3).text = subtitle3 }
        // maxMarks has a view only in template 3.
        templateData.maxMarks?.let { maxMarks -> findViewById<TextView>(ViewIds.tvMaxMarks).text = maxMarks }
        templateData.orgName?.let { orgName -> findViewById<TextView>(ViewIds.tvOrgNameType3).text = orgName }
        templateData.appNameSubtitle?.let { appName -> findViewById<TextView>(ViewIds.tvAppNameSubtitleType3).text = appName }
        templateData.logoUrl?.let { logo ->
            val ivLogoType3 = findViewById<ImageView>(ViewIds.ivLogoType3)
            loadImage(ivLogoType3, logo)
        }
    }

    /**
     * Template 2 adds a front image over the background. Its textColor applies to titles 1 and 2.
     */
    private fun bindTemplateType2(templateData: TemplateData) {
        val clTemplateType2 = findViewById<ConstraintLayout>(ViewIds.clTemplateType2)
        clTemplateType2.makeVisible()
        templateData.bgImageUrl?.let { bgImageUrl ->
            val bgImageType2 = findViewById<ImageView>(ViewIds.bgImageType2)
            loadImage(bgImageType2, bgImageUrl)
        }
        templateData.frontImageUrl?.let { frontImageUrl ->
            val frontImageType2 = findViewById<ImageView>(ViewIds.frontImageType2)
            loadImage(frontImageType2, frontImageUrl)
        }
        templateData.textColor?.let { textColor ->
            findViewById<TextView>(ViewIds.tvTitle1Type2).setTextColor(Color.parseColor(textColor))
            findViewById<TextView>(ViewIds.tvTitle2Type2).setTextColor(Color.parseColor(textColor))
        }
        templateData.title1?.let { title -> findViewById<TextView>(ViewIds.tvTitle1Type2).text = title }
        templateData.title2?.let { subtitle -> findViewById<TextView>(ViewIds.tvTitle2Type2).text = subtitle }

        templateData.orgName?.let { orgName ->
            findViewById<TextView>(ViewIds.tvOrgNameType2).text = orgName
        }
        templateData.appNameSubtitle?.let { appName ->
            findViewById<TextView>(ViewIds.tvAppNameSubtitleType2).text = appName
        }
        templateData.logoUrl?.let { logo ->
            val ivLogoType2 = findViewById<ImageView>(ViewIds.ivLogoType2)
            loadImage(ivLogoType2, logo)
        }
    }

    /**
     * Template 1 uses the unsuffixed tvOrgName and tvAppNameSubtitle, which are also the views
     * populateViews tints with themeColor. Its textColor colors title 1 only.
     */
    fun bindTemplateType1(templateData: TemplateData) {
        val clTemplateType1 = findViewById<ConstraintLayout>(ViewIds.clTemplateType1)
        clTemplateType1.makeVisible()
        templateData.bgImageUrl?.let { bgImageUrl ->
            val bgImage = findViewById<ImageView>(ViewIds.bgImage)
            loadImage(bgImage, bgImageUrl)
        }

        templateData.frontImageUrl?.let { frontImageUrl ->
            val frontImage = findViewById<ImageView>(ViewIds.frontImage)
            loadImage(frontImage, frontImageUrl)
        }

        templateData.textColor?.let { textColor ->
            findViewById<TextView>(ViewIds.tvTitle1).setTextColor(Color.parseColor(textColor))
        }

        templateData.title1?.let { title -> findViewById<TextView>(ViewIds.tvTitle1).text = title }

        templateData.title2?.let { subtitle -> findViewById<TextView>(ViewIds.tvTitle2).text = subtitle }

        templateData.orgName?.let { orgName ->
            findViewById<TextView>(ViewIds.tvOrgName).text = orgName
        }

        templateData.appNameSubtitle?.let { appName ->
            findViewById<TextView>(ViewIds.tvAppNameSubtitle).text = appName
        }

        templateData.logoUrl?.let { logo ->
            val ivLogo = findViewById<ImageView>(ViewIds.ivLogo)
            loadImage(ivLogo, logo)
        }
    }

    private fun downloadImage() {
        // The permission check and the request both go through the callback. When permission is
        // missing, no file is written in this call.
        if (callback.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            var msg = context.getString(R.string.downloading)
            callback.showToast(msg)
            try {
                // When getDirectory returns null, nothing is written and the user sees only the
                // "downloading" toast.
                ChatFileManager.getDirectory(context)?.let { directory ->
                    val filePath = "$directory/${System.currentTimeMillis()}.png"
                    val fileOutputStream = FileOutputStream(filePath)
                    val cvContent = findViewById<CardView>(ViewIds.cvContent)
                    val bitmap = renderViewToBitmap(cvContent)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.close()
                    msg = context.getString(R.string.download_completed)
                    callback.showToast(msg)
                    val file = File(filePath)
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val contentUri = Uri.fromFile(file)
                    intent.data = contentUri
                    context.sendBroadcast(intent)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                msg = context.getString(R.string.download_failed)
                callback.showToast(msg)
            }
        } else {
            val permission = callback.buildPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // buildPermissions returns an array, which is spread into the vararg together with the
            // fixed request code 345.
            callback.requestPermissions(345, *permission)
        }
    }

    // Open the sheet fully instead of leaving it collapsed
    override fun onStart() {
        super.onStart()
        // This runs on every start. Only the collapsed state is changed, and any other state is
        // left as it is.
        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun getShareImageUri(): Uri? {
        // The path must match the one saveCardToCache writes. FileProvider.getUriForFile throws
        // IllegalArgumentException if the authority or the file's directory does not match a
        // configured provider path.
        val cachePath = File(context.cacheDir, ".")
        val newFile = File(cachePath, "image.png")
        return FileProvider.getUriForFile(
            context,
            context.resources.getString(R.string.valmera_provider_authority),
            newFile
        )
    }

    private fun loadImage(imageView: ImageView, url: String?) {
        // A null URL leaves the view's current image in place. Glide.with(context) ties the
        // request to that context's lifecycle.
        url?.let {
            Glide.with(context).load(it).into(imageView)
        }
    }

    private fun populateViews() {
        // When org details are null, both logoUrl and orgName are overwritten with null, so the
        // template views keep their layout defaults for these fields.
        val organizationDetails = callback.getOrgDetails()
        val appIconUrl = organizationDetails?.appIconUrl
        val orgName = organizationDetails?.orgName

        sharingData.templateData?.logoUrl = appIconUrl
        sharingData.templateData?.orgName = orgName

        // The theme color reaches only the template-1 organization views.
        sharingData.themeColor?.let { themeColor ->
            findViewById<TextView>(ViewIds.tvOrgName).setTextColor(Color.parseColor(themeColor))
            findViewById<TextView>(ViewIds.tvAppNameSubtitle).setTextColor(Color.parseColor(themeColor))
        }

        // A main image takes priority over templates, which are bound only when
        // mainContentImageUrl is null. The same size value, converted with toInt(), is used for
        // both height and width, so the image is square whenever a size is given.
        sharingData.mainContentImageUrl?.let { mainContentImageUrl ->
            val ivMainContentImage = findViewById<ImageView>(ViewIds.ivMainContentImage)
            ivMainContentImage.makeVisible()
            ivMainContentImage.layoutParams.apply {
                height = sharingData.mainContentImageSize?.toInt() ?: height
                width = sharingData.mainContentImageSize?.toInt() ?: width
            }
            loadImage(ivMainContentImage, mainContentImageUrl)
        } ?: run {
            // templateData was non-null when templateType was read from it. An unknown type or a
            // missing type shows the same toast, and no template is made visible.
            sharingData.templateData?.templateType?.let {
                when (it) {
                    "template_type_1" -> bindTemplateType1(sharingData.templateData!!)
                    "template_type_2" -> bindTemplateType2(sharingData.templateData!!)
                    "template_type_3" -> bindTemplateType3(sharingData.templateData!!)
                    else -> {
                        Toast.makeText(context, "Not a valid template.", Toast.LENGTH_SHORT).show()
                    }
                }
            } ?: run {
                Toast.makeText(context, "Not a valid template.", Toast.LENGTH_SHORT).show()
            }
        }

        // The title and the description stay hidden unless their text is present.
        sharingData.title?.let { title ->
            val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
            tvTitle.makeVisible()
            tvTitle.text = title
        }

        sharingData.description?.let { description ->
            val tvDescription = findViewById<TextView>(ViewIds.tvDescription)
            tvDescription.makeVisible()
            tvDescription.text = description
        }

        val whatsAppEmblem = sharingData.whatsAppEmblem
        // Each button stays hidden unless its emblem exists, so a sheet without emblems has only
        // the close button.
        whatsAppEmblem?.let { emblem ->
            val cta1 = findViewById<ConstraintLayout>(ViewIds.cta1)
            cta1.makeVisible()
            val tvWhatsAppShare = findViewById<TextView>(ViewIds.tvWhatsAppShare)
            tvWhatsAppShare.text = emblem.text
            tvWhatsAppShare.setTextColor(Color.parseColor(emblem.textColor))
            val ivWhatsAppIcon = findViewById<ImageView>(ViewIds.ivWhatsAppIcon)
            emblem.iconUrl?.let { iconUrl ->
                loadImage(ivWhatsAppIcon, iconUrl)
            }

            applyBackgroundAndStroke(cta1, emblem.backgroundColor, emblem.strokeColor)
            cta1.setOnClickListener { onShareWhatsAppClicked() }
        }

        val downloadEmblem = sharingData.downloadEmblem
        // The download button's click goes through onDownloadClicked and then into the permission
        // check in downloadImage.
        downloadEmblem?.let { emblem ->
            val cta2 = findViewById<ConstraintLayout>(ViewIds.cta2)
            cta2.makeVisible()
            val tvDownload = findViewById<TextView>(ViewIds.tvDownload)
            tvDownload.text = emblem.text
            tvDownload.setTextColor(Color.parseColor(emblem.textColor))
            val ivDownloadIcon = findViewById<ImageView>(ViewIds.ivDownloadIcon)
            emblem.iconUrl?.let { iconUrl ->
                loadImage(ivDownloadIcon, iconUrl)
            }

            applyBackgroundAndStroke(cta2, emblem.backgroundColor, emblem.strokeColor)
            cta2.setOnClickListener { onDownloadClicked() }
        }

        // Unlike the other two buttons, the share button's label is optional and is shown only
        // when emblem.text is present.
        sharingData.shareEmblem?.let { emblem ->
            val cta3 = findViewById<ConstraintLayout>(ViewIds.cta3)
            cta3.makeVisible()
            val ivShare = findViewById<ImageView>(ViewIds.ivShare)
            emblem.iconUrl?.let { iconUrl ->
                loadImage(ivShare, iconUrl)
            }

            applyBackgroundAndStroke(cta3, emblem.backgroundColor, emblem.strokeColor)

            emblem.text?.let { otherText ->
                val tvShare = findViewById<TextView>(ViewIds.tvShare)
                tvShare.makeVisible()
                tvShare.text = otherText
                // Without a download button the share button takes the remaining width
                if (sharingData.downloadEmblem == null) {
                    // The width change is made only when a label is present and no download emblem
                    // exists.
                    findViewById<ConstraintLayout>(ViewIds.cta3).layoutParams.width = 0
                }
            }

            cta3.setOnClickListener { onShareOtherClicked() }
        }
    }

    /**
     * Any exception thrown while building or sending the attributes is logged, so analytics never
     * interrupts the click handler that called it.
     */
    private fun trackEvent(action: String) {
        try {
            val attributes = HashMap<String, Any>()
            attributes["ACTION"] = action

            // For the video share, all event properties are merged in after ACTION, so a property
            // with the key "ACTION" replaces it. Other features get the feature name, title1 as
            // "Achieved Number" and orgName as "App Name", and orgName is the value populateViews
            // copied from the org details.
            if (sharingData.cleverTapEventData?.featureName == "SHARE_VIDEO_ACTION") {
                sharingData.cleverTapEventData?.eventProperties?.let { allAttributes ->
                    attributes.putAll(allAttributes)
                }
            } else {
                sharingData.cleverTapEventData?.featureName?.let { featureName ->
                    attributes["Feature Name"] = featureName
                }

                sharingData.templateData?.title1?.let { value ->
                    attributes["Achieved Number"] = value
                }

                if (action != "Share on whatsapp click ") {
                    sharingData.templateData?.orgName?.let { appName ->
                        attributes["App Name"] = appName
                    }
                }
            }

            AnalyticsTracker.pushEvent(attributes, context)

        } catch (e: Exception) {
            ResourceUtils.logException(e)
        }
    }

    /**
     * The returned dialog is not yet shown; the caller must call show() on it.
     */
    companion object Factory {
        fun create(context: Context, appSharingData: AppSharingData, callback: SharingCallback): AppSharingBottomSheet {
            return AppSharingBottomSheet(context, appSharingData, callback)
        }
    }
}
