/*
 * Shows a bottom sheet of four actions for one video: WhatsApp share, general share, download and
 * delete. When the view is created, it fills each option row's text and icon and then attaches a
 * click handler to it. Each handler passes the action to the Listener given through setListener,
 * logs an analytics event with the video's category, and closes the sheet. The binding exists only
 * from onCreateView until onDestroy. The listener must be set before the user taps; if it is not,
 * a tap only logs the event and closes the sheet.
 */
package app.grow.video.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import co.varys.kagcs.R.id as ViewIds
import app.analytics.common.AnalyticsTracker2
import app.ui.base.BaseBottomSheet
import app.ui.binding.SheetOptionsBinding
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel
import co.varys.kagcs.R

class VideoOptionsSheet(private val videoData: MyVideoTemplateModel = MyVideoTemplateModel()) : BaseBottomSheet() {

    private var binding: SheetOptionsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy, because it force-unwraps the nullable
     * binding.
     */
    private val getBinding: SheetOptionsBinding
        get() = binding!!

    private var listener: Listener? = null

    /**
     * The host learns which action was picked through this interface; the sheet does no sharing,
     * downloading or deleting itself.
     */
    interface Listener {
        fun onDeleteClick(mediaKey: String)
        fun onShareClick(isWhatsAppShare: Boolean)
        fun onDownloadClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The video and the listener are not saved, so a sheet the system restores closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SheetOptionsBinding.inflate(layoutInflater, container, false)
        return getBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindOptions()
        setClickListeners()
    }

    private fun bindOptions() {

        // By onViewCreated the root view exists, so these lookups rely on each option row being
        // present in the inflated layout.
        setupOption(resources.getString(R.string.whatsapp_share), view?.findViewById<View>(ViewIds.whatsapp_share)!!, R.drawable.ic_whatsapp_green)
        setupOption(resources.getString(R.string.share_video), view?.findViewById<View>(ViewIds.share_video)!!, R.drawable.ic_share_new_gray)
        setupOption(resources.getString(R.string.download_video), view?.findViewById<View>(ViewIds.download_video)!!, R.drawable.ic_download_svg)
        setupOption(resources.getString(R.string.delete_video), view?.findViewById<View>(ViewIds.delete_video)!!, R.drawable.ic_chat_delete_new)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun setClickListeners() {
        getBinding.deleteVideo.root.setOnClickListener { handleDeleteClick(it) }
        getBinding.whatsappShare.root.setOnClickListener { handleWhatsappShareClick(it) }
        getBinding.shareVideo.root.setOnClickListener { handleShareNowClick(it) }
        getBinding.downloadVideo.root.setOnClickListener { handleDownloadClick(it) }
    }

    /**
     * If the video has no id, delete is not forwarded to the listener, but the event is still
     * tracked and the sheet still closes.
     */
    private val handleDeleteClick: (view: View) -> Unit = {

        videoData.videoId?.let {
            listener?.onDeleteClick(it)
        }

        trackEvent("Delete video click", videoData.categoryType)

        dismiss()
    }

    /**
     * The true flag tells the listener to share through WhatsApp; the general share handler below
     * passes false.
     */
    private val handleWhatsappShareClick: (view: View) -> Unit = {

        listener?.onShareClick(true)

        trackEvent("Whatsapp share", videoData.categoryType)

        dismiss()
    }

    private val handleShareNowClick: (view: View) -> Unit = {

        listener?.onShareClick(false)

        trackEvent("SHARE_NOW_CLICK", videoData.categoryType)

        dismiss()
    }

    private val handleDownloadClick: (view: View) -> Unit = {

        listener?.onDownloadClick()

        trackEvent("Download video click", videoData.categoryType)

        dismiss()
    }

    /**
     * Each option row must contain an item_text TextView and an icon ImageView; a missing child
     * makes this throw.
     */
    private fun setupOption(title: String, option: View, icon: Int) {
        option.findViewById<TextView>(R.id.item_text).text = title
        option.findViewById<ImageView>(R.id.icon).setImageDrawable(ResourcesCompat.getDrawable(resources, icon, null))
    }

    /**
     * An event is sent only for the four action strings the handlers use, and only when the
     * category is not null. For example, a delete tap on a video with a null category sends
     * nothing.
     */
    private fun trackEvent(action: String, category: String?) {
        val props = HashMap<String, Any>()
        props["ACTION"] = action

        when (action) {
            "Delete video click", "SHARE_NOW_CLICK", "Whatsapp share", "Download video click" -> {
                category?.let {
                    props["Category selected"] = it
                    AnalyticsTracker2.trackVideoEvent(props, requireContext())
                }
            }
            else -> return
        }
    }

}
