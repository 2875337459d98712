/*
 * Shows a bottom sheet with download, WhatsApp, Facebook and more-options buttons, plus a close
 * button. Each action first dismisses the sheet and then calls listener. A null listener means the
 * action only dismisses. Clicks are wired in onViewCreated, after onCreateView has inflated the
 * layout, because bindClickListeners finds the buttons through the fragment's view.
 */
package app.grow.posters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import app.ui.base.BaseBottomSheet

class DownloadAndShareBottomSheet : BaseBottomSheet() {

    /**
     * A caller may set this listener. If the host activity implements OnClickShareListener,
     * onCreateView replaces the caller's value with the activity.
     */
    var listener : OnClickShareListener? = null

    companion object {
        fun newInstance() = DownloadAndShareBottomSheet()
    }


    interface OnClickShareListener {
        fun onDownload()
        fun onWhatsAppShare()
        fun onFacebookShare()
        fun onMoreOptions()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }


    private fun onDownloadClick(view: View) {
        dismiss()
        listener?.onDownload()
    }

    private fun onWhatsAppClick(view: View) {
        dismiss()
        listener?.onWhatsAppShare()
    }

    private fun onFacebookClick(view: View) {
        dismiss()
        listener?.onFacebookShare()
    }

    private fun onMoreOptionsClick(view: View) {
        dismiss()
        listener?.onMoreOptions()
    }

    /**
     * Each id must be an ImageView in the inflated layout, or the cast throws while the sheet is
     * being shown.
     */
    private fun bindClickListeners() {
        (view?.findViewById<View>(ViewIds.close_button) as ImageView).setOnClickListener { onCloseClick(it) }
        (view?.findViewById<View>(ViewIds.download) as ImageView).setOnClickListener { onDownloadClick(it) }
        (view?.findViewById<View>(ViewIds.whatsApp) as ImageView).setOnClickListener { onWhatsAppClick(it) }
        (view?.findViewById<View>(ViewIds.facebook) as ImageView).setOnClickListener { onFacebookClick(it) }
        (view?.findViewById<View>(ViewIds.more_option) as ImageView).setOnClickListener { onMoreOptionsClick(it) }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            if (it is OnClickShareListener) {
                listener = it
            }
        }
        return inflater.inflate(R.layout.bottom_sheet_download_and_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }
}
